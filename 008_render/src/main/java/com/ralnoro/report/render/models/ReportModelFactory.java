package com.ralnoro.report.render.models;

import java.io.InputStream;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.RenderTextResourceBundle;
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
 * This class is used to create instances of classes that implement the ReportModelInterface.
 */

public class ReportModelFactory {

    /**
     * Private constructor: the class only offers static factory methods and is never instantiated.
     */
    private ReportModelFactory(){
        
    }

    /**
     * Creates a view side model from a previously created SASReport object and
     * returns it as a ReportModelInterface object.
     * 
     * @param sr            The SASReport from which the returned
     *                      ReportModelInterface will be constructed.
     * 
     * @return A new view side model constructed from an SASReport object.
     * @throws ReportModelException
     *             Error constructing view side browser model.
     */
       
    public static ReportModelInterface getInstance(SASReport sr, IntelligentQueryMetadataServiceInterface iqmsi, QueryConnectorInterface queryConnectorInterface) throws ReportModelException {
        // No repository lookup happens here; the caller must already hold a parsed SASReport.
        return new ReportModel( sr,  iqmsi,  queryConnectorInterface);
    }
    
    
    /**
     * Creates a view side model from a previously created SASReport object and
     * returns it as a ReportModelInterface object.
     * 
     * @param sr            The SASReport from which the returned
     *                      ReportModelInterface will be constructed.
     * @param iqmsi         The IntelligentQueryMetadataServiceInterface which
     *                      may be needed by the ReportModelInterface to initialize 
     *                      the connection with the SDA data server at runtime.
     * 
     * @return A new view side model constructed from an SASReport object.
     * @throws ReportModelException
     *             Error constructing view side browser model.
     */
       
    public static ReportModelInterface getInstance(SASReport sr, IntelligentQueryMetadataServiceInterface iqmsi) throws ReportModelException {
        return new ReportModel( sr,  iqmsi);
    }
    
    
    /**
     * Gets an object that implements the ReportModelInterface or BatchReportModelInterface.
     * 
     * @param rs the Repositories object that contains a repository that was configured in repositories-register.xml 
     *          through the metadata server.
     * @param url The PathUrl object that represents the URL of the report to be opened.
     * @param sci The SessionContextInterface which allows access to an instance of the MDXOlapServerService object
     *              and is also used to construct an IdDataModel which is passed to the SASReportCreationHelper to help
     *              create the JavaSASReport.
     * @param iqmsi the IntelligentQueryMetadataServiceInterface that allows access to the IntelligentQueryMetaDataService.
     * 
     * 
     * @return An object that implements ReportModelInterface or BatchReportModelInterface
     * @throws ReportModelException
     *             Error constructing view side browser model.
     */
    
    public static ReportModelInterface getInstance(Repositories rs, PathUrl url, SessionContextInterface sci, IntelligentQueryMetadataServiceInterface iqmsi, QueryConnectorInterface queryConnectorInterface) throws ReportModelException {
        
     // This overload passes queryConnectorInterface on to the on-demand ReportModel. The batch
     // model does not take it.
     ReportModel model = null;
     BatchReportModel batchModel = null;
     ReportModelInterface modelInterface  = null;

    //get the full path from the PathUrl
    String directoryPath =  url.getRootTree()
                    + "/"
                    + url.getPath() + "/"
                    + url.getName();
   
   // Batch file contexts require additional processing: the path is cut down to start at the first separator.
    if(directoryPath.indexOf("BIP Tree") >= 0){
          // The cut keeps everything from the first "/" onward, so the root-tree segment is
          // dropped and the entry is looked up relative to the repository root. Example: "BIP
          // Tree/Reports/Sales" becomes "/Reports/Sales". The test matches "BIP Tree" anywhere in
          // the path, including in the path or name parts, and the cut always starts at the first
          // separator.
          directoryPath = directoryPath.substring(directoryPath.indexOf("/")); 
     }
    
     // get the connection to the BIP repository
     Repository repository = rs.getRepository(url.getRepository());
     
     // When the repository name carried in the URL is not registered in rs, the lookup returns
     // null; this check turns that into a ReportModelException before any use.
     if(repository == null )
         throw new ReportModelException(RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.NullRepository.txt"));
     
     DirectoryInterface directoryInterface = null;
     try {
         // The entry path is resolved from the repository's root directory, which is why the
         // root-tree segment of batch paths must be stripped first. A SecurityException is caught
         // and rethrown as a ReportModelException so that callers only have to deal with one
         // checked type.
         directoryInterface = repository.getDirectory(repository.getRootDirectory());
     } catch (RepositoryNotFoundException e) {
         // RepositoryNotFoundException is caught before its parent RepositoryException, so this
         // more specific message takes priority.
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.NotFound.txt"));
     } catch (RepositoryException e) {
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryGetDirectory.txt"));
     } catch(java.lang.SecurityException e){
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.SecurityGetDirectory.txt"));
     }
     EntryInterface entryInterface = null;
     CacheInterface cacheInterface = null;
     
     try{
         entryInterface = directoryInterface.getEntry(directoryPath);
     } catch (RepositoryIllegalNameException e) {
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryIllegalName.txt"));
     } catch (RepositoryException e) {
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryGetEntry.txt"));
     }
     
     // get the cacheSetInterface associated with the Entry iff it is a batch
     CacheSetInterface csi = null;
     try {
         csi = entryInterface.getCacheSetInterface();
     } catch (RepositoryException e) {
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.GetCacheSetInterface.txt"));
     }
     
     //if there is a Batch object stored in the cache, get it.  If there is we know the requested report is a batch not an onDemand
     try {
         // The presence of a "Batch" cache is the only thing that decides between a batch model
         // and an on-demand model; the entry's content is never read on the batch path. A failure
         // in exists() is reported with its own message, separate from failures in get().
         if(csi.exists("Batch")){
             try {
                 cacheInterface = csi.get("Batch");
             } catch (RepositoryNotFoundException e) {
                 throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.Get.txt"));
             } catch (RepositoryException e) {
                 throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryBatch.txt"));
             }
         }
    } catch (RepositoryException e) {
        throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.Exists.txt"));
  }

     
   // cacheInterface stays null unless the "Batch" cache both exists and was fetched, so reaching
   // this branch means the report is on demand and must be built from the entry's stream.
   if(cacheInterface == null ){
       // if the cacheInterface is null, that means that a batch cache was not found, so we know we are rendering an ondemand
       // request.
       SASReport sr  = null;
       InputStream entryIn = null;
       
      // get an input stream from the entry interface
       try {
           entryIn  = entryInterface.getInputStream();
      } catch (RepositoryIOException e) {
          throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.CreateSASReport.txt"));
      }
       
       // use the inputstream and the sessioncontext to get an instance of jsr
       try {
        // The stream is passed straight to the creation helper and is not closed in this method.
        sr = SASReportCreationHelper.createSASReport(entryIn, sci);
      } catch (SASReportCreationHelperException e) {
          throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.SASReportCreationHelper.txt"));
      }
             
     // create the ReportModel object
     model =  new ReportModel( sr,  iqmsi, queryConnectorInterface);
     modelInterface = model;
     
   }
   else{
       // the cacheInterface holds an instance of the batch cache to use to create the BatchReportModel object
       batchModel = new BatchReportModel(cacheInterface);
       modelInterface = batchModel;
   }
     
  return modelInterface;
    }

    /**
     * Gets an object that implements the ReportModelInterface or BatchReportModelInterface.
     * 
     * @param rs the Repositories object that contains a repository that was configured in repositories-register.xml 
     *          through the metadata server.
     * @param url The PathUrl object that represents the URL of the report to be opened.
     * @param sci The SessionContextInterface which allows access to an instance of the MDXOlapServerService object
     *              and is also used to construct an IdDataModel which is passed to the SASReportCreationHelper to help
     *              create the JavaSASReport.
     * @param iqmsi the IntelligentQueryMetadataServiceInterface that allows access to the IntelligentQueryMetaDataService.
     * 
     * @return An object that implements ReportModelInterface or BatchReportModelInterface
     * @throws ReportModelException
     *             Error constructing view side browser model.
     */
    
    public static ReportModelInterface getInstance(Repositories rs, PathUrl url, SessionContextInterface sci, IntelligentQueryMetadataServiceInterface iqmsi) throws ReportModelException {
        
     // This overload builds the on-demand ReportModel without a query connector. Apart from that
     // and the message keys, its steps match the five-argument overload.
     ReportModel model = null;
     BatchReportModel batchModel = null;
     ReportModelInterface modelInterface  = null;

     //get the full path from the PathUrl
     String directoryPath =  url.getRootTree()
                     + "/"
                     + url.getPath() + "/"
                     + url.getName();
    
    
     // Batch file contexts require additional processing: the path is cut down to start at the first separator.
     if(directoryPath.indexOf("BIP Tree") >= 0){
           // The cut keeps everything from the first "/" onward, so the root-tree segment is
           // dropped and the entry is looked up relative to the repository root. Example: "BIP
           // Tree/Reports/Sales" becomes "/Reports/Sales". The test matches "BIP Tree" anywhere in
           // the path, including in the path or name parts.
           directoryPath = directoryPath.substring(directoryPath.indexOf("/")); 
      }
     
      // get the connection to the BIP repository
     Repository repository = rs.getRepository(url.getRepository());
      // When the repository name carried in the URL is not registered in rs, the lookup returns
      // null; this check turns that into a ReportModelException before any use.
      if(repository == null )
          throw new ReportModelException(RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.NoRepositoryGetRepository.txt"));
          
     DirectoryInterface directoryInterface = null;
     try {
         // The entry path is resolved from the repository's root directory, which is why the
         // root-tree segment of batch paths must be stripped first. A SecurityException is caught
         // and rethrown as a ReportModelException so that callers only have to deal with one
         // checked type.
         directoryInterface = repository.getDirectory(repository.getRootDirectory());
     } catch (RepositoryNotFoundException e) {
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryNotFound.txt"));
     } catch (RepositoryException e) {
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryGetRootDirectory.txt"));
    } catch(java.lang.SecurityException e){
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.Security.txt"));
    }
     EntryInterface entryInterface = null;
     CacheInterface cacheInterface = null;
     
     try {
         entryInterface = directoryInterface.getEntry(directoryPath);
     } catch (RepositoryIllegalNameException e) {
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryIllegalName.txt"));
     } catch (RepositoryException e) {
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryGetEntry.txt"));
     }
     
     // get the cacheSetInterface associated with the Entry iff it is a batch
     CacheSetInterface csi = null;
     try {
         csi = entryInterface.getCacheSetInterface();
     } catch (RepositoryException e) {
         throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryGetCacheSet.txt"));
     }
     
     //if there is a Batch object stored in the cache, get it.  If there is we know the requested report is a batch not an onDemand
     try {
         // The presence of a "Batch" cache is the only thing that decides between a batch model
         // and an on-demand model; the entry's content is never read on the batch path. A failure
         // in exists() is reported with its own message, separate from failures in get().
         if(csi.exists("Batch")){
             try {
                 cacheInterface = csi.get("Batch");
             } catch (RepositoryNotFoundException e) {
                 throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryGet.txt"));
             } catch (RepositoryException e) {
                 throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryGetSet.txt"));
             }
         }
    } catch (RepositoryException e) {
        throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryGetCacheSetInterface.txt"));
  }

     
   // cacheInterface stays null unless the "Batch" cache both exists and was fetched, so reaching
   // this branch means the report is on demand and must be built from the entry's stream.
   if(cacheInterface == null ){
       // if the cacheInterface is null, that means that a batch cache was not found, so we know we are rendering an ondemand
       // request.
       SASReport sr  = null;
       InputStream entryIn = null;
       
      // get an input stream from the entry interface
       try {
           entryIn  = entryInterface.getInputStream();
      } catch (RepositoryIOException e) {
          throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositoryCreateSASReport.txt"));
      }
       
       // use the inputstream and the sessioncontext to get an instance of jsr
       try {
        // The stream is passed straight to the creation helper and is not closed in this method.
        sr = SASReportCreationHelper.createSASReport(entryIn, sci);
      } catch (SASReportCreationHelperException e) {
          throw new ReportModelException(e,RenderTextResourceBundle.getStringResource("ReportModelFactory.getInstance.RepositorySASReportCreationHelperException.txt"));
      }
             
     // create the ReportModel object
     model =  new ReportModel( sr,  iqmsi);
     modelInterface = model;
     
   }
   else{
       // the cacheInterface is not null, so the cacheInterface holds an instance of the batch cache to use to create the BatchReportModel object
       batchModel = new BatchReportModel(cacheInterface);
       modelInterface = batchModel;
   }
     
  return modelInterface;
    }


}
