/*
 * Gives index access to a parsed JSON array and turns org.json's checked JSONException into
 * IllegalArgumentException, so a bad index or wrong type fails unchecked; object elements come
 * back wrapped the same way.
 */
package bc.com.light3d.bocang.json;

import org.json.JSONException;

/**
 * A JSON array whose readers throw unchecked exceptions (see {@link JSONObject}). Wraps
 * org.json.JSONArray.
 */
public class JSONArray {
    private final org.json.JSONArray json;

    /**
     * Package-private: instances come only from JSONObject.getJSONArray, which passes the parsed
     * org.json array in as it is.
     */
    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public JSONObject getJSONObject(int index) {
        try {
            return new JSONObject(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getString(int index) {
        try {
            return json.getString(index);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Unlike getString, this never throws; org.json gives an empty string for a missing index.
     */
    public String optString(int index) {
        return json.optString(index);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
