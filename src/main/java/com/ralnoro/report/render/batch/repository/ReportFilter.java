package com.ralnoro.report.render.batch.repository;

import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryFilter;

public class ReportFilter implements RepositoryFilter
{
    // Accepts report files only
    public boolean accept(EntryInterface entry) {
        // Accepts only non-directory entries whose name ends in .srx or .srz, in any letter case.
        boolean accept = false;

        // accept all entries that are not directories with extension '.srx' or '.srz' 
        if(entry.isDirectory() != true) {
            String name = entry.getName();
            if (name != null) {
                // Strip out all reports that do not have '.srx' OR '.srz' extension
                name = name.toUpperCase();
                if (name.endsWith(".SRX")) {
                    accept = true;
                }
                else if (name.endsWith(".SRZ")) {
                    accept = true;
                }
            }
        }

        return accept;
    }
}
