/*
 * Bean for one stored chat message, mapped to and from the greenDAO Message entity. fromDao and
 * toDao copy the columns, turning the Extra object into and out of a JSON string column. The
 * static has and get methods query by mid. getChat and getFrom_user resolve the owning Chat row
 * and the sender User from chat_id and from.
 */
package com.evtelio.android.data.bean;

import com.evtelio.android.chat.Extra;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.dao.MessageDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class Message extends IBean<com.evtelio.android.data.dao.Message> {

	private String mid;

	private String type;

	// 消息状态
	private int status;

	private long chat_id;

	private String content;

	private String to;

	private String from;

	private User from_user;

	// 用于群聊
	private long group_id;

	// 消息的Extra数据
	private Extra extra;

	/**
	 * Runs a count query instead of loading rows, and returns true when at least one row has this
	 * mid.
	 */
	public static boolean has(String mid) {

		QueryBuilder builder = DataAccessor.getBuilder(com.evtelio.android.data.dao.Message.class);
		builder.where(MessageDao.Properties.Mid.eq(mid));

		return (builder.buildCount().count() > 0) ? true : false;

	}

	/**
	 * Returns the first row with the given mid, or null when none exists.
	 */
	public static Message get(String mid) {

		QueryBuilder builder = DataAccessor.getBuilder(com.evtelio.android.data.dao.Message.class);
		builder.where(MessageDao.Properties.Mid.eq(mid));

		Message message = null;

		List<com.evtelio.android.data.dao.Message> res = builder.build().list();
		if (res != null && res.size() > 0) {
			message = new Message();
			message.fromDao(res.get(0));
		}

		return message;

	}

	@Override
	public void fromDao(com.evtelio.android.data.dao.Message message) {

		if (message != null) {

			setTo(message.getTo());
			setId(message.getId());
			setMid(message.getMid());
			setFrom(message.getFrom());
			setType(message.getType());
			setStatus(message.getStatus());
			setChat_id(message.getChat_id());
			setContent(message.getContent());
			setGroup_id(message.getGroup_id());
			setCreate_time(message.getCreate_time());
			setUpdate_time(message.getUpdate_time());

			// A new Extra is built on every load, even when the stored column is null, so getExtra
			// is non-null after fromDao is given a non-null entity.
			Extra extra = new Extra();
			extra.fromJsonString(message.getExtra());
			setExtra(extra);

		}

	}

	@Override
	public com.evtelio.android.data.dao.Message toDao() {

		com.evtelio.android.data.dao.Message message = new com.evtelio.android.data.dao.Message();

		message.setTo(getTo());
		message.setMid(getMid());
		message.setFrom(getFrom());
		message.setType(getType());
		message.setStatus(getStatus());
		message.setChat_id(getChat_id());
		message.setContent(getContent());
		message.setGroup_id(getGroup_id());
		message.setCreate_time(getCreate_time());
		message.setUpdate_time(getUpdate_time());

		// The extra column is left unset when there is no Extra.
		if (getExtra() != null) {
			message.setExtra(getExtra().toJsonString());
		}

		// The id is copied only when present, so an unsaved message produces an entity without a
		// key.
		if (getId() != null) {
			message.setId(getId());
		}

		return message;

	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getType() {
		return type;
	}

	public long getChat_id() {
		return chat_id;
	}

	public Extra getExtra() {
		return extra;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}

	/**
	 * A null argument leaves the current value in place, which is 0 for a new bean.
	 */
	public void setChat_id(Long chat_id) {
		if (chat_id != null) {
			this.chat_id = chat_id;
		}
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Loads the sender by from on the first call and caches it; a later setFrom does not refresh
	 * the cached user.
	 */
	public User getFrom_user() {

		if (from_user == null) {
			from_user = User.get(getFrom());
		}

		return from_user;

	}

	/**
	 * Also rewrites from to the user's oid as a string, so from and from_user match. A null user
	 * leaves from unchanged.
	 */
	public void setFrom_user(User from_user) {
		this.from_user = from_user;
		if (this.from_user != null) {
			setFrom(String.valueOf(this.from_user.getOid()));
		}
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Long group_id) {
		if (group_id != null) {
			this.group_id = group_id;
		}
	}

	/**
	 * Not cached: each call queries for the Chat with this chat_id and returns null if none
	 * exists.
	 */
	public Chat getChat() {
		return Chat.get(chat_id);
	}

}
