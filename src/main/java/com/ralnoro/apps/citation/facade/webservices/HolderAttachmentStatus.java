package com.ralnoro.apps.citation.facade.webservices;

/**
 * The result of a repository web service operation: its status and the content (null on failure).
 */
public class HolderAttachmentStatus {

    private final Status _status;
    private final Attachment _attachment;

    public HolderAttachmentStatus(Status status, Attachment attachment) {
        // Neither value is checked. A failed operation carries a null attachment.
        _status = status;
        _attachment = attachment;
    }

    public Status getStatus() {
        return _status;
    }

    public Attachment getAttachment() {
        return _attachment;
    }

    public String toString() {
        // Attachment has no toString of its own here, so the content is not printed.
        return "HolderAttachmentStatus: Status(" + _status + "), attachment(" + _attachment + ")";
    }
}
