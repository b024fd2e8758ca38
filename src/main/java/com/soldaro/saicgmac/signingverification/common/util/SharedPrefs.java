/*
 * Provides static accessors for one private preferences file, share_data, used by every method.
 * Reads go straight to SharedPreferences with a caller-supplied default. Writes open an editor,
 * change one key and pass it to EditorCompat, which saves through apply when that method exists
 * and through commit otherwise. A key written with one type must be read with the same type.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefs {

    public static void removePreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyEditor(editor);
    }

    public static void putIntPreference(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        EditorCompat.applyEditor(editor);
    }

    public static void putStringPreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        EditorCompat.applyEditor(editor);
    }

    public static void putBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        EditorCompat.applyEditor(editor);
    }

    public static int getIntPreference(Context context, String key, int def) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // def is returned only when the key is absent; a key stored as another type makes getInt
        // throw ClassCastException.
        return sp.getInt(key, def);
    }

    public static String getStringPreference(Context context, String key, String def) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    public static boolean hasPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // Checks only that the key exists, whatever its type, so it tells a stored value equal to
        // a default apart from an absent key.
        return sp.contains(key);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean def) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        return sp.getBoolean(key, def);
    }

    /** 优先通过反射调用 apply()，不可用时回退到 commit() */
    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used, and reused for every write.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            Method method = null;
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                method = cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return method;
        }

        /**
         * apply updates memory at once and writes to disk in the background, while commit writes
         * synchronously on the caller's thread.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }


}
