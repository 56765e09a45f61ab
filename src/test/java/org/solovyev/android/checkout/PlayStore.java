package org.solovyev.android.checkout;

import android.content.Intent;

import java.security.Signature;
import java.util.Base64;

import sdkserver.ServerKeys;

/**
 * Test helper playing Google Play for the billing stand-in: it opens a store (the stand-in is
 * unpaid without one), answers its purchase screen as paid, and tells what is still owned.
 */
public final class PlayStore {
    public static final String ACTION = "test.play.PURCHASE";

    public static void open() {
        PurchaseFlow.storeAction = ACTION;
    }

    public static void close() {
        PurchaseFlow.storeAction = null;
    }

    public static boolean owns(String sku) {
        for (Purchase purchase : Billing.OWNED) {
            if (purchase.sku.equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /** The purchase screen's answer: the purchase data, signed with the app's billing key. */
    public static Intent paid(String sku, String token) throws Exception {
        String data = "{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(ServerKeys.privateKey(ServerKeys.BILLING_PRIVATE_KEY));
        signer.update(data.getBytes("UTF-8"));
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signer.sign()));
    }
}
