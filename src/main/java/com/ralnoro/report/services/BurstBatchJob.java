package com.ralnoro.report.services;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.oma.DeployedJob;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * Models an WRS burst batch job in the metadata server.  You can use MetadataInterface instances of this class in the
 * com.ralnoro.metadata.remote and the com.ralnoro.scheduler.api.oma packages.
 *
 */
public class BurstBatchJob extends WRSBatchJob {

  /**
   * Default no-arg constructor.
   */
  public BurstBatchJob() {}

  /**
   * Constructs a BurstBatchJob instance from the provided com.ralnoro.scheduler.api.oma.DeployedJob and DeployedFlow.
   *
   * @param dj a DeployedJob object
   * @param df a DeployedFlow object
   */
  public BurstBatchJob(DeployedJob dj, DeployedFlow df) throws RemoteException, MdException {
    // Loads an existing burst job from its deployed job and flow; remote and metadata failures
    // propagate to the caller.
    super(dj, df);
  }

  /**
   * Create this job for the server represented by the provided ServerComponent.
   * 
   * @param t a Transformation object
   * @param reportMetadataID a String containing the metadata ID of the transformation
   * @param batchServer a ServerComponent of a batch server
   * @param userContext The context of the user.  The java.security user will be copied into the JobDefinition.UserId and the
   *                    session credential will be copied into JobDefinition.CustomOptions. The same session credential
   *                    may be used to make subsequent calls to the ReportService.  However the credential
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
   * @return a transform ID (i.e. see {@link DistributedReportService#getStatus(transformID)}) to uniquely represent this request
   *         (error code can be returned but exceptions will be preferentially thrown)
   * @throws java.rmi.RemoteException
   * @throws java.lang.Exception
   */
  public int createBurstJob(
    Transformation t,
    String reportMetadataID,
    ServerComponent batchServer,
    UserContextInterface userContext
  ) throws RemoteException, java.lang.Exception {
    WRSCommandOptions options = new WRSCommandOptions();
    // Burst mode is the only option set here; every other option keeps its WRSCommandOptions
    // default.
    options.setBurst(true);

    if (userContext == null) {
      // The null check comes after the options are built, so a null context returns 1008 without
      // reaching the helper or the server.
      return 1008;
    }

    // The transformation and metadata ID pass to the shared helper unchecked; a null
    // transformation is not caught in this method.
    return super.createReportJobHelper2(t, reportMetadataID, batchServer, options, userContext);
  }
}
