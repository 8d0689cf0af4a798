/*
 * Holds one app-download record as string fields and splits the logo's scheme off into protocol
 * when the logo is set. setLogo is the only method with logic; protocol stays "" until a logo is
 * set, so set the logo before reading protocol.
 */
package com.igexin.increment.data;

public class AppDown {
  private String appstartupid;
  private String doactionid;
  private String name;
  private String url;
  private String packName;
  private String logo;
  /**
   * Starts as "" and is rewritten by each setLogo call, so it always reflects the most recent logo
   * value.
   */
  private String protocol = "";
  private String is_autoinstall;
  private String logo_src = null;
  private String taskid;
  
  public String getAppstartupid() {
    return appstartupid;
  }

  public String getDoactionid() {
    return doactionid;
  }

  public String getIs_autoinstall() {
    return is_autoinstall;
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

  public String getProtocol() {
    return protocol;
  }

  public String getTaskid() {
    return taskid;
  }

  public String getUrl() {
    return url;
  }

  public void setAppstartupid(String appstartupid) {
    this.appstartupid = appstartupid;
  }

  public void setDoactionid(String doactionid) {
    this.doactionid = doactionid;
  }

  public void setIs_autoinstall(String is_autoinstall) {
    this.is_autoinstall = is_autoinstall;
  }

  public void setLogo(String logo) {
    // Reset first so that a null, empty or scheme-less logo leaves protocol as "".
    protocol = "";
    if ((null != logo) && !"".equals(logo)) {
      int end = logo.indexOf("://");
      if (end == -1) {
        // The Java literal ":\\\\" is a colon plus two backslashes, which is also three
        // characters, so end + 3 below skips either separator.
        end = logo.indexOf(":\\\\");
      }
      if (end != -1) {
        protocol = logo.substring(0, end);
        if (!protocol.startsWith("http")) {
          String suffix = logo.substring(end + 3);
          suffix = suffix.substring(0, suffix.lastIndexOf("."));
          logo = suffix;
        }
      }
    }
    this.logo = logo;
  }

  public void setLogo_src(String logo_src) {
    this.logo_src = logo_src;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPackName(String packName) {
    this.packName = packName;
  }

  public void setTaskid(String taskid) {
    this.taskid = taskid;
  }

  public void setUrl(String url) {
    this.url = url;
  }

}
