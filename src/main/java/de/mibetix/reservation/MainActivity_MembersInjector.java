/*
 * Fills MainActivity's six injected fields from javax.inject providers. The static create method
 * and the constructor store one provider per field. injectMembers then takes one value from each
 * provider and assigns it through a matching static method. Because the fields are assigned
 * directly, they must remain non-private in MainActivity.
 */
package de.mibetix.reservation;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.login.Password;
import de.mibetix.reservation.login.UserName;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

/**
 * Keeps providers rather than values, so every injectMembers call asks each provider anew.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<StringPreference> sessionSettingProvider;

  private final Provider<StringPreference> selectedSaloonSettingProvider;

  private final Provider<MibetixServiceController> backendProvider;

  private final Provider<StringPreference> usernameSettingProvider;

  private final Provider<StringPreference> passwordSettingProvider;

  private final Provider<Bus> busProvider;

  /**
   * Keeps the same parameter order as create; both share three StringPreference parameters, so
   * swapping them compiles but wires the wrong preference.
   */
  public MainActivity_MembersInjector(
      Provider<StringPreference> sessionSettingProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> usernameSettingProvider,
      Provider<StringPreference> passwordSettingProvider,
      Provider<Bus> busProvider) {
    this.sessionSettingProvider = sessionSettingProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.backendProvider = backendProvider;
    this.usernameSettingProvider = usernameSettingProvider;
    this.passwordSettingProvider = passwordSettingProvider;
    this.busProvider = busProvider;
  }

  /**
   * Only forwards its arguments to the constructor, in the same order.
   */
  public static MembersInjector<MainActivity> create(
      Provider<StringPreference> sessionSettingProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> usernameSettingProvider,
      Provider<StringPreference> passwordSettingProvider,
      Provider<Bus> busProvider) {
    return new MainActivity_MembersInjector(
        sessionSettingProvider,
        selectedSaloonSettingProvider,
        backendProvider,
        usernameSettingProvider,
        passwordSettingProvider,
        busProvider);
  }

  /**
   * Assigns in a fixed order: session, salon, backend, username, password, bus. Each provider's
   * get is called once per injection.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectSessionSetting(instance, sessionSettingProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectBackend(instance, backendProvider.get());
    injectUsernameSetting(instance, usernameSettingProvider.get());
    injectPasswordSetting(instance, passwordSettingProvider.get());
    injectBus(instance, busProvider.get());
  }

  @Session
  public static void injectSessionSetting(MainActivity instance, StringPreference sessionSetting) {
    instance.sessionSetting = sessionSetting;
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(
      MainActivity instance, StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  /**
   * Plain assignment, which can also set a field by hand without the providers.
   */
  public static void injectBackend(MainActivity instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  @UserName
  public static void injectUsernameSetting(MainActivity instance, StringPreference usernameSetting) {
    instance.usernameSetting = usernameSetting;
  }

  @Password
  public static void injectPasswordSetting(MainActivity instance, StringPreference passwordSetting) {
    instance.passwordSetting = passwordSetting;
  }

  /**
   * The bus must be set before MainActivity.onResume registers with it.
   */
  public static void injectBus(MainActivity instance, Bus bus) {
    instance.bus = bus;
  }
}
