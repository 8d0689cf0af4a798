package com.evtelio.android.data.bean;

import java.util.ArrayList;

/**
 * 接口返回结果
 */
public class Result<T> {

    private Integer status;
    private String error_message;
    private Integer total_size;
    private Integer current_size;
    private boolean hasNextPage;
    private Request request;
    private ArrayList<T> data;

    public int getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setTotal_size(Integer total_size) {
        this.total_size = total_size;
    }

    public Integer getCurrent_size() {
        return current_size;
    }

    public void setCurrent_size(Integer current_size) {
        this.current_size = current_size;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }
}
