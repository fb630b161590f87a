/*
 * Stores one media item for a device (name, file, type, thumbnail URL and firmware version) as an
 * ActiveAndroid row, built through either constructor or the setters, with persistence coming from
 * the inherited Model methods.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * Media Detail class to store the media object like mediaName,
 * registrationId, mediaFile etc in DB object.
 */

public class MediaDetail extends Model {

    /**
     * mediaName and registrationId share the unique group "group_unique", so only the pair
     * together must be unique; saving a row whose pair already exists replaces that row, while the
     * same name under another registration id adds a new row.
     */
    @Column(name = "mediaName", uniqueGroups = {"group_unique"}, onUniqueConflicts = {Column.ConflictAction.REPLACE})
    public String mediaName;

    @Column(name = "firmwareVersion")
    public String firmwareVersion;


    /**
     * Second half of the composite key above, so calling setRegistrationId or setMediaName on a
     * record changes which stored pair it occupies when next saved.
     */
    @Column(name = "registrationId", uniqueGroups = {"group_unique"}, onUniqueConflicts = {Column.ConflictAction.REPLACE})
    public String registrationId;

    @Column(name = "mediaFile")
    public String mediaFile;


    @Column(name = "mediaType")
    public String mediaType;

    @Column(name = "mediaThumbnailUrl")
    public String mediaThumbnailUrl;

    public MediaDetail() {
        super();
    }

    public MediaDetail(String registrationId, String firmwareVersion, String mediaName, String mediaFile, String mediaType, String mediaThumbnailUrl) {
        this.registrationId = registrationId;
        this.firmwareVersion = firmwareVersion;
        this.mediaName = mediaName;
        this.mediaFile = mediaFile;
        this.mediaType = mediaType;
        this.mediaThumbnailUrl = mediaThumbnailUrl;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaThumbnailUrl() {
        return mediaThumbnailUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    /**
     * Writes mediaThumbnailUrl, the same field getMediaThumbnailUrl returns, despite the shorter
     * method name.
     */
    public void setMediaThumbnail(String mediaThumbnail) {
        this.mediaThumbnailUrl = mediaThumbnail;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
