package com.ralnoro.apps.citation.util.progress;

public interface ProgressInquiryInterface {

    void setGUICancelInProgress(boolean inProgress);
}
