/*
 * Stores burst definitions as Transformation objects in a metadata repository and rebuilds them
 * from it. On save, updateBurstDefinition finds or creates the transformation, links it to one
 * folder tree and one report transformation, and attaches scalar values as Property objects. It
 * also attaches a ClassifierMap and FeatureMap for the burst set's table and by-group columns, and
 * a TextStore note for the e-mail message, then saves once. Loading runs the other way: a path or
 * entity key leads to the transformation, and the populate methods fill a fresh BurstDefinition
 * from the same property names and associations. The TransformRole attribute separates active
 * definitions from ones marked for deletion, and every repository lookup goes through the session
 * context given to the constructor.
 */
package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.MessageTemplate;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.util.OutputManagementMetadataUtil;
import com.ralnoro.report.output.management.util.ReportUtil;
import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.SchedulingDeleteHelperInterface;
import com.ralnoro.report.services.SchedulingDeleteHelper;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.util.ISUtility;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no state besides the session context, so every operation resolves its repository, folder
 * and transformation afresh through getOMIRepository and the metadata utility calls.
 */
public class OMRPersistenceManager
    implements BurstMetadataPersistenceManagerInterface {

  /**
   * These property names are written by updateProperties and updateSmtpMessage and matched again
   * by populateProperties and populateSmtpMessage, so both sides must use the same strings or
   * stored values stop being read back.
   */
  private static final String PROPERTY_NAME_BURST_DEFINITION_SECTION = "Section";
  private static final String PROPERTY_NAME_BURST_DEFINITION_ALL_SECTIONS = "AllSections";
  private static final String PROPERTY_NAME_BURST_DEFINITION_LEVEL = "Level";
  private static final String PROPERTY_NAME_BURST_DEFINITION_FORMAT = "Format";
  private static final String PROPERTY_NAME_BURST_DEFINITION_SEND_DIAGNOSTIC_EMAIL = "SendDiagnosticEmail";
  private static final String PROPERTY_NAME_BURST_DEFINITION_PROMPT_SET_NAME = "PromptSetName";
  private static final String PROPERTY_NAME_MESSAGE_FROM_NAME = "FromName";
  private static final String PROPERTY_NAME_MESSAGE_FROM_EMAIL = "FromEmail";
  private static final String PROPERTY_NAME_MESSAGE_SUBJECT = "Subject";

  /**
   * A transformation counts as an active burst definition only when its TransformRole equals this
   * value; lookups by path and by report filter on it.
   */
  public static final String ROLE_BURSTDEFINITION = "BurstDefinition";

  /**
   * Role of a definition that is marked for deletion; such transformations are found only by the
   * marked-for-delete lookups and by the bulk delete of definitions without a report.
   */
  public static final String ROLE_BURSTDEFINITION_DELETED = "BurstDefinitionDeleted";

  /**
   * Joined to a report transformation's repository ID with a dot, and the joined string is used
   * both as the search filter's repository restriction and to ask the auth server for the
   * repository name.
   */
  private static final String REPOSITORY_METADATA_MANAGER_ID = "A0000001";

  public static final String PUBLIC_TYPE = "BurstDefinition";

  /**
   * Stamped on every transformation that updateBurstDefinition saves, whether it was newly created
   * or already existed.
   */
  public static final double USAGE_VERSION = 1000000;

  /**
   * The values 4 and 12 match the java.sql.Types codes for INTEGER and VARCHAR, and
   * getPropertyType maps each to a named PropertyType.
   */
  protected static final int SQL_TYPE_INT = 4;

  protected static final int SQL_TYPE_VARCHAR = 12;

  /**
   * Single-element protocol list handed to the search Filter in populateReportMetadataEntityKey,
   * so that search is limited to the "omi" protocol.
   */
  private static List protocols = Collections.singletonList("omi");

  private SessionContextInterface _sessionContext;

  /**
   * The context is stored as given and used by every lookup, so a null context only fails later,
   * on the first repository access.
   */
  public OMRPersistenceManager(SessionContextInterface sessionContext) {
    this._sessionContext = sessionContext;
  }

  /**
   * Resolves which transformation to write (by the stored entity key, by path, or a new one),
   * fills in its name, tree, properties, report, burst set and message, saves it, and writes the
   * resulting entity key back into the burst definition.
   */
  public void updateBurstDefinition(BurstDefinitionInterface incoming)
      throws OutputManagementException {

    // A null argument is reported as IllegalArgumentException rather than
    // OutputManagementException.
    if (incoming == null)
      throw new IllegalArgumentException(
          RB.getStringResource("OMRPersistenceManager.NullArgument.exception.txt"));

    // Requires the exact BurstDefinition class, so subclasses are rejected as well; the cast below
    // and the helper methods depend on BurstDefinition and BurstSet internals.
    if (!BurstDefinition.class.equals(incoming.getClass())) {
      Object[] arguments = { BurstDefinition.class, incoming.getClass().toString() };
      String msg = RB
          .getStringResource("OMRPersistenceManager.updateBurstDefinition.exception.fmt.txt");
      throw new IllegalArgumentException(MessageFormat.format(msg, arguments));
    }

    BurstDefinition burstDefinition = (BurstDefinition) incoming;
    Transformation burstDefinitionTransformation = null;

    // Get the Transformation
    String medatadataEntityKey = burstDefinition.getMedatadataEntityKey();
    // With no stored key the definition is either new or already stored under the same path; a
    // path match is reused so a second save does not create a duplicate transformation.
    if ((medatadataEntityKey == null) || "".equals(medatadataEntityKey)) {
      // The burst definition's "Id" field has not been defined yet

      // Get the metadata interface for the burst definition, if it exists
      MetadataInterface burstDefinitionMetadata = getBurstDefinitionMetadataInterface(burstDefinition
          .getPathUrl());

      // When nothing is found at the path, the transformation stays null and a new one is created
      // inside the try block below.
      if (burstDefinitionMetadata != null) {
        // A burst definition already exists at the specified repository and folder and will be
        // updated
        burstDefinitionTransformation = getRepositoryEntity(burstDefinitionMetadata);

        // Record the entity key in the burst definition's ID field before it gets stored
        medatadataEntityKey = getEntityKey(burstDefinitionMetadata);
        // The key is written back before any saving, so the definition is tied to the existing
        // object even if a later step throws.
        burstDefinition.setMedatadataEntityKey(medatadataEntityKey);
      }
    } else {
      // Get the Transformation with the entity key that is in the burst definition
      burstDefinitionTransformation = OutputManagementMetadataUtil.retrieveTransformationByEntityKey(
          medatadataEntityKey, _sessionContext);

      // Throw an exception if there is no Transformation with the specified entity key
      if (burstDefinitionTransformation == null)
        throw new OutputManagementException(
            MessageFormat
                .format(
                    RB.getStringResource("OMRPersistenceManager.updateBurstDefinition.burstDefinitionNotFound.fmt.txt"),
                    medatadataEntityKey));
    }

    try {
      // Reached both for a new definition and for a path with no existing burst definition; a
      // transformation found by key or path is reused.
      if (burstDefinitionTransformation == null) {
        // A new object in the OMR needs to be created
        burstDefinitionTransformation = createNewTransformation(burstDefinition);
        // createNewTransformation already sets this role; the active role is what
        // getBurstDefinitionMetadataInterface and getBurstDefinitionsForReport filter on.
        burstDefinitionTransformation.setTransformRole(ROLE_BURSTDEFINITION);
        if (Logger.isDebugEnabled()) {
          Logger.debug("Created new burst definition transformation with name: "
              + burstDefinition.getName() + ", id: " + burstDefinitionTransformation.getFQID()
              + " and path url: [" + burstDefinition.getPathUrl() + "]");
        }
      }

      // Define the transformation's properties
      PathUrl pathUrl = burstDefinition.getPathUrl();
      // These three values are set on every save, so renaming the path's last segment renames the
      // stored transformation.
      burstDefinitionTransformation.setUsageVersion(USAGE_VERSION);
      burstDefinitionTransformation.setPublicType(PUBLIC_TYPE);
      burstDefinitionTransformation.setName(pathUrl.getName());

      // Find the Tree where the burst definition is to go
      AssociationList trees = burstDefinitionTransformation.getTrees();
      // Clearing before adding leaves exactly one tree association, so a definition saved under a
      // new folder is no longer linked to its old one.
      trees.clear();

      PathUrl pathUrlTree = new PathUrl("SBIP://METASERVER/" + pathUrl.getRootTree() + "/"
          + pathUrl.getPath() + "(Folder)");
      Tree burstdefinitionTree = getTree(pathUrlTree);

      trees.add(burstdefinitionTree);
      if (Logger.isDebugEnabled()) {
        Logger.debug("Added tree with path url: [" + pathUrlTree
            + "] to burst definition named: " + burstDefinition.getName());
      }

      // The four helpers each reuse or create the objects they need and attach them to the
      // transformation; the single updateMetadataAll call below comes after all of them so that
      // what they attached is part of what is saved.
      updateProperties(burstDefinition, burstDefinitionTransformation);

      // Build the report transformation property
      updateReport(burstDefinition, burstDefinitionTransformation);

      updateBurstSetClassifierMap(burstDefinition, burstDefinitionTransformation);

      updateSmtpMessage(burstDefinition, burstDefinitionTransformation);

      // Save the populated Transformation
      burstDefinitionTransformation.updateMetadataAll();

      // The transformation is looked up again by its FQID after saving because the entity key
      // comes from the service-level metadata object, not from the repository entity.
      MetadataInterface metadataObject = OutputManagementMetadataUtil.findServiceObjectById(
          _sessionContext, burstDefinitionTransformation.getFQID(), "Transformation");

      // Record the entity key in the burst definition's ID field for future reference
      burstDefinition.setMedatadataEntityKey(metadataObject.getEntityKey());

      if (Logger.isInfoEnabled()) {
        Logger.info("Updated burst definition with name: " + burstDefinition.getName() + ", id: "
            + burstDefinitionTransformation.getFQID() + " and path url ["
            + burstDefinition.getPathUrl() + "]");
      }
    } catch (MdException e) {
      // Each of the three checked failures is wrapped with the original as cause;
      // IllegalStateException from the helpers, such as too many notes or burst sets, is not
      // caught here and reaches the caller unwrapped.
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.updateBurstDefinition.couldNotUpdateBurstDefinition.txt"));
    } catch (RemoteException e) {
      throw new OutputManagementException(e,
          RB.getStringResource("OMRPersistenceManager.couldNotUpdateBurstDefinition.txt"));
    } catch (ServiceException e) {
      throw new OutputManagementException(e,
          RB.getStringResource("OMRPersistenceManager.couldNotUpdateBurstDefinition.txt"));
    }
  }

  /**
   * Returns null for null input, otherwise the object's entity key, with ServiceException and
   * RemoteException both wrapped into OutputManagementException.
   */
  public String getEntityKey(MetadataInterface burstDefinitionMetadata)
      throws OutputManagementException {
    String medatadataEntityKey = null;
    if (burstDefinitionMetadata != null) {
      try {
        medatadataEntityKey = burstDefinitionMetadata.getEntityKey();
      } catch (ServiceException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.updateBurstDefinition.couldNotAccessEntity.txt"));
      } catch (RemoteException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.updateBurstDefinition.couldNotAccessEntity.txt"));
      }
    }
    return medatadataEntityKey;
  }

  /**
   * Casts the underlying repository entity to Transformation, so an object of any other entity
   * type fails with ClassCastException; null input gives null.
   */
  Transformation getRepositoryEntity(MetadataInterface burstDefinitionMetadata)
      throws OutputManagementException {
    Transformation burstDefinitionTransformation = null;
    if (burstDefinitionMetadata != null) {
      try {
        burstDefinitionTransformation = (Transformation) burstDefinitionMetadata
            .getRepositoryEntity();
      } catch (RemoteException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.updateBurstDefinition.couldNotAccessEntity.txt"));
      }
    }
    return burstDefinitionTransformation;
  }

  /**
   * Looks up the report by the entity key held in the burst definition and makes it the
   * transformation's only target; a key that matches nothing throws, and the previous target is
   * not yet cleared in that case.
   */
  private void updateReport(BurstDefinitionInterface burstDefinition,
      Transformation burstDefinitionTransformation) throws OutputManagementException,
      RemoteException, MdException {

    Transformation reportTransformation = OutputManagementMetadataUtil
        .retrieveTransformationByEntityKey(burstDefinition.getReportMetadataEntityKey(),
            _sessionContext);

    if (reportTransformation == null)
      throw new OutputManagementException(
          MessageFormat
              .format(
                  RB
                      .getStringResource("OMRPersistenceManager.updateBurstDefinition.reportNotFound.fmt.txt"),
                  burstDefinition.getReportMetadataEntityKey()));

    // Replacing the list leaves exactly one target, which populateReportMetadataEntityKey needs
    // when reading back, since any other count there only logs a warning.
    AssociationList reportList = burstDefinitionTransformation.getTransformationTargets();
    reportList.clear();
    reportList.add(reportTransformation);
    if (Logger.isDebugEnabled()) {
      Logger.debug("Set report with name: " + reportTransformation.getName() + ", id: "
          + reportTransformation.getFQID() + ", as transformation target");
    }
  }

  /**
   * Finds each named property on the transformation, creates the missing ones with their SQL type,
   * and writes every value as a string default value; if two properties share a name, the last one
   * seen in iteration is the one updated.
   */
  private void updateProperties(BurstDefinitionInterface burstDefinition,
      Transformation burstDefinitionTransformation) throws RemoteException, MdException,
      OutputManagementException {

    // Special properties identified by name
    Property sectionProperty = null;
    Property allSectionsProperty = null;
    Property levelProperty = null;
    Property formatProperty = null;
    Property sendDiagnosticEmailProperty = null;
    Property promptSetNameProperty = null;
    Iterator iter = burstDefinitionTransformation.getProperties().iterator();
    while (iter.hasNext()) {
      // Check just the name to decide which property has been found
      Property property = (Property) iter.next();
      if (PROPERTY_NAME_BURST_DEFINITION_SECTION.equals(property.getName())) {
        sectionProperty = property;
      } else if (PROPERTY_NAME_BURST_DEFINITION_LEVEL.equals(property.getName())) {
        levelProperty = property;
      } else if (PROPERTY_NAME_BURST_DEFINITION_FORMAT.equals(property.getName())) {
        formatProperty = property;
      } else if (PROPERTY_NAME_BURST_DEFINITION_ALL_SECTIONS.equals(property.getName())) {
        allSectionsProperty = property;
      } else if (PROPERTY_NAME_BURST_DEFINITION_SEND_DIAGNOSTIC_EMAIL
          .equals(property.getName())) {
        sendDiagnosticEmailProperty = property;
      } else if (PROPERTY_NAME_BURST_DEFINITION_PROMPT_SET_NAME.equals(property.getName())) {
        promptSetNameProperty = property;
      }
    }

    // getPropertyType accepts only SQL_TYPE_INT and SQL_TYPE_VARCHAR and throws for any other.
    if (sectionProperty == null) {
      // Section, level and format are typed as integers, while all-sections, diagnostic e-mail and
      // prompt-set name are typed as strings; this typing only picks the PropertyType, since every
      // value is still stored as text.
      sectionProperty = createNewProperty(burstDefinition, PROPERTY_NAME_BURST_DEFINITION_SECTION,
          SQL_TYPE_INT);
      burstDefinitionTransformation.getProperties().add(sectionProperty);
    }
    // Values are stored as their String.valueOf text; for example, section 3 is stored as "3" and
    // later parsed back with Integer.parseInt in populateProperties.
    setPropertyValue(sectionProperty, String.valueOf(burstDefinition.getSection()));

    if (allSectionsProperty == null) {
      allSectionsProperty = createNewProperty(burstDefinition,
          PROPERTY_NAME_BURST_DEFINITION_ALL_SECTIONS, SQL_TYPE_VARCHAR);
      burstDefinitionTransformation.getProperties().add(allSectionsProperty);
    }
    // Stored as "true" or "false" and read back with Boolean.valueOf, which gives true only for
    // "true" in any letter case.
    setPropertyValue(allSectionsProperty, String.valueOf(burstDefinition.getAllSections()));

    if (levelProperty == null) {
      levelProperty = createNewProperty(burstDefinition, PROPERTY_NAME_BURST_DEFINITION_LEVEL, SQL_TYPE_INT);
      burstDefinitionTransformation.getProperties().add(levelProperty);
    }
    setPropertyValue(levelProperty, String.valueOf(burstDefinition.getLevel()));

    if (formatProperty == null) {
      formatProperty = createNewProperty(burstDefinition, PROPERTY_NAME_BURST_DEFINITION_FORMAT, SQL_TYPE_INT);
      burstDefinitionTransformation.getProperties().add(formatProperty);
    }
    setPropertyValue(formatProperty, String.valueOf(burstDefinition.getFormat()));

    if (sendDiagnosticEmailProperty == null) {
      sendDiagnosticEmailProperty = createNewProperty(burstDefinition,
          PROPERTY_NAME_BURST_DEFINITION_SEND_DIAGNOSTIC_EMAIL, SQL_TYPE_VARCHAR);
      burstDefinitionTransformation.getProperties().add(sendDiagnosticEmailProperty);
    }
    setPropertyValue(sendDiagnosticEmailProperty, String.valueOf(burstDefinition
        .getSendDiagnosticEmail()));

    if (promptSetNameProperty == null) {
      promptSetNameProperty = createNewProperty(burstDefinition,
          PROPERTY_NAME_BURST_DEFINITION_PROMPT_SET_NAME, SQL_TYPE_VARCHAR);
      burstDefinitionTransformation.getProperties().add(promptSetNameProperty);
    }
    // A null prompt set name is stored as no value, so reading it back gives null again.
    setPropertyValue(promptSetNameProperty, burstDefinition.getPromptSetName() == null ? null
        : String.valueOf(burstDefinition.getPromptSetName()));
  }

  /**
   * The property's default value is where this class keeps the data; populateProperties and
   * populateSmtpMessage read it back through getDefaultValue.
   */
  private void setPropertyValue(Property property, String value) throws RemoteException {
    property.setDefaultValue(value);
    if (Logger.isDebugEnabled()) {
      Logger.debug("Set section property with name: " + property.getName() + ", id: "
          + property.getFQID() + ", to: " + value);
    }
  }

  /**
   * Keeps exactly one TextStore note on the transformation, holding the message body as stored
   * text and the sender name, sender address and subject as three named properties.
   */
  private void updateSmtpMessage(BurstDefinitionInterface burstDefinition,
      Transformation burstDefinitionTransformation) throws OutputManagementException {
    // Build the message notes, content of the note, and the properties which depend on each
    // other
    TextStore textStore = null;

    try {
      AssociationList notes = burstDefinitionTransformation.getNotes();
      // One existing note is reused; none means a new one is created; more than one ends the save
      // with IllegalStateException, because it cannot be told which note holds the message.
      if (notes.size() == 1) {
        textStore = (TextStore) notes.get(0);
      } else if (notes.size() == 0) {
        // Create a new note
        OMIRepositoryInterface repository = getOMIRepository(burstDefinition.getPathUrl());
        // The new note is named after the definition plus a suffix; for example, a definition
        // named "Weekly" gets a TextStore named "Weekly_Message".
        textStore = (TextStore) repository.createMetadata(burstDefinition.getName() + "_Message",
            "TextStore");
        burstDefinitionTransformation.getNotes().add(textStore);
        if (Logger.isDebugEnabled()) {
          Logger.debug("Created new TextStore(MessageTemplate) with name: " + textStore.getName()
              + ", id: " + textStore.getFQID());
        }
      } else {
        throw new IllegalStateException(
            RB.getStringResource("OMRPersistenceManager.handleNotes.tooManyMessages.txt"));
      }

      // The burst definition must carry a message template, since its getters are called directly
      // below.
      MessageTemplateInterface message = burstDefinition.getMessageTemplate();
      // Set the body of the mail
      textStore.setStoredText(message.getBody());
      if (Logger.isDebugEnabled()) {
        Logger.debug("Set body as stored text: " + message.getBody());
      }
      // The from email, from name and subject are stored as properties of the text store
      AssociationList messageProperties = textStore.getProperties();
      // As with the transformation's own properties, each property is found by name, created if
      // absent and then overwritten, so repeated saves update the same three objects instead of
      // adding new ones.
      Property fromEmailProp = null;
      Property fromNameProp = null;
      Property subjectProp = null;
      // Get the properties, if any, of the note
      Iterator iter = messageProperties.iterator();
      while (iter.hasNext()) {
        Property property = (Property) iter.next();

        if (PROPERTY_NAME_MESSAGE_FROM_EMAIL.equals(property.getName())) {
          fromEmailProp = property;
        } else if (PROPERTY_NAME_MESSAGE_FROM_NAME.equals(property.getName())) {
          fromNameProp = property;
        } else if (PROPERTY_NAME_MESSAGE_SUBJECT.equals(property.getName())) {
          subjectProp = property;
        }
      }

      // At this point, if any one of the properties is not defined, create its
      // representation in metadata
      // Property Message from email
      if (fromEmailProp == null) {
        // New message properties are typed as strings and added to the text store's own property
        // list, not the transformation's.
        fromEmailProp = createNewProperty(burstDefinition, PROPERTY_NAME_MESSAGE_FROM_EMAIL,
            SQL_TYPE_VARCHAR);
        messageProperties.add(fromEmailProp);
        if (Logger.isDebugEnabled()) {
          Logger.debug("Created from email property with name: " + fromEmailProp.getName()
              + ", id: " + fromEmailProp.getFQID());
        }
      }
      // The default value is set on every save, including when the template field is null.
      fromEmailProp.setDefaultValue(message.getFromEmail());
      if (Logger.isDebugEnabled()) {
        Logger.debug("Set from email property with name: " + fromEmailProp.getName() + ", id: "
            + fromEmailProp.getFQID() + ", to: " + message.getFromEmail());
      }

      // Property Message From name
      if (fromNameProp == null) {
        fromNameProp = createNewProperty(burstDefinition, PROPERTY_NAME_MESSAGE_FROM_NAME,
            SQL_TYPE_VARCHAR);
        messageProperties.add(fromNameProp);
        if (Logger.isDebugEnabled()) {
          Logger.debug("Created from name property with name: " + fromNameProp.getName() + ", id: "
              + fromNameProp.getFQID());
        }
      }
      fromNameProp.setDefaultValue(message.getFromName());
      if (Logger.isDebugEnabled()) {
        Logger.debug("Set from name property with name: " + fromNameProp.getName() + ", id: "
            + fromNameProp.getFQID() + ", to: " + message.getFromName());
      }

      // Property Message Subject
      if (subjectProp == null) {
        subjectProp = createNewProperty(burstDefinition, PROPERTY_NAME_MESSAGE_SUBJECT,
            SQL_TYPE_VARCHAR);
        messageProperties.add(subjectProp);
        if (Logger.isDebugEnabled()) {
          Logger.debug("Created subject property with name: " + subjectProp.getName() + ", id: "
              + subjectProp.getFQID());
        }
      }
      subjectProp.setDefaultValue(message.getSubject());
      if (Logger.isDebugEnabled()) {
        Logger.debug("Set subject property with name: " + subjectProp.getName() + ", id: "
            + subjectProp.getFQID() + ", to: " + message.getSubject());
      }

      if (Logger.isInfoEnabled()) {
        Logger.info("Updated text store (MessageTemplate) with name: " + textStore.getName()
            + ", id: " + textStore.getFQID());
      }
    } catch (RemoteException e) {
      throw new OutputManagementException(e,
          RB.getStringResource("OMRPersistenceManager.handleNotes.couldNotGetNotes.txt"));
    } catch (MdException e) {
      throw new OutputManagementException(e,
          RB.getStringResource("OMRPersistenceManager.handleNotes.couldNotGetNotes.txt"));
    } catch (ServiceException e) {
      throw new OutputManagementException(e,
          RB.getStringResource("OMRPersistenceManager.handleNotes.couldNotGetNotes.txt"));
    }

  }

  /**
   * Keeps exactly one ClassifierMap as the transformation's source, pointing at the burst set's
   * physical table, and then fills its FeatureMap with the by-group columns.
   */
  private void updateBurstSetClassifierMap(BurstDefinitionInterface burstDefinition,
      Transformation burstDefinitionTransformation) throws OutputManagementException {
    // Populate the ClassifierMap that links the burst set source table to the burst definition
    ClassifierMap burstSetClassifierMap = null;
    try {
      AssociationList transformationSources = burstDefinitionTransformation
          .getTransformationSources();

      // Same zero, one or more rule as for notes: reuse one, create one when none exist, and throw
      // IllegalStateException when there are several.
      if (transformationSources.size() == 1) {
        burstSetClassifierMap = (ClassifierMap) transformationSources.get(0);
      } else if (transformationSources.size() == 0) {
        // Create a new burstSetClassifierMap since one doesn't exist yet
        OMIRepositoryInterface repository = getOMIRepository(burstDefinition.getPathUrl());
        // The created map's name is the definition name plus "_BurstSet"; for example, "Weekly"
        // becomes "Weekly_BurstSet".
        burstSetClassifierMap = (ClassifierMap) repository.createMetadata(burstDefinition.getName()
            + "_BurstSet", "ClassifierMap");
        burstDefinitionTransformation.getTransformationSources().add(burstSetClassifierMap);
        if (Logger.isDebugEnabled()) {
          Logger.debug("Created new ClassifierMap(BurstSet) with name: "
              + burstSetClassifierMap.getName() + ", id: " + burstSetClassifierMap.getFQID());
        }
      } else {
        throw new IllegalStateException(
            RB.getStringResource("OMRPersistenceManager.handleBurstSetClassifierMap.tooManyAssociatedBurstSets.txt"));
      }

      // The burst set must be the BurstSet implementation, since the cast fails for any other
      // class.
      BurstSet burstSet = (BurstSet) burstDefinition.getBurstSet();

      // Populate the Classifier map
      burstSetClassifierMap.getClassifierSources().clear();
      // Clearing first leaves exactly one classifier source, which attachBurstSetSource needs when
      // reading back; other counts there only produce a warning.
      burstSetClassifierMap.getClassifierSources().add(burstSet.getBurstSetSource());
      if (Logger.isDebugEnabled()) {
        Logger.debug("Set burst set source with name: " + burstSet.getBurstSetSource().getName()
            + ", id: " + burstSet.getBurstSetSource().getFQID());
      }
      // Populate the FeatureMap holding the by group columns of the burst set
      updateBurstSetFeatureMap(burstDefinition, burstSetClassifierMap);
      if (Logger.isInfoEnabled()) {
        Logger.info("Updated classifier map name: " + burstSetClassifierMap.getName() + ", id: "
            + burstSetClassifierMap.getFQID());
      }
    } catch (RemoteException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.handleBurstSetClassifierMap.couldNotGetClassifierMap.txt"));
    } catch (MdException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.handleBurstSetClassifierMap.couldNotGetClassifierMap.txt"));
    } catch (ServiceException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.handleBurstSetClassifierMap.couldNotGetClassifierMap.txt"));
    }
  }

  /**
   * Keeps exactly one FeatureMap on the classifier map and replaces its feature sources with the
   * burst set's by-group columns in array order.
   */
  private void updateBurstSetFeatureMap(BurstDefinitionInterface burstDefinition,
      ClassifierMap burstSetClassifierMap) throws OutputManagementException {
    // Start working with the Feature map containing one or more columns
    FeatureMap physicalTableFeatureMap = null;
    try {
      AssociationList featureMaps = burstSetClassifierMap.getFeatureMaps();
      if (featureMaps.size() == 1) {
        physicalTableFeatureMap = (FeatureMap) featureMaps.get(0);
      } else if (featureMaps.size() == 0) {
        // Create a new FeatureMap since one doesn't exist yet
        OMIRepositoryInterface repository = getOMIRepository(burstDefinition.getPathUrl());
        // The created map's name is the definition name plus "_Columns"; for example, "Weekly"
        // becomes "Weekly_Columns".
        physicalTableFeatureMap = (FeatureMap) repository.createMetadata(burstDefinition.getName()
            + "_Columns", "FeatureMap");
        burstSetClassifierMap.getFeatureMaps().add(physicalTableFeatureMap);
        if (Logger.isDebugEnabled()) {
          Logger.debug("Created new FeatureMap(column set) with name: "
              + physicalTableFeatureMap.getName() + ", id: " + physicalTableFeatureMap.getFQID());
        }
      } else {
        throw new IllegalStateException(
            RB.getStringResource("OMRPersistenceManager.handleBurstSetFeatureMap.tooManyColumnSets.txt"));
      }

      BurstSet burstSet = (BurstSet) burstDefinition.getBurstSet();

      // Populate the Feature map with the by group columns of the burst set
      physicalTableFeatureMap.getFeatureSources().clear();
      // The columns are added in array order, and attachByGroupColumns reads them back by index in
      // the same order, so column order survives a save and reload; an empty array leaves the
      // feature map with no sources.
      Column[] bygroupColumns = burstSet.getBygroupColumns();
      for (int i = 0; i < bygroupColumns.length; i++) {
        physicalTableFeatureMap.getFeatureSources().add(bygroupColumns[i]);
        if (Logger.isDebugEnabled()) {
          Logger.debug("Updated by group column name: " + bygroupColumns[i].getName() + " id: "
              + bygroupColumns[i].getFQID());
        }
      }

      if (Logger.isInfoEnabled()) {
        Logger.info("Updated feature map name: " + physicalTableFeatureMap.getName() + ", id: "
            + physicalTableFeatureMap.getFQID());
      }
    } catch (RemoteException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.handleBurstSetFeatureMap.couldNotGetFeatureMap.txt"));
    } catch (MdException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.handleBurstSetFeatureMap.couldNotGetFeatureMap.txt"));
    } catch (ServiceException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.handleBurstSetFeatureMap.couldNotGetFeatureMap.txt"));
    }
  }

  /**
   * Builds a new BurstSet from the transformation's sources and attaches it only when there is
   * exactly one source; zero or several sources log a warning and leave the definition's burst set
   * as it was.
   */
  private void populateBurstSet(BurstDefinitionInterface burstDefinition,
      Transformation burstDefinitionTransformation) throws OutputManagementException {
    BurstSet burstSet = new BurstSet();
    try {
      AssociationList transformationSources = burstDefinitionTransformation
          .getTransformationSources();

      if (transformationSources.size() > 1) {
        String message = MessageFormat
            .format(
                RB
                    .getStringResource("OMRPersistenceManager.populateBurstSet.tooManyBurstSets.fmt.txt"),
                burstDefinition.getPathUrl());
        Logger.warn(message, this.getClass().getName());
      } else if (transformationSources.size() < 1) {
        String message = MessageFormat
            .format(
                RB
                    .getStringResource("OMRPersistenceManager.populateBurstSet.noBurstSet.fmt.txt"),
                burstDefinition.getPathUrl());
        Logger.warn(message, this.getClass().getName());
      } else {
        // Once the single ClassifierMap is found the burst set is attached even if the table or
        // column lookups only warned, so it may be missing its source or columns.
        ClassifierMap burstSetClassifierMap = attachBurstSetSource(burstSet, transformationSources);

        attachByGroupColumns(burstSet, burstSetClassifierMap);
        // Attach the burst set to the burst definition
        burstDefinition.setBurstSet(burstSet);
      }
    } catch (RemoteException e) {
      throw new OutputManagementException(e,
          RB.getStringResource("OMRPersistenceManager.populateBurstSet.couldNotGetBurstSet.txt"));
    } catch (MdException e) {
      throw new OutputManagementException(e,
          RB.getStringResource("OMRPersistenceManager.populateBurstSet.couldNotGetBurstSet.txt"));
    }
  }

  /**
   * With exactly one FeatureMap, its feature sources are copied into an array in order; for
   * example, two sources give a Column array of length 2, while other map counts or a null map
   * leave the columns unset.
   */
  private void attachByGroupColumns(BurstSet burstSet, ClassifierMap burstSetClassifierMap)
      throws RemoteException, MdException {
    // Attach the feature map containing 1 or more bygroup columns
    if (burstSetClassifierMap != null) {
      AssociationList featureMaps = burstSetClassifierMap.getFeatureMaps();
      if (featureMaps.size() > 1) {
        String message = RB
            .getStringResource("OMRPersistenceManager.populateBurstSet.tooManyColumns.txt");
        Logger.warn(message, this.getClass().getName());
      } else if (featureMaps.size() < 1) {
        String message = RB
            .getStringResource("OMRPersistenceManager.populateBurstSet.noColumns.txt");
        Logger.warn(message, this.getClass().getName());
      } else {
        FeatureMap featureMap = (FeatureMap) featureMaps.get(0);
        // Get the set of columns
        AssociationList featureSources = featureMap.getFeatureSources();
        Column[] byGroups = new Column[featureSources.size()];
        for (int i = 0; i < featureSources.size(); i++) {
          byGroups[i] = (Column) featureSources.get(i);
        }
        // Attach the bygroup columns to the burst set
        burstSet.setBygroupColumns(byGroups);
      }
    }
  }

  /**
   * Returns the first source as a ClassifierMap even when the table count is wrong, so the caller
   * can still read by-group columns; the table is set only when there is exactly one classifier
   * source.
   */
  private ClassifierMap attachBurstSetSource(BurstSet burstSet, AssociationList transformationSources)
      throws RemoteException, MdException {

    // Get The burst set data source - it is a ClassifierMap
    ClassifierMap burstSetClassifierMap = null;

    if ((transformationSources != null) && (transformationSources.size() > 0)) {
      burstSetClassifierMap = (ClassifierMap) transformationSources.get(0);
      // Attach the physical table that is the source of the burst set
      AssociationList classifierSources = burstSetClassifierMap.getClassifierSources();
      if (classifierSources.size() > 1) {
        String message = RB
            .getStringResource("OMRPersistenceManager.populateBurstSet.tooManyPhysicalTables.txt");
        Logger.warn(message, this.getClass().getName());
      } else if (classifierSources.size() < 1) {
        String message = RB
            .getStringResource("OMRPersistenceManager.populateBurstSet.noPhysicalTable.txt");
        Logger.warn(message, this.getClass().getName());
      } else {
        burstSet.setBurstSetSource((PhysicalTable) classifierSources.get(0));
      }
    }
    return burstSetClassifierMap;
  }

  /**
   * Creates a property using the name and SQL type specified in the repository of the burst
   * definition specified.
   * 
   * @param burstDefinition The burst definition
   * @param name The name of the property
   * @param sqlType The SQL type to be used
   * @return the created {@link Property} if successful
   */
  private Property createNewProperty(BurstDefinitionInterface burstDefinition, String name, int sqlType)
      throws OutputManagementException {
    // Repository lookup failures from getOMIRepository propagate as they are, because the call is
    // made before the try block.
    Property property = null;
    OMIRepositoryInterface repository = getOMIRepository(burstDefinition.getPathUrl());
    try {
      // Create the property
      property = (Property) repository.createMetadata(name, "Property");
      // The PropertyType is found or created by SQL type through getPropertyType, and any
      // unsupported SQL type is reported there as OutputManagementException.
      PropertyType propertyType = getPropertyType(_sessionContext, repository, sqlType);
      // Attach the property type to the property
      property.getOwningTypes().add(propertyType);
      if (Logger.isDebugEnabled()) {
        Logger.debug("Created property with name: " + name + ", id: " + property.getFQID());
      }
    } catch (ServiceException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.createNewProperty.couldNotCreateProperty.txt"));
    } catch (RemoteException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.createNewProperty.couldNotCreateProperty.txt"));
    } catch (MdException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.createNewProperty.couldNotCreateProperty.txt"));
    }
    return property;
  }

  /**
   * Lists transformations that represent a burst definition in the repository.
   * 
   * @param sessionContext The logged on session context
   * @return a List of {@link Transformation}s
   * @throws OutputManagementException If a point in the process fails - it should be handled
   *         gracefully by the caller
   */
  public static List listBurstDefinitionTransformations(SessionContextInterface sessionContext)
      throws OutputManagementException {
    // The query string is built from the role constant and becomes <XMLSelect
    // search="Transformation[@TransformRole='BurstDefinition']"/>, so only active definitions are
    // listed.
    return OutputManagementMetadataUtil.searchMetadataObject(sessionContext, "Transformation",
        "<XMLSelect search=\"Transformation[@TransformRole='" + ROLE_BURSTDEFINITION + "']\"/>");
  }

  public static List listBurstDefinitionTransformationsWithNoReport(
      SessionContextInterface sessionContext) throws OutputManagementException {
    // Uses the repository-entity search instead of the metadata-object search, and
    // deleteBurstDefinitionsWithNoReport casts each result to Transformation.
    List transformations = OutputManagementMetadataUtil.searchRepositoryEntity(sessionContext,
        "Transformation", "<XMLSelect search=\"Transformation[@TransformRole='"
            + ROLE_BURSTDEFINITION_DELETED + "']\"/>");
    return transformations;
  }

  /**
   * Maps the SQL type to a type name, 4 to "OPM_int" and 12 to "OPM_String", then reuses the first
   * PropertyType with that name, or creates one with the given SQL type when the search finds
   * none.
   */
  public static PropertyType getPropertyType(SessionContextInterface sessionContext,
      OMIRepositoryInterface repository, int sqlType) throws OutputManagementException {
    String typeName = null;
    switch (sqlType) {
    case SQL_TYPE_INT:
      typeName = "OPM_int";
      break;
    case SQL_TYPE_VARCHAR:
      typeName = "OPM_String";
      break;
    default:
      throw new OutputManagementException(
          MessageFormat
              .format(
                  RB
                      .getStringResource("OMRPersistenceManager.getPropertyType.SQLtypeNotKnown.fmt.txt"),
                  new Integer(sqlType)));
    }
    PropertyType intPropertyType = null;
    try {
      List result = OutputManagementMetadataUtil.searchMetadataObject(sessionContext,
          "PropertyType", "<XMLSelect search=\"PropertyType[@NAME='" + typeName + "']" + "\"/>");
      // An empty search result leads to a new PropertyType in the given repository; otherwise the
      // first match's repository entity is used, whichever repository it is in.
      if (0 == result.size()) {
        intPropertyType = (PropertyType) repository.createMetadata(typeName, "PropertyType");
        intPropertyType.setSQLType(sqlType);
      } else {
        MetadataInterface metadata = (MetadataInterface) result.get(0);
        intPropertyType = (PropertyType) metadata.getRepositoryEntity();
      }
    } catch (ServiceException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.getPropertyType.couldNotGetProperty.txt"));
    } catch (RemoteException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.getPropertyType.couldNotGetProperty.txt"));
    } catch (IllegalStateException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.getPropertyType.couldNotGetProperty.txt"));
    }

    return intPropertyType;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.ralnoro.report.output.management.bursting.metadata.BurstMetadataPersistenceManagerInterface
   * #exists(com.ralnoro.services.information.metadata.PathUrl)
   */
  public boolean exists(PathUrl pathUrl) throws OutputManagementException {
    // A null path gives false without any lookup; otherwise only an active-role burst definition
    // at the path counts, so one marked for deletion reports false.
    MetadataInterface burstDefinitionTransformation = null;
    if (pathUrl != null) {
      burstDefinitionTransformation = getBurstDefinitionMetadataInterface(pathUrl);
    }
    return burstDefinitionTransformation != null;
  }

  /**
   * Resolves the path to an active burst definition, takes its entity key and loads the full
   * definition by key; any miss along the way returns null instead of throwing.
   */
  public BurstDefinitionInterface getBurstDefinition(PathUrl pathUrl)
      throws OutputManagementException {
    BurstDefinitionInterface burstDefinition = null;
    if (pathUrl != null) {
      MetadataInterface burstDefinitionMetadataInterface = getBurstDefinitionMetadataInterface(pathUrl);
      if (burstDefinitionMetadataInterface != null) {
        String entityKey = getEntityKey(burstDefinitionMetadataInterface);
        if (entityKey != null) {
          burstDefinition = getBurstDefinitionByEntityKey(entityKey);
        }
      }
    }
    return burstDefinition;
  }

  /**
   * Same steps as getBurstDefinition, but matches only transformations whose role marks them as
   * deleted.
   */
  public BurstDefinitionInterface getMarkForDeleteBurstDefinition(PathUrl pathUrl)
      throws OutputManagementException {
    BurstDefinitionInterface burstDefinition = null;
    if (pathUrl != null) {
      MetadataInterface burstDefinitionMetadataInterface = getMarkedForDeletedBurstDefinitionMetadataInterface(pathUrl);
      if (burstDefinitionMetadataInterface != null) {
        String entityKey = getEntityKey(burstDefinitionMetadataInterface);
        if (entityKey != null) {
          burstDefinition = getBurstDefinitionByEntityKey(entityKey);
        }
      }
    }
    return burstDefinition;
  }

  /**
   * Reads the single report target back as an entity key by searching the report's repository for
   * the target's FQID; when the target count is not exactly one, it only warns and leaves the key
   * unchanged.
   */
  private void populateReportMetadataEntityKey(BurstDefinitionInterface burstDefinition,
      Transformation burstDefinitionTransformation) throws RemoteException, MdException,
      OutputManagementException {
    AssociationList reportList = burstDefinitionTransformation.getTransformationTargets();
    if (reportList.size() != 1) {
      String message = MessageFormat
          .format(
              RB
                  .getStringResource("OMRPersistenceManager.populateReportMetadataEntityKey.noReport.fmt.txt"),
              burstDefinition.getPathUrl());
      Logger.warn(message, this.getClass().getName());
    } else {
      Transformation reportTransformation = (Transformation) reportList.get(0);
      String metadataEntityKey = null;
      String metadataEntityId = reportTransformation.getFQID();
      try {
        // Construct a filter based upon the id of the report transformation
        UserContext.getInformationService();
        // The filter matches the report transformation's FQID against the Id attribute and is then
        // narrowed by protocol, flags, object type and repository.
        Filter filter = new Filter("Id", 0, metadataEntityId);

        filter.setProtocols(protocols);
        // Add omr flag to filter
        filter.setOMRFlags(512);
        // Add type of object to filter
        filter.setType("Transformation");
        // Add repository ID restriction to filter
        String repId = reportTransformation.getRepositoryID();
        filter.setOMRRepository(REPOSITORY_METADATA_MANAGER_ID + "." + repId);

        UserContextInterface usercontext = _sessionContext.getUserContext();
        // The repository name is looked up from the same prefixed identifier used as the filter
        // restriction, so the search runs in the repository that holds the report.
        String repoName = usercontext.getAuthServer().getRepositoryName(
            REPOSITORY_METADATA_MANAGER_ID + "." + repId);
        RepositoryInterface repository = usercontext.getRepository(repoName);
        List result = repository.search(filter);

        // An empty or null search result means the report id could not be resolved and is raised
        // as an error rather than a warning.
        if ((result == null) || result.isEmpty()) {
          throw new OutputManagementException(
              MessageFormat
                  .format(
                      RB
                          .getStringResource("OMRPersistenceManager.populateReportMetadataEntityKey.couldNotFindReportId.exception.fmt.txt"),
                      metadataEntityId));
        } else {
          metadataEntityKey = ((MetadataInterface) result.get(0)).getEntityKey();
          burstDefinition.setReportMetadataEntityKey(metadataEntityKey);
        }
      } catch (ServiceException e) {
        throw new OutputManagementException(
            e,
            MessageFormat
                .format(
                    RB
                        .getStringResource("OMRPersistenceManager.populateReportMetadataEntityKey.failedTryingToGetEntityKey.exception.fmt.txt"),
                    metadataEntityId));
      }
    }
  }

  /**
   * Fills a new MessageTemplate from the single note; any other note count logs a warning and
   * leaves the definition's message template unset.
   */
  private void populateSmtpMessage(BurstDefinitionInterface burstDefinition,
      Transformation burstDefinitionTransformation) throws OutputManagementException {
    // Populate the SMTP message for the burst definition - which is the Transformation
    MessageTemplate messageTemplate = new MessageTemplate();

    try {
      // Get the notes associated with the transformation
      AssociationList notes = burstDefinitionTransformation.getNotes();
      if (notes.size() != 1) {
        String message = MessageFormat
            .format(
                RB
                    .getStringResource("OMRPersistenceManager.populateSmtpMessage.notOrTooManyMessages.fmt.txt"),
                burstDefinition.getPathUrl());
        Logger.warn(message, this.getClass().getName());
      } else {
        // Get the body of the text notification message
        TextStore messageTextStore = (TextStore) notes.get(0);
        // Put the body into the message template
        messageTemplate.setBody(messageTextStore.getStoredText());
        // Get the from name, from email and subject fields
        AssociationList properties = messageTextStore.getProperties();
        // Properties are matched by name only; unknown names are skipped, and a missing property
        // leaves that template field as a fresh MessageTemplate has it.
        Iterator iter = properties.iterator();
        while (iter.hasNext()) {
          Property property = (Property) iter.next();
          String name = property.getName();
          String value = property.getDefaultValue();
          if (PROPERTY_NAME_MESSAGE_FROM_NAME.equals(name)) {
            messageTemplate.setFromName(value);
          } else if (PROPERTY_NAME_MESSAGE_FROM_EMAIL.equals(name)) {
            messageTemplate.setFromEmail(value);
          } else if (PROPERTY_NAME_MESSAGE_SUBJECT.equals(name)) {
            messageTemplate.setSubject(value);
          }
        }
        // Attach the message template to the burst definition so it can be returned to the caller
        burstDefinition.setMessageTemplate(messageTemplate);
      }
    } catch (RemoteException e) {
      throw new OutputManagementException(e,
          RB.getStringResource("OMRPersistenceManager.populateSmtpMessage.couldNotGetMessage.txt"));
    } catch (MdException e) {
      throw new OutputManagementException(e,
          RB.getStringResource("OMRPersistenceManager.populateSmtpMessage.couldNotGetMessage.txt"));
    }
  }

  /**
   * Returns the metadata object at the path only when its entity is an AbstractTransformation
   * whose role is the active burst definition role, otherwise null; the instanceof check also
   * excludes a null entity.
   */
  public MetadataInterface getBurstDefinitionMetadataInterface(PathUrl pathUrl)
      throws OutputManagementException {
    MetadataInterface burstDefinitionAsMetadataInterface = null;
    if (pathUrl != null) {
      try {

        // Get repository interface using the session context to be really sure that the proper
        // repository is used
        OMIRepositoryInterface repository = getOMIRepository(pathUrl);
        // Try to get object by path
        MetadataInterface item = OutputManagementMetadataUtil.getObjectByPath(repository, pathUrl);
        if (item != null) {
          Object repositoryEntity = item.getRepositoryEntity();
          if ((repositoryEntity != null)
              && (repositoryEntity instanceof AbstractTransformation)
              && ROLE_BURSTDEFINITION
                  .equals(((AbstractTransformation) repositoryEntity).getTransformRole())) {
            // The item found is of the proper type and role
            burstDefinitionAsMetadataInterface = item;
          }
        }
      } catch (ServiceException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinitionTransformation.couldNotGetBurstDefinitionTranformation.txt"));
      } catch (RemoteException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinitionTransformation.couldNotGetBurstDefinitionTranformation.txt"));
      }
    }

    return burstDefinitionAsMetadataInterface;
  }

  /**
   * Mirror of getBurstDefinitionMetadataInterface that accepts only the marked-for-deletion role,
   * so the two lookups never return the same object.
   */
  public MetadataInterface getMarkedForDeletedBurstDefinitionMetadataInterface(PathUrl pathUrl)
      throws OutputManagementException {
    MetadataInterface burstDefinitionAsMetadataInterface = null;
    if (pathUrl != null) {
      try {

        // Get repository interface using the session context to be really sure that the proper
        // repository is used
        OMIRepositoryInterface repository = getOMIRepository(pathUrl);
        // Try to get object by path
        MetadataInterface item = OutputManagementMetadataUtil.getObjectByPath(repository, pathUrl);
        if (item != null) {
          Object repositoryEntity = item.getRepositoryEntity();
          if ((repositoryEntity != null)
              && (repositoryEntity instanceof AbstractTransformation)
              && ROLE_BURSTDEFINITION_DELETED
                  .equals(((AbstractTransformation) repositoryEntity).getTransformRole())) {
            // The item found is of the proper type and role
            burstDefinitionAsMetadataInterface = item;
          }
        }
      } catch (ServiceException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinitionTransformation.couldNotGetBurstDefinitionTranformation.txt"));
      } catch (RemoteException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinitionTransformation.couldNotGetBurstDefinitionTranformation.txt"));
      }
    }

    return burstDefinitionAsMetadataInterface;
  }

  /**
   * The transformation is created in the repository resolved from the definition's path and named
   * after the path's last segment.
   */
  private Transformation createNewTransformation(BurstDefinitionInterface burstDefinition)
      throws OutputManagementException {
    PathUrl pathUrl = burstDefinition.getPathUrl();
    OMIRepositoryInterface repository = getOMIRepository(pathUrl);
    Transformation burstDefinitionTransformation;
    try {
      burstDefinitionTransformation = (Transformation) repository.createMetadata(pathUrl.getName(),
          "Transformation");
      burstDefinitionTransformation.setTransformRole(ROLE_BURSTDEFINITION);
    } catch (ServiceException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.createNewTransformation.couldNotCreateMetaData.txt"));

    } catch (RemoteException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.createNewTransformation.couldNotCreateMetaData.txt"));
    }

    return burstDefinitionTransformation;

  }

  /**
   * The user context is fetched before the null check, so a session that cannot be initialized
   * fails even for a null path; a null path then returns null.
   */
  public OMIRepositoryInterface getOMIRepository(PathUrl pathUrl) throws OutputManagementException {
    // Get repository from path url
    UserContextInterface userContext = null;
    try {
      userContext = _sessionContext.getUserContext();
    } catch (IllegalStateException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.getOMIRepository.userSessionCouldNotBeInitialized.txt"));
    } catch (RemoteException e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.getOMIRepository.userSessionCouldNotBeInitialized.txt"));
    }

    if (pathUrl == null)
      return null;

    Repository repos = null;
    try {
      // The path is first passed through upgradeUrlTo92 and then resolved to a report repository,
      // whose name selects the OMI repository from the auth server; any exception in these two
      // steps becomes an OutputManagementException carrying only its message.
      pathUrl = ReportRepositoryHelper.upgradeUrlTo92(_sessionContext, pathUrl);
      repos = ReportRepositoryHelper.getRepositoryFactory(_sessionContext).getReportRepository(
          pathUrl);
    } catch (Exception e) {
      throw new OutputManagementException(e.getMessage());
    }
    String reposName = repos.getName();
    try {
      // Catching Exception also turns a failed cast to OMIRepositoryInterface into an
      // OutputManagementException.
      return (OMIRepositoryInterface) userContext.getAuthServer().getRepository(reposName);
    } catch (Exception e) {
      throw new OutputManagementException(
          e,
          RB
              .getStringResource("OMRPersistenceManager.getOMIRepository.couldNotGetRepository.txt"));
    }

  }

  /**
   * Resolves the path to a folder and returns its repository entity as a Tree; a null path returns
   * null, but a folder with no entity throws.
   */
  public Tree getTree(PathUrl pathUrl) throws OutputManagementException {
    Tree burstdefinitionTree = null;

    if (pathUrl != null) {
      try {
        FolderInterface folder = getFolder(pathUrl);
        burstdefinitionTree = (Tree) folder.getRepositoryEntity();
      } catch (ServiceException e) {
        throw new OutputManagementException(
            e,
            MessageFormat
                .format(
                    RB
                        .getStringResource("OMRPersistenceManager.getTree.couldNotFindTree.fmt.txt"),
                    pathUrl.toString()));
      } catch (RemoteException e) {
        throw new OutputManagementException(
            e,
            MessageFormat
                .format(
                    RB
                        .getStringResource("OMRPersistenceManager.getTree.couldNotFindTree.fmt.txt"),
                    pathUrl.toString()));
      }

      if (burstdefinitionTree == null) {
        throw new OutputManagementException(
            MessageFormat
                .format(
                    RB
                        .getStringResource("OMRPersistenceManager.getTree.couldNotFindTree.fmt.txt"),
                    pathUrl.toString()));
      }
    }
    return burstdefinitionTree;
  }

  /**
   * Throws when the path matches nothing, and a match that is not a FolderInterface fails on the
   * cast with ClassCastException.
   */
  FolderInterface getFolder(PathUrl pathUrl) throws ServiceException, RemoteException,
      OutputManagementException {
    FolderInterface folder = null;
    if (pathUrl != null) {
      OMIRepositoryInterface repository = getOMIRepository(pathUrl);

      folder = (FolderInterface) repository.getObjectByPath(pathUrl);
      if (folder == null) {
        throw new OutputManagementException(
            MessageFormat
                .format(
                    RB
                        .getStringResource("OMRPersistenceManager.getFolder.couldNotFindFolder.fmt.txt"),
                    pathUrl));
      }
    }
    return folder;
  }

  /**
   * Looks for a definition marked for deletion first and an active one second, so a path holding
   * either kind can be deleted; when neither is found it returns false.
   */
  public boolean delete(PathUrl pathUrl) throws OutputManagementException {

    MetadataInterface burstDefinitionMetadata = getMarkedForDeletedBurstDefinitionMetadataInterface(pathUrl);
    if (burstDefinitionMetadata == null) {
      burstDefinitionMetadata = getBurstDefinitionMetadataInterface(pathUrl);
    }

    boolean deleted = false;
    Transformation burstDefinitionTransformation = null;
    if (burstDefinitionMetadata != null) {
      try {
        burstDefinitionTransformation = (Transformation) burstDefinitionMetadata
            .getRepositoryEntity();
      } catch (RemoteException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinitionTransformation.couldNotGetBurstDefinitionTranformation.txt"));
      }

      deleted = delete(burstDefinitionTransformation);
    } else if (Logger.isInfoEnabled()) {
      Logger.info("Could not delete burst definition with path url: [" + pathUrl + "]");
    }
    return deleted;
  }

  /**
   * Marks the definition for deletion with the scheduling services, then deletes owned objects
   * from the bottom up: feature maps, classifier maps, note properties, notes, the
   * transformation's properties, and finally the transformation itself.
   */
  private boolean delete(Transformation burstDefinitionTransformation)
      throws OutputManagementException {
    String burstDefinitionName = null;
    boolean deleted = false;
    try {
      burstDefinitionName = burstDefinitionTransformation.getName();

      // Mark the transformation for deletion with the scheduling services
      SchedulingDeleteHelperInterface scheduling = new SchedulingDeleteHelper();
      // Scheduling is handled first, so a SchedulerException stops the delete before any metadata
      // object is removed.
      scheduling.markForDeletion(burstDefinitionTransformation);

      // Delete the feature maps of each classifier map, then the classifier maps
      AssociationList transformationSources = burstDefinitionTransformation
          .getTransformationSources();

      Iterator iter = transformationSources.iterator();
      while (iter.hasNext()) {
        ClassifierMap classifierMap = (ClassifierMap) iter.next();
        // Only the maps are deleted; the physical table, by-group columns, folder tree, report
        // target and property types are not deleted.
        deleteMetadataobjectsInList(classifierMap.getFeatureMaps());
      }
      deleteMetadataobjectsInList(transformationSources);

      // Delete the properties of each TextStore message template, then the text stores
      AssociationList notes = burstDefinitionTransformation.getNotes();
      Iterator iter1 = notes.iterator();
      while (iter1.hasNext()) {
        TextStore textStore = (TextStore) iter1.next();
        deleteMetadataobjectsInList(textStore.getProperties());
      }
      deleteMetadataobjectsInList(notes);

      // Delete the properties of the transformation
      deleteMetadataobjectsInList(burstDefinitionTransformation.getProperties());
      // The transformation's own delete result is what the method returns, and updateMetadataAll
      // runs after it.
      deleted = burstDefinitionTransformation.delete();
      burstDefinitionTransformation.updateMetadataAll();
    } catch (RemoteException e) {
      throw new OutputManagementException(e, MessageFormat.format(RB
          .getStringResource("OMRPersistenceManager.delete.couldNotDeleteBurstDefinition.fmt.txt"),
          burstDefinitionName));
    } catch (MdException e) {
      throw new OutputManagementException(e, MessageFormat.format(RB
          .getStringResource("OMRPersistenceManager.delete.couldNotDeleteBurstDefinition.fmt.txt"),
          burstDefinitionName));
    } catch (SchedulerException e) {
      throw new OutputManagementException(e, MessageFormat.format(RB
          .getStringResource("OMRPersistenceManager.delete.couldNotDeleteBurstDefinition.fmt.txt"),
          burstDefinitionName));
    }
    if (Logger.isInfoEnabled()) {
      Logger.info("Deleted burst definition with name: " + burstDefinitionName);
    }
    return deleted;
  }

  /**
   * Deletes from a copy of the list, so the loop walks a fixed snapshot even if deleting an object
   * changes the association list.
   */
  void deleteMetadataobjectsInList(AssociationList associationList) throws RemoteException {
    List metadataObjects = new ArrayList(associationList);
    for (int i = 0; i < metadataObjects.size(); i++) {
      CMetadata metadataObject = (CMetadata) metadataObjects.get(i);
      metadataObject.delete();
    }
  }

  /**
   * Resolves the key to a metadata object and opens the report at its path URL; a null or unknown
   * key and a report that fails to open all end in the same "could not find report" exception.
   */
  public SASReport getReportByEntityKey(String metadataEntityKey) throws OutputManagementException {

    MetadataInterface metadataInterface = null;

    if (metadataEntityKey != null) {
      metadataInterface = OutputManagementMetadataUtil.findServiceObjectByEntityKey(
          metadataEntityKey, _sessionContext);
    }

    SASReport sasReport = null;
    try {
      if (metadataInterface != null) {
        // We got metadata entity - open specified report using its URI
        sasReport = ReportUtil.openReport(_sessionContext, metadataInterface.getPathUrl()
            .toString());
      }
    } catch (ServiceException e) {
      throw new OutputManagementException(
          e,
          MessageFormat
              .format(
                  RB
                      .getStringResource("OMRPersistenceManager.getReportById.couldNotFindreport.fmt.txt"),
                  "Transformation", metadataEntityKey));
    } catch (RemoteException e) {
      throw new OutputManagementException(
          e,
          MessageFormat
              .format(
                  RB
                      .getStringResource("OMRPersistenceManager.getReportById.couldNotFindreport.fmt.txt"),
                  "Transformation", metadataEntityKey));
    }

    if (sasReport == null) {
      throw new OutputManagementException(
          MessageFormat
              .format(
                  RB
                      .getStringResource("OMRPersistenceManager.getReportById.couldNotFindreport.fmt.txt"),
                  "Transformation", metadataEntityKey));
    }
    return sasReport;
  }

  /**
   * A null key returns null; otherwise the transformation is fetched by key, and a key that
   * matches no transformation also gives null.
   */
  public BurstDefinitionInterface getBurstDefinitionByEntityKey(String metadataEntityKey)
      throws OutputManagementException {
    BurstDefinition burstDefinitionByEntityKey = null;

    if (metadataEntityKey != null) {
      Transformation burstDefinitionTransformation = OutputManagementMetadataUtil
          .retrieveTransformationByEntityKey(metadataEntityKey, _sessionContext);

      burstDefinitionByEntityKey = getBurstDefinitionByEntityKey(metadataEntityKey,
          burstDefinitionTransformation);
    }
    return burstDefinitionByEntityKey;
  }

  private BurstDefinition getBurstDefinitionByEntityKey(String metadataEntityKey,
      Transformation burstDefinitionTransformation) throws OutputManagementException {
    BurstDefinition burstDefinition = null;
    if ((burstDefinitionTransformation != null) && (metadataEntityKey != null)) {
      // The definition is created with this manager, and its fields are filled in a fixed order:
      // path and key, scalar properties, report key, burst set, then message.
      burstDefinition = new BurstDefinition(this);

      // Extract bursting properties
      try {
        PathUrl pathFromEntityKey = ISUtility.getPathFromEntityKey(_sessionContext.getUserContext(),
            metadataEntityKey);

        // A key that maps to no path is an error here, even though a missing transformation only
        // gives null.
        if (pathFromEntityKey == null) {
          throw new OutputManagementException(MessageFormat.format(RB
              .getStringResource("OMRPersistenceManager."
                  + "getBurstDefinitionByEntityKey."
                  + "couldNotGetPathUrlFromEntityKey." + "exception.fmt.txt"),
              metadataEntityKey));
        }

        // The path's type is set to "Transformation" before it is stored on the definition.
        pathFromEntityKey.setType("Transformation");
        // Set the identifier
        burstDefinition.setMedatadataEntityKey(metadataEntityKey);
        // Set the path url
        burstDefinition.setPathUrl(pathFromEntityKey);

        // Populate burst definition properties from metadata
        populateProperties(burstDefinition, burstDefinitionTransformation);

        populateReportMetadataEntityKey(burstDefinition, burstDefinitionTransformation);

        populateBurstSet(burstDefinition, burstDefinitionTransformation);

        populateSmtpMessage(burstDefinition, burstDefinitionTransformation);

        if (Logger.isInfoEnabled()) {
          Logger.info("Retrieved burst definition with name: "
              + burstDefinitionTransformation.getName() + ", id: "
              + burstDefinitionTransformation.getFQID());
        }
      } catch (RemoteException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinition.couldNotReadBurstDefinitionTransformation.txt"));
      } catch (MdException e) {
        throw new OutputManagementException(
            e,
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinition.couldNotReadBurstDefinitionTransformation.txt"));
      } catch (ServiceException e) {
        throw new OutputManagementException(e, MessageFormat.format(RB
            .getStringResource("OMRPersistenceManager."
                + "getBurstDefinitionByEntityKey."
                + "failedCouldNotGetPathUrlFromEntityKey." + "exception.fmt.txt"),
            metadataEntityKey));
      }
    }
    return burstDefinition;
  }

  /**
   * Each property is checked against every name independently; a section, level or format value
   * that is missing or not numeric makes Integer.parseInt throw NumberFormatException, which is
   * not caught here.
   */
  private void populateProperties(BurstDefinition burstDefinition,
      Transformation burstDefinitionTransformation) throws RemoteException, MdException {
    // Iterate through the properties and get their values
    AssociationList properties = burstDefinitionTransformation.getProperties();
    Iterator iter = properties.iterator();
    while (iter.hasNext()) {
      Property property = (Property) iter.next();
      String name = property.getName();
      String value = property.getDefaultValue();
      if (PROPERTY_NAME_BURST_DEFINITION_SECTION.equals(name)) {
        burstDefinition.setSection(Integer.parseInt(value));
      }
      if (PROPERTY_NAME_BURST_DEFINITION_ALL_SECTIONS.equals(name)) {
        // Boolean.valueOf turns "true" in any letter case into true and anything else, null
        // included, into false.
        burstDefinition.setAllSections(Boolean.valueOf(value));
      }
      if (PROPERTY_NAME_BURST_DEFINITION_LEVEL.equals(name)) {
        burstDefinition.setLevel(Integer.parseInt(value));
      }
      if (PROPERTY_NAME_BURST_DEFINITION_FORMAT.equals(name)) {
        burstDefinition.setFormat(Integer.parseInt(value));
      }
      if (PROPERTY_NAME_BURST_DEFINITION_SEND_DIAGNOSTIC_EMAIL.equals(name)) {
        burstDefinition.setSendDiagnosticEmail(Boolean.valueOf(value));
      }
      if (PROPERTY_NAME_BURST_DEFINITION_PROMPT_SET_NAME.equals(name)) {
        burstDefinition.setPromptSetName(value);
      }
    }
  }

  /**
   * Deletes every transformation with the marked-for-deletion role and returns true only if each
   * delete returned true; an empty list returns true.
   */
  public boolean deleteBurstDefinitionsWithNoReport() throws OutputManagementException {
    List transformations = listBurstDefinitionTransformationsWithNoReport(_sessionContext);

    boolean delete = true;
    Iterator iter = transformations.iterator();
    while (iter.hasNext()) {
      Transformation burstDefinitionTransformation = (Transformation) iter.next();
      // The non-short-circuit & still runs delete on every remaining transformation after one
      // returns false; an exception from any delete ends the loop.
      delete = delete & delete(burstDefinitionTransformation);
    }
    return delete;
  }

  /**
   * Returns null for null metadata, an empty array when the entity is not a Transformation, and
   * otherwise one loaded definition for each target transformation with the active burst
   * definition role.
   */
  public BurstDefinitionInterface[] getBurstDefinitionsForReport(MetadataInterface reportMetadata)
      throws OutputManagementException {

    // Create a list of burst definitions to return to caller
    BurstDefinitionInterface[] result = null;
    if (reportMetadata != null) {
      try {
        result = new BurstDefinition[0];
        Object report = reportMetadata.getRepositoryEntity();
        if ((report != null) && (report instanceof Transformation)) {
          List tempResultList = new ArrayList();
          // The set of transformations that depend on the specified report
          // is set on the report using getTargetTransformations
          AssociationList targetTransformations = ((Transformation) report)
              .getTargetTransformations();
          Iterator iter = targetTransformations.iterator();
          while (iter.hasNext()) {
            Object targetTransformation = iter.next();
            if (targetTransformation instanceof Transformation) {
              Transformation transformation = (Transformation) targetTransformation;
              // Only targets with the active role are loaded, so definitions marked for deletion
              // are left out of the result.
              if (OMRPersistenceManager.ROLE_BURSTDEFINITION.equals(transformation
                  .getTransformRole())) {
                // Get the object reference using the ID
                MetadataInterface burstDefinitionMetadataObject = OutputManagementMetadataUtil
                    .findServiceObjectById(_sessionContext, transformation.getFQID(),
                        "Transformation");
                // Convert the metadata interface into a burst definition
                BurstDefinition burstDefinition = getBurstDefinitionByEntityKey(
                    burstDefinitionMetadataObject.getEntityKey(), transformation);
                tempResultList.add(burstDefinition);
              }
            }
          }

          // The list is copied into a BurstDefinitionInterface array of the same size, keeping the
          // order in which the target transformations were iterated.
          result = new BurstDefinitionInterface[tempResultList.size()];
          for (int i = 0; i < tempResultList.size(); i++) {
            result[i] = (BurstDefinitionInterface) tempResultList.get(i);
          }
        }
      } catch (RemoteException e) {
        throw new OutputManagementException(
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinitionsForReportEntityKey.couldNotLookUpBurstDefinition.txt"));
      } catch (MdException e) {
        throw new OutputManagementException(
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinitionsForReportEntityKey.couldNotLookUpBurstDefinition.txt"));
      } catch (IllegalStateException e) {
        throw new OutputManagementException(
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinitionsForReportEntityKey.couldNotLookUpBurstDefinition.txt"));
      } catch (ServiceException e) {
        throw new OutputManagementException(
            RB
                .getStringResource("OMRPersistenceManager.getBurstDefinitionsForReportEntityKey.couldNotLookUpBurstDefinition.txt"));
      }
    }
    return result;
  }

}
