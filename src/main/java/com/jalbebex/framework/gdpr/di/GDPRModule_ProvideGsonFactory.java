/*
 * Dagger factory for the module's Gson: get() and provideInstance both end in proxyProvideGson,
 * which calls GDPRModule.provideGson, so each call yields a new Gson.
 */
package com.jalbebex.framework.gdpr.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GDPRModule_ProvideGsonFactory implements Factory<Gson> {
    private final GDPRModule module;

    public GDPRModule_ProvideGsonFactory(GDPRModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return provideInstance(module);
    }

    public static Gson provideInstance(GDPRModule module) {
        return proxyProvideGson(module);
    }

    public static GDPRModule_ProvideGsonFactory create(GDPRModule module) {
        return new GDPRModule_ProvideGsonFactory(module);
    }

    public static Gson proxyProvideGson(GDPRModule instance) {
        // Dagger's checkNotNull throws a NullPointerException with this message if the provider
        // returns null.
        return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
