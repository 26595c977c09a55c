/*
 * Marks report directories by extending FolderInterface without adding members.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.FolderInterface;

public interface ReportDirectoryInterface extends FolderInterface { 

}
