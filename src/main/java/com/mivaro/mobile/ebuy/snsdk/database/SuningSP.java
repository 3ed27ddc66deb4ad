/*
 * Wraps one SharedPreferences file behind a process-wide instance. Every getter and setter goes
 * through sp(), which throws until init has bound the file. Plain values map straight onto the
 * typed SharedPreferences calls. Objects are Java-serialized, Base64-encoded and stored as
 * strings, so they share their keys with the String getters and setters.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 应用的SharedPreferences<br>
 * Bound to the application by {@link #init(Context)}; objects are stored serialized (Base64).
 */
public final class SuningSP {
    private static final String TAG = "SuningSP";
    /** file name of the preferences */
    public static final String SP_NAME = "suning_ebuy";

    private static final SuningSP INSTANCE = new SuningSP();

    /**
     * Set only by init, and a later init replaces it.
     */
    private SharedPreferences preferences;

    private SuningSP() {
    }

    public static SuningSP getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化，请在Application中调用
     */
    public static void init(Context context) {
        // The application context is used so that the static instance does not keep the caller
        // alive.
        INSTANCE.preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences sp() {
        if (preferences == null) {
            // Throws instead of returning a default, so a missing init shows up at the first
            // access.
            throw new IllegalStateException("SuningSP.init was not called");
        }
        return preferences;
    }

    public String getPreferencesVal(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public int getPreferencesVal(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public long getPreferencesVal(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public boolean getPreferencesVal(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public float getPreferencesVal(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public void putPreferencesVal(String key, String value) {
        // apply updates the in-memory value at once and writes to disk later, without reporting a
        // write failure.
        sp().edit().putString(key, value).apply();
    }

    public void putPreferencesVal(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void putPreferencesVal(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void putPreferencesVal(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putPreferencesVal(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public void removePreferencesVal(String key) {
        sp().edit().remove(key).apply();
    }

    /**
     * @return the stored object, or null when none is stored or it can't be read
     */
    public Object getPreferencesObj(String key) {
        String text = sp().getString(key, null);
        // A missing key returns null before any decoding.
        if (text == null) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, and the catch below
            // turns that into null, just like a stream error or an unknown class.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            SuningLog.e(TAG, e);
            return null;
        }
    }

    public void putPreferencesObj(String key, Serializable value) {
        if (value == null) {
            // Storing null removes the key, so a later getPreferencesObj returns null.
            removePreferencesVal(key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // The stream is closed before the buffer is read, so every serialized byte has been
            // flushed into it.
            out.close();
            putPreferencesVal(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            // A failure, including a non-serializable field (NotSerializableException is an
            // IOException), is logged and leaves the old stored value in place.
            SuningLog.e(TAG, e);
        }
    }
}
