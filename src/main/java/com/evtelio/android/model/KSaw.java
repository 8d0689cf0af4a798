/*
 * Models a "PostSaw" cloud record that can be passed between Android components as a Parcelable.
 * The parcel holds the object's JSON, the status, then the post and user, and the parcel
 * constructor reads them back in that same order, so both sides must change together. The post and
 * user getters rebuild their caches from the record's stored maps.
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

@AVClassName("PostSaw")
public class KSaw extends AVObject implements Parcelable {

    private int status;
    /**
     * Transient caches, which Gson skips; the getters fill them from the record's maps.
     */
    private transient KPost postModify;
    private transient KUser creatorModify;

    public KSaw() {
    }

    protected KSaw(Parcel in) {
        AVUtils.copyPropertiesFromJsonStringToAVObject(in.readString(), this);
        status = in.readInt();
        postModify = in.readParcelable(KPost.class.getClassLoader());
        creatorModify = in.readParcelable(KUser.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJSONObject().toString());
        dest.writeInt(status);
        // Calling the getters instead of reading the fields parses a post or user that was not yet
        // built before it is written.
        dest.writeParcelable(getPostModify(), flags);
        dest.writeParcelable(getCreatorModify(), flags);
    }

    public static final Creator<KSaw> CREATOR = new Creator<KSaw>() {

        @Override
        public KSaw createFromParcel(Parcel in) {
            return new KSaw(in);
        }

        @Override
        public KSaw[] newArray(int size) {
            return new KSaw[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public KPost getPostModify() {
        // Rebuilds only when there is no cached post or its object id is empty, and only if a
        // postModify entry exists; otherwise the cache, possibly null, is returned.
        if ((postModify == null || TextUtils.isEmpty(postModify.getObjectId())) && containsKey("postModify")) {
            Map<String, Object> creatorProper = getMap("postModify");
            Gson gson = new Gson();
            // Gson fills the plain fields from the map, then the copy call sets the same entries
            // as object properties.
            postModify = gson.fromJson(gson.toJson(creatorProper),KPost.class);
            AVUtils.copyPropertiesFromMapToAVObject(creatorProper,postModify);
        }
        return postModify;
    }

    public void setPostModify(KPost postModify) {
        this.postModify = postModify;
    }

    public KUser getCreatorModify() {
        // Here an empty nickname, not an object id, marks the cache as incomplete.
        if ((creatorModify == null || TextUtils.isEmpty(creatorModify.getNickName())) && containsKey("creatorModify")) {
            Map<String, Object> creatorProper = getMap("creatorModify");
            Gson gson = new Gson();
            creatorModify = gson.fromJson(gson.toJson(creatorProper),KUser.class);
            AVUtils.copyPropertiesFromMapToAVObject(creatorProper,creatorModify);
        }
        return creatorModify;
    }

    public void setCreatorModify(KUser creatorModify) {
        this.creatorModify = creatorModify;
    }
}
