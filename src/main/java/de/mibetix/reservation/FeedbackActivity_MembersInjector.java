/*
 * Fills FeedbackActivity's three injected fields, the backend, the session preference and the
 * selected-salon preference, from providers. injectMembers takes one value from each provider per
 * call, in that order. The static setters each assign a single field directly.
 */
package de.mibetix.reservation;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class FeedbackActivity_MembersInjector implements MembersInjector<FeedbackActivity> {
  private final Provider<MibetixServiceController> backendProvider;
  private final Provider<StringPreference> sessionPreferenceProvider;
  private final Provider<StringPreference> selectedSaloonSettingProvider;

  /**
   * Stores the providers without calling them; values are fetched per injectMembers call.
   */
  public FeedbackActivity_MembersInjector(Provider<MibetixServiceController> backendProvider, Provider<StringPreference> sessionPreferenceProvider, Provider<StringPreference> selectedSaloonSettingProvider) {  
    this.backendProvider = backendProvider;
    this.sessionPreferenceProvider = sessionPreferenceProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
  }

  /**
   * Factory equivalent to the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<FeedbackActivity> create(Provider<MibetixServiceController> backendProvider, Provider<StringPreference> sessionPreferenceProvider, Provider<StringPreference> selectedSaloonSettingProvider) {  
      return new FeedbackActivity_MembersInjector(backendProvider, sessionPreferenceProvider, selectedSaloonSettingProvider);
  }

  @Override
  public void injectMembers(FeedbackActivity instance) {  
    // FeedbackActivity.onCreate reads all three fields right after its component inject call, so
    // each must be set here before that code continues.
    injectBackend(instance, backendProvider.get());
    injectSessionPreference(instance, sessionPreferenceProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
  }

  public static void injectBackend(FeedbackActivity instance, MibetixServiceController backend) {  
    instance.backend = backend;
  }

  @Session
  public static void injectSessionPreference(FeedbackActivity instance, StringPreference sessionPreference) {  
    instance.sessionPreference = sessionPreference;
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(FeedbackActivity instance, StringPreference selectedSaloonSetting) {  
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }
}
