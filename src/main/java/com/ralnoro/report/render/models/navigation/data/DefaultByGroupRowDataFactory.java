/*
 * Builds one BY group row from the elements of an OLAP tuple.
 */
package com.ralnoro.report.render.models.navigation.data;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.util.BusinessQueryUtil;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

public class DefaultByGroupRowDataFactory implements ByGroupRowDataFactory {

    public ByGroupRowDataInterface newInstance(TupleElementInterface[] tupleElements, int columnCount, BusinessQuery businessQuery) throws OLAPException {

        final ByGroupRowData bygroupData = new ByGroupRowData(columnCount, BusinessQueryUtil.getLocale(businessQuery));

        int column = 0;
        // Every element adds its trimmed label to the current column, but only a non-contextual
        // element sets the value and moves on to the next column, so contextual labels collect on
        // the column that follows. Example: elements [A contextual, B, C] give column 0 the labels
        // A and B and the value B, and give column 1 the label and value C.
        for (int elementNumber = 0; elementNumber < tupleElements.length; elementNumber++) {

            String labelName = tupleElements[elementNumber].getLabel();
            bygroupData.setLabel(labelName.trim(), column);

            if (!tupleElements[elementNumber].isContextual()) {
                String tupleName = tupleElements[elementNumber].getName().trim();
                bygroupData.setValue(tupleName, tupleName, column);
                column++;
            }
        }

        return bygroupData;
    }
}
