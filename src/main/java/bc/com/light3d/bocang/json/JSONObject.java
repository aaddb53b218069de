/*
 * Parses answer text into a JSON object and reads its fields, rethrowing org.json's checked
 * JSONException as IllegalArgumentException. Nested objects and arrays come back wrapped in this
 * class or the package's JSONArray, so a whole chain of reads stays unchecked and a caller can
 * catch RuntimeException once.
 */
package bc.com.light3d.bocang.json;

import org.json.JSONException;

/**
 * A JSON object whose readers throw unchecked exceptions, so callers parse answers without
 * try/catch. Wraps org.json.JSONObject.
 */
public class JSONObject {
    private final org.json.JSONObject json;

    /**
     * Bad or empty text fails here with IllegalArgumentException, before any field is read.
     */
    public JSONObject(String source) {
        try {
            json = new org.json.JSONObject(source);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Used by getJSONObject here and in JSONArray to wrap an object that is already parsed.
     */
    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    /**
     * The only reader here that never throws; call it before a getter when a field may be absent.
     */
    public boolean has(String name) {
        return json.has(name);
    }

    /**
     * Throws when the field is missing or not a number; org.json also accepts a numeric string
     * such as "1".
     */
    public int getInt(String name) {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getString(String name) {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject getJSONObject(String name) {
        try {
            return new JSONObject(json.getJSONObject(name));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONArray getJSONArray(String name) {
        try {
            return new JSONArray(json.getJSONArray(name));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
