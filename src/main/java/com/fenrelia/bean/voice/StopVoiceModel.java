/*
 * Stop-playback payload; KYPlatform wraps it with buildOk right after finishVoice returns.
 */
package com.fenrelia.bean.voice;

/** 停止播放的结果（无字段），JSON为{} */
public class StopVoiceModel {

    @Override
    public String toString() {
        return "{}";
    }
}
