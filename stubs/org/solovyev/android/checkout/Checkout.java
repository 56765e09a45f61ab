/*
 * Stand-in for the Checkout billing library (Google Play in-app billing is not part of this
 * project). It answers unpaid: the inventory holds no purchases and a purchase request fails.
 * Only the members the project calls are here.
 */
package org.solovyev.android.checkout;

import android.app.Activity;

import javax.annotation.Nonnull;

public class Checkout {
    public interface Listener {
        void onReady(@Nonnull BillingRequests requests);
    }

    public abstract static class EmptyListener implements Listener {
        @Override
        public void onReady(@Nonnull BillingRequests requests) {
        }
    }

    final Billing billing;
    private final BillingRequests requests = new BillingRequests();
    private boolean started;

    Checkout(Billing billing) {
        this.billing = billing;
    }

    public static ActivityCheckout forActivity(Activity activity, Billing billing) {
        return new ActivityCheckout(activity, billing);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void whenReady(Listener listener) {
        if (started) {
            listener.onReady(requests);
        }
    }

    public Inventory makeInventory() {
        return new Inventory();
    }
}
