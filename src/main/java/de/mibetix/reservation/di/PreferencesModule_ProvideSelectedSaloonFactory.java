/*
 * Supplies the selected-saloon StringPreference to the dependency graph. Each get() asks the held
 * provider for a SharedPreferences and passes it, together with the held PreferencesModule, to the
 * static provideSelectedSaloon, while create only wraps the constructor. Callers that already hold
 * the preferences can use the static form and skip the provider.
 */
package de.mibetix.reservation.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.di.prefs.StringPreference;

import javax.inject.Provider;

public final class PreferencesModule_ProvideSelectedSaloonFactory implements Factory<StringPreference> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesModule_ProvideSelectedSaloonFactory(PreferencesModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPreference get() {
    return provideSelectedSaloon(module, preferencesProvider.get());
  }

  public static PreferencesModule_ProvideSelectedSaloonFactory create(PreferencesModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesModule_ProvideSelectedSaloonFactory(module, preferencesProvider);
  }

  public static StringPreference provideSelectedSaloon(PreferencesModule module,
      SharedPreferences preferences) {
    // checkNotNullFromProvides throws if the module returns null, so a consumer never receives a
    // null preference from here.
    return Preconditions.checkNotNullFromProvides(module.provideSelectedSaloon(preferences));
  }
}
