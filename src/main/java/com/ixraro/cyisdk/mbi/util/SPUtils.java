/*
 * Stores and reads three string flags ("active", "create_dir" and "referrer") in one private
 * SharedPreferences file named "mbi_sp". Each public setter wraps its value in a one-entry map and
 * passes it to saveSP, which writes typed entries through an Editor and commits synchronously.
 * Each getter loads the whole file through getSP and returns the stored string, or "" when the key
 * is missing or empty. Writes merge into the file, so setting one key leaves the other two as they
 * were.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreference工具类
 */
public class SPUtils {

    /**
     * save into sp
     *
     * @param spName
     *            sp filename
     * @param spMap
     *            saved data
     * @return if commit success return true, else false
     */
    private static boolean saveSP(Context context, String spName,
            Map<String, Object> spMap) {
        // The editor starts from the file's current contents, so keys not in spMap keep their
        // stored values.
        SharedPreferences.Editor mEditor = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : spMap.entrySet()) {
            // Only Integer, Float, Long, Boolean and String values are written; any other type,
            // and a null value (which matches no instanceof test), is skipped without error.
            if (entry.getValue() instanceof Integer) {
                mEditor.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                mEditor.putFloat(entry.getKey(), (Float) entry.getValue());
            } else if (entry.getValue() instanceof Long) {
                mEditor.putLong(entry.getKey(), (Long) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                mEditor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof String) {
                mEditor.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        // commit() writes synchronously and returns whether it succeeded; the public setters below
        // ignore this result.
        return mEditor.commit();
    }

    /**
     * get sp
     *
     * @param context
     *            context
     * @param spName
     *            sp filename
     * @return sp values in local file
     */
    private static Map<String, Object> getSP(Context context, String spName) {
        // getAll returns every key in the file with its stored type, so the map holds Strings only
        // for keys written as strings.
        return (Map<String, Object>) context.getSharedPreferences(spName,
                Context.MODE_PRIVATE).getAll();
    }

    /**
     * 设置当前SDK的状态，是否是激活的
     *
     * @param content
     */
    public static void setActiveSP(Context context, String content) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("active", content);
        saveSP(context, "mbi_sp", map);
    }

    /**
     * 读取当前SDK的状态，是否是激活的
     */
    public static String getActiveSP(Context context) {
        Map<String, Object> map = getSP(context, "mbi_sp");
        String result = "";
        // The cast to String relies on "active" having been written as a string, as setActiveSP
        // does; a stored "" and a missing key both return "".
        if (map != null && map.get("active") != null
                && !TextUtils.isEmpty((String) map.get("active"))) {
            result = (String) map.get("active");
        }
        return result;
    }

    /**
     * 记录日志文件夹是否存在
     *
     * @param created
     */
    public static void setCreateDirSP(Context context, String created) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("create_dir", created);
        saveSP(context, "mbi_sp", map);
    }

    /**
     * 获取日志文件夹是否存在的结果
     */
    public static String getCreateDirSP(Context context) {
        Map<String, Object> map = getSP(context, "mbi_sp");
        String result = "";
        if (map != null && map.get("create_dir") != null
                && !TextUtils.isEmpty((String) map.get("create_dir"))) {
            result = (String) map.get("create_dir");
        }
        return result;
    }

    /**
     * 设置referrer
     *
     * @param referrer
     */
    public static void setReferrerSP(Context context, String referrer) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("referrer", referrer);
        saveSP(context, "mbi_sp", map);
    }

    /**
     * 获取referrer
     */
    public static String getReferrerSP(Context context) {
        Map<String, Object> map = getSP(context, "mbi_sp");
        String result = "";
        if (map != null && map.get("referrer") != null
                && !TextUtils.isEmpty((String) map.get("referrer"))) {
            result = (String) map.get("referrer");
        }
        return result;
    }
}
