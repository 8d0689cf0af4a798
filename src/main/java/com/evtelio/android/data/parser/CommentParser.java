/*
 * Turns a JSON object into a Comment, reusing the instance that Comment.get returns for the same
 * oid and creating one only when that is null. Scalar fields are then overlaid, the creator and
 * the replied-to user are built through the Gson context, and a non-object element yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Comment;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class CommentParser implements JsonDeserializer<Comment> {
    @Override
    public Comment deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        Comment comment = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();
            long oid = JsonProcessor.getJson2Long(jsonO, "oid");
            comment = Comment.get(oid);
            // The oid is set only on a newly created Comment, since a returned one was looked up
            // by that same oid.
            if (null == comment) {
                comment = new Comment();
                comment.setOid(oid);
            }
            // Each read passes the comment's current value as the default argument, so a reused
            // comment supplies its own text, post id, status and times to JsonProcessor.
            comment.setText(JsonProcessor.getJson2String(jsonO, "text", comment.getText()));
            comment.setPost_id(JsonProcessor.getJson2Long(jsonO, "post_id", comment.getPost_id()));
            comment.setStatus(JsonProcessor.getJson2Integer(jsonO, "status", comment.getStatus()));
            comment.setCreate_time(JsonProcessor.getJson2Long(jsonO, "create_time", comment.getCreate_time()));
            comment.setUpdate_time(JsonProcessor.getJson2Long(jsonO, "update_time", comment.getUpdate_time()));
            if(jsonO.has("creator")) {
                JsonObject userJson = jsonO.getAsJsonObject("creator");
                User user = context.deserialize(userJson, User.class);
                comment.setCreator(user);
            }

            // Unlike creator, there is no has() check here: get returns null for an absent key,
            // and that null is what the context receives.
            User reply_to = context.deserialize(jsonO.get("reply_to"),
                    User.class);
            comment.setReply_to(reply_to);
        }
        return comment;
    }


}
