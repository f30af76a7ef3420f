/*
 * Fills RegistrationIntentService's backend and usernameSetting fields from two providers.
 * injectMembers pulls a value from each provider on every call and assigns it directly to the
 * instance's fields, so those fields cannot be private. The static inject methods perform the same
 * single assignment for callers that already hold the value.
 */
package de.mibetix.reservation.fcm;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.login.UserName;

import javax.inject.Provider;

public final class RegistrationIntentService_MembersInjector implements MembersInjector<RegistrationIntentService> {
  private final Provider<MibetixServiceController> backendProvider;

  private final Provider<StringPreference> usernameSettingProvider;

  public RegistrationIntentService_MembersInjector(
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> usernameSettingProvider) {
    this.backendProvider = backendProvider;
    this.usernameSettingProvider = usernameSettingProvider;
  }

  public static MembersInjector<RegistrationIntentService> create(
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> usernameSettingProvider) {
    return new RegistrationIntentService_MembersInjector(backendProvider, usernameSettingProvider);
  }

  @Override
  public void injectMembers(RegistrationIntentService instance) {
    injectBackend(instance, backendProvider.get());
    injectUsernameSetting(instance, usernameSettingProvider.get());
  }

  public static void injectBackend(RegistrationIntentService instance,
      MibetixServiceController backend) {
    instance.backend = backend;
  }

  /**
   * The UserName qualifier picks which StringPreference binding goes here, since several
   * StringPreference bindings exist in this graph.
   */
  @UserName
  public static void injectUsernameSetting(RegistrationIntentService instance,
      StringPreference usernameSetting) {
    instance.usernameSetting = usernameSetting;
  }
}
