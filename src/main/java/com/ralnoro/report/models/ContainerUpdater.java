/*
 * Carries user changes from the old generated visual elements of a SAS process container onto a
 * freshly generated container, then points copies of generated elements back at data.
 * updateContainer first builds a lookup of the old container's generated leaf elements, keyed by
 * procedure name, parent name, element name and type. updateGeneratedVisuals walks the new
 * container and takes one matching old element for each leaf. For each match it copies display,
 * page-break and text-alignment styles, the generated ID and the constraint, and lets the old
 * element apply its edits. updateCopiedVisualsData then indexes the new generated elements by
 * generated ID and re-resolves data for every non-generated element in the report and in the new
 * container whose reference ID matches.
 */
package com.ralnoro.report.models;

import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.text.Text;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class ContainerUpdater {
    /**
     * The report is used to walk its sections and to resolve data names.
     */
    ContainerUpdater(SASReport sasReport)
    {
        _sasReport = sasReport;
    }

    /**
     * The lookup must be built from the old container before the walk over the new one takes
     * entries from it. Any exception in those two steps is caught and dropped, so the data pass
     * below still runs.
     */
    public void updateContainer(SASProcessContainer oldContainer, SASProcessContainer newContainer)
    {
        NameToVisualLookup oldVisualLookup;
        try
        {
            //create dictionary of old Generated VisualElements
            oldVisualLookup = new NameToVisualLookup();
            // createLookup clears entries left from any earlier call before filling the table.
            oldVisualLookup.createLookup(oldContainer);

            //update the generated VisualElements
            updateGeneratedVisuals(newContainer, oldVisualLookup, new String());
        }
        catch (Exception ex)
        {
        }

        //update all the data for generated and copy VisualElements
        updateCopiedVisualsData(newContainer);
    }
    /**
     * True only when the name is exactly Header, Body or Footer; such containers are then not
     * treated as procedure names.
     */
    private static boolean isBandContainerName(Container container)
    {
        String containerName = container.getName();

        // The argument passed is a Class object, and bandContainerName gives the name of that band
        // class.
        return (containerName != null &&
                (containerName.equals(bandContainerName(Header.class))
                 || containerName.equals(bandContainerName(Body.class))
                 || containerName.equals(bandContainerName(Footer.class))));
    }

    /**
     * Maps the three band classes to fixed names; any other argument gives the empty string, which
     * a non-null container name can match only when it is empty.
     */
    private static String bandContainerName(Object o)
    {
        if (o == Header.class)
            return "Header";
        else if (o == Body.class)
            return "Body";
        else if (o == Footer.class)
            return "Footer";
        else
            return "";
    }

    private void updateCopiedVisualsData(SASProcessContainer newContainer)
    {
        // Maps generated ID to the generated element in the new container; if two elements share
        // an ID, the later put replaces the earlier one.
        Hashtable generatedVisuals = new Hashtable();

        //get list of new generated procedure VisualElements and containers, want to keep from having to hit every single visual element
        ArrayList spDescendant = new ArrayList(newContainer.getVisualElements());
        // The list grows while it is read and the size is re-read on each pass, so this walks
        // every nested container breadth-first; containers themselves are never indexed, only leaf
        // elements.
        for (int index = 0; index < spDescendant.size(); index++)
        {
            VisualElement child = (VisualElement)spDescendant.get(index);
            if (child instanceof VisualContainerInterface)
            {
                //add all the visuals to the list of visuals
                VisualContainerInterface childContainer = (VisualContainerInterface)child;
                spDescendant.addAll(childContainer.getVisualElements());
            }
            else if (child.isGenerated())
            {
                // Null or empty generated IDs are skipped, so they can never act as a match key.
                if ((child.getGeneratedID() != null) && (child.getGeneratedID().length() > 0))
                    generatedVisuals.put(child.getGeneratedID(), child);
            }
        }

        //get list of copies of generated procedure VisualElements on the the report, want to keep from having to hit every single visual element
        ArrayList reportVisuals = new ArrayList(_sasReport.getView().getSections());
        // Walks the whole report breadth-first in the same way; the Section getters create a
        // missing header, body or footer, so no entry is null.
        for (int index = 0; index < reportVisuals.size(); index++)
        {
            // Every entry is cast to ViewElement, so each visual element and band added from the
            // report must be one.
            ViewElement child = (ViewElement)reportVisuals.get(index);
            if (child instanceof Section)
            {
                Section section = (Section)child;
                reportVisuals.add(section.getHeader());
                reportVisuals.add(section.getBody());
                reportVisuals.addAll(section.getSections());
                reportVisuals.add(section.getFooter());
            }
            else if (child instanceof VisualContainerInterface)
            {
                VisualContainerInterface childContainer = (VisualContainerInterface)child;
                reportVisuals.addAll(childContainer.getVisualElements());
            }
            else if (!child.isGenerated() && //not one of generated process elements, that was already done in the first pass
                child.getGeneratedReferenceID() != null &&//must have a generatedID reference
                child instanceof VisualElement &&//any visual child element will have a dataID
                generatedVisuals.containsKey(child.getGeneratedReferenceID())) //each visual element has its own ID (generatedID) that is unique, so this should always return a true
            {
                // The copy gets the data named by its original, resolved against the report; if no
                // IQData has that name, setData receives null.
                VisualElement newVersion = (VisualElement)child;
                VisualElement original = (VisualElement)generatedVisuals.get(child.getGeneratedReferenceID());

                newVersion.setData(DataViewElement.resolveDataReference(original.getDataName(), _sasReport));
            }
        }

        //update any remaining copies of the sas process generated elements
        for (int index = 0; index < spDescendant.size(); index++)
        {
            // Repeats the copy update over the new container's own tree, so copies inside it are
            // updated whether or not the report walk above reached them.
            VisualElement child = (VisualElement)spDescendant.get(index);

            if (child instanceof VisualContainerInterface)
                continue;
            else if (child.isGenerated())
                continue;
            else if (child.getGeneratedReferenceID() != null)
            {
                  VisualElement newVersion = child;
                  if (generatedVisuals.containsKey(child.getGeneratedReferenceID()))
                  {
                      VisualElement original = (VisualElement)generatedVisuals.get(child.getGeneratedReferenceID());

                      newVersion.setData(DataViewElement.resolveDataReference(original.getDataName(), _sasReport));
                  }
            }
        }
    }

    /**
     * Makes pageBreakAfter on dest match srce: it is copied when srce has the key and removed
     * otherwise.
     */
    private void updatePageBreak(ViewElement srce, ViewElement dest)
    {
        Style srceInline = srce.getInlineStyle();
        Style destInline = dest.getInlineStyle();

        if (srceInline.getPropertyBag().containsKey("pageBreakAfter"))
            destInline.putProperty("pageBreakAfter", srceInline.getProperty("pageBreakAfter"));
        else
            destInline.removeProperty("pageBreakAfter");
    }

    /**
     * Walks both parent chains in step, one level at a time, and stops when either chain ends.
     * Example: if the old chain has three ancestors and the new one has two, only two levels are
     * updated.
     */
    private void updateParentPageBreaks(ViewElement oldElement, ViewElement newElement)
    {
        //get parents
        oldElement = (ViewElement)oldElement.getParent();
        newElement = (ViewElement)newElement.getParent();

        while (oldElement != null && newElement != null)
        {
            updatePageBreak(oldElement, newElement);

            oldElement = (ViewElement)oldElement.getParent();
            newElement = (ViewElement)newElement.getParent();
        }
    }

    private void updateParentDisplayStyle(ViewElement oldElement, ViewElement newElement)
    {
        //get parents
        oldElement = (ViewElement)oldElement.getParent();
        newElement = (ViewElement)newElement.getParent();

        while (oldElement != null && newElement != null)
        {
            updateDisplayStyle(oldElement, newElement);

            oldElement = (ViewElement)oldElement.getParent();
            newElement = (ViewElement)newElement.getParent();
        }
    }

    /**
     * Makes display on dest match srce, copying the value when present and removing it otherwise.
     */
    private void updateDisplayStyle(ViewElement srce, ViewElement dest)
    {
        Style srceInline = srce.getInlineStyle();
        Style destInline = dest.getInlineStyle();

        if (srceInline.getPropertyBag().containsKey("display"))
            destInline.putProperty("display", srceInline.getProperty("display"));
        else
            destInline.removeProperty("display");
    }

    /**
     * Returns the current procedure name; a name found in a nested container holds only for the
     * elements inside it.
     */
    private String updateGeneratedVisuals(Container container, NameToVisualLookup visualLookup, String currentProcName)
    {
        //this step replaces the generated Process visual elements
        String nextProcName = visualLookup.getProcName(container);
        // Only a container with a non-empty name that is not a band name replaces the inherited
        // name. Example: a container named Body keeps the caller's name, while one named Results
        // becomes the key prefix for its own leaves.
        if (nextProcName.length() > 0)
            currentProcName = visualLookup.getProcName(container);

        // sourceContainer remembers the parent of the first old element matched in this call;
        // constraints are copied only from old elements under that same parent.
        boolean parentPageBreaksUpdated = false;
        ReportElement sourceContainer = null;

        List visualElements = container.getVisualElements();

        // Iterates over a snapshot, so changes to the container's list made while edits are
        // applied do not shift the indexes.
        ArrayList elements = new ArrayList(visualElements);
        for (int i = 0; i < elements.size(); ++i) //loop through all the visual elements
        {
            VisualElement visualElement = (VisualElement)elements.get(i);
            if (visualElement instanceof Container)
                updateGeneratedVisuals((Container)visualElement, visualLookup, currentProcName);
            else
            {
                // Each match is removed from the lookup, so an old element is used at most once.
                // Several old elements with the same key are handed out in the order the old tree
                // was walked.
                VisualElement oldElement = visualLookup.removeOldVisual(visualElement, currentProcName);
                // Elements that are not IEditReportElement still use up their old match but
                // receive nothing from it.
                if (visualElement instanceof IEditReportElement && oldElement != null)
                {
                    if (!parentPageBreaksUpdated) // used to force only once per container
                    {
                        updateParentPageBreaks(oldElement, visualElement);
                        updateParentDisplayStyle(oldElement, visualElement);
                        parentPageBreaksUpdated = true;
                    }

                    Style oldInline = oldElement.getInlineStyle();
                    Style newInline = visualElement.getInlineStyle();

                    // Unlike updateDisplayStyle, this only copies display; a display already set
                    // on the new element is kept when the old one has none.
                    if (oldInline.getPropertyBag().containsKey("display"))
                        newInline.putProperty("display", oldInline.getProperty("display"));

                    updatePageBreak(oldElement, visualElement);

                    //transfer generatedID
                    visualElement.setGeneratedID(oldElement.getGeneratedID());

                    //container of container should already have the sc constraint, so dont copy
                    if (sourceContainer == null)
                        sourceContainer = oldElement.getParent();
                    // The constraint is copied rather than shared, so the old and new elements
                    // never hold the same constraint object.
                    if (sourceContainer == oldElement.getParent())
                        visualElement.setConstraint((ConstraintElement)ReportUtils.copyElement(oldElement.getConstraint()));

                    //update alignment information for text objects
                    if (visualElement instanceof Text)
                    {
                        // Mirrors textAlign exactly: it is copied when the old text has it and
                        // removed otherwise.
                        if (oldElement.getInlineStyle().getProperty("textAlign") != null)
                            visualElement.getInlineStyle().putProperty("textAlign",oldElement.getInlineStyle().getProperty("textAlign"));
                        else
                            visualElement.getInlineStyle().removeProperty("textAlign");
                    }

                    //resolve VisualElement's ability to modify VisualElement copies
                    if (oldElement instanceof IEditReportElement)
                    {
                        ((IEditReportElement)oldElement).updateForEdits(visualElement, (VisualElement)oldElement.findReferencedElement());
                    }
                }
            }
        }
        return currentProcName;
    }

    /**
     * Shared key building and tree walk for the lookup; addElement is an empty hook that the
     * subclass overrides to store entries.
     */
    private abstract class LookupBase {

        String getProcName(Container container) {
            String containerName = container.getName();

            // Returns empty for null or empty names and for band container names, which tells
            // callers to keep the procedure name they already have.
            if (containerName == null || containerName.length() <= 0 || isBandContainerName(container))
                return "";
            else
                return containerName;
        }

        /**
         * Depth-first walk that adds only generated leaf elements, each under the nearest
         * enclosing procedure name; containers are recursed into but never added.
         */
        protected void createLookup(Container container, String procName) {
            String nextProcName = getProcName(container);
            if (nextProcName.length() > 0)
                procName = nextProcName;

            List visualElements = container.getVisualElements();
            for (int i = 0; i < visualElements.size(); ++i) //loop through all the visual elements
            {
                VisualElement visualElement = (VisualElement)visualElements.get(i);
                if (visualElement instanceof Container)
                {
                    createLookup((Container)visualElement, procName);
                }
                else
                {
                    if (visualElement.isGenerated())
                    {
                        addElement(visualElement, procName);
                    }
                }
            }
        }

        void addElement(VisualElement visual, String procName) {
        }

        /**
         * Builds a key of the form "<proc> <parent> <name> <type>", with a null element name
         * written as empty. A null parent name is appended as the text null. Example: procedure P,
         * parent C, no name, and a type whose text is Image give "<P> <C> <> <Image>".
         */
        protected String lookupName(VisualElement visual, String procName) {
            String visualName = visual.getName();
            if (visualName == null)
                visualName = "";

            String parentName = "";
            if (visual.getParent() != null)
                parentName = visual.getParent().getName();

            StringBuffer sb = new StringBuffer();
            sb.append("<").append(procName).append("> <").append(parentName).append("> <").append(visualName).append("> <").append(visual.getType()).append(">");
            return sb.toString().intern();
        }

        LookupBase() {
        }
    }

    /**
     * Maps each key to a list of old elements in the order they were walked; empty lists are
     * removed, so a present key always has at least one element left.
     */
    private class NameToVisualLookup extends LookupBase {
        void createLookup(Container container) {
            _visualLookup.clear();
            createLookup(container, "");
        }

        /**
         * Takes the first old element for the exact key. Failing that, it retries with the first
         * "<Image>" in the key changed to "<Graph>", so a new Image element can take an old
         * Graph's place. This can also change a procedure or parent name that is literally Image.
         */
        VisualElement removeOldVisual(VisualElement visual, String procName) {
            VisualElement lookupElement = null;

            String lookupName = lookupName(visual, procName);
            if (_visualLookup.containsKey(lookupName))
            {
                ArrayList visualList = (ArrayList)_visualLookup.get(lookupName);
                lookupElement = (VisualElement)visualList.get(0);
                visualList.remove(0);
                if (visualList.size() == 0)
                    _visualLookup.remove(lookupName);
            }
            else
            {
                lookupName = lookupName.replaceFirst("<Image>", "<Graph>");
                if (_visualLookup.containsKey(lookupName))
                {
                    ArrayList visualList = (ArrayList)_visualLookup.get(lookupName);
                    lookupElement = (VisualElement)visualList.get(0);
                    visualList.remove(0);
                    if (visualList.size() == 0)
                        _visualLookup.remove(lookupName);
                }
            }

            return lookupElement;
        }

        /**
         * Returns the stored list itself, so changes to it change the lookup; unknown names give
         * null.
         */
        ArrayList matchingVisuals(String name) {
            if (_visualLookup.containsKey(name))
                return (ArrayList)_visualLookup.get(name);
            else
                return null;
        }

        /**
         * Appends to the key's list, creating the list on the first element with that key.
         */
        protected void addElement(VisualElement visual, String procName) {
            String lookupName = lookupName(visual, procName);
            if (!_visualLookup.containsKey(lookupName))
            {
                ArrayList newList = new ArrayList();
                newList.add(visual);
                _visualLookup.put(lookupName, newList);
            }
            else
            {
                ArrayList arrayList = (ArrayList)_visualLookup.get(lookupName);
                arrayList.add(visual);
            }
        }

        private Hashtable _visualLookup;

        NameToVisualLookup() {
            _visualLookup = new Hashtable();
        }
    }

    private SASReport _sasReport;
}
