/*
 * Builds MD5-based request signatures and digests, each rendered as lowercase hexadecimal.
 * createNewAccountSign sorts the parameters by key through sortMapByKey, joins them, and appends a
 * fixed suffix before hashing. createGatewaySign hashes the app key, the app secret and a uid,
 * then keeps 16 characters. stringToMD5 hashes a plain string.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名工具
 */
public class SignUtil {

    public static String createNewAccountSign(Context context, Map<String, String> oldParamsMap) throws Exception {
        // sortMapByKey returns null for a null or empty map, and this method then returns null
        // instead of a signature.
        oldParamsMap = sortMapByKey(oldParamsMap);//排序

        if (oldParamsMap == null) {
            return null;
        }
        LogUtil.d("beforMD5-param:" + oldParamsMap.toString());

        Iterator<Map.Entry<String, String>> iter = oldParamsMap.entrySet().iterator();// M集合循环
        StringBuilder sb = new StringBuilder();// 组装排序好的参数
        while (iter.hasNext()) {// 以 key=value&... 拼接参数，最后追加盐值
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            sb.append(key).append('=').append(val);

            // The suffix follows the last value directly, with no '&'. For {b=2, a=1} the string
            // is a=1&b=2 followed by the suffix.
            if (!iter.hasNext()) {
                sb.append("SIGN_SALT_PLACEHOLDER");
                break;
            }
            sb.append('&');
        }
        String beforeMd5Sign = sb.toString().trim();

        StringBuffer afterMd5Sign = new StringBuffer();
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(beforeMd5Sign.getBytes("UTF-8"));
        byte tmp[] = md.digest();
        for (int i = 0; i < tmp.length; i++) {
            // Masking turns a negative byte into the range 0..255, so -1 becomes 255. The high and
            // low nibbles then map 0..9 to '0'..'9' and 10..15 to 'a'..'f'. For example, 0xAB
            // becomes "ab", and the 16-byte digest yields 32 characters.
            int ri = tmp[i] & 0xFF;
            int c0 = ri >>> 4;
            int c1 = ri & 0xF;
            c0 = c0 + (c0 < 10 ? '0' : 'a' - 10);
            c1 = c1 + (c1 < 10 ? '0' : 'a' - 10);
            afterMd5Sign.append((char) c0);
            afterMd5Sign.append((char) c1);
        }

        LogUtil.d("afterMD5-param:" + afterMd5Sign.toString());

        return afterMd5Sign.toString();
    }

    /**
     * 网关接口调用的签名
     * @param context
     * @param uid
     * @return
     * @throws Exception
     */
    public static String createGatewaySign(Context context, String uid) throws Exception {
        //appkey+secret+uid
        String beforeMD5Param = AppInfoUtil.getAppKey() + AppInfoUtil.getAppSecret() + uid;

        StringBuffer sb = new StringBuffer();
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(beforeMD5Param.getBytes("UTF-8"));
        byte tmp[] = md.digest();
        for (int i = 0; i < tmp.length; i++) {
            int ri = tmp[i] & 0xFF;
            int c0 = ri >>> 4;
            int c1 = ri & 0xF;
            c0 = c0 + (c0 < 10 ? '0' : 'a' - 10);
            c1 = c1 + (c1 < 10 ? '0' : 'a' - 10);
            sb.append((char) c0);
            sb.append((char) c1);
        }

        // Keeps characters 8 through 23 of the 32-character hex string, which is the middle 16.
        return sb.toString().substring(8, 24);
    }

    /**
     * string through the MD5 material
     *
     * @param pwd
     * @return
     */
    public static String stringToMD5(String pwd) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes = md.digest(pwd.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            int bt = b & 0xff;
            // Integer.toHexString drops leading zeros, so a byte below 0x10, such as 0x0A, needs
            // the added "0" to give "0a".
            if (bt < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(bt));
        }
        return sb.toString();
    }

    public static Map<String, String> sortMapByKey(Map<String, String> oldParamsMap) {
        if (oldParamsMap == null || oldParamsMap.isEmpty()) {
            return null;
        }
        // 按 key 排序的参数
        TreeMap<String, String> resultMap;
        resultMap = new TreeMap<String, String>(new MapKeyComparator());
        resultMap.putAll(oldParamsMap);

        return resultMap;
    }

    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            // Natural String order compares UTF-16 code units, so upper-case keys sort before
            // lower-case ones ("Z" before "a"), and a null key would throw here.
            return lhs.compareTo(rhs);
        }
    }



}
