/*
 * Assigns the two manager fields of GDPRViewModel from Dagger providers. create only stores the
 * providers, and nothing is resolved until injectMembers runs. That method calls get on each
 * provider once per injected instance and passes the result to the matching static setter. The
 * setters can also be called directly with ready objects.
 */
package com.jalbebex.framework.gdpr.viewmodel;

import com.jalbebex.framework.gdpr.model.local.LocalDatabaseManager;
import com.jalbebex.framework.gdpr.model.remote.RemoteDataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GDPRViewModel_MembersInjector implements MembersInjector<GDPRViewModel> {
  private final Provider<LocalDatabaseManager> localDatabaseManagerProvider;

  private final Provider<RemoteDataManager> remoteDataManagerProvider;

  public GDPRViewModel_MembersInjector(
      Provider<LocalDatabaseManager> localDatabaseManagerProvider,
      Provider<RemoteDataManager> remoteDataManagerProvider) {
    this.localDatabaseManagerProvider = localDatabaseManagerProvider;
    this.remoteDataManagerProvider = remoteDataManagerProvider;
  }

  public static MembersInjector<GDPRViewModel> create(
      Provider<LocalDatabaseManager> localDatabaseManagerProvider,
      Provider<RemoteDataManager> remoteDataManagerProvider) {
    return new GDPRViewModel_MembersInjector(localDatabaseManagerProvider, remoteDataManagerProvider);
  }

  @Override
  public void injectMembers(GDPRViewModel instance) {
    // The local manager is resolved and assigned before the remote one; whether each get returns a
    // new or a shared object depends on the provider's scope.
    injectLocalDatabaseManager(instance, localDatabaseManagerProvider.get());
    injectRemoteDataManager(instance, remoteDataManagerProvider.get());

  }

  public static void injectLocalDatabaseManager(GDPRViewModel instance, LocalDatabaseManager localDatabaseManager) {
    instance.localDatabaseManager = localDatabaseManager;
  }

  public static void injectRemoteDataManager(GDPRViewModel instance,RemoteDataManager remoteDataManager) {
    instance.remoteDataManager = remoteDataManager;
  }

}
