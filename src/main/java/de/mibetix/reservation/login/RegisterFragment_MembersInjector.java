/*
 * Fills the three injected fields of a RegisterFragment from the providers passed in: the service
 * controller, the selected-salon preference and the session preference. create and the constructor
 * only store the providers; injectMembers asks each for an instance at the moment of injection and
 * hands it to one static setter per field. The setters write the fields directly, which works only
 * because the fields are package-private and this class shares their package.
 */
package de.mibetix.reservation.login;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<MibetixServiceController> backendProvider;

  private final Provider<StringPreference> selectedSaloonProvider;

  private final Provider<StringPreference> sessionProvider;

  public RegisterFragment_MembersInjector(
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> selectedSaloonProvider,
      Provider<StringPreference> sessionProvider) {
    this.backendProvider = backendProvider;
    this.selectedSaloonProvider = selectedSaloonProvider;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<RegisterFragment> create(
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> selectedSaloonProvider,
      Provider<StringPreference> sessionProvider) {
    return new RegisterFragment_MembersInjector(
        backendProvider, selectedSaloonProvider, sessionProvider);
  }

  /**
   * Each call asks every provider again, so what a fragment receives depends on how that provider
   * is scoped.
   */
  @Override
  public void injectMembers(RegisterFragment instance) {
    injectBackend(instance, backendProvider.get());
    injectSelectedSaloon(instance, selectedSaloonProvider.get());
    injectSession(instance, sessionProvider.get());
  }

  public static void injectBackend(
      RegisterFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  @SelectedSalon
  public static void injectSelectedSaloon(
      RegisterFragment instance, StringPreference selectedSaloon) {
    instance.selectedSaloon = selectedSaloon;
  }

  @Session
  public static void injectSession(
      RegisterFragment instance, StringPreference session) {
    instance.session = session;
  }
}
