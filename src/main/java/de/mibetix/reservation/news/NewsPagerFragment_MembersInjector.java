/*
 * Puts a MibetixServiceController into NewsPagerFragment.backend. create wraps a provider, and
 * injectMembers takes one value from it per call and hands it to the static injectBackend, which
 * assigns the package-visible field.
 */
package de.mibetix.reservation.news;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;

import javax.inject.Provider;

public final class NewsPagerFragment_MembersInjector implements MembersInjector<NewsPagerFragment> {
  private final Provider<MibetixServiceController> backendProvider;

  public NewsPagerFragment_MembersInjector(Provider<MibetixServiceController> backendProvider) {
    this.backendProvider = backendProvider;
  }

  public static MembersInjector<NewsPagerFragment> create(
      Provider<MibetixServiceController> backendProvider) {
    return new NewsPagerFragment_MembersInjector(backendProvider);
  }

  @Override
  public void injectMembers(NewsPagerFragment instance) {
    // Calls get on each injection, so whether fragments share one controller depends on the
    // provider.
    injectBackend(instance, backendProvider.get());
  }

  public static void injectBackend(
      NewsPagerFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }
}
