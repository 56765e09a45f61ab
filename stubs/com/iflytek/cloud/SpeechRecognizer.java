package com.iflytek.cloud;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Stand-in for iFlytek speech (MSC) dictation. There is no microphone or speech service here:
 * while listening it records silence. stopListening writes what it recorded (16-bit mono PCM at
 * SAMPLE_RATE, as long as it listened) as a WAV file at ASR_AUDIO_PATH, then reports one dictation
 * result in iFlytek's JSON form {"sn":1,"ls":true,"ws":[{"cw":[{"w":TEXT}]}]} as the last result.
 */
public class SpeechRecognizer {

    /** The text reported as recognised: none for silence; tests may set a phrase. */
    public static String TEXT = "";

    private final HashMap<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private long startTime;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    /** PARAMS with null clears all parameters. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        startTime = SystemClock.elapsedRealtime();
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        RecognizerListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        l.onEndOfSpeech();
        String rate = params.get(SpeechConstant.SAMPLE_RATE);
        int sampleRate = rate == null ? 16000 : Integer.parseInt(rate);
        long samples = (SystemClock.elapsedRealtime() - startTime) * sampleRate / 1000;
        String path = params.get(SpeechConstant.ASR_AUDIO_PATH);
        try {
            if (path != null) {
                writeWav(path, sampleRate, (int) samples);
            }
            l.onResult(new RecognizerResult(result(TEXT)), true);
        } catch (IOException e) {
            l.onError(new SpeechError(ErrorCode.ERROR_FILE_ACCESS, e.toString()));
        }
    }

    private static String result(String text) {
        JSONObject json = new JSONObject();
        try {
            JSONArray ws = new JSONArray();
            if (text != null && text.length() > 0) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("w", text));
                ws.put(new JSONObject().put("cw", cw));
            }
            json.put("sn", 1).put("ls", true).put("ws", ws);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** A PCM WAV file of silence: 44-byte header, then the samples. */
    private static void writeWav(String path, int sampleRate, int samples) throws IOException {
        int dataSize = samples * 2;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(path));
        try {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(sampleRate));
            out.writeInt(Integer.reverseBytes(sampleRate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            out.write(new byte[dataSize]);
        } finally {
            out.close();
        }
    }
}
