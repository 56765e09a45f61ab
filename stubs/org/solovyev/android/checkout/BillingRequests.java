/*
 * Stand-in for the Checkout billing library (Google Play in-app billing is not part of this
 * project). It answers unpaid: the inventory holds no purchases and a purchase request fails.
 * Only the members the project calls are here.
 */
package org.solovyev.android.checkout;

import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

public class BillingRequests {

    public void purchase(String product, String sku, @Nullable String payload, PurchaseFlow purchaseFlow) {
        purchaseFlow.start(product, sku);
    }

    public void changeSubscription(List<String> oldSkus, String newSku, @Nullable String payload, PurchaseFlow purchaseFlow) {
        purchaseFlow.start("subs", newSku);
    }

    /** Consumes an owned purchase by its token; a token not owned fails. */
    public void consume(String token, RequestListener<Object> listener) {
        for (Iterator<Purchase> it = Billing.OWNED.iterator(); it.hasNext(); ) {
            if (it.next().token.equals(token)) {
                it.remove();
                listener.onSuccess(token);
                return;
            }
        }
        listener.onError(PurchaseFlow.ITEM_NOT_OWNED, new Exception("item not owned: " + token));
    }
}
