package com.ralnoro.apps.citation.facade.webservices;

/**
 * The result of a repository web service operation: its status and the file's metadata (null on failure).
 */
public class HolderMetadataStatus {

    private final Status _status;
    private final FileMetadata _metadata;

    /**
     * Neither argument is checked; on failure the metadata is null, so callers read the status
     * before the metadata.
     */
    public HolderMetadataStatus(Status status, FileMetadata metadata) {
        _status = status;
        _metadata = metadata;
    }

    public Status getStatus() {
        return _status;
    }

    public FileMetadata getMetadata() {
        return _metadata;
    }

    public String toString() {
        return "HolderMetadataStatus: Status(" + _status + "), metadata(" + _metadata + ")";
    }
}
