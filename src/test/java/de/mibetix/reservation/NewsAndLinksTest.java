package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Jobs 7 and 8: the news pager opened by a push deep link, the shop page and the social links. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndLinksTest extends AppHarness {

    /** The title on the page the pager shows (pages sit side by side, the current one at 0). */
    private static String shownTitle(ViewPager pager) {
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
        BackendServer.start();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("news_page_id", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        await(() -> main.findViewById(R.id.newsPager) != null && ((ViewPager) main.findViewById(R.id.newsPager)).getAdapter() != null);
        ViewPager pager = main.findViewById(R.id.newsPager);
        await(() -> shownTitle(pager) != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Sommeraktion", shownTitle(pager));
    }

    @Test
    public void shopTileShowsTheShopPage() {
        MainActivity main = launch();
        main.findViewById(R.id.buttonShop).performClick();
        await(() -> main.findViewById(R.id.webView) != null);
        WebView web = main.findViewById(R.id.webView);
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
        links.performItemClick(null, 1, 1);
        Intent view;
        do { // the salon question of the first start may come first
            view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals(Uri.parse("https://videos.salon.example/"), view.getData());
    }
}
