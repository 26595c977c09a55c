/*
 * Shows a repository folder's entries in a Swing table and handles selection, popups, navigation,
 * new folders, deletion and in-place renaming. Row data lives in tableData, a vector of row
 * vectors whose first element is the entry name. Entry types live in a separate list from
 * repositoryInfo that is indexed by the same row number, so each add or delete must update both.
 * Each time the model's data is reset, changeTable reapplies the header, column widths and icon
 * renderer. Mouse presses go through setClick, which records the selection and then opens a folder
 * or shows a popup. A rename starts in setRename, which opens the cell editor and attaches key and
 * focus listeners that call makeRename, and makeRename reaches the repository through
 * setRenameInRep and correctNameErr.
 */
package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryMessager;
import com.ralnoro.report.repository.RepositoryResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Handles the table view of the repository browser dialog.
 */

class GenericTableAccess {

  private static final String pgm = "GenericTableAccess";

  private static final String newFolderStr = RepositoryResource.getStringResource("newFolderStr.txt");
  public static final String folderStr = RepositoryResource.getStringResource("folderStr.txt");
  public static final String repStr = RepositoryResource.getStringResource("repStr.txt");
  private static final String nameStr = RepositoryResource.getStringResource("nameStr.txt");
  private static final String typeStr = RepositoryResource.getStringResource("typeStr.txt");
  private static final String selerr1 = RepositoryResource.getStringResource("selerr1.txt");
  private static final String typeerr = RepositoryResource.getStringResource("typeerr.txt");

  /**
   * Attribute keys compared in addFolder to pick the type, author and date values of a new folder;
   * the comparison is exact and case sensitive.
   */
  private static final String createdRef = "Creation Date";
  private static final String lastModRef = "Modified Date";
  private static final String nameRef = "name";
  private static final String descRef = "description";
  private static final String authorRef = "Author";

  public static final String rrConnectErrorMessage1 = RepositoryResource.getStringResource("rrConnectErrorMessage1.txt");
  
  private static final String selerr2 = RepositoryResource.getStringResource("selerr2.txt");

  private static final String renameerr1 = RepositoryResource.getStringResource("renameerr1.txt");

  private static final String renameerr2 = RepositoryResource.getStringResource("renameerr2.txt");

  private static final String errIllegal = RepositoryResource.getStringResource("illegalErr.txt");

  private static final String errDuplicate = RepositoryResource.getStringResource("duplicateErr.txt");

  private static final String correctIllegal = RepositoryResource.getStringResource("correctIllegal.txt");

  private static final String correctDup = RepositoryResource.getStringResource("correctDup.txt");

  private static final String typeRef = "type";

  private static final String newerr = RepositoryResource.getStringResource("newFoldererr.txt");

  private static final String invalidnew = RepositoryResource.getStringResource("invalidnew.txt");

  private static final String duplicatenew = RepositoryResource.getStringResource("duplicatenew.txt");

  private static final String changeExtension = RepositoryResource.getStringResource("changeExtension.txt");

  private static final String authorStr = RepositoryResource.getStringResource("authorStr.txt");
  private static final String createdStr = RepositoryResource.getStringResource("createdStr.txt");
  private static final String lastModStr = RepositoryResource.getStringResource("lastModStr.txt");

  /**
   * Separator used to split a name into base and extension; only its first occurrence counts.
   */
  private String dot = ".";
  /**
   * Name sent to the repository by makeRename; setRenameInRep and correctNameErr overwrite it with
   * the name the user finally enters.
   */
  private String newName;
  /**
   * Full name as it was before editing, extension included; makeRename restores oldName from it
   * before calling the repository.
   */
  private String oldNameWithExtension;
  /**
   * During setRename this holds the name cut just after the dot, for example "report." for
   * "report.xml"; makeRename resets it to the full name.
   */
  private String oldName;
  private String extension;
  /**
   * Editor text at the start of a rename, without extension; the listeners compare the current
   * text with it to decide whether anything changed.
   */
  public String nameToChange;
  public String nameToChangeCheck;
  private String userName = System.getProperty("user.name");
  /**
   * Generated name of the last folder created by addFolder; the table row shows the plain
   * new-folder label until a rename ends, and then this name replaces it.
   */
  public String altFolderName;

  /**
   * Name in column 0 of the clicked row, or of the last selected row when several are selected.
   */
  private String currentSelection;
  /**
   * Column-0 names of all selected rows, filled only when more than one row is selected.
   */
  private Vector currentSelections;

  public GenericRepositoryAccess repositoryInfo;
  private RepositoryMessager messager;
  private Component tableEditor;
  public TableCellEditor cellEditor;
  public GenericDialog dialog;

  private int numberOfColumns;
  private int selectedRow;
  private int selectedColumn;

 /**
 * This value handles the display mode.<p>
 * 0 = name column only;
 * otherwise the detail columns are shown.
 */
  private int displayType;

  /**
  * Keeps track of the selected number rows.
  */
  private int selectedNumberOfRows;

  /**
  * Keeps track of the selected rows.
  */
  private Vector selectedRows;

  private Object valueInCell;
  private Object [] selectionListObject;
  public JTextField changeName;

  private JScrollPane scroller;
  private JTable fileTable;
  private Vector tableHeadings = new Vector();
  private Vector tableData;
  private ImageIcon folderIcon;
  private EditableTableModel tableModel;
  private JTableHeader tableHeader;
  private TableColumnModel model;

  /**
   * Mirrors the model's rename flag; getRR ignores double-clicks while it is set.
   */
  public boolean isRename;
  private boolean hasExtension;

  /**
  * Set while a rename started by the Enter key runs, so that
  * the focus listener does not rename a second time.
  */
  public boolean ignoreFocus = false;

  /**
   * Last mouse press on the table, kept so popups can be placed at its location.
   */
  public MouseEvent tableMouseEvent;

  private KeyAdapter renameKeyListener;
  private FocusListener renameFocusListener;

  private JPopupMenu entryPopupMenu;
  private JPopupMenu folderPopupMenu;
  private JPopupMenu overviewPopupMenu;
  private JPopupMenu repositoryPopupMenu;
  private JPopupMenu iqPopupMenu;

  private OpenSavePopup tableOpenSavePopup;

  /**
   * All setup happens in initSet; the mouse listener is only added by setOpenSavePopup, so that
   * must be called before presses are handled.
   */
  public GenericTableAccess (GenericRepositoryAccess repositoryInfo,
    GenericDialog dialog,int displayType) {

    initSet(repositoryInfo,dialog,displayType);

  }

/**
 * Starts an in-place rename of the selected row. isRowSelected refreshes selectedRow, which
 * together with the column saved by the last click tells setRename which cell to edit. The model's
 * rename flag must be set first, because the model reports cells as editable only while it is on.
 */
public void renameEntry(String oldName) {

  boolean _isRowSelected = isRowSelected();

  if (_isRowSelected) {
    isRename = true;
    tableModel.setRename(isRename);
    setRename(oldName,selectedRow,selectedColumn);
  }

}

/**
  * This method sets the table view.
  */
  public void setTableView(int displayType) {

    // createTableHeadings appends, so the list is cleared first; otherwise switching views would
    // leave ten headings. Resetting the data vector rebuilds the columns from the new headings,
    // and changeTable then hides or sizes them for the chosen mode.
    this.displayType = displayType;
    tableHeadings.clear();
    createTableHeadings();
    tableModel.setDataVector(tableData,tableHeadings);

    changeTable();
  }

/**
  * This method gets the table view (JScrollPane).
  */
  public JScrollPane getPanel()  {
    return scroller;
  }

/**
  * This method gets the table data.
  */
  public Vector getTableData()  {
    return tableData;
  }

/**
  * This method sets the table data.
  */
  public void setTableData(Vector tableData) {
    // The new vector becomes the table data; the type list held by repositoryInfo has to match it
    // row for row, since icons and popups read types by row index.
    this.tableData = tableData;
    tableModel.setDataVector(tableData,tableHeadings);
    changeTable();
    dialog.setDefaultFocusText("");
    dialog.setDefaultFocus();
  }

/**
   * This method returns the table selection.
   */
   public String getTableSelection() {
      return currentSelection;
   }

/**
   * This method returns the table selections.
   */
   public Vector getTableSelections() {
      return currentSelections;
   }

/**
   * This method returns the table.
   */
   public JTable getTable() {
      return fileTable;
   }

/**
   * This method returns true if a row is selected,
   * false if none are selected.
   */
   public boolean isRowSelected() {
      // Also stores the first selected row in selectedRow, which renameEntry and updateTableColumn
      // use afterwards; -1 means no selection.
      selectedRow = fileTable.getSelectedRow();
      if (selectedRow == -1) {
         return false;
      }
      return true;
   }

/**
   * This method returns true if more than one row is selected.
   */
   public boolean isMultipleRowsSelected() {
      // selectedRows is rebuilt only by setClick, so this reflects the last mouse press rather
      // than the live selection.
      if (selectedRows.size() > 1) {
         return true;
      }
      return false;
   }
/**
   * This method returns the table model.
   */
   public EditableTableModel getTableModel() {
      return tableModel;
   }

/**
   * This method returns the table row selected.
   */
   public int getTableRowSelection() {
      return selectedRow;
   }

/**
   * This method returns the table rows selected.
   */
   public Vector getTableRowsSelected() {
      return selectedRows;
   }

   /**
   * This method adds a new folder to the browser
  */
 public void addFolder() {

   // Creates a folder with a generated name, appends a row for it and opens that row for renaming.
   // The name joins the new-folder label, the current time at medium length with each colon turned
   // into a dash (10:05:30 gives 10-05-30), and the user name.
   boolean _continue               = true;

   dialog.setBusyCursor(true);

   Date _today                     = new Date();
   Locale currentLocale            = new Locale("us", "US");
   DateFormat timeFormatter        = DateFormat.getTimeInstance(DateFormat.MEDIUM, currentLocale);
   String _timeOut                 = timeFormatter.format(_today);
   String _fmtTimeOut              = _timeOut.replace(':','-');
   String _newFolder               = newFolderStr + _fmtTimeOut + userName;               
	altFolderName                   = _newFolder;
   String[] _argString = {_newFolder};

   // On an invalid or duplicate name the user sees an error naming the generated folder, and no
   // row is added.
   try {
     repositoryInfo.addFolder(_newFolder);
   } catch (InvalidNewFolderException exc) {
     String _message = RepositoryResource.getMessageString("invalidnew.txt",1,_argString);
     dialog.showErrDialog(_message,newerr);
     _continue = false;
   } catch (DuplicateNameException exc) {
     String _message = RepositoryResource.getMessageString("duplicatenew.txt",1,_argString);
     dialog.showErrDialog(_message,newerr);
     _continue = false;
   }

// add entry to table
  if (_continue) {
    dialog.setBusyCursor(true);
    Vector _rows           = new Vector();
    String _type           = null;
    String _author         = null;
		String _lastMod        = null;
		String _created        = null;

// attributes for selection
    Iterator attributes = repositoryInfo.getAttributes(_newFolder);

// get type, author and dates
    while (attributes.hasNext()) {
      Map.Entry attribute = (Map.Entry)attributes.next();
      Object _n = attribute.getKey();
      Object _value = attribute.getValue();    
      if (_value != null) {
          if (_n.toString().equals(typeRef)) {
             _type = _value.toString();
          } else if (_n.toString().equals(authorRef)) {
             _author = _value.toString();
          } else if (_n.toString().equals(lastModRef)) {
             _lastMod = _value.toString();
          } else if (_n.toString().equals(createdRef)) {
             _created = _value.toString();
          }
      }  
    }

    // The row shows the plain new-folder label rather than the generated name; altFolderName keeps
    // the real name so the rename listeners can put it back if the user leaves the label
    // unchanged.
    _rows.addElement(newFolderStr);
    if (_type == null) {
      _type = folderStr;
    }
    _rows.addElement(_type);
		_rows.addElement(_author);
		_rows.addElement(_created);
		_rows.addElement(_lastMod);

    tableData.add(_rows);

    // The type is appended to the repository's type list along with the row, keeping both indexed
    // alike.
    Vector _types = repositoryInfo.getTypeData();
    _types.addElement(_type);
    repositoryInfo.setTypeData(_types);
// need to refresh the table with the vector data
    changeTable();
    fileTable.revalidate();

    // scroll("D") sets selectedRow to the new last row, which setRename then edits in column 0
    // with the generated name as the old name.
    isRename = true;
    tableModel.setRename(isRename);
    scroll("D");
    setRename(_newFolder,selectedRow,0);

  }
  dialog.setBusyCursor(false);
}
/**
   * This method scrolls the JTable to its last row ("D")
   * or back to the top.
   */
   public void scroll(String direction) {

      // For "D" the last row index also becomes selectedRow, so 7 rows give 6; any other string
      // scrolls the viewport to its top-left corner and leaves selectedRow alone.
      if (direction.equals("D")) {

       TableModel _tm = fileTable.getModel();
       int _noOfRows  = _tm.getRowCount();
      selectedRow    = _noOfRows - 1;

      Rectangle cellRect = fileTable.getCellRect(selectedRow, 0, false);
      if (cellRect != null) {
         fileTable.scrollRectToVisible(cellRect);
      }      
    } else {
      scroller.scrollRectToVisible(new Rectangle(0,0,1,1));
    }
   }


   /**
   * This method deletes an entry from the browser.
  */
 public void deleteEntry(Vector itemsToDelete) {

   // Removes every row whose column-0 name appears in itemsToDelete, together with the type at the
   // same index, then reloads the model from the trimmed data.
   Vector _types     = repositoryInfo.getTypeData();
   int end           = tableData.size()-1;

// remove successful deletions from vector data
   for(int _rowI=0; _rowI <= end; _rowI++) {

// Vector for row
      Vector _topLevel = (Vector)tableData.get(_rowI);

// check top level
      Object _element = _topLevel.get(0);
      boolean _deleted = itemsToDelete.contains(_element);
           
      // After a removal the later rows shift down, so both the index and the end are lowered and
      // the row that moved into the freed slot is tested next: with rows A, B, C and B deleted,
      // index 1 is checked again and now holds C.
      if (_deleted) {
         tableData.remove(_rowI);
         _types.remove(_rowI);
         end--;
         _rowI--;
      }
   }

   repositoryInfo.setTypeData(_types);
   tableModel.setDataVector(tableData,tableHeadings);
   changeTable();
   dialog.setDefaultFocusText("");
   dialog.setDefaultFocus();

  }

/**
   * This method returns the value selected from the table.
   */
   public String getTableValue() {
      // valueInCell is null until setClick has read a row, so this needs a prior click on a row.
      String _fileValue = valueInCell.toString();
      return _fileValue;
   }

/**
   * This method returns the column selected from the table.
   */
   public int getTableColumnSelection() {
      return selectedColumn;
    }

/**
  * This is necessary to set the OpenSavePopup to display popups.
  */
  public void setOpenSavePopup(OpenSavePopup tableOpenSavePopup) {

    // Popups are fetched by index: 0 entry, 1 overview, 2 repository, 3 folder, 4 iq; showPopup
    // uses the same numbers. The mouse listener is added here, so the table reacts to presses only
    // after this call.
    this.tableOpenSavePopup = tableOpenSavePopup;

    entryPopupMenu      =
      tableOpenSavePopup.getPopup(0);
    overviewPopupMenu   =
      tableOpenSavePopup.getPopup(1);
    repositoryPopupMenu =
      tableOpenSavePopup.getPopup(2);
    folderPopupMenu     =
      tableOpenSavePopup.getPopup(3);
    iqPopupMenu         =
      tableOpenSavePopup.getPopup(4);

    fileTable.add(overviewPopupMenu);
    fileTable.add(entryPopupMenu);
    fileTable.add(repositoryPopupMenu);
    fileTable.add(folderPopupMenu);
    fileTable.add(iqPopupMenu);

  fileTable.addMouseListener(new MouseAdapter() {
    public void mousePressed(MouseEvent event) {
      int _clicks              = event.getClickCount();
      Point _point             = event.getPoint();
      boolean _isRightMouseClick = SwingUtilities.isRightMouseButton(event);
      // The event is kept in a field because showPopup places the menu at its component and
      // coordinates.
      tableMouseEvent            = event;
			setClick(_clicks,_point,_isRightMouseClick,tableMouseEvent);
    }

  });

  }
  /**
   * Handles a mouse press. It records the selection, rebuilds the multi-selection lists, and then
   * opens a folder, fills the dialog's name field or shows a popup. A right-click picks 2 at the
   * repository top level, 4 for an iq entry, 3 for a folder name, 0 for another entry name, and 1
   * (overview) for empty space or other columns.
   */
  public void setClick(int clicks, Point point,
    boolean isRightMouseClick, MouseEvent tableMouseEvent) {

    String _colName                     = "";

// get selected row and col
    selectedRow                         = fileTable.getSelectedRow();
    selectedNumberOfRows                = fileTable.getSelectedRowCount();
    selectedColumn                      = fileTable.getSelectedColumn();
    
    // Selections from the previous press are cleared first, so after a single-row click the lists
    // stay empty and isMultipleRowsSelected returns false.
    currentSelections.clear();
    selectedRows.clear();
    valueInCell                         = null;
    currentSelection                    = null;
    String _type                        = folderStr;

// treat the first column as the name column
    if (selectedColumn > -1) {
       _colName                         = fileTable.getColumnName(selectedColumn);
       if ((_colName != nameStr) && (selectedColumn == 0) &&
         (valueInCell != null)) {
// name of cell in table row
          _colName                      = nameStr;
       } else if ((_colName != nameStr) && (selectedColumn == 0) && (displayType == 0) ) {
          _colName                      = nameStr;
       }
    } else {
       _colName                         = nameStr;
    }

    // A press below the last row reports no row even if a selection remains, so selectedRow is
    // forced to -1 and only the overview popup can appear.
    int _pointRow                       = fileTable.rowAtPoint(point);
// check to see if you have selected a row in the Jtable
    if (_pointRow == -1) {
      selectedRow                       = -1;
    }
// check to see if you have selected a row in the Jtable
    if (selectedRow == -1) {
       if (clicks == 1) {
          showPopup(1,tableMouseEvent);
       }
       return;
    } else if (selectedRow != _pointRow) {
       if (isRightMouseClick && (selectedNumberOfRows== 1)) {
// outside selected area                      
          if (clicks == 1) {
             showPopup(1,tableMouseEvent);
          }
          return;
       }
    }

    boolean _outsideOfSelectedRows    = true;
    // For several selected rows the names and row numbers are collected, and valueInCell ends as
    // the name in the last selected row. If the press lands outside every selected row, a
    // right-click shows the overview popup instead of acting on the selection.
    if (selectedNumberOfRows > 1) {
      int _row;
      int _rowMax;
      int [] _rowSelected = fileTable.getSelectedRows();
      _row = selectedRow;
      _rowMax = _rowSelected.length;
// loop through selected rows
      for (int _rowI=0; _rowI < _rowMax; _rowI++) {
        _row = _rowSelected[_rowI];
// check to see if point selected is not one of the selected rows
        if (_pointRow == _row) {
          _outsideOfSelectedRows = false;
        }
        String _valueOfRow = fileTable.getValueAt(_row,0).toString();
        String
         _rowNumber                  = null;
         _rowNumber                  = String.valueOf(_row);
         currentSelections.addElement(_valueOfRow);
         selectedRows.addElement(_rowNumber);
      }
        valueInCell = fileTable.getValueAt(_row,0);
    } else {
       _outsideOfSelectedRows         = false;
       valueInCell = fileTable.getValueAt(selectedRow,0);
    }
    
    if (_outsideOfSelectedRows) {
      if (isRightMouseClick && (selectedNumberOfRows > 1)) {
        if (clicks == 1) {
           showPopup(1,tableMouseEvent);
        }
        return;
      }
    }

    currentSelection = valueInCell.toString();
// check to see if there is a double click and is not a right mouse click
    if ((clicks > 1) && (!isRightMouseClick))  {
        getRR(selectedRow);
        selectedColumn         = 0;
        String _nam                 = dialog.getDefaultFocusText();
        if (_nam.length() > 0) {
           dialog.finish();
       }
    } else if (clicks == 1) {

      Vector _types            = repositoryInfo.getTypeData();
      String _sel              = null;

// name of cell in table row
      if (_colName.equals(nameStr)) {
        if (valueInCell != null) {
          _sel                 = valueInCell.toString();
          _type                = _types.get(selectedRow).toString();
        }

// check type
        if (_sel == null) {
          _type                = folderStr;
        }
        if (_type == null) {
          String[] _argString = {currentSelection};
          String _message      = RepositoryResource.getMessageString("selerr1.txt",1,_argString);
          dialog.showErrDialog(_message,selerr2);
          dialog.setDefaultFocusText("");
          dialog.setDefaultFocus();
        } else if (_type.equals(RepositoryResource.getStringResource("iqType.txt"))) {
          dialog.setDefaultFocusText("");
          dialog.setDefaultFocus();
        } else if (_type.equals(folderStr)) {
          dialog.setDefaultFocusText("");
          dialog.setDefaultFocus();
        } else if (_type.equals(repStr)) {
          dialog.setDefaultFocusText("");
          dialog.setDefaultFocus();
        } else {
          dialog.setDefaultFocusText(_sel);
        }

      }

// right mouse click: choose the popup
      if (isRightMouseClick) {
        // The repository top level is checked before the entry's type when choosing the popup.
        boolean _isOnTop = repositoryInfo.isRepository();
         if (_isOnTop) {
           showPopup(2,tableMouseEvent);
        } else if (_type.equals(RepositoryResource.getStringResource("iqType.txt"))) {
            showPopup(4,tableMouseEvent);
        } else if (currentSelection == null) {
           showPopup(1,tableMouseEvent);
         } else {
             if (_colName.equals(nameStr)) {
              if (_type.equals(folderStr)) {
                 showPopup(3,tableMouseEvent);
                 
              } else {
                 showPopup(0,tableMouseEvent);
              }
           } else {
            showPopup(1,tableMouseEvent);
           }
        }
      }
    }
 }

  /**
   * Puts the row's cell into edit mode with the name shown without its extension, and remembers
   * the extension so makeRename can add it back. A dot at position 0 or a blank name counts as no
   * extension; for "report.xml" the extension is "xml".
   */
  private void setRename(String nameChange, int row, int col) {

    dialog.setBusyCursor(true);
    nameToChangeCheck = "";

    extension               =  "";
    hasExtension            = false;
    oldName            = nameChange;
    oldNameWithExtension    = nameChange;

    int _hasExt             = oldName.indexOf(dot);
    if (oldName.trim().equals("")) {
      _hasExt               = 0;
    }
    
    if (_hasExt > 0) {
      extension           = oldName.substring(_hasExt+1);
      oldName        = oldName.substring(0,_hasExt+1);
      hasExtension        = true;
    }

    // editCellAt succeeds only while the model's rename flag is on; when it fails there is no
    // editor component, and the method just restores the cursor.
    fileTable.editCellAt(row,col);
    tableEditor             = fileTable.getEditorComponent();
    cellEditor              = fileTable.getCellEditor();

    if (tableEditor != null) {
      tableEditor.requestFocus();
      if (tableEditor instanceof JTextField) {

          changeName        = (JTextField)(tableEditor);
          nameToChange      = changeName.getText();
          // The editor's own text is cut at its first dot as well, so the user edits only the base
          // name.
          int _hasEx        = nameToChange.indexOf(dot);

          if (nameToChange.trim().equals(""))
             _hasEx         = 0;

          if (_hasEx > 0) {
             nameToChange   = nameToChange.substring(0,_hasEx);
          }

          changeName.setText(nameToChange);

// when Enter is pressed, change the name in the repository
          changeName.removeKeyListener(renameKeyListener);
          renameKeyListener = new KeyAdapter() {
          public void keyPressed(KeyEvent keyEvent) {
             // Enter with changed text renames. ignoreFocus stays set during makeRename because
             // stopping the editor moves focus away, and the focus listener would otherwise rename
             // a second time. Enter with unchanged text just ends editing, putting the generated
             // folder name back if the row still shows the new-folder label.
             if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {

             nameToChangeCheck = changeName.getText();

             if (!nameToChange.equals(nameToChangeCheck)) {
                 ignoreFocus       = true;
                 makeRename();
                 ignoreFocus       = false;
                 nameToChangeCheck = changeName.getText();
                 nameToChange      = changeName.getText(); 
               } else {
                  nameToChangeCheck     = nameToChangeCheck;
                  if (nameToChange.equals(RepositoryResource.getStringResource("newFolderStr.txt"))) {
                    updateTableColumn(altFolderName);
                  }
                  isRename              = false;

                  cellEditor.stopCellEditing();
                  dialog.setDefaultFocusText("");
                  dialog.setDefaultFocus();
                 }
            }
          }
      };
          changeName.addKeyListener(renameKeyListener);

        changeName.removeFocusListener(renameFocusListener);
        renameFocusListener = new FocusListener() {
          public void focusGained(FocusEvent event) {
          }
          // Losing focus with unchanged text ends editing and replaces the first row that still
          // shows the new-folder label with the generated name, then reloads the table. Setting
          // the index to the size stops the loop after that row. Changed text triggers makeRename
          // unless a rename started by Enter is running.
          public void focusLost(FocusEvent event) {

              nameToChangeCheck = changeName.getText();
              if (nameToChange.equals(nameToChangeCheck)) {
                nameToChangeCheck = nameToChangeCheck;
                if (nameToChange.equals(RepositoryResource.getStringResource("newFolderStr.txt"))) {
                  updateTableColumn(altFolderName);
                }

                isRename          = false;
                cellEditor.stopCellEditing();

                dialog.setDefaultFocusText("");
                dialog.setDefaultFocus();
				
                Vector _refreshTable  = getTableData();
		          for (int _it = 0 ; _it < _refreshTable.size(); _it++) {
			             Vector _check = (Vector)_refreshTable.get(_it);
			             String _name  = _check.get(0).toString();
                  if (_name.equals(RepositoryResource.getStringResource("newFolderStr.txt"))) {
                    _check.set(0,altFolderName);
                    _it = _refreshTable.size();
                    setTableData(_refreshTable);
			             }
                }
              } else {
             if (!ignoreFocus) {
                makeRename();
                nameToChangeCheck   = changeName.getText();
                nameToChange        = changeName.getText();
             }
          }

        }

        };
        changeName.addFocusListener(renameFocusListener);

        // The whole base name is selected so that typing replaces it.
        changeName.setCaretPosition(0);
        changeName.selectAll();
      }
    }

    dialog.setBusyCursor(false);
  }

/**
   * This method will make the change in the repository.
   */
  public void makeRename() {

    dialog.setBusyCursor(true);
    newName = changeName.getText();

    String[] _argString = {newName};
    String _message = RepositoryResource.getMessageString("changeExtension.txt",1,_argString);
    int _hasExt2 = 0;

    // An extension exists only if the old name had one. If the typed name also has a dot, the user
    // is asked first. Answer 0 renames with the typed name as it is. Answer 1 restores the old
    // name and ends rename mode. Any other answer is handled the same as answer 1.
    if (hasExtension) {

     _hasExt2 = newName.indexOf(dot);
      if (_hasExt2 > 0) {
        int _result = dialog.showWarnDialog(_message);
        switch (_result) {
             case 0:
                oldName = oldNameWithExtension;
                try {
                   setRenameInRep();
                } catch (Exception ex) {
                   handleRenameErr();
                   return;
                }
                break;
             case 1:
             default:
                oldName = oldNameWithExtension;
                changeName.setText(oldName);
                handleRenameErr();
                return;
        }
      } else {
        // When the old name had an extension and the typed one has no dot, the old extension is
        // appended, so "summary" becomes "summary.xml".
        oldName = oldNameWithExtension;
        newName = newName + dot + extension;
        try {
           setRenameInRep();
        } catch (Exception ex) {
           handleRenameErr();
           return;
        }

      }
    } else {
      // Without an old extension, the typed text goes to the repository as it is.
      try {
         setRenameInRep();
      } catch (Exception ex) {
         handleRenameErr();
         return;
      }
    }

    // Reached only after a successful rename: editing stops, rename mode ends and the new name is
    // written into column 0 of the selected row.
    isRename                      = false;
    tableModel.setRename(isRename);
    currentSelection              = newName;
    cellEditor.stopCellEditing();
    dialog.setDefaultFocusText("");
    dialog.setDefaultFocus();
    updateTableColumn(newName);

    dialog.setBusyCursor(false);

  }

  /**
  * Stops the cell Editor, resets rename mode, and
  * sets default focus.
  */
  private void handleRenameErr() {

     // Each failure path in makeRename ends here, so the model stops allowing edits and the busy
     // cursor started in makeRename is cleared.
     cellEditor.stopCellEditing();
     isRename                  = false;

     tableModel.setRename(isRename);
     dialog.setDefaultFocusText("");
     dialog.setDefaultFocus();
     dialog.setBusyCursor(false);

  } 

  /**
  * Renames an entry in the repository from the old name to the new name.
  * On an empty, illegal or duplicate name the user is asked for
  * another one through correctNameErr().
  */
   private void setRenameInRep() throws Exception {

      String[] _argString = {newName};
      // A blank name prompts for a new one right away, and the prompt does the rename.
      String _message = RepositoryResource.getMessageString("correctIllegal.txt",1,_argString);
      // If the name entered at the prompt is still illegal or a duplicate, or the user cancels,
      // the exception is caught right here. The editor gets the old name back, and a new exception
      // tells makeRename to give up.
      if (newName.trim().length() == 0) {
            try {
               if (correctNameErr(oldName,_message,renameerr2)) {
                  throw new Exception();
               }
            } catch (Exception exc) {
               changeName.setText(oldName);
               throw new Exception();
            }
            changeName.setText(newName);
            return;
      }

      try {
         repositoryInfo.renameEntry(oldName,newName);
      } catch (InvalidRenameException ex) {
         dialog.showErrDialog(RepositoryResource.getMessageString("renameerr1.txt",1,_argString),renameerr2);
         throw new Exception();
      } catch (IllegalNameException ex) {
            try {
                if (correctNameErr(oldName,_message,renameerr2)) {
                   throw new Exception();
                }
            } catch (Exception exc) {
               changeName.setText(oldName);
               throw new Exception();
            }
            changeName.setText(newName);
      }
       catch (DuplicateNameException exc) {
         _message = RepositoryResource.getMessageString("correctDup.txt",1,_argString);
         boolean loop = true;
         while (loop) {
            loop     = false;
            try {
               loop  = correctNameErr(oldName,_message,renameerr2);
            } catch (Exception ex) {
               newName = oldName;
               changeName.setText(oldName);
               throw new Exception();
            }
         }
      }
   }

/**
  * If illegal characters are used the user is allowed to
  * either set the name by entering a valid one or cancel the operation.
  * Returns true if the entered name was illegal or a duplicate.
  */
   private boolean correctNameErr(String toRename, String errorMessage,
     String errorTitle) throws Exception {
      // A null answer means the dialog was cancelled and ends as an exception. The entered text
      // becomes newName and the editor text even when the repository refused it, so a caller that
      // loops shows the last attempt.
      String text = dialog.showErrInputDialog(errorMessage,errorTitle);
      if (text == null) {
         throw new Exception();
      }
      boolean loop = false;
         try {
            repositoryInfo.renameEntry(toRename,text);
         } catch (InvalidRenameException ex) {
            throw new Exception();
         } catch (IllegalNameException ex) {
            loop = true;
         } catch (DuplicateNameException ex) {
            loop = true;
         } 
      newName = text;
      changeName.setText(text);
      return loop;
   }

/**
  * This method is to initialize fields and set up the table.
  */
   private void initSet(GenericRepositoryAccess repositoryInfo,GenericDialog dialog,
     int displayType) {

    // Order matters: the headings must exist before the model is built, and the table must exist
    // before changeTable reads its column model and header. The header saved here is the one
    // changeTable puts back when detail view returns.
    this.repositoryInfo       = repositoryInfo;
    this.displayType          = displayType;
    this.dialog               = dialog;
    messager                  = repositoryInfo.getMessager();
    currentSelections         = new Vector();
    selectedRows              = new Vector();
    // The initial rows come from the repository's folder listing.
    tableData                 = repositoryInfo.getRepositoryFolders();
    createTableHeadings();

    // JTable code
    tableModel                = new EditableTableModel(tableData,tableHeadings);
    tableModel.setDataVector(tableData, tableHeadings);
    
    fileTable                 = new JTable(tableModel);
    isRename                  = false;

// table attributes
    fileTable.setShowGrid(false);
    fileTable.setBackground(Color.white);
    model                     = fileTable.getColumnModel();
    tableHeader               = fileTable.getTableHeader();
		
// display either in icon or detail mode
    changeTable();

// here we create the table for display
    scroller = new JScrollPane();
    scroller.setViewportView(fileTable);
    scroller.getViewport().setBackground(Color.white);

// use this method to set header reordering
    tableHeader.setReorderingAllowed(false);

// scrollbar policies
    int hPolicy               = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
    int vPolicy               = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;

    scroller.setVerticalScrollBarPolicy(vPolicy);
    scroller.setHorizontalScrollBarPolicy(hPolicy);
    // Auto-resize is off, so the preferred widths set by changeTable are kept and a horizontal bar
    // appears when the columns are wider than the view.
    fileTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
  }

/**
  * This method is to change the column when new value
  * is updated.
  */
   public void updateTableColumn(String newValue) {

      // Writes the name into column 0 of tableData at selectedRow; with no selection (-1) nothing
      // changes. It writes only to the data and fires no model event.
      if (selectedRow > -1)  {
         Object
            _dataRow              = tableData.get(selectedRow);
            Vector _updatedRow    = (Vector)_dataRow;
            _updatedRow.set(0,newValue);
            tableData.set(selectedRow,_updatedRow);
      }
  }		

 /**
  * Table model whose cells are editable exactly while its rename flag is on, so an editor opens
  * only during a rename started by renameEntry or addFolder.
  */
 public class EditableTableModel extends DefaultTableModel {

 		boolean isRename = false;
      private Vector dataVector;
      private Vector headingVector;
      
      int [] indexes;

      /**
       * The parent is built empty; initSet fills it with setDataVector right after construction.
       */
      public EditableTableModel(Vector dataVector, Vector headingVector) {
         super();
         this.dataVector       = dataVector;
         this.headingVector    = headingVector;
      }

      public boolean CellEditable(int row, int col) {
         return isRename;
      }

      public boolean isCellEditable(int row, int col) {
         return isRename;
      }

      public void setRename(boolean isRename) {
         this.isRename = isRename;
      }

  }

 /**
  * Renderer installed on column 0 by changeTable: it adds the type icon and shows the name up to
  * its first dot, so "report.xml" appears as "report".
  */
 public class TableRender extends DefaultTableCellRenderer {

    private String errorURL   = RepositoryResource.getStringResource("errorURL.txt");
    private ImageIcon folderIcon;

    public  Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      if (column == 0) {
        Component comp        = super.getTableCellRendererComponent(table,
            value,isSelected, hasFocus, row, column);
        JLabel label          = (JLabel) comp;

        if (value != null) {
          ImageIcon _image    = getImageIcon(value.toString(),row);
          if (_image != null)
             label.setIcon(_image);
        }
      }

    String dot              = ".";
    int indexInt            = -1;
    String _result          = "";
    if (value !=null) {
       indexInt             = value.toString().indexOf(dot);
       _result              = value.toString();
    }

// show the name without its extension
    if (indexInt != -1) {
      _result              = _result.substring(0,indexInt);
    }

    // A null value shows as an empty cell.
    setText((value == null) ? "" : _result);

    return this;

  }

  /**
   * Picks an icon from the type stored at the same row index. An empty type list makes the type
   * the empty string, so only the connection-error text, names ending in "xml" and the default
   * icon can match. A null icon is reported by printing the error text and is returned as is, and
   * the caller then skips setting an icon.
   */
  private ImageIcon getImageIcon (String _stringValue, int typeRow) {

// types
    Vector _types           = repositoryInfo.getTypeData();

    String _type            = "";
    ImageIcon retValue      = null;

    ResourceBundle bundle   = RepositoryResource.getResources();
    if (_types.size() != 0) {
       _type = (String)_types.get(typeRow);
    }  
    
    // The connection-error message is checked first, by name, so it gets its own icon whatever its
    // type.
    if ((_stringValue.equals(rrConnectErrorMessage1))) {

       retValue = ImageHandler.getImageIcon(bundle,"bad.image");

    } else if (_type.equals(RepositoryResource.getStringResource("gifType.txt"))) {

       retValue = ImageHandler.getImageIcon(bundle,"gif.image");

    } else if (_type.equals(RepositoryResource.getStringResource("htmlType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"html.image");

    } else if (_type.equals(RepositoryResource.getStringResource("erpType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"erp.image");

    } else if (_type.equals(RepositoryResource.getStringResource("erfType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"gif.image");

    } else if (_type.equals(RepositoryResource.getStringResource("xmlType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"xml.image");

    } else if (_type.equals(RepositoryResource.getStringResource("pdfType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"pdf.image");

    } else if (_type.equals(RepositoryResource.getStringResource("tifType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"tif.image");

    } else if (_type.equals(RepositoryResource.getStringResource("pckType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"pck.image");

    } else if (_type.equals(RepositoryResource.getStringResource("jpegType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"jpeg.image");

    } else if (_type.equals(RepositoryResource.getStringResource("iqType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"iq.image");

    } else if (_type.equals(RepositoryResource.getStringResource("storeType.txt"))) {

      retValue = ImageHandler.getImageIcon(bundle,"stored.image");

    } else if (_type.equals(repStr)) {

      retValue = ImageHandler.getImageIcon(bundle,"repos.image");

    } else if (_type.equals(folderStr)) {

      retValue = ImageHandler.getImageIcon(bundle,"folder.image");

    } else if (_stringValue.endsWith("xml")) {
      retValue = ImageHandler.getImageIcon(bundle,"erp.image");

    } else {
       retValue = ImageHandler.getImageIcon(bundle,"new.image");
    }

    if (retValue == null)
      System.out.println(errorURL);

    return retValue;
  }

}

 /**
   * This method sets detail or icon mode given certain parameters.<p>
   *
   */
  private void changeTable() {

      // Reapplied after each data reset, because setDataVector makes the table rebuild its
      // columns, which drops the widths and the renderer.
      model = fileTable.getColumnModel();
      numberOfColumns = model.getColumnCount();
      if (displayType == 0){
	// get rid of the header
         for(int i=1; i<numberOfColumns; i--,i++) {
           TableColumn _c = model.getColumn(i);
           model.removeColumn(_c);
           numberOfColumns--;
         }
        TableColumn _c = model.getColumn(0);
        _c.setPreferredWidth(450);
        // With the header set to null, addNotify lets the table update the enclosing scroll pane's
        // column header, so the header disappears; the detail branch puts the saved header back
        // the same way.
        fileTable.setTableHeader(null);
        fileTable.addNotify();
      } else {
        fileTable.setTableHeader(tableHeader);
        fileTable.addNotify();
        // The detail widths assume the five columns made by createTableHeadings.
        TableColumn _c0 = model.getColumn(0);
        _c0.setPreferredWidth(200);
        TableColumn _c1 = model.getColumn(1);
        _c1.setPreferredWidth(100);
        TableColumn _c2 = model.getColumn(2);
        _c2.setPreferredWidth(50);
	TableColumn _c3 = model.getColumn(3);
        _c3.setPreferredWidth(150);
         TableColumn _c4 = model.getColumn(4);
        _c4.setPreferredWidth(150);

      }

// select column(s) for images
      TableColumn _imageColumn = model.getColumn(0);
      _imageColumn.setCellRenderer(new TableRender());

    }
  /**
   * This method handles a double click on a table row
   * according to the type of the entry.
   */
    private void getRR (int rowIndex) {

      // Does nothing during a rename. Otherwise the row index goes to repositoryInfo first;
      // folders and repositories are then opened by reloading the table with their contents, while
      // a plain entry's name goes into the dialog field, which setClick then uses to finish.
      Vector _types           = repositoryInfo.getTypeData();

      if (!isRename) {
        repositoryInfo.setEntryIndex(rowIndex);
        currentSelection = valueInCell.toString();

// check type
          String _type = _types.get(rowIndex).toString();

          if (_type == null) {
            String[] _argString      = {currentSelection};
            String _message          = RepositoryResource.getMessageString("typeerr.txt",1,_argString);
            dialog.showErrDialog(_message,selerr2);
            dialog.setDefaultFocusText("");
            dialog.setDefaultFocus();
          } else if (_type.equals(RepositoryResource.getStringResource("iqType.txt"))) {
            dialog.setDefaultFocusText("");
            dialog.setDefaultFocus();
          } else if (_type.equals(folderStr)) {
            updateTableData(currentSelection);
          } else if (_type.equals(repStr)) {
            updateTableData(currentSelection);
          } else {
           dialog.setDefaultFocusText(currentSelection);
          }
      }
    }
  /**
   * This method will update the dialog table data after double click.
   */
    public void updateTableData(String currentSelection) {

      // A failed folder load is logged and shown as an error, but the table is still reset from
      // tableData, and the folder can still be added to the dialog's path list.
      dialog.setBusyCursor(true);

      try {
        repositoryInfo.updateFolderData(tableData,currentSelection,false);
      } catch (Exception exc) {
        messager.error(exc.getMessage());
        String[] _argString      = {currentSelection};
        String _message          = RepositoryResource.getMessageString("selerr1.txt",1,_argString);
        dialog.showErrDialog(_message,selerr2);        
      }

      tableModel.setDataVector(tableData,tableHeadings);
      changeTable();

      dialog.setBusyCursor(false);
      dialog.setDefaultFocusText("");
      dialog.setDefaultFocus();

      // The label for the dialog's folder list is the current entry name, or the path URL when
      // that name is null or empty.
      if (repositoryInfo != null) {
        String _item1 = repositoryInfo.getPathURL();
        if (_item1 != null) {
          String _item2 = repositoryInfo.getCurrentEntryName();
          if (_item2 == null) {
             _item2 = _item1;
          } else if (_item2.equals("")) {
             _item2 = _item1;
          }
          dialog.addFolder(_item2,_item1);
        }
     }
   }

  /**
   * Before showing, the entry, iq and overview menus set their cut, copy and paste items from the
   * current copy/cut state, and the folder menu passes false in both of its calls. The entry and
   * folder menus also set their properties and rename items for single or multiple selection. Any
   * number other than 0, 2, 3 and 4 shows the overview menu.
   */
  public void showPopup(int typeOfSelection, MouseEvent tableMouseEvent) {
     boolean isMultiple = isMultipleRowsSelected();
     if (typeOfSelection == 2) {
      repositoryPopupMenu.show(tableMouseEvent.getComponent(),
        tableMouseEvent.getX(),tableMouseEvent.getY());
     } else if (typeOfSelection == 0) {
      boolean _isCopyCutOn    = tableOpenSavePopup.isCopyCutOn();
      tableOpenSavePopup.setCutCopyPasteItems(_isCopyCutOn,typeOfSelection,false);
      tableOpenSavePopup.setPropRenameItems(isMultiple,typeOfSelection);
      entryPopupMenu.show(tableMouseEvent.getComponent(),
        tableMouseEvent.getX(),tableMouseEvent.getY());
     } else if (typeOfSelection == 3) {
      tableOpenSavePopup.setCutCopyPasteItems(false,typeOfSelection, true);
      tableOpenSavePopup.setCutCopyPasteItems(false,typeOfSelection, false);           
      tableOpenSavePopup.setPropRenameItems(isMultiple,typeOfSelection);
      folderPopupMenu.show(tableMouseEvent.getComponent(),
        tableMouseEvent.getX(),tableMouseEvent.getY());     
     } else if (typeOfSelection == 4) {
       boolean _isCopyCutOn = tableOpenSavePopup.isCopyCutOn();
       tableOpenSavePopup.setCutCopyPasteItems(_isCopyCutOn,typeOfSelection,false);
       iqPopupMenu.show(tableMouseEvent.getComponent(),
         tableMouseEvent.getX(),tableMouseEvent.getY());
     } else {
       boolean _isCopyCutOn = tableOpenSavePopup.isCopyCutOn();
       tableOpenSavePopup.setCutCopyPasteItems(_isCopyCutOn,typeOfSelection,false);
       overviewPopupMenu.show(tableMouseEvent.getComponent(),
         tableMouseEvent.getX(),tableMouseEvent.getY());
     }
  }
     

   /**
    * Appends five headings (name, type, author, created and modified) to whatever the list already
    * holds, so callers clear it first when rebuilding. In name-only mode the first heading is
    * blank, since changeTable hides the header in that mode.
    */
   private void createTableHeadings() {
// make headings table here
      if (displayType == 0){
        tableHeadings.add("");
      } else {
        tableHeadings.add(nameStr);
      }

      tableHeadings.add(typeStr);
      tableHeadings.add(authorStr);
      tableHeadings.add(createdStr);
      tableHeadings.add(lastModStr);

  }

}
