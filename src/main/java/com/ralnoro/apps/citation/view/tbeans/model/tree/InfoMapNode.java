/*
 * Wraps a browse-metadata entry for an information map as a leaf tree node. The URL, name,
 * description and modified date are all read from the entry's NameAndInfo. getInfoMapType combines
 * a helper's map-type verdict with the session's geomap cache to pick one of the INFO_MAP_TYPE
 * codes. The session manager passed to the constructor supplies the log, the cache and the image
 * lookups.
 */
package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapData;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapType;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapInfoCache;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.Date;
import com.ralnoro.apps.citation.util.Log;

/**
 * Represents an InfoMap node
 */
public class InfoMapNode
    extends AbstractFileNode
{

    /**
     * Returned by getInfoMapType when the helper reports neither an OLAP nor a relational map.
     */
    public static final int INFO_MAP_TYPE_UNKNOWN = 0;

    public static final int INFO_MAP_TYPE_RELATIONAL = 1;
    public static final int INFO_MAP_TYPE_OLAP = 2;
    /**
     * Assigned only to OLAP maps that the session's geomap cache reports as geomap capable.
     */
    public static final int INFO_MAP_TYPE_ESRI = 3;

    private SessionScopeManager _smgr = null;
    private InfoMapHelper _infoMapHelper = null;

    /**
     * Constructor
     */
    InfoMapNode(BrowseMetadataTreeNode infoMap,
            SessionScopeManager smgr)
    {
        _smgr = smgr;
        setUserObject(infoMap);

        // Marks the node as a leaf, since an information map holds no children in the tree.
        setAllowsChildren(false);

        String fileImage =
            BrowseMetadataFolderNode.getFileTypeBasedImage(smgr, infoMap);
        setDefaultImage(fileImage);
        // The same image is used for both states because the node never expands.
        setExpandedImage(fileImage);
    }

    public CitationUrl getFileUrl()
    {
        return (getInfoMapInfo().getUrl());
    }
    
    /**
     * Returns an empty string instead of propagating the exception when the file name cannot be
     * resolved, logging the failure as a warning.
     */
    public String getRealFileName()
    {
        String retval = "";
        
        try
        {
            retval = getInfoMapInfo().getUrl().getFileName();
        }
        catch (CitationRepositoryException cre)
        {
            _smgr.getLog(this).log(Log.WARN, cre);
        }
        
        return retval;
    }

    public boolean isFolder()
    {
        return (false);
    }

    /**
     * The helper is created on first use and kept for later type and data lookups on this node.
     */
    private InfoMapHelper _getInfoMapHelper()
    {
        if (_infoMapHelper == null)
        {
            _infoMapHelper = new InfoMapHelper();
        }

        return (_infoMapHelper);
    }

    protected BrowseMetadataTreeNode getInfoMapTreeNode()
    {
        return ((BrowseMetadataTreeNode) getUserObject());
    }

    protected NameAndInfo getInfoMapInfo()
    {
        return (getInfoMapTreeNode().getInfo());
    }

    public String getDescription()
    {
        return (getInfoMapInfo().getDescription());
    }

    public String getText()
    {
        return (getInfoMapInfo().getName());
    }

    /**
     * An OLAP map becomes INFO_MAP_TYPE_ESRI (3) only when a cache exists and approves the URL;
     * otherwise it is INFO_MAP_TYPE_OLAP (2). A relational map gives 1, and anything else gives 0.
     */
    public int getInfoMapType()
    {
        Object helperMapType = _getInfoMapHelper().determineMapType(
            getInfoMapInfo());

        int retval = INFO_MAP_TYPE_UNKNOWN;
        if (InfoMapType.OLAP.equals(helperMapType))
        {
            GeomapInfoCache cache = _smgr.getGeomapInfoCache();
            // A missing cache is treated as not geomap capable rather than as an error.
            if ((cache != null) &&
                cache.isInfoMapGeomapCapable(getFileUrl(), _smgr))
            {
                retval = INFO_MAP_TYPE_ESRI;
            }
            else
            {
                retval = INFO_MAP_TYPE_OLAP;
            }
        }
        else if (InfoMapType.RELATIONAL.equals(helperMapType))
        {
            retval = INFO_MAP_TYPE_RELATIONAL;
        }

        return (retval);
    }

    public InfoMapData getInfoMapData()
    {
        return (_getInfoMapHelper().getInfoMapData(getInfoMapInfo()));
    }

	public Date getModifiedDate()
	{
		return getInfoMapInfo().getModifiedDate();
	}    

}
