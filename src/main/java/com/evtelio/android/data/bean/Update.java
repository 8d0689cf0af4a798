/*
 * Holds the result of an app update check: platform, latest version, message, download link, and
 * flags for a forced update, an available update and user availability. It extends the raw IBean
 * type, and its fromDao and toDao do no mapping, so it has no stored form. Its values are only
 * held on the bean and read back through the getters.
 */
package com.evtelio.android.data.bean;

public class Update extends IBean{
	private String platform;
	private String latest_version;
	private String update_message;
	private boolean forced_update;
	private boolean has_update;
	private boolean user_available;
	private String download_link;
	
	/**
	 * Ignores its argument, so nothing is read from a DAO.
	 */
	public void fromDao(Object dao){
		
	}
	
	/**
	 * Always returns null, so this bean has no DAO form.
	 */
	public Object toDao(){
		return null;
	}
	
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getLatest_version() {
		return latest_version;
	}
	public void setLatest_version(String latest_version) {
		this.latest_version = latest_version;
	}
	public String getUpdate_message() {
		return update_message;
	}
	public void setUpdate_message(String update_message) {
		this.update_message = update_message;
	}
	public boolean isForced_update() {
		return forced_update;
	}
	public void setForced_update(boolean forced_update) {
		this.forced_update = forced_update;
	}
	public boolean isHas_update() {
		return has_update;
	}
	public void setHas_update(boolean has_update) {
		this.has_update = has_update;
	}
	public boolean isUser_available() {
		return user_available;
	}
	public void setUser_available(boolean user_available) {
		this.user_available = user_available;
	}

	public String getDownload_link() {
		return download_link;
	}

	public void setDownload_link(String download_link) {
		this.download_link = download_link;
	}
	
	
}
