/*
 * Builds a paged media search request whose content type, keyword, page number and page size map
 * to JSON keys. Only the request name is set at construction; the rest come through setters, and
 * with Gson's default settings fields left null are omitted.
 */
package com.jalbebex.framework.service.cloudclient.media.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

public class MediaRequest extends HubbleRequest {

    @SerializedName("content_type")
    private String mContentType;

    @SerializedName("keyword")
    private String mKeyword;

    /**
     * Page number and size are strings, so numbers travel as JSON text: setPageNo("2") sends
     * "page_no":"2" rather than a number.
     */
    @SerializedName("page_no")
    private String mPageNo;

    @SerializedName("page_size")
    private String mPageSize;

    public MediaRequest(String mRequestName) {
        super(mRequestName);
    }

    public String getContentType() {
        return mContentType;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getPageNo() {
        return mPageNo;
    }

    public String getPageSize() {
        return mPageSize;
    }

    public void setContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    public void setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }

    public void setPageNo(String mPageNo) {
        this.mPageNo = mPageNo;
    }

    public void setPageSize(String mPageSize) {
        this.mPageSize = mPageSize;
    }
}
