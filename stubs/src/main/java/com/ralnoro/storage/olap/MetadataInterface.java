// Stand-in for the platform's storage.olap (OLAP data set model): the MetadataInterface interface.
package com.ralnoro.storage.olap;

import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.services.information.OMIRepositoryInterface;
import java.util.Date;
import java.util.List;

public interface MetadataInterface {
	Object getAccessControls();
	Object getConnection();
	Date getCreateDate();
	Object getDescription();
	String getEntityKey();
	String getGUID();
	HierarchyInterface getHierarchy(Filter filter);
	Object getIdentities();
	List getKeywords();
	LevelInterface getLevel(Filter filter);
	LevelInterface[] getLevels(Filter filter);
	MemberInterface[] getMembers(Filter filter, int i, int i2);
	Date getModifyDate();
	String getName();
	Object getParents();
	PathUrl getPathUrl();
	String getReposId();
	OMIRepositoryInterface getRepository();
	JFJob getRepositoryEntity();
	String getRepositoryName();
	String getType();
	Object getUsageVersion();
	void setGUID(String text);
	void setKeywords(List list);
	void update();
}
