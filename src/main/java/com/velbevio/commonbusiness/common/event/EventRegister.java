package com.velbevio.commonbusiness.common.event;

public class EventRegister {
     public  String   name;
     public String domainName;
     public String  unionId;
     public String  appType;
     public String  loginBgFileld;

     public int   Type;
     public String id;


}
