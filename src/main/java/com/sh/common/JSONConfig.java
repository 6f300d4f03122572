/*
 * Wraps an org.json object: parse falls back to an empty object, getters use the opt methods, and
 * add only logs a failed write.
 */
package com.sh.common;

import com.sh.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON 配置；读取不存在的键时得到默认值（0、""、false）。
 */
public class JSONConfig {
    private final JSONObject json;

    private JSONConfig(JSONObject json) {
        this.json = json;
    }

    /** 解析失败时得到空配置。 */
    public static JSONConfig parse(String text) {
        try {
            return new JSONConfig(new JSONObject(text));
        } catch (JSONException e) {
            LogUtil.e("JSON解析失败:" + text);
            return new JSONConfig(new JSONObject());
        }
    }

    /** 把 newCfg 的每个键合并进 old，返回 old。 */
    public static JSONConfig reload(JSONConfig newCfg, JSONConfig old) {
        Iterator<String> keys = newCfg.json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys in old are overwritten and keys only in old stay; for example, old {a:1,b:2}
            // with new {b:3} becomes {a:1,b:3}.
            old.add(key, newCfg.json.opt(key));
        }
        return old;
    }

    public JSONConfig getJSONObject(String key) {
        // optJSONObject gives null for a missing or non-object value, and the wrapper then holds
        // null.
        return new JSONConfig(json.optJSONObject(key));
    }

    public int getInt(String key) {
        return json.optInt(key);
    }

    public String getString(String key) {
        return json.optString(key);
    }

    public boolean getBoolean(String key) {
        // true or the string "true" in any case reads as true; anything else reads as false.
        return json.optBoolean(key);
    }

    public void add(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil.e("JSON写入失败:" + key);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
