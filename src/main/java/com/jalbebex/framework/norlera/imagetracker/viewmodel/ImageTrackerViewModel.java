/*
 * Exposes image tracker operations to the UI layer by forwarding every call unchanged to one
 * ImageTrackerRepository obtained from the application. The view model keeps no state of its own
 * beyond that reference. Reads come back as LiveData for continued observation, or in one case as
 * an RxJava Single that gives a single result.
 */
package com.jalbebex.framework.norlera.imagetracker.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.jalbebex.framework.norlera.imagetracker.model.local.ImageTrackerData;
import com.jalbebex.framework.norlera.imagetracker.model.local.ImageTrackerRepository;

import io.reactivex.Single;

import java.util.List;
import java.util.UUID;

public class ImageTrackerViewModel extends AndroidViewModel {


    /**
     * Comes from ImageTrackerRepository.getInstance, so every view model built here works against
     * whatever object that method hands out for the application.
     */
    private ImageTrackerRepository mImageTrackerRepository;
    private String TAG = ImageTrackerViewModel.class.getName();

    public ImageTrackerViewModel(Application app) {
        super(app);
        mImageTrackerRepository = ImageTrackerRepository.getInstance(app);
    }

    public LiveData<List<ImageTrackerData>> getImageByProfileEpochId(String imageType, String parentId, String nextToken, String groupBy) {
        return mImageTrackerRepository.getImageByProfileEpochId(imageType, parentId, nextToken, groupBy);
    }

    public void uploadImage(String profileId, String imageType, int epoch, String parentId, String groupBy) {
        mImageTrackerRepository.uploadImage(profileId, imageType, epoch, parentId, groupBy);
    }

    public LiveData<List<ImageTrackerData>> getTrackerAllImageObservable(String nextToken, String groupBy) {
        return mImageTrackerRepository.getTrackerAllImageObservable(nextToken, groupBy);
    }

    /**
     * Routes to getTrackerAllImageForProfile rather than getTrackerAllImageObservable, so it gives
     * a Single that emits one list instead of a LiveData that keeps updating.
     */
    public Single<List<ImageTrackerData>> getTrackerAllImage(String nextToken, String groupBy) {
        return mImageTrackerRepository.getTrackerAllImageForProfile(nextToken, groupBy);
    }

    public void deleteAll() {
        mImageTrackerRepository.deleteAll();
    }

    public LiveData<List<ImageTrackerData>> updateImageLinkFromServer(String profileId, String parentId, UUID[] uuids) {
        return mImageTrackerRepository.updateImageLinkFromServer(profileId, parentId, uuids);
    }
}
