/*
 * Sets the Picasso field of a NewsFragment from a Provider: injectMembers takes one value from the
 * provider per call and passes it to the static injectPicasso, which callers can also use
 * directly.
 */
package de.mibetix.reservation.news;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsFragment_MembersInjector implements MembersInjector<NewsFragment> {
  private final Provider<Picasso> picassoProvider;

  public NewsFragment_MembersInjector(Provider<Picasso> picassoProvider) {
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<NewsFragment> create(Provider<Picasso> picassoProvider) {
    return new NewsFragment_MembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(NewsFragment instance) {
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectPicasso(NewsFragment instance, Picasso picasso) {
    // Writes the field from another class, so picasso in NewsFragment must stay visible within
    // this package.
    instance.picasso = picasso;
  }
}
