/*
 * Renders a prompt with selectable values as a dual list selector: a source list of candidate
 * values and a target list of chosen values. moveDataToView empties and rebuilds both list models
 * from the prompt's candidate items and current user responses, and names the two list boxes after
 * the renderer. render then attaches the selector to the page form named by setFormName, writes
 * the layout and prompt scripts, and starts cwMultiValuedPrompt with the form name, both list box
 * names and the renderer name. When values are generated dynamically, the template adds a slot for
 * the load-values button under the editor.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.servlet.tbeans.dualselector.html.DualListSelector;
import com.ralnoro.servlet.tbeans.form.BaseListBox;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.DefaultComboBoxModel;

public class MultiValuedPromptRenderer extends AbstractPromptRenderer
{
    /**
     * Template for dynamic prompts: the %PROMPT_EDITOR placeholder holds the selector, a padding
     * row follows, then %PROMPT_LOAD_VALUE_BUTTON holds whatever component is registered under
     * that name.
     */
    static final String DYNAMIC_DUALSELECTOR_TEMPLATE;
    static
    {
        DYNAMIC_DUALSELECTOR_TEMPLATE =
            new StringBuffer()
                .append(
                    "\n<table id=\"dynamicDualSelectorTemplate\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\" >")
                .append(
                    "\n    <tr>")
                .append(
                    "\n        <td nowrap=\"nowrap\">")
                .append(
                    "\n        %").append(PROMPT_RESPONSE_EDITOR)
                .append(
                    "\n        </td>")
                .append(
                    "\n    </tr>")
                .append(
                    "\n    <tr><td class=\"linePadding\">&nbsp;</td></tr>")
                .append(
                    "\n    <tr>")
                .append(
                    "\n        <td nowrap=\"nowrap\">")
                .append(
                    "\n        %").append(PROMPT_LOAD_VALUE_BUTTON)
                .append(
                    "\n        </td>")
                .append(
                    "\n    </tr>")
                .append(
                    "\n</table>")
                .toString();
    }

   MultiValuedPromptRenderer(PromptInterface prompt)
    {
        super(prompt);
        _ensureComponentsSet();
    }

    /**
     * Builds and configures the selector only when the editor is not already a DualListSelector,
     * so repeated calls keep the existing models and settings.
     */
    private void _ensureComponentsSet()
    {
        Object editor = getComponent(PROMPT_RESPONSE_EDITOR);
        if (!(editor instanceof DualListSelector))
        {
            PromptInterface prompt = getPrompt();

            // The anonymous subclass keeps the id in its own field, which starts as null, and
            // getId returns only what setId stored there.
            DualListSelector responseEditor =
                new DualListSelector(){
                	private String _id = null;
                	public void setId(String id){
                		_id = id;
                	}
                	
                	public String getId(){
                		return _id;
                	}
                };
            setComponent(PROMPT_RESPONSE_EDITOR, responseEditor);

            // Build a dualselector object from the prompt information.
            responseEditor.setModel(new DefaultComboBoxModel());
            responseEditor.setTargetModel(new DefaultComboBoxModel());

            responseEditor.setMultipleSelections(prompt.isMultipleValuesAllowed());
            // Duplicates are refused in the target list, so a value cannot be chosen twice.
            responseEditor.setTargetDuplicateAllowed(false);
            responseEditor.setTargetButtonsVisible(false);
            // Disable the transfer-all button
            responseEditor.setTransferAllButtonVisible(false);
            // Hide the Submit button on the dual selector
            responseEditor.setSubmitButtonVisible(false);
            // Since the multi-valued prompt interface lies entirely
            // within an AJAX block, we need to turn off the 'form-enabled' for
            // the dual selector
            responseEditor.setFormEnabled(false);
            // If we are limiting the max # of responses, then limit if necessary.
            if (prompt.isSingleValued())
                responseEditor.setTargetMaximumCount(1);
            else
            {
                // Single-valued prompts cap the target list at one entry; otherwise the prompt's
                // maximum applies unless it is -1, e.g. 5 caps the list at five while -1 leaves no
                // cap.
                int maxResponses = prompt.getMaximumResponses();
                // -1 means no maximum
                if (maxResponses != -1)
                {
                    responseEditor.setTargetMaximumCount(maxResponses);
                }
            }
        }
    }

    /**
     * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.AbstractPromptRenderer#render(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.io.Writer)
     */
    public void render(
        HttpServletRequest request,
        HttpServletResponse response,
        Writer out)
        throws IOException
    {
        setRequest(request);
        setResponse(response);
        _ensureComponentsSet();
        DualListSelector responseEditor = (DualListSelector) getComponent(PROMPT_RESPONSE_EDITOR);
        // The selector's form object takes the form name from setFormName, and the same name goes
        // into the script below; it is null if setFormName was never called.
        responseEditor.getFormObject().setName(getFormName());

        // The list box names read here are set in moveDataToView, so that method must run first
        // for the script to get the renderer-specific names.
        BaseListBox srcListBox =
            (BaseListBox) responseEditor.getComponent(
                "DUALSELECTOR_SOURCE");
        BaseListBox trgListBox =
            (BaseListBox) responseEditor.getComponent(
                "DUALSELECTOR_TARGET");

        write(out);

        JavaScriptIncludeHandler.writeIncludes(
            out,
            AbstractPromptRenderer.class,
            getRequest());

        // Prepare the JavaScript for managing the list box transfer and submission.
        StringBuffer jsBuffer = new StringBuffer("<script type=\"text/javascript\">\n")
          .append("new cwMultiValuedPrompt('")
          .append(getFormName())
          .append("', '")
          .append(filterHtmlAttribute(srcListBox.getName()))
          .append("', '")
          .append(filterHtmlAttribute(trgListBox.getName()))
          .append("', '")
          .append(filterHtmlAttribute(getName()))
          .append("');")
          .append("\n</script>");
        // The script ties the page form, both list boxes and the renderer name together; the list
        // box and renderer names are HTML-encoded while the form name is written as given.
        out.write(jsBuffer.toString());
        
        setRequest(null);
        setResponse(null);
    }

    /**
     * @see com.ralnoro.apps.citation.view.tbeans.html.prompts.AbstractPromptRenderer#moveDataToView()
     */
    public void moveDataToView()
    {
        String rendererName = getName();
        PromptInterface prompt = getPrompt();

        // Build a dualselector object from the prompt information.
        _ensureComponentsSet();
        DualListSelector responseEditor = (DualListSelector) getComponent(PROMPT_RESPONSE_EDITOR);        
        
        // First, sync up the source model (populate with all selectable
        // items, except those already selected, which go and the target box)
        DefaultComboBoxModel srcModel =
            (DefaultComboBoxModel) responseEditor.getModel();
        // Both models are emptied first so entries from a previous request do not build up.
        DefaultComboBoxModel trgModel =
            (DefaultComboBoxModel) responseEditor.getTargetModel();
        // Remove any and all elements from the previous request.
        srcModel.removeAllElements();
        trgModel.removeAllElements();

        // A null candidate array is treated as an empty list, so the label lookups below return
        // null and the source list stays empty.
        PromptValue[] possibleValueItems = prompt.getResponseValueCandidateItems();
        List pvisAsList = ((possibleValueItems == null)
            ? Collections.EMPTY_LIST
            : Arrays.asList(possibleValueItems));

        List currentValues =
            Arrays.asList(prompt.getUserResponses());
        int currentValueIndex = 0;
        
        // Add items for listboxes based on the current value(s) of the prompt.
        Iterator currentValueItor =
            currentValues.iterator();
        while (currentValueItor.hasNext())
        {
            String currentValue =
                (String) currentValueItor.next();
            String dlsEntryLabel = currentValue; // may get overwritten in next line.
            // A target entry shows the label of the candidate with an equal value when that label
            // is not null, else the raw response; e.g. response "US" with candidate ("United
            // States", "US") shows "United States", and an unmatched "XX" shows "XX". Target
            // entries keep the order of the responses.
            PromptValue pv = getPromptValueByValue(pvisAsList, currentValue);
            if( pv != null && pv.getLabel() != null)
                dlsEntryLabel = pv.getLabel();

            ItemInterface dlsEntry =
                new Item(filterHtmlAttribute(dlsEntryLabel), filterHtmlAttribute(currentValue));
            trgModel.addElement(dlsEntry);

            currentValueIndex++;
        }

        // Add possible value items for the listbox
        int possibleValueIndex = 0;
        Iterator possibleValueItor =
            pvisAsList.iterator();
        while (possibleValueItor.hasNext())
        {
            PromptValue possibleValue =
                (PromptValue) possibleValueItor.next();

            // A candidate whose value is already among the responses is left out of the source
            // list, so it appears in only one box; contains calls equals on the candidate value,
            // so a value that is not a String never matches a response string.
            if (currentValues.contains(possibleValue.getValue()) == false)
            {
                ItemInterface dlsEntry =
                    new Item(
                        filterHtmlAttribute(possibleValue.getLabel()),
                        filterHtmlAttribute(possibleValue.getValue().toString()));
                srcModel.addElement(dlsEntry);
            }
            possibleValueIndex++;
        }

        BaseListBox srcListBox =
            (BaseListBox) (responseEditor.getComponent(
                "DUALSELECTOR_SOURCE"));
        // Names come from the renderer name, e.g. "PROMPT_RENDERER_3_sourceListBox", so each
        // prompt's list boxes are distinct within one form, and render reads them back for the
        // script.
        srcListBox.setName(filterHtmlAttribute(rendererName + "_sourceListBox"));

        BaseListBox trgListBox =
            (BaseListBox) (responseEditor.getComponent(
                "DUALSELECTOR_TARGET"));
        trgListBox.setName(filterHtmlAttribute(rendererName + "_targetListBox"));
    }

    /**
     * @see com.ralnoro.servlet.tbeans.BaseTransformation#getDefaultTemplate()
     */
    public String getDefaultTemplate()
    {
        String retval = null;
        // Dynamic prompts use the template with the load-values button slot; all others use the
        // inherited template, which holds only the editor placeholder.
        if (getPrompt().isValueGenerationDynamic())
        {
            retval = DYNAMIC_DUALSELECTOR_TEMPLATE;
        }
        else
        {
            retval = (new StringBuffer())
                .append(super.getDefaultTemplate())
                .toString();
        }
        return retval;
    }
}
