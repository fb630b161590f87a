/*
 * Registers the database model classes with ActiveAndroid through a content provider. The
 * ContentProvider base obtains its setup from getConfiguration, which lists device, event,
 * timeline, activity, sync, subscription and plan models and returns the built Configuration.
 * Adding a new persisted model means adding it here too.
 */
package com.jalbebex.model;

import base.hubble.database.ActivityDayEventAggregate;
import base.hubble.database.ActivityDayEventSummary;
import base.hubble.database.ActivityWeekEventAggregate;
import base.hubble.database.Attributes;
import base.hubble.database.AverageData;
import base.hubble.database.DeviceEnvironment;
import base.hubble.database.DeviceEvent;
import base.hubble.database.DeviceEventDate;
import base.hubble.database.DeviceEventGeneralData;
import base.hubble.database.DeviceLocation;
import base.hubble.database.DeviceModelCapability;
import base.hubble.database.DeviceZenviVio;
import base.hubble.database.DeviceP2pCredentials;
import base.hubble.database.DeviceProfile;
import base.hubble.database.DeviceStatus;
import base.hubble.database.DeviceStatusDetail;
import base.hubble.database.FreeTrial;
import base.hubble.database.GeneralData;
import base.hubble.database.MediaDetail;
import base.hubble.database.Notification;
import base.hubble.database.TimelineEvent;
import base.hubble.database.UserPlan;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;
import com.jalbebex.bta.SyncEventInfo;
import com.jalbebex.bta.SyncInfo;
import com.jalbebex.subscription.SubscriptionDetailInfo;

/**
 * The ActiveAndroid ContentProvider base handles the provider work and asks this subclass only for
 * the database configuration.
 */
public class DatabaseContentProvider extends ContentProvider {
    @Override
    public Configuration getConfiguration() {
        // The builder is tied to the provider's own Context, so the configuration exists only once
        // the provider has been attached to the application.
        Configuration.Builder builder = new Configuration.Builder(getContext());
        // addModelClasses takes varargs and addModelClass takes one class; with a single argument
        // each registers exactly one model, so the two styles below are interchangeable.
        builder.addModelClasses(DeviceLocation.class);
        builder.addModelClasses(DeviceStatus.class);
        builder.addModelClasses(DeviceEnvironment.class);
        builder.addModelClasses(DeviceStatusDetail.class);
        builder.addModelClasses(DeviceZenviVio.class);
        builder.addModelClasses(DeviceP2pCredentials.class);
        builder.addModelClasses(DeviceProfile.class);
        builder.addModelClasses(FreeTrial.class);
        builder.addModelClasses(Notification.class);
        builder.addModelClasses(Attributes.class);
        builder.addModelClasses(DeviceEvent.class);
        builder.addModelClasses(DeviceEventGeneralData.class);
        builder.addModelClasses(DeviceEventDate.class);
        builder.addModelClass(TimelineEvent.class);
        builder.addModelClass(GeneralData.class);
        builder.addModelClass(AverageData.class);
        builder.addModelClass(SyncInfo.class);
        builder.addModelClass(MediaDetail.class);
        builder.addModelClass(ActivityDayEventAggregate.class);
        builder.addModelClass(ActivityDayEventSummary.class);
        builder.addModelClass(ActivityWeekEventAggregate.class);
        builder.addModelClass(SyncEventInfo.class);
        builder.addModelClass(SubscriptionDetailInfo.class);
        builder.addModelClass(DeviceModelCapability.class);
        builder.addModelClass(UserPlan.class);

        // The Configuration is built after all classes are added, so a class registered after this
        // call would not be part of it.
        return builder.create();
    }
}
