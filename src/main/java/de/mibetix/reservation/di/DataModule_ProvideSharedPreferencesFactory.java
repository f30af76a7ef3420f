/*
 * Builds the default SharedPreferences for Dagger. get pulls the Application from appProvider when
 * it is called and passes it, with the module, to the static provideSharedPreferences, which
 * throws if the module returns null.
 */
package de.mibetix.reservation.di;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the plain SharedPreferences, built from the Application.
 */
public final class DataModule_ProvideSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final DataModule module;

  /**
   * This is a Provider rather than the Application itself, so the Application is looked up only
   * when get runs, not when the factory is created.
   */
  private final Provider<Application> appProvider;

  public DataModule_ProvideSharedPreferencesFactory(
      DataModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, appProvider.get());
  }

  public static DataModule_ProvideSharedPreferencesFactory create(
      DataModule module, Provider<Application> appProvider) {
    return new DataModule_ProvideSharedPreferencesFactory(module, appProvider);
  }

  public static SharedPreferences provideSharedPreferences(DataModule instance, Application app) {
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(app));
  }
}
