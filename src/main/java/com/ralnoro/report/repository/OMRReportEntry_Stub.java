/*
 * Forwards every call on a report entry to a remote object through Java RMI, so callers can use
 * ReportEntryInterface and the metadata, public-object and content-status interfaces while the
 * work runs in another JVM. The static initializer resolves one java.lang.reflect.Method per
 * operation from the interface that declares it. Each forwarding method hands that Method, an
 * array of its arguments and a fixed operation hash to the RemoteRef inherited from RemoteStub.
 * The reply comes back as Object and is cast or unboxed to the declared return type. A fixed catch
 * chain sorts failures: unchecked exceptions, RemoteException and, where declared,
 * ServiceException pass through, and any other checked exception is wrapped in
 * UnexpectedException. No forwarding method can run until static initialization has finished, and
 * the stub keeps no state besides the inherited reference.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.AccessControlEntryInterface;
import com.ralnoro.services.information.metadata.AuthorizationUtilInterface;
import com.ralnoro.services.information.metadata.DocumentInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.GroupInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PropertyGroupInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.RemarksInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.information.metadata.TextStoreInterface;
import com.ralnoro.services.information.metadata.prompt.BaseOMRPromptInterface;
import com.ralnoro.services.information.metadata.propertybag.PropertyBagInterface;
import com.ralnoro.services.information.publicobject.ContentImportStatusInterface;
import com.ralnoro.services.information.publicobject.ProcessorInterface;
import com.ralnoro.services.information.publicobject.PublicObjectContainerInterface;
import com.ralnoro.services.information.publicobject.PublicObjectInterface;
import com.ralnoro.services.information.publicobject.Responsibility;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.services.security.PermissionInterface;
import com.ralnoro.util.UsageVersion;

import java.lang.reflect.Method;
import java.net.URI;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Client-side proxy for a remote report entry. It holds no state of its own beyond the RemoteRef
 * kept by RemoteStub. Every interface method is forwarded through that reference, so each call is
 * a network round trip and can fail with RemoteException even for simple getters. The class is
 * final, so no subclass can change how calls are routed.
 */
public final class OMRReportEntry_Stub extends RemoteStub implements ReportEntryInterface, ContentImportStatusInterface, PublicObjectInterface, MetadataInterface, Remote {
   /**
    * Instances are serialized when they are passed or returned over RMI. Changing this value
    * breaks deserialization against peers that still hold the old value.
    */
   private static final long serialVersionUID = 2L;
   /**
    * Each Method field identifies one remote operation. All of them are set once in the static
    * initializer and only read afterwards. The name suffix lists the parameter types so that
    * overloads stay distinct; for example, the two addNoteTextStore variants use separate fields.
    * Adding an operation means adding a field, a lookup in the static block, and a forwarding
    * method, all kept in step.
    */
   private static Method methodAdd;
   /**
    * Resolved from MetadataInterface.addAccessControl with an AccessControlEntryInterface
    * parameter; only addAccessControl reads it.
    */
   private static Method methodAddAccessControlEntryInterface;
   private static Method methodAddAttributeString_String;
   private static Method methodAddAttributesMap;
   private static Method methodAddDocumentInterface;
   private static Method methodAddExtensionString_String_String;
   private static Method methodAddGroupInterface;
   private static Method methodAddImplementorInterface;
   private static Method methodAddKeywordString;
   private static Method methodAddNoteTextStoreTextStoreInterface;
   private static Method methodAddNoteTextStoreString_String_String_String;
   private static Method methodAddObjectPropertyPropertyInterface;
   private static Method methodAddObjectPropertyString_String_String_String;
   private static Method methodAddPermissionsList_List;
   /**
    * One of the fields resolved from PublicObjectInterface. The other lookups on that interface
    * are getContainer, getIdentifier, getName, getObjectURI, getPathUrl, getProcessorInterface and
    * getTypeDescriptor.
    */
   private static Method methodAddProcessorInterfaceString_ProcessorInterface;
   private static Method methodAddPromptBaseOMRPromptInterface;
   private static Method methodAddPropertySetPropertySetInterface;
   private static Method methodAddRemarksInterface;
   private static Method methodAddResponsibilityResponsibility;
   private static Method methodAddTransactionListenerMetadataInterface;
   private static Method methodAddUsedByPrototypeMetadataInterface;
   private static Method methodCheckin;
   private static Method methodCheckout;
   private static Method methodCommit;
   private static Method methodCopyToFolderInterfaceString;
   private static Method methodCountAssociatedObjectsString;
   private static Method methodDelete;
   private static Method methodDeleteAttributeString;
   private static Method methodDeleteAttributesList;
   private static Method methodDestroy;
   private static Method methodGetAccessControls;
   private static Method methodGetAttributeString;
   private static Method methodGetAttributes;
   private static Method methodGetAuthorizationUtil;
   private static Method methodGetContainer;
   private static Method methodGetCreateDate;
   private static Method methodGetCreatedBy;
   private static Method methodGetDescription;
   private static Method methodGetDocuments;
   private static Method methodGetEntityKey;
   private static Method methodGetEntityURL;
   private static Method methodGetExtensions;
   private static Method methodGetGUID;
   private static Method methodGetGroups;
   private static Method methodGetIdentifier;
   private static Method methodGetIdentities;
   private static Method methodGetImplementors;
   private static Method methodGetKeywords;
   private static Method methodGetLockedBy;
   private static Method methodGetModifiedBy;
   private static Method methodGetModifyDate;
   private static Method methodGetName;
   private static Method methodGetNoteTextStoreString_String;
   private static Method methodGetNoteTextStores;
   private static Method methodGetNoteTextStoresString;
   private static Method methodGetObjectProperties;
   private static Method methodGetObjectURI;
   private static Method methodGetParent;
   private static Method methodGetParentPathString;
   private static Method methodGetParents;
   private static Method methodGetPathString;
   private static Method methodGetPathUrl;
   private static Method methodGetPathsString;
   private static Method methodGetPermissionIdentityInterface_PermissionInterface;
   private static Method methodGetPermissionsIdentityInterface;
   /**
    * The StringArray suffix stands for the String[] parameter, which the lookup names as
    * String[].class.
    */
   private static Method methodGetPermissionsIdentityInterface_StringArray;
   private static Method methodGetPreviousVersionNames;
   private static Method methodGetPrimaryPropertyGroup;
   private static Method methodGetProcessorInterfaceString;
   private static Method methodGetPrompt;
   private static Method methodGetPrompts;
   private static Method methodGetPropertyBag;
   private static Method methodGetPropertySets;
   private static Method methodGetRemarksList;
   private static Method methodGetReposId;
   private static Method methodGetReposKey;
   private static Method methodGetRepository;
   private static Method methodGetRepositoryEntity;
   private static Method methodGetRepositoryName;
   private static Method methodGetResponsibleParties;
   private static Method methodGetState;
   private static Method methodGetTrackingId;
   private static Method methodGetType;
   private static Method methodGetTypeDescriptor;
   private static Method methodGetUsageVersion;
   private static Method methodGetUsedByPrototypes;
   private static Method methodGetUsingPrototype;
   private static Method methodGetVersionString;
   private static Method methodIsAuthorizedString;
   private static Method methodIsCompatible;
   /**
    * Resolved on ContentImportStatusInterface. Together with methodSetContentAvailableBoolean,
    * these are the two fields that come from neither MetadataInterface nor PublicObjectInterface.
    */
   private static Method methodIsContentAvailable;
   private static Method methodIsDeleted;
   private static Method methodIsDestroyed;
   private static Method methodIsObjectAlive;
   private static Method methodIsReadCompatible;
   /**
    * The Int suffix marks a primitive int first parameter. The lookup uses Integer.TYPE, and
    * Integer.class would not match that declaration.
    */
   private static Method methodMapNameToFilesystemInt_String_String;
   private static Method methodMapUrlToFilesystemInt_String_String;
   private static Method methodMoveToFolderInterface;
   private static Method methodNewServiceObject;
   private static Method methodRefresh;
   private static Method methodRemoveAccessControlEntryInterface;
   private static Method methodRemoveDocumentInterface;
   private static Method methodRemoveExtensionString;
   private static Method methodRemoveGroupInterface;
   private static Method methodRemoveImplementorInterface;
   private static Method methodRemoveKeywordString;
   private static Method methodRemoveNoteTextStoreTextStoreInterface;
   private static Method methodRemoveObjectPropertyPropertyInterface;
   private static Method methodRemovePermissionsList_List;
   private static Method methodRemovePromptBaseOMRPromptInterface;
   private static Method methodRemovePropertySetPropertySetInterface;
   private static Method methodRemoveResponsibilityResponsibility;
   private static Method methodRemoveResponsibilityByIdentityResponsibility;
   private static Method methodRemoveUsedByPrototypeMetadataInterface;
   private static Method methodRollback;
   private static Method methodSetAttributeString_String;
   private static Method methodSetAttributesMap;
   private static Method methodSetContentAvailableBoolean;
   private static Method methodSetDeleted;
   private static Method methodSetDescriptionString;
   private static Method methodSetDocumentsList;
   private static Method methodSetExtensionsList;
   private static Method methodSetGUIDString;
   private static Method methodSetGroupsList;
   private static Method methodSetKeywordsList;
   private static Method methodSetNameString;
   private static Method methodSetNoteTextStoresList;
   private static Method methodSetObjectPropertiesList;
   private static Method methodSetPermissionIdentityInterface_PermissionInterface;
   private static Method methodSetPrimaryPropertyGroupPropertyGroupInterface;
   private static Method methodSetPromptBaseOMRPromptInterface;
   private static Method methodSetPromptsList;
   private static Method methodSetRemarksListList;
   private static Method methodSetRepositoryRepositoryInterface;
   private static Method methodSetUsingPrototypeMetadataInterface;
   private static Method methodStartTransaction;
   private static Method methodToByteArray;
   private static Method methodTransactionEventMetadataInterface;
   private static Method methodUncheckout;
   private static Method methodUpdate;
   private static Method methodUpdateFromBagPropertyBagInterface;
   /**
    * Last of the Method fields. The static block assigns them in the same order they are declared
    * here, one assignment per field.
    */
   private static Method methodVersion;

   /**
    * The RemoteRef passed in decides where calls go. The stub cannot be re-targeted after
    * construction.
    */
   public OMRReportEntry_Stub(RemoteRef ref) {
      // The RemoteStub constructor keeps the reference in the inherited ref field, which every
      // forwarding method reads as this.ref.
      super(ref);
   }

   /**
    * Every forwarding method follows the same pattern. The long constant passed to invoke is the
    * operation hash the server uses to select the method. It must equal the hash the server
    * computes for the same signature; otherwise the call is rejected at run time rather than at
    * compile time. No-argument calls pass a null argument array instead of an empty one.
    */
   public void add() throws ServiceException, RemoteException {
      // Only the remote call sits inside the try. Everything the call can throw is sorted by the
      // catch clauses that follow, whose order matters.
      try {
         // this is passed as the stub that owns the reference. For a void operation, the Object
         // that invoke returns is discarded.
         this.ref.invoke(this, methodAdd, (Object[])null, 7442693827464960371L);
      } catch (RuntimeException e) {
         // RuntimeException must come first because it is also an Exception. Without this clause,
         // an unchecked failure such as a ClassCastException would fall to the last clause and be
         // wrapped.
         throw e;
      } catch (RemoteException e) {
         // Listed before the Exception clause so that a network or marshalling failure reaches the
         // caller as the same RemoteException object rather than wrapped a second time.
         throw e;
      } catch (ServiceException e) {
         // This clause can follow the RemoteException clause only because ServiceException is a
         // subtype of neither RemoteException nor RuntimeException. The compiler rejects a catch
         // for a subtype placed after its supertype.
         throw e;
      } catch (Exception e) {
         // RemoteRef.invoke is declared to throw Exception, so this clause is what lets the method
         // keep its narrower throws list. UnexpectedException extends RemoteException, so a caller
         // that catches RemoteException also receives this one, with the caught exception as its
         // detail.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The entry object is marshalled to the server. Changes made to it on the client after this
    * call are not seen by the remote side unless the object is itself remote.
    */
   public void addAccessControl(AccessControlEntryInterface entry) throws ServiceException, RemoteException {
      try {
         // The argument is wrapped in a one-element array. Its position in the array, not the
         // parameter name, ties it to the remote parameter.
         this.ref.invoke(this, methodAddAccessControlEntryInterface, new Object[]{entry}, -1959013048160515739L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         // Any checked exception other than RemoteException and ServiceException reaches the
         // caller only as the detail inside this UnexpectedException.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Both strings are sent as they are. Null handling, duplicate names and validation are all
    * decided on the server.
    */
   public void addAttribute(String name, String value) throws ServiceException, RemoteException {
      try {
         // Name goes at index 0 and value at index 1. Both are String, so a call with the two
         // swapped still compiles, and the server receives them swapped.
         this.ref.invoke(this, methodAddAttributeString_String, new Object[]{name, value}, 761079132610767109L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The whole map is serialized, so all of its keys and values must be serializable. Otherwise
    * the call fails with a marshalling RemoteException before it reaches the server.
    */
   public void addAttributes(Map attributes) throws ServiceException, RemoteException {
      try {
         // With the raw Map type, the compiler checks nothing about keys or values. A problem
         // value is first found while invoke marshals the array.
         this.ref.invoke(this, methodAddAttributesMap, new Object[]{attributes}, 7593328259419364732L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Forwards the document association to the remote entry. A ServiceException from the server
    * arrives here unchanged.
    */
   public void addDocument(DocumentInterface document) throws ServiceException, RemoteException {
      try {
         // No result comes back, so failure shows only as an exception. A normal return means the
         // remote call completed without one.
         this.ref.invoke(this, methodAddDocumentInterface, new Object[]{document}, -8602279291696268165L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The argument order name, value, type must match the remote signature exactly, because
    * arguments travel by position.
    */
   public void addExtension(String name, String value, String type) throws ServiceException, RemoteException {
      try {
         // For example, addExtension("k", "v", "t") sends the array {"k", "v", "t"}. A call
         // written with value and type swapped compiles and is sent as {"k", "t", "v"}.
         this.ref.invoke(this, methodAddExtensionString_String_String, new Object[]{name, value, type}, -8576251689251054743L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Adds a group on the remote side. The group argument is marshalled along with the call.
    */
   public void addGroup(GroupInterface group) throws ServiceException, RemoteException {
      try {
         // The Method passed here was resolved with GroupInterface as its parameter type. The
         // reference receives that Method together with the argument array and the hash.
         this.ref.invoke(this, methodAddGroupInterface, new Object[]{group}, -4510615404322099249L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The field name drops the SoftwareComponent prefix, but the lookup below still uses
    * SoftwareComponentInterface. Only that lookup decides which method is invoked.
    */
   public void addImplementor(SoftwareComponentInterface component) throws ServiceException, RemoteException {
      try {
         // The component goes into the array unchanged. The stub does no type check beyond what
         // the Java signature already enforces.
         this.ref.invoke(this, methodAddImplementorInterface, new Object[]{component}, 3671917689200591261L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Keyword duplicates and null are handled by the server.
    */
   public void addKeyword(String keyword) throws ServiceException, RemoteException {
      try {
         // Even a null keyword produces a non-null array of length one, so the server sees one
         // argument whose value is null.
         this.ref.invoke(this, methodAddKeywordString, new Object[]{keyword}, 4441610229541387665L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * First addNoteTextStore overload: it takes an existing text store and returns nothing.
    */
   public void addNoteTextStore(TextStoreInterface textStore) throws ServiceException, RemoteException {
      try {
         // Here the Object that invoke returns is discarded, while the four-string overload keeps
         // and casts it. The compiler chooses between the two by argument types.
         this.ref.invoke(this, methodAddNoteTextStoreTextStoreInterface, new Object[]{textStore}, 5903230379870836708L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Second overload: it builds the text store from four strings on the server and returns it. The
    * result is cast, so an unexpected return type shows up as ClassCastException, a
    * RuntimeException that passes straight through.
    */
   public TextStoreInterface addNoteTextStore(String name, String description, String role, String text) throws ServiceException, RemoteException {
      try {
         // The four Strings travel as name, description, role and text at indices 0 to 3.
         Object result = this.ref.invoke(this, methodAddNoteTextStoreString_String_String_String, new Object[]{name, description, role, text}, 9081379497953764428L);
         // A null reply casts to null without error, so the caller gets null rather than an
         // exception.
         return (TextStoreInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Overload that takes a property object. Its hash differs from the four-string overload, so the
    * two must not be swapped.
    */
   public void addObjectProperty(PropertyInterface property) throws ServiceException, RemoteException {
      try {
         // Overloads are resolved at compile time, so passing a PropertyInterface always selects
         // this field and this hash.
         this.ref.invoke(this, methodAddObjectPropertyPropertyInterface, new Object[]{property}, -201275909706460916L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Four-string overload of addObjectProperty. Arguments are sent in declaration order.
    */
   public void addObjectProperty(String name, String propertyName, String value, String type) throws ServiceException, RemoteException {
      try {
         // Sent as name, propertyName, value and type at indices 0 to 3. Unlike the four-string
         // addNoteTextStore, this overload returns nothing.
         this.ref.invoke(this, methodAddObjectPropertyString_String_String_String, new Object[]{name, propertyName, value, type}, -623876053988348648L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Both lists are sent together in one call. Pairing between the two lists, and behaviour when
    * their sizes differ, are up to the server.
    */
   public void addPermissions(List identities, List permissions) throws ServiceException, RemoteException {
      try {
         // Each list is its own array element and is serialized separately. The stub compares
         // neither their sizes nor their contents.
         this.ref.invoke(this, methodAddPermissionsList_List, new Object[]{identities, permissions}, 4266949707165814556L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * This operation is looked up on PublicObjectInterface, not MetadataInterface. Its hash has to
    * match that declaration.
    */
   public void addProcessorInterface(String name, ProcessorInterface processor) throws ServiceException, RemoteException {
      try {
         // The String name is element 0 and the processor is element 1, matching the String,
         // ProcessorInterface order used in the lookup.
         this.ref.invoke(this, methodAddProcessorInterfaceString_ProcessorInterface, new Object[]{name, processor}, 765618523448401727L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Adds a prompt on the remote entry. The prompt argument must be serializable or remote to
    * travel.
    */
   public void addPrompt(BaseOMRPromptInterface prompt) throws ServiceException, RemoteException {
      try {
         this.ref.invoke(this, methodAddPromptBaseOMRPromptInterface, new Object[]{prompt}, 2387313239210872053L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         // Because addPrompt declares ServiceException, a server-side failure of that type reaches
         // the caller here unwrapped.
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Adds a property set on the remote entry.
    */
   public void addPropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException {
      try {
         // Nothing is returned. Seeing the resulting sets takes a separate getPropertySets call,
         // which is another round trip.
         this.ref.invoke(this, methodAddPropertySetPropertySetInterface, new Object[]{propertySet}, -5307732752993837446L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Adds a remark on the remote entry.
    */
   public void addRemark(RemarksInterface remark) throws ServiceException, RemoteException {
      try {
         // The field name ends in RemarksInterface, and its lookup is addRemark with
         // RemarksInterface.class. This hash has to stay paired with that lookup.
         this.ref.invoke(this, methodAddRemarksInterface, new Object[]{remark}, 1300461909816599354L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Responsibility is passed by value. See removeResponsiblePartyByIdentity for the matching
    * removal that uses identity.
    */
   public void addResponsibleParty(Responsibility responsibility) throws ServiceException, RemoteException {
      try {
         // removeResponsibleParty and removeResponsiblePartyByIdentity accept the same
         // Responsibility type, each with its own field and hash.
         this.ref.invoke(this, methodAddResponsibilityResponsibility, new Object[]{responsibility}, -4792776271873261033L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * This operation declares only RemoteException. A ServiceException raised by the server
    * therefore lands in the generic clause and reaches the caller wrapped in UnexpectedException.
    */
   public void addTransactionListener(MetadataInterface listener) throws RemoteException {
      try {
         // If the listener is an exported remote object, RMI sends its stub in its place.
         // Otherwise the listener is sent as a serialized copy.
         this.ref.invoke(this, methodAddTransactionListenerMetadataInterface, new Object[]{listener}, -6511777332369908940L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Registers this entry as used by the given prototype on the server side.
    */
   public void addUsedByPrototype(MetadataInterface prototype) throws ServiceException, RemoteException {
      try {
         // Pairs with removeUsedByPrototype and getUsedByPrototypes. Each is a separate round
         // trip, so a later read reflects the server at that later moment.
         this.ref.invoke(this, methodAddUsedByPrototypeMetadataInterface, new Object[]{prototype}, -56984416780417172L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * checkin, checkout and uncheckout change lock state on the server. A failed network call can
    * leave the caller unsure whether the state changed.
    */
   public void checkin() throws ServiceException, RemoteException {
      try {
         // Sends no arguments, so nothing about the caller's local view of the entry travels with
         // the call.
         this.ref.invoke(this, methodCheckin, (Object[])null, -8833240841754761330L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * See checkin; getLockedBy reports the lock holder afterwards.
    */
   public void checkout() throws ServiceException, RemoteException {
      try {
         // The stub calls invoke once and never retries. After a RemoteException, whether to call
         // checkout again is left to the caller.
         this.ref.invoke(this, methodCheckout, (Object[])null, 6153307880765361497L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * commit and rollback act on the server-side transaction begun by startTransaction.
    */
   public void commit() throws ServiceException, RemoteException {
      try {
         // Takes no transaction argument. The object returned by startTransaction is never passed
         // back through this call.
         this.ref.invoke(this, methodCommit, (Object[])null, 8461082169793485964L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The copy is created remotely. The returned object is whatever the server sends back, cast to
    * MetadataInterface.
    */
   public MetadataInterface copyTo(FolderInterface folder, String name) throws ServiceException, RemoteException {
      try {
         // folder is element 0 and name is element 1. The folder is marshalled as a stub if it is
         // an exported remote object, and as a copy otherwise.
         Object result = this.ref.invoke(this, methodCopyToFolderInterfaceString, new Object[]{folder, name}, -8693026299199155888L);
         // A reply of any other type makes this cast throw ClassCastException, which the first
         // clause rethrows unchanged.
         return (MetadataInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The server returns a boxed Integer. A null result would throw NullPointerException on
    * unboxing, and that propagates as a RuntimeException.
    */
   public int countAssociatedObjects(String association) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodCountAssociatedObjectsString, new Object[]{association}, -8632884651968850056L);
         // The cast to Integer is followed by auto-unboxing. For example, a reply of Integer 5
         // returns the int 5.
         return (Integer)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Deletes on the server. Compare setDeleted, which declares no ServiceException.
    */
   public void delete() throws ServiceException, RemoteException {
      try {
         // The stub records nothing locally. isDeleted and isObjectAlive must ask the server again
         // to see the effect.
         this.ref.invoke(this, methodDelete, (Object[])null, 5524676105212060426L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes one attribute by name. The List variant below removes several in one round trip.
    */
   public void deleteAttribute(String name) throws ServiceException, RemoteException {
      try {
         // The single name is sent whether or not the attribute exists. What happens for a missing
         // name is decided remotely.
         this.ref.invoke(this, methodDeleteAttributeString, new Object[]{name}, -7430859456983296692L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes several attributes in one call. The list must be serializable.
    */
   public void deleteAttributes(List names) throws ServiceException, RemoteException {
      try {
         // The stub makes no size check, so an empty list is still sent and still costs a full
         // round trip.
         this.ref.invoke(this, methodDeleteAttributesList, new Object[]{names}, 5911159917882062437L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * destroy declares only RemoteException. Any server ServiceException is therefore wrapped in
    * UnexpectedException.
    */
   public void destroy() throws RemoteException {
      try {
         // After this call the stub object and its reference are unchanged. Whether later calls
         // through it succeed depends on the server.
         this.ref.invoke(this, methodDestroy, (Object[])null, 6818594404755407126L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Collections are returned as serialized copies. Modifying the returned list does not change
    * the remote entry.
    */
   public List getAccessControls() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetAccessControls, (Object[])null, 2025869076689622458L);
         // The cast checks only that the reply is a List. Element types are not checked until the
         // caller reads the elements.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns null if the server returns null. The cast on null does not fail.
    */
   public String getAttribute(String name) throws ServiceException, RemoteException {
      try {
         // Each lookup by name is its own round trip. Reading three attributes this way costs
         // three calls, where getAttributes costs one.
         Object result = this.ref.invoke(this, methodGetAttributeString, new Object[]{name}, 2963675235010960570L);
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * As with the other getters, the map is a copy taken at call time.
    */
   public Map getAttributes() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetAttributes, (Object[])null, 763275660637133954L);
         // This is a raw Map cast. A key or value of an unexpected type shows up only when the
         // caller casts it.
         return (Map)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The returned utility is whatever object the server marshals back.
    */
   public AuthorizationUtilInterface getAuthorizationUtil() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetAuthorizationUtil, (Object[])null, -999185121169981046L);
         // The utility is fetched again on every call. A caller that wants to reuse it has to keep
         // the returned reference itself.
         return (AuthorizationUtilInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looked up on PublicObjectInterface.
    */
   public PublicObjectContainerInterface getContainer() throws ServiceException, RemoteException {
      try {
         // invoke receives the Method resolved from PublicObjectInterface together with this hash.
         // The two must describe the same operation.
         Object result = this.ref.invoke(this, methodGetContainer, (Object[])null, 3548151657593238510L);
         return (PublicObjectContainerInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The Date is a client-side copy. Mutating it has no effect remotely.
    */
   public Date getCreateDate() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetCreateDate, (Object[])null, 8951706297049082161L);
         // Each call deserializes a new Date, so two calls return two distinct Date objects even
         // when they hold the same instant.
         return (Date)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Each getter is a separate remote call. Reading several fields can observe different server
    * states in between.
    */
   public String getCreatedBy() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetCreatedBy, (Object[])null, -8861656628287700036L);
         // A null reply casts to null, so a missing value reaches the caller as null.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * getDescription declares only RemoteException, so ServiceException cannot reach the caller
    * under its own type.
    */
   public String getDescription() throws RemoteException {
      try {
         // Pairs with setDescription, which likewise declares only RemoteException.
         Object result = this.ref.invoke(this, methodGetDescription, (Object[])null, 6422245352532609268L);
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the document list.
    */
   public List getDocuments() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetDocuments, (Object[])null, 9220837545405194418L);
         // Changing this list has no remote effect. addDocument, removeDocument and setDocuments
         // are the calls that change the server side.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * IllegalStateException is unchecked. It is listed for documentation only and passes through
    * the RuntimeException clause.
    */
   public String getEntityKey() throws IllegalStateException, ServiceException, RemoteException {
      try {
         // An IllegalStateException thrown on the server comes back through invoke as an unchecked
         // exception, and the first clause rethrows it unchanged.
         Object result = this.ref.invoke(this, methodGetEntityKey, (Object[])null, -4451258846044427579L);
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the entity URL string computed on the server.
    */
   public String getEntityURL() throws ServiceException, RemoteException {
      try {
         // The URL is returned as a plain String; the stub does no parsing or validation of it.
         Object result = this.ref.invoke(this, methodGetEntityURL, (Object[])null, -7922427105319074282L);
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the extension list.
    */
   public List getExtensions() throws ServiceException, RemoteException {
      try {
         // This call only reads. addExtension, removeExtension and setExtensions change the remote
         // list.
         Object result = this.ref.invoke(this, methodGetExtensions, (Object[])null, -6484744825045916060L);
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * No ServiceException is declared; see the catch rules above.
    */
   public String getGUID() throws RemoteException {
      try {
         // Pairs with setGUID, which may throw IllegalStateException. This getter declares only
         // RemoteException.
         Object result = this.ref.invoke(this, methodGetGUID, (Object[])null, 3260985488095191836L);
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the group list.
    */
   public List getGroups() throws ServiceException, RemoteException {
      try {
         // A group taken from this list and passed to removeGroup is sent back as a copy. Matching
         // it to the stored group happens remotely.
         Object result = this.ref.invoke(this, methodGetGroups, (Object[])null, -563451600141922064L);
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looked up on PublicObjectInterface.
    */
   public String getIdentifier() throws ServiceException, RemoteException {
      try {
         // A separate operation from getGUID and getEntityKey, with its own Method and hash. The
         // stub cannot derive one result from another.
         Object result = this.ref.invoke(this, methodGetIdentifier, (Object[])null, -8978735495292764410L);
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the identity list.
    */
   public List getIdentities() throws ServiceException, RemoteException {
      try {
         // The reply is a raw List with no element type attached, so the caller casts each element
         // itself.
         Object result = this.ref.invoke(this, methodGetIdentities, (Object[])null, 3284329200960785564L);
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the implementor list.
    */
   public List getImplementors() throws ServiceException, RemoteException {
      try {
         // Counterpart to addImplementor and removeImplementor; this call only reads.
         Object result = this.ref.invoke(this, methodGetImplementors, (Object[])null, -1342738320897971246L);
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Declares only RemoteException, unlike setKeywords, which also declares ServiceException.
    */
   public List getKeywords() throws RemoteException {
      try {
         // Because only RemoteException is declared, a ServiceException raised remotely reaches
         // the caller as the detail of an UnexpectedException.
         Object result = this.ref.invoke(this, methodGetKeywords, (Object[])null, -232382517811083357L);
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Reports the current lock holder from the server. It may change right after the call returns.
    */
   public String getLockedBy() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetLockedBy, (Object[])null, 5286113507560349541L);
         // The reply is cast to String and returned as is. If the server reports no holder with
         // null, the caller gets null.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns who last modified the entry, as a string from the server.
    */
   public String getModifiedBy() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetModifiedBy, (Object[])null, 5887764925157528303L);
         // Reading this together with getModifyDate takes two round trips, and the two answers can
         // come from different server states.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a client-side copy of the modification date.
    */
   public Date getModifyDate() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetModifyDate, (Object[])null, -6340275859991883193L);
         // Like getCreateDate, the Date is freshly deserialized. Comparing it with an earlier
         // result needs equals or getTime, not ==.
         return (Date)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looked up on PublicObjectInterface, even though it is a plain name getter.
    */
   public String getName() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetName, (Object[])null, 6317137956467216454L);
         // Pairs with setName, which is looked up on MetadataInterface rather than
         // PublicObjectInterface.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the single text store matching name and role, cast on the client.
    */
   public TextStoreInterface getNoteTextStore(String name, String role) throws ServiceException, RemoteException {
      try {
         // name is element 0 and role is element 1. Swapping two Strings compiles, so this order
         // is the only safeguard.
         Object result = this.ref.invoke(this, methodGetNoteTextStoreString_String, new Object[]{name, role}, 8615468627639058808L);
         return (TextStoreInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of all note text stores.
    */
   public List getNoteTextStores() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetNoteTextStores, (Object[])null, -6307334318002702637L);
         // Returns all stores in one call. getNoteTextStoresByRole sends a role, and
         // getNoteTextStore sends a name and a role.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The field is named for its String parameter, while the remote method is
    * getNoteTextStoresByRole. The static lookup ties the two together.
    */
   public List getNoteTextStoresByRole(String role) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetNoteTextStoresString, new Object[]{role}, -5310082019536688684L);
         // The role is the only argument. Any filtering happens remotely, and only the reply list
         // crosses the network back.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the object property list.
    */
   public List getObjectProperties() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetObjectProperties, (Object[])null, 3790727268128200946L);
         // Counterpart to addObjectProperty, removeObjectProperty and setObjectProperties. Editing
         // the returned list does not reach the server.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looked up on PublicObjectInterface. The URI is serializable and arrives as a copy.
    */
   public URI getObjectURI() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetObjectURI, (Object[])null, -3389451203774971578L);
         // The URI cast throws ClassCastException for any other reply type. A null reply returns
         // null.
         return (URI)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the parent folder object that the server sends back.
    */
   public FolderInterface getParent() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetParent, (Object[])null, -2900055588143422843L);
         // Returns one folder. getParents returns a list, and getParentPath returns a joined
         // string.
         return (FolderInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The separator is passed to the server, which builds the path string.
    */
   public String getParentPath(String separator) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetParentPathString, new Object[]{separator}, 7561765735949755548L);
         // For example, getParentPath("/") and getParentPath("\\") are two separate round trips,
         // even though they describe the same parent.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the parent list.
    */
   public List getParents() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetParents, (Object[])null, -571488120429575443L);
         // Raw List reply whose elements are whatever objects the server marshals.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * As with getParentPath, path joining happens remotely with the given separator.
    */
   public String getPath(String separator) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPathString, new Object[]{separator}, -7796083542636641799L);
         // Separators are handled as in getParentPath. The stub adds nothing to the string the
         // server returns.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looked up on PublicObjectInterface. IllegalStateException passes through unchanged.
    */
   public PathUrl getPathUrl() throws IllegalStateException, ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPathUrl, (Object[])null, -5852690016123371910L);
         // Unlike getPath, no separator is sent. The PathUrl comes back from the server as a
         // single object.
         return (PathUrl)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns every path for the entry as a list, joined with the separator on the server.
    */
   public List getPaths(String separator) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPathsString, new Object[]{separator}, 4691299650759510396L);
         // One separator applies to every path in the returned list, since only a single String is
         // sent.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the permission for one identity, cast to PermissionInterface.
    */
   public PermissionInterface getPermission(IdentityInterface identity, PermissionInterface permission) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPermissionIdentityInterface_PermissionInterface, new Object[]{identity, permission}, -3552837499407280324L);
         // identity is at index 0 and permission at index 1, in the IdentityInterface,
         // PermissionInterface order the lookup uses.
         return (PermissionInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Overload with only an identity. Its hash differs from the String array overload.
    */
   public List getPermissions(IdentityInterface identity) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPermissionsIdentityInterface, new Object[]{identity}, -1111078348527248939L);
         // Overload choice at compile time picks this field whenever only an identity is passed.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The String array is serialized in full. A null array is sent as null.
    */
   public List getPermissions(IdentityInterface identity, String[] permissionNames) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPermissionsIdentityInterface_StringArray, new Object[]{identity, permissionNames}, 2644692351012011472L);
         // The array is marshalled at call time, so changing it after the call has no remote
         // effect. An empty array is sent as an empty array.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the previous version names.
    */
   public List getPreviousVersionNames() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPreviousVersionNames, (Object[])null, 7204703858847556635L);
         // Raw List of names. They are not cached, so each call asks the server again.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the primary property group from the server.
    */
   public PropertyGroupInterface getPrimaryPropertyGroup() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPrimaryPropertyGroup, (Object[])null, 2631389917080472673L);
         // Pairs with setPrimaryPropertyGroup. The cast to PropertyGroupInterface is the only
         // check done on the reply.
         return (PropertyGroupInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looked up on PublicObjectInterface.
    */
   public ProcessorInterface getProcessorInterface(String name) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetProcessorInterfaceString, new Object[]{name}, -7455685152787409860L);
         // The name is the only argument sent. A null reply casts to null and is returned.
         return (ProcessorInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the single prompt; compare getPrompts for the list.
    */
   public BaseOMRPromptInterface getPrompt() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPrompt, (Object[])null, -8198014781657294358L);
         // getPrompt, setPrompt, getPrompts and setPrompts are four distinct operations, each with
         // its own field and hash.
         return (BaseOMRPromptInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the prompt list.
    */
   public List getPrompts() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPrompts, (Object[])null, -1197915598759181214L);
         // Raw List of prompts. To change the server side, send a list through setPrompts or use
         // addPrompt and removePrompt.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The bag returned here can be edited locally and sent back through updateFromBag.
    */
   public PropertyBagInterface getPropertyBag() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPropertyBag, (Object[])null, -8497447935041176273L);
         // Nothing ties the returned bag to this stub. updateFromBag accepts any
         // PropertyBagInterface, so the caller must pass back the bag it means.
         return (PropertyBagInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the property set list.
    */
   public List getPropertySets() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetPropertySets, (Object[])null, -8924469251878218100L);
         // Shows the sets at the moment of the call. An addPropertySet made afterwards needs
         // another getPropertySets call to be seen.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the remarks list.
    */
   public List getRemarksList() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetRemarksList, (Object[])null, -2226885436011130726L);
         // Counterpart to addRemark and setRemarksList.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Declares only RemoteException, unlike getReposKey.
    */
   public String getReposId() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetReposId, (Object[])null, -6821354962582609225L);
         // getReposId and getReposKey are separate operations. Only getReposKey can pass a
         // ServiceException through under its own type.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the repository key string.
    */
   public String getReposKey() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetReposKey, (Object[])null, -129831054376263649L);
         // A ServiceException from the server reaches the caller unwrapped here, because this
         // operation declares it.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the repository object from the server.
    */
   public RepositoryInterface getRepository() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetRepository, (Object[])null, -111660984176700213L);
         // Pairs with setRepository. Neither declares ServiceException, so one raised remotely
         // arrives wrapped in UnexpectedException.
         return (RepositoryInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The result is returned uncast, so any serializable type the server sends reaches the caller.
    */
   public Object getRepositoryEntity() throws RemoteException {
      try {
         // The reply is returned without a cast, so the stub cannot raise a ClassCastException
         // here. Any type checking is left to the caller.
         return this.ref.invoke(this, methodGetRepositoryEntity, (Object[])null, 7600504658432399519L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the repository name string.
    */
   public String getRepositoryName() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetRepositoryName, (Object[])null, -3871187540895422399L);
         // One of several repository getters, alongside getReposId, getReposKey and getRepository;
         // each costs its own round trip.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the responsible parties list.
    */
   public List getResponsibleParties() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetResponsibleParties, (Object[])null, -2103850685834747036L);
         // Raw List of whatever the server marshals. The stub checks no element types.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Unboxes the Integer result. A null result throws NullPointerException.
    */
   public int getState() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetState, (Object[])null, 905183520575560769L);
         // For example, a reply of Integer 3 is cast and auto-unboxed to the int 3.
         return (Integer)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Unboxes like getState.
    */
   public int getTrackingId() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetTrackingId, (Object[])null, -525969323502907592L);
         // The tracking id is an int on the client. A reply that is not an Integer fails the cast
         // with ClassCastException.
         return (Integer)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the type string from the server.
    */
   public String getType() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetType, (Object[])null, 6339767745089472097L);
         // A different operation from getTypeDescriptor, which is looked up on
         // PublicObjectInterface and can pass ServiceException through.
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looked up on PublicObjectInterface.
    */
   public TypeDescriptorInterface getTypeDescriptor() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetTypeDescriptor, (Object[])null, -976193137741915495L);
         // The cast to TypeDescriptorInterface is the only check made on the reply. A null reply
         // returns null.
         return (TypeDescriptorInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the UsageVersion value sent by the server.
    */
   public UsageVersion getUsageVersion() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetUsageVersion, (Object[])null, 2479627007455517193L);
         // The UsageVersion reply is cast and returned. The stub compares it with nothing.
         return (UsageVersion)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns a copy of the used-by prototype list.
    */
   public List getUsedByPrototypes() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetUsedByPrototypes, (Object[])null, -871703469105856936L);
         // Counterpart to addUsedByPrototype and removeUsedByPrototype.
         return (List)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the prototype this entry uses, or null if the server sends null.
    */
   public MetadataInterface getUsingPrototype() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetUsingPrototype, (Object[])null, 5007665736335369826L);
         // Pairs with setUsingPrototype. A MetadataInterface returned here may itself be a stub
         // whose calls go over the network.
         return (MetadataInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the named version as a separate MetadataInterface result.
    */
   public MetadataInterface getVersion(String versionName) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodGetVersionString, new Object[]{versionName}, -7387317183264214761L);
         // The version name is the only argument. The stub returns whatever comes back, and
         // handling of an unknown name is left to the server.
         return (MetadataInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The Boolean is unboxed. A null reply throws NullPointerException.
    */
   public boolean isAuthorized(String permission) throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodIsAuthorizedString, new Object[]{permission}, -7458754144697034750L);
         // The permission string is sent unchanged. A reply of Boolean.FALSE is cast and
         // auto-unboxed to false.
         return (Boolean)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Boolean result, unboxed. A null reply throws NullPointerException.
    */
   public boolean isCompatible() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodIsCompatible, (Object[])null, 4396838762240044315L);
         // Declares only RemoteException, so a ServiceException raised remotely arrives wrapped
         // rather than under its own type.
         return (Boolean)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Looked up on ContentImportStatusInterface.
    */
   public boolean isContentAvailable() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodIsContentAvailable, (Object[])null, 4609302985124461500L);
         // Pairs with setContentAvailable. Both Methods come from ContentImportStatusInterface.
         return (Boolean)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Boolean result, unboxed like the other is-methods.
    */
   public boolean isDeleted() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodIsDeleted, (Object[])null, 8099807911319441201L);
         // Read after delete or setDeleted to see their effect. The stub keeps no deleted flag of
         // its own.
         return (Boolean)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Boolean result, unboxed like the other is-methods.
    */
   public boolean isDestroyed() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodIsDestroyed, (Object[])null, -1148092397092838689L);
         // Read after destroy. The answer comes from the server, since the stub records nothing
         // when destroy is called.
         return (Boolean)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Each call asks the server again. The answer can be stale by the time it is used.
    */
   public boolean isObjectAlive() throws ServiceException, RemoteException {
      try {
         Object result = this.ref.invoke(this, methodIsObjectAlive, (Object[])null, 8154455009868232890L);
         // Unlike isDeleted and isDestroyed, this operation also declares ServiceException, which
         // passes through unwrapped.
         return (Boolean)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Boolean result, unboxed like the other is-methods.
    */
   public boolean isReadCompatible() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodIsReadCompatible, (Object[])null, -5239268838906397000L);
         // A separate operation from isCompatible, with its own Method and hash.
         return (Boolean)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The primitive mode is boxed for transport. The server lookup uses Integer.TYPE, so the int
    * signature is kept. IllegalArgumentException passes through unchanged.
    */
   public String mapNameToFilesystem(int mode, String name, String replacement) throws RemoteException, IllegalArgumentException {
      try {
         // For example, mapNameToFilesystem(2, "a/b", "_") sends {Integer 2, "a/b", "_"}. The
         // Method passed alongside still declares an int first parameter.
         Object result = this.ref.invoke(this, methodMapNameToFilesystemInt_String_String, new Object[]{new Integer(mode), name, replacement}, -2603739859729675193L);
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Same boxing as mapNameToFilesystem, but this operation also declares ServiceException.
    */
   public String mapUrlToFilesystem(int mode, String url, String replacement) throws ServiceException, RemoteException, IllegalArgumentException {
      try {
         // Same array layout as mapNameToFilesystem: the boxed mode at index 0, then url and
         // replacement.
         Object result = this.ref.invoke(this, methodMapUrlToFilesystemInt_String_String, new Object[]{new Integer(mode), url, replacement}, 6144668774629123352L);
         return (String)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Moves the entry into the given folder on the server.
    */
   public void moveTo(FolderInterface folder) throws ServiceException, RemoteException {
      try {
         // Only the target folder is sent. Unlike copyTo, no name travels and nothing is returned.
         this.ref.invoke(this, methodMoveToFolderInterface, new Object[]{folder}, 7580459055171175779L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the result uncast, as an Object.
    */
   public Object newServiceObject() throws ServiceException, RemoteException {
      try {
         // With no cast, whatever the server returns, including null, reaches the caller as
         // Object.
         return this.ref.invoke(this, methodNewServiceObject, (Object[])null, -1437652691020425890L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Reloads server-side state. Values already returned to the caller are not updated.
    */
   public void refresh() throws ServiceException, RemoteException {
      try {
         // The stub caches nothing, so this call has no client-side state to reload.
         this.ref.invoke(this, methodRefresh, (Object[])null, -1839555486148286050L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removal argument is sent by value. Matching against existing entries happens on the server.
    */
   public void removeAccessControl(AccessControlEntryInterface entry) throws ServiceException, RemoteException {
      try {
         // Same argument layout as addAccessControl, under a different field and hash.
         this.ref.invoke(this, methodRemoveAccessControlEntryInterface, new Object[]{entry}, -1862049023385373997L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes a document association on the server.
    */
   public void removeDocument(DocumentInterface document) throws ServiceException, RemoteException {
      try {
         // Mirrors addDocument. The document is marshalled again for this call.
         this.ref.invoke(this, methodRemoveDocumentInterface, new Object[]{document}, -626157738803042824L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes an extension by name.
    */
   public void removeExtension(String name) throws ServiceException, RemoteException {
      try {
         // Extensions are removed by name alone, although addExtension takes name, value and type.
         this.ref.invoke(this, methodRemoveExtensionString, new Object[]{name}, -2243322018182452874L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes a group association on the server.
    */
   public void removeGroup(GroupInterface group) throws ServiceException, RemoteException {
      try {
         // Mirrors addGroup with its own field and hash.
         this.ref.invoke(this, methodRemoveGroupInterface, new Object[]{group}, -3683212088916611931L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes an implementor association on the server.
    */
   public void removeImplementor(SoftwareComponentInterface component) throws ServiceException, RemoteException {
      try {
         // Resolved with SoftwareComponentInterface.class, like addImplementor; only the method
         // name differs between the two lookups.
         this.ref.invoke(this, methodRemoveImplementorInterface, new Object[]{component}, -4242807329324674108L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Declares only RemoteException, so a server ServiceException arrives wrapped.
    */
   public void removeKeyword(String keyword) throws RemoteException {
      try {
         // addKeyword can pass ServiceException through unwrapped while this removal cannot. Code
         // that calls both has to handle both exception forms.
         this.ref.invoke(this, methodRemoveKeywordString, new Object[]{keyword}, -2945422562335956220L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes a note text store on the server.
    */
   public void removeNoteTextStore(TextStoreInterface textStore) throws ServiceException, RemoteException {
      try {
         // Only the TextStoreInterface form exists for removal, unlike the two addNoteTextStore
         // overloads.
         this.ref.invoke(this, methodRemoveNoteTextStoreTextStoreInterface, new Object[]{textStore}, 7667713811179607676L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Only the object overload exists for removal.
    */
   public void removeObjectProperty(PropertyInterface property) throws ServiceException, RemoteException {
      try {
         // A PropertyInterface taken from getObjectProperties is a copy. Whether it matches the
         // stored property is decided remotely.
         this.ref.invoke(this, methodRemoveObjectPropertyPropertyInterface, new Object[]{property}, 8562020026125038827L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Mirrors addPermissions with two lists in one call.
    */
   public void removePermissions(List identities, List permissions) throws ServiceException, RemoteException {
      try {
         // identities at index 0 and permissions at index 1, the same layout as addPermissions.
         this.ref.invoke(this, methodRemovePermissionsList_List, new Object[]{identities, permissions}, -1430451686368349931L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes a prompt on the server.
    */
   public void removePrompt(BaseOMRPromptInterface prompt) throws ServiceException, RemoteException {
      try {
         // Mirrors addPrompt under its own field and hash.
         this.ref.invoke(this, methodRemovePromptBaseOMRPromptInterface, new Object[]{prompt}, 4878571439251676625L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes a property set on the server.
    */
   public void removePropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException {
      try {
         // Mirrors addPropertySet under its own field and hash.
         this.ref.invoke(this, methodRemovePropertySetPropertySetInterface, new Object[]{propertySet}, -1762761268643204279L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * This and the ByIdentity variant take the same argument type but are separate operations with
    * distinct hashes.
    */
   public void removeResponsibleParty(Responsibility responsibility) throws ServiceException, RemoteException {
      try {
         // Both removals take a single Responsibility, so calling the wrong one compiles without
         // warning.
         this.ref.invoke(this, methodRemoveResponsibilityResponsibility, new Object[]{responsibility}, 4830765569045425021L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The field name differs from the method name. The lookup below names
    * removeResponsiblePartyByIdentity explicitly.
    */
   public void removeResponsiblePartyByIdentity(Responsibility responsibility) throws ServiceException, RemoteException {
      try {
         // Sends the same Responsibility as removeResponsibleParty would. Only the Method and hash
         // tell the server which removal to run.
         this.ref.invoke(this, methodRemoveResponsibilityByIdentityResponsibility, new Object[]{responsibility}, 4625341036829783751L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Removes the given prototype from this entry's used-by list on the server.
    */
   public void removeUsedByPrototype(MetadataInterface prototype) throws ServiceException, RemoteException {
      try {
         // Mirrors addUsedByPrototype under its own field and hash.
         this.ref.invoke(this, methodRemoveUsedByPrototypeMetadataInterface, new Object[]{prototype}, -4720865520760467769L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * See commit.
    */
   public void rollback() throws ServiceException, RemoteException {
      try {
         // Like commit, sends no transaction object. The result of startTransaction is never
         // passed to this call.
         this.ref.invoke(this, methodRollback, (Object[])null, -2202008398766919932L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Compare addAttribute. Both send name and value, but they are distinct remote operations.
    */
   public void setAttribute(String name, String value) throws ServiceException, RemoteException {
      try {
         // name at index 0 and value at index 1, the same layout as addAttribute.
         this.ref.invoke(this, methodSetAttributeString_String, new Object[]{name, value}, -2458388572954640062L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends the whole map, which must be serializable like the map in addAttributes.
    */
   public void setAttributes(Map attributes) throws ServiceException, RemoteException {
      try {
         // Handles the raw Map as addAttributes does, but as a different remote operation.
         this.ref.invoke(this, methodSetAttributesMap, new Object[]{attributes}, 8200640145628384533L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The boolean is boxed using the shared Boolean constants. The lookup uses Boolean.TYPE on
    * ContentImportStatusInterface.
    */
   public void setContentAvailable(boolean available) throws ServiceException, RemoteException {
      try {
         // setContentAvailable(true) sends {Boolean.TRUE}, and false sends {Boolean.FALSE}. Using
         // the shared constants avoids creating a new Boolean on each call.
         this.ref.invoke(this, methodSetContentAvailableBoolean, new Object[]{available ? Boolean.TRUE : Boolean.FALSE}, -3668762918353395808L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Declares only RemoteException.
    */
   public void setDeleted() throws RemoteException {
      try {
         // Takes no argument, unlike most setters here. Compare delete, which also declares
         // ServiceException.
         this.ref.invoke(this, methodSetDeleted, (Object[])null, -5004225688189518098L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Declares only RemoteException.
    */
   public void setDescription(String description) throws RemoteException {
      try {
         // A null description is sent as a null array element. The stub passes it through.
         this.ref.invoke(this, methodSetDescriptionString, new Object[]{description}, 1187524813690193809L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Replaces the document list on the server with the given list.
    */
   public void setDocuments(List documents) throws ServiceException, RemoteException {
      try {
         // The whole list is serialized and sent on each call, so the cost of the call grows with
         // its size.
         this.ref.invoke(this, methodSetDocumentsList, new Object[]{documents}, 4887713659993296414L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Replaces the extension list on the server.
    */
   public void setExtensions(List extensions) throws ServiceException, RemoteException {
      try {
         // The whole list travels in one call, and an empty list is sent as is.
         this.ref.invoke(this, methodSetExtensionsList, new Object[]{extensions}, -8569115626697169622L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * IllegalStateException is unchecked and passes through.
    */
   public void setGUID(String guid) throws RemoteException, IllegalStateException {
      try {
         // Pairs with getGUID. Both declare only RemoteException, so a ServiceException from
         // either arrives wrapped.
         this.ref.invoke(this, methodSetGUIDString, new Object[]{guid}, -8022097097633271269L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Replaces the group list on the server.
    */
   public void setGroups(List groups) throws ServiceException, RemoteException {
      try {
         // Sent as a single list element. A list read through getGroups can be edited locally and
         // passed here.
         this.ref.invoke(this, methodSetGroupsList, new Object[]{groups}, -9212897321217132214L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Replaces the keyword list on the server.
    */
   public void setKeywords(List keywords) throws ServiceException, RemoteException {
      try {
         // Sends the whole keyword list in one round trip, where repeated addKeyword calls would
         // cost one round trip each.
         this.ref.invoke(this, methodSetKeywordsList, new Object[]{keywords}, -1309350114524522354L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Declares only RemoteException.
    */
   public void setName(String name) throws RemoteException {
      try {
         // Pairs with getName, which is looked up on PublicObjectInterface. The two are
         // independent remote operations.
         this.ref.invoke(this, methodSetNameString, new Object[]{name}, 1344297395548290975L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Replaces the note text stores on the server.
    */
   public void setNoteTextStores(List textStores) throws ServiceException, RemoteException {
      try {
         // The list is serialized whole, so every text store in it must be serializable or remote.
         this.ref.invoke(this, methodSetNoteTextStoresList, new Object[]{textStores}, 8599850527674908811L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Replaces the object properties on the server.
    */
   public void setObjectProperties(List properties) throws ServiceException, RemoteException {
      try {
         // Sends the whole property list, whereas addObjectProperty and removeObjectProperty
         // change one property per call.
         this.ref.invoke(this, methodSetObjectPropertiesList, new Object[]{properties}, 1537039905971296981L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sets the permission for the given identity on the server.
    */
   public void setPermission(IdentityInterface identity, PermissionInterface permission) throws ServiceException, RemoteException {
      try {
         // identity at index 0 and permission at index 1. This is the same layout as getPermission
         // but a different operation.
         this.ref.invoke(this, methodSetPermissionIdentityInterface_PermissionInterface, new Object[]{identity, permission}, 3407969378909405818L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Replaces the primary property group on the server.
    */
   public void setPrimaryPropertyGroup(PropertyGroupInterface propertyGroup) throws ServiceException, RemoteException {
      try {
         // Pairs with getPrimaryPropertyGroup. The group is marshalled as the only argument.
         this.ref.invoke(this, methodSetPrimaryPropertyGroupPropertyGroupInterface, new Object[]{propertyGroup}, 6416565585152718577L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sets the single prompt; see setPrompts for the list form.
    */
   public void setPrompt(BaseOMRPromptInterface prompt) throws ServiceException, RemoteException {
      try {
         // The single prompt is the only argument, under a field and hash separate from addPrompt.
         this.ref.invoke(this, methodSetPromptBaseOMRPromptInterface, new Object[]{prompt}, -3546965409003434592L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Replaces the prompt list on the server.
    */
   public void setPrompts(List prompts) throws ServiceException, RemoteException {
      try {
         // The whole prompt list is sent in one call.
         this.ref.invoke(this, methodSetPromptsList, new Object[]{prompts}, -2684518266735598211L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Replaces the remarks list on the server.
    */
   public void setRemarksList(List remarks) throws ServiceException, RemoteException {
      try {
         // Sends all remarks at once, where addRemark sends one per call.
         this.ref.invoke(this, methodSetRemarksListList, new Object[]{remarks}, 3751382643998809091L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * IllegalStateException passes through unchanged. The repository object is marshalled like any
    * other argument.
    */
   public void setRepository(RepositoryInterface repository) throws IllegalStateException, RemoteException {
      try {
         // Pairs with getRepository. Neither declares ServiceException.
         this.ref.invoke(this, methodSetRepositoryRepositoryInterface, new Object[]{repository}, -590793409437549854L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sets the prototype this entry uses.
    */
   public void setUsingPrototype(MetadataInterface prototype) throws ServiceException, RemoteException {
      try {
         // Pairs with getUsingPrototype. Passing null sends a null element, and its meaning is
         // left to the server.
         this.ref.invoke(this, methodSetUsingPrototypeMetadataInterface, new Object[]{prototype}, -8365965686737243589L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns the transaction object from the server; commit or rollback follow.
    */
   public MetadataInterface startTransaction() throws ServiceException, RemoteException {
      try {
         // The reply is cast to MetadataInterface and returned. commit and rollback take no
         // arguments, so the stub never sends this result back.
         Object result = this.ref.invoke(this, methodStartTransaction, (Object[])null, -689457942801763159L);
         return (MetadataInterface)result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The byte array arrives as a fresh copy for each call.
    */
   public byte[] toByteArray() throws RemoteException {
      try {
         Object result = this.ref.invoke(this, methodToByteArray, (Object[])null, 8118768722891900725L);
         // A null reply casts to null. Otherwise the caller holds its own array and can change it
         // without affecting the server.
         return (byte[])result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Declares only RemoteException.
    */
   public void transactionEvent(MetadataInterface source) throws RemoteException {
      try {
         // The source is the only argument. Both this operation and addTransactionListener take a
         // MetadataInterface.
         this.ref.invoke(this, methodTransactionEventMetadataInterface, new Object[]{source}, 8887735454357848532L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * See checkin.
    */
   public void uncheckout() throws ServiceException, RemoteException {
      try {
         // Takes no arguments, so nothing in the call names which checkout is undone.
         this.ref.invoke(this, methodUncheckout, (Object[])null, -5716341387863267811L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends pending changes to the server.
    */
   public void update() throws ServiceException, RemoteException {
      try {
         // No arguments travel with this call, and the stub holds no pending changes of its own to
         // send.
         this.ref.invoke(this, methodUpdate, (Object[])null, 1280084423979775606L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Sends the bag, typically one obtained from getPropertyBag, back to the server.
    */
   public void updateFromBag(PropertyBagInterface propertyBag) throws ServiceException, RemoteException {
      try {
         // The bag is marshalled at call time, so edits made to it after this returns are not
         // sent.
         this.ref.invoke(this, methodUpdateFromBagPropertyBagInterface, new Object[]{propertyBag}, 662849026219986492L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Runs the version operation on the server; getVersion and getPreviousVersionNames read the
    * results.
    */
   public void version() throws ServiceException, RemoteException {
      try {
         // Sends no arguments and returns nothing, so any result has to be read with a later call.
         this.ref.invoke(this, methodVersion, (Object[])null, 8832550225779068552L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ServiceException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   static {
      // Runs once, when the class loads. Every lookup must succeed, or no instance can be created.
      try {
         // A null parameter array finds the no-argument overload.
         methodAdd = MetadataInterface.class.getMethod("add", (Class[])null);
         // getMethod matches by exact name and exact parameter types. On an interface it also
         // searches superinterfaces, so a method that MetadataInterface inherits is still found.
         methodAddAccessControlEntryInterface = MetadataInterface.class.getMethod("addAccessControl", new Class[]{AccessControlEntryInterface.class});
         methodAddAttributeString_String = MetadataInterface.class.getMethod("addAttribute", new Class[]{String.class, String.class});
         methodAddAttributesMap = MetadataInterface.class.getMethod("addAttributes", new Class[]{Map.class});
         methodAddDocumentInterface = MetadataInterface.class.getMethod("addDocument", new Class[]{DocumentInterface.class});
         methodAddExtensionString_String_String = MetadataInterface.class.getMethod("addExtension", new Class[]{String.class, String.class, String.class});
         methodAddGroupInterface = MetadataInterface.class.getMethod("addGroup", new Class[]{GroupInterface.class});
         // SoftwareComponentInterface.class must equal the declared parameter type. getMethod does
         // not accept a subtype or a supertype in its place.
         methodAddImplementorInterface = MetadataInterface.class.getMethod("addImplementor", new Class[]{SoftwareComponentInterface.class});
         methodAddKeywordString = MetadataInterface.class.getMethod("addKeyword", new Class[]{String.class});
         methodAddNoteTextStoreTextStoreInterface = MetadataInterface.class.getMethod("addNoteTextStore", new Class[]{TextStoreInterface.class});
         // Same name as the lookup above. Only the four String.class entries select the other
         // overload.
         methodAddNoteTextStoreString_String_String_String = MetadataInterface.class.getMethod("addNoteTextStore", new Class[]{String.class, String.class, String.class, String.class});
         methodAddObjectPropertyPropertyInterface = MetadataInterface.class.getMethod("addObjectProperty", new Class[]{PropertyInterface.class});
         methodAddObjectPropertyString_String_String_String = MetadataInterface.class.getMethod("addObjectProperty", new Class[]{String.class, String.class, String.class, String.class});
         // Raw List.class is all the lookup can name, because generic type arguments are erased
         // and play no part in matching.
         methodAddPermissionsList_List = MetadataInterface.class.getMethod("addPermissions", new Class[]{List.class, List.class});
         // Operations are looked up on the interface that declares them: PublicObjectInterface
         // here, ContentImportStatusInterface for content availability, and MetadataInterface for
         // the rest. Looking one up on the wrong interface throws NoSuchMethodException.
         methodAddProcessorInterfaceString_ProcessorInterface = PublicObjectInterface.class.getMethod("addProcessorInterface", new Class[]{String.class, ProcessorInterface.class});
         methodAddPromptBaseOMRPromptInterface = MetadataInterface.class.getMethod("addPrompt", new Class[]{BaseOMRPromptInterface.class});
         methodAddPropertySetPropertySetInterface = MetadataInterface.class.getMethod("addPropertySet", new Class[]{PropertySetInterface.class});
         methodAddRemarksInterface = MetadataInterface.class.getMethod("addRemark", new Class[]{RemarksInterface.class});
         methodAddResponsibilityResponsibility = MetadataInterface.class.getMethod("addResponsibleParty", new Class[]{Responsibility.class});
         methodAddTransactionListenerMetadataInterface = MetadataInterface.class.getMethod("addTransactionListener", new Class[]{MetadataInterface.class});
         methodAddUsedByPrototypeMetadataInterface = MetadataInterface.class.getMethod("addUsedByPrototype", new Class[]{MetadataInterface.class});
         methodCheckin = MetadataInterface.class.getMethod("checkin", (Class[])null);
         methodCheckout = MetadataInterface.class.getMethod("checkout", (Class[])null);
         methodCommit = MetadataInterface.class.getMethod("commit", (Class[])null);
         methodCopyToFolderInterfaceString = MetadataInterface.class.getMethod("copyTo", new Class[]{FolderInterface.class, String.class});
         methodCountAssociatedObjectsString = MetadataInterface.class.getMethod("countAssociatedObjects", new Class[]{String.class});
         methodDelete = MetadataInterface.class.getMethod("delete", (Class[])null);
         methodDeleteAttributeString = MetadataInterface.class.getMethod("deleteAttribute", new Class[]{String.class});
         methodDeleteAttributesList = MetadataInterface.class.getMethod("deleteAttributes", new Class[]{List.class});
         methodDestroy = MetadataInterface.class.getMethod("destroy", (Class[])null);
         methodGetAccessControls = MetadataInterface.class.getMethod("getAccessControls", (Class[])null);
         methodGetAttributeString = MetadataInterface.class.getMethod("getAttribute", new Class[]{String.class});
         methodGetAttributes = MetadataInterface.class.getMethod("getAttributes", (Class[])null);
         methodGetAuthorizationUtil = MetadataInterface.class.getMethod("getAuthorizationUtil", (Class[])null);
         // getContainer is one of the eight lookups done on PublicObjectInterface.
         methodGetContainer = PublicObjectInterface.class.getMethod("getContainer", (Class[])null);
         methodGetCreateDate = MetadataInterface.class.getMethod("getCreateDate", (Class[])null);
         methodGetCreatedBy = MetadataInterface.class.getMethod("getCreatedBy", (Class[])null);
         methodGetDescription = MetadataInterface.class.getMethod("getDescription", (Class[])null);
         methodGetDocuments = MetadataInterface.class.getMethod("getDocuments", (Class[])null);
         methodGetEntityKey = MetadataInterface.class.getMethod("getEntityKey", (Class[])null);
         methodGetEntityURL = MetadataInterface.class.getMethod("getEntityURL", (Class[])null);
         methodGetExtensions = MetadataInterface.class.getMethod("getExtensions", (Class[])null);
         methodGetGUID = MetadataInterface.class.getMethod("getGUID", (Class[])null);
         methodGetGroups = MetadataInterface.class.getMethod("getGroups", (Class[])null);
         methodGetIdentifier = PublicObjectInterface.class.getMethod("getIdentifier", (Class[])null);
         methodGetIdentities = MetadataInterface.class.getMethod("getIdentities", (Class[])null);
         methodGetImplementors = MetadataInterface.class.getMethod("getImplementors", (Class[])null);
         methodGetKeywords = MetadataInterface.class.getMethod("getKeywords", (Class[])null);
         methodGetLockedBy = MetadataInterface.class.getMethod("getLockedBy", (Class[])null);
         methodGetModifiedBy = MetadataInterface.class.getMethod("getModifiedBy", (Class[])null);
         methodGetModifyDate = MetadataInterface.class.getMethod("getModifyDate", (Class[])null);
         // getName is resolved on PublicObjectInterface, while setName further down is resolved on
         // MetadataInterface.
         methodGetName = PublicObjectInterface.class.getMethod("getName", (Class[])null);
         methodGetNoteTextStoreString_String = MetadataInterface.class.getMethod("getNoteTextStore", new Class[]{String.class, String.class});
         methodGetNoteTextStores = MetadataInterface.class.getMethod("getNoteTextStores", (Class[])null);
         methodGetNoteTextStoresString = MetadataInterface.class.getMethod("getNoteTextStoresByRole", new Class[]{String.class});
         methodGetObjectProperties = MetadataInterface.class.getMethod("getObjectProperties", (Class[])null);
         methodGetObjectURI = PublicObjectInterface.class.getMethod("getObjectURI", (Class[])null);
         methodGetParent = MetadataInterface.class.getMethod("getParent", (Class[])null);
         methodGetParentPathString = MetadataInterface.class.getMethod("getParentPath", new Class[]{String.class});
         methodGetParents = MetadataInterface.class.getMethod("getParents", (Class[])null);
         methodGetPathString = MetadataInterface.class.getMethod("getPath", new Class[]{String.class});
         methodGetPathUrl = PublicObjectInterface.class.getMethod("getPathUrl", (Class[])null);
         methodGetPathsString = MetadataInterface.class.getMethod("getPaths", new Class[]{String.class});
         // The Class entries must follow the declared parameter order: IdentityInterface first,
         // then PermissionInterface.
         methodGetPermissionIdentityInterface_PermissionInterface = MetadataInterface.class.getMethod("getPermission", new Class[]{IdentityInterface.class, PermissionInterface.class});
         methodGetPermissionsIdentityInterface = MetadataInterface.class.getMethod("getPermissions", new Class[]{IdentityInterface.class});
         // String[].class is the array class, so this lookup finds the two-parameter overload and
         // not the single-identity one above.
         methodGetPermissionsIdentityInterface_StringArray = MetadataInterface.class.getMethod("getPermissions", new Class[]{IdentityInterface.class, String[].class});
         methodGetPreviousVersionNames = MetadataInterface.class.getMethod("getPreviousVersionNames", (Class[])null);
         methodGetPrimaryPropertyGroup = MetadataInterface.class.getMethod("getPrimaryPropertyGroup", (Class[])null);
         methodGetProcessorInterfaceString = PublicObjectInterface.class.getMethod("getProcessorInterface", new Class[]{String.class});
         methodGetPrompt = MetadataInterface.class.getMethod("getPrompt", (Class[])null);
         methodGetPrompts = MetadataInterface.class.getMethod("getPrompts", (Class[])null);
         methodGetPropertyBag = MetadataInterface.class.getMethod("getPropertyBag", (Class[])null);
         methodGetPropertySets = MetadataInterface.class.getMethod("getPropertySets", (Class[])null);
         methodGetRemarksList = MetadataInterface.class.getMethod("getRemarksList", (Class[])null);
         methodGetReposId = MetadataInterface.class.getMethod("getReposId", (Class[])null);
         methodGetReposKey = MetadataInterface.class.getMethod("getReposKey", (Class[])null);
         methodGetRepository = MetadataInterface.class.getMethod("getRepository", (Class[])null);
         methodGetRepositoryEntity = MetadataInterface.class.getMethod("getRepositoryEntity", (Class[])null);
         methodGetRepositoryName = MetadataInterface.class.getMethod("getRepositoryName", (Class[])null);
         methodGetResponsibleParties = MetadataInterface.class.getMethod("getResponsibleParties", (Class[])null);
         methodGetState = MetadataInterface.class.getMethod("getState", (Class[])null);
         methodGetTrackingId = MetadataInterface.class.getMethod("getTrackingId", (Class[])null);
         methodGetType = MetadataInterface.class.getMethod("getType", (Class[])null);
         methodGetTypeDescriptor = PublicObjectInterface.class.getMethod("getTypeDescriptor", (Class[])null);
         methodGetUsageVersion = MetadataInterface.class.getMethod("getUsageVersion", (Class[])null);
         methodGetUsedByPrototypes = MetadataInterface.class.getMethod("getUsedByPrototypes", (Class[])null);
         methodGetUsingPrototype = MetadataInterface.class.getMethod("getUsingPrototype", (Class[])null);
         methodGetVersionString = MetadataInterface.class.getMethod("getVersion", new Class[]{String.class});
         methodIsAuthorizedString = MetadataInterface.class.getMethod("isAuthorized", new Class[]{String.class});
         methodIsCompatible = MetadataInterface.class.getMethod("isCompatible", (Class[])null);
         // isContentAvailable is resolved on ContentImportStatusInterface; with
         // setContentAvailable, it is one of the two lookups made there.
         methodIsContentAvailable = ContentImportStatusInterface.class.getMethod("isContentAvailable", (Class[])null);
         methodIsDeleted = MetadataInterface.class.getMethod("isDeleted", (Class[])null);
         methodIsDestroyed = MetadataInterface.class.getMethod("isDestroyed", (Class[])null);
         methodIsObjectAlive = MetadataInterface.class.getMethod("isObjectAlive", (Class[])null);
         methodIsReadCompatible = MetadataInterface.class.getMethod("isReadCompatible", (Class[])null);
         // Integer.TYPE selects the int parameter, not Integer, matching the declared signature.
         methodMapNameToFilesystemInt_String_String = MetadataInterface.class.getMethod("mapNameToFilesystem", new Class[]{Integer.TYPE, String.class, String.class});
         // Resolved like mapNameToFilesystem, with Integer.TYPE for the int mode.
         methodMapUrlToFilesystemInt_String_String = MetadataInterface.class.getMethod("mapUrlToFilesystem", new Class[]{Integer.TYPE, String.class, String.class});
         methodMoveToFolderInterface = MetadataInterface.class.getMethod("moveTo", new Class[]{FolderInterface.class});
         methodNewServiceObject = MetadataInterface.class.getMethod("newServiceObject", (Class[])null);
         methodRefresh = MetadataInterface.class.getMethod("refresh", (Class[])null);
         methodRemoveAccessControlEntryInterface = MetadataInterface.class.getMethod("removeAccessControl", new Class[]{AccessControlEntryInterface.class});
         methodRemoveDocumentInterface = MetadataInterface.class.getMethod("removeDocument", new Class[]{DocumentInterface.class});
         methodRemoveExtensionString = MetadataInterface.class.getMethod("removeExtension", new Class[]{String.class});
         methodRemoveGroupInterface = MetadataInterface.class.getMethod("removeGroup", new Class[]{GroupInterface.class});
         methodRemoveImplementorInterface = MetadataInterface.class.getMethod("removeImplementor", new Class[]{SoftwareComponentInterface.class});
         methodRemoveKeywordString = MetadataInterface.class.getMethod("removeKeyword", new Class[]{String.class});
         methodRemoveNoteTextStoreTextStoreInterface = MetadataInterface.class.getMethod("removeNoteTextStore", new Class[]{TextStoreInterface.class});
         methodRemoveObjectPropertyPropertyInterface = MetadataInterface.class.getMethod("removeObjectProperty", new Class[]{PropertyInterface.class});
         methodRemovePermissionsList_List = MetadataInterface.class.getMethod("removePermissions", new Class[]{List.class, List.class});
         methodRemovePromptBaseOMRPromptInterface = MetadataInterface.class.getMethod("removePrompt", new Class[]{BaseOMRPromptInterface.class});
         methodRemovePropertySetPropertySetInterface = MetadataInterface.class.getMethod("removePropertySet", new Class[]{PropertySetInterface.class});
         methodRemoveResponsibilityResponsibility = MetadataInterface.class.getMethod("removeResponsibleParty", new Class[]{Responsibility.class});
         // Both responsible-party removals take Responsibility.class, so only the name strings
         // tell them apart. Swapping the names between these two lines would compile and pair each
         // field with the other operation.
         methodRemoveResponsibilityByIdentityResponsibility = MetadataInterface.class.getMethod("removeResponsiblePartyByIdentity", new Class[]{Responsibility.class});
         methodRemoveUsedByPrototypeMetadataInterface = MetadataInterface.class.getMethod("removeUsedByPrototype", new Class[]{MetadataInterface.class});
         methodRollback = MetadataInterface.class.getMethod("rollback", (Class[])null);
         methodSetAttributeString_String = MetadataInterface.class.getMethod("setAttribute", new Class[]{String.class, String.class});
         methodSetAttributesMap = MetadataInterface.class.getMethod("setAttributes", new Class[]{Map.class});
         // Boolean.TYPE selects the primitive boolean parameter.
         methodSetContentAvailableBoolean = ContentImportStatusInterface.class.getMethod("setContentAvailable", new Class[]{Boolean.TYPE});
         methodSetDeleted = MetadataInterface.class.getMethod("setDeleted", (Class[])null);
         methodSetDescriptionString = MetadataInterface.class.getMethod("setDescription", new Class[]{String.class});
         methodSetDocumentsList = MetadataInterface.class.getMethod("setDocuments", new Class[]{List.class});
         methodSetExtensionsList = MetadataInterface.class.getMethod("setExtensions", new Class[]{List.class});
         // Every parameter list must match exactly. A single failing lookup stops initialization
         // of the whole class.
         methodSetGUIDString = MetadataInterface.class.getMethod("setGUID", new Class[]{String.class});
         methodSetGroupsList = MetadataInterface.class.getMethod("setGroups", new Class[]{List.class});
         methodSetKeywordsList = MetadataInterface.class.getMethod("setKeywords", new Class[]{List.class});
         methodSetNameString = MetadataInterface.class.getMethod("setName", new Class[]{String.class});
         methodSetNoteTextStoresList = MetadataInterface.class.getMethod("setNoteTextStores", new Class[]{List.class});
         methodSetObjectPropertiesList = MetadataInterface.class.getMethod("setObjectProperties", new Class[]{List.class});
         methodSetPermissionIdentityInterface_PermissionInterface = MetadataInterface.class.getMethod("setPermission", new Class[]{IdentityInterface.class, PermissionInterface.class});
         methodSetPrimaryPropertyGroupPropertyGroupInterface = MetadataInterface.class.getMethod("setPrimaryPropertyGroup", new Class[]{PropertyGroupInterface.class});
         methodSetPromptBaseOMRPromptInterface = MetadataInterface.class.getMethod("setPrompt", new Class[]{BaseOMRPromptInterface.class});
         methodSetPromptsList = MetadataInterface.class.getMethod("setPrompts", new Class[]{List.class});
         methodSetRemarksListList = MetadataInterface.class.getMethod("setRemarksList", new Class[]{List.class});
         // setRepository is resolved with RepositoryInterface.class, the type the matching
         // forwarding method marshals.
         methodSetRepositoryRepositoryInterface = MetadataInterface.class.getMethod("setRepository", new Class[]{RepositoryInterface.class});
         methodSetUsingPrototypeMetadataInterface = MetadataInterface.class.getMethod("setUsingPrototype", new Class[]{MetadataInterface.class});
         methodStartTransaction = MetadataInterface.class.getMethod("startTransaction", (Class[])null);
         methodToByteArray = MetadataInterface.class.getMethod("toByteArray", (Class[])null);
         methodTransactionEventMetadataInterface = MetadataInterface.class.getMethod("transactionEvent", new Class[]{MetadataInterface.class});
         methodUncheckout = MetadataInterface.class.getMethod("uncheckout", (Class[])null);
         methodUpdate = MetadataInterface.class.getMethod("update", (Class[])null);
         methodUpdateFromBagPropertyBagInterface = MetadataInterface.class.getMethod("updateFromBag", new Class[]{PropertyBagInterface.class});
         // Lookups run top to bottom, and if one throws, the rest never run. No field is read
         // afterwards, because class initialization fails as a whole.
         methodVersion = MetadataInterface.class.getMethod("version", (Class[])null);
      } catch (NoSuchMethodException e) {
         // Converting to an Error makes class initialization fail. Later uses of the class then
         // throw NoClassDefFoundError instead of working with null Method fields.
         throw new NoSuchMethodError("stub class initialization failed");
      }
   }
}
