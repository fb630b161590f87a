/*
 * Factory that returns the RemoteDataManager from GDPRModule and needs no other dependency; get
 * calls provideInstance, which calls proxyProvideRemoteDataManager, asking the module once per
 * call.
 */
package com.jalbebex.framework.gdpr.di;

import com.jalbebex.framework.gdpr.model.remote.RemoteDataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GDPRModule_ProvideRemoteDataManagerFactory implements Factory<RemoteDataManager> {
    private final GDPRModule module;

    public GDPRModule_ProvideRemoteDataManagerFactory(GDPRModule module) {
        this.module = module;
    }

    @Override
    public RemoteDataManager get() {
        return provideInstance(module);
    }

    public static RemoteDataManager provideInstance(GDPRModule module) {
        return proxyProvideRemoteDataManager(module);
    }

    public static GDPRModule_ProvideRemoteDataManagerFactory create(GDPRModule module) {
        return new GDPRModule_ProvideRemoteDataManagerFactory(module);
    }

    public static RemoteDataManager proxyProvideRemoteDataManager(GDPRModule instance) {
        // Fails fast with a NullPointerException carrying this message if the module returns null,
        // so consumers never receive a null manager.
        return Preconditions.checkNotNull(instance.provideRemoteDataManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
