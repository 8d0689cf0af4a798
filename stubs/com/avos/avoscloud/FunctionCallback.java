/* Stand-in for LeanCloud's FunctionCallback (com.avos.avoscloud): callback delivered on the main thread. */
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T object, AVException e);
}
