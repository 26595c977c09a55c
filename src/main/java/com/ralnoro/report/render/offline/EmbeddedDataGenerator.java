/*
 * Takes a report offline in three calls. generateEmbeddedData runs each business query and stores
 * its result set in the report's data as embedded data. buildResultPackage gathers the working
 * folder's files and the image handler's session images into one package. close hands the result
 * sets back to the query connector. The result sets stay held in _results from generation until
 * close.
 */
package com.ralnoro.report.render.offline;

import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.offline.saspackage.PackageWrapper;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.ResultPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs each query of a report once and keeps its result in the report as embedded data, so that
 * the report can be viewed offline; then packages the files of the working folder (the report XML
 * saved there, images) and the image handler's images.
 */
public class EmbeddedDataGenerator
{
    private final File _folder;
    private final ReportModelInterface _model;
    private final EmbeddedDataGeneratorConfiguration _configuration;
    /**
     * Holds every result set stored as embedded data, in the order the queries ran; close walks
     * this list and then empties it.
     */
    private final List _results = new ArrayList();

    /**
     * Package-private, so generators come from EmbeddedDataGeneratorFactory, which supplies the
     * working folder.
     */
    EmbeddedDataGenerator(File folder, ReportModelInterface model, EmbeddedDataGeneratorConfiguration configuration)
    {
        _folder = folder;
        _model = model;
        _configuration = configuration;
    }

    /**
     * Rejects flattened by groups before any query runs, so such a report keeps its data as it
     * was. A report without data returns at once with its refresh policy unchanged. Otherwise the
     * policy becomes embedded after the loop, even if some queries were skipped. For example, the
     * query at index 2 of an IQData gets EmbeddedData with data index 2, stored in slot 2.
     */
    public void generateEmbeddedData() throws Exception
    {
        SASReport report = _model.getSASReport();
        // By-groups that do not break (flattened) cannot be taken offline.
        if (hasFlattenedByGroup(report.getView()))
            throw new FlattenedByGroupNotSupportedException();
        Data data = report.getData();
        if (data == null)
            return;
        for (Iterator it = data.getIQDataList().iterator(); it.hasNext();)
        {
            IQData iqData = (IQData) it.next();
            for (int i = 0; i < iqData.getBusinessQueryCount(); i++)
            {
                // Checked before each query, so cancelling stops between queries; results gathered
                // so far stay in _results for close.
                if (_configuration.getCancellation() != null)
                    _configuration.getCancellation().throwIfCancelled();
                BusinessQuery query = iqData.getBusinessQuery(i);
                if (query == null)
                    continue;
                // Each query runs alone in a singleton list, and its result is looked up by query
                // ID; a null query or a missing result leaves that slot without embedded data.
                Map results = _model.getQueryConnector().retrieveQueryResultMap(Collections.singletonList(query));
                ResultSetInterface resultSet = (ResultSetInterface) results.get(query.getID());
                if (resultSet == null)
                    continue;
                _results.add(resultSet);
                EmbeddedData embeddedData = new EmbeddedData(resultSet);
                embeddedData.setDataIndex(i);
                iqData.setEmbeddedData(embeddedData, i);
            }
        }
        data.setRefreshPolicy(Data.REFRESH_POLICY_EMBEDDED);
    }

    /**
     * Depth-first search for a ByGroupSection whose break is "no", compared without regard to
     * case. A null element, a null child list or a child that is not a ReportElement ends that
     * branch.
     */
    private static boolean hasFlattenedByGroup(ReportElement element)
    {
        if (element == null)
            return false;
        if (element instanceof ByGroupSection && "no".equalsIgnoreCase(((ByGroupSection) element).getBreak()))
            return true;
        List children = element.getChildren();
        for (int i = 0; children != null && i < children.size(); i++)
            if (children.get(i) instanceof ReportElement && hasFlattenedByGroup((ReportElement) children.get(i)))
                return true;
        return false;
    }

    /** Every file of the working folder and every image the image handler made, one entry each. */
    public PackageWrapper buildResultPackage() throws Exception
    {
        // The package takes the report's name. Folder files come first, then session images; a
        // folder that cannot be listed (listFiles returns null) adds nothing.
        ResultPackage resultPackage = new ResultPackage();
        resultPackage.setName(_model.getSASReport().getName());
        Set names = new HashSet();
        List files = new ArrayList();
        File[] folderFiles = _folder.listFiles();
        if (folderFiles != null)
            Collections.addAll(files, folderFiles);
        if (_configuration.getImageHandler() != null && _configuration.getImageHandler().getSessionImages() != null)
            Collections.addAll(files, _configuration.getImageHandler().getSessionImages());
        for (Iterator it = files.iterator(); it.hasNext();)
        {
            File file = (File) it.next();
            // Directories are skipped, and only the first file of each name is added, so a session
            // image named like a folder file stays out.
            if (file.isFile() && names.add(file.getName()))
                resultPackage.addEntry(new BinaryFileEntry(file));
        }
        return new PackageWrapper(resultPackage);
    }

    /** Closes the result sets the generator ran. */
    public void close() throws ReportRenderException
    {
        // The finally block empties the list whether or not every closeResult call succeeded, so a
        // later close has nothing to walk.
        try
        {
            for (Iterator it = _results.iterator(); it.hasNext();)
                _model.getQueryConnector().closeResult((ResultSetInterface) it.next());
        }
        catch (Exception e)
        {
            throw new ReportRenderException(e, "Unable to close the embedded data results");
        }
        finally
        {
            _results.clear();
        }
    }
}
