/*
 * Stand-in for the Checkout billing library (Google Play in-app billing is not part of this
 * project). It answers unpaid: the inventory holds no purchases and a purchase request fails.
 * Only the members the project calls are here.
 */
package org.solovyev.android.checkout;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as Google Play describes it: its JSON data and the data's signature. */
public class Purchase {
    public enum State {
        PURCHASED, CANCELLED, REFUNDED
    }

    public final String sku;
    public final String orderId;
    public final String token;
    public final State state;
    public final String data;
    public final String signature;

    private Purchase(String sku, String orderId, String token, State state, String data, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.state = state;
        this.data = data;
        this.signature = signature;
    }

    public static Purchase fromJson(String data, String signature) throws JSONException {
        JSONObject json = new JSONObject(data);
        return new Purchase(json.getString("productId"), json.optString("orderId"),
                json.getString("purchaseToken"), State.values()[json.optInt("purchaseState", 0)],
                data, signature);
    }

    @Override
    public String toString() {
        return "Purchase{" + sku + ", " + orderId + ", " + state + "}";
    }
}
