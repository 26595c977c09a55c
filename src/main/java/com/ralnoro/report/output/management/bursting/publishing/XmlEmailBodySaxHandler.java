package com.ralnoro.report.output.management.bursting.publishing;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.output.management.bursting.metadata.BurstSqlGenerator;

import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns the diagnose xml into plain text: one labelled line per by-group value, e-mail and channel
 * list, and a dashed line after each row.
 */
public class XmlEmailBodySaxHandler extends DefaultHandler {

    private List _byGroupDataItems;
    private int _byGroupCount;

    private StringBuffer _currentText;
    private StringBuffer _body;

    private String _emailHeader = ""; //$NON-NLS-1$
    private String _channelsHeader = ""; //$NON-NLS-1$

    /**
     * @param byGroupVariables the by-group data items, in by-group order
     */
    public XmlEmailBodySaxHandler(List byGroupVariables) {
        _byGroupDataItems = byGroupVariables;
        _body = new StringBuffer();
        _byGroupCount = 0;

        _emailHeader = RB.getStringResource("XmlEmailBodySaxHandler.init.emailHeader.txt"); //$NON-NLS-1$
        _channelsHeader = RB.getStringResource("XmlEmailBodySaxHandler.init.channelsHeader.txt"); //$NON-NLS-1$

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one element's text in several chunks, so they are accumulated until the
        // element ends.
        if (length > 0) {
            String text = new String(ch, start, length);

            if (_currentText == null) {
                _currentText = new StringBuffer(text);
            } else {
                _currentText.append(text);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String localName, String qName) {
        // Elements with no collected text produce no output, except the row end tag; the buffer is
        // reset after each element.
        if (_currentText != null || BurstDiagnoser.ROW.equals(qName)) {
            // The pattern is a character class, so it also removes every '|' character along with
            // newlines, carriage returns and tabs.
            String text = _currentText == null ? "" : _currentText.toString().replaceAll("[\n|\r|\t]", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (BurstDiagnoser.EMAIL.equals(qName)) {
                _body.append(_emailHeader + text + "\n"); //$NON-NLS-1$
            } else if (BurstDiagnoser.CHANNEL.equals(qName)) {
                _body.append(_channelsHeader + text + "\n"); //$NON-NLS-1$
            } else if (BurstDiagnoser.BY_GROUP_VALUE.equals(qName) && _byGroupDataItems.size() > _byGroupCount) {
                DataItem byGroupItem = (DataItem) _byGroupDataItems.get(_byGroupCount);
                _body.append(BurstSqlGenerator.getDataItemLabel(byGroupItem) + ": " + text + "\n");
                _byGroupCount++;
            } else if (BurstDiagnoser.ROW.equals(qName)) {
                //Separator between rows.
                _body.append("-------------------------------------\n");
                // Resets the position so the next row's values start again with the first data
                // item.
                _byGroupCount = 0;
            }
            _currentText = null;
        }
    }

    /**
     * @return the e-mail body text built so far
     */
    public String getBodyText() {
        return _body.toString();
    }

}
