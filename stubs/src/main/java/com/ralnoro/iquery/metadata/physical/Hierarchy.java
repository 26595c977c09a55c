// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the Hierarchy interface.
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.storage.olap.OLAPException;
import java.util.List;

public interface Hierarchy {
	String getDimensionName();
	String getHierarchyUniqueName() throws OLAPException;
	List getLevels() throws MetadataException;
	List getLevels(boolean flag) throws MetadataException;
	Dimension getOwningDimension() throws MetadataException;
	String getHierarchyCaption() throws MetadataException;
	String getUniqueName() throws MetadataException;
}
