/*
 * Receives the outcome of an ApiEngine load; ApiEngine always passes true as the flag.
 */
package com.evtelio.android.net.OKNet;

import com.evtelio.android.data.bean.Result;

import retrofit.RetrofitError;

public interface DataCallback {
    public void onSuccess(Result result,boolean hasOnCreateView);
    public void onFailure(RetrofitError error,boolean hasOnCreateView);
}
