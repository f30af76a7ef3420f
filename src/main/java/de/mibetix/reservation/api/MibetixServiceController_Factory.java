/*
 * Supplies MibetixServiceController to the dependency graph. get() pulls a web service and a bus
 * from the providers and passes them to newInstance, so each get() builds a new controller.
 */
package de.mibetix.reservation.api;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds MibetixServiceController from its web service and bus.
 */
public final class MibetixServiceController_Factory implements Factory<MibetixServiceController> {
  private final Provider<MibetixWebService> serviceProvider;

  private final Provider<Bus> busProvider;

  public MibetixServiceController_Factory(
      Provider<MibetixWebService> serviceProvider,
      Provider<Bus> busProvider) {  
    this.serviceProvider = serviceProvider;
    this.busProvider = busProvider;
  }

  @Override
  public MibetixServiceController get() {  
    return newInstance(serviceProvider.get(), busProvider.get());
  }

  public static MibetixServiceController_Factory create(
      Provider<MibetixWebService> serviceProvider,
      Provider<Bus> busProvider) {  
    return new MibetixServiceController_Factory(serviceProvider, busProvider);
  }

  /**
   * Can be used without providers, to build a controller from objects that are already at hand.
   */
  public static MibetixServiceController newInstance(MibetixWebService service, Bus bus) {  
    return new MibetixServiceController(service, bus);
  }
}
