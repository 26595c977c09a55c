/*
 * Turns one conditional If element into rule actions: a style action from its inline style, and a
 * view-element action for a nested image or text. ConditionUtil calls both for each If and
 * attaches them to cell targets. Image actions load their adapter data while the action is built,
 * so an image failure surfaces as ReportRenderException at that point.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.report.render.view.pdf.rpf.actions.ImageAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.StyleAction;
import com.ralnoro.report.render.view.pdf.rpf.actions.TextAction;
import com.ralnoro.rpf.ActionInterface;

public class ConditionActionFactory {

	private ConditionActionFactory(){}
	
	public static ActionInterface newStyleAction(If ifElement) {
		return new StyleAction(ifElement.getInlineStyle());
	}

	public static ActionInterface newViewElementAction(If ifElement,
			ReportSession reportSession)throws ReportRenderException {
		// Only the exact value "yes" turns alignment on.
		boolean align = ifElement.getnestedElementAlign().equals("yes");
		VisualElement viewElement = ifElement.getVisualElement();
		ActionInterface action = null;
		if(viewElement instanceof Image) {
			action = newImageAction(ifElement, viewElement, align,reportSession);
		} else if(viewElement instanceof Text) {
			action = newTextAction(ifElement, viewElement, align);
		}
		// The result is null when the nested element is neither an Image nor a Text, so callers
		// check for that before attaching it.
		return action;
	}

	private static ActionInterface newTextAction(If ifElement,
			ViewElement viewElement, boolean align) {
		return new TextAction((Text) viewElement, align,
				ifElement.getnestedElementPosition());
	}

	private static ActionInterface newImageAction(If ifElement,
			ViewElement viewElement, boolean align,
			ReportSession reportSession)throws ReportRenderException {
		ImageAdapter imageAdapter = new ImageAdapter();
		// prepareAdapter runs before prepareData, and the prepared adapter is then carried by the
		// action.
		imageAdapter.prepareAdapter(viewElement, reportSession);
		imageAdapter.prepareData();
		return new ImageAction(imageAdapter, align, ifElement
				.getnestedElementPosition());
	}
	
}
