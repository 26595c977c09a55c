/*
 * Makes each span view element render through a new InlineStyleSpanAdapter. The element passed in
 * is not read.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.SpanAdapterFactory;

public class InlineStyleSpanFactory extends SpanAdapterFactory {

	public VisualAdapterInterface createAdapter(ViewElement viewElement) {
		return new InlineStyleSpanAdapter();
	}
}
