package com.ralnoro.report.repository;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ReportManagementCacheTest {

    @Test
    public void putGetReplaceAndRemove() {
        ReportManagementCache cache = new ReportManagementCache();
        Object a = new Object(), b = new Object();
        cache.put("/f/r.srx", a);
        assertSame(a, cache.get("/f/r.srx"));
        // A second put under the same key replaces the first object.
        cache.put("/f/r.srx", b);
        assertSame(b, cache.get("/f/r.srx"));
        cache.remove("/f/r.srx");
        assertNull(cache.get("/f/r.srx"));
        // A key that was never put gives null, not an exception.
        assertNull(cache.get("/other"));
    }

    @Test
    public void nullKeyOrObjectIsRefused() {
        ReportManagementCache cache = new ReportManagementCache();
        for (Object[] kv : new Object[][] { { null, new Object() }, { "k", null } }) {
            try {
                cache.put((String) kv[0], kv[1]);
                fail("accepted " + kv[0] + " -> " + kv[1]);
            } catch (IllegalArgumentException e) {
                // refused
            }
        }
    }

    @Test
    public void collectedObjectIsNoLongerReturned() throws Exception {
        ReportManagementCache cache = new ReportManagementCache();
        // Nothing else refers to the array, so the cache alone must not keep it reachable.
        cache.put("k", new byte[1024]);
        // System.gc is only a request, so the test retries up to 100 times, about a second in all,
        // before asserting.
        for (int i = 0; i < 100 && cache.get("k") != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(cache.get("k"));
    }
}
