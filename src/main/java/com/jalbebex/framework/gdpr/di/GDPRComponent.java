/*
 * Declares the singleton-scoped GDPR injector assembled from GDPRModule, with one inject overload
 * each for LocalDatabaseManager, RemoteDataManager and GDPRViewModel.
 */
package com.jalbebex.framework.gdpr.di;

import com.jalbebex.framework.gdpr.model.local.LocalDatabaseManager;
import com.jalbebex.framework.gdpr.model.remote.RemoteDataManager;
import com.jalbebex.framework.gdpr.viewmodel.GDPRViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
    modules = {
            GDPRModule.class
    }
)
public interface GDPRComponent {

    void inject(LocalDatabaseManager manager);

    void inject(RemoteDataManager remoteDataManager);

    void inject(GDPRViewModel gdprViewModel);
}
