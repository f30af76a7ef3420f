/*
 * Builds the show-newsletter-checkbox BooleanPreference on demand. get() fetches a
 * SharedPreferences from the provider, then delegates to the static provideShowNewsletterCheckbox,
 * which calls the module method and passes its result through a not-null check. Nothing is cached
 * in this factory, so each get() asks the module again.
 */
package de.mibetix.reservation.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.di.prefs.BooleanPreference;

import javax.inject.Provider;

public final class PreferencesModule_ProvideShowNewsletterCheckboxFactory implements Factory<BooleanPreference> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesModule_ProvideShowNewsletterCheckboxFactory(PreferencesModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BooleanPreference get() {
    // The provider is resolved per call, so each result is built from whatever SharedPreferences
    // instance the provider returns at that moment.
    return provideShowNewsletterCheckbox(module, preferencesProvider.get());
  }

  public static PreferencesModule_ProvideShowNewsletterCheckboxFactory create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesModule_ProvideShowNewsletterCheckboxFactory(module, preferencesProvider);
  }

  public static BooleanPreference provideShowNewsletterCheckbox(PreferencesModule module,
      SharedPreferences preferences) {
    return Preconditions.checkNotNullFromProvides(module.provideShowNewsletterCheckbox(preferences));
  }
}
