/*
 * Stand-in for the Checkout billing library (Google Play in-app billing is not part of this
 * project). It answers unpaid: the inventory holds no purchases and a purchase request fails.
 * Only the members the project calls are here.
 */
package org.solovyev.android.checkout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The player's purchases and the store's skus, per product type ("inapp", "subs"). */
public class Inventory {
    public interface Callback {
        void onLoaded(Products products);
    }

    public static class Request {
        private final Map<String, List<String>> skus = new HashMap<>();

        public static Request create() {
            return new Request();
        }

        /**
         * This does nothing in this stub, so load finds purchases only for products given to
         * loadSkus, and only for their listed skus; the library's version asks for all purchases.
         */
        public Request loadAllPurchases() {
            return this;
        }

        public Request loadSkus(String product, List<String> ids) {
            skus.put(product, ids);
            return this;
        }
    }

    public static class Product {
        public final String id;
        public final boolean supported;
        private final List<Purchase> purchases = new ArrayList<>();
        private final List<Sku> skus = new ArrayList<>();

        Product(String id, boolean supported) {
            this.id = id;
            this.supported = supported;
        }

        public List<Purchase> getPurchases() {
            return purchases;
        }

        public List<Sku> getSkus() {
            return skus;
        }

        public boolean isPurchased(Sku sku) {
            for (Purchase purchase : purchases) {
                if (purchase.sku.equals(sku.id)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class Products {
        private final Map<String, Product> products = new HashMap<>();

        public static Products empty() {
            return new Products();
        }

        public Product get(String product) {
            Product found = products.get(product);
            return found != null ? found : new Product(product, false);
        }
    }

    /**
     * This calls back at once on the caller's thread, unlike the library, which loads
     * asynchronously.
     */
    public void load(Request request, Callback callback) {
        Products products = new Products();
        for (Map.Entry<String, List<String>> entry : request.skus.entrySet()) {
            Product product = new Product(entry.getKey(), true);
            List<String> ids = entry.getValue() == null ? new ArrayList<String>() : entry.getValue();
            for (String id : ids) {
                product.skus.add(new Sku(entry.getKey(), id));
            }
            for (Purchase purchase : Billing.OWNED) {
                if (ids.contains(purchase.sku)) {
                    product.purchases.add(purchase);
                }
            }
            products.products.put(entry.getKey(), product);
        }
        callback.onLoaded(products);
    }
}
