package de.mibetix.reservation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selrotia.androidsdk.SdkTestState;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * Test harness: the backend stand-in on loopback, the app's own start as Robolectric hosts it, and
 * the main looper run until the backend's replies (which arrive on other threads) are handled.
 * Tests of the app extend it, so that the SDK's process-wide singletons, which keep the context of
 * the application they were started with, are dropped after each test.
 */
public abstract class AppHarness {

    /**
     * The counter is static and never reset, so each call in this JVM makes a fresh account.
     */
    private static final AtomicInteger ACCOUNTS = new AtomicInteger();

    /**
     * The failures are cleared too, so a failing endpoint does not carry over into the next test.
     */
    @After
    public void resetSdk() throws Exception {
        SdkTestState.reset();
        BackendServer.failures().clear();
    }

    /** Starts the backend stand-in and MainActivity, with location permission granted. */
    public static MainActivity launch() {
        BackendServer.start();
        // The permission is granted before the activity is built, so its first start already has
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * First start as a new user: the app asks for a salon (the backend offers two) and the one at
     * the position (0 = salon 1 with online payment, 1 = salon 2) is saved.
     */
    public static MainActivity launchWithSalon(int position) {
        MainActivity main = launch();
        SelectSalonActivity select = startNext(SelectSalonActivity.class);
        ListView salons = select.findViewById(R.id.saloonsList);
        // The list fills only after the backend's salons arrive.
        await(() -> salons.getAdapter() != null && salons.getAdapter().getCount() > position);
        // Clicking without a row view still checks that position in the single-choice list.
        salons.performItemClick(null, position, 0);
        select.findViewById(R.id.buttonSaveCheckedSaloon).performClick();
        await(select::isFinishing);
        return main;
    }

    /**
     * A new customer of the salon at the position, logged in through the order tile and the login
     * screen; the login screen has closed when this returns.
     */
    public static MainActivity launchLoggedIn(int position, boolean privacyAccepted) {
        MainActivity main = launchWithSalon(position);
        String login = "kunde" + ACCOUNTS.incrementAndGet() + "@salon.example";
        // The salon id is the position plus one, as text: position 0 is salon "1".
        BackendServer.addAccount(String.valueOf(position + 1), login, "geheim", privacyAccepted);
        logIn(main, login, "geheim");
        return main;
    }

    /** Logs in through the order tile and the login screen; returns once the screen has closed. */
    public static void logIn(MainActivity main, String login, String password) {
        main.findViewById(R.id.buttonOrder).performClick();
        await(() -> main.findViewById(R.id.loginEmail) != null);
        ((TextView) main.findViewById(R.id.loginEmail)).setText(login);
        ((TextView) main.findViewById(R.id.loginPassword)).setText(password);
        main.findViewById(R.id.buttonLogin).performClick();
        // Once the email field is gone, the login screen has closed.
        await(() -> main.findViewById(R.id.loginEmail) == null);
    }

    /** The login name of the account that launchLoggedIn made last. */
    public static String lastLogin() {
        // The counter is only read here, so this matches launchLoggedIn's last account only after
        // it has run.
        return "kunde" + ACCOUNTS.get() + "@salon.example";
    }

    /** Opens the drawer with the action bar's home item, as the user does, and returns it. */
    public static View openDrawer(MainActivity main) {
        shadowOf(main).clickMenuItem(android.R.id.home);
        return main.findViewById(R.id.navigation_drawer);
    }

    /**
     * Opens the drawer and taps the menu entry open. The entries are found by their fragment tags,
     * since the framework gives their roots the ids of their fragment tags.
     */
    public static View openMenuEntry(MainActivity main, String tag) {
        View entry = openDrawer(main).findViewWithTag(tag);
        if (!entry.isActivated()) {
            entry.performClick();
        }
        return entry;
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void await(BooleanSupplier condition) {
        // The looper is idled before each check, so queued work runs before the condition is
        // tested.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until a reply of the backend arrives on the main looper, and runs it; for a test that
     * waits for one reply only, after leave has run what was queued before.
     */
    public static void awaitReply() {
        long end = System.currentTimeMillis() + 30000;
        // The looper stays idle until a reply posted from another thread queues work on it.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within 30 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user leaves the activity: with the home button it is paused and its state saved, with
     * back it is finished and destroyed. What that queues on the main looper is run.
     */
    public static void leave(Activity activity, boolean back) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        if (back) {
            activity.finish();
            instrumentation.callActivityOnDestroy(activity);
        } else {
            // Only leaving with home saves state; back destroys the activity without saving.
            instrumentation.callActivityOnSaveInstanceState(activity, new Bundle());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app asks for an activity of the type, and starts it as the system would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent intent;
            // The started intents are drained, so intents of other types seen before the match are
            // dropped.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // The activity is built with the app's intent, so it sees its extras.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, whatever its children's own visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty text views are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
