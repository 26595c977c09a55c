package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.AbstractLinkedContainer;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;

import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Abstract class that handles common behavior for LinkedContainerAdapter and MDLinkedContainerAdapter. 
 * Subclasses create the model for the transformation bean.
 */
public abstract class AbstractLinkedContainerAdapter extends VisualElementContainerAdapter
{
	/**
	 * Prefix of the style map keys for the applied filters bean; "_DIV", "_TITLE" and
	 * "_LOGICAL_OPERATOR" are appended to it.
	 */
	private static final String		PREFIX_APPLIEDFILTERS = "APPLIEDFILTERS";

	/**
	 * Map of keys representing the context the style classes will be applied.
	 * The value of the map entries is an array of style class names.
	 */
	protected final static Map	_mappingMap	= Collections.synchronizedMap(new HashMap());

	/**
	 * Assigned by the static initializer of each subclass, so it holds the array of whichever
	 * subclass was loaded last and is shared by all of them.
	 */
	protected static String[]	_styleClassNames;

	protected BusinessQueryProviderInterface 		_tableModelAdapter;

	public AbstractLinkedContainerAdapter()
	{
		super();
	}

	/**
	 * The subclass must set its bean before calling this, because the cast and setActionProvider
	 * below act on that bean.
	 */
	protected void createTransformationBean()
		throws TransformationBeanCreationException
	{
		super.createTransformationBean();

		final AbstractLinkedContainer transformationBean = (AbstractLinkedContainer) getTransformationBean();
		transformationBean.setActionProvider(getReportSession().getActionProvider());
	}

	public void applyStyles(final ViewElement viewElement)
		throws TransformationBeanCreationException
	{
		final AbstractLinkedContainer transformationBean = (AbstractLinkedContainer) getTransformationBean();
		final StyleManager styleManager = getReportSession().getStyleManager();

		// Register the container style
		final LinkedContainer abstractLinkedContainer = (LinkedContainer) viewElement;
		final Style style = abstractLinkedContainer.getEffectiveStyle();

		Properties properties = style.toProperties(null /* contextDefaultValues */);
		// The auto-named class is stored in _styleClassName and set on the bean, replacing any
		// name the base class registered.
		_styleClassName = styleManager.registerStyleClassContentAutoName(properties, AbstractTransformationBeanAdapter.getTopSectionIndex(getViewElement()));
		transformationBean.setStyleClass(_styleClassName);

		// A prefix already registered for this view element is reused, so repeated calls keep the
		// same class names; a new one is only made when none exists.
		String prefix = styleManager.findRegisteredStyleClassPrefix(viewElement);
		if (prefix == null)
			prefix = styleManager.createUniqueClassPrefix(_styleClassNames, viewElement);
		transformationBean.setStyleClassPrefix(prefix);

		// Register the display filters styles
		applyDisplayFilterStyles(abstractLinkedContainer, prefix);

		// Register the style classes so that anytime a style is applied to a control, it is set on the proper context
		// menus to continue the user experience.
		applyPopupStyles(viewElement, prefix, _mappingMap, styleManager);
	}

	/**
	 * Configures and styles the applied filters bean; when the display filter style is not
	 * visible, the bean is only hidden and no class is registered.
	 */
	private void applyDisplayFilterStyles(LinkedContainer abstractLinkedContainer, String prefix) 
	{
		final Style displayFilterStyle = StyleUtility.getDisplayFilterStyle(abstractLinkedContainer);

		boolean isVisible = StyleUtility.isVisible(displayFilterStyle);

		final AbstractLinkedContainer transformationBean = (AbstractLinkedContainer) getTransformationBean();

		final AppliedFilters afBean = transformationBean.getAppliedFiltersBean();
		afBean.setVisible(isVisible);

		if (isVisible)
		{
			afBean.setParentFiltersDisplayed(true);
			afBean.setNoFilterTextDisplayed(true);
			// Title display is set to 0 here; the other two flags are switched on.
			afBean.setTitleDisplayed(0);

			final Map styleMap = afBean.getStyleMap();
			final StyleManager styleManager = getReportSession().getStyleManager();

			// Class names are the container prefix plus a fixed suffix, for example prefix "p1"
			// gives "p1df" for the filter block and "p1dft" for its label.
			String styleClassName = prefix + "df";

			Properties properties = displayFilterStyle.toProperties(null /* contextDefaultValues */);
			styleManager.registerStyleClassContent(styleClassName, properties, getViewElement());
			styleMap.put(PREFIX_APPLIEDFILTERS + "_DIV", new StyleInfo(styleClassName));

			// Register the display filter label class.
			Style labelStyle = StyleUtility.getDisplayFilterLabelStyle(abstractLinkedContainer);
			// With no label style, the title and logical operator entries are left as the bean has
			// them.
			if (labelStyle != null)
			{
				String labelStyleClassName = prefix + "dft";

				properties = labelStyle.toProperties(null /* contextDefaultValues */);
				styleManager.registerStyleClassContent(labelStyleClassName, properties, getViewElement());
				styleMap.put(PREFIX_APPLIEDFILTERS + "_TITLE", new StyleInfo(labelStyleClassName));
				// The logical operator text uses the same class as the title.
				styleMap.put(PREFIX_APPLIEDFILTERS + "_LOGICAL_OPERATOR", new StyleInfo(labelStyleClassName));
			}
		}
	}

	/**
	 * Prepares the data the transformation bean will render.
	 * The model is initialized when the transformation bean has none yet;
	 * otherwise the business query is refreshed when a refresh was requested.
	 *
	 * @throws DataException should any fatal error occur.
	 */
	public void prepareData()
		throws DataException
	{
		super.prepareData();
		final AbstractLinkedContainer transformationBean = (AbstractLinkedContainer) getTransformationBean();
		// The first call builds the model; later calls only refresh the query that model already
		// wraps.
		if (transformationBean.getModel() == null)
		{
			initializeModel(transformationBean);
		}
		else if (_refreshBusinessQuery)
		{
			try
			{
				// _tableModelAdapter is set by initializeModel, which runs on the first pass, so
				// it is non-null on this branch.
				_tableModelAdapter.refreshBusinessQuery(_businessQuery);
			}
			catch (IntelligentQueryException e)
			{
				throw new DataException(e, RenderTextResourceBundle.getStringResource("AbstractLinkedContainerAdapter.prepareData.refreshBusinessQuery.IntelligentQueryException.txt"));
			}
			// Cleared only after a successful refresh; if it throws, the flag stays set and the
			// next call tries again.
			_refreshBusinessQuery = false;
		}
	}

	/**
	 * Subclasses must implement this method.
	 * See MDLinkedContainerAdapter and LinkedContainerAdapter.
	 * 
	 * @param transformationBean
	 */
	abstract protected void initializeModel(AbstractLinkedContainer transformationBean);

	/**
	 * Writes the transformation bean directly.
	 */
	public void write(final Writer buffer) throws ReportRenderException
	{
		try
		{
			// The bean writes its own markup, so the div wrapper of
			// VisualElementContainerAdapter.write is not produced here.
			getTransformationBean().write(buffer);
		}
		catch (IOException e)
		{
			throw new ReportRenderException(e, RenderTextResourceBundle.getStringResource("AbstractLinkedContainerAdapter.write.IOException.txt"));
		}
	}

}
