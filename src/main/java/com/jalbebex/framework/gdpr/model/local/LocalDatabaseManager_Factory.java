/*
 * Dagger factory that builds a new `LocalDatabaseManager` on every `get()` call, pulling the
 * database from the provider each time. The static helpers create the factory itself, or build a
 * manager from either a provider or a ready database.
 */
package com.jalbebex.framework.gdpr.model.local;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalDatabaseManager_Factory implements Factory<LocalDatabaseManager> {
  private final Provider<GDPRDatabase> gdprDatabaseProvider;

  public LocalDatabaseManager_Factory(Provider<GDPRDatabase> gdprDatabaseProvider) {
    this.gdprDatabaseProvider = gdprDatabaseProvider;
  }

  @Override
  public LocalDatabaseManager get() {
    return provideInstance(gdprDatabaseProvider);
  }

  public static LocalDatabaseManager_Factory create(Provider<GDPRDatabase> gdprDatabaseProvider) {
    return new LocalDatabaseManager_Factory(gdprDatabaseProvider);
  }

  public static LocalDatabaseManager provideInstance(Provider<GDPRDatabase> gdprDatabaseProvider) {
    // `gdprDatabaseProvider.get()` is called anew for each instance; no manager is cached here.
    return new LocalDatabaseManager(gdprDatabaseProvider.get());
  }

  public static LocalDatabaseManager newLocalDatabaseManager(GDPRDatabase gdprDatabase) {
    return new LocalDatabaseManager(gdprDatabase);
  }
}
