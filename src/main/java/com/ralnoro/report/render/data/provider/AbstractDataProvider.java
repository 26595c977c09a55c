/*
 * Resolves the business query for a data view element once, at construction, through the adapter
 * utilities, and shares it with subclasses. Metadata errors during that lookup are rethrown as
 * render exceptions. A list of data-refreshed commands is filled by callers and later fired by
 * subclasses through executeDataRefreshedCommands. The class also holds a refresh flag that
 * subclasses may set, extracts filters through a data utility, sets whether a query adapter
 * returns formatted data, and picks the locale from the report.
 */
package com.ralnoro.report.render.data.provider;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.DataUtil;
import com.ralnoro.report.render.data.DefaultDataUtil;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.AdapterUtilsInterface;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Abstract implementation for re-use across the
 * embedded and live data providers
 */
public abstract class AbstractDataProvider implements DataProvider {
  /**
   * Used only by the constructor to look up the business query.
   */
  private final AdapterUtilsInterface _adapterUtils = new AdapterUtils();
  private final BusinessQuery _businessQuery;
  /**
   * Commands are kept in the order they were added and duplicates are not removed, so a command
   * added twice runs twice.
   */
  private final List _dataRefreshedCommands = new ArrayList();
  private DataUtil _dataUtil = new DefaultDataUtil();
  /**
   * Stays false unless a subclass sets it, for example when handling a refresh hint;
   * isRefreshQuery reports it.
   */
  protected boolean _refreshBusinessQuery = false;

  protected BusinessQuery getBusinessQuery() {
    return _businessQuery;
  }

  public AbstractDataProvider(DataViewElement dataViewElement) throws ReportRenderException {

    try {
      // The field is final, so a MetadataException here fails the whole construction, wrapped with
      // the same message.
      _businessQuery = _adapterUtils.getBusinessQuery(dataViewElement);
    } catch (MetadataException metadataException) {
      throw new ReportRenderException(metadataException, metadataException.getMessage());
    }
  }

  /**
   * The base class ignores the hint; subclasses override this to mark their query for refresh.
   */
  public void processRefreshQueryHint() {
    // do nothing here
  }

  /*
   * Extracts the filters of the business query, or an empty list
   * when there is no business query.
   */
  public List extractFilters(boolean isLinked, DataItemRoleProvider dataItemRoleProvider, Locale locale) throws ReportRenderException {

    BusinessQuery businessQuery = _businessQuery;
    // The shared immutable empty list is returned when there is no query, so callers must not add
    // to the result.
    List filters = Collections.EMPTY_LIST;
    if (businessQuery != null) {
      filters = _dataUtil.extractFilters(dataItemRoleProvider, businessQuery, locale);
    }
    return filters;
  }

  public void addDataRefreshedCommand(DataRefreshedCommand dataRefreshedCommand) {
    _dataRefreshedCommands.add(dataRefreshedCommand);
  }

  /**
   * Each command receives the same result object in registration order; an exception from one
   * command stops the rest.
   */
  protected void executeDataRefreshedCommands(Object result) {
    Iterator iter = _dataRefreshedCommands.iterator();
    while (iter.hasNext()) {
      DataRefreshedCommand command = (DataRefreshedCommand)iter.next();
      command.execute(result);
    }
  }

  public boolean isRefreshQuery() {
    return _refreshBusinessQuery;
  }

  private static boolean isDualResultSetsConfigured(BusinessQuery query) {
    List selectedItems = query.getSelectedItems();
    boolean isDual = false;
    // Stops at the first dual-format item; an empty selection yields false.
    for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
      SelectedItem selectedItem = (SelectedItem)iter.next();
      if (selectedItem.getFormatType() == 1 /* dual format */) {
        isDual = true;
        break;
      }
    }
    return isDual;
  }

  public static void synchBusinessQueryAdapterWithQuery(BusinessQueryAdapter bqAdapter) {
    BusinessQuery query = bqAdapter.getBusinessQuery();
    // For example, with RETURN_UNFORMATTED_DATA true and no dual item the flag is false, but a
    // single dual item makes it true again.
    boolean isFormattedDataReturned = isDualResultSetsConfigured(query) || !query.getQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA);
    bqAdapter.setFormattedDataReturned(isFormattedDataReturned);
  }
  
  protected Locale getReportLocale(DataViewElement dataViewElement) {
    SASReport report = dataViewElement.getSASReport();
    // A missing report and a report without a locale both end up with the JVM default.
    Locale locale = report != null ? report.getLocale() : Locale.getDefault();
    // fall back to the default locale when the report has none
    if (locale == null) {
      locale = Locale.getDefault();
    }
    return locale;
  }
}
