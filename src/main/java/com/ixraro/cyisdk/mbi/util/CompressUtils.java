/*
 * Writes files and whole folder trees into one zip archive. zipFiles opens a buffered zip stream
 * on the target, adds each listed file or folder at the archive root through the recursive
 * zipFile, and closes the stream even when an entry fails; the second overload also sets an
 * archive comment. Folders add no entries of their own, only entries for the files inside them,
 * named by their path below the listed item.
 */
package com.ixraro.cyisdk.mbi.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtils {
	
	/**
	 * Used for both stream buffers and as the read chunk; a new array of this size is allocated
	 * for each file.
	 */
	private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte

	/**
	 * 批量压缩文件（夹）
	 * 
	 * @param resFileList
	 *            要压缩的文件（夹）列表
	 * @param zipFile
	 *            生成的压缩文件
	 * @throws IOException
	 *             当压缩过程出错时抛出
	 */
	public static void zipFiles(ArrayList<File> resFileList, File zipFile)
			throws IOException {
		// FileOutputStream replaces any existing archive at this path.
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFF_SIZE));
		try {
			for (File resFile : resFileList) {
				zipFile(resFile, zipout, "");
			}
		} finally {
			// Closing writes the zip's central directory, without which the archive cannot be
			// read.
			zipout.close();
		}
	}

	/**
	 * 批量压缩文件（夹）
	 * 
	 * @param resFileList
	 *            要压缩的文件（夹）列表
	 * @param zipFile
	 *            生成的压缩文件
	 * @param comment
	 *            压缩文件的注释
	 * @throws IOException
	 *             当压缩过程出错时抛出
	 */
	public static void zipFiles(ArrayList<File> resFileList, File zipFile,
			String comment) throws IOException {
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFF_SIZE));
		try {
			for (File resFile : resFileList) {
				zipFile(resFile, zipout, "");
			}
			// Set before close because the comment is written together with the central directory
			// at close.
			zipout.setComment(comment);
		} finally {
			zipout.close();
		}
	}

	/**
	 * 压缩单个文件（夹）
	 * 
	 * @param resFile
	 *            要压缩的文件（夹）
	 * @param zipout
	 *            压缩输出流
	 * @param rootpath
	 *            压缩包内的父路径
	 * @throws IOException
	 */
	private static void zipFile(File resFile, ZipOutputStream zipout,
			String rootpath) throws FileNotFoundException, IOException {
		// At the top level rootpath is empty, so the entry is just the name; for folder "logs"
		// holding "a.txt", the child entry becomes "logs" plus the separator plus "a.txt".
		rootpath = rootpath
				+ (rootpath.trim().length() == 0 ? "" : File.separator)
				+ resFile.getName();
		rootpath = new String(rootpath.getBytes("8859_1"), "GB2312");
		if (resFile.isDirectory()) {
			File[] fileList = resFile.listFiles();
			for (File file : fileList) {
				zipFile(file, zipout, rootpath);
			}
		} else {
			byte buffer[] = new byte[BUFF_SIZE];
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(resFile), BUFF_SIZE);
			try {
				// The entry is opened only after the input file opens, so a missing file throws
				// before any entry is started.
				zipout.putNextEntry(new ZipEntry(rootpath));
				int realLength;
				while ((realLength = in.read(buffer)) != -1) {
					zipout.write(buffer, 0, realLength);
				}
			} finally {
				in.close();
			}
			zipout.flush();
			zipout.closeEntry();
		}
	}

}
