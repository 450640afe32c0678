/*
 * Stand-in for the cc.fussen Cache library, which no registry here serves: each value is kept as
 * Gson JSON in the app's private preferences.
 */
package cc.fussen.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class Cache {

    private final SharedPreferences preferences;

    private Cache(Context context) {
        preferences = context.getSharedPreferences("fussen_cache", Context.MODE_PRIVATE);
    }

    public static Cache with(Context context) {
        return new Cache(context);
    }

    public void saveCache(String key, Object value) {
        preferences.edit().putString(key, new Gson().toJson(value)).commit();
    }

    public <T> T getCache(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
