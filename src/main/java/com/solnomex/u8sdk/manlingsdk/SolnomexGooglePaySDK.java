/*
 * Wraps the Checkout billing library to sell Google Play in-app items and subscriptions through
 * one shared instance. init must run first: it builds Billing with the given public key, starts
 * Checkout for the activity, registers a purchase flow and loads both inventories. buyProduct
 * settles matching purchases already owned, then launches a new purchase. The result comes back
 * through onActivityResult, which checks it against a remote verification URL and then either
 * consumes an in-app item or reports a subscription as paid. onActivityResult reads the buy
 * parameter map, so it depends on buyProduct having stored that map.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solnomex.u8sdk.manlingsdk.util.HttpConnectionUtil;
import com.solnomex.u8sdk.manlingsdk.util.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

public class SolnomexGooglePaySDK {
    private static SolnomexGooglePaySDK instance = null;

    private Activity mActivity;
    private String mPubKey = null;
    private List<String> skuList = null;
    private Map<String, String> mBuyParamMap = null;
    private OnLoginListener callback;

    private Billing mBilling = null;
    private ActivityCheckout mCheckout = null;
    /**
     * Both start as entries of an empty product set, so buyProduct sees empty purchase lists
     * rather than null before the first inventory load replaces them.
     */
    private Inventory.Product mProduct = Inventory.Products.empty().get("inapp");
    private Inventory.Product mSubsProduct = Inventory.Products.empty().get("subs");
    private String mBuySkuId = null;
    private String TAG = "SolnomexGooglePaySDK";

    private SolnomexGooglePaySDK() {}

    public static SolnomexGooglePaySDK getInstance() {
        if (null == instance) {
            instance = new SolnomexGooglePaySDK();
        }
        return instance;
    }

    private List<String> getInAppSkus() {
        return skuList;
    }

    /**
     * Used for consumption. Success reloads the inventory and reports payment through the
     * listener; an error only reloads, so the caller gets no callback.
     */
    private <T> RequestListener<T> makeRequestListener() {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(@Nonnull T result) {
                LogUtil.d("cosume success!");
                reloadInventory();
                callback.onPaySuccess();
            }

            @Override
            public void onError(int response, @Nonnull Exception e) {
                LogUtil.d("consume error!");
                reloadInventory();
            }
        };
    }

    /**
     * context must be an Activity, since it is cast. Order matters here: the purchase flow must
     * exist before buyProduct asks Checkout for it, and mInventory must be set before
     * reloadInventory loads into it.
     */
    public void init(Context context, String key, List<String> skuList, List<String> skuSubList, OnLoginListener callback) {
        this.callback = callback;
        mActivity = (Activity)context;
        mPubKey = key;
        this.skuList = skuList;
        this.skuSubList =  skuSubList;
        mBilling = new Billing(mActivity, new Billing.DefaultConfiguration() {
            @Nonnull
            @Override
            public String getPublicKey() {
                return mPubKey;
            }
        });
        mInventoryCallback = new InventoryCallback();
        mInventorySubCallback = new InventorySubCallback();
        skuBuySubList = new ArrayList<>();
        mCheckout = Checkout.forActivity(mActivity, mBilling);
        mCheckout.start();
        mCheckout.createPurchaseFlow(new PurchaseListener());
        mInventory = mCheckout.makeInventory();
        reloadInventory();
    }

    /**
     * Runs when the purchase flow ends and only refreshes the cached purchases; verification and
     * consumption are left to onActivityResult.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(@Nonnull Purchase result) {
            LogUtil.d("buy success!");
            reloadInventory();
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            LogUtil.d("buy error!" + response);
            reloadInventory();
        }
    }


    /**
     * Issues two independent loads: in-app SKUs from skuList and subscriptions from skuSubList.
     * Each has its own callback, which replaces the matching cached product.
     */
    private void reloadInventory() {
        mInventory.load(Inventory.Request.create()
                .loadAllPurchases()
                .loadSkus("inapp", skuList), this.mInventoryCallback);
        mInventory.load(Inventory.Request.create()
                .loadAllPurchases()
                .loadSkus("subs", skuSubList), mInventorySubCallback);
    }

    /**
     * Does nothing if init never ran.
     */
    public void onDestory() {
        if (mCheckout != null) {
            mCheckout.stop();
        }
    }

    /**
     * The intent goes to Checkout first and is then parsed here as well. A missing RESPONSE_CODE
     * extra defaults to 0 and counts as success. Only RESULT_OK with both purchase data and
     * signature present goes on to server verification.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mCheckout.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("SolnomexGooglePaySDK requestCode:" + requestCode);
        if (data != null) {
            try {
                int response = data.getIntExtra(EXTRA_RESPONSE, 0);
                if (resultCode == Activity.RESULT_OK && response == 0) { // success
                    final String purchaseData = data.getStringExtra(EXTRA_PURCHASE_DATA);
                    final String signature = data.getStringExtra(EXTRA_PURCHASE_SIGNATURE);
                    LogUtil.d("data:" + purchaseData);
                    LogUtil.d("signature:" + signature);
                    if (purchaseData != null && signature != null && send2ServerVerify(purchaseData, signature)) {
                        LogUtil.d("send2ServerVerify:");
                        final Purchase p = Purchase.fromJson(purchaseData, signature);
                        // subscriptions are not consumed: a verified one is paid at once
                        if (skuSubList == null || !skuSubList.contains(p.sku)) {
                            consume(p);
                        } else {
                            callback.onPaySuccess();
                        }
                    }
                }
            } catch (RuntimeException | JSONException e) {
                LogUtil.d(e.getMessage());
            }
        }
    }
    /**
     * Takes the order id and URL from mBuyParamMap as set by the last buyProduct call. It posts
     * data, signature, orderId and a fixed haiwai=google field. It returns true only when the
     * response text is exactly "TRUE"; any other text, or null, counts as failure.
     */
    private boolean send2ServerVerify(String data, String signature) {
        String orderId = mBuyParamMap.get("OrderId");
        final String orderUrl = mBuyParamMap.get("OrderVeriryUrl");
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("data", data);
        paramMap.put("signature", signature);
        paramMap.put("orderId", orderId);
        paramMap.put("haiwai", "google");
        String textResult = HttpConnectionUtil.postHttpData(orderUrl,paramMap);
        if ("TRUE".equals(textResult)) {
            return true;
        }
        return false;
    }

    /**
     * map supplies ProductId, OrderId, OrderVeriryUrl and itemPayType. Purchases come from the
     * last inventory load, so an owned, unconsumed in-app item with the same SKU is verified and
     * consumed instead of being bought again.
     */
    public void buyProduct(Map<String, String> map) {
        mBuyParamMap = map;
        mBuySkuId = map.get("ProductId");
        boolean hasBuy = false;
        boolean hasBuySub = false;
        List<Purchase> pl = mProduct.getPurchases();
        LogUtil.d("buyProduct:" + map.get("ProductId"));
        for (Purchase p : pl) {
            if (p.sku.equals(mBuySkuId)) {
                LogUtil.d("orderId1:" + p.orderId + ";signature:" + p.signature);
                hasBuy = true; //订单匹配成功
                boolean verifySuccess = send2ServerVerify(p.data, p.signature);
                if (verifySuccess) {
                    consume(p);
                }
            }
        }
        List<Purchase> plSubs = mSubsProduct.getPurchases();
        for (Purchase ps : plSubs) {
            if (ps.sku.equals(mBuySkuId)) {
                LogUtil.d("orderId2:" + ps.orderId + ";signature:" + ps.signature);
                hasBuySub = true; //订单匹配成功
                // the verification result is not used for subscriptions
                send2ServerVerify(ps.data, ps.signature);
            }
        }

        // An itemPayType of "subs" buys a subscription; any other value, or none, buys an in-app
        // item. Either purchase is launched only when no cached purchase matched the SKU.
        String itemPayType = mBuyParamMap.get("itemPayType");
        if (itemPayType != null && itemPayType.equals("subs")) {
            if (!hasBuySub) {
                mCheckout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(@Nonnull BillingRequests requests) {
                        requests.purchase("subs", mBuySkuId, null, mCheckout.getPurchaseFlow());
                    }
                });
            }
        } else {
            if (!hasBuy) {
                mCheckout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(@Nonnull BillingRequests requests) {
                        requests.purchase("inapp", mBuySkuId, null, mCheckout.getPurchaseFlow());
                    }
                });
            }

        }

    }

    /**
     * Waits until Checkout is ready, then consumes by purchase token; the outcome goes to a
     * listener from makeRequestListener.
     */
    private void consume(Purchase purchase) {
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(@Nonnull BillingRequests requests) {
                requests.consume(purchase.token, makeRequestListener());
            }
        });
    }


    /**
     * Intent extra keys read in onActivityResult.
     */
    static final String EXTRA_RESPONSE = "RESPONSE_CODE";
    static final String EXTRA_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String EXTRA_PURCHASE_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final int RC_PAY = 0xCAFE;
    

    private Inventory mInventory;
    private InventoryCallback mInventoryCallback;
    private InventorySubCallback mInventorySubCallback;
    private class InventoryCallback implements Inventory.Callback {
        @Override
        public void onLoaded(Inventory.Products products) {
            mProduct = products.get("inapp");
            LogUtil.d("onLoaded success InventoryCallback：" + mProduct.getPurchases().toString());
            // Unsupported billing is only logged; the product has already been stored above.
            if (!mProduct.supported) {
                // billing is not supported, user can't purchase anything
                LogUtil.e("billing is not supported, user can't purchase anything");
                return;
            }
        }
    }

    private List<String> skuBuySubList;
    private List<String> skuSubList = null;
    private class InventorySubCallback implements Inventory.Callback {
        @Override
        public void onLoaded(Inventory.Products products) {
            // Rebuilt on each load to hold the SKUs of subscription purchases in PURCHASED state,
            // skipping null or empty SKUs.
            skuBuySubList.clear();
            mSubsProduct = products.get("subs");
            for (Sku sku : mSubsProduct.getSkus()) {
                if (!mSubsProduct.isPurchased(sku)) {
                }
            }
            LogUtil.d("onLoaded success InventorySubCallback：" + mSubsProduct.getPurchases().toString());
            for (Purchase purchase : mSubsProduct.getPurchases()) {
                if (purchase.state == Purchase.State.PURCHASED) {
                    String sku = purchase.sku;
                    if (sku == null || sku.length() <= 0) {
                        continue;
                    }
                    LogUtil.e("purchase sku:" + purchase.sku);
                    skuBuySubList.add(sku);
                }
            }
        }
    }

    public List<String> getSkuList() {
        return skuList;
    }

    /**
     * The new list takes effect on the next reloadInventory.
     */
    public void setSkuList(ArrayList<String> skuList) {
        this.skuList = skuList;
    }
    public @Nonnull Billing getBilling() {
        return mBilling;
    }

    /**
     * Replaces the subscriptions in old with sku through the same purchase flow once Checkout is
     * ready.
     */
    private void change(final List<String> old, final String sku) {
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(@Nonnull BillingRequests requests) {
                requests.changeSubscription(old, sku, null, mCheckout.getPurchaseFlow());
            }
        });
    }




}
