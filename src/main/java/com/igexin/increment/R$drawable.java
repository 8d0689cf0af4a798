/*
 * Holds the integer ids of the app's drawable resources.
 */
package com.igexin.increment;

public final class R$drawable {
    public static final int ic_action_search = 2130837504;
    public static final int ic_launcher = 2130837505;
}
