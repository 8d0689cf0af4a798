/* Stand-in for LeanCloud's AVIMFileMessage (com.avos.avoscloud.im.v2.messages): a typed message carrying a file.
 * Built from a local path it holds an AVFile, uploaded by AVIMConversation.sendMessage; received, it holds the
 * "_lcfile" {url, metaData} of its content. */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AVIMFileMessage extends AVIMTypedMessage {
    private AVFile avFile;
    private Map<String, Object> metaData;
    private Map<String, Object> file;

    protected AVIMFileMessage(int messageType) {
        super(messageType);
    }

    protected AVIMFileMessage(int messageType, String localPath) throws IOException {
        super(messageType);
        File local = new File(localPath);
        if (!local.isFile()) {
            throw new FileNotFoundException(localPath);
        }
        avFile = AVFile.withFile(local.getName(), local);
        metaData = new HashMap<String, Object>();
        metaData.put("name", local.getName());
        metaData.put("size", local.length());
        int dot = local.getName().lastIndexOf('.');
        metaData.put("format", dot < 0 ? "" : local.getName().substring(dot + 1));
    }

    public AVFile getAVFile() {
        return avFile;
    }

    public String getFileUrl() {
        if (avFile != null) {
            return avFile.getUrl();
        }
        return file == null ? null : (String) file.get("url");
    }

    public Map<String, Object> getFileMetaData() {
        if (metaData == null && file != null && file.get("metaData") instanceof Map) {
            metaData = (Map<String, Object>) file.get("metaData");
        }
        return metaData;
    }

    @Override
    protected Map<String, Object> fileContent() {
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("url", getFileUrl());
        content.put("metaData", getFileMetaData());
        return content;
    }

    @Override
    protected void readFileContent(Map<String, Object> file) {
        this.file = file;
        this.metaData = null;
    }
}
