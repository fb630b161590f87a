/*
 * Keeps a local table of baby profiles in step with a remote profile service and hands the results
 * to callers as LiveData or RxJava streams. One process-wide instance holds the database DAO, the
 * profile and measurement server repositories, and a thread-per-task executor. Server calls run on
 * the io scheduler. Their results are written through the DAO and reported through a LiveData
 * created for each call, which gets null or false on failure. Writes that follow a server response
 * often run on the executor's threads, so they may finish after the LiveData has been updated.
 * Every subscription goes into one shared CompositeDisposable, which clearRepoInstance and
 * dropDatabase dispose; measurement-unit preferences are also fetched and copied into shared
 * preferences.
 */
package com.jalbebex.framework.norlera.babyprofile.model.local;

import android.app.Application;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jalbebex.framework.norlera.babyprofile.model.remote.BabyProfile.BabyProfileServerData;
import com.jalbebex.framework.norlera.babyprofile.model.remote.BabyProfile.BabyProfileServerRepository;
import com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit.MeasurementKeyValue;
import com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit.MeasurementRequest;
import com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit.MeasurementServerData;
import com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit.MeasurementServerRepository;
import com.jalbebex.framework.norlera.babyprofile.model.remote.MeasurementUnit.MeasurementValue;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;

public class BabyProfileRepository {
    private static final String TAG = BabyProfileRepository.class.getName();
    private static BabyProfileRepository mBabyProfileRepository;
    /**
     * Set anew by each insert call and read by that call's success and error callbacks when they
     * fire, on the main thread.
     */
    private MutableLiveData<BabyProfileData> mProfileData;
    /**
     * Set anew by each delete call and read by that call's callbacks when they fire, on an io
     * thread.
     */
    private MutableLiveData<Boolean> mIsDataCreated;
    // The table's profiles that getAllProfileFlowable hands to every caller
    private MutableLiveData<List<BabyProfileData>> mAllProfiles;
    // The table subscription of the latest syncAllProfile call
    private Disposable mSyncedTable;
    /**
     * Every subscription made here is added to this composite. Once clearRepoInstance disposes it,
     * RxJava disposes at once anything added later, so this instance can no longer deliver
     * results.
     */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Used with String.matches, so the whole string must fit: "2021-07-04" matches, while
     * "04-07-2021" and "2021-07-04T10:00" do not.
     */
    private final String NEW_FORMAT_REGEX = "([0-9]{4})-([0-9]{2})-([0-9]{2})";
    private BabyProfileDao mBabyProfileDao;
    private BabyProfileServerRepository mBabyProfileServerRepository;
    private MeasurementServerRepository mMeasurementServerRepository;
    /**
     * Starts a new thread for each command, so two submitted tasks can run at the same time and in
     * any order.
     */
    private Executor executor;

    /**
     * Takes the DAO from the shared database object and picks up the server repository singletons
     * before building the executor.
     */
    private BabyProfileRepository(Application application) {
        HubbleRoomDatabase db = HubbleRoomDatabase.getDatabase(application);
        mBabyProfileDao = db.babyProfileDao();
        initServerRepo();
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                new Thread(command).start();
            }
        };
    }

    /**
     * Returns the one instance and builds it on first use. Only dropDatabase resets it, so the
     * next call after that builds a new repository with a new DAO.
     */
    public static synchronized BabyProfileRepository getInstance(Application application) {
        if (mBabyProfileRepository == null) {
            mBabyProfileRepository = new BabyProfileRepository(application);
        }
        return mBabyProfileRepository;
    }

    /**
     * Clears the profile server repository's own instance and disposes every subscription this
     * object holds, including live table streams that feed LiveData already handed out.
     */
    public void clearRepoInstance() {
        mBabyProfileServerRepository.clearRepoInstance();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Called from the constructor; calling it again reassigns both fields to whatever the
     * getInstance methods return at that time.
     */
    public void initServerRepo() {
        mBabyProfileServerRepository = BabyProfileServerRepository.getInstance();
        mMeasurementServerRepository = MeasurementServerRepository.getInstance();
    }

    /**
     * Removes the profile on the server first and deletes the local row only after the server call
     * succeeds. The returned LiveData then gets true, posted from an io thread.
     */
    public LiveData<Boolean> delete(final String apiKey, final BabyProfileData babyProfileData) {
        mIsDataCreated = new MutableLiveData<>();
        Disposable d = this.mBabyProfileServerRepository.deleteBabyProfile(apiKey, babyProfileData.getBabyProfileId()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(body -> {
                    mBabyProfileDao.delete(babyProfileData);
                    mIsDataCreated.postValue(true);
                }
                , e -> {
                    new StringBuilder().append("Error:").append(e.getMessage()).toString();
                    // On a server failure the local row is left in place and the LiveData gets
                    // false.
                    mIsDataCreated.postValue(false);
                });
        mCompositeDisposable.add(d);
        return mIsDataCreated;
    }

    /**
     * Runs the delete on AsyncTask's shared serial executor, off the calling thread, and reports
     * nothing back, so callers cannot tell when the table is empty.
     */
    public void deleteAll() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mBabyProfileDao.deleteAll();
            }
        });
    }

    /**
     * Disposes subscriptions before dropping the database, so the streams that read the table are
     * stopped first.
     */
    public void dropDatabase() {
        clearRepoInstance();
        HubbleRoomDatabase.getDatabase(BaseContext.getBaseContext()).dropDatabase(BaseContext.getBaseContext());
        // Clears the static reference only; callers still holding this object keep using its old
        // DAO and its disposed composite.
        mBabyProfileRepository = null;
    }

    /**
     * Maps the server's profiles into BabyProfileData without touching the local table. Each item
     * keeps the server picture path and the date of birth exactly as the server sent it.
     */
    public synchronized LiveData<List<BabyProfileData>> fetcProfileFromServer(String apiKey) {
        MutableLiveData<List<BabyProfileData>> data = new MutableLiveData<>();
        Disposable d = this.mBabyProfileServerRepository.getAllBabyProfile(apiKey).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(babyProfileServerData -> {
                    // Locks the same monitor as the synchronized methods of this class, so a
                    // response is mapped while no other such method or response callback holds the
                    // lock.
                    synchronized (this) {
                        List<BabyProfileData> profileDataList = new ArrayList<>();
                        List<UUID> babyIds = new ArrayList<>();
                        // A null or empty server answer yields an empty list, not null.
                        if (babyProfileServerData == null || babyProfileServerData.isEmpty()) {
                        } else {
                            Iterator<BabyProfileServerData> it = babyProfileServerData.iterator();
                            while (it.hasNext()) {
                                BabyProfileServerData serverProfileData = it.next();
                                BabyProfileData babyProfileData = new BabyProfileData(serverProfileData.getBabyProfileId(), serverProfileData.getUserId(), serverProfileData.getDateOfBirth(), serverProfileData.getGender(), serverProfileData.getName(), serverProfileData.getmProfileSettings().getmCountry(), serverProfileData.getPicturePath(), serverProfileData.getUpdatedAt());
                                profileDataList.add(babyProfileData);
                            }
                        }
                        data.postValue(profileDataList);
                    }
                }
                , e -> {
                    // Null marks a server failure, which lets observers tell it apart from an
                    // empty profile list.
                    data.postValue(null);
                    new StringBuilder().append("Error:").append(e.getMessage()).toString();
                });
        mCompositeDisposable.add(d);
        return data;
    }

    /**
     * Fetches the server's profiles, writes them to the local table and posts the mapped list. The
     * list is empty when the server has none and null when the call fails.
     */
    public synchronized LiveData<List<BabyProfileData>> fetchAllProfileFromServer(String apiKey) {
        MutableLiveData<List<BabyProfileData>> data = new MutableLiveData<>();
        Disposable d = this.mBabyProfileServerRepository.getAllBabyProfile(apiKey).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(babyProfileServerData -> {
                    synchronized (this) {
                        List<BabyProfileData> profileDataList = new ArrayList<>();
                        List<UUID> babyIds = new ArrayList<>();
                        if (babyProfileServerData == null || babyProfileServerData.isEmpty()) {
                            // Server has no profiles: clear the local ones
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Reads the table once on an io thread and deletes every
                                        // row only when at least one exists. The read runs apart
                                        // from the list posted below, so observers can get the
                                        // empty list before the rows are gone.
                                        Disposable d = mBabyProfileDao.getAllProfile().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(babyProfileData -> {
                                                    if (babyProfileData != null && babyProfileData.size() > 0) {
                                                        mBabyProfileDao.deleteAll();
                                                    }
                                                }
                                                , e -> {
                                                    // A corrupt database is dropped completely, which
                                                    // also disposes all of this repository's
                                                    // subscriptions and clears the singleton.
                                                    if (e instanceof SQLiteDatabaseCorruptException) {
                                                        new StringBuilder().append("testDB SQLiteDatabaseCorruptException").append(e.getMessage()).toString();
                                                        dropDatabase();
                                                    }
                                                    new StringBuilder().append("Error DB:").append(e.getMessage()).toString();
                                                });
                                        mCompositeDisposable.add(d);
                                    } catch (SQLiteDatabaseCorruptException ex) {
                                        dropDatabase();
                                    }
                                }
                            });
                        } else {
                            // A SQLiteDiskIOException from any DAO call here ends the loop early:
                            // deleteSelected is skipped and the partial list built so far is still
                            // posted.
                            try {
                                Iterator<BabyProfileServerData> it = babyProfileServerData.iterator();
                                while (it.hasNext()) {
                                    BabyProfileServerData serverProfileData = it.next();
                                    // Two objects are built per profile. The returned one keeps
                                    // the server picture path and raw date; the stored one below
                                    // has no picture path and a date reformatted by
                                    // getCorrectDobFormat.
                                    BabyProfileData babyProfileData = new BabyProfileData(serverProfileData.getBabyProfileId(), serverProfileData.getUserId(), serverProfileData.getDateOfBirth(), serverProfileData.getGender(), serverProfileData.getName(), serverProfileData.getmProfileSettings().getmCountry(), serverProfileData.getPicturePath(), serverProfileData.getUpdatedAt());
                                    profileDataList.add(babyProfileData);
                                    babyIds.add(babyProfileData.getBabyProfileId());
                                    BabyProfileData dbData = new BabyProfileData(serverProfileData.getBabyProfileId(), serverProfileData.getUserId(), serverProfileData.getDateOfBirth(), serverProfileData.getGender(), serverProfileData.getName(), serverProfileData.getmProfileSettings().getmCountry(), null, serverProfileData.getUpdatedAt());
                                    dbData.setDateOfBirth(getCorrectDobFormat(dbData.getDateOfBirth()));
                                    mBabyProfileDao.insert(dbData);
                                }
                                // Runs only after every server profile has been inserted, with the
                                // ids of all of them.
                                mBabyProfileDao.deleteSelected(babyIds);
                            } catch (SQLiteDiskIOException e2) {
                            }
                        }
                        // Posted from the io thread while the monitor is held.
                        data.postValue(profileDataList);
                    }
                }
                , e -> {
                    data.postValue(null);
                    new StringBuilder().append("Error:").append(e.getMessage()).toString();
                });
        mCompositeDisposable.add(d);
        return data;
    }

    // Replaces all local profiles with the server's list
    private LiveData<List<BabyProfileData>> fetchAllProfileFromServer1(String apiKey) {
        MutableLiveData<List<BabyProfileData>> data = new MutableLiveData<>();
        // Clears the table before any insert. Unlike fetchAllProfileFromServer, the stored rows
        // keep the picture path, and the returned list also carries the reformatted dates.
        Disposable d = this.mBabyProfileServerRepository.getAllBabyProfile(apiKey).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(babyProfileServerData -> {
                    List<BabyProfileData> profileDataList = new ArrayList<>();
                    mBabyProfileDao.deleteAll();
                    if (babyProfileServerData != null && !babyProfileServerData.isEmpty()) {
                        for (BabyProfileServerData serverProfileData : babyProfileServerData) {
                            BabyProfileData babyProfileData = new BabyProfileData(serverProfileData.getBabyProfileId(), serverProfileData.getUserId(), serverProfileData.getDateOfBirth(), serverProfileData.getGender(), serverProfileData.getName(), serverProfileData.getmProfileSettings().getmCountry(), serverProfileData.getPicturePath(), serverProfileData.getUpdatedAt());
                            babyProfileData.setDateOfBirth(getCorrectDobFormat(babyProfileData.getDateOfBirth()));
                            profileDataList.add(babyProfileData);
                            mBabyProfileDao.insert(babyProfileData);
                        }
                    }
                    data.postValue(profileDataList);
                }
                , e -> {
                    data.postValue(null);
                    new StringBuilder().append("Error:").append(e.getMessage()).toString();
                });
        mCompositeDisposable.add(d);
        return data;
    }

    /**
     * Reads the table through getAllProfile and posts each result from an io thread; a null or
     * empty result becomes an empty list and a read error becomes null.
     */
    public LiveData<List<BabyProfileData>> getAllProfile(final String apiKey) {
        MutableLiveData<List<BabyProfileData>> data = new MutableLiveData<>();
        Disposable d = this.mBabyProfileDao.getAllProfile().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(babyProfileData -> {
                    if (babyProfileData == null || babyProfileData.size() <= 0) {
                        data.postValue(new ArrayList<>());
                    } else {
                        data.postValue(babyProfileData);
                    }
                }
                , e -> {
                    data.postValue(null);
                    new StringBuilder().append("Error:").append(e.getMessage()).toString();
                });
        mCompositeDisposable.add(d);
        return data;
    }

    /**
     * Backed by a Flowable, so the returned LiveData keeps updating for as long as the
     * subscription is in the shared disposable. Every call gets the same LiveData and the one
     * subscription behind it, until that subscription fails.
     */
    public synchronized LiveData<List<BabyProfileData>> getAllProfileFlowable(final String apiKey) {
        if (mAllProfiles != null) {
            return mAllProfiles;
        }
        // The field is set before subscribing, so a caller arriving while the lock is held by this
        // call waits and then gets this same LiveData.
        MutableLiveData<List<BabyProfileData>> data = mAllProfiles = new MutableLiveData<>();
        Disposable d = this.mBabyProfileDao.getAllBabyProfileDistinct().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(babyProfileData -> {
                    if (babyProfileData == null || babyProfileData.size() <= 0) {
                        data.postValue(new ArrayList<>());
                    } else {
                        data.postValue(babyProfileData);
                    }
                }
                , e -> {
                    // Clearing the field lets the next call subscribe again; observers of this
                    // LiveData get null and no further updates.
                    mAllProfiles = null;
                    data.postValue(null);
                    new StringBuilder().append("Error:").append(e.getMessage()).toString();
                });
        mCompositeDisposable.add(d);
        return data;
    }

    /**
     * Hands back the DAO's Single unchanged, with no scheduler applied, so the subscriber chooses
     * the threads.
     */
    public Single<List<UUID>> getAllProfileId() {
        return mBabyProfileDao.getAllProfileId();
    }

    /**
     * Passed through from the DAO as is; as above, threads are left to the subscriber.
     */
    public Single<List<BabyProfileNameIdData>> getAllProfileIdName() {
        return mBabyProfileDao.getAllProfileIdName();
    }

    /**
     * Uses the DAO's distinct stream, which can keep emitting for this id; the subscriber owns and
     * disposes the subscription.
     */
    public Flowable<BabyProfileData> getBabyProfile(UUID babyProfileId) {
        return mBabyProfileDao.getBabyProfileDistinct(babyProfileId);
    }

    /**
     * A Single taken straight from the DAO; threads are left to the subscriber.
     */
    public Single<BabyProfileData> getBabyProfileById(UUID babyProfileId) {
        return mBabyProfileDao.getBabyProfileById(babyProfileId);
    }

    /**
     * Turns a year-first date into day-first form, for example "2021-07-04" into "04-07-2021". A
     * string that is null, does not match the pattern or fails to parse is returned unchanged.
     */
    public String getCorrectDobFormat(String date) {
        if (date != null) {
            if (date.matches(NEW_FORMAT_REGEX)) {
                Locale locale = Locale.ENGLISH;
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
                SimpleDateFormat requiredFormat = new SimpleDateFormat("dd-MM-yyyy", locale);
                try {
                    // SimpleDateFormat is lenient by default, so a value such as "2021-13-01" fits
                    // the pattern, parses without error and rolls into the next year, giving
                    // "01-01-2022".
                    return requiredFormat.format(inputFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                    return date;
                }
            }
        }
        return date;
    }

    /**
     * Copies the server's Weight, Volume, Length and unit_pref values into shared preferences,
     * matching keys without regard to case. Keys are stored as the server spelled them, and any
     * other key is ignored.
     */
    public void getMeasurementPref(String apiKey) {
        Disposable disposable = mMeasurementServerRepository.getMeasurementUserPref(apiKey).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<MeasurementServerData>() {
            @Override
            public void accept(MeasurementServerData measurementServerData) throws Exception {
                for (MeasurementValue value : measurementServerData.getMeasurementValues()) {
                    if (value.mKey.equalsIgnoreCase("Weight") || value.mKey.equalsIgnoreCase("Volume") || value.mKey.equalsIgnoreCase("Length") || value.mKey.equalsIgnoreCase("unit_pref")) {
                        SDKSharedPreferenceHelper.getInstance().putString(value.mKey, value.mValue);
                    }
                }
                // Runs after the loop, so unit_pref is always set from the stored Length and
                // overrides any unit_pref the server sent. For example, Length "inch" gives
                // "standard", while no stored Length falls back to "cm" and gives "metric".
                String length = SDKSharedPreferenceHelper.getInstance().getString("Length", "cm");
                if (length.equalsIgnoreCase("cm")) {
                    SDKSharedPreferenceHelper.getInstance().putString("unit_pref", "metric");
                } else {
                    SDKSharedPreferenceHelper.getInstance().putString("unit_pref", "standard");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                new StringBuilder().append("Error:").append(throwable.getMessage()).toString();
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Each subscription starts its own server fetch. On success the table is synced the same way
     * fetchAllProfileFromServer syncs it and the server list is emitted. On a server failure the
     * stored profiles are emitted instead. The lock covers only creating the Observable, not the
     * callbacks. The emitter gets neither onComplete nor onError, and the inner subscriptions sit
     * in the shared composite, so they end through clearRepoInstance and not by disposing the
     * returned Observable.
     */
    public synchronized Observable<List<BabyProfileData>> getProfileDBServer(final String apiKey) {
        return Observable.create(new ObservableOnSubscribe<List<BabyProfileData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BabyProfileData>> emitter) throws Exception {
                Disposable d = mBabyProfileServerRepository.getAllBabyProfile(apiKey).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(babyProfileServerData -> {
                            String d1 = TAG;
                            List<BabyProfileData> profileDataList1 = new ArrayList<>();
                            List<UUID> babyIds1 = new ArrayList<>();
                            if (babyProfileServerData == null || babyProfileServerData.isEmpty()) {
                                // Server has no profiles: clear the local ones
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Disposable d = mBabyProfileDao.getAllProfile().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(babyProfileData -> {
                                                        String str = TAG;
                                                        if (babyProfileData != null && babyProfileData.size() > 0) {
                                                            mBabyProfileDao.deleteAll();
                                                        }
                                                    }
                                                    , e -> {
                                                        if (e instanceof SQLiteDatabaseCorruptException) {
                                                            String str = TAG;
                                                            new StringBuilder().append("SQLiteDatabaseCorruptException").append(e.getMessage()).toString();
                                                            dropDatabase();
                                                        }
                                                        new StringBuilder().append("Error DB:").append(e.getMessage()).toString();
                                                    });
                                            mCompositeDisposable.add(d);
                                        } catch (SQLiteDatabaseCorruptException ex) {
                                            String str = TAG;
                                            dropDatabase();
                                        }
                                    }
                                });
                            } else {
                                try {
                                    Iterator<BabyProfileServerData> it = babyProfileServerData.iterator();
                                    while (it.hasNext()) {
                                        BabyProfileServerData serverProfileData = it.next();
                                        BabyProfileData babyProfileData = new BabyProfileData(serverProfileData.getBabyProfileId(), serverProfileData.getUserId(), serverProfileData.getDateOfBirth(), serverProfileData.getGender(), serverProfileData.getName(), serverProfileData.getmProfileSettings().getmCountry(), serverProfileData.getPicturePath(), serverProfileData.getUpdatedAt());
                                        profileDataList1.add(babyProfileData);
                                        babyIds1.add(babyProfileData.getBabyProfileId());
                                        BabyProfileData dbData = new BabyProfileData(serverProfileData.getBabyProfileId(), serverProfileData.getUserId(), serverProfileData.getDateOfBirth(), serverProfileData.getGender(), serverProfileData.getName(), serverProfileData.getmProfileSettings().getmCountry(), null, serverProfileData.getUpdatedAt());
                                        dbData.setDateOfBirth(getCorrectDobFormat(dbData.getDateOfBirth()));
                                        mBabyProfileDao.insert(dbData);
                                    }
                                    mBabyProfileDao.deleteSelected(babyIds1);
                                } catch (SQLiteDiskIOException e3) {
                                    String str2 = TAG;
                                }
                            }
                            // Emitted even when the list is empty or a disk error cut the loop
                            // short.
                            emitter.onNext(profileDataList1);
                        }
                        , e -> {
                            // Falls back to whatever the table holds when the server call fails.
                            Disposable d1 = mBabyProfileDao.getAllProfile().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<List<BabyProfileData>>() {
                                        @Override
                                        public void accept(List<BabyProfileData> babyProfileData) throws Exception {
                                            String str = TAG;
                                            // An empty or null table emits nothing, so a
                                            // subscriber then sees no value at all.
                                            if (babyProfileData != null && babyProfileData.size() > 0) {
                                                String str2 = TAG;
                                                new StringBuilder().append("Number of profile from Db : ").append(babyProfileData.size());
                                                emitter.onNext(babyProfileData);
                                            }
                                        }
                                    }
                                    , new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            String str = TAG;
                                            new StringBuilder().append("Error DB:").append(e.getMessage()).toString();
                                        }
                                    });
                            mCompositeDisposable.add(d1);
                            String str = TAG;
                            new StringBuilder().append("Error Server:").append(e.getMessage()).toString();
                        });
                mCompositeDisposable.add(d);
            }
        });
    }

    /**
     * Creates the profile on the server from its name, date of birth, gender and country code. On
     * success it fills the caller's object with the server's user id, profile id, country and
     * update time. The object is stored locally on an executor thread and set on the returned
     * LiveData.
     */
    public LiveData<BabyProfileData> insert(final String apiKey, final BabyProfileData babyProfileData) {
        BabyProfileServerData serverProfileData = new BabyProfileServerData(babyProfileData.getName(), babyProfileData.getDateOfBirth(), babyProfileData.getGender(), babyProfileData.getCountryCode());
        this.mProfileData = new MutableLiveData<>();
        // Results come back on the main thread, which is why the callbacks below can use setValue
        // rather than postValue.
        Disposable d = this.mBabyProfileServerRepository.createBabyProfile(apiKey, serverProfileData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(serverProfileData1 -> {
                    babyProfileData.setUserId(serverProfileData1.getUserId());
                    babyProfileData.setBabyProfileId(serverProfileData1.getBabyProfileId());
                    babyProfileData.setCountryCode(serverProfileData1.getmProfileSettings().getmCountry());
                    babyProfileData.setUpdatedAtTime(serverProfileData1.getUpdatedAt());
                    // The DAO write is moved off the main thread. The date is reformatted on that
                    // thread, just before the insert.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            babyProfileData.setDateOfBirth(getCorrectDobFormat(babyProfileData.getDateOfBirth()));
                            mBabyProfileDao.insert(babyProfileData);
                        }
                    });
                    mProfileData.setValue(babyProfileData);
                }
                , e -> {
                    new StringBuilder().append("Error:").append(e.getMessage()).toString();
                    // Null tells observers the server rejected the profile or could not be
                    // reached; nothing is written locally.
                    mProfileData.setValue(null);
                });
        mCompositeDisposable.add(d);
        return mProfileData;
    }

    /**
     * Sends one measurement key-value pair to the server. The response is not read and shared
     * preferences are left alone, so a later getMeasurementPref call is what brings the stored
     * values up to date.
     */
    public void insertMeasurementPref(String apiKey, MeasurementKeyValue measurementKeyValue) {
        MeasurementRequest request = new MeasurementRequest(measurementKeyValue);
        Disposable disposable = mMeasurementServerRepository.addMeasurementUserPref(apiKey, request).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<MeasurementServerData>() {
            @Override
            public void accept(MeasurementServerData measurementServerData) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                new StringBuilder().append("Error:").append(throwable.getMessage()).toString();
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Two sources feed one LiveData: the server sync result and the live table. Whichever arrives
     * last wins, and an empty table never overwrites an earlier value. The table feeds only the
     * LiveData of the latest call; a new call stops it for the one before.
     */
    public synchronized LiveData<List<BabyProfileData>> syncAllProfile(final String apiKey) {
        // Starts a server sync through fetchAllProfileFromServer, whose writes also trigger the
        // table stream below, so observers usually see the server list and then the table's own
        // view of it.
        final MediatorLiveData<List<BabyProfileData>> mediatorBabyProfileData = new MediatorLiveData<>();
        LiveData<List<BabyProfileData>> serverProfileData = fetchAllProfileFromServer(apiKey);
        mediatorBabyProfileData.addSource(serverProfileData, new Observer<List<BabyProfileData>>() {
            @Override
            public void onChanged(List<BabyProfileData> babyProfileDataList) {
                mediatorBabyProfileData.setValue(babyProfileDataList);
            }
        });
        // CompositeDisposable.remove also disposes the removed subscription, so the previous
        // call's mediator stops getting table updates.
        if (mSyncedTable != null) {
            mCompositeDisposable.remove(mSyncedTable);
        }
        // Observed on the main thread because MediatorLiveData.setValue must be called there.
        Disposable d = mSyncedTable = mBabyProfileDao.getAllBabyProfileDistinct().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(babyProfileData -> {
                    if (babyProfileData != null && babyProfileData.size() > 0) {
                        mediatorBabyProfileData.setValue(babyProfileData);
                    }
                }
                , e -> {
                    // A table error sets null, which overwrites any server list already delivered.
                    mediatorBabyProfileData.setValue(null);
                    new StringBuilder().append("Error:").append(e.getMessage()).toString();
                });
        mCompositeDisposable.add(d);
        return mediatorBabyProfileData;
    }

    /**
     * Sends the edited fields to the server together with the user and profile ids. On success the
     * server's country and update time are copied into the caller's object and the row is updated
     * on an executor thread.
     */
    public LiveData<Boolean> update(final String apiKey, final BabyProfileData babyProfileData) {
        BabyProfileServerData serverProfileData = new BabyProfileServerData(babyProfileData.getName(), babyProfileData.getDateOfBirth(), babyProfileData.getGender(), babyProfileData.getCountryCode());
        serverProfileData.setUserId(babyProfileData.getUserId());
        serverProfileData.setBabyProfileId(babyProfileData.getBabyProfileId());
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        Disposable d = this.mBabyProfileServerRepository.updateBabyProfile(apiKey, babyProfileData.getBabyProfileId(), serverProfileData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(serverProfileData1 -> {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            babyProfileData.setCountryCode(serverProfileData1.getmProfileSettings().getmCountry());
                            babyProfileData.setUpdatedAtTime(serverProfileData1.getUpdatedAt());
                            mBabyProfileDao.update(babyProfileData);
                        }
                    });
                    // Set on the main thread right after the write is handed to the executor, so
                    // true can arrive before the local row has changed.
                    result.setValue(true);
                }
                , e -> {
                    new StringBuilder().append("Error:").append(e.getMessage()).toString();
                    result.setValue(false);
                });
        mCompositeDisposable.add(d);
        return result;
    }

    /**
     * Makes the table match the server list by comparing ids, using only executor threads for
     * writes. For local {A at t1, B} and server {A at t2, C}: the server copy of A is inserted
     * because its update time differs, B is deleted as it has no server match, and C is inserted
     * as new.
     */
    private void updateDBWithServerData(final List<BabyProfileData> babyProfileData, final List<BabyProfileData> serverData) {
        Iterator<BabyProfileData> it = babyProfileData.iterator();
        while (it.hasNext()) {
            final BabyProfileData data = it.next();
            boolean idFound = false;
            for (final BabyProfileData serverData1 : serverData) {
                if (data.getBabyProfileId().equals(serverData1.getBabyProfileId())) {
                    // Matching ids with equal update times cause no write; any difference, older
                    // or newer, makes the server copy get inserted.
                    if (!data.getUpdatedAtTime().equals(serverData1.getUpdatedAtTime())) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                serverData1.setDateOfBirth(getCorrectDobFormat(serverData1.getDateOfBirth()));
                                mBabyProfileDao.insert(serverData1);
                            }
                        });
                    }
                    idFound = true;
                }
            }
            // A local profile whose id appears nowhere in the server list is deleted.
            if (!idFound) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        mBabyProfileDao.delete(data);
                    }
                });
            }
        }
        // The second pass finds server profiles missing locally; these get their date reformatted
        // and are inserted.
        for (final BabyProfileData serverData11 : serverData) {
            boolean idFound = false;
            Iterator<BabyProfileData> it2 = babyProfileData.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if ((it2.next()).getBabyProfileId().equals(serverData11.getBabyProfileId())) {
                        idFound = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!idFound) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        serverData11.setDateOfBirth(getCorrectDobFormat(serverData11.getDateOfBirth()));
                        mBabyProfileDao.insert(serverData11);
                    }
                });
            }
        }
    }
}
