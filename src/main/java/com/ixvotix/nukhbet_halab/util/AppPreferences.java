package com.ixvotix.nukhbet_halab.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored login (center, user name, hashed password) and one content hash per cached class.
 * Every setter stores its value at once, so nothing has to be committed after beginEdit.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "AppPreferences";
    private static final String KEY_CENTER_ID = "center_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_PASS = "user_pass";
    private static final String KEY_HASH_PREFIX = "hash_";

    private SharedPreferences sharedPreferences;
    /**
     * One editor shared by all setters, created on first use; beginEdit only replaces it.
     */
    private SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no user is stored.
     */
    public String getUserName() {
        return sharedPreferences.getString(KEY_USER_NAME, null);
    }

    public String getUserPass() {
        return sharedPreferences.getString(KEY_USER_PASS, null);
    }

    /**
     * 0 when no center is stored.
     */
    public int getCenterId() {
        // A stored center of 0 looks the same as none stored.
        return sharedPreferences.getInt(KEY_CENTER_ID, 0);
    }

    /**
     * Opens the editor the setters write through.
     */
    public void beginEdit() {
        editor = sharedPreferences.edit();
    }

    public void setCenterId(int centerId) {
        // commit writes synchronously and blocks the calling thread; its boolean result is
        // ignored.
        editor().putInt(KEY_CENTER_ID, centerId).commit();
    }

    public void setUserName(String userName) {
        editor().putString(KEY_USER_NAME, userName).commit();
    }

    /**
     * Takes the password as it is sent to the server (its md5).
     */
    public void setUserPass(String userPass) {
        editor().putString(KEY_USER_PASS, userPass).commit();
    }

    /**
     * Removes the center, the user name and the password.
     */
    public void logout() {
        // The per-class hashes stay; clearCacheFor removes those.
        editor().remove(KEY_CENTER_ID)
                .remove(KEY_USER_NAME)
                .remove(KEY_USER_PASS)
                .commit();
    }

    /**
     * Removes the hashes saved for these classes.
     */
    public void clearCacheFor(Class... classes) {
        SharedPreferences.Editor e = editor();
        // With no classes nothing is removed, but commit still runs.
        for (Class c : classes) {
            e.remove(hashKey(c));
        }
        e.commit();
    }

    /**
     * Saves the content hash of the list last fetched for this class.
     */
    public void saveForClass(String hash, Class c) {
        editor().putString(hashKey(c), hash).commit();
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            beginEdit();
        }
        return editor;
    }

    private static String hashKey(Class c) {
        // The key is "hash_" plus the fully qualified class name, so renaming or moving a class
        // loses its saved hash.
        return KEY_HASH_PREFIX + c.getName();
    }
}
