/*
 * Adapts PreferencesModule.providePassword to Dagger's Factory. The password wrapper it returns is
 * backed by the SecurePreferences store rather than the plain SharedPreferences.
 */
package de.mibetix.reservation.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.di.prefs.StringPreference;

import javax.inject.Provider;

import com.securepreferences.SecurePreferences;

public final class PreferencesModule_ProvidePasswordFactory implements Factory<StringPreference> {
  private final PreferencesModule module;

  private final Provider<SecurePreferences> preferencesProvider;

  public PreferencesModule_ProvidePasswordFactory(
      PreferencesModule module, Provider<SecurePreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPreference get() {
    // Each call fetches the store from its provider and builds a new wrapper. Sharing one instance
    // relies on scoping outside this class.
    return providePassword(module, preferencesProvider.get());
  }

  public static PreferencesModule_ProvidePasswordFactory create(
      PreferencesModule module, Provider<SecurePreferences> preferencesProvider) {
    return new PreferencesModule_ProvidePasswordFactory(module, preferencesProvider);
  }

  public static StringPreference providePassword(
      PreferencesModule instance, SecurePreferences preferences) {
    // The module must return a wrapper. A null causes checkNotNullFromProvides to throw instead of
    // being injected.
    return Preconditions.checkNotNullFromProvides(instance.providePassword(preferences));
  }
}
