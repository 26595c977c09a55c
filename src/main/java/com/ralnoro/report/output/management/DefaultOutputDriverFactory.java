/*
 * Picks and initializes the output driver for one piece of report metadata or for a burst
 * definition, and offers static tests that classify metadata. Each getDriver call stores its
 * argument in a field; createDriver then chooses a BatchDriver, ExtractDriver or BurstDriver, and
 * initialize prepares it before it is returned. Classification is by metadata: a PathUrl of type
 * report is a batch or extract candidate, split on whether an extension named Extract exists. A
 * repository Transformation whose role is BurstDefinition is a burst. getReportFromJob follows a
 * job entity to the first transformation source it lists and loads that as a metadata entity.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectBase;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.report.output.management.batch.BatchDriver;
import com.ralnoro.report.output.management.batch.ExtractDriver;
import com.ralnoro.report.output.management.bursting.BurstDriver;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntityFactory;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.List;

public class DefaultOutputDriverFactory
  implements OutputDriverFactoryInterface
{
  /**
   * Set by getDriver(MetadataEntityInterface) and never cleared; while non-null it decides the
   * driver type in createDriver, ahead of any stored burst definition.
   */
  private MetadataEntityInterface _metadataEntity;

  /**
   * Set together with _sessionContext by the burst-definition getDriver, and used only when no
   * metadata entity has been stored.
   */
  private BurstDefinitionInterface _burstDefinition;

  private SessionContextInterface _sessionContext;

  /**
   * Instances are made through newFactory or by subclasses.
   */
  protected DefaultOutputDriverFactory()
  {
  }

  public static OutputDriverFactoryInterface newFactory()
  {
    return new DefaultOutputDriverFactory();
  }

  private OutputDriverInterface createDriver()
  {
    OutputDriverInterface driver = null;
    MetadataEntityInterface me = getMetadataEntity();
    // The order of tests matters. isBatch and isExtract exclude each other, because one requires
    // the Extract extension and the other its absence, so a report entity never reaches isBurst. A
    // non-report entity that is not a burst transformation is rejected with
    // IllegalArgumentException.
    if (me != null) {
      if (DefaultOutputDriverFactory.isBatch(me)) {
        driver = new BatchDriver(me);
      } else if (DefaultOutputDriverFactory.isExtract(me)) {
        driver = new ExtractDriver(me);
      } else if (DefaultOutputDriverFactory.isBurst(me)) {
        driver = new BurstDriver(me);
      } else {
        throw new IllegalArgumentException(RB.getStringResource("DefaultOutputDriverFactory.createDriver.IllegalArgument.txt"));
      }
    } else {
      // With no metadata entity, the burst definition builds the driver with the stored session
      // context. Having neither means no getDriver call came first, which raises
      // IllegalStateException.
      if (_burstDefinition != null) {
        driver = new BurstDriver(_burstDefinition, _sessionContext);
      } else {
        throw new IllegalStateException(RB.getStringResource("DefaultOutputDriverFactory.createDriver.IllegalState.exception.txt"));
      }
    }

    return driver;
  }

  /**
   * Protected step between creation and return; a subclass can override it to change how each new
   * driver is prepared.
   */
  protected void initialize(OutputDriverInterface driver)
    throws OutputManagementException
  {
    driver.initialize();
  }

  public OutputDriverInterface getDriver(MetadataEntityInterface metadataEntity)
    throws OutputManagementException
  {
    if (metadataEntity == null) {
      throw new IllegalArgumentException(RB.getStringResource("AbstractOutputDriverFactory.getDriver.MetadataEntity.IllegalArgument.txt"));
    }
    // Stored in a field rather than passed on, because createDriver reads it through
    // getMetadataEntity.
    _metadataEntity = metadataEntity;
    return createAndInitializeDriver();
  }

  private OutputDriverInterface createAndInitializeDriver()
    throws OutputManagementException
  {
    OutputDriverInterface driver = createDriver();
    initialize(driver);
    return driver;
  }

  @Override
  public OutputDriverInterface getDriver(BurstDefinitionInterface burstDefinition, SessionContextInterface sc)
    throws OutputManagementException
  {
    if (burstDefinition == null) {
      throw new IllegalArgumentException(RB.getStringResource("AbstractOutputDriverFactory.getDriver.BurstDefinition.IllegalArgument.txt"));
    }
    // Only the burst definition is checked for null; the session context is stored as given.
    _sessionContext = sc;
    _burstDefinition = burstDefinition;
    return createAndInitializeDriver();
  }

  protected MetadataEntityInterface getMetadataEntity()
  {
    return _metadataEntity;
  }

  /**
   * Boolean method to determine whether passed MetadataEntityInterface represents a report that is meant for extraction. The heuristic used to determine this is
   * if the report contains an element of the extensions named "Extract".
   *
   * @param metadataEntity the metadata entity object to be tested
   * @return true if the metadata entity represents an "Extract" report
   */
  public static boolean isExtract(MetadataEntityInterface metadataEntity)
  {
    return isReport(metadataEntity) && hasExtractInstruction(metadataEntity);
  }

  /**
   * Boolean method to determine whether passed MetadataEntityInterface represents a report that is meant for batch. The heuristic used to determine this is
   * nothing more then to check if the report does not have an extension element named "Extract".
   *
   * @param metadataEntity the metadata entity object to be tested
   * @return true if the metadata entity represents a "Batch" report
   */
  public static boolean isBatch(MetadataEntityInterface metadataEntity)
  {
    return isReport(metadataEntity) && !hasExtractInstruction(metadataEntity);
  }

  /**
   * Walks the extensions in order and stops at the first whose name equals Extract exactly, case
   * included; for example, names [Foo, Extract] give true at index 1. Any exception while reading
   * the extensions is logged and yields false, which makes isBatch report true for that report.
   */
  private static boolean hasExtractInstruction(MetadataEntityInterface metadataEntity)
  {
    try {
      List extensions = metadataEntity.getMetadataObject().getExtensions();
      for (int i = 0; i < extensions.size(); ++i) {
        MetadataInterface ext = (MetadataInterface) extensions.get(i);
        if (ext.getName().equals("Extract")) {
          return true;
        }
      }
      return false;
    } catch (Exception e) {
      Logger.error("AbstractOutputDriverFactory.isBatch.ServiceOrRemoteException.logging.txt", e);
    }
    return false;
  }

  private static boolean isReport(MetadataEntityInterface metadataEntity)
  {
    // A null PathUrl, or any type other than report compared ignoring case, gives false; so REPORT
    // counts as a report, but any other type string does not.
    PathUrl pathUrl = metadataEntity.getPathUrl();
    if (pathUrl != null) {
      String type = pathUrl.getType();
      if ("report".equalsIgnoreCase(type)) {
        return true;
      }
    }

    return false;
  }

  /**
   * True only when the repository entity behind the metadata is a Transformation whose role is
   * exactly BurstDefinition. A null metadata object gives false, and so does a RemoteException,
   * which is logged as a warning.
   */
  public static boolean isBurst(MetadataEntityInterface mdEntity)
  {
    boolean result = false;
    try {
      MetadataInterface md = mdEntity.getMetadataObject();
      if (md != null) {
        Object o = md.getRepositoryEntity();
        if (o instanceof Transformation) {
          Transformation myTransform = (Transformation) o;
          result = myTransform.getTransformRole().equals("BurstDefinition");
        }
      }
    } catch (RemoteException re) {
      Logger.warn("AbstractOutputDriverFactory.isBurst.RemoteException.logging.txt", re);
    }

    return result;
  }

  /**
   * true if the object is associated with a job, false otherwise.
   */
  public static boolean isJob(MetadataEntityInterface mdEntity)
  {
    boolean result = false;
    try {
      MetadataInterface md = mdEntity.getMetadataObject();
      if (md != null) {
        Object o = md.getRepositoryEntity();
        result = o instanceof JFJob;
      }
    } catch (RemoteException e) {
      // a failed lookup is treated as "not a job"
    }

    return result;
  }

  /**
   * Expects an entity for which isJob holds, because the repository entity is cast to JFJob
   * without a check. Only the first transformation source of the associated job is used. An empty
   * list is logged as fatal and raised as OutputManagementException, and remote, illegal-state and
   * metadata failures are wrapped the same way. The returned entity is looked up by that source's
   * FQID in the given entity's session context.
   */
  public static MetadataEntityInterface getReportFromJob(MetadataEntityInterface mdEntity)
    throws OutputManagementException
  {
    MetadataEntityInterface jobEntity = null;
    try {
      MetadataInterface md = mdEntity.getMetadataObject();

      JFJob job = (JFJob) md.getRepositoryEntity();
      Job jed = job.getAssociatedJob();

      AssociationList alist = jed.getTransformationSources();
      if (alist.isEmpty()) {
        String message = RB.getStringResource("AbstractDriverOutputFactory.getReportFromJob.notransformation.exception.txt");
        Logger.fatal(message);
        throw new OutputManagementException(message);
      }

      MdObjectBase transform = (MdObjectBase) alist.get(0);

      jobEntity = OmrMetadataEntityFactory.getMetadataEntity(mdEntity.getSessionContext(), transform.getFQID());
    } catch (RemoteException re) {
      throw new OutputManagementException(re,
                                          RB.getStringResource("AbstractDriverOutputFactory.getReportFromJob.Remote.exception.txt"));
    } catch (IllegalStateException ise) {
      throw new OutputManagementException(ise,
                                          RB.getStringResource("AbstractDriverOutputFactory.getReportFromJob.IllegalState.exception.txt"));
    } catch (MdException mde) {
      throw new OutputManagementException(mde,
                                          RB.getStringResource("AbstractDriverOutputFactory.getReportFromJob.IllegalState.exception.txt"));
    }

    return jobEntity;
  }
}
