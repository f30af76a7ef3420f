/*
 * Gives the dependency graph the show-special-services BooleanPreference. The factory keeps only
 * the module and a SharedPreferences provider. get() resolves the provider and delegates to the
 * static provideShowSpecialServices, which forwards to the module and throws if the module yields
 * null.
 */
package de.mibetix.reservation.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.di.prefs.BooleanPreference;

import javax.inject.Provider;

public final class PreferencesModule_ProvideShowSpecialServicesFactory implements Factory<BooleanPreference> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesModule_ProvideShowSpecialServicesFactory(PreferencesModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BooleanPreference get() {
    return provideShowSpecialServices(module, preferencesProvider.get());
  }

  public static PreferencesModule_ProvideShowSpecialServicesFactory create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    // create adds nothing beyond the public constructor; both store the two arguments exactly as
    // given.
    return new PreferencesModule_ProvideShowSpecialServicesFactory(module, preferencesProvider);
  }

  public static BooleanPreference provideShowSpecialServices(PreferencesModule module,
      SharedPreferences preferences) {
    return Preconditions.checkNotNullFromProvides(module.provideShowSpecialServices(preferences));
  }
}
