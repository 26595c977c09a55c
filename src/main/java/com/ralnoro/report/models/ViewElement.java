package com.ralnoro.report.models;

import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.actions.Actions;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.conditions.Otherwise;
import com.ralnoro.report.models.conditions.When;
import com.ralnoro.report.models.data.Values;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedColumn;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.GriddedRow;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.models.text.RichText;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.util.Strings;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * ViewElement is the base class for all elements that may be displayed
 * through a view tag within a body.
 */
public abstract class ViewElement extends ReportElement
{
	////////////////////////////////////
	// Private members
	////////////////////////////////////

	private AbstractAction _action;
	private Condition _condition;
	private Prompt _prompt;
	private Style _inlineStyle;
	private Style _style;
	private Scheme _scheme;
	private String _schemeName;
	private String _styleName;
	private String _actionName;
	private String _conditionName;
	private boolean _hasAction;

	/**
	 * Method to get a calculated style scheme
	 */
	private Scheme calculateEffectiveStyleScheme()
	{
		// The element's own scheme wins; failing that, the nearest ViewElement ancestor's
		// effective scheme; at the top, the scheme named "Normal" resolved from a null list.
		Scheme effectiveStyleScheme = getStyleScheme();
		if (effectiveStyleScheme == null)
		{
			ReportElement parent = getStyleParent();
			if (parent instanceof ViewElement)
			{
				ViewElement p = (ViewElement) parent;
				return p.getEffectiveStyleScheme();
			}

			return ReportUtils.resolveSchemeReference(null, "Normal"); //$NON-NLS-1$
		}

		return effectiveStyleScheme;
	}

	/**
	 * Gets the effective style scheme of the view element.
	 *
	 * @return effective style scheme
	 */
	public Scheme getEffectiveStyleScheme()
	{
		Scheme effectiveStyleScheme = null;

		// Usage 0 or 3 enables per-element caching. Any other usage, or a report-less element
		// where the usage defaults to 1, recomputes on every call.
		int usageFlag = getUsageFlag();

		if (usageFlag==0 || usageFlag==3)
		{
			effectiveStyleScheme = returnEffectiveStyleScheme();
			if (effectiveStyleScheme == null)
			{
				effectiveStyleScheme = calculateEffectiveStyleScheme();
				cacheEffectiveStyleScheme(effectiveStyleScheme);
			}
		}
		else
		{
			effectiveStyleScheme = calculateEffectiveStyleScheme();
		}


		return effectiveStyleScheme;
	}

	/**
	 * Gets the value of the <code>scheme</code> attribute of <code>&lt;style&gt;</code>.
	 *
	 * @return the value of the <code>scheme</code> attribute
	 */
	public Scheme getStyleScheme()
	{
		// A pending scheme name is resolved once, only when both the report and its scheme list
		// exist; until then the name is kept and this returns the old _scheme.
		if ((_schemeName != null) && (getSASReport() != null))
		{
			List schemeList = getSASReport().getSchemes();
			if (schemeList != null)
			{
				_scheme = ReportUtils.resolveSchemeReference(schemeList, _schemeName);
				_schemeName = null;
			}
		}

		return _scheme;
	}

	/**
	 * Sets the value of the <code>scheme</code> attribute of <code>&lt;style&gt;</code>.
	 *
	 * @param scheme the new scheme of this visual element
	 */
	public void setStyleScheme(Scheme scheme)
	{
		// Schemes are reference-counted: release the old scheme before taking the new one, and
		// addRef the new one so both counts stay balanced.
		if (_scheme != null)
		{
			_scheme.release();
		}

		_scheme = scheme;

		if (_scheme != null)
		{
			_scheme.addRef();
		}

		_schemeName = null;
	}

	/**
	 * Gets the value of <code>scheme</code> attribute of <code>&lt;style&gt;</code>.
	 *
	 * @return the value of the scheme refrence
	 */
	public String getStyleSchemeName()
	{
		if (_scheme != null)
		{
			return _scheme.getName();
		}

		return _schemeName;
	}

	/**
	 * Sets the value of the <code>scheme</code> attribute of <code>&lt;style&gt;</code>.
	 *
	 * @param styleSchemeName the value of the scheme attribute
	 */
	public void setStyleSchemeName(String styleSchemeName)
	{
		// A name replaces the object reference; the released scheme is dropped so getStyleScheme
		// resolves the name later.
		_schemeName = styleSchemeName;

		if (_scheme != null)
		{
			_scheme.release();
		}

		_scheme = null;
	}

	/**
	 * Gets the reference to a style in the form &lt;scheme name = style name&gt; or
	 * just the  style name for within the current scheme
	 *
	 * @return the value of style reference
	 */
	public String getStyleName()
	{
		if (_style != null)
		{
			return _style.getName();
		}

		return _styleName;
	}

	/**
	 * Sets the reference to a style in the form &lt;scheme name = style name&gt; or
	 * just the  style name for within the current scheme
	 *
	 * @param styleName the value of style reference
	 */
	public void setStyleName(String styleName)
	{
		_styleName = styleName;
		_style = null;
	}

	/**
	 * Frees the style to the _styleName
	 */
	public void freeStyle()
	{
		if (_style != null)
		{
			_styleName = _style.getName();
			_style = null;
		}
	}

	/**
	 * Gets the name of the action, falling back to the parent's action name.
	 *
	 * @return the action name
	 */
	public String getActionName()
	{
		// A non-empty name wins over an object; with neither set, the name is inherited from the
		// nearest ViewElement parent.
		if (_actionName != null && _actionName.length()>0)
			return _actionName;

		if (_action != null)
			return _action.getName();

		if (_action == null)
		{
			ReportElement parent = getParent();
			if ((parent != null) && (parent instanceof ViewElement))
			{
				ViewElement ve = (ViewElement) parent;
				return ve.getActionName();
			}
		}

		return null;
	}

	/**
	 * Sets the name of the action.
	 *
	 * @param actionName the action id that matches one of the actions within the report
	 */
	public void setActionName(String actionName)
	{
		_actionName = actionName;
		// _hasAction reflects only this element's own name or object, not an inherited action, so
		// containsAction can be false while getAction returns a parent's.
		if (_actionName != null && _actionName.length()>0)
			_hasAction = true;
		else
			_hasAction = false;
		_action = null;
	}

	/**
	 * Gets the name of the condition.
	 *
	 * @return the condition name reference
	 */
	public String getConditionName()
	{
		if (_conditionName != null && _conditionName.length()>0)
			return _conditionName;

		if (_condition != null)
			return _condition.getName();

		return null;
	}

	/**
	 * Sets the name of the condition.
	 *
	 * @param conditionName the condition id that matches one of the values within the report
	 */
	public void setConditionName(String conditionName)
	{
		_conditionName = conditionName;
		_condition = null;
	}

	/**
	 * Checks if an action exists.
	 *
	 * @return <code>true</code> if there is an action, <code>false</code> otherwise.
	 */
	public boolean containsAction()
	{
		return _hasAction;
	}

	/**
	 * Gets the Action associated with the <code>ViewElement<code>.
	 *
	 * @return the action
	 */
	public AbstractAction getAction()
	{
		// A name is resolved against the report's actions on each call and is not stored. When
		// resolution fails, the parent's action is used.
		AbstractAction action = _action;
		if (action == null)
		{
			if (_actionName!=null && _actionName.length()>0)
			{
				SASReport sasReport = getSASReport();
				if (sasReport!=null)
				{
					Actions actions = sasReport.getActions();
					if (actions!=null)
						action = ReportUtils.resolveActionReference(actions.getActionList(), _actionName);
				}
			}

			if (action == null)
			{
				ReportElement parent = getParent();
				if ((parent != null) && (parent instanceof ViewElement))
				{
					ViewElement ve = (ViewElement) parent;
					return ve.getAction();
				}
			}
		}

		return action;
	}

	/**
	 * Sets the Action associated with the <code>ViewElement<code>.
	 *
	 * @param action the action for this view element
	 */
	public void setAction(AbstractAction action)
	{
		_action = action;
		if (_action!=null)
			_hasAction = true;
		else
			_hasAction = false;
	}

	/**
	 * Checks if an inline style exists.
	 *
	 * @return <code>true</code> if there is an inline style, <code>false</code> otherwise.
	 */
	public boolean containsInlineStyle()
	{
		boolean rc = false;
		// An inline style with no properties counts as absent, so getInlineStyle's lazily created
		// empty Style does not register.
		if (_inlineStyle!=null && (_inlineStyle.getNewPropertyBag().count()) > 0)
			rc = true;
		return rc;
	}

	/**
	 * Gets the inline style associated with the view element.
	 *
	 * @return the inline style for this view element
	 */
	public Style getInlineStyle()
	{
		if (_inlineStyle == null)
			_inlineStyle = new Style();

		return _inlineStyle;
	}

	/**
	 * Sets the inline style associated with the view element.
	 *
	 * @param inlineStyle the inline style for this view element
	 */
	public void setInlineStyle(Style inlineStyle)
	{
		// An inline style already owned by another element is rejected, so a Style never has two
		// parents.
		if ((inlineStyle != null) && (inlineStyle.getParent() != null) && (inlineStyle.getParent() != this))
		{
			throw new IllegalArgumentException();
		}

		_inlineStyle = inlineStyle;
		if (_inlineStyle != null)
			_inlineStyle.setParent(this);
	}

	/**
	 * Gets the valid value of a style or property set in a view element or its ancestors.
	 *
	 * @return the style set in a view element or its ancestors
	 */
	public String getEffectiveStylePropertyValue(String propertyName)
	{
		Style effectiveStyle = getEffectiveStyle();

		String propertyValue = null;

		if (effectiveStyle != null)
		{
			propertyValue = effectiveStyle.getProperty(propertyName);
		}

		return propertyValue;
	}

	/**
	 * Gets the value of a style property of a view element.
	 * @param propertyName name of the style property.
	 *
	 * @return value of the style property.
	 */
	protected String getEffectiveExplicitStylePropertyValue(final String propertyName)
	{
		return getEffectiveStylePropertyValue(propertyName);
	}

	/*
	* calculateEffectiveStyle() logic starts here
	*/
	private Style calculateEffectiveStyle()
	{
		// if style name is not set, we look through the style hierarchy.
		ReportElement re = this;
		Style returnStyle = null;
		Style currentStyle = null;
		Scheme currentScheme = getEffectiveStyleScheme();

		// get the style of our local scope
			currentStyle = getElementEffectiveStyle();

		// check for parent scope
		ReportElement parent = re.getParent();
		while (parent instanceof ViewElement)
		{
			ViewElement ve = (ViewElement) parent;
			Style tempStyle = ve.getElementEffectiveStyle();
				currentStyle = mergeElementEffectiveStyles(currentStyle, tempStyle);
			parent = parent.getParent();
		}

		// Finally fall back on to the defaults
		if (parent instanceof SASReport)
		{
			Style defaultStyle = null;
			if (currentScheme == null)
			{
				defaultStyle = ReportUtils.resolveStyleReference(ReportUtils.getDefaultSchemes(), "Normal", "Normal"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				Scheme baseScheme = currentScheme;
				// Defaults always come from the root of the superscheme chain, not from the scheme
				// in effect.
				while (baseScheme.getSuperscheme() != null)
					baseScheme = baseScheme.getSuperscheme();

				defaultStyle = baseScheme.resolveDefaultStyle();
			}

		if (defaultStyle != null)
			{
				// currentStyle is never null here, because mergeElementEffectiveStyles always
				// returns a Style, or the local scope's result is used as it stands.
				PropertyBag combined = currentStyle.getNewPropertyBag();
				combined.merge(defaultStyle.getNewPropertyBag());
				java.util.Properties props = new java.util.Properties();
				props = combined.toProperties(props);
				returnStyle = new Style(props);
				}
				else
				returnStyle = currentStyle;
		}
		else returnStyle = currentStyle;

		// Lets calculate the width and height in % if the current element is a Visual element
		if (re instanceof VisualElement)
		{
			String colWidth = getCalculatedColumnWidth(re, returnStyle);
			String rowHeight = getCalculatedRowHeight(re, returnStyle);

			String width = "width"; //$NON-NLS-1$
			String height = "height"; //$NON-NLS-1$

			if (colWidth != null)
				returnStyle.putProperty(width.intern(), colWidth);

			if (rowHeight != null)
				returnStyle.putProperty(height.intern(), rowHeight);

		}

		return returnStyle;
	}

	/**
	 * Gets the effective style of the given data element, resolved with this element's scheme
	 * and merged with this element's effective style.
	 */
	public Style getEffectiveStyle(ViewElement dataElement)
	{
		if (dataElement == null)
			return getEffectiveStyle();

		// The data element's scheme is swapped in only while its style is computed, then restored.
		// setStyleScheme adjusts the reference counts on each swap, and an exception in between
		// leaves the borrowed scheme in place.
		Scheme origDataScheme = dataElement.getStyleScheme();
		dataElement.setStyleScheme(getEffectiveStyleScheme());

		Style tempStyle = dataElement.getInlineStyle();
		// Priority runs inline, then named, then this element's effective style, following the
		// order mergeTwoStyles gives its arguments.
		tempStyle = ReportUtils.mergeTwoStyles(tempStyle, dataElement.getStyle());
		tempStyle = ReportUtils.mergeTwoStyles(tempStyle, getEffectiveStyle());

		dataElement.setStyleScheme(origDataScheme);

		return tempStyle;
	}

	/**
	 * Gets the combined style of a return object based on cache
	 *
	 * @return the cached effective style of the return object
	 */
	public Style getEffectiveStyle()
	{
		Style effectiveStyle = null;
		int usageFlag = getUsageFlag();

		if (usageFlag==0 || usageFlag==3)
		{
			effectiveStyle = returnEffectiveStyle();
			if (effectiveStyle == null)
			{
				effectiveStyle = calculateEffectiveStyle();
				cacheEffectiveStyle(effectiveStyle);
			}
		}
		else
		{
			effectiveStyle = calculateEffectiveStyle();
		}

		return effectiveStyle;
	}

	/**
	 * Turns a percentage width into an absolute size taken from the enclosing band's gridded
	 * layout. Returns null when the width is not a percentage, no Band encloses the element, or no
	 * gridded column matches.
	 */
	private String getCalculatedColumnWidth(ReportElement re, Style returnStyle)
	{
		String newColWidth = null;
		VisualElement ve = (VisualElement)re;

		String width = returnStyle.getEffectiveStylePropertyValue("width"); //$NON-NLS-1$

		// only lets deal with columns specified in percentages
		if ( (width == null) || (width.indexOf("%") == -1) ) //$NON-NLS-1$
			return newColWidth;

		ReportElement elemParent = re.getParent();
		// getParent() is assumed non-null here; a VisualElement with no parent throws before the
		// loop starts.
		String elemParentType = elemParent.getType();
		LayoutElement layout = null;
		GriddedConstraint gc			 = null;
		GriddedLayout gl				 = null;
		GriddedColumn gcol		 = null;

		// Climbs to the nearest Band. If the climb runs past the root, elemParent turns null and
		// no width is calculated.
		while (!(elemParent instanceof Band) && (elemParent!= null))
		{
			elemParent = elemParent.getParent();
			if (elemParent != null)
				elemParentType = elemParent.getType();
		}

		if (elemParent!= null)
		{
			if (elemParentType.equalsIgnoreCase("Header")) //$NON-NLS-1$
			{
				Header headerBand 	= (Header)elemParent;
				layout				= headerBand.getLayout();
			}
			else if (elemParentType.equalsIgnoreCase("Body")) //$NON-NLS-1$
			{
				Body bodyBand 	= (Body)elemParent;
				layout			= bodyBand.getLayout();
			}
			else if (elemParentType.equalsIgnoreCase("Footer")) //$NON-NLS-1$
			{
				Footer footerBand 	= (Footer)elemParent;
				layout				= footerBand.getLayout();
			}
		}
		else
			return newColWidth;

		ConstraintElement ce = ve.getConstraint();
		int elemCol = -1;

		if (ce instanceof GriddedConstraint)
		{
			gc 		= (GriddedConstraint) ce;
			elemCol = gc.getColumn();
		}

		if (layout instanceof GriddedLayout)
		{
			gl = (GriddedLayout) layout;
			List griddedColumnList = gl.getGriddedColumnList();
			for (int i=0; i<griddedColumnList.size(); i++)
			{
				GriddedColumn tempGriddedColumn = (GriddedColumn)griddedColumnList.get(i);
				int tempInt = tempGriddedColumn.getColumn();
				// When the element has no GriddedConstraint, elemCol stays -1, so only a column
				// numbered -1 could match.
				if (tempInt == elemCol)
				{
					gcol = tempGriddedColumn;
					break;
				}
			}

			if (gcol != null)
			{
				// Drops the trailing character, taking it to be '%'. A value such as "50.5%" or
				// "50 %" makes new Integer throw NumberFormatException.
				String tmpStr = width.substring(0, width.length()-1);
				Integer currentWidthPercentage = new Integer(tmpStr);
				double currentWidthVal = currentWidthPercentage.intValue();
				currentWidthVal = currentWidthVal / 100;
				Length preNewColWidth = gcol.getWidth();
				double preNewColWidthVal = preNewColWidth.getMagnitude();
				String unit = (String)preNewColWidth.getUnit();
				// The percentage scales the gridded column's own width and is truncated to an int,
				// keeping that column's unit. For example, "50%" of a 300px column gives "150px",
				// and "33%" of 100 gives "33".
				int nnewColWidth 		= (int)(preNewColWidthVal * currentWidthVal);
				newColWidth 			= String.valueOf(nnewColWidth) + unit;
			}
		}

		return newColWidth;
	}

	/**
	 * Mirrors getCalculatedColumnWidth for height against the gridded row list. For example, "25%"
	 * of a 40pt row gives "10pt".
	 */
	private String getCalculatedRowHeight(ReportElement re, Style returnStyle)
	{
		String newRowHeight = null;
		VisualElement ve = (VisualElement)re;

		String height = returnStyle.getEffectiveStylePropertyValue("height"); //$NON-NLS-1$

		// only lets deal with rows specified in percentages
		if ( (height == null) || (height.indexOf("%") == -1) ) //$NON-NLS-1$
			return newRowHeight;

		ReportElement elemParent = re.getParent();
		String elemParentType = elemParent.getType();
		LayoutElement layout = null;
		GriddedConstraint gc			 = null;
		GriddedLayout gl				 = null;
		GriddedRow gRow					 = null;

		while (!(elemParent instanceof Band) && (elemParent!= null))
		{
			elemParent = elemParent.getParent();
			if (elemParent != null)
				elemParentType = elemParent.getType();
		}

		if (elemParent!= null)
		{
			if (elemParentType.equalsIgnoreCase("Header")) //$NON-NLS-1$
			{
				Header headerBand 	= (Header)elemParent;
				layout				= headerBand.getLayout();
			}
			else if (elemParentType.equalsIgnoreCase("Body")) //$NON-NLS-1$
			{
				Body bodyBand 	= (Body)elemParent;
				layout			= bodyBand.getLayout();
			}
			else if (elemParentType.equalsIgnoreCase("Footer")) //$NON-NLS-1$
			{
				Footer footerBand 	= (Footer)elemParent;
				layout				= footerBand.getLayout();
			}
		}
		else
			return newRowHeight;

		ConstraintElement ce = ve.getConstraint();
		int elemRow = -1;

		if (ce instanceof GriddedConstraint)
		{
			gc 		= (GriddedConstraint) ce;
			// The row index is read with getRow(), so rows are matched against the constraint's
			// row number.
			elemRow = gc.getRow();
		}

		if (layout instanceof GriddedLayout)
		{
			gl = (GriddedLayout) layout;
			List griddedRowList = gl.getGriddedRowList();
			for (int i=0; i<griddedRowList.size(); i++)
			{
				GriddedRow tempGriddedRow = (GriddedRow)griddedRowList.get(i);
				int tempInt = tempGriddedRow.getRow();
				if (tempInt == elemRow)
				{
					gRow = tempGriddedRow;
					break;
				}
			}

			if (gRow != null)
			{
				String tmpStr = height.substring(0, height.length()-1);
				Integer currentHeightPercentage = new Integer(tmpStr);
				double currentHeightVal = currentHeightPercentage.intValue();
				currentHeightVal = currentHeightVal / 100;
				Length preNewRowHeight = gRow.getHeight();
				double preNewRowHeightVal = preNewRowHeight.getMagnitude();
				String unit = (String)preNewRowHeight.getUnit();
				int nnewRowHeight 		= (int)(preNewRowHeightVal * currentHeightVal);
				newRowHeight 			= String.valueOf(nnewRowHeight) + unit;
			}
		}

		return newRowHeight;
	}

   /*
    * calculateElementEffectiveStyle() logic starts here
    */
   private Style calculateElementEffectiveStyle()
   {
       Style mergedElementStyle = null;
       String context = null;
       Scheme currScheme = getEffectiveStyleScheme();
       Style tempStyle  = null;
       Style cloneStyle = null;

       // check for inlined style first
       if(containsInlineStyle())
       {
           tempStyle  = getInlineStyle();
           ViewElement dataElementModelObject = this;
           // Conditional branch elements hand back their live inline style object unmerged; every
           // other element works on a property copy so the inline style is never mutated.
           if (dataElementModelObject instanceof If ||
         		  dataElementModelObject instanceof When ||
         		  dataElementModelObject instanceof Otherwise)
           {
				return tempStyle;
           }
           else
           {
				PropertyBag pb = tempStyle.getNewPropertyBag();
				java.util.Properties props = new java.util.Properties();
				props = pb.toProperties(props);
				Style tStyle	= new Style(props);
				cloneStyle 		= tStyle;
           }
       }

       Style originalStyle   		 = null;

       Style refStyle = getEffectiveNamedStyle();

       Style elementReportStyle	= null;

       // Get the context info about this style
       context = getElementStringType(this);

	   // The context is the dotted type path below the top segment. For example,
	   // "Table.Columns.Column" becomes "Columns.Column", and a path with no dot leaves it empty.
	   int index = context.indexOf("."); //$NON-NLS-1$
	   if (index != -1)
	   {
		   context = context.substring(index+1);
	   }
	   else
	   {
	   	   context = ""; //$NON-NLS-1$
	   }

       if (refStyle == null)
       {
    	 ReportElement re = this;

    	 // With no named style, the element climbs to the nearest element of a styled type and
    	 // uses the scheme style named after that type. currScheme is assumed non-null here.
    	 while(!(re    instanceof VisualElement)			&&
			   !(re    instanceof Body)      			&&
			   !(re    instanceof Section)   			&&
			   !(re    instanceof View)					&&
			   !(re 	instanceof Header)				&&
			   !(re		instanceof Footer)				&&
			    (re instanceof ViewElement))
	               re = re.getParent();

           refStyle = currScheme.getEffectiveStyle(re.getType());
       }

       originalStyle = refStyle;

       if (context.length()>0)
       {
       	elementReportStyle = loadStyleProperties(currScheme, refStyle, context);
       }
       else
      	elementReportStyle = refStyle;

       /* Merge the valid styles into one, in order of priority:
        *
        * element style
        * element reportstyle
        * parent style
        * parent report style
        * upcasade up the stylelist chain
        * upcascade up the superstylelist chain
        * upcascade up the superscheme tree
        *
        */

       mergedElementStyle = ReportUtils.mergeTwoStyles(cloneStyle, elementReportStyle);

       // Starts from the unrefined style so superstyle names are resolved on the chain's base
       // style, not on a context child.
       Style inheritStyle = recurseForParents(originalStyle, currScheme);

       // The loop ends only when a superstyle name is empty or cannot be resolved; a cycle of
       // superstyle names would never end.
       while (inheritStyle != null)
		{
		 if (context.length()>0)
 		 {
 			Scheme dataScheme = inheritStyle.getScheme();
 			elementReportStyle	= loadStyleProperties(dataScheme, inheritStyle, context);
 		 }
 		 else
 			elementReportStyle = inheritStyle;

 		 mergedElementStyle = ReportUtils.mergeTwoStyles(mergedElementStyle, elementReportStyle);

 		 inheritStyle = recurseForParents(inheritStyle, inheritStyle.getScheme());
    	}

       return mergedElementStyle;
   }

	/**
	 * Gets the combined style of a return object based on cache
	 *
	 * @return the cached effective style of the return object
	 */
	private Style getElementEffectiveStyle()
	{

		Style elementEffectiveStyle = null;
		int usageFlag = getUsageFlag();

		if (usageFlag==0 || usageFlag==3)
		{
			elementEffectiveStyle = returnElementEffectiveStyle();
			if (elementEffectiveStyle == null)
			{
				elementEffectiveStyle = calculateElementEffectiveStyle();
				cacheElementEffectiveStyle(elementEffectiveStyle);
			}
		}
		else
			elementEffectiveStyle = calculateElementEffectiveStyle();

		return elementEffectiveStyle;
	}

    /**
     * Resolves refStyle's superstyle. A style naming itself as its superstyle is looked up in the
     * superscheme, which moves to the parent scheme's style of the same name; otherwise the name
     * is looked up in the same scheme. Returns null when there is no superstyle.
     */
    private Style recurseForParents(Style refStyle, Scheme currScheme)
	{
        String inheritStyleName = refStyle.getSuperstyleName();

        if (inheritStyleName == null || inheritStyleName.length()==0)
            return null;

		Style retVal = null;

		if (inheritStyleName.equals(refStyle.getName()))
		{
			Scheme inheritedFromScheme = currScheme.getSuperscheme();

			if (inheritedFromScheme != null)
				retVal = inheritedFromScheme.getEffectiveStyle(inheritStyleName);
		}
		else
		{
			Scheme dataScheme = currScheme;
			retVal = dataScheme.getEffectiveStyle(inheritStyleName);
		}

		return retVal;
	}

    /**
     * Follows the dotted context one token at a time through nested child styles matched by their
     * context, ignoring case. A style is returned only if the last token matched, so
     * "Columns.Column" needs an exact nested path. Unmatched tokens keep the search at the current
     * level, so later tokens may still match there.
     */
    private Style loadStyleProperties(Scheme dataScheme, Style chainStyle, String context)
    {
    	Style tempStyle1		= null;
    	Style currentStyle		= chainStyle;
    	Style style				= null;
    	dataScheme.getStyles();
    	String duplicateString  =  context;

    	StringTokenizer stRootTypes = new StringTokenizer(duplicateString, "."); //$NON-NLS-1$
    	String currentToken = null;
    	int tokens 			= 0;

    	while(stRootTypes.hasMoreTokens())
    	{
    		// countTokens() counts the tokens still left, so a value of 1 means this is the last
    		// token.
    		tokens 		= stRootTypes.countTokens();
    		tempStyle1 	= currentStyle;
        	currentToken = stRootTypes.nextToken();

        	List childList = tempStyle1.getStyleList();
    		for (int i = 0; i < childList.size(); i++)
    		{
      		  Style tStyle = (Style)childList.get(i);

      		  if (currentToken.equalsIgnoreCase(tStyle.getContext()))
      		  {
      			  currentStyle = tStyle;
      			  if (tokens==1)
      			  {
      				  style = currentStyle;
      			  }
      			  break;
      		  }
    		}
    	}

    	return style;
    }

    private Style calculateEffectiveNamedStyle()
    {
    	Style returnStyle = getStyle();
		if(returnStyle!=null)
			return returnStyle;

		// check the parent
		ReportElement parent = getStyleParent();

		if (parent instanceof ViewElement)
		{
			ViewElement ve = (ViewElement)parent;
			return ve.getEffectiveNamedStyle();
		}

		return null ;
    }

    /**
     * Gets the combined style of a return object based on cache
     *
     * @return the cached effective style of the return object
     */
    public Style getEffectiveNamedStyle()
    {
    	Style effectiveStyle = null;
		int usageFlag = getUsageFlag();

		if (usageFlag==0 || usageFlag==3)
		{
			effectiveStyle = returnEffectiveNamedStyle();
			if (effectiveStyle == null)
			{
				effectiveStyle = calculateEffectiveNamedStyle();
				cacheEffectiveNamedStyle(effectiveStyle);
			}
		}
		else
	    	effectiveStyle = calculateEffectiveNamedStyle();

    	return effectiveStyle;
    }

    /**
	 * Gets the section that this <code>ViewElement<code> descends from.
	 *
	 * @return the parent section or <code>null</code> if none was found.
	 */
	public Section getSection()
	{
		ReportElement parent = getParent();
		while (parent != null)
		{
			if (parent instanceof Section)
				return (Section) parent;

			parent = parent.getParent();
		}

		return null;
	}

	/**
	 * Sets the value of the <code>prompt</code> attribute of <code>&lt;xxxElement&gt;</code>.
	 *
	 * @param prompt Prompt Object
	 */
	public void setPrompt(Prompt prompt)
	{
		_prompt = prompt;
	}

	/**
	 * Gets the value of the <code>prompt</code> attribute of <code>&lt;xxxElement&gt;</code>.
	 *
	 * @return Prompt object
	 */
	public Prompt getPrompt()
	{
		return _prompt;
	}

	/**
	 * Applies the response value of the prompt to the view element, either as an
	 * inline style property or as text data.
	 * @param prompt Prompt
	 */
	public void setPromptValue(Prompt prompt)
	{
		if (prompt!=null)
		{
			String attribute = prompt.getAttribute();		// Get attribute from Prompt

			if (attribute != null && attribute.length() > 0)
			{

        		if (_inlineStyle == null)
        			_inlineStyle = new Style();

 			// With no ':' present, indexOf gives -1 and the increment makes it 0, so the whole
 			// attribute is used as the property name.
 			int index = attribute.indexOf(':');	// get element style

 			index++;
 			attribute = attribute.substring(index);

        	String response = prompt.getResponse();			// get the respones, this is the prompt value
	    	// An empty or null response leaves the inline style unchanged, although an empty one
	    	// may already have been created.
	    	if (response != null && response.length() > 0)
	    	{
	    		_inlineStyle.putProperty(attribute.intern(), response);
	    		this.setInlineStyle(_inlineStyle);
	    	}
			}
			else if (this instanceof RichText)				// set prompt value to textdata
			{
				RichText richText = (RichText) this;
				StringData sd = new StringData();
				String response = prompt.getResponse();

				// Tabs and line breaks are removed before the response becomes text data.
				String modifiedValue = Strings.replace(response, new char[] {'\t', '\n', '\r'}, new String[] {"", "", ""});
				sd.setText(modifiedValue);

				richText.getRichTextElements().add(sd);
			}
		}
	}

	/**
	 * Clear the value of the <code>prompt</code> attribute of <code>&lt;xxxElement&gt;</code>.
	 * Set teh view element back to its default value
	 */
	public void clearPromptValue()
	{
		// Re-resolves the prompt by name from the report, so getSASReport() and getPrompt() must
		// both be non-null.
		Prompt prompt =ReportUtils.resolvePromptReference(getSASReport().getPrompts(), getPrompt().getName());
		if (prompt != null)
		{
			String attribute = prompt.getAttribute();
			if (attribute != null && attribute.length() > 0)
			{
	         	int index = attribute.indexOf(':');

	         	index++;
	         	attribute = attribute.substring(index);

	        	if (containsInlineStyle())
	        		getInlineStyle().removeProperty(attribute);
			}
			else if (this instanceof RichText)
			{
				RichText richText = (RichText)this;
				// Removes every StringData child, not only the one the prompt added.
				List list = richText.getRichTextElements();
				int size = list.size();
				// iterate backwards so removals don't shift the unvisited elements
				for (int i=size-1; i>=0; i--)
				{
					ReportElement e = (ReportElement)list.get(i);
					if (e instanceof StringData)
						list.remove(i);
				}
			}
		}
	}

	/**
	 * Returns the element from which this view element inherits its styles.
	 */
	private ReportElement getStyleParent()
	{
		return getParent();
	}

	/**
	 * Returns the conditional style associated with the <code>ViewElement<code>.
	 *
	 * @return the conditional style associated with the <code>ViewElement<code>.
	 */
	public Condition getCondition()
	{
		Condition condition = _condition;

		if (condition == null && _conditionName!=null && _conditionName.length()>0 )
		{
			SASReport sasReport = getSASReport();
			if (sasReport!=null)
			{
				Conditions conditions = sasReport.getConditions();
				if (conditions != null)
					condition = ReportUtils.resolveConditionReference(conditions.getConditionList(), _conditionName);
			}
		}

		return condition;
	}

	/**
	 * Sets the Conditional Style for the View Element.
	 * @param condition Condition object
	 */
	public void setCondition(Condition condition)
	{
		_condition = condition;
		_conditionName = null;
	}

	/**
	 * Returns the style associated with the <code>ViewElement<code>.
	 *
	 * @return the style associated with the <code>ViewElement<code>.
	 */
	public Style getStyle()
	{
		// A pending name is resolved only when the element belongs to a report; until then this
		// may return null.
		if (_styleName != null)
		{
			if (getSASReport()!=null)
				setStylePointer(_styleName);
		}
		else if (_style != null && _style.getName()!=null && (_style.getSASReport()==null || (_style.getSASReport() != getSASReport())))
		{
			// the style might have been from another report. If so, update this appropriately.
			setStylePointer(_style.getName());
		}

		return _style;
	}

	private void setStylePointer(String styleName)
	{
		String schemeName  = ""; //$NON-NLS-1$
		SASReport sasReport = getSASReport();
		// An empty scheme name is passed when no scheme is in effect.
		List schemes 		= sasReport!=null?getSASReport().getSchemes():null;
		Scheme scheme 		= getEffectiveStyleScheme();

		if (scheme!=null)
			schemeName = scheme.getName();

		_style = ReportUtils.resolveStyleReference(schemes, styleName, schemeName);
		_styleName = null;
	}

	/**
	 * Sets the style for this element.
	 *
	 * @param style the style for this element
	 */
	public void setStyle(Style style)
	{
		_style = style;
		_styleName = null;
	}

	/**
	 * Returns the element's own style name if it has one. Otherwise it builds a dotted type path
	 * by walking style parents up to the first VisualElement, Band, Section, View or Values, with
	 * the outermost type first.
	 */
	private String getElementStringType(ViewElement ve)
	{
		String retval  = null;
		String prevType = ""; //$NON-NLS-1$
		boolean writeOut = true;
		Style    childStyle = null;
		String   childStyleName = null;

		childStyle = ve.getStyle();

		if (childStyle != null && childStyle.getName() != null)
		{
			childStyleName = childStyle.getName();
			retval = childStyleName;
			return retval;
		}

		while (ve != null)
		{
			String currType = ve.getType();

			if (currType.equalsIgnoreCase("Columns"))				//$NON-NLS-1$
			{
				// A repeated collection level, such as Columns directly above Column, contributes
				// no path segment, so the path does not name the same axis twice.
				if (prevType.equalsIgnoreCase("Column") ||			//$NON-NLS-1$
					prevType.equalsIgnoreCase("Columns"))			//$NON-NLS-1$
						writeOut = false;
			}
			else if (currType.equalsIgnoreCase("Rows"))				//$NON-NLS-1$
			{
				if (prevType.equalsIgnoreCase("Row") ||				//$NON-NLS-1$
					prevType.equalsIgnoreCase("Rows"))				//$NON-NLS-1$
						writeOut = false;
			}
			else if (currType.equalsIgnoreCase("ColumnGroup"))		//$NON-NLS-1$
			{
				if (prevType.equalsIgnoreCase("ColumnGroup"))		//$NON-NLS-1$
      					writeOut = false;
			}
			else if (currType.equalsIgnoreCase("RowGroup"))			//$NON-NLS-1$
			{
				if (prevType.equalsIgnoreCase("RowGroup"))			//$NON-NLS-1$
      					writeOut = false;
			}
			else if (currType.equalsIgnoreCase("Span"))				//$NON-NLS-1$
				if (prevType.equalsIgnoreCase("Span"))				//$NON-NLS-1$
						writeOut = false;

			prevType = currType;

			if (!writeOut)
			{
				currType = "";			//$NON-NLS-1$
				writeOut = true;
			}

			// The innermost type seeds the path even when it is empty; later empty segments are
			// skipped.
			if (retval == null)
				retval = currType;
			else if (currType.length() > 0)
				retval = currType + "." + retval; //$NON-NLS-1$

			if( ve instanceof VisualElement ||
				ve instanceof Band         ||
				ve instanceof Section      ||
				ve instanceof View         ||
				ve instanceof Values)
					break;

			ReportElement re = ve.getStyleParent();
			if ( re instanceof ViewElement)
	      		ve = (ViewElement)re;
			else
	      		ve = null;
		}

      return retval;
   }

	/**
	 * Folds a parent's element style into the child's. If either side is null the other's
	 * properties are copied into a fresh Style, and when both are null the result is an empty
	 * Style rather than null.
	 */
	private static Style mergeElementEffectiveStyles(Style currentStyle, Style parentStyle)
	{
		if(currentStyle == null || parentStyle == null)
		{
			java.util.Properties props = new java.util.Properties();

			if (currentStyle == null && parentStyle != null)
				props = parentStyle.getNewPropertyBag().toProperties(props);

			if (currentStyle != null && parentStyle == null)
				props = currentStyle.getNewPropertyBag().toProperties(props);

			return new Style(props);
		}

		PropertyBag currentStylePB = null;
		PropertyBag parentStylePB  = null;
		PropertyBag refpb		   = null;

		if (currentStyle != null)
			currentStylePB = currentStyle.getNewPropertyBag();
		else
			currentStylePB = new PropertyBag();

		if (parentStyle != null)
			parentStylePB  = parentStyle.getNewPropertyBag();
		else
			parentStylePB = new PropertyBag();

		// retrieve a Properties representation of the actual style
		java.util.Properties currentStyleProperties = new java.util.Properties();
		currentStylePB.toProperties(currentStyleProperties);

		// iterate over the all the styleproperties values
		Set eList = currentStyleProperties.entrySet();
		// The entries are snapshotted into an array because setProperty on the same Properties
		// runs inside the loop.
		Object ello[] = eList.toArray();

		// Go through the current Style Properties
		for(int i=0, size2=currentStyleProperties.size(); i<size2; i++)
		{
			// Get the ith key in the properties
            Map.Entry e=(Map.Entry)(ello[i]);
            String currentStyleKey = (String)(e.getKey());
            String currentStyleValue = (String)(e.getValue());

            // If the current value is inherit, then attempt to get the same key from the parent style,
            // if it has it.
            if (parentStylePB.containsKey(currentStyleKey))
            {
				// If the parent style has that key and the current value is inherit...
            	if (currentStyleValue.equals("inherit")) //$NON-NLS-1$
            	{
					// The current style value is changed to the parent style's current value
            		currentStyleProperties.setProperty(currentStyleKey, (String)parentStylePB.get(currentStyleKey));
            	}
            }
		}

       	boolean bool 			= false;
       	java.util.Properties parentStyleProperties = new java.util.Properties();

		// take out the parent keys that are not inheritable
		refpb = (PropertyBag)parentStylePB.clone();
		refpb.toProperties(parentStyleProperties);

		Set eList2 = parentStyleProperties.entrySet();
		// The keys come from a separate Properties copy, so removing them from refpb does not
		// disturb the iteration.
		Object d[] = eList2.toArray();

		for (int i=0, size=parentStyleProperties.size(); i<size; i++)
		{
	        Map.Entry pentry=(Map.Entry)(d[i]);
            String parentKey = (String)(pentry.getKey());
            bool = ReportUtils.isStyleInheritable(parentKey);
            if (!bool)
            	refpb.remove(parentKey);
		}

		PropertyBag pb_1 = new PropertyBag();

		pb_1.addItems(currentStyleProperties);
		PropertyBag pb_2 = pb_1;

		pb_2.merge(refpb);
		currentStyleProperties = pb_2.toProperties(currentStyleProperties);


		// Values that were "inherit" now hold the parent's value, and inheritable parent keys fill
		// in those the child lacks; which side wins on a clash is decided by PropertyBag.merge.
		return new Style(currentStyleProperties);
	}

	/**
	 * Convenience function to check the report's usage.
	 */
	private int getUsageFlag()
	{
		// Elements outside a report report usage 1, which disables caching.
		int usageFlag = 1;
		SASReport sasReport = getSASReport();

		if (sasReport!=null)
			usageFlag = sasReport.getUsage();

		return usageFlag;
	}

    /**
     * Sets whether or not this view element was generated.
     *
      * @param generated
     */
    public void setGenerated(boolean generated)
    {
		_generated = generated;
	}

    /**
     * Whether or not this view element was generated.
     *
     * @return true if generated view element, otherwise false.
     */
    public boolean isGenerated()
    {
		return _generated;
	}

    /**
     * Set the generated style ID.
     *
     * @param generatedID the ID of the generated style.
     */
    public void setGeneratedID(String generatedID)
    {
		_generatedID = generatedID;
	}

    /**
     * Get the generated style ID.
     *
     * @return the generated style ID.
     */
    public String getGeneratedID()
    {
		return _generatedID;
	}

    /**
     * Set the generated style ID this reference style points to.
     *
     * @param generatedReferenceID the ID of the style the generated style references
     */
    public void setGeneratedReferenceID(String generatedReferenceID)
    {
		_generatedReferenceID = generatedReferenceID;
	}

    /**
     * Get the generated style reference ID.
     *
     * @return the generated style ID.
     */
    public String getGeneratedReferenceID()
    {
		return _generatedReferenceID;
	}

    /**
     * Finds the referenced element, if it exists.
     *
     * @return the element to be referenced, otherwise null.
     */
    public ViewElement findReferencedElement()
    {
    	ReportElement re = this.getParent();

		// Climbs to the nearest Container or Section and searches its direct children.
		while(    re != null	           		 	 &&
			   !(re    instanceof Container)     &&
			   !(re    instanceof Section))
	               re = re.getParent();

		List vel = null;

		if (re instanceof Section)
			vel = ((Section)re).getChildren();
		else
			if (re instanceof Container)
				vel = ((Container)re).getChildren();

    	if (vel != null)
    	{
	        for(int i =0; i < vel.size(); i++ )
	        {
				ReportElement child = (ReportElement)vel.get(i);
				// Only a sibling of exactly the same runtime class whose reference ID equals this
				// element's generated ID matches; the first such sibling is returned.
				if (child.getClass() == this.getClass())
				{
					if (((ViewElement)child).getGeneratedReferenceID() != null && 
					((ViewElement)child).getGeneratedReferenceID().equals( _generatedID ))
						return (ViewElement)child;
				}	
	        }
    	}

    	return null;
    }

    public List getChildren()
    {
        // Action, condition and prompt objects are listed as children only when set directly;
        // name-only references are not included.
        List children = super.getChildren();
        appendToList(children, _action);
        appendToList(children, _condition);
        appendToList(children, _prompt);						// support for prompt

        return children;
    }

    ///////////////////////////////////
    // PRIVATE MEMBERS
    ///////////////////////////////////

    private boolean _generated = true;
    private String  _generatedID;
    private String  _generatedReferenceID;
}
