/*
 * Fills the four injected fields of NavigationDrawerFragment from Dagger providers. injectMembers
 * pulls one value from each provider per call and passes it to a static setter that assigns the
 * fragment's package-visible field directly, so the fragment and this class must share a package.
 * The two StringPreference providers are kept apart by the @Session and @SelectedSalon qualifiers.
 */
package de.mibetix.reservation;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class NavigationDrawerFragment_MembersInjector implements MembersInjector<NavigationDrawerFragment> {
  private final Provider<StringPreference> sessionSettingProvider;
  private final Provider<StringPreference> selectedSaloonSettingProvider;
  private final Provider<MibetixServiceController> backendProvider;
  private final Provider<Bus> busProvider;

  /**
   * Providers are stored as given; no value is fetched until injectMembers runs.
   */
  public NavigationDrawerFragment_MembersInjector(Provider<StringPreference> sessionSettingProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<MibetixServiceController> backendProvider, Provider<Bus> busProvider) {  
    this.sessionSettingProvider = sessionSettingProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.backendProvider = backendProvider;
    this.busProvider = busProvider;
  }

  /**
   * Factory equivalent to the constructor, taking the same providers in the same order.
   */
  public static MembersInjector<NavigationDrawerFragment> create(Provider<StringPreference> sessionSettingProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<MibetixServiceController> backendProvider, Provider<Bus> busProvider) {  
      return new NavigationDrawerFragment_MembersInjector(sessionSettingProvider, selectedSaloonSettingProvider, backendProvider, busProvider);
  }

  @Override
  public void injectMembers(NavigationDrawerFragment instance) {  
    // Each provider is asked once per call, so each injection receives whatever that provider
    // returns at that moment.
    injectSessionSetting(instance, sessionSettingProvider.get());  
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());  
    injectBackend(instance, backendProvider.get());  
    injectBus(instance, busProvider.get());  
  }

  /**
   * Static setters let each field be assigned on its own, without the other providers.
   */
  @Session
  public static void injectSessionSetting(NavigationDrawerFragment instance, StringPreference sessionSetting) {  
    instance.sessionSetting = sessionSetting;
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(NavigationDrawerFragment instance, StringPreference selectedSaloonSetting) {  
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  public static void injectBackend(NavigationDrawerFragment instance, MibetixServiceController backend) {  
    instance.backend = backend;
  }

  public static void injectBus(NavigationDrawerFragment instance, Bus bus) {  
    instance.bus = bus;
  }
}
