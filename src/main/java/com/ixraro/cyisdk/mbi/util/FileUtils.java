/*
 * File helpers for the SDK's log storage: create the internal and SD-card log folders, delete
 * folder trees, list and filter files, append text, read whole files as UTF-8, and build zip
 * names. Creating both folders also stores a success flag in SharedPreferences via SPUtils. The
 * write helpers open the file in append mode on each call and close it afterwards, so every call
 * stands alone and I/O errors are only logged.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

	private static MBILog log = MBILog.getInstance();

	/**
	 * 创建手机内存文件夹
	 * 
	 * @param dir
	 */
	public static boolean createMemoryDir(String dir) {
		// Returns true when the path is already a folder or mkdirs succeeded on either try.
		boolean isSuccess = false;
		File file = new File(dir);
		if (!file.isDirectory()) {
			// mkdirs is retried once; a folder that already exists returns true.
			isSuccess = file.mkdirs();
			if (!isSuccess) {
				isSuccess = file.mkdirs();
			}
			if (isSuccess) {
				log.d("createMemoryDir success:" + dir);
			} else {
				log.d("createMemoryDir failure:" + dir);
			}
		} else {
			isSuccess = true;
			log.d(dir + " are already there");
		}
		return isSuccess;
	}

	/**
	 * 创建SD卡文件夹
	 * 
	 * @param dir
	 */
	public static boolean createSDCardDir(String dir) {
		boolean isSuccess = false;
		// The SD-card folder is tried only when SDCardUtils reports a card; otherwise the result
		// is false.
		if (SDCardUtils.isAvailable()) {
			File file = new File(dir);
			if (!file.isDirectory()) {
				isSuccess = file.mkdirs();
				if (!isSuccess) {
					isSuccess = file.mkdirs();
				}
			} else {
				isSuccess = true;
			}
			if (isSuccess) {
				log.d("createSDCardDir success:" + dir);
			} else {
				log.d("createSDCardDir failure:" + dir);
			}
		} else {
			log.d(dir + " are already there");
		}
		return isSuccess;
	}
	
	/**
	 * 创建手机内存文件夹和SD卡文件夹
	 * 
	 * @param memoryDir
	 *            手机内存文件夹
	 * @param sdCardDir
	 *            SD卡文件夹
	 */
	public static void createMemoryAndSDCardDir(Context context, String memoryDir,
			String sdCardDir){
		createMemoryDir(memoryDir);
		createSDCardDir(sdCardDir);
		// The flag is stored whatever the two results were, so MBIService.start does not try the
		// creation again.
		SPUtils.setCreateDirSP(context, MBIConstant.SP.SP_VALUE_SUCCEED);
	}

	/**
	 * 创建手机内存文件夹或SD卡文件夹
	 * 
	 * @param dir
	 */
	public static void createMemoryOrSDCardDir(Context context, String dir){
		// Only the two known log folder paths are handled; any other path does nothing.
		if(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR.equals(dir)){
			FileUtils.createMemoryDir(dir);
		}else if(MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR.equals(dir)){
			FileUtils.createSDCardDir(dir);
		}
	}
	
	/**
	 * 改变文件名
	 * 
	 * @param oldName
	 * @param newName
	 */
	public static void changeFileName(String oldName, String newName) {
		File oldFile = new File(oldName);
		File newFile = new File(newName);
		oldFile.renameTo(newFile);
	}

	/**
	 * 获取需要压缩文件的名称 格式：MBI001_appKey_yyyyMMddHHmm_v1.83.zip
	 * 
	 * @param context
	 */
	public static String getZipName(Context context) {
		// 时间戳，到分
		String time = DateUtils.formatDate(new Date(), DateUtils.FORMAT_TIME_MI);
		// The name joins the start code, app key, twelve-digit minute stamp and SDK version with
		// underscores, then the suffix; two calls in the same minute give the same name.
		StringBuffer zipName = new StringBuffer();
		// 管理号
		zipName.append(MBIConstant.LOGNAME.ZIP_FILE_START);
		// 下划线
		zipName.append("_");
		// App唯一标识
		zipName.append(MBIConstant.APP_KEY);
		// 下划线
		zipName.append("_");
		// 时间戳
		zipName.append(time);
		// 下划线
		zipName.append("_");
		// 版本号
		zipName.append(MBIConstant.SDK_VER);
		// 文件后缀名
		zipName.append(MBIConstant.LOGNAME.ZIP_FILE_ENDS);
		return zipName.toString();

	}

	/**
	 * 删除文件夹(递归)
	 * 
	 * @param file
	 */
	public static void RecursionDeleteFile(File file) {
		// Deletes depth-first, children before their folder; a path that does not exist is neither
		// a file nor a folder, so nothing is deleted.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles returns null on an I/O error, and an empty folder needs no recursion;
			// either way the folder itself is deleted directly.
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
		log.d("deleteFile");
	}

	/**
	 * 检测文件夹是否存在
	 * 
	 * @param dir
	 */
	public static boolean isExistDir(String dir) {
		File file = new File(dir);
		return (file.exists() && file.isDirectory());
	}

	/**
	 * 只刷新非文件夹类文件列表
	 * 
	 * @param dir
	 */
	public static ArrayList<File> refreshFileList(String dir) {
		// 将文件夹下所有文件读取到fileList列表中
		ArrayList<File> fileList = new ArrayList<File>();
		// listFiles returns null when the path is missing or not a folder, and the method then
		// returns null rather than an empty list, so callers must check.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		} else {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					refreshFileList(files[i].getAbsolutePath());
				} else {
					fileList.add(files[i]);
				}
			}
		}
		return fileList;
	}

	/**
	 * 获取传进来文件列表中符合后缀的文件列表
	 * 
	 * @param fileList
	 * @param suffix
	 */
	public static ArrayList<File> getAssignFileList(ArrayList<File> fileList,
			String suffix) {
		ArrayList<File> mFileList = new ArrayList<File>();
		for (int i = 0; i < fileList.size(); i++) {
			String name = fileList.get(i).getName();
			// The name is lowercased before matching, so ".log" matches "A.LOG", while an
			// uppercase suffix such as ".ZIP" matches nothing.
			name = name.toLowerCase();
			if (name.endsWith(suffix)) {
				mFileList.add(fileList.get(i));
			}
		}
		return mFileList;
	}

	/**
	 * 将数据写入指定文件
	 * 
	 * @param file
	 * @param data
	 */
	public static void write(File file, String data) {
		FileWriter fw = null;
		try {
			// The true flag appends and creates the file if missing; its parent folder must
			// already exist.
			fw = new FileWriter(file, true);
			// Each call adds the data followed by a CRLF, one record per line.
			fw.write(data + "\r\n");
		} catch (IOException e) {
			log.e(e);
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e) {
				log.e(e);
			}
		}
	}

	/**
	 * 将数据(不换行)写入指定文件
	 * 
	 * @param file
	 * @param data
	 */
	public static void writeSingleLine(File file, String data) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(file, true);
			// No line separator is added, so consecutive calls join on one line.
			fw.write(data);
		} catch (IOException e) {
			log.e(e);
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e) {
				log.e(e);
			}
		}
	}

	/**
	 * 读取指定文件
	 * 
	 * @param filePath
	 * @return 文件内容，出错时为空字符串
	 */
	public static String read(String filePath) {
		String res = "";
		File file = new File(filePath);
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			// The buffer is sized by available(), which for a local FileInputStream is the number
			// of bytes left, and the bytes are then decoded as UTF-8.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			// The result stays the empty string.
			log.e(e);
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
				log.e(e);
			}
		}
		return res;
	}
}
