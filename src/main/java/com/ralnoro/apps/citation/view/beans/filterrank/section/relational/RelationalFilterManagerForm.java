/*
 * Sets up the relational filter manager form: the constructor installs the relational manager and
 * custom-filter processors, new custom filters are allowed only when filterable data item beans
 * exist, and combining filters is always allowed.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;

public class RelationalFilterManagerForm extends FilterManagerForm {

  public RelationalFilterManagerForm() {
    setFormProcessor(RelationalFilterManagerFormProcessor.INSTANCE);
    setCustomFilterFormProcessor(EditFilterFormProcessor.INSTANCE);
  }

  @Override
  public boolean isNewCustomFilterAllowed() {
    // An empty result from getFilterableDataItemBeans, as judged by CommonUtils.isEmpty, disables
    // creating custom filters.
    return !CommonUtils.isEmpty(getFilterableDataItemBeans());
  }

  @Override
  public boolean isCombineFiltersAllowed() {
    return true;
  }
}
