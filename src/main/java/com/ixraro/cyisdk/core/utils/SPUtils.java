/*
 * Reads and writes small values in private SharedPreferences files. saveSP writes a map of typed
 * values through one editor and commits it synchronously, and getSP returns every entry of a file.
 * The paired setters and getters wrap these two methods around single keys that all live in the
 * one file named by FILE_SP_CYISDK. The other key constants are entry names inside that file, not
 * file names, despite their prefix. Getters fall back to an empty string, false or 0 when a key is
 * absent.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * get/save SharedPreferences
 */
public class SPUtils {

    /**
     * Name of the preferences file that every typed setter and getter below reads and writes.
     */
    public static final String FILE_SP_CYISDK = "cyisdkSp";
    /**
     * The constants from here down are used as keys inside that file: each setter writes one of
     * them and its getter reads it back.
     */
    public static final String FILE_SP_CYISDK_CYSID = "cyisdkSpCYSID";
    public static final String FILE_SP_CYISDK_CYID = "cyisdkSpCYID";
    public static final String FILE_SP_CYISDK_ISBIND = "cyisdkSpIsBind";
    public static final String FILE_SP_CYISDK_LOGINTYPE = "cyisdkLoginType";
    public static final String FILE_SP_CYISDK_CYACCOUNTTYPE = "cyisdkSpCYACCOUNTTYPE";
    public static final String FILE_SP_CYISDK_ISGETBINDINFO = "cyisdkSpIsGetBindInfo";
    public static final String FILE_SP_CYISDK_ISPOINTSBUY = "cyisdkSpIsPointsBuy";

    /**
     * use SharedPreferences save user info
     */
    public static boolean saveSP(Context context, String fileName, Map<String, Object> map) {

        // Private mode makes the file readable only by this application, and getSharedPreferences
        // creates the file if it does not yet exist.
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName,Context.MODE_PRIVATE).edit();

        for (Map.Entry<String, Object> it : map.entrySet()) {
            Object value = it.getValue();

            // Only Integer, Float, Long, Boolean and String values are written. A value of any
            // other type, or null, is skipped without error, so its key keeps its old value.
            if (value instanceof Integer) {
                editor.putInt(it.getKey(), (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(it.getKey(), (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(it.getKey(), (Long) value);
            }else if (value instanceof Boolean) {
                editor.putBoolean(it.getKey(), (Boolean) value);
            }else if (value instanceof String) {
                editor.putString(it.getKey(), (String) value);
            }
        }
        // commit writes to disk synchronously and returns whether it succeeded, and the setters
        // below discard this result.
        return editor.commit();
    }

    /**
     * 获取SharedPreferences
     *
     * @param context  content
     * @param fileName fileName
     * @return
     */
    public static Map<String, Object> getSP(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // getAll returns every entry of the file. The unchecked cast changes only the declared map
        // type, so each value keeps the type it was stored with.
        return (Map<String, Object>) sp.getAll();
    }

    /**
     * set cysid sharePreferences
     * @param context
     * @param cysid
     */
    public static void setCYSIDSP(Context context, String cysid){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(FILE_SP_CYISDK_CYSID,cysid);
        saveSP(context, FILE_SP_CYISDK, paramsMap);
    }

    /**
     * get cysid
     * @param context
     * @return
     */
    public static String getCYSIDSP(Context context){
        Map<String, Object> cysidsp = getSP(context, FILE_SP_CYISDK);
        // A stored empty string is treated like an absent key and also yields the empty string.
        if(cysidsp != null && cysidsp.get(FILE_SP_CYISDK_CYSID)!=null){
            String SidStr = (String) cysidsp.get(FILE_SP_CYISDK_CYSID);
            if(!TextUtils.isEmpty(SidStr)){
                return SidStr;
            }
        }
        return "";
    }

    /**
     * set cyid sharePreferences
     * @param context
     * @param cyid
     */
    public static void setCYIDSP(Context context, String cyid){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(FILE_SP_CYISDK_CYID,cyid);
        saveSP(context, FILE_SP_CYISDK, paramsMap);
    }

    /**
     * get cyid
     * @param context
     * @return
     */
    public static String getCYIDSP(Context context){
        Map<String, Object> cyidsp = getSP(context, FILE_SP_CYISDK);
        if(cyidsp != null && cyidsp.get(FILE_SP_CYISDK_CYID)!=null){
            String cyidStr = (String) cyidsp.get(FILE_SP_CYISDK_CYID);
            if(!TextUtils.isEmpty(cyidStr)){
                return cyidStr;
            }
        }
        return "";
    }

    public static String getSPInfoByName(Context context, String fileName,String infoName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Unlike the other getters, a missing key returns "-1" rather than the empty string, and a
        // key stored with a non-string type makes getString throw ClassCastException.
        String str = sp.getString(infoName,"-1");
        if(str!=null){
            return str;
        }
        return "";
    }

    /**
     * set IsBind sharePreferences
     * @param context
     * @param isbind
     */
    public static void setIsBindSP(Context context, boolean isbind){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(FILE_SP_CYISDK_ISBIND,isbind);
        saveSP(context, FILE_SP_CYISDK, paramsMap);
    }

    /**
     * get IsBind
     * @param context
     * @return
     */
    public static boolean getIsBindSP(Context context){
        Map<String, Object> isbindsp = getSP(context, FILE_SP_CYISDK);
        if(isbindsp != null && isbindsp.get(FILE_SP_CYISDK_ISBIND)!=null){
            // Unboxing relies on setIsBindSP having stored the key as a Boolean. A value of
            // another type under this key throws ClassCastException.
            return (Boolean) isbindsp.get(FILE_SP_CYISDK_ISBIND);
        }
        return false;
    }

    /**
     * set loginType sharePreferences
     * @param context
     */
    public static void setLoginType(Context context, int loginType){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(FILE_SP_CYISDK_LOGINTYPE,loginType);
        saveSP(context, FILE_SP_CYISDK, paramsMap);
    }

    /**
     * get loginType
     * @param context
     * @return
     */
    public static int getLoginType(Context context){
        Map<String, Object> loginTypeSp = getSP(context, FILE_SP_CYISDK);
        if(loginTypeSp != null && loginTypeSp.get(FILE_SP_CYISDK_LOGINTYPE)!=null){
            // The int passed to setLoginType is autoboxed to Integer and stored with putInt, so it
            // comes back as an Integer. When nothing was saved, 0 is returned, and a caller cannot
            // tell that apart from a saved 0.
            return (Integer) loginTypeSp.get(FILE_SP_CYISDK_LOGINTYPE);
        }
        return 0;
    }

    /**
     * set CYACCOUNTTYPE sharePreferences
     * @param context
     * @param cyaccountType
     */
    public static void setCYACCOUNTTYPE(Context context, String cyaccountType){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(FILE_SP_CYISDK_CYACCOUNTTYPE,cyaccountType);
        saveSP(context, FILE_SP_CYISDK, paramsMap);
    }

    /**
     * get CYACCOUNTTYPE
     * @param context
     * @return
     */
    public static String getCYACCOUNTTYPE(Context context){
        Map<String, Object> cyaccountTypeSp = getSP(context, FILE_SP_CYISDK);
        if(cyaccountTypeSp != null && cyaccountTypeSp.get(FILE_SP_CYISDK_CYACCOUNTTYPE)!=null){
            // The cast assumes setCYACCOUNTTYPE wrote a String, and an empty value falls through
            // to the empty-string default.
            String cyaccountType = (String) cyaccountTypeSp.get(FILE_SP_CYISDK_CYACCOUNTTYPE);
            if(!TextUtils.isEmpty(cyaccountType)) {
                return cyaccountType;
            }
        }
        return "";
    }

    /**
     * set isGetBindInfo sharePreferences
     * @param context
     */
    public static void setIsGetBindInfo(Context context, boolean isGetBindInfo){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(FILE_SP_CYISDK_ISGETBINDINFO,isGetBindInfo);
        saveSP(context, FILE_SP_CYISDK, paramsMap);
    }

    /**
     * get isGetBindInfo
     * @param context
     * @return
     */
    public static boolean getIsGetBindInfo(Context context){
        Map<String, Object> isGetBindInfoSp = getSP(context, FILE_SP_CYISDK);
        if(isGetBindInfoSp != null && isGetBindInfoSp.get(FILE_SP_CYISDK_ISGETBINDINFO)!=null){
            // A missing key gives false, the same result as an explicitly saved false.
            return (Boolean) isGetBindInfoSp.get(FILE_SP_CYISDK_ISGETBINDINFO);
        }
        return false;
    }

    /**
     * set isPointsBuy sharePreferences
     * @param context
     */
    public static void setIsPointsBuy(Context context, boolean isPointsBuy){
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(FILE_SP_CYISDK_ISPOINTSBUY,isPointsBuy);
        saveSP(context, FILE_SP_CYISDK, paramsMap);
    }

    /**
     * get isPointsBuy
     * @param context
     * @return
     */
    public static boolean getIsPointsBuy(Context context){
        Map<String, Object> isPointsBuySp = getSP(context, FILE_SP_CYISDK);
        if(isPointsBuySp != null && isPointsBuySp.get(FILE_SP_CYISDK_ISPOINTSBUY)!=null){
            // Each getter loads the whole file through getAll just to read this one key.
            return (Boolean) isPointsBuySp.get(FILE_SP_CYISDK_ISPOINTSBUY);
        }
        return false;
    }
}
