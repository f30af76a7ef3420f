/*
 * Builds the Picasso image loader through DataModule.providePicasso, taking the Application from
 * its provider and rejecting a null result.
 */
package de.mibetix.reservation.di;

import android.app.Application;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final DataModule module;

  private final Provider<Application> appProvider;

  public DataModule_ProvidePicassoFactory(
      DataModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public Picasso get() {
    // The Application is read from the provider at call time. The factory keeps no Picasso, so
    // each get asks the module again.
    return providePicasso(module, appProvider.get());
  }

  public static DataModule_ProvidePicassoFactory create(
      DataModule module, Provider<Application> appProvider) {
    return new DataModule_ProvidePicassoFactory(module, appProvider);
  }

  public static Picasso providePicasso(DataModule instance, Application app) {
    // checkNotNullFromProvides turns a null result from the module into an exception at this
    // point.
    return Preconditions.checkNotNullFromProvides(instance.providePicasso(app));
  }
}
