/*
 * Receives repository change data, both as timed events and as cache updates.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

public interface RepositoryChangeInterface {

    void noticeTimeEvent(RepositoryChangeData event);

    void updateCache(RepositoryChangeData changeEvent);
}
