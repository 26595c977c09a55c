package com.ralnoro.report.repository;

import junit.framework.TestCase;

/**
 * Unit tests for ReportManagementCache class
 */
public class TestReportManagementCache extends TestCase {
    /** test constructor
     * @param name  name of test
     */
    public TestReportManagementCache(String name) {
        super(name);
    }

    /** junit method to setup for a test   */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // The banner and the timing in tearDown give each test's duration in the console output.
        System.out.println("\n--------------- "+ getName());
        myStartTime = System.currentTimeMillis();
    }
    /** junit method to tear down after a test */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        long deltaT = System.currentTimeMillis() - myStartTime;
        System.out.println("--------------- Elapsed time = "+ deltaT + " ms");
    }

    /** Variable holding start time so can report on test duration */
    private long myStartTime;


    /** Test constructors */
    public void testConstructors() {
        ReportManagementCache cache = new ReportManagementCache();
        assertNotNull("cache", cache);
        ReportManagementCache cache2 = new ReportManagementCache(10);
        assertNotNull("cache2", cache2);
    }

    /**
     * Test put and get of items
     */
    public void testBasicPutAndGet() {
        ReportManagementCache cache = new ReportManagementCache();
        try {
            // Null keys and null values must both be rejected with IllegalArgumentException.
            cache.put(null, new Object());
            fail("succeeded with null key!");
        } catch( IllegalArgumentException e) {}

        try {
            cache.put("foo", null);
            fail("succeeded with null value!");
        } catch( IllegalArgumentException e) {}

        Object obj1 = new Object();
        cache.put( "obj1", obj1);

        Object obj2 = new int[10];
        cache.put( "obj2", obj2);

        // new String makes a separate object, so the equality check is on a value that is not a
        // shared literal.
        Object obj3 = new String( "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        cache.put( "obj3", obj3);

        // Entries must survive garbage collection while the test still holds strong references to
        // them.
        runGarbageCollector();
        assertEquals( "obj1", obj1, cache.get("obj1"));
        assertEquals( "obj2", obj2, cache.get("obj2"));
        assertEquals( "obj3", obj3, cache.get("obj3"));
    }

    /**
     * Test retrieval of item but not found in the cache
     */
    public void testGetNeverCachedItem() {
        ReportManagementCache cache = new ReportManagementCache();
        Object obj = cache.get( "non_existent_key");
        assertEquals( "obj", (Object)null, obj );

    }

    /**
     * Test retrieval of multiple items
     */
    public void testGetCachedItems() {
        ReportManagementCache cache = new ReportManagementCache();
        //
        // Stuff a bunch of items combining into an array
        //
        int itemCount = 50;
        Object[] objArray = new Object[itemCount];
        for( int i = 0; i < itemCount; i++ ) {
          Object obj = new Integer(i);
          objArray[i] = obj;
          cache.put("Int"+i, obj);
        } // Next i

        //
        // Stir memory and gc
        //
        runGarbageCollector();

        //
        // Now check and make sure everything still there
        //
        for( int i = 0; i < itemCount; i++ ) {
            assertEquals( "Item"+i, objArray[i], cache.get("Int"+i));
        } // Next i
    }

    /**
     * Test item removal
     */
    public void testRemoveItems() {
        ReportManagementCache cache = new ReportManagementCache();
        Object obj1 = new Object();
        cache.put( "AAA", obj1);

        Object obj2 = new int[10];
        cache.put( "BBB", obj2);

        Object obj3 = new String( "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        cache.put( "CCC", obj3);

        assertEquals( "AAA", obj1, cache.get("AAA"));
        assertEquals( "BBB", obj2, cache.get("BBB"));
        assertEquals( "CCC", obj3, cache.get("CCC"));

        cache.remove("AAA");
        cache.remove("CCC");
        assertEquals( "AAA", (Object)null, cache.get("AAA") );
        assertEquals( "BBB",  obj2, cache.get("BBB"));
        assertEquals( "CCC", (Object)null, cache.get("CCC") );


        //
        // Make sure can handle removal of already removed or non-existent items
        //
        cache.remove("AAA");
        cache.remove("JYHGGYJYHtgrfgregfwegtHTRH");
    }

    /**
     * Test retrieval of purged (reclaimed items)
     */
    public void testGetPurgedItems() {
        ReportManagementCache cache = new ReportManagementCache();

        //
        // Stuff a bunch of items combining into an array
        //
        int itemCount = 50;
        Object[] objArray = new Object[itemCount];
        for( int i = 0; i < itemCount; i++ ) {
            Object obj = new Integer(i);
            objArray[i] = obj;
            cache.put("Int"+i, obj);
        } // Next i

        //
        // Reclaim all even entries
        //

        for( int i = 0; i < itemCount; i+= 2 ) {
          // Dropping the only strong references to the even-numbered entries should let the cache
          // lose them after GC. The odd ones are still referenced by the array and must remain.
          objArray[i] = null;
        }

        //
        // Stir memory and gc
        //
        runGarbageCollector();

        //
        // Now check and make sure everything memory reclaimed was the even
        // entries and not the odd
        //
        for( int i = 0; i < itemCount; i++ ) {
            // Depends on the collector actually reclaiming the even Integer values; if the
            // collector does not reclaim them, the even-entry assertions fail.
            if( i % 2 == 0 ) {
                assertEquals( "Even entries gone, i=" +i, null, cache.get("Int"+i));
            } else {
                assertNotNull("array ref, i=" +i, objArray[i]);
                assertEquals( "Odd entries kept, i=" +i, objArray[i], cache.get("Int"+i));
            }
        } // Next i
    }

    /**
     * Test toString
     */
    public void testToString() {
        ReportManagementCache cache = new ReportManagementCache();
        String result = cache.toString();
        assertNotNull( "toString", result );

        Object obj1 = new Object();
        cache.put( "AAA", obj1);

        Object obj2 = new int[10];
        cache.put( "BBB", obj2);

        Object obj3 = new String( "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        cache.put( "CCC", obj3);

        result = cache.toString();
        System.out.println( "toString returned:\n" + result );

        // The check is > 0 rather than >= 0, so each key must appear after the first character of
        // the output.
        assertTrue( "contains AAA", result.indexOf("AAA") > 0 );
        assertTrue( "contains BBB", result.indexOf("BBB") > 0 );
        assertTrue( "contains CCC", result.indexOf("CCC") > 0 );
    }

    /** Runs the garbage collector until free memory stops changing */
    public static void runGarbageCollector() {
      Runtime rt = Runtime.getRuntime();
      long free = rt.freeMemory();
      long oldfree;
      // Loops until two readings 250 ms apart give the same free memory. The number of passes is
      // not bounded.
      do {
         oldfree = free;
         System.out.println("Calling garbage collector: free mem = "+ free);
         rt.gc();
         try {
            Thread.sleep(250);
         } catch (InterruptedException e) {
         }
         free = rt.freeMemory();
      } while (free != oldfree);

    }

}
