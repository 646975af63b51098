package com.ixraro.cyisdk.mbi.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogUtils {

    private static MBILog log = MBILog.getInstance();
    // 分隔符
    private static final char SEPARATOR = '\u0001';

    /**
     * 如果有SD卡就是存在SD里写日志文件，没有就存在ME里
     * 文件已存在时不写入
     *
     * @param context
     * @param fileName 文件名
     * @param contentStr   内容信息
     */
    public static boolean printLogLine(Context context, String fileName, String contentStr) {
        //判断是否存在SD卡
        if (SDCardUtils.isAvailable()) {
            return printLogLineToSD(context, fileName, contentStr);
        } else {
            return printLogLineToME(context, fileName, contentStr);
        }
    }

    /**
     * 追加内容
     *
     * @param context
     * @param content
     * @param fileName
     * @return
     */
    public static boolean printLogContent(Context context, String content, String fileName) {
        //判断是否存在SD卡
        if (SDCardUtils.isAvailable()) {
            return printLogContentToSD(context, fileName, content);
        } else {
            return printLogContentToME(context, fileName, content);
        }
    }

    /**
     * SD卡存在则创建文件夹
     *
     * @param context
     * @param fileName
     * @param contentStr
     */
    private static boolean printLogLineToSD(Context context, String fileName, String contentStr) {
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {
            log.e("SDCARD_AbsolutePath is null");
            return false;
        }
        if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {
            return writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, fileName, contentStr);
        } else {
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                    MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            return writeLogLine(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, fileName, contentStr);
        }
    }

    /**
     * SD卡存在则创建文件夹
     *
     * @param context
     * @param fileName
     * @param content
     * @return
     */
    private static boolean printLogContentToSD(Context context, String fileName, String content) {
        if (TextUtils.isEmpty(MBIConstant.DIR.SDCARD_DIR)) {
            log.e("SDCARD_AbsolutePath is null");
            return false;
        }
        if (FileUtils.isExistDir(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR)) {
            return writeLogContent(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, fileName, content);
        } else {
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                    MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            return writeLogContent(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR, fileName, content);
        }
    }

    /**
     * MEMORY创建文件夹
     *
     * @param context
     * @param fileName
     * @param contentStr
     */
    private static boolean printLogLineToME(Context context, String fileName, String contentStr) {
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) {
            log.e("MEMORY_AbsolutePath is null");
            return false;
        }
        if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {
            return writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, fileName, contentStr);
        } else {
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                    MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            return writeLogLine(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, fileName, contentStr);
        }
    }

    /**
     * MEMORY创建文件夹
     *
     * @param context
     * @param fileName
     * @param content
     * @return
     */
    private static boolean printLogContentToME(Context context, String fileName, String content) {
        if (TextUtils.isEmpty(MBIConstant.DIR.MEMORY_DIR)) {
            log.e("MEMORY_AbsolutePath is null");
            return false;
        }
        if (FileUtils.isExistDir(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR)) {
            return writeLogContent(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, fileName, content);
        } else {
            FileUtils.createMemoryAndSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR,
                    MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            return writeLogContent(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, fileName, content);
        }
    }

    /**
     * 写文件内容
     *
     * @param fileDir
     * @return
     */
    private static boolean writeLogLine(String fileDir, String fileName, String contentStr) {
        try {
            boolean isSuccess = false;
            File file = null;
            file = new File(fileDir + File.separator + fileName);
            if (!file.exists()) {
                isSuccess = file.createNewFile();
                if (isSuccess) {
                    FileUtils.write(file, contentStr);
                    log.d("write line success:" + contentStr);
                    isSuccess = true;
                } else {
                    log.d("write line failure:" + contentStr);
                    isSuccess = false;
                }
            }
            return isSuccess;
        } catch (Exception e) {
            log.e(e);
        }
        return false;
    }

    private static boolean writeLogContent(String fileDir, String fileName, String contentStr) {
        try {
            boolean isSuccess = false;
            File file = null;
            file = new File(fileDir + File.separator + fileName);
            if (!file.exists()) {
                isSuccess = file.createNewFile();
                if (isSuccess) {
                    FileUtils.write(file, contentStr);
                    log.d("write line success:" + contentStr);
                    isSuccess = true;
                } else {
                    log.d("write line failure:" + contentStr);
                    isSuccess = false;
                }
            } else {
                FileUtils.write(file, contentStr);
                log.d("write content success:" + contentStr);
                isSuccess = true;
            }
            return isSuccess;
        } catch (Exception e) {
            log.e(e);
        }
        return false;
    }

    // 第一层：通用字段
    // 第一行：time uuid   gamechannel gameverion
    // 第一行：operators  system device   resolution  network  isjailbreak

    // 第二层：动作字段
    // 第一行：ip --
    private static String getCommonFirstLine() {

        StringBuffer sb = new StringBuffer();
        // 事件发生时间
        sb.append("time");
        sb.append(SEPARATOR);
        // appkey
        sb.append("appkey");
        sb.append(SEPARATOR);
        // 游戏唯一ID
        sb.append("uuid");
        sb.append(SEPARATOR);
        // gamechannel
        sb.append("gamechannel");
        sb.append(SEPARATOR);
        // gameverion
        sb.append("gameverion");
        sb.append(SEPARATOR);
        // operators
        sb.append("operators");
        sb.append(SEPARATOR);
        // system
        sb.append("system");
        sb.append(SEPARATOR);
        // device
        sb.append("device");
        sb.append(SEPARATOR);
        // resolution
        sb.append("resolution");
        sb.append(SEPARATOR);
        // network
        sb.append("network");
        sb.append(SEPARATOR);
        // isjailbreak
        sb.append("isjailbreak");
        return sb.toString();
    }

    // 第一层：通用字段
    // 完成通用字段
    private static String getCommonContent(Context context) {

        String appKey = MBIConstant.APP_KEY;

        // 唯一标识deviceId
        String uuid = SystemUtils.getDeviceId(context);//唯一标识

        ////渠道号。（apk包上的）
        String gamechannel = AppInfoUtil.getMediaChannelID();

        // 获取游戏版本号
        String gameverion = SystemUtils.getAppVersionName(context);
        if (TextUtils.isEmpty(gameverion) || gameverion == null) {
            gameverion = "-1";
        }
        // 网络运营商 operators
        String operators = "-1";
        // System
        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system) || system == null) {
            system = "-1";
        }
        // device
        String device = SystemUtils.getManufacturer() + " " + SystemUtils.getModel();
        if (TextUtils.isEmpty(device) || device == null) {
            device = "-1";
        }
        // resolution
        int sHeight = SystemUtils.getScreenHeightSize(MBIServiceManager.getContext());
        int sWidth = SystemUtils.getScreenWidthSize(MBIServiceManager.getContext());
        int portraitHeight = sHeight;
        int portraitWidth = sWidth;
        if (sWidth > sHeight) {
            portraitWidth = sHeight;
            portraitHeight = sWidth;
        }
        String resolution = portraitWidth + "*" + portraitHeight;
        if (TextUtils.isEmpty(resolution) || resolution == null) {
            resolution = "-1";
        }
        // network
        String network = NetWorkUtils.getNetType(context);
        if (TextUtils.isEmpty(network) || network == null) {
            network = "-1";
        }

        // isjailbreak
        int isjailbreak = 0;
        if (SystemUtils.getRootAuth()) {// 已经越狱
            isjailbreak = 1;
        } else {// 未越狱
            isjailbreak = 0;
        }


        StringBuffer sb = new StringBuffer();
        // 参数值
        sb.append(SEPARATOR);
        sb.append(appKey);
        sb.append(SEPARATOR);
        sb.append(uuid);
        sb.append(SEPARATOR);
        sb.append(gamechannel);
        sb.append(SEPARATOR);
        sb.append(gameverion);
        sb.append(SEPARATOR);
        sb.append(operators);
        sb.append(SEPARATOR);
        sb.append(system);
        sb.append(SEPARATOR);
        sb.append(device);
        sb.append(SEPARATOR);
        sb.append(resolution);
        sb.append(SEPARATOR);
        sb.append(network);
        sb.append(SEPARATOR);
        sb.append(isjailbreak);
        String commonString = sb.toString();

        return commonString;
    }

    // 第一层：通用字段
    // 第二层：动作字段
    // 第一行：ip --
    public static String getActiveFirstLine() {

        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine());
        sb.append(SEPARATOR);
        // code
        sb.append("code");
        sb.append(SEPARATOR);
        // version
        sb.append("version");
        sb.append(SEPARATOR);
        // ip
        sb.append("ip");
        String eventTypeString = sb.toString();
        return eventTypeString;
    }

    // 完成第二层字段
    public static String getActiveContent(Context context) {
        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }
        // 获取sdk版本号
        String sdkVersion = MBIConstant.SDK_VER;
        // 渠道Id
        String channelId = "1001";
        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);
        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        sb.append(getCommonContent(context));
        // 参数值
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);


        String contentString = sb.toString();
        return contentString;
    }

    // 第一层：通用字段  内容：uuid gamechannel gameverion
    // 第二层：动作字段  默认1003 内容：sdk-version ip zoneoffset memory language
    // 第一行：ip --
    public static String getSDKStartFirstLine() {

        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine());
        sb.append(SEPARATOR);
        // code
        sb.append("code");
        sb.append(SEPARATOR);
        // version
        sb.append("version");
        sb.append(SEPARATOR);
        // ip
        sb.append("ip");

        String eventTypeString = sb.toString();
        return eventTypeString;
    }

    // 完成第二层字段
    public static String getSDKStartContent(Context context) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }
        // 默认1003
        String channelId = "1003";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        // 手机内存 memory
        long memoryTotalMB = SystemUtils.getMemoryTotalMB(context);

        // language
        String language = SystemUtils.getDeviceLanguage();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        // 参数值
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        sb.append(SEPARATOR);
        sb.append(memoryTotalMB);
        sb.append(SEPARATOR);
        sb.append(language);

        String secondLayerString = sb.toString();
        return secondLayerString;
    }

    // 第一层：通用字段  time  uuid   gamechannel  gameverion
    // 第二层：    code   version

    // 第一行：ip --

    // 完成第二层字段
    public static String getRechargeButFirstLine() {

        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine());
        sb.append(SEPARATOR);
        // code
        sb.append("code");
        sb.append(SEPARATOR);
        // version
        sb.append("version");
        sb.append(SEPARATOR);
        // ip
        sb.append("ip");
        sb.append(SEPARATOR);
        // rechargeresult
        sb.append("rechargeresult");
        sb.append(SEPARATOR);
        // payamount
        sb.append("payamount");


        String eventTypeString = sb.toString();
        return eventTypeString;
    }

    // 完成第二层字段
    public static String getRechargeButContent(Context context, int rechargeresult, float payamount, String uid) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1004
        String channelId = "1004";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();


        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);

        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(rechargeresult);
        sb.append(SEPARATOR);
        sb.append(payamount);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);

        String secondLayerString = sb.toString();
        return secondLayerString;
    }

    // 第一层：通用字段  time  uuid   gamechannel  gameverion
    // 第二层：    code   version

    // 第一行：ip --

    // 完成第二层字段
    public static String getInvitationButFirstLine() {

        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine());
        sb.append(SEPARATOR);
        // code
        sb.append("code");
        sb.append(SEPARATOR);
        // version
        sb.append("version");
        sb.append(SEPARATOR);
        // ip
        sb.append("ip");

        String eventTypeString = sb.toString();
        return eventTypeString;
    }

    // 完成第二层字段
    public static String getInvitationButContent(Context context, String uid, String locationId) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1005
        String channelId = "1005";
        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;
        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);
        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        sb.append(SEPARATOR);
        sb.append(locationId);

        String secondLayerString = sb.toString();
        return secondLayerString;
    }

    // 第一层：通用字段  time  uuid   gamechannel  gameverion
    // 第二层：    code   version

    // 第一行：ip --

    // 完成第二层字段
    public static String getInvitationFirstLine() {

        StringBuffer sb = new StringBuffer();
        sb.append(getCommonFirstLine());
        sb.append(SEPARATOR);
        // code
        sb.append("code");
        sb.append(SEPARATOR);
        // version
        sb.append("version");
        sb.append(SEPARATOR);
        // ip
        sb.append("ip");
        sb.append(SEPARATOR);
        // invitationid
        sb.append("invitationid");
        sb.append(SEPARATOR);
        // invitationnum
        sb.append("invitationnum");

        String eventTypeString = sb.toString();
        return eventTypeString;
    }

    // 完成第二层字段
    public static String getInvitationContent(Context context, String invitationId, int invitationNum, String uid, String locationId) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1006
        String channelId = "1006";
        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;
        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);
        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(invitationId);
        sb.append(SEPARATOR);
        sb.append(invitationNum);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        sb.append(SEPARATOR);
        sb.append(locationId);

        String secondLayerString = sb.toString();
        return secondLayerString;
    }

    // 第一行：ip --
    /**
     * 完成第二层字段
     * param contentStr key-value 内容字符串
     */
    public static String getAdwordsContent(Context context, String contentStr) throws UnsupportedEncodingException {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        String rawContent = "";
        // 默认1000
        String channelId = "1000";
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }
        // 事件发生时间一般存放
        sb.append(time);

        String eventType = "-1";
        String mediaChannel = "-1";
        String adChannel = "-1";
        String adGroup = "-1";
        String keyword = "-1";
        String allocation = "-1";
        String interaction = "-1";
        String others = "-1";

        Map<String, String> result = new LinkedHashMap<String, String>();
        String[] split = contentStr.split("&");
        for (int index = 0; index < split.length; index += 1) {
            String line = split[index];
            int equalIndex = line.indexOf("=");
            if (equalIndex < 0) {
                continue;
            }
            String key = URLDecoder.decode(line.substring(0, equalIndex).toUpperCase(), "UTF-8");
            String value = URLDecoder.decode(line.substring(equalIndex + 1), "UTF-8");
            result.put(key, value);
        }

        if (TextUtils.isEmpty(result.get("NET"))) {
            mediaChannel = "-1";
        } else {
            mediaChannel = result.get("NET");
        }

        if (mediaChannel.equalsIgnoreCase("src")) {
            eventType = "search";
        } else if (mediaChannel.equalsIgnoreCase("dis")) {
            eventType = "display";
        } else if (mediaChannel.equalsIgnoreCase("ytb")) {
            eventType = "youtube";
        } else if (mediaChannel.equalsIgnoreCase("uni")) {
            eventType = "universal";
        } else {
            eventType = "-1";
        }

        if (TextUtils.isEmpty(result.get("CID"))) {
            adChannel = "-1";
        } else {
            adChannel = result.get("CID");
        }

        if (TextUtils.isEmpty(result.get("AG"))) {
            adGroup = "-1";
        } else {
            adGroup = result.get("AG");
        }

        if (TextUtils.isEmpty(result.get("KW"))) {
            keyword = "-1";
        } else {
            keyword = result.get("KW");
        }

        if (TextUtils.isEmpty(result.get("PL"))) {
            allocation = "-1";
        } else {
            allocation = result.get("PL");
        }

        if (TextUtils.isEmpty(result.get("INT"))) {
            interaction = "-1";
        } else {
            interaction = result.get("INT");
        }

        if (TextUtils.isEmpty(result.get("OTH"))) {
            others = "-1";
        } else {
            others = result.get("OTH");
        }

        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(MBIConstant.SDK_VER);
        sb.append(SEPARATOR);
        // ip
        sb.append(NetWorkUtils.getLocalIpAddress(context));
        sb.append(SEPARATOR);
        sb.append(eventType);
        sb.append(SEPARATOR);
        sb.append(adChannel);
        sb.append(SEPARATOR);
        sb.append(adGroup);
        sb.append(SEPARATOR);
        sb.append(keyword);
        sb.append(SEPARATOR);
        sb.append(allocation);
        sb.append(SEPARATOR);
        sb.append(interaction);
        sb.append(SEPARATOR);
        sb.append(others);
        sb.append(SEPARATOR);
        sb.append(SystemUtils.getDeviceTimeZone());

        rawContent = sb.toString();

        return rawContent;
    }

    // 第一层：通用字段  默认1007  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getTokenContent(Context context, String uid) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }
        // 默认1007
        String channelId = "1007";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);
        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        sb.append(SEPARATOR);
        sb.append(uid);

        String secondLayerString = sb.toString();
        return secondLayerString;
    }


    // 第一层：通用字段  默认1008  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getBindContent(Context context, String platformName, String uid, String status, String SSOID, String nickName, String email, String gender, String ageRange) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1008
        String channelId = "1008";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();


        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(status);
        sb.append(SEPARATOR);
        sb.append(platformName);
        sb.append(SEPARATOR);
        sb.append(SSOID);
        sb.append(SEPARATOR);
        sb.append(nickName);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        sb.append(SEPARATOR);
        sb.append(email);
        sb.append(SEPARATOR);
        sb.append(gender);
        sb.append(SEPARATOR);
        sb.append(ageRange);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }

    // 第一层：通用字段  默认1009  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getUnBindContent(Context context, String platformName, String uid, String status, String SSOID) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }
        // 默认1009
        String channelId = "1009";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();


        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(status);
        sb.append(SEPARATOR);
        sb.append(platformName);
        sb.append(SEPARATOR);
        sb.append(SSOID);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }

    // 第一层：通用字段  默认1010  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getSwitchContent(Context context, String platformName, String uid, String status) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }
        // 默认1010
        String channelId = "1010";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);


        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();


        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(platformName);
        sb.append(SEPARATOR);
        sb.append(status);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }


    // 第一层：通用字段  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getGameEventContent(Context context, String gameEventJSONContent) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);


        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();
        // language
        String language = SystemUtils.getDeviceLanguage();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(gameEventJSONContent);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        sb.append(SEPARATOR);
        sb.append(language);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }

    // 第一层：通用字段  默认1011  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getOpenBannerContent(Context context, String id, String uid, String bannerId, String isForced, String isClick) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1011
        String channelId = "1011";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(bannerId);
        sb.append(SEPARATOR);
        sb.append(isForced);
        sb.append(SEPARATOR);
        sb.append(isClick);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }


    // 第一层：通用字段  默认1012  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getClickBannerContent(Context context, String id, String uid, String bannerId) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1012
        String channelId = "1012";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(id);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(bannerId);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }


    // 第一层：通用字段  默认1013  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getShareContent(Context context, String locationId, String platformName, String uid) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1013
        String channelId = "1013";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);


        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();


        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(platformName);
        sb.append(SEPARATOR);
        sb.append(locationId);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }
    // 第一层：通用字段  默认1014  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getFinishShareContent(Context context, String locationId, String platformName, String uid) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1014
        String channelId = "1014";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(platformName);
        sb.append(SEPARATOR);
        sb.append(locationId);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }
    // 第一层：通用字段  默认1015  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getAskHelpContent(Context context, String locationId, String platformName, String uid) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1015
        String channelId = "1015";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(locationId);
        sb.append(SEPARATOR);
        sb.append(platformName);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }
    // 第一层：通用字段  默认1016  内容uuid=? gamechannel=? gameverion=?
    // 第一行：ip --
    // 完成第二层字段
    public static String getAnswerHelpContent(Context context, String locationId, String platformName, String uid, String byHelpPlatformid) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1016
        String channelId = "1016";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        // zoneoffset
        String zoneoffset = SystemUtils.getDeviceTimeZone();

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(locationId);
        sb.append(SEPARATOR);
        sb.append(uid);
        sb.append(SEPARATOR);
        sb.append(byHelpPlatformid);
        sb.append(SEPARATOR);
        sb.append(zoneoffset);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }

    public static String getPageButContent(Context context, String pageLabel, String buttonLabel, String email, String error) {

        // 事件发生时间 yyyy-MM-dd HH:mm:ss
        String time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(time) || time == null) {
            time = "-1";
        }

        // 默认1017
        String channelId = "1017";

        // sdk-version
        String sdkVersion = MBIConstant.SDK_VER;

        // ip
        String ip = NetWorkUtils.getLocalIpAddress(context);

        StringBuffer sb = new StringBuffer();
        // 事件发生时间一般存放
        sb.append(time);
        // 开始存放第二层字段
        sb.append(getCommonContent(context));// 第一列字段
        sb.append(SEPARATOR);
        sb.append(channelId);
        sb.append(SEPARATOR);
        sb.append(sdkVersion);
        sb.append(SEPARATOR);
        sb.append(ip);
        sb.append(SEPARATOR);
        sb.append(pageLabel);
        sb.append(SEPARATOR);
        sb.append(buttonLabel);
        sb.append(SEPARATOR);
        sb.append(email);
        sb.append(SEPARATOR);
        sb.append(error);
        String secondLayerString = sb.toString();
        return secondLayerString;
    }
}
