package com.jalrenix.zxinglite.zxinglite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the qrcode_scan table.
 */
public class QrCodeScan implements Parcelable {

    private int _id;
    private String name;
    private String time;
    private String path;
    private int type;
    private int tag;
    private int isCollected;

    public QrCodeScan() {
    }

    protected QrCodeScan(Parcel in) {
        _id = in.readInt();
        name = in.readString();
        time = in.readString();
        path = in.readString();
        type = in.readInt();
        tag = in.readInt();
        isCollected = in.readInt();
    }

    public static final Creator<QrCodeScan> CREATOR = new Creator<QrCodeScan>() {
        @Override
        public QrCodeScan createFromParcel(Parcel in) {
            return new QrCodeScan(in);
        }

        @Override
        public QrCodeScan[] newArray(int size) {
            return new QrCodeScan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeInt(tag);
        dest.writeInt(isCollected);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }
}
