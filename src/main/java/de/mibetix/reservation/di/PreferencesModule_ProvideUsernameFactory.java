/*
 * Supplies the username StringPreference. Unlike the other preference factories here, it is built
 * from a SecurePreferences provider rather than plain SharedPreferences. get() resolves that
 * provider and delegates to the static provideUsername, which calls the module and refuses a null
 * result.
 */
package de.mibetix.reservation.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.di.prefs.StringPreference;

import javax.inject.Provider;

import com.securepreferences.SecurePreferences;

public final class PreferencesModule_ProvideUsernameFactory implements Factory<StringPreference> {
  private final PreferencesModule module;

  /**
   * Typed as SecurePreferences, so the graph must bind that type for this factory to resolve.
   */
  private final Provider<SecurePreferences> preferencesProvider;

  public PreferencesModule_ProvideUsernameFactory(PreferencesModule module,
      Provider<SecurePreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPreference get() {
    return provideUsername(module, preferencesProvider.get());
  }

  public static PreferencesModule_ProvideUsernameFactory create(PreferencesModule module,
      Provider<SecurePreferences> preferencesProvider) {
    return new PreferencesModule_ProvideUsernameFactory(module, preferencesProvider);
  }

  public static StringPreference provideUsername(PreferencesModule module,
      SecurePreferences preferences) {
    return Preconditions.checkNotNullFromProvides(module.provideUsername(preferences));
  }
}
