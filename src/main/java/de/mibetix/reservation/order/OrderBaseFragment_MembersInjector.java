/*
 * Assigns six dependencies to an OrderBaseFragment: the shared order items, the service
 * controller, the bus, and three string preferences. The providers are fixed at construction, and
 * injectMembers asks each for a value and writes it straight into the fragment's field through a
 * static setter. Those setters can also be called directly, for example to give a fragment chosen
 * values. The three preferences share the StringPreference type and are told apart by their
 * constructor position and by the @SelectedSalon, @Session and @SalonsList qualifiers on their
 * setters.
 */
package de.mibetix.reservation.order;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SalonsList;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class OrderBaseFragment_MembersInjector implements MembersInjector<OrderBaseFragment> {
  private final Provider<SharedOrderItems> sharedOrderItemsProvider;
  private final Provider<StringPreference> selectedSaloonSettingProvider;
  private final Provider<MibetixServiceController> backendProvider;
  private final Provider<StringPreference> sessionSettingProvider;
  private final Provider<StringPreference> salonsListProvider;
  private final Provider<Bus> busProvider;

  /**
   * The parameter order here differs from the MainOrderItemsFragment injector; passing the three
   * StringPreference providers in the wrong order still compiles and assigns the wrong settings.
   */
  public OrderBaseFragment_MembersInjector(Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<MibetixServiceController> backendProvider, Provider<StringPreference> sessionSettingProvider, Provider<StringPreference> salonsListProvider, Provider<Bus> busProvider) {  
    this.sharedOrderItemsProvider = sharedOrderItemsProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.backendProvider = backendProvider;
    this.sessionSettingProvider = sessionSettingProvider;
    this.salonsListProvider = salonsListProvider;
    this.busProvider = busProvider;
  }

  /**
   * Builds a new injector wrapping the six providers unchanged.
   */
  public static MembersInjector<OrderBaseFragment> create(Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<MibetixServiceController> backendProvider, Provider<StringPreference> sessionSettingProvider, Provider<StringPreference> salonsListProvider, Provider<Bus> busProvider) {  
      return new OrderBaseFragment_MembersInjector(sharedOrderItemsProvider, selectedSaloonSettingProvider, backendProvider, sessionSettingProvider, salonsListProvider, busProvider);
  }

  @Override
  public void injectMembers(OrderBaseFragment instance) {  
    // Each provider is asked once per call, in the order the fields are set below.
    injectSharedOrderItems(instance, sharedOrderItemsProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectBackend(instance, backendProvider.get());
    injectSessionSetting(instance, sessionSettingProvider.get());
    injectSalonsList(instance, salonsListProvider.get());
    injectBus(instance, busProvider.get());
  }

  public static void injectSharedOrderItems(OrderBaseFragment instance, SharedOrderItems sharedOrderItems) {
    instance.sharedOrderItems = sharedOrderItems;
  }

  /**
   * Qualifier marking the selected-salon preference.
   */
  @SelectedSalon
  public static void injectSelectedSaloonSetting(OrderBaseFragment instance, StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  public static void injectBackend(OrderBaseFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  /**
   * Qualifier marking the session preference.
   */
  @Session
  public static void injectSessionSetting(OrderBaseFragment instance, StringPreference sessionSetting) {
    instance.sessionSetting = sessionSetting;
  }

  /**
   * Qualifier marking the salons-list preference, the third setting of type StringPreference.
   */
  @SalonsList
  public static void injectSalonsList(OrderBaseFragment instance, StringPreference salonsList) {
    instance.salonsList = salonsList;
  }

  /**
   * Gives the fragment its event bus.
   */
  public static void injectBus(OrderBaseFragment instance, Bus bus) {
    instance.bus = bus;
  }

}
