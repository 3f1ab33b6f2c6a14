/*
 * Plain stand-in for ShareSDK's Platform (a share service, not served): the platform a share
 * went to.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE = 9;
}
