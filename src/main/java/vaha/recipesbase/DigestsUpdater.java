package vaha.recipesbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Date;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import vaha.recipesbase.db.DBProvider;
import vaha.recipesbase.models.DigestLink;
import vaha.recipesbase.models.DigestList;

import vik.android.helpers.BitmapHelper;
import vik.android.helpers.FileHelper;

/**
 * Класс предназначен для обновления дайджестов данными.
 *
 */
public class DigestsUpdater {
    final String IS_LOCAL_LOADED = "IS_LOCAL_LOADED";
    /**
     * Holds the time, in ms since the epoch, at which the last remote download was started. 0
     * means none yet.
     */
    final String LAST_UPDATE_DIGESTS = "LAST_UPDATE_DIGESTS";
    String _sUrl = "";
    Context _Context = null;

    /**
     * Constructor to compare local and remote digests.
     *
     * @param context Application context.
     */
    @SuppressWarnings("unused")
    public DigestsUpdater(Context context) {
        // Инициализируем локальные данные дайджестов.
        _Context = context;
        // The URL is read from resources once per instance.
        _sUrl = _Context.getString(R.string.digests_update_url);
    }

    /**
     * Compare local and remote digest, start donwload if it needed.
     */
    public void update() {
        // Добавляем локальные дайджесты в БД.
        String[] aTitles = _Context.getResources().getStringArray(R.array.digest_titles);
        // Titles, descriptions, URLs and icons are matched by index. Every array must be at least
        // as long as the titles, or this throws out of bounds.
        String[] aDesc = _Context.getResources().getStringArray(R.array.digest_desc);
        String[] aUrls = _Context.getResources().getStringArray(R.array.digest_urls);
        TypedArray aIcons = _Context.getResources().obtainTypedArray(R.array.digest_icons);

        DigestLink link;
        DBProvider provider = new DBProvider(_Context);
        for (int nIndex = 0; nIndex < aTitles.length; nIndex++) {
            // Every icon entry must be a BitmapDrawable, or the cast throws.
            link = new DigestLink((( BitmapDrawable )aIcons.getDrawable(nIndex)).getBitmap(), aDesc[nIndex],
                    aTitles[nIndex], aUrls[nIndex]);
            // Only links not already stored are added, so repeated runs do not duplicate bundled
            // digests.
            if (!provider.isDigestInDB(link)) {
                provider.addDigest(link);
            }
        }
        aIcons.recycle();

        // Проверяем возможность обновления дайджестов
        // (дайджесты обновляются раз в 2 суток).
        checkUpdate();
    }

    /**
     * Обновляет дайджесты данными из интернета.
     */
    private void checkUpdate() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
        long nLastUpdate = sp.getLong(LAST_UPDATE_DIGESTS, 0);
        boolean bIsNeedUpdate = true;
        // 0 means never updated, so the download runs.
        if (nLastUpdate != 0) {
            Date currentDate = new Date();
            long currentDateInLong = currentDate.getTime();
            long differenceInMilliseconds = currentDateInLong - nLastUpdate;
            // Если прошло более 2х дней
            // количество миллесекунд в двух днях
            long nTwoDaysMillis = (long) 1000 * 60 * 60 * 24 * 2;
            // If the clock is set back, the difference is negative and no update runs until two
            // days past the stored time.
            if (differenceInMilliseconds >= nTwoDaysMillis) {
                bIsNeedUpdate = true;
            } else {
                bIsNeedUpdate = false;
            }
        }

        if (bIsNeedUpdate) {
            // Определяем путь к дайджестам
            new Thread(new UpdateDigestsThread(_sUrl, "digests", _Context.getDir("digests", Context.MODE_PRIVATE).getPath())).start();

            // Saved when the download thread starts, not when it ends, so a failed download still
            // waits two days.
            saveLong(LAST_UPDATE_DIGESTS, (new Date()).getTime());
        }
    }

    /**
     * Сохраняет данные типа long.
     *
     * @param key   Ключ, по которому сохраняются данные.
     * @param value Сохраняемые данные.
     */
    private void saveLong(String key, long value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_Context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Class downloading remote digests, compare remote digest and local,
     * add in database if existing local digest not equal remote digest.
     */
    public class UpdateDigestsThread implements Runnable {
        /**
         * These fields shadow the outer class's _sUrl.
         */
        String _sUrl = "";
        String _sFilename = "";
        String _sDirpath = "";

        public UpdateDigestsThread(String url, String filename, String dirpath) {
            _sUrl = url;
            _sFilename = filename;
            _sDirpath = dirpath;
        }

        @Override
        public void run() {
            // Загружаем файл с хранилища.
            DBProvider provider;
            FileHelper.downloadFileFromUrl(_sUrl, _sFilename, _sDirpath);
            // получаем загруженный файл дайджестов
            File file = new File(_sDirpath, _sFilename);
            DigestList listDigests = null;
            // считываем список дайджестов из xml-файла
            if (file.exists()) {
                Serializer serializer = new Persister();
                try {
                    listDigests = serializer.read(DigestList.class, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (listDigests != null) {
                provider = new DBProvider(_Context);
                for (DigestLink link : listDigests.getDigests()) {
                    if (!provider.isDigestInDB(link)) {
                        Bitmap icon;
                        // Up to 3 download attempts per icon, 5 s apart. After the third failure
                        // nAttemp is 4 and the loop ends.
                        int nAttemp = 1;
                        do {
                            icon = BitmapHelper.downloadImageFromUrl(link.getIconUrl());
                            if (icon == null) {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    // Nothing can do.
                                }

                                nAttemp++;
                            }
                        } while ((icon == null) && nAttemp <= 3);

                        // A digest whose icon never downloads is skipped here and tried again only
                        // on a later update.
                        if (icon != null) {
                            // Добавляем дайджест в БД.
                            link.setIcon(icon);
                            provider.addDigest(link);
                        }
                    }
                }
            }
        }
    }
}
