/*
 * Holds the details of one media item: a URI, a file path, a name, a size, a MIME type, a width
 * and height, a date, and an optional thumbnail's URI, name and ID. Size, width, height and date
 * are kept as strings, exactly as passed in.
 */
package com.jalbebex.ui;

import android.net.Uri;

public class Media {

    private long id;
    private Uri uri;

    private String path;
    private String name;
    private String size;
    private String mimeType;
    private String width;
    private String height;
    private String date;

    private Uri thumbUri;
    private String thumbName;
    /**
     * thumbId is a boxed Long, unlike the primitive id, so it can be null when there is no
     * thumbnail.
     */
    private Long thumbId;

    /**
     * Not set by the constructor; it stays false until setSummaryVideo changes it.
     */
    private boolean isSummaryVideo = false;

    /**
     * Width and height arrive as w and h. Every argument is stored as given, with no checks or
     * conversion, so null values pass straight through to the getters.
     */
    public Media(long id, Uri uri, String path, String name, String size, String mimeType, String w, String h,
                 String date, Uri thumbUri, String thumbName, Long thumbId) {
        this.id = id;
        this.uri = uri;

        this.path = path;
        this.name = name;
        this.size = size;
        this.mimeType = mimeType;
        this.width = w;
        this.height = h;
        this.date = date;

        this.thumbUri = thumbUri;
        this.thumbName = thumbName;
        this.thumbId = thumbId;
    }

    public String getDate() {
        return date;
    }

    public String getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public Long getThumbId() {
        return thumbId;
    }

    public String getThumbName() {
        return thumbName;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public Uri getUri() {
        return uri;
    }

    public String getWidth() {
        return width;
    }

    public boolean isSummaryVideo() {
        return isSummaryVideo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSummaryVideo(boolean isSummaryVideo) {
        this.isSummaryVideo = isSummaryVideo;
    }

    public void setThumbId(Long thumbId) {
        this.thumbId = thumbId;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
