package com.selrotia.androidsdk;

import android.support.annotation.Nullable;

/**
 * What the SDK keeps between runs: the registered push token, the customer, advertising and
 * visitor ids, and the application id last started with.
 */
public interface UserSettings {

    /**
     * Null means never set or cleared, and every setter takes null to clear its value.
     */
    @Nullable String getRegisteredToken();

    void setRegisteredToken(@Nullable String token);

    @Nullable String getCustomerId();

    void setCustomerId(@Nullable String customerId);

    @Nullable String getAdvertisingId();

    void setAdvertisingId(@Nullable String advertisingId);

    @Nullable String getVuid();

    void setVuid(@Nullable String vuid);

    @Nullable String getApplicationId();

    void setApplicationId(@Nullable String applicationId);
}
