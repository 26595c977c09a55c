package com.ralnoro.apps.citation.model.iq.data2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the items assigned to each graph role; a role list may be null, and checkMeasures reshapes
 * the roles when the chart type changes.
 */
public class GraphDataSettings extends GraphElementDataSettings {


    private List _measures; // simple
    private DataItemBean _category; // simple
    private DataItemBean _subgroup; // simple
    private List _barlineBars; // barline
    private List _barlineLines; // barline
    private DataItemBean _markerSize; // scatter
    private List _horizontalMatrix; // facets
    private List _verticalMatrix; // facets
    /**
     * Created lazily by getHiddenItems; equals, hashCode, clearItems and deleteItems read the
     * field directly so they never create it.
     */
    private List _hiddenItems = null;

    /**
     * Returns the hidden items.
     */
     public final List getHiddenItems() {
         // Lazy creation means this getter never returns null and the caller may add to the
         // returned list in place.
         if (_hiddenItems == null) {
             _hiddenItems = new ArrayList();
         }
         return _hiddenItems;
      }

    /**
     * Stores the caller's list as given, so later adds and removes here change that same list.
     */
    public void setMeasures( final List measures ) {
        _measures = measures;
    }

    public List getMeasures() {
        return _measures;
    }

    public void addMeasure( final DataItemBean dib ) {
        if( dib == null ) {
            return;
        }
        if( _measures == null ) {
            _measures = new ArrayList();
        }
        // Duplicates are skipped, so each item appears at most once in the measure list.
        if( ! _measures.contains( dib ) ) {
            _measures.add( dib );
        }
    }
    
    /**
     * Used when a measure is demoted from category so it becomes the first measure and thus the
     * one kept by limitToOneMeasure.
     */
    public void addMeasureAtFront( final DataItemBean dib ) {
        if( dib == null ) {
            return;
        }
        if( _measures == null ) {
            _measures = new ArrayList();
        }
        if( ! _measures.contains( dib ) ) {
            _measures.add( 0, dib );
        }
    }
    
    public DataItemBean getFirstMeasure() {
        if( _measures == null || _measures.size() < 1 ) {
            return null;
        }
        return (DataItemBean) _measures.get( 0 );
    }

    public DataItemBean getSecondMeasure() {
        if( _measures == null || _measures.size() < 2 ) {
            return null;
        }
        return (DataItemBean) _measures.get( 1 );
    }

    public boolean hasMeasure() {
        return ( _measures != null && _measures.size() >= 1 );
    }

    public boolean hasMultipleMeasures() {
        return ( _measures != null && _measures.size() >= 2 );
    }

    public void setCategory( final DataItemBean category ) {
        _category = category;
    }

    public DataItemBean getCategory() {
        return _category;
    }

    public void setSubgroup( final DataItemBean subgroup ) {
        _subgroup = subgroup;
    }

    public DataItemBean getSubgroup() {
        return _subgroup;
    }

    public void setBarlineBars( final List barlineBars ) {
        _barlineBars = barlineBars;
    }

    public List getBarlineBars() {
        return _barlineBars;
    }

    public void addBarlineBar( final DataItemBean dib ) {
        if( dib == null ) {
            return;
        }
        if( _barlineBars == null ) {
            _barlineBars = new ArrayList();
        }
        if( ! _barlineBars.contains( dib ) ) {
            _barlineBars.add( dib );
        }
    }

    public void setBarlineLines( final List barlineLines ) {
        _barlineLines = barlineLines;
    }

    public List getBarlineLines() {
        return _barlineLines;
    }

    public void addBarlineLine( final DataItemBean dib ) {
        if( dib == null ) {
            return;
        }
        if( _barlineLines == null ) {
            _barlineLines = new ArrayList();
        }
        if( ! _barlineLines.contains( dib ) ) {
            _barlineLines.add( dib );
        }
    }

    /**
     * Returns a new list, bars before lines; changing it does not affect either barline list, and
     * duplicates across the two lists are kept.
     */
    public List getBarlineMeasures() {
        final List measures = new ArrayList();
        if( _barlineBars != null ) {
            for( int n = 0; n < _barlineBars.size(); ++n ) {
                measures.add( _barlineBars.get( n ) );
            }
        }
        if( _barlineLines != null ) {
            for( int n = 0; n < _barlineLines.size(); ++n ) {
                measures.add( _barlineLines.get( n ) );
            }
        }
        return measures;
    }

    public void setMarkerSize( final DataItemBean markerSize ) {
        _markerSize = markerSize;
    }

    public DataItemBean getMarkerSize() {
        return _markerSize;
    }

    public void setHorizontalMatrix( final List categories ) {
        _horizontalMatrix = categories;
    }

    public List getHorizontalMatrix() {
        return _horizontalMatrix;
    }

    public void addHorizontalMatrix( final DataItemBean dib ) {
        if( dib == null ) {
            return;
        }
        if( _horizontalMatrix == null ) {
            _horizontalMatrix = new ArrayList();
        }
        if( ! _horizontalMatrix.contains( dib ) ) {
            _horizontalMatrix.add( dib );
        }
    }

    public void setVerticalMatrix( final List categories ) {
        _verticalMatrix = categories;
    }

    public List getVerticalMatrix() {
        return _verticalMatrix;
    }

    public void addVerticalMatrix( final DataItemBean dib ) {
        if( dib == null ) {
            return;
        }
        if( _verticalMatrix == null ) {
            _verticalMatrix = new ArrayList();
        }
        if( ! _verticalMatrix.contains( dib ) ) {
            _verticalMatrix.add( dib );
        }
    }


    /**
     * Removes all occurrences of specified items from this
     * GraphDataSettings object.
     * 
     * @param dibs An array of items to be removed.
     */
    public void clearItems(final DataItemBean[] dibs) {
        // Get the settingsList
        List settingsList;

        // Initialize the dibsAsList (for use with removeAll)
        final List dibsAsList = Arrays.asList(dibs);

        // Get setting list for barline lines
        settingsList = getBarlineLines();
        // Removes every occurrence from each list, and clears single-item roles whose item is in
        // the array; a null array throws from Arrays.asList.
        if (settingsList != null) {
            settingsList.removeAll(dibsAsList);
        }

        // Get setting list for barline bars
        settingsList = getBarlineBars();
        if (settingsList != null) {
            settingsList.removeAll(dibsAsList);
        }

        // Get the category item from the settings object
        DataItemBean settingsItem = getCategory();
        if (settingsItem != null) {
            if (dibsAsList.contains(settingsItem)) {
                setCategory(null);                
            }
        }
        
        // Get the group item
        settingsItem = getSubgroup();
        if (settingsItem != null) {
            if (dibsAsList.contains(settingsItem)) {
                setSubgroup(null);                
            }
        }
        // Check the marker size item
        settingsItem = getMarkerSize();
        if ( settingsItem != null ) {
            if (dibsAsList.contains(settingsItem)) {
                setMarkerSize(null);                
            }
        }
        
        // Get setting list for measures
        settingsList = getMeasures();
        if (settingsList != null) {
            settingsList.removeAll(dibsAsList);
        }
        
        // Get setting list for the horizontal matrix items
        settingsList = getHorizontalMatrix();
        if (settingsList != null) {
            settingsList.removeAll(dibsAsList);
        }

        // Get setting list for the vertical matrix items
        settingsList = getVerticalMatrix();
        if (settingsList != null) {
            settingsList.removeAll(dibsAsList);
        }

        // Get setting list for hidden items
        settingsList = _hiddenItems;
        if (settingsList != null) {
            settingsList.removeAll(dibsAsList);
        }        
    }

    // Drop requests for the same item

    protected Collection getResultItems(final boolean includeHiddenItems) {
        // Result order follows the lines, bars, category, subgroup, marker, measures, facets order
        // below, and each item appears once even if it fills several roles.
        final List outList = ListFactory.newList();
        CommonUtils.addNonDuplicates(
            getBarlineLines(),
            outList
        );
        CommonUtils.addNonDuplicates(
            getBarlineBars(),
            outList
        );
        DataItemBean settingsItem = getCategory();
        if (settingsItem != null) {
            if (!outList.contains(settingsItem)) {
                outList.add( settingsItem );
            }
        }
        settingsItem = getSubgroup();
        if (settingsItem != null) {
            if (!outList.contains(settingsItem)) {
                outList.add( settingsItem );
            }
        }
        settingsItem = getMarkerSize();
        if (settingsItem != null) {
            if( ! outList.contains( settingsItem ) ) {
                outList.add( settingsItem );
            }
        }
        CommonUtils.addNonDuplicates(
            getMeasures(),
            outList
        );
        CommonUtils.addNonDuplicates(
            getHorizontalMatrix(),
            outList
        );
        CommonUtils.addNonDuplicates(
            getVerticalMatrix(),
            outList
        );
        if (includeHiddenItems) {
            CommonUtils.addNonDuplicates(
                getHiddenItems(),
                outList
            );            
        }
        return outList;
    }


   /**
     * When changing the graph type, we need to adjust the measures that are
     * being graphed to make sense under the new graph type.
     */

    public void checkMeasures(final int newChartType) {
        // Alter the measure specification to match the type of graph
        final Collection initialItems = getResultItems();
        // Must be read before the changes below; initialItems is likewise taken first so items
        // dropped by the change can be moved to hidden items.
        DataItemBean dib = getCategory();
        if (newChartType != 4) {
            // Demote measure categories to measures
            if (dib != null && dib.isMeasure()) {
                // Putting the measure at the front makes it the first measure, which is the one
                // kept for chart types 4, 5 and 11.
                addMeasureAtFront(dib);
                dib = getSubgroup();
                setCategory( dib );
                setSubgroup( null );
            }
            // Ensure we don't have an extra measure in the marker size
            // role if the graph type is not a 2D Scatter.
            dib = getMarkerSize();
            // addMeasure ignores null, so an empty marker role adds nothing here.
            addMeasure( dib );
            setMarkerSize( null );
        }

        // bars/lines and columns/rows
        dib = getCategory();
        // Captured before the barline copy; for any type other than 5 they are re-read because the
        // copy may add measures.
        DataItemBean first = getFirstMeasure();
        DataItemBean second = getSecondMeasure();

        // Chart type 5 uses the bar-line bars and lines
        if (newChartType == 5) {
            copyMeasuresToBarlineBarsAndLines();
        }
        else {
            copyToMeasuresFromBarlineBarsAndLines();
            first = getFirstMeasure();
            second = getSecondMeasure();
        }

        // Chart type 4 uses the marker roles
        if (newChartType == 4) {

            if( dib != null && dib.isCategory() ) {
                if( getSubgroup() == null ) {
                    setSubgroup( dib);
                }
                // For type 4 the second measure takes the category role, e.g. measures [A, B, C]
                // give category B and, below, marker size C.
                setCategory( second );
            }
            // Reads the list before it is cut to the first measure a few lines down, so the third
            // measure is still there.
            if (_measures != null && _measures.size() >= 3 &&
                getMarkerSize() == null) {

                setMarkerSize( (DataItemBean) _measures.get(2) );
            }

        }

        if( newChartType != 4 &&
            dib != null && dib.isMeasure() ) {

            setCategory( null );
        }

        if( newChartType == 11 ||
            newChartType == 5 ||
            newChartType == 4 ) {

            // For types 11, 5 and 4 only the first measure survives; if first is null the list
            // stays null.
            _measures = null;
            addMeasure( first );
        }

        // Demote a group if more than one measure is still defined
        if( hasMultipleMeasures() ||
            newChartType == 11 ||
            newChartType == 5 ) {

            setSubgroup( null );
        }
        
        // Runs after the role moves above, so it clears whatever roles the new type does not use.
        removeUnusedItems(newChartType);

        // Add any items that are removed from visible items to the
        // hidden items
        final Collection finalVisibleItems = getVisibleResultItems();

        final List hiddenItems = getHiddenItems();

        // Any item visible before the change but not after is kept as hidden, never dropped, and
        // is not added twice.
        for (final Iterator itor = initialItems.iterator(); itor.hasNext(); ) {
            final DataItemBean dib2 = (DataItemBean) itor.next();
            if (!finalVisibleItems.contains(dib2)) {
                if (!hiddenItems.contains(dib2)) { // already know
                    hiddenItems.add(dib2);
                }
            }
        }
    }

    /**
     * Copies the barline bars and barline lines to the measures property. The
     * barline bars and the barline lines properties will remain intact.
     */
    public void copyToMeasuresFromBarlineBarsAndLines() {
        if( _barlineBars != null ) {
            for( final Iterator i = _barlineBars.iterator(); i.hasNext(); ) {
                addMeasure( (DataItemBean) i.next() );
            }
        }
        if( _barlineLines != null ) {
            for( final Iterator i = _barlineLines.iterator(); i.hasNext(); ) {
                addMeasure( (DataItemBean) i.next() );
            }
        }
    }

    /**
     * Copies the measures property to the barline bars and the barline lines
     * properties: the first measure becomes the bar, the others become lines.
     * The measures property will remain intact.
     */
    public void copyMeasuresToBarlineBarsAndLines() {
        if( _measures == null || _measures.size() < 1 ) {
            return;
        }
        final DataItemBean firstMeasure = (DataItemBean) _measures.get( 0 );
        // Runs only if no bars exist yet; the lines list is filled only when it was also null, so
        // existing barline settings are never overwritten.
        if( _barlineBars == null && firstMeasure != null ) {
            _barlineBars = new ArrayList();
            _barlineBars.add( firstMeasure );
            if( _barlineLines == null ) {
                _barlineLines = new ArrayList();
                for( int n = 0, numMeasures = _measures.size(); n < numMeasures; n++ ) {
                    // Index 0 is already the bar, so only later measures become lines; e.g. [A, B,
                    // C] gives bars [A] and lines [B, C].
                    if( n > 0 ) {
                        _barlineLines.add( _measures.get( n ) );
                    }
                }
            }
        }
    }

    /**
     * Remove unused items from the settings of this graph based on the 
     * chart type provided.
     */
    private void removeUnusedItems(final int chartType) {
        // Remove unused measures based on the new chart type
        switch(chartType) {
            case 1 :
            case 2 :
            case 3 : {
                setBarlineBars( null );
                setBarlineLines( null );
                setMarkerSize( null );
                break;
            }
            case 4 : {
                setBarlineBars( null );
                setBarlineLines( null );
                limitToOneMeasure();
                break;
            }
            case 5 : {
                // barlineBars, barlineLines, barlineCategory, barlineGroup
                setMeasures( null );
                setSubgroup( null );
                setMarkerSize( null );
                break;
            }
            case 11 : {
                setBarlineBars( null );
                setBarlineLines( null );
                setMarkerSize( null );
                setSubgroup( null );
                limitToOneMeasure();
                break;
            }
            default:
                break;
        }
    }

    private void limitToOneMeasure() {
        final DataItemBean meas = getFirstMeasure();
        if ( meas == null ) {
            return;
        }
        // A new one-item list replaces the old one, so the caller's earlier list is not modified.
        final List x = new ArrayList();
        x.add( meas );
        setMeasures( x );
    }

    /**
     * Finds the best guess of the role for the current category.
     * @param type The graph type.
     */

    public String findBestCategoryRole(final int type) {
        // Type 4 checks no category; it fills the subgroup first, then the facet with fewer items.
        if (4 == type) {
            if( getSubgroup() == null ) {
                return "markerGroups";
            }
            else {
                return bestMatrixRole();
            }
        }
        if( getCategory() == null ) {
            switch (type) {
                case 1:
                case 5:
                case 11:
                    return "bars";
                case 2:
                    return "segments";
                case 3:
                    return "lines";
                default:
                    return null;
            }
        }
        if( getSubgroup() == null && ! hasMultipleMeasures() ) {
            switch( type ) {
                case 1:
                    return "barSubgroup";
                case 2:
                    return "pieStacks";
                case 3:
                    return "multipleLines";
                default:
                    break;
            }
        }
        return bestMatrixRole();
    }

    private String bestMatrixRole() {
        final List horiz = getHorizontalMatrix();
        final List vert = getVerticalMatrix();
        int hsize = ( horiz == null ? 0 : horiz.size() );
        final int vsize = ( vert == null ? 0 : vert.size() );
        // Picks the facet with fewer items; on a tie, including both empty, the vertical facet
        // wins.
        return ( vsize <= hsize ? "verticalMatrix" : "horizontalMatrix" );
    }
    
    
    /**
     * Finds the best guess of the role for the current measure.
     * @param type The graph type.
     */
    public String findBestMeasureRole( final int type ) {
        final List measures = getMeasures();
        switch( type ) {
            case 1: {
                return ( getSubgroup() == null || measures == null || measures.size() == 0? "barHeight" : null );
            }
            case 2: {
                return ( getSubgroup() == null || measures == null || measures.size() == 0 ? "segmentSize" : null );
            }
            case 3: {
                return ( getSubgroup() == null || measures == null || measures.size() == 0 ? "measureAxis" : null );
            }
            case 4: {
                // For type 4 the first measure goes to the vertical axis, the next to the
                // horizontal axis while no category exists, then to marker size; otherwise no
                // role.
                return ( measures != null && measures.size() != 0 ? ( getCategory() == null ? "horizontalAxis" : ( getMarkerSize() == null ? "markerSize" : null ) ) : "verticalAxis" );
            }
            case 5: {
                // The first bar-line measure becomes the bar; any later one a line, even if the
                // bar list exists but is empty.
                return ( getBarlineBars() == null ? "barHeight" : "lineHeight" );
            }
            case 11: {
                return ( measures == null || measures.size() == 0 ? "barHeight" : null );
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Attempts to replace the specified old data item with the
     * specified new data item in this settings object. If the
     * <code>replace</code> parameter is <code>false</code> , nothing is
     * changed and the method only reports whether the replacement may
     * succeed. If the <code>replace</code>
     * parameter is <code>true</code> , the operation is performed and
     * the new item replaces the old item (and the old item becomes
     * hidden).
     * <p>If succefull, the new item is removed from the list of hidden items (in
     * case we're hiding one item and showing another).</p>
     *
     * @param olddib The dib to replace.
     * @param newdib The dib to replace with.
     * @param replace Whether to perform the action.
     * @return Whether it could replace it.
     */
    public boolean maybeReplaceItem(
        final DataItemBean olddib,
        final DataItemBean newdib,
        final boolean replace
    ) {
        // Check the oldDibs and newDibs for compatibility
        if (newdib != null) {
            // olddib is dereferenced here, so a null olddib with a non-null newdib throws; a null
            // newdib skips the type check.
            if (newdib.isCategory() ^olddib.isCategory()) {
                // Can't replace category with measure or vice-versa
                return false;
            }
        }

        // Check for issues with the item in terms of undo
        final List hidden = getHiddenItems();

        // Only a visible item may be replaced, and the replacement must already be hidden, so the
        // two swap between visible and hidden.
        if (hidden.contains(olddib)) {
            return false; // already hidden
        }
        if (newdib != null) {
            if (!hidden.contains(newdib)) {
                return false; // dibs must be hidden also
            }            
        }

        // If this operation is just to be tested, return true now
        if (!replace) {
            return true;
        }

        // Check to search for the item to be replaced
        if (_category == olddib) {
            _category = newdib;
        }
        else if (_markerSize == olddib) {
            _markerSize = newdib;
        }
        else if (_subgroup == olddib) {
            _subgroup = newdib;
        }
        else if (!replace(_barlineBars, olddib, newdib) &&
                 !replace(_barlineLines, olddib, newdib) &&
                 !replace(_measures, olddib, newdib) &&
                 !replace(_horizontalMatrix, olddib, newdib) &&
                 !replace(_verticalMatrix, olddib, newdib)) {
            // Item could not be found
            return false;
        }

        if (newdib != null) {
            getHiddenItems().remove(newdib); // no longer hidden
        }
        // Called only after a successful replace, so olddib is added to hidden items exactly once.
        getHiddenItems().add(olddib); // newly hidden
        return true;
    }

    private boolean replace(
        final List list, final Object oldobj, final Object newobj
    ) {
        if (list == null) {
            return false;
        }
        // Only the first occurrence is replaced; the new item keeps the old position, and a null
        // new item just removes the old one.
        final int pos = list.indexOf( oldobj );
        if (pos < 0) {
            return false;
        }
        list.remove(oldobj);
        if (newobj != null) {
            list.add(pos, newobj);
        }
        return true;
    }

    /**
     * Deletes the specified items from this settings object, including
     * the hidden items.
     *
     * @param itemsToDelete The items to delete from the settings object.
     * @return Whether any changes were made.
     */
    public boolean deleteItems(final Collection itemsToDelete) {
        // Unlike clearItems, a null collection is a no-op returning false; removeAll drops every
        // matching occurrence.
        if (itemsToDelete == null) {
            return false;
        }
        boolean modified = false;
        if (_barlineBars != null) {
            if (_barlineBars.removeAll(itemsToDelete)) {
                modified = true;
            }
        }
        if (_barlineLines != null) {
            if (_barlineLines.removeAll(itemsToDelete)) {
                modified = true;
            }
        }
        if (_category != null) {
            if (itemsToDelete.contains(_category)) {
                _category = null;
                modified = true;
            }
        }
        if (_hiddenItems != null) {
            if (_hiddenItems.removeAll(itemsToDelete)) {
                modified = true;
            }
        }
        if (_horizontalMatrix != null) {
            if (_horizontalMatrix.removeAll(itemsToDelete)) {
                modified = true;
            }
        }
        if (_markerSize != null) {
            if (itemsToDelete.contains(_markerSize)) {
                 _markerSize = null;
                 modified = true;
            }
        }
        if (_measures != null) {
            if (_measures.removeAll(itemsToDelete)) {
                modified = true;
            }
        }
        if (_subgroup != null) {
            if (itemsToDelete.contains(_subgroup)) {
                _subgroup = null;
                modified = true;
            }
        }
        if (_verticalMatrix != null) {
            if (_verticalMatrix.removeAll(itemsToDelete)) {
                modified = true;
            }
        }
        return modified;
    }

    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GraphDataSettings)) {
            return false;
        }
        final GraphDataSettings gds = (GraphDataSettings) obj;
        // Hidden items are compared by field, so a never-created list differs from an empty one.
        if (! CommonUtils.equalsConsiderNull(
                  getBarlineBars(),
                  gds.getBarlineBars())) {
            return false;
        }
        if (! CommonUtils.equalsConsiderNull(
                  getBarlineLines(),
                  gds.getBarlineLines())) {
            return false;
        }
        if (! CommonUtils.equalsConsiderNull(
                  getCategory(),
                  gds.getCategory())) {
            return false;
        }
        if (! CommonUtils.equalsConsiderNull(
                  getHorizontalMatrix(),
                  gds.getHorizontalMatrix())) {
            return false;
        }
        if (! CommonUtils.equalsConsiderNull(
                  getMarkerSize(),
                  gds.getMarkerSize())) {
            return false;
        }
        if (! CommonUtils.equalsConsiderNull(
                  getMeasures(),
                  gds.getMeasures())) {
            return false;
        }
        if (! CommonUtils.equalsConsiderNull(
                  getSubgroup(),
                  gds.getSubgroup())) {
            return false;
        }
        if (! CommonUtils.equalsConsiderNull(
                  getVerticalMatrix(),
                  gds.getVerticalMatrix())) {
            return false;
        }
        if (! CommonUtils.equalsConsiderNull(
                  _hiddenItems,
                  gds._hiddenItems)) {
            return false;
        }
        return true;
    }

    public int hashCode()        
    {
        // XOR of the role hashes, skipping nulls; an item in the same role on both sides cancels
        // out, which is allowed since equal objects still hash equally.
        int hash = 1;
    
        if (getBarlineBars() != null) {
            hash ^= getBarlineBars().hashCode();
        }

        if (getBarlineLines() != null) {
            hash ^= getBarlineLines().hashCode();
        }
        if (getCategory() != null) {
            hash ^= getCategory().hashCode();
        }
        if (getHorizontalMatrix() != null) {
            hash ^= getHorizontalMatrix().hashCode();
        }
        if (getMarkerSize() != null) {
            hash ^= getMarkerSize().hashCode();
        }
        if (getMeasures() != null) {
            hash ^= getMeasures().hashCode();
        }
        if (getSubgroup() != null) {
            hash ^= getSubgroup().hashCode();
        }
        if (_hiddenItems != null) {
            hash ^= _hiddenItems.hashCode();
        }
        return hash;
    }

    /**
     * Returns the first category DataItemBean in the horizontal matrix,
     * if any exists. Otherwise returns the single category item (which
     * may be null).
     */
     public DataItemBean getOutermostHorizontalCategoryItem() {
        final List hmItems = getHorizontalMatrix();
        // Always determine the best role based on the
        // horizontal facets
        if (CommonUtils.isNotEmpty(hmItems)) {
            for ( final Iterator hmItor = hmItems.iterator();
                  hmItor.hasNext(); )
            {
                final DataItemBean dib = (DataItemBean) hmItor.next();
                // Returns the first category facet in list order; measures in the horizontal
                // facets are skipped.
                if (dib.isCategory()) {
                    return dib;
                }
            }
        }
        // The vertical matrix items are not considered

        // Try the single category item
        if( getCategory() != null ) {
            return getCategory();
        }
        return null;
    }
}
