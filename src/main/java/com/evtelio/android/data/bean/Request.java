package com.evtelio.android.data.bean;

/**
 * 接口返回结果中的请求信息
 */
public class Request {

    private String url;
    private Integer page;
    private Integer page_size;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPage_siez(Integer page_size) {
        this.page_size = page_size;
    }
}
