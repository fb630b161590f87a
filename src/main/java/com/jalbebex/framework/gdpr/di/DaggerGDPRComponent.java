/*
 * Builds the GDPR object graph from one GDPRModule. initialize wraps each module factory in
 * DoubleCheck, so every provider hands out a single shared instance per component, and the inject
 * methods push those instances into a GDPRViewModel or a RemoteDataManager. Instances come only
 * through builder() or create(), since the constructor is private.
 */
package com.jalbebex.framework.gdpr.di;

import com.google.gson.Gson;
import com.jalbebex.framework.gdpr.model.local.GDPRDatabase;
import com.jalbebex.framework.gdpr.model.local.LocalDatabaseManager;
import com.jalbebex.framework.gdpr.model.remote.GDPRService;
import com.jalbebex.framework.gdpr.model.remote.RemoteDataManager;
import com.jalbebex.framework.gdpr.model.remote.RemoteDataManager_MembersInjector;
import com.jalbebex.framework.gdpr.viewmodel.GDPRViewModel;
import com.jalbebex.framework.gdpr.viewmodel.GDPRViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerGDPRComponent implements GDPRComponent {
  private Provider<Gson> provideGsonProvider;

  private Provider<GDPRService> provideGDPRServiceProvider;

  private Provider<GDPRDatabase> provideGDPRDatabaseProvider;

  private Provider<LocalDatabaseManager> provideLocalDatabaseManagerProvider;

  private Provider<RemoteDataManager> provideRemoteDataManagerProvider;

  private DaggerGDPRComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  public static GDPRComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Created before the service provider because that factory captures this provider object;
    // reordering the assignments would hand it a null reference.
    this.provideGsonProvider = DoubleCheck.provider(GDPRModule_ProvideGsonFactory.create(builder.gDPRModule));
    this.provideGDPRServiceProvider = DoubleCheck.provider(GDPRModule_ProvideGDPRServiceFactory.create(builder.gDPRModule, provideGsonProvider));
    // Likewise, the database provider must be set before the local database manager factory that
    // captures it.
    this.provideGDPRDatabaseProvider = DoubleCheck.provider(GDPRModule_ProvideGDPRDatabaseFactory.create(builder.gDPRModule));
    this.provideLocalDatabaseManagerProvider = DoubleCheck.provider(GDPRModule_ProvideLocalDatabaseManagerFactory.create(builder.gDPRModule, provideGDPRDatabaseProvider));
    this.provideRemoteDataManagerProvider = DoubleCheck.provider(GDPRModule_ProvideRemoteDataManagerFactory.create(builder.gDPRModule));
  }

  /**
   * A GDPRViewModel receives both managers here, so every view model injected by one component
   * sees the same LocalDatabaseManager and RemoteDataManager.
   */
  private GDPRViewModel injectGDPRViewModel(GDPRViewModel instance) {
    GDPRViewModel_MembersInjector.injectLocalDatabaseManager(instance, provideLocalDatabaseManagerProvider.get());
    GDPRViewModel_MembersInjector.injectRemoteDataManager(instance, provideRemoteDataManagerProvider.get());
    return instance;
  }

  private RemoteDataManager injectRemoteDataManager(RemoteDataManager instance) {
    RemoteDataManager_MembersInjector.injectGdprService(instance, provideGDPRServiceProvider.get());
    return instance;
  }

  @Override
  public void inject(LocalDatabaseManager localDatabaseManager) {
  }

  @Override
  public void inject(RemoteDataManager remoteDataManager) {
    injectRemoteDataManager(remoteDataManager);
  }

  @Override
  public void inject(GDPRViewModel gdprViewModel) {
    injectGDPRViewModel(gdprViewModel);
  }

  public static final class Builder {
    private GDPRModule gDPRModule;

    private Builder() {
    }

    /**
     * Falls back to a default GDPRModule when none was supplied, so builder().build() and create()
     * give equivalent components.
     */
    public GDPRComponent build() {
      if (gDPRModule == null) {
        this.gDPRModule = new GDPRModule();
      }
      return new DaggerGDPRComponent(this);
    }

    public Builder gDPRModule(GDPRModule gDPRModule) {
      // Rejects null with a NullPointerException instead of letting build() quietly substitute a
      // default module.
      this.gDPRModule = Preconditions.checkNotNull(gDPRModule);
      return this;
    }
  }
}
