package com.ralnoro.apps.citation.facade.webservices.server;

/**
 * What the web service answers to a publish request: whether it failed, and why.
 */
public class PublishReportInfo {

    private boolean publishFailed;
    private String message;

    public PublishReportInfo(boolean publishFailed) {
        this.publishFailed = publishFailed;
        this.message = "";
    }

    public PublishReportInfo(Exception e) {
        this.publishFailed = true;
        // String.valueOf turns a null exception message into the text "null"; a null exception
        // gives an empty message.
        this.message = e == null ? "" : String.valueOf(e.getMessage());
    }

    public boolean isPublishFailed() { return publishFailed; }
    public String getMessage() { return message; }
}
