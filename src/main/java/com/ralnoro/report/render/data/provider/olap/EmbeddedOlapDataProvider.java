package com.ralnoro.report.render.data.provider.olap;

import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.AbstractDataProvider;
import com.ralnoro.report.render.data.template.olap.OLAPDataSetImpl;
import com.ralnoro.report.render.data.template.olap.OlapTemplateData_TupleBuilder;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Collections;
import java.util.List;

/**
 * The EmbeddedOlapDataProvider class supplies OLAP data built from the data embedded in the template.
 *
 */
public final class EmbeddedOlapDataProvider extends AbstractDataProvider implements OlapDataProvider {

	/**
	 * Kept so that getData() can build the data set lazily from the template contents.
	 */
	private DataViewElement _dataViewElement;
	private OLAPDataSetInterface _olapDataSet;



	public EmbeddedOlapDataProvider(DataViewElement dataViewElement) throws ReportRenderException {
		super(dataViewElement);
		_dataViewElement = dataViewElement;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#getData()
	 */
	public Object getData() {
		// The data set is built on first use and reused until close() clears it; the next call
		// after close() rebuilds it.
		if (_olapDataSet == null) {
		    _olapDataSet = new OLAPDataSetImpl(new OlapTemplateData_TupleBuilder(_dataViewElement));
		    ((OLAPDataSetImpl)_olapDataSet).setBusinessQuery(getBusinessQuery());
		}

		return _olapDataSet;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#getMeasureNames()
	 */
	public List getMeasureNames() {
		// Embedded data reports no measure names; the list is the shared immutable empty list, so
		// callers must not add to it.
		return Collections.EMPTY_LIST;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#hasDetails()
	 */
	public boolean hasDetails() {
        return false;
	}

	/**
	 * isMeasureOnColumn
	 * Embedded data always places the measures on the column axis.
	 * @return true - always.
	 */
    public boolean isMeasureOnColumns() {
    	return true;
    }

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#close()
	 */
	public void close() {
		// Only drops the cached data set; nothing else is released, and getData() can build it
		// again.
		_olapDataSet = null;
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.provider.olap.OlapDataProvider#isEncodeText(com.ralnoro.storage.olap.TupleElementInterface)
     */
    public boolean isEncodeText(TupleElementInterface tupleElement) {
        // Embedded values are always treated as text to encode.
        return true;
    }
}
