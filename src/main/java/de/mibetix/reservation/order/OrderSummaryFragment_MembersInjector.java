/*
 * Fills an OrderSummaryFragment's injected fields from five providers. injectMembers asks each
 * provider for a value once per call, in a fixed order, and passes it to a static setter that
 * assigns one field directly. The constructor and create only store the providers, so nothing is
 * fetched before injection. The two StringPreference providers share a type, so only their
 * position in the constructor separates the salon preference from the session one.
 */
package de.mibetix.reservation.order;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OrderSummaryFragment_MembersInjector implements MembersInjector<OrderSummaryFragment> {
  // Providers are kept instead of values, so every injectMembers call fetches its values at that
  // moment.
  private final Provider<MibetixServiceController> backendProvider;

  private final Provider<SharedOrderItems> sharedOrderItemsProvider;

  private final Provider<StringPreference> selectedSaloonSettingProvider;

  private final Provider<Bus> busProvider;

  private final Provider<StringPreference> sessionPreferenceProvider;

  public OrderSummaryFragment_MembersInjector(Provider<MibetixServiceController> backendProvider,
      Provider<SharedOrderItems> sharedOrderItemsProvider,
      Provider<StringPreference> selectedSaloonSettingProvider, Provider<Bus> busProvider,
      Provider<StringPreference> sessionPreferenceProvider) {
    this.backendProvider = backendProvider;
    this.sharedOrderItemsProvider = sharedOrderItemsProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.busProvider = busProvider;
    this.sessionPreferenceProvider = sessionPreferenceProvider;
  }

  // Static factory with the same parameter order as the constructor; swapping the two
  // StringPreference arguments would still compile but would put each preference in the other's
  // field.
  public static MembersInjector<OrderSummaryFragment> create(
      Provider<MibetixServiceController> backendProvider,
      Provider<SharedOrderItems> sharedOrderItemsProvider,
      Provider<StringPreference> selectedSaloonSettingProvider, Provider<Bus> busProvider,
      Provider<StringPreference> sessionPreferenceProvider) {
    return new OrderSummaryFragment_MembersInjector(backendProvider, sharedOrderItemsProvider,
        selectedSaloonSettingProvider, busProvider, sessionPreferenceProvider);
  }

  // Calling this again fetches from every provider again and overwrites all five fields.
  @Override
  public void injectMembers(OrderSummaryFragment instance) {
    injectBackend(instance, backendProvider.get());
    injectSharedOrderItems(instance, sharedOrderItemsProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectBus(instance, busProvider.get());
    injectSessionPreference(instance, sessionPreferenceProvider.get());
  }

  public static void injectBackend(OrderSummaryFragment instance,
      MibetixServiceController backend) {
    instance.backend = backend;
  }

  public static void injectSharedOrderItems(OrderSummaryFragment instance,
      SharedOrderItems sharedOrderItems) {
    instance.sharedOrderItems = sharedOrderItems;
  }

  // The @SelectedSalon qualifier matches the one on the target field, marking this setter for the
  // salon preference rather than the session one.
  @SelectedSalon
  public static void injectSelectedSaloonSetting(OrderSummaryFragment instance,
      StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  public static void injectBus(OrderSummaryFragment instance, Bus bus) {
    instance.bus = bus;
  }

  // The @Session qualifier ties this setter to the session preference, which onCreateView parses
  // as a UserSession.
  @Session
  public static void injectSessionPreference(OrderSummaryFragment instance,
      StringPreference sessionPreference) {
    instance.sessionPreference = sessionPreference;
  }
}
