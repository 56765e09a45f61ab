/*
 * Records speech through the speech SDK's SpeechRecognizer, which saves a WAV file while returning
 * recognized text, then writes a converted file at the path the caller gave. init must run first:
 * it creates mIat and uses reflection to look up a stream class with read and close methods.
 * startXFRecord derives the WAV path and starts listening, and stopXFVoice either stops listening
 * or replies at once when nothing is being recorded. Text gathered by printResult ends up in
 * systemWav2Amr, which is called from onResult's last chunk or from onError. It either just
 * deletes the WAV or converts it inside runOnThread and reports to the stop listener.
 */
package com.fenrelia.thds;

import android.os.Build;
import android.os.Bundle;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.fenrelia.KYPlatform;
import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.StartRecordModel;
import com.fenrelia.bean.voice.StopRecordModel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceXFUtils extends BaseUtils implements InitListener, RecognizerListener {

    public static final String appid = "YOUR_APP_ID";

    /**
     * Written unchanged at the start of each converted file, and its length is added to the
     * reported file size.
     */
    private static final byte[] header = new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};
    private String mEngineType = "cloud";
    /**
     * Holds recognized text keyed by each result's "sn" value. The LinkedHashMap keeps arrival
     * order, so joining the values gives the text in order. startXFRecord clears it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    public VoiceXFUtils() {
    }

    private SpeechRecognizer mIat;

    public interface OnXFVoiceStartRecordListener {
        void onXFRecordStart(ResponseModel<StartRecordModel> model);
    }

    public interface OnXFVoiceStopRecordListener {
        void onXFRecordStop(ResponseModel<StopRecordModel> model);
    }

    private String xfString = "";
    private String xfPathAmr = "";
    /**
     * WAV path handed to the recognizer. xfPathAmr holds the caller's path, which is where the
     * converted file goes.
     */
    private String xfPath = "";

    public void startXFRecord(String path, OnXFVoiceStartRecordListener voiceStartRecordListener) {
        this.startRecordListener = voiceStartRecordListener;
        print("#StartXFVoiceWithPath:"+ path);
        xfPathAmr = path;
        mIatResults.clear();
        // The last three characters are replaced with "wav": "/x/rec.amr" gives "/x/rec.wav". A
        // path shorter than three characters makes substring throw.
        xfPath = xfPathAmr.substring(0, xfPathAmr.length() - 3) + "wav";
        print("录音文件路径为："+ xfPath);
        setParam(xfPath);

        // mIat is null until init has run. The outcome of recognition arrives later through the
        // RecognizerListener callbacks.
        ret = mIat.startListening(this);
        if (ret != ErrorCode.SUCCESS) {
            print("听写失败,错误码："+ret);
        } else {
            print("听写中");
        }
    }

    /**
     * Stays "1" until stopXFVoice sets it. systemWav2Amr converts the WAV only when the value is
     * not "1".
     */
    private String stopType = "1";

    /**
     * While listening, the reply comes later from systemWav2Amr. Otherwise it comes at once, with
     * an empty name and text, size 0 and the caller's path. The method always returns true.
     */
    public Boolean stopXFVoice(String stopType, OnXFVoiceStopRecordListener voiceStopRecordListener) {
        this.stopRecordListener = voiceStopRecordListener;
        print("#StopXFVoic:"+stopType);
        this.stopType = stopType;
        if (mIat.isListening()) {
            print("结束录音");
            mIat.stopListening();
        } else {
            print("没有发起录音");
            StopRecordModel unity = new StopRecordModel();
            unity.setChannel(1);
            unity.setFileName("");
            unity.setFilePath(xfPathAmr);
            unity.setFileSize(0);
            unity.setText("");
            unity.setType(this.stopType);
            voiceStopRecordListener.onXFRecordStop(ResponseModel.buildOk(unity));
        }
        return true;
    }

    OnXFVoiceStartRecordListener startRecordListener = null;
    /**
     * Set only by stopXFVoice. While it is null, systemWav2Amr still deletes or converts the WAV
     * but sends no reply.
     */
    OnXFVoiceStopRecordListener stopRecordListener = null;


    /**
     * A repeated sn replaces its text in place, keeping its original position. For example, sn 1
     * "ab" then sn 2 "cd" gives "abcd". If the JSON fails to parse, sn stays null and is still
     * used as a key.
     */
    void printResult(RecognizerResult results) {
        String text = XFJsonParserUtils.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        xfString = resultBuffer.toString();
    }


    /**
     * Must run before startListening, because path tells the recognizer where to write the WAV
     * that systemWav2Amr later reads.
     */
    void setParam(String path) {
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        //设置采样率
        mIat.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

        mIat.setParameter(SpeechConstant.VAD_ENABLE, "1");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "10000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "10000");

        // 设置音频保存路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, path);
        print("###xunfeipath"+path);

    }

    private int ret = 0; // 函数调用返回值

    /**
     * Must be called before startXFRecord or stopXFVoice, both of which use mIat, and before any
     * conversion, which needs cls and the two methods looked up here.
     */
    public void init() {
        SpeechUtility.createUtility(getContext(), SpeechConstant.APPID + "="+appid);
        mIat = SpeechRecognizer.createRecognizer(getContext(), this);
        findClassMethod();
    }

    @Override
    public void onInit(int code) {
        print("SpeechRecognizer init() code = " + code);
        if (code != ErrorCode.SUCCESS) {
            print("初始化失败，错误码："+code);
        }
    }

    @Override
    public void onBeginOfSpeech() {
        print("开始说话");
        // Clears the text of the previous session so that systemWav2Amr reports only this one.
        xfString = "";
    }

    @Override
    public void onEndOfSpeech() {
        print("结束说话");
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        print("#voice onResult"+isLast);
        printResult(results);
        if (isLast) {
            systemWav2Amr(xfPath, xfPathAmr, xfString);
        }
    }

    @Override
    public void onError(SpeechError error) {
        print("#voice onError");
        print(error.getPlainDescription(true));
        // Errors also end in systemWav2Amr, with whatever text was gathered so far.
        systemWav2Amr(xfPath, xfPathAmr, xfString);

    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
    }


    Class<?> cls;
    Method closeMethod;
    Method readMethod;

    /**
     * Picks the stream class by SDK level, below O or not, and stores the first public method
     * named read with three parameters and the first one named close. If the class is missing, cls
     * stays null, and a later conversion fails inside its try block and replies with a not-file
     * error.
     */
    private void findClassMethod() {
        try {
            print("findClassMethod:"+(Build.VERSION.SDK_INT < Build.VERSION_CODES.O));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                print("android.media.AmrInputStream");
                cls = Class.forName("android.media.AmrInputStream");
            } else {
                print("com.fenrelia.thds.AmrInputStream8");
                cls = Class.forName("com.fenrelia.thds.AmrInputStream8");
            }
            Method[] methods = cls.getMethods();
            Class<?>[] pclist;
            for (Method method : methods) {
                pclist = method.getParameterTypes();
                if ("read".equals(method.getName()) && pclist.length == 3) {
                    readMethod = method;
                    break;
                }
            }

            for (Method method : methods) {
                if ("close".equals(method.getName())) {
                    closeMethod = method;
                    break;
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * With stopType "1", replies right away with size 0, empty text and the caller's path, then
     * deletes the WAV. Any other type reads the WAV through the reflected stream and writes header
     * plus encoded bytes to amrPath. It replies with that size and lastText, then deletes the WAV.
     * A failure still deletes the WAV.
     */
    public void systemWav2Amr(final String wavPath, final String amrPath,final String lastText) {
        if (stopType.equals("1")) {
            // 这里只需要删除临时的wav文件
            if (stopRecordListener != null) {
                String[] split = xfPathAmr.split("/");
                String name = split[split.length - 1];
                StopRecordModel unity = new StopRecordModel();
                unity.setChannel(1);
                unity.setFileName(name);
                unity.setFilePath(xfPathAmr);
                unity.setFileSize(0);
                unity.setText("");
                unity.setType(stopType);
                stopRecordListener.onXFRecordStop(ResponseModel.buildOk(unity));
            }
            KYPlatform.stream().delete(wavPath);


        } else {
            // 将wav转换为amr文件
            fenrelia().runOnThread(new Runnable() {
                @Override
                public void run() {
                    FileInputStream fis = null;
                    FileOutputStream amrout = null;
                    try {
                        print("1");
                        fis = new FileInputStream(wavPath);
                        amrout = new FileOutputStream(amrPath);
                        // 文件头添加amr格式
                        amrout.write(header);
                        // The reflected class must have a public constructor taking an
                        // InputStream, which wraps the WAV input.
                        Constructor ctor = cls.getConstructor(InputStream.class);
                        int len = 0;
                        byte[] temp = new byte[1024];
                        Object object = ctor.newInstance(fis);
                        long lengthCount = 0;

                        Thread.sleep(100);
                        // Reads 1024-byte chunks through the reflected read until it returns 0 or
                        // less, which includes -1 at end of stream.
                        while ((len = (Integer) readMethod.invoke(object, temp, 0, 1024)) > 0) {
                            // lengthCount counts the encoded bytes; the reported size adds the
                            // header. For example, chunks of 1024, 1024 and 500 give 2548, and the
                            // file holds 2548 plus header.length bytes.
                            lengthCount += len;
                            amrout.write(temp, 0, len);
                        }
                        closeMethod.invoke(object);
                        amrout.close();
                        if (stopRecordListener != null) {
                            String[] split = amrPath.split("/");
                            String name = split[split.length - 1];
                            StopRecordModel unity = new StopRecordModel();
                            unity.setChannel(1);
                            unity.setFileName(name);
                            unity.setFilePath(amrPath);
                            unity.setFileSize(lengthCount + header.length);
                            unity.setText(lastText);
                            unity.setType(stopType);
                            print("3:" + lengthCount);
                            stopRecordListener.onXFRecordStop(ResponseModel.buildOk(unity));
                        }
                        KYPlatform.stream().delete(wavPath);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // e.g. no WAV was written: the game hears the error, and the WAV goes
                        if (stopRecordListener != null) {
                            stopRecordListener.onXFRecordStop(ResponseModel.buildNotFileError(wavPath));
                        }
                        KYPlatform.stream().delete(wavPath);
                    } finally {
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                            if (amrout != null) {
                                amrout.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }
}
