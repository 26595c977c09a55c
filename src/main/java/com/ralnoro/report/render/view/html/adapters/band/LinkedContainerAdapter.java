package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.AbstractLinkedContainer;
import com.ralnoro.report.render.view.html.beans.LinkedContainer;

/**
 *  Handles adapting linked container model elements to linked container visual elements.
 */

public class LinkedContainerAdapter extends AbstractLinkedContainerAdapter
{

  /**
   * Creates a new transformation bean.
   *
   * @throws TransformationBeanCreationException if error occurs when creating the transformation bean.
   */

  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    //  Create the LinkedContainer bean.
    setTransformationBean(new LinkedContainer());

    //  Invoke super-class behavior.
    super.createTransformationBean();
  }

  /**
   *  Creates the business query provider and sets that and a data role proxy on the LinkedContainer.
   *
   *  @param linkedContainer  Linked container to which the data will be supplied.
   */

  protected void initializeModel(AbstractLinkedContainer linkedContainer)
  {
    //  Create a new business query provider.
    newBusinessQueryProvider();

    //  Create a data item role provider.
    _dataItemRoleProvider = getDataItemRoleProviderFactory().newDataItemRoleProvider((com.ralnoro.report.models.LinkedContainer)getViewElement());

    //  Set the business query provider and its labels on the linked container.
    setBeanModels();
  }

  /**
   *  Sets the bean model.
   */

  protected void setBeanModels()
  {
    //  Set the business query provider on the linked container, and let
    //  it set the labels for the business query.
    getLinkedContainer().setModel(_businessQueryProvider, _dataItemRoleProvider);
  }

  /**
   *  Gets the linked container this adapter works with.
   *
   *  @return The linked container this adapter works with.
   */

  private LinkedContainer getLinkedContainer()
  {
    //  Return a reference to the linked container.
    return ((LinkedContainer)getTransformationBean());
  }
}
