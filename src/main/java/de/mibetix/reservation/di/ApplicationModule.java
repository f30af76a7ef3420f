package de.mibetix.reservation.di;

import android.app.Application;

import com.squareup.otto.Bus;

import dagger.Provides;

import de.mibetix.reservation.order.SharedOrderItems;

import javax.inject.Singleton;

/**
 * Binds the application object, the app-wide event bus and the shared order state.
 */
@dagger.Module
public final class ApplicationModule {

    /**
     * Every injection of Application gets this same object.
     */
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides @Singleton
    Application provideApplication() {
        return application;
    }

    /**
     * Otto's default bus, which accepts posts and registrations on the main thread only.
     */
    @Provides @Singleton
    Bus provideEventBus() {
        return new Bus();
    }

    @Provides @Singleton
    SharedOrderItems provideSharedOrderItems() {
        // Singleton scope, so every injected screen of the order flow shares one selection.
        return new SharedOrderItems();
    }
}
