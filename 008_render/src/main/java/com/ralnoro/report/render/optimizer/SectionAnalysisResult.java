package com.ralnoro.report.render.optimizer;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.render.configuration.ConfigurationInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The SectionAnalysisResult class defines the results of a section that was
 * analyzed. The results define whether or not a section is one that can be
 * optimized, based on components that make up the section. The analysis to be
 * considered are whether the section has data, whether it is 2D or not, and
 * whether it has exception highlights, by groups or child filters. The
 * configuration specifies whether sections with exception highlighting, by
 * groups or child filters may be optimized.
 * 
 */
public class SectionAnalysisResult implements OptimizationAnalysisResultInterface {
    private boolean _hasAnyData = false;
    private boolean _is2D = false;
    private boolean _hasExceptionHighlighting = false;
    private boolean _hasByGroups = false;
    private boolean _hasChildFilters = false;
    /**
     * By-group sections are collected here in the order added; duplicates are kept.
     */
    private List _byGroupSectionList = new ArrayList();
    private boolean _optimizeFilters = false;
    private boolean _optimizeByGroups = false;
    private boolean _optimizeExceptionHighlighting = false;

    /**
     * Initializes a SectionAnalysisResult object, setting the what should be
     * optimized in the section, as defined by configuration options.
     */
    public SectionAnalysisResult() {
        // Settings come from the shared section analyzer configuration, read once when the result
        // is made.
        ConfigurationInterface config = SectionAnalyzer.getConfiguration();

        setOptimizeFilters(config.getBooleanProperty(SectionAnalyzer.PROPERTY_OPTIMIZE_CHILDFILTERS));
        setOptimizeByGroups(config.getBooleanProperty(SectionAnalyzer.PROPERTY_OPTIMIZE_BYGROUPS));
        setOptimizeExceptionHighlighting(config.getBooleanProperty(SectionAnalyzer.PROPERTY_OPTIMIZE_EXCEPTIONHIGHLIGHTING));
    }

    /**
     * Returns whether the section being analyzed has any data.
     * 
     * @return <code>true</code> if the section has data and
     *         <code>false</code> otherwise.
     */
    public boolean hasAnyData() {
        return _hasAnyData;
    }

    /**
     * Sets whether the section being analyzed has any data.
     * 
     * @param hasAnyData
     *            <code>true</code> if the section has data and
     *            <code>false</code> otherwise.
     */
    public void setHasAnyData(boolean hasAnyData) {
        _hasAnyData = hasAnyData;
    }

    /**
     * Returns whether or not the section being analyzed is 2D. 
     * 
     * @return <code>true</code> if the section is 2D and <code>false</code>
     *         otherwise.
     */
    public boolean is2D() {
        return _is2D;
    }

    /**
     * Sets whether or not the section being analyzed is 2D. 
     * 
     * @param is2D
     *            <code>true</code> if the section is 2D and <code>false</code>
     *            otherwise.
     */
    public void setIs2D(boolean is2D) {
        _is2D = is2D;
    }

    /**
     * Returns whether or not the section being analyzed has exception
     * highlighting. 
     * 
     * @return <code>true</code> if the section has exception highlighting
     *         and <code>false</code> otherwise.
     */
    public boolean hasExceptionHighlighting() {
        return _hasExceptionHighlighting;
    }

    /**
     * Sets whether or not the section being analyzed has exception
     * highlighting. 
     * 
     * @param hasExceptionHighlighting
     *            <code>true</code> if the section has exception highlighting
     *            and <code>false</code> otherwise.
     */
    public void setHasExceptionHighlighting(boolean hasExceptionHighlighting) {
        _hasExceptionHighlighting = hasExceptionHighlighting;
    }

    /**
     * Returns whether or not the section being analyzed has by groups. 
     * 
     * @return <code>true</code> if the section has by groups and <code>false</code>
     *         otherwise.
     */
    public boolean hasByGroups() {
        return _hasByGroups;
    }

    /**
     * Sets whether or not the section being analyzed has by groups. 
     * 
     * @param hasByGroups
     *            <code>true</code> if the section has by groups and <code>false</code>
     *            otherwise.
     */
    public void setHasByGroups(boolean hasByGroups) {
        _hasByGroups = hasByGroups;
    }

    /**
     * Returns whether or not the section being analyzed has filters. 
     * 
     * @return <code>true</code> if the section has filters and <code>false</code>
     *         otherwise.
     */
    public boolean hasFilters() {
        // Reports the child-filter flag set through setHasChildFilters.
        return _hasChildFilters;
    }

    /**
     * Sets whether or not the section being analyzed has filters. 
     * 
     * @param hasChildFilters
     *            <code>true</code> if the section has filters and <code>false</code>
     *            otherwise.
     */
    public void setHasChildFilters(boolean hasChildFilters) {
        _hasChildFilters = hasChildFilters;
    }

    /**
     * Sets whether or not the section being analyzed optimizes filters. 
     * 
     * @param optimizeFilters
     *            <code>true</code> if optimizes and <code>false</code>
     *            otherwise.
     */
    private void setOptimizeFilters(boolean optimizeFilters) {
        _optimizeFilters = optimizeFilters;
    }

    /**
     * Returns whether or not the section being analyzed optimizes filters. 
     * 
     * @return <code>true</code> if optimizes and <code>false</code>
     *         otherwise.
     */
    private boolean optimizeFilters() {
        return _optimizeFilters;
    }

    /**
     * Sets whether or not the section being analyzed optimizes by groups. 
     * 
     * @param optimizeByGroups
     *            <code>true</code> if optimizes and <code>false</code>
     *            otherwise.
     */
    private void setOptimizeByGroups(boolean optimizeByGroups) {
        _optimizeByGroups = optimizeByGroups;
    }

    /**
     * Returns whether or not the section being analyzed optimizes by groups. 
     * 
     * @return <code>true</code> if optimizes and <code>false</code>
     *         otherwise.
     */
    private boolean optimizeByGroups() {
        return _optimizeByGroups;
    }

    /**
     * Sets whether or not the section being analyzed optimizes exception
     * highlighting. 
     * 
     * @param optimizeExceptionHighlighting
     *            <code>true</code> if optimizes and <code>false</code>
     *            otherwise.
     */
    private void setOptimizeExceptionHighlighting(boolean optimizeExceptionHighlighting) {
        _optimizeExceptionHighlighting = optimizeExceptionHighlighting;
    }

    /**
     * Returns whether or not the section being analyzed optimizes exception
     * highlighting. 
     * 
     * @return <code>true</code> if optimizes and <code>false</code>
     *         otherwise.
     */
    private boolean optimizeExceptionHighlighting() {
        return _optimizeExceptionHighlighting;
    }

    /**
     * Returns whether or not the section being analyzed is optimizable,
     * based on analysis information. A section is optimizable if the following
     * are true:
     *  <UL>
     *  <LI>the section has data</LI>
     *  <LI>the section is 2D</LI>
     *  <LI>if optimize exception highlighting is true (has exception
     *      highlighting is irrelevant)</LI>
     *  <LI>if optimize by groups is true (has by groups is irrelevant)</LI>
     *  <LI>if optimize filters is true (has filters is irrelevant)</LI>
     *  </UL>
     * @return <code>true</code> if the section is optimizable and 
     *  <code>false</code> otherwise
     */
    public boolean isOptimizable() {
        // Data and 2D are required. Each other feature blocks optimization only when it is present
        // and its configuration switch is off. For example, a 2D section with data and by groups
        // is optimizable only if by-group optimization is on.
        return hasAnyData() && is2D() 
            && (optimizeExceptionHighlighting() || !hasExceptionHighlighting())
            && (optimizeByGroups() || !hasByGroups())
            && (optimizeFilters() || !hasFilters());
    }

    /**
     * Add a by group section to the list of by group sections.
     * @param byGroupSection the ByGroupSection object to add.
     */
    public void addByGroupSection(ByGroupSection byGroupSection) {
        _byGroupSectionList.add(byGroupSection);
    }

    /**
     * Return the list of by group sections for the section.
     * 
     * @return the list of by group sections
     */
    public List getByGroupSections() {
        // Returns the internal list itself, so callers see and can change later additions.
        return _byGroupSectionList;
    }

    /**
     * Returns a string representation of information about the section analysis 
     * results.
     * 
     * @return the string values of each data item
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Covers only the analysis flags, not the configuration switches, so the string alone
        // cannot show why isOptimizable is false.
        StringBuffer buffer = new StringBuffer(64);

        buffer.append("ReportAnalysis:");
        buffer.append(" hasAnyData(").append(this.hasAnyData()).append(")");
        buffer.append(", is2D(").append(this.is2D()).append(")");
        buffer.append(", hasExceptionHighlighting(").append(this.hasExceptionHighlighting()).append(")");
        buffer.append(", hasByGroups(").append(this.hasByGroups()).append(")");
        buffer.append(", hasFilters(").append(this.hasFilters()).append(")");

        return buffer.toString();
    }

}
