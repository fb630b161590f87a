/*
 * Runs the app's background jobs. Callers queue them through enqueueWork, and onHandleWork
 * dispatches each by its intent action: converting .flv recordings to .mp4 with FFMpeg; fetching
 * the user profile, camera credentials or plan migration info over Volley and storing the results;
 * registering a geofence with Play services; copying a bundled logo asset to storage; and moving
 * gallery photos, videos, thumbnails and recorded audio into MediaStore. Conversion runs one file
 * at a time: startMediaConversion takes paths from the front of mMediaFileList and starts one
 * async conversion, and the listener callbacks clear inConversionStarted and call it again for the
 * next path. The migration entry points set the static appFolderName from the app_brand string
 * before the per-file helpers build target paths from it, so those helpers rely on that call
 * order. Each migration stores a completion flag in SharedPrefUtil, and the flag ends up false
 * whenever any file's migration returns false.
 */
package com.jalbebex.sync;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import base.hubble.subscriptions.UserSubscriptionPlanMigrationInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.cache.UserProperty;
import com.jalbebex.events.MessageEvent;
import com.jalbebex.file.FileService;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.networkinterface.app.AppManager;
import com.jalbebex.framework.networkinterface.user.AccountManager;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;
import com.jalbebex.framework.service.cloudclient.app.pojo.response.DeviceCredential;
import com.jalbebex.framework.service.cloudclient.user.pojo.response.UserDetails;
import com.jalbebex.framework.service.subscription.SubscriptionService;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.ui.Media;
import com.jalbebex.util.SharedPrefUtil;
import com.media.ffmpeg.FFMpeg;
import com.media.ffmpeg.FFMpegException;
import com.calrizo.blinkhd.ui.GeoFenceFragment;

import de.greenrobot.event.EventBus;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * As a JobIntentService, it receives every queued intent in onHandleWork on a background thread.
 * Implementing the FFMpeg listener lets this same instance receive the conversion callbacks that
 * drive the conversion queue.
 */
public class BackgroundJobIntentService extends JobIntentService implements FFMpeg.IFFMpegListener {

    private static final String TAG = BackgroundJobIntentService.class.getSimpleName();
    /**
     * JobIntentService needs the same job ID on every enqueue for this class, so enqueueWork
     * always passes this value.
     */
    private static final int BACKGROUND_JOB_ID = 256;

    /**
     * The action strings below are the only values onHandleWork recognises. They are matched with
     * compareToIgnoreCase, so letter case in an incoming action does not matter, but the spelling
     * must match exactly.
     */
    public static final String JOB_INTENT_VIDEO_CONVERTER_MP4 = "com.BackgroundJobIntentService.videoconverter";
    public static final String JOB_GET_USER_PROFILE = "com.BackgroundJobIntentService.GetUserProfile";
    public static final String JOB_REGISTER_GEOFENCE = "com.BackgrounJobIntentService.RegisterGeoFence";
    public static final String JOB_CAMERA_CREDENTIAL = "com.BackgrounJobIntentService.CameraCredential";
    public static final String JOB_COPY_ASSET_INTERNAL_STORAGE = "com.BackgrounJobIntentService.CopyAsset";
    /**
     * These three actions are built at class load from the simple class name plus a suffix, so
     * renaming the class changes their values.
     */
    public static final String JOB_ACTION_MIGRATE_GALLERY_FILES_TO_MEDIA_STORE = BackgroundJobIntentService.class.getSimpleName() + ".migrate_gallery_files_to_mediastore";
    public static final String JOB_ACTION_MIGRATE_AUDIO_TO_MEDIA_STORE = BackgroundJobIntentService.class.getSimpleName() + ".migrate_audio_to_mediastore";
    public static final String JOB_FETCH_USER_PLAN_MIGRATION_INFO = BackgroundJobIntentService.class.getSimpleName() + ".fetch_user_plan_migration_info";
    /**
     * The extra holds a String array of source paths. onHandleWork returns at once when the array
     * is absent.
     */
    public static final String JOB_EXTRA_CONVERTER_FILE_LIST = "job.converter.filelist";
    public static final String JOB_EXTRA_CONVERTER_TYPE = "job.converter.type";
    public static final int FLV_TO_MP4 = 0x0010;

    /**
     * This is the queue of source paths waiting for conversion. onHandleWork creates it on first
     * use and appends to it, and startMediaConversion removes from the front.
     */
    private ArrayList<String> mMediaFileList ;
    /**
     * It is true while one async conversion is running. It stops startMediaConversion from
     * starting another until onError or onConversionCompleted sets it back to false.
     */
    private boolean inConversionStarted = false;

    /**
     * The config is taken from the application's static config when the service instance is
     * created. Other methods here use the same static object directly.
     */
    private SecureConfig mSecureConfig = HubbleApplication.AppConfig;
    /**
     * This is static and shared by all migration helpers. The gallery and audio entry points set
     * it from R.string.app_brand before any target path is built with it.
     */
    public static String appFolderName;


    private PendingIntent createGeofencePendingIntent() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Play services fills the transition into the intent, so it stays mutable (from S on it
        // must say so). FLAG_UPDATE_CURRENT with the fixed request code 100 makes each
        // registration reuse the same PendingIntent to GeoFenceService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // The explicit intent names GeoFenceService, so Play services delivers geofence
        // transitions to that service.
        Intent intent = new Intent(getBaseContext(),  GeoFenceService.class);
        return PendingIntent.getService(getBaseContext(),  100, intent,flags);
    }

    /**
     * Callers queue work through this method. The action and extras on the given intent choose the
     * branch run in onHandleWork.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BackgroundJobIntentService.class, BACKGROUND_JOB_ID, work);
    }

    /**
     * It starts at most one conversion per call. Paths are removed from the front of the queue
     * until one starts or the queue is empty. Example: with [a.flv, b.txt, c.flv], a.flv is
     * removed and started, the flag becomes true and the loop stops. When a.flv finishes, the
     * callback calls this again, b.txt is removed and dropped because it lacks ".flv", and c.flv
     * is started.
     */
    private void startMediaConversion() {
        if (mMediaFileList != null && mMediaFileList.size() != 0) {
            while (!inConversionStarted && mMediaFileList.size() != 0) {
                // Each path is removed before it is tried, so a path that fails is not retried.
                String srcMedia = mMediaFileList.remove(0);
                if (srcMedia != null && srcMedia.contains(".flv")) {
                    FFMpeg fFMpeg = null;
                    try {
                        fFMpeg = new FFMpeg();
                        fFMpeg.setListener(this);
                        // String.replace swaps every ".flv" in the path, not only the suffix. For
                        // example, /rec/clip.flv becomes /rec/clip.mp4.
                        String destFile = srcMedia.replace(".flv", ".mp4") ;
                        int ret = fFMpeg.convertAsync(srcMedia, destFile, true, false);
                        // A nonzero return leaves the flag false. No callback is expected for that
                        // file, so the loop moves on to the next entry.
                        inConversionStarted = (ret == 0);
                    } catch (FFMpegException e) {
                        // When the FFMpeg setup throws, the flag stays false, so the loop goes on
                        // to the next queued path.
                        new StringBuilder().append("Error when initializing ffmpeg: ").append(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * It runs once per queued intent on the JobIntentService worker thread. An action that matches
     * none of the constants falls through every branch and does nothing.
     */
    @Override
    public void onHandleWork(@NonNull Intent intent) {

        if (intent == null) {
            return;
        }

        // The conversion branch adds the new paths to any still waiting, then starts the queue. It
        // returns once one conversion has started, and the remaining files are started from the
        // listener callbacks.
        if (JOB_INTENT_VIDEO_CONVERTER_MP4.compareToIgnoreCase(intent.getAction()) == 0) {
            String [] mediaList = intent.getStringArrayExtra(JOB_EXTRA_CONVERTER_FILE_LIST);
            if (mediaList == null) {
                return;
            }
            if (mMediaFileList == null) {
                mMediaFileList = new ArrayList<String>();
            }
            mMediaFileList.addAll(Arrays.asList(mediaList));
            startMediaConversion();
        } else if (JOB_GET_USER_PROFILE.compareToIgnoreCase(intent.getAction()) == 0) {
            // The token is null when none is stored. The request is still sent with it.
            String authToken = mSecureConfig.getString("string_PortalToken", null);
            HubbleRequest request = new HubbleRequest();
            request.setAuthToken(authToken);
            // The Volley callbacks run after the request completes, by which point onHandleWork
            // has usually returned. Only the success path writes anything.
            AccountManager.getInstance(getApplicationContext()).getUserRequest(request, new Response.Listener<UserDetails>() {
                @Override
                public void onResponse(UserDetails userDetails) {
                    // The email is stored under string_PortalUsr and the name under
                    // string_PortalUsrId, which other code reads as the signed-in user.
                    mSecureConfig.putString("string_PortalUsr", userDetails.getEmail());
                    mSecureConfig.putString("string_PortalUsrId", userDetails.getName());
                    // The norverex ID is stored under two keys, one suffixed with the name and one
                    // with the email, so it can be looked up by either.
                    mSecureConfig.putString("string_UserNorverexId_" + userDetails.getName(), userDetails.getNorverexId());
                    mSecureConfig.putString("string_UserNorverexId_" + userDetails.getEmail(), userDetails.getNorverexId());
                    // The ID is converted with String.valueOf before it is passed to the analytics
                    // manager.
                    HubbleApplication.getAnalyticsManager().trackUserID(String.valueOf(userDetails.getNorverexId()));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error nothing is stored, so the previously saved profile values stay.
                    new StringBuilder().append("volley getUserRequest error =").append(error.toString());
                }
            });
        } else if (JOB_REGISTER_GEOFENCE.compareToIgnoreCase(intent.getAction()) == 0) {
            // The coordinates are stored as strings and are null if never saved. They go to
            // GeoFenceFragment.createGeoFenceRequest unchanged.
            String latitude = mSecureConfig.getString("latitude", null);
            String longitude = mSecureConfig.getString("longitude", null);
            // GeoFenceFragment stores the radius as an int; it defaults to 100 when none is stored.
            float rad = mSecureConfig.getInt("geo_fence_radius", 100);
            int fenceStatus = mSecureConfig.getInt("geo_fence_status", 0);
            // The fence is registered only when a nonzero status is stored and fine location
            // permission is currently granted. Otherwise this branch does nothing.
            if (fenceStatus != 0 && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                GeofencingClient geofencingClient = LocationServices.getGeofencingClient(getApplicationContext());
                GeofencingRequest request = GeoFenceFragment.createGeoFenceRequest(latitude, longitude, rad);
                // Registering with the same PendingIntent from createGeofencePendingIntent sends
                // every transition from this fence to GeoFenceService.
                geofencingClient.addGeofences(request, createGeofencePendingIntent())
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {

                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        });
            }
        } else if (JOB_CAMERA_CREDENTIAL.compareToIgnoreCase(intent.getAction()) == 0) {

            // The flow matches the profile job: a request carrying the stored token, with results
            // written only in the success callback.
            String authToken = mSecureConfig.getString("string_PortalToken", null);
            HubbleRequest request = new HubbleRequest();
            request.setAuthToken(authToken);
            AppManager.getInstance(getApplicationContext()).getCameraCredential(request, new Response.Listener<DeviceCredential>() {
                @Override
                public void onResponse(DeviceCredential deviceCredential) {
                    // A null response writes nothing. The name and password are stored together
                    // with camera_credential set to true in the SDK's own shared preferences.
                    if (deviceCredential != null) {
                        SDKSharedPreferenceHelper.getInstance().putString("camera_http_name", deviceCredential.getUserName());
                        SDKSharedPreferenceHelper.getInstance().putString("camera_http_pwd", deviceCredential.getPassword());
                        SDKSharedPreferenceHelper.getInstance().putBoolean("camera_credential", true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        } else if (JOB_COPY_ASSET_INTERNAL_STORAGE.compareToIgnoreCase(intent.getAction()) == 0) {
            // The logo is copied only when no file exists yet at the application's logo path, so
            // the job runs just once while the file remains.
            AssetManager assetManager = getAssets();
            InputStream in = null;
            OutputStream out = null;
            try {
                String file_name = HubbleApplication.getHubbleLogoPath();
                File file = new File(file_name);
                if (!file.exists()) {
                    in = assetManager.open("hubble-logo.png");
                    out = new FileOutputStream(file_name);
                    // The asset is copied in chunks of 1024 bytes until read returns -1 at end of
                    // stream.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    out.flush();
                    out.close();
                    // The copy_assest_files flag is set only after every write, flush and close
                    // has finished without an IOException.
                    HubbleApplication.AppConfig.putBoolean("copy_assest_files", true);
                }
            } catch (IOException e) {
                Log.getStackTraceString(e);
            }
        } else if (JOB_ACTION_MIGRATE_GALLERY_FILES_TO_MEDIA_STORE.compareToIgnoreCase(intent.getAction()) == 0) {

            // File.listFiles returns null when the folder is missing or is not a directory, and
            // that case skips all three migrations. An empty folder also skips them.
            File[] playlistFiles = FileService.getVideoFolder().listFiles();
            if (playlistFiles != null && playlistFiles.length > 0) {
                // Three listings of the same folder, each filtered by suffix, are migrated in
                // order: .png photos, then .mp4 or .flv videos, then .jpg thumbnails.
                File[] imageGalleryFiles = FileService.getVideoFolder().listFiles(galleryImageFilter);
                if (imageGalleryFiles != null && imageGalleryFiles.length > 0) {
                    new StringBuilder().append("onHandleWork: gallery photos to be migrated =").append(imageGalleryFiles);
                    migrateGalleryPhotosToMediastore(imageGalleryFiles);
                }
                File[] videosGalleryFiles = FileService.getVideoFolder().listFiles(galleryVideoFilter);
                if (videosGalleryFiles != null && videosGalleryFiles.length > 0) {
                    new StringBuilder().append("onHandleWork: gallery videos to be migrated =").append(videosGalleryFiles);
                    migrateGalleryVideosToMediaStore(videosGalleryFiles);
                }
                File[] thumbGalleryFiles = FileService.getVideoFolder().listFiles(galleryThumbnailFilter);
                if (thumbGalleryFiles != null && thumbGalleryFiles.length > 0) {
                    new StringBuilder().append("onHandleWork: gallery videos to be migrated =").append(videosGalleryFiles);
                    migrateGalleryThumbnailsToMediaStore(thumbGalleryFiles);
                }
            }
        } else if(JOB_ACTION_MIGRATE_AUDIO_TO_MEDIA_STORE.compareToIgnoreCase(intent.getAction()) == 0) {

            // Audio lives in a different folder, under FileService.getRecordFolder, so it has a
            // separate action and method.
            migrateAudio();
        } else if(JOB_FETCH_USER_PLAN_MIGRATION_INFO.compareToIgnoreCase(intent.getAction()) == 0) {
            fetchMigrationPlanInfo();
        }
    }

    /**
     * It fetches the user's subscription plan migration info and caches it in UserProperty.
     * Without a stored token it returns without sending a request.
     */
    public void fetchMigrationPlanInfo() {

        String authToken = HubbleApplication.AppConfig.getString("string_PortalToken", null);

        if(authToken == null) {
            return;
        }

        HubbleRequest subscriptionRequest = new HubbleRequest(authToken);

            // The subscription service gets its context from BaseContext instead of this service.
            SubscriptionService.getInstance(BaseContext.getBaseContext()).getSubscriptionPlanMigrationInfo(subscriptionRequest,
                    new Response.Listener<UserSubscriptionPlanMigrationInfo>() {
                        @Override
                        public void onResponse(final UserSubscriptionPlanMigrationInfo info) {
                            // The cached info is replaced only when the response is non-null, its
                            // status is 200 and the plan list is non-null. Any other response
                            // leaves the cached value unchanged.
                            if (info == null) {
                                return;
                            } else if(info.getStatus() == 200) {
                                if(info.getUsersSubscriptionPlanInfos() == null) {
                                    return;
                                }

                                UserProperty.getInstance().setPlanMigrationInfo(info.getUsersSubscriptionPlanInfos());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.getStackTraceString(error);
                        }
                    });

    }

    /**
     * It migrates every file in each category folder under the record folder, then stores
     * audioMigrationCompleted. The flag is the AND of all per-file results. For example, results
     * true, false, true store false. A missing or empty record folder stores true.
     */
    public void migrateAudio() {
        File audioDir = FileService.getRecordFolder();
        // listFiles is null when the record folder is missing, and the empty array in that case
        // leads to true being stored.
        File[] dirs = audioDir.listFiles();
        if (dirs == null) {
            dirs = new File[0];
        }

        boolean migrationStatus = true;
        boolean currentAudioStatus = true;

        // Every directory under the record folder is treated as a category holding audio files;
        // plain files are skipped.
        for (File dir : dirs) {
            File[] audioFiles = dir.listFiles();
            if (audioFiles == null) {
                continue;
            }
            for (File audioFile : audioFiles) {
                // For a null entry, currentAudioStatus keeps the previous file's result, so that
                // result is folded in again.
                if (audioFile != null) {
                    new StringBuilder().append("migrateAudio: audio file to be migrated =").append(audioFile);
                    currentAudioStatus = migrateAudioToMediaStore(audioFile);
                    new StringBuilder().append("migrateAudio: migration completed for audio file").append(currentAudioStatus);
                }
                // Once migrationStatus is false it is never reset, so a single failed file fails
                // the whole run.
                if (migrationStatus) {
                    migrationStatus = currentAudioStatus;
                }
            }
        }
        SharedPrefUtil.getInstance().putBoolean("audioMigrationCompleted", migrationStatus);
        new StringBuilder().append("migrateAudio: audio migration value stored in shared prefs is = ").append(migrationStatus);

    }

    /**
     * It sets appFolderName, works out the category from the file's parent folder name, and
     * inserts the file into MediaStore under that category. If a MediaStore entry with the same
     * name already exists there, that entry is deleted first.
     */
    public boolean migrateAudioToMediaStore(File sourceFile) {
        boolean isMigrated = false;
        Context context = getApplicationContext();
        appFolderName = context.getString(R.string.app_brand);
        String audioCategoryFolder = null;

        String parentPath = sourceFile.getParent();
        // Example: for /rec/user/calls/a.mp3, the parent path is /rec/user/calls and its last
        // separator sits just before "calls". The substring then runs from after that separator to
        // the parent's length, which gives "calls". This works because the file path begins with
        // the parent path.
        int lastSeparatorIndex = parentPath.lastIndexOf(File.separator);
        audioCategoryFolder = sourceFile.getPath().substring(lastSeparatorIndex + 1, parentPath.length());
        // queryAudio always returns a list, and returns an empty one when nothing matches.
        List<Media> mediaList = queryAudio(audioCategoryFolder);
        // Only an entry of this file's own name (left by an earlier run) is replaced; the files
        // of the category migrated before it stay.
        for (Iterator<Media> it = mediaList.iterator(); it.hasNext(); ) {
            if (!sourceFile.getName().equals(it.next().getName())) {
                it.remove();
            }
        }
        boolean deleteAudioSuccess = false;
        // Because queryAudio never returns null, the size check alone decides which branch runs.
        boolean mediaAvailable = mediaList != null;
        boolean mediaFilesExist = (mediaList.size() != 0);
        // When such an entry is found, the new entry is inserted only if the last delete attempt
        // succeeded. With none, the file is inserted directly.
        if (mediaAvailable & mediaFilesExist) {
            deleteAudioSuccess = deleteAudio(mediaList);
            if (deleteAudioSuccess) {
                isMigrated = insertNewAudioToMediaStore(sourceFile, audioCategoryFolder);
            }

        } else {
            isMigrated = insertNewAudioToMediaStore(sourceFile, audioCategoryFolder);
        }
        return isMigrated;
    }

    /**
     * It deletes each non-null entry through its content URI, with an _ID selection. The result
     * reflects only the last non-null entry: true if its delete call did not throw. A delete that
     * matches zero rows still counts as success. An empty list returns false, but
     * migrateAudioToMediaStore only calls this with a non-empty list.
     */
    public boolean deleteAudio(List<Media> audioFileList) {
        boolean isDeleted = false;
        if (audioFileList == null) {
            return isDeleted;
        }

        for (Media media : audioFileList) {
            if (media == null) {
                continue;
            }

            try {
                getApplicationContext().getContentResolver().delete(media.getUri(), MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(media.getId())});
                isDeleted = true;

            } catch (Exception e) {
                e.printStackTrace();
                // a failed delete resets the result until a later delete succeeds
                isDeleted = false;
            }
        }
        return isDeleted;
    }

    /**
     * It copies the file into MediaStore audio under Music/<appFolderName>/<user
     * folder>/<category> and deletes the source. It returns true only when the insert gave a URI
     * and the byte copy finished without an exception. The API 29+ branch uses RELATIVE_PATH. The
     * older branch builds real directories and fills the DATA column.
     */
    public boolean insertNewAudioToMediaStore(File sourceFile, String audioCatFolder) {
        String mimeType = "audio/mp3";
        String audioFileName = sourceFile.getName();
        Uri newAudioUri;
        long audioFileDateModified;
        long audioFileDateAdded;
        ContentValues contentValues;
        ParcelFileDescriptor parcelFileDescriptor;
        FileOutputStream fileOutputStream;

        boolean isInserted = false;
        // The file's lastModified value in milliseconds is used for both the modified and added
        // columns.
        audioFileDateModified = sourceFile.lastModified();
        audioFileDateAdded = audioFileDateModified;
        if (PublicDefine.isSdkHigherThan28()) {
            try {
                // The RELATIVE_PATH value is also used here as a plain relative File path.
                String subFolder = Environment.DIRECTORY_MUSIC + File.separator + appFolderName + File.separator + FileService.getUserFolder() + File.separator + audioCatFolder;
                File parentFolderDir = new File(subFolder);
                if (!parentFolderDir.exists()) {
                    boolean isDirCreated = parentFolderDir.mkdir();
                }
                contentValues = new ContentValues();
                contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, audioFileName);
                contentValues.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
                contentValues.put(MediaStore.Audio.Media.DATE_MODIFIED, audioFileDateModified);
                contentValues.put(MediaStore.Audio.Media.DATE_ADDED, audioFileDateAdded);

                contentValues.put(MediaStore.Audio.Media.SIZE, sourceFile.length());
                contentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, subFolder);
                // A null URI skips the copy and returns false, and the source file is kept.
                newAudioUri = getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (newAudioUri != null) {
                    parcelFileDescriptor = getApplicationContext().getContentResolver().openFileDescriptor(newAudioUri, "w");
                    fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    FileInputStream fileInputStream = new FileInputStream(sourceFile);
                    byte[] buf = new byte[8192];
                    int len;
                    // The file is copied in 8 KB chunks through the descriptor opened in write
                    // mode on the new entry.
                    while ((len = fileInputStream.read(buf)) > 0) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    fileOutputStream.close();
                    fileInputStream.close();
                    parcelFileDescriptor.close();
                    contentValues.clear();
                    // Setting IS_PENDING to 0 after the copy makes the finished entry visible to
                    // other apps.
                    contentValues.put(MediaStore.Audio.Media.IS_PENDING, 0);
                    getApplicationContext().getContentResolver().update(newAudioUri, contentValues, null, null);
                    // The source is deleted only after the copy and the pending update. The delete
                    // result does not affect the return value.
                    boolean isFileDeleted = sourceFile.delete();
                    new StringBuilder().append("insertNewAudioToMediaStore: audio file deleted =").append(isFileDeleted);
                    isInserted = true;
                }
            } catch (Exception exception) {
                // An exception before the delete leaves the source in place and returns false. The
                // MediaStore row may already exist at that point.
                new StringBuilder().append("insertNewAudioToMediaStore: Exception occured, error message = ").append(exception.getLocalizedMessage());

            }

        } else {
            // Each level, Music/<appFolderName>, then the user folder, then the category, is
            // created with mkdir only when missing, because mkdir makes one level at a time.
            File audioFileDir = null;
            File audioCategoryDir = null;
            try {
                File audioFolderDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + File.separator + appFolderName);
                if (!audioFolderDir.exists()) {
                    boolean isDirCreated = audioFolderDir.mkdir();
                    new StringBuilder().append("insertNewAudioToMediaStore: Subdirectory created =").append(isDirCreated);
                }

                audioFileDir = new File(audioFolderDir, FileService.getUserFolder());
                if (!audioFileDir.exists()) {
                    audioFileDir.mkdir();
                }
                audioCategoryDir = new File(audioFileDir, audioCatFolder);
                if (!audioCategoryDir.exists()) {
                    audioCategoryDir.mkdir();
                }
                File audioFile = new File(audioCategoryDir, sourceFile.getName());
                // Opening the stream creates an empty file at the target path, so the DATA column
                // points at an existing file when the row is inserted.
                fileOutputStream = new FileOutputStream(audioFile);
                contentValues = new ContentValues();
                contentValues.put(MediaStore.Audio.Media.DATA, audioFile.getAbsolutePath());
                contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, sourceFile.getName());
                contentValues.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
                contentValues.put(MediaStore.Audio.Media.DATE_MODIFIED, audioFileDateModified);
                contentValues.put(MediaStore.Audio.Media.DATE_ADDED, audioFileDateAdded);
                contentValues.put(MediaStore.Audio.Media.SIZE, sourceFile.length());


                newAudioUri = getApplicationContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                // This stream only created the file. The content is written afterwards through the
                // descriptor opened on the new URI.
                fileOutputStream.close();

                if (newAudioUri != null) {
                    parcelFileDescriptor = getApplicationContext().getContentResolver().openFileDescriptor(newAudioUri, "w");
                    fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    FileInputStream fileInputStream = new FileInputStream(sourceFile);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = fileInputStream.read(buf)) > 0) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    fileOutputStream.close();
                    fileInputStream.close();
                    parcelFileDescriptor.close();
                    // As in the other branch, the source is deleted once the copy finishes, and
                    // the result of the delete is not checked.
                    boolean isFileDeleted = sourceFile.delete();
                    isInserted = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return isInserted;
    }


    /**
     * It lists MediaStore audio entries in one category folder and keeps only id, content URI,
     * name and date modified. On API 29+ it matches RELATIVE_PATH exactly, including the trailing
     * separator, for example Music/<app>/<user>/calls/, ordered by date modified. On older
     * versions it matches DATA with LIKE, ordered by size.
     */
    public List<Media> queryAudio(String audioFolder) {
        ArrayList<Media> audioList = new ArrayList<>();


        if (PublicDefine.isSdkHigherThan28()) {
            String[] projection = new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.RELATIVE_PATH,
                    MediaStore.Audio.Media.DATE_MODIFIED,
                    MediaStore.Audio.Media.MIME_TYPE
            };
            Cursor cursor = getApplicationContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.RELATIVE_PATH + " = ?",
                    new String[]{Environment.DIRECTORY_MUSIC + File.separator + appFolderName + File.separator + FileService.getUserFolder() + File.separator + audioFolder + File.separator},
                    MediaStore.Audio.Media.DATE_MODIFIED
            );
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                String lastModified = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
                Uri audioLibUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                // Media fields other than id, URI, name and last-modified are null. Callers read
                // only the name, URI and id.
                Media audio = new Media(id, audioLibUri, null, name, null, null, null, null, lastModified, null, null, null);
                audioList.add(audio);
            }

            cursor.close();
        } else {
            try {
                String[] projection = new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DATE_MODIFIED,
                        MediaStore.Audio.Media.MIME_TYPE
                };
                // The LIKE pattern matches any path that contains app/user/category. A category
                // named "call" would therefore also match entries under a "calls" folder.
                Cursor cursor = getApplicationContext().getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Audio.Media.DATA + " like ? ",
                        new String[]{"%" + appFolderName + File.separator + FileService.getUserFolder() + File.separator + audioFolder + "%"},
                        MediaStore.Audio.Media.SIZE
                );
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    String lastModified = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
                    Uri audioLibUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    Media audio = new Media(id, audioLibUri, null, name, null, null, null, null, lastModified, null, null, null);
                    audioList.add(audio);
                }

                cursor.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return audioList;
    }

    /**
     * It migrates the .png gallery photos, oldest first, because the sort uses the ascending
     * last-modified comparator. It then stores photoMigrationCompleted and posts MessageEvent 4144
     * on the default EventBus. The flag is true only when the counted files equal the input length
     * and no attempt returned false.
     */
    public void migrateGalleryPhotosToMediastore(File[] filtered) {
        appFolderName = getApplicationContext().getString(R.string.app_brand);
        int filesInCurrentDir = 0;
        if (filtered != null && filtered.length > 0) {
            filesInCurrentDir = filtered.length;
        }

        int migratedFiles = 0;
        boolean migratedFileStatus;
        boolean overallMigrationStatus = true;

        if (filtered != null && filtered.length > 0) {
            Arrays.sort(filtered, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            for (int i = 0; i < filtered.length; i++) {
                File file = filtered[i];
                System.out.println("last modified date =" + file.lastModified() + " name = " + file.getName());
            }
            for (File file : filtered) {
                // The flag is set to false before each file, so the read on the next check always
                // sees false and every .png file is attempted.
                SharedPrefUtil.getInstance().putBoolean("photoMigrationCompleted", false);
                if (file != null) {
                    String photoName = file.getName();
                    Boolean isThumb = false;
                    // A file that fails the extension check skips this block and is counted as
                    // migrated below, so files that are not photos do not block completion.
                    if (checkImageExtension(photoName, isThumb)) {
                        if (!SharedPrefUtil.getInstance().getBoolean("photoMigrationCompleted", false)) {
                            // A .png that fails to decode is not counted and is not migrated. For
                            // example, with three files and one undecodable, the count is 2
                            // against 3, so false is stored.
                            Bitmap photoBitmap = BitmapFactory.decodeFile(file.getPath());
                            if (photoBitmap != null && file.getName().contains(".png")) {
                                migratedFileStatus = migratePhotoToMediaStore(photoBitmap, file.getName(), Bitmap.CompressFormat.PNG, isThumb, file);
                                if (migratedFileStatus) {
                                    migratedFiles++;
                                }
                                if (overallMigrationStatus) {
                                    overallMigrationStatus = migratedFileStatus;
                                }
                            }
                        }
                        // continue skips the increment below. A photo is counted only inside the
                        // block, when its migration returned true.
                        continue;
                    }

                }
                migratedFiles++;

            }
        }
        if (filesInCurrentDir == migratedFiles) {
            SharedPrefUtil.getInstance().putBoolean("photoMigrationCompleted", overallMigrationStatus);
        } else {
            SharedPrefUtil.getInstance().putBoolean("photoMigrationCompleted", false);
        }
        // The event is posted whatever the stored flag, including for an empty input.
        EventBus.getDefault().post(new MessageEvent(4144));

    }
    /**
     * Thumbnails follow the same counting rules as photos, with .jpg names and the
     * thumbnailMigrationCompleted flag. The same event is posted at the end.
     */
    public void migrateGalleryThumbnailsToMediaStore(File[] filtered) {
        appFolderName = getApplicationContext().getString(R.string.app_brand);
        int filesInCurrentDir = 0;
        if (filtered != null && filtered.length > 0) {
            filesInCurrentDir = filtered.length;
        }

        int migratedFiles = 0;
        boolean migratedFileStatus;
        boolean overallMigrationStatus = true;

        if (filtered != null && filtered.length > 0) {
            Arrays.sort(filtered, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            for (File file : filtered) {
                SharedPrefUtil.getInstance().putBoolean("thumbnailMigrationCompleted", false);
                if (file != null) {
                    String photoName = file.getName();
                    Boolean isThumb = true;
                    if (checkImageExtension(photoName, isThumb)) {
                        if (!SharedPrefUtil.getInstance().getBoolean("thumbnailMigrationCompleted", false)) {
                            Bitmap photoBitmap = BitmapFactory.decodeFile(file.getPath());
                            if (photoBitmap != null && file.getName().contains(".jpg")) {
                                migratedFileStatus = migratePhotoToMediaStore(photoBitmap, file.getName(), Bitmap.CompressFormat.PNG, isThumb, file);
                                if (migratedFileStatus) {
                                    migratedFiles++;
                                }
                                if (overallMigrationStatus) {
                                    overallMigrationStatus = migratedFileStatus;
                                }
                            }
                        }
                        continue;
                    }

                }
                migratedFiles++;
            }
        }
        if (filesInCurrentDir == migratedFiles) {
            SharedPrefUtil.getInstance().putBoolean("thumbnailMigrationCompleted", overallMigrationStatus);
        } else {
            SharedPrefUtil.getInstance().putBoolean("thumbnailMigrationCompleted", false);
        }
        EventBus.getDefault().post(new MessageEvent(4144));

    }
    /**
     * It checks by substring, not suffix: thumbnails need ".jpg" anywhere in the name and other
     * images need ".png". So a.png.bak passes as a photo. An empty name gives false.
     */
    public boolean checkImageExtension(String name, Boolean isThumb) {
        boolean isImage = true;

        if (isThumb) {
            isImage = !name.isEmpty() && name.contains(".jpg");
        } else {
            isImage = !name.isEmpty() && name.contains(".png");

        }
        return isImage;
    }


    /**
     * It writes the decoded bitmap into MediaStore images under Pictures/<appFolderName>/<user
     * folder> and deletes the source file. It returns true on API 29+ only when the insert gave a
     * URI and compress reported success. On older versions it returns true when the insert gave a
     * URI.
     */
    public boolean migratePhotoToMediaStore(Bitmap photoBitmap, String photoName, Bitmap.CompressFormat compressFormat, Boolean isThumb, File photoFile) {
        String mimeType = "image/$extension";
        ContentValues contentValues;

        long fileDate = photoFile.lastModified();
        // Integer division trims the time to whole seconds. For example, 1234567 ms becomes
        // 1234000 ms, and DATE_ADDED below then gets 1234 seconds.
        fileDate = fileDate / 1000 * 1000;

        new StringBuilder().append("migrateVideoToMediaStore:  date of migrating file =").append(fileDate);
        boolean isMigrated = false;
        String photoFolder = FileService.getUserFolder();

        if (PublicDefine.isSdkHigherThan28()) {
            try {
                // File.toString gives the joined path Pictures/<appFolderName>, and the user
                // folder is appended after a separator.
                String externalVideoFilePath = new File(Environment.DIRECTORY_PICTURES, appFolderName) + File.separator + photoFolder;

                contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, photoName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, fileDate);
                contentValues.put(MediaStore.MediaColumns.DATE_ADDED, fileDate / 1000);
                contentValues.put(MediaStore.Video.Media.DATE_TAKEN, fileDate);
                // The size is the bitmap's in-memory byte count, not the file length. For example,
                // a 100x50 ARGB_8888 bitmap gives 100*50*4 = 20000.
                contentValues.put(MediaStore.Video.Media.SIZE, photoBitmap.getByteCount());
                contentValues.put(MediaStore.Video.VideoColumns.WIDTH, photoBitmap.getWidth());
                contentValues.put(MediaStore.Video.VideoColumns.HEIGHT, photoBitmap.getHeight());
                contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, externalVideoFilePath);
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                Uri videoUri = getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if(videoUri != null) {
                    OutputStream photoOutputStream = getApplicationContext().getContentResolver().openOutputStream(videoUri);
                    // Quality 100 is passed to compress. The stream is closed before the result is
                    // checked.
                    boolean isCompressed = photoBitmap.compress(compressFormat, 100, photoOutputStream);
                    photoOutputStream.close();
                    // The source is deleted only when compress succeeds.
                    if (isCompressed) {
                        boolean isFileDeleted = photoFile.delete();
                        new StringBuilder().append("migratePhotoToMediaStore: image migration file deleted =").append(isFileDeleted);
                        isMigrated = true;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                isMigrated = false;
            }
        } else {
            try {
                // The parent folder and then the user subfolder are each created with a single
                // mkdir when missing.
                File photoFolderDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + appFolderName);
                if (!photoFolderDir.exists()) {
                    boolean isDirCreated = photoFolderDir.mkdir();
                    new StringBuilder().append("migratePhotoToMediaStore: directory created =").append(isDirCreated);
                }

                File photoSubFolderDir = new File(photoFolderDir, photoFolder);

                if (!photoSubFolderDir.exists()) {
                    boolean isDirCreated = photoSubFolderDir.mkdir();
                    new StringBuilder().append("migratePhotoToMediaStore: sub directory created = ").append(isDirCreated);
                }
                File photoFilePath = new File(photoSubFolderDir, photoName);
                OutputStream photoOutputStream = new FileOutputStream(photoFilePath);
                // Here the bitmap is written to the target file before the row is inserted with
                // DATA pointing at it.
                photoBitmap.compress(compressFormat, 100, photoOutputStream);
                contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, photoName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, photoFile.lastModified());
                contentValues.put(MediaStore.Video.Media.DATE_ADDED, fileDate);
                contentValues.put(MediaStore.Video.Media.SIZE, photoBitmap.getByteCount());
                contentValues.put(MediaStore.Video.VideoColumns.WIDTH, photoBitmap.getWidth());
                contentValues.put(MediaStore.Video.VideoColumns.HEIGHT, photoBitmap.getHeight());
                contentValues.put(MediaStore.Video.Media.DATA, photoFilePath.getAbsolutePath());
                Uri photoUri = getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                photoOutputStream.close();
                isMigrated = (photoUri != null) ? true:false;
                // The source is deleted once the write and insert finish without an exception,
                // whatever the insert returned.
                boolean isFileDeleted = photoFile.delete();

            } catch (Exception exception) {
                exception.printStackTrace();
                isMigrated = false;
            }
        }
        new StringBuilder().append("migratePhotoToMediaStore: migrated file of type photos is =").append(isMigrated);
        return isMigrated;
    }


    /**
     * It migrates gallery videos, oldest first, into the user's folder under
     * Movies/<appFolderName> and stores videoMigrationCompleted using the same counting rule as
     * photos. Null files and names failing checkVideoExtension count as migrated. Unlike the photo
     * methods, it posts no event.
     */
    public void migrateGalleryVideosToMediaStore(File[] filtered) {
        Long start = System.currentTimeMillis();
        appFolderName = getApplicationContext().getString(R.string.app_brand);
        int filesInCurrentDir = 0;
        if (filtered != null && filtered.length > 0) {
            filesInCurrentDir = filtered.length;
        }

        int migratedFiles = 0;
        boolean migratedFileStatus;
        boolean overallMigrationStatus = true;

        if (filtered != null && filtered.length > 0) {
            Arrays.sort(filtered, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            for (int i = 0; i < filtered.length; i++) {
                File file = filtered[i];
                System.out.println("last modified date =" + file.lastModified() + " name = " + file.getName());
            }
            for (File file : filtered) {
                // As with photos, this flag is reset right before it is read, so every matching
                // video is attempted.
                SharedPrefUtil.getInstance().putBoolean("videoMigrationCompleted", false);
                if (file != null && checkVideoExtension(file.getName())) {
                    if (!SharedPrefUtil.getInstance().getBoolean("videoMigrationCompleted", false)) {
                        // The user folder is passed as the subfolder name, so videos land in
                        // Movies/<appFolderName>/<user folder>.
                        migratedFileStatus = migrateVideoToMediaStore(file, file.getName(), FileService.getUserFolder());
                        if (overallMigrationStatus) {
                            overallMigrationStatus = migratedFileStatus;
                        }
                        if (migratedFileStatus) {
                            migratedFiles++;
                        }
                    }
                } else {
                    migratedFiles++;
                }


            }
        }
        if (filesInCurrentDir == migratedFiles) {
            SharedPrefUtil.getInstance().putBoolean("videoMigrationCompleted", overallMigrationStatus);
        } else {
            SharedPrefUtil.getInstance().putBoolean("videoMigrationCompleted", false);
        }

    }


    /**
     * It copies the video into MediaStore and deletes the source. It returns true only when the
     * insert gave a URI and the copy finished without an exception.
     */
    public boolean migrateVideoToMediaStore(File photoFile, String fileName, String videoCreated) {
        // The extension runs from the last dot in fileName, for example clip.mp4 gives .mp4.
        // Callers pass names that contain one of the video suffixes, so a dot is always found.
        String extension = photoFile.getName().substring(fileName.lastIndexOf("."));
        long fileDate = photoFile.lastModified();
        fileDate = (fileDate / 1000) * 1000;
        new StringBuilder().append("migrateVideoToMediaStore:  date of migrating file =").append(fileDate);
        boolean isMigrated = false;
        if (PublicDefine.isSdkHigherThan28()) {

            try {
                // On API 29+ the target is expressed as RELATIVE_PATH
                // Movies/<appFolderName>/<folder>, with no directories created by this code.
                String externalVideoFilePath = Environment.DIRECTORY_MOVIES + File.separator + appFolderName + File.separator + videoCreated;
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // getMimeType gives an empty string for any extension other than .flv or .mp4.
                cv.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(extension));
                cv.put(MediaStore.MediaColumns.DATE_MODIFIED, fileDate);
                cv.put(MediaStore.MediaColumns.DATE_ADDED, fileDate / 1000);
                cv.put(MediaStore.Video.Media.DATE_TAKEN, fileDate);

                cv.put(MediaStore.Video.Media.SIZE, photoFile.length());
                cv.put(MediaStore.Video.Media.RELATIVE_PATH, externalVideoFilePath);
                Uri newUri = getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);

                if (newUri != null) {
                    ParcelFileDescriptor parcelFileDescriptor = getApplicationContext().getContentResolver().openFileDescriptor(newUri, "w");
                    OutputStream parcelFileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    FileInputStream fileInputStream = new FileInputStream(photoFile);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = fileInputStream.read(buf)) > 0) {
                        parcelFileOutputStream.write(buf, 0, len);
                    }
                    parcelFileOutputStream.close();
                    fileInputStream.close();
                    parcelFileDescriptor.close();
                    cv.clear();
                    // The entry is marked not pending only after the copy, then the source is
                    // deleted.
                    cv.put(MediaStore.Video.Media.IS_PENDING, 0);
                    getApplicationContext().getContentResolver().update(newUri, cv, null, null);
                    boolean isFileDeleted = photoFile.delete();
                    new StringBuilder().append("migrateVideoToMediaStore: deleted video file =").append(isFileDeleted);
                    isMigrated = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isMigrated = false;
            }
        } else {

            File videoFileDir = null;
            try {
                File videoFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString() + File.separator + appFolderName);

                if (!videoFolder.exists()) {
                    boolean isDirCreated = videoFolder.mkdir();
                    new StringBuilder().append("migrateVideoToMediaStore: Subdirectory created =").append(isDirCreated);
                }
                videoFileDir = new File(videoFolder, videoCreated);
                if (!videoFileDir.exists()) {
                    videoFileDir.mkdir();
                }
                File migratedFile = new File(videoFileDir, fileName);
                // Opening this stream creates the empty target file that the DATA column refers
                // to. The bytes are written later through the new entry's descriptor.
                OutputStream albumFileOutputStream = new FileOutputStream(migratedFile);
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                cv.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(extension));
                cv.put(MediaStore.MediaColumns.DATE_MODIFIED, photoFile.lastModified());
                cv.put(MediaStore.MediaColumns.DATE_ADDED, fileDate);

                cv.put(MediaStore.Video.Media.SIZE, photoFile.length());
                cv.put(MediaStore.Video.Media.DATA, migratedFile.getAbsolutePath());
                Uri newUri = getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
                albumFileOutputStream.close();
                if (newUri != null) {
                    ParcelFileDescriptor parcelFileDescriptor = getApplicationContext().getContentResolver().openFileDescriptor(newUri, "w");
                    OutputStream parcelFileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    FileInputStream fileInputStream = new FileInputStream(photoFile);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = fileInputStream.read(buf)) > 0) {
                        parcelFileOutputStream.write(buf, 0, len);
                    }
                    parcelFileOutputStream.close();
                    fileInputStream.close();
                    parcelFileDescriptor.close();
                    // photoFile.delete() runs while this message is built. The builder is
                    // discarded, but the deletion still happens.
                    new StringBuilder().append("migrateVideoToMediaStore: deleted video file =").append(photoFile.delete());
                    isMigrated = true;
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                isMigrated = false;
            }
        }
        new StringBuilder().append("migrateVideoToMediaStore: migrated file of type video is =").append(isMigrated);

        return isMigrated;
    }

    /**
     * The match is exact and ignores case, for example ".MP4" gives video/mp4. Anything else, such
     * as ".mp3", gives an empty string.
     */
    public String getMimeType(String extension) {
        String mimeType = "";
        if (extension.equalsIgnoreCase(".flv")) {
            mimeType = "video/x-flv";
        } else if (extension.equalsIgnoreCase(".mp4")) {
            mimeType = "video/mp4";
        }
        return mimeType;
    }

    /**
     * It matches by substring, so a name containing .flv, .mp3 or .mp4 anywhere passes. An empty
     * name gives false.
     */
    public boolean checkVideoExtension(String name) {
        return !name.isEmpty() && (name.contains(".flv") || name.contains(".mp3") || name.contains(".mp4"));
    }

    @Override
    public void onConversionStarted() {
        // TODO Nothing for the time being.
    }

    /**
     * A failed conversion clears the flag and moves on to the next queued path. The source .flv is
     * left in place.
     */
    @Override
    public void onError(int errC) {
        inConversionStarted = false;
        startMediaConversion();
    }

    /**
     * The next conversion is started before this file's cleanup runs. The matching .flv is deleted
     * only when the .mp4 exists, using the reverse of the rename in startMediaConversion, for
     * example clip.mp4 to clip.flv.
     */
    @Override
    public void onConversionCompleted(String fileName) {
        inConversionStarted = false;
        startMediaConversion();
        File destFile = new File(fileName);
        if (destFile.exists()) {
            String deleteFileName = fileName.replace(".mp4", ".flv") ;
            File toDelete = new File(deleteFileName);
            if (toDelete.exists()) {
                toDelete.delete();
            }
        }

    }

    /**
     * The gallery filters match by name suffix only, unlike the substring checks in
     * checkImageExtension and checkVideoExtension. onHandleWork passes them to listFiles.
     */
    public FilenameFilter galleryImageFilter =  new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.endsWith(".png");
        }
    };
    /**
     * Only .mp4 and .flv names reach video migration through this filter, even though
     * checkVideoExtension also accepts .mp3.
     */
    public FilenameFilter galleryVideoFilter =  new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".mp4") || name.endsWith(".flv")  );
        }
    };

    /**
     * Thumbnails are the .jpg files in the same folder as the videos and photos.
     */
    public FilenameFilter galleryThumbnailFilter =  new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".jpg") );
        }
    };



}
