/*
 * Holds one entry of a browse metadata tree: its NameAndInfo, a parent link, a lazily created
 * child list and a flag saying whether that list is known to be complete. BrowseMetadataHelper
 * builds these nodes and calls addChild itself, since the constructor does not link a child to its
 * parent.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node in a tree of browse metadata entries.
 */
public class BrowseMetadataTreeNode
{
	/**
	 * Null for a root node.
	 */
	private BrowseMetadataTreeNode _parent;
	private NameAndInfo _info;
	private FileDescriptionInterface _fileDescriptionImpl;
	/**
	 * Stays false unless the builder sets it, as for the injected "My Folder" node.
	 */
	private boolean _authoritativelyKnowIfHaveChildren;
	/**
	 * Created on the first getChildren call, so hasChildren can answer without allocating.
	 */
	private List _children;

	public BrowseMetadataTreeNode(BrowseMetadataTreeNode parent, NameAndInfo info)
	{
		_parent = parent;
		_info = info;
	}

	
	public void addChild(BrowseMetadataTreeNode child)
	{
		getChildren().add(child);
	}

	
	public NameAndInfo getInfo()
	{
		return _info;
	}

	
	public FileDescriptionInterface getFileDescription()
	{
		if (_fileDescriptionImpl == null)
		{
			// Built once, on the first request, from the info's session and browse metadata, then
			// reused.
			_fileDescriptionImpl = new FileDescriptionImpl(_info.getSession(), _info, _info.getBrowseMetadata());
		}

		return _fileDescriptionImpl;
	}

	
	public List getChildren()
	{
		if (_children == null)
		{
			_children = new ArrayList();
		}
		return _children;
	}

	
	public boolean hasChildren()
	{
		return ((_children != null) && (!_children.isEmpty()));
	}

	
	public boolean getAuthoritativelyKnowIfHaveChildren()
	{
		return _authoritativelyKnowIfHaveChildren;
	}

	public void setAuthoritativelyKnowIfHaveChildren(boolean isAuthoritative)
	{
		_authoritativelyKnowIfHaveChildren = isAuthoritative;
	}

	public BrowseMetadataTreeNode getParent()
	{
		return _parent;
	}

	
	public String toString()
	{
		StringBuffer rval = new StringBuffer(300);
		rval.append(_info);

		if (hasChildren())
		{
			Iterator iter = getChildren().iterator();
			while (iter.hasNext())
			{
				rval.append("\n\t").append(iter.next());
			}
		}

		return rval.toString();
	}

}
