/*
 * Describes a random discount by its activity name and two flags saying whether it applies to a
 * channel or to the order. The flags are independent, so both may be true or both false. The bean
 * crosses Parcels as one fastjson string.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.salse;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;

/**
 * A random discount of the order or of a channel.
 */
public class RandomSalse implements Parcelable {

    private String activityName;
    /**
     * Booleans default to false, so a bean whose JSON lacks these keys reads as applying to
     * neither a channel nor the order.
     */
    private boolean isChannelRandomSales;
    private boolean isOrderRandomSales;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * The doubled Is comes from the field name isChannelRandomSales. fastjson derives the JSON key
     * from these accessor names, so the getter and setter must be renamed together or the flag is
     * lost in the round trip.
     */
    public boolean isIsChannelRandomSales() {
        return isChannelRandomSales;
    }

    public void setIsChannelRandomSales(boolean isChannelRandomSales) {
        this.isChannelRandomSales = isChannelRandomSales;
    }

    public boolean isIsOrderRandomSales() {
        return isOrderRandomSales;
    }

    public void setIsOrderRandomSales(boolean isOrderRandomSales) {
        this.isOrderRandomSales = isOrderRandomSales;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The bean travels as its JSON text, the form the server sends it in. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both booleans are always written; activityName is left out when it is null.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<RandomSalse> CREATOR = new Creator<RandomSalse>() {
        @Override
        public RandomSalse createFromParcel(Parcel source) {
            // A null string gives a null bean.
            return JSON.parseObject(source.readString(), RandomSalse.class);
        }

        @Override
        public RandomSalse[] newArray(int size) {
            return new RandomSalse[size];
        }
    };
}
