/*
 * Stand-in for the Checkout billing library (Google Play in-app billing is not part of this
 * project). It answers unpaid: the inventory holds no purchases and a purchase request fails.
 * Only the members the project calls are here.
 */
package org.solovyev.android.checkout;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;

/**
 * Asks for a purchase. The stand-in has no store behind it: with no store screen to open, the
 * request fails at once. A test may set {@link #storeAction} to the action of a store screen
 * that the test itself plays; the purchase screen is then started for a result, and its answer
 * (delivered to the activity's onActivityResult) completes the flow as Google Play's would.
 */
public class PurchaseFlow {
    public static final int REQUEST_CODE = 0xCAFE;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_NOT_OWNED = 8;

    static String storeAction;

    private final Activity activity;
    private final RequestListener<Purchase> listener;

    PurchaseFlow(Activity activity, RequestListener<Purchase> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void start(String product, String sku) {
        if (storeAction == null) {
            listener.onError(BILLING_UNAVAILABLE, new Exception("billing unavailable: cannot buy " + sku));
            return;
        }
        activity.startActivityForResult(new Intent(storeAction).putExtra("product", product).putExtra("sku", sku), REQUEST_CODE);
    }

    void onActivityResult(int resultCode, Intent data) {
        int response = data == null ? BILLING_UNAVAILABLE : data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode != Activity.RESULT_OK || response != 0) {
            listener.onError(response, new Exception("purchase failed: " + response));
            return;
        }
        try {
            Purchase purchase = Purchase.fromJson(data.getStringExtra("INAPP_PURCHASE_DATA"),
                    data.getStringExtra("INAPP_DATA_SIGNATURE"));
            Billing.OWNED.add(purchase);
            listener.onSuccess(purchase);
        } catch (JSONException e) {
            listener.onError(response, e);
        }
    }
}
