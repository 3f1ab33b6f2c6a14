/*
 * Parcelable holding an int flag, a url and a list of Menus entries, written and read back in that
 * order.
 */
package com.velbevio.commonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TitleBean implements Parcelable {
    public int appTooleBar;
    public String url;
    public List<Menus> menus;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appTooleBar);
        dest.writeString(this.url);
        // writeList stores each Menus through its Parcelable support, which is why reading needs
        // the Menus class loader.
        dest.writeList(this.menus);
    }

    public TitleBean() {
    }

    protected TitleBean(Parcel in) {
        this.appTooleBar = in.readInt();
        this.url = in.readString();
        // readList appends into an existing list, so an empty one is created first.
        this.menus = new ArrayList<Menus>();
        in.readList(this.menus, Menus.class.getClassLoader());
    }

    public static final Parcelable.Creator<TitleBean> CREATOR = new Parcelable.Creator<TitleBean>() {
        @Override
        public TitleBean createFromParcel(Parcel source) {
            return new TitleBean(source);
        }

        @Override
        public TitleBean[] newArray(int size) {
            return new TitleBean[size];
        }
    };
}
