package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to keep up with all of the adapters
 * for a particular view.  The main use is to allow TransformationBeanAdapters
 * to provide access to all of the adapters that need to be written
 * out.
 */
public class AdapterManager implements AdapterManagerInterface {
    
  private List _adapters = new ArrayList();
  
  public AdapterManager() {
    Logger.info("Instantiating AdapterManager()", this.getClass().getName());
  }
  
  /**
   * Duplicates are kept; order follows the order in which adapters are added.
   */
  public void addAdapter(VisualAdapterInterface adapter) {
    Logger.info("Entering addAdapter(VisualAdapterInterface adapter).", this.getClass().getName());
    _adapters.add(adapter);
    Logger.info("Exiting addAdapter(VisualAdapterInterface adapter).", this.getClass().getName());
  }
  
  public List getAdapterList() {
    Logger.info("Accessing getAdapterList()", this.getClass().getName());
    // Returns a copy, so callers can change the list without affecting the manager.
    return new ArrayList(_adapters);
  }
  
  
  public void clearAdapterList() {
    _adapters.clear();
  }
}
