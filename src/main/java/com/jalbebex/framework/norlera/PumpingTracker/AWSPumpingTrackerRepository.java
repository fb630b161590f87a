/*
 * Keeps a user's pumping log in step between an AppSync backend and the AppSync client's local
 * cache, and reports results as LiveData or an RxJava Observable. Each add, update or delete runs
 * two things at once. addUpdateDeleteOffline rewrites the cached list page by page while a
 * mutation goes to the server, and a MediatorLiveData merges both answers into one Boolean.
 * Create, update and delete subscriptions feed server-side changes into the same cache rewrite and
 * report through mPumpingDataFromSubscription. Three flags let each subscription skip one echo of
 * a local change, and a main-thread Handler clears those flags five seconds after the mutation
 * answers. Reads go through list, by-date and single-item queries with a caller-chosen fetcher,
 * and most query and mutation failures rebuild the client through refreshAppSyncClient.
 */
package com.jalbebex.framework.norlera.PumpingTracker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import norlera.pumping.AddPumpingMutation;
import norlera.pumping.DeletePumpingMutation;
import norlera.pumping.GetPumpingForUserByDateQuery;
import norlera.pumping.GetPumpingForUserQuery;
import norlera.pumping.GetPumpingQuery;
import norlera.pumping.OnCreatePumpingSubscription;
import norlera.pumping.OnDeletePumpingSubscription;
import norlera.pumping.OnUpdatePumpingSubscription;
import norlera.pumping.UpdatePumpingMutation;
import norlera.pumping.type.CreateNorleRaPumpingInput;
import norlera.pumping.type.DeleteNorleRaPumpingInput;
import norlera.pumping.type.ListNorleRaPumpingsInputWithDate;
import norlera.pumping.type.UpdateNorleRaPumpingInput;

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
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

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
 * Implements PumpingTrackerRepository over one AWSAppSyncClient built for
 * AWSConstants.getPumpingUrl(). The constructor is private, so getInstance is the only way to
 * obtain an instance.
 */
public class AWSPumpingTrackerRepository implements PumpingTrackerRepository {
    private static final String TAG = AWSPumpingTrackerRepository.class.getSimpleName();

    /**
     * The single shared instance. getInstance creates it lazily, and clearPumpingRepoInstance
     * drops it so that the next getInstance call builds a fresh one with a new client.
     */
    private static AWSPumpingTrackerRepository mPumpingTrackerRepository;

    /**
     * This is the stream handed out by getPumpingSubscription. setSubscriptionResult attaches each
     * event's cache-rewrite result as a temporary source, so observers get one Boolean per handled
     * event: true when the store write succeeded, false when the read or the write failed.
     */
    private MediatorLiveData<Boolean> mPumpingDataFromSubscription = new MediatorLiveData<>();
    /**
     * These are echo guards for the three subscriptions. Each public write method sets its flag
     * just before sending the mutation. The matching subscription then ignores its next event and
     * clears the flag, and a timer started when the mutation answers clears it 5000 ms later even
     * if no event came.
     */
    private boolean mIsLocalDataAdd = false;
    private boolean mIsLocalDataUpdate = false;
    private boolean mIsLocalDataDelete = false;

    /**
     * The Handler is bound to the main looper. It runs the flag-clearing timers and the addSource
     * calls on mPumpingDataFromSubscription, which MediatorLiveData requires on the main thread.
     */
    private Handler mHandler;

    /**
     * These fields are static, so they outlive the instance: clearPumpingRepoInstance does not
     * touch them, and only unRegisterSubscription cancels them. Each registerSubscription call
     * replaces all three with new calls.
     */
    private static AppSyncSubscriptionCall<OnCreatePumpingSubscription.Data> onAddsubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnUpdatePumpingSubscription.Data> onUpdatesubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnDeletePumpingSubscription.Data> onDeletesubscriptionWatcher;

    // Paging token of the list query
    private  String mNextToken;
    /**
     * refreshAppSyncClient replaces this client after failures. Each public method checks it for
     * null, tries one rebuild, and falls back to a failure result if it is still null.
     */
    private AWSAppSyncClient mAWSAppSyncClient;
    // Page buffers of offline cache edit chains, held while each chain loads its next page
    private final Map<MutableLiveData<Boolean>, List<GetPumpingForUserQuery.Item>> mChainItems = new ConcurrentHashMap<>();

    /**
     * Pager used only by syncPumpingDataForProfile. It reads nothing from a page except its next
     * token and the user id of the page's first item. For each page that has a token, it requests
     * the following page with scanIndexForward false, limit 100 and NETWORK_ONLY, whatever the
     * first call asked for. The walk ends at the first page whose token is null.
     */
    private GraphQLCall.Callback<GetPumpingForUserQuery.Data> syncDataQuery = new GraphQLCall.Callback<GetPumpingForUserQuery.Data>() {
        @Override
        public void onResponse(@Nonnull Response<GetPumpingForUserQuery.Data> response) {
            if (response != null && response.data() != null && response.data().listNorleRaPumpings() != null) {
                String nextToken = response.data().listNorleRaPumpings().nextToken();
                if (nextToken != null) {
                    // The user id is taken from the page itself because this callback object is
                    // shared by every sync call and holds no per-call state.
                    String userId = response.data().listNorleRaPumpings().items().get(0).fragments().pumpingData().userId();
                    syncPumpingDataForProfile(userId, false, 100, nextToken, TrackerUtil.ResponseType.NETWORK_ONLY);
                }
            }
        }

        @Override
        public void onFailure(@Nonnull ApolloException e) {
            // A failure only prints the trace. The page walk stops there, and this callback does
            // not rebuild the client.
            e.printStackTrace();
        }
    };

    /**
     * Builds the client once for the pumping endpoint, along with a main-thread Handler; every
     * method shares both.
     */
    private AWSPumpingTrackerRepository(Application application) {
        AWSClientFactory awsClientFactory = new AWSClientFactory();
        mAWSAppSyncClient = awsClientFactory.getAwsAppSyncClientInstance(application, AWSConstants.getPumpingUrl());
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Sends a create mutation and reports on the returned LiveData: true for a response without
     * GraphQL errors, false for errors or a failed call. Either way setLocalDataAdd starts the
     * timer that ends the echo window. refetchQueries asks the client to rerun the user's list
     * query, built with the user id alone, after the mutation.
     */
    private LiveData<Boolean> addPumpingDataToServer(CreateNorleRaPumpingInput.Builder dataBuilder, String userId) {
        MutableLiveData<Boolean> isDataAdded = new MutableLiveData<>();
        CreateNorleRaPumpingInput input = dataBuilder.build();
        AddPumpingMutation pumpingMutation = AddPumpingMutation.builder().input(input).build();
        mAWSAppSyncClient.mutate(pumpingMutation)
                .refetchQueries(GetPumpingForUserQuery.builder().userId(userId).build())
                .enqueue(new GraphQLCall.Callback<AddPumpingMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<AddPumpingMutation.Data> response) {
                        if (response.hasErrors()) {
                            isDataAdded.postValue(false);
                        } else {
                            isDataAdded.postValue(true);
                        }
                        setLocalDataAdd();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        // The client is rebuilt before the failure is posted, so the next
                        // operation already uses the new client.
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        isDataAdded.postValue(false);
                        setLocalDataAdd();
                    }
                });
        return isDataAdded;
    }

    /**
     * Rebuilds the cached first page of the user's list after a local change. It reads every
     * cached page through CACHE_ONLY, gathers them in a list of its own, applies the change,
     * and writes the merged list back as one page with no next token. It recurses once per page
     * and reports the result on isDataModified.
     */
    private LiveData<Boolean> addUpdateDeleteOffline(String userId, GetPumpingForUserQuery.Item pumpingData, int epochValue, TrackerUtil.OfflineOp offlineOp, String nextToken, MutableLiveData<Boolean> isDataModified) {
        // The client is rebuilt here too, because calls arriving from setSubscriptionResult do not
        // check it first.
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        // Only the first call of a chain (nextToken null) starts a new buffer. Calls that follow
        // take back the buffer of their chain and keep adding pages to it.
        final List<GetPumpingForUserQuery.Item> items = nextToken == null
                ? new ArrayList<GetPumpingForUserQuery.Item>() : mChainItems.remove(isDataModified);

        // The read uses the same arguments as the write further down (user id, descending order,
        // limit 100), plus this chain's page token. The write passes a null token, so it lands
        // where the first page of a later read is looked up.
        if (mAWSAppSyncClient != null) {
            GetPumpingForUserQuery query = GetPumpingForUserQuery.builder()
                    .userId(userId)
                    .scanIndexForward(false)
                    .limit(100)
                    .nextToken(nextToken)
                    .build();
            // CACHE_ONLY never contacts the server, so this edit behaves the same with or without
            // a connection.
            mAWSAppSyncClient.query(query)
                    .responseFetcher(AppSyncResponseFetchers.CACHE_ONLY)
                    .enqueue(new GraphQLCall.Callback<GetPumpingForUserQuery.Data>() {

                        @Override
                        public void onResponse(@Nonnull Response<GetPumpingForUserQuery.Data> response) {

                            // Each chain works on its own buffer and its own token.
                            String editToken;
                            // A page with no data or no item list ends the walk as though its
                            // token were null, so whatever was gathered so far is still edited and
                            // written.
                            if (response.data() != null && response.data().listNorleRaPumpings() != null
                                    && response.data().listNorleRaPumpings().items() != null) {
                                items.addAll(response.data().listNorleRaPumpings().items());
                                editToken = response.data().listNorleRaPumpings().nextToken();
                            } else {
                                editToken = null;
                            }
                            // Only the last page reaches the edit. Earlier pages take the else
                            // branch, which parks the buffer in mChainItems and recurses with the
                            // new token. Example: three cached pages of 100, 100 and 40 items
                            // cause three reads, and the edit runs once on all 240.
                            if (editToken == null) {
                                boolean isDataAvailable = false;
                                // isDataAvailable records whether an entry with the same epoch was
                                // found; only ADDUPDATE acts on it.
                                switch (offlineOp) {
                                    // ADD appends without looking for an entry with the same
                                    // epoch, then sorts newest first. Example: cached epochs 300
                                    // and 100 plus a new 200 give 300, 200, 100.
                                    case ADD:
                                        items.add(pumpingData);
                                        Collections.sort(items, new SortingHelper());
                                        break;
                                    // UPDATE replaces only the first entry whose epoch matches. If
                                    // none matches, the list is written back unchanged.
                                    case UPDATE:
                                        if (items.size() > 0) {
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i).fragments().pumpingData().epochValue() == pumpingData.fragments().pumpingData().epochValue()) {
                                                    items.set(i, pumpingData);
                                                    isDataAvailable = true;
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    // ADDUPDATE is used for create events from the subscription.
                                    // It replaces a matching entry as UPDATE does and otherwise
                                    // inserts and sorts as ADD does, so an event for an entry
                                    // already cached does not add it twice.
                                    case ADDUPDATE:
                                        if (items.size() > 0) {
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i).fragments().pumpingData().epochValue() == pumpingData.fragments().pumpingData().epochValue()) {
                                                    items.set(i, pumpingData);
                                                    isDataAvailable = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (!isDataAvailable) {
                                            items.add(pumpingData);
                                            Collections.sort(items, new SortingHelper());
                                        }
                                        break;
                                    // Epoch 0 deletes every entry for the user, so the cached
                                    // list is emptied.
                                    case DELETE:
                                        // DELETE never reads pumpingData, which deletePumpingItem
                                        // passes as null. A nonzero epoch is handled by the
                                        // removal loop after the switch.
                                        if (epochValue == 0) {
                                            items.clear();
                                        }
                                        break;
                                }

                                // remove the deleted data from the sdk cache
                                if (epochValue != 0 && items.size() > 0) {
                                    // This loop runs for any op with a nonzero epochValue, and
                                    // callers pass one only for deletes. The removal inside the
                                    // for-each is followed at once by break, so the iterator never
                                    // advances over the changed list. Only the first matching
                                    // entry is removed.
                                    for (GetPumpingForUserQuery.Item item : items) {
                                        if (item.fragments().pumpingData().epochValue() == epochValue) {
                                            items.remove(item);
                                            break;
                                        }
                                    }
                                }

                                // The first argument is the GraphQL type name carried by the
                                // generated classes. Because the token is null, the next edit
                                // chain finds one page and stops after a single read.
                                GetPumpingForUserQuery.Data data = new GetPumpingForUserQuery.Data(new GetPumpingForUserQuery.ListNorleRaPumpings("NorleRaPumpingConnection", items, null));
                                // The client is checked again, and rebuilt if null, before the
                                // store write.
                                if (mAWSAppSyncClient == null) {
                                    refreshAppSyncClient(BaseContext.getBaseContext());
                                }
                                if (mAWSAppSyncClient != null) {
                                    GetPumpingForUserQuery query = GetPumpingForUserQuery.builder()
                                            .userId(userId)
                                            .scanIndexForward(false)
                                            .limit(100)
                                            .nextToken(null)
                                            .build();
                                    // The store write completes asynchronously. Its callback, not
                                    // the read's, posts the final true or false on isDataModified.
                                    mAWSAppSyncClient.getStore().write(query, data).enqueue(new GraphQLStoreOperation.Callback<Set<String>>() {
                                        @Override
                                        public void onSuccess(Set<String> result) {
                                            isDataModified.postValue(true);
                                        }
                                        @Override
                                        public void onFailure(Throwable t) {
                                            isDataModified.postValue(false);
                                        }
                                    });
                                }
                            } else {
                                // The buffer is parked under this chain's LiveData, which the next
                                // call uses as its key in mChainItems. Each chain has its own
                                // LiveData object, so overlapping chains do not mix their pages.
                                mChainItems.put(isDataModified, items);
                                addUpdateDeleteOffline(userId, pumpingData, epochValue, offlineOp, editToken, isDataModified);
                            }


                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            // A failed cache read ends the chain with false and rebuilds the
                            // client. The pages gathered so far are dropped with this call's local
                            // buffer.
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            isDataModified.postValue(false);
                        }
                    });
        }
        // The LiveData is returned before any callback runs; its value arrives later through
        // postValue.
        return isDataModified;
    }

    /**
     * Sends the delete mutation and posts true only for an error-free response. On failure the
     * client is rebuilt. Both paths start the 5000 ms timer that clears mIsLocalDataDelete.
     */
    private LiveData<Boolean> deletePumpingDataFromServer(DeleteNorleRaPumpingInput.Builder deleteBuilderDataBuilder, String userId) {
        MutableLiveData<Boolean> isDataDeleted = new MutableLiveData<>();
        DeletePumpingMutation deletePumpingMutation = DeletePumpingMutation.builder().input(deleteBuilderDataBuilder.build()).build();
        mAWSAppSyncClient.mutate(deletePumpingMutation)
                .refetchQueries(GetPumpingForUserQuery.builder().userId(userId).build())
                .enqueue(new GraphQLCall.Callback<DeletePumpingMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<DeletePumpingMutation.Data> response) {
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
                        setLocalDataDelete();
                        isDataDeleted.postValue(false);
                    }
                });
        return isDataDeleted;
    }

    /**
     * The method is synchronized, so two threads calling at once cannot build two instances. The
     * Application passed on any call after the first is ignored.
     */
    public static synchronized AWSPumpingTrackerRepository getInstance(Application application) {
        if (mPumpingTrackerRepository == null) {
            mPumpingTrackerRepository = new AWSPumpingTrackerRepository(application);
        }
        return mPumpingTrackerRepository;
    }

    /**
     * Zeroes the stored appsync_cognito_init_time preference, then asks the factory for a new
     * client for the pumping endpoint; the old client is replaced in the field. It is called when
     * the client is null and from most query and mutation failures.
     */
    private void refreshAppSyncClient(Context application) {
        SDKSharedPreferenceHelper.getInstance().putLong("appsync_cognito_init_time", 0L);
        AWSClientFactory awsClientFactory = new AWSClientFactory();
        mAWSAppSyncClient = awsClientFactory.getAwsAppSyncClientInstance(application, AWSConstants.getPumpingUrl());
    }

    /**
     * Subscribes to create events for the user. An event is forwarded as ADDUPDATE unless
     * mIsLocalDataAdd is set. When the flag is set, the event is skipped as the echo of the add in
     * progress and the flag is cleared, so only one event is skipped per add. A subscription error
     * also clears the flag.
     */
    private void registerOnAdd(String userId) {
        OnCreatePumpingSubscription subscription = OnCreatePumpingSubscription.builder().userId(userId).build();
        onAddsubscriptionWatcher = mAWSAppSyncClient.subscribe(subscription);
        onAddsubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnCreatePumpingSubscription.Data>() {
            @Override
            public void onResponse(@Nonnull Response<OnCreatePumpingSubscription.Data> response) {
                if (!mIsLocalDataAdd && response.data() != null && response.data().onCreateNorleRaPumping().fragments() != null) {
                    setSubscriptionResult(response.data().onCreateNorleRaPumping().fragments().pumpingData(), TrackerUtil.OfflineOp.ADDUPDATE);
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

    /**
     * Uses the same pattern for delete events, forwarded as DELETE. setSubscriptionResult passes
     * the event's epoch on, so the cache drops that entry, and an event with epoch 0 empties the
     * user's cached list.
     */
    private void registerOnDelete(String userId) {
        OnDeletePumpingSubscription subscription = OnDeletePumpingSubscription.builder().userId(userId).build();
        onDeletesubscriptionWatcher = mAWSAppSyncClient.subscribe(subscription);
        onDeletesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnDeletePumpingSubscription.Data>() {
            @Override
            public void onResponse(@Nonnull Response<OnDeletePumpingSubscription.Data> response) {
                if (!mIsLocalDataDelete && response.data() != null && response.data().onDeleteNorleRaPumping().fragments() != null) {
                    setSubscriptionResult(response.data().onDeleteNorleRaPumping().fragments().pumpingData(), TrackerUtil.OfflineOp.DELETE);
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

    /**
     * Uses the same pattern for update events, forwarded as UPDATE, which replaces an entry
     * already in the cache and never adds one.
     */
    private void registerOnUpdate(String userId) {
        OnUpdatePumpingSubscription subscription = OnUpdatePumpingSubscription.builder().userId(userId).build();
        onUpdatesubscriptionWatcher = mAWSAppSyncClient.subscribe(subscription);
        onUpdatesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnUpdatePumpingSubscription.Data>() {
            @Override
            public void onResponse(@Nonnull Response<OnUpdatePumpingSubscription.Data> response) {
                if (!mIsLocalDataUpdate && response.data() != null && response.data().onUpdateNorleRaPumping().fragments() != null) {
                    setSubscriptionResult(response.data().onUpdateNorleRaPumping().fragments().pumpingData(), TrackerUtil.OfflineOp.UPDATE);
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

    /**
     * Clears mIsLocalDataAdd on the main thread 5000 ms after the add mutation answers. If an echo
     * already cleared the flag, this changes nothing; if a later add has set it again, this clears
     * that one too.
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
     * The delete counterpart of setLocalDataAdd, with the same 5000 ms delay.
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
     * The update counterpart; updatePumpingDataToServer starts it from both of its callbacks.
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
     * Turns one subscription payload into a cache edit; a null payload is ignored. Only DELETE
     * carries its epoch into addUpdateDeleteOffline. ADDUPDATE and UPDATE pass 0, so the removal
     * loop after the switch does not drop the entry just written.
     */
    private void setSubscriptionResult(norlera.pumping.fragment.PumpingData pumpingSubscriptionData, TrackerUtil.OfflineOp subscriptionOp) {
        int epochValue = 0;
        if (pumpingSubscriptionData != null) {
            if (subscriptionOp == TrackerUtil.OfflineOp.DELETE) {
                epochValue = pumpingSubscriptionData.epochValue();
            }
            MutableLiveData<Boolean> isDataModified = new MutableLiveData<>();
            // A fresh LiveData keys this event's page chain, so overlapping events keep separate
            // buffers.
            LiveData<Boolean> isLocalSaved = addUpdateDeleteOffline(pumpingSubscriptionData.userId(), new GetPumpingForUserQuery.Item("NorleRaPumping",
                            new GetPumpingForUserQuery.Item.Fragments(pumpingSubscriptionData)), epochValue,
                    subscriptionOp, null, isDataModified);
            // Each event adds a new source on the main thread, removed once its result arrives.
            mHandler.post(() -> mPumpingDataFromSubscription.addSource(isLocalSaved, aBoolean -> {
                mPumpingDataFromSubscription.removeSource(isLocalSaved);
                mPumpingDataFromSubscription.postValue(aBoolean);
            }));
        }
    }

    /**
     * The update counterpart of addPumpingDataToServer. An error-free response posts true, errors
     * or a failed call post false, and every path ends by starting the mIsLocalDataUpdate timer.
     */
    private LiveData<Boolean> updatePumpingDataToServer(UpdateNorleRaPumpingInput.Builder dataBuilder, String userId) {
        MutableLiveData<Boolean> isDataUpdated = new MutableLiveData<>();
        UpdateNorleRaPumpingInput input = dataBuilder.build();
        UpdatePumpingMutation pumpingMutation = UpdatePumpingMutation.builder().input(input).build();
        mAWSAppSyncClient.mutate(pumpingMutation)
                .refetchQueries(GetPumpingForUserQuery.builder().userId(userId).build())
                .enqueue(new GraphQLCall.Callback<UpdatePumpingMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<UpdatePumpingMutation.Data> response) {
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

    /**
     * Writes a new entry to the cache and the server in parallel and returns one merged result.
     * The cache edit and the mutation start before the listeners are attached. Each source keeps
     * its last value, so a side that answers early is still seen when its source is added.
     */
    @Override
    public LiveData<Boolean> addPumpingItem(PumpingData pumpingData) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        final MediatorLiveData<Boolean> dataAdded = new MediatorLiveData<>();
        if (mAWSAppSyncClient != null) {
            // The flag is set before anything is sent, so registerOnAdd skips the create event
            // caused by this add.
            mIsLocalDataAdd = true;

            // Add the data to the server
            CreateNorleRaPumpingInput.Builder pumpingBuilder = CreateNorleRaPumpingInput.builder();
            pumpingBuilder.userId(pumpingData.getUserId());
            pumpingBuilder.epochValue(pumpingData.getEpochValue());
            pumpingBuilder.totalTime(pumpingData.getTotalTime());
            pumpingBuilder.leftQuantity(pumpingData.getLeftQuanity());
            pumpingBuilder.rightQuantity(pumpingData.getRightQuantity());
            // Empty or null notes go to the server as the text "null". The cached copy built below
            // keeps the caller's notes value unchanged.
            if (!TextUtils.isEmpty(pumpingData.getNotes())) {
                pumpingBuilder.notes(pumpingData.getNotes());
            } else {
                pumpingBuilder.notes("null");
            }

            // The generated fragment takes its GraphQL type name first, followed by the caller's
            // values.
            norlera.pumping.fragment.PumpingData pumpingData1 = new norlera.pumping.fragment.PumpingData("NorleRaPumping", pumpingData.getEpochValue(), pumpingData.getUserId(), pumpingData.getNotes(), pumpingData.getLeftQuanity(), pumpingData.getRightQuantity(), pumpingData.getTotalTime());
            MutableLiveData<Boolean> isDataModified = new MutableLiveData<>();
            LiveData<Boolean> isLocalSaved = addUpdateDeleteOffline(pumpingData.getUserId(), new GetPumpingForUserQuery.Item("NorleRaPumping",
                            new GetPumpingForUserQuery.Item.Fragments(pumpingData1)), 0,
                    TrackerUtil.OfflineOp.ADD, null, isDataModified);
            LiveData<Boolean> isServerSaved = addPumpingDataToServer(pumpingBuilder, pumpingData.getUserId());

            // The two listeners below share four flags: whether each side has reported and whether
            // it succeeded. The side that reports second decides, and both sources are removed at
            // that point, so at most one value is posted.
            AtomicBoolean localSuccess = new AtomicBoolean(false);
            AtomicBoolean serverSuccess = new AtomicBoolean(false);
            AtomicBoolean localDataAvailable = new AtomicBoolean(false);
            AtomicBoolean serverDataAvailable = new AtomicBoolean(false);

            dataAdded.addSource(isLocalSaved, success -> {
                if (success == null) return;
                localDataAvailable.set(true);
                localSuccess.set(success);

                // When the local result arrives, there are three cases. If the server already
                // succeeded or there is no connection, the local result is posted. If the server
                // already failed, false is posted. Otherwise nothing happens and the server
                // listener decides later. Example: offline, local true posts true without waiting
                // for the mutation.
                if (serverSuccess.get() || !TrackerUtil.isInternetAvailable()) {
                    dataAdded.removeSource(isLocalSaved);
                    dataAdded.removeSource(isServerSaved);
                    dataAdded.postValue(success);
                } else if (serverDataAvailable.get()) {
                    dataAdded.removeSource(isLocalSaved);
                    dataAdded.removeSource(isServerSaved);
                    dataAdded.postValue(false);
                }
            });

            dataAdded.addSource(isServerSaved, success -> {
                if (success == null) return;
                serverSuccess.set(success);
                serverDataAvailable.set(true);

                // This branch is reached only after the local side has reported, since
                // localSuccess is never true unless localDataAvailable is. The server result is
                // then posted as is; for example, local true followed by server false posts false.
                // If the server answers first, nothing happens here and the local listener
                // decides.
                if (localSuccess.get() || localDataAvailable.get()) {
                    dataAdded.removeSource(isLocalSaved);
                    dataAdded.removeSource(isServerSaved);
                    dataAdded.postValue(success);
                }
            });

        } else {
            // There is no client even after a rebuild, so nothing is attempted and false is posted
            // at once.
            dataAdded.postValue(false);
        }
        return dataAdded;
    }

    @Override
    public void clearPumpingRepoInstance() {
        // Only drops the static reference. The existing instance, its client and the static
        // subscription watchers are left as they are.
        mPumpingTrackerRepository = null;
    }

    /**
     * Passes epoch 0, which clears the whole cached list and leaves the epoch out of the server
     * delete. The merged result is discarded.
     */
    @Override
    public void deleteAllPumpingItemForProfile(String userId) {
        deletePumpingItem(userId, 0);
    }

    /**
     * Deletes the item from the offline cache and from the server.
     * An epoch of 0 leaves the epoch value out of the delete input.
     */
    @Override
    public LiveData<Boolean> deletePumpingItem(String userId, int epoch) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        final MediatorLiveData<Boolean> dataDeleted = new MediatorLiveData<>();

        if (mAWSAppSyncClient != null) {
            // The flag is set first, so registerOnDelete skips the delete event caused by this
            // call.
            mIsLocalDataDelete = true;
            // Delete data from the server
            DeleteNorleRaPumpingInput.Builder deleteBuilderDataBuilder = DeleteNorleRaPumpingInput.builder();
            deleteBuilderDataBuilder.userId(userId);
            if (epoch != 0) {
                deleteBuilderDataBuilder.epochValue(epoch);
            }

            MutableLiveData<Boolean> isDataModified = new MutableLiveData<>();
            // No item is passed for DELETE. The epoch alone picks what to remove, and 0 empties
            // the list.
            LiveData<Boolean> isLocalSaved = addUpdateDeleteOffline(userId, null, epoch,
                    TrackerUtil.OfflineOp.DELETE, null, isDataModified);
            LiveData<Boolean> isServerSaved = deletePumpingDataFromServer(deleteBuilderDataBuilder, userId);

            AtomicBoolean localSuccess = new AtomicBoolean(false);
            AtomicBoolean serverSuccess = new AtomicBoolean(false);
            AtomicBoolean localDataAvailable = new AtomicBoolean(false);
            AtomicBoolean serverDataAvailable = new AtomicBoolean(false);

            // The merge is the same as in addPumpingItem: the second side to report decides, and
            // offline the local result wins. If a server failure arrives first while a connection
            // exists, any later local result is turned into false.
            dataDeleted.addSource(isLocalSaved, success -> {
                if (success == null) return;
                localSuccess.set(success);
                localDataAvailable.set(true);

                if (serverSuccess.get() || !TrackerUtil.isInternetAvailable()) {
                    dataDeleted.removeSource(isLocalSaved);
                    dataDeleted.removeSource(isServerSaved);
                    dataDeleted.postValue(success);
                } else if (serverDataAvailable.get()) {
                    dataDeleted.removeSource(isLocalSaved);
                    dataDeleted.removeSource(isServerSaved);
                    dataDeleted.postValue(false);
                }
            });

            // The server result is posted only once the local side has reported; otherwise the
            // local listener posts when it arrives.
            dataDeleted.addSource(isServerSaved, success -> {
                if (success == null) return;
                serverSuccess.set(success);
                serverDataAvailable.set(true);

                if (localSuccess.get() || localDataAvailable.get()) {
                    dataDeleted.removeSource(isLocalSaved);
                    dataDeleted.removeSource(isServerSaved);
                    dataDeleted.postValue(success);
                }
            });
        } else {
            // With no client, the delete is not attempted and false is posted at once.
            dataDeleted.postValue(false);
        }
        return dataDeleted;
    }

    /**
     * Fetches one entry by user id and epoch, with the fetcher chosen by responseType. It posts a
     * PumpingData built from the fragment, or null when the entry is missing, the call fails or no
     * client could be built.
     */
    @Override
    public LiveData<PumpingData> getPumpingData(String userId, int epoch, TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MutableLiveData<PumpingData> pumpingData = new MutableLiveData<>();
        if (mAWSAppSyncClient != null) {
            GetPumpingQuery pumpingQuery = GetPumpingQuery.builder().userId(userId).epochValue(epoch).build();
            mAWSAppSyncClient.query(pumpingQuery)
                    .responseFetcher(TrackerUtil.getResponseType(responseType))
                    .enqueue(new GraphQLCall.Callback<GetPumpingQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetPumpingQuery.Data> response) {
                            if (response.data() != null && response.data().getNorleRaPumping() != null
                                    && response.data().getNorleRaPumping().fragments() != null) {
                                norlera.pumping.fragment.PumpingData data1 = response.data().getNorleRaPumping().fragments().pumpingData();

                                // totalTime is narrowed with intValue(), and both quantities pass
                                // through TrackerUtil.unitConversionVolume as strings before the
                                // model is built.
                                PumpingData pumpingData1 = new PumpingData(data1.epochValue(), data1.userId(), data1.totalTime().intValue(),
                                        TrackerUtil.unitConversionVolume(data1.leftQuantity().toString()),
                                        TrackerUtil.unitConversionVolume(data1.rightQuantity().toString()));
                                // Notes are copied only when non-empty; otherwise the model's
                                // notes are left unset.
                                if (!TextUtils.isEmpty(data1.notes()))
                                    pumpingData1.setNotes(data1.notes());
                                pumpingData.postValue(pumpingData1);
                            } else {
                                pumpingData.postValue(null);
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            pumpingData.postValue(null);
                        }
                    });
        } else {
            pumpingData.postValue(null);
        }
        return pumpingData;
    }

    /**
     * Returns a cold Observable. Each subscriber runs the query again, and each response is
     * emitted as one PumpingDataList carrying its next token. The Observable never completes on
     * its own, and errors reach subscribers through onError. With no client even after a rebuild,
     * the method returns null instead of an Observable.
     */
    @Override
    public Observable<PumpingDataList> getPumpingDataForProfile(String userId, boolean isScanForward, int limit, String nextToken, TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        if (mAWSAppSyncClient != null) {
            GetPumpingForUserQuery.Builder pumpingData = GetPumpingForUserQuery.builder();
            pumpingData.userId(userId);
            pumpingData.scanIndexForward(isScanForward);
            // A limit of 0 leaves the limit out, and a null or empty token asks for the first
            // page.
            if (limit != 0) {
                pumpingData.limit(limit);
            }
            if (!TextUtils.isEmpty(nextToken)) {
                pumpingData.nextToken(nextToken);
            }

            return Observable.create(new ObservableOnSubscribe<PumpingDataList>() {
                @Override
                public void subscribe(ObservableEmitter<PumpingDataList> emitter) throws Exception {
                    GraphQLCall.Callback<GetPumpingForUserQuery.Data> userCallback = new GraphQLCall.Callback<GetPumpingForUserQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetPumpingForUserQuery.Data> response) {
                            // Items are mapped in order. A response without the list yields an
                            // empty list and a null token.
                            List<PumpingData> pumpingDataList = new ArrayList<>();
                            if (response.data() != null && response.data().listNorleRaPumpings() != null && response.data().listNorleRaPumpings().items() != null) {
                                for (int i = 0; i < response.data().listNorleRaPumpings().items().size(); i++) {
                                    norlera.pumping.fragment.PumpingData data = response.data().listNorleRaPumpings().items().get(i).fragments().pumpingData();
                                    PumpingData pumpingData = new PumpingData(data.epochValue(), data.userId(), data.totalTime().intValue(),
                                            TrackerUtil.unitConversionVolume(data.leftQuantity().toString()),
                                            TrackerUtil.unitConversionVolume(data.rightQuantity().toString()));
                                    if (!TextUtils.isEmpty(data.notes())) {
                                        pumpingData.setNotes(data.notes());
                                    }
                                    pumpingDataList.add(pumpingData);
                                }
                                // The token is stored in the shared mNextToken field, which every
                                // response overwrites. The emitted list carries its own copy.
                                mNextToken = response.data().listNorleRaPumpings().nextToken();
                            } else {
                                mNextToken = null;
                            }
                            PumpingDataList filteredDataList = new PumpingDataList();
                            filteredDataList.setPumpingList(pumpingDataList);
                            filteredDataList.setNextToken(mNextToken);
                            // If the chosen fetcher answers more than once, for example from cache
                            // and then from the network, each answer is emitted as its own list.
                            emitter.onNext(filteredDataList);
                        }

                        // On failure the error is passed on to subscribers.
                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }
                    };
                    // The query is sent only when someone subscribes, and it is built from the
                    // same builder each time.
                    mAWSAppSyncClient.query(pumpingData.build()).responseFetcher(TrackerUtil.getResponseType(responseType)).enqueue(userCallback);
                }
            });
        }
        return null;
    }

    /**
     * Date-range variant of the list read. It posts the mapped list, an empty list when the
     * response has no items, and null on failure or when no client exists, so callers can tell an
     * empty range from an error. The response's next token is not passed on.
     */
    @Override
    public LiveData<List<PumpingData>> getPumpingDataForProfileByDate(String userId, boolean isScanForward, int fromEpoch, int toEpoch, int limit, String nextToken, TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MutableLiveData<List<PumpingData>> pumpingData = new MutableLiveData<>();

        if (mAWSAppSyncClient != null) {
            // fromEpoch, toEpoch, the user id and the scan order go into a single input object,
            // while limit and token are top-level variables. As in the list query, a limit of 0
            // and an empty token are left out.
            ListNorleRaPumpingsInputWithDate dateQuery = ListNorleRaPumpingsInputWithDate.builder().fromEpochValue(fromEpoch)
                    .toEpochValue(toEpoch).userId(userId).scanIndexForward(isScanForward).build();

            GetPumpingForUserByDateQuery.Builder queryBuilder = GetPumpingForUserByDateQuery.builder();
            queryBuilder.input(dateQuery);
            if (limit != 0) {
                queryBuilder.limit(limit);
            }

            if (!TextUtils.isEmpty(nextToken)) {
                queryBuilder.nextToken(nextToken);
            }

            GetPumpingForUserByDateQuery query = queryBuilder.build();
            mAWSAppSyncClient.query(query).responseFetcher(TrackerUtil.getResponseType(responseType)).enqueue(new GraphQLCall.Callback<GetPumpingForUserByDateQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetPumpingForUserByDateQuery.Data> response) {
                    List<PumpingData> pumpingDataList = new ArrayList<>();
                    if (response.data() != null && response.data().listNorleRaPumpingsWithDate() != null && response.data().listNorleRaPumpingsWithDate().items() != null) {
                        for (int i = 0; i < response.data().listNorleRaPumpingsWithDate().items().size(); i++) {
                            norlera.pumping.fragment.PumpingData data = response.data().listNorleRaPumpingsWithDate().items().get(i).fragments().pumpingData();
                            PumpingData pumpingData = new PumpingData(data.epochValue(), data.userId(), data.totalTime().intValue(),
                                    TrackerUtil.unitConversionVolume(data.leftQuantity().toString()),
                                    TrackerUtil.unitConversionVolume(data.rightQuantity().toString()));
                            if (!TextUtils.isEmpty(data.notes())) {
                                pumpingData.setNotes(data.notes());
                            }
                            pumpingDataList.add(pumpingData);
                        }
                    }
                    pumpingData.postValue(pumpingDataList);
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    refreshAppSyncClient(BaseContext.getBaseContext());
                    pumpingData.postValue(null);
                }
            });
        } else {
            pumpingData.postValue(null);
        }
        return pumpingData;
    }

    /**
     * Returns the one shared stream, so every observer sees the same subscription results.
     */
    @Override
    public LiveData<Boolean> getPumpingSubscription() {
        return mPumpingDataFromSubscription;
    }

    /**
     * Opens all three subscriptions for the user. It needs a non-null client, because the register
     * methods call subscribe without rebuilding the client first.
     */
    @Override
    public void registerSubscription(String userId) {
        registerOnAdd(userId);
        registerOnUpdate(userId);
        registerOnDelete(userId);
    }

    /**
     * Starts a background walk through the user's list pages. The caller's arguments shape only
     * the first page; syncDataQuery fetches every later page, and nothing is returned to the
     * caller.
     */
    @Override
    public void syncPumpingDataForProfile(String userId, boolean isScanForward, int limit, String nextToken, TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        if (mAWSAppSyncClient != null) {
            GetPumpingForUserQuery.Builder pumpingData = GetPumpingForUserQuery.builder();
            pumpingData.userId(userId);
            pumpingData.scanIndexForward(isScanForward);
            if (limit != 0) {
                pumpingData.limit(limit);
            }
            if (!TextUtils.isEmpty(nextToken)) {
                pumpingData.nextToken(nextToken);
            }
            mAWSAppSyncClient.query(pumpingData.build()).responseFetcher(TrackerUtil.getResponseType(responseType)).enqueue(syncDataQuery);
        }
    }

    /**
     * Cancels whichever of the three calls exist; the fields still hold the cancelled calls
     * afterwards.
     */
    @Override
    public void unRegisterSubscription() {
        if (onAddsubscriptionWatcher != null) {
            onAddsubscriptionWatcher.cancel();
        }
        if (onUpdatesubscriptionWatcher != null) {
            onUpdatesubscriptionWatcher.cancel();
        }
        if (onDeletesubscriptionWatcher != null) {
            onDeletesubscriptionWatcher.cancel();
        }
    }

    /**
     * Performs the same parallel cache and server write as addPumpingItem, but applied as UPDATE,
     * which replaces only a cached entry whose epoch matches.
     */
    @Override
    public LiveData<Boolean> updatePumpingItem(PumpingData pumpingData) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        final MediatorLiveData<Boolean> dataUpdated = new MediatorLiveData<>();
        if (mAWSAppSyncClient != null) {
            mIsLocalDataUpdate = true;
            // Update data to the server
            UpdateNorleRaPumpingInput.Builder pumpingBuilder = UpdateNorleRaPumpingInput.builder();
            pumpingBuilder.userId(pumpingData.getUserId());
            pumpingBuilder.epochValue(pumpingData.getEpochValue());
            pumpingBuilder.totalTime(pumpingData.getTotalTime());
            pumpingBuilder.leftQuantity(pumpingData.getLeftQuanity());
            pumpingBuilder.rightQuantity(pumpingData.getRightQuantity());
            String notes = pumpingData.getNotes();
            // Unlike addPumpingItem, the "null" text also goes into the cached copy, so the cache
            // and the server hold the same notes.
            if (TextUtils.isEmpty(notes)) {
                notes = "null";
            }
            pumpingBuilder.notes(notes);
            norlera.pumping.fragment.PumpingData pumpingData1 = new norlera.pumping.fragment.PumpingData("NorleRaPumping", pumpingData.getEpochValue(), pumpingData.getUserId(), notes, pumpingData.getLeftQuanity(), pumpingData.getRightQuantity(), pumpingData.getTotalTime());
            MutableLiveData<Boolean> isDataModified = new MutableLiveData<>();
            LiveData<Boolean> isLocalSaved = addUpdateDeleteOffline(pumpingData.getUserId(), new GetPumpingForUserQuery.Item("NorleRaPumping",
                            new GetPumpingForUserQuery.Item.Fragments(pumpingData1)), 0,
                    TrackerUtil.OfflineOp.UPDATE, null, isDataModified);
            LiveData<Boolean> isServerSaved = updatePumpingDataToServer(pumpingBuilder, pumpingData.getUserId());

            // Uses the same four-flag merge as the add and delete paths: the side that reports
            // second decides, and without a connection the local result is posted alone.
            AtomicBoolean localSuccess = new AtomicBoolean(false);
            AtomicBoolean serverSuccess = new AtomicBoolean(false);
            AtomicBoolean localDataAvailable = new AtomicBoolean(false);
            AtomicBoolean serverDataAvailable = new AtomicBoolean(false);

            dataUpdated.addSource(isLocalSaved, success -> {
                if (success == null) return;
                localSuccess.set(success);
                localDataAvailable.set(true);

                if (serverSuccess.get() || !TrackerUtil.isInternetAvailable()) {
                    dataUpdated.removeSource(isLocalSaved);
                    dataUpdated.removeSource(isServerSaved);
                    dataUpdated.postValue(success);
                } else if (serverDataAvailable.get()) {
                    dataUpdated.removeSource(isLocalSaved);
                    dataUpdated.removeSource(isServerSaved);
                    dataUpdated.postValue(false);
                }
            });

            dataUpdated.addSource(isServerSaved, success -> {
                if (success == null) return;
                serverSuccess.set(success);
                serverDataAvailable.set(true);

                if (localSuccess.get() || localDataAvailable.get()) {
                    dataUpdated.removeSource(isLocalSaved);
                    dataUpdated.removeSource(isServerSaved);
                    dataUpdated.postValue(success);
                }
            });
        } else {
            dataUpdated.postValue(false);
        }
        return dataUpdated;
    }

    /**
     * Orders items newest first by epoch by passing the arguments to Integer.compare in swapped
     * order, which also avoids the overflow a subtraction could hit. Example: for epochs 100 and
     * 300 the call is compare(300, 100), which returns 1, so 300 sorts ahead.
     */
    public class SortingHelper implements Comparator<GetPumpingForUserQuery.Item> {
        private SortingHelper() {}

        @Override
        public int compare(GetPumpingForUserQuery.Item item, GetPumpingForUserQuery.Item other) {
            return Integer.compare(other.fragments().pumpingData().epochValue(), item.fragments().pumpingData().epochValue());
        }
    }
}
