package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A section container contains other sections.  Those sections will be held by their own
 * adapters.
 *
 */
public abstract class AbstractSectionContainerAdapter extends AbstractTransformationBeanAdapter {

    /**
     * Section adapters that are contained by this container.
     */
    protected List _sectionAdapters = new LinkedList();

    /**
     * Override, so that styles can be added.
     *
     * @throws TransformationBeanCreationException
     */
    protected void createTransformationBean() throws TransformationBeanCreationException{
         // Styles are applied unfiltered, so the container keeps its full style rather than only
         // the parts that differ from its parent; the locale step of the base method is also
         // skipped.
         applyStyles(getViewElement(), false);
    }

    /**
     * Loop through the ReportObjectModel and find sections.  Create their respective adapters.
     * @throws TransformationBeanCreationException
     */
    public void findSections() throws TransformationBeanCreationException{
        List romSections;
        // Any element that is not a Section is assumed to be a View; anything else fails with
        // ClassCastException.
        if (getViewElement() instanceof Section) {
            romSections = ((Section) getViewElement()).getSections();
        } else {
            romSections = ((View) getViewElement()).getSections();
        }
        java.util.Iterator iter = romSections.iterator();
        while (iter.hasNext()) {
            Section romSection = (Section) iter.next();
            // The factory must return a SectionAdapter for a Section, or the cast fails.
            SectionAdapter sectionAdapter = (SectionAdapter) getReportSession().getAdapterFactoryMapper().createAdapter(romSection);
            // Parent and data model are set before preparing, since preparation builds ids and
            // styles that depend on them.
            initializeAdapter(sectionAdapter);
            sectionAdapter.prepareAdapter(romSection, getReportSession());
            // Calling this twice without clearing appends duplicate children; initialize clears
            // the list first.
            _sectionAdapters.add(sectionAdapter);
        }
    }

    /**
     * write() loops through all contained section adapters, and writes them.
     *
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#write(com.ralnoro.report.render.view.RenderingContextInterface)
     */
    public void write(RenderingContextInterface context) throws ReportRenderException {
        BaseTransformation tbean = getTransformationBean();
        if (tbean != null) {
            // The container's own bean is not written; it only receives the request before the
            // children write in list order.
            tbean.setRequest(((HtmlRenderingContext) context).getHttpServletRequest());
        }

        Iterator iterator = _sectionAdapters.iterator();
        while (iterator.hasNext()) {
            SectionAdapter sa = (SectionAdapter) iterator.next();
            sa.write(context);
        }
    }

    /**
     * Refreshes all child styles and styles owned by this element.
     * @throws TransformationBeanCreationException
     */
    public void refreshStyles() throws TransformationBeanCreationException{
        java.util.Iterator iter = _sectionAdapters.iterator();
        while (iter.hasNext()) {
            SectionAdapter adapter = (SectionAdapter) iter.next();
            adapter.refreshStyles();
        }
        // Children are refreshed before this container's own style.
        super.refreshStyles();
    }

    /**
     * processHints() for each SectionAdapter.
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter#processHints()
     */
    public void processHints() throws ReportRenderException {
        java.util.Iterator iter = _sectionAdapters.iterator();
        while (iter.hasNext()) {
            SectionAdapter adapter = (SectionAdapter) iter.next();
            adapter.processHints();
        }
        super.processHints();
    }

    public void initialize() throws TransformationBeanCreationException{
        // The list is cleared so a repeated preparation does not leave stale children alongside
        // new ones.
        _sectionAdapters.clear();
        prepareAdapter(getViewElement(), getReportSession());
    }

}
