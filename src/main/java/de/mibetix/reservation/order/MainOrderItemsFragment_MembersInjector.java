/*
 * Assigns five dependencies to a MainOrderItemsFragment: the service controller, two string
 * preferences, the shared order items and the event bus. The providers are fixed at construction,
 * and injectMembers pulls one value from each and hands it to a static setter that writes the
 * fragment's field directly. Because those setters write the fields from outside the class, the
 * fields cannot be private. The two StringPreference providers have the same Java type and are
 * told apart only by their position in the constructor and the qualifier annotation on their
 * setter.
 */
package de.mibetix.reservation.order;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

/**
 * Holds no state beyond the five providers, so one injector can fill any number of fragments.
 */
public final class MainOrderItemsFragment_MembersInjector implements MembersInjector<MainOrderItemsFragment> {
  private final Provider<MibetixServiceController> backendProvider;
  private final Provider<StringPreference> selectedSaloonSettingProvider;
  private final Provider<StringPreference> sessionSettingProvider;
  private final Provider<SharedOrderItems> sharedOrderItemsProvider;
  private final Provider<Bus> busProvider;

  /**
   * Argument order is the only thing that keeps the selected-salon and session preferences apart
   * here; swapping them still compiles and silently exchanges the two settings.
   */
  public MainOrderItemsFragment_MembersInjector(Provider<MibetixServiceController> backendProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<StringPreference> sessionSettingProvider, Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<Bus> busProvider) {  
    this.backendProvider = backendProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.sessionSettingProvider = sessionSettingProvider;
    this.sharedOrderItemsProvider = sharedOrderItemsProvider;
    this.busProvider = busProvider;
  }

  /**
   * Returns a new injector on every call, wrapping the given providers unchanged.
   */
  public static MembersInjector<MainOrderItemsFragment> create(Provider<MibetixServiceController> backendProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<StringPreference> sessionSettingProvider, Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<Bus> busProvider) {  
      return new MainOrderItemsFragment_MembersInjector(backendProvider, selectedSaloonSettingProvider, sessionSettingProvider, sharedOrderItemsProvider, busProvider);
  }

  @Override
  public void injectMembers(MainOrderItemsFragment instance) {  
    // Each call asks every provider again, so whether two fragments share one object depends on
    // each provider's scoping, not on this class.
    injectBackend(instance, backendProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectSessionSetting(instance, sessionSettingProvider.get());
    injectSharedOrderItems(instance, sharedOrderItemsProvider.get());
    injectBus(instance, busProvider.get());
  }

  public static void injectBackend(MainOrderItemsFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  /**
   * Marks this setter's preference as the selected-salon one, separating it from the session
   * preference of the same type below.
   */
  @SelectedSalon
  public static void injectSelectedSaloonSetting(MainOrderItemsFragment instance, StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  /**
   * The session-qualified preference, the second of the two same-typed string settings.
   */
  @Session
  public static void injectSessionSetting(MainOrderItemsFragment instance, StringPreference sessionSetting) {
    instance.sessionSetting = sessionSetting;
  }

  /**
   * Points the fragment at the shared order items.
   */
  public static void injectSharedOrderItems(MainOrderItemsFragment instance, SharedOrderItems sharedOrderItems) {
    instance.sharedOrderItems = sharedOrderItems;
  }

  /**
   * Gives the fragment the bus it will use to post and receive events.
   */
  public static void injectBus(MainOrderItemsFragment instance, Bus bus) {
    instance.bus = bus;
  }

}
