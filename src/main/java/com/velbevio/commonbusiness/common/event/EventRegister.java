/*
 * Plain holder of public string fields plus an int named Type, with no behavior.
 */
package com.velbevio.commonbusiness.common.event;

public class EventRegister {
     public  String   name;
     public String domainName;
     public String  unionId;
     public String  appType;
     public String  loginBgFileId;

     public int   Type;
     public String id;


}
