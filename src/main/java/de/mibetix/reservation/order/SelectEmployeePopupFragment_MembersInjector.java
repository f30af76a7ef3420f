/*
 * Assigns a SelectEmployeePopupFragment's shared order state, Picasso image loader and event bus
 * from three providers. injectMembers takes one value from each provider per call, in that order,
 * and passes it to a static setter that writes the matching field directly. The constructor and
 * create only store the providers.
 */
package de.mibetix.reservation.order;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SelectEmployeePopupFragment_MembersInjector implements MembersInjector<SelectEmployeePopupFragment> {
  // Providers, not values, are held, so every injectMembers call gets values at the moment of
  // injection.
  private final Provider<SharedOrderItems> sharedOrderItemsProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<Bus> busProvider;

  public SelectEmployeePopupFragment_MembersInjector(
      Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<Picasso> picassoProvider,
      Provider<Bus> busProvider) {
    this.sharedOrderItemsProvider = sharedOrderItemsProvider;
    this.picassoProvider = picassoProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<SelectEmployeePopupFragment> create(
      Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<Picasso> picassoProvider,
      Provider<Bus> busProvider) {
    return new SelectEmployeePopupFragment_MembersInjector(sharedOrderItemsProvider, picassoProvider, busProvider);
  }

  @Override
  public void injectMembers(SelectEmployeePopupFragment instance) {
    injectSharedOrderItems(instance, sharedOrderItemsProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectBus(instance, busProvider.get());
  }

  public static void injectSharedOrderItems(SelectEmployeePopupFragment instance,
      SharedOrderItems sharedOrderItems) {
    instance.sharedOrderItems = sharedOrderItems;
  }

  // Static setters let one field be assigned without touching the other providers.
  public static void injectPicasso(SelectEmployeePopupFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectBus(SelectEmployeePopupFragment instance, Bus bus) {
    instance.bus = bus;
  }
}
