/*
 * Dagger can reach the demo service in two ways: through an instance, built by create and read
 * with get, or through the static provideDemoService. Both paths end in
 * ApiModule.provideDemoService and reject a null result.
 */
package de.mibetix.reservation.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.mibetix.reservation.api.MibetixWebService;

import javax.inject.Provider;

/**
 * Dagger factory that builds the demo MibetixWebService from ApiModule, taking the Gson instance
 * from its provider each time get is called.
 */
public final class ApiModule_ProvideDemoServiceFactory implements Factory<MibetixWebService> {
  private final ApiModule module;

  private final Provider<Gson> gsonProvider;

  public ApiModule_ProvideDemoServiceFactory(
      ApiModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MibetixWebService get() {
    // Gson is fetched from its provider on every call. Whether the calls share one Gson therefore
    // depends on how that provider is scoped.
    return provideDemoService(module, gsonProvider.get());
  }

  public static ApiModule_ProvideDemoServiceFactory create(
      ApiModule module, Provider<Gson> gsonProvider) {
    return new ApiModule_ProvideDemoServiceFactory(module, gsonProvider);
  }

  public static MibetixWebService provideDemoService(ApiModule instance, Gson gson) {
    // checkNotNullFromProvides throws if the module method returns null, so a null never reaches
    // an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideDemoService(gson));
  }
}
