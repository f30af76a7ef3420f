/*
 * Lets a logged-in customer rate their latest order at the selected salon. onCreate parses the
 * session and salon JSON, keeps the send button disabled, and requests the last orders. The first
 * returned order's id goes into lastOrderId and enables sending. Sending posts the rating and
 * text: a reply the server accepts shows a toast and closes the screen, while anything else shows
 * an error dialog and keeps it open. Cancel closes without sending.
 */
package de.mibetix.reservation;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.gson.Gson;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.PastAppointment;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {

    @Inject
    MibetixServiceController backend;

    @Inject
    @SelectedSalon
    StringPreference selectedSaloonSetting;

    @Inject
    @Session
    StringPreference sessionPreference;

    /**
     * Starts at 0 and is set only when the last-orders request returns an order; the send button
     * is enabled only then.
     */
    public int lastOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Injection must precede the preference reads below, since the three fields are null until
        // it runs.
        ReservationApp.get(getApplicationContext()).getComponent().inject(this);

        // Both values are parsed from the stored JSON; a null result for either is handled by the
        // check below.
        final UserSession session = new Gson().fromJson(sessionPreference.get(), UserSession.class);
        final Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

        final RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        final EditText feedbackText = (EditText) findViewById(R.id.feedbackText);

        // finish only schedules closing and onCreate keeps running, which is why the request
        // further down repeats this null check.
        if (session == null || salon == null) {
            // we cannot accept feedback for unknown users
            finish();
        }

        // The button stays disabled until an order id is known, so a click cannot send the initial
        // lastOrderId of 0.
        findViewById(R.id.sendFeedback).setEnabled(false);
        findViewById(R.id.sendFeedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast drops the fraction: a rating of 3.5 is sent as 3, and 0.5 as 0.
                backend.sendFeedbackForOrder(session.session_id, salon.saloonNo, lastOrderId, (int) (ratingBar.getRating()), feedbackText.getText().toString()).
                        enqueue(new Callback<BaseResponse>() {
                            @Override
                            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                // A reply after the screen was left is dropped, as its dialog
                                // would have no window.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                // Only feedback the server accepted closes the screen; otherwise
                                // the screen stays open with the error, so it can be sent again.
                                final BaseResponse result = response.body();
                                // Three conditions must hold: an HTTP success, a non-null body,
                                // and the body's own success flag.
                                if (response.isSuccessful() && result != null && result.isSuccess()) {
                                    Toast.makeText(FeedbackActivity.this, "Ihr Feedback wurde gesendet", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                                    // A body that reports failure shows the server's message; a
                                    // missing body shows the generic network error text.
                                    builder.setMessage(result != null ? result.message : getString(R.string.network_error_message)).setTitle(R.string.network_error_title);
                                    builder.show();
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse> call, Throwable t) {
                                // The same guard as in onResponse; an unfinished or live screen
                                // shows the generic network error dialog.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                                builder.setMessage(getString(R.string.network_error_message)).setTitle(R.string.network_error_title);
                                builder.show();
                            }
                        });
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // leave without reviewing
                finish();
            }
        });

        // Guards the request for the case where finish was called above and the session or salon
        // is null.
        if (session != null && salon != null) {
            backend.getLastOrders(session.session_id, salon.saloonNo).
                    enqueue(new Callback<ListResponse<PastAppointment>>() {
                        @Override
                        public void onResponse(Call<ListResponse<PastAppointment>> call, Response<ListResponse<PastAppointment>> response) {
                            if (response.isSuccessful()) {
                                ListResponse<PastAppointment> responseList = response.body();

                                if (responseList != null && responseList.isSuccess() && responseList.childNodes != null && !responseList.childNodes.isEmpty()) {
                                    // The first order in the server's list is taken as the one to
                                    // rate.
                                    lastOrderId = responseList.childNodes.get(0).orderId;
                                    findViewById(R.id.sendFeedback).setEnabled(true);
                                }
                            }
                        }

                        // On failure the button stays disabled, so no feedback can be sent while
                        // this screen instance is open.
                        @Override
                        public void onFailure(Call<ListResponse<PastAppointment>> call, Throwable t) {
                        }
                    });
        }
    }
}
