/*
 * Holds the constants for the MBI logging code: a replaceable app key, storage paths in internal
 * memory and on the SD card, the upload URL, log and zip file names, preference keys and
 * configuration key names. The DIR paths are computed from MBIServiceManager's context and log
 * directory name when DIR is first loaded, so both must be set before any DIR field is read. Each
 * log type has its own file name ending in .log.
 */
package com.ixraro.cyisdk.mbi.constant;

import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.mbi.util.SDCardUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;

import java.io.File;

public class MBIConstant {

	public static final String DEFAULT = "-1";
	/** 默认重传次数 **/
	public static final int REQUEST_TIMES = 1;
	/**
	 * Not final, so other code can replace it at run time; it starts as DEFAULT.
	 */
	public static String APP_KEY = DEFAULT;

	public static final String SDK_VER = "v1.83";
	public static final String OS = "android";

	public static class DIR {

		/**
		 * Evaluated once, in DIR's static initializer; a later change of context or log directory
		 * name does not update any of these strings.
		 */
		public static String MEMORY_DIR = SystemUtils.getMemoryFilesPath(MBIServiceManager
				.getContext());
		public static String SDCARD_DIR = SDCardUtils.getSDcardPath();

		public static String MEMORY_MBI_DIR = MEMORY_DIR + File.separator + "MBI";
		public static String SDCARD_MBI_DIR = SDCARD_DIR + File.separator + "MBI";

		/**
		 * Example: with log directory name game1, this is <MEMORY_DIR>/MBI/game1, and the log
		 * folder below it is <MEMORY_DIR>/MBI/game1/log.
		 */
		public static String MEMORY_MBI_GAME_DIR = MEMORY_MBI_DIR + File.separator
				+ MBIServiceManager.getLogDirName();
		public static String SDCARD_MBI_GAME_DIR = SDCARD_MBI_DIR + File.separator
				+ MBIServiceManager.getLogDirName();
		public static String MEMORY_CMBI_GAME_LOG_DIR = MEMORY_MBI_GAME_DIR + File.separator + "log";
		public static String SDCARD_CMBI_GAME_LOG_DIR = SDCARD_MBI_GAME_DIR + File.separator + "log";

		/**
		 * MBICACHE sits directly under MBI, not under the per-game folder, so its DEVICEID.log
		 * path is the same for every log directory name.
		 */
		public static String MEMORY_CMBI_MBICACHE_DIR = MEMORY_MBI_DIR + File.separator + "MBICACHE";
		public static String SDCARD_CMBI_MBICACHE_DIR = SDCARD_MBI_DIR + File.separator + "MBICACHE";
		/**
		 * File path ending in DEVICEID.log.
		 */
		public static String MEMORY_CMBI_MBICACHE_DEVICEID_FILE = MEMORY_CMBI_MBICACHE_DIR
				+ File.separator + "DEVICEID.log";
		public static String SDCARD_CMBI_MBICACHE_DEVICEID_FILE = SDCARD_CMBI_MBICACHE_DIR
				+ File.separator + "DEVICEID.log";
	}

	public static class TARGETURL {
		/**
		 * Not final, so the target can be replaced at run time.
		 */
		public static String TARGETURL_NEWMBI = "http://mon.mbi-upload.example:81/AppServer/UploadFileServlet";
	}

	public static class LOGNAME {
		/**
		 * Each log name below is its base word plus this suffix; for example, ACTIVE is
		 * active.log.
		 */
		public static final String LOG_FILE_ENDS = ".log";
		public static final String LOG_PATH_FORZIP_DIR_ENDS = "ForZip";
		public static final String ZIP_FILE_START = "MBI001";
		public static final String ZIP_FILE_ENDS = ".zip";

		public static final String SDK_START = "sdkstart" + LOG_FILE_ENDS;
		public static final String OPENBANNER = "banner" + LOG_FILE_ENDS;

		public static final String INVITATION = "invitation" + LOG_FILE_ENDS;
		public static final String INVITATIONBUT = "invitationbut" + LOG_FILE_ENDS;
		public static final String ADWORDS = "adactive" + LOG_FILE_ENDS;

		public static final String CLICKBANNER = "bannerbut" + LOG_FILE_ENDS;
		public static final String ACTIVE = "active" + LOG_FILE_ENDS;
		public static final String TOKEN = "gettoken" + LOG_FILE_ENDS;
		public static final String BIND = "bindplatid" + LOG_FILE_ENDS;
		public static final String UNBIND = "unbindplatid" + LOG_FILE_ENDS;
		public static final String SWITCH = "changeplatid" + LOG_FILE_ENDS;
		public static final String GAME = "gameevent" + LOG_FILE_ENDS;

		public static final String SHARE = "share" + LOG_FILE_ENDS;
		public static final String FINISHSHARE = "finishshare" + LOG_FILE_ENDS;

		public static final String ASKHELP = "askhelp" + LOG_FILE_ENDS;
		public static final String ANSWERHELP = "answerhelp" + LOG_FILE_ENDS;

		public static final String RECHARGEBUT = "rechargebut" + LOG_FILE_ENDS;

		public static final String PAGEBUT = "pagebut" + LOG_FILE_ENDS;

	}

	public static class SP {
		/**
		 * Key names and a success marker, kept together under the file name mbi_sp.
		 */
		public static final String SP_FILENAME = "mbi_sp";
		public static final String SP_KEY_ACTIVE = "active";
		public static final String SP_KEY_REFERRER = "referrer";
		public static final String SP_KEY_CREATEDIR = "create_dir";
		public static final String SP_VALUE_SUCCEED = "succeed";
	}

	public static class META_CONFIG {
		public static final String MBI_ADWORDS_ID = "mbi.adwords_id";
		public static final String MBI_ADWORDS_LABLE = "mbi.adwords_lable";
		public static final String MBI_UPLOAD_URL = "mbi.upload_url";
		public static final String MBI_APP_KEY = "mbi.app_key";
	}

}
