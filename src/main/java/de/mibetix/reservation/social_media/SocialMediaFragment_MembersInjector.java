/*
 * Dagger members injector for SocialMediaFragment. It keeps one provider per injected field, and
 * in injectMembers it asks each for an instance and assigns it directly to the fragment's
 * package-private field. The static inject methods let either field be set on its own, without the
 * providers.
 */
package de.mibetix.reservation.social_media;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} implementation for {@link SocialMediaFragment}.
 *
 */
public final class SocialMediaFragment_MembersInjector implements MembersInjector<SocialMediaFragment> {

  private final Provider<MibetixServiceController> backendProvider;

  private final Provider<Picasso> picassoProvider;

  public SocialMediaFragment_MembersInjector(
      Provider<MibetixServiceController> backendProvider, Provider<Picasso> picassoProvider) {
    this.backendProvider = backendProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<SocialMediaFragment> create(
      Provider<MibetixServiceController> backendProvider, Provider<Picasso> picassoProvider) {
    return new SocialMediaFragment_MembersInjector(backendProvider, picassoProvider);
  }

  @Override
  public void injectMembers(SocialMediaFragment instance) {
    // The backend is assigned before Picasso, but the two assignments are independent, so their
    // order has no effect on the result.
    injectBackend(instance, backendProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectBackend(
      SocialMediaFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  public static void injectPicasso(
      SocialMediaFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
