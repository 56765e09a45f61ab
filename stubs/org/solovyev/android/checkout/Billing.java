/*
 * Stand-in for the Checkout billing library (Google Play in-app billing is not part of this
 * project). It answers unpaid: the inventory holds no purchases and a purchase request fails.
 * Only the members the project calls are here.
 */
package org.solovyev.android.checkout;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class Billing {
    public interface Configuration {
        @Nonnull
        String getPublicKey();
    }

    public abstract static class DefaultConfiguration implements Configuration {
    }

    /** What the player owns and has not consumed yet; nothing, as long as no purchase succeeded. */
    static final List<Purchase> OWNED = new ArrayList<>();

    public Billing(@Nonnull Context context, @Nonnull Configuration configuration) {
    }
}
