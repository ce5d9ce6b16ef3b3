/*
 * Paging and search parameters. The shorter constructors leave pageNum at 0 and keyword null.
 * Setters return this, so calls can be chained, for example new
 * RequestParam().setPageNum(2).setKeyword("a").
 */
package com.brivenix.event;

public class RequestParam {
    public RequestParam(int pageNum, String keyword) {
        this.pageNum = pageNum;
        this.keyword = keyword;
    }

    public RequestParam(int pageNum) {
        this.pageNum = pageNum;
    }

    public RequestParam() {
    }

    private int pageNum;
    private String keyword;

    public int getPageNum() {
        return pageNum;
    }

    public String getKeyword() {
        return keyword;
    }

    public RequestParam setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public RequestParam setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
