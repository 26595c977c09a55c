/*
 * Checks XMLDateUtil's conversion between Date and report-XML text: the round trip both ways, and
 * the null results for blank, unreadable or null input.
 */
package com.ralnoro.report.models.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/** The date form of the report XML: ISO 8601 with a colon in the offset. */
public class XMLDateUtilTest {

    @Test
    public void datesRoundTripWithAColonInTheOffset() {
        Date d = new Date(1577890800000L);   // 2020-01-01T15:00:00Z
        String s = XMLDateUtil.javaDateToString(d);
        // The pattern requires the offset written as ±hh:mm with the colon, and allows no
        // fractional seconds.
        assertTrue(s, s.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d"));
        assertEquals(d, XMLDateUtil.stringToJavaDate(s));
        // Leading and trailing spaces are trimmed, and the -05:00 offset names the same instant as
        // the date above.
        assertEquals(d, XMLDateUtil.stringToJavaDate(" 2020-01-01T10:00:00-05:00 "));
    }

    @Test
    public void blankOrUnreadableTextGivesNoDate() {
        assertNull(XMLDateUtil.stringToJavaDate("  "));
        assertNull(XMLDateUtil.stringToJavaDate("yesterday"));
        assertNull(XMLDateUtil.javaDateToString(null));
    }
}
