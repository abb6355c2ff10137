package com.galrofen.easy_preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Edits one SharedPreferences file by name: with(context, name) starts an edit, save() commits it.
 */
public class EasyPreference {

    private final SharedPreferences.Editor mEditor;

    private EasyPreference(Context context, String name) {
        mEditor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    public static EasyPreference with(Context context, String name) {
        return new EasyPreference(context, name);
    }

    /** Removes every key of the file when saved. */
    public EasyPreference clearAll() {
        mEditor.clear();
        return this;
    }

    public void save() {
        mEditor.commit();
    }
}
