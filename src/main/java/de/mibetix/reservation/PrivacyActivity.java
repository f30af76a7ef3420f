/*
 * Shows the privacy-policy screen, which the user must accept or deny before it closes. Either
 * button reads the stored session JSON and sends the choice to the backend. The screen finishes
 * only when the server replies with a 2xx status and a body whose tag name is not "error". Denying
 * first asks for confirmation and, on success, also deletes the stored session. Both paths share
 * one non-cancelable progress dialog. The fields are filled by injection in onCreate.
 */
package de.mibetix.reservation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.LinkableTextView;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacyActivity extends AppCompatActivity {

    @Session
    @Inject
    StringPreference sessionSetting;
    @Inject
    MibetixServiceController backend;

    @Override
    public void onBackPressed() {
        // Back is ignored; the user has to accept or deny
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Must run before any click reaches the listeners below, since they use backend and
        // sessionSetting; the component is built in ReservationApp's onCreate.
        ReservationApp.get(this).getComponent().inject(this);

        // The same dialog serves both buttons. Because it cannot be cancelled, it blocks further
        // taps until the request ends, so no second answer can be sent while one is pending.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Ihre Antwort wird gespeichert");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        findViewById(R.id.buttonAccept).setOnClickListener(v -> {
            dialog.show();
            Gson gson = new Gson();
            // The session is reread on every press rather than cached; if it parses to null, an
            // empty id is sent in its place.
            UserSession usersession = gson.fromJson(sessionSetting.get(), UserSession.class);
            // true records acceptance. Retrofit on Android delivers both callbacks on the main
            // thread, so the dialog and finish() are used directly.
            backend.confirmPrivacy(usersession != null ? usersession.session_id : "", true)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            // Any answer ends the wait; on a non-2xx response or an error body
                            // the screen stays open so the user can try again.
                            dialog.dismiss();
                            if (response.isSuccessful()) {
                                BaseResponse responseItem = response.body();
                                // The request can succeed over HTTP and still carry an error,
                                // shown by the tag name "error".
                                if (responseItem != null && !responseItem.tagName.equals("error")) {
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            dialog.dismiss();
                        }
                    });
        });

        findViewById(R.id.buttonDeny).setOnClickListener(v -> {
            // Denying removes the account on the server, so a warning comes first; Cancel has no
            // listener and only closes the warning, leaving this screen open.
            new AlertDialog.Builder(PrivacyActivity.this)
                    .setTitle("Warnhinweis")
                    .setMessage("Bei Ablehnen der Datenschutzerklärung werden der Account und die personenbezogenen " +
                            "Daten im System gelöscht. Eine Nutzung der App ist danach nicht mehr möglich.")
                    .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                        Gson gson = new Gson();
                        UserSession usersession = gson.fromJson(sessionSetting.get(), UserSession.class);
                        dialog.show();
                        // false records the denial. Unlike accepting, a successful reply here also
                        // clears the stored session before the screen closes.
                        backend.confirmPrivacy(usersession != null ? usersession.session_id : "", false)
                                .enqueue(new Callback<BaseResponse>() {
                                    @Override
                                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                        dialog.dismiss();
                                        if (response.isSuccessful()) {
                                            BaseResponse responseItem = response.body();
                                            if (responseItem != null && !responseItem.tagName.equals("error")) {
                                                // the account is gone, so drop the stored session
                                                sessionSetting.delete();
                                                finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                                        // On a network failure nothing is deleted locally and the
                                        // screen stays open for another try.
                                        dialog.dismiss();
                                    }
                                });
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create().show();

        });

        LinkableTextView tv = findViewById(R.id.privacyText);
        // Makes the given phrase in the privacy text clickable; a click opens the policy page with
        // ACTION_VIEW in whatever app handles web links.
        tv.addLinkText("aktualisierten Datenschutzerklärung", new LinkableTextView.LinkableTextViewListener() {
            @Override
            public void onLinkClicked() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.booking-provider.example/datenschutz/datenschutz.html"));
                startActivity(intent);
            }
        });

    }


}
