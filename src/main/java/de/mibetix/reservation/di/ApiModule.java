package de.mibetix.reservation.di;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import dagger.Provides;

import de.mibetix.reservation.R;
import de.mibetix.reservation.api.MibetixWebService;

import java.util.Date;

import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Binds the JSON reader and the web service of the booking backend.
 */
@dagger.Module
public final class ApiModule {

    private final Application application;

    public ApiModule(Application application) {
        this.application = application;
    }

    /**
     * Dates (the appointment's "begin-ts") arrive as epoch milliseconds.
     */
    @Provides @Singleton
    Gson provideGson() {
        // Reads the whole JSON value as a long, so a non-numeric value throws while parsing. For
        // example, 0 becomes the start of the epoch.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> new Date(json.getAsLong()))
                .create();
    }

    /**
     * The base URL is the confirm_url setting without its trailing "service", which the calls
     * append. Strings (the privacy page) are read before JSON, and callbacks run on the main
     * thread, where the bus and the views expect them.
     */
    @Provides @Singleton
    MibetixWebService provideDemoService(Gson gson) {
        // Example: a confirm_url of "a/b/service" gives the base URL "a/b/", which keeps the
        // trailing slash Retrofit requires. Without "service", lastIndexOf returns -1 and
        // substring throws at startup.
        String confirmUrl = application.getString(R.string.confirm_url);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit tries the converter factories in the order they are added.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(confirmUrl.substring(0, confirmUrl.lastIndexOf("service")))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(MibetixWebService.class);
    }
}
