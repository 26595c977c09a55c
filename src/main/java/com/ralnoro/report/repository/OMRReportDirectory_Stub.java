/*
 * Forwards calls on the report directory's folder, public-object, container and metadata
 * interfaces to one remote object over Java RMI, so a caller holding this object can use the
 * directory as if it were local. A static initializer looks up one reflective Method per remote
 * operation when the class loads. Those read-only fields and the remote reference inherited from
 * RemoteStub are the only state the calls share. Each method packs any parameters into an Object
 * array, boxing primitives, and hands it with its Method and a fixed long to ref.invoke; most
 * methods then cast or unbox the reply. Exceptions go through one fixed catch order, and any
 * checked exception a method does not declare is wrapped in UnexpectedException. The class imposes
 * no call order of its own, so any sequencing between calls is left to the remote side.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ContentInfo;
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
import com.ralnoro.services.information.publicobject.MutableContainerInterface;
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

// RMI client stub: every call is forwarded to the remote report directory through the remote reference.
public final class OMRReportDirectory_Stub extends RemoteStub implements ReportDirectoryInterface, FolderInterface, PublicObjectInterface, MetadataInterface, Remote {
  /**
   * The stub is serialized and sent between JVMs, so this value has to match on both sides;
   * changing it makes existing serialized stubs fail to deserialize.
   */
  private static final long serialVersionUID = 2L;
  
  /**
   * Each Method is resolved once in the static block and passed to RemoteRef.invoke on every call.
   * The numeric suffix keeps overloads such as addNoteTextStore_12 and addNoteTextStore_13 apart,
   * and it must match the hash used in the calling method.
   */
  private static Method $method_add_0;
  
  /**
   * All these fields are static and are assigned only in the static block below, so every instance
   * of this class in the JVM shares the same Method objects and reads them without locking after
   * class initialization.
   */
  private static Method $method_addAccessControl_1;
  
  private static Method $method_addAttribute_2;
  
  private static Method $method_addAttributes_3;
  
  private static Method $method_addChild_4;
  
  private static Method $method_addDocument_5;
  
  private static Method $method_addExtension_6;
  
  private static Method $method_addGroup_7;
  
  private static Method $method_addImplementor_8;
  
  private static Method $method_addItem_9;
  
  private static Method $method_addKeyword_10;
  
  private static Method $method_addNewItem_11;
  
  private static Method $method_addNoteTextStore_12;
  
  private static Method $method_addNoteTextStore_13;
  
  /**
   * Field _14 is the PropertyInterface overload of addObjectProperty and _15 is the four-String
   * one. The suffix decides which remote form a call reaches, because both share a name.
   */
  private static Method $method_addObjectProperty_14;
  
  private static Method $method_addObjectProperty_15;
  
  private static Method $method_addPermissions_16;
  
  private static Method $method_addProcessorInterface_17;
  
  private static Method $method_addPrompt_18;
  
  private static Method $method_addPropertySet_19;
  
  private static Method $method_addRemark_20;
  
  private static Method $method_addResponsibleParty_21;
  
  private static Method $method_addSubfolder_22;
  
  private static Method $method_addTransactionListener_23;
  
  private static Method $method_addUsedByPrototype_24;
  
  private static Method $method_checkin_25;
  
  private static Method $method_checkout_26;
  
  private static Method $method_commit_27;
  
  private static Method $method_copyTo_28;
  
  private static Method $method_countAssociatedObjects_29;
  
  private static Method $method_delete_30;
  
  private static Method $method_deleteAttribute_31;
  
  private static Method $method_deleteAttributes_32;
  
  private static Method $method_deleteItem_33;
  
  private static Method $method_deleteSubfolder_34;
  
  private static Method $method_destroy_35;
  
  private static Method $method_getAccessControls_36;
  
  private static Method $method_getAttribute_37;
  
  private static Method $method_getAttributes_38;
  
  private static Method $method_getAuthorizationUtil_39;
  
  private static Method $method_getChildAt_40;
  
  private static Method $method_getChildCount_41;
  
  /**
   * Field _42 is the no-argument getChildren and _43 is the overload that takes a filter String.
   */
  private static Method $method_getChildren_42;
  
  private static Method $method_getChildren_43;
  
  private static Method $method_getContainer_44;
  
  private static Method $method_getContentCreateDate_45;
  
  private static Method $method_getContentInfo_46;
  
  private static Method $method_getContentModifyDate_47;
  
  private static Method $method_getCreateDate_48;
  
  private static Method $method_getCreatedBy_49;
  
  private static Method $method_getDescription_50;
  
  private static Method $method_getDocuments_51;
  
  private static Method $method_getEntityKey_52;
  
  private static Method $method_getEntityURL_53;
  
  private static Method $method_getExtensions_54;
  
  private static Method $method_getFolderType_55;
  
  private static Method $method_getGUID_56;
  
  private static Method $method_getGroups_57;
  
  private static Method $method_getIdentifier_58;
  
  private static Method $method_getIdentities_59;
  
  private static Method $method_getImplementors_60;
  
  private static Method $method_getItem_61;
  
  private static Method $method_getItemByClass_62;
  
  private static Method $method_getItemByType_63;
  
  /**
   * Field _64 is the two-int sublist and _65 is the form that adds a String type argument after
   * the two bounds.
   */
  private static Method $method_getItemSublist_64;
  
  private static Method $method_getItemSublist_65;
  
  private static Method $method_getItems_66;
  
  private static Method $method_getItemsByClass_67;
  
  private static Method $method_getItemsByType_68;
  
  private static Method $method_getKeywords_69;
  
  private static Method $method_getLockedBy_70;
  
  private static Method $method_getModifiedBy_71;
  
  private static Method $method_getModifyDate_72;
  
  private static Method $method_getName_73;
  
  private static Method $method_getNoteTextStore_74;
  
  private static Method $method_getNoteTextStores_75;
  
  private static Method $method_getNoteTextStoresByRole_76;
  
  private static Method $method_getObjectProperties_77;
  
  private static Method $method_getObjectURI_78;
  
  private static Method $method_getParent_79;
  
  private static Method $method_getParentPath_80;
  
  private static Method $method_getParents_81;
  
  /**
   * Field _82 serves getPath() with no arguments and _83 serves getPath(String). Mixing them up
   * would send an argument list that does not fit the remote method.
   */
  private static Method $method_getPath_82;
  
  private static Method $method_getPath_83;
  
  private static Method $method_getPathUrl_84;
  
  private static Method $method_getPaths_85;
  
  private static Method $method_getPermission_86;
  
  /**
   * Field _87 takes only an identity, while _88 also takes a String array of permission names.
   */
  private static Method $method_getPermissions_87;
  
  private static Method $method_getPermissions_88;
  
  private static Method $method_getPreviousVersionNames_89;
  
  private static Method $method_getPrimaryPropertyGroup_90;
  
  private static Method $method_getProcessorInterface_91;
  
  private static Method $method_getPrompt_92;
  
  private static Method $method_getPrompts_93;
  
  private static Method $method_getPropertyBag_94;
  
  private static Method $method_getPropertySets_95;
  
  private static Method $method_getPublicTypeItem_96;
  
  private static Method $method_getRemarksList_97;
  
  private static Method $method_getReposId_98;
  
  private static Method $method_getReposKey_99;
  
  private static Method $method_getRepository_100;
  
  private static Method $method_getRepositoryEntity_101;
  
  private static Method $method_getRepositoryName_102;
  
  private static Method $method_getResponsibleParties_103;
  
  private static Method $method_getState_104;
  
  private static Method $method_getSubfolder_105;
  
  private static Method $method_getSubfolders_106;
  
  private static Method $method_getTotalNumberOfItems_107;
  
  private static Method $method_getTrackingId_108;
  
  private static Method $method_getType_109;
  
  private static Method $method_getTypeDescriptor_110;
  
  private static Method $method_getUsageVersion_111;
  
  private static Method $method_getUsedByPrototypes_112;
  
  private static Method $method_getUsingPrototype_113;
  
  private static Method $method_getVersion_114;
  
  private static Method $method_hasDuplicate_115;
  
  private static Method $method_hasDuplicateSubfolder_116;
  
  private static Method $method_insertChild_117;
  
  private static Method $method_isAuthorized_118;
  
  private static Method $method_isCompatible_119;
  
  private static Method $method_isDeleted_120;
  
  private static Method $method_isDestroyed_121;
  
  private static Method $method_isEmpty_122;
  
  private static Method $method_isItemNameUnique_123;
  
  private static Method $method_isObjectAlive_124;
  
  private static Method $method_isReadCompatible_125;
  
  /**
   * Field _126 creates a subfolder from a name alone, while _127 also passes a type String.
   */
  private static Method $method_makeSubfolder_126;
  
  private static Method $method_makeSubfolder_127;
  
  private static Method $method_mapNameToFilesystem_128;
  
  private static Method $method_mapUrlToFilesystem_129;
  
  private static Method $method_moveMembersOnOverflow_130;
  
  private static Method $method_moveTo_131;
  
  private static Method $method_newChild_132;
  
  private static Method $method_newServiceObject_133;
  
  private static Method $method_refresh_134;
  
  private static Method $method_removeAccessControl_135;
  
  private static Method $method_removeChild_136;
  
  private static Method $method_removeDocument_137;
  
  private static Method $method_removeExtension_138;
  
  private static Method $method_removeGroup_139;
  
  private static Method $method_removeImplementor_140;
  
  private static Method $method_removeItem_141;
  
  private static Method $method_removeKeyword_142;
  
  private static Method $method_removeNoteTextStore_143;
  
  private static Method $method_removeObjectProperty_144;
  
  private static Method $method_removePermissions_145;
  
  private static Method $method_removePrompt_146;
  
  private static Method $method_removePropertySet_147;
  
  private static Method $method_removeResponsibleParty_148;
  
  /**
   * Field _149 has the same single Responsibility parameter as _148. Only the method name and the
   * long passed to invoke tell the two apart.
   */
  private static Method $method_removeResponsiblePartyByIdentity_149;
  
  private static Method $method_removeSubfolder_150;
  
  private static Method $method_removeUsedByPrototype_151;
  
  private static Method $method_rollback_152;
  
  private static Method $method_setAttribute_153;
  
  private static Method $method_setAttributes_154;
  
  private static Method $method_setContentCreateDate_155;
  
  private static Method $method_setContentModifyDate_156;
  
  private static Method $method_setDeleted_157;
  
  private static Method $method_setDescription_158;
  
  private static Method $method_setDocuments_159;
  
  private static Method $method_setExtensions_160;
  
  private static Method $method_setFolderType_161;
  
  private static Method $method_setGUID_162;
  
  private static Method $method_setGroups_163;
  
  private static Method $method_setKeywords_164;
  
  private static Method $method_setName_165;
  
  private static Method $method_setNoteTextStores_166;
  
  private static Method $method_setObjectProperties_167;
  
  private static Method $method_setPermission_168;
  
  private static Method $method_setPrimaryPropertyGroup_169;
  
  private static Method $method_setPrompt_170;
  
  private static Method $method_setPrompts_171;
  
  private static Method $method_setRemarksList_172;
  
  private static Method $method_setRepository_173;
  
  private static Method $method_setUsingPrototype_174;
  
  private static Method $method_startTransaction_175;
  
  private static Method $method_toByteArray_176;
  
  private static Method $method_transactionEvent_177;
  
  private static Method $method_uncheckout_178;
  
  private static Method $method_update_179;
  
  private static Method $method_updateFromBag_180;
  
  /**
   * This is the last of the 182 Method fields, numbered 0 to 181. A new remote operation needs its
   * own field, a lookup in the static block and a forwarding method that passes both to invoke.
   */
  private static Method $method_version_181;
  
  static {
    // Each lookup names the interface that declares the method and gives its exact parameter
    // types. If a signature here drifts from that interface, getMethod fails and the class cannot
    // load.
    try {
      // new Class[0] selects the overload with no parameters. getMethod on an interface also
      // searches its superinterfaces, so the method only has to be reachable from
      // MetadataInterface, not declared directly on it.
      $method_add_0 = MetadataInterface.class.getMethod("add", new Class[0]);
      $method_addAccessControl_1 = MetadataInterface.class.getMethod("addAccessControl", new Class[] { AccessControlEntryInterface.class });
      $method_addAttribute_2 = MetadataInterface.class.getMethod("addAttribute", new Class[] { String.class, String.class });
      $method_addAttributes_3 = MetadataInterface.class.getMethod("addAttributes", new Class[] { Map.class });
      // addChild is looked up on MutableContainerInterface rather than on one of the interfaces in
      // this class's implements clause. The Method found there is the one handed to invoke on
      // every addChild call.
      $method_addChild_4 = MutableContainerInterface.class.getMethod("addChild", new Class[] { PublicObjectInterface.class });
      $method_addDocument_5 = MetadataInterface.class.getMethod("addDocument", new Class[] { DocumentInterface.class });
      $method_addExtension_6 = MetadataInterface.class.getMethod("addExtension", new Class[] { String.class, String.class, String.class });
      $method_addGroup_7 = MetadataInterface.class.getMethod("addGroup", new Class[] { GroupInterface.class });
      $method_addImplementor_8 = MetadataInterface.class.getMethod("addImplementor", new Class[] { SoftwareComponentInterface.class });
      // addItem comes from FolderInterface even though its parameter type is MetadataInterface.
      // The declaring interface and the parameter type are independent parts of the lookup.
      $method_addItem_9 = FolderInterface.class.getMethod("addItem", new Class[] { MetadataInterface.class });
      $method_addKeyword_10 = MetadataInterface.class.getMethod("addKeyword", new Class[] { String.class });
      $method_addNewItem_11 = FolderInterface.class.getMethod("addNewItem", new Class[] { String.class, String.class });
      $method_addNoteTextStore_12 = MetadataInterface.class.getMethod("addNoteTextStore", new Class[] { TextStoreInterface.class });
      // This is the four-String overload. Its parameter list must stay distinct from the
      // single-TextStoreInterface lookup above, or both fields would resolve to the same Method.
      $method_addNoteTextStore_13 = MetadataInterface.class.getMethod("addNoteTextStore", new Class[] { String.class, String.class, String.class, String.class });
      $method_addObjectProperty_14 = MetadataInterface.class.getMethod("addObjectProperty", new Class[] { PropertyInterface.class });
      // The four-String overload of addObjectProperty is told apart from the PropertyInterface
      // overload on the line above only by this parameter list.
      $method_addObjectProperty_15 = MetadataInterface.class.getMethod("addObjectProperty", new Class[] { String.class, String.class, String.class, String.class });
      // List.class matches the raw List parameter. Generic element types are erased, so a change
      // from List to a parameterized List in the interface would still match this lookup.
      $method_addPermissions_16 = MetadataInterface.class.getMethod("addPermissions", new Class[] { List.class, List.class });
      // addProcessorInterface is resolved on PublicObjectInterface, with String first and
      // ProcessorInterface second, in the declared order.
      $method_addProcessorInterface_17 = PublicObjectInterface.class.getMethod("addProcessorInterface", new Class[] { String.class, ProcessorInterface.class });
      $method_addPrompt_18 = MetadataInterface.class.getMethod("addPrompt", new Class[] { BaseOMRPromptInterface.class });
      $method_addPropertySet_19 = MetadataInterface.class.getMethod("addPropertySet", new Class[] { PropertySetInterface.class });
      $method_addRemark_20 = MetadataInterface.class.getMethod("addRemark", new Class[] { RemarksInterface.class });
      $method_addResponsibleParty_21 = MetadataInterface.class.getMethod("addResponsibleParty", new Class[] { Responsibility.class });
      $method_addSubfolder_22 = FolderInterface.class.getMethod("addSubfolder", new Class[] { FolderInterface.class });
      $method_addTransactionListener_23 = MetadataInterface.class.getMethod("addTransactionListener", new Class[] { MetadataInterface.class });
      $method_addUsedByPrototype_24 = MetadataInterface.class.getMethod("addUsedByPrototype", new Class[] { MetadataInterface.class });
      $method_checkin_25 = MetadataInterface.class.getMethod("checkin", new Class[0]);
      $method_checkout_26 = MetadataInterface.class.getMethod("checkout", new Class[0]);
      $method_commit_27 = MetadataInterface.class.getMethod("commit", new Class[0]);
      $method_copyTo_28 = MetadataInterface.class.getMethod("copyTo", new Class[] { FolderInterface.class, String.class });
      $method_countAssociatedObjects_29 = MetadataInterface.class.getMethod("countAssociatedObjects", new Class[] { String.class });
      $method_delete_30 = MetadataInterface.class.getMethod("delete", new Class[0]);
      $method_deleteAttribute_31 = MetadataInterface.class.getMethod("deleteAttribute", new Class[] { String.class });
      $method_deleteAttributes_32 = MetadataInterface.class.getMethod("deleteAttributes", new Class[] { List.class });
      $method_deleteItem_33 = FolderInterface.class.getMethod("deleteItem", new Class[] { MetadataInterface.class });
      $method_deleteSubfolder_34 = FolderInterface.class.getMethod("deleteSubfolder", new Class[] { String.class });
      $method_destroy_35 = MetadataInterface.class.getMethod("destroy", new Class[0]);
      $method_getAccessControls_36 = MetadataInterface.class.getMethod("getAccessControls", new Class[0]);
      $method_getAttribute_37 = MetadataInterface.class.getMethod("getAttribute", new Class[] { String.class });
      $method_getAttributes_38 = MetadataInterface.class.getMethod("getAttributes", new Class[0]);
      $method_getAuthorizationUtil_39 = MetadataInterface.class.getMethod("getAuthorizationUtil", new Class[0]);
      // The parameter type is int.class rather than Integer.class, because getMethod matches the
      // declared primitive type exactly.
      $method_getChildAt_40 = PublicObjectContainerInterface.class.getMethod("getChildAt", new Class[] { int.class });
      $method_getChildCount_41 = PublicObjectContainerInterface.class.getMethod("getChildCount", new Class[0]);
      $method_getChildren_42 = PublicObjectContainerInterface.class.getMethod("getChildren", new Class[0]);
      // This is the one-String overload of getChildren, kept apart from the no-argument lookup
      // just above by its parameter list.
      $method_getChildren_43 = PublicObjectContainerInterface.class.getMethod("getChildren", new Class[] { String.class });
      $method_getContainer_44 = PublicObjectInterface.class.getMethod("getContainer", new Class[0]);
      $method_getContentCreateDate_45 = FolderInterface.class.getMethod("getContentCreateDate", new Class[0]);
      $method_getContentInfo_46 = FolderInterface.class.getMethod("getContentInfo", new Class[0]);
      $method_getContentModifyDate_47 = FolderInterface.class.getMethod("getContentModifyDate", new Class[0]);
      $method_getCreateDate_48 = MetadataInterface.class.getMethod("getCreateDate", new Class[0]);
      $method_getCreatedBy_49 = MetadataInterface.class.getMethod("getCreatedBy", new Class[0]);
      $method_getDescription_50 = MetadataInterface.class.getMethod("getDescription", new Class[0]);
      $method_getDocuments_51 = MetadataInterface.class.getMethod("getDocuments", new Class[0]);
      $method_getEntityKey_52 = MetadataInterface.class.getMethod("getEntityKey", new Class[0]);
      $method_getEntityURL_53 = MetadataInterface.class.getMethod("getEntityURL", new Class[0]);
      $method_getExtensions_54 = MetadataInterface.class.getMethod("getExtensions", new Class[0]);
      $method_getFolderType_55 = FolderInterface.class.getMethod("getFolderType", new Class[0]);
      $method_getGUID_56 = MetadataInterface.class.getMethod("getGUID", new Class[0]);
      $method_getGroups_57 = MetadataInterface.class.getMethod("getGroups", new Class[0]);
      $method_getIdentifier_58 = PublicObjectInterface.class.getMethod("getIdentifier", new Class[0]);
      $method_getIdentities_59 = MetadataInterface.class.getMethod("getIdentities", new Class[0]);
      $method_getImplementors_60 = MetadataInterface.class.getMethod("getImplementors", new Class[0]);
      $method_getItem_61 = FolderInterface.class.getMethod("getItem", new Class[] { String.class });
      // Class.class is the parameter type for a method that receives a Class object as an
      // argument, which is different from the class of the item being searched for.
      $method_getItemByClass_62 = FolderInterface.class.getMethod("getItemByClass", new Class[] { String.class, Class.class });
      $method_getItemByType_63 = FolderInterface.class.getMethod("getItemByType", new Class[] { String.class, String.class });
      // Both bounds are int.class. Using Integer.class here would not find the method, because
      // getMethod compares declared types exactly.
      $method_getItemSublist_64 = FolderInterface.class.getMethod("getItemSublist", new Class[] { int.class, int.class });
      // Same two ints as the line above plus a trailing String. The trailing String is all that
      // separates field _65 from _64.
      $method_getItemSublist_65 = FolderInterface.class.getMethod("getItemSublist", new Class[] { int.class, int.class, String.class });
      $method_getItems_66 = FolderInterface.class.getMethod("getItems", new Class[0]);
      $method_getItemsByClass_67 = FolderInterface.class.getMethod("getItemsByClass", new Class[] { Class.class });
      $method_getItemsByType_68 = FolderInterface.class.getMethod("getItemsByType", new Class[] { String.class });
      $method_getKeywords_69 = MetadataInterface.class.getMethod("getKeywords", new Class[0]);
      $method_getLockedBy_70 = MetadataInterface.class.getMethod("getLockedBy", new Class[0]);
      $method_getModifiedBy_71 = MetadataInterface.class.getMethod("getModifiedBy", new Class[0]);
      $method_getModifyDate_72 = MetadataInterface.class.getMethod("getModifyDate", new Class[0]);
      $method_getName_73 = PublicObjectInterface.class.getMethod("getName", new Class[0]);
      // getNoteTextStore takes two Strings. Because both have the same type, only the parameter
      // count distinguishes this lookup from the other String-based lookups.
      $method_getNoteTextStore_74 = MetadataInterface.class.getMethod("getNoteTextStore", new Class[] { String.class, String.class });
      $method_getNoteTextStores_75 = MetadataInterface.class.getMethod("getNoteTextStores", new Class[0]);
      $method_getNoteTextStoresByRole_76 = MetadataInterface.class.getMethod("getNoteTextStoresByRole", new Class[] { String.class });
      $method_getObjectProperties_77 = MetadataInterface.class.getMethod("getObjectProperties", new Class[0]);
      $method_getObjectURI_78 = PublicObjectInterface.class.getMethod("getObjectURI", new Class[0]);
      $method_getParent_79 = MetadataInterface.class.getMethod("getParent", new Class[0]);
      // getParentPath takes one String, the same shape as getPath(String) and getPaths(String)
      // below. Only the name picks which one is found.
      $method_getParentPath_80 = MetadataInterface.class.getMethod("getParentPath", new Class[] { String.class });
      $method_getParents_81 = MetadataInterface.class.getMethod("getParents", new Class[0]);
      // getPath() is looked up on FolderInterface and getPath(String) on MetadataInterface. Both
      // lookups are needed because the two overloads are declared on different interfaces.
      $method_getPath_82 = FolderInterface.class.getMethod("getPath", new Class[0]);
      $method_getPath_83 = MetadataInterface.class.getMethod("getPath", new Class[] { String.class });
      $method_getPathUrl_84 = PublicObjectInterface.class.getMethod("getPathUrl", new Class[0]);
      $method_getPaths_85 = MetadataInterface.class.getMethod("getPaths", new Class[] { String.class });
      // getPermission and setPermission share the same IdentityInterface and PermissionInterface
      // parameter list. They differ only in name, and they produce separate Method objects.
      $method_getPermission_86 = MetadataInterface.class.getMethod("getPermission", new Class[] { IdentityInterface.class, PermissionInterface.class });
      $method_getPermissions_87 = MetadataInterface.class.getMethod("getPermissions", new Class[] { IdentityInterface.class });
      // String[].class matches the array parameter. A List or varargs change in the interface
      // would not match this lookup.
      $method_getPermissions_88 = MetadataInterface.class.getMethod("getPermissions", new Class[] { IdentityInterface.class, String[].class });
      $method_getPreviousVersionNames_89 = MetadataInterface.class.getMethod("getPreviousVersionNames", new Class[0]);
      $method_getPrimaryPropertyGroup_90 = MetadataInterface.class.getMethod("getPrimaryPropertyGroup", new Class[0]);
      $method_getProcessorInterface_91 = PublicObjectInterface.class.getMethod("getProcessorInterface", new Class[] { String.class });
      $method_getPrompt_92 = MetadataInterface.class.getMethod("getPrompt", new Class[0]);
      $method_getPrompts_93 = MetadataInterface.class.getMethod("getPrompts", new Class[0]);
      $method_getPropertyBag_94 = MetadataInterface.class.getMethod("getPropertyBag", new Class[0]);
      $method_getPropertySets_95 = MetadataInterface.class.getMethod("getPropertySets", new Class[0]);
      // getPublicTypeItem takes the same two Strings as getItemByType, but it is a separate
      // FolderInterface method with its own Method object.
      $method_getPublicTypeItem_96 = FolderInterface.class.getMethod("getPublicTypeItem", new Class[] { String.class, String.class });
      $method_getRemarksList_97 = MetadataInterface.class.getMethod("getRemarksList", new Class[0]);
      $method_getReposId_98 = MetadataInterface.class.getMethod("getReposId", new Class[0]);
      $method_getReposKey_99 = MetadataInterface.class.getMethod("getReposKey", new Class[0]);
      $method_getRepository_100 = MetadataInterface.class.getMethod("getRepository", new Class[0]);
      $method_getRepositoryEntity_101 = MetadataInterface.class.getMethod("getRepositoryEntity", new Class[0]);
      $method_getRepositoryName_102 = MetadataInterface.class.getMethod("getRepositoryName", new Class[0]);
      $method_getResponsibleParties_103 = MetadataInterface.class.getMethod("getResponsibleParties", new Class[0]);
      $method_getState_104 = MetadataInterface.class.getMethod("getState", new Class[0]);
      $method_getSubfolder_105 = FolderInterface.class.getMethod("getSubfolder", new Class[] { String.class });
      $method_getSubfolders_106 = FolderInterface.class.getMethod("getSubfolders", new Class[0]);
      $method_getTotalNumberOfItems_107 = FolderInterface.class.getMethod("getTotalNumberOfItems", new Class[0]);
      $method_getTrackingId_108 = MetadataInterface.class.getMethod("getTrackingId", new Class[0]);
      $method_getType_109 = MetadataInterface.class.getMethod("getType", new Class[0]);
      $method_getTypeDescriptor_110 = PublicObjectInterface.class.getMethod("getTypeDescriptor", new Class[0]);
      $method_getUsageVersion_111 = MetadataInterface.class.getMethod("getUsageVersion", new Class[0]);
      $method_getUsedByPrototypes_112 = MetadataInterface.class.getMethod("getUsedByPrototypes", new Class[0]);
      $method_getUsingPrototype_113 = MetadataInterface.class.getMethod("getUsingPrototype", new Class[0]);
      // getVersion takes a String and is looked up on MetadataInterface, apart from the
      // no-argument version method resolved at the end of this block.
      $method_getVersion_114 = MetadataInterface.class.getMethod("getVersion", new Class[] { String.class });
      $method_hasDuplicate_115 = FolderInterface.class.getMethod("hasDuplicate", new Class[] { String.class, String.class });
      $method_hasDuplicateSubfolder_116 = FolderInterface.class.getMethod("hasDuplicateSubfolder", new Class[] { String.class });
      // insertChild mixes an object and a primitive, so the lookup lists
      // PublicObjectInterface.class followed by int.class, in that order.
      $method_insertChild_117 = MutableContainerInterface.class.getMethod("insertChild", new Class[] { PublicObjectInterface.class, int.class });
      $method_isAuthorized_118 = MetadataInterface.class.getMethod("isAuthorized", new Class[] { String.class });
      $method_isCompatible_119 = MetadataInterface.class.getMethod("isCompatible", new Class[0]);
      $method_isDeleted_120 = MetadataInterface.class.getMethod("isDeleted", new Class[0]);
      $method_isDestroyed_121 = MetadataInterface.class.getMethod("isDestroyed", new Class[0]);
      $method_isEmpty_122 = FolderInterface.class.getMethod("isEmpty", new Class[0]);
      $method_isItemNameUnique_123 = FolderInterface.class.getMethod("isItemNameUnique", new Class[] { MetadataInterface.class });
      $method_isObjectAlive_124 = MetadataInterface.class.getMethod("isObjectAlive", new Class[0]);
      $method_isReadCompatible_125 = MetadataInterface.class.getMethod("isReadCompatible", new Class[0]);
      $method_makeSubfolder_126 = FolderInterface.class.getMethod("makeSubfolder", new Class[] { String.class });
      // The two-String makeSubfolder overload. Its one-String sibling on the line above uses a
      // separate Method and long.
      $method_makeSubfolder_127 = FolderInterface.class.getMethod("makeSubfolder", new Class[] { String.class, String.class });
      // The int comes first, then two Strings. mapUrlToFilesystem on the next line has the
      // identical parameter list, so only the name separates them.
      $method_mapNameToFilesystem_128 = MetadataInterface.class.getMethod("mapNameToFilesystem", new Class[] { int.class, String.class, String.class });
      $method_mapUrlToFilesystem_129 = MetadataInterface.class.getMethod("mapUrlToFilesystem", new Class[] { int.class, String.class, String.class });
      $method_moveMembersOnOverflow_130 = FolderInterface.class.getMethod("moveMembersOnOverflow", new Class[0]);
      $method_moveTo_131 = MetadataInterface.class.getMethod("moveTo", new Class[] { FolderInterface.class });
      // newChild is looked up on PublicObjectContainerInterface, the same interface as getChildAt,
      // getChildCount and both getChildren overloads.
      $method_newChild_132 = PublicObjectContainerInterface.class.getMethod("newChild", new Class[] { String.class, String.class });
      $method_newServiceObject_133 = MetadataInterface.class.getMethod("newServiceObject", new Class[0]);
      $method_refresh_134 = MetadataInterface.class.getMethod("refresh", new Class[0]);
      $method_removeAccessControl_135 = MetadataInterface.class.getMethod("removeAccessControl", new Class[] { AccessControlEntryInterface.class });
      $method_removeChild_136 = MutableContainerInterface.class.getMethod("removeChild", new Class[] { PublicObjectInterface.class });
      $method_removeDocument_137 = MetadataInterface.class.getMethod("removeDocument", new Class[] { DocumentInterface.class });
      $method_removeExtension_138 = MetadataInterface.class.getMethod("removeExtension", new Class[] { String.class });
      $method_removeGroup_139 = MetadataInterface.class.getMethod("removeGroup", new Class[] { GroupInterface.class });
      $method_removeImplementor_140 = MetadataInterface.class.getMethod("removeImplementor", new Class[] { SoftwareComponentInterface.class });
      $method_removeItem_141 = FolderInterface.class.getMethod("removeItem", new Class[] { MetadataInterface.class });
      $method_removeKeyword_142 = MetadataInterface.class.getMethod("removeKeyword", new Class[] { String.class });
      $method_removeNoteTextStore_143 = MetadataInterface.class.getMethod("removeNoteTextStore", new Class[] { TextStoreInterface.class });
      $method_removeObjectProperty_144 = MetadataInterface.class.getMethod("removeObjectProperty", new Class[] { PropertyInterface.class });
      $method_removePermissions_145 = MetadataInterface.class.getMethod("removePermissions", new Class[] { List.class, List.class });
      $method_removePrompt_146 = MetadataInterface.class.getMethod("removePrompt", new Class[] { BaseOMRPromptInterface.class });
      $method_removePropertySet_147 = MetadataInterface.class.getMethod("removePropertySet", new Class[] { PropertySetInterface.class });
      $method_removeResponsibleParty_148 = MetadataInterface.class.getMethod("removeResponsibleParty", new Class[] { Responsibility.class });
      // Same parameter list as removeResponsibleParty on the line above. The two Method objects
      // differ only by name.
      $method_removeResponsiblePartyByIdentity_149 = MetadataInterface.class.getMethod("removeResponsiblePartyByIdentity", new Class[] { Responsibility.class });
      $method_removeSubfolder_150 = FolderInterface.class.getMethod("removeSubfolder", new Class[] { String.class });
      $method_removeUsedByPrototype_151 = MetadataInterface.class.getMethod("removeUsedByPrototype", new Class[] { MetadataInterface.class });
      $method_rollback_152 = MetadataInterface.class.getMethod("rollback", new Class[0]);
      $method_setAttribute_153 = MetadataInterface.class.getMethod("setAttribute", new Class[] { String.class, String.class });
      $method_setAttributes_154 = MetadataInterface.class.getMethod("setAttributes", new Class[] { Map.class });
      // Date.class is java.util.Date, matching the import. A java.sql or java.time type in the
      // interface would not match.
      $method_setContentCreateDate_155 = FolderInterface.class.getMethod("setContentCreateDate", new Class[] { Date.class });
      $method_setContentModifyDate_156 = FolderInterface.class.getMethod("setContentModifyDate", new Class[] { Date.class });
      $method_setDeleted_157 = MetadataInterface.class.getMethod("setDeleted", new Class[0]);
      $method_setDescription_158 = MetadataInterface.class.getMethod("setDescription", new Class[] { String.class });
      $method_setDocuments_159 = MetadataInterface.class.getMethod("setDocuments", new Class[] { List.class });
      $method_setExtensions_160 = MetadataInterface.class.getMethod("setExtensions", new Class[] { List.class });
      $method_setFolderType_161 = FolderInterface.class.getMethod("setFolderType", new Class[] { String.class });
      $method_setGUID_162 = MetadataInterface.class.getMethod("setGUID", new Class[] { String.class });
      $method_setGroups_163 = MetadataInterface.class.getMethod("setGroups", new Class[] { List.class });
      $method_setKeywords_164 = MetadataInterface.class.getMethod("setKeywords", new Class[] { List.class });
      $method_setName_165 = MetadataInterface.class.getMethod("setName", new Class[] { String.class });
      $method_setNoteTextStores_166 = MetadataInterface.class.getMethod("setNoteTextStores", new Class[] { List.class });
      $method_setObjectProperties_167 = MetadataInterface.class.getMethod("setObjectProperties", new Class[] { List.class });
      // setPermission takes the same two parameter types as getPermission. They are told apart by
      // name in the lookup and by the long at the call site.
      $method_setPermission_168 = MetadataInterface.class.getMethod("setPermission", new Class[] { IdentityInterface.class, PermissionInterface.class });
      $method_setPrimaryPropertyGroup_169 = MetadataInterface.class.getMethod("setPrimaryPropertyGroup", new Class[] { PropertyGroupInterface.class });
      $method_setPrompt_170 = MetadataInterface.class.getMethod("setPrompt", new Class[] { BaseOMRPromptInterface.class });
      $method_setPrompts_171 = MetadataInterface.class.getMethod("setPrompts", new Class[] { List.class });
      $method_setRemarksList_172 = MetadataInterface.class.getMethod("setRemarksList", new Class[] { List.class });
      // setRepository takes a RepositoryInterface, the same type that getRepository returns.
      $method_setRepository_173 = MetadataInterface.class.getMethod("setRepository", new Class[] { RepositoryInterface.class });
      $method_setUsingPrototype_174 = MetadataInterface.class.getMethod("setUsingPrototype", new Class[] { MetadataInterface.class });
      $method_startTransaction_175 = MetadataInterface.class.getMethod("startTransaction", new Class[0]);
      $method_toByteArray_176 = MetadataInterface.class.getMethod("toByteArray", new Class[0]);
      $method_transactionEvent_177 = MetadataInterface.class.getMethod("transactionEvent", new Class[] { MetadataInterface.class });
      $method_uncheckout_178 = MetadataInterface.class.getMethod("uncheckout", new Class[0]);
      $method_update_179 = MetadataInterface.class.getMethod("update", new Class[0]);
      // updateFromBag takes a PropertyBagInterface, the same type getPropertyBag returns, so a bag
      // read with one call can be passed back through the other.
      $method_updateFromBag_180 = MetadataInterface.class.getMethod("updateFromBag", new Class[] { PropertyBagInterface.class });
      // This is the last lookup. A failure at any earlier line skips the rest and jumps straight
      // to the catch, so the class never finishes initializing with only some fields set.
      $method_version_181 = MetadataInterface.class.getMethod("version", new Class[0]);
    } catch (NoSuchMethodException exception) {
      // NoSuchMethodError is an Error, so the JVM throws it unchanged from the static initializer
      // instead of wrapping it in ExceptionInInitializerError. Later attempts to use the class
      // then fail with NoClassDefFoundError.
      throw new NoSuchMethodError("stub class initialization failed");
    } 
  }
  
  /**
   * The reference is kept by RemoteStub as the protected field ref, which every method below uses
   * to reach the remote object.
   */
  public OMRReportDirectory_Stub(RemoteRef remoteRef) {
    super(remoteRef);
  }
  
  /**
   * A method with no parameters passes null as the argument array rather than an empty array. The
   * long value identifies this exact method to the remote side. It is tied to the method's name
   * and parameter types, so it must stay in step with the Method field used alongside it.
   */
  public void add() throws ServiceException, RemoteException {
    // The try covers the whole remote call. The catches below are tested in order, and the first
    // matching type handles the exception.
    try {
      // The call blocks until the remote side returns or throws.
      this.ref.invoke(this, $method_add_0, null, 7442693827464960371L);
    } catch (RuntimeException runtimeException) {
      // Unchecked exceptions leave unchanged, whether the remote implementation raised them or a
      // cast or unboxing in this class did. This catch must stay first, or the final Exception
      // catch would wrap them in UnexpectedException.
      throw runtimeException;
    } catch (RemoteException remoteException) {
      // Transport and marshalling failures surface as RemoteException subclasses and pass through
      // as they are. A caller can therefore tell a connection problem apart from an
      // application-level ServiceException.
      throw remoteException;
    } catch (ServiceException serviceException) {
      // This catch compiles only because ServiceException is neither a RuntimeException nor a
      // RemoteException subclass. If it were, the earlier catches would already cover it and this
      // branch would be unreachable.
      throw serviceException;
    } catch (Exception exception) {
      // Any other checked exception the remote method threw is wrapped, so the throws clause of
      // this method stays true, and the original is kept inside UnexpectedException. Errors are
      // not Exceptions, so none of these catches handles them and they propagate unchanged.
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The entry is marshalled to the remote side. Changes made there are not reflected in the
   * caller's local object.
   */
  public void addAccessControl(AccessControlEntryInterface entry) throws ServiceException, RemoteException {
    try {
      // The one-element array holds the entry exactly as given, null included. The void reply is
      // ignored, and a normal return only means the remote call completed without throwing.
      this.ref.invoke(this, $method_addAccessControl_1, new Object[] { entry }, -1959013048160515739L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends name then value in a two-element array. Both are Strings, so their order is all that
   * tells them apart on the remote side, and swapping them would still marshal without error.
   */
  public void addAttribute(String name, String value) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addAttribute_2, new Object[] { name, value }, 761079132610767109L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The whole Map is sent as one argument, so every key and value must be serializable or the call
   * fails with a RemoteException during marshalling.
   */
  public void addAttributes(Map attributes) throws ServiceException, RemoteException {
    try {
      // The whole Map is a single array element rather than one element per entry, so all
      // attributes reach the remote side in one round trip. A null map is sent as null.
      this.ref.invoke(this, $method_addAttributes_3, new Object[] { attributes }, 7593328259419364732L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * If the child is an exported remote object, RMI sends its remote reference. Otherwise it sends
   * a serialized copy, and changes the caller later makes to its local object are not seen
   * remotely.
   */
  public void addChild(PublicObjectInterface child) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addChild_4, new Object[] { child }, 8733002581666919890L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Forwards one document through field _5. Nothing comes back, so the result can only be observed
   * through a later call such as getDocuments.
   */
  public void addDocument(DocumentInterface document) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addDocument_5, new Object[] { document }, -8602279291696268165L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Three Strings go in parameter order as name, value and type. Because all three share a type, a
   * mix-up at the call site would still marshal and reach the remote side.
   */
  public void addExtension(String name, String value, String type) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addExtension_6, new Object[] { name, value, type }, -8576251689251054743L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the group as the only argument. No local group list is kept, so getGroups asks the
   * remote side again every time.
   */
  public void addGroup(GroupInterface group) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addGroup_7, new Object[] { group }, -4510615404322099249L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Forwards one SoftwareComponentInterface. removeImplementor takes the same type, so adding and
   * removing are told apart only by their Method field and long.
   */
  public void addImplementor(SoftwareComponentInterface component) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addImplementor_8, new Object[] { component }, 3671917689200591261L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Passing another instance of this class sends its remote reference, because serializing a
   * RemoteStub writes the reference, not the remote state.
   */
  public void addItem(MetadataInterface item) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addItem_9, new Object[] { item }, 1318004444555907147L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares ServiceException while removeKeyword does not. A remote ServiceException
   * from adding therefore arrives as itself, but one from removing arrives wrapped.
   */
  public void addKeyword(String keyword) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addKeyword_10, new Object[] { keyword }, 4441610229541387665L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The returned object comes back from the remote side and is cast without a check. A null result
   * stays null, while a result of another type causes a ClassCastException.
   */
  public MetadataInterface addNewItem(String name, String type) throws ServiceException, RemoteException {
    try {
      // Name and type go in that order, and the new item comes back as the reply. The cast on the
      // next line sits inside the try, so a ClassCastException leaves through the RuntimeException
      // catch.
      Object object = this.ref.invoke(this, $method_addNewItem_11, new Object[] { name, type }, -4082275052932016335L);
      return (MetadataInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Uses field _12, the single-argument overload. The reply is ignored, so a caller that needs the
   * stored object has to fetch it with getNoteTextStore or getNoteTextStores.
   */
  public void addNoteTextStore(TextStoreInterface textStore) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addNoteTextStore_12, new Object[] { textStore }, 5903230379870836708L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This four-String overload returns the created store. The TextStoreInterface overload above
   * returns nothing.
   */
  public TextStoreInterface addNoteTextStore(String name, String description, String role, String text) throws ServiceException, RemoteException {
    try {
      // Four Strings are sent in the order name, description, role, text. This call's long differs
      // from the TextStoreInterface overload's, which is how the remote side keeps the two forms
      // apart.
      Object object = this.ref.invoke(this, $method_addNoteTextStore_13, new Object[] { name, description, role, text }, 9081379497953764428L);
      return (TextStoreInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Field _14 and its long select the object-argument form. The property is sent as one element,
   * whether it travels as a copy or as a remote reference.
   */
  public void addObjectProperty(PropertyInterface property) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addObjectProperty_14, new Object[] { property }, -201275909706460916L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Builds a four-element array in parameter order. Unlike the four-String addNoteTextStore, this
   * overload returns nothing, so no cast follows the call.
   */
  public void addObjectProperty(String name, String value, String type, String description) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addObjectProperty_15, new Object[] { name, value, type, description }, -623876053988348648L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Both lists are sent together in one call, so any pairing between identities and permissions is
   * whatever the remote side gives it.
   */
  public void addPermissions(List identities, List permissions) throws ServiceException, RemoteException {
    try {
      // Each List counts as one element, so the array always has length two however many
      // identities or permissions the lists hold. Empty lists and nulls are sent unchanged.
      this.ref.invoke(this, $method_addPermissions_16, new Object[] { identities, permissions }, 4266949707165814556L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the name first and the processor second, matching the String, ProcessorInterface lookup.
   * getProcessorInterface later fetches by a name of the same String type.
   */
  public void addProcessorInterface(String name, ProcessorInterface processor) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addProcessorInterface_17, new Object[] { name, processor }, 765618523448401727L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one prompt. setPrompt and setPrompts use other Method fields, so the method a caller
   * picks decides which remote operation runs.
   */
  public void addPrompt(BaseOMRPromptInterface prompt) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addPrompt_18, new Object[] { prompt }, 2387313239210872053L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Forwards the property set on its own. removePropertySet mirrors it with the same parameter
   * type and a separate field and long.
   */
  public void addPropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addPropertySet_19, new Object[] { propertySet }, -5307732752993837446L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends a single remark. setRemarksList takes a whole List instead and is a separate remote
   * call.
   */
  public void addRemark(RemarksInterface remark) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addRemark_20, new Object[] { remark }, 1300461909816599354L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one Responsibility. Both remove methods take the same type, so adding and removing
   * differ only in the Method and long used.
   */
  public void addResponsibleParty(Responsibility responsibility) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addResponsibleParty_21, new Object[] { responsibility }, -4792776271873261033L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Takes an existing FolderInterface, so another instance of this class arrives remotely as a
   * reference. makeSubfolder instead creates a subfolder by name and returns it.
   */
  public void addSubfolder(FolderInterface folder) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addSubfolder_22, new Object[] { folder }, -2299804324852573816L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method does not declare ServiceException. A ServiceException thrown remotely therefore
   * reaches the caller wrapped in UnexpectedException.
   */
  public void addTransactionListener(MetadataInterface listener) throws RemoteException {
    try {
      // The listener is the only argument. There is no ServiceException catch here, so if the
      // remote side throws one, the final Exception catch handles it.
      this.ref.invoke(this, $method_addTransactionListener_23, new Object[] { listener }, -6511777332369908940L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Forwards one prototype. getUsedByPrototypes reads the result back and removeUsedByPrototype
   * undoes it, each through its own remote call.
   */
  public void addUsedByPrototype(MetadataInterface prototype) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_addUsedByPrototype_24, new Object[] { prototype }, -56984416780417172L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * checkin, checkout and uncheckout are separate remote calls. Nothing here records which one ran
   * last, so any required order between them is enforced only on the remote side.
   */
  public void checkin() throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_checkin_25, null, -8833240841754761330L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns nothing. The current lock holder, if any, has to be read with getLockedBy, which is
   * another round trip.
   */
  public void checkout() throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_checkout_26, null, 6153307880765361497L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * commit, rollback and startTransaction each cross the network on their own. A RemoteException
   * raised while the reply is being read can come after the remote side has already run the
   * commit.
   */
  public void commit() throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_commit_27, null, 8461082169793485964L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the target folder and the new name in that order, and returns the copy from the reply
   * cast to MetadataInterface. A null reply returns null.
   */
  public MetadataInterface copyTo(FolderInterface folder, String name) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_copyTo_28, new Object[] { folder, name }, -8693026299199155888L);
      return (MetadataInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The result arrives boxed and is unboxed here. A null reply would cause a NullPointerException,
   * not return 0.
   */
  public int countAssociatedObjects(String association) throws ServiceException, RemoteException {
    try {
      // The association name is the only argument. The reply must be an Integer, because the cast
      // on the next line rejects a Long or any other Number with ClassCastException.
      Object object = this.ref.invoke(this, $method_countAssociatedObjects_29, new Object[] { association }, -8632884651968850056L);
      return ((Integer)object).intValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * A void call with no arguments. setDeleted and destroy are separate operations with their own
   * fields, and unlike this method they declare only RemoteException.
   */
  public void delete() throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_delete_30, null, 5524676105212060426L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends a single attribute name. deleteAttributes sends a whole List in one call instead of
   * making one call per name.
   */
  public void deleteAttribute(String name) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_deleteAttribute_31, new Object[] { name }, -7430859456983296692L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The List is one argument, so a single round trip covers every name it holds. An empty list
   * still makes the remote call.
   */
  public void deleteAttributes(List names) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_deleteAttributes_32, new Object[] { names }, 5911159917882062437L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declared on FolderInterface. removeItem takes the same MetadataInterface parameter, so the two
   * differ only in the Method and long they pass.
   */
  public void deleteItem(MetadataInterface item) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_deleteItem_33, new Object[] { item }, -237655255180519283L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the subfolder's name. removeSubfolder takes the same String parameter, so only the field
   * and long decide which remote operation runs.
   */
  public void deleteSubfolder(String name) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_deleteSubfolder_34, new Object[] { name }, 6688590737044009946L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares only RemoteException, so any checked exception from the remote side other
   * than RemoteException is wrapped.
   */
  public void destroy() throws RemoteException {
    try {
      // No arguments and a void reply. isDestroyed is the separate call that reads the state back
      // afterwards.
      this.ref.invoke(this, $method_destroy_35, null, 6818594404755407126L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The reply is cast to the raw List type without checking its elements, so a wrong element type
   * shows up only when the caller reads the list.
   */
  public List getAccessControls() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getAccessControls_36, null, 2025869076689622458L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the name and casts the reply to String. A null reply stays null, and a reply of another
   * type ends in a ClassCastException rethrown unchanged.
   */
  public String getAttribute(String name) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getAttribute_37, new Object[] { name }, 2963675235010960570L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The whole attribute Map comes back in one reply. Writes go through setAttribute or
   * setAttributes, which are separate remote calls.
   */
  public Map getAttributes() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getAttributes_38, null, 763275660637133954L);
      return (Map)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The reply is cast to AuthorizationUtilInterface. Whether it arrives as a remote reference or a
   * copy depends on what the remote side returns.
   */
  public AuthorizationUtilInterface getAuthorizationUtil() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getAuthorizationUtil_39, null, -999185121169981046L);
      return (AuthorizationUtilInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The index is boxed for marshalling. No range check happens locally, so a bad index is reported
   * by the remote side.
   */
  public PublicObjectInterface getChildAt(int index) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getChildAt_40, new Object[] { new Integer(index) }, -5303568000893013556L);
      // If the remote side returns null for the index, the cast passes it on as null. A result of
      // another type fails with ClassCastException.
      return (PublicObjectInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The count is fetched again on every call, so it can differ from the size of a list returned by
   * an earlier getChildren if the remote container changed in between.
   */
  public int getChildCount() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getChildCount_41, null, -4047708983218406137L);
      return ((Integer)object).intValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Uses field _42, the no-argument form. The returned List is whatever the remote side
   * serialized, cast without checking its elements.
   */
  public List getChildren() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getChildren_42, null, -959599642688700452L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Uses field _43 and sends the filter String. A null filter is sent as null, and what it means
   * is decided by the remote side.
   */
  public List getChildren(String filter) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getChildren_43, new Object[] { filter }, -7516628806672210400L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Looked up on PublicObjectInterface. The reply must implement PublicObjectContainerInterface or
   * the cast throws ClassCastException.
   */
  public PublicObjectContainerInterface getContainer() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getContainer_44, null, 3548151657593238510L);
      return (PublicObjectContainerInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Cast to Date. This is separate from getCreateDate, which is a MetadataInterface method with
   * its own field and long.
   */
  public Date getContentCreateDate() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getContentCreateDate_45, null, -6786159478504750201L);
      return (Date)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The reply is cast to ContentInfo, and a null reply passes through unchanged.
   */
  public ContentInfo getContentInfo() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getContentInfo_46, null, 8273143324107921735L);
      return (ContentInfo)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads the content modify date. setContentModifyDate sends a Date the other way, each through
   * its own remote call.
   */
  public Date getContentModifyDate() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getContentModifyDate_47, null, -2539239537873965391L);
      return (Date)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * A MetadataInterface method, unlike getContentCreateDate, which is a FolderInterface method
   * with its own field and long.
   */
  public Date getCreateDate() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getCreateDate_48, null, 8951706297049082161L);
      return (Date)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns the creator as a String from the reply. A reply of any other type fails the cast with
   * ClassCastException.
   */
  public String getCreatedBy() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getCreatedBy_49, null, -8861656628287700036L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares only RemoteException, so a remote ServiceException comes back as
   * UnexpectedException.
   */
  public String getDescription() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getDescription_50, null, 6422245352532609268L);
      // A null description from the remote side comes back as null through the cast.
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads back the list that addDocument, removeDocument and setDocuments change. Each of those is
   * a separate remote call.
   */
  public List getDocuments() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getDocuments_51, null, 9220837545405194418L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * IllegalStateException is unchecked. It is rethrown as is by the RuntimeException catch, not
   * wrapped.
   */
  public String getEntityKey() throws ServiceException, IllegalStateException, RemoteException {
    try {
      // With no arguments, the key comes only from the remote side. The cast to String on the next
      // line can also throw, and its ClassCastException leaves by the same RuntimeException catch.
      Object object = this.ref.invoke(this, $method_getEntityKey_52, null, -4451258846044427579L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns the URL as a String. getObjectURI is the separate call that returns a java.net.URI
   * object.
   */
  public String getEntityURL() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getEntityURL_53, null, -7922427105319074282L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads back, as a raw List, what addExtension, removeExtension and setExtensions change.
   */
  public List getExtensions() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getExtensions_54, null, -6484744825045916060L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns the folder type String that setFolderType sends. Both calls belong to FolderInterface.
   */
  public String getFolderType() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getFolderType_55, null, 82485119353721794L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declares only RemoteException, so a remote ServiceException reaches the caller as
   * UnexpectedException with the original inside it.
   */
  public String getGUID() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getGUID_56, null, 3260985488095191836L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The remote group list comes back as a raw List after an unchecked cast.
   */
  public List getGroups() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getGroups_57, null, -563451600141922064L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * From PublicObjectInterface. Unlike getGUID it declares ServiceException, so the same kind of
   * remote failure surfaces differently from the two calls.
   */
  public String getIdentifier() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getIdentifier_58, null, -8978735495292764410L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The reply is cast to List, and any check on the element types is left to the caller.
   */
  public List getIdentities() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getIdentities_59, null, 3284329200960785564L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads back what addImplementor and removeImplementor change, as a raw List.
   */
  public List getImplementors() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getImplementors_60, null, -1342738320897971246L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the item name and casts the reply to MetadataInterface. getItemByType and getItemByClass
   * send a second argument along with the name.
   */
  public MetadataInterface getItem(String name) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getItem_61, new Object[] { name }, 4163538316302492373L);
      return (MetadataInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * A Class object is marshalled as an argument, so the class must be loadable on the remote side.
   */
  public MetadataInterface getItemByClass(String name, Class itemClass) throws ServiceException, RemoteException {
    try {
      // The name goes first and the Class second, matching the String, Class lookup in the static
      // block.
      Object object = this.ref.invoke(this, $method_getItemByClass_62, new Object[] { name, itemClass }, 1826641818706392452L);
      return (MetadataInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Like getItemByClass, except the type is a String, so only Strings have to be marshalled.
   */
  public MetadataInterface getItemByType(String name, String type) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getItemByType_63, new Object[] { name, type }, -3051022734743352874L);
      return (MetadataInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Both bounds are boxed and sent as they are. Any range check, including start greater than end,
   * happens remotely. The order of the throws clause has no effect on the catch order below.
   */
  public List getItemSublist(int start, int end) throws RemoteException, ServiceException {
    try {
      // For example, start 0 and end 10 are sent as two Integer objects in that order. Swapped
      // bounds still marshal, and only the remote side can reject them.
      Object object = this.ref.invoke(this, $method_getItemSublist_64, new Object[] { new Integer(start), new Integer(end) }, -7077934152128504106L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This is the same as the two-argument sublist plus a type filter. Arguments are sent in the
   * order start, end, type.
   */
  public List getItemSublist(int start, int end, String type) throws RemoteException, ServiceException {
    try {
      // For example, (0, 10, "x") becomes a three-element array of two Integers and the String. A
      // null type is sent as null.
      Object object = this.ref.invoke(this, $method_getItemSublist_65, new Object[] { new Integer(start), new Integer(end), type }, 2883209696978963991L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Fetches all items in one reply. getItemSublist asks for a range instead, and
   * getTotalNumberOfItems asks only for the count.
   */
  public List getItems() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getItems_66, null, -5479756850677035350L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * As with getItemByClass, the Class object is sent as an argument. Here the reply is a raw List
   * instead of a single item.
   */
  public List getItemsByClass(Class itemClass) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getItemsByClass_67, new Object[] { itemClass }, -8715157264329806954L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the type String alone and returns the matches as a raw List.
   */
  public List getItemsByType(String type) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getItemsByType_68, new Object[] { type }, 6864106479745156699L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares only RemoteException, unlike the setKeywords method, which declares
   * ServiceException as well.
   */
  public List getKeywords() throws RemoteException {
    try {
      // The reply is cast to List, and its elements are not checked here.
      Object object = this.ref.invoke(this, $method_getKeywords_69, null, -232382517811083357L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns a String read from the remote side on each call. Nothing is cached between calls.
   */
  public String getLockedBy() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getLockedBy_70, null, 5286113507560349541L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Cast to String. A reply of another type ends in a ClassCastException that the RuntimeException
   * catch rethrows.
   */
  public String getModifiedBy() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getModifiedBy_71, null, 5887764925157528303L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Cast to Date. The FolderInterface content modify date is a separate call with its own field.
   */
  public Date getModifyDate() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getModifyDate_72, null, -6340275859991883193L);
      return (Date)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares only RemoteException, so a remote ServiceException is wrapped.
   */
  public String getName() throws RemoteException {
    try {
      // setName sends a new name through its own call, which also declares only RemoteException.
      Object object = this.ref.invoke(this, $method_getName_73, null, 6317137956467216454L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends name then role. Both are Strings, so their order must match the String, String lookup
   * for field _74.
   */
  public TextStoreInterface getNoteTextStore(String name, String role) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getNoteTextStore_74, new Object[] { name, role }, 8615468627639058808L);
      return (TextStoreInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns every note text store as a raw List. getNoteTextStoresByRole lets the remote side
   * filter them by role.
   */
  public List getNoteTextStores() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getNoteTextStores_75, null, -6307334318002702637L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the role String alone. Filtering happens remotely, not here.
   */
  public List getNoteTextStoresByRole(String role) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getNoteTextStoresByRole_76, new Object[] { role }, -5310082019536688684L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads back the list changed by both addObjectProperty overloads, removeObjectProperty and
   * setObjectProperties.
   */
  public List getObjectProperties() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getObjectProperties_77, null, 3790727268128200946L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Cast to java.net.URI, which is serializable, so it can travel by value. A null reply passes
   * through.
   */
  public URI getObjectURI() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getObjectURI_78, null, -3389451203774971578L);
      return (URI)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declared on MetadataInterface yet cast to FolderInterface. getContainer is the separate
   * PublicObjectInterface call with a container return type.
   */
  public FolderInterface getParent() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getParent_79, null, -2900055588143422843L);
      return (FolderInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the separator String. The path is built remotely, so no string joining happens here.
   */
  public String getParentPath(String separator) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getParentPath_80, new Object[] { separator }, 7561765735949755548L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns a raw List. getParent returns a single folder through a different field and long.
   */
  public List getParents() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getParents_81, null, -571488120429575443L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * getPath() declares only RemoteException, while getPath(String) below also declares
   * ServiceException. The same remote failure can therefore reach the caller as different types
   * depending on which overload is called.
   */
  public String getPath() throws RemoteException {
    try {
      // Field _82, resolved on FolderInterface, is called with no arguments.
      Object object = this.ref.invoke(this, $method_getPath_82, null, -5251162632552855607L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Field _83 comes from MetadataInterface, and the separator is its only argument.
   */
  public String getPath(String separator) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPath_83, new Object[] { separator }, -7796083542636641799L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * IllegalStateException passes through unwrapped via the RuntimeException catch.
   */
  public PathUrl getPathUrl() throws ServiceException, IllegalStateException, RemoteException {
    try {
      // Cast to PathUrl. A null reply passes through unchanged.
      Object object = this.ref.invoke(this, $method_getPathUrl_84, null, -5852690016123371910L);
      return (PathUrl)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the separator and returns a raw List. getPath(String) takes the same argument type but
   * returns a single String.
   */
  public List getPaths(String separator) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPaths_85, new Object[] { separator }, 4691299650759510396L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends identity then permission, the same two types setPermission uses with its own field and
   * long.
   */
  public PermissionInterface getPermission(IdentityInterface identity, PermissionInterface permission) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPermission_86, new Object[] { identity, permission }, -3552837499407280324L);
      return (PermissionInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Field _87 sends one identity and returns its permissions as a raw List.
   */
  public List getPermissions(IdentityInterface identity) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPermissions_87, new Object[] { identity }, -1111078348527248939L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The array is marshalled by value, so changes made to it remotely do not reach the caller's
   * array.
   */
  public List getPermissions(IdentityInterface identity, String[] permissionNames) throws ServiceException, RemoteException {
    try {
      // The identity and the array are two elements, so the names are not spread into separate
      // arguments. An empty array is still sent as one element.
      Object object = this.ref.invoke(this, $method_getPermissions_88, new Object[] { identity, permissionNames }, 2644692351012011472L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns a raw List. getVersion(String) is the separate call that fetches one version's object.
   */
  public List getPreviousVersionNames() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPreviousVersionNames_89, null, 7204703858847556635L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads what setPrimaryPropertyGroup sends. The cast checks only the PropertyGroupInterface
   * type.
   */
  public PropertyGroupInterface getPrimaryPropertyGroup() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPrimaryPropertyGroup_90, null, 2631389917080472673L);
      return (PropertyGroupInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the name. addProcessorInterface registers a processor under a name of the same String
   * type.
   */
  public ProcessorInterface getProcessorInterface(String name) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getProcessorInterface_91, new Object[] { name }, -7455685152787409860L);
      return (ProcessorInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns a single prompt. getPrompts returns a List through field _93.
   */
  public BaseOMRPromptInterface getPrompt() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPrompt_92, null, -8198014781657294358L);
      return (BaseOMRPromptInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The reply is cast to a raw List without checking its elements.
   */
  public List getPrompts() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPrompts_93, null, -1197915598759181214L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Cast to PropertyBagInterface. updateFromBag sends a bag of the same type back the other way.
   */
  public PropertyBagInterface getPropertyBag() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPropertyBag_94, null, -8497447935041176273L);
      return (PropertyBagInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads back what addPropertySet and removePropertySet change.
   */
  public List getPropertySets() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPropertySets_95, null, -8924469251878218100L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends name then type like getItemByType, but uses its own field and long, so the remote side
   * runs a different operation.
   */
  public MetadataInterface getPublicTypeItem(String name, String type) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getPublicTypeItem_96, new Object[] { name, type }, 6173041766268927150L);
      return (MetadataInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads back what addRemark and setRemarksList change.
   */
  public List getRemarksList() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getRemarksList_97, null, -2226885436011130726L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declares only RemoteException, while getReposKey below also declares ServiceException.
   */
  public String getReposId() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getReposId_98, null, -6821354962582609225L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Cast to String. Unlike getReposId, a remote ServiceException passes through as itself.
   */
  public String getReposKey() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getReposKey_99, null, -129831054376263649L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declares only RemoteException. The reply is cast to RepositoryInterface, the same type
   * setRepository sends.
   */
  public RepositoryInterface getRepository() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getRepository_100, null, -111660984176700213L);
      return (RepositoryInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The result is returned as a plain Object without a cast, so callers must check its type
   * themselves.
   */
  public Object getRepositoryEntity() throws RemoteException {
    try {
      // With no local cast, any ClassCastException can only arise later in the caller's own code.
      return this.ref.invoke(this, $method_getRepositoryEntity_101, null, 7600504658432399519L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declares only RemoteException, and the reply is cast to String.
   */
  public String getRepositoryName() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getRepositoryName_102, null, -3871187540895422399L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads back what addResponsibleParty and the two remove methods change.
   */
  public List getResponsibleParties() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getResponsibleParties_103, null, -2103850685834747036L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The state is unboxed from an Integer. A null reply causes a NullPointerException.
   */
  public int getState() throws RemoteException {
    try {
      // Declares only RemoteException, so any ServiceException from the remote side is wrapped.
      Object object = this.ref.invoke(this, $method_getState_104, null, 905183520575560769L);
      return ((Integer)object).intValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the name and casts the reply to FolderInterface. makeSubfolder is the call that creates
   * one instead of fetching it.
   */
  public FolderInterface getSubfolder(String name) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getSubfolder_105, new Object[] { name }, 311806701885225692L);
      return (FolderInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Returns every subfolder as a raw List in one reply.
   */
  public List getSubfolders() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getSubfolders_106, null, -137746283044323391L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The item count is unboxed from an Integer. A null reply causes a NullPointerException, not a
   * return of 0.
   */
  public int getTotalNumberOfItems() throws RemoteException, ServiceException {
    try {
      // For example, an Integer reply of 42 returns 42, while a Long of 42 fails the cast with
      // ClassCastException.
      Object object = this.ref.invoke(this, $method_getTotalNumberOfItems_107, null, -7302201203350212350L);
      return ((Integer)object).intValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The tracking id is unboxed from an Integer. It declares only RemoteException, so a remote
   * ServiceException is wrapped.
   */
  public int getTrackingId() throws RemoteException {
    try {
      // For example, an Integer reply of 7 unboxes to 7, while a null reply ends in
      // NullPointerException.
      Object object = this.ref.invoke(this, $method_getTrackingId_108, null, -525969323502907592L);
      return ((Integer)object).intValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declares only RemoteException, and the reply is cast to String.
   */
  public String getType() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getType_109, null, 6339767745089472097L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * From PublicObjectInterface. The reply is cast to TypeDescriptorInterface.
   */
  public TypeDescriptorInterface getTypeDescriptor() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getTypeDescriptor_110, null, -976193137741915495L);
      return (TypeDescriptorInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declares only RemoteException, and the reply is cast to UsageVersion.
   */
  public UsageVersion getUsageVersion() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getUsageVersion_111, null, 2479627007455517193L);
      return (UsageVersion)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads back what addUsedByPrototype and removeUsedByPrototype change.
   */
  public List getUsedByPrototypes() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getUsedByPrototypes_112, null, -871703469105856936L);
      return (List)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads what setUsingPrototype sends. A null reply stays null.
   */
  public MetadataInterface getUsingPrototype() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getUsingPrototype_113, null, 5007665736335369826L);
      return (MetadataInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the version String and returns that version as MetadataInterface.
   * getPreviousVersionNames lists the available names.
   */
  public MetadataInterface getVersion(String version) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_getVersion_114, new Object[] { version }, -7387317183264214761L);
      return (MetadataInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The Boolean reply is unboxed. A null reply causes a NullPointerException, not a return of
   * false.
   */
  public boolean hasDuplicate(String name, String type) throws ServiceException, RemoteException {
    try {
      // Sends name then type. hasDuplicateSubfolder below asks about a name alone.
      Object object = this.ref.invoke(this, $method_hasDuplicate_115, new Object[] { name, type }, -2389882877093995115L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The Boolean reply is unboxed. Both null and a non-Boolean reply end in a RuntimeException
   * rethrown unchanged.
   */
  public boolean hasDuplicateSubfolder(String name) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_hasDuplicateSubfolder_116, new Object[] { name }, -5634004295841982079L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The child and the boxed index are sent in this order. Any bounds checking happens remotely.
   */
  public void insertChild(PublicObjectInterface child, int index) throws ServiceException, RemoteException {
    try {
      // addChild sends only the child. This form adds the index as a second, boxed element.
      this.ref.invoke(this, $method_insertChild_117, new Object[] { child, new Integer(index) }, -1596181210257402746L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the permission String and unboxes the Boolean reply. A null reply throws
   * NullPointerException rather than returning false.
   */
  public boolean isAuthorized(String permission) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_isAuthorized_118, new Object[] { permission }, -7458754144697034750L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This check declares only RemoteException, so a remote ServiceException is wrapped in
   * UnexpectedException.
   */
  public boolean isCompatible() throws RemoteException {
    try {
      // The Boolean reply is unboxed. isReadCompatible is a separate remote call with its own
      // field.
      Object object = this.ref.invoke(this, $method_isCompatible_119, null, 4396838762240044315L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declares only RemoteException, and the reply must be a non-null Boolean.
   */
  public boolean isDeleted() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_isDeleted_120, null, 8099807911319441201L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Reads what destroy sets remotely. The reply must be a non-null Boolean.
   */
  public boolean isDestroyed() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_isDestroyed_121, null, -1148092397092838689L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * A FolderInterface check answered remotely. A null reply ends in NullPointerException.
   */
  public boolean isEmpty() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_isEmpty_122, null, 9136275027625107786L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the item and unboxes the Boolean. The item may arrive as a copy or as a remote
   * reference, depending on whether it is exported.
   */
  public boolean isItemNameUnique(MetadataInterface item) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_isItemNameUnique_123, new Object[] { item }, -3120174108419834345L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Unlike isDeleted and isDestroyed, this check declares ServiceException.
   */
  public boolean isObjectAlive() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_isObjectAlive_124, null, 8154455009868232890L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Declares only RemoteException, and the Boolean reply is unboxed.
   */
  public boolean isReadCompatible() throws RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_isReadCompatible_125, null, -5239268838906397000L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends only the name. The two-String overload below also sends a type.
   */
  public FolderInterface makeSubfolder(String name) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_makeSubfolder_126, new Object[] { name }, -1592719522784438389L);
      return (FolderInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends name then type, and the new folder comes back cast to FolderInterface.
   */
  public FolderInterface makeSubfolder(String name, String type) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_makeSubfolder_127, new Object[] { name, type }, 9205646082851431090L);
      return (FolderInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * IllegalArgumentException is unchecked and passes through unchanged. ServiceException is not
   * declared here, unlike in mapUrlToFilesystem, so it would be wrapped.
   */
  public String mapNameToFilesystem(int mode, String name, String extension) throws IllegalArgumentException, RemoteException {
    try {
      // The int mode is boxed and sent first, then name and extension, matching the int, String,
      // String lookup.
      Object object = this.ref.invoke(this, $method_mapNameToFilesystem_128, new Object[] { new Integer(mode), name, extension }, -2603739859729675193L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method has the same argument layout as mapNameToFilesystem, but here ServiceException is
   * declared and passed through unchanged.
   */
  public String mapUrlToFilesystem(int mode, String url, String extension) throws ServiceException, IllegalArgumentException, RemoteException {
    try {
      // For example, mode 1 with a url and an extension becomes an array of an Integer and two
      // Strings, in that order.
      Object object = this.ref.invoke(this, $method_mapUrlToFilesystem_129, new Object[] { new Integer(mode), url, extension }, 6144668774629123352L);
      return (String)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * No arguments, and the Boolean reply is unboxed. A null reply ends in NullPointerException.
   */
  public boolean moveMembersOnOverflow() throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_moveMembersOnOverflow_130, null, -3017997695512880933L);
      return ((Boolean)object).booleanValue();
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the target folder and returns nothing. copyTo also takes a name and returns the new
   * object.
   */
  public void moveTo(FolderInterface folder) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_moveTo_131, new Object[] { folder }, 7580459055171175779L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends name then type and returns the new child, cast to PublicObjectInterface.
   */
  public PublicObjectInterface newChild(String name, String type) throws ServiceException, RemoteException {
    try {
      Object object = this.ref.invoke(this, $method_newChild_132, new Object[] { name, type }, -8642708394687445570L);
      return (PublicObjectInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The result is returned uncast as Object.
   */
  public Object newServiceObject() throws ServiceException, RemoteException {
    try {
      // The caller decides what type to expect.
      return this.ref.invoke(this, $method_newServiceObject_133, null, -1437652691020425890L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * No arguments and a void reply. This object holds no cached state for the call to reload.
   */
  public void refresh() throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_refresh_134, null, -1839555486148286050L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one entry. addAccessControl takes the same type through its own field and long.
   */
  public void removeAccessControl(AccessControlEntryInterface entry) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeAccessControl_135, new Object[] { entry }, -1862049023385373997L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the child. insertChild and addChild are the separate calls that add one.
   */
  public void removeChild(PublicObjectInterface child) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeChild_136, new Object[] { child }, -8864067691836523255L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one document, the same type addDocument takes.
   */
  public void removeDocument(DocumentInterface document) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeDocument_137, new Object[] { document }, -626157738803042824L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the extension's name alone, while addExtension takes three Strings.
   */
  public void removeExtension(String name) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeExtension_138, new Object[] { name }, -2243322018182452874L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one group, the same type addGroup takes.
   */
  public void removeGroup(GroupInterface group) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeGroup_139, new Object[] { group }, -3683212088916611931L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one component, the same type addImplementor takes.
   */
  public void removeImplementor(SoftwareComponentInterface component) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeImplementor_140, new Object[] { component }, -4242807329324674108L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Same parameter type as deleteItem. Only the field and long pick the remote operation.
   */
  public void removeItem(MetadataInterface item) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeItem_141, new Object[] { item }, 6453807741325920756L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares only RemoteException, so a remote ServiceException is wrapped in
   * UnexpectedException.
   */
  public void removeKeyword(String keyword) throws RemoteException {
    try {
      // Sends the keyword, and the void reply is ignored.
      this.ref.invoke(this, $method_removeKeyword_142, new Object[] { keyword }, -2945422562335956220L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one TextStoreInterface. There is no four-String form of remove, unlike addNoteTextStore.
   */
  public void removeNoteTextStore(TextStoreInterface textStore) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeNoteTextStore_143, new Object[] { textStore }, 7667713811179607676L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Takes only the PropertyInterface form, unlike the four-String addObjectProperty overload.
   */
  public void removeObjectProperty(PropertyInterface property) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeObjectProperty_144, new Object[] { property }, 8562020026125038827L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Like addPermissions, sends exactly two List elements however long the lists are.
   */
  public void removePermissions(List identities, List permissions) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removePermissions_145, new Object[] { identities, permissions }, -1430451686368349931L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one prompt, the same type addPrompt and setPrompt take.
   */
  public void removePrompt(BaseOMRPromptInterface prompt) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removePrompt_146, new Object[] { prompt }, 4878571439251676625L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one property set, the same type addPropertySet takes.
   */
  public void removePropertySet(PropertySetInterface propertySet) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removePropertySet_147, new Object[] { propertySet }, -1762761268643204279L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one Responsibility through field _148, which differs from
   * removeResponsiblePartyByIdentity only in name and long.
   */
  public void removeResponsibleParty(Responsibility responsibility) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeResponsibleParty_148, new Object[] { responsibility }, 4830765569045425021L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method takes the same parameter type as removeResponsibleParty. The two are told apart
   * only by the method name and hash.
   */
  public void removeResponsiblePartyByIdentity(Responsibility responsibility) throws ServiceException, RemoteException {
    // Sends the same single Responsibility element as removeResponsibleParty, so a wrong field
    // choice would still marshal without error.
    try {
      this.ref.invoke(this, $method_removeResponsiblePartyByIdentity_149, new Object[] { responsibility }, 4625341036829783751L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the name. deleteSubfolder has the same String parameter but a different field and long.
   */
  public void removeSubfolder(String name) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeSubfolder_150, new Object[] { name }, -740700155480035133L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one prototype, the same type addUsedByPrototype takes.
   */
  public void removeUsedByPrototype(MetadataInterface prototype) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_removeUsedByPrototype_151, new Object[] { prototype }, -4720865520760467769L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * No arguments and a void reply. A RemoteException leaves the caller unsure whether the remote
   * rollback ran.
   */
  public void rollback() throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_rollback_152, null, -2202008398766919932L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends name then value, the same layout as addAttribute but with its own field and long.
   */
  public void setAttribute(String name, String value) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setAttribute_153, new Object[] { name, value }, -2458388572954640062L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the whole Map as one element, like addAttributes, through field _154.
   */
  public void setAttributes(Map attributes) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setAttributes_154, new Object[] { attributes }, 8200640145628384533L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one Date. getContentCreateDate reads it back through its own call.
   */
  public void setContentCreateDate(Date date) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setContentCreateDate_155, new Object[] { date }, -3026614709938785542L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends one Date through field _156. A null date is sent as null.
   */
  public void setContentModifyDate(Date date) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setContentModifyDate_156, new Object[] { date }, -5147168707197780719L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares only RemoteException.
   */
  public void setDeleted() throws RemoteException {
    try {
      // No arguments. isDeleted reads the state back through a separate call.
      this.ref.invoke(this, $method_setDeleted_157, null, -5004225688189518098L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares only RemoteException, so a remote ServiceException is wrapped.
   */
  public void setDescription(String description) throws RemoteException {
    try {
      // Sends one String. getDescription reads it back and likewise declares only RemoteException.
      this.ref.invoke(this, $method_setDescription_158, new Object[] { description }, 1187524813690193809L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the whole List as one argument through field _159.
   */
  public void setDocuments(List documents) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setDocuments_159, new Object[] { documents }, 4887713659993296414L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the List as one element. addExtension and removeExtension change single entries instead.
   */
  public void setExtensions(List extensions) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setExtensions_160, new Object[] { extensions }, -8569115626697169622L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the type String. getFolderType reads it back.
   */
  public void setFolderType(String folderType) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setFolderType_161, new Object[] { folderType }, -7787676360753664499L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * A remote IllegalStateException passes through unwrapped. Other checked exceptions, apart from
   * RemoteException, are wrapped.
   */
  public void setGUID(String guid) throws IllegalStateException, RemoteException {
    try {
      // Sends the GUID String alone. getGUID reads it back.
      this.ref.invoke(this, $method_setGUID_162, new Object[] { guid }, -8022097097633271269L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the List as one element in a single round trip.
   */
  public void setGroups(List groups) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setGroups_163, new Object[] { groups }, -9212897321217132214L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the List as one element, unlike addKeyword and removeKeyword, which send one String
   * each.
   */
  public void setKeywords(List keywords) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setKeywords_164, new Object[] { keywords }, -1309350114524522354L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares only RemoteException, so a remote ServiceException is wrapped in
   * UnexpectedException.
   */
  public void setName(String name) throws RemoteException {
    try {
      // Sends the new name. getName reads it back through its own call.
      this.ref.invoke(this, $method_setName_165, new Object[] { name }, 1344297395548290975L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the List as one element in a single call.
   */
  public void setNoteTextStores(List textStores) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setNoteTextStores_166, new Object[] { textStores }, 8599850527674908811L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends the List as one element through field _167.
   */
  public void setObjectProperties(List properties) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setObjectProperties_167, new Object[] { properties }, 1537039905971296981L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * Sends identity then permission, the same layout as getPermission.
   */
  public void setPermission(IdentityInterface identity, PermissionInterface permission) throws ServiceException, RemoteException {
    try {
      this.ref.invoke(this, $method_setPermission_168, new Object[] { identity, permission }, 3407969378909405818L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  public void setPrimaryPropertyGroup(PropertyGroupInterface propertyGroup) throws ServiceException, RemoteException {
    try {
      // Sends one group. getPrimaryPropertyGroup reads it back.
      this.ref.invoke(this, $method_setPrimaryPropertyGroup_169, new Object[] { propertyGroup }, 6416565585152718577L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  public void setPrompt(BaseOMRPromptInterface prompt) throws ServiceException, RemoteException {
    try {
      // Sends one prompt. getPrompt reads it back.
      this.ref.invoke(this, $method_setPrompt_170, new Object[] { prompt }, -3546965409003434592L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  public void setPrompts(List prompts) throws ServiceException, RemoteException {
    try {
      // Sends the List as one element through field _171.
      this.ref.invoke(this, $method_setPrompts_171, new Object[] { prompts }, -2684518266735598211L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  public void setRemarksList(List remarks) throws ServiceException, RemoteException {
    try {
      // Sends the List as one element. addRemark adds single remarks instead.
      this.ref.invoke(this, $method_setRemarksList_172, new Object[] { remarks }, 3751382643998809091L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The repository object is marshalled as an argument. IllegalStateException passes through
   * unwrapped.
   */
  public void setRepository(RepositoryInterface repository) throws IllegalStateException, RemoteException {
    try {
      // Sends one repository. getRepository reads it back.
      this.ref.invoke(this, $method_setRepository_173, new Object[] { repository }, -590793409437549854L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  public void setUsingPrototype(MetadataInterface prototype) throws ServiceException, RemoteException {
    try {
      // Sends one prototype. getUsingPrototype reads it back.
      this.ref.invoke(this, $method_setUsingPrototype_174, new Object[] { prototype }, -8365965686737243589L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The returned MetadataInterface is cast without a check, and null stays null.
   */
  public MetadataInterface startTransaction() throws ServiceException, RemoteException {
    try {
      // No arguments. commit and rollback are separate calls, and nothing here ties them to this
      // call.
      Object object = this.ref.invoke(this, $method_startTransaction_175, null, -689457942801763159L);
      return (MetadataInterface)object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * The byte array is cast directly from the reply and is the caller's own copy after
   * unmarshalling.
   */
  public byte[] toByteArray() throws RemoteException {
    try {
      // A null reply passes through as null, and a reply of any other type fails the cast.
      Object object = this.ref.invoke(this, $method_toByteArray_176, null, 8118768722891900725L);
      return (byte[])object;
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  /**
   * This method declares only RemoteException, so any ServiceException from the remote side is
   * wrapped.
   */
  public void transactionEvent(MetadataInterface source) throws RemoteException {
    try {
      // Sends the source object, and the void reply is ignored.
      this.ref.invoke(this, $method_transactionEvent_177, new Object[] { source }, 8887735454357848532L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  public void uncheckout() throws ServiceException, RemoteException {
    try {
      // No arguments and a void reply. It is a separate remote call from checkin and checkout.
      this.ref.invoke(this, $method_uncheckout_178, null, -5716341387863267811L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  public void update() throws ServiceException, RemoteException {
    try {
      // No arguments and a void reply. updateFromBag also takes a property bag.
      this.ref.invoke(this, $method_update_179, null, 1280084423979775606L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  public void updateFromBag(PropertyBagInterface bag) throws ServiceException, RemoteException {
    try {
      // Sends the bag as one element, the same type getPropertyBag returns.
      this.ref.invoke(this, $method_updateFromBag_180, new Object[] { bag }, 662849026219986492L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
  
  public void version() throws ServiceException, RemoteException {
    try {
      // No arguments. getVersion(String) is a separate call that returns an object.
      this.ref.invoke(this, $method_version_181, null, 8832550225779068552L);
    } catch (RuntimeException runtimeException) {
      throw runtimeException;
    } catch (RemoteException remoteException) {
      throw remoteException;
    } catch (ServiceException serviceException) {
      throw serviceException;
    } catch (Exception exception) {
      throw new UnexpectedException("undeclared checked exception", exception);
    } 
  }
}
