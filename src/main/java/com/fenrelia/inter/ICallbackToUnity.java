/*
 * Declares the one callback that hands a result string to a named Unity object and method.
 */
package com.fenrelia.inter;

/**
 * 将结果回调给Unity（由游戏Activity实现）
 */
public interface ICallbackToUnity {
    void callback(String callbackObject, String callbackMethod, String data);
}
