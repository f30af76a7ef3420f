/*
 * Builds the encrypted SecurePreferences store through DataModule, taking the Application as
 * context. PreferencesModule uses this store for the username and password preferences.
 */
package de.mibetix.reservation.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.securepreferences.SecurePreferences;

public final class DataModule_ProvideSecurePreferencesFactory
    implements Factory<SecurePreferences> {
  private final DataModule module;

  private final Provider<Application> appProvider;

  public DataModule_ProvideSecurePreferencesFactory(
      DataModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public SecurePreferences get() {
    // Every get resolves the Application and calls the module again. A shared store therefore
    // depends on scoping outside this factory.
    return provideSecurePreferences(module, appProvider.get());
  }

  public static DataModule_ProvideSecurePreferencesFactory create(
      DataModule module, Provider<Application> appProvider) {
    return new DataModule_ProvideSecurePreferencesFactory(module, appProvider);
  }

  public static SecurePreferences provideSecurePreferences(DataModule instance, Application app) {
    // The store must not be null. A null from the module throws here, before any preference
    // wrapper is built on it.
    return Preconditions.checkNotNullFromProvides(instance.provideSecurePreferences(app));
  }
}
