/* Stand-in for LeanCloud's LogInCallback (com.avos.avoscloud): callback delivered on the main thread. */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
