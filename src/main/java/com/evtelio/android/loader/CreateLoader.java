/*
 * Behaves as BaseLoader; it overrides afterServerLoaded with an empty body.
 */
package com.evtelio.android.loader;

/**
 * Loader for create
 */
public class CreateLoader extends BaseLoader {

    public CreateLoader(Class clazz) {
        super(clazz);
    }

    @Override
    protected void afterServerLoaded() {
    }
}
