/*
 * Holds one application's update record as plain fields: name, package, version, download URL,
 * sizes, checksums, logo and two flags. Every field is public, and each getter or setter reads or
 * writes it directly with no checks, so direct field access and the accessors always see the same
 * value. Nothing is derived from or copied between fields.
 */
package com.igexin.increment.data;

public class AppInfo {

  public String name;

  public String pkgName;

  public String url;

  /**
   * Sizes are stored as long values with no unit or range check and default to zero when never
   * set.
   */
  public long fullSize;

  public long diffSize;

  /**
   * The two checksum strings are stored apart from the sizes and from each other; nothing here
   * compares or validates them.
   */
  public String fullChecksum;

  public String diffChecksum;

  public String logo;

  public String description;

  /**
   * versionCode and oldVer are plain ints that default to 0, and this class never compares them.
   */
  public int versionCode;

  public String versionName;

  public int oldVer;

  // 上报id
  public String sendId;

  public int recommendPosition;

  /**
   * updateType is free text here; no set of allowed values is enforced.
   */
  public String updateType;

  /*
   * 原始下载路径
   */
  public String originalUrl;

  /**
   * Both flags start false and change only through their setters or direct writes to the public
   * fields.
   */
  public boolean isLogoLoaded = false;

  public boolean isPause = false;

  // 下载taskid
  public String taskid;

  public String getDescription() {
    return description;
  }

  public String getDiffChecksum() {
    return diffChecksum;
  }

  public long getDiffSize() {
    return diffSize;
  }

  public String getFullChecksum() {
    return fullChecksum;
  }

  public long getFullSize() {
    return fullSize;
  }

  public String getLogo() {
    return logo;
  }

  public String getName() {
    return name;
  }

  public int getOldVer() {
    return oldVer;
  }

  public String getOriginalUrl() {
    return originalUrl;
  }

  public String getPkgName() {
    return pkgName;
  }

  public int getRecommendPosition() {
    return recommendPosition;
  }

  public String getSendId() {
    return sendId;
  }

  public String getTaskid() {
    return taskid;
  }

  public String getUpdateType() {
    return updateType;
  }

  public String getUrl() {
    return url;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public String getVersionName() {
    return versionName;
  }

  public boolean isLogoLoaded() {
    return isLogoLoaded;
  }

  public boolean isPause() {
    return isPause;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDiffChecksum(String diffChecksum) {
    this.diffChecksum = diffChecksum;
  }

  public void setDiffSize(long diffSize) {
    this.diffSize = diffSize;
  }

  public void setFullChecksum(String fullChecksum) {
    this.fullChecksum = fullChecksum;
  }

  public void setFullSize(long fullSize) {
    this.fullSize = fullSize;
  }

  public void setLogo(String logo) {
    this.logo = logo;
  }

  public void setLogoLoaded(boolean isLogoLoaded) {
    this.isLogoLoaded = isLogoLoaded;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOldVer(int oldVer) {
    this.oldVer = oldVer;
  }

  public void setOriginalUrl(String originalUrl) {
    this.originalUrl = originalUrl;
  }

  public void setPause(boolean isPause) {
    this.isPause = isPause;
  }

  public void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  public void setRecommendPosition(int recommendPosition) {
    this.recommendPosition = recommendPosition;
  }

  public void setSendId(String sendId) {
    this.sendId = sendId;
  }

  public void setTaskid(String taskid) {
    this.taskid = taskid;
  }

  public void setUpdateType(String updateType) {
    this.updateType = updateType;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

}
