/* Stand-in for the Getui download SDK's Downloads (com.igexin.download): the name under which its download service
 * keeps its tasks. That service can't be had (see SdkDownLoader), so the name goes nowhere. */
package com.igexin.download;

public class Downloads {

    public static void setContentUrl(String url) {
    }
}
