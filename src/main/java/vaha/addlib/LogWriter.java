/*
 * Runnable that appends one message to a daily log file in a given directory. It creates the
 * directory and a file named by the current date in yyyy-MM-dd form, then writes a line of epoch
 * milliseconds, a caret and the message while holding an exclusive lock on the file. Null or empty
 * messages are skipped, and every error is swallowed.
 */
package vaha.addlib;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogWriter implements Runnable {

	private final String _sMessage;
	private final String _sDir;
	public LogWriter(String message, String dir) {
		_sMessage = message;
		_sDir = dir;
	}

	@Override
	public void run() {
		writeLog();
	}

	private void writeLog() {
		try {
			if (_sMessage == null || _sMessage.length() == 0)
				return;
			File logsFolder = new File(_sDir);
			if (!logsFolder.exists())
				logsFolder.mkdirs();

			DateFormat dateformLogName = new SimpleDateFormat("yyyy-MM-dd");
			File logFile = new File(logsFolder.getPath(),
					dateformLogName.format(new Date()));
			if (!logFile.exists())
				logFile.createNewFile();

			// Opened in append mode, so earlier lines of the same day stay in the file.
			FileOutputStream logStream = new FileOutputStream(logFile, true);
			BufferedOutputStream logOutputStream = new BufferedOutputStream(
					logStream);
			FileLock lock = null;
			try {
				lock = logStream.getChannel().lock();
				logOutputStream.write((new Date().getTime() + "^" + _sMessage + "\n").getBytes());
				logOutputStream.flush();
			} finally {
				// The lock and the file are released even when locking or writing fails.
				if (lock != null)
					lock.release();
				logOutputStream.close();
			}
		} catch (Throwable t) {
		}
	}
}
