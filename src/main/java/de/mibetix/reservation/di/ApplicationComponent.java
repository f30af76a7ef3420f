/*
 * Declares the application-wide Dagger graph, built from the API, data, application and
 * preferences modules. Each inject method fills the @Inject members of the object it is given, so
 * that object must call its method before touching those fields. Bindings marked @Singleton in
 * these modules get one instance for the life of a component instance.
 */
package de.mibetix.reservation.di;

import dagger.Component;

import de.mibetix.reservation.BeaconMessageReceiver;
import de.mibetix.reservation.FeedbackActivity;
import de.mibetix.reservation.HomeFragment;
import de.mibetix.reservation.HtmlAssetActivity;
import de.mibetix.reservation.MainActivity;
import de.mibetix.reservation.NavigationDrawerFragment;
import de.mibetix.reservation.PrivacyActivity;
import de.mibetix.reservation.SelectSalonActivity;
import de.mibetix.reservation.fcm.RegistrationIntentService;
import de.mibetix.reservation.login.LoginFragment;
import de.mibetix.reservation.login.RegisterFragment;
import de.mibetix.reservation.menu.FeedbackFragment;
import de.mibetix.reservation.menu.NewsletterFragment;
import de.mibetix.reservation.menu.OpeningTimesFragment;
import de.mibetix.reservation.menu.ProfileFragment;
import de.mibetix.reservation.news.BeaconNewsActivity;
import de.mibetix.reservation.news.NewsFragment;
import de.mibetix.reservation.news.NewsPagerFragment;
import de.mibetix.reservation.order.ActiveAppointmentsFragment;
import de.mibetix.reservation.order.AppointmentFragment;
import de.mibetix.reservation.order.MainOrderItemsFragment;
import de.mibetix.reservation.order.OptionalOrderItemsFragment;
import de.mibetix.reservation.order.OrderBaseFragment;
import de.mibetix.reservation.order.OrderListPopupFragment;
import de.mibetix.reservation.order.OrderSummaryFragment;
import de.mibetix.reservation.order.SelectEmployeePopupFragment;
import de.mibetix.reservation.order.SelectTimeRegionPopupFragment;
import de.mibetix.reservation.payment.PaymentActivity;
import de.mibetix.reservation.salons.SelectSalonFragment;
import de.mibetix.reservation.salons.SelectSaloonPopupFragment;
import de.mibetix.reservation.services.ServicesFragment;
import de.mibetix.reservation.services.SpecialServicesFragment;
import de.mibetix.reservation.social_media.SocialMediaFragment;

import javax.inject.Singleton;

@Singleton
@Component(modules = { ApiModule.class, DataModule.class, ApplicationModule.class, PreferencesModule.class })
public interface ApplicationComponent {

    // Members injection follows the declared parameter type. Passing a subclass fills only the
    // fields Dagger knows for that declared class.
    void inject(BeaconMessageReceiver beaconMessageReceiver);

    void inject(FeedbackActivity feedbackActivity);
    void inject(HomeFragment homeFragment);
    void inject(HtmlAssetActivity htmlAssetActivity);
    void inject(MainActivity mainActivity);
    void inject(NavigationDrawerFragment navigationDrawerFragment);
    void inject(PrivacyActivity privacyActivity);
    void inject(SelectSalonActivity selectSalonActivity);
    // A service gets the same graph as the UI classes, so it shares their singleton instances.
    void inject(RegistrationIntentService registrationIntentService);

    // The login and registration screens each have their own method and are injected
    // independently.
    void inject(LoginFragment loginFragment);
    void inject(RegisterFragment registerFragment);

    // Menu
    void inject(FeedbackFragment feedbackFragment);
    void inject(NewsletterFragment newsletterFragment);
    void inject(OpeningTimesFragment openingTimesFragment);
    void inject(ProfileFragment profileFragment);

    // News
    void inject(BeaconNewsActivity newsActivity);
    void inject(NewsFragment newsFragment);
    void inject(NewsPagerFragment newsPagerFragment);

    // Order
    void inject(ActiveAppointmentsFragment activeAppointmentsFragment);
    void inject(AppointmentFragment appointmentFragment);
    void inject(MainOrderItemsFragment mainOrderItemsFragment);
    void inject(OptionalOrderItemsFragment optionalOrderItemsFragment);
    // The order screens listed around this base class have their own methods. Calling this one
    // with one of those screens covers only the fields this base class declares.
    void inject(OrderBaseFragment orderBaseFragment);
    void inject(OrderListPopupFragment orderListPopupFragment);
    void inject(OrderSummaryFragment orderSummaryFragment);
    void inject(SelectEmployeePopupFragment selectEmployeePopupFragment);
    void inject(SelectTimeRegionPopupFragment selectTimeRegionPopupFragment);

    // An activity is injected here, unlike the order fragments around it.
    void inject(PaymentActivity paymentActivity);

    // Two salon selectors are listed, a fragment and a popup, and each needs its own call.
    void inject(SelectSalonFragment selectSalonFragment);
    void inject(SelectSaloonPopupFragment selectSaloonPopupFragment);
    void inject(ServicesFragment servicesFragment);
    void inject(SpecialServicesFragment specialServicesFragment);

    // Social Media
    void inject(SocialMediaFragment socialMediaFragment);

}
