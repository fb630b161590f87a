/*
 * Keeps a profile's nappy records in step between an AppSync GraphQL backend and the client's
 * local normalized cache, as one process-wide instance. Reads go to AppSync with a caller-chosen
 * fetch policy and come back as LiveData or an RxJava Observable. Each add, update or delete
 * starts two paths at once, a rewrite of the cached list through addDeleteNappyOffline and a
 * server mutation, and folds both into one Boolean. Create, update and delete subscriptions apply
 * remote changes to the same cache and report through one shared LiveData. The three mIsLocalData
 * flags make a subscription skip an event that arrives while a local write of the same kind is in
 * flight, and cache rewrites are queued so that only one runs at a time.
 */
package com.jalbebex.framework.norlera.nappytracker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import norlera.nappy.AddNappyMutation;
import norlera.nappy.DeleteNappyMutation;
import norlera.nappy.GetNappiesByProfileAndDateQuery;
import norlera.nappy.GetNappiesByProfileQuery;
import norlera.nappy.GetNappyQuery;
import norlera.nappy.OnCreateNappySubscription;
import norlera.nappy.OnDeleteNappySubscription;
import norlera.nappy.OnUpdateNappySubscription;
import norlera.nappy.UpdateNappyMutation;
import norlera.nappy.type.CreateNorleRaNappyInput;
import norlera.nappy.type.DeleteNorleRaNappyInput;
import norlera.nappy.type.ListNorleRaNappiesInputWithDate;
import norlera.nappy.type.UpdateNorleRaNappyInput;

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

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

/**
 * Most methods first rebuild the AppSync client if it is null, then give back null or false
 * instead of calling AppSync if it is still null after the rebuild.
 */
public class AWSNappyTrackerRepository implements INappyTrackerRepository {

    private static final String TAG = "AWSNappyTrackerRepository";
    /**
     * Single shared instance; clearNappyRepoInstance nulls it so the next getInstance call builds
     * a fresh one.
     */
    private static AWSNappyTrackerRepository mNappyTrackerRepo;
    /**
     * Replaced by refreshAppSyncClient after most failed calls and nulled by
     * clearNappyRepoInstance, which is why nearly every method rechecks it before use.
     */
    private AWSAppSyncClient mAWSAppSyncClient;
    /**
     * Held statically so unRegisterSubscription can cancel the calls started by
     * registerSubscription, even after the instance reference has been cleared.
     */
    private static AppSyncSubscriptionCall<OnCreateNappySubscription.Data> onAddsubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnUpdateNappySubscription.Data> onUpdatesubscriptionWatcher;
    private static AppSyncSubscriptionCall<OnDeleteNappySubscription.Data> onDeletesubscriptionWatcher;
    /**
     * Page token from the last response delivered by getNappyDataByProfile; it is null when that
     * response had no data or was the last page.
     */
    private String mNextToken;
    /**
     * Next-page token while a cache rebuild walks the cached pages; only one rebuild runs at a
     * time, so only one recursion chain writes it.
     */
    private String mEditToken;
    /**
     * Shared across all subscription events: each remote change applied to the cache posts true or
     * false here, and observers see only the latest value.
     */
    private MediatorLiveData<Boolean> mNappyDataFromSubscription = new MediatorLiveData<>();
    /**
     * Set when a local write of that kind starts; the matching subscription skips events while it
     * is set and clears it, and a 5 second timer started after the server answer also clears it.
     */
    private boolean mIsLocalDataAdd = false;
    private boolean mIsLocalDataUpdate = false;
    private boolean mIsLocalDataDelete = false;
    /**
     * Main-looper handler used for the delayed flag resets, the delayed image fetch and for
     * calling addSource on the main thread.
     */
    private Handler mHandler;
    private ImageTrackerRepository mImageTrackerRepository;

    /**
     * This is a private constructor
     *
     * @param application
     */
    private AWSNappyTrackerRepository(Application application) {
        // The client is built for the nappy endpoint taken from AWSConstants; the image repository
        // is used later to fetch images for remotely created or updated records.
        mAWSAppSyncClient = new AWSClientFactory().getAwsAppSyncClientInstance(application, AWSConstants.getNappyUrl());
        mHandler = new Handler(Looper.getMainLooper());
        mImageTrackerRepository = ImageTrackerRepository.getInstance(application);
    }


    /**
     * Generate/retrieve instance of {@link AWSNappyTrackerRepository}
     *
     * @param application instance of {@link Application}
     * @return instance of {@link AWSNappyTrackerRepository}
     */
    public static synchronized AWSNappyTrackerRepository getInstance(Application application) {
        // Synchronized so two threads cannot build two instances; the application argument is used
        // only when an instance is created and is ignored otherwise.
        if (null == mNappyTrackerRepo) {
            mNappyTrackerRepo = new AWSNappyTrackerRepository(application);
        }
        return mNappyTrackerRepo;
    }


    /**
     * Force refresh AppSyncClient.
     *
     * @param context
     */
    private void refreshAppSyncClient(Context context) {
        // The stored init time is zeroed before the factory is asked for a new client for the
        // nappy endpoint; the old client is simply dropped.
        SDKSharedPreferenceHelper
                .getInstance()
                .putLong("appsync_cognito_init_time", 0L);
        mAWSAppSyncClient = new AWSClientFactory().getAwsAppSyncClientInstance(context, AWSConstants.getNappyUrl());
    }

    /**
     * Get nappy data by profile id and epoch value
     *
     * @param responseType responseType
     * @return NappyData
     */
    @Override
    public LiveData<NappyData> getNappyData(String profileId, int epochValue, TrackerUtil.ResponseType responseType) {

        // Rebuild attempt first, so a cleared repository can still serve the call; if the client
        // is still null the LiveData gets null without any query.
        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        // Returned at once while the query runs; postValue is used because, unlike setValue, it
        // may be called from any thread, and the value reaches observers on the main thread.
        final MutableLiveData<NappyData> nappyLiveDta = new MutableLiveData<>();

        if (null != mAWSAppSyncClient) {

            GetNappyQuery getNappyQuery = GetNappyQuery.builder().profileId(profileId).epochValue(epochValue).build();
            mAWSAppSyncClient.query(getNappyQuery)
                    .responseFetcher(TrackerUtil.getResponseType(responseType))
                    .enqueue(new GraphQLCall.Callback<GetNappyQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetNappyQuery.Data> response) {

                            // Every level is null-checked, so a record that does not exist posts
                            // null rather than throwing.
                            if (null != response.data() && null != response.data().getNorleRaNappy() && null != response.data().getNorleRaNappy().fragments()) {

                                norlera.nappy.fragment.NappyData fragmentData = response.data().getNorleRaNappy().fragments().nappyData();
                                // Maps the generated fragment to the app model; note the model
                                // constructor takes profile id first and texture before colour.
                                NappyData nappy = new NappyData(fragmentData.profileId(), fragmentData.epochValue(), fragmentData.type(), fragmentData.texture(), fragmentData.colour(), fragmentData.notes());
                                nappyLiveDta.postValue(nappy);
                            } else {
                                nappyLiveDta.postValue(null);
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            // Failure rebuilds the client so the next call uses a new one, then
                            // posts null, the same value as a missing record.
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            nappyLiveDta.postValue(null);
                        }
                    });
        } else {
            nappyLiveDta.postValue(null);
        }
        return nappyLiveDta;
    }

    /**
     * Get nappy data by profile id and date
     *
     * @param responseType     responseType
     * @param fromNappyDataId  fromNappyDataId
     * @param toNappyDataId    toNappyDataId
     * @param scanIndexForward is ascending
     * @param limit            limit
     * @param nextToken        nextToken
     * @return nappy list
     */
    @Override
    public LiveData<List<NappyData>> getNappyDataByProfileAndDate(String profileId, boolean scanIndexForward,
                                                                  int fromNappyDataId, int toNappyDataId,
                                                                  int limit, String nextToken,
                                                                  TrackerUtil.ResponseType responseType) {
        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        // Posts the list of records whose epoch values fall in the requested range, an empty list
        // when none match, or null on no data or failure.
        final MutableLiveData<List<NappyData>> nappyDataByProfileAndDate = new MutableLiveData<>();

        if (null != mAWSAppSyncClient) {
            // The date range is given as epoch values, from and to, and scanIndexForward picks
            // ascending (true) or descending (false) order.
            ListNorleRaNappiesInputWithDate fetchCriteria = ListNorleRaNappiesInputWithDate.builder()
                    .profileId(profileId).scanIndexForward(scanIndexForward)
                    .fromEpochValue(fromNappyDataId).toEpochValue(toNappyDataId).build();


            GetNappiesByProfileAndDateQuery.Builder getNappyByProfileAndDateBuilder = GetNappiesByProfileAndDateQuery.builder();
            getNappyByProfileAndDateBuilder.input(fetchCriteria);

            // A limit of 0 leaves the page size unset so the server default applies; an empty or
            // null token means the first page.
            if (limit != 0) {
                getNappyByProfileAndDateBuilder.limit(limit);
            }

            if (!TextUtils.isEmpty(nextToken)) {
                getNappyByProfileAndDateBuilder.nextToken(nextToken);
            }

            mAWSAppSyncClient.query(getNappyByProfileAndDateBuilder.build())
                    .responseFetcher(TrackerUtil.getResponseType(responseType))
                    .enqueue(new GraphQLCall.Callback<GetNappiesByProfileAndDateQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetNappiesByProfileAndDateQuery.Data> response) {

                            // The list is built fresh on each response, so a page with no items
                            // posts an empty list, which observers can tell apart from the null of
                            // a failure.
                            List<NappyData> nappyDataList = new ArrayList<>();

                            if (null != response.data()) {
                                for (int index = 0; index < response.data().listNorleRaNappiesWithDate().items().size(); index++) {
                                    norlera.nappy.fragment.NappyData fragmentData = response.data().listNorleRaNappiesWithDate().items().get(index).fragments().nappyData();
                                    NappyData nappy = new NappyData(fragmentData.profileId(), fragmentData.epochValue(), fragmentData.type(), fragmentData.texture(), fragmentData.colour(), fragmentData.notes());
                                    nappyDataList.add(nappy);
                                }
                                nappyDataByProfileAndDate.postValue(nappyDataList);
                            } else {
                                nappyDataByProfileAndDate.postValue(null);
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            // Failure rebuilds the client and posts null; the caller gets no page
                            // token from this method to retry with.
                            nappyDataByProfileAndDate.postValue(null);
                        }
                    });
        } else {
            nappyDataByProfileAndDate.postValue(null);
        }
        return nappyDataByProfileAndDate;
    }

    /**
     * Get nappy data by profile id
     *
     * @param profileId        profileId
     * @param scanIndexForward scanIndexForward
     * @param limit            limit
     * @param nextToken        nextToken
     * @return arrayList of nappy data
     */
    @Override
    public Observable<NappyDataList> getNappyDataByProfile(String profileId, boolean scanIndexForward,
                                                           int limit, String nextToken, TrackerUtil.ResponseType responseType) {
        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        GetNappiesByProfileQuery.Builder getNappyByProfileBuilder;

        if (null != mAWSAppSyncClient) {
            // The builder is filled here once and captured by the Observable below, so every
            // subscription builds its query from the same values.
            getNappyByProfileBuilder = GetNappiesByProfileQuery.builder();
            getNappyByProfileBuilder.profileId(profileId);
            getNappyByProfileBuilder.scanIndexForward(scanIndexForward);

            // As above, 0 means no explicit limit and an empty token asks for the first page.
            if (limit != 0) {
                getNappyByProfileBuilder.limit(limit);
            }

            if (!TextUtils.isEmpty(nextToken)) {
                getNappyByProfileBuilder.nextToken(nextToken);
            }

            // The query runs on each subscribe. Subscribers never get onComplete; a failure is
            // passed on through onError.
            Observable<NappyDataList> nappyObservable = Observable.create(new ObservableOnSubscribe<NappyDataList>() {
                @Override
                public void subscribe(final ObservableEmitter<NappyDataList> emitter) throws Exception {

                    GraphQLCall.Callback<GetNappiesByProfileQuery.Data> getNappyCallBack = new GraphQLCall.Callback<GetNappiesByProfileQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetNappiesByProfileQuery.Data> response) {

                            List<NappyData> nappyDataList = new ArrayList<>();

                            if (null != response.data()) {
                                for (int index = 0; index < response.data().listNorleRaNappies().items().size(); index++) {
                                    norlera.nappy.fragment.NappyData fragmentData = response.data().listNorleRaNappies().items().get(index).fragments().nappyData();
                                    NappyData nappy = new NappyData(fragmentData.profileId(), fragmentData.epochValue(), fragmentData.type(), fragmentData.texture(), fragmentData.colour(), fragmentData.notes());
                                    nappyDataList.add(nappy);
                                }

                                // The page token is stored in the shared field as well as sent in
                                // the result, so a later caller can read the last token from
                                // mNextToken.
                                mNextToken = response.data().listNorleRaNappies().nextToken();
                            } else {
                                mNextToken = null;
                            }

                            // When the response has no data, this still emits an empty list with a
                            // null token rather than an error.
                            NappyDataList nappyDataListObj = new NappyDataList();
                            nappyDataListObj.setNappyDataList(nappyDataList);
                            nappyDataListObj.setNextToken(mNextToken);
                            emitter.onNext(nappyDataListObj);
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            // The disposed check keeps onError away from a stream that is already
                            // gone; RxJava would otherwise pass that error to its global error
                            // handler.
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }
                    };

                    // The callback holds the emitter, so each subscriber triggers its own query
                    // and gets its own result.
                    mAWSAppSyncClient.query(getNappyByProfileBuilder.build())
                            .responseFetcher(TrackerUtil.getResponseType(responseType))
                            .enqueue(getNappyCallBack);
                }
            });
            return nappyObservable;
        }
        // Reached only when no client could be built, so callers have to check for null before
        // subscribing.
        return null;
    }


    /**
     * Add nappy item.
     * This adds it to the offline cache and to AppSync.
     *
     * @param nappy
     * @return combined offline cache and server result
     */

    @Override
    public LiveData<Boolean> addNappyItem(NappyData nappy) {

        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        // Both names point to the same mediator; the combined answer is posted to it once and its
        // sources are then removed.
        MediatorLiveData<Boolean> results = new MediatorLiveData<>();
        final MediatorLiveData<Boolean> finalResult = results;
        if (null != mAWSAppSyncClient) {
            // Set before either path starts so the create event caused by this write is skipped by
            // the add subscription instead of being applied to the cache a second time.
            mIsLocalDataAdd = true;

            // Profile id, epoch and type are always sent; texture, colour and notes are set only
            // when present, so absent fields are left out of the create input.
            CreateNorleRaNappyInput.Builder builder = CreateNorleRaNappyInput.builder();
            builder.profileId(nappy.getProfileId())
                    .epochValue(nappy.getEpochValue())
                    .type(nappy.getType());

            if (null != nappy.getTexture()) {
                builder.texture(nappy.getTexture());
            }

            if (null != nappy.getColour()) {
                builder.colour(nappy.getColour());
            }

            if (null != nappy.getNotes()) {
                builder.notes(nappy.getNotes());
            }

            // Cache copy of the record using the fragment's typename; its argument order differs
            // from the app model, with epoch before profile id and colour before texture.
            norlera.nappy.fragment.NappyData nappyData = new norlera.nappy.fragment.NappyData("NorleRaNappy", nappy.getEpochValue(), nappy.getProfileId(), nappy.getType(), nappy.getColour(), nappy.getTexture(), nappy.getNotes());
            final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
            // Offline path: delete id 0 and a null token start a fresh rebuild of the cached list
            // that adds or replaces this record; liveData receives its result.
            final LiveData<Boolean> offlineResult = addDeleteNappyOffline(nappy.getProfileId(), new GetNappiesByProfileQuery.Item("NorleRaNappy", new GetNappiesByProfileQuery.Item.Fragments(nappyData)), 0, TrackerUtil.OfflineOp.ADD, null, liveData);
            // Server path starts at the same time; nothing is merged until the caller observes the
            // returned LiveData, but both operations are already running.
            final LiveData<Boolean> serverResult = addNappyItemToServer(builder, nappy.getProfileId());

            // Shared between the two observers below: whether each side has reported and what it
            // reported, so whichever side arrives second decides the combined value.
            final AtomicBoolean isOfflineComplete = new AtomicBoolean(false);
            final AtomicBoolean isOnlineComplete = new AtomicBoolean(false);
            final AtomicBoolean mOfflineResult = new AtomicBoolean(false);
            final AtomicBoolean mServerResult = new AtomicBoolean(false);
            // With internet on, offline true arriving first emits nothing and leaves the choice to
            // the server observer. If the server already said true, the offline value is emitted
            // as is; if the server already said false, FALSE is emitted. With no internet the
            // offline value is emitted at once and the server result is ignored. A null value is
            // skipped without changing any state.
            finalResult.addSource(offlineResult, (Observer<Boolean>) booleanResult -> {
                if (null != booleanResult) {
                    isOfflineComplete.set(true);
                    mOfflineResult.set(booleanResult);
                    if (mServerResult.get() || TrackerUtil.isInternetAvailable() != true) {
                        finalResult.removeSource(offlineResult);
                        finalResult.removeSource(serverResult);
                        finalResult.postValue(booleanResult);
                    } else {
                        if (isOnlineComplete.get()) {
                            finalResult.removeSource(offlineResult);
                            finalResult.removeSource(serverResult);
                            finalResult.postValue(Boolean.FALSE);
                        }
                    }

                } else {
                    return;
                }
            });

            // Emits the server value only once the offline side has reported; otherwise it records
            // it and lets the offline observer decide. Example: server true arrives first and
            // nothing is emitted; offline true then arrives, sees mServerResult true and emits
            // true. Offline false after server true emits false.
            finalResult.addSource(serverResult, (Observer<Boolean>) booleanResult -> {
                if (null != booleanResult) {
                    mServerResult.set(booleanResult);
                    isOnlineComplete.set(true);
                    if (mOfflineResult.get() || isOfflineComplete.get()) {
                        finalResult.removeSource(offlineResult);
                        finalResult.removeSource(serverResult);
                        finalResult.postValue(booleanResult);
                    }
                } else {
                    return;
                }
            });
        } else {
            // No client even after a rebuild: the operation is not attempted and false is posted.
            finalResult.postValue(Boolean.FALSE);
        }
        return finalResult;
    }


    /**
     * Update the nappy data in the offline cache and on AppSync.
     *
     * @param nappy
     * @return combined offline cache and server result
     */
    @Override
    public LiveData<Boolean> updateNappyItem(NappyData nappy) {

        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MediatorLiveData<Boolean> results = new MediatorLiveData<>();
        final MediatorLiveData<Boolean> finalResult = results;

        if (null != mAWSAppSyncClient) {
            // Blocks the update subscription's echo of this write, as the add flag does for
            // creates.
            mIsLocalDataUpdate = true;

            UpdateNorleRaNappyInput.Builder builder = UpdateNorleRaNappyInput.builder();
            // Unlike add, every field is passed to the update input, including null texture,
            // colour or notes.
            builder.profileId(nappy.getProfileId())
                    .epochValue(nappy.getEpochValue())
                    .type(nappy.getType())
                    .texture(nappy.getTexture())
                    .colour(nappy.getColour())
                    .notes(nappy.getNotes());

            norlera.nappy.fragment.NappyData nappyData = new norlera.nappy.fragment.NappyData("NorleRaNappy", nappy.getEpochValue(), nappy.getProfileId(), nappy.getType(), nappy.getColour(), nappy.getTexture(), nappy.getNotes());
            final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
            // UPDATE only replaces a cached record with the same epoch; if the record is not
            // cached, the list is rewritten unchanged and true can still be reported.
            final LiveData<Boolean> offlineResult = addDeleteNappyOffline(nappy.getProfileId(), new GetNappiesByProfileQuery.Item("NorleRaNappy", new GetNappiesByProfileQuery.Item.Fragments(nappyData)), 0, TrackerUtil.OfflineOp.UPDATE, null, liveData);
            final LiveData<Boolean> serverResult = updateNappyDataToServer(builder, nappy.getProfileId());

            final AtomicBoolean isOfflineComplete = new AtomicBoolean(false);
            final AtomicBoolean isOnlineComplete = new AtomicBoolean(false);
            final AtomicBoolean mOfflineResult = new AtomicBoolean(false);
            final AtomicBoolean mServerResult = new AtomicBoolean(false);
            // Same merge rules as in addNappyItem: the side that reports second decides, and with
            // no internet the offline result is used alone.
            finalResult.addSource(offlineResult, (Observer<Boolean>) booleanResult -> {
                if (null != booleanResult) {
                    isOfflineComplete.set(true);
                    mOfflineResult.set(booleanResult);
                    if (mServerResult.get() || TrackerUtil.isInternetAvailable() != true) {
                        finalResult.removeSource(offlineResult);
                        finalResult.removeSource(serverResult);
                        finalResult.postValue(booleanResult);
                    } else {
                        if (isOnlineComplete.get()) {
                            finalResult.removeSource(offlineResult);
                            finalResult.removeSource(serverResult);
                            finalResult.postValue(Boolean.FALSE);
                        }
                    }

                } else {
                    return;
                }
            });

            // Server result is emitted only after the offline side has reported.
            finalResult.addSource(serverResult, (Observer<Boolean>) booleanResult -> {
                if (null != booleanResult) {
                    mServerResult.set(booleanResult);
                    isOnlineComplete.set(true);
                    if (mOfflineResult.get() || isOfflineComplete.get()) {
                        finalResult.removeSource(offlineResult);
                        finalResult.removeSource(serverResult);
                        finalResult.postValue(booleanResult);
                    }
                } else {
                    return;
                }
            });
        } else {
            finalResult.postValue(Boolean.FALSE);
        }
        return finalResult;
    }


    /**
     * Delete the nappy data from AppSync and the offline cache
     *
     * @param profileId
     * @param epochValue
     */
    @Override
    public LiveData<Boolean> deleteNappyItem(String profileId, int epochValue) {

        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        MediatorLiveData<Boolean> results = new MediatorLiveData<>();
        final MediatorLiveData<Boolean> finalResult = results;
        if (null != mAWSAppSyncClient) {
            // Blocks the delete subscription's echo of this write.
            mIsLocalDataDelete = true;
            DeleteNorleRaNappyInput.Builder builder = DeleteNorleRaNappyInput.builder();
            builder.profileId(profileId)
                    .epochValue(epochValue);

            final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
            // No item is passed for a delete; the epoch value serves as the delete id, and an
            // epoch of 0 is treated as no id, so nothing is removed from the cache.
            final LiveData<Boolean> offlineResult = addDeleteNappyOffline(profileId, null, epochValue, TrackerUtil.OfflineOp.DELETE, null, liveData);
            // The built input object is passed, unlike add and update, which pass their builders.
            final LiveData<Boolean> serverResult = deleteNappyDataFromServer(builder.build(), profileId);

            final AtomicBoolean isOfflineComplete = new AtomicBoolean(false);
            final AtomicBoolean isOnlineComplete = new AtomicBoolean(false);
            final AtomicBoolean mOfflineResult = new AtomicBoolean(false);
            final AtomicBoolean mServerResult = new AtomicBoolean(false);
            // Same merge rules as in addNappyItem, applied to the cache removal and the delete
            // mutation.
            finalResult.addSource(offlineResult, (Observer<Boolean>) booleanResult -> {
                if (null != booleanResult) {
                    isOfflineComplete.set(true);
                    mOfflineResult.set(booleanResult);
                    if (mServerResult.get() || TrackerUtil.isInternetAvailable() != true) {
                        finalResult.removeSource(offlineResult);
                        finalResult.removeSource(serverResult);
                        finalResult.postValue(booleanResult);
                    } else {
                        if (isOnlineComplete.get()) {
                            finalResult.removeSource(offlineResult);
                            finalResult.removeSource(serverResult);
                            finalResult.postValue(Boolean.FALSE);
                        }
                    }

                } else {
                    return;
                }
            });

            // Server result is emitted only after the offline side has reported.
            finalResult.addSource(serverResult, (Observer<Boolean>) booleanResult -> {
                if (null != booleanResult) {
                    mServerResult.set(booleanResult);
                    isOnlineComplete.set(true);
                    if (mOfflineResult.get() || isOfflineComplete.get()) {
                        finalResult.removeSource(offlineResult);
                        finalResult.removeSource(serverResult);
                        finalResult.postValue(booleanResult);
                    }
                } else {
                    return;
                }
            });
        } else {
            finalResult.postValue(Boolean.FALSE);
        }
        return finalResult;
    }

    /**
     * Get subscription result
     *
     * @return
     */
    @Override
    public LiveData<Boolean> getNappySubscription() {
        // Same object on every call; it carries results of remote changes for whatever profile the
        // subscriptions were last registered for.
        return mNappyDataFromSubscription;
    }


    /**
     * Add, update or delete a nappy item in the offline cache
     *
     * @param nappyData
     */
    private LiveData<Boolean> addDeleteNappyOffline(final String profileId, final GetNappiesByProfileQuery.Item nappyData, final int deleteId, final TrackerUtil.OfflineOp offlineOp, String nextToken, final MutableLiveData<Boolean> modified) {
        // Reads every cached page of the profile's list into items, applies one add, update or
        // delete, and writes the whole list back as one cached page. Each page triggers a
        // recursive call carrying the next token, and the edit ends in finishOfflineEdit so the
        // next queued rebuild can start. The result goes to modified, which is also returned.
        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        // A null nextToken marks the first page of a fresh rebuild, so the shared items list is
        // emptied; later pages arrive with a token and append to it. Rebuilds share this one
        // list, so a rebuild that starts while another runs waits in a queue until it finishes.
        if (nextToken == null) {
            synchronized (mPendingEdits) {
                if (mIsEditRunning) {
                    mPendingEdits.add(() -> addDeleteNappyOffline(profileId, nappyData, deleteId, offlineOp, null, modified));
                    // The caller gets modified back at once; it is filled later when the queued
                    // call runs.
                    return modified;
                }
                // Set under the queue lock so two callers cannot both start a rebuild.
                mIsEditRunning = true;
            }
            items.clear();
        }

        if (null != mAWSAppSyncClient) {

            // Read key: descending order, up to 100 records per page, and the token of the page
            // wanted; this first-page key is the same one the final write uses.
            final GetNappiesByProfileQuery.Builder builder = GetNappiesByProfileQuery.builder().profileId(profileId);
            builder.scanIndexForward(false);
            builder.limit(100);
            builder.nextToken(nextToken);
            GetNappiesByProfileQuery getNappyByProfileBuilder = builder.build();

            // CACHE_ONLY reads the local store and makes no network call.
            mAWSAppSyncClient.query(getNappyByProfileBuilder)
                    .responseFetcher(AppSyncResponseFetchers.CACHE_ONLY)
                    .enqueue(new GraphQLCall.Callback<GetNappiesByProfileQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetNappiesByProfileQuery.Data> response) {
                            // Each page is appended to the shared list; a response without items
                            // ends the walk as if it were the last page.
                            if (response.data() != null && response.data().listNorleRaNappies() != null && response.data().listNorleRaNappies().items() != null) {
                                items.addAll(response.data().listNorleRaNappies().items());
                                mEditToken = response.data().listNorleRaNappies().nextToken();
                            } else {
                                mEditToken = null;
                            }

                            // No next token means every cached page is in items, so the edit can
                            // be applied to the full list.
                            if (mEditToken == null) {
                                switch (offlineOp) {
                                    case ADD:
                                        // ADD removes any record with the same epoch before
                                        // appending and re-sorting, so a record cached twice is
                                        // not listed twice. Example: epochs 300, 100 plus a new
                                        // 200 gives 300, 200, 100; adding 100 again replaces the
                                        // old 100.
                                        for (GetNappiesByProfileQuery.Item item : items) {
                                            if (item.fragments().nappyData().epochValue() == nappyData.fragments().nappyData().epochValue()) {
                                                items.remove(item);
                                                break;
                                            }
                                        }
                                        items.add(nappyData);
                                        Collections.sort(items, new SortingHelper());
                                        break;
                                    case UPDATE:
                                        // Replaces the first record with a matching epoch in
                                        // place, keeping its position; no match means no change.
                                        if (items.size() > 0) {
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i).fragments().nappyData().epochValue() == nappyData.fragments().nappyData().epochValue()) {
                                                    items.set(i, nappyData);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    case DELETE:
                                        // Removes the first record whose epoch equals deleteId;
                                        // the loop breaks at once after the removal.
                                        if (deleteId != 0 && items.size() > 0) {
                                            for (GetNappiesByProfileQuery.Item item : items) {
                                                if (item.fragments().nappyData().epochValue() == deleteId) {
                                                    items.remove(item);
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                }
                                // The rebuilt list is stored as one connection with a null next
                                // token, so later reads of this key see every record in a single
                                // page.
                                GetNappiesByProfileQuery.Data dataWrite = new GetNappiesByProfileQuery.Data(new GetNappiesByProfileQuery.ListNorleRaNappies("NorleRaNappyConnection", items, null));
                                if (null == mAWSAppSyncClient) {
                                    refreshAppSyncClient(BaseContext.getBaseContext());
                                }
                                if (null != mAWSAppSyncClient) {
                                    final GetNappiesByProfileQuery.Builder builder1 = GetNappiesByProfileQuery.builder().profileId(profileId);
                                    builder1.scanIndexForward(false);
                                    builder1.limit(100);
                                    // Written under the first-page key with limit 100 and no
                                    // token, matching the key the read above starts from.
                                    GetNappiesByProfileQuery updateCall = builder1.nextToken(null).build();


                                    mAWSAppSyncClient.getStore().write(updateCall, dataWrite)
                                            .enqueue(new GraphQLStoreOperation.Callback<Set<String>>() {
                                                @Override
                                                public void onSuccess(Set<String> response) {
                                                    // The cache write succeeded: report true, then let
                                                    // the next queued rebuild run.
                                                    modified.postValue(true);
                                                    finishOfflineEdit();
                                                }

                                                @Override
                                                public void onFailure(Throwable t) {
                                                    // The cache write failed: report false and still
                                                    // release the queue.
                                                    modified.postValue(false);
                                                    finishOfflineEdit();
                                                }
                                            });
                                } else {
                                    // No client for the write: the queue is released without
                                    // writing the list.
                                    finishOfflineEdit();
                                }
                            } else {
                                // Recursion goes one level per cached page; each level uses
                                // mEditToken, a shared field, which only one edit uses at a
                                // time.
                                addDeleteNappyOffline(profileId, nappyData, deleteId, offlineOp, mEditToken, modified);
                            }
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            // A failed cache read rebuilds the client, reports false and releases
                            // the queue, dropping pages already gathered.
                            refreshAppSyncClient(BaseContext.getBaseContext());
                            modified.postValue(false);
                            finishOfflineEdit();
                        }
                    });
        } else {
            // No client for the read: the rebuild ends here and the queue is released.
            finishOfflineEdit();
        }
        return modified;
    }

    /**
     * Working list shared by every rebuild; it is cleared when a rebuild starts and holds the last
     * written list afterwards.
     */
    public List<GetNappiesByProfileQuery.Item> items = new ArrayList<>();

    /**
     * Rebuilds that arrived while one was running, in arrival order; the deque is also the lock
     * for mIsEditRunning.
     */
    private final ArrayDeque<Runnable> mPendingEdits = new ArrayDeque<>();
    /**
     * True from the start of a rebuild until its finishOfflineEdit; read and written only while
     * holding the mPendingEdits lock.
     */
    private boolean mIsEditRunning = false;

    /**
     * Clears the running flag and takes the next queued rebuild under the lock, then runs it
     * outside the lock so that the queued call can take the lock itself and mark itself as
     * running.
     */
    private void finishOfflineEdit() {
        Runnable next;
        synchronized (mPendingEdits) {
            mIsEditRunning = false;
            next = mPendingEdits.poll();
        }
        if (next != null) {
            next.run();
        }
    }

    /**
     * Orders cached records newest first by epoch value, the same descending order the cache query
     * asks for.
     */
    public class SortingHelper implements Comparator<GetNappiesByProfileQuery.Item> {
        private SortingHelper() {}

        @Override
        public int compare(GetNappiesByProfileQuery.Item item1, GetNappiesByProfileQuery.Item item2) {
            // Arguments are swapped for descending order: epochs 100 and 300 compare as 300
            // against 100, so 300 comes first; Integer.compare avoids the overflow that
            // subtracting large values would cause.
            return Integer.compare(item2.fragments().nappyData().epochValue(), item1.fragments().nappyData().epochValue());
        }
    }

    /**
     * Add nappy item to server
     *
     * @param builder
     */
    private LiveData<Boolean> addNappyItemToServer(CreateNorleRaNappyInput.Builder builder, String profileId) {
        // Called only from addNappyItem after its client check, so the client is not checked again
        // here.
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();

        AddNappyMutation addNappyMutation = AddNappyMutation.builder()
                .input(builder.build())
                .build();

        // After the mutation, the profile's descending list query is named for refetch, so that
        // list is fetched again once the mutation completes.
        mAWSAppSyncClient.mutate(addNappyMutation).refetchQueries(GetNappiesByProfileQuery.builder().profileId(profileId).scanIndexForward(false).build())
                .enqueue(new GraphQLCall.Callback<AddNappyMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<AddNappyMutation.Data> response) {
                        // A response carrying GraphQL errors counts as failure, the same as a
                        // transport failure.
                        if (response.hasErrors()) {
                            liveData.postValue(false);
                        } else {
                            liveData.postValue(true);
                        }
                        // Starts the 5 second timer that clears the add flag, on success or
                        // failure.
                        setLocalDataAdd();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        liveData.postValue(false);
                        setLocalDataAdd();
                    }
                });

        return liveData;
    }

    /**
     * Update nappy data to server
     *
     * @param builder
     */
    private LiveData<Boolean> updateNappyDataToServer(UpdateNorleRaNappyInput.Builder builder, String profileId) {
        // Called only from updateNappyItem after its client check.
        final MutableLiveData<Boolean> livedata = new MutableLiveData<>();

        UpdateNappyMutation updateNappyMutation = UpdateNappyMutation.builder()
                .input(builder.build())
                .build();

        // Same refetch of the profile's descending list as for add.
        mAWSAppSyncClient.mutate(updateNappyMutation).refetchQueries(GetNappiesByProfileQuery.builder().profileId(profileId).scanIndexForward(false).build())
                .enqueue(new GraphQLCall.Callback<UpdateNappyMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<UpdateNappyMutation.Data> response) {
                        if (response.hasErrors()) {
                            livedata.postValue(false);

                        } else {
                            livedata.postValue(true);
                        }
                        // Starts the 5 second timer that clears the update flag.
                        setLocalDataUpdate();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        livedata.postValue(false);
                        setLocalDataUpdate();
                    }
                });
        return livedata;
    }

    /**
     * Delete nappy data from server
     *
     * @param test
     */
    private LiveData<Boolean> deleteNappyDataFromServer(DeleteNorleRaNappyInput test, String profileId) {
        // Called only from deleteNappyItem after its client check; the input is already built.
        final MutableLiveData<Boolean> livedata = new MutableLiveData<>();

        DeleteNappyMutation deleteNappyMutation = DeleteNappyMutation.builder()
                .input(test)
                .build();

        mAWSAppSyncClient.mutate(deleteNappyMutation).refetchQueries(GetNappiesByProfileQuery.builder().profileId(profileId).scanIndexForward(false).build()).
                enqueue(new GraphQLCall.Callback<DeleteNappyMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<DeleteNappyMutation.Data> response) {
                        if (response.hasErrors()) {
                            livedata.postValue(false);
                        } else {
                            livedata.postValue(true);
                        }
                        // Starts the 5 second timer that clears the delete flag.
                        setLocalDataDelete();
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        refreshAppSyncClient(BaseContext.getBaseContext());
                        livedata.postValue(false);
                        setLocalDataDelete();
                    }
                });
        return livedata;
    }

    /**
     * Register subscription on add
     *
     * @param profileId
     */
    private void registerOnAdd(String profileId) {
        // Rebuilds the client if needed and subscribes to create events for this profile, holding
        // the call statically for cancellation.
        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (null != mAWSAppSyncClient) {
            OnCreateNappySubscription subscription = OnCreateNappySubscription
                    .builder()
                    .profileId(profileId)
                    .build();
            onAddsubscriptionWatcher = mAWSAppSyncClient.subscribe(subscription);
            onAddsubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnCreateNappySubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnCreateNappySubscription.Data> response) {
                    // Events arriving while a local add is in flight are skipped; others are
                    // applied to the cache through setSubscriptionResult.
                    if (!mIsLocalDataAdd) {
                        if (null != response.data() && null != response.data().onCreateNorleRaNappy().fragments()) {
                            norlera.nappy.fragment.NappyData data = response.data().onCreateNorleRaNappy().fragments().nappyData();
                            setSubscriptionResult(data, TrackerUtil.OfflineOp.ADD);
                        }
                    }

                    // The first event after a local add clears the flag, whether or not that event
                    // came from this device.
                    if (mIsLocalDataAdd) {
                        mIsLocalDataAdd = false;
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // A subscription failure also clears the flag so later remote creates are not
                    // skipped.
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
     * Applies one remote change to the local cache and reports the outcome through
     * mNappyDataFromSubscription; a null record is ignored.
     */
    private void setSubscriptionResult(final norlera.nappy.fragment.NappyData data, TrackerUtil.OfflineOp op) {
        if (null != data) {
            int deleteDataId = 0;
            if (op == TrackerUtil.OfflineOp.DELETE) {
                // For a delete the record's epoch is the id to remove; for add and update the id
                // stays 0.
                deleteDataId = data.epochValue();
            } else {
                // Ten seconds after a remote create or update, images for that profile and epoch
                // are requested from the image repository with the current access token and a
                // fixed tracker key.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mImageTrackerRepository.getImageByProfileEpochId(AppSDKConfiguration.getInstance(BaseContext.getBaseContext()).getAccessToken(), data.profileId(), "hubble_baby_diaper_tracker", String.valueOf(data.epochValue()));
                    }
                }, 10 * 1000);
            }
            final MutableLiveData<Boolean> subscriptionCheck = new MutableLiveData<>();
            // Queued like any other rebuild, so it may wait behind a local edit that is already
            // running.
            LiveData<Boolean> subscriptionMediatorCheck = addDeleteNappyOffline(data.profileId(), new GetNappiesByProfileQuery.Item("NorleRaNappy", new GetNappiesByProfileQuery.Item.Fragments(data)), deleteDataId, op, null, subscriptionCheck);
            // addSource is posted to the main looper because MediatorLiveData requires it on the
            // main thread; the first result removes the source and is posted to the shared
            // LiveData.
            mHandler.post(() -> mNappyDataFromSubscription.addSource(subscriptionMediatorCheck, result -> {
                mNappyDataFromSubscription.removeSource(subscriptionMediatorCheck);
                mNappyDataFromSubscription.postValue(result);
            }));
        }
    }

    /**
     * Register subscription on update
     *
     * @param profileId
     */
    private void registerOnUpdate(String profileId) {
        // Same pattern as registerOnAdd, for update events of this profile.
        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }
        if (null != mAWSAppSyncClient) {
            OnUpdateNappySubscription subscription = OnUpdateNappySubscription
                    .builder()
                    .profileId(profileId)
                    .build();
            onUpdatesubscriptionWatcher = mAWSAppSyncClient.subscribe(subscription);
            onUpdatesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnUpdateNappySubscription.Data>() {
                @Override
                public void onResponse(@Nonnull Response<OnUpdateNappySubscription.Data> response) {

                    // Events during a local update are skipped and then clear the flag, as for
                    // creates.
                    if (!mIsLocalDataUpdate) {

                        if (null != response.data() && null != response.data().onUpdateNorleRaNappy().fragments()) {
                            norlera.nappy.fragment.NappyData data = response.data().onUpdateNorleRaNappy().fragments().nappyData();
                            setSubscriptionResult(data, TrackerUtil.OfflineOp.UPDATE);
                        }
                    }
                    if (mIsLocalDataUpdate) {
                        mIsLocalDataUpdate = false;
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // A failure clears the flag so later remote updates are applied.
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
     * Register subscription on delete
     *
     * @param profileId
     */
    private void registerOnDelete(String profileId) {

        // Unlike the add and update registrations, this one uses the client as it is, without a
        // rebuild attempt.
        OnDeleteNappySubscription subscription = OnDeleteNappySubscription
                .builder()
                .profileId(profileId)
                .build();
        onDeletesubscriptionWatcher = mAWSAppSyncClient.subscribe(subscription);
        onDeletesubscriptionWatcher.execute(new AppSyncSubscriptionCall.Callback<OnDeleteNappySubscription.Data>() {
            @Override
            public void onResponse(@Nonnull Response<OnDeleteNappySubscription.Data> response) {
                // Events during a local delete are skipped; others remove the record from the
                // cache by epoch.
                if (!mIsLocalDataDelete) {

                    if (null != response.data() && null != response.data().onDeleteNorleRaNappy().fragments()) {
                        norlera.nappy.fragment.NappyData data = response.data().onDeleteNorleRaNappy().fragments().nappyData();
                        setSubscriptionResult(data, TrackerUtil.OfflineOp.DELETE);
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

    /**
     * Register subscription
     *
     * @param profileId
     */
    @Override
    public void registerSubscription(String profileId) {
        // Registers create, update and delete subscriptions for one profile, in that order; each
        // replaces the static watcher of its kind.
        registerOnAdd(profileId);
        registerOnUpdate(profileId);
        registerOnDelete(profileId);
    }


    /**
     * Unregister subscription
     */
    @Override
    public void unRegisterSubscription() {
        // Each watcher is cancelled only if it was set, so calling this before any registration
        // does nothing.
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
     * Sync nappy data for profile
     *
     * @param profileId
     * @param scanIndex
     * @param limit
     * @param token
     * @param responseType
     */
    @Override
    public void syncNappyDataForProfile(String profileId, boolean scanIndex, int limit, String token, TrackerUtil.ResponseType responseType) {
        // Pages through the profile's records from AppSync; the caller's order, limit, token and
        // fetch policy apply to the first page only.
        if (null == mAWSAppSyncClient) {
            refreshAppSyncClient(BaseContext.getBaseContext());
        }

        if (null != mAWSAppSyncClient) {
            GetNappiesByProfileQuery.Builder builder = GetNappiesByProfileQuery.builder();
            builder.profileId(profileId);
            builder.scanIndexForward(scanIndex);

            // 0 leaves the limit unset and an empty token asks for the first page, as in the read
            // methods.
            if (limit != 0) {
                builder.limit(limit);
            }

            if (!TextUtils.isEmpty(token)) {
                builder.nextToken(token);
            }
            if (null == mAWSAppSyncClient) {
                refreshAppSyncClient(BaseContext.getBaseContext());
            }
            if (null != mAWSAppSyncClient) {
                // The shared syncDataQuery callback handles every page and asks for the next one.
                mAWSAppSyncClient.query(builder.build()).responseFetcher(TrackerUtil.getResponseType(responseType))
                        .enqueue(syncDataQuery);
            }
        }
    }


    /**
     * Query call used to sync data with server, page by page
     */
    private GraphQLCall.Callback<GetNappiesByProfileQuery.Data> syncDataQuery = new GraphQLCall.Callback<GetNappiesByProfileQuery.Data>() {
        @Override
        public void onResponse(@Nonnull Response<GetNappiesByProfileQuery.Data> response) {
            // Only the next token is read here; the page's records themselves are not used in this
            // callback.
            if (null != response && null != response.data() && null != response.data().listNorleRaNappies()) {
                // This local shadows the field of the same name, so paging here does not change
                // what getNappyDataByProfile stored.
                String mNextToken = response.data().listNorleRaNappies().nextToken();
                if (null != mNextToken) {
                    // The profile id comes from the first record of the page, since the callback
                    // is shared and holds no profile of its own.
                    String profileId = response.data().listNorleRaNappies().items().get(0).fragments().nappyData().profileId();
                    // Later pages are fetched descending, 100 at a time, from the network only,
                    // whatever the first call asked for.
                    syncNappyDataForProfile(profileId,
                            false, 100, mNextToken, TrackerUtil.ResponseType.NETWORK_ONLY);
                }
            }
        }

        @Override
        public void onFailure(@Nonnull ApolloException e) {
            // Failure only prints the trace: paging stops and the client is not rebuilt.
            e.printStackTrace();
        }
    };

    /**
     * Clears the add flag 5 seconds after the server answers, so a skipped or missing echo cannot
     * block remote creates for longer.
     */
    private void setLocalDataAdd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLocalDataAdd = false;
            }
        }, 5 * 1000);
    }

    /**
     * Same 5 second reset for the update flag.
     */
    private void setLocalDataUpdate() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLocalDataUpdate = false;
            }
        }, 5 * 1000);
    }

    /**
     * Same 5 second reset for the delete flag.
     */
    private void setLocalDataDelete() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLocalDataDelete = false;
            }
        }, 5 * 1000);

    }

    /**
     * Clear nappy repository instance and AppSyncClient
     */
    @Override
    public void clearNappyRepoInstance() {
        // Drops the client and the shared instance; code still holding this instance gets a
        // rebuilt client on its next call, and the static subscription watchers are left as they
        // are.
        mAWSAppSyncClient = null;
        mNappyTrackerRepo = null;
    }

}
