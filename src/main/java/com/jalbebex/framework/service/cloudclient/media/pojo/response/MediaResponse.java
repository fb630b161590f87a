/*
 * Models a paged media listing reply: Gson maps the "contents" array and the "total_pages" count
 * onto fields beside those inherited from HubbleResponse. Each Content element describes one media
 * item by its file name and URL, thumbnail name and URL, title, length, MD5 checksum and numeric
 * size. Getters return the fields as stored, and setters allow the same object to be built without
 * JSON.
 */
package com.jalbebex.framework.service.cloudclient.media.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleResponse;

/**
 * This class referred to send the response for media API
 */
public class MediaResponse extends HubbleResponse {
    public class Content {
        @SerializedName("file")
        private String mFile;

        @SerializedName("file_url")
        private String mFileUrl;

        /**
         * Kept as a string, unlike size, so the text the server sends comes back unparsed and
         * callers must convert it themselves.
         */
        @SerializedName("length")
        private String mLength;

        @SerializedName("md5_checksum")
        private String mMD5Checksum;

        /**
         * A primitive double, so a reply without a "size" key reads back as 0.0 rather than null.
         */
        @SerializedName("size")
        private double mSize;

        @SerializedName("thumbnail")
        private String mThumbnail;

        @SerializedName("thumbnail_url")
        private String mThumbnailUrl;

        @SerializedName("title")
        private String mTitle;

        public String getFile() {
            return mFile;
        }

        public String getFileUrl() {
            return mFileUrl;
        }

        public String getLength() {
            return mLength;
        }

        public String getMD5Checksum() {
            return mMD5Checksum;
        }

        public double getSize() {
            return mSize;
        }

        public String getThumbnail() {
            return mThumbnail;
        }

        public String getThumbnailUrl() {
            return mThumbnailUrl;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setFile(String file) {
            this.mFile = file;
        }

        public void setFileUrl(String fileUrl) {
            this.mFileUrl = fileUrl;
        }

        public void setLength(String length) {
            this.mLength = length;
        }

        public void setMD5Checksum(String md5Checksum) {
            this.mMD5Checksum = md5Checksum;
        }

        public void setSize(double size) {
            this.mSize = size;
        }

        public void setThumbnail(String thumbnail) {
            this.mThumbnail = thumbnail;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.mThumbnailUrl = thumbnailUrl;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }
    }

    @SerializedName("contents")
    private Content[] mContents;

    /**
     * A primitive int, so a reply without "total_pages" yields 0, which callers cannot tell apart
     * from a real zero.
     */
    @SerializedName("total_pages")
    private int mTotalPages;

    /**
     * Returns the stored array itself, so changing its elements changes this response.
     */
    public Content[] getContents() {
        return mContents;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    public void setContents(Content[] contents) {
        this.mContents = contents;
    }

    public void setTotalPages(int totalPages) {
        this.mTotalPages = totalPages;
    }
}
