package com.jalbebex.framework.norlera.imagetracker;

import com.google.gson.Gson;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * <h1>ImageCacheNameList</h1>
 * <p>
 * This is singleton class for developing cacheNameList. In this class, all sub trakcers(Sleep, Feeding,
 *  Diaper, Growth tracker) image cache is saved.
 * </p>
 */

public class ImageCacheNameList {
    /**
     * Shared Gson instance used both to restore the singleton from preferences and to write it
     * back, so the stored JSON always matches the field names below.
     */
    public static final Gson gson = new Gson();
    private static ImageCacheNameList mInstance;
    private List<String> mSleepImageCacheNameList = new LinkedList<>();
    private List<String> mGrowthImageCacheNameList = new LinkedList<>();
    private List<String> mFeedingImageCacheNameList = new LinkedList<>();
    private List<String> mDiaperImageCacheNameList = new LinkedList<>();
    private ImageCacheNameList() {
        // this prevents from create instance by other way
    }
    /**
     * Lazily builds the singleton. On first call it restores the saved state from preferences,
     * otherwise starts with four empty lists. Not synchronized, so concurrent first calls can each
     * create an instance.
     */
    public static ImageCacheNameList getInstance() {
        if (mInstance == null) {
            String data = SDKSharedPreferenceHelper.getInstance()
                    .getString("image_tracker_detail", null);

            if (data != null) {
                // Gson fills the fields by reflection, so a stored JSON missing a list leaves that
                // field null rather than an empty list.
                mInstance = gson.fromJson(data, ImageCacheNameList.class);
            } else {
                mInstance = new ImageCacheNameList();
            }
        }
        return mInstance;
    }

    /**
     * Clear instance
     */
    public void clearInstance() {
        // Drops only the in-memory instance; the saved preference is untouched, so the next
        // getInstance call reloads the last saved state.
        mInstance = null;
    }

    /**
     * Get all sub tracker image cache name list for the given trackerType.
     *
     * @param trackerType Type of sub tracker(hubble_baby_sleep_tracker or hubble_baby_feeding_tracker
     *                    or hubble_baby_diaper_tracker or hubble_baby_growth_tracker).
     * @return All sub tracker's image cache name list for the given trackerType.
     */
    public List<String> getListFromTag(String trackerType) {
        // A null trackerType throws NullPointerException from the string switch; an unknown name
        // returns null, so callers must check the result.
        switch (trackerType) {
            case "hubble_baby_sleep_tracker":
                // Returns the live list, not a copy; changes made through it are only persisted
                // once saveImageTrackerProperty runs.
                return mSleepImageCacheNameList;
            case "hubble_baby_growth_tracker":
                return mGrowthImageCacheNameList;
            case "hubble_baby_feeding_tracker":
                return mFeedingImageCacheNameList;
            case "hubble_baby_diaper_tracker":
                return mDiaperImageCacheNameList;
            default:
                return null;
        }
    }

    /**
     * Get all sub tracker image cache name list for the given trackerType.
     *
     * @param tagType 0 for Sleep, 1 for Growth, 2 for Feeding and 3 for Diaper tracker
     * @return All sub tracker's image cache name list for the given trackerType.
     */
    public List<String> getListFromTag(int tagType) {
        // Index mapping must stay in step with setListFromTagType: 0 sleep, 1 growth, 2 feeding, 3
        // diaper; anything else returns null.
        switch (tagType) {
            case 0:
                return mSleepImageCacheNameList;
            case 1:
                return mGrowthImageCacheNameList;
            case 2:
                return mFeedingImageCacheNameList;
            case 3:
                return mDiaperImageCacheNameList;
            default:
                return null;
        }
    }

    /**
     * @return Getting Diaper tracker image cache name list.
     */
    public List<String> getmDiaperImageCacheNameList() {
        return mDiaperImageCacheNameList;
    }

    /**
     * @return Getting Feeding tracker image cache name list.
     */
    public List<String> getmFeedingImageCacheNameList() {
        return mFeedingImageCacheNameList;
    }

    public List<String> getmGrowthImageCacheNameList() {
        return mGrowthImageCacheNameList;
    }

    public List<String> getmSleepImageCacheNameList() {
        return mSleepImageCacheNameList;
    }

    /**
     * Persists the whole singleton as JSON under the same key getInstance reads, so every list is
     * rewritten on each save.
     */
    public void saveImageTrackerProperty() {
        // Serializes getInstance rather than this, so calling save on a stale object after
        // clearInstance writes the current singleton, not that object.
        String data = gson.toJson(getInstance());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("data").append(data);
        SDKSharedPreferenceHelper.getInstance().putString("image_tracker_detail", data);
    }

    /**
     * Set all sub tracker image cache name list against passed trackerType
     * @param trackerType Type of sub tracker(hubble_baby_sleep_tracker or hubble_baby_feeding_tracker
     *                    or hubble_baby_diaper_tracker or hubble_baby_growth_tracker).
     * @param listMap All sub tracker's image cache name list.
     */
    public void setListFromTag(String trackerType, List<String> listMap) {
        switch (trackerType) {
            case "hubble_baby_sleep_tracker":
                setmSleepImageCacheNameList(listMap);
                break;
            case "hubble_baby_growth_tracker":
                setmGrowthImageCacheNameList(listMap);
                break;
            case "hubble_baby_feeding_tracker":
                setmFeedingImageCacheNameList(listMap);
                break;
            case "hubble_baby_diaper_tracker":
                setmDiaperImageCacheNameList(listMap);
                break;
            default:
                break;
        }
        // Saves even when trackerType matched no case, rewriting the unchanged state.
        saveImageTrackerProperty();
    }

    /**
     * Set all sub tracker image cache name list against passed tagType(0 for sleep tracker and 1
     * for growth tracker and 2 for feeding tracker and 3 for diaper tracker)
     * @param tagType 0 for Sleep, 1 for Growth, 2 for Feeding and 3 for Diaper tracker
     * @param listMap All sub tracker's image cache name list
     */

    public void setListFromTagType(int tagType, List<String> listMap) {
        switch (tagType) {
            case 0:
                setmSleepImageCacheNameList(listMap);
                break;
            case 1:
                setmGrowthImageCacheNameList(listMap);
                break;
            case 2:
                setmFeedingImageCacheNameList(listMap);
                break;
            case 3:
                setmDiaperImageCacheNameList(listMap);
                break;
            default:
                break;
        }
        // Saves even for an unmapped tagType, rewriting the unchanged state.
        saveImageTrackerProperty();
    }

    /**
     * Set Diaper tracker image cache name list.
     */
    public void setmDiaperImageCacheNameList(List<String> mDiaperImageCacheNameList) {
        // Stores the caller's list by reference, so later changes by the caller show up here and
        // in the next save.
        this.mDiaperImageCacheNameList = mDiaperImageCacheNameList;
    }

    /**
     * Set Feeding tracker image cache name list.
     */
    public void setmFeedingImageCacheNameList(List<String> mFeedingImageCacheNameList) {
        this.mFeedingImageCacheNameList = mFeedingImageCacheNameList;
    }

    /**
     * Set Growth tracker image cache name list.
     */
    public void setmGrowthImageCacheNameList(List<String> mGrowthImageCacheNameList) {
        this.mGrowthImageCacheNameList = mGrowthImageCacheNameList;
    }

    /**
     * Set Sleep tracker image cache name list.
     */
    public void setmSleepImageCacheNameList(List<String> mSleepImageCacheNameList) {
        this.mSleepImageCacheNameList = mSleepImageCacheNameList;
    }
}
