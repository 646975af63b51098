/*
 * Uploads a map of files to the MBI endpoint on a background thread and, once the server reports
 * success, deletes the "forZip" folder under the given log directory. The constructor only stores
 * the directory and the files. run posts the files with a fixed "project" parameter and retries up
 * to MBIConstant.REQUEST_TIMES attempts. It calls deleteFile only after a reply whose "success"
 * field is true.
 */
package com.ixraro.cyisdk.mbi.util;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送新的日志线程
 *
 */
 class SendThread extends Thread {

	private MBILog log = MBILog.getInstance();

	/*需要上报的zip文件所属父目录*/
	private String dir;
	/*需要上报的文件集合*/
	private Map<String, File> files;
	/*上报的文件所在的目录*/
	private String forZipDir;

	/**
	 * 构造函数中初始化这两个参数
	 * @param dir
		*    需要上报的zip文件所属父目录
	 * @param files
		*    需要上报的文件集合
	 */
	public SendThread(String dir, Map<String, File> files) {
		this.dir = dir;
		this.files = files;
	}

	@Override
	public void run() {
		try {
			// forZipDir is only set here, so deleteFile depends on run having reached this line.
			forZipDir = dir + MBIConstant.LOGNAME.LOG_PATH_FORZIP_DIR_ENDS;
			Map<String, String> params = new HashMap<String, String>();
			params.put("project", "MBI001");
			boolean request = true;
			int retryNum = 0;
			while (request && retryNum < MBIConstant.REQUEST_TIMES) {
				String result = HttpPostUtils.httpPostFile(
						MBIConstant.TARGETURL.TARGETURL_NEWMBI, params, files);
				log.d("update_result:" + result);
				// A null or empty result, or the marker "not200", counts as a failed attempt and
				// is retried without parsing.
				if ((result != null && !"".equals(result)) && !"not200".equals(result)) {
					// 如果修改了http请求返回数据格式,后面的代码必须修改
					JSONObject jsonObject = new JSONObject(result);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						request = false;
						log.d("updata_success");
						deleteFile();
					} else {
						retryNum++;
						log.d("updata_failure");
					}

				} else {
					retryNum++;
					log.d("updata_failure");
				}
			}

		} catch (Exception e) {
			// A JSON parse error or a missing "success" key ends the loop here with no further
			// attempts, and the files stay on disk.
			e.printStackTrace();
		}
	}

	/**
	 * 清空forZip文件夹里面的内容
	 */
	private void deleteFile() {
		FileUtils.RecursionDeleteFile(new File(forZipDir));
	}

}
