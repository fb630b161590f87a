/*
 * Keeps a local database table of tracker images in step with a server and with a local file
 * cache. Network calls go through ImageTrackerServerRepository as RxJava streams on the io
 * scheduler. Each result record is turned into an ImageTrackerData row by splitting its value at
 * colons and taking its first ImageData, then written through ImageTrackerDao. A tracker sync
 * starts in syncSpecificTrackerImages, which gathers pages into the shared imageRecordMap and then
 * hands off to syncServerAndDB, which inserts, updates or deletes rows and stores a per-tracker
 * last sync time in shared preferences. Up to 20 images per pass are also downloaded on the main
 * thread and saved locally, and every subscription is held in one CompositeDisposable.
 */
package com.jalbebex.framework.norlera.imagetracker.model.local;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.babyprofile.model.local.HubbleRoomDatabase;
import com.jalbebex.framework.norlera.imagetracker.ImageCacheNameList;
import com.jalbebex.framework.norlera.imagetracker.model.remote.ImageTrackerServerRepository;
import com.jalbebex.framework.norlera.imagetracker.model.remote.response.ImageData;
import com.jalbebex.framework.norlera.imagetracker.model.remote.response.ImageRecord;
import com.jalbebex.framework.norlera.imagetracker.model.remote.response.ImageTag;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.service.profile.ProfileManagerService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One instance per process, built lazily by getInstance; its maps and disposables are shared by
 * all callers, so syncs for different trackers run against the same state.
 */
public class ImageTrackerRepository {

    private static final String TAG = ImageTrackerRepository.class.getName();
    private static ImageTrackerRepository mImageTrackerRepository;

    /**
     * Local table access; its calls run inside subscriber lambdas on the io scheduler or in
     * AsyncTask, not on the main thread.
     */
    private ImageTrackerDao mImageTrackerDao;
    private ImageTrackerServerRepository mImageTrackerServerRepository;
    /**
     * Holds every subscription this class starts, so clearRepoInstance can cancel all of them at
     * once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Runs each task by posting it to the main looper, so saveDataToLocal starts its download on
     * the main thread even when called from an io-thread subscriber.
     */
    private Executor executor;
    /**
     * Server records gathered per tracker across pages; syncSpecificTrackerImages appends to a
     * tracker's list and every path that finishes a sync replaces it with an empty LinkedList.
     */
    private Map<String, List<ImageRecord>> imageRecordMap;
    /**
     * Last page number requested for each tracker; the paging callback reads it to ask for the
     * next page.
     */
    private Map<String, Integer> pageMapper;
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Private so that instances come only from getInstance; the application is used only here to
     * open the database.
     */
    private ImageTrackerRepository(Application application) {
        HubbleRoomDatabase db = HubbleRoomDatabase.getDatabase(application);
        mImageTrackerDao = db.imageTrackerDao();
        mImageTrackerServerRepository = ImageTrackerServerRepository.getInstance();
        executor = new Executor() {
            @Override
            public void execute(@NonNull Runnable runnable) {
                mainThreadHandler.post(runnable);
            }
        };
        imageRecordMap = new HashMap<>();
        // Only these four tracker keys start with a list, and syncSpecificTrackerImages appends to
        // the list it finds for its tracker without creating one.
        imageRecordMap.put("hubble_baby_sleep_tracker", new LinkedList<>());
        imageRecordMap.put("hubble_baby_growth_tracker", new LinkedList<>());
        imageRecordMap.put("hubble_baby_feeding_tracker", new LinkedList<>());
        imageRecordMap.put("hubble_baby_diaper_tracker", new LinkedList<>());

        pageMapper = new HashMap<>();

    }

    /**
     * Downloads the image of the given entry on the main thread and stores it in the local cache.
     */
    private void saveDataToLocal(ImageTrackerData imageTrackerData) {
        // The runnable only starts the download; the bitmap arrives later through the listener, so
        // this method returns before anything is written to the cache.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ProfileManagerService profileManagerService = ProfileManagerService.getInstance(BaseContext.getBaseContext());
                // The image is requested at 280 by 280, centre-cropped, in ALPHA_8; a failed
                // download is dropped by the empty error listener, and no row or cache entry
                // changes.
                profileManagerService.downloadProfileImage(imageTrackerData.getFile_link(), 280, 280, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ALPHA_8,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                ///save to Local
                                TrackerUtil.saveToLocal( imageTrackerData,response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
            }
        });
    }

    /**
     * Builds rows from a server batch, removes any cached file for each row, starts cache
     * downloads for the first 20 rows and inserts all rows. Records whose value has no colon or
     * that carry no ImageData are skipped. It is synchronized on the repository, so it never runs
     * at the same time as addAllDataToDb, syncServerAndDB or syncSpecificTrackerImages.
     */
    private synchronized List<ImageTrackerData> addSyncDataToDb(List<ImageRecord> imageRecordList, String tag) {
        Log.d(TAG, "addSyncDataToDb " + tag);
        final List<ImageTrackerData> list = new ArrayList<>();
        for (ImageRecord imageRecord : imageRecordList) {
            // Given a value such as a UUID, a colon and then 1234, value[0] must parse as a UUID
            // and becomes the profile id, and value[1], here 1234, becomes the epoch id; parts
            // after a second colon are ignored.
            String value[] = imageRecord.getValue().split(":");
            if (value != null && value.length > 1) {
                ImageData[] imageDataDtos = imageRecord.getImageDataList();
                if (imageDataDtos != null && imageDataDtos.length > 0) {
                    ImageData imageData = imageDataDtos[0];
                    ImageTrackerData imageTrackerData = new ImageTrackerData(imageData.getId(), tag, value[1], UUID.fromString(value[0]), imageData.getUpdatedAt(), imageData.getFileLink(), imageData.getThumbnailLink(), String.valueOf(System.currentTimeMillis()));
                    list.add(imageTrackerData);
                    ///delete existing file from local cache
                    String profileId=imageTrackerData.getProfile_id().toString();
                    // The epoch id must be numeric here, since parseInt throws on anything else
                    // and the exception leaves this method before insertAll runs.
                    int imageId=Integer.parseInt(imageTrackerData.getImage_epoch_id());
                    String path= TrackerUtil.getFileName(profileId,imageId,TrackerUtil.getTrackerTypeFromString(tag));
                    // The cached file is removed before the new download is started, so the fresh
                    // image for the same profile and epoch id can replace it.
                    TrackerUtil.deleteFromLocal(path,ImageCacheNameList.getInstance().getmFeedingImageCacheNameList());
                            }
                    }
                }
        Log.d(TAG, "addAllDataToDb list size " + list.size());
        // Caps cache downloads at 20: with 35 rows only rows 0 to 19 are downloaded, and with 7
        // rows all seven are.
        int saveLocal=(list.size() < 20)?list.size():20;
            Log.d(TAG, "saveToLocalCache " + saveLocal);
            for (int count = 0; count < saveLocal; count++) {
                Log.d(TAG, "saveDataToLocal for loop " + count);
                saveDataToLocal(list.get(count));
            }
        // All rows are inserted, including those past the first 20, which get a database row but
        // no cached file.
        mImageTrackerDao.insertAll(list);
        return list;
    }
    /**
     * Builds rows the same way as addSyncDataToDb but without touching existing cached files. save
     * chooses insertAll (true) or updateAll (false), and save2Local chooses whether the first 20
     * rows are also downloaded into the cache.
     */
    private synchronized List<ImageTrackerData> addAllDataToDb(List<ImageRecord> imageRecordList, String tag, boolean save, final boolean save2Local) {
        Log.d(TAG, "addAllDataToDb " + tag);
        final List<ImageTrackerData> list = new ArrayList<>();
        for (ImageRecord imageRecord : imageRecordList) {
            String value[] = imageRecord.getValue().split(":");
            if (value != null && value.length > 1) {
                ImageData[] imageDataDtos = imageRecord.getImageDataList();
                if (imageDataDtos != null && imageDataDtos.length > 0) {
                    ImageData imageData = imageDataDtos[0];
                    ImageTrackerData imageTrackerData = new ImageTrackerData(imageData.getId(), tag, value[1], UUID.fromString(value[0]), imageData.getUpdatedAt(), imageData.getFileLink(), imageData.getThumbnailLink(), String.valueOf(System.currentTimeMillis()));
                    list.add(imageTrackerData);

                }

            }
        }
        Log.d(TAG, "addAllDataToDb list size " + list.size());
        if (save2Local) {

            int saveLocal=(list.size() < 20)?list.size():20;
            Log.d(TAG, "saveToLocalCache " + saveLocal);
            for (int count = 0; count < saveLocal; count++) {
                Log.d(TAG, "saveDataToLocal for loop " + count);
                saveDataToLocal(list.get(count));
            }
        }
        if (save) {
            mImageTrackerDao.insertAll(list);
        } else {
            mImageTrackerDao.updateAll(list);
        }
        return list;


    }


    /**
     * Synchronized so that two threads calling together still share one instance; the application
     * argument is ignored once the instance exists.
     */
    public static synchronized ImageTrackerRepository getInstance(Application application) {
        if (mImageTrackerRepository == null) {
            mImageTrackerRepository = new ImageTrackerRepository(application);
        }

        return mImageTrackerRepository;
    }


    /**
     * Clearing the CompositeDisposable cancels running subscriptions but keeps it usable. After
     * this call the instance stays in the static field, and later requests through it still
     * deliver results.
     */
    public void clearRepoInstance() {
        // The server repository is cleared first, then local subscriptions are cancelled and the
        // gathered records and page numbers are dropped, so a sync in progress loses its partial
        // pages.
        mImageTrackerServerRepository.clearRepoInstance();
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        imageRecordMap.clear();
        pageMapper.clear();
    }

    /**
     * AsyncTask.execute runs the delete on a background thread, so the call returns before the
     * table is empty.
     */
    public void deleteAll() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mImageTrackerDao.deleteAll();
            }
        });
    }


    /**
     * Merges the records gathered for tracker into the table and then stores the current time as
     * that tracker's last sync time. It expects imageRecordMap to hold a list for tracker.
     */
    private synchronized void syncServerAndDB(final String tracker, final long lastSyncTime) {
        ///records fetched from server for this tracker
        List<ImageRecord> imageContainer = imageRecordMap.get(tracker);
        ///fresh install, store all server images
        if (lastSyncTime == 0 && imageContainer.size() > 0) {
            // A zero lastSyncTime with gathered records takes this path: save=false sends the rows
            // through updateAll, and save2Local=true downloads up to 20 of them.
            addAllDataToDb(imageContainer, tracker, false, true);
            imageRecordMap.put(tracker, new LinkedList<>());
            SDKSharedPreferenceHelper.getInstance().putLong("image_last_sync_time" + tracker, System.currentTimeMillis());
        } else {
            // Only records changed after lastSyncTime go on: with lastSyncTime 1000, records
            // updated at 900 and 1500 leave only the 1500 one.
            final List<ImageRecord> subListContainer = new ArrayList<>();
            for (ImageRecord imageRecord : imageContainer) {
                if (imageRecord.getUpdatedAt() > lastSyncTime) {
                    subListContainer.add(imageRecord);
                }

            }
            Log.d(TAG, "SublistSize" + subListContainer.size());
            // Reads the tracker's rows once; the merge runs in the success callback on an io
            // thread, after this method and its lock have returned, so it can overlap a later
            // sync.
            Disposable disposable = mImageTrackerDao.getTrackerAllImage(tracker)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                            (DbList) -> {
                                // When the table is empty, the changed records go through
                                // addAllDataToDb; the gathered list is cleared and the sync time
                                // is saved before returning.
                                if(DbList==null||DbList.size()==0){
                                    addAllDataToDb(subListContainer, tracker, false, true);
                                    imageRecordMap.put(tracker, new LinkedList<>());
                                    SDKSharedPreferenceHelper.getInstance().putLong("image_last_sync_time" + tracker, System.currentTimeMillis());
                                    return;
                                }
                                Log.d(TAG, "DBListSize " + DbList.size());
                                // idList holds the epoch ids in the same order as DbList, so an
                                // index found in idList also picks the matching DbList row below.
                                List<Integer> idList = new ArrayList<>();
                                for (ImageTrackerData imageTrackerData : DbList) {

                                    idList.add(Integer.parseInt(imageTrackerData.getImage_epoch_id()));
                                }

                                // count rises for every changed record, skipped ones included, so
                                // only records in the first 20 positions of subListContainer can
                                // start a cache download.
                                int count = 0;
                                for (ImageRecord imageRecord : subListContainer) {
                                    count++;
                                    ///get id from server List
                                    String epochIdArray[] = imageRecord.getValue().split(":");
                                    if (epochIdArray != null && epochIdArray.length > 1) {

                                        ///search this in DBList
                                        ///returns index if found , return negative insertion index - otherwise

                                        int index = Collections.binarySearch(idList, Integer.parseInt(epochIdArray[1]));
                                        // binarySearch gives a defined result only when idList is
                                        // in ascending order, so this lookup depends on the order
                                        // in which the DAO returns DbList.
                                        Log.d(TAG, "search in DB index " + index + " for " + tracker);
                                        if (index < 0) {///means not found in DB
                                            Log.d(TAG, "new entry in DB index " + index);
                                            ImageData[] imageDataDtos = imageRecord.getImageDataList();
                                            if (imageDataDtos != null && imageDataDtos.length > 0) {
                                                ImageData imageData = imageDataDtos[0];
                                                ImageTrackerData imageTrackerData = new ImageTrackerData(imageData.getId(), tracker,
                                                        epochIdArray[1], UUID.fromString(epochIdArray[0]), imageData.getUpdatedAt(),
                                                        imageData.getFileLink(), imageData.getThumbnailLink(),
                                                        String.valueOf(System.currentTimeMillis()));
                                                ///save first Cache number's images to local storage

                                                if (count <= 20) {
                                                    saveDataToLocal(imageTrackerData);


                                                }
                                                // A new row is inserted one at a time here, unlike
                                                // the batch insertAll in the fresh-install path.
                                                mImageTrackerDao.insert(imageTrackerData);
                                            }
                                        } else {
                                            //check whether the entry was deleted or updated on the server

                                            ImageData[] imageDataDtos = imageRecord.getImageDataList();
                                            if (imageDataDtos != null && imageDataDtos.length > 0) {
                                                ImageData imageData = imageDataDtos[0];
                                                String delete_time = imageData.getDeleteAt();
                                                ///check if deleted in server then delete locally
                                                if (delete_time != null && Long.parseLong(delete_time) > 0) {
                                                    mImageTrackerDao.deleteSelected(imageData.getId());
                                                    Log.d(TAG, "entry deleted in DB index " + index);
                                                } else {
                                                    // Both times are stored as numeric strings and
                                                    // compared as longs: a server time of 2000 against a
                                                    // stored 1500 updates the row, while an equal or
                                                    // older server time leaves it alone.
                                                    long serverLastUpdatedTime = Long.parseLong(imageData.getUpdatedAt());
                                                    //check local DB update time
                                                    long DBUpdatedTime = Long.parseLong(DbList.get(index).getImage_updated_at());
                                                    ///check if updated in server then update locally
                                                    if (serverLastUpdatedTime > DBUpdatedTime) {
                                                        ImageTrackerData imageTrackerData = new ImageTrackerData(imageData.getId(), tracker,
                                                                epochIdArray[1], UUID.fromString(epochIdArray[0]), imageData.getUpdatedAt(),
                                                                imageData.getFileLink(),
                                                                imageData.getThumbnailLink(), String.valueOf(System.currentTimeMillis()));


                                                        mImageTrackerDao.update(imageTrackerData);
                                                        if (count <= 20) {
                                                            saveDataToLocal(imageTrackerData);

                                                        }

                                                        Log.d(TAG, "entry updated in DB index " + index);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                                // The gathered list is emptied and the sync time saved only after
                                // a successful table read; if the read fails, the error callback
                                // does nothing and both stay as they were.
                                imageRecordMap.put(tracker, new LinkedList<>());


                                SDKSharedPreferenceHelper.getInstance().putLong("image_last_sync_time" + tracker, System.currentTimeMillis());
                            },
                            (error) -> {
                            });
            mCompositeDisposable.add(disposable);


        }
    }

    /**
     * Removes the image on the server first and deletes the local row by id only after the server
     * call succeeds; on failure the error is logged and the row is kept.
     */
    public void deleteImage(String token, UUID id) {

        final Disposable disposable = mImageTrackerServerRepository.deleteImage(token, id).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                subscribe((message) -> {
                    ///remove from Local DB
                    mImageTrackerDao.deleteSelected(id);
                }, (error) -> {
                    Log.d(TAG, "Error:" + error.getMessage());
                });


        mCompositeDisposable.add(disposable);

    }

    /**
     * Returns the DAO's Single directly, so the caller chooses the schedulers it subscribes on.
     */
    public Single<List<ImageTrackerData>> getTrackerAllImageForProfile(String profile, String tracker) {

        return mImageTrackerDao.getTrackerAllImageForProfile(profile, tracker);
    }

    /**
     * The LiveData is updated with every non-null list, including an empty one once the last image
     * is removed.
     */
    public LiveData<List<ImageTrackerData>> getTrackerAllImageObservable(String profile, String tracker) {

        // Each call makes a new LiveData and a new subscription that stays in mCompositeDisposable
        // until clearRepoInstance clears it.
        MutableLiveData<List<ImageTrackerData>> mutableLiveData = new MutableLiveData<>();

        Disposable disposable = mImageTrackerDao.getAllTrackerImageFlowable(profile, tracker)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ImageTrackerData>>() {
                    @Override
                    public void accept(List<ImageTrackerData> imageTrackerData) throws Exception {
                        if (imageTrackerData != null) {
                            mutableLiveData.setValue(imageTrackerData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        Log.d(TAG, "Error:" + error.getMessage());
                    }
                });
        mCompositeDisposable.add(disposable);

        return mutableLiveData;
    }


    /**
     * Sends the replacement image as a multipart request with parts named file, tag_type, value
     * and imageId, the file part using the full path as its file name. On success, only the first
     * record under tag and that record's first ImageData become a row, which is inserted through
     * the DAO.
     */
    public void updateImage(String token, String selectedImagePath, String tag, String value, String image_id) {
        File myFile = new File(selectedImagePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), myFile);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", selectedImagePath, requestBody);
        MultipartBody.Part rTag = MultipartBody.Part.createFormData("tag_type", tag);
        MultipartBody.Part rValue = MultipartBody.Part.createFormData("value", value);
        MultipartBody.Part rImage_id = MultipartBody.Part.createFormData("imageId", image_id);
        final Disposable disposable = mImageTrackerServerRepository.updateImage(token, file, rTag,rValue,rImage_id).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                subscribe((response) -> {
                    if (response != null) {
                        Map<String, ImageTag> imageTagMap = response.getTag();
                        if (imageTagMap != null && imageTagMap.containsKey(tag)) {
                            ImageTag imageTag = imageTagMap.get(tag);
                            ImageRecord[] imageRecords = imageTag.getImageRecords();
                            if (imageRecords != null && imageRecords.length > 0) {

                                ImageRecord imageRecord = imageRecords[0];
                                ImageData[] imageDataDtos = imageRecord.getImageDataList();
                                if (imageDataDtos != null && imageDataDtos.length > 0) {
                                    ImageData imageData = imageDataDtos[0];
                                    String imageRecordValue[] = imageRecord.getValue().split(":");
                                    if (imageRecordValue != null && imageRecordValue.length > 1) {
                                        ImageTrackerData imageTrackerData = new ImageTrackerData(imageData.getId(), tag, imageRecordValue[1], UUID.fromString(imageRecordValue[0]), imageData.getUpdatedAt(), imageData.getFileLink(), imageData.getThumbnailLink(), String.valueOf(System.currentTimeMillis()));
                                        mImageTrackerDao.insert(imageTrackerData);

                                    }
                                }
                            }
                        }
                    }
                }, (error) -> {
                    Log.d(TAG, "Error:" + error.getMessage());
                });


        mCompositeDisposable.add(disposable);
    }

    /**
     * Uploads a new image for profile and epoch_id. profile must be a valid UUID string, because
     * UUID.fromString throws before any request is made.
     */
    public void uploadImage(String token, String profile, int epoch_id, String selectedImagePath, String tag) {
        File myFile = new File(selectedImagePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), myFile);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", selectedImagePath, requestBody);
        MultipartBody.Part rTag = MultipartBody.Part.createFormData("tag_type", tag);
        Log.d(TAG, selectedImagePath + " tagType " + tag + " trackerId " + epoch_id);
        final Disposable disposable = mImageTrackerServerRepository.uploadImage(token, UUID.fromString(profile), epoch_id, file, rTag).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                subscribe((response) -> {

                    ///delete from caches
                    File file2delete = new File(selectedImagePath);
                    // The source file is deleted once the upload succeeds, before the response is
                    // checked, so it is gone even when the response yields no row.
                    if (file2delete.exists())
                        file2delete.delete();
                    if (response != null) {
                        Map<String, ImageTag> imageTagMap = response.getTag();
                        if (imageTagMap != null && imageTagMap.containsKey(tag)) {
                            ImageTag imageTag = imageTagMap.get(tag);
                            ImageRecord[] imageRecords = imageTag.getImageRecords();
                            if (imageRecords != null && imageRecords.length > 0) {

                                ImageRecord imageRecord = imageRecords[0];
                                ImageData[] imageDataDtos = imageRecord.getImageDataList();
                                if (imageDataDtos != null && imageDataDtos.length > 0) {
                                    ImageData imageData = imageDataDtos[0];
                                    String imageRecordValue[] = imageRecord.getValue().split(":");
                                    if (imageRecordValue != null && imageRecordValue.length > 1) {
                                        ImageTrackerData imageTrackerData = new ImageTrackerData(imageData.getId(), tag, imageRecordValue[1], UUID.fromString(imageRecordValue[0]), imageData.getUpdatedAt(), imageData.getFileLink(), imageData.getThumbnailLink(), String.valueOf(System.currentTimeMillis()));
                                        // As in updateImage, only the first record and its first
                                        // ImageData are stored.
                                        mImageTrackerDao.insert(imageTrackerData);

                                    }
                                }
                            }
                        }
                    }
                }, (error) -> {
                    Log.d(TAG, "Error:" + error.getMessage());
                });


        mCompositeDisposable.add(disposable);
    }


    /**
     * Returns a LiveData that gets one list once the server answers, built and inserted through
     * addSyncDataToDb. If the tag is absent, the record array is empty or the call fails, nothing
     * is posted and the LiveData never gets a value.
     */
    public LiveData<List<ImageTrackerData>> getImageByProfileEpochId(String token, String profile, String tag, String epoch_ids) {

        Log.d(TAG, "image for in the  method call" + epoch_ids);
        MutableLiveData<List<ImageTrackerData>> imageObservable = new MutableLiveData<>();
        final Disposable disposable = mImageTrackerServerRepository.getImageByProfileEpochId(token, profile, tag, epoch_ids).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((response) -> {

                            if (response != null) {
                                Map<String, ImageTag> imageTagMap = response.getTag();
                                if (imageTagMap != null && imageTagMap.containsKey(tag)) {
                                    ImageTag imageTag = imageTagMap.get(tag);
                                    ImageRecord[] imageRecords = imageTag.getImageRecords();
                                    if (imageRecords != null && imageRecords.length != 0) {
                                        List<ImageRecord> imageRecordList = new ArrayList<>(Arrays.asList(imageRecords));
                                        // postValue is used because this callback runs on an io
                                        // thread, where setValue is not allowed.
                                        imageObservable.postValue(addSyncDataToDb(imageRecordList, tag));
                                    }
                                }
                            }
                        },
                        (error) -> {
                            Log.d(TAG, "Error:" + error.getMessage());
                        });
        mCompositeDisposable.add(disposable);
        return imageObservable;
    }

    /**
     * Refetches the given image ids and inserts the returned rows through addAllDataToDb with
     * save=true and save2Local=false, so rows are added but no cache downloads start.
     */
    public LiveData<List<ImageTrackerData>> updateImageLinkFromServer(String token, String tag, UUID[] image_ids) {

        MutableLiveData<List<ImageTrackerData>> imageObservable = new MutableLiveData<>();
        final Disposable disposable = mImageTrackerServerRepository.getImageByImageId(token, tag, image_ids).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((response) -> {

                            if (response != null) {
                                Map<String, ImageTag> imageTagMap = response.getTag();
                                if (imageTagMap != null && imageTagMap.containsKey(tag)) {
                                    ImageTag imageTag = imageTagMap.get(tag);
                                    ImageRecord[] imageRecords = imageTag.getImageRecords();
                                    if (imageRecords != null && imageRecords.length != 0) {
                                        List<ImageRecord> imageRecordList = new ArrayList<>(Arrays.asList(imageRecords));
                                        imageObservable.postValue(addAllDataToDb(imageRecordList, tag, true, false));
                                    }
                                }
                            }
                        },
                        (error) -> {
                            Log.d(TAG, "Error:" + error.getMessage());
                        });
        mCompositeDisposable.add(disposable);
        return imageObservable;
    }

    /**
     * Fetches one page of a tracker's images and appends it to imageRecordMap. It asks for the
     * next page while the page is full and still newer than lastSyncTime, and otherwise hands the
     * gathered records to syncServerAndDB.
     */
    public synchronized void syncSpecificTrackerImages(String token, final String tracker, int page, long lastSyncTime) {

        Log.d(TAG, "sync images for " + tracker + " pagenum" + page);
        // The page is recorded before the request, so the callback can compute the next page from
        // pageMapper.
        pageMapper.put(tracker, page);
        ///fetch the requested page
        final Disposable disposable = mImageTrackerServerRepository.getSpecificTrackerImage(token, tracker, page).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((response) -> {

                            if (response != null) {
                                Map<String, ImageTag> imageTagMap = response.getTag();
                                if (imageTagMap != null && imageTagMap.containsKey(tracker)) {
                                    ImageTag imageTag = imageTagMap.get(tracker);
                                    ImageRecord[] imageRecords = imageTag.getImageRecords();
                                    if (imageRecords != null && imageRecords.length != 0) {
                                        List<ImageRecord> imageRecords2Hold = imageRecordMap.get(tracker);
                                        imageRecords2Hold.addAll(new ArrayList<ImageRecord>(Arrays.asList(imageRecords)));
                                        imageRecordMap.put(tracker, imageRecords2Hold);
                                        // Paging goes on only when the page has exactly 100
                                        // records and its first record is newer than lastSyncTime:
                                        // if page 1 returns 100 new records, page 2 is requested,
                                        // and if page 2 returns 40, the sync moves on to the
                                        // database.
                                        if (imageRecords[0].getUpdatedAt() > lastSyncTime && imageRecords.length == 100) {
                                            // This call is made from the io-thread callback; each
                                            // page adds a new subscription to
                                            // mCompositeDisposable.
                                            syncSpecificTrackerImages(token, tracker, ((pageMapper.get(tracker)).intValue() + 1), lastSyncTime);
                                        } else {///no further page needed, so sync images to DB

                                            Log.d(TAG, "sync id finished for  " + tracker);
                                            syncServerAndDB(tracker, lastSyncTime);
                                        }

                                    } else {
                                        // An empty page still merges whatever earlier pages
                                        // gathered.
                                        Log.d(TAG, "sync id finished for  " + tracker);
                                        syncServerAndDB(tracker, lastSyncTime);
                                    }
                                }
                            } else {
                                Log.d(TAG, "no data in DB" + tracker);
                                // A null response ends the sync without touching the table: the
                                // gathered records are dropped and the current time is saved as
                                // the last sync time. A response whose map lacks the tracker
                                // matches neither branch and saves no time.
                                imageRecordMap.put(tracker, new LinkedList<>());
                                SDKSharedPreferenceHelper.getInstance().putLong("image_last_sync_time" + tracker, System.currentTimeMillis());

                            }
                        },
                        (throwable) -> {
                            Log.d(TAG, "Error:" + throwable.getMessage());
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * An overload of the profile-scoped query that returns every row for tracker across all
     * profiles.
     */
    public Single<List<ImageTrackerData>> getTrackerAllImageForProfile(String tracker) {

        return mImageTrackerDao.getTrackerAllImage(tracker);
    }
}
