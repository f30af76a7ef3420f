/*
 * Assigns a SelectTimeRegionPopupFragment's event bus, shared order state and selected-salon
 * preference from three providers. injectMembers takes one value from each provider per call, in
 * that order, and hands each to a static setter that writes the field directly. The constructor
 * and create only store the providers, so nothing is fetched until injection.
 */
package de.mibetix.reservation.order;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SelectTimeRegionPopupFragment_MembersInjector implements MembersInjector<SelectTimeRegionPopupFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<SharedOrderItems> sharedOrderItemsProvider;

  // The only StringPreference provider here. The @SelectedSalon on its setter ties it to the salon
  // preference rather than any other string preference.
  private final Provider<StringPreference> selectedSaloonProvider;

  public SelectTimeRegionPopupFragment_MembersInjector(Provider<Bus> busProvider,
      Provider<SharedOrderItems> sharedOrderItemsProvider,
      Provider<StringPreference> selectedSaloonProvider) {
    this.busProvider = busProvider;
    this.sharedOrderItemsProvider = sharedOrderItemsProvider;
    this.selectedSaloonProvider = selectedSaloonProvider;
  }

  public static MembersInjector<SelectTimeRegionPopupFragment> create(Provider<Bus> busProvider,
      Provider<SharedOrderItems> sharedOrderItemsProvider,
      Provider<StringPreference> selectedSaloonProvider) {
    return new SelectTimeRegionPopupFragment_MembersInjector(busProvider, sharedOrderItemsProvider, selectedSaloonProvider);
  }

  // Repeated calls fetch from every provider again and overwrite all three fields.
  @Override
  public void injectMembers(SelectTimeRegionPopupFragment instance) {
    injectBus(instance, busProvider.get());
    injectSharedOrderItems(instance, sharedOrderItemsProvider.get());
    injectSelectedSaloon(instance, selectedSaloonProvider.get());
  }

  public static void injectBus(SelectTimeRegionPopupFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectSharedOrderItems(SelectTimeRegionPopupFragment instance,
      SharedOrderItems sharedOrderItems) {
    instance.sharedOrderItems = sharedOrderItems;
  }

  @SelectedSalon
  public static void injectSelectedSaloon(SelectTimeRegionPopupFragment instance,
      StringPreference selectedSaloon) {
    instance.selectedSaloon = selectedSaloon;
  }
}
