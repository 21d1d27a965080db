package eldetia.autoupdateversion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP helpers for the config downloads.
 */
public class NetHelper {
	/**
	 * GETs p_url and returns the body as UTF-8 text. A failed request or an answer other than 200
	 * throws.
	 */
	public static String httpStringGet(String p_url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(p_url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + code + " " + p_url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
