/*
 * Payload passed to ResponseModel, whose toString parses this "{}" into its data field.
 */
package com.fenrelia.bean.voice;

/** 播放结束的结果（无字段），JSON为{} */
public class PlayVoiceModel {

    @Override
    public String toString() {
        return "{}";
    }
}
