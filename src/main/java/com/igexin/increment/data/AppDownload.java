/*
 * Builds a download entry either from an AppDown record or from just a URL, name and logo, and
 * turns AppDown's string flags into a boolean and an int. After construction, only the alerted
 * flag, doactionid, taskid and logo source can change.
 */
package com.igexin.increment.data;

public class AppDownload {

  private String name;

  private String url;

  private String logo;

  private String packName;

  private boolean isAutoInstall;

  private boolean isShowprogress = true;
  
  private int isWebIcon;
  
  private boolean isAlerted = false;
  
  private String doactionid;
  
  private String taskid;
  
  private String logo_src = null;
  
  public AppDownload(AppDown data) {
    name = data.getName();
    url = data.getUrl();
    logo = data.getLogo();
    packName = data.getPackName();
    isShowprogress = true;
    // Only "true", in any letter case, enables auto-install; null or any other text gives false.
    isAutoInstall = "true".equalsIgnoreCase(data.getIs_autoinstall()) ? true : false;
    isWebIcon = 0;
    // AppDown.setLogo sets protocol, so a logo with an http or https scheme gives 1 and any other
    // scheme, or none, gives 0.
    if (data.getProtocol() != null && data.getProtocol().startsWith("http")) {
      isWebIcon = 1;
    }
    // doactionid is not taken from data; it stays null until setDoactionid is called.
    taskid = data.getTaskid();
    logo_src = data.getLogo_src();
  }

  /**
   * Leaves packName, taskid and logo_src null, auto-install false and web icon 0; progress stays
   * shown from the field initializer.
   */
  public AppDownload(String url, String name, String logo) {
    this.url = url;
    this.name = name;
    this.logo = logo;
  }

  public String getDoactionid() {
    return doactionid;
  }

  public String getLogo() {
    return logo;
  }

  public String getLogo_src() {
    return logo_src;
  }

  public String getName() {
    return name;
  }

  public String getPackName() {
    return packName;
  }

  public String getTaskid() {
    return taskid;
  }

  public String getUrl() {
    return url;
  }

  public boolean isAlerted() {
    return isAlerted;
  }

  public boolean isAutoInstall() {
    return isAutoInstall;
  }

  public boolean isShowProgress() {
    return isShowprogress;
  }

  public int isWebIcon() {
    return isWebIcon;
  }

  public void setAlerted(boolean isAlerted) {
    this.isAlerted = isAlerted;
  }

  public void setDoactionid(String doactionid) {
    this.doactionid = doactionid;
  }


  public void setLogo_src(String logo_src) {
    this.logo_src = logo_src;
  }

  public void setTaskid(String taskid) {
    this.taskid = taskid;
  }
}
