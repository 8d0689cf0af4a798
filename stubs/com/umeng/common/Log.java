/* Stand-in for Umeng's log switch com.umeng.common.Log: only the LOG flag the app turns off. */
package com.umeng.common;

public class Log {

    public static boolean LOG = true;
}
