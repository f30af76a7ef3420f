/*
 * Adapts ApplicationModule.provideSharedOrderItems to Dagger's Factory, either through an instance
 * from create and get or through the static method.
 */
package de.mibetix.reservation.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.order.SharedOrderItems;

public final class ApplicationModule_ProvideSharedOrderItemsFactory
    implements Factory<SharedOrderItems> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSharedOrderItemsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedOrderItems get() {
    // Each call goes back to the module. Whether callers share one SharedOrderItems is decided by
    // the module method or by a wrapper around this factory, since the factory caches nothing.
    return provideSharedOrderItems(module);
  }

  public static ApplicationModule_ProvideSharedOrderItemsFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideSharedOrderItemsFactory(module);
  }

  public static SharedOrderItems provideSharedOrderItems(ApplicationModule instance) {
    // A null from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedOrderItems());
  }
}
