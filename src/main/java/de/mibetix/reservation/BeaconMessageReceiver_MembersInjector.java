/*
 * Fills the four injected fields of BeaconMessageReceiver from providers. injectMembers takes one
 * value from each provider per call, in the order backend, session, selected salon, beacon
 * timestamp. Each static inject method sets one field directly and can be called on its own. The
 * receiver's fields are package-visible, so these setters can assign them from this class in the
 * same package.
 */
package de.mibetix.reservation;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.LongPreference;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.BeaconTimestamp;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class BeaconMessageReceiver_MembersInjector implements MembersInjector<BeaconMessageReceiver> {
  /**
   * One provider is kept per injected field. The two StringPreference providers are told apart
   * only by the qualifier on the matching setter and field.
   */
  private final Provider<MibetixServiceController> backendProvider;
  private final Provider<StringPreference> sessionPreferenceProvider;
  private final Provider<StringPreference> selectedSaloonSettingProvider;
  private final Provider<LongPreference> beaconTimestampProvider;

  /**
   * Only stores the providers; no provider is asked for a value until injectMembers runs.
   */
  public BeaconMessageReceiver_MembersInjector(Provider<MibetixServiceController> backendProvider, Provider<StringPreference> sessionPreferenceProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<LongPreference> beaconTimestampProvider) {  
    this.backendProvider = backendProvider;
    this.sessionPreferenceProvider = sessionPreferenceProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.beaconTimestampProvider = beaconTimestampProvider;
  }

  /**
   * Factory equivalent to the constructor, returned as the MembersInjector interface type.
   */
  public static MembersInjector<BeaconMessageReceiver> create(Provider<MibetixServiceController> backendProvider, Provider<StringPreference> sessionPreferenceProvider, Provider<StringPreference> selectedSaloonSettingProvider, Provider<LongPreference> beaconTimestampProvider) {  
      return new BeaconMessageReceiver_MembersInjector(backendProvider, sessionPreferenceProvider, selectedSaloonSettingProvider, beaconTimestampProvider);
  }

  @Override
  public void injectMembers(BeaconMessageReceiver instance) {  
    // Each call asks every provider again, so whether the receiver gets a fresh or a shared value
    // depends on the provider's scope.
    injectBackend(instance, backendProvider.get());
    injectSessionPreference(instance, sessionPreferenceProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectBeaconTimestamp(instance, beaconTimestampProvider.get());
  }

  public static void injectBackend(BeaconMessageReceiver instance, MibetixServiceController backend) {  
    instance.backend = backend;
  }

  @Session
  public static void injectSessionPreference(BeaconMessageReceiver instance, StringPreference sessionPreference) {  
    instance.sessionPreference = sessionPreference;
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(BeaconMessageReceiver instance, StringPreference selectedSaloonSetting) {  
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  @BeaconTimestamp
  public static void injectBeaconTimestamp(BeaconMessageReceiver instance, LongPreference beaconTimestamp) {  
    instance.beaconTimestamp = beaconTimestamp;
  }
}
