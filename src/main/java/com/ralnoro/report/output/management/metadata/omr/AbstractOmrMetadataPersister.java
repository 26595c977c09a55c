package com.ralnoro.report.output.management.metadata.omr;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.MessageTemplate;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.util.OutputManagementMetadataUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class that keeps a message template (body in a TextStore note, sender and subject as named
 * properties) on a Transformation in the metadata server, and wraps remote and metadata failures
 * in OutputManagementException.
 */
public abstract class AbstractOmrMetadataPersister {

    /**
     * Name of the property type that the SQL type <code>VARCHAR</code> is mapped to.
     */
    protected static final String PROPERTY_TYPE_STRING = "OutputManagement_String";

    /**
     * Name of the property type that the SQL type <code>INTEGER</code> is mapped to.
     */
    protected static final String PROPERTY_TYPE_INT = "OutputManagement_int";

    /**
     * The integer that represents an <code>INTEGER</code> SQL type in
     * <code>java.sql.Types</code>.
     */
    protected static final int SQL_TYPE_INT = 4;

    /**
     * The integer that represents a <code>VARCHAR</code> SQL type in
     * <code>java.sql.Types</code>.
     */
    protected static final int SQL_TYPE_VARCHAR = 12;

    /**
     * Name of Message property containing the from name for a message for which a delivery
     * of a channel based Output Delivery System entry was not successful or did not occur.
     */
    protected static final String PROPERTY_NAME_MESSAGE_FROM_NAME = "FromName";

    /**
     * Name of Message property containing the from e-mail address for a message for which
     * a delivery of a channel based Output Delivery System entry was not successful or did
     * not occur.
     */
    protected static final String PROPERTY_NAME_MESSAGE_FROM_EMAIL = "FromEmail";

    /**
     * Name of Message property containing the subject for a message for which a delivery
     * of a channel based Output Delivery System entry was not successful or did not occur.
     */
    protected static final String PROPERTY_NAME_MESSAGE_SUBJECT = "Subject";

    protected final SessionContextInterface _sessionContext;

    /**
     * Stays null until the first getOMIRepository call sets it; after that it is never reset.
     */
    protected OMIRepositoryInterface _omiRepository = null;

    public AbstractOmrMetadataPersister(final SessionContextInterface sessionContext) {
        super();

        // A null session context is rejected at once, because every repository and metadata lookup
        // relies on it.
        if (sessionContext == null) {
            throw new IllegalArgumentException(RB
                    .getStringResource("AbstractOmrMetadataPersister.constructor.invalidSessionContext.exception.txt"));
        }
        _sessionContext = sessionContext;
    }


    protected SessionContextInterface getSessionContext() {
        return _sessionContext;
    }


    /**
     * Reads the message template (body, from name, from e-mail and subject) stored in the
     * notes of the specified transformation.
     *
     * @param transformation the <code>Transformation</code> holding the message.
     * @return the read <code>MessageTemplate</code>.
     * @throws OutputManagementException if the message could not be read.
     */
    protected MessageTemplate retrieveMessageTemplate(final Transformation transformation)
            throws OutputManagementException {
        // Get the message template object from the transformation
        final MessageTemplate messageTemplate = new MessageTemplate();
        try {
            final AssociationList notes = transformation.getNotes();

            // At this moment in this model there can only be one message per
            // destination
            if (notes.size() != 1) {
                // This IllegalStateException is not caught below, so it reaches the caller
                // unwrapped rather than as an OutputManagementException.
                throw new IllegalStateException(RB
                        .getStringResource("AbstractOmrMetadataPersister.retrieveMessageTemplate.notOrTooManyMessages.exception.txt"));
            }

            // Read the message details from the TextStore
            final TextStore messageTextStore = (TextStore) notes.get(0);
            messageTemplate.setBody(messageTextStore.getStoredText());

            // Get the from name, from e-mail and subject.
            final AssociationList messageProperties = messageTextStore.getProperties();

            // getProperty returns null when the name is absent, so a TextStore missing any of
            // these three properties makes this line throw a NullPointerException that the catch
            // blocks below do not wrap.
            messageTemplate.setFromName(getProperty(messageProperties,
                    PROPERTY_NAME_MESSAGE_FROM_NAME).getDefaultValue());
            messageTemplate.setFromEmail(getProperty(messageProperties,
                    PROPERTY_NAME_MESSAGE_FROM_EMAIL).getDefaultValue());
            messageTemplate.setSubject(getProperty(messageProperties,
                    PROPERTY_NAME_MESSAGE_SUBJECT).getDefaultValue());

        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.retrieveMessageTemplate.couldNotGetMessage.exception.txt"));
        } catch (final MdException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.retrieveMessageTemplate.couldNotGetMessage.exception.txt"));
        }

        return messageTemplate;
    }


    protected void storeMessageTemplate(final Transformation transformation,
            final MessageTemplateInterface messageTemplate) throws OutputManagementException {
        try {
            // Store the message body
            final TextStore textStore = storeBody(messageTemplate.getBody(), transformation);

            // Store the other message template properties
            final AssociationList messageProperties = textStore.getProperties();
            // Each property is found by name and overwritten if present, so storing a template
            // twice updates the existing properties instead of adding duplicates.
            storeProperty(transformation,
                    messageTemplate.getFromEmail(),
                    PROPERTY_NAME_MESSAGE_FROM_EMAIL,
                    SQL_TYPE_VARCHAR,
                    messageProperties);
            storeProperty(transformation,
                    messageTemplate.getFromName(),
                    PROPERTY_NAME_MESSAGE_FROM_NAME,
                    SQL_TYPE_VARCHAR,
                    messageProperties);
            storeProperty(transformation,
                    messageTemplate.getSubject(),
                    PROPERTY_NAME_MESSAGE_SUBJECT,
                    SQL_TYPE_VARCHAR,
                    messageProperties);
        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.storeMessageTemplate.couldNotGetNotes.exception.txt"));
        } catch (final MdException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.storeMessageTemplate.couldNotGetNotes.exception.txt"));
        }
    }


    /**
     * Returns the single TextStore note holding the body, creating it when the transformation has
     * none yet.
     */
    private TextStore storeBody(final String body, final Transformation transformation)
            throws OutputManagementException {

        TextStore textStore = null;
        try {
            // Get the stored message template notes from the transformation.
            final AssociationList notes = transformation.getNotes();

            // At this moment in this model there can only be one message per
            // destination. If [0] exists, use its Id.
            // If not, create one.
            if (notes.size() == 1) {
                textStore = (TextStore) notes.get(0);
            } else if (notes.size() == 0) {
                textStore = createTextStore(transformation);
            } else {
                throw new IllegalStateException(RB
                        .getStringResource("AbstractOmrMetadataPersister.storeBody.tooManyMessages.exception.txt"));
            }
            // The body replaces any text already stored; nothing is appended.
            textStore.setStoredText(body);

            if (Logger.isInfoEnabled()) {
                Logger.info("Updated text store (MessageTemplate) with name: "
                        + textStore.getName() + ", id: " + textStore.getFQID());
            }
        } catch (final RemoteException e) {
            // This passes the resource key itself as the message text rather than looking it up
            // through RB, unlike the other handlers.
            throw new OutputManagementException(e,
                    "AbstractOmrMetadataPersister.storeBody.exception.txt");
        } catch (final MdException e) {
            throw new OutputManagementException(e,
                    "AbstractOmrMetadataPersister.storeBody.exception.txt");
        }

        return textStore;
    }


    /**
     * Creates a metadata property with the specified name and property type and adds it to
     * the specified properties list. If a property with the specified name already
     * exists, that property is updated. Note: the newly created property object is added
     * to the specified <code>AssociationList</code> so add() should not be called on it
     * after this call.
     *
     * @param propertyValue the String value to set on the property.
     * @param propertyName the String containing the name of the property.
     * @param propertyType the <code>java.sql.Types</code> integer of the property type to
     * create the property with.
     * @param properties the <code>AssociationList</code> of properties to which the new
     * property should be added.
     */
    protected void storeProperty(final Transformation transformation,
            final String propertyValue, final String propertyName, final int propertyType,
            final AssociationList properties) throws OutputManagementException {

        try {
            Property property = getProperty(properties, propertyName);

            // Check if the property already exists.
            if (property == null) {

                // Create the property object because it was not found.
                property = createProperty(transformation, propertyName, propertyType);

                // Add it to the properties list.
                properties.add(property);

                if (Logger.isDebugEnabled()) {
                    Logger.debug("Created property with name: " + propertyName + ", id: "
                            + property.getFQID());
                }
            }

            // Update the property with the value.
            property.setDefaultValue(propertyValue);

            if (Logger.isDebugEnabled()) {
                Logger.debug("Set from property with name: " + property.getName() + ", id: "
                        + property.getFQID() + ", to: " + propertyValue);
            }

        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.storeProperty.exception.txt"));
        }
    }


    /**
     * Get the property with the specified name. If the property is not found, this method
     * returns null.
     *
     * @param properties AssociationList list of properties to search.
     * @param propertyName String with the name of property to find.
     * @return Property that matched specified name or null if not found.
     */
    protected Property getProperty(final AssociationList properties,
            final String propertyName) throws OutputManagementException {
        Property property = null;
        try {
            final Iterator iterator = properties.iterator();
            // The loop stops at the first property whose name matches, so if the list holds
            // duplicate names, only the first one is returned and updated.
            while (iterator.hasNext() && property == null) {
                final Property tempProperty = (Property) iterator.next();
                // A property whose name is null makes this comparison throw a
                // NullPointerException; the search name is the argument, not the receiver.
                if (tempProperty.getName().equals(propertyName)) {
                    property = tempProperty;
                }
            }
        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.getProperty.exception.txt"));
        }

        return property;
    }


    /**
     * Creates a new SAS "TextStore" object and associates it with the specified
     * <code>Transformation</code> object. Note: the newly created
     * <code>TextStore</code> object has been added to the notes of the specified
     * <code>transformation</code> and must not be added again by the caller.
     *
     * @throws OutputManagementException if there was a general failure in creating the
     * <code>TextStore</code> object.
     */
    private TextStore createTextStore(final Transformation transformation)
            throws OutputManagementException {

        TextStore textStore = null;
        try {

            // Create TextStore
            final String transformationName = transformation.getName();
            // The TextStore name is derived from the transformation name, e.g. a transformation
            // named "Dest1" gets a TextStore named "Dest1_SmtpMessage".
            textStore = (TextStore) createMetadataObject(transformation, transformationName
                    + "_SmtpMessage", "TextStore");

            // Add the TextStore to the Destinations Notes AssociationList.
            transformation.getNotes().add(textStore);

            if (Logger.isDebugEnabled()) {
                Logger.debug("Created new TextStore(MessageTemplate) with name: "
                        + textStore.getName() + ", id: " + textStore.getFQID());
            }

        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.createTextStore.createTextStore.exception.txt"));
        } catch (final MdException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.createTextStore.createTextStore.exception.txt"));
        }

        return textStore;
    }


    /**
     * <p>
     * Creates a transformation metadata object within the repository of the specified
     * transformation and sets its transform role.
     * <p>
     *
     * @param transformation <code>Transformation</code> the metadata object will be
     * created in. This specified transformation is used just to get the repository path.
     * @param objectName <code>String</code> Name of the metadata object to create.
     * @param transformationRole <code>String</code> transform role of the created object.
     * @return <code>Transformation</code> the created metadata object.
     * @throws OutputManagementException if a general exception occurs creating the
     * object.
     */
    protected Transformation createMetadataTransformationObject(
            final Transformation transformation, final String objectName,
            final String transformationRole) throws OutputManagementException {
        // The transformation argument is used only to locate the repository; the new object is not
        // associated with it.
        final Transformation createdTransformation = (Transformation) createMetadataObject(transformation, objectName, "Transformation");

        try {
            createdTransformation.setTransformRole(transformationRole);
        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.createMetadataTransformationObject.exception.txt"));
        }

        return createdTransformation;
    }


    /**
     * <p>
     * Creates a metadata object with the specified name and type in the repository of
     * the specified transformation.
     *
     * @param transformation <code>Transformation</code> the metadata object will be
     * created in. This specified transformation is used just to get the repository path.
     * @param objectName name of the object to create.
     * @param objectType <code>String</code> a string representing the type of metadata
     * object to create. For example, a transformation or a property.
     * @return <code>CMetadata</code> the created metadata object.
     * @throws OutputManagementException if a general exception occurs creating the
     * object.
     */
    protected CMetadata createMetadataObject(final Transformation transformation,
            final String objectName, final String objectType)
            throws OutputManagementException {
        CMetadata metadataObject = null;

        // Get the repository
        final OMIRepositoryInterface repository = getOMIRepository(transformation);

        // Create the metadata object
        try {
            metadataObject = repository.createMetadata(objectName, objectType);
        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.createMetadataObject.exception.txt"));
        } catch (final ServiceException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.createMetadataObject.exception.txt"));
        }

        return metadataObject;
    }


    /**
     * Gets the <code>OMIRepositoryInterface</code> for the repository based on the
     * path URL of the specified transformation. The repository is cached after the first
     * call.
     *
     * @param transformation The <code>Transformation</code> whose path URL is used to
     * determine the name of the metadata repository to get the
     * <code>OMIRepositoryInterface</code> for.
     * @return Instance of <code>OMIRepositoryInterface</code> for the specified
     * transformation.
     * @throws OutputManagementException If the repository could not be obtained.
     */
    protected OMIRepositoryInterface getOMIRepository(final Transformation transformation)
            throws OutputManagementException {

        // Did we already get and save the repository ?
        if (_omiRepository == null) {

            OMIRepositoryInterface repository = null;

            try {
                // Get the metadata object represent by the id.
                final MetadataEntityInterface metadataObject = OmrMetadataEntityFactory
                        .getMetadataEntity(_sessionContext, transformation.getFQID());

                // Get the current User Context.
                final UserContextInterface userContext = _sessionContext.getUserContext();

                // Get the repository name from the path URL.
                final String repositoryName = metadataObject.getPathUrl().getRepository();

                // Get the repository.
                repository = (OMIRepositoryInterface) userContext
                        .getRepository(repositoryName);
            } catch (final ServiceException e) {
                throw new OutputManagementException(
                        e,
                        RB.getStringResource("AbstractOmrMetadataPersister.getOMIRepository.couldNotGetRepository.txt"));
            } catch (final RemoteException e) {
                throw new OutputManagementException(
                        e,
                        RB.getStringResource("AbstractOmrMetadataPersister.getOMIRepository.couldNotGetRepository.txt"));
            }

            // Cache the repository for later calls.
            _omiRepository = repository;
        }
        // The cached repository is the one resolved for the first transformation passed in; later
        // calls return it regardless of which transformation they receive, so every transformation
        // handled by one persister is assumed to live in the same repository.
        return _omiRepository;
    }


    /**
     * <p>
     * Creates a new <i>Property</i> metadata object with the specified name. The new
     * property metadata object is created in the repository of the specified
     * transformation. The specified transformation is used just to get the repository.
     * <p>
     * The property is associated with the property type that matches the specified SQL
     * type.
     *
     * @param name The <code>String</code> name to be used for the metadata object
     * representing the property to create.
     * @param sqlType The <code>java.sql.Types</code> integer of the property to create.
     * @return The created property object.
     * @throws OutputManagementException If a general error occurred creating the
     * property.
     */
    protected Property createProperty(final Transformation transformation,
            final String name, final int sqlType) throws OutputManagementException {
        final Property property = (Property) createMetadataObject(transformation, name,
                "Property");

        try {
            // Get the PropertyType
            final PropertyType propertyType = getPropertyType(transformation, sqlType);

            // Add the property to the PropertyType owning type association list.
            property.getOwningTypes().add(propertyType);

        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.createProperty.couldNotCreateProperty.txt"));
        } catch (final MdException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.createProperty.couldNotCreateProperty.txt"));
        }
        return property;
    }


    /**
     * Gets the <code>PropertyType</code> based on the specified <code>SQLType</code>. If
     * the <code>PropertyType</code> is not found it is created first. If more than one
     * is found, the first one is used.
     *
     * @param sqlType <code>int</code> the java.sql.Type integer representing the
     * <code>PropertyType</code> to find.
     * @return The found or created <code>PropertyType</code> object.
     * @throws OutputManagementException if the SQL type is not known or the property type
     * could not be found or created.
     */
    protected PropertyType getPropertyType(final Transformation transformation,
            final int sqlType) throws OutputManagementException {
        String typeName = null;

        // Only VARCHAR (12) and INTEGER (4) are mapped; any other java.sql.Types code, e.g. DATE
        // (91), fails here before any metadata search is made.
        switch (sqlType) {
            case SQL_TYPE_VARCHAR:
                typeName = PROPERTY_TYPE_STRING;
                break;

            case SQL_TYPE_INT:
                typeName = PROPERTY_TYPE_INT;
                break;

            // Fail if we run into an SQL type we don't know how to handle.
            default:
                throw new OutputManagementException(MessageFormat
                        .format(RB
                                .getStringResource("AbstractOmrMetadataPersister.getPropertyType.SQLtypeNotKnown.fmt.txt"),
                                new Integer(sqlType)));
        }

        PropertyType propertyType = null;
        try {
            // Search for the property type by name
            final List result = OutputManagementMetadataUtil.searchMetadataObjectByName(
                    _sessionContext, "PropertyType", typeName);

            // Create the PropertyType if there is none in the list
            if (result.size() == 0) {
                propertyType = (PropertyType) getOMIRepository(transformation)
                        .createMetadata(typeName, "PropertyType");

                // Set the SQLType
                propertyType.setSQLType(sqlType);

            } else {
                // Otherwise use the first one found
                final MetadataInterface metadata = (MetadataInterface) result.get(0);
                // The search result is a service-layer wrapper, so the underlying repository
                // object is fetched from it before casting; when several types share the name, the
                // first one in the returned order is used.
                propertyType = (PropertyType) metadata.getRepositoryEntity();
            }
        } catch (final ServiceException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.getPropertyType.couldNotGetProperty.exception.txt"));
        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.getPropertyType.couldNotGetProperty.exception.txt"));
        } catch (final IllegalStateException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.getPropertyType.couldNotGetProperty.exception.txt"));
        }

        return propertyType;
    }


    /**
     * Write-back step; the changes made by the other methods stay local until this is called.
     */
    protected void updateMetadata(final Transformation transformation)
            throws OutputManagementException {

        try {
            // All pending changes made to the transformation and its associated objects, such as
            // new notes and properties, are written in this one call; the other methods only
            // change them locally.
            transformation.updateMetadataAll();
        } catch (final RemoteException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.updateMetadata.exception.txt"));
        } catch (final MdException e) {
            throw new OutputManagementException(
                    e,
                    RB.getStringResource("AbstractOmrMetadataPersister.updateMetadata.exception.txt"));
        }
    }


    /**
     * Unlike the other methods, this one lets RemoteException and MdException reach the caller
     * unwrapped.
     */
    protected void deleteMessage(final Transformation transformation)
            throws RemoteException, MdException {

        // Get the notes
        final AssociationList notes = transformation.getNotes();

        // Delete the properties of TextStores in the transformation
        for (final Iterator iter = notes.iterator(); iter.hasNext();) {
            final TextStore textStore = (TextStore) iter.next();
            deleteMetadataobjectsInList(textStore.getProperties());
        }

        // Delete notes
        deleteMetadataobjectsInList(notes);
    }


    /**
     * Calls <code>delete()</code> on every object in an <code>AssociationList</code>.
     *
     * @param associationList <code>AssociationList</code> of <code>CMetadata</code>
     * objects to delete.
     * @throws RemoteException if a problem occurs when deleting the objects.
     */
    protected void deleteMetadataobjectsInList(final AssociationList associationList)
            throws RemoteException {
        // Copy the list so that changes to the AssociationList caused by deleting its
        // objects do not disturb the iteration.
        final List metadataObjects = new ArrayList(associationList);

        // Delete the objects in the copied list.
        for (int i = 0; i < metadataObjects.size(); i++) {
            final CMetadata metadataObject = (CMetadata) metadataObjects.get(i);
            metadataObject.delete();
        }

    }

}
