package com.velbevio.commonbusiness.common.bean;

import java.util.List;

/**
 * 注册-获取站点信息
 */
public class RegisterGetSiteBean extends BaseBean<List<SiteBean>> {

}
