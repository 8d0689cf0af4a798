/*
 * Declares an empty class with no fields or methods.
 */
package com.evtelio.android.util;

public class PandoraBoxUtils {
}
