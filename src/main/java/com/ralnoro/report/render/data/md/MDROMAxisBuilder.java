package com.ralnoro.report.render.data.md;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.Axis;
import com.ralnoro.report.models.data.Dimension;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.Level;
import com.ralnoro.report.models.data.Member;
import com.ralnoro.report.render.data.RootTreeTupleElement;
import com.ralnoro.report.render.data.TreeTupleElement;
import com.ralnoro.report.render.data.TupleUtils;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class constructs ConcatenatedAxis objects from a ROM model.
 * 
 */
public class MDROMAxisBuilder
    {
    private final EmbeddedData _embeddedData;
    /**
     * Keyed by level name and shared across all dimensions, so a level name repeated in two
     * dimensions keeps the label from the last member seen for it.
     */
    private final Map _levelLabels = new HashMap();
    private final Map _memberLabels = new HashMap();
    /**
     * Member name to level name. The first level recorded for a member wins, unlike the label
     * maps, where later entries overwrite earlier ones.
     */
    private final Map _memberLevelCrossRef = new HashMap();
    private final MdTableStyleInfoInterface _styleResolver;

    public MDROMAxisBuilder(EmbeddedData embeddedData, MdTableStyleInfoInterface styleResolver)
        {
        _embeddedData = embeddedData;
        _styleResolver = styleResolver;
        initialiseLookupMaps();
        }

    /**
     * Reads the dimension data from the embeddedData object and populates all look up tables.
     */
    private void initialiseLookupMaps()
        {
        // Get all dimensions associated with this query.
        List dimensions = this._embeddedData.getDimensions().getDimensionList();
        Iterator iter = dimensions.iterator();
        while (iter.hasNext())
            {
            Dimension dimension = (Dimension) iter.next();
            // Assign level and member labels to according unique names
            Map levelLabelsByName = new HashMap();
            List levels = dimension.getHierarchy().getLevels().getLevelList();
            for (Iterator levelIterator = levels.iterator(); levelIterator.hasNext();)
                {
                Level level = (Level) levelIterator.next();
                levelLabelsByName.put(level.getName(), level.getLabel());
                }
            List members = dimension.getHierarchy().getMembers().getMemberList();
            for (Iterator memberIterator = members.iterator(); memberIterator.hasNext();)
                {
                Member member = (Member) memberIterator.next();
                String levelName = member.getLevel();
                // Null when the member names a level its hierarchy does not list. That null is
                // still stored, and null labels later suppress level headers.
                String levelLabel = (String) levelLabelsByName.get(levelName);
                this._levelLabels.put(levelName, levelLabel);
                this._memberLabels.put(member.getName(), member.getLabel());
                if (!this._memberLevelCrossRef.containsKey(member.getName()))
                    {
                    this._memberLevelCrossRef.put(member.getName(), levelName);
                    }
                }
            }
        }

    /**
     * Builds a list of ConcatenatedAxis objects from the axes contained within the embeddedData model.
     * @throws OLAPException 
     */
    public List buildAxes() throws OLAPException
        {
        List axes = new ArrayList();
        // An index with no ROM axis leaves a null slot, which is treated as an empty list of axes.
        List[] romAxesByIndex = fetchRomAxesByIndex();
        for (int axisIndex = 0; axisIndex < romAxesByIndex.length; axisIndex++)
            {
            List romAxesForIndex = romAxesByIndex[axisIndex];
            if (romAxesForIndex == null)
                {
                romAxesForIndex = new ArrayList();
                }
            ConcatenatedAxis axis = new ConcatenatedAxis(axisIndex, romAxesForIndex.size());
            // Shows tuples if embedded Values are not empty
            populateAxis(axis, romAxesForIndex);
            // With no embedded values, the tuple display mode is set to 2 after the tuples have
            // been built.
            if(_embeddedData.getValuesList().isEmpty())
                {
                axis.setShowTuples(2);
                }
            axes.add(axis);
            }
        return axes;
    }

    /**
     * Returns an array of lists. The array has two elements - one for columns and one for rows. Each element
     * contains a list of ROM Axis objects that must be concatenated to produce the axis for that index
     * (column or row).
     * @throws OLAPException 
     */
    private List[] fetchRomAxesByIndex() throws OLAPException
        {
        List[] romAxesByIndex = new List[2];
        for (Iterator iter = getAxes().iterator(); iter.hasNext();)
            {
            Axis romAxis = (Axis) iter.next();
            String axisType = romAxis.getAxisType();
            // -1 marks an axis type that is not column or row. Such axes are skipped rather than
            // rejected.
            int axisIndex = MDROMUtil.getAxisIndex(axisType);
            // the expected values of the axisType are COLUMN and ROW.
            if (axisIndex == -1)
                {
                continue;
                }
            // Only indexes 0 (columns) and 1 (rows) have a slot in the two-element array. Any
            // other index is reported as an OLAPException instead of overflowing the array.
            if ((axisIndex != 0) && (axisIndex != 1))
                {
                throw new OLAPException(MessageFormat.format(RB
                    .getStringResource("MDROMAxisBuilder.axisIndexNotSupported.fmt.txt"), //$NON-NLS-1$
                    new Integer(axisIndex)));
                }
            List romAxesForIndex = romAxesByIndex[axisIndex];
            if (romAxesForIndex == null)
                {
                romAxesForIndex = new ArrayList();
                romAxesByIndex[axisIndex] = romAxesForIndex;
                }
            romAxesForIndex.add(romAxis);
            }
        return romAxesByIndex;
        }

    /**
     * Concatenates the ROM axes for a particular index to form a single ConcatenatedAxis object.
     * @throws OLAPException 
     */
    private void populateAxis(ConcatenatedAxis axis, List romAxes) throws OLAPException
        {
        ArrayList virtualIndices = new ArrayList();
        TreeTupleElement root = new RootTreeTupleElement();
        // Counts tuple positions across all concatenated ROM axes, so each row level-header chain
        // takes the position just before its own axis's tuples. For example, with 3 tuples and
        // then 2 tuples plus headers on both, the virtual indices are 0 and 4.
        int currentTupleIndex = 0;
        for (Iterator axisIter = romAxes.iterator(); axisIter.hasNext();)
            {
            Axis romAxis = (Axis) axisIter.next();
            // Build up this TupleElementTree
            TreeTupleElement axisRoot = new TreeTupleElement("axisRoot");//$NON-NLS-1$
            // Add labels if on the ROW axis - we do not do this for COLUMN's
            // as they will be handled later.
            if (axis.getAxisNumber() == 1)
                {
                List levelHeaders = getLevelHeaders(romAxis);
                if (addRowLabelElements(axisRoot, levelHeaders))
                    {
                    virtualIndices.add(new Integer(currentTupleIndex));
                    currentTupleIndex++;
                    }
                }
            List domTuples = romAxis.getTuples().getTupleList();
            // Computed per ROM axis, so a member's labelled status in another axis does not affect
            // exclusion here.
            List excluded = getExcludedMembersList( domTuples );
            for (Iterator tuplesIt = domTuples.iterator(); tuplesIt.hasNext();)
                {
                com.ralnoro.report.models.data.Tuple romTuple = (com.ralnoro.report.models.data.Tuple) tuplesIt.next();
                buildAndAddTupleElement(axisRoot, romTuple, axis.getAxisNumber(), excluded);
                currentTupleIndex++;
                }
            // For Columns - need to produce widest tree of labels by level order.
            if (axis.getAxisNumber() == 0)
                {
                insertColumnLabelElements(axisRoot);
                }
            // Moves this axis's subtrees under the shared root, so the ROM axes for one index are
            // concatenated in list order.
            root.addChildrenOf(axisRoot);
            }
        // By this point we have built up the initial tree structure. Now use it to populate the tuple structure.
        axis.setVirtualIndices(virtualIndices);
        // needs to be recomputed
        root.updateLeafCount(0);
        TupleUtils.buildAxisTuples(root, axis);
        // update spans
        TupleUtils.updateMissingSpans(axis);
        }

    /**
     * Builds a list of members to be excluded during the process of building the back end hierarchy.
     * @param tuples - a list of the domain tuples (not the back end tuples).
     * @return a list of the unique names of the members that are going to be excluded.
     */
    private List getExcludedMembersList(List tuples )
        {
        ArrayList excludeList = new ArrayList();
        ArrayList includeList = new ArrayList();
        for (Iterator tuplesIt = tuples.iterator(); tuplesIt.hasNext();)
            {
            com.ralnoro.report.models.data.Tuple tuple = (com.ralnoro.report.models.data.Tuple) tuplesIt.next();
            List members = tuple.getMemberList();
            for (Iterator membersIt = members.iterator(); membersIt.hasNext();)
                {
                Member tupleMember = (Member) membersIt.next();
                String memberName = tupleMember.getName();
                String memberLabel = getMemberLabel( memberName);
                // A member is excluded only when it never has a label anywhere in these tuples.
                // One labelled occurrence removes it from the exclude list and keeps it off for
                // good.
                if( memberLabel == null || memberLabel.equals(""))
                    {
                    if( !includeList.contains( memberName ) && !excludeList.contains( memberName ))
                        {
                        excludeList.add ( memberName );
                        }
                    }
                else
                    {
                    //We have a label, is there an entry in the include list?
                    if( !includeList.contains( memberName ) )
                        {
                        includeList.add( memberName );
                        }
                    //Ensure it is not in the exclude list.
                    excludeList.remove( memberName );                    
                    }
                }
            }
        return excludeList;
        }

    /**
     * Builds and add a TreeTupleElement for a particular ROM Tuple.
     * 
     * @throws OLAPException 
     */
    private void buildAndAddTupleElement(TreeTupleElement root, com.ralnoro.report.models.data.Tuple romTuple, int axisIndex, List excludedLevels)
        throws OLAPException
        {
        TreeTupleElement parentElement = root;
        List members = romTuple.getMemberList();
        for (Iterator membersIt = members.iterator(); membersIt.hasNext();)
            {
            Member romMember = (Member) membersIt.next();

            // In cases where we remove the labels from dimension members that belong to levels
            // in which there are no member labels defined then we must remove these members
            // because we cannot put up with consecutive duplicate elements.
            String memberName = romMember.getName(); 
            // Despite the parameter name, this list holds member names. Skipping a member attaches
            // its successors to the previous kept element, so the tree has one level fewer.
            if(excludedLevels.contains( memberName ))
                {
                continue;
                }
            
            // Reuse the last child only if it is the same member with the same span.
            TreeTupleElement tupleElement = parentElement.getLastChild();
            // When there is no last child, iSpan stays 1, but that value is never compared because
            // a new element is created in that case anyway.
            int iSpan = 1;
            if( tupleElement != null)
                {
                if (axisIndex == 0)
                    {
                    // On the column axis the relevant span is the row span, and on the row axis it
                    // is the column span. The same rule applies to setSpan below.
                    iSpan = romMember.getRowSpan();
                    }
                else
                    {
                    iSpan = romMember.getColSpan();
                    }   
                }
            if (tupleElement == null
                    || ! tupleElement.getName().equals(  memberName )
                    || tupleElement.getSpan() != iSpan  )
                {
                tupleElement = new TreeTupleElement( memberName );
                String memberLabel = getMemberLabel(memberName);
                tupleElement.setLabel(memberLabel);
                String memberLevelName = getLevelNameForMember(memberName);
                tupleElement.setUniqueLevelName(memberLevelName);
                tupleElement.setLevelLable(getLevelLabel(memberLevelName));
                if (axisIndex == 0)
                    {
                    tupleElement.setSpan(romMember.getRowSpan());
                    }
                else
                    {
                    tupleElement.setSpan(romMember.getColSpan());
                    }
                Style inlineStyle = _styleResolver.fetchInlineStyleFor(romMember, axisIndex);
                tupleElement.setInlineStyle(inlineStyle);
                parentElement.addChild(tupleElement);
                }
            // Descends even when an existing element was reused, so the next member of the tuple
            // nests beneath it.
            parentElement = tupleElement;
            }
        }

    /**
     * Determines whether a particular level label should be included.
     */
    private boolean includeLevelHeader(String levelLabel)
        {
        return ((levelLabel != null) && (!"".equals(levelLabel))); //$NON-NLS-1$
        }

    /**
     * Inserts levelLabels as a parent element of model values in a column axis tree structure.
     * @throws OLAPException 
     */
    private void insertColumnLabelElements(TreeTupleElement parent) throws OLAPException
        {
        TreeTupleElement labelElement;
        // Clearing and rebuilding the child list relies on this collection still holding the old
        // children after clearChildren. The loop iterates over this snapshot.
        Collection children = parent.getChildren();
        parent.clearChildren();
        for (Iterator iter = children.iterator(); iter.hasNext();)
            {
            TreeTupleElement child = (TreeTupleElement) iter.next();
            String uniqueLevelName = child.getUniqueLevelName();
            String levelLabel = getLevelLabel(uniqueLevelName);
            if (!includeLevelHeader(levelLabel))
                {
                parent.addChild(child);
                }
            else
                {
                labelElement = parent.getLastChild();
                if (labelElement == null || !labelElement.getName().equals(levelLabel))
                    {
                    labelElement = new TreeTupleElement(levelLabel);
                    labelElement.setLabel(levelLabel);
                    parent.addChild(labelElement);
                    }
                labelElement.addChild(child);
                }
            // Recurse to insert labels.
            insertColumnLabelElements(child);
            }
        }

    /**
     * Adds the row label elements to a row axis tree structure.
     */
    private boolean addRowLabelElements(TreeTupleElement labelParent, List levelHeaders)
        {
        /**
         * At this point we have a list of level headers. We want to create an axis that corresponds to the level structure.
         * Presuming the list is in precedence order, then the first element is the first level etc.
         * Level headers appear as interim nodes, each nested under the previous one.
         */
        if (levelHeaders.isEmpty())
            {
            return false;
            }
        // Each header is nested under the previous one, forming a single chain. The caller counts
        // the whole chain as one virtual tuple position.
        for (Iterator iter = levelHeaders.iterator(); iter.hasNext();)
            {
            String levelHeader = (String) iter.next();
            // Every header element shares this same name. Only its label tells the headers apart.
            TreeTupleElement horizontalLabelElm = new TreeTupleElement("LEVEL HEADER");
            horizontalLabelElm.setLabel(levelHeader);
            labelParent.addChild(horizontalLabelElm);
            labelParent = horizontalLabelElm;
            }
        return true;
        }

    /**
     * Collects the distinct level labels of the axis members in level order; returns an empty list
     * if none of them is a usable header.
     */
    private List getLevelHeaders(Axis romAxis)
        {
        List levelHeaders = new ArrayList();
        boolean useHeaders = false;
        List tupleList = romAxis.getTuples().getTupleList();
        if (!tupleList.isEmpty())
            {
            for (Iterator tupleIter = tupleList.iterator(); tupleIter.hasNext();)
                {
                com.ralnoro.report.models.data.Tuple ROMTuple = (com.ralnoro.report.models.data.Tuple) tupleIter.next();
                int iOrder = 0;
                for (Iterator iter = ROMTuple.getMemberList().iterator(); iter.hasNext();)
                    {
                    Member member = (Member) iter.next();
                    String levelHeader = getLevelLabel(getLevelNameForMember(member.getName()));
                    // Deduplicates across tuples. A new label is inserted at the member's position
                    // within its tuple, so for aligned tuples the list follows member order. A
                    // null label can appear once.
                    if (!levelHeaders.contains(levelHeader))
                        {
                        // If the list holds fewer entries than iOrder (because an earlier label
                        // was already present), the label is appended at the end.
                        levelHeaders.add(Math.min(iOrder, levelHeaders.size()), levelHeader);
                        if (includeLevelHeader(levelHeader))
                            {
                            useHeaders = true;
                            }
                        }
                    iOrder++;
                    }
                }
            }
        // Headers are used all or nothing: if no label is usable, the list is returned empty and
        // no header chain is added.
        if (!useHeaders)
            {
            levelHeaders.clear();
            }
        return levelHeaders;
        }

    /**
     * Returns a list of Axis objects from the ROM model.
     */
    private List getAxes()
        {
        return this._embeddedData.getAxes().getAxisList();
        }

    /**
     * Returns the label for a given level identified by its unique name.
     */
    private String getLevelLabel(String uniqueLevelName)
        {
        return (String) this._levelLabels.get(uniqueLevelName);
        }

    /**
     * Returns the label for a member with the given unique name.
     */
    private String getMemberLabel(String uniqueLevelName)
        {
        return (String) this._memberLabels.get(uniqueLevelName);
        }

    /**
     * Returns the level name for a member with the given unique name.
     */
    private String getLevelNameForMember(String UniqueMemberName)
        {
        return (String) this._memberLevelCrossRef.get(UniqueMemberName);
        }
    }
