/*
 * Converts a greeting row, which holds a message, a read value, a creation time and a related
 * User, between the greenDAO store and a bean.
 */
package com.evtelio.android.data.bean;

public class SayHi extends IBean<com.evtelio.android.data.dao.SayHi> {
	private User user;
	private String message;
	private int read;
	
	@Override
	public void fromDao(com.evtelio.android.data.dao.SayHi dao){
		if(dao != null){
			// The user is loaded only when the row has a user id, so otherwise user stays null.
			if(dao.getUser_id() != null){
				com.evtelio.android.data.dao.User user = dao.getUser();
				User u = new User();
				u.fromDao(user);
				setUser(u);
			}
			
			setMessage(dao.getMessage());
			setRead(dao.getRead());
			
			setCreate_time(dao.getCreate_time());
		}
	}
	
	@Override
	public com.evtelio.android.data.dao.SayHi toDao(){
		// Only the message, creation time, read value and user are written; no oid, id, status or
		// update time is copied.
		com.evtelio.android.data.dao.SayHi h = new com.evtelio.android.data.dao.SayHi();
		h.setMessage(getMessage());
		h.setCreate_time(getCreate_time());
		h.setRead(getRead());
		
		if(getUser() != null){
			// The user is saved before its DAO form is attached, so toDao writes that row as a
			// side effect.
			getUser().save();
			h.setUser(getUser().toDao());
		}
		
		return h;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
