/*
 * Fills a NewsletterFragment's four injected fields from providers: the session preference, the
 * selected-salon preference, the Otto bus and the service controller. The constructor and create
 * only keep the providers; injectMembers draws one value from each in that order and passes it to
 * a static setter that writes the package-private field directly. The two preference providers
 * share the type StringPreference, so they are told apart only by their position in the
 * constructor; swapping them would give the fragment the salon JSON where it reads the session.
 */
package de.mibetix.reservation.menu;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class NewsletterFragment_MembersInjector implements MembersInjector<NewsletterFragment> {
  private final Provider<StringPreference> sessionPreferenceProvider;

  private final Provider<StringPreference> selectedSaloonSettingProvider;

  private final Provider<Bus> busProvider;

  private final Provider<MibetixServiceController> backendProvider;

  public NewsletterFragment_MembersInjector(
      Provider<StringPreference> sessionPreferenceProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<Bus> busProvider,
      Provider<MibetixServiceController> backendProvider) {
    this.sessionPreferenceProvider = sessionPreferenceProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.busProvider = busProvider;
    this.backendProvider = backendProvider;
  }

  public static MembersInjector<NewsletterFragment> create(
      Provider<StringPreference> sessionPreferenceProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<Bus> busProvider,
      Provider<MibetixServiceController> backendProvider) {
    return new NewsletterFragment_MembersInjector(sessionPreferenceProvider, selectedSaloonSettingProvider, busProvider, backendProvider);
  }

  /**
   * Values are fetched from the providers on every call, not once at construction.
   */
  @Override
  public void injectMembers(NewsletterFragment instance) {
    injectSessionPreference(instance, sessionPreferenceProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectBus(instance, busProvider.get());
    injectBackend(instance, backendProvider.get());
  }

  @Session
  public static void injectSessionPreference(
      NewsletterFragment instance, StringPreference sessionPreference) {
    instance.sessionPreference = sessionPreference;
  }

  /**
   * Carries the same qualifier as the field it writes, marking which StringPreference belongs
   * here.
   */
  @SelectedSalon
  public static void injectSelectedSaloonSetting(
      NewsletterFragment instance, StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  public static void injectBus(NewsletterFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectBackend(
      NewsletterFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }
}
