package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemReferenceBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.text.TextDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.text.TextDataSelectionModel;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.rom2.text.HTMLGeneration;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElementsInterface;
import com.ralnoro.apps.citation.model.rom2.text.TextTranslator;
import com.ralnoro.apps.citation.model.rom2.text.TextUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import com.ralnoro.apps.citation.util.Log;

/**
 * A report element that is used to display text.
 */
public class CitationText extends CitationVisualElement
{
    /**
     * Creates an empty text element and connects it to the current ROM.
     *
     * @param section
     *        the owning section.
     */
    CitationText(CitationSection section)
    {
        super(section);
        // Starts with a single space rather than an empty string. setROMElement then gives it a
        // generated name.
        Text text = newTextElement(" ", null);
        setROMElement(text); // Starts out with a single space rather than an empty string
        // New text takes its initial alignment from the owning section.
        setAlignment(section.getAlignment());
    }

    /**
     * Creates a text element from a ROM Text element that already lives within the ROM report of the owning report and section.
     */
    CitationText(Text text, CitationSection section) throws CitationReportException
    {
        super(section);
        setROMElement(text);
        // The constraint of an existing ROM Text is assumed to be a GriddedConstraint; any other
        // type throws ClassCastException.
        this.setGriddedConstraint((GriddedConstraint)text.getConstraint());
        // A data model is created only if the text already carries a data selection. Otherwise
        // getDataModel stays null, which the data methods here check for.
        this.createDefaultDataSelectionModel(text);
    }

    // STYLE
    public CitationStyle getDefaultStyle()
    {
        CitationStyle retval = null;
        // Text is a special case.  Since itself is not ever rendered directly, a dummy figure has to be used to 'garner' the inherited style
        //
        Text text = new Text();
        text.setParent(this.getSection().getSection().getBody());
        //
        retval = CitationStyle.getStyle(calculateEffectiveStyle(text), "color");
        return retval;
    }

    public boolean isComplete()
    {
        return true;
    }


    /**
     * Creates the default data selection model attached to the text type element.
     *
     * @param text
     *        the text element to evaluate.
     *
     * @throws CitationReportException
     *         if an error occurs when determining the data selection.
     */
    protected void createDefaultDataSelectionModel(Text text) throws CitationReportException
    {
        try
        {
            DataSelection textDataSelection = CitationReport.getDataSelection(text);
            if (textDataSelection != null)
            {
                TextDataSelectionModel dataModel = new TextDataSelectionModel(this);

                dataModel.initialize(textDataSelection.getParentDataSelection(), textDataSelection, getSessionScopeManager());
                setDataModel(dataModel);
            }
        }
        catch (DataSelectionException dsExc)
        {
            throw new CitationReportException(dsExc, dsExc.getLocalizedMessage());
        }

    }

    /**
     * determines if the passed in DataItem is visible in the text element
     */
    public boolean isVisible(DataItemBean resultSetDataItem)
    {
        // Text visibility is easy: it's all about the text inclusion.  If it is in here, then it is visible.  Complete system approaches like Chart's allow finer-grained control over an individual item's role.
        //
        TextDataSelectionModel dataModel = (TextDataSelectionModel) getDataModel();
        // A text with no data model shows no data items.
        if (dataModel == null) return false;

        List visibleMeasures = dataModel.getVisibleMeasureDataItems();
        return visibleMeasures.contains(resultSetDataItem);
    }

    /**
     * Creates a new raw ROM Text element using the specified string.
     *
     * @param textString
     *        the string to set as the value of the text.
     *
     * @param styleName
     *        the style of the text.  Default style is used if null.
     *
     * @return the new ROM Text.  Never null.
     */
    public static Text newTextElement(String textString, String styleName)
    {
        // A null string yields an empty Text rather than a NullPointerException.
        Text text = (textString == null ? new Text() : new Text(textString));

        if (styleName != null)
        {
            text.setStyleName(styleName);
        }
        // An inline style is created if missing, so the left alignment and auto overflow below are
        // always applied.
        Style style = text.getInlineStyle();
        if (style == null)
        {
            style = new Style();
            text.setStyle(style);
        }
        style.putProperty("textAlign", "left");
        style.putProperty("overflow", "auto");
        return text;
    }

    protected void removeExceptionHighlighting() throws CitationReportException
    {
        // Does NOT remove highlighting.  Citation text elements handle exceptions differently, noting them directly in data portion of text.
    }

    protected void unbindData()
    {
        super.unbindData();

        // We have to remove any text's data binding
        try
        {
            _removeOrphanedDataBasedInformation();
        }
        catch (CitationReportException cre)
        {
            // An orphan cleanup failure while unbinding is logged at 40000 and swallowed, so
            // unbinding itself never fails because of it.
            this.getLog().log(Log.ERROR, "UNEXPECTED -->", cre);
        }
    }

    public void hideGroupBreakItems() throws CitationReportException
    {
        // Don't have to worry about group break items for Citation Rich Text
    }

    public void complete(int completionMode, List itemsToCompleteWith) throws CitationReportException
    {
        // Get data model
        //
        TextDataSelectionModel textDataModel = (TextDataSelectionModel)this.getDataModel();
        if (textDataModel == null) return;

        // Get measures already used (if any)
        //
        List measures = textDataModel.getVisibleMeasureDataItems();

        // Get hidden items that are already used (if any)
        //
        List hiddenItems = textDataModel.getHiddenDataItems();

        // Add any new items to the hidden items list
        //
        if (itemsToCompleteWith != null) hiddenItems.addAll(itemsToCompleteWith);

        // Prepare request for update
        //
        TextDataRequest textDataRequest = new TextDataRequest();
        // Data-only means update() leaves the text content alone and only resolves the data
        // selection.
        textDataRequest.setDataOnlyRequest(true);
        if (!CommonUtils.isEmpty(measures)) textDataRequest.getMeasures().addAll(measures);
        if (!CommonUtils.isEmpty(hiddenItems)) textDataRequest.getHiddenItems().addAll(hiddenItems);

        // Invoke the update
        //
        this.update(textDataRequest);
    }

    //////////////////////////////////////////////////////////////////////////
    /////////////////// Utility functions for Designer etc... ////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Gets the ROM element wrapped by this report element.
     */
    public Text getText()
    {
        return (Text)this.getROMElement();
    }

    //////////////////////////////////////////////////////////////////////////
    ////////////// Other text specific methods and structure...  //////////////
    //////////////////////////////////////////////////////////////////////////
    public String asRawString()
    {
    	Locale locale = Locale.getDefault();
    	TimeZone tz = TimeZone.getDefault();
    	return asRawString(locale, tz);
    }

    public String asRawString(Locale locale, TimeZone tz)
    {
    	Text text = getText();
    	return asRawString(text,locale,tz);
    }

    public static String asRawString(Text text, Locale locale, TimeZone tz)
    {
    	return new TextTranslator(locale, tz).asPlainText(text);
    }

    public static String asHtmlString(Text text, Locale locale, TimeZone tz)
    {
        return HTMLGeneration.asHtmlText(text);
    }


    /**
     * Create a HTML string that is a representation of the text and the result data.
     */
    public String asHtmlString(Locale locale, TimeZone tz)
    {
        Text text = getText();
        return asHtmlString(text, locale, tz);
    }
    //
    ////////////// -----
    //

    /**
     * Sets the text based on a purely HTML text model from the UE.
     *
     * @param htmlNode
     *        if null, clears out the text; if not null, the graph of text elements with HTML style properties is converted into pertinent ROM text elements.
     *
     * @exception CitationReportException if an error occurs when setting the text based on the HTML.
     */
    private void _resetText(HTMLParserForTextReportElementsInterface htmlNode) throws CitationReportException
    {
        // If clear
        //
        if (htmlNode == null)
        {
            this._clear();
            return;
        }

        // Otherwise
        //
        Text newRomText = null;
        try
        {
            // Every failure while converting HTML to ROM text, including a result that is not a
            // Text, is reported as the same localized conversion error.
            newRomText = (Text)htmlNode.asRomElement();
        }
        catch (ClassCastException cce)
        {
            throw new CitationReportException(cce, getResourceBundle().getString("wrs.model.rom2.citation.text.failure.converting.html.to.rom.txt"));
        }
        catch (NullPointerException npe)
        {
            throw new CitationReportException(npe, getResourceBundle().getString("wrs.model.rom2.citation.text.failure.converting.html.to.rom.txt"));
        }
        catch (Exception exc)
        {
            throw new CitationReportException(exc, getResourceBundle().getString("wrs.model.rom2.citation.text.failure.converting.html.to.rom.txt"));
        }

        this._resetText(newRomText);
    }

    /**
     * Sets the text based on a ROM text element.  Does not necessitate or provide for the loss of any embedded actions which must be squirreled away then resituated upon the new text contents.
     *
     * @param newRomText
     *        the rom Text source from which the text hierarchy will be copied.  An ersatz object that serves as a "raw data source".
     */
    private void _resetText(Text newRomText)
    {
        // The wrapped Text object is kept and its contents are replaced, so references to this ROM
        // element and its name stay valid.
        Text authoritativeText = this.getText(); // The Text I'm working on

        // Replace the actions of the current text with those of the new text.
        TextUtil.removeActions(authoritativeText);
        TextUtil.addActions(authoritativeText, newRomText);

        // Take over the incoming object's inline style, detached from its parent
        Style style = newRomText.getInlineStyle();
        // The style's parent is cleared before it is adopted, so it does not stay linked to the
        // incoming text's hierarchy.
        if (null != style) style.setParent(null);
        authoritativeText.setInlineStyle(style);

        // Center horizontally and fill horizontally within the layout
        GriddedConstraint griddedConstraint = (GriddedConstraint)authoritativeText.getConstraint();
        griddedConstraint.setHalign("center");
        griddedConstraint.setFill("horizontal");

        // Remove the current rich text elements and rebuild them from the incoming Text
        List authoritativeRichTextEls = authoritativeText.getRichTextElements();
        // Clearing and re-adding moves the incoming elements rather than copying them, so
        // newRomText must not be reused afterward.
        authoritativeRichTextEls.clear();

        // The elements are copied to an array first, so the loop does not depend on the incoming
        // list staying unchanged while it runs.
        Object[] newElements = newRomText.getRichTextElements().toArray();
        int newElementCount = newElements.length;
        for (int i = 0; i < newElementCount; i++)
        {
            authoritativeRichTextEls.add(newElements[i]);
        }

        // Change id 1 is drawn from CitationReportElementChangeHint, and is used for all text
        // content changes here.
        this.noteChange(1);
    }

    /**
     * Sets the text to a raw string.  This entails the loss of any embedded HTML or other properties (e.g. nested Span sub-grouping, like in HTML but a little more detailed).
     *
     * @param rawText
     *        the text to set as the text's only contents.
     */
    void setRawText(String rawText)
    {
        Text text = getText();
        // Every existing element, including nested spans and prompt values, is dropped. The result
        // is a single span holding one StringData.
        text.getRichTextElements().clear();

        // Create a new span like editor does
        //
        Span span = new Span();

        StringData strData = new StringData(rawText);
        span.getRichTextElements().add(strData);

        // Ask the model to put the actual text in
        text.getRichTextElements().add(span);

        this.noteChange(1);
    }

    /**
     * Clears all the text providing this text element with an empty contents.
     */
    private void _clear()
    {
        this.getText().getRichTextElements().clear();
        this.noteChange(1);

        return;
    }


    //////////////////////////////////////////
    ////////// Data Bindings /////////////////
    //////////////////////////////////////////
    /**
     * Establishes the data source for a text field within the owning report.
     *
     * @param dataSource
     *        the data source from which the text will obtain its values vis-a-vis the result set.
     *
     *@return the data selection representing what the selection is.
     */
    public final AbstractDataSelectionModel newDataModel(BusinessModel dataSource) throws CitationReportException
    {
        // Release any existing data binding
        //
        this.unbindData();

        // Create and install the new data model
        //
        try
        {
            TextDataSelectionModel dataModel = new TextDataSelectionModel(this);
            // Passing null as the current selection starts the model with no data items.
            dataModel.initialize(dataSource, null, this.getSessionScopeManager());
            this.setDataModel(dataModel);
            return dataModel;
        }
        catch (DataSelectionException dsExc)
        {
            throw new CitationReportException(dsExc, dsExc.getMessage());
        }
    }

    public void update(TextDataRequest dataRequest) throws CitationReportException
    {
        TextDataSelectionModel dataModel = (TextDataSelectionModel)getDataModel();
        //
        // Updating data model first, then the text.  This is considered the "logical" order, but also necessary for when re-binding text
        if (dataModel == null)
        {
            // Without a data model, only requests with no result items go through; text-only edits
            // still work.
            if (!dataRequest.getResultItems().isEmpty())
            {
                throw new CitationReportException("Requesting result items in the absence of a data model is not allowed!");
            }
        }
        else try
        {
            // The data is resolved before the text is reset and synced, so orphan cleanup in
            // syncWithDataModel sees the new result items.
            dataModel.resolveDataSelection(dataRequest);
        }
        catch (DataSelectionException dsExc)
        {
            throw new CitationReportException(dsExc, dsExc.getMessage());
        }

        // Data-only requests keep the current text. Otherwise a null parsed text clears the text
        // completely.
        if (!dataRequest.isDataOnlyRequest())
        {
            HTMLParserForTextReportElementsInterface requestedParsedText = dataRequest.getParsedText();
            this._resetText(requestedParsedText);
        }

        // Note what's changed
        //
        this.syncWithDataModel();

        this.noteChange(1);

        // Success!
        //
        return;
    }

    /**
     * Reacts to something interesting changing in the underlying data model by binding or unbinding data and
     * removing references that no longer apply.
     */
    private void syncWithDataModel() throws CitationReportException
    {
        TextDataSelectionModel dataModel = (TextDataSelectionModel)getDataModel();
        if (dataModel == null)
        {
            // Once the model is gone, any leftover binding is released.
            this.unbindData();
            return;
        }

        IQData dataBlock = this.getIQData();
        // Binds only when nothing is bound yet. An existing IQData block is reused, not rebound.
        if (dataBlock == null && dataModel != null)
        {
            this.bindData();
        }

        // Remove any references that may now dangle...
        _removeOrphanedDataBasedInformation();
    }

    /**
     * Modifies the data associated with the text to "synch" with the specified data model.
     * @param synchDS
     *        the data selection that has just been synched.
     */

    protected void synchronize(DataSelection synchDS) throws CitationReportException
    {
        this._changeSynchronization(true);
        return;
    }

    /**
     * Modifies the data associated with the text to "unsynch" with the specified data model.
     * @param synchDS
     *        the data selection that has just been unsynched.
     */
    protected void unsynchronize(DataSelection synchDS) throws CitationReportException
    {
        this._changeSynchronization(false);
        return;
    }

    /**
     * Changes this text element's data synchronization state.  Should ONLY be called when it is known that the item is currently in a different state
     *
     * @param synchronize the state which the text element is to assume.
     * @exception CitationReportException if an error occurs.
     */
    private void _changeSynchronization(boolean synchronize) throws CitationReportException
    {
        TextDataSelectionModel dataModel = (TextDataSelectionModel)getDataModel();
        if (dataModel == null) return;



        // Reset synchronization regarding filters in the data selection
        //
        try
        {
            // Filters and sorts are purged before new candidates are taken, so the candidates
            // reflect the selection with no filters or sorts.
            DataUtils.purgeFilters(this.getDataSelection());
            DataUtils.purgeSorts(this.getDataSelection());
        }
        catch (DataSelectionException dsExc)
        {
            throw new CitationReportException(dsExc, null);
        }

        // Get candidates as requested
        //
        List newCandidatesAsList = this.getResultItemCandidates(Collections.EMPTY_LIST);
        DataItemBean[] riReplacementCandidates = (DataItemBean[])newCandidatesAsList.toArray(new DataItemBean[newCandidatesAsList.size()]);

        // Get existing measures in use
        List measuresToReplace = dataModel.getVisibleMeasureDataItems();
        List measureReplacements = null;

        // Handle hidden things
        List hiddenItemsToReplace = dataModel.getHiddenDataItems();
        List hiddenItemReplacements = null;

        // Pick the replacements according to the requested state
        //
        if (synchronize)
        {
            measureReplacements = getSynchReplacements(measuresToReplace, riReplacementCandidates);
            hiddenItemReplacements = getSynchReplacements(hiddenItemsToReplace, riReplacementCandidates);
        }
        else
        {
            measureReplacements = getUnsynchReplacements(measuresToReplace, riReplacementCandidates);
            hiddenItemReplacements = getUnsynchReplacements(hiddenItemsToReplace, riReplacementCandidates);
        }

        // Build the data-only request with the replacements
        //
        TextDataRequest syncDataRequest = new TextDataRequest();
        syncDataRequest.setDataOnlyRequest(true);
        if (!CommonUtils.isEmpty(measureReplacements)) syncDataRequest.getMeasures().addAll(measureReplacements);
        if (!CommonUtils.isEmpty(hiddenItemReplacements)) syncDataRequest.getHiddenItems().addAll(hiddenItemReplacements);

        // Map the result set ids of the currently visible measures to those of their replacements, so that
        // measure references in the text can be redirected.
        //
        Map syncMeasuresMap = new HashMap();
        // The visible measures are read again here, before update() below changes the model, so
        // the old result set IDs can still be mapped to the new ones.
        List origMeasures = dataModel.getVisibleMeasureDataItems();
        DataItemReference oldMeasure = null;
        DataItemReference newMeasure = null;
        for ( int i=0; i < origMeasures.size(); i++ )
        {
            oldMeasure = (DataItemReference)((DataItemReferenceBean)origMeasures.get(i)).getDataItem();
            // Assumes measureReplacements is not null. The first matching replacement wins; an old
            // measure with no match is not mapped.
            for ( int j=0; j < measureReplacements.size(); j++)
            {
                newMeasure = (DataItemReference)((DataItemReferenceBean)measureReplacements.get(j)).getDataItem();

                // A replacement matches if it shares the base data item or one refers indirectly to the other
                //
                if (oldMeasure.getBaseDataItem() == newMeasure.getBaseDataItem() ||
                	DataUtils.isIndirectReferenceTo(oldMeasure.getBaseDataItem(), newMeasure.getBaseDataItem()) ||
                	DataUtils.isIndirectReferenceTo(newMeasure.getBaseDataItem(), oldMeasure.getBaseDataItem()))
                {
                    syncMeasuresMap.put(oldMeasure.getResultSetID(), newMeasure.getResultSetID());
                    break;
                }
            }

        }

        // Measure references in the text are redirected to the new IDs before update(), so the
        // orphan cleanup in update does not strip them as dangling.
        TextUtil.syncMeasuresInUse(getText(), syncMeasuresMap);

        // Softly update with data
        this.update(syncDataRequest);

        return;
    }

    public void onSectionDataChange(PropertyChangeEvent event)
    {
        // If the list of filters has changed then we need to remove any references from the text element that point to prompts that don't exist.
        if (event != null && "The list of filters has changed".equals(event.getPropertyName()))
        {
            removeOrphanedPromptReferences();
        }
        super.onSectionDataChange(event);
    }

    /**
     * Removes any orphaned information from this text element.
     */
    public void removeOrphanedInformation() throws CitationReportException
    {
        this._removeOrphanedDataBasedInformation();
    }

    /**
     * Removes any orphaned information that is data based.
     */
    private void _removeOrphanedDataBasedInformation() throws CitationReportException
    {
        TextDataSelectionModel dataModel = (TextDataSelectionModel)getDataModel();

        // Drop orphaned result set items from the data model
        List orphanedItems = Arrays.asList(this.getOrphanedResultSetItems());
        if (!orphanedItems.isEmpty())
        {
            TextDataRequest dataRequest = new TextDataRequest();
            dataRequest.setDataOnlyRequest(true);
            List origMeasures = dataModel.getVisibleMeasureDataItems();
            dataRequest.getMeasures().addAll(origMeasures);
            // The request is the current measures and hidden items minus the orphans, so only the
            // orphans are removed from the model.
            dataRequest.getMeasures().removeAll(orphanedItems);

            // Handle hidden things, too
            List origHiddenItems = dataModel.getHiddenDataItems();
            dataRequest.getHiddenItems().addAll(origHiddenItems);
            dataRequest.getHiddenItems().removeAll(orphanedItems);

            try
            {
                dataModel.resolveDataSelection(dataRequest);
            }
            catch (DataSelectionException dsExc)
            {
                throw new CitationReportException(dsExc, dsExc.getMessage());
            }
        }

        this.removedOrphanedDataItemsAsBusinessItems();

        // Select all the measures in the text that point to the result set
        List effectiveResultItems = (dataModel == null) ? Collections.EMPTY_LIST : Arrays.asList(dataModel.getResultSetDataItems());
        Text romText = this.getText();

        List referencedResultSetIds = TextUtil.getMeasuresUsed(romText);
        List invalidIdReferences = new LinkedList();
        Iterator refIdItor = referencedResultSetIds.iterator();
        while(refIdItor.hasNext())
        {
            String refId = (String)refIdItor.next();
            DataItemBean refItem = DataUtils.findDataItemBeanByResultSetId(refId, effectiveResultItems);
            if (refItem == null) invalidIdReferences.add(refId);
        }

        TextUtil.removeUnusedMeasures(romText, invalidIdReferences);

        this.removeOrphanedPromptReferences();
    }

    /**
     * Removes prompt value references within the text piece, recursively, whose prompt id does not match any of the effective prompts.
     */
    private void removeOrphanedPromptReferences(PromptInterface[] effectivePrompts, RichTextInterface textPiece)
    {
        List children = textPiece.getRichTextElements();
        int numChildren = children.size();
        // Walks backward so removing a child does not shift the indexes still to be visited.
        for (int n = numChildren - 1; n >= 0; n--)
        {
            Object child = children.get(n);
            if (child instanceof PromptValue)
            {
                PromptValue pv = (PromptValue)child;
                PromptInterface prompt = this.findPrompt(effectivePrompts, pv.getValue());
                if (prompt == null)
                {
                    // A prompt value whose ID matches no section prompt, or is null, is removed.
                    children.remove(n);
                }
            }
            else if (child instanceof RichTextInterface)
            {
                this.removeOrphanedPromptReferences(effectivePrompts, (RichTextInterface) child);
            }
        }
    }

    /**
     * Iterates over the text hierarchy and removes all orphaned prompt value references.
     */
    void removeOrphanedPromptReferences()
    {
        // Delete every prompt value unless there is a prompt in the section that matches it.
        PromptInterface[] sectionPrompts = this.getSection().getPrompts();

        removeOrphanedPromptReferences(sectionPrompts, this.getText());
    }

    private PromptInterface findPrompt(PromptInterface[] prompts, String id)
    {
        // A null ID never matches, even when a prompt has a null ID.
        if (id == null) return null;
        int numPrompts = prompts.length;
        for (int i = 0; i < numPrompts; i++)
        {
            PromptInterface prompt = prompts[i];
            if (CommonUtils.equalsConsiderNull(id, prompt.getId()))
            {
                return prompt;
            }
        }
        return null;
    }
}
