package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.ByGroupSectionAdapter;
import com.ralnoro.report.render.view.html.adapters.SectionAdapter;

/**
 * Section adapter factory that returns ByGroupSectionAdapter for a ByGroupSection
 * that has valid data.
 * Otherwise return an instance of the SectionAdapter.
 * 
 */
public class SectionAdapterFactory extends AbstractAdapterFactory {

	/**
	 * A section accepts only Section view elements.
	 * 
	 * @see Section
	 */
	public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
		// Only Section types pass this check, which includes ByGroupSection.
		validateViewElementType(Section.class, viewElement);
		Section section = (Section) viewElement;
		// A ByGroupSection without valid data falls back to the plain SectionAdapter, the same as
		// an ordinary Section.
		if (section instanceof ByGroupSection && _adapterUtils.hasValidData(section)) {
			return new ByGroupSectionAdapter();
		}
		return new SectionAdapter();
	}
}
