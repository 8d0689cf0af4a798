/* Stand-in for LeanCloud's AVMobilePhoneVerifyCallback (com.avos.avoscloud): callback delivered on the main thread. */
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {
    public abstract void done(AVException e);
}
