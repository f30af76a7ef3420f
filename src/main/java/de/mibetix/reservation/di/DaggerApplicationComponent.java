/*
 * Builds the app's object graph and fills the fields of its screens, services and receivers. A
 * Builder collects four module instances, and the private constructor runs initialize once to
 * chain the providers together. The Application object flows into both preference stores and the
 * image loader, the two stores flow into typed preference wrappers, and the Gson instance flows
 * into the web service. Every provider is wrapped in DoubleCheck, so each value is made on first
 * use and then shared by every injection target for the life of the component. The service
 * controller is the one exception: it is built fresh for each target. Callers must build the
 * component first; a target's fields are set only when inject is called on it.
 */
package de.mibetix.reservation.di;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.mibetix.reservation.BeaconMessageReceiver;
import de.mibetix.reservation.BeaconMessageReceiver_MembersInjector;
import de.mibetix.reservation.FeedbackActivity;
import de.mibetix.reservation.FeedbackActivity_MembersInjector;
import de.mibetix.reservation.HomeFragment;
import de.mibetix.reservation.HomeFragment_MembersInjector;
import de.mibetix.reservation.HtmlAssetActivity;
import de.mibetix.reservation.HtmlAssetActivity_MembersInjector;
import de.mibetix.reservation.MainActivity;
import de.mibetix.reservation.MainActivity_MembersInjector;
import de.mibetix.reservation.NavigationDrawerFragment;
import de.mibetix.reservation.NavigationDrawerFragment_MembersInjector;
import de.mibetix.reservation.PrivacyActivity;
import de.mibetix.reservation.PrivacyActivity_MembersInjector;
import de.mibetix.reservation.SelectSalonActivity;
import de.mibetix.reservation.SelectSalonActivity_MembersInjector;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.MibetixWebService;
import de.mibetix.reservation.di.prefs.BooleanPreference;
import de.mibetix.reservation.di.prefs.LongPreference;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.fcm.RegistrationIntentService;
import de.mibetix.reservation.fcm.RegistrationIntentService_MembersInjector;
import de.mibetix.reservation.login.LoginFragment;
import de.mibetix.reservation.login.LoginFragment_MembersInjector;
import de.mibetix.reservation.login.RegisterFragment;
import de.mibetix.reservation.login.RegisterFragment_MembersInjector;
import de.mibetix.reservation.menu.FeedbackFragment;
import de.mibetix.reservation.menu.FeedbackFragment_MembersInjector;
import de.mibetix.reservation.menu.NewsletterFragment;
import de.mibetix.reservation.menu.NewsletterFragment_MembersInjector;
import de.mibetix.reservation.menu.OpeningTimesFragment;
import de.mibetix.reservation.menu.OpeningTimesFragment_MembersInjector;
import de.mibetix.reservation.menu.ProfileFragment;
import de.mibetix.reservation.menu.ProfileFragment_MembersInjector;
import de.mibetix.reservation.news.BeaconNewsActivity;
import de.mibetix.reservation.news.NewsFragment;
import de.mibetix.reservation.news.NewsFragment_MembersInjector;
import de.mibetix.reservation.news.NewsPagerFragment;
import de.mibetix.reservation.news.NewsPagerFragment_MembersInjector;
import de.mibetix.reservation.order.ActiveAppointmentsFragment;
import de.mibetix.reservation.order.ActiveAppointmentsFragment_MembersInjector;
import de.mibetix.reservation.order.AppointmentFragment;
import de.mibetix.reservation.order.AppointmentFragment_MembersInjector;
import de.mibetix.reservation.order.MainOrderItemsFragment;
import de.mibetix.reservation.order.MainOrderItemsFragment_MembersInjector;
import de.mibetix.reservation.order.OptionalOrderItemsFragment;
import de.mibetix.reservation.order.OptionalOrderItemsFragment_MembersInjector;
import de.mibetix.reservation.order.OrderBaseFragment;
import de.mibetix.reservation.order.OrderBaseFragment_MembersInjector;
import de.mibetix.reservation.order.OrderListPopupFragment;
import de.mibetix.reservation.order.OrderListPopupFragment_MembersInjector;
import de.mibetix.reservation.order.OrderSummaryFragment;
import de.mibetix.reservation.order.OrderSummaryFragment_MembersInjector;
import de.mibetix.reservation.order.SelectEmployeePopupFragment;
import de.mibetix.reservation.order.SelectEmployeePopupFragment_MembersInjector;
import de.mibetix.reservation.order.SelectTimeRegionPopupFragment;
import de.mibetix.reservation.order.SelectTimeRegionPopupFragment_MembersInjector;
import de.mibetix.reservation.order.SharedOrderItems;
import de.mibetix.reservation.payment.PaymentActivity;
import de.mibetix.reservation.salons.SelectSalonFragment;
import de.mibetix.reservation.salons.SelectSalonFragment_MembersInjector;
import de.mibetix.reservation.salons.SelectSaloonPopupFragment;
import de.mibetix.reservation.salons.SelectSaloonPopupFragment_MembersInjector;
import de.mibetix.reservation.services.ServicesFragment;
import de.mibetix.reservation.services.ServicesFragment_MembersInjector;
import de.mibetix.reservation.services.SpecialServicesFragment;
import de.mibetix.reservation.social_media.SocialMediaFragment;
import de.mibetix.reservation.social_media.SocialMediaFragment_MembersInjector;

import javax.inject.Provider;

import com.securepreferences.SecurePreferences;

/**
 * Instances come only from Builder.build(), because the constructor is private. All state lives in
 * the provider fields, which initialize assigns once and nothing reassigns afterwards.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Memoized store backed by SecurePreferences. Only the username and password wrappers read from
   * it; the session, saloon, salons-list, special-services and beacon wrappers use the plain
   * SharedPreferences provider.
   */
  private Provider<SecurePreferences> provideSecurePreferencesProvider;

  /**
   * Username wrapper on the secure store. MainActivity, LoginFragment, RegistrationIntentService
   * and ProfileFragment receive this same instance.
   */
  private Provider<StringPreference> provideUsernameProvider;

  /**
   * Root of the graph: the Application feeds both preference stores and Picasso, so initialize
   * must assign it before any of those.
   */
  private Provider<Application> provideApplicationProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * Password wrapper on the secure store, handed to MainActivity, LoginFragment and
   * ProfileFragment.
   */
  private Provider<StringPreference> providePasswordProvider;

  /**
   * No target receives this directly; its only consumer is the web service provider.
   */
  private Provider<Gson> provideGsonProvider;

  /**
   * Targets never receive the web service itself; they reach it only through the controller built
   * by mibetixServiceController.
   */
  private Provider<MibetixWebService> provideDemoServiceProvider;

  /**
   * A single Bus instance is handed to every target that asks for one, so they all post and
   * subscribe on the same bus.
   */
  private Provider<Bus> provideEventBusProvider;

  /**
   * One shared image loader, given to NewsFragment, SelectEmployeePopupFragment and
   * SocialMediaFragment.
   */
  private Provider<Picasso> providePicassoProvider;

  /**
   * Long wrapper on the plain SharedPreferences store; BeaconMessageReceiver is the only target
   * that receives it.
   */
  private Provider<LongPreference> provideBeaconsTimestampProvider;

  /**
   * One shared instance for nine order-related targets, so state one of them writes into it is
   * seen by every other holder.
   */
  private Provider<SharedOrderItems> provideSharedOrderItemsProvider;

  /**
   * Session wrapper on plain SharedPreferences, not the secure store, unlike the username and
   * password wrappers.
   */
  private Provider<StringPreference> provideSessionProvider;

  private Provider<StringPreference> provideSelectedSaloonProvider;

  /**
   * Boolean wrapper that only HomeFragment receives.
   */
  private Provider<BooleanPreference> provideShowSpecialServicesProvider;

  /**
   * Salons-list wrapper, given to SelectSaloonPopupFragment, SelectSalonFragment,
   * OrderBaseFragment and HomeFragment.
   */
  private Provider<StringPreference> provideSalonsListProvider;

  private final DaggerApplicationComponent applicationComponent = this;

  /**
   * Runs initialize before returning, so every provider field is non-null before any inject call
   * can reach it.
   */
  private DaggerApplicationComponent(
      Builder builder) {
    initialize(builder);
  }

  /**
   * Each call returns a new Builder with no modules set, so settings never leak between
   * components.
   */
  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Assigned first because three later providers take it as input.
    this.provideApplicationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));

    // Secure store built from the Application provider; it must precede the username and password
    // wrappers, which capture it.
    this.provideSecurePreferencesProvider = DoubleCheck.provider(DataModule_ProvideSecurePreferencesFactory.create(
        builder.dataModule, provideApplicationProvider));

    this.provideUsernameProvider = DoubleCheck.provider(PreferencesModule_ProvideUsernameFactory.create(
        builder.preferencesModule, provideSecurePreferencesProvider));

    // Separate store from the secure one, built from the same Application provider; the session,
    // saloon, salons-list, special-services and beacon wrappers capture it.
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(
            DataModule_ProvideSharedPreferencesFactory.create(
                builder.dataModule, provideApplicationProvider));

    this.providePasswordProvider = DoubleCheck.provider(PreferencesModule_ProvidePasswordFactory.create(
        builder.preferencesModule, provideSecurePreferencesProvider));

    // Placed before the web service provider, which captures this Gson provider.
    this.provideGsonProvider = DoubleCheck.provider(ApiModule_ProvideGsonFactory.create(builder.apiModule));

    // The web service is created with the memoized Gson, so it uses the same Gson instance as any
    // other consumer of this component.
    this.provideDemoServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideDemoServiceFactory.create(builder.apiModule, provideGsonProvider));

    // Depends on no other provider, so its place in this sequence does not matter.
    this.provideEventBusProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideEventBusFactory.create(builder.applicationModule));

    this.providePicassoProvider =
        DoubleCheck.provider(
            DataModule_ProvidePicassoFactory.create(
                builder.dataModule, provideApplicationProvider));

    // Built on the plain store, so it must follow the assignment of
    // provideSharedPreferencesProvider.
    this.provideBeaconsTimestampProvider = DoubleCheck.provider(PreferencesModule_ProvideBeaconsTimestampFactory.create(
        builder.preferencesModule, provideSharedPreferencesProvider));

    // Depends only on applicationModule, so no other provider needs to be assigned before it.
    this.provideSharedOrderItemsProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideSharedOrderItemsFactory.create(builder.applicationModule));

    // The session, selected-saloon, special-services and salons-list wrappers all read the plain
    // store assigned above, so each must come after it.
    this.provideSessionProvider = DoubleCheck.provider(PreferencesModule_ProvideSessionFactory.create(
        builder.preferencesModule, provideSharedPreferencesProvider));

    this.provideSelectedSaloonProvider = DoubleCheck.provider(PreferencesModule_ProvideSelectedSaloonFactory.create(
        builder.preferencesModule, provideSharedPreferencesProvider));

    this.provideShowSpecialServicesProvider = DoubleCheck.provider(PreferencesModule_ProvideShowSpecialServicesFactory.create(
        builder.preferencesModule, provideSharedPreferencesProvider));

    this.provideSalonsListProvider = DoubleCheck.provider(PreferencesModule_ProvideSalonsListFactory.create(
        builder.preferencesModule, provideSharedPreferencesProvider));
  }

  /**
   * Each inject overload passes its argument to a private helper that sets that type's fields.
   * Java picks the overload by the argument's declared type, so an object passed under a
   * supertype's static type only gets the fields listed for that supertype.
   */
  @Override
  public void inject(FeedbackActivity activity) {
    injectFeedbackActivity(activity);
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(NewsFragment newsFragment) {
    injectNewsFragment(newsFragment);
  }

  @Override
  public void inject(PaymentActivity activity) {
    // do nothing
  }

  @Override
  public void inject(SelectSalonActivity activity) {
    injectSelectSalonActivity(activity);
  }

  @Override
  public void inject(SelectSaloonPopupFragment selectSaloonPopupFragment) {
    injectSelectSaloonPopupFragment(selectSaloonPopupFragment);
  }

  @Override
  public void inject(SelectSalonFragment selectSalonFragment) {
    injectSelectSalonFragment(selectSalonFragment);
  }

  @Override
  public void inject(BeaconMessageReceiver beaconMessageReceiver) {
    injectBeaconMessageReceiver(beaconMessageReceiver);
  }

  @Override
  public void inject(SelectTimeRegionPopupFragment selectTimeRegionPopupFragment) {
    injectSelectTimeRegionPopupFragment(selectTimeRegionPopupFragment);
  }

  @Override
  public void inject(SelectEmployeePopupFragment selectEmployeePopupFragment) {
    injectSelectEmployeePopupFragment(selectEmployeePopupFragment);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  @Override
  public void inject(RegistrationIntentService registrationIntentService) {
    injectRegistrationIntentService(registrationIntentService);
  }

  @Override
  public void inject(RegisterFragment registerFragment) {
    injectRegisterFragment(registerFragment);
  }

  @Override
  public void inject(NavigationDrawerFragment navigationDrawerFragment) {
    injectNavigationDrawerFragment(navigationDrawerFragment);
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    injectProfileFragment(profileFragment);
  }

  @Override
  public void inject(ServicesFragment servicesFragment) {
    injectServicesFragment(servicesFragment);
  }

  @Override
  public void inject(MainOrderItemsFragment mainOrderItemsFragment) {
    injectMainOrderItemsFragment(mainOrderItemsFragment);
  }

  @Override
  public void inject(OptionalOrderItemsFragment optionalOrderItemsFragment) {
    injectOptionalOrderItemsFragment(optionalOrderItemsFragment);
  }

  @Override
  public void inject(OrderSummaryFragment orderSummaryFragment) {
    injectOrderSummaryFragment(orderSummaryFragment);
  }

  @Override
  public void inject(OrderBaseFragment orderBaseFragment) {
    injectOrderBaseFragment(orderBaseFragment);
  }

  @Override
  public void inject(BeaconNewsActivity beaconNewsActivity) {
    // do nothing
  }

  @Override
  public void inject(PrivacyActivity privacyActivity) {
    injectPrivacyActivity(privacyActivity);
  }

  @Override
  public void inject(OrderListPopupFragment orderListPopupFragment) {
    injectOrderListPopupFragment(orderListPopupFragment);
  }

  @Override
  public void inject(ActiveAppointmentsFragment activeAppointmentsFragment) {
    injectActiveAppointmentsFragment(activeAppointmentsFragment);
  }

  @Override
  public void inject(NewsletterFragment newsletterFragment) {
    injectNewsletterFragment(newsletterFragment);
  }

  @Override
  public void inject(OpeningTimesFragment openingTimesFragment) {
    injectOpeningTimesFragment(openingTimesFragment);
  }

  @Override
  public void inject(SocialMediaFragment socialMediaFragment) {
    injectSocialMediaFragment(socialMediaFragment);
  }

  @Override
  public void inject(SpecialServicesFragment specialServicesFragment) {
    // do nothing
  }

  @Override
  public void inject(HtmlAssetActivity htmlAssetActivity) {
    injectHtmlAssetActivity(htmlAssetActivity);
  }

  @Override
  public void inject(AppointmentFragment appointmentFragment) {
    injectAppointmentFragment(appointmentFragment);
  }

  @Override
  public void inject(FeedbackFragment feedbackFragment) {
    injectFeedbackFragment(feedbackFragment);
  }

  @Override
  public void inject(NewsPagerFragment newsPagerFragment) {
    injectNewsPagerFragment(newsPagerFragment);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  /**
   * Not memoized: each call returns a new controller. Injecting MainActivity and then
   * LoginFragment yields two distinct controllers that wrap the same web service and the same Bus.
   */
  private MibetixServiceController mibetixServiceController() {
    return new MibetixServiceController(provideDemoServiceProvider.get(), provideEventBusProvider.get());
  }

  /**
   * Each helper returns the instance it received, with its fields set; the public inject methods
   * ignore that return value. The order of the injector calls does not matter, because each get()
   * returns an already-shared value.
   */
  private FeedbackActivity injectFeedbackActivity(FeedbackActivity instance) {
    FeedbackActivity_MembersInjector.injectBackend(instance, mibetixServiceController());
    FeedbackActivity_MembersInjector.injectSessionPreference(instance, provideSessionProvider.get());
    FeedbackActivity_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    return instance;
  }

  /**
   * Six fields, combining secure credentials (username, password) with plain-store settings, the
   * controller and the bus.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectSessionSetting(instance, provideSessionProvider.get());
    MainActivity_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    MainActivity_MembersInjector.injectBackend(instance, mibetixServiceController());
    MainActivity_MembersInjector.injectUsernameSetting(instance, provideUsernameProvider.get());
    MainActivity_MembersInjector.injectPasswordSetting(instance, providePasswordProvider.get());
    MainActivity_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Receives only the image loader, with no controller or preferences.
   */
  private NewsFragment injectNewsFragment(NewsFragment instance) {
    NewsFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * Receives only the bus.
   */
  private SelectSalonActivity injectSelectSalonActivity(SelectSalonActivity instance) {
    SelectSalonActivity_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Gets the saloon and salons-list wrappers and the bus but no controller, unlike
   * SelectSalonFragment below, which also gets one.
   */
  private SelectSaloonPopupFragment injectSelectSaloonPopupFragment(
      SelectSaloonPopupFragment instance) {
    SelectSaloonPopupFragment_MembersInjector.injectSelectedSaloon(instance, provideSelectedSaloonProvider.get());
    SelectSaloonPopupFragment_MembersInjector.injectSalonsList(instance, provideSalonsListProvider.get());
    SelectSaloonPopupFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  private SelectSalonFragment injectSelectSalonFragment(SelectSalonFragment instance) {
    SelectSalonFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    SelectSalonFragment_MembersInjector.injectSelectedSaloon(instance, provideSelectedSaloonProvider.get());
    SelectSalonFragment_MembersInjector.injectSalonsList(instance, provideSalonsListProvider.get());
    SelectSalonFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * The only helper that sets the beacon timestamp wrapper, alongside a controller and the session
   * and saloon wrappers.
   */
  private BeaconMessageReceiver injectBeaconMessageReceiver(BeaconMessageReceiver instance) {
    BeaconMessageReceiver_MembersInjector.injectBackend(instance, mibetixServiceController());
    BeaconMessageReceiver_MembersInjector.injectSessionPreference(instance, provideSessionProvider.get());
    BeaconMessageReceiver_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    BeaconMessageReceiver_MembersInjector.injectBeaconTimestamp(instance, provideBeaconsTimestampProvider.get());
    return instance;
  }

  /**
   * The shared order items instance here is the same one the other order fragments receive, so
   * state is shared across them.
   */
  private SelectTimeRegionPopupFragment injectSelectTimeRegionPopupFragment(
      SelectTimeRegionPopupFragment instance) {
    SelectTimeRegionPopupFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    SelectTimeRegionPopupFragment_MembersInjector.injectSharedOrderItems(instance, provideSharedOrderItemsProvider.get());
    SelectTimeRegionPopupFragment_MembersInjector.injectSelectedSaloon(instance, provideSelectedSaloonProvider.get());
    return instance;
  }

  /**
   * Gets the shared order items, the image loader and the bus, but no controller.
   */
  private SelectEmployeePopupFragment injectSelectEmployeePopupFragment(
      SelectEmployeePopupFragment instance) {
    SelectEmployeePopupFragment_MembersInjector.injectSharedOrderItems(instance, provideSharedOrderItemsProvider.get());
    SelectEmployeePopupFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    SelectEmployeePopupFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Six fields: both secure credentials plus the session and saloon wrappers on the plain store, a
   * controller and the bus.
   */
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    LoginFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    LoginFragment_MembersInjector.injectSelectedSaloon(instance, provideSelectedSaloonProvider.get());
    LoginFragment_MembersInjector.injectSessionSetting(instance, provideSessionProvider.get());
    LoginFragment_MembersInjector.injectUsernameSetting(instance, provideUsernameProvider.get());
    LoginFragment_MembersInjector.injectPasswordSetting(instance, providePasswordProvider.get());
    LoginFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Gets a controller and the username wrapper only; no bus and no password.
   */
  private RegistrationIntentService injectRegistrationIntentService(
      RegistrationIntentService instance) {
    RegistrationIntentService_MembersInjector.injectBackend(instance, mibetixServiceController());
    RegistrationIntentService_MembersInjector.injectUsernameSetting(instance, provideUsernameProvider.get());
    return instance;
  }

  /**
   * Its session wrapper goes through injectSession rather than injectSessionSetting, but it
   * receives the same session wrapper instance as the other targets.
   */
  private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
    RegisterFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    RegisterFragment_MembersInjector.injectSelectedSaloon(instance, provideSelectedSaloonProvider.get());
    RegisterFragment_MembersInjector.injectSession(instance, provideSessionProvider.get());
    return instance;
  }

  /**
   * Four fields: session, saloon, a new controller and the shared bus.
   */
  private NavigationDrawerFragment injectNavigationDrawerFragment(
      NavigationDrawerFragment instance) {
    NavigationDrawerFragment_MembersInjector.injectSessionSetting(instance, provideSessionProvider.get());
    NavigationDrawerFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    NavigationDrawerFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    NavigationDrawerFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Seven fields, the most of any target, including both secure credentials and the shared order
   * items.
   */
  private ProfileFragment injectProfileFragment(ProfileFragment instance) {
    ProfileFragment_MembersInjector.injectSessionPreference(instance, provideSessionProvider.get());
    ProfileFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    ProfileFragment_MembersInjector.injectPasswordSetting(instance, providePasswordProvider.get());
    ProfileFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    ProfileFragment_MembersInjector.injectSharedOrderItems(instance, provideSharedOrderItemsProvider.get());
    ProfileFragment_MembersInjector.injectUsernameSetting(instance, provideUsernameProvider.get());
    ProfileFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    return instance;
  }

  /**
   * Receives only a controller, with no preferences or bus.
   */
  private ServicesFragment injectServicesFragment(ServicesFragment instance) {
    ServicesFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    return instance;
  }

  /**
   * Five fields, among them the shared order items that the popup and summary fragments also hold.
   */
  private MainOrderItemsFragment injectMainOrderItemsFragment(MainOrderItemsFragment instance) {
    MainOrderItemsFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    MainOrderItemsFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    MainOrderItemsFragment_MembersInjector.injectSessionSetting(instance, provideSessionProvider.get());
    MainOrderItemsFragment_MembersInjector.injectSharedOrderItems(instance, provideSharedOrderItemsProvider.get());
    MainOrderItemsFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Gets the shared order items and the bus only.
   */
  private OptionalOrderItemsFragment injectOptionalOrderItemsFragment(
      OptionalOrderItemsFragment instance) {
    OptionalOrderItemsFragment_MembersInjector.injectSharedOrderItems(instance, provideSharedOrderItemsProvider.get());
    OptionalOrderItemsFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Five fields; the session wrapper goes through injectSessionPreference.
   */
  private OrderSummaryFragment injectOrderSummaryFragment(OrderSummaryFragment instance) {
    OrderSummaryFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    OrderSummaryFragment_MembersInjector.injectSharedOrderItems(instance, provideSharedOrderItemsProvider.get());
    OrderSummaryFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    OrderSummaryFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    OrderSummaryFragment_MembersInjector.injectSessionPreference(instance, provideSessionProvider.get());
    return instance;
  }

  /**
   * Six fields; the only order fragment that also gets the salons-list wrapper.
   */
  private OrderBaseFragment injectOrderBaseFragment(OrderBaseFragment instance) {
    OrderBaseFragment_MembersInjector.injectSharedOrderItems(instance, provideSharedOrderItemsProvider.get());
    OrderBaseFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    OrderBaseFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    OrderBaseFragment_MembersInjector.injectSessionSetting(instance, provideSessionProvider.get());
    OrderBaseFragment_MembersInjector.injectSalonsList(instance, provideSalonsListProvider.get());
    OrderBaseFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Gets a controller and the session wrapper only.
   */
  private PrivacyActivity injectPrivacyActivity(PrivacyActivity instance) {
    PrivacyActivity_MembersInjector.injectBackend(instance, mibetixServiceController());
    PrivacyActivity_MembersInjector.injectSessionSetting(instance, provideSessionProvider.get());
    return instance;
  }

  /**
   * Gets the shared order items and the bus only.
   */
  private OrderListPopupFragment injectOrderListPopupFragment(OrderListPopupFragment instance) {
    OrderListPopupFragment_MembersInjector.injectSharedOrderItems(instance, provideSharedOrderItemsProvider.get());
    OrderListPopupFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Four fields, with no shared order items.
   */
  private ActiveAppointmentsFragment injectActiveAppointmentsFragment(
      ActiveAppointmentsFragment instance) {
    ActiveAppointmentsFragment_MembersInjector.injectSessionSetting(instance, provideSessionProvider.get());
    ActiveAppointmentsFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    ActiveAppointmentsFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    ActiveAppointmentsFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Four fields: session, saloon, bus and a new controller.
   */
  private NewsletterFragment injectNewsletterFragment(NewsletterFragment instance) {
    NewsletterFragment_MembersInjector.injectSessionPreference(instance, provideSessionProvider.get());
    NewsletterFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    NewsletterFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    NewsletterFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    return instance;
  }

  /**
   * Gets the saloon wrapper and the bus, but no controller.
   */
  private OpeningTimesFragment injectOpeningTimesFragment(OpeningTimesFragment instance) {
    OpeningTimesFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    OpeningTimesFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * Gets a controller and the image loader.
   */
  private SocialMediaFragment injectSocialMediaFragment(SocialMediaFragment instance) {
    SocialMediaFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    SocialMediaFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * Gets a controller and the saloon wrapper.
   */
  private HtmlAssetActivity injectHtmlAssetActivity(HtmlAssetActivity instance) {
    HtmlAssetActivity_MembersInjector.injectBackend(instance, mibetixServiceController());
    HtmlAssetActivity_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    return instance;
  }

  /**
   * Five fields, including the shared order items.
   */
  private AppointmentFragment injectAppointmentFragment(AppointmentFragment instance) {
    AppointmentFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    AppointmentFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    AppointmentFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    AppointmentFragment_MembersInjector.injectSessionSetting(instance, provideSessionProvider.get());
    AppointmentFragment_MembersInjector.injectSharedOrderItems(instance, provideSharedOrderItemsProvider.get());
    return instance;
  }

  /**
   * Gets the session wrapper, the bus and a controller, but no saloon wrapper, unlike
   * FeedbackActivity.
   */
  private FeedbackFragment injectFeedbackFragment(FeedbackFragment instance) {
    FeedbackFragment_MembersInjector.injectSessionPreference(instance, provideSessionProvider.get());
    FeedbackFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    FeedbackFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    return instance;
  }

  /**
   * Receives only a controller.
   */
  private NewsPagerFragment injectNewsPagerFragment(NewsPagerFragment instance) {
    NewsPagerFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    return instance;
  }

  /**
   * Six fields; the only target given the special-services wrapper.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectSessionSetting(instance, provideSessionProvider.get());
    HomeFragment_MembersInjector.injectSalonsList(instance, provideSalonsListProvider.get());
    HomeFragment_MembersInjector.injectSelectedSaloonSetting(instance, provideSelectedSaloonProvider.get());
    HomeFragment_MembersInjector.injectShowSpecialServices(instance, provideShowSpecialServicesProvider.get());
    HomeFragment_MembersInjector.injectBackend(instance, mibetixServiceController());
    HomeFragment_MembersInjector.injectBus(instance, provideEventBusProvider.get());
    return instance;
  }

  /**
   * All four module fields start as null; build() either fills in a default or rejects a missing
   * one.
   */
  public static final class Builder {
    private ApiModule apiModule;

    private DataModule dataModule;

    private ApplicationModule applicationModule;

    private PreferencesModule preferencesModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so these setters can never
     * clear a module that was already set. Each setter returns this for chaining.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder preferencesModule(PreferencesModule preferencesModule) {
      this.preferencesModule = Preconditions.checkNotNull(preferencesModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException when apiModule was never set, before anything is created.
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      // Falls back to a new DataModule, so callers may leave it out.
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      // Checked after the DataModule default is applied, but still before any provider is built.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // Falls back to a new PreferencesModule when none was supplied.
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      // Each build() call makes a new component with its own providers, so two components built
      // from one Builder share its module objects but not their memoized values.
      return new DaggerApplicationComponent(this);
    }
  }
}
