/* Stand-in for the Getui increment module's Consts (com.igexin.increment.data): the values it reports with. VERSION
 * is the module's version in its BI records; APPID the app's Getui app id (UpdateUtil.getAppid); CID, the Getui
 * client id, stays null: Getui's push server can't be had. verifyCode is the service's code for install requests. */
package com.igexin.increment.data;

public class Consts {

    public static final String VERSION = "1.0";

    public static String APPID;
    public static String CID;
    public static int verifyCode;
}
