package com.iflytek.cloud;

/** Stand-in for iFlytek speech (MSC): the parameter names VoiceXFUtils sets. */
public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String RESULT_TYPE = "result_type";
    public static final String SAMPLE_RATE = "sample_rate";
    public static final String LANGUAGE = "language";
    public static final String VAD_ENABLE = "vad_enable";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
