/*
 * Record-stop payload filled through setters and written out by toString; fields never set keep
 * their defaults, so numbers stay 0 and strings null.
 */
package com.fenrelia.bean.voice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停止录音的结果，JSON为
 * {"channel":0,"type":"..","text":"..","fileSize":0,"filePath":"..","fileName":".."}
 */
public class StopRecordModel {

    private int channel;
    private String type;
    private String text;
    private long fileSize;
    private String filePath;
    private String fileName;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            // org.json's put with a null value removes the key, so a string never set is left out;
            // e.g. with no text set there is no "text" key.
            json.put("type", type);
            json.put("text", text);
            json.put("fileSize", fileSize);
            json.put("filePath", filePath);
            json.put("fileName", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
