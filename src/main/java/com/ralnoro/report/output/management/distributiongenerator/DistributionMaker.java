/*
 * Builds a burst definition for one report from the execution arguments in a runtime
 * configuration, and returns it. makeDistribution looks up the report's metadata entity and builds
 * a message template. It then gets a definition from a burst metadata manager, which is created
 * from the session on first use and kept in a field for later calls. It sets the output path,
 * message, report key and any optional settings the arguments carry, then calls update. Each
 * collaborator is a field with a default implementation that a setter can replace before
 * makeDistribution runs.
 */
package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerFactory;
import com.ralnoro.report.output.management.bursting.metadata.BurstMetadataManagerInterface;
import com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.MetadataHandler;
import com.ralnoro.report.output.management.metadata.MetadataHandlerInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.text.MessageFormat;

/**
 * This class has the whole burst distribution making logic.
 */
public class DistributionMaker implements DistributionMakerInterface {

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.output.management.distributiongenerator.DistributionMakerInterface#makeDistribution(com.ralnoro.services.session.SessionContextInterface,
   *      com.ralnoro.report.output.management.distributiongenerator.DistributionGeneratorRuntimeConfigurationInterface)
   */
  public BurstDefinitionInterface makeDistribution(
      SessionContextInterface s,
      DistributionGeneratorRuntimeConfigurationInterface dgrci)
      throws OutputManagementException, RemoteException, IllegalStateException,
      MdException, RepositoryIOException, RepositoryException {
    // get execution arguments
    DistributionGeneratorExecutionArguments executionArguments = dgrci.getExecutionArguments();

    // create burst metadata objects
    MetadataEntityInterface reportEntity = _metadataHandler.retrieve(s, executionArguments
        .getReportIdentifier());
    // A missing report entity stops the build before any definition, burst set or folder is
    // created.
    if (reportEntity == null) {
      throw new OutputManagementException(RB
          .getStringResource("DistributionMaker.makeDistribution.NoMetadataEntity.exception.txt"));
    }
    // The four message arguments go to createMessage in this order: from email, from name,
    // subject, body.
    MessageTemplateInterface messageTemplateObj = _messageGenerator.createMessage(
	  executionArguments.getMessageFromEmail(), 
	  executionArguments.getMessageFromName(), 
	  executionArguments.getMessageSubject(), 
	  executionArguments.getMessageBody());
    // The manager is created only if none was set or created earlier. Later calls then reuse it,
    // even when they pass a different session.
    if (_burstMetadataManager == null) {
      _burstMetadataManager = BurstMetadataManagerFactory.newBurstMetadataManager(s);
    }
    // Nothing is handed to update until every property below has been set, so an exception part
    // way through leaves update uncalled.
    BurstDefinitionInterface burstDefinitionObj = _burstMetadataManager.newBurstDefinition();
    // With the default DistributionPathHelper, this also makes sure the per-user folder exists in
    // the repository. If that fails, it throws OutputManagementException.
    String directoryPath = _pathHelper.getPathToDistribution(s);
    String burstDefinitionName = reportEntity.getMetadataObject().getName();
    // trim off .srx if any
    if (burstDefinitionName != null && burstDefinitionName.length() >= 4
        && (burstDefinitionName.substring(burstDefinitionName.length() - 4, burstDefinitionName
            .length()).equalsIgnoreCase(".srx"))) {
      // The suffix check ignores case, so "Sales.SRX" becomes "Sales". A name shorter than four
      // characters is left unchanged.
      burstDefinitionName = burstDefinitionName.substring(0, burstDefinitionName.length() - 4);
    }
    // The path is the folder, a slash and the trimmed name, for example folder "Defs/jdoe" and
    // name "Sales" give "Defs/jdoe/Sales".
    PathUrl outputPathUrl = new PathUrl(directoryPath + '/' + burstDefinitionName);
    burstDefinitionObj.setPathUrl(outputPathUrl);
    burstDefinitionObj.setMessageTemplate(messageTemplateObj);
    burstDefinitionObj.setReportMetadataEntityKey(reportEntity.getMetadataKey());
    // set user settable options
    if (executionArguments.getAllSections() != null) {
      // When the argument is null, setAllSections is not called and the definition's own value
      // stays.
      burstDefinitionObj.setAllSections(executionArguments.getAllSections().booleanValue());
    }
    // A burst set is built only when a recipient list is given. loadConfig must run before the
    // table and column getters, which read the data it loads.
    if (executionArguments.getRecipientList() != null) {
      // load table helper's data
      _tableHelper.loadConfig(dgrci, _burstMetadataManager, s);
      // get category columns and table
      PhysicalTable bsTable = _tableHelper.getRecipientListTable();
      // The table is fetched first and checked for null below. The columns are applied only once
      // that check passes.
      Column[] byGroupColumns = _tableHelper.getGroupBreakCategoryColumns();
      BurstSetInterface burstSetObj = null;
      if (bsTable == null) {
	  	// The error names both the recipient list that was asked for and the library taken from
	  	// the "OutputManagement.Libname" setting.
	  	String libname = dgrci.getString("OutputManagement.Libname");
      	String recipientList = executionArguments.getRecipientList();
      	String errorMsg = MessageFormat.format(RB.getStringResource("DistributionMaker.makeDistribution.BurstSetSourceNotFound.exception.fmt.txt"), recipientList, libname); 
        throw new OutputManagementException(errorMsg);
      }
      // The burst set is created only after the table is known, so a failed lookup does not create
      // one.
      burstSetObj = _burstMetadataManager.newBurstSet();
      burstSetObj.setBurstSetSource(bsTable);
      burstSetObj.setBygroupColumns(byGroupColumns);
      // The level is the number of group-break columns, for example three columns give level 3.
      // With no columns, the level is not set.
      if (byGroupColumns.length > 0) {
        burstDefinitionObj.setLevel(byGroupColumns.length);
      }
      burstDefinitionObj.setBurstSet(burstSetObj);
    }
    String reportFormat = executionArguments.getReportFormat();
    // pdf maps to format 2 and html to format 1, ignoring case. Any other value, or null, leaves
    // the format unchanged.
    if ("pdf".equalsIgnoreCase(reportFormat)) {
      burstDefinitionObj.setFormat(2); // PDF
    }
    if ("html".equalsIgnoreCase(reportFormat)) {
      burstDefinitionObj.setFormat(1); // HTML
    }
    // Unlike the other optional settings, a missing section is written explicitly as 0 rather than
    // left unchanged.
    if (executionArguments.getReportSection() != null) {
      burstDefinitionObj.setSection(executionArguments.getReportSection().intValue());
    } else {
	  burstDefinitionObj.setSection(0); // defaults
    }
    // The diagnostic email flag is changed only when the argument is present.
    if (executionArguments.getMessageDiagnosticEmail() != null) {
      burstDefinitionObj.setSendDiagnosticEmail(executionArguments.getMessageDiagnosticEmail()
          .booleanValue());
    }
    // update runs once, after all properties are set, and the same object is returned to the
    // caller.
    burstDefinitionObj.update();
    return burstDefinitionObj;
  }

  /**
   * @return the messageGenerator
   */
  public MessageGeneratorInterface getMessageGenerator() {
    return _messageGenerator;
  }

  /**
   * @param messageGenerator
   *          the messageGenerator to set
   */
  public void setMessageGenerator(MessageGeneratorInterface messageGenerator) {
    this._messageGenerator = messageGenerator;
  }

  /**
   * @return the metadataHandler
   */
  public MetadataHandlerInterface getMetadataHandler() {
    return _metadataHandler;
  }

  /**
   * @param metadataHandler
   *          the metadataHandler to set
   */
  public void setMetadataHandler(MetadataHandlerInterface metadataHandler) {
    this._metadataHandler = metadataHandler;
  }

  /**
   * @return the burstMetadataManager
   */
  public BurstMetadataManagerInterface getBurstMetadataManager() {
    return _burstMetadataManager;
  }

  /**
   * @param burstMetadataManager
   *          the burstMetadataManager to set
   */
  public void setBurstMetadataManager(BurstMetadataManagerInterface burstMetadataManager) {
    // A manager set here is used as is, and makeDistribution no longer creates one from the
    // session.
    this._burstMetadataManager = burstMetadataManager;
  }

  /**
   * @return the pathHelper
   */
  public DistributionPathHelperInterface getPathHelper() {
    return _pathHelper;
  }

  /**
   * @param pathHelper
   *          the pathHelper to set
   */
  public void setPathHelper(DistributionPathHelperInterface pathHelper) {
    this._pathHelper = pathHelper;
  }

  /**
   * @return the tableHelper
   */
  public RecipientListTableHelperInterface getTableHelper() {
    return _tableHelper;
  }

  /**
   * @param tableHelper
   *          the tableHelper to set
   */
  public void setTableHelper(RecipientListTableHelperInterface tableHelper) {
    this._tableHelper = tableHelper;
  }

  private MessageGeneratorInterface _messageGenerator = new MessageGenerator();
  private MetadataHandlerInterface _metadataHandler = new MetadataHandler();
  /**
   * Starts as null, so the first makeDistribution call creates the manager from that call's
   * session unless a setter supplied one.
   */
  private BurstMetadataManagerInterface _burstMetadataManager = null;
  private DistributionPathHelperInterface _pathHelper = new DistributionPathHelper();
  private RecipientListTableHelperInterface _tableHelper = new RecipientListTableHelper();

}
