/* Stand-in for LeanCloud's SaveCallback (com.avos.avoscloud): callback delivered on the main thread. */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
