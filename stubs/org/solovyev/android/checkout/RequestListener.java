/*
 * Stand-in for the Checkout billing library (Google Play in-app billing is not part of this
 * project). It answers unpaid: the inventory holds no purchases and a purchase request fails.
 * Only the members the project calls are here.
 */
package org.solovyev.android.checkout;

import javax.annotation.Nonnull;

public interface RequestListener<R> {
    void onSuccess(@Nonnull R result);

    void onError(int response, @Nonnull Exception e);
}
