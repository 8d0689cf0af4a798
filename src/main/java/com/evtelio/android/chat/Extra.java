/*
 * Carries per-message chat metadata as a Smack packet extension: an empty "extra" element in its
 * own namespace. Its attributes hold the sender's oid, avatar, screen name and creation time, plus
 * room details and, depending on type, a file and an audio length. The fields can be filled from a
 * HashMap or a JSON string and written as JSON or as XML attributes. The JSON reader, the JSON
 * writer and the XML writer include group name and picture only for rooms, the file for every type
 * except text and notify, and seconds only for audio. setExtras reads the current type to decide
 * which keys to take, so setType must come first.
 */
package com.evtelio.android.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evtelio.android.util.JsonProcessor;

import java.io.Serializable;
import java.util.HashMap;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

public class Extra implements PacketExtension, Serializable {

	public static final String ELEMENT = "extra";
	public static final String NAMESPACE = "evtelio.com";

	/**
	 * Indexed by the TYPE_ constants, and toXML writes TYPES[type] as message_type, so type must
	 * stay between 0 and 4. For example, TYPE_NOTIFY (4) is written as "prompt".
	 */
	public static final String[] TYPES = { "text", "image", "audio", "phiz",
			"prompt" };
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_PHIZ = 3;
	public static final int TYPE_NOTIFY = 4;

	private int seconds = 0;
	private long user_oid = 0;
	private int type = 0;
	private String file = null;
	private String avatar = null;
	private String group_name = null;
	private String screen_name = null;
	private String group_picture = null;
	private long create_time = 0;
	private boolean isRoom = false;
	
	public Extra() {
	
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public void setExtras(HashMap<String, Object> map) {

		if (map != null) {
			avatar = (String) map.get("avatar");
			// The map must hold is_room as a Boolean and create_time and user_oid as Longs. These
			// casts unbox the values, so a missing key fails here.
			isRoom = (Boolean) map.get("is_room");
			screen_name = (String) map.get("screen_name");
			group_name = (String) map.get("group_name");
			group_picture = (String) map.get("group_picture");
			create_time = (Long) map.get("create_time");

			user_oid = (Long) map.get("user_oid");

			// The file key is taken only for image, audio and phiz types.
			if (type != TYPE_TEXT && type != TYPE_NOTIFY)
				file = (String) map.get("file");
			
			if (type == TYPE_AUDIO)
				seconds = Integer.valueOf((String) map.get("seconds"));
		}

	}

	public String toJsonString() {
		JSONObject json = new JSONObject();

		try {
			// The keys written here are the ones fromJsonString reads back, so one Extra's JSON
			// can be loaded into another.
			json.put("type", type);
			json.put("avatar", avatar);
			json.put("is_room", isRoom);
			json.put("user_oid", user_oid);
			json.put("screen_name", screen_name);
			json.put("create_time", create_time);
			if (isRoom) {
				json.put("group_name", group_name);
				json.put("group_picture", group_picture);
			}
			if (type != TYPE_TEXT && type != TYPE_NOTIFY)
				json.put("file", file);
			
			if (type == TYPE_AUDIO)
				json.put("seconds", seconds);
		} catch (Exception e) {
		}

		return json.toString();

	}

	public void fromJsonString(String jsonString) {

		JsonParser jsonParser = new JsonParser();

		JsonObject json = (JsonObject) jsonParser.parse(jsonString)
				.getAsJsonObject();

		if (json != null) {
			user_oid = JsonProcessor.getJson2Long(json, "user_oid");
			avatar = JsonProcessor.getJson2String(json, "avatar", null);
			type = JsonProcessor.getJson2Integer(json, "type", 0);
			isRoom = JsonProcessor.getJson2Boolean(json, "is_room", false);
			screen_name = JsonProcessor.getJson2String(json, "screen_name",
					null);
			create_time = JsonProcessor.getJson2Long(json, "create_time", 0L);

			// Group fields are read only for rooms, so with non-room JSON they keep whatever
			// values they held before.
			if (isRoom) {
				group_name = JsonProcessor.getJson2String(json, "group_name",
						null);
				group_picture = JsonProcessor.getJson2String(json,
						"group_picture", null);
			}

			// As in setExtras, the file is read only for image, audio and phiz types.
			if (type != TYPE_TEXT && type != TYPE_NOTIFY)
				file = JsonProcessor.getJson2String(json, "file", null);
			
			if (type == TYPE_AUDIO)
				seconds = JsonProcessor.getJson2Integer(json, "seconds", 0);
		}

	}

	@Override
	public String toXML() {

		// Builds the element by concatenation. String fields pass through
		// StringUtils.escapeForXML, and numbers are written raw. is_room is written as "1" or "0"
		// here, whereas the JSON form uses a boolean.
		String xmlString = "<" + ELEMENT;

		xmlString += " xmlns=\"" + NAMESPACE + "\"";
		xmlString += " avatar=\"" + StringUtils.escapeForXML(avatar) + "\"";
		xmlString += " user_oid=\"" + user_oid + "\"";
		xmlString += " screen_name=\"" + StringUtils.escapeForXML(screen_name) + "\"";
		xmlString += " is_room=\"" + (isRoom ? "1" : "0") + "\"";
		xmlString += " create_time=\"" + create_time + "\"";
		
		if (isRoom) {
			xmlString += " group_name=\"" + StringUtils.escapeForXML(group_name) + "\"";
			xmlString += " group_picture=\"" + StringUtils.escapeForXML(group_picture) + "\"";
		}
		if (type != TYPE_TEXT && type != TYPE_NOTIFY)
			xmlString += " file=\"" + StringUtils.escapeForXML(file) + "\"";
		
		if (type == TYPE_AUDIO)
			xmlString += " seconds=\"" + seconds + "\"";

		// The type is sent by name, not by number, so type 1 becomes message_type="image".
		xmlString += " message_type=\"" + TYPES[type] + "\"";
		xmlString += ">";

		// The element has no content, so the closing tag follows the opening tag directly.
		xmlString += "</" + ELEMENT + ">";

		return xmlString;
	}

	public long getUser_oid() {
		return user_oid;
	}

	public void setUser_oid(long user_oid) {
		this.user_oid = user_oid;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getType() {
		return type;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public boolean isRoom() {
		return isRoom;
	}

	public void setRoom(boolean isRoom) {
		this.isRoom = isRoom;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_picture() {
		return group_picture;
	}

	public void setGroup_picture(String group_picture) {
		this.group_picture = group_picture;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

}
