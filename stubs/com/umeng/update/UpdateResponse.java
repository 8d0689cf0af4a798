/* Stand-in for Umeng update's UpdateResponse (com.umeng.update): the update server's answer; path is the
 * download address of the new version (null when there is no update). */
package com.umeng.update;

public class UpdateResponse {

    public boolean hasUpdate;

    public String path;

    public UpdateResponse(boolean hasUpdate, String path) {
        this.hasUpdate = hasUpdate;
        this.path = path;
    }
}
