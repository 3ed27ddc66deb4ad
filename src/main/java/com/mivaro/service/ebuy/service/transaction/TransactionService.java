/*
 * Defines the transaction contract for cart, delivery, payment and gift-card features, plus a
 * small registry: register stores a module under one of the TYPE_ codes and get looks it up. In
 * the dispatcher shown alongside, each business method is forwarded to the module registered under
 * the code that owns it. The same interface is therefore implemented both by the dispatcher and by
 * the modules it routes to. The nested callbacks carry delivery-list and payment results back to
 * callers.
 */
package com.mivaro.service.ebuy.service.transaction;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.transaction.modle.AddCartCallback;
import com.mivaro.service.ebuy.service.transaction.modle.DeliveryInfo;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponParams;
import com.mivaro.service.ebuy.service.transaction.modle.MergeCallback;
import com.mivaro.service.ebuy.service.transaction.modle.PayInfo;
import com.mivaro.service.ebuy.service.transaction.modle.ProductParam;
import com.mivaro.service.ebuy.service.transaction.modle.QueryECStatusCallback;
import com.mivaro.service.ebuy.service.transaction.modle.QueryECStatusPage;
import com.mivaro.service.ebuy.service.transaction.modle.QueryPayCallback;
import com.mivaro.service.ebuy.service.transaction.modle.QuickBuyCallback;

import java.util.List;

/**
 * 交易模块接口
 */
public interface TransactionService extends SuningService {
    // 购物车
    int TYPE_CART1 = 0x01;

    /**
     * In the dispatcher, delivery queries, delivery selection and getVersion go to the module
     * under this code, while ordinary cart calls go to TYPE_CART1.
     */
    int TYPE_CART2 = 0x02;

    // 支付模块
    int TYPE_PAY = 0x03;

    // 实时礼品卡模块
    int TYPE_COUPON = 0x04;

    /**
     * 注册
     */
    void register(int type, TransactionService service);

    /**
     * 获取与type精确匹配的交易模块
     *
     * @param type 现支持
     *             - {@link com.mivaro.service.ebuy.service.transaction.TransactionService#TYPE_CART1}
     *             - {@link com.mivaro.service.ebuy.service.transaction.TransactionService#TYPE_CART2}
     *             - {@link com.mivaro.service.ebuy.service.transaction.TransactionService#TYPE_PAY}
     *             - {@link com.mivaro.service.ebuy.service.transaction.TransactionService#TYPE_COUPON}
     */
    TransactionService get(int type);

    /**
     * 实时礼品卡查询
     *
     * @param activity
     * @param params
     * @param callback
     */
    void getEbuyCoupon(Activity activity, GetEbuyCouponParams params, GetEbuyCouponCallback callback);

    /**
     * 实时礼品卡查询
     *
     * @param couponCodeList
     * @param couponCode
     * @param callback
     */
    void queryEbuyCouponStatus(QueryECStatusPage couponCodeList, String couponCode, QueryECStatusCallback callback);

    // 购物车模块
    @Deprecated
    void toCartActivity(Activity activity);

    /**
     * In the dispatcher, if no TYPE_CART1 module is registered, nothing runs and the callback is
     * never called.
     */
    void buy(Activity activity, String productTag, QuickBuyCallback callback);

    void add(Activity activity, String productTag, String productNum, AddCartCallback callback);

    /**
     * The dispatcher returns 0 when no TYPE_CART1 module is registered, so 0 can also mean the
     * module is absent.
     */
    int getCartNum();

    /**
     * Overloaded with the list form below; passing a literal null as the product is a compile
     * error because both overloads match.
     */
    void buyV2(Activity activity, ProductParam productParam, QuickBuyCallback callback);

    void addCartV2(Activity activity, ProductParam productParam, AddCartCallback callback);

    void buyV2(Activity activity, List<ProductParam> productParamList, QuickBuyCallback callback);

    void addCartV2(Activity activity, List<ProductParam> productParamList, AddCartCallback callback);

    void updateTempCartId(String tempCartId);

    void updateProductTotalNum(String totalNum);

    void merge(MergeCallback mergeCallback);

    void setNeedRefreshCart(boolean needRefreshCart);

    // 收货地址+配送时间
    void queryDeliveryList(Activity activity, QueryDeliveryListCallback queryDeliveryListCallback);

    /**
     * In the dispatcher this goes to the same TYPE_CART2 module that answers queryDeliveryList.
     */
    void selectDelivery(Activity activity, int selectedItem, Bundle selectedTypeValue);

    // 付款
    void toEppSDKPay(Activity activity, String sdkPairing, String orderId, PayCallback payCallback);

    /**
     * 一键购物调SDK接口
     *
     * @param activity
     * @param payInfo
     * @param payCallback
     */
    void pay(Activity activity, PayInfo payInfo, PayCallback payCallback);

    /**
     * 查询支付结果
     *
     * @param activity
     * @param transIds
     * @param queryPayCallback
     */
    void queryPay(Activity activity, String transIds,
                  QueryPayCallback queryPayCallback);

    /**
     * 切换货到付款
     *
     * @param activity
     * @param payInfo
     */
    void changeCod(Activity activity, PayInfo payInfo);

    /**
     * The dispatcher returns an empty string when no TYPE_PAY module is registered.
     */
    String getDeviceIdWithSNPay();

    /**
     * 获取购物车version
     *
     * @return
     */
    String getVersion();

    /**
     * 收货地址+配送时间回调
     */
    interface QueryDeliveryListCallback {
        void success(List<DeliveryInfo> deliveryInfos);

        void fail(String errorCode);
    }

    /**
     * 付款回调
     */
    interface PayCallback {

        /**
         * Unlike fail and cancel, this returns a value to the payment module that calls it.
         */
        boolean success();

        void fail(String desc);

        void cancel();
    }
}
