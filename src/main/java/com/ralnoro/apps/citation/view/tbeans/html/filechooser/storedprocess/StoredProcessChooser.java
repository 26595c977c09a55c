/*
 * Restricts a report chooser to folders and stored processes and gives it a three-column details
 * view. The constructor hands a StoredProcessInformationTable to the superclass and then replaces
 * that table's column model with name, date and description columns. setModel checks the model's
 * file-type list before passing the model to the superclass. An empty or missing list is filled
 * with both allowed types. A list holding any other type is rejected with an
 * IllegalStateException.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.storedprocess;

import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Chooser for the choose stored process dialog; it only accepts models whose
 * file types are folders and stored processes.
 *
 */
public class StoredProcessChooser extends ReportChooser {

  /**
   * Each entry in a model's file-type list must equal one of these strings. When the model has no
   * list, these two strings become its list.
   */
  private static final String[] _ALLOWED_FILE_TYPES = { "Folder", "StoredProcess" };

  public StoredProcessChooser(int formType, SessionScopeManager smgr) {
    super( new StoredProcessInformationTable(formType), null, null, smgr );
    // Runs once the superclass constructor has stored the details table, so the table it reads
    // here is the StoredProcessInformationTable created above.
    _initFileView();
  }

  private void _initFileView() {
    // Without a details table the column layout is left as the superclass built it.
    FileInformationTable fileView = getFileDetailsTable();
    if (fileView==null)
      return;

    FileInformationTable detailView =
      getFileDetailsTable();

    DefaultTableColumnModel colModel = new DefaultTableColumnModel();

    // The identifiers set here are the keys StoredProcessInformationTable uses to pick its name
    // and description renderers; DATE_COLUMN has no renderer of its own there.
    TableColumn tc = new TableColumn( 0 );
    tc.setIdentifier( "FILE_NAME_COLUMN" );
    colModel.addColumn( tc );

    tc = new TableColumn( 2 );
    tc.setIdentifier( "DATE_COLUMN" );
    colModel.addColumn( tc );

    tc = new TableColumn( 7 );
    tc.setIdentifier( "FILE_DESCRIPTION_COLUMN" );
    colModel.addColumn( tc );

    // Replaces the whole column model, so the view shows only these three columns, in this order.
    detailView.setColumnModel( colModel );
  }

  /**
   * Overriding this method in order to set the right values for the file types list
   */
  public void setModel(RemoteFileNavigationModelInterface model){

    // A model that is not a ReportChooserModel fails this cast before super.setModel is reached.
    ReportChooserModel modelToSet = (ReportChooserModel)model;
    if (modelToSet!=null){

      List fileTypes = modelToSet.getFileTypes();
      String fileType = null;
      boolean validFileType = false;
      int possibleFileTypeCount = _ALLOWED_FILE_TYPES.length;

      // A null or empty list is replaced with a new list of both allowed types, which is stored
      // back on the model.
      if ( fileTypes==null || fileTypes.isEmpty() ){

        // Add all of the possible file types to the file types list
        fileTypes = new ArrayList( possibleFileTypeCount );
        for (int i=0; i<possibleFileTypeCount; i++){
          fileTypes.add( _ALLOWED_FILE_TYPES[i] );
        }
        modelToSet.setFileTypes( fileTypes );
      } else {

        // Checking stops at the first bad entry: for ["Folder", "Report"], "Report" matches
        // neither allowed type, so the exception is thrown and the model is not set.
        Iterator ftIt = fileTypes.iterator();
        while( ftIt.hasNext() ){
          fileType = (String)ftIt.next();
          validFileType = false;
          for (int i=0; i<possibleFileTypeCount; i++){
            if ( CommonUtils.equalsConsiderNull(fileType, _ALLOWED_FILE_TYPES[i]) ){
              validFileType = true;
              break;
            }
          }
          if (!validFileType) {
            StringBuffer msg = new StringBuffer( "The supplied model could not be set due to an invalid value in its file types List." );
            msg.append( "The value [ " );
            msg.append( fileType );
            msg.append( " ] is invalid." );
            throw new IllegalStateException( msg.toString() );
          }
        }
      }
    }

    // Reached for a null model, for a list that was just filled in, and for a list whose every
    // entry passed the check.
    super.setModel( model );
  }

}
