/*
 * Persists a single boolean update flag in the private "ApkVersion" shared preferences file under
 * the key "is_update".
 */
package com.ixvotix.nukhbet_halab.model;

import android.content.Context;
import android.content.SharedPreferences;

public class ApkVersionManager {
    private SharedPreferences sharedPreferences;
    private final String isUpdate = "is_update";

    public ApkVersionManager(Context context) {
        sharedPreferences = context.getSharedPreferences("ApkVersion",Context.MODE_PRIVATE);
    }

    /**
     * Returns false until setIsUpdate has stored a value.
     */
    public boolean getIsUpdate(){
        return sharedPreferences.getBoolean(isUpdate,false);
    }

    public void setIsUpdate(boolean value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(isUpdate,value);
        // apply writes to disk asynchronously, but getIsUpdate sees the new value immediately.
        editor.apply();
    }
}
