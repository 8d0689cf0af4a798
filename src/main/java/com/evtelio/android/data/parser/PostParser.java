/*
 * Builds or refreshes a Post from a JSON object. The oid selects an instance from Post.get or a
 * new one, scalar fields are read through JsonProcessor with the current values passed in, and the
 * nested creator, likes and comments go back through the Gson context. Media stays as raw JSON
 * text, and input that is not a JSON object returns null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Comment;
import com.evtelio.android.data.bean.Like;
import com.evtelio.android.data.bean.Post;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Utility class to convert json to Post object
 *
 */
public class PostParser implements JsonDeserializer<Post> {

	@Override
	public Post deserialize(JsonElement json, Type type, JsonDeserializationContext context) 
			throws JsonParseException {
		Post post = null;
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			long oid = JsonProcessor.getJson2Long(object, "oid");
			// An existing Post for this oid is updated in place; a new one only gets its oid set
			// here.
			post = Post.get(oid);
			if (post == null) {
				post = new Post();
				post.setOid(oid);
			}
			post.setLat(JsonProcessor.getJson2Double(object, "lat", post.getLat()));
			post.setLng(JsonProcessor.getJson2Double(object, "lng", post.getLng()));
			post.setCity(JsonProcessor.getJson2String(object, "city", post.getCity()));
			post.setType(JsonProcessor.getJson2String(object, "type", post.getType()));
			post.setText(JsonProcessor.getJson2String(object, "text", post.getText()));
			post.setStatus(JsonProcessor.getJson2Integer(object, "status", post.getStatus()));
			post.setGroup_id(JsonProcessor.getJson2Long(object, "group_id", post.getGroup_id()));
			post.setGroup_name(JsonProcessor.getJson2String(object, "group_name", post.getGroup_name()));
			post.setCreate_time(JsonProcessor.getJson2Long(object, "create_time", post.getCreate_time()));
			post.setUpdate_time(JsonProcessor.getJson2Long(object, "update_time", post.getUpdate_time()));
			post.setLikes_count(JsonProcessor.getJson2Integer(object, "likes_count", post.getLikes_count()));
			post.setMedia_stream(JsonProcessor.getJson2String(object, "media_stream", post.getMedia_stream()));
			post.setCreator_role(JsonProcessor.getJson2Integer(object, "creator_role", post.getCreator_role()));
			post.setComment_count(JsonProcessor.getJson2Integer(object, "comment_count", post.getComment_count()));
			// me_like is true only when likes_count, already updated above, is above zero and
			// me_likes is the string "1"; for example likes_count 0 with me_likes "1" gives false,
			// so this must stay after the likes_count line.
			String me_like = JsonProcessor.getJson2String(object, "me_likes");
			post.setMe_like(post.getLikes_count() > 0 && "1".equals(me_like));
			if (object.has("creator")) {
				// creator is taken as an object; getAsJsonObject throws if it holds any other JSON
				// type.
				JsonObject creatorJson = object.get("creator").getAsJsonObject();
				User creator = context.deserialize(creatorJson, User.class);
				post.setCreator(creator);
			}
			if (object.has("media")) {
				JsonArray mediaJson = object.get("media").getAsJsonArray();
				// The media array is not parsed into objects; its serialized JSON text is stored
				// as a single string.
				post.setMedia(mediaJson.toString());
			}
			if (object.has("recent_likes")) {
				JsonArray likesArray = object.getAsJsonArray("recent_likes");
				ArrayList<Like> likes = new ArrayList<Like>();
				for (int i=0; i<likesArray.size(); ++i) {
					Like like = context.deserialize(likesArray.get(i), Like.class);
					// Only likes with status 0 are kept, and the resulting list replaces the
					// previous recent likes even when it is empty.
					if (like.getStatus() == 0) {
						likes.add(like);
					}
				}
				post.setRecent_likes(likes);
			}
			if (object.has("recent_comments")) {
				JsonArray commentsArray = object.getAsJsonArray("recent_comments");
				ArrayList<Comment> comments = new ArrayList<Comment>();
				for (int i=0; i<commentsArray.size(); ++i) {
					// Comments are kept unfiltered, in array order.
					Comment comment = context.deserialize(commentsArray.get(i), Comment.class);
					comments.add(comment);
				}
				post.setRecent_comments(comments);
			}
		}
		return post;
	}

}
