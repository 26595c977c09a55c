/*
 * Builds a report with one section, optimizes that section, and then asks the optimizer for a
 * child query. The query has one column, and there is one by-group value for that column. The
 * logger is held at INFO during the call, and the test checks that the caller's query gains no
 * filters.
 */
package com.ralnoro.report.render.optimizer;

import static org.junit.Assert.assertEquals;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class SectionOptimizerTest {

  /** Info logging of the original query must not put the by-group values on the caller's query. */
  @Test
  public void getChildQueryWithInfoLoggingLeavesCallersQueryAlone() throws Exception {
    SASReport report = new SASReport();
    View view = new View();
    view.getSections().add(new Section());
    report.setView(view);
    SectionOptimizer optimizer = new SectionOptimizer(report, new ArrayList(), null, null);
    // The section at index 0 is the one added above, and the optimizer is run on it before any
    // child query is requested.
    optimizer.optimizeSection(0, false, false);

    DataSelection query = DataSelectionFactory.newDataSelection(null);
    DataItem item = query.newDataItem();
    query.addBusinessItem(item);
    query.addResultItem(item, Role.COLUMN);
    Map byGroupValues = new HashMap();
    byGroupValues.put(item, "A");

    // The level is raised to INFO only around the call and restored in the finally block, so later
    // tests see the logger's earlier level even if getChildQuery throws.
    Logger logger = Logger.getLogger(SectionOptimizer.class);
    Level level = logger.getLevel();
    logger.setLevel(Level.INFO);
    try {
      optimizer.getChildQuery(query, byGroupValues);
    } finally {
      logger.setLevel(level);
    }
    // Zero filters means the by-group value "A" did not end up on the query that was passed in.
    assertEquals(0, query.getFilters().size());
  }
}
