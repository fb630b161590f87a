/*
 * Factory that obtains the GDPRDatabase from GDPRModule: get delegates to provideInstance, which
 * delegates to proxyProvideGDPRDatabase, so each call asks the module afresh; caching happens only
 * when the component wraps this factory in DoubleCheck.
 */
package com.jalbebex.framework.gdpr.di;

import com.jalbebex.framework.gdpr.model.local.GDPRDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GDPRModule_ProvideGDPRDatabaseFactory implements Factory<GDPRDatabase> {
    private final GDPRModule module;

    public GDPRModule_ProvideGDPRDatabaseFactory(GDPRModule module) {
        this.module = module;
    }

    @Override
    public GDPRDatabase get() {
        return provideInstance(module);
    }

    public static GDPRDatabase provideInstance(GDPRModule module) {
        return proxyProvideGDPRDatabase(module);
    }

    public static GDPRModule_ProvideGDPRDatabaseFactory create(GDPRModule module) {
        return new GDPRModule_ProvideGDPRDatabaseFactory(module);
    }

    public static GDPRDatabase proxyProvideGDPRDatabase(GDPRModule instance) {
        // A null database from the module fails here with a NullPointerException carrying this
        // message instead of surfacing later at first use.
        return Preconditions.checkNotNull(instance.provideGDPRDatabase(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
