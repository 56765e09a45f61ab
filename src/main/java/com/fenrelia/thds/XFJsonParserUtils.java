/*
 * Turns one dictation result JSON into plain text by joining the first candidate word of each
 * segment.
 */
package com.fenrelia.thds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 讯飞听写结果的解析 */
public class XFJsonParserUtils {

    /**
     * 一次听写结果{"sn":1,"ls":true,"ws":[{"cw":[{"w":"词"}]},...]}中识别出的文字：
     * 每个ws取第一个候选词cw[0].w，依次连接。
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the top candidate cw[0] is taken; for example, ws entries with candidates
                // [a,b] and [c] give "ac".
                text.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // On malformed JSON the words joined so far are still returned, possibly an empty
            // string.
            e.printStackTrace();
        }
        return text.toString();
    }
}
