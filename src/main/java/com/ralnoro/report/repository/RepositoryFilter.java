/*
 * Callback that decides, entry by entry, whether an EntryInterface is accepted.
 */
package com.ralnoro.report.repository;

public interface RepositoryFilter {
    public boolean accept(EntryInterface entry);

}
