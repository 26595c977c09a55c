/*
 * Wraps one metadata DataItem so UI code can read and edit it through a stable interface, keeping
 * local overrides for label, description and sort direction that shadow the item's own values
 * while their "modified" flag is set. readDataItemInfo attaches the item, registers this wrapper
 * as its listener so item property changes are re-fired to the wrapper's own listeners, records
 * the item's ID, and derives a format type from the item's format string or expression type. Most
 * instance queries require a resolved wrapper and delegate to static helpers that classify any
 * DataItem by usage, expression type, OLAP structure and its chain of DataItemReference base
 * items. Other static helpers collect filters, hierarchy levels and ancestors, and strip
 * navigation steps.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemExtendedType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatCategory;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatDescriptionUtil;
import com.ralnoro.iquery.metadata.serverprop.formats.SASFormatException;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.iquery.IQUeryUtil;
import com.ralnoro.storage.olap.OLAPException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class serves as a wrapper around instances of DataItem in order to
 * provide an interface against which the UI could be developed. By introducing this
 * additional level of abstraction, the UI code is isolated from any API changes associated
 * with the DOM and/or Metamodel layers. Additionally, the UI code benefit by being able to
 * have the DataItem hold additional attribution/state that may be used.
 */
public class DataItemWrapper implements PropertyChangeListener
{
    /**
     * Format-type values stored by readFormatInfo; NUMERIC, DATETIME and USER are also matched
     * against the type name of a parsed format category.
     */
    public static final String ALL_FORMAT = "All";
    public static final String CHARACTER_FORMAT = "CharacterFormat";
    public static final String NUMERIC_FORMAT = "NumericFormat";
    public static final String DATETIME_FORMAT = "DateTimeFormat";
    public static final String USER_FORMAT = "UserDefinedFormat";
    public static final String NO_FORMAT = "None";

    /**
     * Copied from DataItem.getID() each time readDataItemInfo runs.
     */
    private String _interModelID = null;

    /**
     * While this flag is true getLabel returns _label; otherwise the wrapped item's label is
     * returned and _label is cleared.
     */
    private boolean _labelModified = false;
    private String _label = null;

    private boolean _descriptionModified = false;
    private String _description = null;

    /**
     * Holds "none" only until readFormatInfo replaces it with the item's raw format string, which
     * may be null or empty.
     */
    private String _format = "none";
    private String _formatType = null;

    /**
     * Null until setDataItem is called; isResolved tests exactly this field.
     */
    private DataItem _iqDataItem = null;

    private boolean _sortDirectionModified = false;
    private String _sortDirection = null;
    /**
     * Built lazily by the first getSortList call and only ever assigned by _initSortOptions, so
     * readDataItemInfo does not rebuild it for a newly attached item.
     */
    private List _sortList = null;
    
    /**
     * Tri-state cache for isTimeDimension(): null means the answer has not been computed yet.
     */
    private Boolean _isTimeDimension = null;

    /**
     * Uses this wrapper as the event source when re-firing changes received from the wrapped item.
     */
    private PropertyChangeSupport _propertySupport = new PropertyChangeSupport(this);

    /**
     * Lower-case aggregation tokens that isAggregated accepts in addition to "freq" and "mean".
     */
    private static String[] _aggregationTypes = new String[] {"avg","sum","min","max","count"};    
    /**
     * Leaves the wrapper unresolved; callers must attach an item before using methods that check
     * isResolved.
     */
    DataItemWrapper()
    {
    }

    DataItemWrapper(DataItem dataItem) throws DataSelectionException
    {
        this();
        // Any failure while reading the item surfaces here as a DataSelectionException.
        readDataItemInfo(dataItem);
    }

    /*
     * Sets the DataItemWrapper state except for the _dataItem field, which must be accessed
     * through the acceesors.
     */
    protected void readDataItemInfo(DataItem dataItem) throws DataSelectionException
    {
        // The overrides are cleared first so that after attaching a new item every getter falls
        // back to that item's own values.
        try
        {
            _label = null;
            setLabelModified(false);

            _description = null;
            setDescriptionModified(false);

            // ======> NOTE: Must set the DataItem prior to reading the Format info <======
            setDataItem(dataItem);
            // The ID is taken from the newly attached item, so the wrapper and item IDs stay in
            // step when an item is re-read.
            setInterModelId(dataItem.getID());

            // readFormatInfo reads through getDataItem, which is why setDataItem must precede it.
            readFormatInfo();

            _sortDirection = null;
            setSortDirectionModified(false);
        }
        catch (MetadataException mExc)
        {
            // A MetadataException from this block is rethrown with code 25 and the original
            // exception as cause.
            throw new DataSelectionException(25, mExc);
        }
    }

    public boolean isFormatFromInfoMap()
    {
        // False for any item that is not a DataItemReference; for a reference, true only while its
        // format has not been modified at that level.
        boolean fromMap = getDataItem() instanceof DataItemReference
                          && ! ((DataItemReference) getDataItem()).isFormatModified();
        
        return fromMap;
    }    
    
    /**
     * Derives _format and _formatType in two stages: a parsed format category wins when it is
     * numeric, date-time or user-defined, and otherwise the item's expression type decides.
     */
    protected void readFormatInfo() throws DataSelectionException
    {
        DataItem dataItem = getDataItem();
        String formatAsStr = dataItem.getFormat();
        String formatType = NO_FORMAT;
     
        SASFormatAttributes formatAttrs = null;
        // The raw string is parsed only when non-empty; a string the parser rejects leaves
        // formatAttrs null, so the expression type decides instead.
        String persistedFormatString = formatAsStr;
        if (CommonUtils.isNotEmpty(persistedFormatString))
        {
            try
            {
                formatAttrs = SASFormatDescriptionUtil.getFormatAttributes(persistedFormatString);
            }
            catch (SASFormatException sfExc)
            {
            }
        }

        /*
         *  Determine the format type to be used for populating a FormatEditor, etc.  If we have a
         *  persistedFormatString (and thus formatAttrs), the format type is taken from the format
         *  category.  Otherwise it is derived from the expression type of the data item.
         */
        if (formatAttrs != null)
        {
            // A category name other than the three matched here, such as CharacterFormat, leaves
            // formatType at NO_FORMAT and falls through to the expression-type switch below.
            SASFormatCategory formatCategory = formatAttrs.getType();
            String type = formatCategory.getTypeName();

            if (NUMERIC_FORMAT.equals(type))
                formatType = NUMERIC_FORMAT;
            else if (DATETIME_FORMAT.equals(type))
                formatType = DATETIME_FORMAT;
            else if (USER_FORMAT.equals(type))
                formatType = USER_FORMAT;
        }
        
        // Reached when nothing was parsed or the category was not matched; for example, no format
        // and expression type 3 gives CHARACTER_FORMAT, while type 6 gives DATETIME_FORMAT.
        if (NO_FORMAT.equals(formatType))
        {
            int psType = dataItem.getExpressionTypeIgnoringFormattingForced();
            switch (psType)
            {
                case 2: // numeric
                    formatType = NUMERIC_FORMAT;
                    break;

                case 3: // character
                    formatType = CHARACTER_FORMAT;
                    break;

                case 4: // date and time types
                case 5:
                case 6:
                case 7:
                case 8:
                    formatType = DATETIME_FORMAT;
                    break;

                default:
                    formatType = NO_FORMAT;
                    break;
            }
        }
        
        // The raw string is stored even when it could not be parsed, so getFormat may return text
        // that yielded no format attributes.
        setFormat(formatAsStr);
        setFormatType(formatType);        
    }

    /*
     * Sets the ID used to uniley ID this instance in a given InterModel instance.
     */
    protected void setInterModelId(String id)
    {
        _interModelID = id;
    }

    /*
     * Returns the ID used to uniley ID this instance in a given InterModel instance.
     */
    public String getInterModelId()
    {
        return _interModelID;
    }
    
    public String getResultSetId()
    {
    	// Returns the empty string, not null, when no item is attached.
    	DataItem di = getDataItem();
        if ( di != null )
        {
            return di.getResultSetID();
        }
        else
        {
        	return "";
        }
    }    

    /*
     * Returns a boolean indicating whether or not the specified value is valid as a label
     * for the DataItem.
     *
     * @param label  A <CODE>String</CODE> denoting the label of the <CODE>DataItem</CODE> to be validated.
     * @return  A boolean value of <code>true</code> if the label request can be satisfied; otherwise, a boolean <code>false</code> value
     * is returned.
     */
    public boolean isLabelValid(String label)
    {
    	// Converts the exception-based check into a boolean; the reason text is only available
    	// through validateLabel.
    	return isLabelValid(getDataItem(), label);
    }

    /*
     * Performs the same function as the isLabelValid(String) method but will throw a
     * DataSelectionException indicating the failure reason.
     */
    public void validateLabel(String label) throws DataSelectionException
    {
    	// The exception carries the first reason the item reports for rejecting the label.
    	_validateLabel(getDataItem(), label);
    }

    /**
     * Sets the label and marks it as modified when it differs from the current one.
     * @param label  A <CODE>String</CODE> denoting the label of the <CODE>DataItem</CODE>.
     */
    protected void setLabel(String label)
    {
        // Compared with the cached override, not with the item's label, so while unmodified (cache
        // null) any non-null label marks the wrapper modified even if it equals the item's current
        // label.
        if (!CommonUtils.equalsConsiderNull(_label, label))
        {
            _label = label;
            setLabelModified(true);
        }
    }

    /**
     * Returns the label for this <CODE>DataItemWrapper</CODE> instance.
     */
    public String getLabel()
    {
        // Clearing the cache here keeps _label null whenever the flag is off, which setLabel
        // relies on for its comparison.
        if (isLabelModified())
            return _label;

        _label = null;
        return getDataItem().getLabel();
    }

    protected void setLabelModified(boolean modified)
    {
        _labelModified = modified;
    }

    protected boolean isLabelModified()
    {
        return _labelModified;
    }

    protected void setDescription(String description)
    {
        // Same rule as setLabel: only a change relative to the cached override sets the modified
        // flag.
        if (!CommonUtils.equalsConsiderNull(_description, description))
        {
            _description = description;
            setDescriptionModified(true);
        }
    }

    public String getDescription()
    {
        // Falls back to the item's description and clears the cache while not modified.
        if (isDescriptionModified())
            return _description;

        _description = null;
        return getDataItem().getDescription();
    }

    protected void setDescriptionModified(boolean modified)
    {
        _descriptionModified = modified;
    }

    protected boolean isDescriptionModified()
    {
        return _descriptionModified;
    }
    
    /**
     * Unlike label and description, format has no modified flag; the value is simply replaced.
     */
    protected void setFormat( String format )
    {
    	_format = format;
    }

    public String getFormat()
    {
        return _format;
    }

    /**
     * Walks DataItemReference base items to the first non-reference and returns that item's
     * format; for example, a reference chain R1 to R2 to base item B returns B's format even if R1
     * overrides it.
     */
    public String getOriginalFormat()
    {
        // Stands to reason that if you want to know the original format and the current RD is a
        // direct reference, it should reflect the original..
        DataItem dataItem;
        for (dataItem = getDataItem(); dataItem != null; dataItem = ((DataItemReference) dataItem).getBaseDataItem() )
        {
            if ( ! (dataItem instanceof DataItemReference) )
            {
                break;
            }
        }
        
        // Only when no item is attached (or a base in the chain is null) does this fall back to
        // the wrapper's own format.
        return (dataItem != null) ? dataItem.getFormat() : getFormat();
    }

    public boolean isFormatted()
    {
        // Null, empty or whitespace-only format strings count as unformatted.
        return ! CommonUtils.isEmptyOrWhiteSpace( _format );
    }

    protected void setFormatType(String formatType)
    {
        _formatType = formatType;
    }

    public String getFormatType()
    {
        return _formatType;
    }  
    
    /**
     * Reads the format from the item, not from _format, and when the item rejects it clears it on
     * both the wrapper and the item; a null format is left untouched.
     */
    public void verifyFormat() throws MetadataException 
    {    	
        DataItem dataItem = getDataItem();

        String format = dataItem.getFormat();

        if (format != null) 
        {
            if (!dataItem.isValidFormat(format)) 
            {
                setFormat(null);
                dataItem.setFormat(null);
            }
        }
    }    

    /*
     * Returns the <OpenIQ>DataItem</OpenIQ> instance that this wrapper exposes to the UI.
     */
    DataItem getDataItem()
    {
        return _iqDataItem;
    }

    /*
     * Sets the <OpenIQ>DataItem</OpenIQ> instance that should be wrapped and exposed to the UI.
     */
    void setDataItem(DataItem value)
    {
        // The listener moves with the item so property changes are forwarded only from the
        // currently wrapped item; passing null simply detaches.
        if (_iqDataItem != null)
            _iqDataItem.removeListener(this);

        _iqDataItem = value;

        if (value != null)
            _iqDataItem.addListener(this);
    }

    public boolean isDetailUsageAllowed()
    {
        // Like most instance queries below, this throws IllegalStateException instead of returning
        // a default when no item is attached.
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isDetailUsageAllowed(getDataItem());
    }

    public boolean isResolved()
    {
        return getDataItem() != null;
    }

    public boolean isUsableInQuery()
    {
        // Unlike the guarded queries, this returns false rather than throwing when the wrapper is
        // unresolved.
        DataItem iqDi = getDataItem();
        return isResolved() &&
               ( iqDi != null ) &&
               iqDi.isUsableInQuery();
    }

    protected void setSortDirection(String direction)
    {
        // Blank and whitespace-only directions are normalised to null, so they compare equal to
        // "no override".
        if (CommonUtils.isEmptyOrWhiteSpace(direction))
            direction = null;

        if (!CommonUtils.equalsConsiderNull(_sortDirection, direction))
        {
            _sortDirection = direction;
            setSortDirectionModified(true);
        }
    }

    public String getSortDirection()
    {
        // An override of null is returned as-is while the modified flag is set; otherwise the
        // item's direction is used.
        if (isSortDirectionModified())
            return ( _sortDirection );

        _sortDirection = null;
        DataItemActionType sortDir = getDataItem().getSortDirection();

        // An item with no sort direction reports SORT_NONE's persistent form rather than null.
        if (sortDir == null)
            sortDir = DataItemActionType.SORT_NONE;

        return ( sortDir.getPersistentForm() );
    }

    protected void setSortDirectionModified(boolean modified)
    {
        _sortDirectionModified = modified;
    }

    protected boolean isSortDirectionModified()
    {
        return _sortDirectionModified;
    }

    public void resetSortDirection()
    {
        // Dropping the override makes getSortDirection read the item's direction again.
        _sortDirection = null;
        setSortDirectionModified(false);
    }

    private void _setSortList(List value)
    {
        _sortList = value;
    }

    public List getSortList()
    {
        // The returned view is read-only; the list itself is computed once and reused.
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        if (_sortList == null)
            _initSortOptions();

        return Collections.unmodifiableList(_sortList);
    }

    /**
     * Places each supported sort action into a fixed slot (0 none, 1 ascending, 2 descending) so
     * the list is always ordered that way regardless of the order getValidActions returns.
     */
    private void _initSortOptions()
    {
        DataItem iqDataItem = getDataItem();
        DataItemActionType[] validActions = (DataItemActionType[])iqDataItem.getValidActions().toArray(new DataItemActionType[0]);
        String[] sortArray = new String[3];

        for (int i = 0; i < validActions.length; i++)
        {
            // NOTE: force sort order = None, Ascending, Descending
            DataItemActionType actionCandidate = validActions[i];
            int sortArrayIndex = -1;

            // Hierarchical sorts occupy the ascending or descending slot only for OLAP items; if
            // both a plain and a hierarchical variant are valid, whichever comes later in
            // validActions overwrites the slot.
            if (actionCandidate == DataItemActionType.SORT_NONE)
                sortArrayIndex = 0;
            else if (actionCandidate == DataItemActionType.SORT_ASCENDING)
                sortArrayIndex = 1;
            else if (actionCandidate == DataItemActionType.SORT_DESCENDING)
                sortArrayIndex = 2;
            else if (actionCandidate == DataItemActionType.SORT_HIERARCHICAL_ASCENDING)
                sortArrayIndex = isOLAP(iqDataItem) ? 1 : sortArrayIndex;
            else if (actionCandidate == DataItemActionType.SORT_HIERARCHICAL_DESCENDING)
                sortArrayIndex = isOLAP(iqDataItem) ? 2 : sortArrayIndex;

            if (sortArrayIndex != -1)
                sortArray[sortArrayIndex] = actionCandidate.getPersistentForm();
        }

        // Example: valid actions {SORT_DESCENDING, SORT_NONE} fill slots 0 and 2, leaving slot 1
        // null, so the list holds two entries: none then descending.
        List sortList = new ArrayList(3);

        for (int i = 0; i < sortArray.length; i++)
        {
            // Slots with no supported action, or an empty persistent form, are dropped rather than
            // listed as blanks.
            if (sortArray[i] != null && ! "".equals(sortArray[i]))
                sortList.add( sortArray[i] );
        }

        _setSortList(sortList);
    }

    public boolean isConstant()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        // Delegates to the static check: OLAP items are never constants, and relational items are
        // constants when they use no qualified columns.
        return isRelationalConstant(getDataItem());
    }

    public boolean isDateOrTime()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isDateOrTime(getDataItem());
    }
    
    /**
     * True only for expression type 4, one of the codes readFormatInfo treats as date and time.
     */
    public static boolean isDate(DataItem dataItem)
    {
        return dataItem.getExpressionTypeIgnoringFormattingForced() == 4;
    }

    public boolean isTime()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isTime(getDataItem());
    }
    
    public boolean isTimestamp()
    {
        if (!isResolved())
            throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");
    	
    	return isTimestamp(getDataItem());
    }
    
    public boolean isTimeDimension()
    {
        if ( _isTimeDimension == null )
        {
            // Computed once per wrapper from whatever item is attached at the first call, then
            // served from the cache.
            _isTimeDimension = isTimeDimension( getDataItem() ) ? Boolean.TRUE : Boolean.FALSE;
        }
        
        return _isTimeDimension;
    }
       
    public static boolean isTimeDimension( DataItem di )
    {
        // Category usage and OLAP structure are both required before the OLAP utility is
        // consulted.
        if (! isCategory( di ))
            return false;
        
        if ( ! isOLAP( di ) )
        {
            return false;
        }

        BusinessModel bm = di.getBusinessModel();
        try
        {
            return IQUeryUtil.isTimeDimension( bm, di );
        }
        catch (OLAPException oe)
        {
            // A failure while inspecting the OLAP model is reported as "not a time dimension".
            return false;
        }
    }

    public boolean isMeasure()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isMeasure(getDataItem());
    }

    public boolean isCharacterBased()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isCharacterBased(getDataItem());
    }

    public boolean isNumeric()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isNumeric(getDataItem());
    }
    
    /**
     * Returns true if this DataItem is of type NUMERIC and of USAGE
     * CATEGORY and returns false otherwise. <p>
     * Useful in determining whether or not this DataItem should be added to a listbox for selection
     * since measures generally don't get added to Listboxes.
     */
    public boolean isNumericCategory()
    {
        if (!isResolved())
            throw new IllegalStateException(
                    "ERROR: This instance has yet to be resolved into a DataItem!");

        // Useful for choosing list-box candidates: true only when category usage and numeric
        // expression type (code 2) both hold.
        return isNumericCategory(getDataItem());
    }

    public boolean isCategory()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isCategory(getDataItem());
    }
    
    public boolean isHierarchy()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isHierarchy(getDataItem());
    }

    public boolean isUserDefined()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isUserDefined(getDataItem());
    }

    public boolean isUserDefinedInContainingQuery()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isUserDefinedInContainingQuery(getDataItem());
    }

    public boolean isSummarizable()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        // OLAP items are always treated as summarizable; only relational items are checked by
        // DataRetrievalUtil.
        boolean isSummarizable = true;
        DataItem iqDataItem    = getDataItem();
        if ( ! isOLAP(iqDataItem) )
        {
            isSummarizable = DataRetrievalUtil.isItemToSummarize(iqDataItem);
        }
        return isSummarizable;
    }

    public boolean isPercentageItem()
    {
        // No resolution check here; it tests the wrapped item's expression directly.
        return isPercentOfTotal(getDataItem());
    }

    public boolean isROLAPAggregated()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        DataItem di = getDataItem();
        // Category items are reported as aggregated without consulting the relational aggregation
        // check.
        return isCategory(di) || isROLAPAggregated(di);
    }

    public boolean isOrphaned()
    {
        // Reports true if the item or any item it depends on is no longer contained in a business
        // model.
        return isOrphaned(getDataItem());
    }

    public boolean isOLAP()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }

        return isOLAP(getDataItem());
    }

    public boolean hasAggregatedItems()
    {
        if (!isResolved())
        { throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!"); }


        boolean  hasAgrdItems      = false;
        DataItem iqDataItem        = getDataItem();
        // Only a BusinessQuery model is asked for summarizable items; any other model yields
        // false.
        if ( iqDataItem.getBusinessModel() instanceof BusinessQuery )
        {
            hasAgrdItems = DataRetrievalUtil.hasSummarizeableItems( (BusinessQuery) iqDataItem.getBusinessModel());
        }

        return hasAgrdItems;
    }



    /**
     * Returns a <CODE>boolean</CODE> value indicating whether this instance
     * directly references the <CODE>DataItem</CODE> exposed by the
     * supplied <CODE>DataItemWrapper</CODE>.
     *
     * @param diw A <CODE>DataItemWrapper</CODE> instance to which this instance is compared.
     * @return A boolean <code>true</code> value is returned when the base data item of this
     * instance is the <CODE>DataItem</CODE> represented by <code>diw</code>; otherwise a
     * boolean <code>false</code> value is returned.
     */
    public boolean isReferenceTo(DataItemWrapper diw)
    {
        // Only one level is checked and by identity: a reference to a reference to diw's item
        // returns false here; see isIndirectReferenceTo.
        DataItem iqDataItem = getDataItem();

        if (!(iqDataItem instanceof DataItemReference))
            return false;

        return ( ((DataItemReference)iqDataItem).getBaseDataItem() == diw.getDataItem() );
    }

    public boolean isIndirectReferenceTo(DataItemWrapper diw)
    {
    	return DataUtils.isIndirectReferenceTo(getDataItem(), diw.getDataItem());
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Re-fires the item's event with this wrapper as source; PropertyChangeSupport skips
        // firing when old and new values are equal and non-null.
        _propertySupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(),
                                            evt.getNewValue());
    }

    /*
     * Allows listeners to add themselves as listeners to property changes that take place on
     * the underlying <OpenIQ>DataItem</OpenIQ>.
     */
    protected void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Listeners registered here hear about changes to whichever item is currently attached,
        // since setDataItem moves the underlying subscription.
        _propertySupport.addPropertyChangeListener(listener);
    }

    protected void removePropertyChangeListener(PropertyChangeListener listener)
    {
        _propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * True as soon as any data item the filter uses is a measure; 65535 is passed through
     * unchanged as the search argument.
     */
    static boolean filterUsesAMeasure(FilterItem filter)
    {
        List items = filter.getDataItems(65535);
        for (int n = 0; n < items.size(); n++)
        {
            DataItem item = (DataItem)items.get(n);
            if (isMeasure(item))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Collects usable filters for a relational, non-measure item: those on its base item in the
     * parent model (for non-user-defined references) plus those on the item itself, then drops
     * hidden filters and filters that use a measure.
     */
    protected static List findFilters(DataItem dataItem)
    {
        List filterList = new ArrayList();
          
        // OLAP items and measures get an empty list without any lookup.
        if ( ! isOLAP(dataItem) && ! isMeasure(dataItem) )
        {
            try
            {
                // For a reference, filters defined in the parent model on the base item also apply
                // to this item.
                BusinessModel immediateBusModel = dataItem.getBusinessModel();
                // Find the filters:
                if (!isUserDefined(dataItem) && dataItem instanceof DataItemReference)
                {
                    // Consult the InfoMap and get the filters that are based on base Data Item of this 
                    // item..
                    BusinessModel parentBusModel = immediateBusModel.getParentBusinessModel(); 
                    // Parent filters are kept only when resolved and usable in a query, the same
                    // test applied to filters on the item itself.
                    List filtersForBaseItem = parentBusModel.getObjectsBasedOn(((DataItemReference) dataItem).getBaseDataItem(),
                                                                               FilterItem.class);
                    Iterator it = filtersForBaseItem.iterator();
                    while (it.hasNext())
                    {
                        FilterItem parentFilter = (FilterItem) it.next();

                        if (!parentFilter.isUnresolved() && parentFilter.isUsableInQuery())
                            filterList.add(parentFilter);
                    }
                }

                // Check the current level
                List filtersForThisItem = dataItem.getBusinessModel().getObjectsBasedOn(dataItem,
                                                                                        FilterItem.class);

                // Filters defined directly on this item in its own model are appended after any
                // inherited ones.
                Iterator it = filtersForThisItem.iterator();
                while (it.hasNext())
                {
                    FilterItem fi = (FilterItem)it.next();
                    if (!fi.isUnresolved() && fi.isUsableInQuery())
                        filterList.add(fi);
                }
                
                // filter out any filter items that are not persisted and hence should not be used in the UI layer.
                // We also filter out any filter that filters on a measure since this cannot be modeled in our UI.
                Iterator iterator = filterList.iterator();
                // Removal goes through the iterator so the list can be pruned while it is being
                // walked.
                FilterItem filter  = null;
                
                while (iterator.hasNext())
                {
                    filter = (FilterItem)iterator.next();
                    
                    if ( filter.isHidden()
                         || ( isOLAP(dataItem) && dataItem.getExpression() instanceof MemberFilterExpression )
                         || filterUsesAMeasure(filter) )
                    {
                        iterator.remove();
                    }
                }
            }
            catch (MetadataException mExc)
            {
                // Any metadata failure discards partial results, logs the error and returns an
                // empty list.
                filterList.clear();

                Log log = SessionScopeManager.getLogWOSession(DataItemWrapper.class);
                log.log(Log.ERROR, mExc);
            }
        }
        
        return filterList;
    }    
    
    

    ///////////////////////////////////////////////////////////////////////
    // Helper methods used to determine the state of an <OpenIQ>DataItem</OpenIQ> instance
    ///////////////////////////////////////////////////////////////////////

    public static String getAggregationReadableType(DataItem item, Locale locale)
    {
        // Builds a localisation key from the aggregation token; for example token "SUM" with
        // distinct set gives "dataItem.properties.aggregation.sum.distinct.txt".
        String readableType = "";
        String token="";
        
        if ( item.getAggregationType() != null && item.getAggregationType().getSyntaxToken() != null && !"".equals( item.getAggregationType().getSyntaxToken() ))
        {
       	 	token = item.getAggregationType().getSyntaxToken();
       	    String propertyKey = new StringBuffer("dataItem.properties.aggregation.").append(token.toLowerCase()).toString();
       	 	if (item.getAggregationType().isDistinct())
       	 	    propertyKey = new StringBuffer(propertyKey).append(".distinct").toString();
      	 	propertyKey = new StringBuffer(propertyKey).append(".txt").toString();
      	 	readableType = L10N.getL10N( locale ).getString(propertyKey);
       	 	// When the localised lookup returns null, the aggregation type's own label is used;
       	 	// with no token at all the result stays the empty string.
       	 	if ( readableType == null)
       	 	    readableType = item.getAggregationType().getLabel();
        }
        return readableType;
    }    

    /*
     * Returns the List of levels of a hierarchy data item, or null if there are none.
     */
    public static List getHierarchyLevels(DataItem dataItem)
    {
        // Returns null for anything that is not an OLAP category hierarchy, and also when reading
        // the levels fails.
        List levels = null;
        
        if (isHierarchy(dataItem))
        {
            ExpressionInterface expressionInterface = dataItem.getExpression();
            // isHierarchy has already confirmed the expression is a Hierarchy, so this cast
            // matches that check.
            Hierarchy hierarchy = (Hierarchy)expressionInterface;
            

            try
            {
                levels = hierarchy.getLevels(false);
            }
            catch (MetadataException me)
            {
                // MDLM throws exception if hierarchy is not resolved; no levels are returned then.
                levels = null;
            }

        }
        
        return levels;
    }
    
    public static List getHierarchyLevelNames(DataItem item){
        // Never returns null: a non-hierarchy item gives an empty list.
        ArrayList list = new ArrayList();
        
        List levels = getHierarchyLevels(item);
     
        if ( levels != null )
        {
            Iterator levelItr = levels.iterator();
            while(levelItr.hasNext()){
                // A level whose name cannot be read is skipped, so the result may have fewer
                // entries than there are levels.
                try
                {
                    list.add(((Level)levelItr.next()).getLevelName());
                }
                catch (MetadataException me)
                {
                }        
            }
        }
        
        return list;
    }
    
    
             
    protected static DataItem getReferencedMapDataItem(DataItem dataItem)
    {
        // Two preconditions are enforced: the item must not be user defined, and its root ancestor
        // must belong to an InformationMap.
        if (isUserDefined(dataItem))
            throw new IllegalArgumentException("Supplied DataItem is user defined and therefore has no associated map item.");

        DataItem rootAncestor = DataItemWrapper.getRootAncestor(dataItem);
        if (!(rootAncestor.getBusinessModel() instanceof InformationMap))
            throw new IllegalArgumentException("Supplied data item does not reference a data item from an Information Map.");

        return rootAncestor;
    }

    public static DataItem getRootAncestor(DataItem dataItem)
    {
    	// Follows base items until reaching one that is not a DataItemReference; a non-reference
    	// argument is returned unchanged.
    	DataItem baseDataItem = dataItem;
        int loopCount = 0;
        while ((baseDataItem instanceof DataItemReference) && (loopCount < Integer.MAX_VALUE))
        {
            baseDataItem = ((DataItemReference)baseDataItem).getBaseDataItem();
            ++loopCount;
        }
        return baseDataItem;
    }
    
    /*
     *  Return the top level data item contained in a data selection and directly referenceable by the 
     *  childQueryItem param.   If if the user is representing the childQueryItem then the method should return the
     *  childQueryItem itself.
     */
    public static DataItem getRootDataSelectionAncestor(DataItem childQueryItem)
    {
    	// verify that the childQueryItem data item is a data selection.
        if ( !(childQueryItem.getBusinessModel() instanceof DataSelection) )
        	throw new IllegalArgumentException("CODING ERROR: childQueryItem's BusinessModel must be a DataSelection!!! ");
        
        // the top most reference in this data selection we are directly retrievable from.
        DataItem retrievalItem = childQueryItem;
        
        // Example: query item A references query item B, which references map item C; the walk
        // moves to B, then stops because C's model is not a DataSelection, returning B.
        boolean proceed = true;
        
        while (proceed)
        {
            if (retrievalItem instanceof DataItemReference)
            {
                // get the candidate item
                DataItem tempDi = ((DataItemReference)retrievalItem).getBaseDataItem();
                
                // get the candidate item's Business Model.
                BusinessModel queryCandidate = tempDi.getBusinessModel();
                
                if ( queryCandidate instanceof DataSelection )
                {
                    retrievalItem = tempDi;
                }
                else
                {
                    proceed       = false;
                }
            }
            else
            {
            	proceed = false;
            }
        }
        return retrievalItem;
    }    
    
    static List getReferenceChain( DataItemReference dir )
    {
        // The list starts with dir and ends with the first non-reference base; a reference
        // directly to a plain item yields two entries.
        List outList = new ArrayList();
        
        outList.add(dir);
        DataItem baseDataItem = dir;
        while (baseDataItem instanceof DataItemReference)
        {
            baseDataItem = ((DataItemReference)baseDataItem).getBaseDataItem();
            outList.add(baseDataItem);
        }
        return outList;
    }    

    public final static String getType(DataItem dataItem, Locale locale)
    {
    	String itemTypeKey;
    	// Any item that is not a measure is labelled as a category, including items with no usage.
    	if (isMeasure(dataItem))
    		itemTypeKey = "dataItem.properties.measure.txt";
    	else
    		itemTypeKey = "dataItem.properties.category.txt";
    	return L10N.getL10N(locale).getString(itemTypeKey);
    }

    public static boolean hasNumericFormat(DataItem dataItem)
    {        
        // Returns false for an empty or unparsable format string; otherwise compares the
        // category's string form with NUMERIC_FORMAT.
        SASFormatAttributes formatAttrs = null;
        
        boolean retval = false;        
        
        String persistedFormatString = dataItem.getFormat();

        if (CommonUtils.isNotEmpty(persistedFormatString))
        {
            try
            {
                formatAttrs = SASFormatDescriptionUtil.getFormatAttributes(persistedFormatString);
            }
            catch (SASFormatException sfe)
            {
            }
        }
        
        if (null != formatAttrs)
        {
            SASFormatCategory formatCategory = formatAttrs.getType();       
            String type = formatCategory.toString();

            if (NUMERIC_FORMAT.equals(type))
            {
                retval = true;
            }
            
        }     

        return retval;
    }    

    public static boolean isRelationalConstant(DataItem dataItem)
    {
        boolean constantDI = false;

        // OLAP items are never treated as constants.
        if (!isOLAP(dataItem))
        {
            List cols = dataItem.getResources(QualifiedColumn.class,
                    65535 );
            // A relational item that uses no qualified columns is treated as a constant
            // expression.
            constantDI = (cols.size() == 0);
        }

        return constantDI;
    }

    public static boolean isExposable(DataItem di)
    {
        // Category items whose expression is a whole Dimension or a Level are excluded; everything
        // else only has to be usable and resolved.
        if (di.getUsage() == DataItemActionType.USAGE_CATEGORY)
        {
            ExpressionInterface expressionInterface = di.getExpression();

            if (expressionInterface instanceof Dimension)
                return false;

            if (expressionInterface instanceof Level)
                return false;
        }

        return di.isUsableInQuery() && !di.isUnresolved();
    }
    
    public boolean isDate()
    {
        return isDate( getDataItem() );
    }

    public static boolean isDateOrTime(DataItem dataItem)
    {
        // Combines expression-type codes 4, 5 and 6 through the three single-type checks.
        return isDate(dataItem) || isTime(dataItem) || isTimestamp(dataItem);
    }

    public static boolean isDetailUsageAllowed(DataItem dataItem)
    {
        // Asks the item itself whether detail usage is among its supported actions.
        boolean detailOK = dataItem.isActionSupported(DataItemActionType.USAGE_DETAIL);

        return detailOK;
    }

    public static boolean isFilteringAllowed(DataItem dataItem)
    {
        // Relational items always allow filtering; OLAP items need both member and data-based
        // filter steps supported.
        boolean retval = true;
        if (isOLAP(dataItem))
        {
              retval =  dataItem.isActionSupported(DataItemActionType.STEP_MEMBER_FILTER) &&
                    dataItem.isActionSupported(DataItemActionType.STEP_DATABASED_FILTER);
        }
        return retval;
    }
    
    /**
     * Returns true iff the parameter DataItem is an OLAP Hierarchy type.
     */
    public static boolean isHierarchy(DataItem item)
    {
        // All three conditions must hold: OLAP structure, category usage and a Hierarchy
        // expression.
        return isOLAP(item) && item.getUsage() == DataItemActionType.USAGE_CATEGORY
                && item.getExpression() instanceof Hierarchy; 
    }

    /*
     * This method is inlined and helps out with the UI <--> DI mapping.  An
     * ITC question/answer may be a mapping of a MEASURE DataItem or a CATEGORICAL
     * DataItem.
     */
    private final static boolean isItemOfType(DataItem dataItem, DataItemActionType type)
    {
        // For a reference whose usage is detail, the walk descends to base items until a
        // non-detail usage or a non-reference is found; for example a detail reference to an
        // aggregate base counts as a measure.
        DataItemActionType usage = dataItem.getUsage();

        // **** If we are working with a DIR, then we cannot depend upon the DIR's type since it could have
        // been changed to be different than that of its base DI, so we shift our focus down to the base DI.
        while (usage == DataItemActionType.USAGE_DETAIL && (dataItem instanceof DataItemReference))
        {
            dataItem = ((DataItemReference)dataItem).getBaseDataItem();
            usage = dataItem.getUsage();
        }

        // Usages are compared by persistent form, not identity; a null usage never matches.
        return usage == null ? false :
               (CommonUtils.equalsConsiderNull(usage.getPersistentForm(), type.getPersistentForm()));
    }

    public static final boolean isLabelValid(DataItem dataItem, String label)
    {
        // Any validation failure, including a metadata error, simply yields false.
        boolean isValid = true;

        try
        {
            _validateLabel(dataItem, label);
        }
        catch (DataSelectionException dse)
        {
            isValid = false;
        }

        return isValid;
    }

    private static void _validateLabel(DataItem dataItem, String label) throws DataSelectionException
    {
        try
        {
            // Only the first reason is reported; its text becomes the exception message with code
            // 25.
            List reasonsLabelNotValid = dataItem.getReasonsLabelNotValid(label);
            if (!CommonUtils.isEmpty(reasonsLabelNotValid))
            {
                Reason firstReason = (Reason)reasonsLabelNotValid.get(0);
                throw new DataSelectionException( 25, null, firstReason.getReasonString());
            }
        }
        catch (MetadataException mExc)
        {
            throw new DataSelectionException( 25, mExc);
        }
    }
    
    /**
     * Returns true iff the parameter DataItem is an OLAP Time Dimension type.
     */
    public static boolean isOlapTime(DataItem dataItem)
    {
        // If not OLAP, then we know we do not have a time dimension.
        if (!isOLAP(dataItem)) 
        	return false;

        // Now we continue on because we know we are dealing with a OLAP item.
        ExpressionInterface diExpression = dataItem.getExpression();
        
        // An OlapItem expression reports its owning dimension's type directly; other expressions
        // are resolved through the business model, and in both cases only a type of 0 returns
        // true, with metadata errors returning false.
        try{
            if (diExpression instanceof OlapItem)
            {
                OlapItem oItem = ((OlapItem) diExpression);
                int dimensionType = oItem.getOwningDimension().getDimensionType();
                return 0 == dimensionType;
            }
            else
            {
                int dimensionType = BusinessQueryOLAPUtil.getDimensionType(dataItem.getBusinessModel(), diExpression);
                return 0 == dimensionType;
            }
        } catch (MetadataException me)
        {
        	return false;
        }
        
    }
    
    /**
     * Returns true iff the parameter DataItem is an OLAP Time Heirarchy type.
     */
    public static boolean isOlapTimeHeirarchy(DataItem dataItem)
    {
        // If not OLAP, then we know we do not have a time hierarchy.
        if (!isOLAP(dataItem)) 
        	return false;

        // Now we continue on because we know we are dealing with a OLAP item.
        ExpressionInterface diExpression = dataItem.getExpression();
        
        // Only a Hierarchy expression can qualify; levels and other OLAP items return false here.
        if ( !(diExpression instanceof Hierarchy) )
        {
        	return false;
        }
        
        Hierarchy h = (Hierarchy)diExpression;

        try{

            // Same test as isOlapTime: the owning dimension's type must equal 0, and a metadata
            // error returns false.
            int dimensionType = h.getOwningDimension().getDimensionType();
            return 0 == dimensionType;

        }  catch (MetadataException me) {return false;}
    }    


    public static final boolean isMeasure(DataItem dataItem)
    {
        // Measures are items whose effective usage is aggregate, following detail references down
        // to their base.
        return isItemOfType(dataItem, DataItemActionType.USAGE_AGGREGATE);
    }
    
    public boolean isRelativeTimeItem()
    {
    	// isMeasure runs first, so an unresolved wrapper throws IllegalStateException before the
    	// parser is consulted.
    	return isMeasure() && ParserWrapper.measureIsRelativeTime( getDataItem() );
    }

    public static boolean isCategory(DataItem dataItem)
    {
        return isItemOfType(dataItem, DataItemActionType.USAGE_CATEGORY);
    }

    public static boolean isNumeric(DataItem dataItem)
    {
        // Expression-type code 2 is the one readFormatInfo labels numeric.
        return dataItem.getExpressionTypeIgnoringFormattingForced() == 2;
    }
    
    public static boolean isNumericCategory(DataItem dataItem)
    {
        return isCategory(dataItem) && isNumeric(dataItem);
    }

    public static boolean isCharacterBased(DataItem dataItem)
    {
        // Expression-type code 3 is the one readFormatInfo labels character.
        return dataItem.getExpressionTypeIgnoringFormattingForced() == 3;
    }

    public static boolean isOLAP(DataItem dataItem)
    {
        // Use the DI's own structure, since the various DIs in the containing Query may have
        // different item structures.
        StructureOfDataItem itemStructure = dataItem.getStructure();
        // An item with no structure of its own inherits the OLAP flag from its business model's
        // structure.
        if ( itemStructure == null )
        {
            return dataItem.getBusinessModel().getStructure().isOLAP();
        }

        return itemStructure.isOLAP();
    }

    public static boolean isROLAPAggregated(DataItem dataItem)
    {
    	// Constants are checked first, so a constant percent-of-total item still reports false.
    	if ( isRelationalConstant(dataItem) ) 
    	{
    		return false;
    	}
    	
        return isPercentOfTotal(dataItem) || DataRetrievalUtil.hasValidROLAPAggregation(dataItem);
    }

    public static boolean isAggregated(DataItem dataItem)
    {
        boolean retval = false;

        // A null item, aggregation type or token yields false.
        if ( dataItem != null &&
             dataItem.getAggregationType() != null &&
             dataItem.getAggregationType().getSyntaxToken() != null )
        {
            // The token is lower-cased, so "SUM" and "sum" both match.
            String token = dataItem.getAggregationType().getSyntaxToken().toLowerCase();

            if ( "freq".equals( token ) ||
                 "mean".equals( token )    )
            {
                retval = true;
            }
            else
            {
                for ( int t = 0; t < _aggregationTypes.length; t++ )
                {
                    if ( _aggregationTypes[t].equals( token ) )
                    {
                        retval = true;
                        break;
                    }
                }
            }
        }
        
        return retval;        
    }    

    public static boolean isRankingAllowed(DataItem dataItem)
    {
        // Asks the item whether the rank step is a supported action.
        return dataItem.isActionSupported(DataItemActionType.STEP_RANK);
    }

    public static boolean isTime(DataItem dataItem)
    {
        return dataItem.getExpressionTypeIgnoringFormattingForced() == 5;
    }
    
    public static boolean isTimestamp(DataItem dataItem)
    {
        return dataItem.getExpressionTypeIgnoringFormattingForced() == 6;
    }

    public static boolean isUserDefinedInContainingQuery(DataItem dataItem)
    {
        // Each base item along the reference chain must live in the same model as the starting
        // item; the first one that does not gives false.
        if (!isUserDefined(dataItem))
            return false;

        BusinessModel containingQuery = dataItem.getBusinessModel();

        DataItem candidate = dataItem;
        while (candidate instanceof DataItemReference)
        {
            candidate = ((DataItemReference)candidate).getBaseDataItem();

            if (candidate.getBusinessModel() != containingQuery)
                return false;
        }

        return true;
    }

    public static boolean isUserDefined(DataItem dataItem)
    {
        // Requires both the item's own model and its root ancestor's model to be DataSelections;
        // an item whose chain ends in an information map is not user defined.
        if (!(dataItem.getBusinessModel() instanceof DataSelection))
            return false;

        DataItem candidate = dataItem;
        while (candidate instanceof DataItemReference)
            candidate = ((DataItemReference)candidate).getBaseDataItem();

        boolean retval = !(candidate instanceof DataItemReference) &&
                         (candidate.getBusinessModel() instanceof DataSelection);

        return retval;
    }

    public static boolean isPercentOfTotal(DataItem dataItem)
    {
        // Tested on the expression type alone, with no resolution check.
        return dataItem.getExpression() instanceof FractionOfTotalExpression;
    }
    
    public static boolean isOrphaned(DataItem dataItem)
    {
        // The item itself is checked first; then each data item it depends on, and the first one
        // not contained returns true.
        if ( ! dataItem.isContainedInBusinessModel() )
        {
            return true;
        }
        
        List diDependencies = dataItem.getResources( DataItem.class,
                                                     65535 );
        
        if ( diDependencies != null )
        {
            Iterator diDepItor = diDependencies.iterator();
            while ( diDepItor.hasNext() )
            {
                DataItem depItem = (DataItem) diDepItor.next();
                if ( ! depItem.isContainedInBusinessModel() )
                {
                    return true;
                }
            }
        }
        
        return false;
    }   

    public static void removeHeirarchyNavigation (DataItem dataItem, boolean recursive) throws DataSelectionException
    {
        // Non-hierarchy items are left untouched, and this is also the stop condition for the
        // recursion below.
        if ( ! isHierarchy( dataItem ) )
        {
            return; // !!
        }

        removeNavigationSteps(dataItem);

        if ( ! recursive )
        {
            return; // !!
        }


        // With recursion, each look-through child of the item's model is searched for references
        // to this item, and each reference is cleaned the same way.
        List dsChildren = dataItem.getBusinessModel().getChildren();
        if ( dsChildren == null )
            return; // !!

        Iterator dsChildrenIt   = dsChildren.iterator();
        while ( dsChildrenIt.hasNext() )
        {
            Object child = dsChildrenIt.next();
            if ( ! (child instanceof LookThroughDataSelection) )
            {
                continue; // !!
            }

            LookThroughDataSelection childDS = (LookThroughDataSelection) child;
            Iterator childRefs               = DataUtils.findReferencesTo(dataItem, childDS).iterator();

            while ( childRefs.hasNext() )
                removeHeirarchyNavigation( (DataItem) childRefs.next(), true );
        }
    }

    public static void removeNavigationSteps(DataItem item) throws DataSelectionException
    {
        // Steps are removed from the list getSteps returns, and that list is then handed back to
        // setSteps.
        List steps = item.getSteps();

        if ( steps.isEmpty() )
            return;

        int ogStepSize = steps.size();

        // Iterating from the end keeps indices of unvisited steps unchanged as earlier ones are
        // removed.
        for ( int n = ogStepSize-1; n >= 0; n-- )
        {
            Object step = steps.get(n);
            if ( step instanceof DataItemNavigationFilter )
            {
                steps.remove(n);
            }
        }

        // setSteps is skipped when no navigation filter was present, so unchanged items are not
        // rewritten.
        if ( steps.size() == ogStepSize ) //nothing removed.
            return;

        try
        {
            item.setSteps(steps);
        }
        catch ( MetadataException mExc )
        {
            // A failure to store the steps is rethrown with code 25, the cause and an empty
            // message.
            throw new DataSelectionException( 25, mExc, "");
        }
    }

    public boolean isRankingAllowed()
    {
        if (!isResolved())
            throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");

        // Same resolution guard as the other instance queries, then the rank-step check on the
        // item.
        return isRankingAllowed(getDataItem());
    }
    
    public boolean isFilteringAllowed()
    {
        if (!isResolved())
            throw new IllegalStateException("ERROR: This instance has yet to be resolved into a DataItem!");

        // Same resolution guard, then the OLAP-dependent filtering rule.
        return isFilteringAllowed(getDataItem());
    }

    
    public boolean isHTMLWebLinkEnabled() 
    {
    	DataItem di = getDataItem();
    	return isHTMLWebLinkEnabled(di);
    }   
    
    
    public static boolean isHTMLWebLinkEnabled(DataItem di) 
    {
    	DataItemExtendedType extendedType = di.getExtendedType(); 
    	// Compares the extended type by identity with the HTML constant; any other or null
    	// extended type gives false.
    	return extendedType == DataItemExtendedType.HTML;
    }    

    public String toString()
    {
        StringBuffer retval = new StringBuffer();
        DataItem dataItem = getDataItem();
        String label = null;
        String id = getInterModelId();

        if (dataItem != null)
        {
            // getLabel is called only when an item is attached, so an unresolved wrapper prints
            // "Label=null".
            label = getLabel();
        }

        retval.append("Label=").append(label).append(", Id=").append(id);

        return retval.toString();
    }

}
