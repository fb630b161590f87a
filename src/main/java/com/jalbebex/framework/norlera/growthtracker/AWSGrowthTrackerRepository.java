/*
 * Keeps a profile's growth records in sync between an AppSync server and the AppSync client's
 * local query cache: each add, update or delete goes to the server and is also merged into the
 * cache. Each write runs two paths at once, a mutation sent to the server and a cache merge that
 * reads the cached list in pages of 100, applies the change and writes the whole list back as one
 * first page; a MediatorLiveData then folds both outcomes into one Boolean. Subscriptions for
 * create, update and delete events feed the same cache merge and report its result through one
 * shared MediatorLiveData, while flags skip events that arrive during a pending local write. Reads
 * build queries with a chosen response fetcher and convert units through TrackerUtil, and one
 * method walks every server page by chaining requests on next tokens. One instance, made by
 * getInstance, owns the client and rebuilds it after failures or after clearGrowthRepoInstance.
 */
package com.jalbebex.framework.norlera.growthtracker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import norlera.growth.AddGrowthMutation;
import norlera.growth.DeleteGrowthMutation;
import norlera.growth.GetGrowthForProfileByDateQuery;
import norlera.growth.GetGrowthForProfileQuery;
import norlera.growth.GetGrowthQuery;
import norlera.growth.OnCreateGrowthSubscription;
import norlera.growth.OnDeleteGrowthSubscription;
import norlera.growth.OnUpdateGrowthSubscription;
import norlera.growth.UpdateGrowthMutation;
import norlera.growth.type.CreateNorleRaGrowthInput;
import norlera.growth.type.DeleteNorleRaGrowthInput;
import norlera.growth.type.ListNorleRaGrowthInputWithDate;
import norlera.growth.type.UpdateNorleRaGrowthInput;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

/**
 * AppSync callbacks are not tied to the main thread, so every result is delivered with postValue.
 * Work that must run on the main thread, such as adding sources to the shared mediator or clearing
 * the local-write flags, is posted through the main-looper handler.
 */
public class AWSGrowthTrackerRepository implements GrowthTrackerRepository {

    private static String TAG = AWSGrowthTrackerRepository.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process; no code here
     * replaces it.
     */
    private static AWSGrowthTrackerRepository mGrowthTrackerRepository;
    /**
     * Each register method stores its call in one of these three static fields, replacing whatever
     * call was stored before, and unRegisterSubscription cancels only the calls currently stored.
     */
    private static AppSyncSubscriptionCall<OnCreateGrowthSubscription.Data> onAddsubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnDeleteGrowthSubscription.Data> onDeletesubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnUpdateGrowthSubscription.Data> onUpdatesubscriptionWatcher;
    // Lists of the offline walks, held while each walk loads its next page
    private final Map<MutableLiveData<Boolean>, List<GetGrowthForProfileQuery.Item>> mChainItems = new ConcurrentHashMap<>();
    /**
     * Set to null by clearGrowthRepoInstance and replaced by refreshAppSyncClient after failures;
     * most methods rebuild it when it is null before using it.
     */
    private AWSAppSyncClient mAWSAppSyncClient;
    private ImageTrackerRepository mImageTrackerRepository;
    /**
     * Written by every getGrowthDataForProfile response and shared by all of its calls. It becomes
     * null when a response carries no list, and each emitted GrowthDataList copies the value at
     * that moment.
     */
    private String mNextToken;
    /**
     * Bound to the main looper, so the delayed flag resets, the delayed image fetch and the
     * mediator updates all run on the main thread.
     */
    private Handler mHandler;

    /**
     * Set to true by addGrowthItem before the mutation is sent. While it is true, the next create
     * event is skipped and not merged into the cache. That event, a subscription failure, or the
     * reset scheduled 5000 ms after the mutation's outcome clears it, whichever comes first.
     */
    private boolean mIsLocalDataAdd = false;
    /**
     * While true, the next update event is skipped. That event, a subscription failure, or the
     * reset that updateDataServer schedules 5000 ms after its outcome clears it.
     */
    private boolean mIsLocalDataUpdate = false;
    /**
     * Set to true by deleteGrowthItem before the mutation is sent, and cleared the same way as the
     * add flag: by the next delete event, a subscription failure, or a reset 5000 ms after the
     * delete mutation's outcome.
     */
    private boolean mIsLocalDataDelete = false;

    /**
     * A single mediator shared by all subscription events. Each event adds a source and removes it
     * again once the source delivers, so the value is always the result of the most recent
     * finished merge.
     */
    private MediatorLiveData<Boolean> mGrowthDataFromSubscription = new MediatorLiveData<>();

    /**
     * Private, so getInstance is the only way to make one. The client is built for the growth
     * endpoint before the handler and the image repository are created.
     */
    private AWSGrowthTrackerRepository(Application application) {
        mAWSAppSyncClient = new AWSClientFactory().getAwsAppSyncClientInstance(application, AWSConstants.getGrowthUrl());
        mHandler = new Handler(Looper.getMainLooper());
        mImageTrackerRepository = ImageTrackerRepository.getInstance(application);
    }

    /**
     * Sends the add mutation and asks the client to refetch the profile's list query afterwards,
     * using the standard Apollo refetchQueries step. It returns a LiveData that receives true when
     * the response has no errors, and false when the response has errors or the call fails. Either
     * outcome schedules the add-flag reset.
     */
    private LiveData<Boolean> addDataServer(AddGrowthMutation addGrowthMutation, String profileId) {

        MutableLiveData<Boolean> isDataAdded = new MutableLiveData<>();

        mAWSAppSyncClient.mutate(addGrowthMutation).refetchQueries(GetGrowthForProfileQuery.builder().profileId(profileId).build()).enqueue(new GraphQLCall.Callback<AddGrowthMutation.Data>() {
            @Override
            public void onResponse(@Nonnull Response<AddGrowthMutation.Data> response) {
                if (response.hasErrors()) {
                    isDataAdded.postValue(false);
                } else {
                    isDataAdded.postValue(true);
                }
                setLocalDataAdd();
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {
                // handle the GraphQL specific errors
                refreshAppSyncClient(BaseContext.getBaseContext());
                isDataAdded.postValue(false);
                setLocalDataAdd();
            }
        });

        return isDataAdded;
    }

    /**
     * Merges one change into the cached list for a profile and returns isDataAdded, which gets one
     * value when the walk ends. That value is true when the store write succeeds, and false when
     * the write or any page read fails. addItem supplies the record for ADD and UPDATE and may be
     * null for DELETE. A deleteEpoch of 0 removes nothing. isDataAdded also keys this walk's list
     * in mChainItems, so walks running at the same time do not mix their items. If no client can
     * be built, nothing is ever posted.
     */
    private LiveData<Boolean> addDeleteGrowthOffline(String profileId,GetGrowthForProfileQuery.Item addItem,
                                                      int deleteEpoch,
                               TrackerUtil.OfflineOp offlineOp,
                               String nextToken,
                               MutableLiveData<Boolean> isDataAdded) {
        // A null client is rebuilt first. If that also fails, the method returns the LiveData
        // without starting a query.
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        // A null token marks the first page of a new walk, which starts a list of its own; later
        // pages take back the list of their walk, so earlier pages are kept.
        final List<GetGrowthForProfileQuery.Item> items = nextToken == null
                ? new ArrayList<GetGrowthForProfileQuery.Item>() : mChainItems.remove(isDataAdded);

        if (mAWSAppSyncClient != null) {
            // The first page is read with a null token, newest first, at 100 per page. These are
            // the same variables the write at the end uses, so that write replaces exactly the
            // entry this walk starts from.
            GetGrowthForProfileQuery getRecordedData = GetGrowthForProfileQuery
                    .builder()
                    .profileId(profileId)
                    .scanIndexForward(false)
                    .limit(100)
                    .nextToken(nextToken)
                    .build();
            // CACHE_ONLY keeps the walk off the network, so the merge works the same way offline
            // and reflects only what this client already holds.
            mAWSAppSyncClient
                    .query(getRecordedData)
                    .responseFetcher(AppSyncResponseFetchers.CACHE_ONLY)
                    .enqueue(new GraphQLCall.Callback<GetGrowthForProfileQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetGrowthForProfileQuery.Data> response) {
                            // Each walk works on its own list and its own token.
                            String editToken;
                            if (response.data() != null
                                    && response.data().listNorleRaGrowths() != null
                                    && response.data().listNorleRaGrowths().items() != null) {

                                // Pages are appended in read order. When data or items are
                                // missing, the walk ends and the merge runs on what has been
                                // gathered so far, which is an empty list for a first page.
                                items.addAll(response.data().listNorleRaGrowths().items());
                                editToken = response.data().listNorleRaGrowths().nextToken();
                            }else {
                                editToken = null;
                            }

                            // A non-null token parks the list under this walk's LiveData and reads
                            // the next page with the same arguments. For example, a first page of
                            // 100 items with token T parks 100 items, and a second page of 40 with
                            // no token brings the list to 140 before the merge runs.
                            if (editToken != null) {
                                mChainItems.put(isDataAdded, items);
                                addDeleteGrowthOffline(profileId, addItem, deleteEpoch, offlineOp, editToken, isDataAdded);
                            } else {
                                // Only runs once the last page has been read, so the change
                                // applies to the whole gathered list and not to a single page.
                                switch (offlineOp) {
                                    case ADD:
                                        // ADD keeps one entry per epoch: it drops the first cached
                                        // item with the new item's epoch, appends the new one, and
                                        // sorts newest first. For example, cached epochs 300, 200
                                        // and 100 plus a new 200 become 300, the new 200, and 100.
                                        for (GetGrowthForProfileQuery.Item item : items) {
                                            if (item.fragments().growthData().epochValue() == addItem.fragments().growthData().epochValue()) {
                                                // The break right after remove stops the for-each
                                                // before its iterator advances over a modified list,
                                                // which would otherwise throw
                                                // ConcurrentModificationException.
                                                items.remove(item);
                                                break;
                                            }
                                        }
                                        items.add(addItem);
                                        Collections.sort(items, new SortingHelper());
                                        break;
                                    case UPDATE:
                                        // UPDATE swaps the item in place at the index of the first
                                        // matching epoch, so the order is kept. If no cached item
                                        // has that epoch, the list stays as it was.
                                        if (items.size() > 0) {
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i).fragments().growthData().epochValue() == addItem.fragments().growthData().epochValue()) {
                                                    items.set(i, addItem);
                                                    break;
                                                }
                                            }
                                        }
                                    case DELETE:
                                        // Removes the first item whose epoch equals deleteEpoch. A
                                        // deleteEpoch of 0 leaves the list untouched, as it does
                                        // for deleteAllGrowthItemForProfile.
                                        if (deleteEpoch != 0 && items.size() > 0) {
                                            for (GetGrowthForProfileQuery.Item item : items) {
                                                if (item.fragments().growthData().epochValue() == deleteEpoch) {
                                                    items.remove(item);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                }


                                // The merged list is wrapped in one connection with a null next
                                // token, so the cached first page holds every item and reports no
                                // further pages. A later walk of the same profile therefore
                                // normally reads everything in one page.
                                GetGrowthForProfileQuery.Data data = new GetGrowthForProfileQuery.Data
                                        (new GetGrowthForProfileQuery.ListNorleRaGrowths("NorleRaGrowthConnection", items, null));

                                if (mAWSAppSyncClient == null)
                                    refreshAppSyncClient(BaseContext.getBaseContext());

                                if (mAWSAppSyncClient != null) {
                                    // Rebuilt with a null token rather than reusing the walk's
                                    // last query, so the write targets the first-page entry even
                                    // when the walk ended on a later page.
                                    GetGrowthForProfileQuery getRecordedData = GetGrowthForProfileQuery.builder()
                                            .profileId(profileId)
                                            .scanIndexForward(false)
                                            .limit(100)
                                            .nextToken(null)
                                            .build();
                                    // The store write is asynchronous, and its callback alone
                                    // decides the walk's result: true on success, false on
                                    // failure.
                                    mAWSAppSyncClient
                                            .getStore()
                                            .write(getRecordedData, data)
                                            .enqueue(new GraphQLStoreOperation.Callback<Set<String>>() {
                                                @Override
                                                public void onFailure(Throwable throwable) {
                                                    isDataAdded.postValue(false);
                                                }

                                                @Override
                                                public void onSuccess(Set<String> strings) {
                                                    isDataAdded.postValue(true);
                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            // A failed page read posts false and rebuilds the client. The walk's
                            // list has already been taken out of mChainItems, or was never put
                            // there for a first page, so nothing is left behind.
                            isDataAdded.postValue(false);
                            refreshAppSyncClient(BaseContext.getBaseContext());
                        }
                    });
        }
        return isDataAdded;
    }

    /**
     * Mirrors addDataServer for deletes: the profile's list query is refetched after the mutation,
     * true is posted only for an error-free response, and every outcome schedules the delete-flag
     * reset.
     */
    private LiveData<Boolean> deleteDataFromServer(DeleteGrowthMutation deleteGrowthMutation, String profileId) {

        MutableLiveData<Boolean> isDataDeleted = new MutableLiveData<>();

        mAWSAppSyncClient.mutate(deleteGrowthMutation).refetchQueries(GetGrowthForProfileQuery.builder().profileId(profileId).build()).enqueue(new GraphQLCall.Callback<DeleteGrowthMutation.Data>() {
            @Override
            public void onResponse(@Nonnull Response<DeleteGrowthMutation.Data> response) {
                if (response.hasErrors()) {
                    isDataDeleted.postValue(false);
                } else {
                    isDataDeleted.postValue(true);
                }
                setLocalDataDelete();
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {
                // handle the GraphQL specific errors
                refreshAppSyncClient(BaseContext.getBaseContext());
                isDataDeleted.postValue(false);
                setLocalDataDelete();
            }
        });

        return isDataDeleted;
    }

    /**
     * Synchronized, so two first calls racing on different threads still produce one instance. The
     * application argument is only used on the first call, and later arguments are ignored.
     */
    public static synchronized AWSGrowthTrackerRepository getInstance(Application application) {

        if (mGrowthTrackerRepository == null) {
            mGrowthTrackerRepository = new AWSGrowthTrackerRepository(application);
        }
        return mGrowthTrackerRepository;
    }

    /**
     * Zeroes the stored long under this key, then asks the factory for a new client for the growth
     * endpoint. The field takes whatever the factory returns, and callers check it for null
     * afterwards.
     */
    private void refreshAppSyncClient(Context context) {
        SDKSharedPreferenceHelper.getInstance().putLong("appsync_cognito_init_time", 0L);
        mAWSAppSyncClient = new AWSClientFactory().getAwsAppSyncClientInstance(context, AWSConstants.getGrowthUrl());
    }

    /**
     * Listens for create events for one profile. Unless a local add is pending, each event's
     * record is merged into the cache as ADD through setSubscriptionResult. Every event or failure
     * clears the add flag, so a pending add skips at most one event.
     */
    private void registerOnAdd(String profileId) {

        OnCreateGrowthSubscription subscriptionOnCreate = OnCreateGrowthSubscription.builder()
                .profileId(profileId)
                .build();
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            onAddsubscriptionWatcher = mAWSAppSyncClient.subscribe(subscriptionOnCreate);
            onAddsubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnCreateGrowthSubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnCreateGrowthSubscription.Data> response) {
                    if (!mIsLocalDataAdd) {
                        // An event without data or without a created record is ignored, but it
                        // still clears the flag below.
                        if (response.data() != null &&
                                response.data().onCreateNorleRaGrowth() != null)
                            setSubscriptionResult(profileId,
                                    response.data().onCreateNorleRaGrowth().fragments().growthData(), TrackerUtil.OfflineOp.ADD);
                    }

                    if (mIsLocalDataAdd)
                        mIsLocalDataAdd = false;
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    if (mIsLocalDataAdd)
                        mIsLocalDataAdd = false;
                }

                @Override
                public void onCompleted() {
                }
            });
        }
    }

    /**
     * Listens for delete events for one profile and merges each deleted record's epoch into the
     * cache as a removal, unless a local delete is pending. Like the add handler, any event or
     * failure clears the delete flag.
     */
    private void registerOnDelete(String profileId) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            OnDeleteGrowthSubscription subscriptionOnDelete = OnDeleteGrowthSubscription.builder()
                    .profileId(profileId)
                    .build();

            onDeletesubscriptionWatcher = mAWSAppSyncClient.subscribe(subscriptionOnDelete);

            onDeletesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnDeleteGrowthSubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnDeleteGrowthSubscription.Data> response) {
                    if (!mIsLocalDataDelete) {
                        if (response.data() != null &&
                                response.data().onDeleteNorleRaGrowth() != null)
                            setSubscriptionResult(profileId,
                                    response.data().onDeleteNorleRaGrowth().fragments().growthData(), TrackerUtil.OfflineOp.DELETE);
                    }
                    if (mIsLocalDataDelete)
                        mIsLocalDataDelete = false;
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    if (mIsLocalDataDelete)
                        mIsLocalDataDelete = false;
                }

                @Override
                public void onCompleted() {
                }
            });
        }
    }

    /**
     * Listens for update events for one profile and merges each updated record into the cache
     * through setSubscriptionResult as UPDATE, skipping one event while the update flag is set.
     * Any event or failure clears that flag.
     */
    private void registerOnUpdate(String profileId) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            OnUpdateGrowthSubscription subscriptionOnCreate = OnUpdateGrowthSubscription.builder()
                    .profileId(profileId)
                    .build();

            onUpdatesubscriptionWatcher = mAWSAppSyncClient.subscribe(subscriptionOnCreate);

            onUpdatesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnUpdateGrowthSubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnUpdateGrowthSubscription.Data> response) {
                    if (!mIsLocalDataUpdate) {
                        if (response.data() != null &&
                                response.data().onUpdateNorleRaGrowth().fragments() != null)
                            setSubscriptionResult(profileId,
                                    response.data().onUpdateNorleRaGrowth().fragments().growthData(), TrackerUtil.OfflineOp.UPDATE);
                    }

                    if (mIsLocalDataUpdate)
                        mIsLocalDataUpdate = false;
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    if (mIsLocalDataUpdate)
                        mIsLocalDataUpdate = false;
                }

                @Override
                public void onCompleted() {
                }
            });
        }
    }

    /**
     * Clears the add flag 5000 ms later on the main looper. This covers the case where no create
     * event ever arrives to clear it, so later remote events are not skipped for longer than that
     * window.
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
     * Same delayed reset for the delete flag, scheduled by deleteDataFromServer after its outcome.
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
     * Same delayed reset for the update flag, scheduled by updateDataServer after its outcome.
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
     * Applies one pushed record to the cache and reports the merge result on the shared mediator.
     * A null record is ignored.
     */
    private void setSubscriptionResult(String profileId,
                                       final norlera.growth.fragment.GrowthData growthData,
                                       TrackerUtil.OfflineOp offlineOp) {
        if (growthData != null) {
            int epoch = 0;
            // A delete only needs the epoch to remove. Adds and updates pass 0 here and hand over
            // the whole record as the item to insert or replace.
            if(offlineOp == TrackerUtil.OfflineOp.DELETE) {
                epoch = growthData.epochValue();
            }else{
              // After 10000 ms, asks the image repository for the image that matches this record's
              // profile and epoch, using the current access token. The call runs on the main
              // looper.
              mHandler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      mImageTrackerRepository.getImageByProfileEpochId(AppSDKConfiguration.getInstance(BaseContext.getBaseContext()).getAccessToken(),
                              growthData.profileId(), "hubble_baby_growth_tracker", String.valueOf(growthData.epochValue()));
                  }
              }, 10000);
            }

            // A new LiveData for each event makes each event its own walk, with its own list in
            // mChainItems, even when several events arrive close together.
            MutableLiveData<Boolean> isDataModified = new MutableLiveData<>();
            LiveData<Boolean> modificationLiveData;
            modificationLiveData = addDeleteGrowthOffline(profileId,
                    new GetGrowthForProfileQuery.Item("NorleRaGrowth",
                    new GetGrowthForProfileQuery.Item.Fragments(growthData)),epoch, offlineOp,
                    null,
                    isDataModified);
            // Each pushed event adds its own source to the shared mediator, so observers of
            // getGrowthSubscription see every merge result; the source is removed once it arrives.
            mHandler.post(() -> mGrowthDataFromSubscription.addSource(modificationLiveData, aBoolean -> {
                mGrowthDataFromSubscription.removeSource(modificationLiveData);
                mGrowthDataFromSubscription.postValue(aBoolean);
            }));
        }
    }

    private LiveData<Boolean> updateDataServer(UpdateGrowthMutation updateGrowthMutation, String profileId) {

        MutableLiveData<Boolean> isDataAdded = new MutableLiveData<>();

        mAWSAppSyncClient.mutate(updateGrowthMutation).refetchQueries(GetGrowthForProfileQuery.builder().profileId(profileId).build()).enqueue(new GraphQLCall.Callback<UpdateGrowthMutation.Data>() {
            @Override
            public void onResponse(@Nonnull Response<UpdateGrowthMutation.Data> response) {
                if (response.hasErrors()) {
                    isDataAdded.postValue(false);
                } else {
                    isDataAdded.postValue(true);
                }
                setLocalDataUpdate();
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {
                // handle the GraphQL specific errors
                refreshAppSyncClient(BaseContext.getBaseContext());
                isDataAdded.postValue(false);
                setLocalDataUpdate();
            }
        });

        return isDataAdded;
    }

    @Override
    public LiveData<Boolean> addGrowthItem(String profileId,
                                           int epoch,
                                           double growthHeight,
                                           double growthWeight,
                                           double growthHeadSize,
                                           String growthNotes) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        // Returned right away. It gets one combined value after both the cache merge and the
        // server mutation have reported, or sooner when the device is offline.
        MediatorLiveData<Boolean> liveData = new MediatorLiveData<>();

        if (mAWSAppSyncClient != null) {
            // Set before the mutation is sent, so the create event caused by this same write is
            // skipped instead of being merged a second time.
            mIsLocalDataAdd = true;

            CreateNorleRaGrowthInput.Builder createNorleRaGrowthInputBuilder = CreateNorleRaGrowthInput.builder();
            createNorleRaGrowthInputBuilder.profileId(profileId);
            createNorleRaGrowthInputBuilder.epochValue(epoch);
            createNorleRaGrowthInputBuilder.height(growthHeight);
            createNorleRaGrowthInputBuilder.weight(growthWeight);
            createNorleRaGrowthInputBuilder.headSize(growthHeadSize);
            // Empty or null notes are left out of the server input, while the cached record below
            // still carries growthNotes exactly as given.
            if(!TextUtils.isEmpty(growthNotes))
                createNorleRaGrowthInputBuilder.notes(growthNotes);

            norlera.growth.fragment.GrowthData growthData = new norlera.growth.fragment.GrowthData("NorleRaGrowth", epoch, profileId,
                    growthHeight, growthWeight, growthHeadSize, growthNotes);

            MutableLiveData<Boolean> isDataModified = new MutableLiveData<>();
            // The cache merge starts before the mutation is built, so the local list changes
            // whether or not the server is reachable.
            LiveData<Boolean> modificationLiveData = addDeleteGrowthOffline(profileId, new GetGrowthForProfileQuery.Item
                    ("NorleRaGrowth",
                            new GetGrowthForProfileQuery.Item.Fragments(growthData)),
                            0, TrackerUtil.OfflineOp.ADD, null,
                    isDataModified);

            CreateNorleRaGrowthInput createNorleRaGrowthInput = createNorleRaGrowthInputBuilder.build();

            AddGrowthMutation addGrowthMutation = AddGrowthMutation.builder().input(createNorleRaGrowthInput).build();

            LiveData<Boolean> isDataAdded = addDataServer(addGrowthMutation, profileId);

            // Flag to ensure we notify the observer only once.
            AtomicBoolean hasDataFromOnCallDataChangedListener = new AtomicBoolean(false);
            AtomicBoolean hasDataFromOnOnFailedListener = new AtomicBoolean(false);
            AtomicBoolean mIsOfflineListenerComplete = new AtomicBoolean(false);
            AtomicBoolean mIsServerListenerComplete = new AtomicBoolean(false);

            // The cache result arrives here. A null value is skipped. If the server already
            // reported true, or there is no internet, the cache result is posted and both sources
            // are dropped, so a later server result is ignored.
            liveData.addSource(modificationLiveData, aBoolean -> {
                if (aBoolean == null) {
                    return;
                }

                mIsOfflineListenerComplete.set(true);
                hasDataFromOnCallDataChangedListener.set(aBoolean);

                if (hasDataFromOnOnFailedListener.get() || !TrackerUtil.isInternetAvailable()) {
                    // Notify the observer!
                    liveData.removeSource(modificationLiveData);
                    liveData.removeSource(isDataAdded);
                    liveData.postValue(aBoolean);

                } else if (mIsServerListenerComplete.get()) {
                    // Remove listeners and notify the observer.
                    liveData.removeSource(modificationLiveData);
                    liveData.removeSource(isDataAdded);
                    liveData.postValue(false);
                }
            });

            // The server result arrives here. It is posted only if the cache merge has already
            // finished; otherwise the cache listener above makes the final decision when it fires.
            // For example, a cache true followed by a server true gives true.
            liveData.addSource(isDataAdded, aBoolean -> {
                if (aBoolean == null) {
                    return;
                }
                hasDataFromOnOnFailedListener.set(aBoolean);

                mIsServerListenerComplete.set(true);
                if (hasDataFromOnCallDataChangedListener.get() || mIsOfflineListenerComplete.get()) {
                    // Remove listeners and notify the observer.
                    liveData.removeSource(modificationLiveData);
                    liveData.removeSource(isDataAdded);
                    liveData.postValue(aBoolean);
                }
            });
        } else {
            // No client could be built, and this path posts false without touching cache or server.
            liveData.postValue(false);
        }
        return liveData;
    }

    @Override
    public void clearGrowthRepoInstance() {
        mAWSAppSyncClient = null;
    }

    @Override
    public void deleteAllGrowthItemForProfile(String profileId) {
        // Passes epoch 0, so the server input carries only the profile id, and the cache merge
        // removes nothing because a deleteEpoch of 0 skips removal.
        deleteGrowthItem(profileId, 0);
    }

    @Override
    public LiveData<Boolean> deleteGrowthItem(String profileId, int epoch) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MediatorLiveData<Boolean> liveData = new MediatorLiveData<>();
        if (mAWSAppSyncClient != null) {
            // Set before the mutation is sent, so the delete event caused by this write is skipped
            // instead of being merged again.
            mIsLocalDataDelete = true;
            DeleteNorleRaGrowthInput.Builder deleteNorleRaGrowthInputBuilder = DeleteNorleRaGrowthInput.builder();
            deleteNorleRaGrowthInputBuilder.profileId(profileId);
            // An epoch of 0 is left out of the server input instead of being sent as a value.
            if (epoch != 0)
                deleteNorleRaGrowthInputBuilder.epochValue(epoch);

            MutableLiveData<Boolean> isDataModified = new MutableLiveData<>();
            LiveData<Boolean> modificationLiveData = addDeleteGrowthOffline(profileId, null, epoch, TrackerUtil.OfflineOp.DELETE,
                    null,
                    isDataModified);

            DeleteNorleRaGrowthInput deleteNorleRaGrowthInput = deleteNorleRaGrowthInputBuilder.build();

            DeleteGrowthMutation deleteGrowthMutation = DeleteGrowthMutation.builder().input(deleteNorleRaGrowthInput).build();

            LiveData<Boolean> isDataAdded = deleteDataFromServer(deleteGrowthMutation, profileId);

            AtomicBoolean hasDataFromOnCallDataChangedListener = new AtomicBoolean(false);
            AtomicBoolean hasDataFromOnOnFailedListener = new AtomicBoolean(false);
            AtomicBoolean mIsOfflineListenerComplete = new AtomicBoolean(false);
            AtomicBoolean mIsServerListenerComplete = new AtomicBoolean(false);

            liveData.addSource(modificationLiveData, aBoolean -> {
                if (aBoolean == null) {
                    return;
                }

                mIsOfflineListenerComplete.set(true);
                hasDataFromOnCallDataChangedListener.set(aBoolean);

                if (hasDataFromOnOnFailedListener.get() || !TrackerUtil.isInternetAvailable()) {
                    // Notify the observer!
                    liveData.removeSource(modificationLiveData);
                    liveData.removeSource(isDataAdded);
                    liveData.postValue(aBoolean);

                } else if (mIsServerListenerComplete.get()) {
                    // Remove listeners and notify the observer.
                    liveData.removeSource(modificationLiveData);
                    liveData.removeSource(isDataAdded);
                    liveData.postValue(false);
                }
            });

            liveData.addSource(isDataAdded, aBoolean -> {
                if (aBoolean == null) {
                    return;
                }
                hasDataFromOnOnFailedListener.set(aBoolean);

                mIsServerListenerComplete.set(true);
                if (hasDataFromOnCallDataChangedListener.get() || mIsOfflineListenerComplete.get()) {
                    // Remove listeners and notify the observer.
                    liveData.removeSource(modificationLiveData);
                    liveData.removeSource(isDataAdded);
                    liveData.postValue(aBoolean);
                }
            });
        } else {
            liveData.postValue(false);
        }
        return liveData;

    }

    /**
     * Reads one record by profile and epoch with the chosen fetcher, converting height and head
     * size as lengths and weight as a weight through TrackerUtil. It posts null when the record is
     * missing, when the call fails, or when no client can be built.
     */
    @Override
    public LiveData<GrowthData> getGrowthData(String profileId, int epoch, TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MutableLiveData<GrowthData> getData = new MutableLiveData<>();
        if (mAWSAppSyncClient != null) {
            GetGrowthQuery getGrowthQuery = GetGrowthQuery.builder()
                    .profileId(profileId)
                    .epochValue(epoch)
                    .build();
            mAWSAppSyncClient.
                    query(getGrowthQuery)
                    .responseFetcher(TrackerUtil.getResponseType(responseType))
                    .enqueue(new GraphQLCall.Callback<GetGrowthQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetGrowthQuery.Data> response) {
                            if (response.data() != null
                                    && response.data().getNorleRaGrowth() != null
                                    && response.data().getNorleRaGrowth().fragments() != null) {

                                norlera.growth.fragment.GrowthData growthData = response.data().getNorleRaGrowth().fragments().growthData();
                                GrowthData data = new GrowthData(growthData.profileId(), growthData.epochValue(),
                                        TrackerUtil.unitConversionLength(growthData.height()),
                                        TrackerUtil.unitConversionWeight(growthData.weight()),
                                        TrackerUtil.unitConversionLength(growthData.headSize()),
                                        growthData.notes());

                                getData.postValue(data);
                            } else {
                                getData.postValue(null);
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            // The client is rebuilt on failure, so the next call runs on a fresh
                            // client.
                            refreshAppSyncClient(BaseContext.getBaseContext());

                            getData.postValue(null);
                        }
                    });
        } else
            getData.postValue(null);

        return getData;
    }

    /**
     * Returns a cold Observable that runs the query on subscribe and emits one GrowthDataList with
     * the next token. It returns null when no client can be built, and a failure emits an error.
     */
    @Override
    public Observable<GrowthDataList> getGrowthDataForProfile(String profileId, boolean scanIndexForward, int limit, String nextToken, TrackerUtil.ResponseType responseType) {
        // The builder is filled once, when this method is called, and the Observable reads it on
        // each subscribe. Every subscription therefore sends the same query, and nothing runs
        // until someone subscribes.
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        if (mAWSAppSyncClient != null) {
            GetGrowthForProfileQuery.Builder getGrowthForProfileQueryBuilder = GetGrowthForProfileQuery.builder();
            getGrowthForProfileQueryBuilder.profileId(profileId);
            getGrowthForProfileQueryBuilder.scanIndexForward(scanIndexForward);
            // A limit of 0 and an empty or null token are left off the query instead of being
            // sent.
            if(limit != 0)
                getGrowthForProfileQueryBuilder.limit(limit);
            if(!TextUtils.isEmpty(nextToken))
                getGrowthForProfileQueryBuilder.nextToken(nextToken);

            return Observable.create(new ObservableOnSubscribe<GrowthDataList>() {
                @Override
                public void subscribe(final ObservableEmitter<GrowthDataList> emitter)
                        throws Exception {
                    GraphQLCall.Callback<GetGrowthForProfileQuery.Data> queryCallback =
                            new GraphQLCall.Callback<GetGrowthForProfileQuery.Data>() {
                                @Override
                                public void onFailure(@Nonnull final ApolloException e) {
                                    // The client is rebuilt first. The error is emitted only while
                                    // the subscriber is still attached.
                                    refreshAppSyncClient(BaseContext.getBaseContext());
                                    if (!emitter.isDisposed()) {
                                        emitter.onError(e);
                                    }
                                }

                                @Override
                                public void onResponse(@Nonnull final Response<GetGrowthForProfileQuery.Data> dataResponse) {
                                    List<GrowthData> data = new ArrayList<>();

                                    if (dataResponse.data() != null
                                            && dataResponse.data().listNorleRaGrowths() != null
                                            && dataResponse.data().listNorleRaGrowths().items() != null) {

                                        int count = dataResponse.data().listNorleRaGrowths().items().size();
                                        for(int i = 0; i < count; i++) {
                                            norlera.growth.fragment.GrowthData growthData = dataResponse.data().listNorleRaGrowths().items().get(i).fragments().growthData();

                                            GrowthData sampleData = new GrowthData(growthData.profileId(), growthData.epochValue(),
                                                    TrackerUtil.unitConversionLength(growthData.height()),
                                                    TrackerUtil.unitConversionWeight(growthData.weight()),
                                                    TrackerUtil.unitConversionLength(growthData.headSize()),
                                                    growthData.notes());
                                            data.add(sampleData);
                                        }

                                        // The token goes into the shared field before being copied
                                        // into the emitted list, so the list carries this
                                        // response's token. It is null when the response had no
                                        // list.
                                        mNextToken = dataResponse.data().listNorleRaGrowths().nextToken();
                                    } else {
                                        mNextToken = null;
                                    }
                                    GrowthDataList dataList = new GrowthDataList();
                                    dataList.setGrowthDataList(data);
                                    dataList.setNextToken(mNextToken);
                                    emitter.onNext(dataList);
                                }
                            };

                    mAWSAppSyncClient
                            .query(getGrowthForProfileQueryBuilder.build())
                            .responseFetcher(TrackerUtil.getResponseType(responseType))
                            .enqueue(queryCallback);
                }
            });
        } else
            return null;
    }

    /**
     * Reads the records whose epochs fall between fromDate and toDate for one profile. It posts an
     * empty list when the response holds no items, and null on failure or when no client exists,
     * so callers can tell "nothing found" apart from "request failed".
     */
    @Override
    public LiveData<List<GrowthData>> getGrowthDataForProfileByDate(String profileId,
                                                                    boolean scanIndexForward,
                                                                    int fromDate,
                                                                    int toDate,
                                                                    int limit,
                                                                    String nextToken,
                                                                    TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MutableLiveData<List<GrowthData>> getData = new MutableLiveData<>();
        if (mAWSAppSyncClient != null) {
            ListNorleRaGrowthInputWithDate inputWithDate = ListNorleRaGrowthInputWithDate.builder()
                    .fromEpochValue(fromDate)
                    .toEpochValue(toDate)
                    .profileId(profileId)
                    .scanIndexForward(scanIndexForward)
                    .build();

            GetGrowthForProfileByDateQuery.Builder getBabyGrowthWithDateBuilder = GetGrowthForProfileByDateQuery.builder();
            getBabyGrowthWithDateBuilder.input(inputWithDate);
            // As in getGrowthDataForProfile, a limit of 0 and an empty token are omitted rather
            // than sent.
            if(limit != 0)
                getBabyGrowthWithDateBuilder.limit(limit);
            if(!TextUtils.isEmpty(nextToken))
                getBabyGrowthWithDateBuilder.nextToken(nextToken);

            GetGrowthForProfileByDateQuery getGrowthWithDateQuery = getBabyGrowthWithDateBuilder.build();

            mAWSAppSyncClient.
                    query(getGrowthWithDateQuery)
                    .responseFetcher(TrackerUtil.getResponseType(responseType))
                    .enqueue(new GraphQLCall.Callback<GetGrowthForProfileByDateQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetGrowthForProfileByDateQuery.Data> response) {
                            List<GrowthData> listData = new ArrayList<>();

                            if (response.data() != null
                                    && response.data().listNorleRaGrowthsWithDate() != null
                                    && response.data().listNorleRaGrowthsWithDate().items() != null) {

                                int count = response.data().listNorleRaGrowthsWithDate().items().size();
                                for(int i = 0; i < count; i++) {
                                    norlera.growth.fragment.GrowthData growthData = response.data().listNorleRaGrowthsWithDate().items().get(i).fragments().growthData();

                                    GrowthData sampleData = new GrowthData(growthData.profileId(), growthData.epochValue(),
                                            TrackerUtil.unitConversionLength(growthData.height()),
                                            TrackerUtil.unitConversionWeight(growthData.weight()),
                                            TrackerUtil.unitConversionLength(growthData.headSize()),
                                            growthData.notes());
                                    listData.add(sampleData);
                                }
                            }

                            getData.postValue(listData);
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            getData.postValue(null);
                        }
                    });
        } else
            getData.postValue(null);

        return getData;
    }

    /**
     * Returns the same mediator on every call. It receives one value per merged subscription
     * event, true when that event's cache write succeeded.
     */
    @Override
    public LiveData<Boolean> getGrowthSubscription() {
        return mGrowthDataFromSubscription;
    }

    /**
     * Starts the create, update and delete listeners for one profile. Each call replaces the
     * stored subscription calls, so call unRegisterSubscription first to stop earlier listeners.
     */
    @Override
    public void registerSubscription(String profileId) {
        registerOnAdd(profileId);
        registerOnUpdate(profileId);
        registerOnDelete(profileId);
    }

    /**
     * Sends the first page request with the caller's settings. syncDataQuery then requests every
     * further page until a response has no next token. Results are not returned to callers; each
     * response only decides whether another request follows.
     */
    @Override
    public synchronized void syncGrowthDataForProfile(String profileId,
                                         boolean scanIndexForward,
                                         int limit,
                                         String nextToken,
                                         TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        if (mAWSAppSyncClient != null) {
            GetGrowthForProfileQuery.Builder getGrowthForProfileQueryBuilder = GetGrowthForProfileQuery.builder();
            getGrowthForProfileQueryBuilder.profileId(profileId);
            getGrowthForProfileQueryBuilder.scanIndexForward(scanIndexForward);
            if(limit != 0)
                getGrowthForProfileQueryBuilder.limit(limit);
            if(!TextUtils.isEmpty(nextToken))
                getGrowthForProfileQueryBuilder.nextToken(nextToken);

            if (mAWSAppSyncClient == null) {
                refreshAppSyncClient(BaseContext.getBaseContext());
            }

            if (mAWSAppSyncClient != null) {
                mAWSAppSyncClient
                        .query(getGrowthForProfileQueryBuilder.build())
                        .responseFetcher(TrackerUtil.getResponseType(responseType))
                        .enqueue(syncDataQuery);
            }
        }
    }

    /**
     * One callback shared by every page request. Each response with a next token triggers the next
     * request with scan order false, limit 100 and NETWORK_ONLY, whatever the first call used.
     */
    private GraphQLCall.Callback<GetGrowthForProfileQuery.Data> syncDataQuery = new GraphQLCall.Callback<GetGrowthForProfileQuery.Data>() {

        @Override
        public void onResponse(@Nonnull Response<GetGrowthForProfileQuery.Data> response) {
            synchronized (this) {
                if (response != null
                        && response.data() != null &&
                        response.data().listNorleRaGrowths() != null) {
                    String nextToken = response.data().listNorleRaGrowths().nextToken();
                    if (nextToken != null) {
                        // There is more to load
                        String profileId = response.data().listNorleRaGrowths().items().get(0).fragments().growthData().profileId();
                        syncGrowthDataForProfile(profileId,
                                false, 100, nextToken,
                                TrackerUtil.ResponseType.NETWORK_ONLY);
                    }
                }
            }
        }

        @Override
        public void onFailure(@Nonnull ApolloException e) {
            // A failed page ends the chain: nothing is retried, no client is rebuilt and no caller
            // is told.
            e.printStackTrace();
        }
    };


    /**
     * Cancels the add, update and delete subscriptions.
     */
    @Override
    public void unRegisterSubscription() {

        // Each cancel is guarded because a watcher stays null until its register method has run
        // with a client available.
        if (onAddsubscriptionWatcher != null)
            onAddsubscriptionWatcher.cancel();

        if (onDeletesubscriptionWatcher != null)
            onDeletesubscriptionWatcher.cancel();

        if (onUpdatesubscriptionWatcher != null)
            onUpdatesubscriptionWatcher.cancel();
    }

    /**
     * Uses the same two-path combination as addGrowthItem. The cache merge runs as ADD, which
     * drops any cached item with this epoch, appends the new one and re-sorts, while the server
     * receives an update mutation. Empty notes are left out of the server input only.
     */
    @Override
    public LiveData<Boolean> updateGrowthItem(String profileId, int epoch, double growthHeight, double growthWeight, double growthHeadSize, String growthNotes) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MediatorLiveData<Boolean> liveData = new MediatorLiveData<>();
        if (mAWSAppSyncClient != null) {

            UpdateNorleRaGrowthInput.Builder updateNorleRaGrowthInputBuilder = UpdateNorleRaGrowthInput.builder();
            updateNorleRaGrowthInputBuilder.profileId(profileId);
            updateNorleRaGrowthInputBuilder.epochValue(epoch);
            updateNorleRaGrowthInputBuilder.height(growthHeight);
            updateNorleRaGrowthInputBuilder.weight(growthWeight);
            updateNorleRaGrowthInputBuilder.headSize(growthHeadSize);
            if(!TextUtils.isEmpty(growthNotes))
                updateNorleRaGrowthInputBuilder.notes(growthNotes);

            norlera.growth.fragment.GrowthData growthData = new norlera.growth.fragment.GrowthData("NorleRaGrowth", epoch, profileId,
                    growthHeight, growthWeight, growthHeadSize, growthNotes);

            MutableLiveData<Boolean> isDataModified = new MutableLiveData<>();
            LiveData<Boolean> modificationLiveData = addDeleteGrowthOffline(profileId, new GetGrowthForProfileQuery.Item
                            ("NorleRaGrowth",
                                    new GetGrowthForProfileQuery.Item.Fragments(growthData)),
                    0, TrackerUtil.OfflineOp.ADD, null,
                    isDataModified);

            UpdateNorleRaGrowthInput updateNorleRaGrowthInput = updateNorleRaGrowthInputBuilder.build();

            UpdateGrowthMutation updateGrowthMutation = UpdateGrowthMutation.builder().input(updateNorleRaGrowthInput).build();

            LiveData<Boolean> isDataAdded = updateDataServer(updateGrowthMutation, profileId);

            AtomicBoolean hasDataFromOnCallDataChangedListener = new AtomicBoolean(false);
            AtomicBoolean hasDataFromOnOnFailedListener = new AtomicBoolean(false);
            AtomicBoolean mIsOfflineListenerComplete = new AtomicBoolean(false);
            AtomicBoolean mIsServerListenerComplete = new AtomicBoolean(false);

            liveData.addSource(modificationLiveData, aBoolean -> {
                if (aBoolean == null) {
                    return;
                }

                mIsOfflineListenerComplete.set(true);
                hasDataFromOnCallDataChangedListener.set(aBoolean);

                if (hasDataFromOnOnFailedListener.get() || !TrackerUtil.isInternetAvailable()) {
                    // Notify the observer!
                    liveData.removeSource(modificationLiveData);
                    liveData.removeSource(isDataAdded);
                    liveData.postValue(aBoolean);

                } else if (mIsServerListenerComplete.get()) {
                    // Remove listeners and notify the observer.
                    liveData.removeSource(modificationLiveData);
                    liveData.removeSource(isDataAdded);
                    liveData.postValue(false);
                }
            });

            liveData.addSource(isDataAdded, aBoolean -> {
                if (aBoolean == null) {
                    return;
                }
                hasDataFromOnOnFailedListener.set(aBoolean);

                mIsServerListenerComplete.set(true);
                if (hasDataFromOnCallDataChangedListener.get() || mIsOfflineListenerComplete.get()) {
                    // Remove listeners and notify the observer.
                    liveData.removeSource(modificationLiveData);
                    liveData.removeSource(isDataAdded);
                    liveData.postValue(aBoolean);
                }
            });
        } else
            liveData.postValue(false);

        return liveData;
    }

    /**
     * Orders items newest first by epoch value, matching the descending order of the cached list
     * reads.
     */
    public class SortingHelper implements Comparator<GetGrowthForProfileQuery.Item> {
        private SortingHelper() {}

        @Override
        public int compare(GetGrowthForProfileQuery.Item item, GetGrowthForProfileQuery.Item item2) {
            // Arguments are swapped to give descending order, and Integer.compare avoids the
            // overflow a subtraction could hit with large epochs. For example, comparing epoch 100
            // with epoch 300 returns a positive value, so 300 sorts first.
            return Integer.compare(item2.fragments().growthData().epochValue(),item.fragments().growthData().epochValue());
        }
    }
}
