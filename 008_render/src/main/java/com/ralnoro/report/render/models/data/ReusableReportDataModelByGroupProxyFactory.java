package com.ralnoro.report.render.models.data;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;

public class ReusableReportDataModelByGroupProxyFactory
      extends ReportDataModelByGroupProxyFactory {
    private ReportDataModelByGroupProxy _proxy = null;
    
    /**
     * Constructor required to be consistent with parent class.
     * @param viewElement - ViewElement representing the ByGroupSection.
     */
    public ReusableReportDataModelByGroupProxyFactory(ViewElement viewElement) {
      super(viewElement);
    }

    /**
     * This implementation of the ReportDataModelProxyInterface will be a singleton for this instance of the
     * factory.  If the proxy has not yet been created it will be and it's byGroupIndex set to passed value.
     * 
     * @param byGroupValueIndex - int array index value representation of the byGroupFilter to be applied to this data.
     */
    public ReportDataModelInterface newProxy(int byGroupValueIndex) {
        // One proxy is reused for all indexes, so earlier callers see its index change on every
        // call.
        if (this._proxy == null) {    
          this._proxy = new ReportDataModelByGroupProxy(this.getBgDataItem(), this, byGroupValueIndex);
        }
        // The parent and the index are reset every time, since the model or index may differ from
        // when the proxy was created.
        this._proxy.setParentDataProvider(this.getReportDataModel());
        this._proxy.setByGroupValueIndex(byGroupValueIndex);
        return this._proxy;
    }

    /**
     * A call to initialize will allocate the resources and create and prepare the values for this
     * Proxy Factory to produce ReportDataModelProxy's.  Overriding this implementation of initialize() 
     * allows for re-initialization of the byGroupValues for this section.
     * 
     * @throws DataConnectionException
     */
    public void initialize() throws DataConnectionException {
        // must be sure to reset the isInitialized variable before calling super
      this._isInitialized = false;
      // The reset above makes the base class always rebuild the iteration query and reload the
      // by-group values.
      super.initialize();
    }

}
