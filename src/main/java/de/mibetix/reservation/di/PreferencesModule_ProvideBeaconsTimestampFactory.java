/*
 * Adapts PreferencesModule.provideBeaconsTimestamp to Dagger's Factory. It pulls SharedPreferences
 * from a provider and hands the module a LongPreference bound to the beacon timestamp key.
 */
package de.mibetix.reservation.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.di.prefs.LongPreference;

import javax.inject.Provider;

public final class PreferencesModule_ProvideBeaconsTimestampFactory
    implements Factory<LongPreference> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesModule_ProvideBeaconsTimestampFactory(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LongPreference get() {
    // The factory caches nothing. Each get builds a new LongPreference through the module, so the
    // one-instance behaviour of the @Singleton binding has to come from whatever holds this
    // factory.
    return provideBeaconsTimestamp(module, preferencesProvider.get());
  }

  public static PreferencesModule_ProvideBeaconsTimestampFactory create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesModule_ProvideBeaconsTimestampFactory(module, preferencesProvider);
  }

  public static LongPreference provideBeaconsTimestamp(
      PreferencesModule instance, SharedPreferences preferences) {
    // Rejects a null from the module with an exception, so injection sites never see a null
    // preference.
    return Preconditions.checkNotNullFromProvides(instance.provideBeaconsTimestamp(preferences));
  }
}
