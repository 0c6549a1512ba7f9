package vaha.recipesbase;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import vaha.adverts.AdvertModel;
import vaha.recipesbase.db.DBProvider;

import vik.android.helpers.FileHelper;

/**
 * Bound service driven by Messenger. A client registers its replyTo with MSG_REGISTER_CLIENT, then
 * sends FIRST_START, UPDATE_DIGESTS or UPDATE_ADVERT and gets FIRST_START_FINISH,
 * UPDATE_DIGESTS_FINISH or UPDATE_ADVERT_MANAGER back. All codes must stay distinct.
 */
public class BackTaskService extends Service {

    public static final String CURRENT_ADVERT_ID = "PREFS_CURRENT_ADVERT_ID";
    /**
     * 2 * 24 * 60 * 60 * 1000 = 172800000 ms. This is the delay before each repeated advert check.
     */
    private final int CHECK_NEW_ADVERT_INTERVAL = 172800000; // 48 hours
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int FIRST_START = 3;
    public static final int FIRST_START_FINISH = 4;
    public static final int UPDATE_DIGESTS = 5;
    public static final int UPDATE_DIGESTS_FINISH = 6;
    public static final int UPDATE_ADVERT = 7;
    public static final int UPDATE_ADVERT_MANAGER = 8;
    // advert, when it should be hide
    public static final String HIDE = "hide";
    private final String ADVERT_URI = "https://adverts.example/advert?dl=1";
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    private IBinder miBinder = null;
    /**
     * The same Messenger may be added twice, and each copy then gets every notification.
     * Unregister removes only the first match.
     */
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    // Флаг, сообщающий о том, что был первый запуск.
    private boolean mfIsFirstStart = false;
    // Flag shows that update advert is running or not.
    private boolean mIsUpdateRunning = false;

    /**
     * Created with the service, so the delayed retries and re-checks posted here run on that
     * thread, not on the worker threads.
     */
    private Handler mHandler = new Handler();

    // Количество попыток первого запуска
    private int mnFirstStartAttempt = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // One binder is made on the first bind and returned to every later bind.
        if (miBinder == null) {
            miBinder = mMessenger.getBinder();
        }
        return miBinder;
    }

    /**
     * Обрабатывает сообщения поступающие из подключенных клиентов
     */
    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Register and unregister messages are consumed by the first switch and never reach
            // the second.
            boolean bIsManagmentClients = false;

            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    synchronized (BackTaskService.this) {
                        mClients.add(msg.replyTo);
                    }
                    bIsManagmentClients = true;
                    break;

                case MSG_UNREGISTER_CLIENT:
                    synchronized (BackTaskService.this) {
                        mClients.remove(msg.replyTo);
                    }
                    bIsManagmentClients = true;
                    break;
                default:
                    break;
            }

            // Обрабатываем собственные сообщения
            if (!bIsManagmentClients) {
                switch (msg.what) {
                    case FIRST_START:
                        firstStart(false);
                        break;
                    case UPDATE_DIGESTS:
                        // Each UPDATE_DIGESTS starts its own thread, with no running guard. On any
                        // exception the error is logged and UPDATE_DIGESTS_FINISH is still sent.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DigestsUpdater updater = new DigestsUpdater(getApplicationContext());

                                    Message msgUpdateUI = new Message();
                                    updater.update();

                                    msgUpdateUI.what = UPDATE_DIGESTS_FINISH;
                                    notifyAllClients(msgUpdateUI);
                                } catch (Exception e) {
                                    Log.e("BackTaskService", "Digests update failed", e);
                                    notifyAllClients(Message.obtain(null, UPDATE_DIGESTS_FINISH));
                                }
                            }
                        }).start();
                        break;
                    case UPDATE_ADVERT:
                        updateAdvert(false);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Метод получает информацию по рекламе с сервиса и сохраняет иконку рекламы.
     */
    private void updateAdvert(boolean isCycle) {

        // isCycle lets the timed re-check pass the guard. mIsUpdateRunning is set here and not
        // cleared in this class, so after the first run only the timed call re-enters.
        if (!mIsUpdateRunning || isCycle) {
            mIsUpdateRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Message msgUpdateUI = new Message();
                        // если имеются обновление, то это значение примет значение true
                        boolean bIsNeedUpdateManager = false;
                        String sURI = ADVERT_URI;
                        if (!sURI.equalsIgnoreCase("")) {
                            String sFile = "advertfile";
                            File dir = BackTaskService.this.getDir("adverticons", MODE_PRIVATE);
                            String sDirectory = dir.getPath();
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = preferences.edit();
                            // Загружаем файл с хранилища.
                            FileHelper.downloadFileFromUrl(sURI, sFile, sDirectory);
                            // получаем сам файл с рекламным объявлением
                            File file = new File(sDirectory, sFile);
                            // считываем из xml-файла сервиса рекламы
                            Serializer serializer = new Persister();
                            // Malformed or missing XML throws here. The catch below swallows it,
                            // and the re-check is still scheduled.
                            AdvertModel advert = serializer.read(AdvertModel.class, file);
                            String sCurrentId = preferences.getString(CURRENT_ADVERT_ID, "");
                            // Clients are told whenever the id differs from the stored one, even
                            // for HIDE or an advert not saved. The stored id changes only when
                            // saved, so such an id triggers a notification on every check.
                            if (advert != null
                                    && !sCurrentId.equalsIgnoreCase(advert.getId())) {
                                // У рекламы другой Id
                                bIsNeedUpdateManager = true;
                                // The icon file is named after the advert id. isInsideDirectory
                                // rejects ids such as "../x" that would resolve outside
                                // adverticons.
                                if (!advert.getId().equalsIgnoreCase(HIDE)
                                        && !advert.isFilled()
                                        && isInsideDirectory(dir, advert.getId())) {
                                    // пришли новые параметры по рекламе, сохраняем их локально.
                                    // загружаем картинку для рекламы
                                    FileHelper.downloadFileFromUrl(advert.getIconUrl(), advert.getId(), sDirectory);
                                    // Сохраняем текущие параметры рекламы
                                    editor.putString(CURRENT_ADVERT_ID, advert.getId());
                                    // Id and advert data are written before commit. If
                                    // saveToPreferences throws, the new id is never committed, and
                                    // the next check retries.
                                    advert.saveToPreferences(getApplicationContext(), sDirectory);

                                    editor.commit();
                                }
                            }
                        }
                        // Nothing is sent when the advert id is unchanged.
                        if (bIsNeedUpdateManager) {
                            msgUpdateUI.what = UPDATE_ADVERT_MANAGER;
                            notifyAllClients(msgUpdateUI);
                        }
                    } catch (Exception ex) {
                        // При ошибке не о чем сообщать.
                    }

                    // Вызываем данный метод через определенный промежуток времени.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Rescheduled after every run, whether it failed or not. true bypasses
                            // the running flag.
                            updateAdvert(true);
                        }
                    }, CHECK_NEW_ADVERT_INTERVAL);
                }
            }).start();
        }
    }

    /**
     * When application start first - we create database, else do nothing.
     *
     * @param isCycle Is first start in cycle, or not. If it is first start in cycle -
     *                try start application again.
     */
    void firstStart(boolean isCycle) {
        // A client request is ignored while a start is pending; retries pass with isCycle.
        if (!mfIsFirstStart || isCycle) {
            mfIsFirstStart = true;
            // A client request resets the counter, and each retry adds one, so retries see 1 to 5.
            if (!isCycle) {
                mnFirstStartAttempt = 0;
            } else {
                mnFirstStartAttempt++;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean bIsOk = false;

                    Message msgUpdateUI = new Message();
                    msgUpdateUI.what = FIRST_START_FINISH;
                    try {
                        // При создании экземпляра БД автоматически она будет создана,
                        // если ранее не создана.
                        DBProvider provider = new DBProvider(getApplicationContext());
                        provider.getReadSingleDB();

                        // Cleared only on success, so a later FIRST_START runs the check again.
                        mfIsFirstStart = false;

                        notifyAllClients(msgUpdateUI);

                        bIsOk = true;
                    } catch (Exception ex) {

                    }

                    // В случае ошибки создания БД повторяем попытку до 5 раз,
                    // после чего сообщаем клиентам о завершении.
                    if (!bIsOk) {
                        // Up to 5 retries 1 s apart, 6 attempts in all. After that
                        // FIRST_START_FINISH is sent anyway and mfIsFirstStart stays true, so
                        // later FIRST_START messages are ignored.
                        if (mnFirstStartAttempt < 5) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    firstStart(true);
                                }
                            }, 1000);
                        } else {
                            notifyAllClients(msgUpdateUI);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Checks that a file with the given name resolves to a location inside the directory.
     *
     * @throws java.io.IOException
     */
    private static boolean isInsideDirectory(File dir, String name) throws IOException {
        // The trailing separator stops a sibling such as "adverticons2" from matching by prefix.
        // Canonical paths resolve ".." first.
        String base = dir.getCanonicalPath() + File.separator;
        return new File(dir, name).getCanonicalPath().startsWith(base);
    }

    /**
     * Метод, переносящий информацию из одного потока в другой.
     *
     * @throws java.io.IOException
     */
    @SuppressWarnings("unused")
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until end of stream. Neither stream is closed here.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Opens the zip stream positioned at its first entry, or returns null if there is none.
     *
     * @throws java.io.FileNotFoundException
     * @throws java.io.IOException
     */
    @SuppressWarnings("unused")
    private ZipInputStream getFileFromZip(InputStream zipFileStream) throws FileNotFoundException, IOException {
        ZipInputStream zis = new ZipInputStream(zipFileStream);
        ZipEntry ze;

        // Если файлов для распаковки нет.
        if ((ze = zis.getNextEntry()) != null) {
            Log.w("fd", "extracting file: '" + ze.getName() + "'...");
        } else {
            zis = null;
        }

        return zis;
    }

    /**
     * Вызывается после выполнения операции.
     *
     * @param msg Содержит сообщение, которое должно быть отправлено клиентам.
     */
    private synchronized void notifyAllClients(Message msg) {
        // Goes backwards so removing a dead client does not skip the next one. Each client gets a
        // fresh Message carrying only what and arg1, because one Message cannot be sent twice.
        for (int nIndex = mClients.size() - 1; nIndex >= 0; --nIndex) {
            try {
                mClients.get(nIndex).send(Message.obtain(null, msg.what, msg.arg1, 0));
            } catch (RemoteException e) {
                mClients.remove(nIndex);
            }
        }
    }
}
