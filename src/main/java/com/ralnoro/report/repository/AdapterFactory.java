package com.ralnoro.report.repository;

import com.ralnoro.report.repository.adapter.DirectoryInterfaceServiceAdapter;
import com.ralnoro.report.repository.adapter.EntryInterfaceServiceAdapter;

import java.rmi.Remote;

/**
* Creates and returns adapters for DirectoryInterface and EntryInterface objects as
* necessary to the "caller".
*/

public class AdapterFactory {

    /**
     * Process-wide switch shared by every caller in this JVM. It is not volatile, so a change made
     * on one thread may not be seen at once by others.
     */
    private static boolean FORCE_LOCAL_MODE = false;

    /**
    * Build the AdapterFactory.
    * This is private to prevent any instantiation (the class is a utility)
    */

    private AdapterFactory() {}


    /**
    * Returns true if a given Object is really and rmi stub; false otherwise.
    *
    * @param rmtObj a java.rmi.Remote Object
    * @return true if a remote object, false otherwise
    */

    static boolean isRemote(Remote rmtObj) {

        // This relies only on the text of the object's toString(). A null argument throws
        // NullPointerException here.
        String str = rmtObj.toString();

        // Any string without the "(local)" marker counts as remote, so an object whose toString()
        // omits it is treated as a stub.
        return str.indexOf("(local)") == -1;
    }


    /**
    * Force the adapter factory into "local" mode.
    * Setting this flag to true will force the adapter factory to
    * behave as if the caller is always local and should be given the local
    * implementation of EntryInterface/DirectoryInterface.
    *
    * @param local true to force local, false for "normal" default
    */

    public static void forceLocalMode(boolean local) {
        // This affects every later isCallerRemote() call in the JVM, not just the current
        // caller's.
        FORCE_LOCAL_MODE = local;
    }


    /**
    * Returns true if the caller is remote (via rmi); false otherwise.
    * The stack is searched for sun.rmi.server.UnicastServerRef to detect
    * a remote caller. If FORCE_LOCAL_MODE is true then just return false.
    *
    * @return true if the caller is remote; false otherwise
    */

    public static boolean isCallerRemote() {

        if(FORCE_LOCAL_MODE) {
            return false;
        }

        // The Throwable is never thrown. It only captures the current call stack so its frames can
        // be inspected.
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();

        String  className;

        // Skip this method and its immediate caller.

        for(int i = 2; i < elements.length; i++) {

            // Index 0 is this method and index 1 is its direct caller. The scan starts at 2, so
            // those frames are never matched.
            className = elements[i].getClassName();
            // This is an exact class-name match. Any RMI dispatch frame with a different class
            // name is not detected, and the method returns false.
            if(className.equals("sun.rmi.server.UnicastServerRef")) {

                return true;
            }
        }
        return false;
    }


    /**
    * Build and return an EntryInterface implementation that adapts the give
    * Object. If this objects is the local OMR implementation of this interface
    * we return the obj. If it's a remote interface we build the remote adapter.
    *
    * @param entryObj An EntryInterface implementation Object
    * @return An EntryInterface instance
    */

    public static EntryInterface adaptEntry(Object entryObj) {

        if(entryObj == null) {
            throw new IllegalArgumentException(RBUtil.getStringResource("AdapterFactory.AdaptNull.txt"));
        }

        EntryInterface  ent;

        // The local type is tested first, so an object that is both an OMREntry and a
        // RemoteEntryInterface is returned as is, not wrapped.
        if(entryObj instanceof OMREntry) {

            ent = (EntryInterface)entryObj;
        }

        else if(entryObj instanceof RemoteEntryInterface) {

            ent = new RemoteEntryAdapter((RemoteEntryInterface)entryObj);
        }

        else if(entryObj instanceof EntryInterfaceServiceAdapter) {

            ent = (EntryInterface)entryObj;

        }

        else {

            // Null was rejected above, so getClass() is safe here. Every type not listed is
            // refused rather than wrapped.
            throw new IllegalArgumentException(RBUtil.getStringResource("AdapterFactory.UnableToHandle.txt", entryObj.getClass()));
        }

        return ent;
    }


    /**
    * Build and return a DirectoryInterface implementation that adapts the give
    * Object. If this objects is the local OMR implementation of this interface
    * we return the obj. If it's a remote interface we build the remote adapter.
    *
    * @param dirObj A DirectoryInterface implementation Object
    * @return An DirectoryInterface instance
    */

    public static DirectoryInterface adaptDirectory(Object dirObj) {

        if(dirObj == null) {
            throw new IllegalArgumentException(RBUtil.getStringResource("AdapterFactory.AdaptNull.txt"));
        }

        DirectoryInterface  dir;

        // As in adaptEntry, the local implementation wins over the remote interface when an object
        // is both.
        if(dirObj instanceof OMRDirectory) {

            dir = (DirectoryInterface)dirObj;
        }

        else if(dirObj instanceof RemoteDirectoryInterface) {

            dir = new RemoteDirectoryAdapter((RemoteDirectoryInterface)dirObj);
        }

        else if(dirObj instanceof DirectoryInterfaceServiceAdapter) {

            dir = (DirectoryInterface)dirObj;

        }
        else {

            // The message includes the rejected class so unsupported callers can be identified.
            throw new IllegalArgumentException(RBUtil.getStringResource("AdapterFactory.UnableToHandle.txt", dirObj.getClass()));
        }

        return dir;
    }
}
