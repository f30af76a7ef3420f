/*
 * Assigns a SharedOrderItems instance and an Otto Bus to an OptionalOrderItemsFragment. Both
 * providers are fixed at construction, and each injectMembers call asks each of them for a value
 * and writes it straight into the fragment's field through a static setter. The fragment calls
 * this from onCreate, before it uses either field.
 */
package de.mibetix.reservation.order;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OptionalOrderItemsFragment_MembersInjector implements MembersInjector<OptionalOrderItemsFragment> {
  private final Provider<SharedOrderItems> sharedOrderItemsProvider;
  private final Provider<Bus> busProvider;

  public OptionalOrderItemsFragment_MembersInjector(Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<Bus> busProvider) {  
    this.sharedOrderItemsProvider = sharedOrderItemsProvider;
    this.busProvider = busProvider;
  }

  /**
   * Returns a new injector each time, keeping the two providers as given.
   */
  public static MembersInjector<OptionalOrderItemsFragment> create(Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<Bus> busProvider) {  
      return new OptionalOrderItemsFragment_MembersInjector(sharedOrderItemsProvider, busProvider);
  }

  @Override
  public void injectMembers(OptionalOrderItemsFragment instance) {  
    // Fresh get() calls happen on every injection, so sharing across fragments depends on the
    // providers' scoping.
    injectSharedOrderItems(instance, sharedOrderItemsProvider.get());
    injectBus(instance, busProvider.get());
  }

  public static void injectSharedOrderItems(OptionalOrderItemsFragment instance, SharedOrderItems sharedOrderItems) {
    instance.sharedOrderItems = sharedOrderItems;
  }

  public static void injectBus(OptionalOrderItemsFragment instance, Bus bus) {
    instance.bus = bus;
  }

}
