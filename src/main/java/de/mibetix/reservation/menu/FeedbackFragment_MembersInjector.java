/*
 * Fills a FeedbackFragment's session preference, Otto bus and service controller from three
 * providers. The constructor and create only keep the providers; injectMembers takes one instance
 * from each, in that order, and passes it to a static setter that writes the package-private field
 * of the same name. Each setter can also be called on its own to set a single field.
 */
package de.mibetix.reservation.menu;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class FeedbackFragment_MembersInjector implements MembersInjector<FeedbackFragment> {
  private final Provider<StringPreference> sessionPreferenceProvider;

  private final Provider<Bus> busProvider;

  private final Provider<MibetixServiceController> backendProvider;

  public FeedbackFragment_MembersInjector(
      Provider<StringPreference> sessionPreferenceProvider,
      Provider<Bus> busProvider,
      Provider<MibetixServiceController> backendProvider) {
    this.sessionPreferenceProvider = sessionPreferenceProvider;
    this.busProvider = busProvider;
    this.backendProvider = backendProvider;
  }

  public static MembersInjector<FeedbackFragment> create(
      Provider<StringPreference> sessionPreferenceProvider,
      Provider<Bus> busProvider,
      Provider<MibetixServiceController> backendProvider) {
    return new FeedbackFragment_MembersInjector(sessionPreferenceProvider, busProvider, backendProvider);
  }

  /**
   * Each call asks every provider anew, so whether fragments share an instance depends on how the
   * provider is scoped.
   */
  @Override
  public void injectMembers(FeedbackFragment instance) {
    injectSessionPreference(instance, sessionPreferenceProvider.get());
    injectBus(instance, busProvider.get());
    injectBackend(instance, backendProvider.get());
  }

  @Session
  public static void injectSessionPreference(
      FeedbackFragment instance, StringPreference sessionPreference) {
    instance.sessionPreference = sessionPreference;
  }

  public static void injectBus(FeedbackFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectBackend(
      FeedbackFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }
}
