/*
 * Stand-in for the Checkout billing library (Google Play in-app billing is not part of this
 * project). It answers unpaid: the inventory holds no purchases and a purchase request fails.
 * Only the members the project calls are here.
 */
package org.solovyev.android.checkout;

import android.app.Activity;
import android.content.Intent;

public class ActivityCheckout extends Checkout {
    private final Activity activity;
    private PurchaseFlow purchaseFlow;

    ActivityCheckout(Activity activity, Billing billing) {
        super(billing);
        this.activity = activity;
    }

    public PurchaseFlow createPurchaseFlow(RequestListener<Purchase> listener) {
        purchaseFlow = new PurchaseFlow(activity, listener);
        return purchaseFlow;
    }

    public PurchaseFlow getPurchaseFlow() {
        return purchaseFlow;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PurchaseFlow.REQUEST_CODE || purchaseFlow == null) {
            return false;
        }
        purchaseFlow.onActivityResult(resultCode, data);
        return true;
    }
}
