package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.view.html.adapters.band.ExecutionStateSupplier;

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
  /** Records that the adapter with the given id sits in the given linked container. */
  public void addInLinkedContainer(String linkedContainerId, String adapterId);
  /** The ids of the linked container holding the adapter and of its content. */
  public List getLinkedContainerAndContent(String adapterId);
  public List getLinkedContainerAndContent(VisualAdapterInterface adapter);
  /** Marks an adapter as visible on the current page. */
  public void addCurrentlyVisibleAdapter(VisualAdapterInterface adapter);
  public void removeCurrentlyVisibleAdapter(VisualAdapterInterface adapter);
  public List getCurrentlyVisibleAdapters();
  /** Forgets all adapters. */
  public void clearAdapterList();
  public VisualAdapterInterface getAdapterById(String id);
  public void removeAdapterById(String adapterId);
  /** Whether the adapter is one of the copies of a flattened by group. */
  public boolean inFlattenedByGroup(String adapterId);
  public boolean inFlattenedByGroup(VisualAdapterInterface adapter);
  public boolean inLinkedContainer(String adapterId);
  public boolean inLinkedContainer(VisualAdapterInterface adapter);
  /** The other adapters of the flattened by group the adapter is in. */
  public List getFlattenedByGroupSiblings(String adapterId);
  public List getFlattenedByGroupSiblings(VisualAdapterInterface adapter);
  /** All adapters recorded. */
  public List getAdapters();
  public ExecutionStateSupplier getExecutionStateSupplier();
}
