/* Stand-in for EaseMob's EMCallBack (com.easemob): the result of an EaseMob call. */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
