/*
 * Holds the imgBase64 string and an int handleType, and implements Parcelable so it can be written
 * to and rebuilt from a Parcel.
 */
package com.velbevio.commonbusiness.common.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SaveImgEven implements Parcelable {

   private   String   imgBase64;

   private  int  handleType;

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public String getImgBase64() {
        return imgBase64;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgBase64);
        dest.writeInt(this.handleType);
    }

    public SaveImgEven() {
    }

    protected SaveImgEven(Parcel in) {
        this.imgBase64 = in.readString();
        this.handleType = in.readInt();
    }

    /**
     * The platform looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<SaveImgEven> CREATOR = new Parcelable.Creator<SaveImgEven>() {
        @Override
        public SaveImgEven createFromParcel(Parcel source) {
            return new SaveImgEven(source);
        }

        @Override
        public SaveImgEven[] newArray(int size) {
            return new SaveImgEven[size];
        }
    };
}
