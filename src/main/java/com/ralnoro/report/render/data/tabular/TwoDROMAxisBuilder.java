package com.ralnoro.report.render.data.tabular;

import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.data.ValuesList;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.data.BuildableAxisInterface;
import com.ralnoro.report.render.data.LabelledTupleElement;
import com.ralnoro.report.render.data.MultiLabelTupleElement;
import com.ralnoro.report.render.data.RootTreeTupleElement;
import com.ralnoro.report.render.data.TreeTupleElement;
import com.ralnoro.report.render.data.TupleUtils;
import com.ralnoro.report.render.data.md.ConcatenatedAxis;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a columns axis and a rows axis from a report table, shaping the column and row header
 * trees into the tuple layout each axis needs.
 */
public class TwoDROMAxisBuilder {
    private final Table _table;


    public TwoDROMAxisBuilder(Table table) {
        _table = table;
    }    

    
    /**
     * Builds and returns the axes for 2D.
     * 
     * @return Two axes that are derived from the table.
     * @throws OLAPException
     */
    public List buildAxes() throws OLAPException {
        LabelledTupleElement root = new RootTreeTupleElement();

        // Build the return tuple element tree:
        buildAndAddTupleElements(root, _table.getColumns());

        // Remove any stacked elements from the columns tree.
        removeStackedElements(root);

        // Update the span of the label elements
        root.updateLeafCount(0);

        // We only want to show labels in our table, so
        // we need to remove the ones we don't want to show
        removeInvisibleLevels(root);

        // And finally, get the column and row headers
        // to build the columns axis
        ColumnsAxis columnsAxis = new ColumnsAxis();

        TupleUtils.buildAxisTuples(root, columnsAxis);
        TupleUtils.updateMissingSpans(columnsAxis);
        
        AxisInterface rowsAxis = null;
        // Build the return tuple element tree:
        Rows tableRows = _table.getRows();
        if(tableRows != null){
            
            LabelledTupleElement rowsRoot = new RootTreeTupleElement();
            buildMultiLabelTupleElementTree(rowsRoot, tableRows);
           
            // Create a new LabelledTupleElement tree, and transfer
            // all of the labels/elements to the new tree.
            // This is necessary because these elements may have multiple labels,
            // and so we need to split them out. We cannot do that in place because 
            // we cannot change the children needed to iterate over while the tree 
            // needs to be retained to keep the parent--child relationships in tact.
            convertToLabelledTupleElementTree(rowsRoot);            
            
            // Remove any stacked elements from the rows tree.
            removeStackedElements(rowsRoot);
              
            // Update the span of the label elements
            rowsRoot.updateLeafCount(0);
            
            rowsAxis = new ConcatenatedAxis(0, 1);
            
            TupleUtils.buildAxisTuples(rowsRoot, (BuildableAxisInterface)rowsAxis);
            TupleUtils.updateMissingSpans(rowsAxis);
           
            // determine the tuples that correspond to the rows axis
            // elements that are just 2D attribute headers
            setVirtualIndices((ConcatenatedAxis)rowsAxis);
        }else{            
            // detail rows table, so we must match the rows axis of the data.
            IQData iqData = (IQData)(Object)_table.getEffectiveData();
            // A table without rows is read as a detail table: the row count is the element count
            // of the first values list in the first embedded data. An empty values list gives an
            // axis with zero rows.
            List valuesLists = iqData.getEmbeddedData(0).getValuesList();
            ValuesList valuesList = (ValuesList)valuesLists.get(0);
            int rowCount = valuesList.getValuesElementList().size();
            rowsAxis = new RowsAxis(rowCount);
        }
        
        List axes = new ArrayList();
        // Two nulls are padded in first and the axes are inserted before them, so the list ends up
        // with four entries: columns at index 0, rows at index 1, then the two nulls.
        axes.addAll(Collections.nCopies(2, null));
        axes.add(0, columnsAxis);
        axes.add(1, rowsAxis);

        return axes;
    }

    private void removeStackedElements(LabelledTupleElement parent) {
        if (parent.isStacked()) {
            int childCount = parent.getChildren().size();
            // Remove only and minus 1 to account for removal of the stacked tree elem
            parent.setDataColumnCount(parent.getDataColumnCount()+childCount-1);
            parent.clearChildren();
        }
        // After a stacked node is cleared this list is empty, so the recursion only goes down into
        // subtrees that are not stacked.
        List children = parent.getChildren();
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            LabelledTupleElement child = (LabelledTupleElement)iter.next();
            removeStackedElements(child);
        }
    }

    private void removeInvisibleLevels(LabelledTupleElement parent) throws OLAPException {
        List children = parent.getChildren();
        
        // A level is collapsed only when no child has a visible label and no child is stacked. Its
        // grandchildren are then moved up to replace it.
        if (!haveVisibleLabels(children) && !haveStackedColumns(children)) {
            // if we have no visible labels, that means we will need to remove
            // the tables levels for this part of the tree.

            parent.clearChildren();

            // Now add all of the children items under the parent we are looking at.
            // Observe: we will be adding all of the child tuple elements to the
            // parent of the items that we would have looked at anyways.
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                LabelledTupleElement child = (LabelledTupleElement)iter.next();
                parent.addChildrenOf(child);
            }
        }

        // Now that we may have a new set of children after a contraction
        // at this level, recurse on those children. If we don't do this first,
        // we would attempt to modify the list while we're iterating over it,
        // which would cause unpredictable results.
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            LabelledTupleElement child = (LabelledTupleElement)iter.next();
            removeInvisibleLevels(child);
        }
    }

    private boolean haveStackedColumns(List children) {
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            LabelledTupleElement child = (LabelledTupleElement)iter.next();
            if(child.isStacked()){
                return true;
            }
        }
        return false;
    }

    private static boolean haveVisibleLabels(List children) {
        // looking to see either that this is the leaf or no visible labels
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            LabelledTupleElement child = (LabelledTupleElement)iter.next();
            // A child with no label counts as a leaf, and this returns false right away without
            // checking the children after it. Only children before the first leaf can report a
            // visible label.
            if(child.getROMLabel() == null){
                // a leaf
                return false;
            }
            if (child.getROMLabel().isVisible()) {
                return true;
            }
        }
        return false;
    }

    private static void buildAndAddTupleElements(LabelledTupleElement parent, Columns columns) throws OLAPException {
        Iterator iter = columns.getColumnsList().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            // Every entry gets an element with an empty name. Only a nested Columns entry can be
            // stacked and recurse, while a Column entry is always a leaf.
            LabelledTupleElement newElement = new LabelledTupleElement("");
            parent.addChild(newElement);
            if(obj instanceof Column){
                Column column = (Column)obj;
                Label romLabel = column.getLabel();
                if (romLabel != null) {
                    newElement.setROMLabel(romLabel);
                    newElement.setInlineStyle(StyleUtility.fetchViewElementStyle(romLabel));
                }
            }else{ //Columns
                Columns nestedColumns = (Columns)obj;
                boolean isStacked = nestedColumns.isStacked();
                newElement.setStacked(isStacked);
                Label romLabel = nestedColumns.getLabel();
                // Unlike a single Column, a nested group's label is set and styled without a null
                // check.
                newElement.setROMLabel(romLabel);
                newElement.setInlineStyle(StyleUtility.fetchViewElementStyle(romLabel));
                buildAndAddTupleElements(newElement, nestedColumns); // recurse
            }
        }
    }

    private void buildMultiLabelTupleElementTree(TreeTupleElement parent, Rows rows) throws OLAPException {
        Iterator iter = rows.getRowsList().iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if(obj instanceof Row){
                Row row = (Row)obj;
                List labelList = row.getLabels();
                
                MultiLabelTupleElement newElement = new MultiLabelTupleElement("");                
                parent.addChild(newElement);
                newElement.setLabels(labelList);
            }else{ //Rows
                Rows nestedRows = (Rows)obj;
                List labelList = nestedRows.getLabels();                
                // A nested Rows entry with no labels adds no node of its own, so its rows attach
                // straight to the current parent.
                TreeTupleElement newElement = parent;
                if(labelList.size() > 0){
                    newElement = new MultiLabelTupleElement("");
                    ((MultiLabelTupleElement)newElement).setLabels(labelList);
                    parent.addChild(newElement);
                }
                
                buildMultiLabelTupleElementTree(newElement, nestedRows); // recurse
            }
        }
    }  
    
    private void setVirtualIndices(ConcatenatedAxis rowaxis){
        ArrayList virtualIndices = new ArrayList();
        try{
            // A count of -1 asks for every tuple from index 0. If an OLAPException is thrown
            // partway, the indices found so far are still stored.
            TupleInterface[] tuples = rowaxis.getTuples(0, -1);
            for(int i = 0; i < tuples.length; i++){
                TupleElementInterface[] elements = tuples[i].getElements(0, -1);
                // A tuple is virtual when any of its elements is a row header, meaning one of the
                // leading labels split out of a multi-label row.
                if(isVirtualRow(elements)){
                    virtualIndices.add(new Integer(i));
                }
            }
        }catch(OLAPException oex){}
        
        rowaxis.setVirtualIndices(virtualIndices);
    }
    
    private boolean isVirtualRow(TupleElementInterface[] elements){
        // Find out if any of the elements are row header elements
        boolean isVirtual = false;
        for(int i = 0; i < elements.length; i++){
            if(elements[i] instanceof LabelledTupleElement){
                if(((LabelledTupleElement)elements[i]).isRowHeader()){
                    isVirtual = true;
                    break;
                }
                    
            }
        }
        
        return isVirtual;
    }
    
    private void convertToLabelledTupleElementTree(TreeTupleElement root){
        // The loop works on a copy because children are removed from and added to the root while
        // it runs. Without the copy, the live iterator would fail when the list changes.
        List children = new ArrayList(root.getChildren());
        
        Iterator childIt = children.iterator();
        while(childIt.hasNext()){
            TreeTupleElement child = (TreeTupleElement)childIt.next();
            
            // Deeper multi-label elements are converted first, so the children moved below are
            // already single-label elements that can be cast.
            if( hasMultiLabelChildren(child) )
                convertToLabelledTupleElementTree(child);
            
            if(child instanceof MultiLabelTupleElement){
                List labelledElements = createLabelledTupleElements((MultiLabelTupleElement)child);
                
                // Remove this element as a child from the current tree
                root.getChildren().remove(child);
                
                // Add each labelled element parent to the root
                Iterator labelledIter = labelledElements.iterator();
                while(labelledIter.hasNext()){
                    LabelledTupleElement element = (LabelledTupleElement)labelledIter.next();
                    root.addChild(element);
                }                
                
                // Transfer the children to the new tree. Just move
                // them 1 level down the right side of the tree
                List labelledChildren = child.getChildren();
                // Add each labelled element as a child of the previous element.
                for(int i=0; ((i < labelledElements.size()) && (i < labelledChildren.size())); i++){
                    LabelledTupleElement parent = (LabelledTupleElement)labelledElements.get(i);
                    parent.addChild((LabelledTupleElement)labelledChildren.get(i));
                }
                // Now add the rest of the children to the last parent.
                if(labelledElements.size() > 0){
                    LabelledTupleElement lastParent = 
                            (LabelledTupleElement)labelledElements.get(labelledElements.size()-1);
                    for(int i=labelledElements.size(); i<labelledChildren.size(); i++){
                        lastParent.addChild((LabelledTupleElement)labelledChildren.get(i));
                    }
                }
            }
        }
    }
    
    private boolean hasMultiLabelChildren(TreeTupleElement multiChild){
        boolean hasMultiLabelChildren = false;
        
        if(multiChild instanceof MultiLabelTupleElement){
            List children = multiChild.getChildren();
            
            Iterator iter = children.iterator();
            while(iter.hasNext()){
                if(iter.next() instanceof MultiLabelTupleElement)
                    hasMultiLabelChildren = true;
            }
            
        }
        
        return hasMultiLabelChildren;
    }
    
    private List createLabelledTupleElements(MultiLabelTupleElement element){
        List labels = element.getLabels();
        List labelledTuples = new ArrayList();
        
        // Need to create a LabelledTupleElement for each label
        Iterator iter = labels.iterator();
        while(iter.hasNext()){
            Label label = (Label)iter.next();
            LabelledTupleElement newElement = new LabelledTupleElement("");
            newElement.setROMLabel(label);
            newElement.setInlineStyle(StyleUtility.fetchViewElementStyle(label));
            labelledTuples.add(newElement);
            // Set the label element to be a row header if this is not
            // the last element that we are building.
            newElement.setRowHeader(iter.hasNext());   
        }
        
        return labelledTuples;
    }
}
