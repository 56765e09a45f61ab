package com.iflytek.cloud;

/** Stand-in for iFlytek speech (MSC): the result codes the stand-in gives. */
public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_FILE_ACCESS = 20011;
}
