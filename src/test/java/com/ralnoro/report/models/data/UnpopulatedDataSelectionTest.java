/*
 * Feeds a two-row CSV body through both readers of embedded data, the selection's setter and
 * XML.ReadEmbeddedData, and counts the rows each builds.
 */
package com.ralnoro.report.models.data;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import com.ralnoro.report.models.xml.XML;
import org.w3c.dom.Element;

/** CSV embedded data turned into Values rows. */
public class UnpopulatedDataSelectionTest {

    @Test
    public void aLastRowWithoutASemicolonIsKept() throws Exception {
        // Semicolons end rows and commas split values, so a,b;c,d gives two rows, the second with
        // no closing semicolon.
        Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<EmbeddedData><CSV>a,b;c,d</CSV></EmbeddedData>".getBytes("UTF-8"))).getDocumentElement();
        // The ValuesList is written into the element passed in, which is why it is read back from
        // data.
        new UnpopulatedDataSelection().setEmbeddedDataElement(data);
        Element valuesList = (Element) data.getElementsByTagName("ValuesList").item(0);
        assertEquals(2, valuesList.getElementsByTagName("Values").getLength());
        // Value elements are counted across rows in order a, b, c, d, so item 3 is the last row's
        // second value.
        assertEquals("d", valuesList.getElementsByTagName("Value").item(3).getTextContent());
    }

    @Test
    public void aReportsEmbeddedDataKeepsItsLastRowWithoutASemicolon() throws Exception {
        // Wrapped in IQData named d, the same name passed to ReadEmbeddedData; the third argument
        // is null.
        EmbeddedData data = XML.ReadEmbeddedData(new ByteArrayInputStream(
                "<IQData name=\"d\"><EmbeddedData><CSV>a,b;c,d</CSV></EmbeddedData></IQData>".getBytes("UTF-8")), "d", null);
        assertEquals(2, ((ValuesList) data.getValuesList().get(0)).getValuesElementList().size());
    }
}
