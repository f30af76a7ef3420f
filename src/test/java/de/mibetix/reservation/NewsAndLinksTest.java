/*
 * Covers the home screen's news pager, shop page and social links, including their handling of
 * late, empty or failed backend answers. BackendServer.failures() maps an endpoint name to a
 * status. 0 is used for the no-network case and 204 for an answer without content. Error cases
 * expect the connection dialog and a return to the home tiles; late answers must show nothing.
 * Holding the backend state's lock while a screen is left delays the answer until the screen has
 * gone.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import de.mibetix.reservation.news.NewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.BackendServer;

/** The news pager opened by a push deep link, the shop page and the social links. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndLinksTest extends AppHarness {

    /** The title on the page the pager shows (pages sit side by side, the current one at 0). */
    private static String shownTitle(ViewPager pager) {
        // Neighbouring pages are laid out beside the current one. Only the current page starts at
        // the left padding with a non-zero width, so null is returned until layout has placed it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getPaddingLeft() && page.getWidth() > 0) {
                return ((TextView) page.findViewById(R.id.newsTitle)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void newsDeepLinkOpensThatPageWithoutTheBeaconEntry() {
        // The server is started directly because the activity has to be built with the push
        // intent.
        BackendServer.start();
        // The news_page_id extra is the deep link that picks the page to show.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("news_page_id", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        await(() -> main.findViewById(R.id.newsPager) != null && ((ViewPager) main.findViewById(R.id.newsPager)).getAdapter() != null);
        ViewPager pager = main.findViewById(R.id.newsPager);
        await(() -> shownTitle(pager) != null);
        assertEquals(2, pager.getAdapter().getCount());
        // The linked page is at index 1 of the two pages the adapter holds.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Sommeraktion", shownTitle(pager));
    }

    @Test
    public void shopTileShowsTheShopPage() {
        MainActivity main = launch();
        main.findViewById(R.id.buttonShop).performClick();
        await(() -> main.findViewById(R.id.webView) != null);
        WebView web = main.findViewById(R.id.webView);
        // The shop page is loaded from the backend server's booking path.
        assertEquals("http://127.0.0.1:18089/booking/shop.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shopPageArrivingAfterBackClosedTheAppIsDropped() {
        MainActivity main = launch();
        // the salon question of the first start has come
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        synchronized (BackendServer.state()) {
            main.findViewById(R.id.buttonShop).performClick();
            leave(main, true);
        }
        awaitReply();
    }

    @Test
    public void socialLinkOpensInTheBrowser() {
        MainActivity main = launch();
        main.findViewById(R.id.buttonSocialMedia).performClick();
        await(() -> main.findViewById(R.id.socialMediaList) != null
                && ((ListView) main.findViewById(R.id.socialMediaList)).getAdapter() != null);
        ListView links = main.findViewById(R.id.socialMediaList);
        assertEquals(2, links.getAdapter().getCount());
        // Clicks the second link, at position 1.
        links.performItemClick(null, 1, 1);
        Intent view;
        // Earlier started activities are skipped until the VIEW intent appears. Robolectric
        // returns null when none is left, so a missing link start ends in a NullPointerException.
        do { // the salon question of the first start may come first
            view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals(Uri.parse("https://videos.salon.example/"), view.getData());
    }

    @Test
    public void newsPagesGoWithTheNewsScreenAndDoNotComeBackWhenTheDeviceTurns() {
        BackendServer.start();
        // setup runs create, start and resume, so the tiles exist before the news tap.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.buttonNews).performClick();
        await(() -> main.findViewById(R.id.newsPager) != null && shownTitle(main.findViewById(R.id.newsPager)) != null);
        main.onBackPressed();
        await(() -> main.findViewById(R.id.newsPager) == null);
        // recreate rebuilds the activity as on rotation; none of the restored fragments may be a
        // NewsFragment.
        screen.recreate();
        await(() -> screen.get().findViewById(R.id.buttonNews) != null);
        for (Fragment fragment : screen.get().getFragmentManager().getFragments()) {
            assertFalse(fragment instanceof NewsFragment);
        }
    }

    @Test
    public void newsAnswerWithoutContentAfterLeavingTheNewsIsDropped() {
        MainActivity main = launch();
        // A 204 answer for the news pages, arriving after the screen is left, must not raise a
        // dialog.
        BackendServer.failures().put("load_news_pages", 204);
        leaveBeforeTheAnswer(main, R.id.buttonNews);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void socialLinksWithoutNetworkShowTheNetworkErrorAndGoBack() {
        assertSocialLinksFailShown(0);
    }

    @Test
    public void socialLinksAnsweredWithAnErrorStatusShowTheNetworkErrorAndGoBack() {
        assertSocialLinksFailShown(500);
    }

    private static void assertSocialLinksFailShown(int failure) {
        MainActivity main = launch();
        // The failure is set before the tap, so the first request already fails.
        BackendServer.failures().put("load_links", failure);
        main.findViewById(R.id.buttonSocialMedia).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Verbindungsfehler", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Der Server ist nicht erreichbar. Bitte versuchen Sie es später erneut.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the dialog the links screen is removed and the home tile is shown again.
        await(() -> main.findViewById(R.id.socialMediaList) == null);
        assertNotNull(main.findViewById(R.id.buttonSocialMedia));
    }

    @Test
    public void socialLinksAnswerWithoutContentAfterLeavingThemIsDropped() {
        MainActivity main = launch();
        BackendServer.failures().put("load_links", 204);
        leaveBeforeTheAnswer(main, R.id.buttonSocialMedia);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Opens the screen of the home tile and goes back before the backend answers (it waits for the
     * state lock), then lets the answer arrive at the closed screen.
     */
    private static void leaveBeforeTheAnswer(MainActivity main, int tile) {
        // The tile tap, back and a second of looper time all happen while the server is blocked on
        // the lock.
        synchronized (BackendServer.state()) {
            main.findViewById(tile).performClick();
            main.getFragmentManager().executePendingTransactions();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // A one-second wall-clock wait after the lock is released lets the delayed answer reach
        // the closed screen before the asserts.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }
}
