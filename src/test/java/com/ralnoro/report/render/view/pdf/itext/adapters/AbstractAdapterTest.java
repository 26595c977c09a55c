/*
 * Counts the calls to prepareData on a line adapter that is marked done, and checks that
 * resetAdapter makes exactly one such call and clears the done flag.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class AbstractAdapterTest {

    @Test
    public void resetOfAFinishedAdapterPreparesItsDataAgain() throws Exception {
        // A one-element array lets the anonymous subclass increment a counter that the test body
        // can read.
        final int[] prepared = {0};
        LineAdapter adapter = new LineAdapter() {
            public void prepareData() throws DataException {
                prepared[0]++;
                super.prepareData();
            }
        };
        adapter.setDone(true);
        adapter.resetAdapter();
        assertEquals(1, prepared[0]);
        assertFalse(adapter.isDone());
    }
}
