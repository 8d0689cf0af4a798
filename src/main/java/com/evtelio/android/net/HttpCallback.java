/*
 * Events Http delivers: timeout, progress fraction, saved response path, error.
 */
package com.evtelio.android.net;

public interface HttpCallback
{
	public void onTimeout();

	public void onProgress(float percentage);

	public void onComplete(int code, String fileName);

	public void onError(Exception error);
}
