/*
 * Holds the integer layout ids, including the download notification layout that Utils looks up by
 * name.
 */
package com.igexin.increment;

public final class R$layout {
    public static final int activity_main = 2130903040;
    public static final int app_download_notification = 2130903041;
    public static final int increment_popup_dialog = 2130903042;
    public static final int notification = 2130903043;
    public static final int notification_inc = 2130903044;
}
