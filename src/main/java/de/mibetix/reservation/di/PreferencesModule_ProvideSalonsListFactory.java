/*
 * Adapts PreferencesModule.provideSalonsList to Dagger's Factory. It returns the StringPreference
 * for the salon-list key in the plain SharedPreferences, the binding injected under the SalonsList
 * qualifier.
 */
package de.mibetix.reservation.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.di.prefs.StringPreference;

import javax.inject.Provider;

public final class PreferencesModule_ProvideSalonsListFactory
    implements Factory<StringPreference> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesModule_ProvideSalonsListFactory(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPreference get() {
    // The preferences are looked up when get runs, not when the factory is built, and no result is
    // kept between calls.
    return provideSalonsList(module, preferencesProvider.get());
  }

  public static PreferencesModule_ProvideSalonsListFactory create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesModule_ProvideSalonsListFactory(module, preferencesProvider);
  }

  public static StringPreference provideSalonsList(
      PreferencesModule instance, SharedPreferences preferences) {
    // A null from the module fails here with an exception, so the salon-list wrapper is never
    // injected as null.
    return Preconditions.checkNotNullFromProvides(instance.provideSalonsList(preferences));
  }
}
