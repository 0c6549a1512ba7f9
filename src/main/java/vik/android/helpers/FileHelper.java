/*
 * Downloads a URL into a file. It writes to a ".part" file beside the target and renames it only
 * after the whole body has arrived, so the target is either complete or absent. TIMEOUT, in
 * milliseconds, bounds both connecting and reading and is shared with BitmapHelper.
 */
package vik.android.helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File downloads.
 */
public class FileHelper {

	static final int TIMEOUT = 15000;

	/**
	 * Saves what an HTTP GET of url returns as dirPath/fileName, creating the folder. A failed
	 * download leaves no file of that name.
	 */
	public static void downloadFileFromUrl(String url, String fileName, String dirPath) {
		File dir = new File(dirPath);
		// The result is ignored, so an existing folder is fine.
		dir.mkdirs();
		File file = new File(dir, fileName);
		File part = new File(dir, fileName + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			try {
				// Any status other than 200 becomes an IOException, so an error page is never
				// saved as the file.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1)
						out.write(buffer, 0, read);
				} finally {
					// Both streams are closed even when the copy throws, the output first.
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			// The target is deleted first, because how File.renameTo treats an existing target
			// depends on the platform.
			file.delete();
			if (!part.renameTo(file))
				throw new IOException("cannot rename " + part);
		} catch (IOException ex) {
			part.delete();
			file.delete();
		}
	}
}
