/* Stand-in for Umeng update's UpdateStatus (com.umeng.update): the status codes UmengUpdateAgent hands to
 * UmengUpdateListener.onUpdateReturned and to UmengDialogButtonListener.onClick. */
package com.umeng.update;

public class UpdateStatus {

    public static final int Yes = 0;
    public static final int No = 1;
    public static final int NoneWifi = 2;
    public static final int Update = 5;
    public static final int NotNow = 6;
}
