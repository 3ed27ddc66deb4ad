/*
 * Routes every TransactionService call: modules register under a type code in a map, and each
 * business method looks up the module for its code and forwards the call unchanged. Cart calls go
 * to TYPE_CART1, delivery calls and getVersion to TYPE_CART2, payment calls to TYPE_PAY and
 * gift-card calls to TYPE_COUPON. Modules must be registered before calls arrive. When a code has
 * no module, void methods do nothing and value methods return 0, an empty string or null.
 */
package com.mivaro.service.ebuy.service.transaction;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.transaction.modle.AddCartCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponParams;
import com.mivaro.service.ebuy.service.transaction.modle.MergeCallback;
import com.mivaro.service.ebuy.service.transaction.modle.PayInfo;
import com.mivaro.service.ebuy.service.transaction.modle.ProductParam;
import com.mivaro.service.ebuy.service.transaction.modle.QueryECStatusCallback;
import com.mivaro.service.ebuy.service.transaction.modle.QueryECStatusPage;
import com.mivaro.service.ebuy.service.transaction.modle.QueryPayCallback;
import com.mivaro.service.ebuy.service.transaction.modle.QuickBuyCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionServiceImpl implements TransactionService {
    /**
     * Holds at most one module per type code; the same module object may be registered under
     * several codes.
     */
    private final Map<Integer, TransactionService> implMap = new HashMap<Integer, TransactionService>();

    @Override
    public final void register(int type, TransactionService service) {
        // Re-registering a type replaces the earlier module; the method is final, so subclasses
        // cannot change how modules are stored.
        implMap.put(type, service);
    }

    @Override
    public TransactionService get(int type) {
        // Returns null for any code with no registered module, such as TYPE_PAY before a payment
        // module registers.
        return implMap.containsKey(type) ? implMap.get(type) : null;
    }

    /**
     * The lifecycle hooks are empty, so registered modules do not receive application events
     * through this router.
     */
    @Override
    public void onApplicationCreate(SNApplication application) {

    }

    @Override
    public void onApplicationExit(SNApplication application) {

    }

    @Override
    public void onApplicationDestroy(SNApplication application) {

    }

    @Override
    public String getVersion() {
        // The version comes from the TYPE_CART2 module, not TYPE_CART1; without that module the
        // result is an empty string.
        return implMap.containsKey(TYPE_CART2) ? implMap.get(TYPE_CART2).getVersion() : "";
    }

    @Override
    public void toCartActivity(Activity activity) {
        // Still forwarded although the interface marks it deprecated.
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).toCartActivity(activity);
        }
    }

    @Override
    public void buy(Activity activity, String productTag, QuickBuyCallback callback) {
        // Each cart method checks containsKey and then fetches the module again. With no
        // TYPE_CART1 module the call is dropped and the callback is never invoked, so callers get
        // no failure signal.
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).buy(activity, productTag, callback);
        }
    }

    @Override
    public void add(Activity activity, String productTag, String productNum, AddCartCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).add(activity, productTag, productNum, callback);
        }
    }

    @Override
    public int getCartNum() {
        // Example: with nothing registered under TYPE_CART1 this returns 0, the same value an
        // empty cart would give.
        return implMap.containsKey(TYPE_CART1) ? implMap.get(TYPE_CART1).getCartNum() : 0;
    }

    @Override
    public void buyV2(Activity activity, ProductParam productParam, QuickBuyCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).buyV2(activity, productParam, callback);
        }
    }

    @Override
    public void addCartV2(Activity activity, ProductParam productParam, AddCartCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).addCartV2(activity, productParam, callback);
        }
    }

    @Override
    public void buyV2(Activity activity, List<ProductParam> productParamList, QuickBuyCallback callback) {
        // Each buyV2 and addCartV2 overload forwards to the matching overload on the module, so
        // single-item and list requests stay distinct.
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).buyV2(activity, productParamList, callback);
        }
    }

    @Override
    public void addCartV2(Activity activity, List<ProductParam> productParamList, AddCartCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).addCartV2(activity, productParamList, callback);
        }
    }

    @Override
    public void updateTempCartId(String tempCartId) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).updateTempCartId(tempCartId);
        }
    }

    @Override
    public void updateProductTotalNum(String totalNum) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).updateProductTotalNum(totalNum);
        }
    }

    @Override
    public void merge(MergeCallback mergeCallback) {
        // If no TYPE_CART1 module exists, mergeCallback is never called.
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).merge(mergeCallback);
        }
    }

    @Override
    public void setNeedRefreshCart(boolean needRefreshCart) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).setNeedRefreshCart(needRefreshCart);
        }
    }

    @Override
    public void queryDeliveryList(Activity activity, QueryDeliveryListCallback queryDeliveryListCallback) {
        // Delivery calls use TYPE_CART2, so a cart module registered only under TYPE_CART1 never
        // sees them.
        if (implMap.containsKey(TYPE_CART2)) {
            implMap.get(TYPE_CART2).queryDeliveryList(activity, queryDeliveryListCallback);
        }
    }

    @Override
    public void selectDelivery(Activity activity, int selectedItem, Bundle selectedTypeValue) {
        if (implMap.containsKey(TYPE_CART2)) {
            implMap.get(TYPE_CART2).selectDelivery(activity, selectedItem, selectedTypeValue);
        }
    }

    @Override
    public void toEppSDKPay(Activity activity, String sdkPairing, String orderId, PayCallback payCallback) {
        // Payment calls go only to the TYPE_PAY module; payCallback is never called when that
        // module is missing.
        if (implMap.containsKey(TYPE_PAY)) {
            implMap.get(TYPE_PAY).toEppSDKPay(activity, sdkPairing, orderId, payCallback);
        }
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallback payCallback) {
        if (implMap.containsKey(TYPE_PAY)) {
            implMap.get(TYPE_PAY).pay(activity, payInfo, payCallback);
        }
    }

    @Override
    public void queryPay(Activity activity, String transIds, QueryPayCallback queryPayCallback) {
        if (implMap.containsKey(TYPE_PAY)) {
            implMap.get(TYPE_PAY).queryPay(activity, transIds, queryPayCallback);
        }
    }

    @Override
    public void changeCod(Activity activity, PayInfo payInfo) {
        if (implMap.containsKey(TYPE_PAY)) {
            implMap.get(TYPE_PAY).changeCod(activity, payInfo);
        }
    }

    @Override
    public String getDeviceIdWithSNPay() {
        // Returns an empty string rather than null when no payment module is registered.
        return implMap.containsKey(TYPE_PAY) ? implMap.get(TYPE_PAY).getDeviceIdWithSNPay() : "";
    }

    @Override
    public void getEbuyCoupon(Activity activity, GetEbuyCouponParams params, GetEbuyCouponCallback callback) {
        // Gift-card calls go to the TYPE_COUPON module and are dropped without it.
        if (implMap.containsKey(TYPE_COUPON)) {
            implMap.get(TYPE_COUPON).getEbuyCoupon(activity, params, callback);
        }
    }

    @Override
    public void queryEbuyCouponStatus(QueryECStatusPage couponCodeList, String couponCode,
                                      QueryECStatusCallback callback) {
        if (implMap.containsKey(TYPE_COUPON)) {
            implMap.get(TYPE_COUPON).queryEbuyCouponStatus(couponCodeList, couponCode, callback);
        }
    }

}
