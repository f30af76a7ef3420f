/*
 * Assigns the opening-times fragment's bus and selected-salon preference from two providers
 * supplied at construction. injectMembers fetches from each provider once per call and writes the
 * package-private fields directly, so it must run before the fragment uses them. The static
 * helpers can set either field on its own.
 */
package de.mibetix.reservation.menu;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;

import javax.inject.Provider;

public final class OpeningTimesFragment_MembersInjector implements MembersInjector<OpeningTimesFragment> {
  private final Provider<StringPreference> selectedSaloonSettingProvider;
  private final Provider<Bus> busProvider;

  public OpeningTimesFragment_MembersInjector(Provider<StringPreference> selectedSaloonSettingProvider, Provider<Bus> busProvider) {
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.busProvider = busProvider;
  }

  public static MembersInjector<OpeningTimesFragment> create(Provider<StringPreference> selectedSaloonSettingProvider, Provider<Bus> busProvider) {
    return new OpeningTimesFragment_MembersInjector(selectedSaloonSettingProvider, busProvider);
  }

  @Override
  public void injectMembers(OpeningTimesFragment instance) {
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectBus(instance, busProvider.get());
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(OpeningTimesFragment instance, StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  public static void injectBus(OpeningTimesFragment instance, Bus bus) {
    instance.bus = bus;
  }
}
