/*
 * Declares the HTTP endpoints that a Retrofit 1 RestAdapter turns into calls. Each method's
 * annotation gives the verb and path, and its parameters fill path segments, query strings, form
 * fields or a request body. Methods whose last parameter is a Callback return void and run
 * asynchronously, handing the parsed result to that callback. The others block the calling thread
 * and return either a parsed model, usually wrapped in ApiResponse, or the raw Response for the
 * caller to read. Several paths appear more than once with different parameter sets, so the same
 * endpoint can be reached with or without paging, sizes or alert filters fixed in the path.
 */
package base.hubble;

import base.hubble.Models.*;
import base.hubble.command.PublishCommandRequestBody;
import base.hubble.devices.SerializableDeviceProfile;
import base.hubble.subscriptions.FreeTrial;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit builds a proxy only if every method carries exactly one HTTP verb annotation, and the
 * only parameter allowed without an annotation is a trailing Callback.
 */
public interface IHubbleRestApi {
    /**
     * The method returns at once; the callback later gets the parsed capability list on success,
     * or a RetrofitError on failure, by default on the Android main thread.
     */
    @GET("/v1/devices/{registration_id}/capability")
    public void getDeviceCapabilities(@Path("registration_id") String deviceId, @Query("api_key") String api_key,
                                      Callback<ApiResponse<CapabilityList>> cb);

    /**
     * Blocking form of the v2 device events query. page and size are primitives, so they are
     * always sent, while Retrofit leaves a null before_start_time, event_code or alerts out of the
     * query string.
     */
    @GET("/v2/devices/{registration_id}/events")
    public ApiResponse<TimelineEventList> getTimelineEventsForDevice(@Path("registration_id") String deviceId, @Query("api_key") String api_key,
                                                                     @Query("before_start_time") String before_start_time,
                                                                     @Query("event_code") String event_code, @Query("alerts") String alerts,
                                                                     @Query("page") int page, @Query("size") int size,
                                                                     @Query("include_child_events") boolean includeChildEvents);

    /**
     * Sends the same request as the blocking overload above, but returns immediately and delivers
     * the TimelineEventList to the callback instead.
     */
    @GET("/v2/devices/{registration_id}/events")
    public void getTimelineEventsForDevice(@Path("registration_id") String deviceId, @Query("api_key") String api_key,
                                           @Query("before_start_time") String before_start_time,
                                           @Query("event_code") String event_code, @Query("alerts") String alerts,
                                           @Query("page") int page, @Query("size") int size,
                                           @Query("include_child_events") boolean includeChildEvents,
                                           Callback<ApiResponse<TimelineEventList>> cb);

    /**
     * Uses the v1 events path. The argument named before_end_time is sent under the
     * before_start_time key, and size comes before page here, the reverse of the v2 overloads.
     */
    @GET("/v1/devices/{registration_id}/events")
    public void getTimelineEventsByDayForDeviceBeforeStartTime(@Path("registration_id") String deviceId, @Query("api_key") String api_key,
                                                               @Query("before_start_time") String before_end_time, @Query("size") int size,
                                                               @Query("page") int page, Callback<ApiResponse<TimelineEventList>> cb);

    /**
     * Blocking, and all four values travel as query parameters even though the verb is POST; the
     * reply is parsed as a Registration.
     */
    @POST("/v1/apps/register")
    public ApiResponse<Registration> registerApp(@Query("api_key") String api_key, @Query("name") String name,
                                                 @Query("device_code") String device_code, @Query("software_version") String software_version);

    /**
     * Returns the raw Response, so the caller checks the status itself; the app id in the path is
     * an int here but a long in the two unregister calls below.
     */
    @POST("/v1/apps/{id}/register_notifications")
    public Response registerNotifications(@Query("api_key") String api_key, @Path("id") int id, @Query("notification_type") String notification_type,
                                          @Query("registration_id") String registration_id, @Query("app_unique_id") String app_unique_id);

    /**
     * Takes the app id as a long and parses the reply as a Registration inside ApiResponse.
     */
    @POST("/v1/apps/{id}/unregister_notifications")
    public ApiResponse<Registration> unregisterNotification(@Query("api_key") String api_key, @Path("id") long id);

    /**
     * A DELETE carrying only a path id and the api key; the reply body is read as a plain String
     * inside ApiResponse.
     */
    @DELETE("/v1/apps/{id}/unregister")
    public ApiResponse<String> unregisterApp(@Query("api_key") String api_key, @Path("id") long id);

    /**
     * Asynchronous listing of the registered apps; the callback receives them parsed as
     * NotificationInfo.
     */
    @GET("/v1/apps")
    public void getApps(@Query("api_key") String api_key, Callback<ApiResponse<NotificationInfo>> cb);

    /**
     * Parsed straight into P2PCredentialResponse rather than ApiResponse; the device id is sent
     * under the registration_id key.
     */
    @GET("/v1/apps/p2p_credentials")
    public P2PCredentialResponse getP2PCredential(@Query("registration_id") String device_id, @Query("api_key") String api_key);

    /**
     * Has no api_key; the whole RegisterUser object is serialized into the request body by the
     * adapter's converter.
     */
    @POST("/v1/users/register")
    public ApiResponse<UserRegistration> registerUser(@Body RegisterUser body);

    /**
     * The path is relative to the adapter's base URL, so the target host depends on how the
     * adapter was built. Because encodeValue is false, command and value are inserted verbatim,
     * and any reserved characters must already be escaped by the caller.
     */
    @GET("/cgi-bin/factory.cgi")
    public Response sendTroubleshootingCommand(@Query(value = "command", encodeValue = false) String command, @Query(value = "value", encodeValue = false) String value);

    /**
     * The device is named by the device_registration_id query value rather than by a path segment;
     * page and limit select the slice of results.
     */
    @GET("/v1/device_atmosphere")
    @Deprecated
    public ApiResponse<List<AnalyticData>> getAnalyticData(@Query("api_key") String api_key, @Query("device_registration_id") String deviceId,
                                                           @Query("type") String type, @Query("from_date_time") String fromDate,
                                                           @Query("to_date_time") String toDate, @Query("page") int page,
                                                           @Query("limit") int limit);

    /**
     * No parameters and no callback, so this blocks the calling thread and returns the raw
     * Response, whose status and body the caller reads itself.
     */
    @POST("/v1/setup")
    public Response sendSetupCommand();


    /**
     * Returns the model directly, with no ApiResponse wrapper; the from and to strings are passed
     * unchanged, so their format is up to the caller.
     */
    @GET("/v6/devices/baby_activity/aggregated/five_minute")
    public ActiveDayAggregateModel getDayAggregateEvent(@Query("api_key") String api_key, @Query("from") String from, @Query("to") String to,
                                                        @Query("registration_id") String registration_id);

    /**
     * Takes a single day value instead of a from/to range, and like the other v6 activity calls
     * returns its model unwrapped.
     */
    @GET("/v6/devices/baby_activity/summary/daily")
    public ActiveDaySummaryModel getDaySummaryEvent(@Query("api_key") String api_key, @Query("day") String day,
                                                    @Query("registration_id") String registration_id);

    /**
     * Takes the same range parameters as the five-minute call, but against the per-day aggregation
     * path.
     */
    @GET("/v6/devices/baby_activity/aggregated/day")
    public ActiveWeekAggregateModel getWeekAggregateEvent(@Query("api_key") String api_key, @Query("from") String from, @Query("to") String to,
                                                          @Query("registration_id") String registration_id);

    /**
     * Requests the root of the base URL, with action, command, value and setup as query
     * parameters. The last three skip URL encoding, and the Connection:close header asks the
     * server to drop the connection after replying instead of keeping it for reuse. The action
     * value comes from the parameter named plugged.
     */
    @GET("/")
    @Headers({"Connection:close"})
    public Response sendCommand(@Query("action") String plugged, @Query(value = "command", encodeValue = false) String command,
                                @Query(value = "value", encodeValue = false) String value,
                                @Query(value = "setup", encodeValue = false) String setup);

    /* v1 */
    @POST("/v1/devices/{registration_id}/basic.json")
    public ApiResponse<TimeZone> changeTimeZone(@Path("registration_id") String deviceId, @Query("api_key") String apiKey,
                                                @Body TimeZone offset);

    /**
     * Sends a command to the device through the server, with the command in the request body.
     */
    @POST("/v1/devices/{registration_id}/send_command")
    public ApiResponse<CommandResponse<DeviceCommandResponse>> sendCommand(@Path("registration_id") String device_id, @Query("api_key") String apiKey,
                                                                           @Body ServerDeviceCommand deviceCommand);

    /**
     * Sends a command to the device through the server, with the command as a query parameter.
     */
    @POST("/v1/devices/{registration_id}/send_command")
    public ApiResponse<CommandResponse<DeviceCommandResponse>> sendCommand2(@Path("registration_id") String device_id, @Query("api_key") String apiKey,
                                                                            @Query("command") String command);

    /**
     * Blocking lookup of the planned firmware for one device, parsed into DeviceFirmwareResponse.
     */
    @GET("/v1/device_firmwares/{registration_id}/planned")
    public ApiResponse<DeviceFirmwareResponse> getDeviceFirmwareStatus(@Path("registration_id") String device_id,
                                                                       @Query("api_key") String apiKey);

    /**
     * Form-encoded, so api_key travels in the POST body rather than the URL; it returns the raw
     * Response, while applyFreeTrial2 below calls the .json path and parses the reply.
     */
    @FormUrlEncoded
    @POST("/v1/devices/{registration_id}/free_trial")
    Response applyFreeTrial(@Field("api_key") String api_key, @Path("registration_id") String registrationId);


    /**
     * Both values are form fields in the POST body, and the reply is parsed directly into
     * DeviceWakeupResponse.
     */
    @FormUrlEncoded
    @POST("/v1/devices/wakeup")
    public DeviceWakeupResponse wakeUpOrbitCamera(@Field("registration_id") String deviceId, @Field("api_key") String api_key);

    /**
     * Sends the icon metadata as a serialized body, with api_key in the query; the reply is parsed
     * into CameraIconInitialUploadResponse.
     */
    @POST("/v1/uploads/device_icon")
    public ApiResponse<CameraIconInitialUploadResponse> getCameraIconUploadUrl(@Query("api_key") String api_key, @Body CameraIconInitialUploadBodyRequest uploadMetaData);

    /**
     * A PUT to the same basic.json path that changeTimeZone POSTs to. It has no api_key parameter,
     * so the request carries only what the body and the adapter supply.
     */
    @PUT("/v1/devices/{registration_id}/basic.json")
    public ApiResponse<SerializableDeviceProfile> updateDeviceInfo(
            @Path("registration_id") String deviceId,
            @Body UpdateDeviceInfoRequest requestBody
    );

    /**
     * Every argument is a form field, and Retrofit leaves out of the form any argument that is
     * null; suppress_response_codes is passed through exactly as given.
     */
    @FormUrlEncoded
    @POST("/v1/device_settings")
    public ApiResponse<DeviceSettingData> setDeviceSettings(@Field(value = "api_key") String api_key,
                                                            @Field(value = "entity_code") String entity_code,
                                                            @Field(value = "key") String key,
                                                            @Field(value = "value") String value,
                                                            @Field(value = "entity_type") String entityType,
                                                            @Field(value = "suppress_response_codes") String suppressResponseCode
    );


    /**
     * Hits the same endpoint as getAuthenticationToken, but sends login and password as form
     * fields instead of a serialized body.
     */
    @FormUrlEncoded
    @POST("/v1/users/authentication_token")
    public ApiResponse<AuthenticationToken> login(@Field("login") String login, @Field("password") String password);

    /**
     * Queries events for all devices on the v2 path that has no registration id, bounded by
     * beforeStartTime and paged by page and size.
     */
    @GET("/v2/devices/events")
    void getTimelineEvents(
            @Query("api_key") String api_key,
            @Query("before_start_time") String beforeStartTime,
            @Query("event_code") String eventCode,
            @Query("alerts") String alerts,
            @Query("page") int page,
            @Query("size") int size,
            Callback<ApiResponse<TimelineEventList>> cb
    );

    /**
     * Same as getTimelineEvents, except the time bound is afterStartTime instead of
     * beforeStartTime.
     */
    @GET("/v2/devices/events")
    void getTimelineEventsByDay(
            @Query("api_key") String api_key,
            @Query("after_start_time") String afterStartTime,
            @Query("event_code") String eventCode,
            @Query("alerts") String alerts,
            @Query("page") int page,
            @Query("size") int size,
            Callback<ApiResponse<TimelineEventList>> cb
    );

    /**
     * The alert filter is fixed in the path, and Retrofit appends the time bounds, size and page
     * after it; in this overload size comes before page.
     */
    @GET("/v2/devices/{registration_id}/events?alerts=0,1,2,3,4,16,21,22,23,24,27,28,29,30,31,35,36,999999")
    void getTimelineEventsByDayForDevice(
            @Path("registration_id") String deviceRegistrationId,
            @Query("api_key") String api_key,
            @Query("after_start_time") String afterStartTime,
            @Query("before_start_time") String beforeStartTime,
            @Query("size") int size,
            @Query("page") int page,
            Callback<ApiResponse<TimelineEventList>> cb
    );

    /**
     * This overload has a longer fixed alert list and also takes an alerts argument, which is
     * appended as a second alerts parameter beside the one in the path; page comes before size
     * here.
     */
    @GET("/v2/devices/{registration_id}/events?alerts=0,1,2,3,4,16,21,22,23,24,27,28,29,30,31,35,36,68,999999")
    void getTimelineEventsByDayForDevice(
            @Path("registration_id") String deviceRegistrationId,
            @Query("api_key") String api_key,
            @Query("after_start_time") String afterStartTime,
            @Query("event_code") String eventCode,
            @Query("alerts") String alerts,
            @Query("page") int page,
            @Query("size") int size,
            Callback<ApiResponse<TimelineEventList>> cb
    );

    /**
     * Blocking v1 call; getDeviceSubscriptionsv2 below parses the same model type from the v2
     * path.
     */
    @GET("/v1/devices/subscriptions")
    public ApiResponse<DeviceSubscriptionData> getDeviceSubscriptions(@Query("api_key") String api_key);

    /**
     * Argument order is api_key first and registration id second, the reverse of most device calls
     * in this interface.
     */
    @GET("/v1/devices/{registration_id}")
    public ApiResponse<SerializableDeviceProfile> getDeviceProfile(@Query("api_key") String api_key, @Path("registration_id") String device_id);

    /**
     * Returns the owned-device list from the v4 path; getDeviceProfiles2 fetches the same list
     * type from the v6 path, with suppress_response_codes=1 fixed in it.
     */
    @GET("/v4/devices/own")
    public ApiResponse<List<SerializableDeviceProfile>> getDeviceProfiles(@Query("api_key") String api_key);

    @GET("/v6/devices/own.json?suppress_response_codes=1")
    public ApiResponse<List<SerializableDeviceProfile>> getDeviceProfiles2(@Query("api_key") String api_key);

    /**
     * The blocking and asynchronous overloads share this v1 path and both parse a
     * SubscriptionWrapper; getUserSubscriptionsV2 uses the v2 path with the same model.
     */
    @GET("/v1/users/subscriptions")
    public ApiResponse<SubscriptionWrapper> getUserSubscriptions(@Query("api_key") String api_key);

    @GET("/v1/users/subscriptions")
    public void getUserSubscriptions(@Query("api_key") String api_key, Callback<ApiResponse<SubscriptionWrapper>> cb);

    @GET("/v2/users/subscriptions")
    public ApiResponse<SubscriptionWrapper> getUserSubscriptionsV2(@Query("api_key") String api_key);

    /**
     * Takes no parameters, so the latest policies are fetched without an api key.
     */
    @GET("/v1/policies/latest.json")
    public ApiResponse<Policies> getLatestPolicies();

    @GET("/v1/users/me")
    public ApiResponse<UserInformation> getUserInfo(@Query("api_key") String api_key);

    /**
     * agreed_to is sent as one query value, whatever the caller puts in that string.
     */
    @POST("/v1/user_policies.json")
    public ApiResponse<PolicyAcceptance> acceptPolicies(@Query("api_key") String api_key, @Query("agreed_to") String agreedTo);

    /**
     * The ListDevice body is serialized for a PUT and the raw Response is returned;
     * applySubscriptionv2 differs only in its v2 path.
     */
    @PUT("/v1/devices/subscriptions.json")
    public Response applySubscription(@Query("api_key") String api_key, @Body ListDevice deviceList);

    @PUT("/v2/devices/subscriptions.json")
    public Response applySubscriptionv2(@Query("api_key") String api_key, @Body ListDevice deviceList);

    /**
     * Looks up a server job by id and returns the raw Response, whose body the caller parses
     * itself.
     */
    @GET("/v1/jobs/{job_id}")
    Response getJobStatus(@Query("api_key") String api_key, @Path("job_id") String jobId);

    /**
     * Has no api key and no ApiResponse wrapper; the bootstrap info is parsed straight into
     * Tenancy.
     */
    @GET("/v6/bootstrap/info")
    public Tenancy getTenancyConfig();

    /**
     * The alert code is fixed in the path; the boolean is_event_data_required is sent as the text
     * true or false.
     */
    @GET("/v2/devices/{registration_id}/events?alerts=65")
    public ApiResponse<TimelineEventList> getSoundEvents(@Path("registration_id") String deviceRegistrationId,
                                                         @Query("api_key") String apiKey, @Query("after_start_time") String after_start_time,
                                                         @Query("before_start_time") String before_start_time, @Query("is_event_data_required") boolean eventData);

    /**
     * Both alert codes are fixed in the path, and only the time bounds come from the caller.
     */
    @GET("/v2/devices/{registration_id}/events?alerts=36,66")
    public ApiResponse<TimelineEventList> getBedTimeEvent(@Path("registration_id") String deviceRegistrationId,
                                                          @Query("api_key") String apiKey, @Query("after_start_time") String after_start_time,
                                                          @Query("before_start_time") String before_start_time);

    /**
     * Because size=100 is fixed in the path, one call returns at most one page of that size;
     * getBSCEventsPage adds a page parameter to walk past it.
     */
    @GET("/v2/devices/{registration_id}/events?alerts=66&size=100")
    public ApiResponse<TimelineEventList> getBSCEvents(@Path("registration_id") String deviceRegistrationId,
                                                       @Query("api_key") String apiKey, @Query("after_start_time") String after_start_time,
                                                       @Query("before_start_time") String before_start_time);

    @GET("/v2/devices/{registration_id}/events?alerts=66&size=100")
    public ApiResponse<TimelineEventList> getBSCEventsPage(@Path("registration_id") String deviceRegistrationId,
                                                           @Query("api_key") String apiKey, @Query("after_start_time") String after_start_time,
                                                           @Query("before_start_time") String before_start_time, @Query("page") int page);

    /**
     * Asynchronous, with alerts, event code and paging all supplied by the caller rather than
     * fixed in the path.
     */
    @GET("/v2/devices/{registration_id}/events")
    void getBTAEvents(
            @Path("registration_id") String deviceRegistrationId,
            @Query("api_key") String api_key,
            @Query("after_start_time") String afterStartTime,
            @Query("event_code") String eventCode,
            @Query("alerts") String alerts,
            @Query("page") int page,
            @Query("size") int size,
            Callback<ApiResponse<TimelineEventList>> cb
    );

    /**
     * A single alert code and size=100 are fixed in the path; the Page variant below adds a page
     * number to reach later pages.
     */
    @GET("/v2/devices/{registration_id}/events?alerts=36&size=100")
    public ApiResponse<TimelineEventList> getBedTimeEvents(@Path("registration_id") String deviceRegistrationId,
                                                           @Query("api_key") String apiKey, @Query("after_start_time") String after_start_time,
                                                           @Query("before_start_time") String before_start_time, @Query("is_event_data_required") boolean eventData);

    @GET("/v2/devices/{registration_id}/events?alerts=36&size=100")
    public ApiResponse<TimelineEventList> getBedTimeEventsPage(@Path("registration_id") String deviceRegistrationId,
                                                               @Query("api_key") String apiKey, @Query("after_start_time") String after_start_time,
                                                               @Query("before_start_time") String before_start_time, @Query("is_event_data_required") boolean eventData,
                                                               @Query("page") int page);

    /**
     * Uses a fixed page size of 1000 rather than 100, so one call can cover a wider range of these
     * events.
     */
    @GET("/v2/devices/{registration_id}/events?alerts=63&size=1000")
    public ApiResponse<TimelineEventList> getTemperatureEvents(@Path("registration_id") String deviceRegistrationId,
                                                               @Query("api_key") String apiKey, @Query("after_start_time") String after_start_time,
                                                               @Query("before_start_time") String before_start_time, @Query("is_event_data_required") boolean eventData);

    /**
     * The query's bounds and grouping travel in the AggregateRequest body, and the reply is parsed
     * as a list of Average values.
     */
    @POST("/v2/devices/events/aggregate")
    public ApiResponse<List<Average>> aggregateEvents(@Query("api_key") String api_key, @Body AggregateRequest request);

    /**
     * All ids go in the single registration_ids value, so the caller must join several ids into
     * one string.
     */
    @GET("/v1/devices/verify_devices")
    public ApiResponse<List<VerifyDeviceData>> verifyDevices(@Query("api_key") String api_key, @Query("registration_ids") String registration_ids);

    /**
     * alerts is an int here, so each call filters on exactly one alert code.
     */
    @GET("/v2/devices/{registration_id}/events.json")
    public ApiResponse<TimelineEventList> getChartData(@Path("registration_id") String deviceRegistrationId, @Query("api_key") String api_key,
                                                       @Query("alerts") int alerts, @Query("after_start_time") String afterStartTime,
                                                       @Query("before_start_time") String beforeStartTime, @Query("page") int page,
                                                       @Query("size") int size, @Query("is_event_data_required") boolean is_event_data_required);

    /**
     * Like getChartData, but without size or page, so paging falls to whatever the server applies
     * by default.
     */
    @GET("/v2/devices/{registration_id}/events.json")
    public ApiResponse<TimelineEventList> getChartDataWithoutSize(@Path("registration_id") String deviceRegistrationId,
                                                                  @Query("api_key") String api_key, @Query("alerts") int alerts,
                                                                  @Query("after_start_time") String afterStartTime,
                                                                  @Query("before_start_time") String beforeStartTime,
                                                                  @Query("is_event_data_required") boolean is_event_data_required);

    /**
     * Same model as getDeviceSubscriptions, requested from the v2 path.
     */
    @GET("/v2/devices/subscriptions")
    public ApiResponse<DeviceSubscriptionData> getDeviceSubscriptionsv2(@Query("api_key") String api_key);

    /**
     * The same request body goes to v5 here and to v1 below: v5 returns the raw Response, while v1
     * parses a CreateFileStreamResponse. The status argument fills suppress_response_codes.
     */
    @POST("/v5/devices/{registration_id}/create_file_session")
    public Response createFileSessionJobBased(@Query("api_key") String api_key, @Path("registration_id") String deviceRegisterId,
                                              @Query("suppress_response_codes") String status, @Body CreateFileSessionRequest fileSessionRequest);

    @POST("/v1/devices/{registration_id}/create_file_session")
    public ApiResponse<CreateFileStreamResponse> createFileSession(@Query("api_key") String api_key, @Path("registration_id") String deviceRegisterId,
                                                                   @Query("suppress_response_codes") String status, @Body CreateFileSessionRequest fileSessionRequest);

    /**
     * event_ids is one query value, so several ids must be joined into a single string;
     * include_child_events is a primitive and is always sent.
     */
    @DELETE("/v1/devices/{registration_id}/events")
    Response deleteTimelineEvents(@Path("registration_id") String deviceId, @Query("api_key") String api_key,
                                  @Query("event_ids") String event_ids, @Query("include_child_events") boolean includeChildEvents);

    @POST("/v1/users/authentication_token")
    public ApiResponse<AuthenticationToken> getAuthenticationToken(@Body GetAuthenticationToken getAuthenticationToken);

    /**
     * Parses into Models.FreeTrial, while getFreeTrialInfo below uses the FreeTrial imported from
     * the subscriptions package; these are two different types with the same simple name.
     */
    @POST("/v1/devices/{registration_id}/free_trial.json?suppress_response_codes=1")
    public ApiResponse<Models.FreeTrial> applyFreeTrial2(@Query("api_key") String api_key, @Path("registration_id") String registration_id);

    @GET("/v1/devices/{registration_id}/free_trial")
    public ApiResponse<FreeTrial> getFreeTrialInfo(@Query("api_key") String api_key, @Path("registration_id") String registration_id);

    /**
     * The schedule is sent as a serialized body, and the reply is read as a plain String inside
     * ApiResponse.
     */
    @POST("/v1/devices/schedule.json")
    public ApiResponse<String> submitDeviceSchedule(@Query("api_key") String api_key, @Body DeviceScheduleSubmit deviceScheduleSubmit);

    /**
     * Reads back one device's schedule, parsed into DeviceSchedule.
     */
    @GET("/v1/devices/{registration_id}/schedule.json")
    public ApiResponse<DeviceSchedule> getDeviceSchedule(@Query("api_key") String api_key, @Path("registration_id") String registration_id);

    /**
     * The registration id path value comes from the parameter named uuid, and the raw Response is
     * returned without parsing.
     */
    @POST("/v1/devices/{registration_id}/publish_command")
    Response publishCommand(@Query("api_key") String api_key, @Path("registration_id") String uuid,
                            @Body PublishCommandRequestBody body);

}
