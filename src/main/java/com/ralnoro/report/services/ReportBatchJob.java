package com.ralnoro.report.services;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.scheduler.api.oma.BatchJob;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.oma.DeployedJob;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * Models an WRS report batch job in the metadata server.  You can use MetadataInterface instances of this class in the
 * com.ralnoro.metadata.remote and the com.ralnoro.scheduler.api.oma packages.
 *
 */
public class ReportBatchJob extends WRSBatchJob {

  /**
   * Default no-arg constructor.
   */
  public ReportBatchJob() { }

  /**
   * Constructs a ReportBatchJob instance from the provided com.ralnoro.scheduler.api.oma.DeployedJob and DeployedFlow.
   *
   * @param dj a DeployedJob object
   * @param df a DeployedFlow object
   */
  public ReportBatchJob(DeployedJob dj, DeployedFlow df) throws RemoteException, MdException {
    super(dj, df);
  }

  /**
   * If the current command line doesn't support uniform setting of command line options then this method sorts that out,
   * by parsing what is present if any of the existing command line options and replacing what is there
   * with settings generated from this objects options.
   *
   * @throws java.rmi.RemoteException
   * @throws com.ralnoro.metadata.remote.MdException
   * @throws com.ralnoro.scheduler.model.SchedulerException
   */
  void convertToV31() throws RemoteException, MdException, SchedulerException {
    // Reads the options out of the current command line first, then writes them back in the
    // uniform form; regenerating without reading would lose the existing settings.
    WRSCommandOptions options = getCurrentCommandLineInfo();
    generateAndSetCommandLine(options);
    return;
  }

  /**
   * Same as createReportJob(EntryInterface,ServerComponent,boolean,UserContextInterface); the user name
   * and password are ignored.
   */
  public int createReportJob(
    EntryInterface entry,
    ServerComponent batchServer,
    String omrUserName,
    String omrPassword,
    boolean generatePDF,
    UserContextInterface userContext) throws RemoteException, java.lang.Exception {
    // The user name and password are never passed on; only the user context authenticates the job.
    return createReportJob(entry, batchServer, generatePDF, userContext);
  }


  /**
   * Create this job for the server represented by the provided ServerComponent.
   *
   * @param userContext The context of the user.  The java.security user will be copied into the JobDefinition.UserId and the
   *                    session credential will be copied into JobDefinition.CustomOptions. The same session credential
   *                    may be used to make subsequent calls to the ReportService.  However, the credential
   *                    has a limited time for which it is valid and because of this, the credential should not be used
   *                    to create a persistent store of the distributed report execution.  The value in JobDefinition.UserId
   *                    can be used to create a distributed report and this userContext can then be passed to the
   *                    ReportFactory.createDistributedReportService() factory method to generate a DistributedReportService
   *                    from which the distributed report can be executed.  The authentication code will need to handle
   *                    the authentication of the userId as the userId will be that of the java.security user and not
   *                    that of the metadata user.  The authentication mechanism will need to understand how to map
   *                    that user information to metadata information.
   *                    <br>
   *                    If userContext is null, then the error code 1008 is returned.
   * @return a transform ID (i.e. see {@link DistributedReportService#getStatus(long)}) to uniquely represent this request
   *         (error code can be returned but exceptions will be preferentially thrown)
   * @throws java.rmi.RemoteException
   * @throws java.lang.Exception
   */
  public int createReportJob(
    EntryInterface entry,
    ServerComponent batchServer,
    boolean generatePDF,
    UserContextInterface userContext) throws RemoteException, java.lang.Exception {
    WRSCommandOptions options = new WRSCommandOptions();
    options.setBatch(true);
    options.setGeneratePDF(generatePDF);

    // A null context is checked before the entry is touched, so 1008 is returned even when the
    // entry also has no metadata.
    if (userContext == null) {
      return Job_Invalid_UserContext;
    }

    // A missing metadata object and a missing repository entity both give 1010, so callers cannot
    // tell the two apart.
    MetadataInterface mdi = (MetadataInterface) entry.getMetadataObject();
    if (mdi == null) {
      return Job_Entry_Does_Not_Contain_Metadata;
    }

    Object repEntity = mdi.getRepositoryEntity();
    if (repEntity == null) {
      return Job_Entry_Does_Not_Contain_Metadata;
    }
    // Only transformations and trees can be scheduled; any other entity type returns 1009.
    if (repEntity instanceof Transformation) {
      // Call the helper function that actually does the work.
      return super.createReportJobHelper2((Transformation) repEntity, mdi.getEntityKey(), batchServer, options, userContext);
    } else if (repEntity instanceof Tree) {
        // We need to wrap the tree in a job so it can be executed.
        Tree tree = ((Tree) repEntity);
     
        // The second argument is the object store that will own the job.

        Job wrapperJob = BatchJob.makeJobFromTree( tree, (MdObjectStore) tree.getObjectStore() , true);
 
        // The wrapper job, not the tree, goes to the helper, but the entity key still comes from
        // the original entry.
        return super.createReportJobHelper2(wrapperJob, mdi.getEntityKey(), batchServer, options, userContext);
        

    } else {
      // Unsupported repository entity type.
      return Job_Unknown_Metadata_Type;
    }
  }
}
