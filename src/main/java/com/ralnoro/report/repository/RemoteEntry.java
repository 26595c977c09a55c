/*
 * Makes one repository entry callable over Java RMI by wrapping a local OMREntry in an exported
 * UnicastRemoteObject and forwarding each supported call to it. Calls that yield another entry, a
 * parent directory, a cache set or a content stream wrap that local result in a fresh remote
 * object, so the client gets a remote reference instead of a copy of server-side state. Maps,
 * lists, attribute values, PathUrl and strings are returned as they are, and RMI marshals them to
 * the client by value. The wrapped entry is the only state, fixed at construction, so no call
 * order is required beyond a successful constructor.
 */
package com.ralnoro.report.repository;

import com.ralnoro.io.RemoteInputStream;
import com.ralnoro.io.RemoteInputStreamInterface;
import com.ralnoro.io.RemoteOutputStream;
import com.ralnoro.io.RemoteOutputStreamInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;

/**
 * Remote facade over a single local entry; instances are created both by outside callers and by
 * this class itself whenever a navigation or create call yields another entry.
 */
class RemoteEntry extends UnicastRemoteObject implements RemoteEntryInterface
{
    /**
     * Target of every delegated call; typed as OMREntry rather than EntryInterface because only
     * that implementation is accepted, and it is assigned only in the constructor.
     */
    private OMREntry myLocalEntry;

    public RemoteEntry(EntryInterface localEntry)
        throws RemoteException, IllegalArgumentException
    {
        // The no-argument UnicastRemoteObject constructor exports this object on an anonymous
        // port, which is where a RemoteException from construction comes from.
        super();
        // instanceof is false for null, so a null argument takes the else branch and fails the
        // same way as an entry of any other EntryInterface implementation.
        if (localEntry instanceof OMREntry) 
        {
            myLocalEntry = (OMREntry) localEntry;
        } 
        else 
        {
            // The message comes from a resource bundle key, with the rejected entry passed as the
            // argument for the localized text.
            throw new IllegalArgumentException
                (RBUtil.getStringResource("RemoteEntry.CastError.txt", localEntry));
        }
    }

    public AgingPolicy getAgingPolicy() throws RemoteException, 
                                               RepositoryException, 
                                               SecurityException
    {
        return myLocalEntry.getAgingPolicy();
    }

    public boolean canRead() throws RemoteException, SecurityException
    {
        return myLocalEntry.canRead();
    }
  
    public boolean canWrite() throws RemoteException, SecurityException
    {
        return myLocalEntry.canWrite();
    }

    public boolean entryExists(String entryName) 
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryException,
               SecurityException
    {
        return myLocalEntry.entryExists(entryName);
    }

    public boolean isDirectory() throws RemoteException 
    {
        return myLocalEntry.isDirectory();
    }
    
    public boolean isEmpty() throws RemoteException, RepositoryException
    {
        return myLocalEntry.isEmpty();
    }
    
    public boolean isKeyword(String keyword) 
        throws RemoteException, 
               RepositoryException,
               SecurityException
    {
        return myLocalEntry.isKeyword(keyword);
    }
    
    public RemoteCacheSetInterface getCacheSetInterface() 
        throws RemoteException, 
               RepositoryException 
    {
        // A new RemoteCacheSet is exported on every call, so two calls give the client two
        // distinct remote objects around the local cache set returned each time.
        CacheSetInterface localCacheSet = myLocalEntry.getCacheSetInterface();
        return new RemoteCacheSet(localCacheSet);
    }
    
    public RemoteEntryInterface createEntry(Object entryMetadataObject) 
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryNotDirectoryException, 
               RepositoryLockedException, 
               RepositoryDuplicateNameException,
               RepositoryException, 
               SecurityException
    {
        // The created local entry is wrapped through this class's constructor, so if createEntry
        // ever returned a non-OMREntry the client would get IllegalArgumentException even though
        // the entry was already created.
        EntryInterface entry = myLocalEntry.createEntry(entryMetadataObject);
        return new RemoteEntry(entry);
    }

    public RemoteEntryInterface createEntry(String entryName)
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryNotDirectoryException, 
               RepositoryLockedException, 
               RepositoryDuplicateNameException,
               RepositoryException, 
               SecurityException
    {
        // Same wrapping as the metadata-object overload; only the way the new entry is described
        // to the local entry differs.
        EntryInterface entry = myLocalEntry.createEntry(entryName);
        return new RemoteEntry(entry);
    }
    
    public RemoteEntryInterface createEntry(String entryName, AgingPolicy agePolicy) 
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryNotDirectoryException,
               RepositoryLockedException, 
               RepositoryDuplicateNameException,
               RepositoryException, 
               SecurityException 
    {
        // The aging policy is handed to the local entry unchanged; any validation of it is up to
        // OMREntry.
        EntryInterface entry = myLocalEntry.createEntry(entryName, agePolicy);
        return new RemoteEntry(entry);
    }

    public RemoteEntryInterface getEntry(String entryName) 
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryNotFoundException,  
               RepositoryException,
               SecurityException
    {
        // Each lookup exports a new wrapper, so looking up the same name twice yields two remote
        // objects backed by whatever local entries getEntry returns.
        EntryInterface entry = myLocalEntry.getEntry(entryName);
        return new RemoteEntry(entry);
    }

    public RemoteEntryInterface getEntry(String entryName, long generation)
        throws RemoteException,
               RepositoryIllegalNameException,
               RepositoryNotFoundException,
               RepositoryException,
               SecurityException
    {
        // The generation number is passed through unchanged to pick a specific generation of the
        // named child entry.
        EntryInterface entry = myLocalEntry.getEntry(entryName, generation);
        return new RemoteEntry(entry);
    }
    
    public RemoteEntryInterface getGeneration(long generation)
        throws RemoteException,
               RepositoryNotFoundException,
               RepositoryException,
               SecurityException
    {
        // Not delegated: every call throws UnsupportedOperationException, which RMI carries back
        // and rethrows on the client side.
        throw new UnsupportedOperationException();
    }
    
    public RemoteDirectoryInterface getParentEntry() 
        throws RemoteException,
               RepositoryNotFoundException, 
               RepositoryException, 
               SecurityException
    {
        // The parent is cast to OMRDirectory because RemoteDirectory wraps that type; a parent of
        // any other type would surface as ClassCastException instead of a repository exception.
        OMRDirectory parentDir = (OMRDirectory) myLocalEntry.getParentEntry();
        return new RemoteDirectory(parentDir);
    }
    
    public RemoteInputStreamInterface getInputStream()
        throws RemoteException,
               RepositoryIOException, 
               SecurityException
    {
        // Content bytes are not read here; the local stream is wrapped in a RemoteInputStream so
        // the client pulls data through further remote calls on that object.
        InputStream is = myLocalEntry.getInputStream();
        return new RemoteInputStream(is);
    }
    
    
    public Map getAttributesAsMap() 
        throws RemoteException,
               RepositoryException, 
               SecurityException
    {
        // The map is returned directly, so RMI serializes it and the client receives a snapshot;
        // changing that copy does not change the entry, and setAttributes must be used to write
        // values back.
        Map attribMap = myLocalEntry.getAttributesAsMap();
        return attribMap;
        
    }
    
    public List getKeywords() 
        throws RemoteException,
               RepositoryException, 
               SecurityException
    {
        // The remote method name differs from the local one: keywords are fetched with
        // getKeywordsAsList and likewise serialized to the caller as a copy.
        return myLocalEntry.getKeywordsAsList();
    }

    public long getSizeOfContent() 
        throws RemoteException, 
               UnsupportedOperationException, 
               RepositoryException
    {
        // The declared UnsupportedOperationException lets the local entry report that its content
        // size is unavailable; it is propagated unchanged.
        return myLocalEntry.getSizeOfContent();
    }
    
    public Object getAttribute(String attribName) 
        throws RemoteException, 
               RepositoryNotFoundException, 
               RepositoryException, 
               SecurityException
    {
        // The value is returned as an Object, so RMI can only marshal it if its runtime type is
        // serializable or a remote object.
        return myLocalEntry.getAttribute(attribName);
    }
    
    
    public Object getMetadataObject() throws RemoteException 
    {
        return myLocalEntry.getMetadataObject();
    }
    
    
    public RemoteOutputStreamInterface getOutputStream()
        throws RemoteException,
               SecurityException,
               RepositoryIOException
    {
        // Writes travel through the exported RemoteOutputStream into the local stream on the
        // server side.
        OutputStream os = myLocalEntry.getOutputStream();
        return new RemoteOutputStream(os);
    }
    
    
    public RemoteOutputStreamInterface getOutputStream(boolean deleteCaches)
        throws RemoteException, 
               SecurityException, 
               RepositoryIOException 
    {
        // The deleteCaches flag is forwarded unchanged, letting the caller choose whether cached
        // data is removed when the output stream is opened.
        OutputStream os = myLocalEntry.getOutputStream(deleteCaches);
        return new RemoteOutputStream(os);
    }

    
    public PathUrl getLocationUrl() 
        throws RemoteException, 
               RepositoryException 
    {
        return myLocalEntry.getLocationUrl();
    }
    
    public String getContentLocation() 
        throws RemoteException, 
               RepositoryException 
    {
        return myLocalEntry.getContentLocation();
    }

    public String getName() throws RemoteException 
    {
        // Name and metadata lookups declare only RemoteException here, so any failure must come
        // from the RMI layer rather than repository checks.
        return myLocalEntry.getName();
    }

    
    public String getParent() 
        throws RemoteException, 
               RepositoryNotFoundException, 
               RepositoryException, 
               SecurityException
    {
        // Returns the parent's name as a string, unlike getParentEntry, which exports a remote
        // directory object.
        return myLocalEntry.getParent();
    }
    
    
    public void addKeyword(String keyword) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryDuplicateNameException,
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.addKeyword(keyword);
    }
    
        
    public void addKeyword(String keyword, String keywordDescription) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryDuplicateNameException,
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.addKeyword(keyword, keywordDescription);
    }
    
    
    public void addKeywords(List keywords) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryDuplicateNameException,
               RepositoryException, 
               SecurityException
    {
        // The whole list is handed over in one call, saving the client one remote round trip per
        // keyword.
        myLocalEntry.addKeywords(keywords);
    }
    
    
    public void age(long generationIncrement) 
        throws RemoteException, 
               RepositoryException, 
               SecurityException
    {
        // The increment is forwarded as given; how generations shift is decided by the local
        // entry.
        myLocalEntry.age(generationIncrement);
    }
    
    /**
     * Package-private and absent from the remote interface, so only same-package code in this JVM
     * can unwrap the remote wrapper back to its local entry.
     */
    EntryInterface getLocalEntry() {
        return myLocalEntry;
    }
    
    
    public void copyTo(PathUrl destPathUrl) 
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryNotFoundException, 
               RepositoryDuplicateNameException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        // Both copy variants and moveTo take a PathUrl destination, so the target is named by
        // location rather than by another remote entry.
        myLocalEntry.copyTo(destPathUrl);
    }

    
    public void copyWithoutCaches(PathUrl destPathUrl) 
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryNotFoundException, 
               RepositoryDuplicateNameException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.copyWithoutCaches(destPathUrl);
    }

    
    public void moveTo(PathUrl destPathUrl) 
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryNotFoundException, 
               RepositoryDuplicateNameException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.moveTo(destPathUrl);
    }

    
    public void delete() 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.delete();
    }

    
    public void delete(long generation)
        throws RemoteException,
               RepositoryLockedException,
               RepositoryException,
               SecurityException
    {
        // Deletes just the given generation, while the no-argument delete leaves the choice of
        // what to remove to the local entry.
        myLocalEntry.delete(generation);
    }
    
    
    public void deleteContent() 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.deleteContent();
    }
    
    
    public void moveTo(RemoteEntryInterface entry) 
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryNotFoundException, 
               RepositoryDuplicateNameException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException 
    {
        // Moving onto another remote entry is rejected for every argument with a localized
        // message; callers must use moveTo with a PathUrl, which does delegate.
        throw new UnsupportedOperationException
                  (RBUtil.getStringResource
                  ("RemoteEntry.MoveToNotSupported.txt"));
    }

    
    public void removeAllKeywords() 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.removeAllKeywords();
    }
    
    
    public void removeKeyword(String keyword) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.removeKeyword(keyword);
    }
    
    
    public void renameTo(String newContentName) 
        throws RemoteException,
               RepositoryIllegalNameException, 
               RepositoryDuplicateNameException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        // The new name is forwarded as given; name checks and duplicate detection are done by the
        // local entry, as the declared exceptions show.
        myLocalEntry.renameTo(newContentName);
    }

    
    public void setAgingPolicy(AgingPolicy agingPolicy) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.setAgingPolicy(agingPolicy);
    }
    
    
    public void setAttribute(String attributeName, Object attributeValue) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.setAttribute(attributeName, attributeValue);
    }
    
    
    public void setAttributes(Map attributes) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        // The map arrives as a deserialized copy from the client and is passed on as is for the
        // local entry to apply.
        myLocalEntry.setAttributes(attributes);
    }
    
    
    public void setKeyword(String keyword) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.setKeyword(keyword);
    }

    
    public void setKeyword(String keyword, String keywordDescription) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        myLocalEntry.setKeyword(keyword, keywordDescription);
    }

  
    public void setKeywords(List keywords) 
        throws RemoteException,
               RepositoryLockedException, 
               RepositoryException, 
               SecurityException
    {
        // Forwarded as given; how it differs from addKeywords, such as whether existing keywords
        // are replaced, is decided by the local entry.
        myLocalEntry.setKeywords(keywords);
    }

    
    public String getApplicationData(String applicationDataName)
            throws RemoteException, 
                   RepositoryException 
    {
        return myLocalEntry.getApplicationData(applicationDataName);
    }


    public void setApplicationData(String applicationDataName, String value)
            throws RemoteException, 
                   RepositoryException 
    {
        myLocalEntry.setApplicationData(applicationDataName, value);
    }


    public void setApplicationData(String applicationDataName, 
                                   String value, boolean transientData, 
                                   boolean updateTimestamps)
        throws RemoteException, 
               RepositoryException 
    {
        // Both boolean flags are forwarded untouched, so whether the value is transient and
        // whether timestamps change are decided entirely by the local entry.
        myLocalEntry.setApplicationData(applicationDataName, value, 
                                        transientData, updateTimestamps);
    }
    
    
    public void refresh() throws RemoteException 
    {
        // Declares only RemoteException, so anything the local refresh throws can reach the client
        // only as an unchecked exception.
        myLocalEntry.refresh();
    }
}
