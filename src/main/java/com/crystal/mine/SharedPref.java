/*
 * Stores strings in the app's private preference file "mine_pref". The constructor creates one
 * editor that setData and clear reuse, and each write commits synchronously before returning.
 * Every instance opens the same named file, so a value set through one instance is read back
 * through another.
 */
package com.crystal.mine;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    SharedPreferences prefCloud;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "mine_pref";


    public SharedPref(Context context) {
        this._context = context;
        prefCloud = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = prefCloud.edit();
    }

    public String getData(String name){
        // Returns null when nothing was ever stored under name.
        return prefCloud.getString(name, null);
    }

    public void clear(){
        editor.clear();
        editor.commit();
    }

    public void setData(String key, String data){
        editor.putString(key, data);
        editor.commit();
    }
}
