package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.hints.HintHandler;
import com.ralnoro.report.render.view.html.hints.HintsNotProcessedException;
import com.ralnoro.report.render.view.html.layout.DecoratorInterface;

/**
 * A visual view element adapter defines what an adapter must be in order to
 * be a valid adapter.
 * 
 * 
 */
public interface VisualAdapterInterface extends VisualComponentInterface
{
	//--- Public Methods ------------------------------------------------------

	/**
	 * Prepares adapter specific data model.
	 * @throws DataException
	 */
	public abstract void prepareData() throws DataException;

	/**
	 * Prepares adapter actions.
	 */
    public abstract void prepareActions();

	/**
	 * Sets the data model provided by a ChildElementContainer (such as a Body element).  This attribute
	 * is used by the models contained within a ChildElementContainer.
	 * @param rdModel
	 */
	public abstract void setReportDataModel(ReportDataModelInterface rdModel);

	/**
	 * Retrieves the data model provided by a ChildElementContainer (such as a Body element).  This attribute
	 * is used by the models contained within a ChildElementContainer.
	 * @return the report data model
	 */
	public abstract ReportDataModelInterface getReportDataModel();

	/**
	 * Gets the report session for the adapter's render context.
	 * @return the report session
	 */
	public abstract ReportSession getReportSession();

	/**
	 * When this method is called the report session for this report
	 * is set. After this method is called subclasses will have access to
	 * all the report session, and thus any services it contains, such as
	 * styles, resources, URLs, etc.
	 * @param reportSession The report session for the adapter's render context.
	 */
	public abstract void setReportSession(ReportSession reportSession);

	/**
	 * Prepares the adapter for the specified model within the given report session.
	 * @param srcModel The model the adapter is wrapping.
	 * @param reportSession The context the model is being rendered in.
	 * @throws TransformationBeanCreationException 
	 */
	public abstract void prepareAdapter(ViewElement srcModel, ReportSession reportSession) throws TransformationBeanCreationException;

	/**
	 * Gets the name associated with this component.
	 */
	public abstract String getName();

	/**
	 * Sets the view element associated with this adapter.
	 * @param viewElement
	 */
	public abstract void setViewElement(ViewElement viewElement);

	/**
	 * Gets the view element associated with this adapter.
	 * @return the view element
	 */
	public abstract ViewElement getViewElement();
	
	/**
	 * Sets the decorator which will wrap the rendered component to fix the view element
	 * within the report's layout.
	 * @param layoutDecorator
	 */
	public abstract void setLayoutDecorator(DecoratorInterface layoutDecorator);

	/**
	 * Gets the decorator wrapping the visual component.  This decorator is what fixes the
	 * area so the component can be rendered within the report's layout.
	 * @return the layout decorator
	 */
	public abstract DecoratorInterface getLayoutDecorator();

	/**
	 * Gets the parent adapter of this view element.
	 * @return the parent adapter
	 */
	public abstract VisualAdapterInterface getParent();

	/**
	 * Sets the parent adapter of this view element.
	 * @param parent Parent adapter
	 */
	public abstract void setParent(VisualAdapterInterface parent);

	/**
	 * Indicates if this adapter has a style class name associated with it
	 * and which was created from this adapter's style properties.
	 * @return true if a style class is associated
	 */
	public abstract boolean hasStyleClass();

	/**
	 * Sets flag which indicates whether adapter has a style class name associated with it.
	 * @param flag
	 */
	public abstract void setHasStyleClass(boolean hasStyleClass);

	/**
	 * Applies styles defined in ROM model to its transformation bean instance.
	 * Adapter java object is then fixed to reflect StyleProperties instance specified by
	 * viewElement instance.
	 * @param viewElement View element to retrieve StyleProperties from in order to apply to itself.
	 * @throws TransformationBeanCreationException
	 */
	public abstract void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException;
	
	/**
	 * Refreshes styles in this adapter and in its children.
	 * @throws TransformationBeanCreationException
	 */
	public abstract void refreshStyles() throws TransformationBeanCreationException;
	
	/**
	 * Indicates if adapter is included anywhere in referencedElements of ReportSession States.
	 * @return true if it is included, false otherwise
	 */
	public abstract boolean isLinked();
	
	/**
	 * Gets adapter id.  Id represents the current adapter in the Report Session so it must be unique.
	 * @return adapter id
	 */
	public abstract String getAdapterId();
	
	/**
	 * Initializes the adapter.
	 */
	public abstract void initialize() throws TransformationBeanCreationException ;
	
	/**
	 * Process hints that indicate something special must be done in order to render
	 * this component correctly.  Each adapter is responsible for handling is own hints.
	 * @throws HintsNotProcessedException
	 */
	public abstract void processHints() throws HintsNotProcessedException, ReportRenderException;
	
	/**
	 * Returns the object responsible for storing the hints.
	 * @return HintHandler hint handler for adapter
	 */
	public abstract HintHandler getHintHandler();
	
	/**
	 * Returns view element id (from ROM bean).
	 * @return view element id
	 */
	public abstract String getViewElementId();
}
