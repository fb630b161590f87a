/*
 * Dagger member injector that writes `RemoteDataManager`'s public `gdprService` field.
 * `injectMembers` asks the provider for a service on every call, while the static
 * `injectGdprService` performs the actual field write and can be given a service directly.
 */
package com.jalbebex.framework.gdpr.model.remote;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteDataManager_MembersInjector implements MembersInjector<RemoteDataManager> {
  private final Provider<GDPRService> gdprServiceProvider;

  public RemoteDataManager_MembersInjector(Provider<GDPRService> gdprServiceProvider) {
    this.gdprServiceProvider = gdprServiceProvider;
  }

  public static MembersInjector<RemoteDataManager> create(
      Provider<GDPRService> gdprServiceProvider) {
    return new RemoteDataManager_MembersInjector(gdprServiceProvider);
  }

  @Override
  public void injectMembers(RemoteDataManager instance) {
    injectGdprService(instance, gdprServiceProvider.get());
  }

  public static void injectGdprService(RemoteDataManager instance, GDPRService gdprService) {
    instance.gdprService = gdprService;
  }
}
