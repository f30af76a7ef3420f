/*
 * A Dagger members injector for SelectSaloonPopupFragment. It holds one Provider for each @Inject
 * field, and injectMembers assigns selectedSaloon, salonsList and then bus straight to the
 * package-visible fields. The qualifiers on the setters match the field qualifiers, so each
 * StringPreference field gets its own preference.
 */
package de.mibetix.reservation.salons;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import de.mibetix.reservation.di.prefs.StringPreference;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class SelectSaloonPopupFragment_MembersInjector implements MembersInjector<SelectSaloonPopupFragment> {
    private final Provider<StringPreference> selectedSaloonProvider;
    private final Provider<StringPreference> salonsListProvider;
    private final Provider<Bus> busProvider;

    public SelectSaloonPopupFragment_MembersInjector(Provider<StringPreference> selectedSaloonProvider, Provider<StringPreference> salonsListProvider, Provider<Bus> busProvider) {
        this.selectedSaloonProvider = selectedSaloonProvider;
        this.salonsListProvider = salonsListProvider;
        this.busProvider = busProvider;
    }

    /**
     * Factory used by the generated component; it takes the same three providers as the
     * constructor, in the same order.
     */
    public static MembersInjector<SelectSaloonPopupFragment> create(Provider<StringPreference> selectedSaloonProvider, Provider<StringPreference> salonsListProvider, Provider<Bus> busProvider) {
        return new SelectSaloonPopupFragment_MembersInjector(selectedSaloonProvider, salonsListProvider, busProvider);
    }

    @Override
    public void injectMembers(SelectSaloonPopupFragment instance) {
        injectSelectedSaloon(instance, this.selectedSaloonProvider.get());
        injectSalonsList(instance, this.salonsListProvider.get());
        injectBus(instance, this.busProvider.get());
    }

    @SelectedSalon
    public static void injectSelectedSaloon(SelectSaloonPopupFragment instance, StringPreference selectedSaloon) {
        instance.selectedSaloon = selectedSaloon;
    }

    @SalonsList
    public static void injectSalonsList(SelectSaloonPopupFragment instance, StringPreference salonsList) {
        instance.salonsList = salonsList;
    }

    public static void injectBus(SelectSaloonPopupFragment instance, Bus bus) {
        instance.bus = bus;
    }
}
