/*
 * Sets the five injected fields of an AppointmentFragment from the providers it was built with.
 * injectMembers asks each provider for one value per call and writes it straight into the
 * fragment's package-visible field, in the order backend, bus, selected salon preference, session
 * preference and shared order items. Each static inject method sets one field in the same way and
 * can be called on its own. The two StringPreference providers have the same type and are told
 * apart only by their position, with the qualifier on each matching method marking which
 * preference goes where.
 */
package de.mibetix.reservation.order;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Provider;

public final class AppointmentFragment_MembersInjector implements MembersInjector<AppointmentFragment> {
  private final Provider<MibetixServiceController> backendProvider;

  private final Provider<Bus> busProvider;

  private final Provider<StringPreference> selectedSaloonSettingProvider;

  private final Provider<StringPreference> sessionSettingProvider;

  private final Provider<SharedOrderItems> sharedOrderItemsProvider;

  public AppointmentFragment_MembersInjector(
      Provider<MibetixServiceController> backendProvider,
      Provider<Bus> busProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<StringPreference> sessionSettingProvider,
      Provider<SharedOrderItems> sharedOrderItemsProvider) {
    this.backendProvider = backendProvider;
    this.busProvider = busProvider;
    this.selectedSaloonSettingProvider = selectedSaloonSettingProvider;
    this.sessionSettingProvider = sessionSettingProvider;
    this.sharedOrderItemsProvider = sharedOrderItemsProvider;
  }

  /**
   * Builds the same injector as the constructor, taking the providers in the same order.
   */
  public static MembersInjector<AppointmentFragment> create(
      Provider<MibetixServiceController> backendProvider,
      Provider<Bus> busProvider,
      Provider<StringPreference> selectedSaloonSettingProvider,
      Provider<StringPreference> sessionSettingProvider,
      Provider<SharedOrderItems> sharedOrderItemsProvider) {
    return new AppointmentFragment_MembersInjector(
        backendProvider, busProvider, selectedSaloonSettingProvider, sessionSettingProvider, sharedOrderItemsProvider);
  }

  @Override
  public void injectMembers(AppointmentFragment instance) {
    injectBackend(instance, backendProvider.get());
    injectBus(instance, busProvider.get());
    // The salon and session preferences share a type, so swapping their providers would not be
    // caught by the compiler and would hand the salon field the session JSON.
    injectSelectedSaloonSetting(instance, selectedSaloonSettingProvider.get());
    injectSessionSetting(instance, sessionSettingProvider.get());
    injectSharedOrderItems(instance, sharedOrderItemsProvider.get());
  }

  public static void injectBackend(AppointmentFragment instance, MibetixServiceController backend) {
    instance.backend = backend;
  }

  public static void injectBus(AppointmentFragment instance, Bus bus) {
    instance.bus = bus;
  }

  @SelectedSalon
  public static void injectSelectedSaloonSetting(AppointmentFragment instance,
      StringPreference selectedSaloonSetting) {
    instance.selectedSaloonSetting = selectedSaloonSetting;
  }

  @Session
  public static void injectSessionSetting(AppointmentFragment instance,
      StringPreference sessionSetting) {
    instance.sessionSetting = sessionSetting;
  }

  public static void injectSharedOrderItems(AppointmentFragment instance,
      SharedOrderItems sharedOrderItems) {
    instance.sharedOrderItems = sharedOrderItems;
  }
}
