/*
 * Record-start payload: channel stays 0 unless setChannel is called, and toString writes it as the
 * only field.
 */
package com.fenrelia.bean.voice;

import org.json.JSONException;
import org.json.JSONObject;

/** 开始录音的结果，JSON为{"channel":0}（0：系统录音，1：讯飞录音） */
public class StartRecordModel {

    private int channel;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
