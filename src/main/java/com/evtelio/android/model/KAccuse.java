/*
 * Defines the integer codes for a stored Accuse record. One group names which kind of content is
 * being reported, and the other names the reason for the report.
 */
package com.evtelio.android.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Accuse")
public class KAccuse extends AVObject {

    public static final int CONTENT_TYPE_USER = 1;
    public static final int CONTENT_TYPE_POST = 2;
    public static final int CONTENT_TYPE_DIALOGUE = 3;
    public static final int CONTENT_TYPE_TOPICCOVER = 4;

    /**
     * Reason codes start at zero, which stands for no reason chosen.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PORN = 1;
    public static final int TYPE_AD = 2;
    public static final int TYPE_HARASS = 3;
    public static final int TYPE_ELSE = 4;
}
