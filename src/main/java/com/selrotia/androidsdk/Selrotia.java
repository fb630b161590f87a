package com.selrotia.androidsdk;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Process-wide singleton; start sets it only after every startup step succeeds, and stop clears it
 * so start can run again.
 */
public class Selrotia {
    public static Selrotia INSTANCE = null;

    @VisibleForTesting
    public static final String ENDPOINT_SUFFIX = "events";
    @NonNull public final RequestStore requestStore;
    @NonNull public final HttpRequestFlusher httpRequestFlusher;
    @NonNull public final String trackerId;
    @NonNull public final String applicationId;
    @Nullable public String customerId;
    @Nullable public String advertisingId;
    @Nullable public String vuid;

    @NonNull public final UserSettings preferences;
    @NonNull public final SelrotiaConfig config;

    public interface GoogleApiChecker {
        boolean arePlayServicesAvailable(Context context);
    }

    public static class GoogleApiCheckerImpl implements GoogleApiChecker {
        private GoogleApiCheckerImpl() {}

        @Override
        public boolean arePlayServicesAvailable(Context context) {
            GoogleApiAvailability apiAvailability =
                    GoogleApiAvailability.getInstance();
            int resultCode =
                    apiAvailability.isGooglePlayServicesAvailable(context);
            return resultCode == ConnectionResult.SUCCESS;
        }
    }

    public static boolean checkPlayServices(@NonNull Context context, GoogleApiChecker apiChecker) {
        return apiChecker.arePlayServicesAvailable(context);
    }

    /**
     * In the TEST environment the task runs at once on the calling thread, so tests see its events
     * without waiting for the delay.
     */
    private void scheduleTimer(@NonNull final TimerTask task, final long delayMilliseconds) {
        if (config.environment == SelrotiaEnvironment.TEST) {
            task.run();
        } else {
            new Timer().schedule(task, delayMilliseconds);
        }
    }

    @VisibleForTesting
    public static class InstallationId {

        @NonNull
        public synchronized static String getInstallationId(@NonNull Context context)
            throws IOException {

            // The file is kept in the app's private files directory, so the ID is created once per
            // installation and read back on every later start.
            File installationFile = new File(context.getFilesDir(), "SELROTIA_ANDROID_SDK");
            String installationId;

            if (installationFile.exists()) {
                installationId = readInstallationFile(installationFile);
            }
            else {
                installationId = writeInstallationFile(installationFile);
            }

            return installationId;
        }

        @NonNull
        public static String readInstallationFile(@NonNull File installationFile)
            throws IOException {

            RandomAccessFile randomAccessFile = new RandomAccessFile(installationFile, "r");
            try {
                // Reads the whole file as the ID; the cast to int assumes the file is far smaller
                // than 2 GB, which holds for a UUID string.
                byte[] bytes = new byte[(int) randomAccessFile.length()];
                randomAccessFile.readFully(bytes);
                // Uses the platform default charset, matching getBytes in writeInstallationFile,
                // so the ID round-trips unchanged.
                return new String(bytes);
            }
            finally {
                try {
                    randomAccessFile.close();
                } catch(IOException e) {
                    Timber.e(e, "Couldn't close file!");
                }
            }
        }

        @NonNull
        public static String writeInstallationFile(@NonNull File installationFile)
            throws IOException {

            // Creates or truncates the file before writing; if the write fails, a partial or empty
            // file may remain and be read as the ID later.
            FileOutputStream fileOutputStream = new FileOutputStream(installationFile);

            try {
                String installationId = UUID.randomUUID().toString();
                fileOutputStream.write(installationId.getBytes());
                return installationId;
            }
            finally {
                try {
                    fileOutputStream.close();
                } catch(IOException e) {
                    Timber.e(e, "Couldn't close file!");
                }
            }
        }
    }

    /**
     * Order matters: remove events go out while the old customer ID is still set, then the ID
     * changes, then add events carry the new one.
     */
    private synchronized void setCustomerIdInternal(String id) {

        String token = preferences.getRegisteredToken();

        // Setting the same non-null ID again sends nothing. Calling anonymize while already
        // anonymous does not return early and still regenerates the vuid.
        if (id != null && id.equals(customerId)) {
            Timber.d("setting customer ID to %s is a no-op; it's already set", id);
            return;
        }

        sendRemoveTokenEvent(token);
        sendRemoveAdvertisingIdEvent();

        String oldId = customerId;
        customerId = id;

        // A new vuid is made when leaving a known customer or going anonymous. Going from
        // anonymous to a first customer ID keeps the vuid, so earlier anonymous events stay
        // linked.
        if (oldId != null || id == null) {
            regenerateVuid();
        }

        sendAddTokenEvent(token);
        sendAddAdvertisingIdEvent(advertisingId);
        sendTimezoneEvent();
        preferences.setCustomerId(id);
    }

    /**
     * Get the public interface to this singleton. You can only construct Selrotia objects via
     * {@link #start}, so this method is only be used when you already have a Selrotia object somewhere
     * that you can't otherwise access.
     * @return The {@link Selrotia} singleton.
     * @throws SelrotiaException if Selrotia has not been started yet.
     */
    @NonNull
    public synchronized static Selrotia getInstance() throws SelrotiaException {
        if (INSTANCE == null) {
            throw new SelrotiaException("Selrotia not started");
        }
        return INSTANCE;
    }

    /**
     * Start the {@link Selrotia} client with the specified config.
     * @param context Any context associated with your application. Must not be null.
     * @param trackerId The tracking key for your account. Must be nonempty.
     * @param applicationId The application ID for your account. See {@link SelrotiaEvent#appID} for
     *                      requirements. Must be nonempty.
     * @param config Configuration to be used for event tracking. Must not be null.
     * @return A {@link Selrotia} client to be used for custom event tracking.
     * @throws SelrotiaException if the client can't be started.
     */
    @NonNull
    public synchronized static Selrotia start(
        @NonNull Context context,
        @NonNull String trackerId,
        @NonNull String applicationId,
        @NonNull SelrotiaConfig config)
        throws SelrotiaException {


        // The debug tree is planted only before the first successful start, so repeated starts do
        // not stack duplicate trees.
        if (INSTANCE == null && config.enableLogging) {
            Timber.plant(new Timber.DebugTree());
        }

        return start(context, trackerId, applicationId, config, SharedPreferencesManager.getUserSettings(context), new GoogleApiCheckerImpl());
    }

    public Selrotia(
        @NonNull Context context,
        @NonNull String trackerId,
        @NonNull String applicationId,
        @NonNull SelrotiaConfig config,
        @NonNull UserSettings preferences) {

        this.trackerId = trackerId;
        this.applicationId = applicationId;
        // Takes a copy, so later changes to the caller's config object do not affect a running
        // client.
        this.config = new SelrotiaConfig(config);
        this.preferences = preferences;

        SQLiteOpenHelper dbHelper = new RequestStoreSQLiteHelper(context);
        this.requestStore = new RequestStore(dbHelper);

        this.customerId = preferences.getCustomerId();
        this.advertisingId = preferences.getAdvertisingId();
        this.vuid = preferences.getVuid();

        // A vuid is created on the first run only. Later runs reuse the stored one until the
        // customer changes.
        if (this.vuid == null) {
            regenerateVuid();
        }

        RequestQueue selrotiaRequestQueue = Volley.newRequestQueue(context.getApplicationContext());

        HttpHelper httpHelper = new HttpHelper(selrotiaRequestQueue, this);

        httpRequestFlusher = new HttpRequestFlusher(requestStore, httpHelper, this);
    }

    @VisibleForTesting
    public Selrotia(
        @NonNull String trackerId,
        @NonNull String applicationId,
        @Nullable String customerId,
        @Nullable String advertisingId,
        @NonNull UserSettings preferences,
        @NonNull RequestStore requestStore,
        @NonNull HttpRequestFlusher httpRequestFlusher,
        @Nullable String vuid) {

        this.trackerId = trackerId;
        this.applicationId = applicationId;
        // The TEST environment makes scheduleTimer run tasks at once, and its endpoint is empty.
        this.config = new SelrotiaConfig(SelrotiaEnvironment.TEST);
        this.preferences = preferences;
        this.customerId = customerId;
        this.advertisingId = advertisingId;
        this.requestStore = requestStore;
        this.httpRequestFlusher = httpRequestFlusher;
        this.vuid = vuid;
    }

    @VisibleForTesting
    @NonNull
    public static synchronized Selrotia start(
        @Nullable Context context,
        @Nullable String trackerId,
        @Nullable String applicationId,
        @Nullable SelrotiaConfig config,
        @NonNull UserSettings preferences)
        throws SelrotiaException {

        return start(context, trackerId, applicationId, config, preferences, new GoogleApiCheckerImpl());
    }

    @VisibleForTesting
    @NonNull
    public static synchronized Selrotia start(
            @Nullable Context context,
            @Nullable String trackerId,
            @Nullable String applicationId,
            @Nullable SelrotiaConfig config,
            @NonNull UserSettings preferences,
            @NonNull GoogleApiChecker apiChecker)
            throws SelrotiaException {

        // A second start is rejected until stop clears INSTANCE.
        if (INSTANCE != null) {
            throw new SelrotiaException("Selrotia has already been started");
        }

        Timber.i("starting Selrotia");

        if (context == null) {
            throw new SelrotiaException("empty context provided");
        } else if (trackerId == null || trackerId.isEmpty()) {
            throw new SelrotiaException("empty tracker ID provided");
        } else if (applicationId == null || applicationId.isEmpty()) {
            throw new SelrotiaException("empty application ID provided");
        } else if (config == null) {
            throw new SelrotiaException("missing configuration");
        }

        // Out-of-range intervals are clamped, not rejected. For example, 0 becomes 1 and 100000
        // becomes 86400. The caller's config object is changed in place before it is copied.
        if (config.flushIntervalSeconds < SelrotiaConfig.MIN_FLUSH_INTERVAL_SECONDS) {
            Timber.w("flush interval must be at least 1 second");
            config.flushIntervalSeconds = SelrotiaConfig.MIN_FLUSH_INTERVAL_SECONDS;
        } else if (config.flushIntervalSeconds > SelrotiaConfig.MAX_FLUSH_INTERVAL_SECONDS) {
            Timber.w("flush interval must be no greater than 1 day");
            config.flushIntervalSeconds = SelrotiaConfig.MAX_FLUSH_INTERVAL_SECONDS;
        }

        // The Selrotia object is built before the Play Services check. If that check throws, the
        // object is dropped, but INSTANCE stays null so start can be tried again.
        Selrotia z = new Selrotia(context, trackerId, applicationId, config, preferences);
        // Forcefully generating an installation ID ahead of time
        try {
            InstallationId.getInstallationId(context);
        }
        catch (IOException e) {
            throw new SelrotiaException("failed to get installation id");
        }

        z.updateCustomerAfterStartup();

        // Start IntentService to register this application with FCM.
        boolean can_use_play_services = checkPlayServices(context, apiChecker);

        if (!can_use_play_services) {
            throw new SelrotiaException("Google Play Services Unavailable");
        } else {
            Timber.d("starting registration intent service to register with FCM");
            Intent intent = new Intent(context, SelrotiaRegistrationIntentService.class);
            context.startService(intent);
        }

        // set up queue
        z.httpRequestFlusher.start(Executors.newScheduledThreadPool(1));

        // Assigned last, so a failure anywhere above leaves no half-started singleton.
        INSTANCE = z;

        return INSTANCE;
    }

    @VisibleForTesting
    public void updateCustomerAfterStartup() {

        String lastSeenAppId = preferences.getApplicationId();
        // If the app ID changed since the last run, the stored token is removed under the old app
        // ID before the new one is saved.
        if (lastSeenAppId != null && !lastSeenAppId.equals(applicationId)) {
            Timber.w("app ID changed: %s to %s", lastSeenAppId, applicationId);
            sendRemoveTokenEvent(preferences.getRegisteredToken(), lastSeenAppId);
        }

        preferences.setApplicationId(applicationId);

        // Token and advertising ID adds are delayed five seconds, except in TEST. The task reads
        // the token and advertising ID when it runs, not when it is scheduled.
        this.scheduleTimer(new TimerTask() {
            @Override
            public void run() {
                String token = preferences.getRegisteredToken();

                sendAddTokenEvent(token);
                sendAddAdvertisingIdEvent(advertisingId);
            }
        }, TimeUnit.SECONDS.toMillis(5));
    }

    /**
     * Stops the current client. Future runs will require another call to {@link #start}.
     * Do not use this instance after stopping Selrotia.
     * @param context The context Selrotia was initialized with
     */
    @VisibleForTesting
    public synchronized void stop(@NonNull Context context) {
        httpRequestFlusher.stop();

        Intent intent = new Intent(context, SelrotiaRegistrationIntentService.class);
        context.stopService(intent);

        INSTANCE = null;
    }

    /**
     * Update the current advertising id of the customer being tracked.
     * @param id An advertising id. May be null, for any number of reasons.
     */
    public synchronized void setAdvertisingId(@Nullable String id) {
        String prevId = advertisingId;

        // A null ID removes the previous one, if any, and then stores null.
        if (id == null) {
            if (advertisingId != null) {
                Timber.d("removing advertising ID %s from local storage", advertisingId);
                sendRemoveAdvertisingIdEvent();
            }
        } else if (!id.equals(prevId)) {
            Timber.d("storing advertising ID %s in local storage", id);
            sendRemoveAdvertisingIdEvent();
            sendAddAdvertisingIdEvent(id);
        } else {
            Timber.d("setting advertising ID to %s is a no-op; it's already set", id);
        }

        advertisingId = id;
        preferences.setAdvertisingId(id);
    }

    public void sendAddAdvertisingIdEvent(@Nullable String id) {
        if (id != null) {
            sendEventInternal(new SelrotiaAdvertisingIdManagement(SelrotiaAdvertisingIdManagement.Action.ADD, id));
        }
    }

    public void sendRemoveAdvertisingIdEvent() {
        // Reads the field rather than taking a parameter, so callers must send this before
        // advertisingId is overwritten.
        if (advertisingId != null) {
            sendEventInternal(new SelrotiaAdvertisingIdManagement(SelrotiaAdvertisingIdManagement.Action.REMOVE, advertisingId));
        }
    }

    /**
     * Switch out a customer for another registered {@code customer_id}. This is only
     * necessary when switching between customer_ids, not when switching between anonymous
     * and registered accounts. (see {@link #anonymize()})
     * @param id Any nonempty ID uniquely representing this customer. (e.g. UUID, email address)
     */
    public synchronized void setCustomerId(@NonNull String id) throws SelrotiaException {
        // Only null is rejected. An empty string passes, even though the contract asks for a
        // nonempty ID.
        if (id == null) {
            throw new SelrotiaException("empty customer id");
        }

        setCustomerIdInternal(id);
    }

    public synchronized void anonymize() {
        setCustomerIdInternal(null);
    }

    /**
     * Get the registered {@code customer_id}. May be null if no registered
     * {@code customer_id} has been set.
     * @return The current {@code customer_id}.
     */
    public @Nullable String getCustomerId() {
        return customerId;
    }

    /**
     * Send a custom event associated with this tracker ID.
     * @param event Custom event to be sent.
     */
    public void sendEvent(@NonNull SelrotiaEvent event) throws SelrotiaException {

        if (event == null) {
            throw new SelrotiaException("empty event");
        }

        sendEventInternal(event);
    }

    /**
     * Events are queued in requestStore, not sent here; httpRequestFlusher delivers them later.
     */
    @VisibleForTesting public void sendEventInternal(@NonNull SelrotiaEvent event) {

        JSONObject jsonEvent = buildJSONEvent(event);

        String fullEndpoint = getFullEndpoint();

        Timber.d("sending event: %s", jsonEvent);

        requestStore.addRequest(fullEndpoint, jsonEvent.toString());
    }

    /**
     * Send an event corresponding to a push notification open. Extracts campaign tracking data from
     * the notification to be used in analytics. To associate this campaign data with the customer
     * associated with this event, the customer's ID must have already been set using
     * {@link #setCustomerId(String)}.
     *
     * @param extras The {@link Bundle} containing intent extras for the opened push notification.
     */
    public synchronized void pushOpened(@NonNull Bundle extras)
        throws SelrotiaException {

        if (extras == null) {
            throw new SelrotiaException("empty bundle");
        }

        String key = SelrotiaPushEvent.PushFields.INCOMING_METADATA.getKey();

        // Both a missing key and a value that is not a String end the call quietly, with no event
        // and no exception.
        if (!extras.containsKey(key)) {
            Timber.d("not sending open for notification that is missing %s",
                    SelrotiaPushEvent.PushFields.INCOMING_METADATA);
            return;
        }

        String pushMetadata = extras.getString(key);

        if (pushMetadata == null) {
            Timber.w("not sending open for notification with null or wrongly typed push_metadata");
            return;
        }

        Timber.i("sending push open event");

        SelrotiaPushEvent e = new SelrotiaPushEvent(pushMetadata);

        sendEventInternal(e);
    }

    /**
     * Send an event corresponding to a push notification open. Extracts campaign tracking data from
     * the notification to be used in analytics. To associate this campaign data with the customer
     * associated with this event, the customer's ID must have already been set using
     * {@link #setCustomerId(String)}.
     *
     * @param message The {@link RemoteMessage} coming directly from Firebase
     */
    public synchronized void pushOpened(@NonNull RemoteMessage message)
            throws SelrotiaException {

        if (message == null) {
            throw new SelrotiaException("empty remote message");
        }

        Map<String, String> data = message.getData();
        String key = SelrotiaPushEvent.PushFields.INCOMING_METADATA.getKey();

        if (!data.containsKey(key)) {
            Timber.d("not sending open for notification that is missing %s",
                    key);
            return;
        }

        String pushMetadata = data.get(key);

        if (pushMetadata == null) {
            Timber.w("not sending open for notification with null or wrongly typed push_metadata");
            return;
        }

        Timber.i("sending push open event");

        SelrotiaPushEvent e = new SelrotiaPushEvent(pushMetadata);

        // Goes through sendEvent rather than sendEventInternal, unlike the Bundle overload; the
        // event is non-null here, so the result is the same.
        sendEvent(e);
    }

    /**
     * Sends an update Firebase token event.
     *
     * @param registrationToken Token to send, or null.
     */
    public void sendAddTokenEvent(@Nullable String registrationToken) {
        if (!getConfig().managePushTokens) {
            return;
        }

        if (registrationToken == null) {
            return;
        }

        // With collectTokenWhenAnonymous off, no token events are sent while customerId is null.
        if (!getConfig().collectTokenWhenAnonymous && customerId == null) {
            return;
        }

        Timber.d("sending add token event %s", registrationToken);
        SelrotiaEvent event = new SelrotiaPushEvent(
                SelrotiaPushEvent.Action.ADD, applicationId, registrationToken);
        event.customerId(customerId);
        sendEventInternal(event);
    }

    public void sendRemoveTokenEvent(@Nullable String registrationToken) {
        sendRemoveTokenEvent(registrationToken, applicationId);
    }

    /**
     * Sends a token removal event.
     *
     * @param registrationToken Token to remove, or null.
     * @param applicationId Application ID to use when removing.
     */
    @VisibleForTesting
    public void sendRemoveTokenEvent(@Nullable String registrationToken, @NonNull String applicationId) {
        if (!getConfig().managePushTokens) {
            return;
        }

        if (registrationToken == null) {
            return;
        }

        // Checks the current customerId, so in setCustomerIdInternal this must run before the ID
        // is replaced.
        if (!getConfig().collectTokenWhenAnonymous && customerId == null) {
            return;
        }

        Timber.d("sending remove token event (customer ID: %s, token: %s, app ID: %s)", customerId, registrationToken, applicationId);
        SelrotiaEvent event = new SelrotiaPushEvent(
                SelrotiaPushEvent.Action.REMOVE, applicationId, registrationToken);
        event.customerId(customerId);
        sendEventInternal(event);
    }

    public void sendTimezoneEvent() {
        sendEventInternal(new SelrotiaCustomersDimension());
    }

    /**
     * Send an event corresponding to the addition of an item to a cart.
     *
     * @param sku sku of the item added to cart
     * @param quantity quantity of the item added to cart
     */
    public void sendAddToCart(@Nullable String sku, int quantity) {
        SelrotiaEvent event = SelrotiaProductEvent.createAddToCart(sku, quantity);
        sendEventInternal(event);
    }

    /**
     * Send an event corresponding to the removal of an item from a cart.
     *
     * @param sku sku of the item removed from cart
     * @param quantity quantity of the item removed from cart
     */
    public void sendRemoveFromCart(@Nullable String sku, int quantity) {
        SelrotiaEvent event = SelrotiaProductEvent.createRemoveFromCart(sku, quantity);
        sendEventInternal(event);
    }

    /**
     * Send an event corresponding to a product detail view.
     *
     * @param sku sku of the item viewed
     */
    public void sendDetail(@Nullable String sku) {
        SelrotiaEvent event = SelrotiaProductEvent.createDetail(sku);
        sendEventInternal(event);
    }

    @VisibleForTesting public void regenerateVuid() {
        Timber.d("Regenerating vuid, was %s", vuid);
        vuid = UUID.randomUUID().toString();
        Timber.d("New vuid is %s", vuid);
        preferences.setVuid(vuid);
    }

    /**
     * The <code>vuid</code> (visitor UUID) is a string identifying the visitor. A registered
     * <code>customer_id</code> will overwrite the <code>vuid</code> when making customer reports.
     *
     * @return The current vuid.
     */
    public @Nullable String getVuid() {
        return vuid;
    }

    /**
     * Get the advertising id of the current customer.
     * @return An advertising id, or null.
     */
    public @Nullable
    String getAdvertisingId() {
        return advertisingId;
    }

    @NonNull public String getTrackerId() {
        return trackerId;
    }

    @NonNull public UserSettings getPreferences() {
        return preferences;
    }

    @NonNull public SelrotiaConfig getConfig() {
        return config;
    }

    @NonNull public String getFullEndpoint() {
        return getConfig().environment.getApiEndpoint() + Selrotia.ENDPOINT_SUFFIX;
    }

    public FirebaseInstanceId getInstanceID() {
        return FirebaseInstanceId.getInstance();
    }

    @VisibleForTesting public static synchronized void setSelrotiaInstance(Selrotia i) {
        INSTANCE = i;
    }

    public JSONObject buildJSONEvent(@NonNull SelrotiaEvent event) {
        event.platform("android");
        event.mobileSdkVersion("3.0.0");
        // Timestamp is in whole Unix seconds, for example 1500000000123 ms becomes "1500000000".
        event.timestamp(String.valueOf(System.currentTimeMillis() / 1000));
        event.appID(applicationId);

        // An explicit customer ID already on the event wins over the client's current one, as with
        // token events.
        if (!event.containsField(SelrotiaEvent.EventField.CUSTOMER_ID)) {
            event.customerId(customerId);
        }

        event.vuid(vuid);

        JSONObject jsonEvent = new JSONObject();

        try {
            jsonEvent.put("type", event.eventType());
            jsonEvent.put("data", new JSONObject(event.getFields()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonEvent;
    }
}
