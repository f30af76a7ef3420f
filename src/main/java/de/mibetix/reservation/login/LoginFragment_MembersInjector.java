/*
 * Fills LoginFragment's six injected fields from providers. injectMembers calls each provider once
 * per injection and assigns the value straight into the fragment's non-private fields. It assigns
 * them in the order backend, saloon, session, username, password, bus. The static inject methods
 * each perform one assignment, so a field can be set without going through providers.
 */
package de.mibetix.reservation.login;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<MibetixServiceController> backendProvider;

  /**
   * The four StringPreference providers share one type, so only the order of the constructor
   * arguments keeps them apart. That order must match the qualifier on each static inject method.
   * Swapping two of them would still compile but would store the wrong preference in a field.
   */
  private final Provider<StringPreference> selectedSaloonProvider;

  private final Provider<StringPreference> sessionSettingProvider;

  private final Provider<StringPreference> usernameSettingProvider;

  private final Provider<StringPreference> passwordSettingProvider;

  private final Provider<Bus> busProvider;

  public LoginFragment_MembersInjector(Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> selectedSaloonProvider,
      Provider<StringPreference> sessionSettingProvider,
      Provider<StringPreference> usernameSettingProvider,
      Provider<StringPreference> passwordSettingProvider, Provider<Bus> busProvider) {
    this.backendProvider = backendProvider;
    this.selectedSaloonProvider = selectedSaloonProvider;
    this.sessionSettingProvider = sessionSettingProvider;
    this.usernameSettingProvider = usernameSettingProvider;
    this.passwordSettingProvider = passwordSettingProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> selectedSaloonProvider,
      Provider<StringPreference> sessionSettingProvider,
      Provider<StringPreference> usernameSettingProvider,
      Provider<StringPreference> passwordSettingProvider, Provider<Bus> busProvider) {
    return new LoginFragment_MembersInjector(backendProvider, selectedSaloonProvider, sessionSettingProvider, usernameSettingProvider, passwordSettingProvider, busProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // Each provider's get() runs on every injection, so a provider that creates new instances
    // gives each fragment its own object.
    injectBackend(instance, backendProvider.get());
    injectSelectedSaloon(instance, selectedSaloonProvider.get());
    injectSessionSetting(instance, sessionSettingProvider.get());
    injectUsernameSetting(instance, usernameSettingProvider.get());
    injectPasswordSetting(instance, passwordSettingProvider.get());
    injectBus(instance, busProvider.get());
  }

  public static void injectBackend(LoginFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  /**
   * The qualifier annotations on these methods mirror the ones on the matching LoginFragment
   * fields, such as SelectedSalon on selectedSaloon.
   */
  @SelectedSalon
  public static void injectSelectedSaloon(LoginFragment instance,
      StringPreference selectedSaloon) {
    instance.selectedSaloon = selectedSaloon;
  }

  @Session
  public static void injectSessionSetting(LoginFragment instance, StringPreference sessionSetting) {
    instance.sessionSetting = sessionSetting;
  }

  @UserName
  public static void injectUsernameSetting(LoginFragment instance,
      StringPreference usernameSetting) {
    instance.usernameSetting = usernameSetting;
  }

  @Password
  public static void injectPasswordSetting(LoginFragment instance,
      StringPreference passwordSetting) {
    instance.passwordSetting = passwordSetting;
  }

  public static void injectBus(LoginFragment instance, Bus bus) {
    instance.bus = bus;
  }
}
