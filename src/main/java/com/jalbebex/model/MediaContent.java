/*
 * Holds one media item: its remote file and thumbnail URLs, local file and thumbnail values, size,
 * length, checksum, title and content type, plus UI-style flags for playing, deletion and
 * download. Equality, hashing and natural ordering all depend only on the title. Two items with
 * different files but the same title therefore count as the same entry in sets and maps and sort
 * together.
 */
package com.jalbebex.model;

import androidx.annotation.NonNull;

public class MediaContent implements Comparable {
    private String mFileUrl;
    private String mThumbnail;
    private String mFile;
    private double mSize;
    private String mLength;
    private String mMD5Checksum;
    private String mTitle;
    private String mThumbnailUrl;
    private String mContentType;
    /**
     * These flags are not taken from the constructor arguments; the full constructor sets playing
     * and delete to false and downloadable to true.
     */
    private boolean mIsPlaying, mIsDelete, mIsDownloadable;

    /**
     * With this constructor every field keeps its Java default, so mIsDownloadable starts false,
     * unlike the full constructor, which sets it to true.
     */
    public MediaContent() {
    }

    public MediaContent(String fileUrl,
                        String thumbnail,
                        String file,
                        double size,
                        String length,
                        String MD5Checksum,
                        String title,
                        String thumbnailUrl, String mContentType) {
        this.mFileUrl = fileUrl;
        this.mThumbnail = thumbnail;
        this.mFile = file;
        this.mSize = size;
        this.mLength = length;
        this.mMD5Checksum = MD5Checksum;
        this.mTitle = title;
        this.mThumbnailUrl = thumbnailUrl;
        this.mContentType = mContentType;
        mIsPlaying = false;
        mIsDelete = false;
        mIsDownloadable = true;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getFile() {
        return mFile;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setContentType(String mContentType) {
        this.mContentType = mContentType;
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

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public double getSize() {
        return mSize;
    }

    public void setSize(double size) {
        this.mSize = size;
    }

    public String getLength() {
        return mLength;
    }

    public String getMD5Checksum() {
        return mMD5Checksum;
    }

    public void setMD5Checksum(String MD5Checksum) {
        this.mMD5Checksum = MD5Checksum;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setPlaying(boolean playing) {
        this.mIsPlaying = playing;
    }

    public boolean isDelete() {
        return mIsDelete;
    }

    public void setIsDelete(boolean delete) {
        this.mIsDelete = delete;
    }

    public boolean isDownloadable() {
        return mIsDownloadable;
    }

    public void setDownloadable(boolean mIsDownloadable) {
        this.mIsDownloadable = mIsDownloadable;
    }

    /**
     * Hashing on the title alone matches equals, so equal items always share a hash; a null title
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return (mTitle != null ? mTitle.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass comparison means an instance of a subclass never equals a plain MediaContent,
        // even with the same title.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        boolean equals = false;
        MediaContent mediaContent = (MediaContent) obj;
        // If both titles are null the items are equal; if only one is null they are not, for
        // example null versus "clip" gives false.
        if (mTitle != null) {
            equals = mTitle.equals(mediaContent.mTitle);
        } else if (mediaContent.mTitle == null) {
            equals = true;
        }
        return equals;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Any object that is not a MediaContent compares as 0, meaning it is treated as equal in
        // ordering.
        if (o != null && o instanceof MediaContent) {
            MediaContent mediaContent = (MediaContent) o;
            // String.compareTo is case-sensitive and lexicographic, so "Zoo" sorts before "apple"
            // because 'Z' (90) is below 'a' (97).
            return mTitle.compareTo(mediaContent.getTitle());
        }
        return 0;
    }
}
