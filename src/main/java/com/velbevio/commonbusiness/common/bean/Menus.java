/*
 * Parcelable record of a name, a value and a list of strings, which lets it be nested in
 * TitleBean's parcel.
 */
package com.velbevio.commonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Menus implements Parcelable {
    public String name;
    public String value;
    public List<String> content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeStringList(this.content);
    }

    public Menus() {
    }

    /**
     * Reads in the same order writeToParcel writes; a null content list written by writeStringList
     * comes back as null.
     */
    protected Menus(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.content = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Menus> CREATOR = new Parcelable.Creator<Menus>() {
        @Override
        public Menus createFromParcel(Parcel source) {
            return new Menus(source);
        }

        @Override
        public Menus[] newArray(int size) {
            return new Menus[size];
        }
    };
}
