/* Stand-in for LeanCloud's AVIMTypedMessage (com.avos.avoscloud.im.v2): a chat message whose content is LeanCloud's
 * typed JSON {"_lctype", "_lctext", "_lcattrs", "_lcfile"}; text and attrs are kept here for every typed message. */
package com.avos.avoscloud.im.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {
    private final int messageType;
    private String text;
    private Map<String, Object> attrs;

    protected AVIMTypedMessage(int messageType) {
        this.messageType = messageType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, Object> getAttrs() {
        return attrs == null ? new HashMap<String, Object>() : attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    @Override
    public String getContent() {
        JSONObject json = new JSONObject();
        json.put("_lctype", messageType);
        if (text != null) {
            json.put("_lctext", text);
        }
        if (attrs != null) {
            json.put("_lcattrs", attrs);
        }
        Map<String, Object> file = fileContent();
        if (file != null) {
            json.put("_lcfile", file);
        }
        return json.toJSONString();
    }

    @Override
    public void setContent(String content) {
        JSONObject json = JSON.parseObject(content);
        text = json.getString("_lctext");
        attrs = json.getJSONObject("_lcattrs");
        readFileContent(json.getJSONObject("_lcfile"));
    }

    /** The "_lcfile" part of the content; file messages fill it. */
    protected Map<String, Object> fileContent() {
        return null;
    }

    protected void readFileContent(Map<String, Object> file) {
    }
}
