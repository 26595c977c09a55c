/*
 * Groups metadata and report repository lookups for output management behind one interface.
 * retrieveFolderContents turns a key into report entities: a folder gives one entity per report
 * item, and a report gives itself. Any other type logs a warning and gives an empty array. The
 * other methods pass straight through to MetadataEntityHelper, BurstMetadataManagerFactory and
 * ReportRepositoryHelper, and the class holds no state.
 */
package com.ralnoro.report.output.management.metadata;

import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputGenerator;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerFactory;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface;
import com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntityFactory;
import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.render.helpers.ReportRepositoryHelperException;
import com.ralnoro.report.render.helpers.Repositories;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.ReportEntryInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class to encapsulate all metadata/repository interactions
 * 
 */
public class MetadataHandler implements MetadataHandlerInterface {

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.output.management.metadata.MetadataHandlerInterface#retrieveFolderContents(com.ralnoro.services.session.SessionContextInterface,
   *      java.lang.String)
   */
  public MetadataEntityInterface[] retrieveFolderContents(SessionContextInterface s,
      String folderMetadataKey) throws OutputManagementException {

    ArrayList metadataEntities = new ArrayList();
    try {
      // An unknown key is reported as an OutputManagementException.
      MetadataEntityInterface entity = MetadataEntityHelper.retrieveSingle(s, folderMetadataKey);
      if (entity == null) {
        // This exception carries neither a message nor a cause. It passes through the catch
        // clauses below, since they handle only RemoteException and ServiceException.
        throw new OutputManagementException();
      }
      String type = entity.getMetadataObject().getType();
      // The type is compared ignoring case.
      if ("Folder".equalsIgnoreCase(type)) {
        FolderInterface folder = (FolderInterface) entity.getMetadataObject();
        // Each report item is looked up again by its path URL string through
        // OmrMetadataEntityFactory. The result is therefore a metadata entity, not the folder item
        // itself.
        List reports = folder.getItemsByType("Report");
        Iterator it = reports.iterator();
        while (it.hasNext()) { // this is a report entry...
          ReportEntryInterface entry = (ReportEntryInterface) it.next();
          metadataEntities.add(OmrMetadataEntityFactory.getMetadataEntity(s, entry.getPathUrl()
              .toString()));
        }
      } else if ("Report".equalsIgnoreCase(type)) {
        metadataEntities.add(entity);
      } else {
    	// The key fills placeholder {0} and the type fills {1}. The warning is logged under
    	// OutputGenerator's class name and the method still returns normally.
    	String message = RB.getStringResource("MetadataHandler.retrieveFolderContents.noreportorfolder.fmt.txt");
  	    Logger.warn(MessageFormat.format(message, folderMetadataKey, type), OutputGenerator.class.getName());     
      }
    } catch (RemoteException e) {
      // Remote and service failures are wrapped in OutputManagementException, with the original
      // exception attached as the cause.
      OutputManagementException re = new OutputManagementException();
      re.initCause(e);
      throw re;
    } catch (ServiceException e2) {
      OutputManagementException re = new OutputManagementException();
      re.initCause(e2);
      throw re;
    }
    // The list is copied into a typed array. An empty folder, or an unsupported type, gives a
    // zero-length array.
    return (MetadataEntityInterface[]) metadataEntities.toArray(new MetadataEntityInterface[0]);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.output.management.metadata.MetadataHandlerInterface#retrieve(com.ralnoro.services.session.SessionContextInterface,
   *      java.lang.String)
   */
  public MetadataEntityInterface retrieve(SessionContextInterface s, String metadataEntityId)
      throws OutputManagementException {
    // Whatever the helper returns, including null, reaches the caller unchanged.
    // DistributionMaker.makeDistribution checks for null itself.
    MetadataEntityInterface entity = MetadataEntityHelper.retrieveSingle(s, metadataEntityId);
    return entity;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.output.management.metadata.MetadataHandlerInterface#newBurstMetadataManager(com.ralnoro.services.session.SessionContextInterface,
   *      java.lang.String)
   */
  public BurstMetadataManagerInterface newBurstMetadataManager(SessionContextInterface s,
      String recipientLibrary) {
    // The recipient library is passed on to the factory along with the session.
    return BurstMetadataManagerFactory.newBurstMetadataManager(s, recipientLibrary);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.output.management.metadata.MetadataHandlerInterface#getRepositories(com.ralnoro.services.session.SessionContextInterface)
   */
  public Repositories getRepositories(SessionContextInterface s)
      throws ReportRepositoryHelperException {
    return ReportRepositoryHelper.getRepositories(s);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.output.management.metadata.MetadataHandlerInterface#getReportEntry(com.ralnoro.services.session.SessionContextInterface,
   *      com.ralnoro.services.information.metadata.PathUrl)
   */
  public EntryInterface getReportEntry(SessionContextInterface s, PathUrl pathUrl)
      throws ReportRepositoryHelperException {
    return ReportRepositoryHelper.findEntry(s, pathUrl);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.output.management.metadata.MetadataHandlerInterface#isReportEntry(com.ralnoro.report.repository.EntryInterface)
   */
  public boolean isReportEntry(EntryInterface e) {
    return ReportRepositoryHelper.isReportEntry(e);
  }

}
