package com.ralnoro.report.render.models;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.render.helpers.Repositories;
import com.ralnoro.report.render.helpers.SASReportCreationHelper;
import com.ralnoro.report.render.helpers.SASReportCreationHelperException;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * A facade class to build ReportModel instances.
 */
public class ReportModelFactory {
 
    /**
     * Private so the factory is used only through its static getInstance methods and never
     * instantiated.
     */
    private ReportModelFactory() {
        super();
    }

    /**
     * Get an instance of a ReportModel for the given SASReport using the supplied resources. 
     *
     * @param sasReport the SASReport for which to create a ReportModel.
     * @param iqService an IntelligentQueryMetadataService which allows access to metadata for processing the report
     * @param queryConnector a QueryConnector which will provide access to a resource containing the data
     *
     * @return The ReportModel instance for the SASReport
     */
    public static ReportModelInterface getInstance(SASReport sasReport, IntelligentQueryMetadataServiceInterface iqService, QueryConnectorInterface queryConnector) throws ReportModelException {
        // Builds a non-batch ReportModel straight from the supplied report, without looking
        // anything up in a repository.
        ReportModel reportModel = new ReportModel(sasReport, iqService, queryConnector);
        return reportModel;
    }

    /**
     * Get an instance of ReportModelInterface which takes full advantage of available resources.
     *
     * This method handles both non-batch (the default) and batch reports.  For
     * non-batch reports a ReportModel is built from the SASReport read from the
     * repository entry.
     *
     *
     * @param repositories not used; the repository is obtained through the session context
     * @param pathUrl a PathUrl which provides the URL to the sasreport
     * @param sessionContext a SessionContext containing the user & session credentials related to this instance
     * @param intelligentQueryMetadataService an IntelligentQueryMetadataService which allows access to metadata for processing the report
     * @param queryConnector QueryConnector which will provide access to a resource containing the data
     *
     * @return The ReportModel instance for the sasreport found by the pathUrl parameter
     */
    public static ReportModelInterface getInstance(Repositories repositories, PathUrl pathUrl, SessionContextInterface sessionContext, IntelligentQueryMetadataServiceInterface intelligentQueryMetadataService, QueryConnectorInterface queryConnector) throws ReportModelException{
       try{
           // The URL is upgraded before anything is derived from it, so the album name, repository
           // lookup and entry name below all use the upgraded form. Any failure is rethrown
           // carrying only its message, so the original cause is not chained.
           pathUrl = ReportRepositoryHelper.upgradeUrlTo92(sessionContext, pathUrl);
       } catch (Exception ex){
           throw new ReportModelException(ex.getMessage());
       }
        
        ReportModelInterface reportModel = null;
        EntryInterface entry = null;
        CacheInterface cacheInterface = null;
        DirectoryInterface directory = null;
        // The directory path is root tree and path joined by a slash; for example a root tree "A"
        // and path "B/C" give "A/B/C".
        String albumName = pathUrl.getRootTree()+"/"+pathUrl.getPath();
        Repository repository = null;
        
        //
        // Obtain the appropriate repository
        //
        try {
            // Any failure while obtaining the repository is reported with the same message as a
            // null repository, so the two cases are not told apart.
            repository = ReportRepositoryHelper.getRepositoryFactory(sessionContext).getReportRepository(pathUrl);
        } catch(Exception e){
            throw new ReportModelException(RB.getStringResource("ReportModelFactory.getInstance.NullRepository.txt"));
        }
        
        //
        // Get directory which contains the entry path.
        //
        if (repository == null) {
            throw new ReportModelException(RB.getStringResource("ReportModelFactory.getInstance.NullRepository.txt"));
        }
        try {
            // RepositoryNotFoundException must be caught before RepositoryException so that a
            // missing folder gets its own not-found message.
            directory = repository.getDirectory(albumName);
        } catch(RepositoryNotFoundException rnfe) {
            throw new ReportModelException(rnfe, RB.getStringResource("ReportModelFactory.getInstance.NotFound.txt"));
        } catch(RepositoryException re) {
            throw new ReportModelException(re, RB.getStringResource("ReportModelFactory.getInstance.RepositoryGetDirectory.txt"));
        } catch(SecurityException se) {
            throw new ReportModelException(se, RB.getStringResource("ReportModelFactory.getInstance.SecurityGetDirectory.txt"));
        }
        
        //
        // Now obtain the report name and determine whether it is a batch or not.
        //
        try {
            // The entry is looked up by the final name segment of the URL within the directory
            // found above.
            entry = directory.getEntry(pathUrl.getName());
        } catch(RepositoryIllegalNameException rine) {
            throw new ReportModelException(rine, RB.getStringResource("ReportModelFactory.getInstance.RepositoryIllegalName.txt"));
        } catch(RepositoryException re) {
            throw new ReportModelException(re, RB.getStringResource("ReportModelFactory.getInstance.RepositoryGetEntry.txt"));
        }
        
        //
        // Get CacheSet from Entry Interface.
        //
        CacheSetInterface cacheSetInterface;
        try{
            // The cache set of the entry is what decides between a batch and a non-batch report
            // below.
            cacheSetInterface = entry.getCacheSetInterface();
        } catch (RepositoryException re){
            throw new ReportModelException(re, RB.getStringResource("ReportModelFactory.getInstance.GetCacheSetInterface.txt"));
        }
        
        // 
        // Batch reports are stored in a Batch folder.
        // If the Batch folder is present we are working with a batch, that is.
        try{
            // Only a cache named "Batch" marks a batch report; when it is absent, cacheInterface
            // stays null and the report is read as a normal report.
            if(cacheSetInterface.exists("Batch")){
               try{
                   // The inner handlers catch failures from get, while the outer handler catches
                   // only failures from exists, so each step reports its own message.
                   cacheInterface = cacheSetInterface.get("Batch");
               } catch (RepositoryNotFoundException rnfe){
                   throw new ReportModelException(rnfe, RB.getStringResource("ReportModelFactory.getInstance.Get.txt"));
               } catch (RepositoryException re){
                   throw new ReportModelException(re, RB.getStringResource("ReportModelFactory.getInstance.RepositoryBatch.txt"));
               }
            }
        } catch(RepositoryException re){
            throw new ReportModelException(re, RB.getStringResource("ReportModelFactory.getInstance.Exists.txt"));
        }
        
        //
        // If CacheInterface is null then we are working with a non-batch report.
        //
        if(cacheInterface==null)
        {
            SASReport sasReport = null;
            try{
                // The report is parsed from the entry's input stream using the session context;
                // read failures and parse failures are reported with separate messages.
                sasReport = SASReportCreationHelper.createSASReport(entry.getInputStream(), sessionContext);
            } catch (RepositoryIOException rioe){
                throw new ReportModelException(rioe, RB.getStringResource("ReportModelFactory.getInstance.CreateSASReport.txt"));
            } catch(SASReportCreationHelperException srche){
                throw new ReportModelException(srche, RB.getStringResource("ReportModelFactory.getInstance.SASReportCreationHelper.txt"));
            }
            
             // The repositories argument is never used in this method; only the query service and
             // connector passed in are given to the model.
             ReportModel reportModelInstance = new ReportModel(sasReport, intelligentQueryMetadataService, queryConnector);
             reportModel = reportModelInstance;
        }
        else {
            // A batch model needs only the "Batch" cache. Its constructor checks and indexes that
            // cache at once, so corrupt batch content fails here.
            reportModel = new BatchReportModel(cacheInterface);
        }
    
        return reportModel;
    }
}
