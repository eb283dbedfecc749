/*
 * Stores and reads typed values in one named preferences file, opened through a context for the
 * app's own package name. set and get pick the typed accessor from the runtime class of the value
 * or of the default. Both support String, Integer, Boolean, Float and Long, and set with null
 * deletes the key. Writes use commit, so they finish before returning and report success as a
 * boolean.
 */
package com.evdavex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.evdavex.base.BaseApplication;

public class SharedPreferencesUtils {
    /**
     * Changing either name points every caller at a different store, leaving previously saved
     * token and user data unread.
     */
    private static final String FILE_NAME = "evdavex";
    private static final String PACK_NAME = "com.evdavex";

    /**
     * 存储被控应用信息
     *
     * @param key
     * @param object
     * @return
     */
    public static boolean set(String key, Object object) {
        if (key == null) {
            return false;
        }
        try {
            Context remoteContext = null;
            // The preferences file is opened through this package context rather than the
            // application context directly. Every method here goes through the same context and
            // file name.
            remoteContext = BaseApplication.getContext().createPackageContext(PACK_NAME, Context.CONTEXT_IGNORE_SECURITY);
            //得到sharedPreferences
            SharedPreferences sharedPreferences = remoteContext.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (object == null) {
                editor.remove(key);
                editor.commit();
                return true;
            }
            // Types are matched by simple class name. A value of any other type, such as Double,
            // adds nothing to the editor, yet commit still returns true.
            String type = object.getClass().getSimpleName();
            if ("String".equals(type)) {
                editor.putString(key, (String) object);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) object);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) object);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) object);
            }
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean remove(String key) {
        try {
            Context remoteContext = BaseApplication.getContext().createPackageContext(PACK_NAME, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPreferences = remoteContext.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.remove(key);
            return edit.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取信息
     *
     * @param key
     * @param defValues
     * @return
     */
    public static Object get(String key, Object defValues) {
        Context remoteContext = null;
        try {
            // The default's class picks the accessor, so defValues must not be null. A null
            // default makes getClass throw, which is caught, and the method returns null.
            String type = defValues.getClass().getSimpleName();
            remoteContext = BaseApplication.getContext().createPackageContext(PACK_NAME, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences sharedPreferences = remoteContext.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
            if ("String".equals(type)) {
                // If the stored value has another type, the getter throws ClassCastException, and
                // the catch returns the default instead.
                return sharedPreferences.getString(key, (String) defValues);
            } else if ("Integer".equals(type)) {
                return sharedPreferences.getInt(key, (Integer) defValues);
            } else if ("Boolean".equals(type)) {
                return sharedPreferences.getBoolean(key, (Boolean) defValues);
            } else if ("Float".equals(type)) {
                return sharedPreferences.getFloat(key, (Float) defValues);
            } else if ("Long".equals(type)) {
                return sharedPreferences.getLong(key, (Long) defValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return defValues;
        }
        // Unsupported default types fall through to here, and the default is returned without
        // reading the key.
        return defValues;
    }
}
