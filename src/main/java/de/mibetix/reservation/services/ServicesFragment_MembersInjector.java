/*
 * Dagger members injector for ServicesFragment. It holds a provider for the backend controller,
 * and on each injectMembers call it fetches an instance and writes it directly into the fragment's
 * package-private field.
 */
package de.mibetix.reservation.services;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} implementation for {@link ServicesFragment}.
 *
 */
public final class ServicesFragment_MembersInjector implements MembersInjector<ServicesFragment> {

  private final Provider<MibetixServiceController> backendProvider;

  public ServicesFragment_MembersInjector(Provider<MibetixServiceController> backendProvider) {
    this.backendProvider = backendProvider;
  }

  public static MembersInjector<ServicesFragment> create(
      Provider<MibetixServiceController> backendProvider) {
    return new ServicesFragment_MembersInjector(backendProvider);
  }

  @Override
  public void injectMembers(ServicesFragment instance) {
    // get() is called on every injection; whether it returns a shared instance depends on how the
    // provider is bound.
    injectBackend(instance, backendProvider.get());
  }

  public static void injectBackend(
      ServicesFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }
}
