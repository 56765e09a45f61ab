package com.iflytek.cloud;

/** Stand-in for iFlytek speech (MSC): told when a recognizer is ready. */
public interface InitListener {
    void onInit(int code);
}
