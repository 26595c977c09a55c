/*
 * Prepares an embedded-data report for offline use and writes it to disk. transform runs in two
 * passes. The first pass marks each data source as multidimensional or two-dimensional and rejects
 * a report that has both kinds when its view contains a by-group section. The second pass removes
 * every business query from each source that has embedded data, and transform then sets the
 * refresh policy to embedded. saveReport writes the model's current report to a file as XML and
 * does not depend on transform.
 */
package com.ralnoro.report.render.offline.view;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.offline.EmbeddedDataReportModel;
import com.ralnoro.services.user.UserContextInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Turns a report whose data has been embedded into its offline form: the queries of embedded data
 * are dropped so that the report is written with its data, and the report XML is saved into the
 * package folder.
 */
public class EmbeddedViewTransformer
{
    /** A by-grouped report whose data mixes multidimensional and relational results. */
    public static class UnsupportedHybridBygroup extends ReportRenderException
    {
        /**
         * Carries only a message, and transform throws it before it removes any query.
         */
        public UnsupportedHybridBygroup(String message)
        {
            super(message);
        }
    }

    /**
     * The source of the report, which transform and saveReport both read again on each call.
     */
    private final EmbeddedDataReportModel _model;
    private final UserContextInterface _userContext;
    private final String _servletUrl;

    /**
     * Stores the arguments as given and checks none of them for null.
     */
    public EmbeddedViewTransformer(EmbeddedDataReportModel model, UserContextInterface userContext, String servletUrl)
    {
        _model = model;
        _userContext = userContext;
        _servletUrl = servletUrl;
    }

    /**
     * Returns with no changes when the report has no Data, so the refresh policy is only set when
     * Data exists.
     */
    public void transform() throws ReportRenderException
    {
        SASReport report = _model.getSASReport();
        Data data = report.getData();
        if (data == null)
            return;
        // At most two distinct markers are added, so a size above one means both kinds appear.
        Set types = new HashSet();
        for (Iterator it = data.getIQDataList().iterator(); it.hasNext();)
        {
            IQData iqData = (IQData) it.next();
            // A data type starting with the MD prefix counts as multidimensional, and any other
            // type counts as two-dimensional. For example, one MD source plus one other source
            // gives the set {MD, TYPE_2D}, whose size is 2.
            types.add(iqData.getDataType().startsWith(IQData.MD) ? IQData.MD : IQData.TYPE_2D);
        }
        // hasByGroup is only evaluated when both kinds are present, and a mix without a by-group
        // section is allowed.
        if (types.size() > 1 && hasByGroup(report.getView()))
            throw new UnsupportedHybridBygroup("A by-grouped report with both multidimensional and relational data cannot be taken offline: " + report.getName());
        // A separate pass keeps the report unchanged when the hybrid check above throws.
        for (Iterator it = data.getIQDataList().iterator(); it.hasNext();)
        {
            IQData iqData = (IQData) it.next();
            // Only the embedded data at index 0 is checked, and a source without it keeps all its
            // queries.
            if (iqData.getEmbeddedData(0) == null)
                continue;
            // each call drops the first query
            while (iqData.getBusinessQueryCount() > 0)
                iqData.setBusinessQuery(null, 0);
        }
        // Set whenever Data exists, even when no source had embedded data.
        data.setRefreshPolicy(Data.REFRESH_POLICY_EMBEDDED);
    }

    /**
     * Depth-first search that stops at the first ByGroupSection. A null element or a null child
     * list counts as no by-group, and children that are not ReportElement instances are skipped.
     */
    private static boolean hasByGroup(ReportElement element)
    {
        if (element == null)
            return false;
        if (element instanceof ByGroupSection)
            return true;
        List children = element.getChildren();
        for (int i = 0; children != null && i < children.size(); i++)
            if (children.get(i) instanceof ReportElement && hasByGroup((ReportElement) children.get(i)))
                return true;
        return false;
    }

    /** Writes the report as <name>.xml into the folder (the package's one report entry). */
    public void saveReport(String folder) throws ReportRenderException
    {
        SASReport report = _model.getSASReport();
        // A null or empty name falls back to "report", giving report.xml, while a report named
        // Sales is written to Sales.xml.
        String name = report.getName() == null || report.getName().length() == 0 ? "report" : report.getName();
        try
        {
            XML.writeReport(report, new File(folder, name + ".xml"));
        }
        catch (IOException e)
        {
            // Wraps the IOException with the name used for the file, so callers only see
            // ReportRenderException.
            throw new ReportRenderException(e, "Unable to save the offline report " + name);
        }
    }
}
