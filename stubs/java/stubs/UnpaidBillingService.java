/*
 * Stand-in (stubs/) for Google Play's billing service, which is not rebuilt here. It answers
 * unpaid: it owns nothing and refuses every buy. Only a test's own call to recordOwned makes it
 * report a purchase.
 */
package stubs;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;

    private final ArrayList<String> maOwned = new ArrayList<String>();

    public void recordOwned(String sku) {
        maOwned.add(sku);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        // All arguments are ignored, and only the SKU list is filled. Play also returns
        // INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST, which this stub leaves out.
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(maOwned));
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return result;
    }
}
