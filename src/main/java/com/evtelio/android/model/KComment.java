/*
 * Models a stored PostComment record that can be passed between Android components as a
 * Parcelable. The record's own fields travel as one JSON string. The related post, creator and
 * reply-to objects are held in transient fields and parcelled separately. Each of the three
 * related-object getters rebuilds its object from the embedded map of the same name when the
 * cached object is missing or incomplete, so a comment fetched from the server and a comment read
 * from a parcel can both be used the same way.
 */
package com.evtelio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUtils;
import com.google.gson.Gson;

import java.util.Map;

@AVClassName("PostComment")
public class KComment extends AVObject implements Parcelable {

    /**
     * content and status are plain Java fields, not keys read through get. Gson fills them when a
     * parcel is decoded.
     */
    private String content;
    private int status;

    /**
     * The related objects are marked transient so that Gson leaves them out. writeToParcel writes
     * them after the JSON string and createFromParcel reattaches them.
     */
    private transient KPost postModify;
    private transient KUser replyToModify;
    private transient KUser creatorModify;

    public KComment() {
    }

    public static final Creator<KComment> CREATOR = new Creator<KComment>() {
        @Override
        public KComment createFromParcel(Parcel source) {
            // The reads must follow the order of writeToParcel: JSON string, creator, reply-to,
            // post. Swapping any two would put the wrong object into a field.
            String obj = source.readString();
            KUser creatorModify = source.readParcelable(KUser.class
                    .getClassLoader());
            KUser replyToModify = source.readParcelable(KUser.class
                    .getClassLoader());
            KPost postModify = source.readParcelable(KPost.class
                    .getClassLoader());

            // Gson fills the plain Java fields, and then AVUtils copies the stored properties from
            // the same JSON. Both steps are needed because the two sets of values live in
            // different places.
            KComment comment = new Gson().fromJson(obj, KComment.class);
            AVUtils.copyPropertiesFromJsonStringToAVObject(obj, comment);
            comment.setCreatorModify(creatorModify);
            comment.setReplyToModify(replyToModify);
            comment.setPostModify(postModify);

            return comment;
        }

        @Override
        public KComment[] newArray(int size) {
            return new KComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toJSONObject carries the stored properties. The three related objects follow as nested
        // parcelables, and any of them may be null.
        dest.writeString(toJSONObject().toString());
        dest.writeParcelable(getCreatorModify(), flags);
        dest.writeParcelable(getReplyToModify(), flags);
        dest.writeParcelable(getPostModify(), flags);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public KPost getPostModify() {
        // The post is rebuilt only when no cached post exists or it has no objectId, and the
        // record holds a postModify map. Otherwise the cached value, which may be null, is
        // returned.
        if ((postModify == null || TextUtils.isEmpty(postModify.getObjectId()))
                && this.containsKey("postModify")) {
            Map<String, Object> map = getMap("postModify");
            Gson gson = new Gson();
            // The map is turned into JSON and back so that Gson can fill KPost's plain fields. The
            // property copy on the next line fills its stored keys.
            postModify = gson.fromJson(gson.toJson(map), KPost.class);
            AVUtils.copyPropertiesFromMapToAVObject(map, postModify);
        }

        return postModify;
    }

    public void setPostModify(KPost postModify) {
        this.postModify = postModify;
    }

    public KUser getCreatorModify() {
        // For users, the cached copy counts as incomplete when its nickname is empty. The post
        // check uses objectId instead.
        if ((creatorModify == null || TextUtils.isEmpty(creatorModify
                .getNickName())) && this.containsKey("creatorModify")) {
            Map<String, Object> map = getMap("creatorModify");
            Gson gson = new Gson();
            creatorModify = gson.fromJson(gson.toJson(map), KUser.class);
            AVUtils.copyPropertiesFromMapToAVObject(map, creatorModify);
        }
        return creatorModify;
    }

    public void setCreatorModify(KUser creatorModify) {
        this.creatorModify = creatorModify;
    }

    public KUser getReplyToModify() {
        // Follows the same rule as the creator getter, but applies it to the replyToModify key.
        if ((replyToModify == null || TextUtils.isEmpty(replyToModify
                .getNickName())) && this.containsKey("replyToModify")) {
            Map<String, Object> map = getMap("replyToModify");
            Gson gson = new Gson();
            replyToModify = gson.fromJson(gson.toJson(map), KUser.class);
            AVUtils.copyPropertiesFromMapToAVObject(map, replyToModify);
        }
        return replyToModify;
    }

    public void setReplyToModify(KUser replyToModify) {
        this.replyToModify = replyToModify;
    }
}
