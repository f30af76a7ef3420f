/*
 * Supplies the event bus from ApplicationModule.provideEventBus through get or the static
 * provideEventBus, and throws on a null result.
 */
package de.mibetix.reservation.di;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the event bus, which takes no dependencies besides the module.
 */
public final class ApplicationModule_ProvideEventBusFactory implements Factory<Bus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideEventBusFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Bus get() {
    // This factory keeps no instance, so each get builds a new Bus through the module; listeners
    // registered on one bus never see posts to another.
    return provideEventBus(module);
  }

  public static ApplicationModule_ProvideEventBusFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideEventBusFactory(module);
  }

  public static Bus provideEventBus(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventBus());
  }
}
