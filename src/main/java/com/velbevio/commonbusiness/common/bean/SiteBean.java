/*
 * Parcelable carrier for one site entry: its id, name, domain, union id, app type and three image
 * URLs. Every field is public and also has a getter and setter, so both routes touch the same
 * state. Instances are rebuilt from a Parcel through CREATOR, which calls the protected
 * constructor to read the fields back.
 */
package com.velbevio.commonbusiness.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册-获取站点信息
 */
public class SiteBean implements Parcelable {
    public String appLoginImgUrl; // 登录头像
    public String loginLogoFileUrl; // logo
    public String loginBgFileUrl; // 背景
    public String domainName; // 切换地址
    public String id; // 城市Code
    public String name; // 城市名称
    public String unionId;
    public String appType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getLoginBgFileUrl() {
        return loginBgFileUrl;
    }

    public void setLoginBgFileUrl(String loginBgFileUrl) {
        this.loginBgFileUrl = loginBgFileUrl;
    }

    public String getLoginLogoFileUrl() {
        return loginLogoFileUrl;
    }

    public void setLoginLogoFileUrl(String loginLogoFileUrl) {
        this.loginLogoFileUrl = loginLogoFileUrl;
    }

    public String getAppLoginImgUrl() {
        return appLoginImgUrl;
    }

    public void setAppLoginImgUrl(String appLoginImgUrl) {
        this.appLoginImgUrl = appLoginImgUrl;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight strings in a fixed order; writeString accepts null, so unset fields
     * round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.domainName);
        dest.writeString(this.unionId);
        dest.writeString(this.appType);
        dest.writeString(this.appLoginImgUrl);
        dest.writeString(this.loginLogoFileUrl);
        dest.writeString(this.loginBgFileUrl);
    }

    /**
     * Leaves every field null until assigned.
     */
    public SiteBean() {
    }

    /**
     * Reads must mirror writeToParcel's order of id, name, domainName, unionId, appType and the
     * three picture URLs; reordering either side silently swaps values.
     */
    protected SiteBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.domainName = in.readString();
        this.unionId = in.readString();
        this.appType = in.readString();
        this.appLoginImgUrl = in.readString();
        this.loginLogoFileUrl = in.readString();
        this.loginBgFileUrl = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel the type; renaming it or
     * making it non-static breaks reading SiteBean from a Parcel.
     */
    public static final Parcelable.Creator<SiteBean> CREATOR = new Parcelable.Creator<SiteBean>() {
        @Override
        public SiteBean createFromParcel(Parcel source) {
            return new SiteBean(source);
        }

        @Override
        public SiteBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new SiteBean[size];
        }
    };
}
