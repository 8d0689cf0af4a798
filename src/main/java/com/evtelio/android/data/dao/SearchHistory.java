package com.evtelio.android.data.dao;

public class SearchHistory {

    private Long id;

    private String text;

    private long type;

    private Long create_time;

    private Long update_time;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String text, long type, Long create_time, Long update_time) {
        this.id = id;
        this.text = text;
        this.type = type;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

}
