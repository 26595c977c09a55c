package com.ralnoro.report.repository;

import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

/**
 * This is an adapter for other generic smart objects.
 * <P>
 * Other methods in this class are part of the concrete subclass
 * requirements for extensions of OMRGeneralEntry.
 * <P>
 */

public class OMRGeneralEntryAdapter extends OMRGeneralEntry
{

    /**
     * This constructor constructs adapters around pre-existing
     * smart objects.
     * <P>
     * @param entryName the full, uri SBIP of the complete
     * entry including the repository name i.e. SBIP://METASERVER/some_path/name.
     * <P>
     * @param publicType the type of the smart object that is being adapted.
     * <P>
     * @param omrRepositoryId the server mapping element for the
     * server containing entryName.
     * <P>
     * @param content an implementation if the ContentInterface that should
     * be used to handle get and set methods against the underlying 
     * smart object.
     * <P>
     * @param omiRepository the smart object factory.
     * <P>
     * @throws RepositoryException if all of the parameters are not
     * satisfied and if there is a problem gaining access to the
     * smart object.
     * 
     */
    public OMRGeneralEntryAdapter(String entryName, String publicType, OMRID omrRepositoryId,
                                  ContentInterface content, OMIRepositoryInterface omiRepository)
                                  throws RepositoryException, RemoteException
    {
        // The public type and usage version are taken from the adapted smart object by the
        // superclass constructor.
        super(entryName, publicType, omrRepositoryId, content, omiRepository);
    }

    /**
     * This constructor adapts a pre-existing MetadataInterface of a pre-existing
     * OMREntry.   
     * <P>
     * @param entryObject the smart object that is to be adapted,
     * e.g. OMRFileAdapter folder or child.
     * <P>
     * @param omrRepositoryId the server mapping element for the
     * server containing the smart object.
     * <P>
     * @param content an implementation if the ContentInterface that should
     * be used to handle get and set methods against the underlying 
     * smart object.
     * <P>
     * @throws RepositoryException if all of the parameters are not
     * satisfied and if there is a problem gaining access to the
     * smart object.
     * 
     */
    public OMRGeneralEntryAdapter(MetadataInterface entryObject, OMRID omrRepositoryId,
                                  ContentInterface content) 
        throws RepositoryException, RemoteException
    {
        super(entryObject, omrRepositoryId, content);
        // Type and usage version come from the wrapped MetadataInterface, so get_publicType()
        // matches the object rather than any constructor argument.
        this.set_publicType(entryObject.getType());
        this.set_usageVersion(entryObject.getUsageVersion().encode());
    }


    /**
     * For adapters this method should always return null
     * since the adapter's implementation should revolve
     * around a pre-existing smart object.
     */
    public String getImportFileName()
    {
        // A null import key means the adapter does not supply an import file.
        return null;
    }

    /**
     * For adapters this method should always return false
     */
    public boolean isValidEntry()
    {
        // Always false, so instantiation code that checks validity never picks this adapter as a
        // match for an entry.
        return false;
    }

    /**
     * For adapters this method should always return false
     */
    public boolean isValidType(String publicType)
    {
        // Always false, whatever type is given.
        return false;
    }
}
