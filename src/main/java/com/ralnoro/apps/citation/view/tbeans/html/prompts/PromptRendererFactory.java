package com.ralnoro.apps.citation.view.tbeans.html.prompts;

import com.ralnoro.apps.citation.model.prompts.BooleanPromptInterface;
import com.ralnoro.apps.citation.model.prompts.MultiLineTextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Chooses a renderer class from the prompt's type, its candidate values and its dynamic-loading
 * status.
 */
public class PromptRendererFactory {

	public static final List getRenderers(PromptProcessor promptProcessor) {
		// Locks the processor so that the prompt count and the indexed lookups see a consistent
		// list.
		synchronized (promptProcessor) {
			int promptCount = promptProcessor.getPromptCount();
			List outList = new ArrayList(promptCount);
			PromptRendererInterface promptRenderer;
			for (int i = 0; i < promptCount; i++) {
				promptRenderer = PromptRendererFactory.getRenderer(promptProcessor.getPrompt(i));
				outList.add(promptRenderer);
			}
			return outList;
		}
	}

	public static final List getRenderers(List prompts) {
		Iterator promptsIterator = prompts.iterator();
		List outList = new ArrayList(prompts.size());
		PromptInterface prompt;
		PromptRendererInterface promptRenderer;
		while (promptsIterator.hasNext()) {
			prompt = (PromptInterface) promptsIterator.next();
			promptRenderer = PromptRendererFactory.getRenderer(prompt);
			outList.add(promptRenderer);
		}
		return outList;
	}

	public static final PromptRendererInterface getRenderer(PromptInterface prompt) {
		// The multi-value check comes first, so a boolean prompt that allows multiple values never
		// gets BooleanPromptRenderer.
		if (prompt.isMultipleValuesAllowed()) {
			return newMultiValuedPromptRenderer(prompt);
		} else {
			return newSingleValuePromptRenderer(prompt);
		}
	}

	/**
	 * Gets the renderer that corresponds to the type of single valued prompt.
	 * 
	 * @param prompt the prompt of which to get the renderer.
	 * @return single-valued prompt renderer for the type of single-valued prompt.
	 * 
	 * @see PickListPromptRenderer
	 * @see BooleanPromptRenderer
	 */
	private static PromptRendererInterface newSingleValuePromptRenderer(PromptInterface prompt) {
		// Alias only; loadPrompt and prompt always refer to the same object.
		PromptInterface loadPrompt = prompt;
		// If boolean prompt, then use value of boolean prompt
		if (prompt instanceof BooleanPromptInterface) {
			return newBooleanPromptRenderer((BooleanPromptInterface) prompt);
		} else if (prompt.isDynamicValueGenerationEnabled() && !dynamicValuesRequested(prompt)) {
			// A required response gets a pick list; an optional one gets the multi-valued
			// selection renderer.
			if (prompt.isResponseRequired()) {
				return newPickListPromptRenderer(prompt);
			} else {
				return newMultiValuedSelectionPromptRenderer(prompt);
			}
		} else {
			PromptValue[] responseCandidates = loadPrompt.getResponseValueCandidateItems();
			int responseCandidateCount = responseCandidates.length;
			// With no candidates the prompt falls back to free text, multi-line when the prompt
			// type supports it.
			if (responseCandidateCount > 0) {
				if (loadPrompt.isResponseRequired()) {
					return newPickListPromptRenderer(loadPrompt);
				} else {
					return newMultiValuedSelectionPromptRenderer(loadPrompt);
				}
			} else if (prompt instanceof MultiLineTextPromptInterface) {
				return newMultiLineTextPromptRenderer((MultiLineTextPromptInterface) prompt);
			} else {
				return newTextEntryPromptRenderer(prompt);
			}
		}
	}

	/**
	 * Gets the prompt renderer that corresponds to the type of multivalued prompt.
	 * 
	 * @param prompt the prompt of which to get the multi-valued renderer.
	 * 
	 * @return a text entry renderer if the prompt has no value candidates and no pending dynamic value generation;
	 * otherwise a multi-valued selection renderer.
	 * 
	 * @see #newMultiValuedSelectionPromptRenderer(PromptInterface)
	 * @see #newMultiValuedTextEntryPromptRenderer(PromptInterface)
	 */
	public static final AbstractPromptRenderer newMultiValuedPromptRenderer(PromptInterface prompt) {
		// Text entry is used only when there are no candidates and no dynamic load is still
		// pending; an empty array counts as no candidates.
		if (prompt.getResponseValueCandidateItems().length <= 0
				&& (!prompt.isDynamicValueGenerationEnabled() || dynamicValuesRequested(prompt))) {
			return newMultiValuedTextEntryPromptRenderer(prompt);
		} else {
			return newMultiValuedSelectionPromptRenderer(prompt);
		}
	}

	public static final MultiValuedTextEntryPromptRenderer newMultiValuedTextEntryPromptRenderer(PromptInterface prompt) {
		return new MultiValuedTextEntryPromptRenderer(prompt);
	}

	public static final MultiValuedPromptRenderer newMultiValuedSelectionPromptRenderer(PromptInterface prompt) {
		return new MultiValuedPromptRenderer(prompt);
	}

	public static final PickListPromptRenderer newPickListPromptRenderer(PromptInterface prompt) {
		return new PickListPromptRenderer(prompt);
	}

	public static final TextEntryPromptRenderer newTextEntryPromptRenderer(PromptInterface prompt) {
		return new TextEntryPromptRenderer(prompt);
	}

	public static final MultiLineTextPromptRenderer newMultiLineTextPromptRenderer(MultiLineTextPromptInterface prompt) {
		return new MultiLineTextPromptRenderer(prompt);
	}

	public static final BooleanPromptRenderer newBooleanPromptRenderer(BooleanPromptInterface prompt) {
		return new BooleanPromptRenderer(prompt);
	}

	/**
	 * Determines whether need to dynamically load values asynchronously.
	 * 
	 * @param prompt the prompt to determine whether dynamic loading should occur.
	 * @return <code>true</code> if values will be dynamically loaded; <code>false</code> otherwise.
	 */
	private static boolean dynamicValuesRequested(PromptInterface prompt) {
		int dynamicLoadStatus = prompt.getLoadDynamicValuesStatus();
		// Any status other than 0 counts as requested, including statuses that may mean the load
		// has finished or failed.
		return (0 != dynamicLoadStatus);
	}

}
