/*
 * Empty base class that UserCardHolder extends; it declares no members.
 */
package com.evtelio.android.chat;

public class AbsMessageHolder {	
}
