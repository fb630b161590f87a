/*
 * Stores one camera's profile as an ActiveAndroid row in the DeviceProfile table, where
 * registrationId is unique and a conflicting insert replaces the old row. updateProfile copies a
 * SerializableDeviceProfile into the fields and saves each child record as it goes, but leaves
 * saving the profile itself to the caller. The many capability checks decide features from
 * modelId, which must be non-null, and often also from firmwareVersion with its dots removed and
 * read as an integer. Device settings live in a JSON text column that is parsed lazily into a
 * cached object and written back by a targeted SQL update keyed on registrationId.
 */
package base.hubble.database;

import android.text.TextUtils;

import base.hubble.devices.SerializableDeviceProfile;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Update;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Table(name = "DeviceProfile")
public class DeviceProfile extends Model {
    @Column(name = "name")
    public String name;
    /**
     * Saving a second row with an existing registrationId replaces that row instead of failing.
     * equals and saveDeviceSettings also key on this value, and updateProfile derives modelId from
     * characters 2 to 5 of it.
     */
    @Column(name = "registrationId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String registrationId;
    @Column(name = "macAddress")
    public String macAddress;
    @Column(name = "timeZone")
    public double timeZone;
    @Column(name = "isAvailable")
    public boolean isAvailable;
    @Column(name = "snapshotUrl")
    public String snapshotUrl;
    @Column(name = "snapshotModifiedAt")
    public String snapshotModifiedAt;
    @Column(name = "lastAccessedDate")
    public String lastAccessedDate;
    @Column(name = "hostSSID")
    public String hostSSID;
    @Column(name = "hostRouter")
    public String hostRouter;
    @Column(name = "modelId")
    public String modelId;
    @Column(name = "firmwareVersion")
    public String firmwareVersion;
    @Column(name = "firmwareStatus")
    public int firmwareStatus;
    @Column(name = "status")
    public String status;
    @Column(name = "parentId")
    public String parentId;
    @Column(name = "parentName")
    public String parentName;
    @Column(name = "parentRegistrationId")
    public String parentRegistrationId;
    @Column(name = "mode")
    public String mode;
    @Column(name = "urlRTSP")
    public String urlRTSP;
    @Column(name = "neoPortCommand")
    public String neoPortCommand;
    @Column(name = "neoPortAudio")
    public String neoPortAudio;
    @Column(name = "neoPortTroubleshooting")
    public String neoPortTroubleshooting;
    /**
     * Defaults to -1, and resetNeoP2PConfig and the offline branch of updateProfile both set it
     * back to -1.
     */
    @Column(name = "neoP2PStatus")
    public int neoP2PStatus = -1;
    /**
     * Defaults to -1 and, unlike neoP2PStatus, is not touched by resetNeoP2PConfig or
     * updateProfile.
     */
    @Column(name = "neoP2PType")
    public int neoP2PType = -1;
    @Column(name = "neoP2PLocal")
    public boolean neoP2PLocal = false;//true when app connects locally
    @Column(name = "planId")
    public String planId;
    @Column(name = "planChangedAt")
    public String planChangedAt;

    @Column(name = "uuid")
    public String uuid;

    /**
     * Not persisted, so every loaded instance reads -1 from getDeviceStatus() until
     * setDeviceStatus(int) is called.
     */
    private int mDeviceStatus = -1;
    /**
     * Persisted, and set to true by both updateProfile and the copying constructor.
     */
    @Column(name = "liveStatus")
    private boolean isLiveStatus = false;

    @Column(name="free_trial_quota")
    public int free_trial_quota;
    @Column(name="free_trial_days_left")
    public int pending_free_trial_days;

    /**
     * ActiveAndroid stores a Model-typed field as the id of the referenced row, so each child
     * object needs an id, meaning it must have been saved, before the profile is saved.
     */
    @Column(name = "deviceLocation")
    public DeviceLocation deviceLocation;

    @Column(name = "deviceFreeTrial")
    public FreeTrial deviceFreeTrial;

    @Column(name = "deviceStatus")
    public DeviceStatus deviceStatus;

    @Column(name = "deviceStatusDetail")
    public DeviceStatusDetail deviceStatusDetail;

    @Column(name = "deviceEnvironment")
    public DeviceEnvironment deviceEnvironment;

    @Column(name = "deviceP2pCredentials")
    public DeviceP2pCredentials deviceP2pCredentials;

    @Column(name = "deviceZenviVio")
    public DeviceZenviVio deviceZenviVio;

    /**
     * ActiveAndroid creates loaded rows through this no-argument constructor, so it must stay even
     * though it adds nothing.
     */
    public DeviceProfile () {
        super();
    }

    /**
     * ERROR means one of the versions could not be read as an integer, and callers that test for
     * LARGER treat it as false.
     */
    public enum COMPARE {
        LARGER,
        SMALLER,
        EQUAL,
        ERROR
    }

    /**
     * Removes every dot and compares the remaining digits as plain integers, so "01.19.20" becomes
     * 11920 and "01.19.14" becomes 11914, and the difference of 6 gives LARGER. A null or
     * non-numeric version throws inside the try, the exception is printed, and the result stays
     * ERROR.
     */
    public static COMPARE compareVersion(String sVersionNumber1, String sVersionNumber2) {
        COMPARE compareResult = COMPARE.ERROR;
        try {
            int iResult = (Integer.valueOf(sVersionNumber1.replace(".", ""))).intValue() - (Integer.valueOf(sVersionNumber2.replace(".", ""))).intValue();
            if (iResult == 0) {
                compareResult = COMPARE.EQUAL;
            } else {
                if (iResult < 0) {
                    compareResult = COMPARE.SMALLER;
                } else {
                    if (iResult > 0) {
                        compareResult = COMPARE.LARGER;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return compareResult;
    }

    /**
     * Plain membership test on modelId with no firmware condition. A null modelId throws here, as
     * it does in the other model checks.
     */
    public boolean melodyNotSupported() {
        return modelId.equals("0080") || modelId.equals("0180") || modelId.equals("0280")
                || modelId.equals("0072") || modelId.equals("0172") || modelId.equals("0073") || modelId.equals("0173");
    }

    /**
     * && binds tighter than ||, so every model except 0066 and 0662 returns true without parsing
     * the firmware. Those two need firmware digits above 11623, so "01.16.24" gives 11624 and
     * qualifies.
     */
    public boolean doesHaveCeilingMount() {
        return !modelId.equals("0066") && !modelId.equals("0662") || Integer.valueOf(firmwareVersion.replace(".", "")).intValue() > 11623;
    }

    public boolean hasNoSpeaker() {
        return modelId.equals("0921") || modelId.equals("0073") || modelId.equals("0173") || modelId.equals("0072") || modelId.equals("0172");
    }

    public boolean doesHaveMicrophone() {
        return modelId.equals("0066") || modelId.equals("0662") || modelId.equals("1662") || modelId.equals("0083") || modelId.equals("0085") || modelId.equals("0086") || modelId.equals("0096") || modelId.equals("0113") || modelId.equals("0204") || modelId.equals("0112") || modelId.equals("0288") || modelId.equals("0836") || modelId.equals("0854") || modelId.equals("1854") || modelId.equals("1855") || modelId.equals("0921") || modelId.equals("0931") || modelId.equals("0877") || modelId.equals("0855") || modelId.equals("0667") || modelId.equals("0877") || modelId.equals("0080") || modelId.equals("0180") || modelId.equals("0280") || modelId.equals("0068") || modelId.equals("0168") || modelId.equals("2855") || modelId.equals("3855") || modelId.equals("1667") || modelId.equals("0945") || modelId.equals("3667") || modelId.equals("0328") || modelId.equals("0335") || modelId.equals("0571") || modelId.equals("0589");
    }

    /**
     * The listed models qualify outright. Only model 0945 goes on to the attribute check, and
     * every other model returns false.
     */
    public boolean doesHaveTemperature() {
        if (modelId.equals("0066") || modelId.equals("0662") || modelId.equals("1662") || modelId.equals("0083") || modelId.equals("0085") || modelId.equals("0086") || modelId.equals("0096") || modelId.equals("0204") || modelId.equals("0112") || modelId.equals("0288") || modelId.equals("0836") ||
                modelId.equals("1854") || modelId.equals("1855") || modelId.equals("0854") || modelId.equals("0877") || modelId.equals("0855") || modelId.equals("0667") || modelId.equals("0068") ||
                modelId.equals("0168") || modelId.equals("2855") || modelId.equals("3855") || modelId.equals("0068") || modelId.equals("0168") || modelId.equals("1667") || modelId.equals("3667") ||
                modelId.equals("0328") || modelId.equals("0335")) {
            return true;
        }
        if (!modelId.equals("0945")) {
            return false;
        }
        // For 0945 the temperature-detection attribute must parse to an integer of at least 1. So
        // "1" gives true, "0" gives false, and a non-numeric value is caught and gives false.
        Attributes attri = getDeviceAttributes();
        if (attri == null || attri.getTemperatureDetection() == null) {
            return false;
        }
        try {
            if (Integer.parseInt(attri.getTemperatureDetection()) < 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.getMessage();
            return false;
        }
    }

    public boolean doesHavePanTilt() {
        return modelId.equals("0073") || modelId.equals("0083") || modelId.equals("0085") || modelId.equals("0836") ||
                modelId.equals("0854") || modelId.equals("1854") || modelId.equals("0931") || modelId.equals("0877") ||
                modelId.equals("0173") || modelId.equals("0855") || modelId.equals("1855") || modelId.equals("0821")
                || modelId.equals("2855") || modelId.equals("3855") || modelId.equals("0589") || modelId.equals("0335") || modelId.equals("0375");
    }

    /**
     * All four models here also appear in doesHavePanTilt.
     */
    public boolean doesLeftRightPanTiltOnly() {
        return modelId.equals("0821") || modelId.equals("0589") || modelId.equals("0335") || modelId.equals("0375");
    }

    /**
     * Every model except 0072 and 0172 returns true. Those two need firmware digits below 21016,
     * so "02.10.15" gives 21015 and true, while "02.10.16" gives false.
     */
    public boolean doesHaveAudio() {
        if (modelId.equals("0072") || modelId.equals("0172")) {
            if (Integer.valueOf(firmwareVersion.replace(".", "")).intValue() < 21016) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Models 0086 and 0877 return false without parsing. Every other model parses the firmware, so
     * a non-numeric version throws NumberFormatException to the caller, and a version must exceed
     * 11610 to qualify.
     */
    public boolean shouldSetDefaultBrightness() {
        return !modelId.equals("0086") && !modelId.equals("0877") && Integer.valueOf(firmwareVersion.replace(".", "")).intValue() > 11610;
    }

    public boolean doesHaveTalkback() {
        return modelId.equals("0066") || modelId.equals("0662") || modelId.equals("1662") || modelId.equals("0083") || modelId.equals("0085") || modelId.equals("0086") || modelId.equals("0096") || modelId.equals("0113") || modelId.equals("0204") || modelId.equals("0112") || modelId.equals("0288") || modelId.equals("0836") || modelId.equals("0854") || modelId.equals("1854") || modelId.equals("0931") || modelId.equals("0877") || modelId.equals("0855") || modelId.equals("0081") || modelId.equals("0667") || modelId.equals("0081") || modelId.equals("0080") || modelId.equals("0180") || modelId.equals("0280") || modelId.equals("1855") || modelId.equals("2855") || modelId.equals("3855") || modelId.equals("0068") || modelId.equals("0168") || modelId.equals("1667") || modelId.equals("0945") || modelId.equals("3667") || modelId.equals("0328") || modelId.equals("0335") || modelId.equals("0571") || modelId.equals("0589");
    }

    public boolean doesSupportSDCardAccess() {
        return modelId.equals("0086") || modelId.equals("0931") || modelId.equals("0877") || modelId.equals("0081") || modelId.equals("0082") || modelId.equals("0080") || modelId.equals("0180") || modelId.equals("0280");
    }

    public boolean doesSupportBleTag() {
        return modelId.equals("0086");
    }

    /**
     * The branches are tested in order: the exclusions first, then three models that always
     * qualify, then 0173 above "01.19.14", and finally any other model above "01.19.20". For
     * example, "01.19.18" gives true for 0173 and false for the rest.
     */
    public boolean doesSupportPanTiltDuration() {
        if (modelId.equals("0877") || modelId.equals("0821") || modelId.equals("3855")) {
            return false;
        } else if (modelId.equals("0073") || modelId.equals("0836") || modelId.equals("0083")) {
            return true;
        } else if (modelId.equals("0173") && compareVersion(firmwareVersion, "01.19.14") == COMPARE.LARGER) {
            return true;
        } else if (compareVersion(firmwareVersion, "01.19.20") == COMPARE.LARGER) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs model 0068 or 0168 and firmware digits of at least 21000, so "02.10.00" qualifies. Any
     * exception, such as a null or non-numeric version, is printed and leaves the result false.
     */
    public boolean shouldUseP2PTalkbackInLocal(){
        boolean resultFlag = false;
        try{
            if ((modelId.equalsIgnoreCase("0068") || modelId.equals("0168")) && Integer.valueOf(firmwareVersion.replace(".", "")).intValue() >= 21000){
                resultFlag = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return resultFlag;
    }

    /**
     * Firmware must be above "02.00.25", which is 20025 as digits. A version that cannot be parsed
     * yields ERROR and therefore false.
     */
    public boolean shouldUseExtendedTalkbackCommand(){
        return (modelId.equalsIgnoreCase("0068") || modelId.equals("0168")) && compareVersion(firmwareVersion, "02.00.25") == COMPARE.LARGER;
    }

    /**
     * Applies to every model with no model check. The firmware must be at least 11646 as digits,
     * and a null or non-numeric version throws to the caller.
     */
    public boolean shouldSetDurationInSeconds() {
        return Integer.valueOf(firmwareVersion.replace(".", "")).intValue() >= 11646;
    }

    /**
     * True for every model outside the nine listed, including models unknown to the other checks.
     */
    public boolean isSOCSupported() {
        return !modelId.equalsIgnoreCase("0662") && !modelId.equalsIgnoreCase("1662") && !modelId.equalsIgnoreCase("0667") && !modelId.equalsIgnoreCase("1667") && !modelId.equalsIgnoreCase("0066") && !modelId.equalsIgnoreCase("0072")
                && !modelId.equalsIgnoreCase("0172") && !modelId.equalsIgnoreCase("0068") && !modelId.equalsIgnoreCase("0168");
    }

    public boolean doesHaveSDStorage() {
        return modelId.equals("0931");
    }

    /**
     * canUseP2pRelay and canUseP2p both return true straight away for the two models checked here.
     */
    public boolean isVTechCamera() {
        return modelId.equals("0921") || modelId.equals("0931");
    }

    public boolean doesHaveLANSetup() {
        return modelId.equals("0931") || modelId.equals("0073") || modelId.equals("0173") || modelId.equals("0072") || modelId.equals("0172");
    }

    public boolean doesHaveHumidity() {
        return modelId.equals("0877");
    }

    public boolean doesSupportFullHD() {
        return modelId.equals("0086") || ("0877".equals(modelId)) || ("0080".equals(modelId)) || ("0180".equals(modelId)) || ("0280".equals(modelId));
    }

    public boolean isDeviceBatteryOperated() {
        return modelId.equals("0080") || modelId.equals("0180") || modelId.equals("0280") || modelId.equals("0877") || modelId.equals("1855");
    }

    public boolean isStandBySupported() {
        return modelId.equals("0080") || modelId.equals("0180") || modelId.equals("0280");
    }

    public boolean isShowerHeadSupported() {
        if (modelId.equalsIgnoreCase("0945")) {
            return true;
        }
        return false;
    }

    public boolean isSupportPreset() {
        return modelId.equals("0931") || modelId.equals("0877");
    }

    /**
     * Because of &&, only model 0877 parses the version, and it needs at least 12000, which
     * "01.20.00" meets.
     */
    public boolean isSupportViewMode() {
        String sVersion = firmwareVersion.replace(".", "");
        return modelId.equals("0877") && Integer.parseInt(sVersion) >= 12000;
    }

    public boolean isMediaLibrarySupported() {
        return modelId.equals("0945") || modelId.equals("3855") || modelId.equals("3667") || modelId.equals("0328") || modelId.equals("0335");
    }

    /**
     * The dots are removed before the model test, so a null firmware throws for every model.
     * Parsing happens only for models that are not excluded, and these need at least 11902.
     */
    public boolean isSupportMvrScheduling () {
        String sVersion = firmwareVersion.replace(".", "");
        return !modelId.equals("0921") && !modelId.equals("0931") && !modelId.equals("0080") && !modelId.equals("0180") && !modelId.equals("0280")
                && Integer.valueOf(sVersion).intValue() >= 11902;
    }

    /**
     * Returns false for every profile.
     */
    public boolean isSupportMotionCalibration() {
        return false;
    }

    /**
     * Only model 0931 qualifies, and it needs firmware digits of at least 11622. Integer.valueOf
     * is unboxed for the comparison.
     */
    public boolean canPark(){
        String version = firmwareVersion.replace(".", "");
        return modelId.equals("0931") && Integer.valueOf(version) >= 11622;
    }

    /**
     * Two profiles are equal when their registrationIds match, and a stored profile also equals
     * the SerializableDeviceProfile with the same id. Any other type falls back to Model.equals. A
     * null registrationId on this object throws.
     */
    public boolean equals(final Object object) {
        if (object instanceof DeviceProfile) {
            return registrationId.equals(((DeviceProfile) object).registrationId);
        }

        if (object instanceof SerializableDeviceProfile) {
            return registrationId.equals(((SerializableDeviceProfile) object).getRegistrationId());
        }

        return super.equals(object);
    }

    public int getPendingFreeTrialDays() {
        return pending_free_trial_days;
    }

    public int getFreeTrialQuota() {
        return free_trial_quota;
    }

    public enum CENTER_MODE {
        NONE,
        V_AND_H,
        H_ONLY,
        V_ONLY
    }

    /**
     * The three checks run in sequence, and a later match overrides an earlier one. So 1855 ends
     * up V_AND_H whatever its firmware, while 1854 needs a version above "01.19.06".
     */
    public CENTER_MODE getCenterMode() {
        CENTER_MODE mode = CENTER_MODE.NONE;
        if (modelId.equals("1854") || modelId.equals("1855")) {
            //supports V/H move to center
            if (compareVersion(firmwareVersion, "01.19.06") == COMPARE.LARGER) {
                mode = CENTER_MODE.V_AND_H;
            }
        }
        // This block does not look at the firmware, so for 1855 it overrides the version check
        // above.
        if (modelId.equals("1855") || modelId.equals("2855") || modelId.equals("3855")) {
            // supports V/H move to center
            mode = CENTER_MODE.V_AND_H;
        }
        if (modelId.equals("0821") || modelId.equals("0822")) {
            // supports H move to center
            mode = CENTER_MODE.H_ONLY;
        }
        return mode;
    }

    /**
     * True whenever getCenterMode returns anything other than NONE.
     */
    public boolean isSupportMoveToCenter() {
        CENTER_MODE mode = getCenterMode();
        return mode != CENTER_MODE.NONE;
    }

    /**
     * Holds the JSON form of mDeviceSettings. It is read once by getDeviceSettings and rewritten
     * only by saveDeviceSettings.
     */
    @Column(name = "deviceSettings")
    private String deviceSettings;

    private DeviceSettings mDeviceSettings;


    /**
     * A null profile leaves every field unchanged. The profile row itself is not saved here, so
     * the caller must call save(). uuid is not copied, and the parent fields keep their old values
     * when the source has no parent.
     */
    public void updateProfile(SerializableDeviceProfile profile) {
        if (profile != null) {
            name = profile.getName();
            registrationId = profile.getRegistrationId();
            macAddress = profile.getMacAddress();
            timeZone = profile.getTimeZone();
            isAvailable = profile.isAvailable();
            snapshotUrl = profile.getSnapsUrl();
            snapshotModifiedAt = profile.getSnapsModifiedAt();
            // Takes the four characters at indexes 2 to 5, so an id shaped like "XX0877..." yields
            // "0877". An id shorter than six characters throws StringIndexOutOfBoundsException.
            modelId = profile.getRegistrationId().substring(2, 6);
            mode = profile.getMode();
            firmwareVersion = profile.getFirmwareVersion();
            firmwareStatus = profile.getFirmwareStatus();
            planId = profile.getPlanId();
            planChangedAt = profile.getPlanChangedAt();
            lastAccessedDate = profile.getLastAccessedDate();
            hostSSID = profile.getHostSsid();
            hostRouter = profile.getHostRouter();

            // Each child is rebuilt from the source and saved straight away, so it has an id
            // before this profile is saved and references it.
            deviceLocation = new DeviceLocation(profile.getDeviceLocation());
            deviceLocation.save();

            deviceFreeTrial = new FreeTrial(profile.getDeviceFreeTrial());
            deviceFreeTrial.save();

            attributes = new Attributes(profile.getAttributes());
            attributes.save();

            if (profile.getParentProfile() != null) {
                // parentId and parentRegistrationId both receive the parent's registration id.
                parentId = profile.getParentProfile().getRegistrationId();
                parentName = profile.getParentProfile().getName();
                parentRegistrationId = profile.getParentProfile().getRegistrationId();
            }

            status = profile.getStatus();

            // DeviceStatus, DeviceEnvironment and DeviceStatusDetail are all built from the same
            // getDeviceStatus() value of the source profile.
            deviceStatus = new DeviceStatus(profile.getDeviceStatus());
            deviceStatus.save();

            deviceEnvironment = new DeviceEnvironment(profile.getDeviceStatus());
            deviceEnvironment.save();

            deviceStatusDetail = new DeviceStatusDetail(profile.getDeviceStatus());
            deviceStatusDetail.save();

            deviceP2pCredentials = new DeviceP2pCredentials(profile.getDeviceP2pCredentials());
            deviceP2pCredentials.save();

            deviceZenviVio = new DeviceZenviVio(profile.getDeviceZenviVio());
            deviceZenviVio.save();

            // The free-trial counts are read as public fields of the source, not through getters.
            free_trial_quota = profile.free_trial_quota;
            pending_free_trial_days = profile.pending_free_trial_days;
            isLiveStatus = true;

            // Offline devices get the same values as resetNeoP2PConfig, except that
            // neoPortTroubleshooting keeps its value here.
            if (!isAvailable) { // reset NEO config if offline
                urlRTSP = null;
                neoPortCommand = "-1";
                neoPortAudio = "-1";
                neoP2PStatus = -1;
            }
        }

    }

    /**
     * Returns the persisted DeviceStatus record. getDeviceStatus() returns the separate in-memory
     * int instead.
     */
    public DeviceStatus getDevStatus(){
        return deviceStatus;
    }
    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getLastAccessedDate() {
        return lastAccessedDate;
    }

    public double getTimeZone() {
        return timeZone;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public String getSnapshotModifiedAt() {
        return snapshotModifiedAt;
    }

    public String getModelId() {
        return modelId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getFirmwareStatus() {
        return firmwareStatus;
    }

    public void setFirmwareStatus(int firmwareStatus) {
        this.firmwareStatus = firmwareStatus;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String id) {
        this.parentId = id;
    }

    public String getName() {
        return name;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanChangedAt() {
        return planChangedAt;
    }

    public String getStatus() {
        return status;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentRegistrationId() {
        return parentRegistrationId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getUrlRTSP() {
        return this.urlRTSP;
    }

    public String getNeoPortCommand() {
        return this.neoPortCommand;
    }

    public String getNeoPortAudio() {
        return this.neoPortAudio;
    }

    public String getNeoPortTroubleshooting() {
        return this.neoPortTroubleshooting;
    }

    public void setUrlRTSP(String urlRTSP) {
        this.urlRTSP = urlRTSP;
    }

    public void setNeoPortCommand(String nport) {
        this.neoPortCommand = nport;
    }

    public void setNeoPortAudio(String nport) {
        this.neoPortAudio = nport;
    }

    public void setNeoPortTroubleshooting(String nport) {
        this.neoPortTroubleshooting = nport;
    }

    public void setNeoP2PStatus(int status) {
        this.neoP2PStatus = status;
    }

    public int getNeoP2PStatus() {
        return this.neoP2PStatus;
    }

    /**
     * Returns the in-memory int, which is -1 until setDeviceStatus(int) runs, and not the
     * DeviceStatus record.
     */
    public int getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setNeoP2PType(int type) {
        this.neoP2PType = type;
    }

    public int getNeoP2PType() {
        return this.neoP2PType;
    }
    public void setNeoP2PLocal(boolean isLocal) {
        this.neoP2PLocal = isLocal;
    }

    public boolean isNeoP2PLocal() {
        return neoP2PLocal;
    }

    public boolean isLiveStatus() {
        return isLiveStatus;
    }

    public void setLiveStatus(boolean isLiveStatus) {
        this.isLiveStatus = isLiveStatus;
    }

    /**
     * Clears the RTSP url and the troubleshooting port, sets both ports to "-1" and sets the
     * status to -1. neoP2PType and neoP2PLocal are left as they are, and nothing is saved.
     */
    public void resetNeoP2PConfig() { // Neo config
        this.urlRTSP = null;
        this.neoPortCommand = "-1";
        this.neoPortAudio = "-1";
        this.neoP2PStatus = -1;
        this.neoPortTroubleshooting = null;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Parses the JSON column only on the first call, while the cache is empty. An empty or null
     * column gives a default DeviceSettings. The cached object is returned every time, so changes
     * made to it need saveDeviceSettings to reach the database.
     */
    public DeviceSettings getDeviceSettings() {
        Gson gson = new GsonBuilder().create();
        if (mDeviceSettings == null && deviceSettings != null && deviceSettings.length() > 0) {
            mDeviceSettings = gson.fromJson(deviceSettings, DeviceSettings.class);
        }

        if (mDeviceSettings == null) {
            mDeviceSettings = new DeviceSettings();
        }

        return mDeviceSettings;
    }

    /**
     * Does nothing until getDeviceSettings has created the cache. It writes only the
     * deviceSettings column of rows with this registrationId, so other changed fields stay
     * unsaved, and if no matching row exists nothing changes.
     */
    public void saveDeviceSettings() {
        if (mDeviceSettings != null) {
            Gson gson = new GsonBuilder().create();
            deviceSettings = gson.toJson(mDeviceSettings, DeviceSettings.class);
            String sql = "deviceSettings = ?";
            new Update(DeviceProfile.class).set(sql, deviceSettings).where("registrationId = ?", registrationId).execute();
        }
    }

    /**
     * Excludes exactly the seven models that shouldAdjustNeoVideoBitRate makes depend on
     * useZenviVioLibrary.
     */
    public boolean shouldAdjustVideoBitRate() {
        return !this.modelId.equals("0068") && !this.modelId.equals("0168") && !this.modelId.equals("0072") && !this.modelId.equals("0172") && !this.modelId.equals("0945") && !this.modelId.equals("3855") && !this.modelId.equals("3667");
    }

    public boolean shouldAdjustNeoVideoBitRate() {
        // Models 0068, 0168, 0072, 0172, 0945, 3855 and 3667 qualify only when the ZenviVio library
        // is in use. Models 1854, 1667 and 2855 qualify by firmware threshold: 31028, 31020 and
        // 31018 respectively.
        return ((modelId.equals("0068") || modelId.equals("0168") || modelId.equals("0072") || modelId.equals("0172") || modelId.equals("0945") || modelId.equals("3855")
                || modelId.equals("3667")) && useZenviVioLibrary(attributes, deviceZenviVio)) ||
                modelId.equals("1854") && Integer.valueOf(firmwareVersion.replace(".", "")) >= 31028 ||
                modelId.equals("1667") && Integer.valueOf(firmwareVersion.replace(".", "")) >= 31020 ||
                modelId.equals("2855") && Integer.valueOf(firmwareVersion.replace(".", "")) >= 31018;
    }

    /**
     * Repeats only the three firmware clauses of shouldAdjustNeoVideoBitRate. For example,
     * "03.10.28" gives 31028 and qualifies model 1854.
     */
    public boolean showViewFinderNeoVideoBitRate() {
        return modelId.equals("1854") && Integer.valueOf(firmwareVersion.replace(".", "")) >= 31028 ||
                modelId.equals("1667") && Integer.valueOf(firmwareVersion.replace(".", "")) >= 31020 ||
                modelId.equals("2855") && Integer.valueOf(firmwareVersion.replace(".", "")) >= 31018;
    }

    /**
     * The nested ternaries split the models into groups. 0085, 0854, 1854, 0845, 1845, 3855, 2855,
     * 1855, 0335 and 0328 need a version above "01.19.40". 0667, 1667 and 3667 need one above
     * "02.10.07". 0068, 0168, 0072 and 0172 need one above "03.10.13". 0066 needs one above
     * "03.10.17", and every other model gets false.
     */
    public boolean supportBlinkLEDSetting() {
        return !this.modelId.equals("0085") && !this.modelId.equals("0854") && !this.modelId.equals("1854") && !this.modelId.equals("0845") && !this.modelId.equals("1845") && !this.modelId.equals("3855") &&
                !this.modelId.equals("2855") && !this.modelId.equals("1855") && !this.modelId.equals("0335") && !this.modelId.equals("0328") ? (!this.modelId.equals("0667") && !this.modelId.equals("1667") && !this.modelId.equals("3667") ? (!this.modelId.equals("0068") && !this.modelId.equals("0168") && !this.modelId.equals("0072") && !this.modelId.equals("0172") ? (this.modelId.equals("0066") && compareVersion(this.firmwareVersion, "03.10.17") == COMPARE.LARGER) : compareVersion(this.firmwareVersion, "03.10.13") == COMPARE.LARGER) : compareVersion(this.firmwareVersion, "02.10.07") == COMPARE.LARGER) : compareVersion(this.firmwareVersion, "01.19.40") == COMPARE.LARGER;
    }

    /**
     * Filled by updateProfile, and read by getDeviceAttributes, doesHaveTemperature,
     * useZenviVioLibrary and canUseP2p.
     */
    @Column(name = "attributes")
    public Attributes attributes;

    /**
     * updateProfile tolerates null, but the following getUuid call does not, so the profile passed
     * in must be non-null. uuid is copied only here, never in updateProfile.
     */
    public DeviceProfile(SerializableDeviceProfile profile) {
        updateProfile(profile);
        this.isLiveStatus = true;
        this.uuid = profile.getUuid();
    }

    public boolean useZenviVioLibrary(Attributes attributes, DeviceZenviVio deviceZenviVio) {
        // The ZenviVio library is used only when the device has a non-empty sid and password, and a
        // protocol of the form "dd_dd" whose value, with the underscore removed, is at least 400.
        // For example, "04_00" gives 400 and qualifies, while "4_00" fails the pattern.
        if (attributes != null && attributes.getP2pProtocol() != null && deviceZenviVio != null && !TextUtils.isEmpty(deviceZenviVio.getSid()) && !TextUtils.isEmpty(deviceZenviVio.getPassword())) {
            Pattern p = Pattern.compile("\\d\\d_\\d\\d");
            Matcher m = p.matcher(attributes.getP2pProtocol());
            // parseInt runs only after the pattern has matched, so it always sees four digits and
            // cannot throw.
            if (m.matches() && Integer.parseInt(attributes.getP2pProtocol().replace("_", "")) >= 400) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets only the in-memory int that getDeviceStatus() returns, so nothing is persisted.
     */
    public void setDeviceStatus(int deviceStatus) {
        mDeviceStatus = deviceStatus;
    }

    /**
     * Both branches need firmware digits of at least 21000. Models 0080, 0180 and 0280 catch any
     * exception and fall back to 0, so a null firmware gives false. Other models catch only
     * NumberFormatException and fall back to -1, so a null firmware throws to the caller.
     */
    public boolean canUseP2pRelay() {
        boolean isRelaySupport = true;
        if (!isVTechCamera()) {
            if (modelId.equals("0080") || modelId.equals("0180") || modelId.equals("0280")) {
                int currentVersion = 0;
                try {
                    currentVersion = Integer.parseInt(firmwareVersion.replace(".","")) ;
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }

                isRelaySupport = currentVersion >= 21000;
            } else {
                int currentVersion = -1;
                try {
                    currentVersion = Integer.parseInt(firmwareVersion.replace(".",""));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                isRelaySupport = currentVersion >= 21000;
            }
        }
        return isRelaySupport;
    }

    /**
     * Profiles that use the ZenviVio library never use this P2P path. Devices that support relay
     * always can. Devices without relay must have a protocol major version of at least 1, plus
     * either stream mode "6" or a mode of "p2p" when no stream mode is set.
     */
    public boolean canUseP2p() {
        // The two models checked by isVTechCamera skip every rule below and get true.
        if (!isVTechCamera()) {
            if (useZenviVioLibrary(attributes, deviceZenviVio)) {
                return false;
            }

            // These three models are decided only by firmware digits of at least 21000, the same
            // rule canUseP2pRelay applies to them.
            if (modelId.equals("0080") || modelId.equalsIgnoreCase("0180") || modelId.equalsIgnoreCase("0280")) {
                int currentVersion = 0;
                try {
                    currentVersion = Integer.parseInt(firmwareVersion.replace(".",""));
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }

                return currentVersion>= 21000;
            } else if (!canUseP2pRelay()) {
                // For example, protocol "1_0" with no stream mode and a mode of "p2p" gives true.
                // A stream mode of "5" gives false whatever the mode is.
                return !(attributes == null || attributes.getP2pProtocol() == null || getP2pProtocolMajor(attributes.getP2pProtocol()) < 1) && (attributes.getStreammode() != null ? attributes.getStreammode().equalsIgnoreCase("6") : this.mode != null && this.mode.equalsIgnoreCase("p2p"));
            }
        }
        return true;
    }

    /**
     * Needs exactly two underscore-separated parts, so "1_1" gives 1, while "1" and "1_1_1" give
     * -1. split drops trailing empty strings, so "1_" also gives -1. A non-numeric first part is
     * printed and gives -1.
     */
    public static int getP2pProtocolMajor(String protocol) {
        if (protocol != null) {
            String[] tmp = protocol.split("_");
            if (tmp != null && tmp.length == 2) {
                try {
                    return Integer.parseInt(tmp[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    } // 1_1

    /**
     * Uses the same split as getP2pProtocolMajor but reads the second part. So "_2" gives 2 here,
     * while its major part is empty and gives -1.
     */
    public static int getP2pProtocolMinor(String protocol) {
        if (protocol != null) {
            String[] tmp = protocol.split("_");
            if (tmp != null && tmp.length == 2) {
                try {
                    return Integer.parseInt(tmp[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    } // 1_1

    public FreeTrial getDeviceFreeTrial() {
        return deviceFreeTrial;
    }
    public DeviceEnvironment getDeviceEnvironment (){
        return deviceEnvironment;
    }

    public DeviceP2pCredentials getDeviceP2pCredentials() {
        return deviceP2pCredentials;
    }

    public DeviceZenviVio getDeviceZenviVio() {
        return deviceZenviVio;
    }

    public DeviceStatusDetail getDeviceStatusDetail() {
        return deviceStatusDetail;
    }
    public void setDeviceStatus( DeviceStatus status){
        deviceStatus =status;
    }
    public void setDeviceStatusDetail(  DeviceStatusDetail detail){
        deviceStatusDetail = detail;
    }

    public void setDeviceEnvironment( DeviceEnvironment environment){
        deviceEnvironment = environment;
    }
    public void setDeviceLocation(DeviceLocation location) {
        deviceLocation = location;
    }

    public void setDeviceFreeTrial(FreeTrial trial) {
        deviceFreeTrial = trial;
    }

    public void setDeviceP2pCredentials(DeviceP2pCredentials credentials) {
        deviceP2pCredentials = credentials;
    }

    public Attributes getDeviceAttributes() {
        return attributes;
    }

    public DeviceLocation getDeviceLocation() {
        return deviceLocation;
    }

    public void setDeviceZenviVio(DeviceZenviVio deviceZenviVio) {
        this.deviceZenviVio = deviceZenviVio;
    }

    /**
     * None of these setters save anything, so the caller must call save(). Changing modelId or
     * firmwareVersion changes the answers of every capability check.
     */
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setTimeZone(double timeZone) {
        this.timeZone = timeZone;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public void setSnapshotModifiedAt(String snapshotModifiedAt) {
        this.snapshotModifiedAt = snapshotModifiedAt;
    }

    public void setLastAccessedDate(String lastDate) {
        this.lastAccessedDate = lastDate;
    }

    public void setRegistrationId(String regId) {
        this.registrationId = regId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanChangedAt(String planChangedAt) {
        this.planChangedAt = planChangedAt;
    }

    public void setHostSSID(String ssid) {
        this.hostSSID = ssid;
    }

    public void setHostRouter(String router) {
        this.hostRouter = router;
    }

    public String getHostSSID() {
        return hostSSID;
    }

    public String getHostRouter() {
        return hostRouter;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Checks the same four models as isDeviceSupportLocalTLSComm.
     */
    public boolean isDeviceSupportTLSDynamicKey() {
        return this.modelId.equals("0068") || this.modelId.equals("0072") || this.modelId.equals("0172") || this.modelId.equals("0168");
    }

    public boolean isDeviceSupportLocalTLSComm() {
        return this.modelId.equals("0068") || this.modelId.equals("0072") || this.modelId.equals("0172") || this.modelId.equals("0168");
    }

    /**
     * Returns false for every profile.
     */
    public boolean isRtspStreamingOutdated() {
        return false;
    }

}
