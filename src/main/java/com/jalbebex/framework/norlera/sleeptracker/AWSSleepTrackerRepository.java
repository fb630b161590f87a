/*
 * Keeps a profile's sleep records in step between an AWS AppSync GraphQL backend and the client's
 * local normalized cache. Add, update and delete each start two things at once: a rewrite of the
 * cached first-page list through addUpdateDeleteOffline, and a server mutation. A MediatorLiveData
 * merges the two outcomes into one Boolean for the caller. Create, update and delete subscriptions
 * push remote changes through the same cache rewrite and report to one shared mediator, while the
 * mIsLocalData flags drop the echo of this client's own mutation. Reads use a query with a chosen
 * response fetcher, and any failure rebuilds the shared client before the next call.
 */
package com.jalbebex.framework.norlera.sleeptracker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import norlera.sleepdata.AddSleepDataMutation;
import norlera.sleepdata.DeleteSleepDataMutation;
import norlera.sleepdata.GetSleepDataForProfileByDateQuery;
import norlera.sleepdata.GetSleepDataForProfileQuery;
import norlera.sleepdata.OnCreateSleepSubscription;
import norlera.sleepdata.OnDeleteSleepSubscription;
import norlera.sleepdata.OnUpdateSleepSubscription;
import norlera.sleepdata.UpdateSleepDataMutation;
import norlera.sleepdata.type.CreateNorleRaSleepDataInput;
import norlera.sleepdata.type.DeleteNorleRaSleepDataInput;
import norlera.sleepdata.type.ListNorleRaSleepDataInputWithDate;
import norlera.sleepdata.type.UpdateNorleRaSleepDataInput;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.cache.normalized.GraphQLStoreOperation;
import com.apollographql.apollo.exception.ApolloException;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.norlera.awsAuth.AWSClientFactory;
import com.jalbebex.framework.norlera.awsAuth.AWSConstants;
import com.jalbebex.framework.norlera.imagetracker.model.local.ImageTrackerRepository;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.framework.service.configuration.AppSDKConfiguration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

public class AWSSleepTrackerRepository implements SleepTrackerRepository {

    private static String TAG = "AWSSleepTrackerRepository";
    /**
     * The one client behind every query, mutation, store write and subscription.
     * clearSleepRepoInstance sets it to null and refreshAppSyncClient replaces it, so most entry
     * points test for null and rebuild before using it.
     */
    private AWSAppSyncClient mAWSAppSyncClient;
    /**
     * Lazily created singleton held by getInstance.
     */
    private static AWSSleepTrackerRepository mSleepTrackerRepository;
    /**
     * Main-looper handler. It runs the delayed flag resets, the delayed image request and the
     * mediator wiring for subscription events.
     */
    private Handler mHandler;
    /**
     * Returned by getSleepSubscription; it gets true or false after the cache rewrite for each
     * remote subscription event.
     */
    private MediatorLiveData<Boolean> mSleepDataFromSubscription = new MediatorLiveData<>();
    /**
     * Set before this client starts a mutation of the matching kind, so the subscription event
     * that echoes it is not applied a second time. It is cleared by the first subscription
     * callback of that kind, or 5 s after the mutation answers, whichever comes first.
     */
    private boolean mIsLocalDataAdd = false;
    private boolean mIsLocalDataUpdate = false;
    private boolean mIsLocalDataDelete = false;
    /**
     * Held in static fields so that unRegisterSubscription can cancel them. Registering again
     * overwrites the reference without cancelling the earlier call.
     */
    private static AppSyncSubscriptionCall<OnCreateSleepSubscription.Data> onAddsubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnDeleteSleepSubscription.Data> onDeletesubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnUpdateSleepSubscription.Data> onUpdatesubscriptionWatcher;
    /**
     * Asked for images matching the start epochs of records that arrive through add and update
     * subscriptions.
     */
    private ImageTrackerRepository mImageTrackerRepository;
    /**
     * GraphQL typename given to the cache items and fragments built locally.
     */
    private static final String NORLERA_SLEEP_DATA = "NorleRaSleepData";

    /**
     * Builds the client for the sleep endpoint. The handler is bound to the main looper so that
     * posted work, including MediatorLiveData.addSource, runs on the UI thread.
     */
    private AWSSleepTrackerRepository(Application context) {
        AWSClientFactory clientFactory = new AWSClientFactory();
        mAWSAppSyncClient = clientFactory.getAwsAppSyncClientInstance(context, AWSConstants.getSleepUrl());
        mHandler = new Handler(Looper.getMainLooper());
        mImageTrackerRepository = ImageTrackerRepository.getInstance(context);
    }

    /**
     * Sends the create mutation and asks AppSync to refetch the profile list query afterwards. The
     * returned LiveData gets true only when the response has no GraphQL errors. It gets false on
     * errors or on a transport failure, and a transport failure also rebuilds the client.
     */
    private LiveData<Boolean> addSleepDataIntoServer(CreateNorleRaSleepDataInput.Builder builder, String profileId) {

        MutableLiveData<Boolean> isDataAdded = new MutableLiveData<>();
        CreateNorleRaSleepDataInput sleepData = builder.build();

        AddSleepDataMutation addTrackerData = AddSleepDataMutation.builder().input(sleepData).build();
        mAWSAppSyncClient.mutate(addTrackerData)
                .refetchQueries(GetSleepDataForProfileQuery.builder().profileId(profileId).build())
                .enqueue(new GraphQLCall.Callback<AddSleepDataMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<AddSleepDataMutation.Data> response) {
                        if (response.hasErrors()) {
                            isDataAdded.postValue(false);
                        } else {
                            isDataAdded.postValue(true);
                        }
                        // Clearing of the echo flag is scheduled on both paths, so suppression
                        // lasts at most 5 s after the server answers.
                        setLocalDataAdd();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        // A failed call is taken to mean the client may be stale, so a fresh one
                        // is built before the next request.
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        isDataAdded.postValue(false);
                        setLocalDataAdd();
                    }
                });
        return isDataAdded;
    }

    // Lists of the offline paging chains, held while each chain loads its next page
    private final Map<MutableLiveData<Boolean>, List<GetSleepDataForProfileQuery.Item>> mChainItems = new ConcurrentHashMap<>();
    /**
     * Last page token seen by getSleepDataForProfile. The field is shared, so each response
     * overwrites it.
     */
    private String mNextToken;

    /**
     * Reads the profile's list from the cache only, following nextToken by calling itself with the
     * same LiveData until no token is left, and gathers every item. It then applies the operation
     * and writes the whole list back as one page under the first-page query key. Example: cached
     * pages of 100 and 40 items; the first call gets token T and parks the 100 items; the
     * recursive call takes them back and adds 40; with no token left, an ADD gives 141 items to
     * write. If no client can be built, the LiveData is returned without ever getting a value.
     */
    private LiveData<Boolean> addUpdateDeleteOffline(String profileId, GetSleepDataForProfileQuery.Item dataAdd, int sleepDate,
                                                     TrackerUtil.OfflineOp operation, String token, MutableLiveData<Boolean> isDataAdded) {

        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        // A null token marks the first call of a paging chain, which starts a list of its own;
        // later pages arrive with a token, take back the list of their chain and append to it.
        final List<GetSleepDataForProfileQuery.Item> items = token == null
                ? new ArrayList<GetSleepDataForProfileQuery.Item>() : mChainItems.remove(isDataAdded);
        if (mAWSAppSyncClient != null) {
            GetSleepDataForProfileQuery getSleepDataQuery = GetSleepDataForProfileQuery.builder()
                    .profileId(profileId)
                    .scanIndexForward(false)
                    .limit(100)
                    .nextToken(token)
                    .build();
            // CACHE_ONLY reads only the local store and makes no network request, so this path
            // works offline and sees only what was cached earlier.
            mAWSAppSyncClient.query(getSleepDataQuery).responseFetcher(AppSyncResponseFetchers.CACHE_ONLY).enqueue(
                    new GraphQLCall.Callback<GetSleepDataForProfileQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetSleepDataForProfileQuery.Data> listTrackerDataResponse) {
                            // Each chain works on its own list and its own token.
                            String editToken;
                            // A missing data object, list or item collection is treated as the
                            // last page, and no items are added.
                            if (listTrackerDataResponse.data() != null && listTrackerDataResponse.data().listNorleRaSleepData() != null && listTrackerDataResponse.data().listNorleRaSleepData().items() != null) {
                                items.addAll(listTrackerDataResponse.data().listNorleRaSleepData().items());
                                editToken = listTrackerDataResponse.data().listNorleRaSleepData().nextToken();
                            } else {
                                editToken = null;
                            }

                            if (editToken == null) {

                                switch (operation) {

                                    // The new item is appended and the list re-sorted newest
                                    // first. An item with the same sleepDate that is already in
                                    // the list stays, so both are written.
                                    case ADD:
                                        items.add(dataAdd);
                                        Collections.sort(items, new SortingHelper());
                                        break;

                                    case UPDATE:
                                    case DELETE:
                                        // UPDATE replaces the first item whose sleepDate equals
                                        // the new item's date. If no date matches, the list is
                                        // left as it was and nothing is inserted.
                                        if (operation == TrackerUtil.OfflineOp.UPDATE && items.size() > 0) {
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i).fragments().sleepData().sleepDate() == dataAdd.fragments().sleepData().sleepDate()) {
                                                    items.set(i, dataAdd);
                                                    break;
                                                }

                                            }
                                        }
                                        // remove the entry of the given sleep date, if one was passed
                                        if (sleepDate != 0 && items.size() > 0) {
                                            for (GetSleepDataForProfileQuery.Item item : items) {
                                                if (item.fragments().sleepData().sleepDate() == sleepDate) {
                                                    // The loop breaks right after remove, so the
                                                    // for-each iterator never advances over the changed
                                                    // list. Continuing would throw
                                                    // ConcurrentModificationException.
                                                    items.remove(item);
                                                    break;
                                                }

                                            }
                                        }

                                        break;

                                }

                                // The merged list is stored with a null nextToken, so later cache
                                // reads of this key see every item as a single page.
                                GetSleepDataForProfileQuery.Data trackerData = new GetSleepDataForProfileQuery.Data(new GetSleepDataForProfileQuery.
                                        ListNorleRaSleepData("NorleRaSleepDataConnection", items, null));
                                if (mAWSAppSyncClient == null) {
                                    refreshAppSyncClient(BaseContext.getBaseContext());
                                }
                                if (mAWSAppSyncClient != null) {
                                    // The key must match the one the read above starts from: same
                                    // profileId, descending, limit 100, null token. Apollo keys
                                    // cached results by variables, so a query with other values
                                    // would not see this write.
                                    GetSleepDataForProfileQuery getSleepDataQuery = GetSleepDataForProfileQuery.builder()
                                            .profileId(profileId)
                                            .scanIndexForward(false)
                                            .limit(100)
                                            .nextToken(null)
                                            .build();
                                    mAWSAppSyncClient.getStore().write(getSleepDataQuery, trackerData).enqueue(
                                            new GraphQLStoreOperation.Callback<Set<String>>() {
                                                @Override
                                                public void onSuccess(Set<String> result) {
                                                    // Success is reported only after the store write
                                                    // completes, not when the list is built.
                                                    isDataAdded.postValue(true);
                                                }

                                                @Override
                                                public void onFailure(Throwable t) {
                                                    isDataAdded.postValue(false);
                                                }
                                            });

                                }

                            } else {
                                // The list is parked under this chain's LiveData before the
                                // recursive call, so the next page can take it back and append to
                                // it.
                                mChainItems.put(isDataAdded, items);
                                // The same LiveData is passed down, so whichever page ends the
                                // chain posts the result the original caller is observing.
                                addUpdateDeleteOffline(profileId, dataAdd, sleepDate, operation, editToken, isDataAdded);
                            }


                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            // Any failed page ends the whole chain with false. The gathered list
                            // is dropped because its map entry was already removed.
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            isDataAdded.postValue(false);
                        }
                    });
        }
        return isDataAdded;
    }

    /**
     * Synchronized lazy singleton. Only the Application passed on the first call is used; later
     * arguments are ignored.
     */
    public static synchronized AWSSleepTrackerRepository getInstance(Application context) {
        if (mSleepTrackerRepository == null)
            mSleepTrackerRepository = new AWSSleepTrackerRepository(context);
        return mSleepTrackerRepository;
    }

    /**
     * Zeroes the stored "appsync_cognito_init_time" preference before asking the factory for a new
     * client. It is called whenever the client is null and after every failed request.
     */
    private void refreshAppSyncClient(Context context) {
        SDKSharedPreferenceHelper.getInstance().putLong("appsync_cognito_init_time", 0);
        AWSClientFactory clientFactory = new AWSClientFactory();
        mAWSAppSyncClient = clientFactory.getAwsAppSyncClientInstance(context, AWSConstants.getSleepUrl());
    }

    /**
     * Subscribes to create events for the profile. An event that arrives while mIsLocalDataAdd is
     * false is applied to the cache through setSubscriptionResult. The first event that arrives
     * while the flag is set is taken as this client's own echo: it is dropped and the flag is
     * cleared.
     */
    private void registerOnAdd(String profileId) {

        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            OnCreateSleepSubscription addSleepTracker = OnCreateSleepSubscription.builder().profileId(profileId).build();
            // The static reference is replaced on each registration, and unRegisterSubscription
            // cancels only the latest one.
            onAddsubscriptionWatcher = mAWSAppSyncClient.subscribe(addSleepTracker);
            onAddsubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnCreateSleepSubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnCreateSleepSubscription.Data> response) {

                    if (!mIsLocalDataAdd && response.data() != null) {

                        if (response.data().onCreateNorleRaSleepData().fragments() != null) {
                            setSubscriptionResult(response.data().onCreateNorleRaSleepData().fragments().sleepData(), TrackerUtil.OfflineOp.ADD);
                        }
                    }
                    // Cleared after any response, so only one event is swallowed per local add.
                    if (mIsLocalDataAdd) {
                        mIsLocalDataAdd = false;
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // A subscription error also ends suppression, so a later remote add is not
                    // lost.
                    if (mIsLocalDataAdd) {
                        mIsLocalDataAdd = false;
                    }
                }

                @Override
                public void onCompleted() {
                }
            });
        }

    }

    /**
     * Same pattern as registerOnAdd for delete events: remote deletes remove the cached entry for
     * their date, and the first event after a local delete is dropped.
     */
    private void registerOnDelete(String profileId) {

        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            OnDeleteSleepSubscription deleteSleepTracker = OnDeleteSleepSubscription.builder().profileId(profileId).build();
            onDeletesubscriptionWatcher = mAWSAppSyncClient.subscribe(deleteSleepTracker);
            onDeletesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnDeleteSleepSubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnDeleteSleepSubscription.Data> response) {

                    if (!mIsLocalDataDelete && response.data() != null) {

                        if (response.data().onDeleteNorleRaSleepData().fragments() != null) {
                            setSubscriptionResult(response.data().onDeleteNorleRaSleepData().fragments().sleepData(), TrackerUtil.OfflineOp.DELETE);
                        }
                    }
                    if (mIsLocalDataDelete) {
                        mIsLocalDataDelete = false;
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    if (mIsLocalDataDelete) {
                        mIsLocalDataDelete = false;
                    }

                }

                @Override
                public void onCompleted() {
                }
            });
        }
    }

    /**
     * Same pattern for update events: remote updates replace the cached item with the same
     * sleepDate, and the first event after a local update is dropped.
     */
    private void registerOnUpdate(String profileId) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            OnUpdateSleepSubscription updateSleepTracker = OnUpdateSleepSubscription.builder().profileId(profileId).build();
            onUpdatesubscriptionWatcher = mAWSAppSyncClient.subscribe(updateSleepTracker);
            onUpdatesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnUpdateSleepSubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnUpdateSleepSubscription.Data> response) {

                    if (!mIsLocalDataUpdate && response.data() != null) {
                        if (response.data().onUpdateNorleRaSleepData().fragments() != null) {
                            setSubscriptionResult(response.data().onUpdateNorleRaSleepData().fragments().sleepData(), TrackerUtil.OfflineOp.UPDATE);
                        }
                    }

                    if (mIsLocalDataUpdate) {
                        mIsLocalDataUpdate = false;
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    if (mIsLocalDataUpdate) {
                        mIsLocalDataUpdate = false;
                    }
                }

                @Override
                public void onCompleted() {
                }
            });
        }

    }

    /**
     * Clears the add flag 5000 ms later on the main thread, so a missing echo cannot suppress
     * remote adds indefinitely. If a subscription callback has already cleared the flag, this
     * reset has no effect.
     */
    private void setLocalDataAdd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLocalDataAdd = false;
            }
        }, 5000);
    }

    /**
     * Delete counterpart of setLocalDataAdd, also with a 5000 ms delay.
     */
    private void setLocalDataDelete() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLocalDataDelete = false;
            }
        }, 5000);
    }

    /**
     * Update counterpart of setLocalDataAdd, also with a 5000 ms delay.
     */
    private void setLocalDataUpdate() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLocalDataUpdate = false;
            }
        }, 5000);
    }


    /**
     * Applies one remote event to the cache. For DELETE only the event's sleepDate is used, and it
     * picks the item to remove. For ADD and UPDATE the whole record goes in, and 10 s later an
     * image request is made for the start epochs found in its metadata. A null record is ignored.
     */
    private void setSubscriptionResult(norlera.sleepdata.fragment.SleepData sleepData, TrackerUtil.OfflineOp operation) {

        if (sleepData != null) {
            int sleepDate = 0;
            if (operation == TrackerUtil.OfflineOp.DELETE) {
                sleepDate = sleepData.sleepDate();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The metadata string is parsed into entries, and each entry supplies a
                        // start epoch for the image request.
                        List<SleepMetaData> sleepMetaDataList = SleepUtil.getSleepMetaDataFromString(sleepData.sleepMetaData());
                        if (sleepMetaDataList != null && sleepMetaDataList.size() > 0) {
                            String sleepList = "";
                            for (SleepMetaData sleepMetaData : sleepMetaDataList) {
                                // Builds a comma-separated list. Example: epochs 100 and 200 give
                                // "100,200," before the trim below.
                                sleepList += sleepMetaData.getStartEpochValue() + ",";
                            }
                            // Drops the trailing comma. The size check above guarantees at least
                            // one entry, so the string is never empty here.
                            sleepList = sleepList.substring(0, sleepList.length() - 1);
                            mImageTrackerRepository.getImageByProfileEpochId(AppSDKConfiguration.getInstance(BaseContext.getBaseContext()).getAccessToken(), sleepData.profileId(), "hubble_baby_sleep_tracker", sleepList);
                        }
                    }
                }, 10 * 1000);
            }

            // A new LiveData per event keeps the paging chains of overlapping events apart in
            // mChainItems.
            MutableLiveData<Boolean> isDataAdded = new MutableLiveData<>();
            // The event record is wrapped as a cache item. For DELETE it is still passed, but only
            // the sleepDate argument is read.
            LiveData<Boolean> updateOrAdd = addUpdateDeleteOffline(sleepData.profileId(), new GetSleepDataForProfileQuery.Item(NORLERA_SLEEP_DATA
                    , new GetSleepDataForProfileQuery.Item.Fragments(sleepData)), sleepDate, operation, null, isDataAdded);
            // Each event adds one source to the shared mediator on the main thread. Its cache
            // result is reposted as the subscription value and the source is then removed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // addSource must be called on the main thread, so it runs inside the posted
                    // Runnable and not in the subscription callback.
                    mSleepDataFromSubscription.addSource(updateOrAdd, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean aBoolean) {
                            // The source is removed before the value is forwarded, so each event
                            // reaches subscribers once.
                            mSleepDataFromSubscription.removeSource(updateOrAdd);
                            mSleepDataFromSubscription.postValue(aBoolean);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void clearSleepRepoInstance() {
        mAWSAppSyncClient = null;
    }

    @Override
    public LiveData<Boolean> addSleepItem(SleepData data) {

        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MediatorLiveData<Boolean> finalResult = new MediatorLiveData<>();
        if (mAWSAppSyncClient != null) {
            // Set before the mutation is sent, so the echo from the create subscription is already
            // suppressed when it arrives.
            mIsLocalDataAdd = true;
            CreateNorleRaSleepDataInput.Builder builder = CreateNorleRaSleepDataInput.builder();

            builder.profileId(data.getProfileId());
            builder.sleepDate(data.getSleepDate());
            // The stored bytes are decoded as UTF-8 because the GraphQL field is a string. Reads
            // turn the string back into UTF-8 bytes.
            String sleepData = new String(data.getSleepData(), StandardCharsets.UTF_8);
            builder.sleepData(sleepData);
            String avgBreathRate = null;

            if (data.getBreathRate() != null) {
                // Arrays.toString gives the bracketed form, e.g. {60, 62} becomes "[60, 62]". A
                // null array leaves the input field unset and puts null in the cached fragment.
                avgBreathRate = Arrays.toString(data.getBreathRate());
                builder.avgBreathRate(avgBreathRate);
            }

            String avgHeartRate = null;
            if (data.getHeartRate() != null) {
                avgHeartRate = Arrays.toString(data.getHeartRate());
                builder.avgHeartRate(avgHeartRate);
            }

            String sleepMetaDataStr = data.getSleepMetaDataString();

            if (!TextUtils.isEmpty(sleepMetaDataStr)) {
                builder.sleepMetaData(sleepMetaDataStr);
            }

            // A fragment with the same values as the mutation input, so the cached item matches
            // what the server is sent.
            norlera.sleepdata.fragment.SleepData sleepData1 = new norlera.sleepdata.
                    fragment.SleepData(NORLERA_SLEEP_DATA, data.getProfileId(),
                    data.getSleepDate(), sleepMetaDataStr, avgBreathRate, avgHeartRate, sleepData);

            MutableLiveData<Boolean> isDataAdded = new MutableLiveData<>();
            LiveData<Boolean> updateOrAdd = addUpdateDeleteOffline(data.getProfileId(), new GetSleepDataForProfileQuery.Item("NorleRaSleepData",
                    new GetSleepDataForProfileQuery.Item.Fragments(sleepData1)), 0, TrackerUtil.OfflineOp.ADD, null, isDataAdded);

            // The mutation is sent right after the cache rewrite starts, and the two run
            // concurrently.
            LiveData<Boolean> resultFromServer = addSleepDataIntoServer(builder, data.getProfileId());

            // For each side there is a value flag and a completion flag. They are atomics because
            // the lambdas need mutable holders that are effectively final.
            AtomicBoolean local = new AtomicBoolean(false);
            AtomicBoolean server = new AtomicBoolean(false);
            AtomicBoolean localComplete = new AtomicBoolean(false);
            AtomicBoolean serverComplete = new AtomicBoolean(false);

            // Null values, such as the initial state, are ignored so that only real outcomes
            // count.
            finalResult.addSource(updateOrAdd, aBoolean -> {

                if (aBoolean == null) return;
                localComplete.set(true);

                local.set(aBoolean);
                // Without network the server answer is not awaited, and the cache result is posted
                // at once. Both sources are removed so no later value is posted.
                if (server.get() || !TrackerUtil.isInternetAvailable()) {
                    finalResult.removeSource(updateOrAdd);
                    finalResult.removeSource(resultFromServer);
                    finalResult.postValue(aBoolean);
                } else {
                    if (serverComplete.get()) {
                        // server already answered without success
                        finalResult.removeSource(updateOrAdd);
                        finalResult.removeSource(resultFromServer);
                        finalResult.postValue(false);
                    }
                }
            });

            // If the cache has already answered, whether true or false, the server value becomes
            // the final result. Otherwise it is recorded for the cache callback.
            finalResult.addSource(resultFromServer, aBoolean -> {
                if (aBoolean == null) return;

                serverComplete.set(true);

                server.set(aBoolean);
                if (local.get() || localComplete.get()) {
                    finalResult.removeSource(updateOrAdd);
                    finalResult.removeSource(resultFromServer);
                    finalResult.postValue(aBoolean);
                }
            });

        } else {
            // No client could be built, so the caller gets false without any cache or server work.
            finalResult.postValue(false);
        }
        return finalResult;
    }

    @Override
    public void deleteAllSleepItemForProfile(String profileId) {
        // Passes sleepDate 0, so the delete input carries only the profileId. The returned
        // LiveData is not kept, and callers get no result.
        deleteSleepItem(profileId, 0);
    }

    @Override
    public LiveData<Boolean> deleteSleepItem(String profileId, int sleepDate) {

        MediatorLiveData<Boolean> finalResult = new MediatorLiveData<>();
        if (mAWSAppSyncClient != null) {
            mIsLocalDataDelete = true;
            DeleteNorleRaSleepDataInput.Builder builder = DeleteNorleRaSleepDataInput.builder();
            builder.profileId(profileId);
            // A sleepDate of 0 leaves the field out of the input.
            if (sleepDate != 0) {
                builder.sleepDate(sleepDate);
            }
            MutableLiveData<Boolean> isDataAdded = new MutableLiveData<>();
            // A null item is passed because the DELETE branch reads only the sleepDate argument.
            LiveData<Boolean> updateOrAdd = addUpdateDeleteOffline(profileId, null, sleepDate, TrackerUtil.OfflineOp.DELETE, null, isDataAdded);
            LiveData<Boolean> resultFromServer = deleteSleepDataFromServer(builder, profileId);

            AtomicBoolean local = new AtomicBoolean(false);
            AtomicBoolean server = new AtomicBoolean(false);
            AtomicBoolean localComplete = new AtomicBoolean(false);
            AtomicBoolean serverComplete = new AtomicBoolean(false);

            finalResult.addSource(updateOrAdd, aBoolean -> {
                if (aBoolean == null) return;
                local.set(aBoolean);
                localComplete.set(true);
                if (server.get() || !TrackerUtil.isInternetAvailable()) {
                    finalResult.removeSource(updateOrAdd);
                    finalResult.removeSource(resultFromServer);
                    finalResult.postValue(aBoolean);
                } else {
                    if (serverComplete.get()) {
                        // server already answered without success
                        finalResult.removeSource(updateOrAdd);
                        finalResult.removeSource(resultFromServer);
                        finalResult.postValue(false);
                    }
                }
            });
            finalResult.addSource(resultFromServer, aBoolean -> {
                if (aBoolean == null) return;
                server.set(aBoolean);
                serverComplete.set(true);
                if (local.get() || localComplete.get()) {
                    finalResult.removeSource(updateOrAdd);
                    finalResult.removeSource(resultFromServer);
                    finalResult.postValue(aBoolean);
                }
            });
        } else {
            finalResult.postValue(false);
        }
        return finalResult;
    }

    @Override
    public LiveData<SleepData> getSleepData(String profileId, int sleepDate, TrackerUtil.ResponseType responseType) {
        return null;
    }

    @Override
    public Observable<SleepDataList> getSleepDataForProfile(String profileId, boolean isAscending, int limit, String nextToken, TrackerUtil.ResponseType responseType) {

        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            GetSleepDataForProfileQuery.Builder builder = GetSleepDataForProfileQuery.builder();
            builder.profileId(profileId);
            builder.scanIndexForward(isAscending);
            if (limit != 0) {
                builder.limit(limit);
            }
            if (!TextUtils.isEmpty(nextToken)) {
                builder.nextToken(nextToken);
            }

            // The query runs when the Observable is subscribed. A successful response emits one
            // list together with the next page token. The stream never calls onComplete, and a
            // failure rebuilds the client and emits the error.
            return Observable.create(new ObservableOnSubscribe<SleepDataList>() {
                @Override
                public void subscribe(ObservableEmitter<SleepDataList> emitter) throws Exception {
                    // The client is read when the Observable is subscribed, so a client rebuilt in
                    // the meantime is the one used.
                    GraphQLCall graphQLCall = mAWSAppSyncClient.query(builder.build())
                            .responseFetcher(TrackerUtil.getResponseType(responseType));
                    graphQLCall.enqueue(new GraphQLCall.Callback<GetSleepDataForProfileQuery.Data>() {
                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(@Nonnull Response<GetSleepDataForProfileQuery.Data> sleepDataResponse) {
                            // Each server record is converted into a SleepData. Fields that are
                            // empty are left unset on it.
                            List<SleepData> list = new ArrayList<>();
                            if (sleepDataResponse.data() != null && sleepDataResponse.data().listNorleRaSleepData() != null && sleepDataResponse.data().listNorleRaSleepData().items() != null) {

                                for (int i = 0; i < sleepDataResponse.data().listNorleRaSleepData().items().size(); i++) {
                                    norlera.sleepdata.fragment.SleepData brdTemp = sleepDataResponse.data().listNorleRaSleepData().items().get(i).fragments().sleepData();
                                    SleepData log = new SleepData(brdTemp.profileId(), brdTemp.sleepDate());

                                    if (!TextUtils.isEmpty(brdTemp.sleepData())) {
                                        log.setSleepData(brdTemp.sleepData().getBytes(StandardCharsets.UTF_8));
                                    }
                                    // Rate strings equal to "null" in any case are skipped, as are
                                    // empty ones, so they never reach the int-array parser.
                                    if (!TextUtils.isEmpty(brdTemp.avgBreathRate()) && brdTemp.avgBreathRate().compareToIgnoreCase("null") != 0) {
                                        log.setBreatRate(SleepUtil.toIntArray(brdTemp.avgBreathRate()));
                                    }
                                    if (!TextUtils.isEmpty(brdTemp.avgHeartRate()) && brdTemp.avgHeartRate().compareToIgnoreCase("null") != 0) {
                                        log.setHeartRate(SleepUtil.toIntArray(brdTemp.avgHeartRate()));
                                    }
                                    if (!TextUtils.isEmpty(brdTemp.sleepMetaData())) {
                                        log.setSleepMetaDataString(brdTemp.sleepMetaData());
                                    }
                                    list.add(log);
                                }
                                // The token is kept in the shared field and also copied into the
                                // emitted list, so callers can ask for the next page.
                                mNextToken = sleepDataResponse.data().listNorleRaSleepData().nextToken();

                            } else {
                                mNextToken = null;
                            }

                            SleepDataList sleepTrackerData = new SleepDataList();
                            sleepTrackerData.setSleepTrackerDataList(list);
                            sleepTrackerData.setNextToken(mNextToken);
                            emitter.onNext(sleepTrackerData);

                        }
                    });


                }
            });

        }

        return null;
    }

    @Override
    public LiveData<List<SleepData>> getSleepDataForProfileByDate(String profileId, boolean isAscending, int limit, int fromDate, int toDate, String nextToken, TrackerUtil.ResponseType responseType) {
        MutableLiveData<List<SleepData>> sleepDataList = new MutableLiveData<>();

        if (mAWSAppSyncClient != null) {
            ListNorleRaSleepDataInputWithDate withDateInput = ListNorleRaSleepDataInputWithDate.builder()
                    .fromSleepDate(fromDate)
                    .toSleepDate(toDate)
                    .profileId(profileId)
                    .scanIndexForward(isAscending)
                    .build();

            GetSleepDataForProfileByDateQuery.Builder builder = GetSleepDataForProfileByDateQuery.builder();
            builder.input(withDateInput);
            if (limit != 0) {
                builder.limit(limit);
            }
            if (!TextUtils.isEmpty(nextToken)) {
                builder.nextToken(nextToken);
            }
            GetSleepDataForProfileByDateQuery query = builder.build();

            // The response fetcher comes from the caller's response type, so the query may read
            // the cache, the network or both.
            GraphQLCall graphQLCall = mAWSAppSyncClient.query(query).responseFetcher(TrackerUtil.getResponseType(responseType));
            graphQLCall.enqueue(new GraphQLCall.Callback<GetSleepDataForProfileByDateQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetSleepDataForProfileByDateQuery.Data> sleepDataWithDateResponse) {
                    List<SleepData> list = new ArrayList<>();
                    if (sleepDataWithDateResponse.data() != null && sleepDataWithDateResponse.data().listNorleRaSleepDataWithDate() != null && sleepDataWithDateResponse.data().listNorleRaSleepDataWithDate().items() != null) {

                        for (int i = 0; i < sleepDataWithDateResponse.data().listNorleRaSleepDataWithDate().items().size(); i++) {
                            norlera.sleepdata.fragment.SleepData brdTemp = sleepDataWithDateResponse.data().listNorleRaSleepDataWithDate().items().get(i).fragments().sleepData();
                            SleepData log = new SleepData(brdTemp.profileId(), brdTemp.sleepDate());

                            if (!TextUtils.isEmpty(brdTemp.sleepData())) {
                                log.setSleepData(brdTemp.sleepData().getBytes(StandardCharsets.UTF_8));
                            }
                            if (!TextUtils.isEmpty(brdTemp.avgBreathRate())) {
                                log.setBreatRate(SleepUtil.toIntArray(brdTemp.avgBreathRate()));
                            }
                            if (!TextUtils.isEmpty(brdTemp.avgHeartRate())) {
                                log.setHeartRate(SleepUtil.toIntArray(brdTemp.avgHeartRate()));
                            }
                            if (!TextUtils.isEmpty(brdTemp.sleepMetaData())) {
                                log.setSleepMetaDataString(brdTemp.sleepMetaData());
                            }
                            list.add(log);
                        }
                    }
                    // An empty list means the query answered with no records, while null means
                    // failure. Observers can tell the two apart.
                    sleepDataList.postValue(list);
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    refreshAppSyncClient(BaseContext.getBaseContext());
                    sleepDataList.postValue(null);
                }
            });
        } else {
            sleepDataList.postValue(null);
        }
        return sleepDataList;
    }

    /**
     * Sends the delete mutation and refetches the profile list query. It reports true only when
     * the response has no GraphQL errors, and it schedules clearing of the delete echo flag on
     * both paths. Callers check the client for null before calling it.
     */
    private LiveData<Boolean> deleteSleepDataFromServer(DeleteNorleRaSleepDataInput.Builder builder, String profileId) {
        MutableLiveData<Boolean> isDataDeleted = new MutableLiveData<>();
        DeleteSleepDataMutation deleteTrackerData = DeleteSleepDataMutation.builder().input(builder.build()).build();
        mAWSAppSyncClient.mutate(deleteTrackerData)
                .refetchQueries(GetSleepDataForProfileQuery.builder().profileId(profileId).build())
                .enqueue(new GraphQLCall.Callback<DeleteSleepDataMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<DeleteSleepDataMutation.Data> response) {
                        if (response.hasErrors()) {
                            isDataDeleted.postValue(false);
                        } else {
                            isDataDeleted.postValue(true);
                        }
                        setLocalDataDelete();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        isDataDeleted.postValue(false);
                        setLocalDataDelete();
                    }
                });

        return isDataDeleted;

    }

    @Override
    public LiveData<Boolean> getSleepSubscription() {
        // The same mediator for the whole life of the singleton. It reports the cache result of
        // every remote event.
        return mSleepDataFromSubscription;
    }

    @Override
    public void registerSubscription(String profileId) {
        registerOnAdd(profileId);
        registerOnUpdate(profileId);
        registerOnDelete(profileId);
    }

    /**
     * Shared callback that walks the server pages. Whenever a response carries a next token, it
     * requests the following page with the network only, descending, 100 per page, until no token
     * is returned. Apart from the next request, it does nothing with the items.
     */
    private GraphQLCall.Callback<GetSleepDataForProfileQuery.Data> syncDataQuery = new GraphQLCall.Callback<GetSleepDataForProfileQuery.Data>() {
        @Override
        public void onResponse(@Nonnull Response<GetSleepDataForProfileQuery.Data> trackerDataResponse) {

            if (trackerDataResponse != null && trackerDataResponse.data() != null && trackerDataResponse.data().listNorleRaSleepData() != null) {
                String nextToken = trackerDataResponse.data().listNorleRaSleepData().nextToken();
                if (nextToken != null) {
                    // The callback is shared and holds no profile, so the profile id is read from
                    // the first returned item.
                    String profileId = trackerDataResponse.data().listNorleRaSleepData().items().get(0).fragments().sleepData().profileId();
                    syncSleepDataForProfile(profileId, false, 100, nextToken, TrackerUtil.ResponseType.NETWORK_ONLY);
                }
            }
        }

        @Override
        public void onFailure(@Nonnull ApolloException e) {
            e.printStackTrace();
        }
    };

    @Override
    public void syncSleepDataForProfile(String profileId, boolean isAscending, int limit, String nextToken, TrackerUtil.ResponseType responseType) {

        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            GetSleepDataForProfileQuery.Builder builder = GetSleepDataForProfileQuery.builder();
            builder.profileId(profileId);
            builder.scanIndexForward(isAscending);
            if (limit != 0) {
                builder.limit(limit);
            }
            if (!TextUtils.isEmpty(nextToken)) {
                builder.nextToken(nextToken);
            }


            if (mAWSAppSyncClient == null) {
                refreshAppSyncClient(BaseContext.getBaseContext());
            }
            if (mAWSAppSyncClient != null) {
                mAWSAppSyncClient.query(builder.build()).responseFetcher(TrackerUtil.getResponseType(responseType)).enqueue(syncDataQuery);
            }
        }

    }

    @Override
    public LiveData<Boolean> updateSleepItem(SleepData data) {

        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MediatorLiveData<Boolean> finalResult = new MediatorLiveData<>();
        if (mAWSAppSyncClient != null) {
            mIsLocalDataUpdate = true;
            UpdateNorleRaSleepDataInput.Builder builder = UpdateNorleRaSleepDataInput.builder();

            builder.profileId(data.getProfileId());
            builder.sleepDate(data.getSleepDate());
            String sleepData = new String(data.getSleepData(), StandardCharsets.UTF_8);
            builder.sleepData(sleepData);
            String avgBreathRate = null;

            if (data.getBreathRate() != null) {
                avgBreathRate = Arrays.toString(data.getBreathRate());
                builder.avgBreathRate(avgBreathRate);
            }

            String avgHeartRate = null;
            if (data.getHeartRate() != null) {
                avgHeartRate = Arrays.toString(data.getHeartRate());
                builder.avgHeartRate(avgHeartRate);
            }

            String sleepMetaDataStr = data.getSleepMetaDataString();

            if (!TextUtils.isEmpty(sleepMetaDataStr)) {
                builder.sleepMetaData(sleepMetaDataStr);
            }

            norlera.sleepdata.fragment.SleepData sleepData1 = new norlera.sleepdata.
                    fragment.SleepData(NORLERA_SLEEP_DATA, data.getProfileId(),
                    data.getSleepDate(), sleepMetaDataStr, avgBreathRate, avgHeartRate, sleepData);

            MutableLiveData<Boolean> isDataAdded = new MutableLiveData<>();
            // sleepDate 0 skips the removal step, so the UPDATE branch only replaces the cached
            // item.
            LiveData<Boolean> updateOrAdd = addUpdateDeleteOffline(data.getProfileId(), new GetSleepDataForProfileQuery.Item("NorleRaSleepData",
                    new GetSleepDataForProfileQuery.Item.Fragments(sleepData1)), 0, TrackerUtil.OfflineOp.UPDATE, null, isDataAdded);

            LiveData<Boolean> resultFromServer = updateSleepDataIntoServer(builder, data.getProfileId());

            AtomicBoolean local = new AtomicBoolean(false);
            AtomicBoolean server = new AtomicBoolean(false);
            AtomicBoolean localComplete = new AtomicBoolean(false);
            AtomicBoolean serverComplete = new AtomicBoolean(false);

            finalResult.addSource(updateOrAdd, aBoolean -> {
                if (aBoolean == null) return;
                localComplete.set(true);

                local.set(aBoolean);
                if (server.get() || !TrackerUtil.isInternetAvailable()) {
                    finalResult.removeSource(updateOrAdd);
                    finalResult.removeSource(resultFromServer);
                    finalResult.postValue(aBoolean);
                } else {
                    if (serverComplete.get()) {
                        // server already answered without success
                        finalResult.removeSource(updateOrAdd);
                        finalResult.removeSource(resultFromServer);
                        finalResult.postValue(false);
                    }
                }
            });

            finalResult.addSource(resultFromServer, aBoolean -> {
                if (aBoolean == null) return;

                serverComplete.set(true);

                server.set(aBoolean);
                if (local.get() || localComplete.get()) {
                    finalResult.removeSource(updateOrAdd);
                    finalResult.removeSource(resultFromServer);
                    finalResult.postValue(aBoolean);
                }
            });

        } else {
            finalResult.postValue(false);
        }
        return finalResult;
    }

    /**
     * Sends the update mutation and refetches the profile list query with descending order. It
     * reports true only when the response has no GraphQL errors, and it schedules clearing of the
     * update echo flag on both paths.
     */
    private LiveData<Boolean> updateSleepDataIntoServer(UpdateNorleRaSleepDataInput.Builder builder, String profileId) {

        MutableLiveData<Boolean> isDataUpdated = new MutableLiveData<>();
        UpdateNorleRaSleepDataInput sleepData = builder.build();

        UpdateSleepDataMutation updateTrackerData = UpdateSleepDataMutation.builder().input(sleepData).build();
        mAWSAppSyncClient.mutate(updateTrackerData)
                .refetchQueries(GetSleepDataForProfileQuery.builder().profileId(profileId).scanIndexForward(false).build())
                .enqueue(new GraphQLCall.Callback<UpdateSleepDataMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<UpdateSleepDataMutation.Data> response) {
                        if (response.hasErrors()) {
                            isDataUpdated.postValue(false);
                        } else {
                            isDataUpdated.postValue(true);
                        }
                        setLocalDataUpdate();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        isDataUpdated.postValue(false);
                        setLocalDataUpdate();
                    }
                });

        return isDataUpdated;
    }

    @Override
    public void unRegisterSubscription() {
        if (null != onAddsubscriptionWatcher) {
            onAddsubscriptionWatcher.cancel();
        }

        if (null != onUpdatesubscriptionWatcher) {
            onUpdatesubscriptionWatcher.cancel();
        }

        if (null != onDeletesubscriptionWatcher) {
            onDeletesubscriptionWatcher.cancel();
        }
    }

    /**
     * Orders items newest first by sleepDate. Example: items dated 5 and 9 compare as
     * Integer.compare(9, 5) = 1, so 9 sorts ahead. Integer.compare avoids the overflow that
     * subtracting two ints could cause.
     */
    public class SortingHelper implements Comparator<GetSleepDataForProfileQuery.Item> {

        private SortingHelper() {
        }

        @Override
        public int compare(GetSleepDataForProfileQuery.Item o1, GetSleepDataForProfileQuery.Item o2) {
            return Integer.compare(o2.fragments().sleepData().sleepDate(), o1.fragments().sleepData().sleepDate());
        }
    }

}
