/*
 * Wraps MLHttpUtils.sendPost with an empty header map, so callers get the reply text or null and
 * never see the IOException, which is logged with the URL.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import com.melredor.sdk.utils.MLHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpConnectionUtil {

    /**
     * 以表单POST参数，返回应答的文本；请求失败时返回null
     */
    public static String postHttpData(String url, Map<String, String> params) {
        try {
            return MLHttpUtils.sendPost(url, params, new HashMap<String, String>());
        } catch (IOException e) {
            LogUtil.e("postHttpData " + url + ": " + e);
            return null;
        }
    }
}
