/* Stand-in for the Getui download SDK's Downloads (com.igexin.download): the name under which its download service
 * keeps its tasks. That service can't be had (see SdkDownLoader); the name is only kept. */
package com.igexin.download;

public class Downloads {

    private static String contentUrl;

    public static void setContentUrl(String url) {
        contentUrl = url;
    }
}
