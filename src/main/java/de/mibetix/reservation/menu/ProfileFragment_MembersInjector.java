/*
 * Fills the profile fragment's seven injected fields from providers supplied at construction: four
 * qualified string preferences, the bus, the shared order items and the backend controller.
 * injectMembers fetches once from every provider per call and assigns the package-private fields
 * through the static helpers, so the fragment must be injected before it reads any of them. The
 * qualifier annotation on each preference helper matches the one on the field it sets, which is
 * how the four preferences of the same type are kept apart.
 */
package de.mibetix.reservation.menu;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.login.Password;
import de.mibetix.reservation.login.UserName;
import de.mibetix.reservation.order.SharedOrderItems;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  /**
   * Four of these providers share the type Provider<StringPreference>. Only the constructor's
   * parameter order ties each one to its field, so callers must pass them in the listed order.
   */
  private final Provider<StringPreference> sessionPreferenceProvider;
  private final Provider<StringPreference> selectedSaloonSettingProvider;
  private final Provider<StringPreference> passwordSettingProvider;
  private final Provider<Bus> busProvider;
  private final Provider<SharedOrderItems> sharedOrderItemsProvider;
  private final Provider<StringPreference> usernameSettingProvider;
  private final Provider<MibetixServiceController> backendProvider;

  public ProfileFragment_MembersInjector(Provider<StringPreference> sessionPreferenceProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<StringPreference> passwordSettingProvider, Provider<Bus> busProvider, Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<StringPreference> usernameSettingProvider, Provider<MibetixServiceController> backendProvider) {
    this.sessionPreferenceProvider = sessionPreferenceProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.passwordSettingProvider = passwordSettingProvider;
    this.busProvider = busProvider;
    this.sharedOrderItemsProvider = sharedOrderItemsProvider;
    this.usernameSettingProvider = usernameSettingProvider;
    this.backendProvider = backendProvider;
  }

  /**
   * Takes the same parameter order as the constructor and simply calls it.
   */
  public static MembersInjector<ProfileFragment> create(Provider<StringPreference> sessionPreferenceProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<StringPreference> passwordSettingProvider, Provider<Bus> busProvider, Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<StringPreference> usernameSettingProvider, Provider<MibetixServiceController> backendProvider) {
    return new ProfileFragment_MembersInjector(sessionPreferenceProvider, selectedSaloonSettingProvider, passwordSettingProvider, busProvider, sharedOrderItemsProvider, usernameSettingProvider, backendProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // Each call fetches anew from every provider. Whether the fragment receives shared instances
    // depends on how the providers are scoped.
    injectSessionPreference(instance, sessionPreferenceProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectPasswordSetting(instance, passwordSettingProvider.get());
    injectBus(instance, busProvider.get());
    injectSharedOrderItems(instance, sharedOrderItemsProvider.get());
    injectUsernameSetting(instance, usernameSettingProvider.get());
    injectBackend(instance, backendProvider.get());
  }

  @Session
  public static void injectSessionPreference(ProfileFragment instance, StringPreference sessionPreference) {
    instance.sessionPreference = sessionPreference;
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(ProfileFragment instance, StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  @Password
  public static void injectPasswordSetting(ProfileFragment instance, StringPreference passwordSetting) {
    instance.passwordSetting = passwordSetting;
  }

  public static void injectBus(ProfileFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectSharedOrderItems(ProfileFragment instance, SharedOrderItems sharedOrderItems) {
    instance.sharedOrderItems = sharedOrderItems;
  }

  @UserName
  public static void injectUsernameSetting(ProfileFragment instance, StringPreference usernameSetting) {
    instance.usernameSetting = usernameSetting;
  }

  /**
   * Sets the backend used for the account, profile and password calls.
   */
  public static void injectBackend(ProfileFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }
}
