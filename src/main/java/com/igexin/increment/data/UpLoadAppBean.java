/*
 * Carries a package name, version code and checksum, all kept as strings, for reporting an app;
 * the accessors simply read and write these fields.
 */
package com.igexin.increment.data;

/**
 * 应用上报实体bean
 */
public class UpLoadAppBean {
    private String pkgName;
    /**
     * Kept as a String, unlike the int versionCode in AppInfo, so callers must convert between the
     * two.
     */
    private String versionCode;
    private String checksum;

    public String getChecksum() {
        return checksum;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
