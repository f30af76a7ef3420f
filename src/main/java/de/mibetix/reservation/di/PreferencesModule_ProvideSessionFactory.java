/*
 * Supplies the session StringPreference. get() pulls a SharedPreferences from the provider on
 * every call and hands it, with the held module, to the static provideSession. That method's
 * result is rejected if null.
 */
package de.mibetix.reservation.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.di.prefs.StringPreference;

import javax.inject.Provider;

public final class PreferencesModule_ProvideSessionFactory implements Factory<StringPreference> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public PreferencesModule_ProvideSessionFactory(PreferencesModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPreference get() {
    return provideSession(module, preferencesProvider.get());
  }

  public static PreferencesModule_ProvideSessionFactory create(PreferencesModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesModule_ProvideSessionFactory(module, preferencesProvider);
  }

  public static StringPreference provideSession(PreferencesModule module,
      SharedPreferences preferences) {
    // A null from module.provideSession throws here, at the point of provision, rather than later
    // wherever the preference is first used.
    return Preconditions.checkNotNullFromProvides(module.provideSession(preferences));
  }
}
