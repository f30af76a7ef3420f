/*
 * Injects the event bus into SelectSalonActivity's bus field, taking a value from the provider on
 * each injectMembers call and writing the field directly, so that field cannot be private.
 */
package de.mibetix.reservation;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectSalonActivity_MembersInjector implements MembersInjector<SelectSalonActivity> {
  private final Provider<Bus> busProvider;

  public SelectSalonActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<SelectSalonActivity> create(Provider<Bus> busProvider) {
    return new SelectSalonActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(SelectSalonActivity instance) {
    injectBus(instance, busProvider.get());
  }

  public static void injectBus(SelectSalonActivity instance, Bus bus) {
    instance.bus = bus;
  }
}
