package com.ralnoro.report.output.management.metadata;

import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * An object of the metadata server that output is generated for, with its path and keys.
 */
public interface MetadataEntityInterface {

	public boolean hasPathUrl();

	/**
	 * The factory accepts a metadata key, path URL or FQID to reach an entity.
	 */
	public String getMetadataKey();

	public PathUrl getPathUrl();

	public String getFQID();

	public MetadataInterface getMetadataObject();

	public SessionContextInterface getSessionContext();
}
