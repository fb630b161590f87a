package com.selrotia.androidsdk;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * All fields are public and mutable; Selrotia keeps its own copy, so changes after start have no
 * effect on a running client.
 */
public class SelrotiaConfig {
    // The number of seconds from start of flush to flush again.
    static final public int DEFAULT_FLUSH_INTERVAL_SECONDS = 60;

    // The smallest allowable flush interval
    static final public int MIN_FLUSH_INTERVAL_SECONDS = 1;

    // the biggest allowable flush interval
    static final public int MAX_FLUSH_INTERVAL_SECONDS = (int) TimeUnit.DAYS.toSeconds(1);

    // whether push tokens should be collected and managed
    static final public boolean DEFAULT_MANAGE_PUSH_TOKENS = true;

    // the default should we be configured to collect tokens for anonymous users
    static final public boolean DEFAULT_COLLECT_TOKEN_WHEN_ANONYMOUS = false;

    /**
     * When false, sendAddTokenEvent and sendRemoveTokenEvent return at once and send nothing.
     */
    public boolean managePushTokens;
    public boolean collectTokenWhenAnonymous;

    /**
     * 86400 is MAX_FLUSH_INTERVAL_SECONDS written as a literal and must stay equal to it. start
     * clamps values outside this range.
     */
    @IntRange(from = MIN_FLUSH_INTERVAL_SECONDS, to = 86400)
    public int flushIntervalSeconds;

    // the environment to use; defaults to the production server.
    static final public SelrotiaEnvironment DEFAULT_ENVIRONMENT = SelrotiaEnvironment.PRODUCTION;

    @NonNull
    public SelrotiaEnvironment environment;

    // when this is set to true, this library will log debug messages to the debug bridge
    public boolean enableLogging;


    public SelrotiaConfig() {
        this(DEFAULT_ENVIRONMENT);
    }

    public SelrotiaConfig(@NonNull SelrotiaEnvironment environment) {
        this(environment,
            DEFAULT_MANAGE_PUSH_TOKENS,
            DEFAULT_FLUSH_INTERVAL_SECONDS, DEFAULT_COLLECT_TOKEN_WHEN_ANONYMOUS);
    }

    public SelrotiaConfig(
            @NonNull SelrotiaEnvironment environment,
            boolean managePushTokens,
            @IntRange(from = MIN_FLUSH_INTERVAL_SECONDS, to = 86400)
            int flushIntervalSeconds, boolean collectTokenWhenAnonymous) {
        this.environment = environment;
        this.managePushTokens = managePushTokens;
        this.flushIntervalSeconds = flushIntervalSeconds;
        this.collectTokenWhenAnonymous = collectTokenWhenAnonymous;
    }

    public SelrotiaConfig(
        boolean managePushTokens,
        @IntRange(from = MIN_FLUSH_INTERVAL_SECONDS, to = 86400)
        int flushIntervalSeconds, boolean collectTokenWhenAnonymous
    ) {
        this(DEFAULT_ENVIRONMENT, managePushTokens, flushIntervalSeconds, collectTokenWhenAnonymous);
    }

    /**
     * Copy constructor; it does not copy enableLogging, so the copy always has logging off.
     */
    public SelrotiaConfig(@NonNull SelrotiaConfig config) {
        this(config.environment,
                config.managePushTokens,
                config.flushIntervalSeconds, config.collectTokenWhenAnonymous);
    }
}
