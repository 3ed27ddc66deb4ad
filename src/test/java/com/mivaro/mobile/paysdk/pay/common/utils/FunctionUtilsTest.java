/*
 * Checks how FunctionUtils.getAllSalesBean picks, from a SalesInfo list, the sales that apply to a
 * given number of installment periods. A sale whose instalmentPeriods is 3,12 is kept for 12 but
 * dropped for 2, and a sale with no periods set is kept for both counts tried.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.SalesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The sales that a payment in installments sends with the pay request. */
@RunWith(RobolectricTestRunner.class)
public class FunctionUtilsTest {

    @Test
    public void aSaleForTwelvePeriodsDoesNotApplyToTwo() {
        SalesModeBean twelve = new SalesModeBean();
        twelve.setSalesId("s12");
        // A comma-separated list of the period counts this sale applies to.
        twelve.setInstalmentPeriods("3,12");
        SalesModeBean any = new SalesModeBean();
        any.setSalesId("all");
        ArrayList<SalesModeBean> sales = new ArrayList<SalesModeBean>();
        sales.add(twelve);
        sales.add(any);
        SalesInfo info = new SalesInfo();
        info.setSalesInfo(sales);

        // 2 is not in 3,12, so only the sale without periods remains: one entry, with id all.
        ArrayList<SalesModeBean> forTwo = FunctionUtils.getAllSalesBean(info, "2");
        assertEquals(1, forTwo.size());
        assertEquals("all", forTwo.get(0).getSalesId());
        // 12 is in the list, so both sales are returned.
        assertEquals(2, FunctionUtils.getAllSalesBean(info, "12").size());
    }
}
