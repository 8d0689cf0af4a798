/* Stand-in for LeanCloud's AVFile (com.avos.avoscloud): saving copies the file into the app's files folder
 * (files/avfiles/<id>_<name>); the URL is a file:// URL that Universal-Image-Loader can open. */
package com.avos.avoscloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AVFile {
    private final String name;
    private final File source;
    private String url;

    private AVFile(String name, File source) {
        this.name = name;
        this.source = source;
    }

    public static AVFile withFile(String name, File file) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        return new AVFile(name, file);
    }

    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            File folder = new File(AVOSCloud.applicationContext.getFilesDir(), "avfiles");
            folder.mkdirs();
            File copy = new File(folder, AVStore.newId() + "_" + name);
            AVStore.copy(new FileInputStream(source), new FileOutputStream(copy));
            url = "file://" + copy.getAbsolutePath();
        } catch (IOException e) {
            error = new AVException(AVException.OTHER_CAUSE, e.getMessage());
        }
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    public String getUrl() {
        return url;
    }

    /** The same file's URL (the image loaders scale it). */
    public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
        return url;
    }
}
