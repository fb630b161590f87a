/*
 * Holds a video's id, title, provider, image and views, all as strings, with setters for a parser
 * to fill. Its Parcel form writes the five fields in one fixed order and reads them back in that
 * same order.
 */
package com.garvinix.parser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a YouTube channel feed; passed between screens in an Intent, so it is Parcelable.
 */
public class Video implements Parcelable {
    private String id;
    private String title;
    private String provider;
    private String image;
    private String views;

    public Video() {
    }

    /**
     * Reads must follow the order in writeToParcel exactly; a new field has to go in the same
     * place in both, or values shift into the wrong fields.
     */
    protected Video(Parcel in) {
        id = in.readString();
        title = in.readString();
        provider = in.readString();
        image = in.readString();
        views = in.readString();
    }

    /**
     * Android rebuilds Videos through this static CREATOR, for example for the VIDEO_LIST extra
     * that VideosFragment sends.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so unset fields survive the
        // round trip.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(provider);
        dest.writeString(image);
        dest.writeString(views);
    }

    /**
     * This is the value VideosFragment sends as VIDEO_ID to pick the tapped video out of the list.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
