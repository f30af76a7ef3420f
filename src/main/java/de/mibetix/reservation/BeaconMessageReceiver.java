/*
 * Handles Nearby Messages broadcasts for beacon sightings and runs at most one backend check per
 * MIN_CHECK_INTERVAL. With both a stored session and a selected salon, it fetches that customer's
 * last orders at the salon; if any exist, it posts a notification that opens FeedbackActivity.
 * Otherwise it loads the news and notifies for the first beacon entry, opening BeaconNewsActivity.
 * goAsync keeps the broadcast alive across the network call, and every callback path calls finish
 * on the pending result.
 */
package de.mibetix.reservation;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.gson.Gson;

import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.NewsEntry;
import de.mibetix.reservation.api.model.PastAppointment;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.LongPreference;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.news.BeaconNewsActivity;
import de.mibetix.reservation.salons.BeaconTimestamp;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeaconMessageReceiver extends BroadcastReceiver {

    @Inject
    MibetixServiceController backend;

    /**
     * Time in ms of the last sighting that started a check; it is compared against
     * MIN_CHECK_INTERVAL.
     */
    @Inject
    @BeaconTimestamp
    LongPreference beaconTimestamp;

    /**
     * Holds the selected Salon as JSON; it is parsed with Gson each time it is needed.
     */
    @Inject
    @SelectedSalon
    StringPreference selectedSaloonSetting;

    /**
     * Holds the UserSession as JSON; when it is set, the customer counts as logged in for the
     * choice below.
     */
    @Inject
    @Session
    StringPreference sessionPreference;


    /**
     * Minimum time between two beacon checks, so a salon's beacons do not notify on every sighting.
     */
    private static final long MIN_CHECK_INTERVAL = 60 * 60 * 1000;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Injection must come first, because the listener reads all four fields, which stay null
        // until then.
        ReservationApp.get(context).getComponent().inject(this);
        // handleIntent decodes the broadcast and calls onFound for each found message. If one
        // intent carries two messages, the first passes the throttle and stamps the time, so the
        // second returns at once.
        Nearby.Messages.handleIntent(intent, new MessageListener() {
            @Override
            public void onFound(Message message) {
                long now = System.currentTimeMillis();
                // With MIN_CHECK_INTERVAL at 3,600,000 ms: stored time T and now T+2,400,000 gives
                // 2,400,000 < 3,600,000, so the method returns; at T+3,600,000 the difference is
                // not less, so a check starts.
                if (now - beaconTimestamp.get() < MIN_CHECK_INTERVAL) {
                    return;
                }
                // The time is stamped before the request runs, so a failed request still blocks
                // further checks for the full interval.
                beaconTimestamp.set(now);
                // One check per sighting, as each finishes the result it is given: a logged-in
                // customer is asked for feedback on today's visit, anyone else gets the beacon news.
                PendingResult result = goAsync();
                if (sessionPreference.isSet() && selectedSaloonSetting.isSet()) {
                    checkOrder(context, result);
                } else {
                    checkNews(context, result);
                }
            }
        });
    }

    /**
     * Loads the news list and notifies for the first entry whose isBeaconEntry is true;
     * unsuccessful responses, null bodies or lists, and failures only finish the result.
     */
    private void checkNews(final Context context, final PendingResult result) {
        backend.loadNews().enqueue(new Callback<ListResponse<NewsEntry>>() {
            @Override
            public void onResponse(Call<ListResponse<NewsEntry>> call, Response<ListResponse<NewsEntry>> response) {
                if(response.isSuccessful()) {
                    ListResponse<NewsEntry> responseList = response.body();

                    if (responseList != null && responseList.childNodes != null) {
                        // only the first beacon entry is shown
                        for (NewsEntry entry : responseList.childNodes) {
                            if (entry.isBeaconEntry()) {
                                showBeaconNewsNotification(context, entry.beaconMessage);
                                break;
                            }
                        }
                    }
                }
                // Reached on every response path, whether or not a notification was posted, so the
                // broadcast is never left pending.
                result.finish();
            }

            @Override
            public void onFailure(Call<ListResponse<NewsEntry>> call, Throwable t) {
                result.finish();
            }
        });
    }

    /**
     * Parses the session and salon again for each check; a successful reply with at least one
     * order triggers the feedback notification.
     */
    private void checkOrder(final Context context, final PendingResult result) {
        UserSession session = new Gson().fromJson(sessionPreference.get(), UserSession.class);
        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

        // Without a known session and salon no request is made, and the result is finished at
        // once.
        if (session != null && salon != null) {
            backend.getLastOrders(session.session_id, salon.saloonNo).
                    enqueue(new Callback<ListResponse<PastAppointment>>() {
                        @Override
                        public void onResponse(Call<ListResponse<PastAppointment>> call, Response<ListResponse<PastAppointment>> response) {
                            if (response.isSuccessful()) {
                                ListResponse<PastAppointment> responseList = response.body();

                                // isSuccess is the body's own flag, checked in addition to the
                                // HTTP status tested above.
                                if (responseList != null && responseList.isSuccess() && responseList.childNodes != null && !responseList.childNodes.isEmpty()) {
                                    showFeedbackNotification(context);
                                }
                            }
                            result.finish();
                        }

                        @Override
                        public void onFailure(Call<ListResponse<PastAppointment>> call, Throwable t) {
                            result.finish();
                        }
                    });
        } else {
            result.finish();
        }
    }


    /**
     * The title uses the selected salon's name, or a fixed fallback phrase when no salon is
     * stored; the text is the entry's beacon message, or a fixed hint when that message is null.
     */
    private void showBeaconNewsNotification(Context context, String info) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());

        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        String salonName = salon != null ? salon.saloonName : "unserem Salon";

        builder.setContentTitle("Willkommen in " + salonName).
                setContentText(info == null ? "Schauen Sie sich unsere Angebote an." : info);
        builder.setSmallIcon(R.drawable.ic_icon_news);

        final Intent intent = new Intent(context, BeaconNewsActivity.class);
        // Request code 0 with no flags means a matching pending intent that already exists is
        // reused rather than replaced.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intent, 0);

        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed ID 1005: a newer beacon news notification replaces the older one, and it differs
        // from the feedback ID 1006, so both kinds can show at once.
        manager.notify(1005, builder.build());
    }

    private void showFeedbackNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());

        Salon salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        // Without a stored salon, the title falls back to the word "Feedback".
        String salonName = salon != null ? salon.saloonName : "Feedback";

        builder.setContentTitle(salonName).
                setContentText("Bewerten Sie Ihren Besuch bei uns.");
        builder.setSmallIcon(R.drawable.ic_icon_termin);

        final Intent intent = new Intent(context, FeedbackActivity.class);
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intent, 0);

        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed ID 1006: repeated feedback prompts replace each other instead of stacking.
        manager.notify(1006, builder.build());
    }
}
