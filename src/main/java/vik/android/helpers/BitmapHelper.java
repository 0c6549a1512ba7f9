/*
 * Loads bitmaps either from a local path or by downloading with the timeout shared with
 * FileHelper.
 */
package vik.android.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps from files and from the network.
 */
public class BitmapHelper {

	/**
	 * decodeFile gives null when the file is missing or can't be decoded.
	 */
	public static Bitmap getFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Null when the download fails or what comes is not an image.
	 */
	public static Bitmap downloadImageFromUrl(String url) {
		// The nested finally blocks close the stream and then disconnect even when decoding
		// throws. Any IOException, a timeout or a malformed URL included, becomes null.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(FileHelper.TIMEOUT);
			connection.setReadTimeout(FileHelper.TIMEOUT);
			try {
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException ex) {
			return null;
		}
	}
}
