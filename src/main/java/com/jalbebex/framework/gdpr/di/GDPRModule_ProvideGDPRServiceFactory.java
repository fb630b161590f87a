/*
 * Factory that builds a GDPRService by asking GDPRModule, passing a Gson taken from the supplied
 * provider. get, provideInstance and proxyProvideGDPRService form a chain, and the static forms
 * let callers use the module without a factory instance.
 */
package com.jalbebex.framework.gdpr.di;

import com.google.gson.Gson;
import com.jalbebex.framework.gdpr.model.remote.GDPRService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GDPRModule_ProvideGDPRServiceFactory implements Factory<GDPRService> {
    private final GDPRModule module;

    private final Provider<Gson> gsonProvider;

    public GDPRModule_ProvideGDPRServiceFactory(GDPRModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public GDPRService get() {
        return provideInstance(module, gsonProvider);
    }

    public static GDPRService provideInstance(GDPRModule module, Provider<Gson> gsonProvider) {
        // The Gson is pulled from its provider on every call; with the component's DoubleCheck
        // provider this yields the same Gson each time.
        return proxyProvideGDPRService(module, gsonProvider.get());
    }

    public static GDPRModule_ProvideGDPRServiceFactory create(GDPRModule module,
                                                              Provider<Gson> gsonProvider) {
        return new GDPRModule_ProvideGDPRServiceFactory(module, gsonProvider);
    }

    public static GDPRService proxyProvideGDPRService(GDPRModule instance, Gson gson) {
        // Null from the module becomes an immediate NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideGDPRService(gson), "Cannot return null from a non-@Nullable @Provides method");
    }
}
