/*
 * Builds a multipart/form-data body by hand and streams it straight into an HttpURLConnection: one
 * part for each text field, one part labelled application/zip for each file, then the closing
 * boundary. The status code then decides between reading the whole reply as UTF-8 and returning a
 * marker. Any exception, including a null params or files map, is logged and turns into null, and
 * the connection is disconnected on every path.
 */
package com.ixraro.cyisdk.mbi.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import com.ixraro.cyisdk.mbi.log.MBILog;

/**
 * 上传文件: a multipart/form-data POST of text fields and files.
 */
public class HttpPostUtils {

	private static final String LINE_END = "\r\n";

	/**
	 * @return the reply body, "not200" for any other status than 200, or null when the request fails
	 */
	public static String httpPostFile(String url, Map<String, String> params, Map<String, File> files) {
		// A random UUID serves as the part delimiter; it must not occur inside any field value or
		// file content.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> param : params.entrySet()) {
				// For key uid and value 7 this writes --boundary, CRLF, Content-Disposition:
				// form-data; name="uid", a blank line, 7 and CRLF; values go in raw, without
				// escaping.
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END
						+ param.getValue() + LINE_END).getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> file : files.entrySet()) {
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
						+ file.getValue().getName() + "\"" + LINE_END
						+ "Content-Type: application/zip" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file.getValue());
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The trailing -- marks the end of the multipart body, telling the server that no part
			// follows.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			// Any status other than 200, even another 2xx, returns this marker without reading the
			// body.
			if (conn.getResponseCode() != 200) {
				return "not200";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			MBILog.getInstance().d("httpPostFile:" + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
