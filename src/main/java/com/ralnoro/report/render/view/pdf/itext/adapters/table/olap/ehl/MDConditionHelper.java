package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.Range;
import com.ralnoro.report.render.util.RomTableUtil;
import com.ralnoro.report.render.util.RowColumnWrapper;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellItemTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellStyleTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.ConditionUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.MDTableCellCreator;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.RuleEngine;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that will parse the conditions of the report and create a context
 * holding the rules, along with the targets those rules change.
 */
public class MDConditionHelper implements ConditionHelper
{
    //
    //
    // FIELDS
    //
    //
    /** Instance of the rule engine to process conditions */
    private final Context _context;

    /** Number of measures passed in */
    private int _measureCount;

    /** Flag used for determining if the context is empty */
    private final boolean _hasConditions;

    /** Session used while building the rules */
    private final ReportSession _reportSession;

    /** Cell creators */
    private final MDTableCellCreator _cellCreator;

    private final BusinessQuery _businessQuery;

    /**
     * Set of variables that are affected by the rules in the OLAP report.
     * This is used in determining when a variable should be set as
     * MissingValue if a matching rule wasn't found in
     * AbstractEhlRowCreator#evaluateRulesForMeasures(int, int, com.ralnoro.rpf.data.DataVector)
     */
    private Set _variablesAffectingRules;

    /**
     * Map<String,Variable>
     * Maps a variable name to the rule variable of that name.
     */
    private final Map _variableMap = new HashMap();

    /**
     * Maps measure variable name to the targets the rules change: the cell style, and the items
     * left and right of the value.
     */
    private Map _measureToTarget = new HashMap();
    private Map _measureToLeftTarget = new HashMap();
    private Map _measureToRightTarget = new HashMap();

    /** Helps find the variable name that is associated with a measure. */
    private Map _measureToVariableNameMap = new HashMap();

    //
    //
    // CONSTRUCTORS
    //
    //

    public MDConditionHelper( Table table,
                              ReportSession reportSession,
                              MDTableCellCreator cellCreator,
                              List measureItemIds )
            throws ParseException, ReportRenderException
    {
        _reportSession = reportSession;
        _cellCreator = cellCreator;
        _context = new Context();

        // Counted from the id list as given, so duplicates are counted twice.
        _measureCount = measureItemIds.size();

        initialize( table, measureItemIds );

        // Read after initialize, since only then has the context received its rules.
        _hasConditions = !_context.isEmpty();
        // May be null; variable lookup then falls back to the label map.
        _businessQuery = initializeBusinessQuery( table );
    }

    //
    //
    // PRIVATE INSTANCE METHODS
    //
    //
    private void initialize( Table table, List measureItemIds )
            throws ParseException, ReportRenderException
    {

        //map the labels of Column elements to their variable names
        Column[] columnElements = (Column[]) RomTableUtil
                .getElementsOfType( table, new Class[]{Column.class} );

        for( int i = 0; i < columnElements.length; i++ )
        {
            String varName = columnElements[i].getVariable();
            String colLabel = columnElements[i].getName();
            // Labels are stored upper case so lookups ignore case; a later element with the same
            // label replaces the earlier one.
            _measureToVariableNameMap.put( colLabel.toUpperCase(), varName );
        }

        //process conditions on Columns (measures on Columns)
        Columns[] columnsElements = (Columns[]) RomTableUtil
                .getElementsOfType( table, new Class[]{Columns.class} );

        for( int i = 0; i < columnsElements.length; i++ )
        {
            List rowColumnWrappers = RomTableUtil.createRowColumnWrappers( columnsElements[i].getColumnsList() );
            initializeRuleForRowColumns( measureItemIds, rowColumnWrappers, columnsElements[i].getCondition() );
        }

        //process conditions on Rows (measures on Rows)
        Rows[] rowsElements = (Rows[]) RomTableUtil
                .getElementsOfType( table, new Class[]{Rows.class} );

        for( int i = 0; i < rowsElements.length; i++ )
        {
            List rowColumnWrappers = RomTableUtil.createRowColumnWrappers( rowsElements[i].getRowsList() );

            //create the Map of measure labels to their variable names
            for( Iterator it = rowColumnWrappers.iterator(); it.hasNext(); )
            {
                RowColumnWrapper rc = (RowColumnWrapper) it.next();
                String varName = rc.getVariable();
                String colLabel = rc.getName();
                _measureToVariableNameMap.put( colLabel.toUpperCase(), varName );
            }

            initializeRuleForRowColumns( measureItemIds, rowColumnWrappers, rowsElements[i].getCondition() );
        }

        try
        {
            // Variables are read from the full context, so every rule added above must be in place
            // first.
            _variablesAffectingRules = RuleEngine.extractVariables( _context );

            // construct map of variableName to Variable mappings
            for( Iterator iter = _variablesAffectingRules.iterator(); iter.hasNext(); )
            {
                Variable variable = (Variable) iter.next();
                String variableName = variable.getName();

                // a later variable with the same name replaces the earlier one
                _variableMap.put( variableName, variable );
            }
        }
        catch( EvaluateException e )
        {
            throw new ParseException(
                    RB.getStringResource( "OLAPTableAdapter.pdf.initializeRules.evaluate.exception.OLAP.txt" ), e );
        }
    }

    /**
     * Creates the rules for the passed in conditions of a rows/columns expression.
     * @param measureItemIds the measures implicitly defined by the table a list of measures,
     *       for example: "Fact Sales Membership","Sales_Quantity"
     * @param rowsOrColumns the row or column wrappers of the current Rows/Columns element.
     * @param parentCondition Condition element that defines all rules for current Rows/Columns.
     */
    private void initializeRuleForRowColumns( List measureItemIds, List rowsOrColumns, Condition parentCondition )
            throws ParseException, ReportRenderException
    {
        // The left and right arrays start empty; ConditionUtil.initializeRules may fill entries,
        // which are read back after each item's rules are built.
        TargetInterface[] leftItemTargets =  new TargetInterface[rowsOrColumns.size()];
        TargetInterface[] rowOrColumnTargets =  new TargetInterface[rowsOrColumns.size()];
        TargetInterface[] rightItemTargets =  new TargetInterface[rowsOrColumns.size()];

        int i = 0;
        // loop to create the RPF variables and targets
        for( Iterator it = rowsOrColumns.iterator(); it.hasNext(); i++ )
        {
            RowColumnWrapper rowOrColumn = (RowColumnWrapper) it.next();
            // creates the target for the current row or column
            rowOrColumnTargets[i] = createTarget( i );

            // assign the target to the item
            String referenceName = rowOrColumn.getVariable();
            if( measureItemIds.contains( referenceName ) )
            {
                _measureToTarget.put( referenceName, rowOrColumnTargets[i] );
            }
        }

        // generating the rules for the conditional tag at the Columns/Rows level
        if( parentCondition != null )
        {
            List rules = ConditionUtil.initializeRules( parentCondition,
                                                        leftItemTargets,
                                                        rowOrColumnTargets,
                                                        rightItemTargets,
                                                        _reportSession,
                                                        new Range( 0, rowsOrColumns.size() - 1 ) );
            for( Iterator iterator = rules.iterator(); iterator.hasNext(); )
            {
                RuleInterface rule = (RuleInterface) iterator.next();
                _context.addRule( rule );
            }
        }

        // generate rules for Column/Row items 
        i = 0;
        for( Iterator it = rowsOrColumns.iterator(); it.hasNext(); i++ )
        {
            RowColumnWrapper rowOrColumn = (RowColumnWrapper) it.next();
            // generating the rules on the current column set tag
            Condition condition = rowOrColumn.getCondition();
            if( condition != null )
            {
                List rules = ConditionUtil.initializeRules( condition,
                                                            leftItemTargets,
                                                            rowOrColumnTargets,
                                                            rightItemTargets,
                                                            _reportSession,
                                                            new Range( i, i ) );
                for( Iterator iterator = rules.iterator(); iterator.hasNext(); )
                {
                    RuleInterface rule = (RuleInterface) iterator.next();
                    _context.addRule( rule );
                }
            }

            // the left and right targets for the current item, if the rules created them
            TargetInterface leftTarget = leftItemTargets[i];
            TargetInterface rightTarget = rightItemTargets[i];

            // assign the targets to the item if they were initialized
            String referenceName = rowOrColumn.getVariable();
            if( measureItemIds.contains( referenceName ) )
            {
                if( leftTarget != null )
                {
                    _measureToLeftTarget.put( referenceName, leftTarget );
                }

                if( rightTarget != null )
                {
                    _measureToRightTarget.put( referenceName, rightTarget );
                }
            }
        }
    }

    /**
     * Create business query object from the table.
     *
     * @return the business query object, or null if it could not be created
     */
    private BusinessQuery initializeBusinessQuery( Table table )
    {
        // A MetadataException is ignored and leaves the query null, so callers fall back to label
        // lookup.
        BusinessQuery bq = null;
        AdapterUtils adapterUtils = new AdapterUtils();
        try
        {
            bq = adapterUtils.getBusinessQuery( table );
        }
        catch( MetadataException e )
        {
        }
        return bq;
    }

    /**
     * Creates a CellStyleTarget for a measure variable.
     * CellStyleTarget needs both the PdfPCell and the Chunk
     * objects. The PdfPCell will have the correct border, alignment,
     * and background that were specified in the CSS, whereas the Chunk
     * is used to hold the text along with its proper font specifications.
     * @param cellIndex row index if measureOnColumn is true (vice versa)
     * @return a target holding the default cell, chunk and style
     * for a given measure
     */
    private TargetInterface createTarget( int cellIndex )
    {
        // The cell is wrapped in a new PdfPCell and the chunk copied, so rule changes to this
        // target do not alter the creator's defaults.
        TargetInterface target = new CellStyleTarget(
                new PdfPCell( _cellCreator.getDefaultCell( 5, cellIndex ) ),
                StyleUtil.copyChunk( _cellCreator.getDefaultChunk( 5, cellIndex ) ),
                _cellCreator.getDefaultStyle( 5, cellIndex ) );
        return target;
    }

    //
    //
    // PUBLIC INSTANCE METHODS
    //
    //
    public boolean hasConditions()
    {
        return _hasConditions;
    }

    public void evaluateRules( DataVector data )
            throws OLAPException
    {
        try
        {
            RuleEngine.evaluateRules( _context, data );
        }
        catch( VariableNotFoundException e )
        {
            throw new OLAPException( e,
                                     RB.getStringResource(
                                             "OLAPTableAdapter.pdf.evaluateRulesForMeasures.VariableNotFound.txt" ) );
        }
        catch( IncompatibleTypeException e )
        {
            throw new OLAPException( e,
                                     RB.getStringResource(
                                             "OLAPTableAdapter.pdf.evaluateRulesForMeasures.IncompatibleType.txt" ) );
        }
        catch( EvaluateException e )
        {
            throw new OLAPException( e,
                                     RB.getStringResource(
                                             "OLAPTableAdapter.pdf.evaluateRulesForMeasures.Evaluate.txt" ) );
        }

    }

    /**
     * Method to get the data vector and the target objects
     * back to their initial states.
     * @param data variable that needs to be reset.
     */
    protected void resetDataVectorAndTargets( DataVector data )
    {
        // Targets are reset along with the vector so styles set by one cell's rules do not carry
        // into the next.
        data.clear();
        for( Iterator it = _measureToTarget.values().iterator(); it.hasNext(); )
        {
            // Casts assume the targets created by createTarget and ConditionUtil are of these
            // types; another type throws ClassCastException.
            CellStyleTarget target = (CellStyleTarget) it.next();
            target.reset();
        }

        for( Iterator it = _measureToLeftTarget.values().iterator(); it.hasNext(); )
        {
            CellItemTarget target = (CellItemTarget) it.next();
            target.reset();
        }

        for( Iterator it = _measureToRightTarget.values().iterator(); it.hasNext(); )
        {
            CellItemTarget target = (CellItemTarget) it.next();
            target.reset();
        }
    }

    public int getMeasureCount()
    {
        return _measureCount;
    }

    public Set getVariables()
    {
        // A copy, so callers may remove entries freely.
        return new HashSet( _variablesAffectingRules );
    }

    /**
     * Applies the scale factor to each target.
     */
    public void applyScaling( float scaleFactor )
    {
        for( Iterator iter = _measureToTarget.values().iterator(); iter.hasNext(); )
        {
            CellStyleTarget target = (CellStyleTarget) iter.next();
            target.setScaleFactor( scaleFactor );
        }
        for( Iterator iter = _measureToLeftTarget.values().iterator(); iter.hasNext(); )
        {
            CellItemTarget target = (CellItemTarget) iter.next();
            target.setScaleFactor( scaleFactor );
        }
        for( Iterator iter = _measureToRightTarget.values().iterator(); iter.hasNext(); )
        {
            CellItemTarget target = (CellItemTarget) iter.next();
            target.setScaleFactor( scaleFactor );
        }
    }

    /**
     * Creates a data cell from the targets registered for the given measure variable.
     */
    public TableCell createEHLDataCell( String cellVal,
                                        String variableName,
                                        float scaleFactor )
            throws DocumentException

    {
        CellStyleTarget target = (CellStyleTarget) _measureToTarget.get( variableName );
        CellItemTarget leftTarget = (CellItemTarget) _measureToLeftTarget.get( variableName );
        CellItemTarget rightTarget = (CellItemTarget) _measureToRightTarget.get( variableName );

        // Any of the three targets may be null when the measure has no matching rule target.
        return new TableCell( leftTarget, target, rightTarget, cellVal, scaleFactor );
    }

    public Variable getVariable( String variableName )
    {
        return (Variable) _variableMap.get( variableName );
    }

    public String getVariableNameByMeasure( String measure )
    {
        // Upper-cased to match how keys were stored.
        return (String) _measureToVariableNameMap.get( measure.toUpperCase() );
    }
    
    public String getVariableNameForTuple( TupleElementInterface tuple )
            throws OLAPException
    {
        String varName = null;
        if( _businessQuery != null )
        {
            //Look up the DataItem within the _businessQuery
            DataItem dataItem = OLAPCellRendererManager.findDataItem( _businessQuery,
                                                                      tuple );

            if( dataItem != null )
            {
                //If this query item was found, then use the ResultSetID as the variable name
                varName = dataItem.getResultSetID();
            }
        }

        if( varName == null )
        {
            // Throws NullPointerException if the tuple has no label.
            varName = (String) _measureToVariableNameMap.get( tuple.getLabel().toUpperCase() );
        }
        
        return varName;

    }

}
