/*
 * Assigns a SharedOrderItems instance and an Otto Bus to an OrderListPopupFragment. Both providers
 * are set once in the constructor, and each injectMembers call takes a value from each of them and
 * writes it straight into the matching field through a static setter. Because the setters write
 * the fields from outside the class, those fields cannot be private.
 */
package de.mibetix.reservation.order;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderListPopupFragment_MembersInjector implements MembersInjector<OrderListPopupFragment> {
  private final Provider<SharedOrderItems> sharedOrderItemsProvider;
  private final Provider<Bus> busProvider;

  public OrderListPopupFragment_MembersInjector(Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<Bus> busProvider) {  
    this.sharedOrderItemsProvider = sharedOrderItemsProvider;
    this.busProvider = busProvider;
  }

  /**
   * Returns a new injector each time, keeping the two providers as given.
   */
  public static MembersInjector<OrderListPopupFragment> create(Provider<SharedOrderItems> sharedOrderItemsProvider, Provider<Bus> busProvider) {  
      return new OrderListPopupFragment_MembersInjector(sharedOrderItemsProvider, busProvider);
  }

  @Override
  public void injectMembers(OrderListPopupFragment instance) {  
    // Both values come from the providers' get() on every call, so whether the popup shares them
    // with other fragments depends on how each provider is scoped.
    injectSharedOrderItems(instance, sharedOrderItemsProvider.get());
    injectBus(instance, busProvider.get());
  }

  public static void injectSharedOrderItems(OrderListPopupFragment instance, SharedOrderItems sharedOrderItems) {
    instance.sharedOrderItems = sharedOrderItems;
  }

  public static void injectBus(OrderListPopupFragment instance, Bus bus) {
    instance.bus = bus;
  }

}
