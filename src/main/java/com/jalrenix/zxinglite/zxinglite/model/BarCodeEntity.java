package com.jalrenix.zxinglite.zxinglite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrenix.zxinglite.zxinglite.recycler.BarcodeRecyclerAdapter;

/**
 * One row of the product lookup result page: the summary, a shop or an online shop.
 */
public class BarCodeEntity implements Parcelable {

    private int type;
    private String name;
    private String barcode;
    private int shopNum;
    private int eshopNum;
    private String interval;
    private String shopname;
    private String price;

    public BarCodeEntity(BarCodeResult.Summary summary) {
        type = BarcodeRecyclerAdapter.VIEW_TYPE_SUMMARY;
        name = summary.getName();
        barcode = summary.getBarcode();
        shopNum = summary.getShopNum();
        eshopNum = summary.getEshopNum();
        interval = summary.getInterval();
    }

    public BarCodeEntity(BarCodeResult.Shop shop) {
        type = BarcodeRecyclerAdapter.VIEW_TYPE_SHOP;
        shopname = shop.getShopname();
        price = shop.getPrice();
    }

    public BarCodeEntity(BarCodeResult.Eshop eshop) {
        this((BarCodeResult.Shop) eshop);
        type = BarcodeRecyclerAdapter.VIEW_TYPE_ESHOP;
    }

    protected BarCodeEntity(Parcel in) {
        type = in.readInt();
        name = in.readString();
        barcode = in.readString();
        shopNum = in.readInt();
        eshopNum = in.readInt();
        interval = in.readString();
        shopname = in.readString();
        price = in.readString();
    }

    public static final Creator<BarCodeEntity> CREATOR = new Creator<BarCodeEntity>() {
        @Override
        public BarCodeEntity createFromParcel(Parcel in) {
            return new BarCodeEntity(in);
        }

        @Override
        public BarCodeEntity[] newArray(int size) {
            return new BarCodeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(barcode);
        dest.writeInt(shopNum);
        dest.writeInt(eshopNum);
        dest.writeString(interval);
        dest.writeString(shopname);
        dest.writeString(price);
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getShopNum() {
        return shopNum;
    }

    public int getEshopNum() {
        return eshopNum;
    }

    public String getInterval() {
        return interval;
    }

    public String getShopname() {
        return shopname;
    }

    public String getPrice() {
        return price;
    }
}
