/*
 * Carries one product entry for cart and purchase requests and moves it across Android Parcels.
 * Its data is public string fields plus three lists of nested ProductParam entries. writeToParcel
 * writes the strings and then the three lists in a fixed sequence, and the Parcel constructor
 * reads them back in exactly that sequence. CREATOR links the two and is also used to rebuild
 * nested entries.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductParam implements Parcelable {
    /**
     * Declared first but written and read near the end of the parcel; declaration order does not
     * decide parcel order.
     */
    public String uuid;
    public String source;
    public String itemNo;
    public String activityType;
    public String subActivityType;
    public String activityId;
    public String cmmdtyCode;
    public String cmmdtyName;
    public String shopCode;
    public String shopAddCode;
    public String shopName;
    public String cmmdtyQty;
    public String salesPrice;
    public String overSeasFlag;
    public String accessoryRelationID;
    public String serveCode;
    public String supplierCode;
    public String isCollocation;
    public String payPeriods;
    public String interest;
    public String twoSource;

	public String serviceStoreCode;
	public String serviceStoreName;


    public String verfifyCode;
    public String commodityType;

    public String talentUnion;

    public String sceneId;

    /**
     * A null list is written as a -1 length marker and read back as null, so null and empty lists
     * survive the round trip as different values.
     */
    public List<ProductParam> extendInfoList;
    public List<ProductParam> subInfoList;

    public List<ProductParam> serveCodeItemsInfoList;

    public ProductParam() {

    }

    /**
     * Must read in the same order writeToParcel writes; inserting a field in only one of them
     * shifts every later value. For example, an extra readString before serviceStoreCode would
     * consume its value and leave serviceStoreCode holding serviceStoreName's string.
     */
    protected ProductParam(Parcel in) {
        source = in.readString();
        itemNo = in.readString();
        activityType = in.readString();
        subActivityType = in.readString();
        activityId = in.readString();
        cmmdtyCode = in.readString();
        cmmdtyName = in.readString();
        shopCode = in.readString();
        shopAddCode = in.readString();
        shopName = in.readString();
        cmmdtyQty = in.readString();
        salesPrice = in.readString();
        overSeasFlag = in.readString();
        accessoryRelationID = in.readString();
        serveCode = in.readString();
        supplierCode = in.readString();
        isCollocation = in.readString();
        payPeriods = in.readString();
        interest = in.readString();
        twoSource = in.readString();

        talentUnion = in.readString();

        serviceStoreCode = in.readString();
        serviceStoreName = in.readString();
        commodityType = in.readString();
        uuid = in.readString();
        verfifyCode = in.readString();
        sceneId = in.readString();
        // Each nested entry is rebuilt through CREATOR, so this constructor recurses once per
        // nested item at any depth.
        extendInfoList = in.createTypedArrayList(CREATOR);
        subInfoList = in.createTypedArrayList(CREATOR);
        serveCodeItemsInfoList = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(itemNo);
        dest.writeString(activityType);
        dest.writeString(subActivityType);
        dest.writeString(activityId);
        dest.writeString(cmmdtyCode);
        dest.writeString(cmmdtyName);
        dest.writeString(shopCode);
        dest.writeString(shopAddCode);
        dest.writeString(shopName);
        dest.writeString(cmmdtyQty);
        dest.writeString(salesPrice);
        dest.writeString(overSeasFlag);
        dest.writeString(accessoryRelationID);
        dest.writeString(serveCode);
        dest.writeString(supplierCode);
        dest.writeString(isCollocation);
        dest.writeString(payPeriods);
        dest.writeString(interest);
        dest.writeString(twoSource);
        dest.writeString(talentUnion);
        dest.writeString(serviceStoreCode);
        dest.writeString(serviceStoreName);
        dest.writeString(commodityType);
        dest.writeString(uuid);
        dest.writeString(verfifyCode);
        dest.writeString(sceneId);
        // Each list element is written with its own writeToParcel, nesting the same field
        // sequence.
        dest.writeTypedList(extendInfoList);
        dest.writeTypedList(subInfoList);
        dest.writeTypedList(serveCodeItemsInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this field by the name CREATOR, so it must stay public, static and named
     * exactly so.
     */
    public static final Creator<ProductParam> CREATOR = new Creator<ProductParam>() {
        @Override
        public ProductParam createFromParcel(Parcel in) {
            return new ProductParam(in);
        }

        @Override
        public ProductParam[] newArray(int size) {
            return new ProductParam[size];
        }
    };
}
