/*
 * Fills HomeFragment's six injected fields from providers. Each injectMembers call asks every
 * provider again, in a fixed order. The per-field static methods carry the same qualifier
 * annotations as the fields, which is how the three StringPreference dependencies are told apart.
 */
package de.mibetix.reservation;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.BooleanPreference;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SalonsList;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.services.ShowSpecialServices;

import javax.inject.Provider;

/**
 * Holds one provider per injected field of HomeFragment; only values obtained from them reach the
 * fragment.
 */
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<StringPreference> sessionSettingProvider;
  private final Provider<StringPreference> salonsListProvider;
  private final Provider<StringPreference> selectedSaloonSettingProvider;
  private final Provider<BooleanPreference> showSpecialServicesProvider;
  private final Provider<MibetixServiceController> backendProvider;
  private final Provider<Bus> busProvider;

  public HomeFragment_MembersInjector(
      Provider<StringPreference> sessionSettingProvider,
      Provider<StringPreference> salonsListProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<BooleanPreference> showSpecialServicesProvider,
      Provider<MibetixServiceController> backendProvider,
      Provider<Bus> busProvider) {
    this.sessionSettingProvider = sessionSettingProvider;
    this.salonsListProvider = salonsListProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.showSpecialServicesProvider = showSpecialServicesProvider;
    this.backendProvider = backendProvider;
    this.busProvider = busProvider;
  }

  /**
   * Builds an injector from the providers; the argument order must match the constructor's
   * parameter order.
   */
  public static MembersInjector<HomeFragment> create(
      Provider<StringPreference> sessionSettingProvider,
      Provider<StringPreference> salonsListProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<BooleanPreference> showSpecialServicesProvider,
      Provider<MibetixServiceController> backendProvider,
      Provider<Bus> busProvider) {
    return new HomeFragment_MembersInjector(
        sessionSettingProvider, salonsListProvider, selectedSaloonSettingProvider, showSpecialServicesProvider, backendProvider, busProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectSessionSetting(instance, sessionSettingProvider.get());
    injectSalonsList(instance, salonsListProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectShowSpecialServices(instance, showSpecialServicesProvider.get());
    injectBackend(instance, backendProvider.get());
    injectBus(instance, busProvider.get());
  }

  @Session
  public static void injectSessionSetting(HomeFragment instance, StringPreference sessionSetting) {
    instance.sessionSetting = sessionSetting;
  }

  @SalonsList
  public static void injectSalonsList(HomeFragment instance, StringPreference salonsList) {
    instance.salonsList = salonsList;
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(HomeFragment instance, StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  @ShowSpecialServices
  public static void injectShowSpecialServices(HomeFragment instance, BooleanPreference showSpecialServices) {
    instance.showSpecialServices = showSpecialServices;
  }

  public static void injectBackend(HomeFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  public static void injectBus(HomeFragment instance, Bus bus) {
    instance.bus = bus;
  }
}
