package com.velbevio.commonbusiness.common.bean;

/**
 * Row for a letter-sorted list; unlike SiteBean it holds loginBgFileId and sortLetters, so copying
 * between the two needs field-by-field mapping. No field is defaulted, so any getter may return
 * null.
 */
public class SortModel {
    private String id;
    private String name;   //显示的数据
    private String sortLetters;  //显示数据拼音的首字母
    private String unionId;
    private String loginBgFileId;
    private String domainName;
    private String appType;

    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getLoginBgFileId() {
        return loginBgFileId;
    }

    public void setLoginBgFileId(String loginBgFileId) {
        this.loginBgFileId = loginBgFileId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
