/*
 * A Swing file-chooser filter whose subclasses must also supply a public type string.
 */
package com.ralnoro.report.repository;

import javax.swing.filechooser.FileFilter;

public abstract class ReportFileFilter extends FileFilter {
   
   public abstract String getPublicType();

}
