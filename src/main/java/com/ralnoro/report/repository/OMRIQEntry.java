/*
 * An entry backed only by a repository metadata object, with no content of its own. Stream,
 * generation and content queries answer null, true or false. Rename, move, copy and both delete
 * forms throw. Constructing from a name throws, so instances come from the constructor taking an
 * existing MetadataInterface. Attributes are read through getAttribute, which answers "type"
 * itself and defers other names to OMREntry; setAttribute_p refuses writes to "type".
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Metadata-only entry; most entry operations are not supported.
 */

public class OMRIQEntry extends OMREntry
{

    private static final Logger log = Logger.getLogger(OMRIQEntry.class);

    public OMRIQEntry(String entryName, OMRID omrRepositoryId, ContentInterface content)
        throws RepositoryException, RemoteException
    {
        //Disallow construction from a name.
        //OMRIQEntry is a metadata-only object.
        super(omrRepositoryId);
        // Thrown unconditionally once the superclass call has run, so this constructor never
        // yields a usable instance; callers must pass an existing metadata object instead.
        throw new RepositoryException( RBUtil.getStringResource("OMRIQEntrynoConst.txt"));
    }

    /**
     * Constructor that can be used to instantiate
     * this entry type using reflection
     */
    public OMRIQEntry(MetadataInterface entryObject, OMRID omrRepositoryId, ContentInterface content)
        throws RepositoryException, RemoteException
    {
        // The constructor that completes: it adopts an existing metadata object, matching the
        // reflection-based instantiation its comment mentions.
        super(entryObject, omrRepositoryId, content);
    }

  /* (non-Javadoc)
   * @see com.ralnoro.report.repository.EntryInterface#getInputStream()
   */
  public InputStream getInputStream() throws RepositoryIOException, SecurityException
  {
    // Null rather than an exception, so callers must check the result before reading from it.
    return null;
  }

  /* (non-Javadoc)
   * @see com.ralnoro.report.repository.EntryInterface#getOutputStream()
   */
  public OutputStream getOutputStream()
      throws RepositoryIOException, SecurityException
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.ralnoro.report.repository.EntryInterface#getGeneration(long)
   */
  public EntryInterface getGeneration( long generation)
      throws RepositoryNotFoundException, SecurityException
  {
    // No generations are kept for a metadata-only entry, so every generation number yields null.
    return null;
  }

  /**
   * Ageing has nothing to shift here, so the increment is ignored rather than rejected.
   */
  public void age ( long generationIncrement ) throws SecurityException
  {
    // do nothing

  }

  public boolean isEmpty()
      throws RepositoryException
  {
    // Always reports empty, since the entry holds no content to inspect.
    return true;
  }

    public void renameTo(String newName) throws RepositoryIllegalNameException,
        RepositoryDuplicateNameException, RepositoryLockedException,
        RepositoryException, SecurityException
    {
        throw new RepositoryException( RBUtil.getStringResource("OMRIQEntryrenameTo.txt"));
    }

    public void moveTo(EntryInterface destEntry) 
        throws RepositoryIllegalNameException, RepositoryNotFoundException, 
        RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException,
        SecurityException
    {
        throw new RepositoryException( RBUtil.getStringResource("OMRIQEntrymoveTo.txt"));
    }

    public void copyTo(EntryInterface destEntry) 
        throws RepositoryIllegalNameException, RepositoryNotFoundException, 
        RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException,
        SecurityException
    {
        throw new RepositoryException( RBUtil.getStringResource("OMRIQEntrycopyTo.txt"));
    }

    public void delete() throws RepositoryLockedException, RepositoryException,
        SecurityException 
    {
        throw new RepositoryException( RBUtil.getStringResource("OMRIQEntrydelete.txt"));
    }
    
    public void deleteContent(){
        // Unlike the delete methods, this throws an unchecked exception, so callers catching
        // RepositoryException will not see it.
        throw new UnsupportedOperationException( RBUtil.getStringResource("OMRIQEntrynotSupported.txt")); 
    }

    public void delete(long generation) throws RepositoryLockedException,
        RepositoryException, SecurityException
    {
        throw new RepositoryException( RBUtil.getStringResource("OMRIQEntrydelete.txt"));
    }
    
    public boolean canRead() throws SecurityException {

        // False in every case, without consulting permissions, because there are no streams to
        // read or write.
        return false;
    }

    public boolean canWrite() throws SecurityException {
        
        return false;
    }
    
    /**
     * Returns the SBIP path of this entry, or an empty string
     * if it is not available.
     */
    public String toString()
    {
        String retVal = null;
        try
        {
            // getLocation may return null or throw RepositoryException; both cases become an empty
            // string, so toString never returns null.
            retVal = getLocation();
            if (retVal == null)
            {
                retVal = "";
            }
        }
        catch (RepositoryException x)
        {
            log.debug( RBUtil.getStringResource("OMRIQEntryError.notrans", x));
            retVal = "";
        }       
        return retVal;
    }

  public Object getAttribute(String attribName)
      throws RepositoryNotFoundException, RepositoryException, SecurityException
  {
      try
      {
              // A null attribName would throw NullPointerException here, before any delegation.
              if (attribName.equals("type"))
              {
                  // The type comes straight from the metadata object; the name is fetched only for
                  // the debug message.
                  MetadataInterface mdObj = (MetadataInterface)getMetadataObject();
                  String name = mdObj.getName();
                  String type = mdObj.getType();

                  log.debug( RBUtil.getStringResource("OMRIQEntrygetAttribute.notrans", 
                                    new Object [] {
                                       name,
                                       attribName,
                                       type }));
                  return type;
              }
              else
              {
                  return super.getAttribute(attribName);
              }
      }
      catch (RemoteException x)
      {
          // RemoteException from the metadata calls is wrapped so callers see only repository
          // exceptions.
          throw new RepositoryException(x, x.getMessage());
      }
  }
  
  public Iterator getAttributes() throws RepositoryException, SecurityException
  {
      // A HashMap, so the returned iterator does not follow the insertion order below.
      Map attributeList = new HashMap();

      attributeList.put("description", getAttribute("description"));
      attributeList.put("Comments",    getAttribute("Comments"));
      attributeList.put("Author",      getAttribute("Author"));
      attributeList.put("userids",     getAttribute("userids"));
      attributeList.put("locale",      getAttribute("locale"));

      attributeList.put("Creation Date",   getAttribute("Creation Date"));
      attributeList.put("Modified Date",   getAttribute("Modified Date"));
      attributeList.put("Reference Date",  getAttribute("Reference Date"));

      MetadataInterface mdObj = (MetadataInterface)getMetadataObject();

      // User-defined attributes go in after the fixed names, so one sharing a key such as "Author"
      // replaces the fixed value. Location, name and type are put afterwards, so those three
      // always keep their built-in values.
      this.repositoryId.addUserDefinedAttributesToMap(attributeList, mdObj);

      // Location is taken from getLocation directly rather than through getAttribute.
      attributeList.put("location", getLocation());      
      attributeList.put("name", getAttribute("name"));
      attributeList.put("type",   getAttribute("type"));
      
      // Yields Map.Entry pairs of attribute name and value.
      return attributeList.entrySet().iterator();
  }
  /**
   * The "type" attribute is read only.
   */
    protected void setAttribute_p(String attribName, Object value) 
        throws RepositoryNotFoundException, RepositoryLockedException, RepositoryException,
        SecurityException
    {
        // "type" is rejected before reaching the superclass; every other name is delegated
        // unchanged.
        if (attribName.equals("type"))
        {
            throw new IllegalArgumentException( RBUtil.getStringResource("OMRIQEntryattributeReadonly.txt", attribName));
        }
        else
        {
            super.setAttribute_p( attribName, value);
        }
    }

}  // End class
