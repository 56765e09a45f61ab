/*
 * Wraps a result model with a numeric status and a message, and renders them as the JSON text that
 * KYPlatform sends to the game. buildOk keeps the model. Each error factory stores null, which
 * toString writes as JSON null.
 */
package com.fenrelia.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 回调给游戏的结果：toString()为JSON {"code":0,"msg":"ok","data":{...}}，
 * code为0时成功，data为结果模型的JSON（出错时为null）。
 */
public class ResponseModel<T> {

    /**
     * Status codes; only OK means success, and each error has its own factory below.
     */
    public static final int OK = 0;
    public static final int NOT_FILE_ERROR = 1;
    public static final int PLAY_VOICE_ERROR = 2;
    public static final int START_RECORD_ERROR = 3;
    public static final int STOP_VOICE_ERROR = 4;

    private final int code;
    private final String msg;
    private final T data;

    private ResponseModel(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> ResponseModel<T> buildOk(T data) {
        return new ResponseModel<T>(OK, "ok", data);
    }

    public static <T> ResponseModel<T> buildNotFileError(String path) {
        return new ResponseModel<T>(NOT_FILE_ERROR, "file not found: " + path, null);
    }

    /** extra: MediaPlayer的错误what和extra */
    public static <T> ResponseModel<T> buildPlayVoiceError(Map<String, Object> extra) {
        // A missing key prints as null, e.g. a map holding only what=1 gives "play error
        // what=1,extra=null".
        return new ResponseModel<T>(PLAY_VOICE_ERROR, "play error what=" + extra.get("what") + ",extra=" + extra.get("extra"), null);
    }

    public static <T> ResponseModel<T> buildStartRecordError(Exception e) {
        return new ResponseModel<T>(START_RECORD_ERROR, "start record error: " + e, null);
    }

    public static <T> ResponseModel<T> buildStopVoiceError() {
        return new ResponseModel<T>(STOP_VOICE_ERROR, "not recording", null);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            // 模型的toString()为其JSON
            json.put("data", data == null ? JSONObject.NULL : new JSONObject(data.toString()));
        } catch (JSONException e) {
            // Reached when data.toString() is not JSON object text; "data" is then left out,
            // giving e.g. {"code":0,"msg":"ok"}.
            e.printStackTrace();
        }
        return json.toString();
    }
}
