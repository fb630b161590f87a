/*
 * Factory that builds a LocalDatabaseManager by passing GDPRModule a GDPRDatabase pulled from its
 * provider. get runs through provideInstance to the static proxyProvideLocalDatabaseManager, so
 * without outside caching every get would ask the module again and fetch the database again.
 */
package com.jalbebex.framework.gdpr.di;

import com.jalbebex.framework.gdpr.model.local.GDPRDatabase;
import com.jalbebex.framework.gdpr.model.local.LocalDatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GDPRModule_ProvideLocalDatabaseManagerFactory implements Factory<LocalDatabaseManager> {
    private final GDPRModule module;

    /**
     * Kept as a Provider rather than an instance, so the database is resolved only when a manager
     * is first requested, not when the factory is created.
     */
    private final Provider<GDPRDatabase> gdprDatabaseProvider;

    public GDPRModule_ProvideLocalDatabaseManagerFactory(GDPRModule module, Provider<GDPRDatabase> gdprDatabaseProvider) {
        this.module = module;
        this.gdprDatabaseProvider = gdprDatabaseProvider;
    }

    @Override
    public LocalDatabaseManager get() {
        return provideInstance(module, gdprDatabaseProvider);
    }

    public static LocalDatabaseManager provideInstance(GDPRModule module, Provider<GDPRDatabase> gdprDatabaseProvider) {
        return proxyProvideLocalDatabaseManager(module, gdprDatabaseProvider.get());
    }

    public static GDPRModule_ProvideLocalDatabaseManagerFactory create(GDPRModule module,
                                                                       Provider<GDPRDatabase> gdprDatabaseProvider) {
        return new GDPRModule_ProvideLocalDatabaseManagerFactory(module, gdprDatabaseProvider);
    }

    public static LocalDatabaseManager proxyProvideLocalDatabaseManager(GDPRModule instance, GDPRDatabase GDPRDatabase) {
        // A null manager from the module throws a NullPointerException here with this message.
        return Preconditions.checkNotNull(instance.provideLocalDatabaseManager(GDPRDatabase), "Cannot return null from a non-@Nullable @Provides method");
    }
}
