/*
 * Keeps feeding records for a profile in step between an AWS AppSync GraphQL backend and the
 * client's normalized cache. Reads fetch a profile's list page by page, a date range, or one
 * record, and hand results back through RxJava Observables or LiveData. Each add, update or delete
 * runs two paths together: a rewrite of the cached profile list through addDeleteFeedingOffline,
 * and a server mutation. A MediatorLiveData merges the two outcomes into one status. Create,
 * update and delete subscriptions feed the same cache rewrite and report through
 * getFeedingSubscription. Three flags, set by local writes, make the echoed event skip that
 * rewrite. The client is built lazily and rebuilt after failures.
 */
package com.jalbebex.framework.norlera.feedingtracker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import norlera.feeding.AddFeedingMutation;
import norlera.feeding.DeleteFeedingMutation;
import norlera.feeding.GetFeedingForProfileByDateQuery;
import norlera.feeding.GetFeedingForProfileQuery;
import norlera.feeding.GetFeedingQuery;
import norlera.feeding.OnCreateFeedingSubscription;
import norlera.feeding.OnDeleteFeedingSubscription;
import norlera.feeding.OnUpdateFeedingSubscription;
import norlera.feeding.UpdateFeedingMutation;
import norlera.feeding.type.CreateNorleRaFeedingInput;
import norlera.feeding.type.DeleteNorleRaFeedingInput;
import norlera.feeding.type.ListNorleRaFeedingsInputWithDate;
import norlera.feeding.type.UpdateNorleRaFeedingInput;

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
 * Single shared instance, obtained through getInstance. Its client, flags, token and pending-list
 * map are shared by every caller and by every callback thread.
 */
public class AWSFeedingTrackerRepository implements FeedingTrackerRepository {
    private static final String TAG = "AWSFeedingTrackerRepository";
    /**
     * Static handles for the live subscriptions. Each register call overwrites its handle, so
     * unRegisterSubscription cancels only the most recently started call of each kind.
     */
    private static AppSyncSubscriptionCall<OnCreateFeedingSubscription.Data> onAddsubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnUpdateFeedingSubscription.Data> onUpdatesubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnDeleteFeedingSubscription.Data> onDeletesubscriptionWatcher;
    /**
     * Singleton slot. It is filled by getInstance and set back to null by
     * clearFeedingRepoInstance.
     */
    private static AWSFeedingTrackerRepository mFeedingTrackerRepository = null;
    /**
     * Token of the last page read by getFeedingDataForProfile. It is written by every response
     * from any subscriber, then copied into that response's result.
     */
    private String mNextToken;
    /**
     * Used only to fetch an image a short while after an add or update event arrives from a
     * subscription.
     */
    private ImageTrackerRepository mImageTrackerRepository;

    /**
     * Emits one Boolean per cache rewrite triggered by a subscription event: true when the store
     * write succeeded, false otherwise.
     */
    private MediatorLiveData<Boolean> mFeedingDataFromSubscription = new MediatorLiveData<>();

    /**
     * A flag is set just before a local add, update or delete. While it is set, the next event of
     * the same kind skips the cache rewrite and clears the flag. It is also cleared 5 s after the
     * matching mutation returns.
     */
    private boolean mIsLocalDataAdd = false, mIsLocalDataUpdate = false, mIsLocalDataDelete = false;
    /**
     * Bound to the main looper. It runs the delayed flag resets and the delayed image fetch, and
     * it performs MediatorLiveData.addSource, which LiveData requires on the main thread.
     */
    private Handler mHandler;


    /**
     * Builds the AppSync client for the feeding endpoint. The client may come back null; every
     * public method re-checks it before use.
     */
    private AWSFeedingTrackerRepository(Application application) {
        mAWSAppSyncClient = new AWSClientFactory().getAwsAppSyncClientInstance(application, AWSConstants.getFeedingUrl());
        mHandler = new Handler(Looper.getMainLooper());
        mImageTrackerRepository = ImageTrackerRepository.getInstance(application);

    }

    /**
     * Synchronized, so callers racing on the first call get one instance. The application argument
     * is used only when the instance is created.
     */
    public static synchronized AWSFeedingTrackerRepository getInstance(Application application) {
        if (mFeedingTrackerRepository == null) {
            mFeedingTrackerRepository = new AWSFeedingTrackerRepository(application);
        }
        return mFeedingTrackerRepository;
    }

    /**
     * Resets the stored long under the init-time key to 0, then replaces the client. It is called
     * when the client is null and after every network or cache failure.
     */
    private void refreshAppSyncClient(Context context) {
        SDKSharedPreferenceHelper.getInstance().putLong("appsync_cognito_init_time", 0);
        mAWSAppSyncClient = new AWSClientFactory().getAwsAppSyncClientInstance(context, AWSConstants.getFeedingUrl());
    }

    /**
     * Replaced by refreshAppSyncClient. Readers use whatever instance is current when they run, so
     * one request can start on one client and a retry can run on another.
     */
    private AWSAppSyncClient mAWSAppSyncClient;

    /**
     * Loads pages only to fill the cache; nothing is returned to the caller. A limit of 0 sends no
     * limit, and a null or empty token asks for the first page. The syncDataQuery callback then
     * keeps fetching while pages carry a next token.
     */
    @Override
    public void syncFeedingDataForProfile(final String profileId, boolean scanForward, int limit, String nextToken, TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            //Executing a query

            GetFeedingForProfileQuery.Builder query = GetFeedingForProfileQuery.builder();
            query.profileId(profileId);
            query.scanIndexForward(scanForward);

            // 0 means no limit is set, so the server's default page size applies.
            if (limit != 0) {
                query.limit(limit);
            }

            // TextUtils.isEmpty treats null and "" the same, so both start from the first page.
            if (!TextUtils.isEmpty(nextToken)) {
                query.nextToken(nextToken);
            }


            if (mAWSAppSyncClient == null) {
                refreshAppSyncClient(BaseContext.getBaseContext());
            }

            if (mAWSAppSyncClient != null) {
                // TrackerUtil.getResponseType maps the caller's response type to an AppSync
                // fetcher, which decides between cache and network for this first page.
                mAWSAppSyncClient.query(query.build())
                        .responseFetcher(TrackerUtil.getResponseType(responseType)).enqueue(syncDataQuery);
            }
        }
    }

    /**
     * One callback shared by every sync call. When a page has a next token, it requests the
     * following page with the profile id taken from that page's first item. Each follow-up fixes
     * scanForward to false, limit to 100 and NETWORK_ONLY, whatever the first call used. Example:
     * the first page returns token A, so page A is fetched; that returns token B, so page B is
     * fetched; page B returns null and the chain stops.
     */
    private GraphQLCall.Callback<GetFeedingForProfileQuery.Data> syncDataQuery = new GraphQLCall.Callback<GetFeedingForProfileQuery.Data>() {
        @Override
        public void onResponse(@Nonnull Response<GetFeedingForProfileQuery.Data> response) {
            if (response != null
                    && response.data() != null
                    && (response.data().listNorleRaFeedings() != null)
                    && (response.data().listNorleRaFeedings().nextToken() != null)) {

                String nextToken = response.data().listNorleRaFeedings().nextToken();
                String profileId = response.data().listNorleRaFeedings().items().get(0).fragments().feedingData().profileId();

                syncFeedingDataForProfile(profileId, false, 100, nextToken, TrackerUtil.ResponseType.NETWORK_ONLY);
            }
        }

        // The failure is only printed. The chain stops at the page that failed, and the client is
        // not refreshed here.
        @Override
        public void onFailure(@Nonnull ApolloException e) {
            e.printStackTrace();
        }
    };

    /**
     * Starts create, update and delete subscriptions, each filtered by the given id passed as the
     * profile id.
     */
    @Override
    public void registerSubscription(String deviceId) {
        registerOnAdd(deviceId);
        registerOnUpdate(deviceId);
        registerOnDelete(deviceId);

    }

    /**
     * Builds a create subscription for the profile and stores its call in the static handle before
     * executing it.
     */
    private void registerOnAdd(String deviceId) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            //register on Add subscription
            OnCreateFeedingSubscription subscription = OnCreateFeedingSubscription.builder().profileId(deviceId).build();
            onAddsubscriptionWatcher = mAWSAppSyncClient.subscribe(subscription);
            onAddsubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnCreateFeedingSubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnCreateFeedingSubscription.Data> response) {
                    // The event is applied only when no local add is pending and the payload
                    // carries fragments. It is then routed into the same cache rewrite that local
                    // writes use.
                    if (!mIsLocalDataAdd && response.data() != null && response.data().onCreateNorleRaFeeding().fragments() != null) {
                        setSubscriptionResult(response.data().onCreateNorleRaFeeding().fragments().feedingData(),
                                TrackerUtil.OfflineOp.ADD);
                    }
                    // The first event after a local add clears the flag, so each flag suppresses
                    // at most one event.
                    if (mIsLocalDataAdd) {
                        mIsLocalDataAdd = false;
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // A failed subscription clears a pending add flag, so later events are not
                    // skipped.
                    if (mIsLocalDataAdd) {
                        mIsLocalDataAdd = false;
                    }
                }

                // Nothing is done when the subscription ends.
                @Override
                public void onCompleted() {
                }
            });
        }
    }

    /**
     * Same pattern as registerOnAdd, for update events and the update flag.
     */
    private void registerOnUpdate(String deviceId) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            //register on Update subscription
            OnUpdateFeedingSubscription subscription = OnUpdateFeedingSubscription.builder().profileId(deviceId).build();
            onUpdatesubscriptionWatcher = mAWSAppSyncClient.subscribe(subscription);
            onUpdatesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnUpdateFeedingSubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnUpdateFeedingSubscription.Data> response) {
                    // Skipped while a local update is pending; otherwise the event replaces the
                    // cached record with the same epoch.
                    if (!mIsLocalDataUpdate && response.data() != null && response.data().onUpdateNorleRaFeeding().fragments() != null) {
                        setSubscriptionResult(response.data().onUpdateNorleRaFeeding().fragments().feedingData(),
                                TrackerUtil.OfflineOp.UPDATE);
                    }

                    // Only the first event after a local update is swallowed.
                    if (mIsLocalDataUpdate) {
                        mIsLocalDataUpdate = false;
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // A failed subscription clears a pending update flag.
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
     * Same pattern as registerOnAdd, for delete events and the delete flag.
     */
    private void registerOnDelete(String deviceId) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            //register on delete subscription
            OnDeleteFeedingSubscription subscription = OnDeleteFeedingSubscription.builder().profileId(deviceId).build();
            onDeletesubscriptionWatcher = mAWSAppSyncClient.subscribe(subscription);
            onDeletesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnDeleteFeedingSubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnDeleteFeedingSubscription.Data> response) {
                    // Skipped while a local delete is pending; otherwise the event's epoch is
                    // removed from the cached list.
                    if (!mIsLocalDataDelete && response.data() != null && response.data().onDeleteNorleRaFeeding().fragments() != null) {
                        setSubscriptionResult(response.data().onDeleteNorleRaFeeding().fragments().feedingData(),
                                TrackerUtil.OfflineOp.DELETE);
                    }
                    // The first delete event after a local delete clears the flag.
                    if (mIsLocalDataDelete) {
                        mIsLocalDataDelete = false;
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // A failed subscription clears a pending delete flag.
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
     * Returns the one shared mediator, so every observer sees the result of every
     * subscription-driven cache rewrite.
     */
    @Override
    public LiveData<Boolean> getFeedingSubscription() {
        return mFeedingDataFromSubscription;
    }


    /**
     * Cancels whichever calls the static handles hold. The handles are not cleared, so a second
     * call cancels the same calls again.
     */
    @Override
    public void unRegisterSubscription() {
        if (onAddsubscriptionWatcher != null)
            onAddsubscriptionWatcher.cancel();

        if (onUpdatesubscriptionWatcher != null)
            onUpdatesubscriptionWatcher.cancel();

        if (onDeletesubscriptionWatcher != null)
            onDeletesubscriptionWatcher.cancel();

    }


    /**
     * Applies one subscription event to the cached list. Only a delete passes the event's epoch,
     * because the rewrite uses that value to find the record to remove. For add and update the
     * epoch stays 0, so the fall-through removal step is skipped.
     */
    private void setSubscriptionResult(final norlera.feeding.fragment.FeedingData feedingData, TrackerUtil.OfflineOp offlineOp) {

        if (feedingData != null) {
            int epochId = 0;

            // Only deletes need the epoch passed separately; add and update carry it inside the
            // wrapped item.
            if (offlineOp == TrackerUtil.OfflineOp.DELETE) {
                epochId = feedingData.epochValue();

            } else {
                // For add or update, after 10000 ms the image repository is asked for the image of
                // this profile and epoch, using the current access token and a fixed tracker name.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mImageTrackerRepository.getImageByProfileEpochId(AppSDKConfiguration.getInstance(BaseContext.getBaseContext()).getAccessToken(), feedingData.profileId(), "hubble_baby_feeding_tracker", String.valueOf(feedingData.epochValue()));
                    }
                }, 10000L);
            }

            LiveData<Boolean> modified;
            // A new LiveData for each event. It is also the key under which
            // addDeleteFeedingOffline parks its partial list between pages, so concurrent events
            // never share a list.
            final MutableLiveData<Boolean> isDataModified = new MutableLiveData<>();


            // Wraps the event fragment in a list-query Item so it can be merged into the cached
            // list. A null token starts a fresh pass over the cache.
            modified = addDeleteFeedingOffline(feedingData.profileId(), new GetFeedingForProfileQuery.Item("NorleRaFeeding", new GetFeedingForProfileQuery.Item.Fragments(feedingData)), epochId, offlineOp, null, isDataModified);

            // Each event adds a new source to the mediator on the main thread, and that source is
            // removed once its result arrives.
            // Every completed cache write is reposted to observers as a change notice.
            mHandler.post(() -> mFeedingDataFromSubscription.addSource(modified, result -> {
                // The source is removed before the value is posted, so each event's LiveData is
                // relayed only once and does not stay attached to the mediator.
                mFeedingDataFromSubscription.removeSource(modified);
                // postValue is used because the mediator is shared and this value may be relayed
                // to observers off the main thread.
                mFeedingDataFromSubscription.postValue(result);
            }));
        }
    }


    /**
     * Only drops the singleton reference. The next getInstance builds a new instance with its own
     * client, while existing references and running subscriptions keep the old one.
     */
    @Override
    public void clearFeedingRepoInstance() {
        mFeedingTrackerRepository = null;
    }

    /**
     * Returns a cold Observable, or null when no client can be built. A limit of 0 and an empty
     * token mean no limit and the first page, as in syncFeedingDataForProfile.
     */
    @Override
    public Observable<FeedingDataList> getFeedingDataForProfile(final String profileId, boolean scanForward,
                                                                int limit,
                                                                String nextToken, final TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {
            //Executing a query

            final GetFeedingForProfileQuery.Builder query = GetFeedingForProfileQuery.builder();
            query.profileId(profileId);
            query.scanIndexForward(scanForward);

            if (limit != 0) {
                query.limit(limit);
            }
            if (!TextUtils.isEmpty(nextToken)) {
                query.nextToken(nextToken);
            }

            // The query runs on each subscribe. Each response emits one page, but onComplete is
            // never called. A failure refreshes the client and is passed on to subscribers.
            Observable<FeedingDataList> observable = Observable.create(new ObservableOnSubscribe<FeedingDataList>() {
                @Override
                public void subscribe(ObservableEmitter<FeedingDataList> e) throws Exception {
                    // Declared with the raw Callback type and passed to enqueue as such; the typed
                    // generic parameter supplies the response type inside onResponse.
                    GraphQLCall.Callback getFeedingDataQueryCallback = new GraphQLCall.Callback<GetFeedingForProfileQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetFeedingForProfileQuery.Data> response) {

                            // Both lists are new for each response, so every emission is an
                            // independent page.
                            List<FeedingData> feedingDataListItems = new ArrayList<>();
                            FeedingDataList dataListItems = new FeedingDataList();

                            if (response.data() != null && response.data().listNorleRaFeedings() != null
                                    && response.data().listNorleRaFeedings().items() != null) {

                                // Maps each GraphQL item to a FeedingData. Optional fields are
                                // copied only when present: strings must be non-empty and times
                                // must be greater than 0, so a 0 or negative time stays at the
                                // object's default.
                                for (int j = 0; j < response.data().listNorleRaFeedings().items().size(); j++) {
                                    norlera.feeding.fragment.FeedingData feedingDataItem = response.data().listNorleRaFeedings().items().get(j).fragments().feedingData();
                                    FeedingData feedingData = new FeedingData(feedingDataItem.epochValue(), feedingDataItem.profileId(), feedingDataItem.type());

                                    if (!TextUtils.isEmpty(feedingDataItem.subType())) {
                                        feedingData.setSubType(feedingDataItem.subType());
                                    }
                                    if (!TextUtils.isEmpty(feedingDataItem.quantity())) {
                                        // The server's quantity string goes through
                                        // TrackerUtil.unitConversionVolume before it is stored.
                                        feedingData.setQuantity(TrackerUtil.unitConversionVolume(feedingDataItem.quantity()));
                                    }

                                    if (feedingDataItem.totalTime() != null && feedingDataItem.totalTime() > 0) {
                                        feedingData.setTotalTime(feedingDataItem.totalTime());
                                    }

                                    if (feedingDataItem.totalTimeLeft() != null && feedingDataItem.totalTimeLeft() > 0) {
                                        feedingData.setLeftTime(feedingDataItem.totalTimeLeft());
                                    }

                                    if (feedingDataItem.totalTimeRight() != null && feedingDataItem.totalTimeRight() > 0) {
                                        feedingData.setRightTime(feedingDataItem.totalTimeRight());
                                    }

                                    // An empty response string is left unset rather than stored.
                                    if (!TextUtils.isEmpty(feedingDataItem.response())) {
                                        feedingData.setResponse(feedingDataItem.response());
                                    }

                                    if (!TextUtils.isEmpty(feedingDataItem.notes())) {
                                        feedingData.setNotes(feedingDataItem.notes());
                                    }

                                    feedingDataListItems.add(feedingData);

                                }

                                // A null token from the server marks the last page. It goes into
                                // the shared field first, then into this page's result.
                                mNextToken = response.data().listNorleRaFeedings().nextToken();

                            } else {
                                // When the list is missing, the emitted page is empty with a null
                                // token, which a caller reads as the end.
                                mNextToken = null;
                            }

                            dataListItems.setFeedingDataList(feedingDataListItems);
                            dataListItems.setNextToken(mNextToken);

                            // An empty page is emitted too. Nothing is emitted after this, so
                            // subscribers wait on a stream that never completes.
                            e.onNext(dataListItems);
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException exception) {
                            // The client is rebuilt before the error is forwarded. The isDisposed
                            // check keeps an error for a disposed subscriber away from RxJava's
                            // global error handler.
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            if (!e.isDisposed()) {
                                e.onError(exception);
                            }
                        }
                    };

                    // Reads the client field at subscribe time, so a client rebuilt after the
                    // Observable was made is the one used. The query is rebuilt for each
                    // subscription.
                    mAWSAppSyncClient.query(query.build())
                            .responseFetcher(TrackerUtil.getResponseType(responseType)).enqueue(getFeedingDataQueryCallback);
                }
            });
            return observable;
        }

        // Reached only when no client could be built; callers must handle a null Observable.
        return null;
    }

    /**
     * Reads the records whose epoch lies between startTime and endTime, through the date-filtered
     * query. The returned LiveData gets the mapped list, an empty list when the response holds no
     * list, or null on failure or when no client exists.
     */
    @Override
    public LiveData<List<FeedingData>> getFeedingDataForProfileByDate(final String profileId, boolean scanForward, int startTime,
                                                                      int endTime,
                                                                      int limit,
                                                                      String nextToken, final TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        final MutableLiveData<List<FeedingData>> dataList = new MutableLiveData<>();
        if (mAWSAppSyncClient != null) {

            // The range bounds and scan direction go into one input object, while limit and token
            // stay on the query, matching the query's separate arguments.
            ListNorleRaFeedingsInputWithDate listNorleRaFeedingsInput = ListNorleRaFeedingsInputWithDate.builder()
                    .fromEpochValue(startTime)
                    .toEpochValue(endTime)
                    .profileId(profileId)
                    .scanIndexForward(scanForward)
                    .build();

            //Executing a query
            GetFeedingForProfileByDateQuery.Builder builder = GetFeedingForProfileByDateQuery.builder();
            builder.input(listNorleRaFeedingsInput);

            if (limit != 0) {
                builder.limit(limit);
            }

            if (!TextUtils.isEmpty(nextToken)) {
                builder.nextToken(nextToken);
            }

            GetFeedingForProfileByDateQuery query = builder.build();

            mAWSAppSyncClient.query(query)
                    .responseFetcher(TrackerUtil.getResponseType(responseType)).enqueue(new GraphQLCall.Callback<GetFeedingForProfileByDateQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetFeedingForProfileByDateQuery.Data> response) {
                    List<FeedingData> dataListItems = new ArrayList<>();
                    // Uses the same field-mapping rules as getFeedingDataForProfile: optional
                    // strings must be non-empty and times greater than 0.
                    if (response.data() != null && response.data().listNorleRaFeedingsWithDate() != null && response.data().listNorleRaFeedingsWithDate().items() != null) {

                        for (int j = 0; j < response.data().listNorleRaFeedingsWithDate().items().size(); j++) {
                            norlera.feeding.fragment.FeedingData feedingDataItem = response.data().listNorleRaFeedingsWithDate().items().get(j).fragments().feedingData();
                            FeedingData feedingData = new FeedingData(feedingDataItem.epochValue(), feedingDataItem.profileId(), feedingDataItem.type());

                            if (!TextUtils.isEmpty(feedingDataItem.subType())) {
                                feedingData.setSubType(feedingDataItem.subType());
                            }
                            if (!TextUtils.isEmpty(feedingDataItem.quantity())) {
                                feedingData.setQuantity(TrackerUtil.unitConversionVolume(feedingDataItem.quantity()));
                            }

                            if (feedingDataItem.totalTime() != null && feedingDataItem.totalTime() > 0) {
                                feedingData.setTotalTime(feedingDataItem.totalTime());
                            }

                            if (feedingDataItem.totalTimeLeft() != null && feedingDataItem.totalTimeLeft() > 0) {
                                feedingData.setLeftTime(feedingDataItem.totalTimeLeft());
                            }

                            if (feedingDataItem.totalTimeRight() != null && feedingDataItem.totalTimeRight() > 0) {
                                feedingData.setRightTime(feedingDataItem.totalTimeRight());
                            }

                            if (!TextUtils.isEmpty(feedingDataItem.response())) {
                                feedingData.setResponse(feedingDataItem.response());
                            }

                            if (!TextUtils.isEmpty(feedingDataItem.notes())) {
                                feedingData.setNotes(feedingDataItem.notes());
                            }

                            dataListItems.add(feedingData);

                        }
                    }

                    // Absent data yields an empty list, not null, so observers can tell "no
                    // records" from a failed request.
                    dataList.postValue(dataListItems);
                }


                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    refreshAppSyncClient(BaseContext.getBaseContext());
                    // Null signals failure; the client is rebuilt first.
                    dataList.postValue(null);
                }
            });
        } else {
            // postValue delivers null asynchronously even though nothing was requested.
            dataList.postValue(null);
        }
        return dataList;
    }

    /**
     * Fetches the one record keyed by profile and epoch. The LiveData gets the mapped record, or
     * null when it is missing, the request fails or no client exists.
     */
    @Override
    public LiveData<FeedingData> getFeedingData(String profileId, int epochValue, TrackerUtil.ResponseType responseType) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        final MutableLiveData<FeedingData> feedingDataLiveData = new MutableLiveData<>();
        if (mAWSAppSyncClient != null) {

            GetFeedingQuery query = GetFeedingQuery.builder().profileId(profileId).epochValue(epochValue).build();
            //Executing a query
            mAWSAppSyncClient.query(query)
                    .responseFetcher(TrackerUtil.getResponseType(responseType)).enqueue(new GraphQLCall.Callback<GetFeedingQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetFeedingQuery.Data> response) {
                    if (response.data() != null && response.data().getNorleRaFeeding() != null && response.data().getNorleRaFeeding().fragments() != null) {

                        norlera.feeding.fragment.FeedingData feedingDataItem = response.data().getNorleRaFeeding().fragments().feedingData();
                        FeedingData feedingData = new FeedingData(feedingDataItem.epochValue(), feedingDataItem.profileId(), feedingDataItem.type());

                        if (!TextUtils.isEmpty(feedingDataItem.subType())) {
                            feedingData.setSubType(feedingDataItem.subType());
                        }
                        if (!TextUtils.isEmpty(feedingDataItem.quantity())) {
                            feedingData.setQuantity(TrackerUtil.unitConversionVolume(feedingDataItem.quantity()));
                        }

                        // Unlike the list mappers, this check skips only null and 0, so a negative
                        // time is copied here.
                        if (feedingDataItem.totalTime() != null && feedingDataItem.totalTime() != 0) {
                            feedingData.setTotalTime(feedingDataItem.totalTime());
                        }

                        if (feedingDataItem.totalTimeLeft() != null && feedingDataItem.totalTimeLeft() != 0) {
                            feedingData.setLeftTime(feedingDataItem.totalTimeLeft());
                        }

                        if (feedingDataItem.totalTimeRight() != null && feedingDataItem.totalTimeRight() != 0) {
                            feedingData.setRightTime(feedingDataItem.totalTimeRight());
                        }

                        if (!TextUtils.isEmpty(feedingDataItem.response())) {
                            feedingData.setResponse(feedingDataItem.response());
                        }

                        if (!TextUtils.isEmpty(feedingDataItem.notes())) {
                            feedingData.setNotes(feedingDataItem.notes());
                        }

                        feedingDataLiveData.postValue(feedingData);
                    } else {
                        // Null covers both an absent record and a response without fragments.
                        feedingDataLiveData.postValue(null);
                    }

                }


                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // Rebuilds the client and reports null, the same value as a missing record.
                    refreshAppSyncClient(BaseContext.getBaseContext());
                    feedingDataLiveData.postValue(null);
                }
            });
        } else {
            // setValue runs synchronously, so this path assumes the call is made on the main
            // thread.
            feedingDataLiveData.setValue(null);
        }
        return feedingDataLiveData;
    }

    /**
     * Sets the update flag, builds the server input and a matching cache fragment, and runs the
     * cache rewrite and the mutation at once. The returned mediator posts one combined Boolean.
     * Empty subType, response and notes are sent as the literal string "null"; a zero quantity is
     * sent as "0".
     */
    @Override
    public LiveData<Boolean> updateFeedingItem(FeedingData feedingData) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MediatorLiveData<Boolean> updateStatus = new MediatorLiveData<>();

        if (mAWSAppSyncClient != null) {

            // Set before either path starts, so the update event echoed by the subscription skips
            // its cache rewrite.
            mIsLocalDataUpdate = true;

            final UpdateNorleRaFeedingInput.Builder inputBuilder = UpdateNorleRaFeedingInput.builder();
            inputBuilder.profileId(feedingData.getProfileId());
            inputBuilder.epochValue(feedingData.getEpochValue());
            inputBuilder.type(feedingData.getType());

            String subType = feedingData.getSubType();
            // String.valueOf of a float gives text such as 2.5f -> "2.5", but 0.0f -> "0.0", which
            // the zero check below replaces with "0".
            String volume = String.valueOf(feedingData.getQuantity());
            String notes = feedingData.getNotes();

            if (TextUtils.isEmpty(subType)) {
                // The server receives the text "null", not an absent field. The cache fragment
                // below gets the same text.
                subType = "null";
            }
            inputBuilder.subType(subType);

            if (feedingData.getQuantity() == 0.0f) {
                volume = "0";
            }
            inputBuilder.quantity(volume);
            // A zero time is sent as an explicit 0, so the update clears any earlier value on the
            // server.
            if (feedingData.getTotalTime() != 0) {
                inputBuilder.totalTime(feedingData.getTotalTime());
            } else {
                inputBuilder.totalTime(0);
            }

            if (feedingData.getLeftTime() != 0) {
                inputBuilder.totalTimeLeft(feedingData.getLeftTime());
            } else {
                inputBuilder.totalTimeLeft(0);
            }

            if (feedingData.getRightTime() != 0) {
                inputBuilder.totalTimeRight(feedingData.getRightTime());
            } else {
                inputBuilder.totalTimeRight(0);
            }

            // An empty response becomes "null" on the server input only. The cache fragment is
            // built from the raw getResponse value.
            if (!TextUtils.isEmpty(feedingData.getResponse())) {
                inputBuilder.response(feedingData.getResponse());
            } else {
                inputBuilder.response("null");

            }

            if (TextUtils.isEmpty(notes)) {
                notes = "null";
            }
            inputBuilder.notes(notes);

            // Cache copy of the edited record. It carries the same placeholder subType, notes and
            // volume strings as the server input, but the raw response.
            norlera.feeding.fragment.FeedingData feedingDataItem = new norlera.feeding.fragment.FeedingData("NorleRaFeeding", feedingData.getEpochValue(), feedingData.getProfileId(), notes, volume, feedingData.getResponse(), feedingData.getType(), subType, feedingData.getTotalTime(), feedingData.getLeftTime(), feedingData.getRightTime());

            final MutableLiveData<Boolean> isItemAdded = new MutableLiveData<>();

            // Epoch 0 is passed on purpose. The UPDATE case swaps in the item with the matching
            // epoch, then falls into DELETE, where epoch 0 skips the removal, so the record is
            // replaced rather than removed.
            LiveData<Boolean> offlineInsert = addDeleteFeedingOffline(feedingData.getProfileId(), new GetFeedingForProfileQuery.Item("NorleRaFeeding", new GetFeedingForProfileQuery.Item.Fragments(feedingDataItem)), 0, TrackerUtil.OfflineOp.UPDATE, null, isItemAdded);

            // The mutation starts right away; its LiveData posts true on success, false on GraphQL
            // errors or failure.
            LiveData<Boolean> updateStatusLiveData = updateFeedingDataToServer(inputBuilder, feedingData.getProfileId());

            // Shared by the two observers below: a result and a completion flag for the cache side
            // and for the server side. They let whichever side finishes second decide the final
            // value.
            AtomicBoolean offLineOperationStatus = new AtomicBoolean(false);
            AtomicBoolean serverOperationStatus = new AtomicBoolean(false);
            AtomicBoolean offlineInsertCompleted = new AtomicBoolean(false);
            AtomicBoolean serverInsertCompleted = new AtomicBoolean(false);

            // Null values are ignored. When the server has not succeeded and the device is online,
            // this side waits; if the server has already failed, it posts false. When the server
            // already succeeded, or the device is offline, it posts the cache result. Example:
            // offline and the cache write returns true, so true is posted without waiting for the
            // server.
            updateStatus.addSource(offlineInsert, status -> {
                if (status == null) {
                    return;
                }
                offLineOperationStatus.set(status);
                offlineInsertCompleted.set(true);
                if ((!serverOperationStatus.get() && TrackerUtil.isInternetAvailable())) {
                    if (serverInsertCompleted.get()) {
                        updateStatus.removeSource(offlineInsert);
                        updateStatus.removeSource(updateStatusLiveData);
                        updateStatus.postValue(false);
                    }

                } else {
                    updateStatus.removeSource(offlineInsert);
                    updateStatus.removeSource(updateStatusLiveData);
                    updateStatus.postValue(status);
                }


            });

            // Posts the server result once the cache side has reported. Example: the cache reports
            // true, then the server reports false, so this observer posts false. If the server
            // reports first, it waits for the cache side to post.
            updateStatus.addSource(updateStatusLiveData, status -> {
                if (status == null) {
                    return;
                }
                serverOperationStatus.set(status);
                serverInsertCompleted.set(true);
                if ((offLineOperationStatus.get() || offlineInsertCompleted.get())) {
                    updateStatus.removeSource(offlineInsert);
                    updateStatus.removeSource(updateStatusLiveData);
                    updateStatus.postValue(status);
                }


            });

        } else {
            // No client could be built, so failure is reported and neither path runs.
            updateStatus.postValue(false);
        }
        return updateStatus;
    }

    /**
     * Sends the update mutation and then refetches the profile list query in descending order. The
     * LiveData gets true when the response has no errors, false otherwise.
     */
    private LiveData<Boolean> updateFeedingDataToServer(final UpdateNorleRaFeedingInput.Builder inputBuilder, final String profileId) {
        final MutableLiveData<Boolean> isItemAdded = new MutableLiveData<>();
        UpdateNorleRaFeedingInput input = inputBuilder.build();
        UpdateFeedingMutation updateFeedingDataMutation = UpdateFeedingMutation.builder().input(input).build();

        mAWSAppSyncClient.mutate(updateFeedingDataMutation).
                refetchQueries(GetFeedingForProfileQuery.builder().profileId(profileId).scanIndexForward(false).build())
                .enqueue(new GraphQLCall.Callback<UpdateFeedingMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<UpdateFeedingMutation.Data> response) {
                        if (response.hasErrors()) {
                            isItemAdded.postValue(false);
                        } else {
                            isItemAdded.postValue(true);

                        }
                        // Whatever the outcome, the update flag is cleared 5 s after the result
                        // unless an event clears it first.
                        setLocalDataUpdate();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        // A transport failure rebuilds the client and reports false.
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        isItemAdded.postValue(false);
                        setLocalDataUpdate();
                    }
                });

        return isItemAdded;
    }

    /**
     * Sets the delete flag and runs the cache removal and the server delete together, merged like
     * updateFeedingItem. An epochValue of 0 leaves epoch out of the server input and removes
     * nothing from the cache, because the DELETE case requires a non-zero epoch.
     */
    @Override
    public LiveData<Boolean> deleteFeedingItem(final String profileId, int epochValue) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (mAWSAppSyncClient != null) {

            MediatorLiveData<Boolean> updateStatus = new MediatorLiveData<>();
            mIsLocalDataDelete = true;

            final DeleteNorleRaFeedingInput.Builder inputBuilder = DeleteNorleRaFeedingInput.builder();
            inputBuilder.profileId(profileId);

            // 0 means no epoch is sent; deleteAllFeedingItemForProfile relies on that case.
            if (epochValue != 0) {
                inputBuilder.epochValue(epochValue);
            }

            final MutableLiveData<Boolean> isItemAdded = new MutableLiveData<>();
            // The item is null, which the DELETE path never reads. Only ADD and UPDATE read the
            // new item, and they are not reached for this op.
            LiveData<Boolean> offlineInsert = addDeleteFeedingOffline(profileId, null, epochValue, TrackerUtil.OfflineOp.DELETE, null, isItemAdded);

            LiveData<Boolean> updateStatusLiveData = deleteFeedingDataFromServer(inputBuilder, profileId);


            AtomicBoolean offLineOperationStatus = new AtomicBoolean(false);
            AtomicBoolean serverOperationStatus = new AtomicBoolean(false);
            AtomicBoolean offlineInsertCompleted = new AtomicBoolean(false);
            AtomicBoolean serverInsertCompleted = new AtomicBoolean(false);

            // Same decision rule as in updateFeedingItem: wait for the server when online and it
            // has not yet succeeded; otherwise post the cache result, or false once the server has
            // failed.
            updateStatus.addSource(offlineInsert, status -> {
                if (status == null) {
                    return;
                }
                offLineOperationStatus.set(status);
                offlineInsertCompleted.set(true);

                if ((!serverOperationStatus.get() && TrackerUtil.isInternetAvailable())) {
                    if (serverInsertCompleted.get()) {
                        updateStatus.removeSource(offlineInsert);
                        updateStatus.removeSource(updateStatusLiveData);
                        updateStatus.postValue(false);
                    }

                } else {
                    updateStatus.removeSource(offlineInsert);
                    updateStatus.removeSource(updateStatusLiveData);
                    updateStatus.postValue(status);
                }


            });

            // Posts the server's delete result once the cache side has reported, and detaches both
            // sources so only one value reaches the caller.
            updateStatus.addSource(updateStatusLiveData, status -> {
                if (status == null) {
                    return;
                }
                serverOperationStatus.set(status);
                serverInsertCompleted.set(true);

                if ((offLineOperationStatus.get() || offlineInsertCompleted.get())) {
                    updateStatus.removeSource(offlineInsert);
                    updateStatus.removeSource(updateStatusLiveData);
                    updateStatus.postValue(status);
                }


            });

            return updateStatus;

        } else {
            // A new LiveData posting false, since there is no mediator to return when no client
            // exists.
            MutableLiveData<Boolean> isItemAdded = new MutableLiveData<>();
            isItemAdded.postValue(false);
            return isItemAdded;
        }

    }

    /**
     * Sends the delete mutation and then refetches the profile list query with its default
     * direction. The LiveData posts true when there are no GraphQL errors.
     */
    private LiveData<Boolean> deleteFeedingDataFromServer(final DeleteNorleRaFeedingInput.Builder inputBuilder, final String profileId) {
        final MutableLiveData<Boolean> isItemDeleted = new MutableLiveData<>();
        DeleteNorleRaFeedingInput input = inputBuilder.build();
        DeleteFeedingMutation deleteFeedingDataMutation = DeleteFeedingMutation.builder().input(input).build();

        mAWSAppSyncClient.mutate(deleteFeedingDataMutation).
                refetchQueries(GetFeedingForProfileQuery.builder().profileId(profileId).build())
                .enqueue(new GraphQLCall.Callback<DeleteFeedingMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<DeleteFeedingMutation.Data> response) {
                        if (response.hasErrors()) {
                            isItemDeleted.postValue(false);

                        } else {
                            isItemDeleted.postValue(true);

                        }
                        // Either way, the delete flag is cleared 5 s later unless an event clears
                        // it first.
                        setLocalDataDelete();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        // Rebuilds the client and reports false on a transport failure.
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        isItemDeleted.postValue(false);
                        setLocalDataDelete();

                    }
                });

        return isItemDeleted;
    }

    /**
     * Delegates with epoch 0, so the server input has no epoch and the cached list is left
     * unchanged. The returned status is discarded.
     */
    @Override
    public void deleteAllFeedingItemForProfile(String profileId) {
        deleteFeedingItem(profileId, 0);
    }

    /**
     * Sets the add flag, builds the create input and a cache fragment, and merges the cache insert
     * with the server create as updateFeedingItem does. Unlike update, empty subType, response and
     * notes are simply not sent.
     */
    @Override
    public LiveData<Boolean> addFeedingItem(FeedingData feedingData) {

        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MediatorLiveData<Boolean> addStatus = new MediatorLiveData<>();
        if (mAWSAppSyncClient != null) {
            // Set before the mutation so the create event echoed back by the subscription is
            // skipped.
            mIsLocalDataAdd = true;

            final CreateNorleRaFeedingInput.Builder inputBuilder = CreateNorleRaFeedingInput.builder();
            inputBuilder.profileId(feedingData.getProfileId());
            inputBuilder.epochValue(feedingData.getEpochValue());
            inputBuilder.type(feedingData.getType());


            if (!TextUtils.isEmpty(feedingData.getSubType())) {
                inputBuilder.subType(feedingData.getSubType());
            }

            // A zero quantity is sent as "0". The cache copy below uses String.valueOf directly,
            // so it holds "0.0" in that case.
            if (feedingData.getQuantity() != 0.0f) {
                inputBuilder.quantity(String.valueOf(feedingData.getQuantity()));
            } else {
                inputBuilder.quantity("0");

            }

            if (feedingData.getTotalTime() != 0) {
                inputBuilder.totalTime(feedingData.getTotalTime());
            } else {
                inputBuilder.totalTime(0);

            }

            if (feedingData.getLeftTime() != 0) {
                inputBuilder.totalTimeLeft(feedingData.getLeftTime());
            } else {
                inputBuilder.totalTimeLeft(0);

            }

            if (feedingData.getRightTime() != 0) {
                inputBuilder.totalTimeRight(feedingData.getRightTime());
            } else {
                inputBuilder.totalTimeRight(0);

            }

            // Empty optional strings stay unset on the create input.
            if (!TextUtils.isEmpty(feedingData.getResponse())) {
                inputBuilder.response(feedingData.getResponse());
            }

            if (!TextUtils.isEmpty(feedingData.getNotes())) {
                inputBuilder.notes(feedingData.getNotes());
            }

            // Cache copy built from the raw values, including null or empty subType, notes and
            // response.
            norlera.feeding.fragment.FeedingData feedingDataItem = new norlera.feeding.fragment.FeedingData("NorleRaFeeding", feedingData.getEpochValue(), feedingData.getProfileId(), feedingData.getNotes(), String.valueOf(feedingData.getQuantity()), feedingData.getResponse(), feedingData.getType(), feedingData.getSubType(), feedingData.getTotalTime(), feedingData.getLeftTime(), feedingData.getRightTime());

            final MutableLiveData<Boolean> isItemAdded = new MutableLiveData<>();

            // ADD first removes any cached item with the same epoch, then appends the new one and
            // re-sorts. A repeated add therefore replaces the record instead of duplicating it.
            LiveData<Boolean> offlineInsert = addDeleteFeedingOffline(feedingData.getProfileId(), new GetFeedingForProfileQuery.Item("NorleRaFeeding", new GetFeedingForProfileQuery.Item.Fragments(feedingDataItem)), 0, TrackerUtil.OfflineOp.ADD, null, isItemAdded);

            // Server create runs in parallel; its LiveData posts true when there are no GraphQL
            // errors.
            LiveData<Boolean> updateStatus = addFeedingItemIntoServer(inputBuilder, feedingData.getProfileId());


            AtomicBoolean offLineOperationStatus = new AtomicBoolean(false);
            AtomicBoolean serverOperationStatus = new AtomicBoolean(false);
            AtomicBoolean offlineInsertCompleted = new AtomicBoolean(false);
            AtomicBoolean serverInsertCompleted = new AtomicBoolean(false);

            // Null values are ignored. This side posts the cache result unless the device is
            // online and the server has not yet succeeded; in that case it waits, or posts false
            // if the server already failed.
            addStatus.addSource(offlineInsert, status -> {
                if (status == null) {
                    return;
                }
                offlineInsertCompleted.set(true);
                offLineOperationStatus.set(status);

                if ((!serverOperationStatus.get() && TrackerUtil.isInternetAvailable())) {
                    if (serverInsertCompleted.get()) {
                        addStatus.removeSource(offlineInsert);
                        addStatus.removeSource(updateStatus);
                        addStatus.postValue(false);
                    }
                } else {
                    addStatus.removeSource(offlineInsert);
                    addStatus.removeSource(updateStatus);
                    addStatus.postValue(status);
                }


            });

            // Posts the server result once the cache side has completed, then detaches both
            // sources.
            addStatus.addSource(updateStatus, status -> {
                if (status == null) {
                    return;
                }
                serverInsertCompleted.set(true);
                serverOperationStatus.set(status);
                if ((offlineInsertCompleted.get() || offLineOperationStatus.get())) {
                    addStatus.removeSource(offlineInsert);
                    addStatus.removeSource(updateStatus);
                    addStatus.postValue(status);
                }


            });
        } else {
            // No client could be built, so false is reported.
            addStatus.postValue(false);
        }
        return addStatus;
    }

    /**
     * Sends the create mutation and then refetches the profile list query. The LiveData gets true
     * when there are no GraphQL errors and false on errors or failure.
     */
    private LiveData<Boolean> addFeedingItemIntoServer(CreateNorleRaFeedingInput.Builder inputBuilder, final String profileId) {
        final MutableLiveData<Boolean> isItemAdded = new MutableLiveData<>();
        CreateNorleRaFeedingInput input = inputBuilder.build();
        AddFeedingMutation addFeedingDataMutation = AddFeedingMutation.builder().input(input).build();

        mAWSAppSyncClient.mutate(addFeedingDataMutation).
                refetchQueries(GetFeedingForProfileQuery.builder().profileId(profileId).build())
                .enqueue(new GraphQLCall.Callback<AddFeedingMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<AddFeedingMutation.Data> response) {
                        if (response.hasErrors()) {
                            isItemAdded.postValue(false);
                        } else {
                            isItemAdded.postValue(true);
                        }

                        // Clears the add flag 5 s after the result unless the echoed event clears
                        // it first.
                        setLocalDataAdd();

                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        // Rebuilds the client and reports false on a transport failure.
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        isItemAdded.postValue(false);
                        setLocalDataAdd();


                    }
                });

        return isItemAdded;
    }

    /**
     * Reads every cached page of the profile's descending list, 100 per page, from the cache only.
     * It follows next tokens by calling itself once per page, applies the add, update or delete on
     * the last page, and writes the whole list back as one first page. isDataModified is returned
     * and later gets true or false from the store write, or false when a cache read fails.
     * External callers pass a null token.
     */
    private LiveData<Boolean> addDeleteFeedingOffline(final String profileId, final GetFeedingForProfileQuery.Item newItem, final int epochValue, final TrackerUtil.OfflineOp offlineOp, String nextToken, final MutableLiveData<Boolean> isDataModified) {
        if (mAWSAppSyncClient == null) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        // A null token marks the first page of a fresh pass, which starts a list of its own.
        // Follow-up pages take back the list of their pass and append to it.
        final List<GetFeedingForProfileQuery.Item> items = nextToken == null
                ? new ArrayList<GetFeedingForProfileQuery.Item>() : mChainItems.remove(isDataModified);

        // The key matches the write below: same profile, descending order, limit 100. Only the
        // token differs page by page.
        if (mAWSAppSyncClient != null) {
            GetFeedingForProfileQuery go;
            go = GetFeedingForProfileQuery.builder().profileId(profileId).scanIndexForward(false).limit(100).nextToken(nextToken).build();

            // CACHE_ONLY never touches the network, so only records already in the cache take part
            // in the rewrite.
            mAWSAppSyncClient.query(go).responseFetcher(AppSyncResponseFetchers.CACHE_ONLY).enqueue(new GraphQLCall.Callback<GetFeedingForProfileQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetFeedingForProfileQuery.Data> query) {
                    // Each pass works on its own list and its own token.
                    String editToken;
                    // Pages with no list add nothing and end the pass as if they were the last.
                    if (query.data() != null && query.data().listNorleRaFeedings() != null && query.data().listNorleRaFeedings().items() != null) {
                        items.addAll(query.data().listNorleRaFeedings().items());
                        editToken = query.data().listNorleRaFeedings().nextToken();
                    } else {
                        editToken = null;
                    }

                    // A null token means the last cached page, so the list is complete and the
                    // edit is applied.
                    if (editToken == null) {
                        switch (offlineOp) {
                            case ADD:
                                // Removes at most one item with the new epoch; the break right
                                // after remove keeps the for-each iterator from running on after
                                // the list changed.
                                for (GetFeedingForProfileQuery.Item item : items) {

                                    if (item.fragments().feedingData().epochValue() == newItem.fragments().feedingData().epochValue()) {
                                        items.remove(item);
                                        break;

                                    }

                                }
                                items.add(newItem);
                                // Restores newest-first order. Example: epochs 300 and 100 plus a
                                // new 200 sort to 300, 200, 100.
                                Collections.sort(items, new SortingHelper());
                                break;
                            case UPDATE:
                                // Replaces the first item whose epoch matches. With no match,
                                // nothing is added.
                                if (items.size() > 0) {
                                    for (int k = 0; k < items.size(); k++) {
                                        if (items.get(k).fragments().feedingData().epochValue() == newItem.fragments().feedingData().epochValue()) {
                                            items.set(k, newItem);
                                            break;
                                        }
                                    }

                                }
                                // falls through: the entry matching epochValue is also removed
                            case DELETE:
                                // Epoch 0 skips this step. That covers updates, which pass 0, and
                                // deletes requested with 0.
                                if (epochValue != 0 && items.size() > 0) {
                                    // Removes only the first matching item, then breaks before the
                                    // iterator advances past the change.
                                    for (GetFeedingForProfileQuery.Item item : items) {
                                        if (item.fragments().feedingData().epochValue() == epochValue) {
                                            items.remove(item);
                                            break;
                                        }
                                    }
                                }
                                break;


                        }

                        // A null next token in the rebuilt data means later reads of this key stop
                        // after the single page.
                        GetFeedingForProfileQuery.Data data = new GetFeedingForProfileQuery.Data(new GetFeedingForProfileQuery.ListNorleRaFeedings("NorleRaFeedingConnection",
                                items, null));

                        if (mAWSAppSyncClient == null) {
                            refreshAppSyncClient(BaseContext.getBaseContext());
                        }

                        if (mAWSAppSyncClient != null) {
                            // Written under the first-page key whatever the item count. Example:
                            // 250 cached items over three pages become one 250-item page, which
                            // later passes read in one step.
                            GetFeedingForProfileQuery cacheQuery = GetFeedingForProfileQuery.builder().profileId(profileId).scanIndexForward(false).limit(100).nextToken(null).build();
                            // The set of changed record keys returned on success is not used; only
                            // success or failure is reported.
                            mAWSAppSyncClient.getStore().write(cacheQuery, data).enqueue(new GraphQLStoreOperation.Callback<Set<String>>() {
                                @Override
                                public void onSuccess(Set<String> result) {
                                    isDataModified.postValue(true);
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // A failed store write reports false; the cached list stays as
                                    // it was before the pass.
                                    isDataModified.postValue(false);
                                }
                            });
                        }
                    } else {

                        // Parks the partial list under the LiveData key; the recursive call takes
                        // it back out with remove before appending the next page.
                        mChainItems.put(isDataModified, items);
                        // Continues the same pass with the next token and the same op and item,
                        // reporting to the same LiveData.
                        addDeleteFeedingOffline(profileId, newItem, epochValue, offlineOp, editToken, isDataModified);


                    }

                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // A failed cache read rebuilds the client and reports false. The pass ends
                    // without a write.
                    refreshAppSyncClient(BaseContext.getBaseContext());
                    isDataModified.postValue(false);

                }
            });


        }

        // The caller's own LiveData is returned, so the caller already holds what will carry the
        // result.
        return isDataModified;
    }

    // Lists of the offline passes, held while each pass loads its next page
    private final Map<MutableLiveData<Boolean>, List<GetFeedingForProfileQuery.Item>> mChainItems = new ConcurrentHashMap<>();

    /**
     * Orders list items by epoch, newest first, matching the descending order of the cached query.
     */
    public class SortingHelper implements Comparator<GetFeedingForProfileQuery.Item> {
        private SortingHelper() {
        }

        @Override
        public int compare(GetFeedingForProfileQuery.Item o1, GetFeedingForProfileQuery.Item o2) {
            // Operands are swapped for descending order; Integer.compare avoids the overflow a
            // subtraction could hit. Example: 200 vs 300 gives a positive value, so 300 sorts
            // first.
            return Integer.compare(o2.fragments().feedingData().epochValue(), o1.fragments().feedingData().epochValue());
        }

    }

    /**
     * Clears the add flag 5000 ms after the create result, so the flag stays set for at most that
     * long when no create event arrives.
     */
    private void setLocalDataAdd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLocalDataAdd = false;

            }
        }, 5000L);
    }

    /**
     * Clears the delete flag 5000 ms after the delete result, unless a delete event clears it
     * sooner.
     */
    private void setLocalDataDelete() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLocalDataDelete = false;

            }
        }, 5000L);
    }

    /**
     * Clears the update flag 5000 ms after the update result, unless an update event clears it
     * sooner.
     */
    private void setLocalDataUpdate() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLocalDataUpdate = false;

            }
        }, 5000L);
    }

}
