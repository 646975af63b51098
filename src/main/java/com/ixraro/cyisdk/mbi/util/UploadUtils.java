/*
 * Starts log uploads when the network is connected. It handles the internal log directory and, if
 * the SD card is available, the SD-card one. For each directory it either resends zips already
 * waiting in the "forZip" folder, or renames the log directory to that name, recreates an empty
 * log directory, zips the .log files and hands the zip to a SendThread. SendThread deletes forZip
 * after a successful upload, so an existing forZip means earlier uploads are still pending.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传工具类
 *
 */
public class UploadUtils {
	private static MBILog log = MBILog.getInstance();

	/**
	 * 发送日志
	 *
	 * @param context
	 */
	public static void sendLog(Context context) {
		if (NetWorkUtils.isNetworkConnected(context)) {//有网
			sendLogFromDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
			if (SDCardUtils.isAvailable()) {
				sendLogFromDir(context, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
			}
		} else {//无网
			log.d("The network is not available");
		}
	}

	/**
	 * 根据日志目录，去目录下查找ForZip文件夹，如果不存在，就先把log文件夹改名称，再去压缩成新文件，存在则去上传多个已经压缩好的zip包
	 *
	 * @param context
	 * @param dir
	 */
	private static void sendLogFromDir(Context context, final String dir) {
		try {
			// There is nothing to send when the log directory is missing or has no entries.
			if (!FileUtils.isExistDir(dir) || new File(dir).list().length == 0) {
				return;
			}
			String forZipDir = dir + MBIConstant.LOGNAME.LOG_PATH_FORZIP_DIR_ENDS;
			if (FileUtils.isExistDir(forZipDir)) {
				File file = new File(forZipDir);
				//file.list()[]数组，如果forZip/<dir> 数组长度都等于0，需要把forZip删除掉
				boolean hasContent = (file.list() != null) & (file.list().length != 0);
				if (hasContent) {
					ArrayList<File> files = FileUtils.refreshFileList(forZipDir);
					Map<String, File> map = new HashMap<String, File>();
					for (File file1 : files) {
						if (file1.isFile()
								&& file1.getName().endsWith(MBIConstant.LOGNAME.ZIP_FILE_ENDS)) {// .zip
							map.put(file1.getName(), file1);// 获取文件名，文件对象
						} else {
							// Entries that are not .zip files are deleted rather than sent.
							file1.delete();
						}
					}
					// Only the pending zips are sent on this call; current logs stay in dir until
					// a later call finds forZip gone.
					new SendThread(dir, map).start();
				} else {
					FileUtils.RecursionDeleteFile(file);
				}
			} else {
				// Renaming moves the current logs aside in one step, so logs written after dir is
				// recreated go to a fresh, empty folder.
				FileUtils.changeFileName(dir, forZipDir);// 直接修改名称
				log.d("changeFileName");
				FileUtils.createMemoryOrSDCardDir(context, dir);// 创建文件夹
				ArrayList<File> files = FileUtils.refreshFileList(forZipDir);
				if (!files.isEmpty()) {
					files = FileUtils.getAssignFileList(files, MBIConstant.LOGNAME.LOG_FILE_ENDS);// 得到.log的文件集合
					// 把文件夹变成zip包
					File zip = new File(forZipDir + File.separator
							+ FileUtils.getZipName(context));
					// If a zip with this name already exists, nothing is sent now; it is picked up
					// on a later call by the pending-zip branch.
					if (!zip.exists()) {
						zip.createNewFile();// 创建文件
						CompressUtils.zipFiles(files, zip);
						Map<String, File> map = new HashMap<String, File>();
						map.put(zip.getName(), zip);
						new SendThread(dir, map).start();
					}
				}
			}

		} catch (Exception e) {
			log.e(e);
		}
	}

}
