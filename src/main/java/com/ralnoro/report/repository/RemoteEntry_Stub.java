/*
 * Forwards each call on a repository entry from a client to a remote object over Java RMI. A
 * static initializer resolves one reflective Method per remote operation into static fields. Each
 * instance method then hands its Method, its arguments packed into an Object array with primitives
 * boxed, and a fixed long hash to the RemoteRef held by the RemoteStub superclass. The reply is
 * cast or unboxed to the declared return type, and a fixed chain of catch clauses passes unchecked
 * exceptions, RemoteException and declared repository exceptions through, while wrapping any other
 * checked exception. The static fields are shared by all instances and are written only while the
 * class initializes, so a failed lookup stops the class from being usable at all.
 */
package com.ralnoro.report.repository;

import com.ralnoro.io.RemoteInputStreamInterface;
import com.ralnoro.io.RemoteOutputStreamInterface;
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
 * Client-side RMI stub for RemoteEntryInterface. Every interface method is forwarded through the
 * inherited RemoteRef as a single remote call, with a Method object and a long hash naming the
 * target method. The stub holds no entry state of its own, so each call reaches the remote entry
 * again.
 */
public final class RemoteEntry_Stub extends RemoteStub implements RemoteEntryInterface, Remote {
   /**
    * Kept fixed so a serialized stub can still be read by a client whose copy of this class
    * matches.
    */
   private static final long serialVersionUID = 2L;

   /**
    * One reflective Method per remote operation, filled once in the static initializer. The
    * numeric suffix only keeps overloads apart, for example addKeyword_0 takes one String and
    * addKeyword_1 takes two.
    */
   private static Method $method_addKeyword_0;
   /**
    * Same name as addKeyword_0 but resolved for two String parameters, and only addKeyword(String,
    * String) below passes it to invoke.
    */
   private static Method $method_addKeyword_1;
   /**
    * Holds the List overload, so a whole batch of keywords travels through one Method and one
    * hash.
    */
   private static Method $method_addKeywords_2;
   private static Method $method_age_3;
   private static Method $method_canRead_4;
   private static Method $method_canWrite_5;
   /**
    * copyTo and copyWithoutCaches both take a PathUrl; they are told apart only by name, and on
    * the wire by their different hashes.
    */
   private static Method $method_copyTo_6;
   private static Method $method_copyWithoutCaches_7;
   /**
    * The three createEntry fields differ only in parameter types (Object, String, and String with
    * AgingPolicy), so each method below must use its matching field.
    */
   private static Method $method_createEntry_8;
   private static Method $method_createEntry_9;
   private static Method $method_createEntry_10;
   /**
    * delete_11 is the no-argument delete, and delete_12 below is delete(long). Mixing the two up
    * would send a call whose argument count does not fit the Method.
    */
   private static Method $method_delete_11;
   private static Method $method_delete_12;
   private static Method $method_deleteContent_13;
   private static Method $method_entryExists_14;
   private static Method $method_getAgingPolicy_15;
   private static Method $method_getApplicationData_16;
   private static Method $method_getAttribute_17;
   private static Method $method_getAttributesAsMap_18;
   private static Method $method_getCacheSetInterface_19;
   private static Method $method_getContentLocation_20;
   private static Method $method_getEntry_21;
   private static Method $method_getEntry_22;
   private static Method $method_getGeneration_23;
   private static Method $method_getInputStream_24;
   private static Method $method_getKeywords_25;
   private static Method $method_getLocationUrl_26;
   private static Method $method_getMetadataObject_27;
   private static Method $method_getName_28;
   /**
    * getOutputStream_29 takes no arguments and getOutputStream_30 takes a boolean. Each is paired
    * with its own hash in the methods below.
    */
   private static Method $method_getOutputStream_29;
   private static Method $method_getOutputStream_30;
   private static Method $method_getParent_31;
   private static Method $method_getParentEntry_32;
   private static Method $method_getSizeOfContent_33;
   private static Method $method_isDirectory_34;
   private static Method $method_isEmpty_35;
   private static Method $method_isKeyword_36;
   private static Method $method_moveTo_37;
   private static Method $method_refresh_38;
   private static Method $method_removeAllKeywords_39;
   private static Method $method_removeKeyword_40;
   private static Method $method_renameTo_41;
   private static Method $method_setAgingPolicy_42;
   /**
    * setApplicationData_43 takes two Strings and setApplicationData_44 adds two booleans. The
    * four-argument method must pass four values in that order.
    */
   private static Method $method_setApplicationData_43;
   private static Method $method_setApplicationData_44;
   private static Method $method_setAttribute_45;
   private static Method $method_setAttributes_46;
   private static Method $method_setKeyword_47;
   private static Method $method_setKeyword_48;
   /**
    * Last of the fifty Method fields. Once the static initializer completes without an error,
    * every one of them is non-null.
    */
   private static Method $method_setKeywords_49;

   // Resolve the remote interface methods that are invoked through the RMI reference.
   static {
      // All lookups share one try block, so the first missing method ends the block, and the class
      // never finishes initializing.
      try {
		// getMethod searches the public methods of the interface, including inherited ones, and
		// matches the parameter list exactly. A String parameter therefore cannot be found by
		// passing Object.class.
		$method_addKeyword_0 = RemoteEntryInterface.class.getMethod("addKeyword", new Class[] { String.class });
		$method_addKeyword_1 = RemoteEntryInterface.class.getMethod("addKeyword", new Class[]{String.class,String.class });
		// List.class is the raw, erased type. getMethod matches on erasure, so a parameter
		// declared with a generic List type is still found this way.
		$method_addKeywords_2 = RemoteEntryInterface.class.getMethod("addKeywords", new Class[] { List.class});
		// A primitive long parameter is looked up as Long.TYPE, not as the Long class. getMethod
		// would not match a long parameter against java.lang.Long.
		$method_age_3 = RemoteEntryInterface.class.getMethod("age", new Class[] { Long.TYPE });
		// An empty Class array asks for the overload with no parameters. canRead and canWrite are
		// looked up this way and later invoked with a null argument array.
		$method_canRead_4 = RemoteEntryInterface.class.getMethod("canRead", new Class[0]);
		$method_canWrite_5 = RemoteEntryInterface.class.getMethod("canWrite", new Class[0]);
		
		// Resolving this method needs the PathUrl class to be loadable, so class initialization
		// depends on it being on the classpath.
		$method_copyTo_6 = RemoteEntryInterface.class.getMethod("copyTo", new Class[] { PathUrl.class });		
		$method_copyWithoutCaches_7 = RemoteEntryInterface.class.getMethod("copyWithoutCaches", new Class[]{PathUrl.class });
		// Object.class matches only createEntry(Object). The String overload is resolved
		// separately on the next line, because getMethod does not apply assignability when it
		// matches parameters.
		$method_createEntry_8 = RemoteEntryInterface.class.getMethod("createEntry", new Class[] { Object.class});
		$method_createEntry_9 = RemoteEntryInterface.class.getMethod("createEntry", new Class[]{String.class });
		// AgingPolicy is named without an import, so it is resolved in this package.
		$method_createEntry_10 = RemoteEntryInterface.class.getMethod("createEntry", new Class[]{String.class,AgingPolicy.class });
		
		// delete is resolved twice here, with no parameters and with Long.TYPE, giving two
		// distinct Method objects for one name.
		$method_delete_11 = RemoteEntryInterface.class.getMethod("delete", new Class[0]);
		// Long.TYPE matches only a primitive long parameter. An overload declared with
		// java.lang.Long would need Long.class instead.
		$method_delete_12 = RemoteEntryInterface.class.getMethod("delete", new Class[]{Long.TYPE});
		$method_deleteContent_13 = RemoteEntryInterface.class.getMethod("deleteContent", new Class[0]);
		$method_entryExists_14 = RemoteEntryInterface.class.getMethod("entryExists", new Class[] { String.class});
		$method_getAgingPolicy_15 = RemoteEntryInterface.class.getMethod("getAgingPolicy", new Class[0]);
		// getApplicationData is looked up with a String parameter only. The setter pair further
		// down has its own two- and four-argument signatures.
		$method_getApplicationData_16 = RemoteEntryInterface.class.getMethod("getApplicationData", new Class[] { String.class});		
		$method_getAttribute_17 = RemoteEntryInterface.class.getMethod("getAttribute", new Class[] { String.class});
		$method_getAttributesAsMap_18 = RemoteEntryInterface.class.getMethod("getAttributesAsMap", new Class[0]);
		$method_getCacheSetInterface_19 = RemoteEntryInterface.class.getMethod("getCacheSetInterface", new Class[0]);
		$method_getContentLocation_20 = RemoteEntryInterface.class.getMethod("getContentLocation", new Class[0]);
		// getEntry(String) and getEntry(String, long) become separate fields, because the version
		// argument changes the signature.
		$method_getEntry_21 = RemoteEntryInterface.class.getMethod("getEntry", new Class[] { String.class});
		// Parameter order matters to getMethod: String then long is found, and long then String
		// would throw NoSuchMethodException.
		$method_getEntry_22 = RemoteEntryInterface.class.getMethod("getEntry", new Class[]{String.class,Long.TYPE });
		// getGeneration is looked up with a primitive long, the same way as age and delete(long).
		$method_getGeneration_23 = RemoteEntryInterface.class.getMethod("getGeneration", new Class[]{Long.TYPE}); 
		$method_getInputStream_24 = RemoteEntryInterface.class.getMethod("getInputStream", new Class[0]);
		$method_getKeywords_25 = RemoteEntryInterface.class.getMethod("getKeywords", new Class[0]);
		// getLocationUrl takes no arguments; its result type is not part of the lookup, because
		// getMethod matches only the name and the parameter types.
		$method_getLocationUrl_26 =RemoteEntryInterface.class.getMethod("getLocationUrl", new Class[0]); 
		$method_getMetadataObject_27 = RemoteEntryInterface.class.getMethod("getMetadataObject", new Class[0]);
		$method_getName_28 = RemoteEntryInterface.class.getMethod("getName", new Class[0]);
		$method_getOutputStream_29 = RemoteEntryInterface.class.getMethod("getOutputStream", new Class[0]);
		// Boolean.TYPE selects the getOutputStream(boolean) overload. The call with no arguments
		// matches only the overload that takes no parameters.
		$method_getOutputStream_30 = RemoteEntryInterface.class.getMethod("getOutputStream", new Class[]{Boolean.TYPE});
		$method_getParent_31 = RemoteEntryInterface.class.getMethod("getParent", new Class[0]);
		$method_getParentEntry_32 = RemoteEntryInterface.class.getMethod("getParentEntry", new Class[0]);
		$method_getSizeOfContent_33 = RemoteEntryInterface.class.getMethod("getSizeOfContent", new Class[0]);
		$method_isDirectory_34 = RemoteEntryInterface.class.getMethod("isDirectory", new Class[0]);
		$method_isEmpty_35 = RemoteEntryInterface.class.getMethod("isEmpty", new Class[0]);
		// isKeyword takes one String, unlike setKeyword, which also has a two-String overload.
		$method_isKeyword_36 =RemoteEntryInterface.class.getMethod("isKeyword", new Class[] { String.class});
		// moveTo takes a PathUrl, like copyTo and copyWithoutCaches, so the three differ only by
		// name.
		$method_moveTo_37 = RemoteEntryInterface.class.getMethod("moveTo", new Class[] { PathUrl.class});
		$method_refresh_38 = RemoteEntryInterface.class.getMethod("refresh", new Class[0]);
		$method_removeAllKeywords_39 = RemoteEntryInterface.class.getMethod("removeAllKeywords", new Class[0]);
		$method_removeKeyword_40 = RemoteEntryInterface.class.getMethod("removeKeyword", new Class[]{String.class });
		$method_renameTo_41 = RemoteEntryInterface.class.getMethod("renameTo", new Class[]{String.class });
		// setAgingPolicy takes the same AgingPolicy type that createEntry_10 takes as its second
		// parameter.
		$method_setAgingPolicy_42 = RemoteEntryInterface.class.getMethod("setAgingPolicy", new Class[] { AgingPolicy.class});
		$method_setApplicationData_43 = RemoteEntryInterface.class.getMethod("setApplicationData", new Class[]{String.class,String.class });
		// The four-argument setApplicationData overload takes two Strings followed by two
		// primitive booleans, in that order.
		$method_setApplicationData_44 = RemoteEntryInterface.class.getMethod("setApplicationData", new Class[]{String.class,String.class,Boolean.TYPE,Boolean.TYPE });
		// Object.class for the value lets setAttribute accept any argument type on the client. The
		// value must still be serializable or remote when it is marshalled.
		$method_setAttribute_45 = RemoteEntryInterface.class.getMethod("setAttribute", new Class[]{String.class, Object.class});
		// Map.class, like List.class above, is the raw type, so any Map implementation passes at
		// compile time.
		$method_setAttributes_46 = RemoteEntryInterface.class.getMethod("setAttributes", new Class[] { Map.class});
		$method_setKeyword_47 = RemoteEntryInterface.class.getMethod("setKeyword", new Class[] { String.class});
		$method_setKeyword_48 = RemoteEntryInterface.class.getMethod("setKeyword", new Class[]{String.class,String.class });
		// Last lookup. If the try block reaches its end, all fifty fields are set.
		$method_setKeywords_49 = RemoteEntryInterface.class.getMethod("setKeywords", new Class[] { List.class});				
      } catch(NoSuchMethodException err) {
         // NoSuchMethodException is checked and cannot leave a static initializer, so it is turned
         // into an Error. The cause is not attached to the Error, so which method failed is not
         // kept.
         throw new NoSuchMethodError("stub class initialization failed");
      }
   }

   /**
    * The RemoteRef is supplied by the RMI runtime when this stub is created or deserialized. It is
    * stored by RemoteStub and used as ref in every call below.
    */
   public RemoteEntry_Stub(RemoteRef ref) {
      // Passing ref to the superclass is what makes the inherited ref field non-null. No method
      // below checks it before calling invoke.
      super(ref);
   }

    /**
     * Returns nothing, so a successful add is signalled only by the absence of an exception from
     * the remote call.
     */
    public void addKeyword(String keyword) throws RepositoryDuplicateNameException, RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         // The long after the argument array is the method hash that RemoteRef.invoke sends with
         // the call. It must match the hash the server computes for the same method signature. If
         // a signature changes in RemoteEntryInterface without the hash changing here, the server
         // will not find the method and the call fails.
         ref.invoke(this, $method_addKeyword_0, new Object[]{keyword}, 4441610229541387665L);
      } catch(RuntimeException err) {
         // Rethrowing runtime exceptions first keeps them out of the generic Exception clause
         // below, which would otherwise wrap them in UnexpectedException.
         throw err;
      } catch(RemoteException err) {
         // RemoteException is checked, so this clause must come before the Exception clause, or
         // transport failures would arrive wrapped instead of as they are.
         throw err;
      } catch(RepositoryException err) {
         // Declared repository exceptions go back unchanged. Putting this clause after the
         // Exception clause would not compile, because it would be unreachable.
         throw err;
      } catch(Exception err) {
         // Any checked exception not listed in the catch clauses above is wrapped in
         // java.rmi.UnexpectedException, which is a RemoteException. This keeps the stub within
         // its declared throws clause whatever the server sends back.
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Same pattern as the one-argument overload, but with the Method and hash of the two-String
    * signature, and the arguments sent as keyword then value.
    */
   public void addKeyword(String keyword, String value) throws RepositoryDuplicateNameException, RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
    try {
        ref.invoke(this, $method_addKeyword_1, new Object[]{keyword, value}, 8932307449373673647L);
     } catch(RuntimeException err) {
        throw err;
     } catch(RemoteException err) {
        throw err;
     } catch(RepositoryException err) {
        throw err;
     } catch(Exception err) {
        throw new UnexpectedException("undeclared checked exception", err);
     }
  }

   /**
    * RMI serializes the list as an argument, so the server works on its own copy, and later
    * changes the caller makes to the list are not seen by the server.
    */
   public void addKeywords(List keywords) throws RepositoryDuplicateNameException, RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         // The keyword list is marshalled in one call, so all the keywords travel in a single
         // request.
         ref.invoke(this, $method_addKeywords_2, new Object[]{keywords}, -6382404257514687873L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The stub puts no range check on lifetime, so zero or negative values reach the server
    * unchanged.
    */
   public void age(long lifetime) throws RepositoryException, SecurityException, RemoteException {
      try {
      	// Primitive arguments are boxed because invoke takes an Object array. The server unboxes
      	// them back to match the long parameter.
      	ref.invoke(this, $method_age_3, new Object[]{new Long(lifetime)}, 7493504699438175429L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Nothing is cached in the stub, so two calls can return different answers if the remote entry
    * changes between them.
    */
   public boolean canRead() throws SecurityException, RemoteException {
      try {
         // A null argument array is passed for methods with no parameters. invoke accepts this for
         // calls with no arguments.
         Object result = ref.invoke(this, $method_canRead_4, null, 5237794438045918248L);
         // The result is unboxed with a cast. If the server returned null or a value of another
         // type, this line would throw NullPointerException or ClassCastException, and that
         // exception reaches the caller through the RuntimeException clause.
         return ((Boolean)result).booleanValue();
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(Exception err) {
         // canRead declares no repository exceptions, so a checked repository exception from the
         // server is wrapped here rather than rethrown.
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Same shape as canRead, with its own hash. A missing or wrongly typed reply fails in the cast
    * inside the try and passes through the RuntimeException clause.
    */
   public boolean canWrite() throws SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_canWrite_5, null, -7043148991605783212L);
         return ((Boolean)result).booleanValue();
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The destination is sent as given; the stub does not check it for null before the call.
    */
   public void copyTo(PathUrl dest) throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_copyTo_6, new Object[] { dest }, -8981328525068535509L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * On the client side this differs from copyTo only in the Method and the hash. What is left out
    * of the copy is decided by the remote implementation.
    */
   public void copyWithoutCaches(PathUrl dest) throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_copyWithoutCaches_7, new Object[]{dest}, 1772392496283951747L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Which createEntry overload runs is fixed at compile time by the caller's static argument
    * type. A String held in an Object variable comes here, not to createEntry(String).
    */
   public RemoteEntryInterface createEntry(Object metadata) throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotDirectoryException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_createEntry_8, new Object[]{metadata}, -3018454605472766813L);
         // The returned entry comes back from the server as an object that implements
         // RemoteEntryInterface, usually another stub. The cast fails with ClassCastException if
         // the server returns a different type.
         return ((RemoteEntryInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Reached only when the argument's static type is String. The name is sent unchanged, and any
    * checks on it happen remotely.
    */
   public RemoteEntryInterface createEntry(String name) throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotDirectoryException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_createEntry_9, new Object[]{name}, -348312005566969791L);
         return ((RemoteEntryInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   public RemoteEntryInterface createEntry(String name, AgingPolicy policy) throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotDirectoryException, SecurityException, RemoteException {
      try {
         // The name and the policy are sent in declared order, and a null policy is sent as null.
         Object result = ref.invoke(this, $method_createEntry_10, new Object[]{name,policy}, 1162088929890831670L);
         return ((RemoteEntryInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The no-argument delete uses its own Method and hash, so the remote side handles it as a
    * different operation from delete(long).
    */
   public void delete() throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_delete_11, null, 5524676105212060426L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The version is a primitive long, so the caller cannot pass null. Every call carries a
    * concrete number.
    */
   public void delete(long version) throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         // The version number is boxed as a Long, which matches the Long.TYPE parameter of
         // delete(long) registered in the initializer.
         ref.invoke(this, $method_delete_12, new Object[]{new Long(version)}, -4309379989353443610L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Same no-argument pattern as delete(). Only the Method and hash select deleteContent.
    */
   public void deleteContent() throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_deleteContent_13, null, -3019750523252707226L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The answer reflects the remote state at the time of the call. A later getEntry is a separate
    * round trip and may see a different state.
    */
   public boolean entryExists(String name) throws RepositoryException, RepositoryIllegalNameException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_entryExists_14, new Object[]{name}, -1724348210696095000L);
         return ((Boolean)result).booleanValue();
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Unlike the boolean methods, a reference cast accepts null, so a null reply becomes a null
    * policy rather than an exception.
    */
   public AgingPolicy getAgingPolicy() throws RepositoryException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getAgingPolicy_15, null, 5817566100950325394L);
         return ((AgingPolicy)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The landscape key is the only argument. A null reply is passed back as a null String.
    */
   public String getApplicationData(String landscape) throws RepositoryException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getApplicationData_16, new Object[]{landscape}, -3370650736225899278L);
         return ((String)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   public Object getAttribute(String name) throws RepositoryException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getAttribute_17, new Object[]{name}, -7800346774713984066L);
         // The attribute value is returned without a cast, so any serializable type the server
         // stores comes back as it is, including null.
         return result;
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The raw Map carries no key or value types, so callers cast the entries themselves.
    */
   public Map getAttributesAsMap() throws RepositoryException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getAttributesAsMap_18, null, -3018790341353301444L);
         return ((Map)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The cache set comes back as whatever object the server returns that implements
    * RemoteCacheSetInterface; the stub only casts it.
    */
   public RemoteCacheSetInterface getCacheSetInterface() throws RepositoryException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getCacheSetInterface_19, null, -5832079542856426371L);
         return ((RemoteCacheSetInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Returns a String, so a null reply yields null rather than a NullPointerException.
    */
   public String getContentLocation() throws RepositoryException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getContentLocation_20, null, -3337347604278507682L);
         return ((String)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The returned entry is cast only. A null reply passes through as null, because casting null
    * never fails.
    */
   public RemoteEntryInterface getEntry(String name) throws RepositoryException, RepositoryIllegalNameException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getEntry_21, new Object[]{name}, 5610027259179717815L);
         return ((RemoteEntryInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The version is boxed in the same way as in delete(long).
    */
   public RemoteEntryInterface getEntry(String name, long version) throws RepositoryException, RepositoryIllegalNameException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         // The name and the boxed version are sent in the same order as the String, long signature
         // registered for getEntry_22.
         Object result = ref.invoke(this, $method_getEntry_22, new Object[]{name, new Long(version)}, 2847776318874261065L);
         return ((RemoteEntryInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The boxed generation number is matched against the Long.TYPE parameter resolved for
    * getGeneration_23.
    */
   public RemoteEntryInterface getGeneration(long generation) throws RepositoryException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getGeneration_23, new Object[] { new Long(generation)}, -6481779227441565906L);
         return ((RemoteEntryInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Declares RepositoryIOException, not RepositoryException, so its catch chain differs from most
    * methods here.
    */
   public RemoteInputStreamInterface getInputStream() throws RepositoryIOException, SecurityException, RemoteException {
      try {
         // The stream comes back as an object implementing RemoteInputStreamInterface. Reads made
         // through it are further remote calls, not local I/O.
         Object result = ref.invoke(this, $method_getInputStream_24, null, 79399457037755673L);
         return ((RemoteInputStreamInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         // This method declares only RepositoryIOException among the repository exceptions, so
         // only that type is rethrown as is. Any other checked repository exception from the
         // server would become UnexpectedException.
         throw err;
      } catch(RepositoryIOException err) {
         // Only RepositoryIOException is passed through unchanged among the repository exceptions
         // here.
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The raw List return type leaves the element type to the caller.
    */
   public List getKeywords() throws RepositoryException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getKeywords_25, null, -232382517811083357L);
         return ((List)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The PathUrl reply is cast only, so a null reply gives null.
    */
   public PathUrl getLocationUrl() throws RepositoryException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getLocationUrl_26, null, -7862988728790042465L);
         return ((PathUrl)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Declares only RemoteException, so its catch chain has no repository clause.
    */
   public Object getMetadataObject() throws RemoteException {
      try {
         // The reply is returned directly without a cast, so any object the server sends, null
         // included, reaches the caller.
         return ref.invoke(this, $method_getMetadataObject_27, null, 6945153346570820940L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(Exception err) {
         // getMetadataObject declares no repository exceptions, so any checked exception from the
         // server is wrapped as UnexpectedException.
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * getName declares only RemoteException, so any checked repository exception from the server is
    * wrapped as UnexpectedException.
    */
   public String getName() throws RemoteException {
      try {
         Object result = ref.invoke(this, $method_getName_28, null, 6317137956467216454L);
         return ((String)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Like getInputStream, this declares RepositoryIOException as its only repository exception, so
    * it uses the same catch chain.
    */
   public RemoteOutputStreamInterface getOutputStream() throws RepositoryIOException, SecurityException, RemoteException {
      try {
         // The overload with no arguments uses its own hash. It is distinct from
         // getOutputStream(boolean) even though both share a name.
         Object result = ref.invoke(this, $method_getOutputStream_29, null, 8824105578690828311L);
         return ((RemoteOutputStreamInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryIOException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The create flag is always sent as one of the two shared Boolean constants, never as a newly
    * allocated Boolean.
    */
   public RemoteOutputStreamInterface getOutputStream(boolean create) throws RepositoryIOException, SecurityException, RemoteException {
      try {
         // Boolean.TRUE and Boolean.FALSE are reused here instead of allocating a new Boolean. The
         // value is unboxed on the server side.
         Object result = ref.invoke(this, $method_getOutputStream_30, new Object[]{create ? Boolean.TRUE : Boolean.FALSE}, 7618267301721316117L);
         return ((RemoteOutputStreamInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryIOException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Returns the parent as a String, while getParentEntry returns a remote directory object; each
    * call makes its own round trip.
    */
   public String getParent() throws RepositoryException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getParent_31, null, -2044908032963433821L);
         return ((String)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The reply is cast to RemoteDirectoryInterface, a different type from the RemoteEntryInterface
    * returned by getEntry.
    */
   public RemoteDirectoryInterface getParentEntry() throws RepositoryException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getParentEntry_32, null, 468746460295524649L);
         return ((RemoteDirectoryInterface)result);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Only a Long reply unboxes. For example, a reply of 1024L becomes 1024, while an Integer reply
    * would throw ClassCastException.
    */
   public long getSizeOfContent() throws RepositoryException, UnsupportedOperationException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_getSizeOfContent_33, null, 2011039046490789579L);
         // The size arrives boxed as a Long. UnsupportedOperationException is unchecked, so it
         // reaches the caller unchanged through the RuntimeException clause.
         return ((Long)result).longValue();
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Declares only RemoteException. A null reply makes booleanValue throw NullPointerException,
    * which leaves through the RuntimeException clause.
    */
   public boolean isDirectory() throws RemoteException {
      try {
         Object result = ref.invoke(this, $method_isDirectory_34, null, 4835468394557025346L);
         return ((Boolean)result).booleanValue();
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Same unboxing as canRead, but it also lets declared repository exceptions pass through.
    */
   public boolean isEmpty() throws RepositoryException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_isEmpty_35, null, 9136275027625107786L);
         return ((Boolean)result).booleanValue();
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The keyword is sent as given, and the true or false answer is computed remotely.
    */
   public boolean isKeyword(String keyword) throws RepositoryException, SecurityException, RemoteException {
      try {
         Object result = ref.invoke(this, $method_isKeyword_36, new Object[]{keyword}, -8703831698345397819L);
         return ((Boolean)result).booleanValue();
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Same argument handling as copyTo. Only the Method and hash choose a move over a copy.
    */
   public void moveTo(PathUrl dest) throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryNotFoundException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_moveTo_37, new Object[]{dest}, -5329429379919212652L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Returns nothing, so whether a refresh changed anything cannot be seen from this call.
    */
   public void refresh() throws RemoteException {
      try {
         // refresh declares only RemoteException. Any checked failure reported by the server comes
         // back as UnexpectedException.
         ref.invoke(this, $method_refresh_38, null, -1839555486148286050L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * No argument is sent, and the whole removal happens in one remote call.
    */
   public void removeAllKeywords() throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_removeAllKeywords_39, null, -5554340510671680286L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Removes the single keyword named by the argument, using the one-argument pattern.
    */
   public void removeKeyword(String keyword) throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_removeKeyword_40, new Object[]{keyword}, -2945422562335956220L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The new name is sent unchanged, and no name check happens in the stub.
    */
   public void renameTo(String newName) throws RepositoryDuplicateNameException, RepositoryException, RepositoryIllegalNameException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_renameTo_41, new Object[]{newName}, 2808692793936976210L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The policy is sent as the only argument, matching the AgingPolicy parameter resolved for
    * setAgingPolicy_42.
    */
   public void setAgingPolicy(AgingPolicy policy) throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_setAgingPolicy_42, new Object[]{policy}, 5883477518881304749L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The two-argument overload leaves out both flags. Their remote defaults are not visible from
    * the stub.
    */
   public void setApplicationData(String landscape, String data) throws RepositoryException, RemoteException {
      try {
         ref.invoke(this, $method_setApplicationData_43, new Object[]{landscape,data}, 8296288795405439166L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Each flag becomes Boolean.TRUE or Boolean.FALSE, so nothing is allocated for them.
    */
   public void setApplicationData(String landscape, String data, boolean firstFlag, boolean secondFlag) throws RepositoryException, RemoteException {
      try {
         // Both flags are boxed in parameter order. Swapping them here would reverse their meaning
         // on the server without any error, because both have the same type.
         ref.invoke(this, $method_setApplicationData_44, new Object[]{landscape,data,firstFlag ? Boolean.TRUE : Boolean.FALSE ,secondFlag ? Boolean.TRUE : Boolean.FALSE }, 5243277781460905624L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
  }
   

   /**
    * The value must be serializable or remote for RMI to marshal it. Otherwise the call fails
    * before any remote method runs.
    */
   public void setAttribute(String name, Object value) throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_setAttribute_45, new Object[]{name,value}, 1092835427847988245L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Sends the whole Map in one call, rather than calling setAttribute once per entry.
    */
   public void setAttributes(Map attributes) throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      
      try {
         // The Map is serialized to the server. Its keys and values must be Serializable, or the
         // call fails with a marshalling RemoteException before reaching the server.
         ref.invoke(this, $method_setAttributes_46, new Object[]{attributes}, 8200640145628384533L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The one-argument overload sends only the keyword, with its own Method and hash.
    */
   public void setKeyword(String keyword) throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_setKeyword_47, new Object[]{keyword}, -2497614659236106608L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * Like addKeyword(String, String), the arguments are sent as keyword then value.
    */
   public void setKeyword(String keyword, String value) throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         ref.invoke(this, $method_setKeyword_48, new Object[]{keyword,value}, 3337529684492640753L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }

   /**
    * The parameter is named name but carries the whole keyword list, sent as a single argument.
    */
   public void setKeywords(List name) throws RepositoryException, RepositoryLockedException, SecurityException, RemoteException {
      try {
         // The List is serialized as a whole. Its elements must be Serializable for the call to be
         // sent.
         ref.invoke(this, $method_setKeywords_49, new Object[]{name}, -1309350114524522354L);
      } catch(RuntimeException err) {
         throw err;
      } catch(RemoteException err) {
         throw err;
      } catch(RepositoryException err) {
         throw err;
      } catch(Exception err) {
         throw new UnexpectedException("undeclared checked exception", err);
      }
   }
   
}
