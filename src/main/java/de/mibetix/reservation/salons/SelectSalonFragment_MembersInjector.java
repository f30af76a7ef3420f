/*
 * A Dagger members injector for SelectSalonFragment. It holds one Provider per @Inject field, and
 * injectMembers takes a value from each and assigns it straight to the package-visible field.
 * Injection runs in the order backend, selectedSaloon, salonsList, bus. The qualifiers on the two
 * StringPreference setters mirror the field qualifiers, so each field gets its own preference.
 */
package de.mibetix.reservation.salons;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.di.prefs.StringPreference;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class SelectSalonFragment_MembersInjector implements MembersInjector<SelectSalonFragment> {
    /**
     * Providers are asked on every injectMembers call; whether the same object comes back depends
     * on the binding's scope.
     */
    private final Provider<MibetixServiceController> backendProvider;
    private final Provider<StringPreference> selectedSaloonProvider;
    private final Provider<StringPreference> salonsListProvider;
    private final Provider<Bus> busProvider;

    public SelectSalonFragment_MembersInjector(Provider<MibetixServiceController> backendProvider, Provider<StringPreference> selectedSaloonProvider, Provider<StringPreference> salonsListProvider, Provider<Bus> busProvider) {
        this.backendProvider = backendProvider;
        this.selectedSaloonProvider = selectedSaloonProvider;
        this.salonsListProvider = salonsListProvider;
        this.busProvider = busProvider;
    }

    public static MembersInjector<SelectSalonFragment> create(Provider<MibetixServiceController> backendProvider, Provider<StringPreference> selectedSaloonProvider, Provider<StringPreference> salonsListProvider, Provider<Bus> busProvider) {
        return new SelectSalonFragment_MembersInjector(backendProvider, selectedSaloonProvider, salonsListProvider, busProvider);
    }

    @Override
    public void injectMembers(SelectSalonFragment instance) {
        injectBackend(instance, this.backendProvider.get());
        injectSelectedSaloon(instance, this.selectedSaloonProvider.get());
        injectSalonsList(instance, this.salonsListProvider.get());
        injectBus(instance, this.busProvider.get());
    }

    /**
     * The static setters let each field be set on its own, and they need the fields to be
     * non-private and in this package.
     */
    public static void injectBackend(SelectSalonFragment instance, MibetixServiceController backend) {
        instance.backend = backend;
    }

    @SelectedSalon
    public static void injectSelectedSaloon(SelectSalonFragment instance, StringPreference selectedSaloon) {
        instance.selectedSaloon = selectedSaloon;
    }

    @SalonsList
    public static void injectSalonsList(SelectSalonFragment instance, StringPreference salonsList) {
        instance.salonsList = salonsList;
    }

    public static void injectBus(SelectSalonFragment instance, Bus bus) {
        instance.bus = bus;
    }
}
