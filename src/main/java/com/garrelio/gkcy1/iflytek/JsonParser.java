package com.garrelio.gkcy1.iflytek;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别结果解析：结果 JSON 的 ws 每项是一个词，cw 是它的候选，w 是候选的文字
 */
public class JsonParser {

    /**
     * Cloud results list each word's candidates best first.
     */
    public static String parseGrammarResult(String json) {
        return parse(json, false);
    }

    /**
     * Local results give each candidate a score, sc; the highest wins.
     */
    public static String parseLocalGrammarResult(String json) {
        return parse(json, true);
    }

    private static String parse(String json, boolean byScore) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                JSONObject best = candidates.getJSONObject(0);
                for (int j = 1; byScore && j < candidates.length(); j++) {
                    if (candidates.getJSONObject(j).optInt("sc") > best.optInt("sc")) {
                        best = candidates.getJSONObject(j);
                    }
                }
                text.append(best.getString("w"));
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }
}
