/*
 * Checks Path parsing: repeated slashes collapse to one, a leading slash makes the path absolute,
 * addPath appends a relative path after the last segment, and building a path from an empty
 * segment array is refused.
 */
package com.ralnoro.report.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PathTest {

    @Test
    public void parsesJoinsAndWalksUp() {
        Path p = new Path("//My folder///report.srx");
        assertFalse(p.isRelative());
        assertEquals("/My folder/report.srx", p.toString());
        assertEquals("report.srx", p.getLastSegment());
        assertEquals("/My folder/report.srx/a/b", p.addPath(new Path("a/b")).toString());
        assertTrue(new Path("/").isRoot());
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyRelativePathIsRefused() {
        new Path(new String[0], 0);
    }
}
