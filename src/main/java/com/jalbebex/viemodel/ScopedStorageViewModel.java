/*
 * Copies media files that the app produced into shared storage, registers them with MediaStore,
 * lists them back for the UI, and deletes or overwrites them. Every operation has two branches
 * chosen by PublicDefine.isSdkHigherThan28(): one uses MediaStore relative paths and content URIs,
 * the other builds absolute folders under getExternalStoragePublicDirectory and stores the DATA
 * column. The work is wrapped in RxJava Completable or Single objects built with create. Public
 * wrappers subscribe to them on the io scheduler, observe on the main thread, and publish results
 * through MutableLiveData fields that the UI reads through the LiveData getters. Deletes and
 * updates that need user consent publish IntentSender lists rather than failing. Most deletes and
 * saves then start a fresh query, so galleryFilesList or audioFilesLists is refreshed.
 */
package com.jalbebex.viemodel;

import android.app.Application;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalbebex.HubbleApplication;
import com.jalbebex.file.FileService;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.ui.Media;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Keeps the application for ContentResolver access and holds one MutableLiveData per UI-facing
 * result. Callers trigger work through the public void methods and receive the results through the
 * matching LiveData getters, not through return values.
 */
public class ScopedStorageViewModel extends AndroidViewModel {

    private static final String TAG = ScopedStorageViewModel.class.getCanonicalName();
    /**
     * Used for every ContentResolver call in this class and for the internal folder lookups passed
     * to FileService.
     */
    private Application application;
    /**
     * Holds the combined video and image list posted by getGalleryFiles. getSelectedItem indexes
     * into the current value with selectedPosition, so a position is only meaningful against the
     * most recently posted list.
     */
    private MutableLiveData<ArrayList<Media>> galleryFilesList=new MutableLiveData<>();
    /**
     * Receives one entry per item passed to deleteGalleryImage. An entry is null where the delete
     * went through directly or the item was skipped, and holds a consent request where MediaStore
     * refused the delete.
     */
    private MutableLiveData<ArrayList<IntentSender>> deleteImages = new MutableLiveData<>();
    /**
     * Filled by deleteVideo. When SDK_INT is above 29 it holds one delete request per item that
     * could be built. Otherwise it holds one entry per item, in the same way as deleteImages.
     */
    private MutableLiveData<ArrayList<IntentSender>> deleteVideos=new MutableLiveData<>();
    /**
     * Written only through setSelectedPosition, which uses setValue, so it must be changed from
     * the main thread.
     */
    private MutableLiveData<Integer> selectedPosition=new MutableLiveData<>();
    /**
     * Receives the album listing from queryAudio. It is null until the first query succeeds, and
     * getAudioList returns that raw value.
     */
    private MutableLiveData<ArrayList<Media>> audioFilesLists = new MutableLiveData<>();
    /**
     * Set by updateAudioInDevice to a consent request when the overwrite was refused, or to null
     * when the overwrite ran or was skipped.
     */
    private MutableLiveData<IntentSender> permissionNeededToUpdateAudioIndividually = new MutableLiveData<>();
    /**
     * Set by deleteAudioBySelecting. It holds one entry per element of the list being deleted, in
     * input order, and is exposed as getPermissionToDeleteAutomatically.
     */
    private MutableLiveData<List<IntentSender>> _permissionNeededToDeleteAudioIndividually =
            new MutableLiveData<>();
    /**
     * Holds the Disposable of the latest queryAudio subscription only. Each call overwrites it,
     * and onCleared disposes whichever one it holds.
     */
    public Disposable audioDisposable;
    /**
     * Read once at construction. It forms the segment directly under the standard public directory
     * in every save path and query, for example Pictures/<appFolderName>/<album>/.
     */
    public String appFolderName = HubbleApplication.getAppFolder().getName();
    /**
     * Holds the Disposable of the latest getGalleryFiles subscription only. It is replaced on each
     * refresh and disposed in onCleared.
     */
    public Disposable galleryDisposable;

    /**
     * The pattern matches zero or more groups of an underscore and one digit, then a run of
     * characters from the Java union class [_[wp]] (that is '_', 'w' or 'p'), then a literal dot.
     * For "rec_1_w.mp4" the first match is "_1_w.", so replaceFirst(".") yields "rec.mp4".
     */
    private static final String SUB_CLIP_PATTERN = "(_\\d{1})*[_[wp]]*(\\.)";
    /**
     * Compiled once in the constructor and reused for every video name in
     * getGalleryFilesFromDevice. Each use creates its own Matcher.
     */
    private Pattern mSubClipPattern;

    public ScopedStorageViewModel(@NonNull Application application) {
        super(application);
        this.application=application;
        // The pattern must be compiled here, before getGalleryFilesFromDevice runs, because that
        // method calls matcher on this field.
        mSubClipPattern = Pattern.compile(SUB_CLIP_PATTERN);
    }

    /**
     * Deletes the selected audio files; on API 29+ a permission request is collected for every
     * file that could not be deleted directly
     * @param audioListToBeUpdated audio files to delete
     * @param albumName folder that is queried again afterwards
     * @return completable of the delete operation
     */
    private Completable deleteAudioBySelecting(List<Media> audioListToBeUpdated, String albumName) {
        // Nothing runs until deleteAudio subscribes on Schedulers.io, so the ContentResolver
        // deletes and the follow-up query both run on an io thread.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull CompletableEmitter emitter) throws Exception {
                // Entries stay aligned with audioListToBeUpdated by index. A null entry means no
                // consent request is needed for that position.
                List<IntentSender> senders = new ArrayList<>();
                // A null list deletes nothing. An empty senders list is still posted and the album
                // is still queried again.
                if (!(audioListToBeUpdated == null)) {
                    for (Media audio : audioListToBeUpdated) {
                        IntentSender sendersIntent = null;
                        if (audio!=null){
                            try {
                                    // The _ID column name is the shared BaseColumns one, so using
                                    // the Images constant against an audio URI still selects the
                                    // row by its id. An item without a URI is skipped and gets a
                                    // null entry.
                                    if(audio.getUri() != null)
                                        application.getContentResolver().delete(audio.getUri(), MediaStore.Images.Media._ID+" = ?", new String[]{String.valueOf(audio.getId())});
                            } catch (SecurityException e) {
                                // On the newer branch the SecurityException is cast to
                                // RecoverableSecurityException, and its action's IntentSender is
                                // kept so the UI can ask for consent. On the older branch the
                                // exception is rethrown. Completable.create routes it to onError,
                                // so nothing is posted and no query runs.
                                if (PublicDefine.isSdkHigherThan28()) {
                                    sendersIntent = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                                } else {
                                    throw e;
                                }
                            }
                        }
                        // Added even when null, which keeps the list the same length as the input
                        // so the UI can pair senders with items by position.
                        senders.add(sendersIntent);
                    }
                }
                {
                    try {
                        // postValue is used because this runs on an io thread. Observers receive
                        // the list later on the main thread.
                        _permissionNeededToDeleteAudioIndividually.postValue(senders);
                        // Completion is signalled before the refresh, so deleteAudio logs
                        // onComplete whether or not the follow-up query succeeds.
                        emitter.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                }
                // Starts a separate subscription that reads the album again and posts it to
                // audioFilesLists. That new listing still contains items whose delete is waiting
                // for user consent.
                queryAudio(albumName);
            }
        });
    }

    /**
     * Maps a file extension to a video MIME type. Only "flv" and "mp4" are recognised, and any
     * other value, including a differently cased one such as "MP4", gives an empty string.
     * saveVideoInDevice passes the text after the first dot of the file name.
     */
    private String getMimeType(String extension) {
        String mimeType = "";
        if ("flv".equals(extension)){
            mimeType = "video/x-flv";
        } else if ("mp4".equals(extension)) {
            mimeType = "video/mp4";
        }

        return mimeType;
    }

    /**
     * Maps a compression format to a MIME type. PNG gives image/png and JPEG gives image/jpeg.
     * Every other format, which covers the WEBP variants, falls through to image/webp.
     */
    private String getImageMimeType(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) {
            return "image/png";
        } else if (format == Bitmap.CompressFormat.JPEG) {
            return "image/jpeg";
        }
        return "image/webp";
    }

    /**
     * Copies an audio file into shared storage under the user's folder and the given album, then
     * deletes the source once the copy has completed. saveAudio calls it and then queries the
     * album again.
     */
    private Completable saveAudioInDevice(File file, String albumName) {
        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull CompletableEmitter emitter) throws Exception {
                // The display name and the name on disk are both the source file name, so
                // getAudioFiles later returns it as the item name.
                String fileName = file.getName();
                String saveForUser = FileService.getUserFolder();
                // MediaStore date columns are in seconds. For example, 1700000000123 ms becomes
                // 1700000000.
                long dateAdded = System.currentTimeMillis() / 1000;
                if (PublicDefine.isSdkHigherThan28()) {
                    MediaStore.Audio.Media.getContentUri(
                            MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    try {
                            // The relative path for a user "u1" and album "a" is
                            // Alarms/<appFolderName>/u1/a. getAudioFiles queries the same path, so
                            // both must change together.
                            String relativePath = Environment.DIRECTORY_ALARMS + File.separator + appFolderName + File.separator + saveForUser + File.separator + albumName;
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
                            contentValues.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                            contentValues.put(MediaStore.Audio.Media.DATE_MODIFIED,dateAdded);
                            contentValues.put(MediaStore.Audio.Media.DATE_ADDED,dateAdded);
                            contentValues.put(MediaStore.Audio.Media.SIZE, file.getTotalSpace());
                            contentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath);

                            // Insert creates the MediaStore row and returns its content URI. When
                            // it returns null the block is skipped, so no bytes are copied and the
                            // source file is kept.
                            Uri itemUri = application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);

                            if (itemUri != null) {
                                // The file is opened in "w" mode and filled in 8 KB chunks. read
                                // returns -1 at the end of the input, which ends the loop.
                                ParcelFileDescriptor parcelFileDescriptor = application.getContentResolver().openFileDescriptor(itemUri, "w");
                                FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                                FileInputStream fileInputStream = new FileInputStream(file);
                                byte[] buf = new byte[8192];
                                int len;
                                while ((len = fileInputStream.read(buf)) > 0) {
                                    fileOutputStream.write(buf, 0, len);
                                }
                                fileOutputStream.close();
                                fileInputStream.close();
                                parcelFileDescriptor.close();
                                // After clear, the update writes only IS_PENDING=0, so every other
                                // column keeps the value set at insert.
                                contentValues.clear();
                                contentValues.put(MediaStore.Audio.Media.IS_PENDING,0);
                                application.getContentResolver().update(itemUri, contentValues, null, null);
                                // The source file is removed only after the copy and the update
                                // have returned. A failed delete is logged and does not fail the
                                // Completable.
                                boolean isDeleted = file.delete();
                                Log.d(TAG, "audio internal file deleted ="+isDeleted);

                                emitter.onComplete();
                            }
                    } catch (Exception e) {
                        Log.e(TAG, "subscribe: error "+e );
                        emitter.onError(e);
                    }
                } else {
                    try {
                        // The folder chain Music/<appFolderName>/<user>/<album> is built one level
                        // at a time. mkdir creates a single directory, so each parent has to exist
                        // before the child is created.
                        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + File.separator + appFolderName);
                        if (!directory.exists()) {
                            directory.mkdir();
                        }
                        File userFolder = new File(directory, saveForUser);
                        if (!userFolder.exists()) {
                            userFolder.mkdir();
                        }
                        File subDirectory = new File(userFolder, albumName);
                        if (!subDirectory.exists()) {
                            subDirectory.mkdir();
                        }

                        // Opening a FileOutputStream on the target path creates the file there, or
                        // empties it. The row inserted next points its DATA column at that path.
                        File filePath = new File(subDirectory, file.getName());
                        FileOutputStream fileOutputStream = new FileOutputStream(filePath);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Audio.Media.DATA, filePath.getAbsolutePath());
                        contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
                        contentValues.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                        contentValues.put(MediaStore.Audio.Media.DATE_MODIFIED,dateAdded);
                        contentValues.put(MediaStore.Audio.Media.DATE_ADDED,dateAdded);
                        contentValues.put(MediaStore.Audio.Media.SIZE, file.getTotalSpace());

                        // When insert returns null, no bytes are copied and the source is kept.
                        Uri contentUri = application.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                        if (contentUri != null) {
                            ParcelFileDescriptor pfd = application.getContentResolver().openFileDescriptor(contentUri, "w");
                            // Despite their names, inputStream is the destination stream on the
                            // MediaStore descriptor and outputStream reads the source file.
                            FileOutputStream inputStream = new FileOutputStream(pfd.getFileDescriptor());
                            FileInputStream outputStream = new FileInputStream(file);
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = outputStream.read(buf)) > 0) {
                                inputStream.write(buf, 0, len);
                            }
                            inputStream.close();
                            outputStream.close();
                            pfd.close();
                            // The source file is deleted only on this path, after the bytes have
                            // been written through the content URI.
                            boolean isDeleted = file.delete();
                            Log.d(TAG, "audio internal file deleted ="+isDeleted);

                            emitter.onComplete();
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "subscribe: error "+e );
                        emitter.onError(e);
                    }
                }
            }
        });
        return completable;
    }

    /**
     * Encodes a bitmap into shared storage under Pictures/<appFolderName>/<albumName>. When
     * deleteFileInInternalStorage is true, it then removes the matching file from the internal
     * video folder. Both saveImageFile overloads call it.
     */
    private Completable saveImageFileInDevice(String fileName, Bitmap bmp, Bitmap.CompressFormat format, String albumName, boolean deleteFileInInternalStorage) {
        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull CompletableEmitter emitter) throws Exception {
                // The string that PublicDefine.getDateFromFilename returns for this file name is
                // stored unchanged in both date columns on either branch.
                String date = PublicDefine.getDateFromFilename(fileName, false, "");
                FileService.getUserFolder();
                if (PublicDefine.isSdkHigherThan28()) {
                    try {
                        MediaStore.Images.Media.getContentUri(
                                MediaStore.VOLUME_EXTERNAL_PRIMARY);
                        // This builds "Pictures/<appFolderName>", and the album is appended on the
                        // next line. There is no separate user segment, so getImages finds these
                        // files when its folder argument equals this albumName.
                        File f = new File(Environment.DIRECTORY_PICTURES,appFolderName);
                        String relativePath = f + File.separator + albumName;
                        Log.i(TAG, "saving "+fileName + " folder:" +relativePath);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME,fileName);
                        // The MIME type is derived from the compression format.
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, getImageMimeType(format));
                        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED,date);
                        contentValues.put(MediaStore.Images.Media.DATE_ADDED,date);
                        // getByteCount is the size of the bitmap in memory, not the size of the
                        // encoded file. For example, a 100x100 ARGB_8888 bitmap gives 100*100*4 =
                        // 40000.
                        contentValues.put(MediaStore.Images.Media.SIZE, bmp.getByteCount());
                        contentValues.put(MediaStore.Images.Media.WIDTH, bmp.getWidth());
                        contentValues.put(MediaStore.Images.Media.HEIGHT, bmp.getHeight());
                        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
                        // IS_PENDING is already 0 when the row is inserted, so no second update is
                        // needed once the bytes are written.
                        contentValues.put(MediaStore.Images.Media.IS_PENDING,0);

                        Uri imageUri = null;
                        imageUri = application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Log.d(TAG, "image saved:"+fileName + " folder:" +relativePath);
                        if (imageUri != null) {
                            Log.d(TAG, "content values for images are "+ imageUri);
                            // The stream writes into the row that was just inserted. When insert
                            // returned null, the whole block is skipped and the emitter is not
                            // signalled.
                            OutputStream outputStream = application.getContentResolver().openOutputStream(imageUri);
                            // Quality 100 is ignored for lossless formats. The stream from
                            // openOutputStream is closed once the bitmap is written.
                            bmp.compress(format, 100, outputStream);
                            outputStream.close();
                            // The source is looked for in FileService's internal video folder. If
                            // albumName equals the user folder, the path is <internal>/<fileName>;
                            // otherwise it is <internal>/<albumName>/<fileName>.
                            if (deleteFileInInternalStorage) {
                                File fileToDelete;
                                if (albumName.equals(FileService.getUserFolder())) {
                                    fileToDelete = new File(FileService.getInternalVideoFolder(application.getApplicationContext()), fileName);
                                } else {
                                    File pendingSubDirectory = new File(FileService.getInternalVideoFolder(application.getApplicationContext()), albumName);
                                    fileToDelete = new File(pendingSubDirectory, fileName);
                                }
                                // The delete result is logged only. A missing file gives false and
                                // the save still completes.
                                boolean isDeleted = fileToDelete.delete();
                                Log.d(TAG, "image file deleted in internal storage ="+isDeleted );
                            }
                            emitter.onComplete();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception occured"+ e.getMessage()+" "+e.getStackTrace() );
                        emitter.onError(e);
                    }
                } else {
                    try {
                        // On this branch the bitmap is compressed straight to
                        // Pictures/<appFolderName>/<albumName>/<fileName> before the row is
                        // inserted, so the DATA column points at a file that already has content.
                        File rootDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + appFolderName);
                        if (!rootDirectory.exists()) {
                            boolean isDirCreated = rootDirectory.mkdir();
                            Log.d(TAG, "directory created"+ isDirCreated);
                        }
                        File subDirectory = new File(rootDirectory, albumName);
                        if (!subDirectory.exists()) {
                            boolean isSubDirCreated = subDirectory.mkdir();
                            Log.d(TAG, "sub directory created "+isSubDirCreated);
                        }

                        File file = new File(subDirectory, fileName);
                        OutputStream outputStream = new FileOutputStream(file);
                        bmp.compress(format, 100, outputStream);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, getImageMimeType(format));
                        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED,date);
                        contentValues.put(MediaStore.Images.Media.DATE_ADDED,date);
                        contentValues.put(MediaStore.Images.Media.SIZE, bmp.getByteCount());
                        contentValues.put(MediaStore.Images.Media.WIDTH, bmp.getWidth());
                        contentValues.put(MediaStore.Images.Media.HEIGHT, bmp.getHeight());

                        // The URI returned by insert is not needed here because the bytes were
                        // already written through the file path.
                        application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Log.i(TAG, "saving image"+file.getAbsolutePath() );
                        outputStream.close();
                        // The same internal-path rule applies as on the other branch: a file at
                        // the top level of the internal folder when the album is the user folder,
                        // and the album subfolder otherwise.
                        if (deleteFileInInternalStorage) {
                            File fileToDelete;
                            if (albumName.equals(FileService.getUserFolder())) {
                                fileToDelete = new File(FileService.getInternalVideoFolder(application.getApplicationContext()), fileName);
                            }
                            else {
                                File pendingSubDirectory = new File(FileService.getInternalVideoFolder(application.getApplicationContext()), albumName);
                                fileToDelete = new File(pendingSubDirectory, fileName);
                            }
                            boolean isDeleted = fileToDelete.delete();
                            Log.d(TAG, "image file deleted in internal storage="+isDeleted );
                        } else {
                            Log.d(TAG, "Keeping video in internal storage ");
                        }
                        emitter.onComplete();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception occured, error message "+ e.getStackTrace());
                        emitter.onError(e);
                    }
                }
            }
        });
        return completable;
    }

    /**
     * Copies a video into Movies/<appFolderName>/<user folder>. The source file's modification
     * time becomes both date columns. The source is deleted only when moveFileToInternalStorage is
     * true.
     */
    private Completable saveVideoInDevice(File file, boolean moveFileToInternalStorage) {
        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull CompletableEmitter emitter) throws Exception {
                String fileName = file.getName();
                // The extension is the text between the first and second dot. "rec.mp4" gives
                // "mp4", but "a.b.mp4" gives "b", which maps to an empty MIME type. A name without
                // a dot throws here, outside the try, and Completable.create turns that into
                // onError.
                String extension = fileName.split("\\.")[1];
                String saveForUser = FileService.getUserFolder();
                // Videos keep the source file's modification time in seconds, while audio
                // uses the current time.
                long dateAdded = file.lastModified() / 1000;
                if (PublicDefine.isSdkHigherThan28()) {
                    MediaStore.Video.Media.getContentUri(
                            MediaStore.VOLUME_EXTERNAL_PRIMARY);

                    try {
                        // There is no album level for videos. getVideos matches these rows when
                        // its folder argument is the user folder.
                        String relativePath = Environment.DIRECTORY_MOVIES + File.separator + appFolderName + File.separator + saveForUser;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                        contentValues.put(MediaStore.Video.Media.MIME_TYPE, getMimeType(extension));
                        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED,dateAdded);
                        contentValues.put(MediaStore.Video.Media.DATE_ADDED,dateAdded);
                        contentValues.put(MediaStore.Video.Media.SIZE, file.getTotalSpace());
                        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);

                        // When insert returns null, the block below is skipped, so nothing is
                        // copied and the source is kept.
                        Uri itemUri = application.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Log.i(TAG, "video saved:" +fileName + " folder:" + relativePath);
                        if (itemUri != null) {
                            ParcelFileDescriptor parcelFileDescriptor = application.getContentResolver().openFileDescriptor(itemUri, "w");
                            FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                            FileInputStream fileInputStream = new FileInputStream(file);
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = fileInputStream.read(buf)) > 0) {
                                fileOutputStream.write(buf, 0, len);
                            }
                            fileOutputStream.close();
                            fileInputStream.close();
                            parcelFileDescriptor.close();
                            contentValues.clear();
                            contentValues.put(MediaStore.Video.Media.IS_PENDING,0);
                            // Only IS_PENDING is written in this update, because contentValues was
                            // cleared just before.
                            application.getContentResolver().update(itemUri, contentValues, null, null);
                            // A true flag removes the source file after the shared copy is
                            // complete. A false flag leaves it in place.
                            if (moveFileToInternalStorage) {
                                boolean isDeleted = file.delete();
                                Log.d(TAG, "delete video file in internal storage="+isDeleted );
                            }

                            emitter.onComplete();

                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception occured, error message:"+ e.getStackTrace() );
                        emitter.onError(e);
                    }
                } else {
                    try {
                        // This branch builds Movies/<appFolderName>/<user>. Each mkdir creates one
                        // level, so the parent must be created before the user folder.
                        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString() + File.separator + appFolderName);
                        if (!directory.exists()) {
                            boolean isDirectoryCreated = directory.mkdir();
                            Log.d(TAG, "Subdirectory created ="+isDirectoryCreated);
                        }

                        File userDirectory = new File(directory, saveForUser);
                        if (!userDirectory.exists()) {
                            userDirectory.mkdir();
                        }
                        File videoFile = new File(userDirectory, fileName);
                        // This creates, or empties, the file at the target path. It is closed
                        // after the insert, and the content itself is written through the content
                        // URI that insert returns.
                        OutputStream fOut = new FileOutputStream(videoFile);

                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
                        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
                        contentValues.put(MediaStore.Video.Media.MIME_TYPE, getMimeType(extension));
                        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED,dateAdded);
                        contentValues.put(MediaStore.Video.Media.DATE_ADDED,dateAdded);
                        contentValues.put(MediaStore.Video.Media.SIZE, file.getTotalSpace());

                        Uri contentUri = application.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                        fOut.close();
                        Log.i(TAG,"video saved:"+videoFile.getAbsolutePath());
                        if (contentUri != null) {
                            ParcelFileDescriptor pfd = application.getContentResolver().openFileDescriptor(contentUri, "w");
                            // As in the audio copy, inputStream here is the destination and
                            // outputStream reads the source file.
                            FileOutputStream inputStream = new FileOutputStream(pfd.getFileDescriptor());
                            FileInputStream outputStream = new FileInputStream(file);
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = outputStream.read(buf)) > 0) {
                                inputStream.write(buf, 0, len);
                            }
                            inputStream.close();
                            outputStream.close();
                            pfd.close();

                            emitter.onComplete();
                            // This runs only after the copy, so the source is never deleted
                            // without being copied.
                            if (moveFileToInternalStorage) {
                                boolean isDeleted = file.delete();
                                Log.d(TAG, "delete video file in internal storage="+isDeleted );
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "error:"+e.getStackTrace());
                        emitter.onError(e);
                    }
                }
            }
        });
        return completable;
    }

    /**
     * Overwrites an existing MediaStore audio item with the contents of a local file. On success
     * it deletes the local file and publishes null. When MediaStore refuses on the newer branch,
     * it publishes the consent request and keeps the local file.
     */
    private Completable updateAudioInDevice(File file, String albumName, Uri uriOfFileToBeUpdated) {
        Completable completable = Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull CompletableEmitter emitter) throws Exception {
                // The same seconds value is written to both DATE_MODIFIED and DATE_ADDED, so an
                // updated item is dated as if it had just been added.
                long dateModified = System.currentTimeMillis() / 1000;
                if (PublicDefine.isSdkHigherThan28()){
                    IntentSender intentSender = null;
                    try {
                        try {
                            if (uriOfFileToBeUpdated != null) {
                                // Mode "rwt" truncates the existing content before writing. A
                                // shorter new file therefore leaves none of the old bytes behind.
                                ParcelFileDescriptor parcelFileDescriptor = application.getContentResolver().openFileDescriptor(uriOfFileToBeUpdated, "rwt");
                                FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                                FileInputStream fileInputStream = new FileInputStream(file);
                                byte[] buf = new byte[8192];
                                int len;
                                while ((len = fileInputStream.read(buf)) > 0) {
                                    fileOutputStream.write(buf, 0, len);
                                }
                                fileOutputStream.close();
                                fileInputStream.close();
                                parcelFileDescriptor.close();
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Audio.Media.DATE_MODIFIED,dateModified);
                                contentValues.put(MediaStore.Audio.Media.DATE_ADDED,dateModified);
                                contentValues.put(MediaStore.Audio.Media.IS_PENDING,0);
                                application.getContentResolver().update(uriOfFileToBeUpdated, contentValues, null, null);
                            }
                        } catch (SecurityException e) {
                            // The SecurityException is cast to RecoverableSecurityException to get
                            // the consent request. While intentSender is set, the source file
                            // below is not deleted.
                            intentSender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                        }
                        // A null sender means either the overwrite ran or the URI was null. In
                        // both cases the local file is deleted.
                        if (intentSender == null){
                            boolean isDeleted = file.delete();
                            Log.d(TAG, "on delete audio internal file ="+isDeleted);
                        }
                        // Observers of getPermissionToUpdateAutomatically receive null after an
                        // update that needed no consent, and a sender after one that did.
                        permissionNeededToUpdateAudioIndividually.postValue(intentSender);
                        emitter.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                } else{
                    try {

                        // On this branch a null URI leaves the file, the LiveData and the emitter
                        // untouched.
                        if (uriOfFileToBeUpdated != null) {
                            ParcelFileDescriptor parcelFileDescriptor = application.getContentResolver().openFileDescriptor(uriOfFileToBeUpdated, "rwt");
                            FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                            FileInputStream fileInputStream = new FileInputStream(file);
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = fileInputStream.read(buf)) > 0) {
                                fileOutputStream.write(buf, 0, len);
                            }
                            fileOutputStream.close();
                            fileInputStream.close();
                            parcelFileDescriptor.close();

                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.Audio.Media.DATE_MODIFIED,dateModified);
                            contentValues.put(MediaStore.Audio.Media.DATE_ADDED,dateModified);
                            application.getContentResolver().update(uriOfFileToBeUpdated, contentValues, null, null);

                            // The older branch never needs consent, so it always publishes null
                            // after a successful overwrite.
                            permissionNeededToUpdateAudioIndividually.postValue(null);
                            emitter.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                }
            }
        });

        return completable;
    }

    /**
     * Method to delete audio file from specific location from specific folder based on album name*/
    public void deleteAudio(List<Media> audioList, String albumName) {
        // The consent requests reach the UI through _permissionNeededToDeleteAudioIndividually,
        // not through this observer, which only logs. The Disposable is not stored, so onCleared
        // does not cancel this delete.
        deleteAudioBySelecting(audioList, albumName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: on delete audio");
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        Log.i(TAG, "error on audio delete "+e.getMessage());
                    }
                });
    }

    /**
     * Runs deleteGalleryImageFromDevice on an io thread and posts its sender list to deleteImages.
     * Errors reach an empty onError, so deleteImages keeps its previous value after a failure.
     */
    public void deleteGalleryImage(ArrayList<Media> audioListToBeUpdated, Boolean isThumbnail) {

        deleteGalleryImageFromDevice(audioListToBeUpdated, isThumbnail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ArrayList<IntentSender>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull ArrayList<IntentSender> intentSenderList) {
                        // Observers of getDeleteImages pair each entry with the item at the same
                        // index of the list passed in.
                        deleteImages.postValue(intentSenderList);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    }
                });
    }

    /**
     * Method to delete image/thumbnail from device; on API 29+ a permission request is collected
     * for each item that could not be deleted directly
     * @param audioListToBeUpdated media items to delete
     * @param isThumbnail whether the thumbnails of the items are deleted instead of the items
     * @return list of permission requests, one entry per item
     * */
    public Single<ArrayList<IntentSender>> deleteGalleryImageFromDevice(ArrayList<Media> audioListToBeUpdated, Boolean isThumbnail) {
        // Deleting and then refreshing the gallery both happen inside subscribe, on whatever
        // scheduler the caller subscribes on.
        return Single.create(new SingleOnSubscribe<ArrayList<IntentSender>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter emitter) throws Exception {
                // Every element adds exactly one entry, including null elements, so the result has
                // the same length and order as the input.
                ArrayList<IntentSender> intentSenderList = new ArrayList<>();
                for (Media audio : audioListToBeUpdated) {
                    IntentSender intentSender = null;
                    if (audio!=null){
                        try {
                            // With isThumbnail true, only the thumbnail row attached by
                            // getGalleryFilesFromDevice is deleted. Items without both a thumbnail
                            // URI and a thumbnail name are skipped and get a null entry.
                            if(isThumbnail){
                                if(audio.getThumbUri() != null && audio.getThumbName()!= null) {
                                    application.getContentResolver().delete(audio.getThumbUri(), MediaStore.Images.Media._ID+" = ?", new String[]{String.valueOf(audio.getThumbId())});
                                }
                            }
                            else{
                                // Both the URI and the name must be present before the item's own
                                // row is deleted. Otherwise the item is skipped without a consent
                                // request.
                                if(audio.getUri() != null && audio.getName()!= null) {
                                    application.getContentResolver().delete(audio.getUri(), MediaStore.Images.Media._ID+" = ?", new String[]{String.valueOf(audio.getId())});
                                }

                            }
                        } catch (SecurityException e) {
                            if (PublicDefine.isSdkHigherThan28()) {
                                // Only a RecoverableSecurityException yields a sender. Any other
                                // SecurityException on the newer branch leaves a null entry for
                                // that item.
                                if (e instanceof RecoverableSecurityException) {
                                    intentSender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                                }
                            } else {
                                // On the older branch the exception ends the Single with an error,
                                // so no list is emitted and the gallery is not refreshed.
                                throw e;
                            }
                        }
                    }
                    intentSenderList.add(intentSender);
                }
                // The result is emitted before the refresh. getGalleryFiles then starts its own
                // subscription and always reloads the user folder, whatever folder the deleted
                // items came from.
                emitter.onSuccess(intentSenderList);
                getGalleryFiles(FileService.getUserFolder());
            }
        });
    }

    /**
     * Method to delete video/thumbnail from device; on api>=30 a delete request is created
     * for each item
     * @param audioListToBeUpdated media items to delete
     * @return list of permission requests
     * */
    public Single<ArrayList<IntentSender>> deleteGalleryVideoFromDevice(ArrayList<Media> audioListToBeUpdated) {
        // Builds delete requests or deletes videos directly, depending on the API level, then
        // reloads the user folder in the same way as the image delete.
        return Single.create(new SingleOnSubscribe<ArrayList<IntentSender>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter emitter) throws Exception {
                ArrayList<IntentSender> intentSenderList = new ArrayList<>();
                // From API 30, MediaStore.createDeleteRequest builds one system request for the
                // video and its thumbnail together. Nothing is deleted until the user confirms, so
                // the refresh at the end still sees these items.
                if (Build.VERSION.SDK_INT > 29){
                    for (Media audio : audioListToBeUpdated) {
                        try {
                            List<Uri> uriList=new ArrayList<>();
                            // A null element, or any exception from createDeleteRequest, is caught
                            // below and that item is skipped. On this branch the list can
                            // therefore be shorter than the input, and positions need not line up.
                            uriList.add(audio.getUri());
                            if(audio.getThumbUri()!=null)
                            uriList.add(audio.getThumbUri());
                            PendingIntent pendingIntent=MediaStore.createDeleteRequest(application.getContentResolver(), uriList);
                            intentSenderList.add(pendingIntent.getIntentSender());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    // Below API 30 only the video row itself is deleted. Any attached thumbnail is
                    // left in place on this branch.
                    for (Media audio : audioListToBeUpdated) {
                        IntentSender intentSender = null;
                        if (audio!=null){
                            try {
                                if(audio.getUri() != null && audio.getName()!= null) {
                                    application.getContentResolver().delete(audio.getUri(), MediaStore.Images.Media._ID+" = ?", new String[]{String.valueOf(audio.getId())});
                                }
                            } catch (SecurityException e) {
                                if (PublicDefine.isSdkHigherThan28()) {
                                    if (e instanceof RecoverableSecurityException) {
                                        intentSender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                                    }
                                } else {
                                    // Rethrowing ends the Single with an error, so deleteVideos is
                                    // not updated and no refresh runs.
                                    throw e;
                                }
                            }
                        }
                        intentSenderList.add(intentSender);
                    }
                }
                // The same emit-then-refresh order as image deletion applies: the new listing is
                // loaded after the sender list has been handed on.
                emitter.onSuccess(intentSenderList);
                getGalleryFiles(FileService.getUserFolder());
            }
        });
    }

    /**
     * Runs deleteGalleryVideoFromDevice on an io thread and posts the resulting senders to
     * deleteVideos. Errors are ignored, so the LiveData keeps its previous value.
     */
    public void deleteVideo(ArrayList<Media> audioListToBeUpdated) {

        deleteGalleryVideoFromDevice(audioListToBeUpdated)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ArrayList<IntentSender>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull ArrayList<IntentSender> intentSenderList) {
                        deleteVideos.postValue(intentSenderList);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    }
                });
    }

    /**
     * Lists the audio saved by saveAudioInDevice for the user folder and the given album. Each
     * item carries only its id, URI, name and a date string in milliseconds.
     */
    public Single<ArrayList<Media>> getAudioFiles(String albumName) {
        /**
         * This method will return single of list of audio files in the given album folder of the user
         */
        Single<ArrayList<Media>> audioListSingle = Single.create(new SingleOnSubscribe<ArrayList<Media>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter<ArrayList<Media>> emitter) throws Exception {
                ArrayList<Media> audioList = new ArrayList<>();
                if (PublicDefine.isSdkHigherThan28()) {
                    String[] projection = new String[] {
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.Media.SIZE,
                            MediaStore.Audio.Media.RELATIVE_PATH,
                            MediaStore.Audio.Media.DATE_MODIFIED,
                            MediaStore.Audio.Media.MIME_TYPE};
                    // MediaStore stores RELATIVE_PATH with a trailing separator. For user "u1" and
                    // album "a", a row saved as "Alarms/<appFolderName>/u1/a/" matches
                    // "%Alarms/<appFolderName>/u1/a/%", while album "ab" does not.
                    String selection = MediaStore.Audio.Media.RELATIVE_PATH +" like ? ";
                    String[] selectionArgs = new String[] {
                            "%"+Environment.DIRECTORY_ALARMS+File.separator+appFolderName+File.separator+FileService.getUserFolder()+File.separator+albumName+File.separator+"%"};
                    // With no direction given, the order is ascending, so the oldest modification
                    // comes first on this branch.
                    String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED;
                    Cursor cursor = application.getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            sortOrder
                    );
                    // This branch has no try block. A null cursor throws here, Single.create turns
                    // that into onError, and queryAudio ignores the error.
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        String dateAdded = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
                        // Appending three zeros turns the seconds string into milliseconds, for
                        // example "1700000000" becomes "1700000000000". This matches the
                        // millisecond strings produced by getImages and getVideos.
                        dateAdded = dateAdded.concat("000");
                        Uri contentUri = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                        audioList.add(new Media(id, contentUri, null,name, null, null,null, null, dateAdded,null,null,null));
                    }
                    cursor.close();
                    Log.d(TAG, "subscribe: queried audio list size ="+audioList.size());
                    emitter.onSuccess(audioList);
                } else {
                    try {
                        String[] projection = new String[]{
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.DISPLAY_NAME,
                                MediaStore.Audio.Media.SIZE,
                                MediaStore.Audio.Media.DATA,
                                MediaStore.Audio.Media.DATE_MODIFIED,
                                MediaStore.Audio.Media.MIME_TYPE};

                        // DATA holds the absolute path, so the pattern has no trailing separator.
                        // Album "a" therefore also matches the files of an album named "ab".
                        String selection = MediaStore.Audio.Media.DATA + " like ? ";

                        //BASE_PATH/{appFolderName}/{saveForUser}/{folderName}/media.mp3
                        String[] selectionArgs = new String[]{"%" + Environment.DIRECTORY_MUSIC + File.separator + appFolderName + File.separator + FileService.getUserFolder() + File.separator + albumName + "%"};
                        // The older branch orders rows by size, ascending, rather than by date.
                        String sortOrder = MediaStore.Audio.Media.SIZE;
                        Cursor cursor = application.getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                projection,
                                selection,
                                selectionArgs,
                                sortOrder
                        );
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                            String dateAdded = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
                            dateAdded = dateAdded.concat("000");
                            Uri contentUri = ContentUris.withAppendedId(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                            audioList.add(new Media(id, contentUri, null,name, null, null,null, null, dateAdded,null,null,null));
                        }
                        cursor.close();
                        emitter.onSuccess(audioList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }

                }

            }
        });

        return audioListSingle;
    }

    public LiveData<ArrayList<Media>> getAudioFilesLiveData() {
        return audioFilesLists;
    }

    /**
     * Returns the current value directly. It is null until queryAudio has posted at least once.
     */
    public ArrayList<Media> getAudioList(){
        return audioFilesLists.getValue();
    }
    public LiveData <ArrayList<IntentSender>> getDeleteImages() {
        return deleteImages;
    }
    public LiveData <ArrayList<IntentSender>> getDeleteVideos() {
        return deleteVideos;
    }

    /**
     * Runs getGalleryFilesFromDevice on an io thread and posts the merged list to
     * galleryFilesList. Each call replaces galleryDisposable, so onCleared can cancel only the
     * most recent load.
     */
    public void getGalleryFiles(String folderName) {

        getGalleryFilesFromDevice(folderName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ArrayList<Media>>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                galleryDisposable = d;
            }

            @Override
            public void onSuccess(@io.reactivex.annotations.NonNull ArrayList<Media> mediaList) {
                galleryFilesList.postValue(mediaList);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
            }
        });
    }

    /**
     * Merges images and videos from one folder. It attaches to each video the JPEG whose name
     * matches the video's base name, removes every JPEG from the standalone image list, and sorts
     * the result.
     */
    public Single<ArrayList<Media>> getGalleryFilesFromDevice(String folderName) {
        return Single.create(new SingleOnSubscribe<ArrayList<Media>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull SingleEmitter emitter) throws Exception {

                try {
                    // Both helpers catch their own query errors and return whatever they
                    // collected, so a failed query shows up here as a short or empty list rather
                    // than an exception.
                    ArrayList<Media> images = getImages(folderName);
                    ArrayList<Media> videos = getVideos(folderName);

                    ArrayList<Media> thumbnailsList = new ArrayList<>();
                    // The checks are case-sensitive substring matches, so "a.JPG" is not taken as
                    // a thumbnail. Every name that does match is removed from images at the end,
                    // whether or not a video uses it.
                    for (Media media : images) {
                        if (media.getName().contains(".jpg") || media.getName().contains(".jpeg")) {
                            thumbnailsList.add(media);
                        }
                    }

                    // The index moves in step with the for-each loop, so videos.get(i) is the same
                    // object as video.
                    int i = 0;
                    for (Media video : videos) {
                        // A video whose name contains neither ".flv" nor ".mp4" keeps an empty
                        // thumbnail name and ends up with no thumbnail.
                        String thumbnailName = "";
                        // the thumbnail name is the video name without the sub clip suffix, with a .jpg extension
                        if (video.getName().contains(".flv")) {
                            // For example, "rec_1.flv" has its "_1." replaced with ".", which
                            // gives "rec.flv", and then "rec.jpg".
                            thumbnailName = mSubClipPattern.matcher(video.getName()).replaceFirst(".").replace(".flv", ".jpg");
                        } else if (video.getName().contains(".mp4")) {
                            thumbnailName = mSubClipPattern.matcher(video.getName()).replaceFirst(".").replace(".mp4", ".jpg");
                        }
                        for (Media thumbnail : thumbnailsList) {
                            // Names are compared without regard to case, and the first matching
                            // JPEG wins. Several videos can share one thumbnail, for example
                            // "rec_1.mp4" and "rec_2.mp4" both map to "rec.jpg".
                            if (thumbnail.getName().equalsIgnoreCase(thumbnailName)) {
                                videos.get(i).setThumbId(thumbnail.getId());
                                videos.get(i).setThumbName(thumbnail.getName());
                                videos.get(i).setThumbUri( thumbnail.getUri());
                                break;
                            }

                        }
                        i++;
                    }

                    if (thumbnailsList.size() > 0) {
                        // The thumbnail entries are the same objects as those in images, so
                        // removeAll takes them out and they never appear as standalone gallery
                        // items.
                        images.removeAll(thumbnailsList);
                    }

                    // Videos come before images. When the sort below does not run, the result
                    // keeps that order, with each part in descending _ID order from its query.
                    ArrayList<Media> mediaList = new ArrayList<>();
                    mediaList.addAll(videos);
                    mediaList.addAll(images);

                    // Sorting happens only when SDK_INT is above 24. DateComparator then puts the
                    // larger getDate values first.
                    if (android.os.Build.VERSION.SDK_INT > 24) {
                        Collections.sort(mediaList, new DateComparator());
                    }
                    emitter.onSuccess(mediaList);
                } catch (Exception e) {
                    Log.d(TAG, "subscribe: exception occured"+e);
                    emitter.onError(e);
                }

            }
        });
    }

    public LiveData<ArrayList<Media>> getGalleryFilesMutableLiveData() {
        return galleryFilesList;
    }

    /**
     * Runs synchronously on the caller's thread. Any exception ends the loop, and the items read
     * before the exception are returned, so a bad row cuts the list short rather than failing the
     * gallery load.
     */
    public ArrayList<Media> getImages(String folder) {

        ArrayList<Media> imagesList = new ArrayList<>();
        if (PublicDefine.isSdkHigherThan28()) {
            try {
                String[] projection = null;
                String selection = null;
                String[] selectionArgs = null;
                String sortOrder = null;

                projection = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.RELATIVE_PATH,
                        MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT,
                        MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_TAKEN
                };

                selection = MediaStore.Images.Media.RELATIVE_PATH + " like ? ";
                // For folder "u1", this matches rows whose relative path contains
                // "Pictures/<appFolderName>/u1/", which is the layout saveImageFileInDevice
                // writes.
                selectionArgs = new String[]{"%"+Environment.DIRECTORY_PICTURES+File.separator+appFolderName+File.separator+folder+File.separator+"%"};
                sortOrder = MediaStore.Images.Media._ID + " DESC";

                // A null cursor throws on the next line and is caught below, which leaves the list
                // empty.
                Cursor cursor = application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String relativePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    String width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    String height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    // The item date comes from the file name, not from the MediaStore date
                    // columns. PublicDefine.getDateFromFilename is asked for text in this pattern,
                    // which SimpleDateFormat then parses to epoch milliseconds.
                    String dateFormat = "hh:mm:ss a, dd MMM yyyy";
                    String dateFromFileName = PublicDefine.getDateFromFilename(name,true,dateFormat);
                    // SimpleDateFormat uses the default locale and time zone, so the "a" and "MMM"
                    // fields must be in the device's language for the parse to work.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                    // An empty result from PublicDefine.getDateFromFilename falls back to the
                    // current time. Text that does not fit the pattern throws ParseException and
                    // ends the loop through the catch below.
                    String dateAdded = (!dateFromFileName.isEmpty())?String.valueOf(simpleDateFormat.parse(dateFromFileName).getTime()):String.valueOf(System.currentTimeMillis());


                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    imagesList.add(new Media(id, contentUri, relativePath, name, size, mimeType, width, height, dateAdded, null,null,null));
                }
                cursor.close();
                Log.d(TAG, "subscribe: Images list queried is ="+imagesList);
            } catch (Exception e) {

            }
        } else {

                try {
                    String[] projection = new String[]{
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.DATE_MODIFIED,
                            MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.MIME_TYPE
                    };

                    String selection = MediaStore.Images.Media.DATA + " like ? ";

                    // Matching is on the absolute DATA path without a trailing separator, so
                    // folder "u1" also matches "u10".
                    String[] selectionArgs = new String[]{"%"+Environment.DIRECTORY_PICTURES+File.separator+appFolderName+File.separator+folder+"%"};

                    Cursor cursor = application.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            MediaStore.Images.Media._ID + " DESC"
                    );

                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                        String width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        String height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        String dateFormat = "hh:mm:ss a, dd MMM yyyy";
                        String dateFromFileName = PublicDefine.getDateFromFilename(name,true,dateFormat);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                        String dateAdded = (!dateFromFileName.isEmpty())?String.valueOf(simpleDateFormat.parse(dateFromFileName).getTime()):String.valueOf(System.currentTimeMillis());
                        Uri contentUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                        // The relative path is passed as null here because this branch reads DATA
                        // instead of RELATIVE_PATH.
                        imagesList.add(new Media(id, contentUri, null, name, size, mimeType, width, height, dateAdded, null,null,null));
                    }
                    cursor.close();
                    Log.d(TAG, "subscribe: Images list queried is ="+imagesList);
                } catch (Exception e) {
                    Log.d(TAG, "subscribe: Exception in querying images for sdk < 29 "+e);
                }
        }
        Log.d(TAG, "subscribe: imageslist "+imagesList);
        return imagesList;
    }

    public LiveData<List<IntentSender>> getPermissionToDeleteAutomatically() {
        return _permissionNeededToDeleteAudioIndividually;
    }

    public LiveData<IntentSender> getPermissionToUpdateAutomatically() {
        return permissionNeededToUpdateAudioIndividually;
    }


    /**
     * Requires both galleryFilesList and selectedPosition to hold values. A missing value throws
     * NullPointerException, and a position beyond the current list throws
     * IndexOutOfBoundsException.
     */
    public Media getSelectedItem() {
        return galleryFilesList.getValue().get(selectedPosition.getValue());
    }
    /**
     * Returns null rather than the LiveData until setSelectedPosition has stored a non-null value,
     * so callers must check before observing.
     */
    public LiveData<Integer> getSelectedPosition() {
        if(selectedPosition!=null&&selectedPosition.getValue()!=null)
        return selectedPosition;
        else return null;
    }

    /**
     * Mirrors getImages for the Movies collection. Exceptions cut the list short instead of
     * propagating, and dates come from the file names in the same way.
     */
    public ArrayList<Media> getVideos(String folder) {
        ArrayList<Media> videosList = new ArrayList<>();
        if (PublicDefine.isSdkHigherThan28()) {
            try {
                String[] projection = null;
                String selection = null;
                String[] selectionArgs = null;
                String sortOrder = null;

                projection = new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.RELATIVE_PATH,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.DATE_TAKEN,
                };

                selection = MediaStore.Video.Media.RELATIVE_PATH + " like ? ";
                // For folder "u1", this matches rows under "Movies/<appFolderName>/u1/", which is
                // where saveVideoInDevice writes for that user folder.
                selectionArgs = new String[]{"%"+Environment.DIRECTORY_MOVIES+File.separator+appFolderName+File.separator+folder+File.separator+"%"};
                // The Images _ID constant names the same "_id" column, so the videos are still
                // ordered by their own id, newest first.
                sortOrder = MediaStore.Images.Media._ID + " DESC";

                Cursor cursor = application.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String relativePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    String width = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    String height = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    String dateFormat = "hh:mm:ss a, dd MMM yyyy";

                    String dateFromFileName = PublicDefine.getDateFromFilename(name,true,dateFormat);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                    // An empty date string from PublicDefine.getDateFromFilename falls back to the
                    // current time. A string that cannot be parsed ends the loop with the rows
                    // read so far.
                    String dateAdded = (!dateFromFileName.isEmpty())?String.valueOf(simpleDateFormat.parse(dateFromFileName).getTime()):String.valueOf(System.currentTimeMillis());
                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    videosList.add(new Media(id, contentUri, relativePath, name, size, mimeType, width, height, dateAdded, null,null,null));
                }
                cursor.close();
                Log.d(TAG, "subscribe: Videos list queried is ="+videosList);
            } catch (Exception e) {

            }
        } else {
                try {
                    String[] projection = new String[]{
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.MIME_TYPE
                    };
                    String selection = MediaStore.Video.Media.DATA + " like ? ";
                    // Like the image query, this matches on the absolute path without a trailing
                    // separator, so a folder name also matches longer names that start with it.
                    String[] selectionArgs = new String[]{"%"+Environment.DIRECTORY_MOVIES+File.separator+appFolderName+File.separator+folder+"%"};

                    Cursor cursor = application.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            MediaStore.Video.Media._ID + " DESC"
                    );

                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                        String width = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                        String height = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                        String dateFormat = "hh:mm:ss a, dd MMM yyyy";
                        String dateFromFileName = PublicDefine.getDateFromFilename(name,true,dateFormat);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                        String dateAdded = (!dateFromFileName.isEmpty())?String.valueOf(simpleDateFormat.parse(dateFromFileName).getTime()):String.valueOf(System.currentTimeMillis());


                        Uri contentUri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                        videosList.add(new Media(id, contentUri, null, name, size, mimeType, width, height, dateAdded, null,null,null));
                    }
                    cursor.close();
                    Log.d(TAG, "subscribe: Videos list queried is ="+videosList);
                } catch (Exception e) {
                    Log.d(TAG, "subscribe: Exception in querying videos for sdk < 29 "+e);
                }
        }
        Log.d(TAG, "subscribe: imageslist "+videosList);
        return videosList;
    }
    /**
     * Cancels only the latest gallery and audio queries. Save, update and delete subscriptions do
     * not keep their Disposables and are not cancelled here.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        if(galleryDisposable!=null&&!galleryDisposable.isDisposed()) {
            galleryDisposable.dispose();
        }
        if(audioDisposable!=null&&!audioDisposable.isDisposed()){
            audioDisposable.dispose();
        }
    }

    /**
     * Runs getAudioFiles on an io thread and posts the result to audioFilesLists. Errors are
     * ignored, so the previous listing remains visible after a failed query.
     */
    public void queryAudio(String folderName) {
        getAudioFiles(folderName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ArrayList<Media>>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                audioDisposable = d;
            }

            @Override
            public void onSuccess(@io.reactivex.annotations.NonNull ArrayList<Media> mediaList) {
                audioFilesLists.postValue(mediaList);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
            }
        });
    }

    /**
     * Method to save audio to a device specific public folder (Alarms on API 29+, Music below)
     * @param internalFile audio file to save; it is deleted afterwards
     * @param albumName folder inside the user's folder
     */
    public void saveAudio(File internalFile, String albumName) {

        // The album is queried again only after a successful save, so a failed save leaves
        // audioFilesLists unchanged.
        saveAudioInDevice(internalFile, albumName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: save audio called");
                queryAudio(albumName);

            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                Log.i(TAG, "error while saving audio "+e.getMessage());
            }
        });
    }

    /**
     * Method to save image and thumbnail, this will be saved in the user's folder
     * @param fileName name of the image file
     * @param bmp image to save
     * @param format compression format
     */
    public void saveImageFile(String fileName, Bitmap bmp, Bitmap.CompressFormat format) {

        // The album is the user folder and the internal copy is deleted. By the rule in
        // saveImageFileInDevice, the source looked for is <internal video folder>/<fileName>.
        saveImageFileInDevice(fileName, bmp, format, FileService.getUserFolder(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    }
                });
    }

    /**
     * Method to save video in device
     * @param internalFile video file to save
     * @param moveFileToInternalStorage whether the internal file is deleted after saving
     */
    public void saveVideo(File internalFile, boolean moveFileToInternalStorage) {
        // The gallery list is not refreshed after saving. The caller has to call getGalleryFiles
        // to see the new video.
        saveVideoInDevice(internalFile, moveFileToInternalStorage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
            }
        });
    }

    public void setSelectedPosition(Integer position){
        // setValue throws IllegalStateException when called off the main thread.
        this.selectedPosition.setValue(position);
    }

    /**
     * updating audio consent is only required for sdk>=29
     * @param file file with the new content
     * @param albumName album of the audio file
     * @param uriOfFileToBeUpdated uri of the audio file to overwrite
     */
    public void updateAudio(File file, String albumName, Uri uriOfFileToBeUpdated) {
        // The outcome reaches the UI through getPermissionToUpdateAutomatically. The audio list is
        // not queried again here.
        updateAudioInDevice(file, albumName, uriOfFileToBeUpdated).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: update audio called");

            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                Log.i(TAG, "error while updating audio:"+e.getMessage());
            }
        });
    }

    /**
     * Decodes the file on the caller's thread before handing the bitmap on. If decoding fails, the
     * bitmap is null, its first use inside saveImageFileInDevice throws inside the try, and the
     * Completable ends in onError.
     */
    public void saveImageFile(File fileToBeMoved, String folderName, Bitmap.CompressFormat fileFormat, boolean deleteFileInInternalStorage) {
        Bitmap bitmap=BitmapFactory.decodeFile(fileToBeMoved.getAbsolutePath());
        // The original file name is kept even if fileFormat differs from its extension. The MIME
        // type follows fileFormat.
        saveImageFileInDevice(fileToBeMoved.getName(),bitmap,fileFormat,folderName, deleteFileInInternalStorage)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                    }
                });
    }

    /**
     * Orders Media by getDate in reverse natural order, so getGalleryFilesFromDevice lists the
     * newest items first.
     */
    public static class DateComparator implements Comparator<Media> {
        @Override
        public int compare(Media o1, Media o2) {
            // Swapping the arguments reverses the order. If o2's date compares greater than o1's,
            // the result is positive and o1 sorts after o2, so the larger date comes first.
            return o2.getDate().compareTo(o1.getDate());
        }
    }
}
