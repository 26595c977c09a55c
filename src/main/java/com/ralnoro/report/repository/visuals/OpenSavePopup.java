/*
 * Builds the right-click menus of a repository open/save dialog and carries out what their items
 * do: open, save, cut, copy, paste, delete, rename, properties, view switching, refresh and new
 * folder. init creates five popups (entry, folder, overview, repository and iq) and wires each
 * item to a method here or to the dialog. Callers fetch a popup with getPopup and adjust its items
 * with setCutCopyPasteItems and setPropRenameItems before showing it. Cut and copy put the
 * selected names on the system clipboard as tab-separated text and set the isCutOn and isCopyCutOn
 * flags. Paste parses that text back, asks the repository to paste each name and adds a table row
 * for it. getFileSelected fills fileNames, storeRows and enteredFileName, which the
 * selection-based methods read right after calling it.
 */
package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryResource;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * A panel is used so that this object can be the parent component of the delete confirmation
 * dialog and the requestor passed to the clipboard.
 */
class OpenSavePopup extends JPanel
{
   
    private static final String pgm = "OpenSavePopup"; 

    /**
     * Every user-visible text is loaded once from RepositoryResource when the class is
     * initialised, so a changed resource takes effect only after the class is loaded again.
     */
    private static final String entryStr  = RepositoryResource.getStringResource("entryStr.txt");    
    private static final String selerr1  = RepositoryResource.getStringResource("selerr1.txt");    
    private static final String selerr2  = RepositoryResource.getStringResource("selerr2.txt");
    private static final String listStr  = RepositoryResource.getStringResource("List.txt");
    private static final String detailStr  = RepositoryResource.getStringResource("Detail.txt");
    /**
     * Only the first character of each mnemonic resource is used, by setMne.
     */
    private static final String listMne  = RepositoryResource.getStringResource("Listmnem.txt");
    private static final String detailMne  = RepositoryResource.getStringResource("Detailmnem.txt");
    private static final String delerr1  = RepositoryResource.getStringResource("delerr1.txt");
    private static final String notFoundErr  = RepositoryResource.getStringResource("notFoundErr.txt");
    private static final String delerr2  = RepositoryResource.getStringResource("delerr2.txt");
    private static final String folderStr  = RepositoryResource.getStringResource("folderStr.txt");
    private static final String verifyStr  = RepositoryResource.getStringResource("verifyStr.txt");
    private static final String pasteErrorT  = RepositoryResource.getStringResource("OpenSavePopupPasteErrorT.txt");
    private static final String paste2  = RepositoryResource.getStringResource("OpenSavePopupPasteError2.txt");
    private static final String pasteNoMove  = RepositoryResource.getStringResource("OpenSavePopupPasteNoMove.txt"); 
    private static final String pasteNoNew  = RepositoryResource.getStringResource("OpenSavePopupPasteNoNew.txt");
    
    private static final String menuOpenStr = RepositoryResource.getStringResource("openStr.txt");
    private static final String menuOpenMne = RepositoryResource.getStringResource("openKeymnem.txt");
    private static final String menuSaveStr = RepositoryResource.getStringResource("saveStr.txt");
    private static final String menuSaveMne = RepositoryResource.getStringResource("saveKeymnem.txt");        
    private static final String menuViewStr =  RepositoryResource.getStringResource("viewStr.txt");
    private static final String menuViewMne =  RepositoryResource.getStringResource("viewMne.txt");        
    private static final String menuRefreshStr = RepositoryResource.getStringResource("refreshStr.txt");
    private static final String menuRefreshMne = RepositoryResource.getStringResource("refreshMne.txt");
    private static final String menuBookmarkText =  RepositoryResource.getStringResource("OpenSavePopupBookmarkText.txt");        
    private static final String menuBookmarkMne =  RepositoryResource.getStringResource("OpenSavePopupBookmarkTextMne.txt");
    private static final String menuNewText =  RepositoryResource.getStringResource("OpenSavePopupNewText.txt");
    private static final String menuNewMne =  RepositoryResource.getStringResource("OpenSavePopupNewTextMne.txt");
    private static final String menuRenameText =  RepositoryResource.getStringResource("OpenSavePopupRenameText.txt");
    private static final String menuRenameMne =  RepositoryResource.getStringResource("OpenSavePopupRenameTextMne.txt");
    private static final String menuDeleteText =  RepositoryResource.getStringResource("OpenSavePopupDeleteText.txt");
    private static final String menuDeleteMne =  RepositoryResource.getStringResource("OpenSavePopupDeleteTextMne.txt");
    private static final String menuCutText =  RepositoryResource.getStringResource("OpenSavePopupCutText.txt");
    private static final String menuCutMne =  RepositoryResource.getStringResource("OpenSavePopupCutTextMne.txt");
    private static final String menuCopyText =  RepositoryResource.getStringResource("OpenSavePopupCopyText.txt");
    private static final String menuCopyMne =  RepositoryResource.getStringResource("OpenSavePopupCopyTextMne.txt");
    private static final String menuPasteText =  RepositoryResource.getStringResource("OpenSavePopupPasteText.txt");
    private static final String menuPasteMne =  RepositoryResource.getStringResource("OpenSavePopupPasteTextMne.txt");
    private static final String menuPropertyText =  RepositoryResource.getStringResource("OpenSavePopupPropertyText.txt");
    private static final String menuPropertyMne =  RepositoryResource.getStringResource("OpenSavePopupPropertyTextMne.txt");
    private static final String menuArrangeIcon =  RepositoryResource.getStringResource("OpenSavePopupArrangeIcon.txt");
    private static final String menuArrangeMne =  RepositoryResource.getStringResource("OpenSavePopupArrangeMne.txt");
        
    /**
     * These keys are matched exactly, and case-sensitively, against the attribute names that
     * getAttributes returns in pasteEntry; a key spelled differently in the repository leaves that
     * column null.
     */
    private static final String typeRef = "type";
    private static final String createdRef = "Creation Date";
    private static final String authorRef = "Author";
    private static final String lastModRef = "Modified Date";
    private static final String nameRef =     "name";

    
    private String fileEntryString;
    private String typeOfEntryString;
    /**
     * Set by getFileSelected to the single selected name, or to the last name when several rows
     * are selected; getProperty reads it.
     */
    private String enteredFileName;

    private JTable fileTable;
    public DefaultTableModel tableModel;
    /**
     * Gives access to the table: current selections, table data, and the operations that reload,
     * rename and delete rows.
     */
    public GenericTableAccess tableAccess;

    private int change;
   
    
    //Sets if file was cut
    private boolean isCutOn;
    
    //Sets if file was copied/cut
    private boolean isCopyCutOn;
    
    private int indexInt;
    
    //Copy & Paste 
    private Vector storeRows;
    /**
     * Parallel to storeRows: index i of both lists describes the same selected entry.
     * getFileSelected replaces both lists each time it finds a selection.
     */
    private Vector fileNames;
    /**
     * Assigned at the end of init; copy, cut, paste and delete all read it, so these methods
     * depend on init having run, which the constructor ensures.
     */
    private Clipboard sysClipboard;
    
    private boolean wasSuccess;
    
    private boolean isRepository;
    
    private JMenuItem menuEntryProperty;
    private JMenuItem menuEntryPropertyOverview;
    private JMenuItem menuEntryPropertyAlways;
    
    private JMenuItem menuEntryNew; 
    
    private JMenu menuEntryViewRep;
    private JMenu menuIQ; 
    
    private JMenuItem menuIQProperty;
    private JMenuItem menuIQView;
    private JMenuItem menuIQRefresh;
    private JMenuItem menuIQPaste;
	 
    private JMenuItem menuEntryPropertyRep;
    private JMenuItem menuEntryRename;  
    private JMenuItem menuEntryRefreshRep;
    private JMenuItem menuEntryOpenRep;
    private JMenuItem menuEntryOpenRepAlways;
    private JMenuItem menuEntryCutAlways;
    private JMenuItem menuEntryCopyAlways; 
    private JMenuItem menuEntryPasteAlways;
    
    private JMenuItem menuEntryCut;
    private JMenuItem menuEntryCopy; 
    private JMenuItem menuEntryPaste;
    private JMenuItem menuEntryPasteOverview;
    
    private JMenuItem menuEntryRenameAlways;
    
    /**
     * Written by getFileSelected and read afterwards by deleteEntry to choose between the per-row
     * prompt and the single confirmation.
     */
    private boolean isRowsSelected;
    private JPopupMenu entryPopup;
    private JPopupMenu folderPopup;
    private JPopupMenu overviewPopup;
    private JPopupMenu repositoryPopup;
    private JPopupMenu iqPopup;

    private JTextField changeField;
    private JSplitPane splitPane;
    private JPanel selectPanel;
    private JPanel saveFilePanel;
    private JPanel choicePanel;
    private JComboBox typeChoices;
    
    private MouseEvent tableEvent;
    /**
     * The owning dialog: it supplies the dialog type, the busy cursor, error and warning boxes,
     * refresh and finish.
     */
    public OpenSaveDialog dialog;
    
    /**
     * The repository backend: entry types, folder listings, attributes, paste, delete and the
     * current location.
     */
    public GenericRepositoryAccess repositoryInfo;


    //constructor
    public OpenSavePopup(GenericRepositoryAccess repositoryInfo, GenericTableAccess tableAccess, OpenSaveDialog dialog) 
    {
       // The three fields must be assigned before init runs, because init reads
       // dialog.getDialogType() and the listeners it creates use all three.
       this.dialog = dialog;
       this.tableAccess = tableAccess;
      this.repositoryInfo = repositoryInfo; 
       init();
    }
      
   private void init() 
   {               
   
      JMenuItem _menuEntryBookmark = new JMenuItem
           (menuBookmarkText);
      setMne(_menuEntryBookmark, menuBookmarkMne);
      
      // Kept as a field because setCutCopyPasteItems enables and disables it on each call.
      menuEntryNew = new JMenuItem(menuNewText);
      setMne(menuEntryNew,menuNewMne);
	  
   //entry popup items
      menuEntryRename = new JMenuItem(menuRenameText);   
      // Kept as a field so setPropRenameItems can disable it when several rows are selected.
      setMne(menuEntryRename, menuRenameMne);
        
      JMenuItem _menuEntryDelete = new JMenuItem(menuDeleteText);
      setMne(_menuEntryDelete,menuDeleteMne);      
      
      menuEntryCut = new JMenuItem(menuCutText);
      setMne(menuEntryCut, menuCutMne);
      
      menuEntryCopy = new JMenuItem(menuCopyText);
      setMne(menuEntryCopy, menuCopyMne);
    
      menuEntryPaste = new JMenuItem(menuPasteText);
      setMne(menuEntryPaste,menuPasteMne);
	  
      menuEntryProperty = new JMenuItem(menuPropertyText);  
      setMne(menuEntryProperty, menuPropertyMne);

   //folder popup items
      JMenuItem _menuEntryNewAlways = new JMenuItem
           (menuNewText);
      setMne (_menuEntryNewAlways,menuNewMne);
       
      
      // The folder popup gets its own item instances because a Swing component can have only one
      // parent; adding one item to a second popup would remove it from the first.
      menuEntryRenameAlways = new JMenuItem(menuRenameText); 
      setMne(menuEntryRenameAlways,menuRenameMne);
    
      JMenuItem _menuEntryDeleteAlways = new JMenuItem(menuDeleteText);
      setMne(_menuEntryDeleteAlways,menuDeleteMne);
      
      menuEntryCutAlways = new JMenuItem(menuCutText);   
      setMne(menuEntryCutAlways,menuCutMne);
      
      menuEntryCopyAlways = new JMenuItem(menuCopyText);	  
      setMne(menuEntryCopyAlways,menuCopyMne);
	  
      menuEntryPasteAlways = new JMenuItem(menuPasteText);
      setMne(menuEntryPasteAlways, menuPasteMne);
      
      menuEntryPropertyAlways = new JMenuItem(menuPropertyText); 
      setMne(menuEntryPropertyAlways,menuPropertyMne);

      JMenuItem _menuEntryArrangeIcon = new JMenuItem(menuArrangeIcon);
      setMne(_menuEntryArrangeIcon, menuArrangeMne);  
      
      // Two separate View submenus are created, one for the overview popup and one for the
      // repository popup, for the same single-parent reason.
      JMenu _menuEntryView = new JMenu(menuViewStr);
      menuEntryViewRep = new JMenu(menuViewStr);

      JMenuItem _menuEntryListView  =  new JMenuItem(listStr);
      JMenuItem _menuEntryDetailView  =  new JMenuItem(detailStr);
      
      JMenuItem _menuEntryListViewR  =  new JMenuItem(listStr);
      JMenuItem _menuEntryDetailViewR  =  new JMenuItem(detailStr);
      
      // The IQ view items go into menuIQ; only the paste and property items are placed directly in
      // iqPopup below.
      JMenuItem _menuIQDetail  =  new JMenuItem(detailStr);
      JMenuItem _menuIQList  =  new JMenuItem(listStr);
	  menuIQ = new JMenu(menuViewStr);

      setMne(_menuEntryListView, listMne);
      setMne(_menuEntryListViewR, listMne);
      setMne(_menuEntryDetailView, detailMne);
      setMne(_menuEntryDetailViewR, detailMne);
      setMne(_menuEntryView, menuViewMne);
      setMne(menuEntryViewRep, menuViewMne);
      
    //action item depends on the dialog type
    int _type = dialog.getDialogType();
    JMenuItem _menuEntryAction;
    // An open dialog labels the default action Open; any other dialog type gets Save. Either way
    // the item runs takeStdAction.
    if (_type == JFileChooser.OPEN_DIALOG)
    {
   	      _menuEntryAction = new JMenuItem(menuOpenStr);
   	      setMne(_menuEntryAction, menuOpenMne);
    }
    else
    {
      	   _menuEntryAction= new JMenuItem(menuSaveStr);
           setMne(_menuEntryAction, menuSaveMne);
    }
    // The folder popup's first item is always labelled Open and runs openEntry instead of
    // takeStdAction.
    JMenuItem _menuEntryAlways = new JMenuItem(menuOpenStr);	  

    setMne(_menuEntryAlways, menuSaveMne);
    
    JMenuItem _menuEntryRefresh = new JMenuItem(menuRefreshStr);	

    menuEntryRefreshRep = new JMenuItem(menuRefreshStr);
      setMne(_menuEntryRefresh, menuRefreshMne);
      setMne(menuEntryRefreshRep, menuRefreshMne);
      
    menuEntryPropertyOverview = new JMenuItem(menuPropertyText); 	

    menuEntryPropertyRep = new JMenuItem(menuPropertyText);     
    // The repository popup's Open item loads the selection into the table through its listener
    // below.
    menuEntryOpenRep = new JMenuItem(menuOpenStr);
     
	menuIQProperty = new JMenuItem(menuPropertyText);
	menuIQView = new JMenuItem(menuViewStr);
	menuIQRefresh = new JMenuItem(menuRefreshStr);
    menuIQPaste = new JMenuItem(menuPasteText);

    // The overview popup has its own paste item; setCutCopyPasteItems toggles it with selector 1,
    // and deleteEntry may disable it.
    menuEntryPasteOverview = new JMenuItem(menuPasteText);
    setMne(menuEntryPasteOverview, menuPasteMne);

	
	//********ENTRY popup************************************/	
      entryPopup = new JPopupMenu();
      // Every popup is created before any item is added, because the menus are filled in the
      // blocks that follow.
      overviewPopup = new JPopupMenu();
      repositoryPopup = new JPopupMenu();
      folderPopup = new JPopupMenu();
      iqPopup = new JPopupMenu();

    
      // Entry popup layout: the dialog's default action, then cut, copy and paste, then delete and
      // rename, then properties, with separators between the groups.
      entryPopup.add(_menuEntryAction); 	       
  	  entryPopup.addSeparator();
  	  entryPopup.add(menuEntryCut);
      entryPopup.add(menuEntryCopy);
      entryPopup.add(menuEntryPaste);
  	  entryPopup.addSeparator();
  	  entryPopup.add(_menuEntryDelete);
  	  entryPopup.add(menuEntryRename);
    
  	  
  	  entryPopup.addSeparator();
      entryPopup.add(menuEntryProperty);
     
     // The folder popup has the same layout as the entry popup, but its own item instances, so
     // each menu can be enabled separately.
     folderPopup.add(_menuEntryAlways);
     folderPopup.addSeparator();
     
     folderPopup.add(menuEntryCutAlways);
     folderPopup.add(menuEntryCopyAlways);
     folderPopup.add(menuEntryPasteAlways);
     folderPopup.addSeparator();
     
     folderPopup.add(_menuEntryDeleteAlways);
     folderPopup.add(menuEntryRenameAlways);
    
     folderPopup.addSeparator();
     folderPopup.add(menuEntryPropertyAlways);
  //***************OVERVIEW popup**********************
     overviewPopup.add(_menuEntryView);

     // The View submenu offers the list and detail layouts; its listeners pass 0 or 1 to
     // dialog.setTableView.
     _menuEntryView.add(_menuEntryListView);
     _menuEntryView.add(_menuEntryDetailView);

     overviewPopup.addSeparator();
     overviewPopup.add(_menuEntryRefresh);
     overviewPopup.addSeparator();
     overviewPopup.add(menuEntryPasteOverview);
     overviewPopup.addSeparator();
     overviewPopup.add(menuEntryNew);	
     
     
	 //****REPOSITORY***************
	   repositoryPopup.add(menuEntryOpenRep);
	   // The repository popup holds Open, View and, added after the submenu is filled, Refresh.
	   repositoryPopup.add(menuEntryViewRep);
       
	     // The iq popup holds only paste and properties.
	     iqPopup.add(menuIQPaste);
	     iqPopup.add(menuIQProperty);
	   
       menuEntryViewRep.add(_menuEntryListViewR);
       menuEntryViewRep.add(_menuEntryDetailViewR);
	   
	     menuIQ.add(_menuIQDetail);
	     menuIQ.add(_menuIQList);

       repositoryPopup.add(menuEntryRefreshRep);
      
    

   //--------------Action listeners
     menuEntryRename.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
         menuEntryRenameEvent) 
        { 	
        	// The entry and folder rename items share this handler; renameEntry acts only when a
        	// row is selected.
        	renameEntry();       	
        }});

     menuEntryRenameAlways.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryRenameEvent) 
           {        
	        	renameEntry();    		
	        }});

      _menuEntryListView.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryViewEvent) 
           {        
        		try
        		{
        			// 0 selects the list view and 1 the detail view. An invalid selection is
        			// ignored, and the view stays as it was.
        			dialog.setTableView(0, true);
        		}
        		catch (InvalidSelectionException exc)
    			{}
        	}});
      // The IQ list item uses the same view code, 0, as the overview and repository list items.
      _menuIQList.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryViewEvent) 
           {        
        		try
        		{
        			dialog.setTableView(0, true);
        		}
        		catch (InvalidSelectionException exc)
    			{}
        	}});
      
      _menuEntryDetailView.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryViewEvent) 
           {        
        		try
        		{
        			dialog.setTableView(1, true);
        		}
        		catch (InvalidSelectionException exc)
    			{}
        	}});
    
      _menuEntryListViewR.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryViewEvent) 
           {        
        		try
        		{
        			dialog.setTableView(0, true);
        		}
        		catch (InvalidSelectionException exc)
    			{}
        	}});
      
      _menuEntryDetailViewR.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryViewEvent) 
           {        
		        try
		        {
		        	dialog.setTableView(1, true);
		        }
		        catch (InvalidSelectionException exc)
				{}
		        
	           }});
      
      _menuIQDetail.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryViewEvent) 
           {        
		        try
		        {
		        	dialog.setTableView(1, true);
		        }
		        catch (InvalidSelectionException exc)
				{}
		        
			}});
      
      // The entry and folder delete items both call deleteEntry, which works on the current table
      // selection.
      _menuEntryDelete.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryDeleteEvent) 
           {        
        		deleteEntry();      		
        	}});


       _menuEntryDeleteAlways.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryDeleteEvent) 
           {        
        		deleteEntry();      		
        	}});

        menuEntryCut.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryCutEvent) 
           { 
        	   	// Cut and copy both end in storeEntry; they differ only in the isCutOn flag they
        	   	// set first.
        	   	cutEntry();       	

         }});

       menuEntryCutAlways.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryCutEvent) 
           { 
       		    cutEntry();  
        	        		
        }});

        menuEntryCopy.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryCopyEvent) 
           {        
        	    copyEntry();      		
        	}});

        menuEntryCopyAlways.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
            menuEntryCopyEvent) 
           {        
        	    copyEntry();      		
        	}});
        
     menuEntryPasteOverview.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
           menuEntryPasteEvent) 
          {        
        	  // All four paste items call the same pasteEntry; which of them are enabled is set by
        	  // setCutCopyPasteItems.
        	  pasteEntry();      		
       	}});

       menuEntryPaste.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
           menuEntryPasteEvent) 
          {        
       	  pasteEntry();      		
      	}});

       menuIQPaste.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
          menuEntryPasteEvent) 
         {        
      	  pasteEntry();      		
     	}});

      menuEntryPasteAlways.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
          menuEntryPasteEvent) 
         {        
      	    pasteEntry();      		
      	}});

     //Bookmark 
      _menuEntryBookmark.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
          menuEntryBookmarkEvent) 
         {        
       	}});

      menuEntryNew.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
         menuEntryNewEvent) 
        {     
        	// The busy cursor is set before the folder is added and reset after the refresh, so it
        	// covers both calls.
        	dialog.setBusyCursor(true);
       	 // The dialog is refreshed after addFolder so that the new folder appears in the table.
       	 tableAccess.addFolder();
       	 dialog.refresh();
       	 dialog.setBusyCursor(false);
       	}});
	   
      menuEntryProperty.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
        menuEntryPropertyEvent) 
       {        
       	 // The entry, IQ and folder property items all open the same property dialog for the
       	 // current selection.
       	 getProperty(); 
       }});
      
      menuIQProperty.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
          menuEntryPropertyEvent) 
         {        
         	 getProperty(); 
         }});

      menuEntryPropertyAlways.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
        menuEntryPropertyEvent) 
       {        
       	 getProperty();
       }});

    _menuEntryArrangeIcon.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
       menuEntryArrangeIconEvent) 
      {        
      }});
 
    _menuEntryAction.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
       menuEntryActionEvent) 
      {    

   		// The default action acts on the current single selection: it opens a folder, or finishes
   		// the dialog with the chosen entry.
   		takeStdAction();       	

      }});
  
    _menuEntryAlways.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
         menuEntryActionEvent) 
       {    

    	    // Unlike takeStdAction, openEntry handles several selected rows, opening the first
    	    // folder among them and never finishing the dialog.
    	    openEntry();

    }});	
    
    
    menuEntryOpenRep.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
        menuEntryActionEvent) 
      {    
		// Opens the selected repository entry by loading its contents into the table.
		String _selection = tableAccess.getTableSelection();
		tableAccess.updateTableData(_selection);
   }});	
    
    _menuEntryRefresh.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
      menuEntryRefreshEvent) 
  	      {        
      	         // The refresh items call this class's refresh, which reloads the table from the
      	         // repository's current path, not dialog.refresh.
      	         refresh();      		
      	}});
     
     menuIQRefresh.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent
    	      menuEntryRefreshEvent) 
    	      {        
    	        	refresh();
    	      }});
    
  //System Clipboard
    sysClipboard =
    	Toolkit.getDefaultToolkit().getSystemClipboard();
 } //end init


   /**
    * An empty path is treated like no path: the table is left unchanged, and only the busy cursor
    * is reset.
    */
   public void refresh()
   {
   	dialog.setBusyCursor(true);
       String _selectedArea = repositoryInfo.getPathURL();
       
       if ("".equals(_selectedArea))
       {
           _selectedArea = null;
       }
       if ( _selectedArea == null)
       {
       	dialog.setBusyCursor(false);
       	return;
          
       }
       // setCurrentLocation returns the rows for the given path, and these replace the table's
       // contents in full.
       Vector _refreshTable = repositoryInfo.setCurrentLocation(_selectedArea);
       tableAccess.setTableData(_refreshTable);
      
	   dialog.setBusyCursor(false);
     
   }

   
   /**
    * Maps a popup selector to a menu: 0 is the entry menu, 2 the repository menu, 3 the folder
    * menu and 4 the iq menu. Any other value, including 1 as used by setCutCopyPasteItems, falls
    * through to the overview menu.
    */
   public JPopupMenu getPopup(int typeOfPopup)
   {
      if (typeOfPopup == 2)
      {
         return repositoryPopup;
      }
      else if (typeOfPopup == 0)
      {
        return entryPopup;
         
      }
      else if (typeOfPopup == 3)
      {
       
         return folderPopup;
      }
      else if (typeOfPopup == 4)
      {
         return iqPopup;
      }
      else  
      {
         return overviewPopup;

      }

   }
   public boolean isCopyCutOn()
   {
      // True after copyEntry or cutEntry; cleared by pasteEntry, by takeStdAction, and by a delete
      // that removes the one name on the clipboard.
      return isCopyCutOn;
   }
   
   /**
    * Runs the default action for the selected entry. An unknown type shows an error. A folder is
    * opened in place. Any other entry becomes the dialog's result: the cut and copy state is
    * cleared, and the dialog finishes.
    */
   public void takeStdAction()
   {
       String _selection = tableAccess.getTableSelection();

       // A null type means the repository reports no type for the selected name, for example when
       // it is not a known entry.
       String _type = repositoryInfo.getEntryType(_selection);

       if (_type == null)
       {
           String[] _argString = {_selection};
           // The selerr1 message is filled with the selected name as its single argument.
           String _message = RepositoryResource.getMessageString("selerr1.txt", 1, _argString);
           dialog.showErrDialog(_message, selerr2);
       }
      else if (_type.equals(folderStr))
      {
    	  // A folder is opened by loading its contents into the table; the dialog stays open.
    	  tableAccess.updateTableData(_selection); 
      }
      else
      {
        // The chosen name is put into the dialog's focus text before finish is called.
        dialog.setDefaultFocusText(_selection);
   	 
        // The clipboard state is dropped before the dialog closes.
        isCutOn = false;
        isCopyCutOn = false;
        dialog.finish();   
       } 
       
    
   }
   
   public void copyEntry()
   {
                  //copy
	  isCopyCutOn = true;
	  // Clearing isCutOn marks this as a copy, so the next pasteEntry passes false to the
	  // repository and the source is kept.
	  isCutOn = false;

	  storeEntry();
   }

    
   /**
    * Only the first character of the resource text is used as the mnemonic, so every mnemonic
    * resource must be non-empty. An empty string would make charAt throw.
    */
   private void setMne(JMenuItem MItem, String Mnem)
   {
      char _c = Mnem.charAt(0);
      MItem.setMnemonic(_c);
   }
   
   

    
    
   /**
    * Pastes every tab-separated name found on each newline-separated line of the clipboard. Each
    * name is checked against the current folder listing first. A name that already exists is
    * pasted only if the user confirms the warning. Afterwards the cut and copy flags are cleared,
    * so a cut is pasted at most once.
    */
   public void pasteEntry()
	{
	   // The busy cursor is set first, so every exit path below must reset it.
	   dialog.setBusyCursor(true);
	   //get the entry names from the clipboard
       String _text = " ";
       // A null clipboard content ends the paste at once, after restoring the cursor.
       Transferable contents = sysClipboard.getContents(this);
       if (contents == null)
       {
           dialog.setBusyCursor(false);
           return;
       }
       try
       {
       	// If the clipboard holds no text, getTransferData throws; the error is reported, and _text
       	// keeps the value it had before.
       	_text = (String)contents.getTransferData(DataFlavor.stringFlavor);
       }
       catch(Exception e)
       {
          String[] _argString = {e.getMessage(), _text};
       	String _message = RepositoryResource.getMessageString
       	   ("OpenSavePopupPasteError.txt", 2, _argString);
        dialog.showErrDialog(_message, pasteErrorT);
       }   
       
       String _rowstring = null;
       String _selectedTextValue = null;
       
       
       
       // Rows are split on newlines. StringTokenizer skips empty tokens, so the trailing newline
       // that storeEntry writes adds no empty row.
       StringTokenizer st1 =  new StringTokenizer (_text, "\n");
       int _j = 0;
       int _i = 0;
       
       
       //for each row
       while ( st1.hasMoreTokens() )
       {
      	  _rowstring = st1.nextToken();
      	  // Each row is split on tabs, so the row "a\tb" yields the names "a" and then "b".
      	  StringTokenizer st2 = new StringTokenizer (_rowstring, "\t");
      	  _j = 0;
          
      	  while (st2.hasMoreTokens())
    	  {                 	 
      		  _selectedTextValue = st2.nextToken();
      		 
      		String[] _a = {_selectedTextValue};
      		boolean _continue = true;
      		// The folder listing is requested again for each name before it is checked for
      		// duplicates.
      		Vector _tableData = repositoryInfo.getFolderListing();
      		boolean _isDuplicate = false;
  			for (int jp = 0; jp< _tableData.size(); jp ++)
	  		{
  	        	// Listing entries are compared by their toString value, exactly and
  	        	// case-sensitively.
  	        	String _aa = _tableData.get(jp).toString();
  	        	boolean _yes = _aa.equals(_selectedTextValue);
  	        	if(_yes)
  	        	{
  	        	   _isDuplicate = _yes;
  	        	   // Setting the index to the size ends the scan at the first match.
  	        	   jp = _tableData.size();
  	        	}
	  		}  	        
  	
  			if (_isDuplicate)
  			{

              // The doesExist message is filled with the name; any answer other than OK skips this
              // name.
              String _message = RepositoryResource.getMessageString("doesExist.txt", 1, _a);
              int result = dialog.showWarnDialog( _message);
              if (result != JOptionPane.OK_OPTION)
              {
                  _continue = false;
                  
              }
  			}
  			if (_continue)
  			{
  			  try
  			  {
  				  // isCutOn tells the repository whether this is a move rather than a copy.
  				  repositoryInfo.pasteEntry(_selectedTextValue, isCutOn);
  			  }
  			  catch  (InvalidPasteException e)
  			  {
 	          	// Each repository failure maps to its own message. Setting _continue to false
 	          	// skips the table row, and the loop goes on to the next name.
 	          	String _m = RepositoryResource.getMessageString
  			         ("OpenSavePopupPasteError2.txt", 1, _a);
 	          		dialog.showErrDialog(_m, pasteErrorT);
 	          		_continue = false;
  			  }
  			  catch  (NotFoundException e)
  			  {
  	         	String _m = RepositoryResource.getMessageString
 			         ("notFoundErr.txt", 1, _a);
 	         		dialog.showErrDialog(_m, pasteErrorT);
 	         		_continue = false;
 			    }
  			    
  			  catch (NoNewLocationException e)
 			  {
 	         		dialog.showErrDialog(pasteNoNew, pasteErrorT);
 	         		_continue = false;
 			  }
  			  catch (NoPasteEntryException e)
 			  {
 	         		dialog.showErrDialog(pasteNoMove, pasteErrorT);
 	         		_continue = false;
 			  }
  			  catch(DuplicateNameException e)
  			  {
  	          	String _m = RepositoryResource.getMessageString("duplicatePaste.txt", 1, _a);
  	         		dialog.showErrDialog(_m, pasteErrorT);
  	         		_continue = false;
  			    }
              catch(IllegalNameException e)
              {
              	String _m = RepositoryResource.getMessageString
                   ("invalidPaste.txt", 1, _a);
              	dialog.showErrDialog(_m, pasteErrorT);
              		_continue = false;
               }
             
              // A confirmed duplicate is still pasted above, but no new row is added below,
              // because the existing row already shows that name.
              if (_isDuplicate)
              	_continue = false;
              

  			}

	       // A row is added only for a name that was pasted without error and was not already in
	       // the listing.
	       if (_continue)
	       {
               //add to data
               	
               Vector tableData = tableAccess.getTableData();
               //extract type info from data
              Iterator _entryMap = repositoryInfo.getAttributes(_selectedTextValue);
              
               String _type = null;
               String _author = null;
               String _lastMod = null;
               String _created = null;
               String _name = null;
               if (_entryMap != null)
               {
            	   
	               while(_entryMap.hasNext())
	               {
	                  // The entries are handled as raw Map.Entry objects. Keys are compared by
	                  // toString, entries with null values are skipped, unknown keys are ignored,
	                  // and a repeated key keeps the last value.
	                  Map.Entry e = (Map.Entry)_entryMap.next();
	                  
	                  Object _n = e.getKey();
	                  Object _value = e.getValue();
	
	                  if (_value != null)
	                  {
	                     if  (_n.toString().equals(typeRef))
	                     {
	                     	_type = _value.toString();
	                     }
	                     else if  (_n.toString().equals(authorRef))
	                     {
	                     	_author = _value.toString();
	                     }
	                     else if  (_n.toString().equals(lastModRef))
	                     {
	                     	_lastMod = _value.toString();
	                     }
	                     else if  (_n.toString().equals(createdRef))
	                     {
	                     	_created = _value.toString();
	                     }
	                     else if  (_n.toString().equals(nameRef))
	                     {
	                     	_name = _value.toString();
	                     }
	                  }
	               }
               }
               // An entry without a type attribute is shown with the generic entry label.
               if (_type == null)
               {
               	_type = entryStr;

               }
               // The column order is name, type, author, created, modified; setDataRows receives
               // the values in this order.
               String[] _e = {_name, _type, _author, _created, _lastMod};
               repositoryInfo.setDataRows(_e, tableData, _type);
	       }
          _j++;
      }
      _i++;
	}
	   //Immediate refresh of table
    JTable _t = tableAccess.getTable();
    // The table is repainted and revalidated so the new rows show at once, before dialog.refresh
    // runs.
    _t.repaint();
    _t.revalidate();

    isCutOn = false;
    isCopyCutOn = false;
    dialog.refresh();
    dialog.setBusyCursor(false);

    }//pasteEntry   

   public void renameEntry()
    {
       // getFileSelected also replaces fileNames and storeRows as a side effect, even though
       // rename uses only the single table selection.
       boolean isRowSelected = getFileSelected();
       if (isRowSelected)
       {
          // Only one name is renamed, taken from getTableSelection; setPropRenameItems disables
          // rename in the entry and folder menus when several rows are selected.
          String _oldName = tableAccess.getTableSelection();
     
          tableAccess.renameEntry(_oldName);
           	
      }//isRowSelected
    }//renameEntry    

   public void cutEntry()
    {
      //cut
      isCopyCutOn = true;
      // Setting isCutOn makes the next pasteEntry pass true to the repository, so the paste is
      // handled as a move.
      isCutOn = true;
      
      // The clipboard is written only after both flags are set; storeEntry does not read them.
      storeEntry();
      
    }

  /**
   * Reads the current table selection into fileNames and storeRows, kept at matching indexes, and
   * sets enteredFileName. With several rows selected, enteredFileName is the last selected name.
   * With one row, the row index is stored as a string, so row 3 is stored as "3". When nothing is
   * selected, the previous lists are kept as they were.
   */
  private boolean getFileSelected()
  {
	  boolean _isSelected = tableAccess.isRowSelected();
      // The multiple-selection result is stored in the field, not a local variable, so deleteEntry
      // can branch on it after this call.
      isRowsSelected = tableAccess.isMultipleRowsSelected();
      if (_isSelected)
      {
          if (isRowsSelected)
          {
              fileNames = tableAccess.getTableSelections();
              storeRows = tableAccess.getTableRowsSelected();
              // With several selected rows, the last name in the selection list becomes
              // enteredFileName.
              enteredFileName = fileNames.get(fileNames.size() -1).toString();
              
          }   
          else
          {
             fileNames = new Vector();
             storeRows = new Vector();
             enteredFileName = tableAccess.getTableSelection();

              // A single selection's row index is stored as a string, to match the list that
              // getTableRowsSelected returns for several rows.
              int _row = tableAccess.getTableRowSelection();
              String _i = null;
              _i = String.valueOf(_row);
              fileNames.add(enteredFileName);
              storeRows.add(_i);
          }
      }
      return _isSelected;
      
  }
  
 /**
  * Puts the selected names on the system clipboard as one line: the names are separated by tabs
  * and the line ends with a newline. For example, selecting "a" and "b" writes "a\tb\n".
  * pasteEntry parses this same layout, so the two must change together. When nothing is selected,
  * the clipboard is left untouched, but storeDirectory still runs.
  */
 private void storeEntry()
   {
        boolean isRowSelected = getFileSelected();
        StringSelection contents = null;
        StringBuffer _sbf = new StringBuffer();
        
        if (isRowSelected)
        {
           // The loop is bounded by storeRows, which has the same size as fileNames, so both lists
           // are read by the same index.
           int _sizeOfTable = storeRows.size();
           for (int _rowI = 0; _rowI < _sizeOfTable; _rowI++)
		   {
		     String _stringValue = fileNames.get(_rowI).toString();
		    _sbf.append(_stringValue);
		    // A tab is written only between names, never after the last one: for three names "a",
		    // "b" and "c" the line is "a\tb\tc\n".
		    if (_rowI < _sizeOfTable - 1)
		    {
                  _sbf.append("\t");
		    }
           } 
          
           _sbf.append("\n");
           contents = new StringSelection(_sbf.toString());
      
           // The owner is null, so this object gets no lostOwnership notice when another program
           // replaces the clipboard content.
           sysClipboard.setContents(contents, null); 
        }
        // storeDirectory is called even when nothing was selected.
        repositoryInfo.storeDirectory();
       
    }//storeEntry()
    
    
    /**
     * Several selected rows disable rename and properties, since both act on a single entry. Only
     * the entry menu (0) and the folder menu (3) are changed.
     */
    public void setPropRenameItems(boolean isMultiple, int popupMenuSelection)
    {
       if (isMultiple)
       {
       	if (popupMenuSelection == 0)
       	{
      	    menuEntryRename.setEnabled(false);
            menuEntryProperty.setEnabled(false);
      	
       	}
       	else if (popupMenuSelection == 3)
       	{
      	    menuEntryRenameAlways.setEnabled(false);
            menuEntryPropertyAlways.setEnabled(false);      		
       	}
      }
      else
      {
       	// A single selection enables the items again; without this they would stay disabled after
       	// an earlier multiple selection.
       	if (popupMenuSelection == 0)
       	{
    	    menuEntryRename.setEnabled(true);
            menuEntryProperty.setEnabled(true);
    	   
    	}
      	else if (popupMenuSelection == 3)
       	{
      	    menuEntryRenameAlways.setEnabled(true);
            menuEntryPropertyAlways.setEnabled(true);      		
       	}
      }

        
    }
   /**
    * When canMove is true, only cut and copy are changed, and only in the entry menu or the folder
    * menu. Otherwise only the paste item of the chosen menu is changed. "New" is enabled first on
    * every call. In the overview menu (1), both "New" and paste are then disabled at the
    * repository top level.
    */
   public void setCutCopyPasteItems(boolean type, int popupMenuSelection, boolean canMove)
   {
      menuEntryNew.setEnabled(true);
      
      if (canMove)
      {
       if (popupMenuSelection == 0)
       	{

      	   // Here type is the enable flag: for example, (true, 0, true) enables cut and copy in
      	   // the entry menu and leaves paste untouched.
      	   menuEntryCut.setEnabled(type);
      	   menuEntryCopy.setEnabled(type);
       	
       	}
       	else if (popupMenuSelection == 3)
       	{
       		menuEntryCutAlways.setEnabled(type);
       		menuEntryCopyAlways.setEnabled(type);      		
       	}

      }
      else 
       if (popupMenuSelection == 3)
       {
       	// With canMove false, type sets paste in the chosen menu; selectors 3, 4, 1 and 0 map to
       	// the folder, IQ, overview and entry paste items.
       	menuEntryPasteAlways.setEnabled(type);   		
       }
       else if (popupMenuSelection == 4)
       {
    	   menuIQPaste.setEnabled(type);
       }
       else if (popupMenuSelection == 1)
       {
    	   boolean _isOnTop = repositoryInfo.isRepository();
    	   if (_isOnTop)
    	   {
    		   menuEntryNew.setEnabled(false);
    		   menuEntryPasteOverview.setEnabled(false);
    	   }
    	   else 
    	   {
    	      // Below the top level, overview paste follows type, while "New" stays enabled from
    	      // the start of the method.
    	      menuEntryPasteOverview.setEnabled(type);
    	   }
       }
       else if (popupMenuSelection == 0)
       	{
          menuEntryPaste.setEnabled(type);
       	}
       
       
       

   }
   
    //Opens the first selected folder
    public void openEntry()
    {
      boolean isRowSelected = getFileSelected();

      // The type list is read before the selection check and indexed by the same _rowI as
      // fileNames.
      Vector _types = repositoryInfo.getTypeData();
      if (isRowSelected)
      {
         for (int _rowI = 0; _rowI < storeRows.size(); _rowI++)
		 {
             String _stringValue = fileNames.get(_rowI).toString();
             String _type = _types.get(_rowI).toString();
            // Entries that are not folders are skipped; if no selected entry is a folder, nothing
            // happens.
            if (_type.equals(folderStr))
            {
                
               tableAccess.updateTableData(_stringValue);
               // Setting the index to the list size ends the loop after the first folder, so at
               // most one folder is opened.
               _rowI = storeRows.size();
            }
         }	   	
      }//end if isRowSelected
    }//end openEntry()
    
    
 
   /**
    * Deletes the selected entries after asking the user. With several rows, the user is asked once
    * per row until the answer given selects delete-all; setDeletion decides this and gathers the
    * names into _toDelete. With one row, a single OK confirms the delete. The collected names are
    * then removed from the table in one call.
    */
   public void deleteEntry()
   {  
      dialog.setBusyCursor(true);

	   // _message is rebuilt for each prompt below; its initial empty value is never shown.
	   String _message = "";   

       boolean isRowSelected = getFileSelected();
       boolean _isDeleteAll = false;
       Vector _toDelete = new Vector();
       
       if (isRowSelected)
       {
          if (isRowsSelected)
          {
            for (int _rowI = 0; _rowI < storeRows.size(); _rowI++)
    	    {
                  String _stringValue = fileNames.get(_rowI).toString();
                  String[] _argString = {_stringValue};
                  
                  // The message text is padded with leading spaces before it is shown in the
                  // confirmation box.
                  _message = "       " + RepositoryResource.getMessageString
                    ("areYouSureStr.txt", 1, _argString);

                
                  // Option order matters: showOptionDialog returns the index of the chosen button
                  // (0 delete one, 1 delete all, 2 no) or CLOSED_OPTION, which is -1, when the box
                  // is closed. setDeletion receives that index.
                  Object[] options = {
               		   RepositoryResource.getStringResource("delone.txt"), 
                       RepositoryResource.getStringResource("delall.txt"),
		               RepositoryResource.getStringResource("delno.txt") 
                       };
                   int _result = 0;
                   // Once delete-all is in effect, no more prompts are shown, and _result stays 0
                   // for the remaining rows.
                   if (!_isDeleteAll)
                   {
                        // This panel is the parent of the option dialog, which opens with the
                        // first option preselected.
                        _result = JOptionPane.showOptionDialog
                      (this, _message, verifyStr,
                       JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                       null, options, options[0]);
                   }
                   boolean _isDel = dialog.setDeletion( _result, _stringValue, storeRows, _isDeleteAll, _toDelete, _argString, 
                       		                          _rowI, options);
                   // setDeletion returns the delete-all state that is carried into the next row.
                   _isDeleteAll = _isDel;

                      
                  
              }//for
          }
          else
          {
              // With a single selection, getFileSelected put exactly one name in fileNames, so
              // index 0 is that name.
              String _stringValue = fileNames.get(0).toString();  
              String[] _argString = {_stringValue};
              _message = "       " + RepositoryResource.getMessageString
                     ("areYouSureStr.txt", 1, _argString);

              // Only OK_OPTION is handled; any other answer skips the switch, so _toDelete stays
              // empty and nothing is removed from the table.
              int result = dialog.showWarnDialog(_message);
              boolean _add = true;
              switch (result)
              {  
                  case JOptionPane.OK_OPTION:
                      try
                      {
                    	  // The entry is deleted in the repository first; if that throws, the
                    	  // clipboard check and the table removal are both skipped.
                    	  repositoryInfo.deleteEntry(_stringValue);
                    	  //Clipboard
                         if (!isRowsSelected)
                         {
                             //get data from clipboard, extract name and determine whether to disable Paste in popup
                            String _text = null;
                            // If the clipboard holds exactly one row with exactly one name, and
                            // that name is the deleted one, paste is disabled and the flags are
                            // cleared. For example, "a\n" followed by deleting "a" disables paste,
                            // while "a\tb\n" leaves it as it is.
                            Transferable contents = sysClipboard.getContents(this);
                            try
                             {
                              // A null clipboard content or non-text content throws inside this
                              // try; _text then stays null, and the clipboard check is skipped.
                              _text = (String)contents.getTransferData(DataFlavor.stringFlavor);
                             }
                            catch(Exception e)
                            {}
                             
                            if (_text != null)
                            {
				             // rows are delimited by linebreaks
				             StringTokenizer st1 =  new StringTokenizer (_text, "\n");
                             String _rowstring = null;

                             String _selectedTextValue = null;
                             int _numOfString = st1.countTokens();
                             
                             if (_numOfString == 1)
                             {	
				            	 int _i = 0;
				            	 
				                 //for each row
				            	 while ( st1.hasMoreTokens() ) 
                                 {	
						    	  _rowstring = st1.nextToken();
						    	  
						    	  StringTokenizer st2 = new StringTokenizer (_rowstring, "\t"); 
						    	  int _numOfString2 = st2.countTokens();
						    	  if (_numOfString2 == 1)
                                  {
								      int _j = 0;

							    	  
							    	  while ( st2.hasMoreTokens() ) 
							    	  {
								          _selectedTextValue = st2.nextToken();
								 
								          if (_stringValue.equals(_selectedTextValue))
								          { 
								        	  menuEntryPasteOverview.setEnabled(false);
								        	  menuEntryPaste.setEnabled(false);
								        	  isCutOn = false;
								              isCopyCutOn = false;

								          }
								    
								         _j++;
							    	  }
						    	  }// numOfString2
						    	  _i++;
				            	 }
						    	  
                                 
						     
                             	}//if the clipboard holds one row
                         	}//if text
                         }//if
                         
                      }
                      catch (InvalidDeletionException ex)
                      {
                         dialog.showErrDialog(
                         RepositoryResource.getMessageString("delerr1.txt", 1, _argString), delerr2);
                         _add = false;
                      }   
                      catch (NotFoundException ex)
                      {
                         dialog.showErrDialog(
                         RepositoryResource.getMessageString("notFoundErr.txt", 1, _argString), delerr2);
                         _add = false; 
                      }   
                      
                      // Only a deletion that succeeded in the repository is also removed from the
                      // table.
                      if (_add)
                      {
                          _toDelete.add(_stringValue);
                          _isDeleteAll = true;
                      }
                      
                    
                }//switch
             }//else
          }//if isRowSelected
                  
          // This runs even when _toDelete is empty, for example after a cancel, so the table call
          // receives an empty list in that case.
          tableAccess.deleteEntry(_toDelete);
          // The focus text is cleared, because it may still name an entry that was just deleted.
          dialog.setDefaultFocusText("");
          dialog.refresh();
          dialog.setBusyCursor(false);  
        
       }//deleteEntry
    
   /** Shows the property dialog for the selected entry. */
    public void getProperty()
    {
       
       // Properties need a selection; with none, no dialog is shown and the table is not
       // refreshed.
       boolean isRowSelected = getFileSelected();
       if (isRowSelected)
       {
        	// The name shown is enteredFileName, which is the last selected row when several rows
        	// are selected.
        	PropertyDialog _pdialog = new PropertyDialog(dialog, repositoryInfo, enteredFileName);
                  
         	// The dialog is sized to its contents with pack, and setLocationRelativeTo(null) then
         	// centres it on the screen before it is shown.
         	_pdialog.pack();
         	_pdialog.setLocationRelativeTo(null);
         	_pdialog.setVisible(true);
         	 
           	// The table is repainted and the dialog refreshed so that any change made in the
           	// property dialog shows.
           	JTable _t = tableAccess.getTable();
        	_t.repaint();
        	_t.revalidate();   
        
                dialog.refresh(); 
        }//if file selected
         
    }//getProperty()  

   

}// class OpenSavePopup
