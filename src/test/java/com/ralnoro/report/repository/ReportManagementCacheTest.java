/*
 * Tests the report management cache. put replaces the object under a key, while remove and unknown
 * keys give null. A null key or object is refused with IllegalArgumentException, and an object
 * that has been garbage-collected is no longer returned. The last test builds a small in-memory
 * metadata model with a repository, a login and a proxied session. It then checks that a directory
 * opened at a renamed folder's old name gets a new service object rather than the renamed folder's
 * one.
 */
package com.ralnoro.report.repository;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionService;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserService;

public class ReportManagementCacheTest {

    @Test
    public void putGetReplaceAndRemove() {
        ReportManagementCache cache = new ReportManagementCache();
        Object a = new Object(), b = new Object();
        cache.put("/f/r.srx", a);
        assertSame(a, cache.get("/f/r.srx"));
        cache.put("/f/r.srx", b);
        assertSame(b, cache.get("/f/r.srx"));
        cache.remove("/f/r.srx");
        assertNull(cache.get("/f/r.srx"));
        assertNull(cache.get("/other"));
    }

    @Test
    public void nullKeyOrObjectIsRefused() {
        ReportManagementCache cache = new ReportManagementCache();
        // Each pair has exactly one null: first the key, then the object.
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
        cache.put("k", new byte[1024]);
        // System.gc is only a request, so the loop retries up to 100 times, sleeping 10 ms after
        // each try, and stops as soon as the entry is gone.
        for (int i = 0; i < 100 && cache.get("k") != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(cache.get("k"));
    }

    @Test
    public void aFolderOpenedAtTheOldPathOfARenamedFolderGetsItsOwnDirectory() throws Exception {
        MdModel.get().create("RepositoryBase", "A0000001.A5000001", null).attrs.put("Name", "Foundation");
        MdRecord login = MdModel.get().create("Login", null, null);
        login.attrs.put("UserID", "u");
        login.attrs.put("Password", "p");
        DiscoveryService.defaultInstance().addService(new SessionService());
        UserContext u = (UserContext) new UserService().newUser("u", "p");
        Map<Object, Object> attrs = new HashMap<>();
        // The proxy answers toString, getUserContext and the attribute getter and setter from the
        // local map, and every other method returns null.
        u.setSessionContext((SessionContextInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { SessionContextInterface.class }, (p, m, a) -> m.getName().equals("toString") ? "session (local)"
                        : m.getName().equals("getUserContext") ? u : m.getName().equals("getAttribute") ? attrs.get(a[0])
                        : m.getName().equals("setAttribute") ? attrs.put(a[0], a[1]) : null));
        MdRecord root = folder(null, "Root");
        // The first directory's service object is made while its folder is named "Old", and the
        // folder is then renamed to "New". The second directory wraps a new folder record also
        // named "Old" under the same root.
        OMRReportDirectory old = new OMRReportDirectory((Tree) MdModel.get().proxy(folder(root, "Old")));
        old.setRepository(u.getAuthRepository());
        Object oldDir = old.newServiceObject();
        old.setName("New");
        OMRReportDirectory other = new OMRReportDirectory((Tree) MdModel.get().proxy(folder(root, "Old")));
        other.setRepository(u.getAuthRepository());
        // The two directories must not share one service object, even though the second folder has
        // the name the first one had when its object was made.
        assertNotSame(oldDir, other.newServiceObject());
    }

    /**
     * Creates a Tree record of public type Folder and links it into the parent's SubTrees only
     * when a parent is given.
     */
    private static MdRecord folder(MdRecord parent, String name) {
        MdRecord t = MdModel.get().create("Tree", null, null);
        t.attrs.put("Name", name);
        t.attrs.put("PublicType", "Folder");
        if (parent != null)
            MdModel.get().link(parent, "SubTrees", t);
        return t;
    }
}
