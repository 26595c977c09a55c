package com.ralnoro.report.render.view.html.adapters;

import java.util.List;

/**
 * This interface definse the methods that must be kept
 * track of by a manager for the adapters.
 */
public interface AdapterManagerInterface {
  /**
   * Records an adapter that is being written out.
   */
  public void addAdapter(VisualAdapterInterface adapter);
  public List getAdapterList();
}
