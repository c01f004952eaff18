package com.jalmelia.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose getters never throw: a missing or mistyped value reads as "", an empty
 * array or an empty object.
 */
public class JSONUtils {

    private final JSONObject jsonObject;

    public JSONUtils() {
        this(new JSONObject());
    }

    public JSONUtils(JSONObject jsonObject) {
        this.jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
    }

    /** The object at index of jsonArray. */
    public JSONUtils(JSONArray jsonArray, int index) {
        this(jsonArray.optJSONObject(index));
    }

    /** Parses json; text that is not a JSON object gives an empty one. */
    public JSONUtils(String json) {
        this(parse(json));
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String key) {
        return jsonObject.optString(key);
    }

    /** The element at index of the array under key. */
    public String getString(String key, int index) {
        return getJSONArray(key).optString(index);
    }

    public JSONArray getJSONArray(String key) {
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        return jsonArray == null ? new JSONArray() : jsonArray;
    }

    public JSONUtils getJSONObject(String key) {
        return new JSONUtils(jsonObject.optJSONObject(key));
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public void put(String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
