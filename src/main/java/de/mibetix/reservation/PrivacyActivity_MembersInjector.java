/*
 * Copies the backend controller and the session preference from their providers into
 * PrivacyActivity's fields. injectMembers calls one static inject method per field, backend first,
 * taking a fresh get() from each provider on every call.
 */
package de.mibetix.reservation;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class PrivacyActivity_MembersInjector implements MembersInjector<PrivacyActivity> {
  private final Provider<MibetixServiceController> backendProvider;

  private final Provider<StringPreference> sessionSettingProvider;

  public PrivacyActivity_MembersInjector(
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> sessionSettingProvider) {
    this.backendProvider = backendProvider;
    this.sessionSettingProvider = sessionSettingProvider;
  }

  public static MembersInjector<PrivacyActivity> create(
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> sessionSettingProvider) {
    return new PrivacyActivity_MembersInjector(backendProvider, sessionSettingProvider);
  }

  @Override
  public void injectMembers(PrivacyActivity instance) {
    injectBackend(instance, backendProvider.get());
    injectSessionSetting(instance, sessionSettingProvider.get());
  }

  /**
   * Writes the field directly, so PrivacyActivity must keep it non-private and reachable from this
   * package.
   */
  public static void injectBackend(PrivacyActivity instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  @Session
  public static void injectSessionSetting(
      PrivacyActivity instance, StringPreference sessionSetting) {
    instance.sessionSetting = sessionSetting;
  }
}
