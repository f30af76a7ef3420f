/*
 * Exercises the request store on its own. Records queued with and without an endpoint come back
 * from getAll in insertion order. deleteRecord removes only the record with the given id and
 * returns how many rows it deleted. The SDK singletons are reset before and after the test, so the
 * store opens on this test's application.
 */
package com.selrotia.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestStoreTest {

    /**
     * One method carries both annotations, so the reset runs on each side of every test.
     */
    @Before
    @After
    public void resetSdk() throws Exception {
        SdkTestState.reset();
    }

    @Test
    public void queueKeepsInsertionOrderAndDeletesOnlyTheGivenRecord() {
        RequestStore store = RequestStore.getInstance(RuntimeEnvironment.getApplication());
        // A null endpoint is stored as null and read back as null, as the check on the third
        // record shows.
        store.saveRequest(null, "{\"n\":1}");
        store.saveRequest("http://127.0.0.1:1/other/events", "{\"n\":2}");
        store.saveRequest(null, "{\"n\":3}");

        List<RequestRecord> queued = store.getAll();
        assertEquals(3, queued.size());
        assertEquals("{\"n\":1}", queued.get(0).getRequestJson());
        assertEquals("http://127.0.0.1:1/other/events", queued.get(1).getRequestEndpoint());
        assertNull(queued.get(2).getRequestEndpoint());
        assertEquals("{\"n\":3}", queued.get(2).getRequestJson());

        // The middle record is deleted, so the check below proves its neighbours keep their order.
        assertEquals(1, store.deleteRecord(queued.get(1).getId()));
        // deleting an already deleted record changes nothing
        assertEquals(0, store.deleteRecord(queued.get(1).getId()));

        List<RequestRecord> left = store.getAll();
        assertEquals(2, left.size());
        assertEquals("{\"n\":1}", left.get(0).getRequestJson());
        assertEquals("{\"n\":3}", left.get(1).getRequestJson());
    }
}
