package vaha.recipesbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class for support writing information to log file.
 *
 */
class LogWriter implements Runnable {
    /**
     * Appends one timestamped line to a per-day log file. Any error, including a missing storage
     * path, is swallowed.
     */
    private final Context mContext;
    private final String _sMessage;

    public LogWriter(Context context, String message) {
        _sMessage = message;
        mContext = context;
    }

    @Override
    public void run() {
        // Skip empty messages.
        if ((_sMessage != null) && (_sMessage.length() > 0)) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                // If APP_STORAGE is unset, string concatenation yields a path starting with
                // "null".
                File logsFolder = new File(sp.getString("APP_STORAGE", null)
                        + File.separator + RecipesApp.DATA_FOLDER);
                if (!logsFolder.exists()) {
                    logsFolder.mkdirs();
                }

                // One file per local calendar day, named yyyy-MM-dd. Lines written on the same day
                // go to the same file.
                DateFormat dateformLogName = new SimpleDateFormat("yyyy-MM-dd");
                File logFile = new File(logsFolder.getPath(),
                        dateformLogName.format(new Date()));
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                // Write text in file.
                // Filled content of file.
                // Get an output stream for the file, use append if file already exists.
                FileOutputStream logStream = new FileOutputStream(logFile, true);
                // Create a buffered output stream.
                BufferedOutputStream logOutputStream = new BufferedOutputStream(logStream);
                // Get a lock on the file before writing to it.
                // Must be used in order to synchronize with other process.
                FileLock lock = null;
                try {
                    lock = logStream.getChannel().lock();
                    // Write out the file contents.
                    DateFormat dateFormat = new SimpleDateFormat(
                            "yyyy/MM/dd HH:mm:ss:SSS");
                    // Each line is "timestamp|_|message" plus a newline, encoded with the platform
                    // default charset. It is flushed while the lock is still held.
                    logOutputStream.write((dateFormat.format(new Date())
                            + "|_|" + _sMessage + "\n").getBytes());
                    // Make sure all data is actually sent to the file.
                    logOutputStream.flush();
                } finally {
                    // Release the lock, even when the write failed.
                    if (lock != null)
                        lock.release();
                    // Close the file.
                    logOutputStream.close();
                }
            } catch (Throwable ex) {
                // Don't do anything because use can't be notified about message writing error.
            }

        }
    }
}
