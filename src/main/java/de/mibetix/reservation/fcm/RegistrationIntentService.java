/*
 * Sends the device's Firebase Cloud Messaging token and the stored user name to the backend's
 * registerDevice call. launch puts a token in the intent; when an intent has none, onHandleIntent
 * asks FirebaseInstanceId for the current token and registers it in the success listener. Nothing
 * is sent while no user name is stored, and the backend's reply, success or failure, is ignored.
 */
package de.mibetix.reservation.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.login.UserName;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the device's FCM token with the backend for the logged-in user. Started with a token
 * by {@link #launch}, or without one, in which case the current token is fetched first.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String EXTRA_TOKEN = "token";

    @Inject
    MibetixServiceController backend;
    @UserName
    @Inject
    StringPreference usernameSetting;

    public RegistrationIntentService() {
        super(TAG);
    }

    public static void launch(Context context, String token) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.putExtra(EXTRA_TOKEN, token);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection has to run before the first intent is handled, because onHandleIntent reads
        // usernameSetting and registerDevice uses backend.
        ReservationApp.get(this).getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The token links the device with an account, so nothing is sent before a login.
        if (!usernameSetting.isSet()) return;

        String token = intent.getStringExtra(EXTRA_TOKEN);
        if (token != null) {
            registerDevice(token);
        } else {
            // The lookup is asynchronous, so onHandleIntent returns before the token arrives; a
            // failed lookup has no listener, so nothing is registered.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    registerDevice(instanceIdResult.getToken());
                }
            });
        }
    }

    private void registerDevice(String token) {
        // enqueue runs the call off this worker thread, and ApiModule delivers callbacks on the
        // main thread. Both callbacks are empty, so the outcome is not recorded anywhere.
        backend.registerDevice(token, usernameSetting.get()).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }
}
