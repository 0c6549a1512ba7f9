/*
 * Hosts the main tabbed screen, which stays in a progress state until the background service
 * reports that the first database request is done. On creation it binds two services.
 * BackTaskService is reached through a pair of Messengers: the activity sends requests and names
 * its own Messenger as replyTo, and IncomingHandler turns the replies into tab refreshes or a
 * rebuild of the advert list. The Play billing service backs the no-advert purchase, which runs
 * from the menu or the purchase advert into onByPurchase, then through startIntentSenderForResult
 * to onActivityResult and processPurchase. Both outcomes store IS_NO_ADVERT in the default
 * preferences, and onDestroy releases both bindings.
 */
package vaha.recipesbase.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import vaha.addlib.ChangeLog;
import vaha.addlib.Logger;
import vaha.adverts.AdmobHelper;
import vaha.adverts.AdvertManager;
import vaha.adverts.AdvertModel;
import vaha.adverts.InAppPurchaseAdvertModel;
import vaha.adverts.ReviewModel;
import vaha.android.interfaces.IAdvertApplication;
import vaha.android.interfaces.ITrackerProvider;
import vaha.recipesbase.BackTaskService;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.adapters.MainAdapter;
import vaha.recipesbase.fragments.DigestsFragment;
import vaha.recipesbase.fragments.FavoritesFragment;

import vik.android.helpers.GooglePlayHelper;
import vik.android.models.StateActivity;

/**
 * Implements InAppPurchaseAdvertModel.InAppPurchaseCallbacks so the purchase advert built in
 * fillAdvertManager can call back into onByPurchase.
 */
public class MainActivity extends ListBaseActivity implements InAppPurchaseAdvertModel.InAppPurchaseCallbacks {

    /**
     * mViewPager and mAdapter are both null until firstRequestDBTaskComplete sets them together,
     * so a null check on either one covers both.
     */
    private ViewPager mViewPager;
    private MainAdapter mAdapter;
    protected Boolean mIsPremiumVersion = null;
    /**
     * Inbound endpoint wrapping IncomingHandler; it is attached as replyTo so the service can
     * answer this activity.
     */
    protected Messenger mMessenger = null;
    /**
     * Set in onServiceConnected and cleared on disconnect; stays null if the service never
     * connects.
     */
    private Messenger mMessengerService = null;
    /**
     * Guards doUnbindMessengerService so the connection is unbound at most once per bind.
     */
    private boolean mIsBound;
    AdvertManager mAdvertManager;
    ToolTipRelativeLayout mToolTipRelativeLayout;
    private ToolTipView mviewToolTip;
    /**
     * Null until the billing connection comes up and again after it drops; onByPurchase calls it
     * directly.
     */
    IInAppBillingService mInAppService;
    /**
     * The default shared preferences, the same store the purchase code writes IS_NO_ADVERT to.
     */
    SharedPreferences mPreferences;

    /**
     * Order matters here: mAdvertManager and mPreferences must exist before fillAdvertManager, and
     * mMessenger must exist before binding, because onServiceConnected sends it as replyTo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mAdvertManager = new AdvertManager(this, (ITrackerProvider)getApplication());
        mMessenger = new Messenger(new IncomingHandler());
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        getSupportActionBar().setHomeButtonEnabled(false);
        setProgressView(findViewById(R.id.main_process));
        setAdvertViewParent(findViewById(R.id.main_advertparent));
        // Shows the progress view; it is only replaced when FIRST_START_FINISH reaches
        // firstRequestDBTaskComplete.
        setState(StateActivity.Process);
        fillAdvertManager();
        doBindMessengerService();
        // The billing bind uses the application context with an explicit package so the action
        // resolves to the store's service; onDestroy unbinds it through the same context.
        getApplicationContext().bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mInAppServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds the advert list from preferences: the stored advert id if there is one, always the
     * review prompt, and the purchase offer unless IS_NO_ADVERT is set. It runs at creation and
     * again after clearAdverts when the service sends UPDATE_ADVERT_MANAGER.
     */
    private void fillAdvertManager()
    {
        try {
            String  sCurrentId = mPreferences.getString(BackTaskService.CURRENT_ADVERT_ID, "");

            // An empty stored id or HIDE, compared case-insensitively, adds no AdvertModel; any
            // other value becomes one.
            if (!sCurrentId.equalsIgnoreCase("") && !sCurrentId.equalsIgnoreCase(BackTaskService.HIDE))
                mAdvertManager.addAdvert(new AdvertModel(sCurrentId, this));

            mAdvertManager.addAdvert(new ReviewModel(this));

            boolean isNoAdvert = mPreferences.getBoolean("IS_NO_ADVERT", false);
            if (!isNoAdvert) {
                // If a Resources.NotFoundException is thrown here, the catch below swallows it,
                // and the manager keeps only the adverts added before this point.
                InAppPurchaseAdvertModel purchaseAdvert = new InAppPurchaseAdvertModel("inapppurchase", getString(R.string.app_title) + " без рекламы.",
                        "Теперь рекламу можно отключить и поддержать развитие приложения!",
                        getResources().getIdentifier("ic_launcher", "drawable", getApplicationInfo().packageName)
                        , R.string.stop_advert, "noadvert", "5h", mITrackerProvider);
                purchaseAdvert.setCallbacks(this);
                mAdvertManager.addAdvert(purchaseAdvert);
            }
        }
        catch(Resources.NotFoundException nfEx)
        {}
    }

    /**
     * Binds through the application context, which doUnbindMessengerService also uses to unbind.
     * mIsBound turns true as soon as the request is made, before onServiceConnected runs.
     */
    void doBindMessengerService() {
        getApplicationContext().bindService(new Intent(this, BackTaskService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Sends MSG_UNREGISTER_CLIENT before unbinding so the service can drop this replyTo. If the
     * service never connected, the message is skipped but the unbind still happens, and a
     * RemoteException does not stop the unbind either.
     */
    void doUnbindMessengerService() {
        if (mIsBound) {
            if (mMessengerService != null) {
                try {
                    Message msg = Message.obtain(null, BackTaskService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mMessengerService.send(msg);
                } catch (RemoteException ignored) {
                }
            }
            getApplicationContext().unbindService(mConnection);
            mIsBound = false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Runs on every connection, including a reconnect, so the registration and the three
            // requests below are sent again each time.
            mMessengerService = new Messenger(service);
            try {
                // Registration goes first so that the replies to the following requests have a
                // client to reach.
                Message msg = Message.obtain(null, BackTaskService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mMessengerService.send(msg);

                // FIRST_START, UPDATE_DIGESTS and UPDATE_ADVERT go out in this order with no
                // replyTo of their own. A RemoteException on any send skips the sends after it.
                msg = Message.obtain(null, BackTaskService.FIRST_START);
                mMessengerService.send(msg);

                msg = Message.obtain(null, BackTaskService.UPDATE_DIGESTS);
                mMessengerService.send(msg);

                msg = Message.obtain(null, BackTaskService.UPDATE_ADVERT);
                mMessengerService.send(msg);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only drops the reference; mIsBound stays true, so onDestroy still unbinds.
            mMessengerService = null;
        }
    };

    ServiceConnection mInAppServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mInAppService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mInAppService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Created in onCreate with the no-argument Handler constructor, so it binds to the main
     * thread's looper and every reply is handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BackTaskService.FIRST_START_FINISH:
                    firstRequestDBTaskComplete();
                    break;
                case BackTaskService.UPDATE_DIGESTS_FINISH:
                    // The digests finish message can arrive before the pager exists, and the
                    // mViewPager check covers that case. Page 0 is the digests tab, matching the
                    // first entry of maTitles.
                    if (mViewPager != null && mAdapter.getFragment(0) != null)
                        ((DigestsFragment)mAdapter.getFragment(0)).updateView();
                    break;
                case BackTaskService.UPDATE_ADVERT_MANAGER:
                    // Clearing first keeps fillAdvertManager from adding duplicate adverts to the
                    // existing list.
                    mAdvertManager.clearAdverts();
                    fillAdvertManager();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_main, menu);
        //noinspection ConstantConditions
        mmenuitemSearch = menu.findItem(R.id.main_menu_search);
        MenuItem miNoAdvert = menu.findItem(R.id.main_menu_no_advert);
        configureSearchMenu();
        // The no-advert item is hidden whenever the application reports that adverts need not be
        // shown.
        if (!((IAdvertApplication)getApplicationContext()).getIsNeedShowAdvert())
            miNoAdvert.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if(itemId == R.id.main_menu_no_advert){
            onByPurchase("noadvert");

            // The tracking event is sent only when a tracker provider exists; the purchase request
            // above runs either way.
            if (mITrackerProvider != null) {
                Tracker tracker = mITrackerProvider.getTracker(null);
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Отключение рекламы")
                                .setAction("Тап верхнего меню")
                                .build()
                );
            }
            hideToolTip();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds both services started in onCreate, each through the application context it was
        // bound with.
        doUnbindMessengerService();
        if (mInAppServiceConn != null) {
            getApplicationContext().unbindService(mInAppServiceConn);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideToolTip();

        // Only BUY_PURCHASE_ACTIVITY results go to processPurchase. Any other result refreshes the
        // favorites tab (page 2) and offers the advert dialog; errors there, such as a result
        // arriving before mAdapter is built, are swallowed.
        if (requestCode == Storyboard.BUY_PURCHASE_ACTIVITY) {
            processPurchase(resultCode, data);
        } else {
            try {
                if (mAdapter.getFragment(2) != null)
                    ((FavoritesFragment) mAdapter.getFragment(2)).updateFavorites();
                mAdvertManager.showAdvertDialog();
            }catch (Exception ex){}
        }
    }

    /**
     * Adds one tab per maTitles entry in order, so tab positions equal pager positions. Selecting
     * a tab moves the pager, and getPagerListener moves the tab selection back, which keeps the
     * two in step.
     */
    public void InitializeTabs() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
                mViewPager.setCurrentItem(tab.getPosition());
                hideToolTip();
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
            }
        };

        for (int title : maTitles) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(tabListener));
        }
    }

    public ViewPager.SimpleOnPageChangeListener getPagerListener(){
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The screen name is taken from maTrackTitles by pager position, so that array
                // needs an entry for every page.
                getSupportActionBar().setSelectedNavigationItem(position);
                hideToolTip();
                Tracker tracker = mITrackerProvider.getTracker(null);
                tracker.setScreenName(maTrackTitles[position]);
                tracker.send(new HitBuilders.AppViewBuilder().build());
            }
        };
    }

    /**
     * Asks billing for the owned in-app items. If packName is already owned, IS_NO_ADVERT is
     * stored and the advert removed without a purchase. Otherwise it launches the buy flow with
     * request code BUY_PURCHASE_ACTIVITY, whose result comes back through onActivityResult. A
     * RemoteException or SendIntentException ends the flow silently.
     */
    @Override
    public void onByPurchase(String packName) {
        try {

            Bundle ownedItems = mInAppService.getPurchases(3,
                    getPackageName(), "inapp", null);
            ArrayList<String> purchasesIds = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

            if (!purchasesIds.contains(packName)) {

                Bundle buyIntentBundle = mInAppService.getBuyIntent(3, getPackageName(),
                        packName, "inapp", "");

                // RESPONSE_CODE defaults to 1 when the key is absent, so only an explicit 0 lets
                // the flow continue.
                if (buyIntentBundle != null &&
                        buyIntentBundle.getInt("RESPONSE_CODE", 1) == 0) {
                    PendingIntent pendingIntent = buyIntentBundle
                            .getParcelable("BUY_INTENT");

                    if (pendingIntent != null && buyIntentBundle.getInt("RESPONSE_CODE", 1) == 0)
                        startIntentSenderForResult(pendingIntent.getIntentSender(), Storyboard.BUY_PURCHASE_ACTIVITY,
                                new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                    else
                        Logger.LogInfo("{billing}", "WARNING: Unable to create pending intent for sku ");
                } else
                    Logger.LogInfo("{billing}", "WARNING: Unable to create intent bundle for sku ");
            } else {
                // Writes the same flag and makes the same AdmobHelper call as the RESULT_OK branch
                // of processPurchase, so an earlier purchase has the same effect as a new one.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("IS_NO_ADVERT", true);
                editor.commit();
                AdmobHelper.removeAdvert();
            }

        } catch (RemoteException | IntentSender.SendIntentException e) {
        }
    }

    /**
     * Always returns true. With null purchase data it only logs and tracks. Otherwise it parses
     * the JSON and switches on resultCode: only RESULT_OK stores IS_NO_ADVERT, while cancel and
     * unknown codes are just logged and tracked. Unparsable JSON ends in the catch without any
     * change.
     */
    boolean processPurchase(int resultCode, Intent data)
    {
        try {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // The response code is read only for logs and tracking labels; the outcome depends on
            // resultCode alone.
            String responseCode = GooglePlayHelper.getResponseCode(data);

            Logger.LogInfo("responseCode", responseCode);

            if (purchaseData == null) {
                Logger.LogInfo("", "{billing} WARNING: Ignored null purchase data with result code:" + resultCode);

                if (mITrackerProvider != null) {
                    Tracker tracker = mITrackerProvider.getTracker(null);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Отключение рекламы")
                            .setAction("Результат нулевой")
                            .setLabel("ResponseCode:" + responseCode + " " + "ResultCode:" + GooglePlayHelper.convertResultToString(resultCode))
                            .build()
                    );
                }
                return true;
            }

            // JSONObject.getString throws JSONException when productId is missing, which ends in
            // the catch at the bottom.
            if (new JSONObject(purchaseData).getString("productId") == null) {
                Logger.LogInfo("{billing}", "WARNING: Искаженная покупка json");

                if (mITrackerProvider != null) {
                    Tracker tracker = mITrackerProvider.getTracker(null);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Отключение рекламы")
                            .setAction("Искаженная ответ")
                            .setLabel("ResponseCode:" + responseCode + " ResultCode:" + resultCode)
                            .build()
                    );
                }
                return true;
            }
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Logger.LogInfo("{billing}", "Successfully purchased SKU: ");

                    // Stores the flag with a synchronous commit before removing the advert, so
                    // fillAdvertManager and later launches see it.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("IS_NO_ADVERT", true);
                    editor.commit();
                    AdmobHelper.removeAdvert();

                    if (mITrackerProvider != null) {
                        Tracker tracker = mITrackerProvider.getTracker(null);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Отключение рекламы")
                                .setAction("Гугл подтвердил покупку")
                                .setLabel("ResponseCode:" + responseCode + " ResultCode:" + resultCode)
                                .build()
                        );
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    Logger.LogInfo("{billing}", "Purchase canceled for SKU: ");

                    if (mITrackerProvider != null) {
                        Tracker tracker = mITrackerProvider.getTracker(null);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Отключение рекламы")
                                .setAction("Гугл отверг покупку")
                                .setLabel("ResponseCode:" + responseCode + " " + "ResultCode:" + resultCode)
                                .build()
                        );
                    }
                    break;
                default:
                    Logger.LogInfo("{billing}", "Unexpected result code for SKU: ");
                    if (mITrackerProvider != null) {
                        Tracker tracker = mITrackerProvider.getTracker(null);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Отключение рекламы")
                                .setAction("Гугл прислал непонятное")
                                .setLabel("ResponseCode:" + responseCode + " " + "ResultCode:" + resultCode)
                                .build()
                        );
                    }
                    break;
            }
        }
        catch (JSONException jex) {

        }
        return true;
    }

    /**
     * Handles FIRST_START_FINISH. It switches state, then builds the adapter and pager, tabs,
     * search item, changelog and tooltip. The pager gets its adapter and listener before
     * InitializeTabs, and setCurrentItem(1) runs after the tabs exist, so onPageSelected can
     * select tab 1, the all-recipes tab.
     */
    void firstRequestDBTaskComplete() {
        setState(StateActivity.Indiling);
        ChangeLog cl = new ChangeLog(this);

        mAdapter = new MainAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(getPagerListener());
        InitializeTabs();
        mViewPager.setCurrentItem(1);

        mmenuitemSearch.setVisible(true);

        // The full changelog dialog is shown only when ChangeLog reports a first run.
        if (cl.firstRun())
            cl.getFullLogDialog().show();
        showToolTip();
    }

    /**
     * The tooltip shows at most once: the preference defaults to true and is committed as false
     * before the tooltip is displayed. The hide button only hides the surrounding layout.
     */
    void showToolTip(){

        if (!mPreferences.getBoolean(RecipesApp.NEED_SHOW_TOOLTIP_MAIN, true))
        {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        ToolTip toolTip = new ToolTip()
                .withText("Убрать рекламу и оценить приложение можно через верхнее меню.")
                .withTextColor(getResources().getColor(R.color.tootltip_textcolor))
                .withColor(getResources().getColor(R.color.tootltip_background))
                .withShadow()
                .withAnimationType(ToolTip.AnimationType.NONE);

        editor.putBoolean(RecipesApp.NEED_SHOW_TOOLTIP_MAIN, false);
        editor.commit();
        mToolTipRelativeLayout = (ToolTipRelativeLayout) findViewById(R.id.activity_main_tooltipRelativeLayout);
        mToolTipRelativeLayout.setVisibility(View.VISIBLE);
        mviewToolTip = mToolTipRelativeLayout.showToolTipForView(toolTip, findViewById(R.id.main_tooltip_stub));
        findViewById(R.id.tooltip_hide_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mToolTipRelativeLayout.setVisibility(View.GONE);
            }
        });
    }

    void hideToolTip(){
    }

    /**
     * Tab titles in pager order. Other code relies on index 0 being the digests page and index 2
     * the favorites page.
     */
    int[] maTitles = {R.string.us_digest, R.string.all, R.string.favorites, R.string.basket};
    /**
     * Analytics screen names, parallel to maTitles and indexed by pager position in
     * onPageSelected.
     */
    String[] maTrackTitles = {"Наши сборники", "Рецепты", "Избранное", "Корзина"};
}
