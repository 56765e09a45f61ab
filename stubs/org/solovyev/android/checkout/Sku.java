/*
 * Stand-in for the Checkout billing library (Google Play in-app billing is not part of this
 * project). It answers unpaid: the inventory holds no purchases and a purchase request fails.
 * Only the members the project calls are here.
 */
package org.solovyev.android.checkout;

public class Sku {
    public final String product;
    public final String id;

    Sku(String product, String id) {
        this.product = product;
        this.id = id;
    }
}
