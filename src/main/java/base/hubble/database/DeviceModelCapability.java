/*
 * Keeps one row of feature support values per device, keyed by registration ID. The registrationId
 * column is unique with REPLACE, so saving a second record for the same ID overwrites the first
 * instead of adding a row. The detection values are plain ints whose meaning is left to callers,
 * and smart-zone support is the only boolean. Instances are filled either by the eight-argument
 * constructor or field by field through the setters. Changes reach the database only when save is
 * called.
 */
package base.hubble.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class DeviceModelCapability extends Model {

    /**
     * A null registration ID is not rejected here, and under SQLite's unique rule several null IDs
     * do not conflict with each other.
     */
    @Column(name = "registrationId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String registrationId;

    @Column(name = "faceDetection")
    private int faceDetection;

    @Column(name = "faceRecognition")
    private int faceRecognition;

    @Column(name = "motionDetection")
    private int motionDetection;

    @Column(name = "personDetection")
    private int personDetection;

    /**
     * The column name drops the "is" prefix that the field and its accessor use.
     */
    @Column(name = "smartZoneSupported")
    private boolean isSmartZoneSupported;

    @Column(name = "motionDetectionEnter")
    private int motionDetectionEnter;

    @Column(name = "motionDetectionExit")
    private int motionDetectionExit;

    /**
     * ActiveAndroid uses this no-argument constructor to create instances when it loads rows.
     */
    public DeviceModelCapability() {
        super();
    }

    /**
     * Arguments are stored as given, with no range checks. Six of them are ints, so passing two in
     * swapped order still compiles and silently stores the wrong values.
     */
    public DeviceModelCapability(String registrationId, int faceDetection,
                     int faceRecognition, int motionDetection, int personDetection,
                     boolean isSmartZoneSupported, int motionDetectionEnter, int motionDetectionExit) {
        this.registrationId = registrationId;
        this.faceDetection = faceDetection;
        this.faceRecognition = faceRecognition;
        this.motionDetection = motionDetection;
        this.personDetection = personDetection;
        this.isSmartZoneSupported = isSmartZoneSupported;
        this.motionDetectionEnter = motionDetectionEnter;
        this.motionDetectionExit = motionDetectionExit;
    }

    public int getFaceDetection() {
        return faceDetection;
    }

    public int getFaceRecognition() {
        return faceRecognition;
    }

    public int getMotionDetection() {
        return motionDetection;
    }

    public int getMotionDetectionEnter() {
        return motionDetectionEnter;
    }

    public int getMotionDetectionExit() {
        return motionDetectionExit;
    }

    public int getPersonDetection() {
        return personDetection;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public boolean isSmartZoneSupported() {
        return isSmartZoneSupported;
    }

    public void setFaceDetection(int faceDetection) {
        this.faceDetection = faceDetection;
    }

    public void setFaceRecognition(int faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public void setMotionDetection(int motionDetection) {
        this.motionDetection = motionDetection;
    }

    public void setMotionDetectionEnter(int motionDetectionEnter) {
        this.motionDetectionEnter = motionDetectionEnter;
    }

    public void setMotionDetectionExit(int motionDetectionExit) {
        this.motionDetectionExit = motionDetectionExit;
    }

    public void setPersonDetection(int personDetection) {
        this.personDetection = personDetection;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setSmartZoneSupported(boolean smartZoneSupported) {
        isSmartZoneSupported = smartZoneSupported;
    }

    /**
     * Prints every column, including the registration ID, under the label DeviceModel.
     */
    @Override
    public String toString() {
        return "DeviceModel{" +
                "registrationId='" + registrationId + '\'' +
                ", faceDetection=" + faceDetection +
                ", faceRecognition=" + faceRecognition +
                ", motionDetection=" + motionDetection +
                ", personDetection=" + personDetection +
                ", isSmartZoneSupported=" + isSmartZoneSupported +
                ", motionDetectionEnter=" + motionDetectionEnter +
                ", motionDetectionExit=" + motionDetectionExit +
                '}';
    }
}
