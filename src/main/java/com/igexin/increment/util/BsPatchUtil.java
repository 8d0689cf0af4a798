/*
 * Rebuilds a new file from an old file and a patch in native code.
 */
package com.igexin.increment.util;

public class BsPatchUtil {
	
	static {
		System.loadLibrary("increment");
	}
	
	private native int bsPatch(String pathOld, String pathNew, String patch);
	
	public int patch(String pathOld, String pathNew, String patch){
		return bsPatch(pathOld, pathNew, patch);
	}
}
