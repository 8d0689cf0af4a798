/*
 * Receives an API task's result: loaded with its source, or failed.
 */
package com.evtelio.android.data;

import com.evtelio.android.data.bean.Result;

public interface DataCallback {
    void onDataLoaded(Result result, boolean isFromNetwork);

    void onDataFailed(Result result);
}
