/*
 * Turns a JSON object into a Notification for Gson, reusing the instance that Notification.get
 * returns for the object's oid and otherwise creating one with that oid. Scalar fields are read
 * through JsonProcessor with each field's current value passed alongside its key, and the nested
 * from and to objects are handed back to the Gson context as User. Input that is not a JSON object
 * yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Notification;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

/**
 * Utility class to convert json to Notification object
 *
 */
public class NotificationParser implements JsonDeserializer<Notification> {

	@Override
	public Notification deserialize(JsonElement json, Type typeofT,
			JsonDeserializationContext context) throws JsonParseException {
		Notification notification = null;
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			long oid = JsonProcessor.getJson2Long(object, "oid");
			// The lookup by oid comes first so an existing Notification is updated in place; only
			// a null result leads to a new instance, which needs the oid set by hand.
			notification = Notification.get(oid);
			if (notification == null) {
				notification = new Notification();
				notification.setOid(oid);
			}
			notification.setUri(JsonProcessor.getJson2String(object, "uri", notification.getUri()));
			notification.setType(JsonProcessor.getJson2String(object, "type", notification.getType()));
			notification.setTitle(JsonProcessor.getJson2String(object, "title", notification.getTitle()));
			notification.setPost_id(JsonProcessor.getJson2Long(object, "post_id", notification.getPost_id()));
			notification.setStatus(JsonProcessor.getJson2Integer(object, "status", notification.getStatus()));
			notification.setGroup_id(JsonProcessor.getJson2Long(object, "group_id", notification.getGroup_id()));
			notification.setCreate_time(JsonProcessor.getJson2Long(object, "create_time", notification.getCreate_time()));
			notification.setUpdate_time(JsonProcessor.getJson2Long(object, "update_time", notification.getUpdate_time()));
			// The JSON key introduction fills the description field.
			notification.setDescription(JsonProcessor.getJson2String(object, "introduction", notification.getDescription()));
			//field from
			if (object.has("from")) {
				JsonElement fromJson = object.get("from");
				// A from value that is not an object, such as JSON null, is skipped and leaves any
				// earlier sender on a reused Notification; the to branch below works the same way.
				if (fromJson.isJsonObject()) {
					JsonObject fromObject = fromJson.getAsJsonObject();
					User from = context.deserialize(fromObject, User.class);
					notification.setFrom(from);
				}
			}
			//field to
			if (object.has("to")) {
				JsonElement toJson = object.get("to");
				if (toJson.isJsonObject()) {
					JsonObject toObject = toJson.getAsJsonObject();
					User to = context.deserialize(toObject, User.class);
					notification.setTo(to);
				}
			} 
		}
		return notification;
	}

}
