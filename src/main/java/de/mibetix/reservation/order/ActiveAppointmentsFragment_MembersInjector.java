/*
 * Fills the four @Inject fields of an ActiveAppointmentsFragment from providers. The constructor
 * and create each take one provider per field. injectMembers calls get on each provider once and
 * passes the value to a static setter that assigns the package-visible field, in the order
 * session, selected salon, backend, bus. The two StringPreference providers share a type, so only
 * their position tells which preference goes into which field.
 */
package de.mibetix.reservation.order;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class ActiveAppointmentsFragment_MembersInjector
    implements MembersInjector<ActiveAppointmentsFragment> {
  /**
   * Supplies the preference holding the session JSON. It is passed first, and the type alone
   * cannot tell it from the salon preference.
   */
  private final Provider<StringPreference> sessionSettingProvider;

  /**
   * Supplies the preference holding the selected salon JSON. Swapping it with the first provider
   * would make the fragment parse salon JSON as a session.
   */
  private final Provider<StringPreference> selectedSaloonSettingProvider;

  private final Provider<MibetixServiceController> backendProvider;

  private final Provider<Bus> busProvider;

  public ActiveAppointmentsFragment_MembersInjector(
      Provider<StringPreference> sessionSettingProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<MibetixServiceController> backendProvider,
      Provider<Bus> busProvider) {
    this.sessionSettingProvider = sessionSettingProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.backendProvider = backendProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<ActiveAppointmentsFragment> create(
      Provider<StringPreference> sessionSettingProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<MibetixServiceController> backendProvider,
      Provider<Bus> busProvider) {
    return new ActiveAppointmentsFragment_MembersInjector(
        sessionSettingProvider, selectedSaloonSettingProvider, backendProvider, busProvider);
  }

  @Override
  public void injectMembers(ActiveAppointmentsFragment instance) {
    // Calls get on each provider once per injection, so whether fragments share these objects
    // depends on the providers.
    injectSessionSetting(instance, sessionSettingProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectBackend(instance, backendProvider.get());
    injectBus(instance, busProvider.get());
  }

  /**
   * The qualifier records which binding this setter serves. The body only assigns the field.
   */
  @Session
  public static void injectSessionSetting(
      ActiveAppointmentsFragment instance, StringPreference sessionSetting) {
    instance.sessionSetting = sessionSetting;
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(
      ActiveAppointmentsFragment instance, StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  public static void injectBackend(
      ActiveAppointmentsFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  /**
   * Assigns the bus that the fragment registers with in onResume.
   */
  public static void injectBus(ActiveAppointmentsFragment instance, Bus bus) {
    instance.bus = bus;
  }
}
