/*
 * Maps a search entry, made of its text, a type and its times, to and from its greenDAO row, keyed
 * by id rather than oid.
 */
package com.evtelio.android.data.bean;

public class SearchHistory extends IBean<com.evtelio.android.data.dao.SearchHistory>{
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_USER = 2;
			
	private String text;
	/**
	 * type is a long, so the int TYPE_ constants widen when they are assigned to it or compared
	 * with it.
	 */
	private long type;
			
	@Override
	public void fromDao(com.evtelio.android.data.dao.SearchHistory dao){
		if(dao != null){
			setId(dao.getId());
			setText(dao.getText());
			setType(dao.getType());
			
			setCreate_time(dao.getCreate_time());
			setUpdate_time(dao.getUpdate_time());
		}
	}
	
	@Override
	public com.evtelio.android.data.dao.SearchHistory toDao(){
		com.evtelio.android.data.dao.SearchHistory s = new com.evtelio.android.data.dao.SearchHistory();
		
		// The id is copied as it is, so a bean read from storage keeps its row identity when it is
		// written back.
		s.setId(getId());
		s.setText(getText());
		s.setType(getType());
		
		s.setCreate_time(getCreate_time());
		s.setUpdate_time(getUpdate_time());
		
		return s;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}
}
