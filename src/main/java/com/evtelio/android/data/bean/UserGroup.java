/*
 * Links a User and a Group through a join row. fromDao loads both again by the row's ids, and
 * toDao saves each side before attaching its DAO form.
 */
package com.evtelio.android.data.bean;

public class UserGroup extends IBean<com.evtelio.android.data.dao.UserGroup>{
	private User user;
	private Group group;
	
	@Override
	public void fromDao(com.evtelio.android.data.dao.UserGroup daoObject){
		// daoObject must not be null; whatever Group.get and User.get return is stored as it is.
		Group g = Group.get(daoObject.getGroup_id());
		setGroup(g);
		
		User u = User.get(daoObject.getUser_id());
		setUser(u);
	}
	
	@Override
	public com.evtelio.android.data.dao.UserGroup toDao(){
		com.evtelio.android.data.dao.UserGroup g = new com.evtelio.android.data.dao.UserGroup();
		
		// Either side can be null and is then left unset in the DAO.
		if(getUser() != null){
			getUser().save();
			g.setUser(getUser().toDao());
		}
		
		if(getGroup() != null){
			getGroup().save();
			g.setGroup(getGroup().toDao());
		}
		
		return g;
	}
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Group getGroup() {
		return group;
	}
	public void setGroup(Group group) {
		this.group = group;
	}
}
