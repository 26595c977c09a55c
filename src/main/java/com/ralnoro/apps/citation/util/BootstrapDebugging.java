package com.ralnoro.apps.citation.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Class for use in debugging Bootstrap-time class loader activities.
 */
class BootstrapDebugging {
    
    /**
     * Both settings are read once, when the class is initialized. Changing the properties later
     * has no effect.
     */
    private static final boolean DEBUG_INFO_NEEDED = 
        PropertyHelper.getPropertyAsBool("wrs.bootstrap.debugging.enable", false);
    
    private final static String DEBUG_EXTRA_CLASSES_TO_CHECK = 
        PropertyHelper.getProperty("wrs.bootstrap.debugging.extraClasses");
    
    /**
     * Lil' struct with info about a classloader.
     */
    class ClassLoaderInfo {
        int _orderEncountered;
        ClassLoader _loader;
        boolean _isSystemClassLoader;
        ClassLoaderInfo(ClassLoader cl, int order, boolean isSystemClassLoader) {
            _orderEncountered = order;
            _loader = cl;
            _isSystemClassLoader = isSystemClassLoader;
        }
        
        public String toString() {
            StringBuffer rval = new StringBuffer(500);
            rval.append("\n\n===== class loader encountered # ")
                .append(_orderEncountered)
                .append(" =====");
            if (_isSystemClassLoader) {
                rval.append("\n**** SYSTEM CLASS LOADER ****");
            }
            rval.append("\n Loader's toString()\n")
                .append(_loader)
                ;
            return rval.toString();
        }
        
    }
    
    /**
     * Runs the debugging analysis.
     */
    public String doAnalysis() {
        // The empty-string return is what the caller treats as "nothing to print".
        if (DEBUG_INFO_NEEDED == false) {
            return ""; // empty string -- no analysis.
        }
        StringBuffer rval = new StringBuffer(2000);
        rval.append("\n************ begin CLASS LOADER ANALYSIS ***************\n");
        try {
           List allCLs = getAllClassLoaders();
           analyzeVariousClasses(rval,allCLs);
           
           rval.append("\n ********* Showing detailed info about each located ClassLoader *****************\n");
           rval.append(" -- Note that the 'system' class loaders are listed first to be sure to distinguish them\n");
           rval.append("    but that the 'non-system' ones are normally the ones encountered\n");
           Iterator iter = allCLs.iterator();
           while(iter.hasNext()) {
               Object clData = iter.next();
               rval.append(clData);
           }
           
        } catch (RuntimeException e) {
            rval.append("Unexpected exception: ").append(e); 
        }
        
        rval.append("\n************  end  CLASS LOADER ANALYSIS ***************\n\n");
        
        return rval.toString();
    }
    
    
    /** 
     * Builds a list of the ClassLoaders in the system class loader chain, followed
     * by those in this class's loader chain that are not already present.
     */
    public List getAllClassLoaders() {
        List rval = new ArrayList();
        ClassLoader systemCL = ClassLoader.getSystemClassLoader();
        ClassLoader currentCL = this.getClass().getClassLoader();
        
        addAllLoaders(rval, systemCL, true);        
        addAllLoaders(rval, currentCL, false);
        
        return rval;
    }
    
    
    private void analyzeVariousClasses(StringBuffer rval, List allCLs) {
        
        List classNames = new ArrayList();
        classNames.add(this.getClass().getName());
        classNames.add("java.lang.String");
        classNames.add("org.apache.log4j.Category");
        classNames.add("com.ralnoro.graphics.map.ESRIMap");
        // This class name is deliberately nonexistent, to show how a lookup failure is reported.
        classNames.add("not.a.real.class");
        
        if (DEBUG_EXTRA_CLASSES_TO_CHECK != null) {
            if (DEBUG_EXTRA_CLASSES_TO_CHECK.length() > 0) {
                // Entries are not trimmed, so spaces around commas stay part of the class names.
                String[] extraClasses = DEBUG_EXTRA_CLASSES_TO_CHECK.split(",");
                classNames.addAll(Arrays.asList(extraClasses));
            }
        }
        
        rval.append("\n ********* Scanning selected classes for ClassLoader which loaded it ************\n");
        Iterator iter = classNames.iterator();
        while(iter.hasNext()) {
            String className = (String) iter.next();
            
            rval.append("\nClass:\t ")
                .append(className)
                .append(" ClassLoader # ")
                ;
            try {
               Class cl = Class.forName(className);
               // Classes loaded by the bootstrap loader return a null loader, which matches no
               // entry and is reported as NOT FOUND.
               ClassLoaderInfo clInfo = scanForLoader(cl.getClassLoader(), allCLs);
               if (clInfo == null) {
                   rval.append("** NOT FOUND **");
               } else {
                   rval.append(clInfo._orderEncountered);
               }
            } catch (Exception e) {  // Needed because class lookup can throw ClassNotFound and
                                     // other exceptions; this debugging must not damage Bootstrap.
                rval.append("Exception encountered: ").append(e);
            } catch (Error e) {
                rval.append("**\n** UNEXPECTED *ERROR* encountered: ").append(e);
                e.printStackTrace(); // Because it is an Error, not an Exception.
            }
        }
    }
    
    /**
     * Adds classloaders to the list of classLoaders. If a classLoader is already present,
     * then the list is complete and no more classLoaders should be added anyway.
     * @param results list of ClassLoaderInfo elements
     * @param startingLoader The first element of the chain to scan.
     * @param isSystemCL If true, assume the classloaders are system class loaders.
     */
    private void addAllLoaders(List results, ClassLoader startingLoader, boolean isSystemCL) {
        // Numbering continues from the list size. For example, with 3 system loaders, the first
        // new loader gets 4.
        int order = results.size() + 1;
        ClassLoader current = startingLoader;
        while(current != null) {
            // Stopping at the first known loader avoids duplicates. For example, the app loader's
            // parent chain merges into the system chain that is already listed.
            if (scanForLoader(current, results) == null) {
                results.add(new ClassLoaderInfo(current,order, isSystemCL));
                current = current.getParent();
                order++;
            } else {
                current = null; // Note: If a given item is present, then all of its
                                // parents up the chain are present as well.
            }
        }
         
    }
    
    /* This will scan the given list to see if it has the given classLoader.
     * 
     */
    ClassLoaderInfo scanForLoader(ClassLoader cl, List knownLoaders) {
        ClassLoaderInfo rval = null;
        Iterator iter = knownLoaders.iterator();
        while(iter.hasNext()) {
            ClassLoaderInfo info = (ClassLoaderInfo) iter.next();
            // This compares by identity, not equals, so each loader instance is one entry.
            if (cl == info._loader) {
                rval = info;
                break;
            }
        }
        return rval;
    }
    
    
}
