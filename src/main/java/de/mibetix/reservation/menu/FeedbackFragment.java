/*
 * Shows a feedback panel that logged-in users open and close, and sends the typed text to the
 * backend. Tapping the panel flips its activated state when a session is stored and otherwise
 * posts DoLogin on the Otto bus; the send button calls sendFeedback, which enqueues the request
 * and reports the result in a dialog. The fragment is on the bus only between onResume and
 * onPause. A successful send closes the keyboard, deactivates the panel and posts FeedbackSent.
 */
package de.mibetix.reservation.menu;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.DoLogin;
import de.mibetix.reservation.events.FeedbackSent;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.Strings;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment {

    /**
     * Its activated flag is the panel's open state: flipped on each tap by a logged-in user and
     * cleared after a successful send.
     */
    ViewGroup feedbackButton;
    EditText feedbackText;
    Button sendFeedback;

    @Session @Inject StringPreference sessionPreference;
    @Inject Bus bus;
    @Inject MibetixServiceController backend;

    public FeedbackFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        feedbackButton = (ViewGroup) view.findViewById(R.id.feedbackButton);
        feedbackText = (EditText) view.findViewById(R.id.feedbackText);
        sendFeedback = (Button) view.findViewById(R.id.sendFeedback);

        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            toggleFeedback();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; Otto rejects unregistering an object that is not
        // registered, so the two must stay balanced.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    public void toggleFeedback() {
        if (sessionPreference.isSet()) {
            feedbackButton.setActivated(!feedbackButton.isActivated());
        } else {
            bus.post(new DoLogin());
        }
    }


    public void sendFeedback() {
        // Nothing is sent and no message is shown when Strings.isNullOrEmpty accepts the text.
        if (Strings.isNullOrEmpty(feedbackText.getText().toString())) {
            return;
        }
        // Requires the session preference to hold UserSession JSON; its session_id goes with the
        // text to sendFeedback.
        UserSession session = new Gson().fromJson(sessionPreference.get(), UserSession.class);
        backend.sendFeedback(session.session_id, feedbackText.getText().toString())
               .enqueue(new Callback<BaseResponse>() {
                   @Override
                   public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                       // The reply can arrive after the fragment has left its activity; without
                       // this check getActivity would be null when the dialog is built.
                       if (!isAdded()) {
                           return;
                       }
                       // Non-2xx responses are ignored silently.
                       if (response.isSuccessful()) {
                           BaseResponse serverResponse = response.body();
                           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                           // A 2xx reply counts as sent only when the body exists and isSuccess
                           // holds; otherwise the server's message, or the generic one for an
                           // empty body, is shown.
                           if (serverResponse != null && serverResponse.isSuccess()) {
                               builder.setTitle(R.string.feedback_send_title)
                                      .setMessage(R.string.feedback_send_message)
                                      .setPositiveButton(android.R.string.ok, null)
                                      .show();
                               hideKeyboard();
                               feedbackButton.setActivated(false);
                               // Posted only after the success dialog is shown and the panel is
                               // reset.
                               bus.post(new FeedbackSent());
                           } else {
                               builder.setTitle(R.string.network_error_title)
                                      .setMessage((serverResponse != null ? serverResponse.message : getString(R.string.network_error_message)))
                                      .setPositiveButton(android.R.string.ok, null)
                                      .show();
                           }
                       }
                   }

                   @Override
                   public void onFailure(Call<BaseResponse> call, Throwable t) {
                       // Same guard as in onResponse, for connection failures.
                       if (!isAdded()) {
                           return;
                       }
                       new AlertDialog.Builder(getActivity())
                              .setTitle(R.string.network_error_title)
                              .setMessage(R.string.network_error_message)
                              .setPositiveButton(android.R.string.ok, null)
                              .show();
                   }
               });
    }

    private void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused the call is skipped.
        View focusView = getActivity().getCurrentFocus();
        if (focusView != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
