/*
 * Client-side proxy for a directory held in a remote repository: each interface method packs its
 * arguments into an array and hands them to the RemoteRef given at construction, which carries the
 * call to the server and returns the unmarshalled result. A static Method field names the target
 * method for each call, and a fixed long is passed alongside it; all of these Method fields are
 * resolved once, when the class is initialized. Results arrive as Object and are cast or unboxed
 * to the declared return type. Every method rethrows runtime and remote exceptions unchanged, most
 * also rethrow RepositoryException, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Map;

/**
 * Extends RemoteStub so it inherits the protected ref field that every method below calls through,
 * and implements the remote interface so callers use it in place of the server-side directory.
 */
public final class RemoteDirectory_Stub extends RemoteStub
  implements RemoteDirectoryInterface, Remote
{
  /**
   * Instances are serialized when passed between virtual machines, so both ends must see the same
   * value here for deserialization to succeed.
   */
  private static final long serialVersionUID = 2L;
  /**
   * These fields are shared by all instances and stay null until the static initializer runs. If
   * any lookup fails there, class initialization fails, so no method below can run with a null
   * Method.
   */
  private static Method canReadMethod;
  private static Method canWriteMethod;
  private static Method copyToMethod;
  private static Method createDirectoryMethod;
  private static Method createEntryObjectMethod;
  /**
   * The three createEntry overloads each need their own Method. Swapping any two of these fields
   * would make the server run a different overload than the one the caller chose.
   */
  private static Method createEntryNameMethod;
  private static Method createEntryNameAgingPolicyMethod;
  private static Method deleteMethod;
  private static Method deleteFilterMethod;
  private static Method ensurePathMethod;
  private static Method entryExistsMethod;
  private static Method getAttributeMethod;
  private static Method getAttributesMethod;
  private static Method getContentLocationMethod;
  private static Method getDirectoryMethod;
  private static Method getEntryMethod;
  private static Method getLocationUrlMethod;
  private static Method getMetadataObjectMethod;
  private static Method getNameMethod;
  private static Method getParentMethod;
  private static Method getParentEntryMethod;
  private static Method isDirectoryMethod;
  private static Method isEmptyMethod;
  private static Method listMethod;
  private static Method listFilterMethod;
  private static Method listDirsMethod;
  private static Method listFilesMethod;
  private static Method moveToMethod;
  private static Method refreshMethod;
  private static Method renameToMethod;
  private static Method setAttributeMethod;
  private static Method setAttributesMethod;

  /**
   * The reference is stored in the inherited ref field and is used unchanged for every call. This
   * class has no other per-instance state.
   */
  public RemoteDirectory_Stub(RemoteRef ref)
  {
    super(ref);
  }

  @Override
  public boolean canRead()
    throws SecurityException, RemoteException
  {
    try
    {
      // Methods without parameters pass null instead of an empty argument array. The long is the
      // method hash that RemoteRef.invoke takes with the Method; it must stay paired with
      // canReadMethod.
      Object result = this.ref.invoke(this, canReadMethod, null, 5237794438045918248L);
      // The server's boolean comes back boxed. A null result would make this unboxing throw
      // NullPointerException, which the first catch passes on unchanged.
      return ((Boolean)result).booleanValue();
    }
    catch (RuntimeException e)
    {
      // SecurityException is a RuntimeException, so although canRead declares it, it arrives and
      // is rethrown here.
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // Only checked exceptions the interface does not declare reach this branch. The original
      // exception is kept as the cause.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public boolean canWrite()
    throws SecurityException, RemoteException
  {
    try
    {
      // Same pattern as canRead, with its own Method and hash. Swapping either one would invoke a
      // different server method.
      Object result = this.ref.invoke(this, canWriteMethod, null, -7043148991605783212L);
      return ((Boolean)result).booleanValue();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public void copyTo(RemoteDirectoryInterface destRemoteDir)
    throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotFoundException, SecurityException, RemoteException
  {
    try
    {
      // The destination travels as an argument, so it must be marshallable. An exported remote
      // object is passed as a reference rather than copied in full.
      this.ref.invoke(this, copyToMethod, new Object[] { destRemoteDir }, -1849415834693786454L);
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      // RepositoryException and any subclass of it are rethrown unchanged, so callers can catch
      // the specific repository failures declared above.
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public RemoteDirectoryInterface createDirectory(String directoryUrl)
    throws RepositoryCreateException, RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, SecurityException, RemoteException
  {
    try
    {
      // The server's reply is cast to the interface type. A reply of another type raises
      // ClassCastException, which the RuntimeException branch passes on.
      Object result = this.ref.invoke(this, createDirectoryMethod, new Object[] { directoryUrl }, -7765315761578113422L);
      return (RemoteDirectoryInterface)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public RemoteEntryInterface createEntry(Object entryMetadataObject)
    throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotDirectoryException, SecurityException, RemoteException
  {
    try
    {
      // Java picks the overload at compile time, so this variant is used only when the argument's
      // static type is not String; createEntry("x") goes to the String overload instead.
      Object result = this.ref.invoke(this, createEntryObjectMethod, new Object[] { entryMetadataObject }, -3018454605472766813L);
      return (RemoteEntryInterface)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public RemoteEntryInterface createEntry(String entryUrl)
    throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotDirectoryException, SecurityException, RemoteException
  {
    try
    {
      // Uses createEntryNameMethod rather than createEntryObjectMethod, so the server receives the
      // String overload even though both are named createEntry.
      Object result = this.ref.invoke(this, createEntryNameMethod, new Object[] { entryUrl }, -348312005566969791L);
      return (RemoteEntryInterface)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public RemoteEntryInterface createEntry(String entryUrl, AgingPolicy agePolicy)
    throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotDirectoryException, SecurityException, RemoteException
  {
    try
    {
      // Arguments stay in declaration order, name first and aging policy second, matching the
      // String, AgingPolicy lookup in the static initializer.
      Object result = this.ref.invoke(this, createEntryNameAgingPolicyMethod, new Object[] { entryUrl, agePolicy }, 1162088929890831670L);
      return (RemoteEntryInterface)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public void delete()
    throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException
  {
    try
    {
      // The no-argument delete and the filtered delete have separate Method fields and hashes, so
      // the server can tell the overloads apart.
      this.ref.invoke(this, deleteMethod, null, 5524676105212060426L);
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public void delete(RepositoryMetadataFilter filter)
    throws RepositoryDeleteException, RepositoryException, RemoteException
  {
    try
    {
      // The filter is marshalled to the server. If it cannot be serialized, the failure surfaces
      // as a RemoteException rather than reaching the server.
      this.ref.invoke(this, deleteFilterMethod, new Object[] { filter }, -8769205170524045174L);
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public RemoteDirectoryInterface ensurePath(PathUrl dirPathUrl)
    throws RepositoryException, RemoteException
  {
    try
    {
      // The PathUrl argument must match the PathUrl.class lookup below, and the reply is cast to
      // the directory interface.
      Object result = this.ref.invoke(this, ensurePathMethod, new Object[] { dirPathUrl }, -4188027240921258285L);
      return (RemoteDirectoryInterface)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public boolean entryExists(String entryName)
    throws RepositoryException, RepositoryIllegalNameException, SecurityException, RemoteException
  {
    try
    {
      // Reaching the server is not enough for success: repository errors such as an illegal name
      // come back through the RepositoryException branch.
      Object result = this.ref.invoke(this, entryExistsMethod, new Object[] { entryName }, -1724348210696095000L);
      return ((Boolean)result).booleanValue();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public Object getAttribute(String attributeName)
    throws RepositoryException, RepositoryNotFoundException, SecurityException, RemoteException
  {
    try
    {
      // The value is returned as received, with no cast, so a null or any attribute type reaches
      // the caller unchanged.
      return this.ref.invoke(this, getAttributeMethod, new Object[] { attributeName }, -7800346774713984066L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public Map getAttributes()
    throws RepositoryException, SecurityException, RemoteException
  {
    try
    {
      // The cast to the raw Map type only checks that the reply is a Map; entry types are not
      // checked here.
      Object result = this.ref.invoke(this, getAttributesMethod, null, 763275660637133954L);
      return (Map)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public String getContentLocation()
    throws RepositoryException, RemoteException
  {
    try
    {
      // Returns the server's String as received; a null reply passes through the cast unchanged.
      Object result = this.ref.invoke(this, getContentLocationMethod, null, -3337347604278507682L);
      return (String)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public RemoteDirectoryInterface getDirectory(String directoryUrl)
    throws RepositoryException, RepositoryNotFoundException, SecurityException, RemoteException
  {
    try
    {
      // The returned directory is cast to the remote interface type. Missing directories come back
      // as RepositoryNotFoundException through the RepositoryException branch.
      Object result = this.ref.invoke(this, getDirectoryMethod, new Object[] { directoryUrl }, 8540202173244285274L);
      return (RemoteDirectoryInterface)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public RemoteEntryInterface getEntry(String entryName)
    throws RepositoryException, RepositoryIllegalNameException, RepositoryNotFoundException, SecurityException, RemoteException
  {
    try
    {
      // The reply is cast to the entry interface, not the directory interface, so a reply of the
      // wrong type fails with ClassCastException.
      Object result = this.ref.invoke(this, getEntryMethod, new Object[] { entryName }, 5610027259179717815L);
      return (RemoteEntryInterface)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public PathUrl getLocationUrl()
    throws RepositoryException, RemoteException
  {
    try
    {
      // The reply is cast to PathUrl, which must be the same class on client and server for
      // unmarshalling to succeed.
      Object result = this.ref.invoke(this, getLocationUrlMethod, null, -7862988728790042465L);
      return (PathUrl)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public Object getMetadataObject()
    throws RemoteException
  {
    try
    {
      // The interface declares only RemoteException here, so there is no RepositoryException
      // branch, and any checked repository error would be wrapped in UnexpectedException.
      return this.ref.invoke(this, getMetadataObjectMethod, null, 6945153346570820940L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public String getName()
    throws RemoteException
  {
    try
    {
      // Like getMetadataObject, this has no RepositoryException branch because the interface
      // declares none for getName.
      Object result = this.ref.invoke(this, getNameMethod, null, 6317137956467216454L);
      return (String)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public String getParent()
    throws RepositoryException, RepositoryNotFoundException, SecurityException, RemoteException
  {
    try
    {
      // Returns the parent as a String, while getParentEntry below returns it as a directory
      // object. Each has its own Method and hash.
      Object result = this.ref.invoke(this, getParentMethod, null, -2044908032963433821L);
      return (String)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public RemoteDirectoryInterface getParentEntry()
    throws RepositoryException, RepositoryNotFoundException, SecurityException, RemoteException
  {
    try
    {
      // Cast to the directory interface, matching the declared return type of getParentEntry.
      Object result = this.ref.invoke(this, getParentEntryMethod, null, 468746460295524649L);
      return (RemoteDirectoryInterface)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public boolean isDirectory()
    throws RemoteException
  {
    try
    {
      // The boolean is unboxed as in canRead. Only RemoteException is declared, so there is no
      // repository branch.
      Object result = this.ref.invoke(this, isDirectoryMethod, null, 4835468394557025346L);
      return ((Boolean)result).booleanValue();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public boolean isEmpty()
    throws RepositoryException, RemoteException
  {
    try
    {
      // Unlike isDirectory, isEmpty declares RepositoryException, so it has the extra catch.
      Object result = this.ref.invoke(this, isEmptyMethod, null, 9136275027625107786L);
      return ((Boolean)result).booleanValue();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public String[] list()
    throws RepositoryException, SecurityException, RemoteException
  {
    try
    {
      // The no-argument list and the filtered list are separate overloads, each with its own
      // Method field and hash.
      Object result = this.ref.invoke(this, listMethod, null, 2571371476350237748L);
      return (String[])result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public String[] list(RepositoryFilter filter)
    throws RepositoryException, SecurityException, RemoteException
  {
    try
    {
      // The array cast needs the reply to be a String array; an array of any other element type
      // fails with ClassCastException.
      Object result = this.ref.invoke(this, listFilterMethod, new Object[] { filter }, 2552757689810694406L);
      return (String[])result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public List listDirs(RepositoryFilter filter, SortOrder order)
    throws RepositoryException, SecurityException, RemoteException
  {
    try
    {
      // Filter and sort order are passed in that order; listFiles below sends the same two
      // arguments under a different Method and hash.
      Object result = this.ref.invoke(this, listDirsMethod, new Object[] { filter, order }, 3259860732457577112L);
      return (List)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public List listFiles(RepositoryFilter filter, SortOrder order)
    throws RepositoryException, SecurityException, RemoteException
  {
    try
    {
      // The reply is cast to the raw List type, so element types are not checked on the client.
      Object result = this.ref.invoke(this, listFilesMethod, new Object[] { filter, order }, -1998881288475576646L);
      return (List)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public void moveTo(RemoteDirectoryInterface destRemoteDir)
    throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotFoundException, SecurityException, RemoteException
  {
    try
    {
      // Shares copyTo's argument shape and exceptions but uses moveToMethod. Swapping the two
      // would copy instead of move, or the reverse.
      this.ref.invoke(this, moveToMethod, new Object[] { destRemoteDir }, 8998737356874700707L);
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public void refresh()
    throws RemoteException
  {
    try
    {
      // Only RemoteException is declared, so repository errors during refresh would arrive wrapped
      // in UnexpectedException.
      this.ref.invoke(this, refreshMethod, null, -1839555486148286050L);
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public void renameTo(String newContentName)
    throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, SecurityException, RemoteException
  {
    try
    {
      // The new name goes as a single String argument, and duplicate or illegal names come back
      // through the RepositoryException branch.
      this.ref.invoke(this, renameToMethod, new Object[] { newContentName }, 2808692793936976210L);
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public void setAttribute(String attributeName, Object value)
    throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException
  {
    try
    {
      // The value is an Object and must be marshallable; both arguments stay in the order of the
      // String, Object lookup below.
      this.ref.invoke(this, setAttributeMethod, new Object[] { attributeName, value }, 1092835427847988245L);
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  @Override
  public void setAttributes(Map attributes)
    throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException
  {
    try
    {
      // The whole map is marshalled as one argument, so every key and value in it must be
      // serializable.
      this.ref.invoke(this, setAttributesMethod, new Object[] { attributes }, 8200640145628384533L);
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RepositoryException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  // Resolves the remote interface methods once, for use in the ref.invoke calls above.
  static
  {
    try
    {
      // getMethod must be given the exact parameter types the interface declares, or it throws
      // NoSuchMethodException.
      canReadMethod = RemoteDirectoryInterface.class.getMethod("canRead", new Class[0]);
      // Each lookup is made against the interface, not an implementation, so the Method objects
      // match the declarations the proxy implements.
      canWriteMethod = RemoteDirectoryInterface.class.getMethod("canWrite", new Class[0]);
      copyToMethod = RemoteDirectoryInterface.class.getMethod("copyTo", new Class[] { RemoteDirectoryInterface.class });
      createDirectoryMethod = RemoteDirectoryInterface.class.getMethod("createDirectory", new Class[] { String.class });
      // The three createEntry lookups differ only in parameter types, and these types select which
      // overload each field holds.
      createEntryObjectMethod = RemoteDirectoryInterface.class.getMethod("createEntry", new Class[] { Object.class });
      createEntryNameMethod = RemoteDirectoryInterface.class.getMethod("createEntry", new Class[] { String.class });
      createEntryNameAgingPolicyMethod = RemoteDirectoryInterface.class.getMethod("createEntry", new Class[] { String.class, AgingPolicy.class });
      deleteMethod = RemoteDirectoryInterface.class.getMethod("delete", new Class[0]);
      // RepositoryMetadataFilter is looked up here for delete, while list, listDirs and listFiles
      // below take RepositoryFilter; using the wrong type makes getMethod fail.
      deleteFilterMethod = RemoteDirectoryInterface.class.getMethod("delete", new Class[] { RepositoryMetadataFilter.class });
      ensurePathMethod = RemoteDirectoryInterface.class.getMethod("ensurePath", new Class[] { PathUrl.class });
      entryExistsMethod = RemoteDirectoryInterface.class.getMethod("entryExists", new Class[] { String.class });
      getAttributeMethod = RemoteDirectoryInterface.class.getMethod("getAttribute", new Class[] { String.class });
      getAttributesMethod = RemoteDirectoryInterface.class.getMethod("getAttributes", new Class[0]);
      getContentLocationMethod = RemoteDirectoryInterface.class.getMethod("getContentLocation", new Class[0]);
      getDirectoryMethod = RemoteDirectoryInterface.class.getMethod("getDirectory", new Class[] { String.class });
      getEntryMethod = RemoteDirectoryInterface.class.getMethod("getEntry", new Class[] { String.class });
      getLocationUrlMethod = RemoteDirectoryInterface.class.getMethod("getLocationUrl", new Class[0]);
      getMetadataObjectMethod = RemoteDirectoryInterface.class.getMethod("getMetadataObject", new Class[0]);
      getNameMethod = RemoteDirectoryInterface.class.getMethod("getName", new Class[0]);
      getParentMethod = RemoteDirectoryInterface.class.getMethod("getParent", new Class[0]);
      getParentEntryMethod = RemoteDirectoryInterface.class.getMethod("getParentEntry", new Class[0]);
      isDirectoryMethod = RemoteDirectoryInterface.class.getMethod("isDirectory", new Class[0]);
      isEmptyMethod = RemoteDirectoryInterface.class.getMethod("isEmpty", new Class[0]);
      listMethod = RemoteDirectoryInterface.class.getMethod("list", new Class[0]);
      listFilterMethod = RemoteDirectoryInterface.class.getMethod("list", new Class[] { RepositoryFilter.class });
      // listDirs and listFiles share the RepositoryFilter, SortOrder signature and differ only by
      // name.
      listDirsMethod = RemoteDirectoryInterface.class.getMethod("listDirs", new Class[] { RepositoryFilter.class, SortOrder.class });
      listFilesMethod = RemoteDirectoryInterface.class.getMethod("listFiles", new Class[] { RepositoryFilter.class, SortOrder.class });
      moveToMethod = RemoteDirectoryInterface.class.getMethod("moveTo", new Class[] { RemoteDirectoryInterface.class });
      refreshMethod = RemoteDirectoryInterface.class.getMethod("refresh", new Class[0]);
      renameToMethod = RemoteDirectoryInterface.class.getMethod("renameTo", new Class[] { String.class });
      // setAttribute's second parameter is Object.class, so the lookup matches even though callers
      // can pass any value type.
      setAttributeMethod = RemoteDirectoryInterface.class.getMethod("setAttribute", new Class[] { String.class, Object.class });
      setAttributesMethod = RemoteDirectoryInterface.class.getMethod("setAttributes", new Class[] { Map.class });
    }
    catch (NoSuchMethodException e)
    {
      // Since NoSuchMethodError is an Error, it leaves the initializer unwrapped and the class
      // becomes unusable. The NoSuchMethodException is not attached, so the missing method's name
      // is lost.
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }
}
