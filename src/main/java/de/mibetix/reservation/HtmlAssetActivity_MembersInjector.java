/*
 * Fills HtmlAssetActivity's backend and selected-salon preference from providers. injectMembers
 * asks both providers on each call, backend first. The static setter for the preference carries
 * the same qualifier as the activity's field.
 */
package de.mibetix.reservation;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;

import javax.inject.Provider;

public final class HtmlAssetActivity_MembersInjector implements MembersInjector<HtmlAssetActivity> {
  private final Provider<MibetixServiceController> backendProvider;
  private final Provider<StringPreference> selectedSaloonSettingProvider;

  /**
   * Keeps the two providers; create passes them through in the same order.
   */
  public HtmlAssetActivity_MembersInjector(
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> selectedSaloonSettingProvider) {
    this.backendProvider = backendProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
  }

  public static MembersInjector<HtmlAssetActivity> create(
      Provider<MibetixServiceController> backendProvider,
      Provider<StringPreference> selectedSaloonSettingProvider) {
    return new HtmlAssetActivity_MembersInjector(
        backendProvider, selectedSaloonSettingProvider);
  }

  @Override
  public void injectMembers(HtmlAssetActivity instance) {
    injectBackend(instance, backendProvider.get());
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
  }

  public static void injectBackend(HtmlAssetActivity instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(HtmlAssetActivity instance, StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }
}
