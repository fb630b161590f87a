/*
 * A plain holder with getters and setters that XMLParser fills while it reads an item; each field
 * stays null when the feed lacks it.
 */
package com.garvinix.parser;

/**
 * One item of an RSS feed, as shown in the article list.
 */
public class Article {
    private String title;
    private String link;
    private String description;
    /**
     * Set from a media:thumbnail url, or else from the src of the first img tag in the
     * description.
     */
    private String image;
    /**
     * Taken from the url attribute of media:content or enclosure.
     */
    private String imageHD;
    /**
     * The channel title, the same for every item of one parse.
     */
    private String provider;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageHD() {
        return imageHD;
    }

    public void setImageHD(String imageHD) {
        this.imageHD = imageHD;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
