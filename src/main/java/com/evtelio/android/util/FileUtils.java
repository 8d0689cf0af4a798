package com.evtelio.android.util;

import java.io.File;

public class FileUtils {

    /**
     * 目录大小（字节）
     */
    public static long getSize(File dir) {
        return SystemUtil.getDirSize(dir);
    }

    /**
     * 删除文件或目录（含其中所有内容）
     */
    public static void delete(File file) {
        if (file.isDirectory()) {
            SystemUtil.delFolder(file);
        } else {
            file.delete();
        }
    }
}
