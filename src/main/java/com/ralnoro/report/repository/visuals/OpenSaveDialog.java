package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryMessager;
import com.ralnoro.report.repository.RepositoryResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 *  Provides the user interface for browsing and managing the repository
 *  folders and content. The class extends the GenericDialog class.
 */
public class OpenSaveDialog extends GenericDialog
{
	public Object fileStream;
	public String fileName;

	//trace variables
	private static final String pgm = "OpenSaveDialog";

	//Definitions for use by the viewer.
	public final static int OPEN   = 0;
	public final static int SAVE   = 1;
	public final static int SELECT = 2;

	//the table view types
	public static final int LIST   = 0;
	public static final int DETAIL = 1;

	//used to keep folder and titles in an associated Vector, one is the display and the other
	//the value for the table info
	private Vector choiceList;
	private Vector dirList;

	//access to the message handler.
	private RepositoryMessager messager;

	private static final String repsstr = RepositoryResource.getStringResource("repStr.txt");
	private static final String selerr1 = RepositoryResource.getStringResource("selerr1.txt");
	private static final String selerr2 = RepositoryResource.getStringResource("selerr2.txt");
	private static final String saveerr = RepositoryResource.getStringResource("saveerr.txt");
	private static final String selecterr = RepositoryResource.getStringResource("selecterr.txt");
	private static final String openerr = RepositoryResource.getStringResource("openerr.txt");
	private static final String saveerr2 = RepositoryResource.getStringResource("saveerr2.txt");
	private static final String selecterr2 = RepositoryResource.getStringResource("selecterr2.txt");
	private static final String openerr2 = RepositoryResource.getStringResource("openerr2.txt");
	private static final String duplicateErr = RepositoryResource.getStringResource("duplicateErr.txt");
	private static final String illegalErr = RepositoryResource.getStringResource("illegalErr.txt");
	private static final String replocerr = RepositoryResource.getStringResource("replocerr.txt");
	private static final String delerr2 = RepositoryResource.getStringResource("delerr2.txt");
	private static final String invalidViewSelection = RepositoryResource.getStringResource("OpenSaveDialoginvalidViewSelection.txt");
	private static final String fileNameEmpty = RepositoryResource.getStringResource("OpenSaveDialogfileNameEmpty.txt");
	private static final String errorStr = RepositoryResource.getStringResource("errorStr.txt");
	private static final String nullStr = RepositoryResource.getStringResource("nullFile.txt");
	private static final String verifyStr = RepositoryResource.getStringResource("verifyStr.txt");
	private static final String doesNotExist = RepositoryResource.getStringResource("doesNotExist.txt");
	private static final String _sstr         = RepositoryResource.getStringResource("saveStr.txt");
	private static final String saveMnemonic   = RepositoryResource.getStringResource("saveKeymnem.txt");
	private static final String _selstr        = RepositoryResource.getStringResource("selectStr.txt");
	private static final String saveStr       = "  " + _sstr + " ";
	private static final String _ostr          = RepositoryResource.getStringResource("openStr.txt");
	private static final String openStr       = "  " + _ostr + " ";
	private static final String selectStr     = "  " + _selstr + " ";
	private static final String openMnemonic   = RepositoryResource.getStringResource("openKeymnem.txt");
	private static final String selectMnemonic = RepositoryResource.getStringResource("selectKeymnem.txt");
	private static final String fileNameMne   = RepositoryResource.getStringResource("OpenSaveDialogsaveFileMne.txt");
	private static final String fileTypeMne   = RepositoryResource.getStringResource("OpenSaveDialogtypeChoiceMne.txt");
	private static final String choiceMne     = RepositoryResource.getStringResource("OpenSaveDialogchoiceMne.txt");
	private static final String notThereYet		   = RepositoryResource.getStringResource("notThereYet.txt");
	private static final String notAvailable	   = RepositoryResource.getStringResource("notAvailable.txt");
	private static final String _fstr 				= RepositoryResource.getStringResource("OpenSaveDialogsaveFileString.txt");
	private static final String saveFileString   = "   " + _fstr + "    ";
	private static final String errorURL         = RepositoryResource.getStringResource("errorURL.txt");
	private static final String choiceString   = RepositoryResource.getStringResource("OpenSaveDialogchoiceString.txt");
	private static final String _tstr = RepositoryResource.getStringResource("OpenSaveDialogtypeChoiceString.txt");
	private static final String typeChoiceString = "   " + _tstr + "       ";
	private static final String findToolText = RepositoryResource.getStringResource("OpenSaveDialogfindToolText.txt");
	private static final String cboxToolText = RepositoryResource.getStringResource("OpenSaveDialogcboxToolText.txt");
	private static final String backToolText = RepositoryResource.getStringResource("OpenSaveDialogbackToolText.txt");
	private static final String upOneLevelToolText = RepositoryResource.getStringResource("OpenSaveDialogupOneLevelToolText.txt");
	private static final String newFolderToolText = RepositoryResource.getStringResource("OpenSaveDialognewFolderToolText.txt");
	private static final String fileToolText  = RepositoryResource.getStringResource("OpenSaveDialogfileToolText.txt");
	private static final String repToolText   = RepositoryResource.getStringResource("OpenSaveDialogrepToolText.txt");
	private static final String typeToolText  = RepositoryResource.getStringResource("OpenSaveDialogtypeToolText.txt");

	//errors.  default is messager
	private static final String rrConnectErrorTitle   = RepositoryResource.getStringResource("rrConnectErrorTitle.txt");
	private static final String rrConnectErrorMessage1   = RepositoryResource.getStringResource("rrConnectErrorMessage1.txt");

	private static final String fileStr = RepositoryResource.getStringResource("fileStr.txt");
	private static final String repStr = RepositoryResource.getStringResource("repStr.txt");
	
	private String dot = ".";
	private String sep = "/";
	private String sep2 = "\\";

	// labels displayed in dialog
	private static final String trstr = RepositoryResource.getStringResource("List.txt");
	private static final String dstr = RepositoryResource.getStringResource("Detail.txt");

	private String[] listTypeString = {trstr,dstr};

	private String folderStr = RepositoryResource.getStringResource("folderStr.txt");

	//save file choices
	private static final String[] typeChoice = {
		RepositoryResource.getStringResource("XMLFStr.txt"),
		RepositoryResource.getStringResource("storeStr.txt"),
		RepositoryResource.getStringResource("IQStr.txt"),
		RepositoryResource.getStringResource("ERPFStr.txt"),
		RepositoryResource.getStringResource("ERFFStr.txt"),
		RepositoryResource.getStringResource("HTMLStr.txt"),
		RepositoryResource.getStringResource("PCKFStr.txt"),
		RepositoryResource.getStringResource("gifFStr.txt"),
		RepositoryResource.getStringResource("JPEGStr.txt"),
		RepositoryResource.getStringResource("PDFStr.txt"),
		RepositoryResource.getStringResource("TIFStr.txt"),
		RepositoryResource.getStringResource("allFStr.txt")
	};

	private static final String[] typeChoiceValue = {
		RepositoryResource.getStringResource("xmlType.txt"),
		RepositoryResource.getStringResource("storeType.txt"),
		RepositoryResource.getStringResource("iqType.txt"),
		RepositoryResource.getStringResource("erpType.txt"),
		RepositoryResource.getStringResource("erfType.txt"),
		RepositoryResource.getStringResource("htmlType.txt"),
		RepositoryResource.getStringResource("pckType.txt"),
		RepositoryResource.getStringResource("gifType.txt"),
		RepositoryResource.getStringResource("jpegType.txt"),
		RepositoryResource.getStringResource("pdfType.txt"),
		RepositoryResource.getStringResource("tifType.txt"),
		RepositoryResource.getStringResource("allFStr.txt")
	};

	/**
	 * This array is indexed in step with typeChoice and typeChoiceValue, so all three must keep
	 * the same order and length. An empty string means no extension is appended, and "*" marks the
	 * final "all files" entry.
	 */
	private static final String[] typeChoiceExt = {
		"xml",
		"",
		"",
		"erp",
		"erf",
		"html",
		"",
		"gif",
		"jpeg",
		"pdf",
		"tif",
		"*"
	};

	private String dialogTypeString;
	private String dialogTypeMnemonic;
	private String userName;
	private String passWord;
	private String sessionId;
	private String folderSelected = null;

	//main panels
	private JPanel saveFilePanelTop;
	private JTextField fileNameField;
	private int change;
	private int indexInt;
	private int typeOfRep = 1;
	private int typeDialog;
	private boolean wasSuccess;
	private boolean isRepository;

	//images
	private ImageIcon listIcon;
	private ImageIcon go_toIcon;
	private ImageIcon findIcon;
	private ImageIcon openIcon;
	private ImageIcon helpIcon;
	private ImageIcon treeIcon;
	private ImageIcon detailIcon;
	private ImageIcon erpIcon;
	private ImageIcon newFolderIcon;
	private ImageIcon backIcon;
	private ImageIcon upOneLevelIcon;

	//the choice menu images.
    private ImageIcon[] images;

	//the menu items in the first right click popup.
	private JMenuItem menuEntryProperty;

	// Repository things.
	private Vector repRootVector;
	private Object[] selectionListObject;
	private JComboBox repositoryChoices;

	//some pop up items
	private JPopupMenu popupMenu;

	//some text storing
	private JTextField changeField;

	private JSplitPane splitPane;

	private JPanel selectPanel;
	private JPanel saveFilePanel;
	private JPanel choicePanel;

	private JPanel dialogPanel;
	private JPanel contentPaneSub;

	private JPanel subContentPane;

	//scrollable panels
	private JScrollPane treePanel;
	private JScrollPane tablePanel1;
	private JScrollPane tablePanel2;

	//choose the file types menu
	private JComboBox typeChoices;

	//choose the repository table view
	private JComboBox viewTableChoice;

	private JButton backButton;
	private JButton upOneLevelButton;
	private JButton newFolderButton;

	private JButton actionButton;

	private MouseEvent treeEvent;

	//access to the table
	private GenericTableAccess tableView;

	//the popup menu
	private OpenSavePopup popupForDialog;

	private boolean dontUpdateChoiceList;

	//Constructor creates our dialog.
	public OpenSaveDialog(Frame parent, String sessionId, int typeOfDialog, String titleOfDialog)
	{
		super(parent,sessionId);
		init(parent, typeOfDialog, titleOfDialog);
	}

	public OpenSaveDialog(Frame parent, String sessionId, int typeOfDialog)
	{
		super(parent,sessionId);
		init(parent, typeOfDialog,null);
	}
	public OpenSaveDialog(Frame parent, int typeOfDialog, String titleOfDialog)
	{
		super(parent);
		init(parent, typeOfDialog, titleOfDialog);
	}

	public OpenSaveDialog(Frame parent, int typeOfDialog)
	{
		super(parent);
		init(parent,typeOfDialog,null);
	}

	private void init(Frame parent, int typeOfDialog, String titleOfDialog)
	{
		ResourceBundle bundle = RepositoryResource.getResources();

		// Without repository info, the dialog shows only an error panel with an OK button and
		// returns early. All other fields stay null, so the navigation methods must not be reached
		// in this state.
		if(repositoryInfo == null)
		{
			String okStr = RepositoryResource.getStringResource("cantOpenDialog.txt") + "        ";
			JLabel errorLabel = new JLabel(okStr);

			JButton endButton = new JButton(RepositoryResource.getStringResource("ok.txt"));

			/**
			 * The inner class to handle the press of the End button on the error panel.
			 */
			ActionListener endButtonListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent okButtonEvent)
				{
					onCancel();
					dispose();
				}
			};

			endButton.addActionListener(endButtonListener);

			ImageIcon warning = ImageHandler.getImageIcon(bundle,"Warning.image");

			errorLabel.setIcon(warning);

			JPanel bPane = new JPanel();
			bPane.setLayout(new BoxLayout(bPane, BoxLayout.X_AXIS));
			bPane.add(Box.createVerticalStrut(15));
			bPane.add(endButton);

			JPanel endContentPane = new JPanel();
			endContentPane.setLayout(new BoxLayout(endContentPane, BoxLayout.Y_AXIS));
			endContentPane.add(Box.createVerticalStrut(25));
			endContentPane.add(errorLabel);
			endContentPane.add(Box.createVerticalStrut(15));
			endContentPane.add(bPane);

			endButton.requestFocus();   //just in case

			setContentPane(endContentPane);
			pack();

			return;
		}

		messager = repositoryInfo.getMessager();

		//set up the images
		listIcon = ImageHandler.getImageIcon(bundle,"list.image");
		findIcon = ImageHandler.getImageIcon(bundle,"find.image");
		openIcon = ImageHandler.getImageIcon(bundle,"open.image");
		helpIcon = ImageHandler.getImageIcon(bundle,"help.image");
		detailIcon = ImageHandler.getImageIcon(bundle,"detail.image");
		treeIcon = ImageHandler.getImageIcon(bundle,"tree.image");
		erpIcon = ImageHandler.getImageIcon(bundle,"erp.image");
		newFolderIcon = ImageHandler.getImageIcon(bundle,"newfolder.image");
		backIcon = ImageHandler.getImageIcon(bundle,"goback.image");
		upOneLevelIcon = ImageHandler.getImageIcon(bundle,"goup.image");

		JButton _findButton = new JButton(findIcon);
		_findButton.setPreferredSize(new Dimension(30, 30));

		backButton = new JButton(backIcon);
		newFolderButton = new JButton(newFolderIcon);
		upOneLevelButton = new JButton(upOneLevelIcon);

		backButton.setPreferredSize(new Dimension(30, 30));
		newFolderButton.setPreferredSize(new Dimension(30, 30));
		upOneLevelButton.setPreferredSize(new Dimension(30, 30));

		//create the toolbar
		JToolBar _toolBar = new JToolBar();

		// Add the navigation buttons.
		_toolBar.add(backButton);
		ActionListener backListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent backEvent)
			{
				goBack();
			}
		};
		backButton.addActionListener(backListener);

		_toolBar.add(upOneLevelButton);
		ActionListener upOneLevelListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent upOneLevelEvent)
			{
				upOneLevel();
			}
		};
		upOneLevelButton.addActionListener(upOneLevelListener);
		_toolBar.addSeparator();

		//create the table type choices
	    images = new ImageIcon[listTypeString.length];

		for (int i = 0; i < listTypeString.length; i++)
		{
			if(i ==1)
				images[i] = ImageHandler.getImageIcon(bundle,"list.image");
			else
				images[i] = ImageHandler.getImageIcon(bundle,"detail.image");
			images[i].setDescription(listTypeString[i]);
		}

		viewTableChoice = new JComboBox(images);
		viewTableChoice.setEditable(false);
		viewTableChoice.setBackground(Color.lightGray);
		viewTableChoice.setBorder(BorderFactory.createRaisedBevelBorder());

		ComboCellRenderer renderer = new ComboCellRenderer();
		renderer.setPreferredSize(new Dimension(50, 23));
		viewTableChoice.setRenderer(renderer);
		viewTableChoice.setMaximumRowCount(3);
		ActionListener menuChoiceListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent cboxEvent)
			{
				//get the selected index then set the view.
				int sel = viewTableChoice.getSelectedIndex();
				try
				{
					setTableView(sel, false);
				}
				catch(InvalidSelectionException ex)
				{
				}
			}
		};
		viewTableChoice.addActionListener(menuChoiceListener);

		_toolBar.add(newFolderButton);
		ActionListener newFolderListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent newFolderEvent)
			{
				newFolder();
			}
		};
		newFolderButton.addActionListener(newFolderListener);
		_toolBar.add(viewTableChoice);

		_toolBar.add(_findButton);
		ActionListener findListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent findEvent)
			{
				findEntry();
			}
		};
		_findButton.addActionListener(findListener);

		//now set up the dialog
    	typeChoices = new JComboBox(typeChoice);
		fixupJComboBox(typeChoices);

		//set the 'show all files'
		int itemsInChoices = typeChoices.getItemCount();
		// The last entry of typeChoice is the "all files" choice, so the dialog starts unfiltered.
		typeChoices.setSelectedIndex(itemsInChoices - 1);

		JLabel _typeChoiceLabel = new JLabel(typeChoiceString);
		setLabelMnemonic(_typeChoiceLabel, fileTypeMne);
		_typeChoiceLabel.setLabelFor(typeChoices);

		//this allows the selection of a new type for filtering
		ActionListener menuTypeChoices = new ActionListener()
		{
			public void actionPerformed(ActionEvent menuTypeChoices)
			{
				setFilter();
			}
		};
		typeChoices.addActionListener(menuTypeChoices);

		setResizable(false);

		// Any type other than SAVE or SELECT gets the Open label and mnemonic.
		typeDialog = typeOfDialog;
		if (typeOfDialog == SAVE)
        {
			dialogTypeString = saveStr;
			dialogTypeMnemonic = saveMnemonic;
        }
		else if (typeOfDialog == SELECT)
        {
			dialogTypeString = selectStr;
			dialogTypeMnemonic = selectMnemonic;
        }
		else
        {
			dialogTypeString = openStr;
			dialogTypeMnemonic = openMnemonic;
        }
		if (titleOfDialog == null)
		{
			titleOfDialog = dialogTypeString;
		}
		setTitle(titleOfDialog);

		fileNameField = new JTextField (20);
		JLabel _saveFileLabel = new JLabel(saveFileString);
		setLabelMnemonic(_saveFileLabel, fileNameMne);
		_saveFileLabel.setLabelFor(fileNameField);

		saveFilePanelTop = new JPanel(new BorderLayout());
		saveFilePanelTop.add(_saveFileLabel, BorderLayout.WEST);
		saveFilePanelTop.add(fileNameField, BorderLayout.CENTER);

        //subpanel to hold the save dialog parts.
        JPanel _saveFilePanelBottom = new JPanel(new BorderLayout());
		_saveFilePanelBottom.add(_typeChoiceLabel, BorderLayout.WEST);
		_saveFilePanelBottom.add(typeChoices, BorderLayout.CENTER);

        //a button for the Save/Open/Select
        setGenericAction(dialogTypeString, dialogTypeMnemonic);

	    actionButton = getStdButton();
		JButton _cancel = getCancelButton();

		actionButton.setDefaultCapable(true);

		//create a panel for the labels and texts
		JPanel _saveFileLeft = new JPanel();
		_saveFileLeft.setLayout(new BoxLayout(_saveFileLeft, BoxLayout.Y_AXIS));
		_saveFileLeft.add(saveFilePanelTop);
		_saveFileLeft.add(Box.createVerticalStrut(8));
		_saveFileLeft.add(_saveFilePanelBottom);

    		//create a panel for the buttons
		JPanel _saveFileRight = new JPanel();
		_saveFileRight.setLayout(new BoxLayout(_saveFileRight, BoxLayout.Y_AXIS));
		_saveFileRight.add(actionButton);
		_saveFileRight.add(Box.createVerticalStrut(8));
		_saveFileRight.add(_cancel);

		JPanel _saveFilePanel1 = new JPanel(new BorderLayout());
		_saveFilePanel1.add(_saveFileLeft, BorderLayout.WEST);
		_saveFilePanel1.add(_saveFileRight, BorderLayout.EAST);

  		JToggleButton _emptyButton = new JToggleButton ("  ");
		_emptyButton.setBorder(BorderFactory.createEmptyBorder());

        //save panel
        saveFilePanel = new JPanel(new BorderLayout());
        saveFilePanel.add(_saveFilePanel1, BorderLayout.SOUTH);
        saveFilePanel.add(_emptyButton, BorderLayout.NORTH);

    		choiceList = new Vector();
		dirList = new Vector();
	    	choiceList.addElement(repsstr);
		dirList.addElement(repsstr);

        repositoryChoices = new JComboBox(choiceList);

    		change = repositoryChoices.getSelectedIndex();

    		fixupJComboBox(repositoryChoices);
	    repositoryChoices.setPreferredSize(new Dimension(220, 23));

		//for nav on selection
		dontUpdateChoiceList = false;

		ActionListener repositoryChoicesListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent repositoryChoicesEvent)
			{
				JComboBox _cb = (JComboBox) repositoryChoicesEvent.getSource();

				//if not navigating set the new text
				if(dontUpdateChoiceList == false)
					setRepoChoice(_cb);
			}
		};

    	//we set on action so that if it's changed it's set.
	   	repositoryChoices.addActionListener(repositoryChoicesListener);


		// Set Tool tips.
		_saveFileLabel.setToolTipText(fileToolText);
		_findButton.setToolTipText(findToolText);
		viewTableChoice.setToolTipText(cboxToolText);
		backButton.setToolTipText(backToolText);
		upOneLevelButton.setToolTipText(upOneLevelToolText);
		newFolderButton.setToolTipText(newFolderToolText);
		repositoryChoices.setToolTipText(repToolText);
		typeChoices.setToolTipText(typeToolText);

		// Set Choice panel.
		JLabel _choiceLabel = new JLabel(choiceString);
		setLabelMnemonic(_choiceLabel, choiceMne);
		_choiceLabel.setLabelFor(repositoryChoices);

		choicePanel = new JPanel();
		GridBagConstraints _gridC = new GridBagConstraints();
		choicePanel.setLayout(new GridBagLayout());

		_gridC.gridx = 0;
		_gridC.anchor = GridBagConstraints.NORTH;
		_gridC.gridy = 0;
		_gridC.gridwidth = 1;
		_gridC.gridheight = 1;
		_gridC.weightx = 100;
		_gridC.weighty = 100;

		choicePanel.add(_choiceLabel, _gridC);

		_gridC.gridx = 7;
		_gridC.anchor = GridBagConstraints.NORTH;

		choicePanel.add(repositoryChoices, _gridC);

		_gridC.gridx = 8;
		_gridC.gridwidth = 4;
		_gridC.anchor = GridBagConstraints.EAST;
		_gridC.gridheight = 2;

		choicePanel.add(_toolBar,_gridC);
		setTitle(titleOfDialog);

		// Add in table display.
		tableView = new GenericTableAccess(repositoryInfo,this,LIST);

		//create the choice at top
		repositoryChoices.setSelectedIndex(0);

		//the popup
		popupForDialog = new OpenSavePopup(repositoryInfo,tableView, this);

        //now create the simple panel
        dialogPanel = new JPanel(new BorderLayout());

		//set up the first popups
		JPopupMenu _overview = popupForDialog.getPopup(1);

 		//tell the table access about popup
 		tableView.setOpenSavePopup(popupForDialog);

		tablePanel1 = tableView.getPanel();
		setScrollPane(tablePanel1);
		tablePanel1.add(_overview);
		MouseAdapter treeActionMouseListener = new MouseAdapter()
		{
			public void mousePressed(MouseEvent event)
			{
				//only right mouse button will work.
				if(SwingUtilities.isRightMouseButton(event))
				{
					MouseEvent _tableMouseEvent = event;
					tableView.showPopup(1,_tableMouseEvent);
				}
			}
		};
		tablePanel1.addMouseListener(treeActionMouseListener);
		tablePanel1.setPreferredSize(new Dimension(450,200));
		tablePanel1.setBorder(BorderFactory.createLoweredBevelBorder());

	    //subpanel to hold the 'rest' of the panel
		subContentPane = new JPanel();
		subContentPane.setLayout(new BorderLayout());

		//now add in the save part and the table view
		subContentPane.add(saveFilePanel, BorderLayout.SOUTH);

		subContentPane.add(tablePanel1, BorderLayout.NORTH);

		//mainPanel with a subpanel so that the table can have width/height
		contentPaneSub = new JPanel();
		contentPaneSub.setLayout(new BorderLayout());
		contentPaneSub.add(subContentPane, BorderLayout.CENTER);

		fileNameField.requestFocus();

		//set the answer choices and the file name, etc.
		dialogPanel.add(contentPaneSub, BorderLayout.SOUTH);
		dialogPanel.add(choicePanel, BorderLayout.NORTH);

		//set the buttons for navigation
		setNavigators(false);

		//set the focused field to accept and process key strokes
		KeyListener keyLinstener = new KeyAdapter()
		{
			/**
			 * Handles a key pressed in the file name field.
			 * @param saveFileKeyEvent the key event.
			 */
			public void keyPressed(KeyEvent saveFileKeyEvent)
			{
				//only when 'in' the dialog
				if(fileNameField.hasFocus())
				{
					//see if there is a selected row
					boolean _isRowSelected = tableView.isRowSelected();

					//if a table row is selected and a delete is at hand, fire
					if((saveFileKeyEvent.getKeyCode() == 127) && _isRowSelected)
					{
						//we call delete
						deleteEntry();
					}
					else if (saveFileKeyEvent.getKeyCode() == 34) //page down
						tableView.scroll("D");
					else if (saveFileKeyEvent.getKeyCode() == 33) //page up
						tableView.scroll("U");
					else if (saveFileKeyEvent.getKeyCode() == 47) // for slash
						actionButton.setEnabled(true);
					else if (saveFileKeyEvent.getKeyCode() == 27) // for escape
					{
						onCancel();
						dispose();
					}
					else if(saveFileKeyEvent.getKeyCode() == 10)  //for return
					{
						String _value = fileNameField.getText();
						if(_value.length() > 0)
						{
							setBusyCursor(true);

							//if the entered name contains a separator
							if(_value.indexOf(sep2) != -1 || _value.indexOf(sep) != -1)
							{
								//set a new repository, or new folder
								try
								{
									slashedFileName(_value);
								}
								catch(SlashFileException ex)
								{
									setBusyCursor(false);
								}
							}
							//Invoke the button
							else
		                        onStdAction();

							setBusyCursor(false);
						}
					}
				}
			}
		};
        fileNameField.addKeyListener(keyLinstener);
		setContentPane(dialogPanel);
		pack();
	}

	private void setFilter()
	{
		String extension;

		//get the selection
		int typeChoiceSelected = typeChoices.getSelectedIndex();

		//get the extension
		extension = typeChoiceValue[typeChoiceSelected];

		//set the repository
		repositoryInfo.setFilter(extension);

		//update the display
		setBusyCursor(true);

		//if there is no current path there is nothing to refresh
		String _selectedArea = repositoryInfo.getCurrentPathName();
		// An empty current path is treated the same as none, because there is no folder table to
		// refresh under the new filter.
		if(_selectedArea.equals(""))
			_selectedArea = null;
		if(_selectedArea == null)
		{
			setBusyCursor(false);
			return;
		}
		Vector _refreshTable = repositoryInfo.setCurrentLocation(_selectedArea);
		tableView.setTableData(_refreshTable);
		setBusyCursor(false);
	}

	private void deleteEntry()
	{
		setBusyCursor(true);

		Vector fileNames = null;
		Vector storeRows = null;
		boolean _isDeleteAll = false;

		//see if rows are selected or just the last
		boolean _isRowsSelected = tableView.isMultipleRowsSelected();
		if(_isRowsSelected == true)
		{
			fileNames = tableView.getTableSelections();
			storeRows = tableView.getTableRowsSelected();
		}
		else
		{
			fileNames = new Vector();
			storeRows = new Vector();
			String enteredFileName = tableView.getTableSelection();
			int _row = tableView.getTableRowSelection();
			fileNames.add(enteredFileName);
			String _i = null;
			_i = String.valueOf(_row);
			storeRows.add(_i);
		}

	    Vector _toDelete = new Vector();
	    // After the user answers "delete all", the prompt is skipped and _result stays 0 for the
	    // remaining rows. setDeletion decides what is added to _toDelete.
	    for(int _rowI = 0; _rowI< storeRows.size(); _rowI++)
	    {
		    //the object to delete
		    String _stringValue = fileNames.get(_rowI).toString();

			//set up the delete
			String[] _argString = new String[1];
			_argString[0] = _stringValue;

			String _message = RepositoryResource.getMessageString("areYouSureStr.txt",1,_argString);

			//delete one, delete all, or no
			Object[] options = {RepositoryResource.getStringResource("delone.txt"),
					RepositoryResource.getStringResource("delall.txt"),
					RepositoryResource.getStringResource("delno.txt")};

			//ask for a delete
			int _result = 0;
			if(_isDeleteAll == false)
				_result = JOptionPane.showOptionDialog(this, _message, verifyStr, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

			boolean _isDel = setDeletion( _result, _stringValue,
			storeRows,  _isDeleteAll,  _toDelete,  _argString,  _rowI, options);
			_isDeleteAll = _isDel;
		}
		//do the real deletion
		tableView.deleteEntry(_toDelete);
		refresh();
		setBusyCursor(false);
	}

	private void slashedFileName(String theName) throws SlashFileException
	{
		//check for blanks
		if(theName.equals(""))
			return;

		if(theName == null)
			return;

		String _repProto = null;
		String _fullSelName = theName;
		boolean _repositoryFound = false;
		boolean _repositoryOnly = false;
		boolean _noFrontSlash = false;
		String _firstPartOfName = theName;
		//set the repository, or get the inner folder
		if(theName.indexOf(sep2) != -1) //it's a slash on windows sep2
			theName = theName.replace('\\','/');

		//check to see that there is a repository set.
		String _repName = repositoryInfo.getPathURL();
		if(_repName == null)
			_repName = repositoryInfo.getFullRepositoryName();  //use this

		//now check to see if it's a real repository
		int _sla = theName.substring(1).indexOf("/");
		if(_sla != -1)
		{
			if(theName.substring(0,1).equals("/"))
				_firstPartOfName = theName.substring(1,_sla + 1);
			else
			{
				_firstPartOfName = theName.substring(0,_sla + 1);
				_noFrontSlash = true;
			}
		}
		else
		{
			if(theName.substring(0,1).equals("/"))
				_firstPartOfName = theName.substring(1);
			else
				_noFrontSlash = true;
		}

		//get the list of repositories, use that to see if a valid repository
		//is actually here.
		Vector _listOfRepositories = repositoryInfo.getRepositories();
		if(_listOfRepositories == null)
		{
			//problem with the connection
			messager.error(rrConnectErrorMessage1);
			throw new SlashFileException();
		}
		_repositoryFound = _listOfRepositories.contains(_firstPartOfName);

		_repProto = repositoryInfo.getRepositoryProtocol();

		//proceed if a repository is there.
		if(_repName == null)
		{
			//if the repository is found set this as the _repName
			if(_repositoryFound)
				_repName = _firstPartOfName;

			//if there is no repository and we don't have a valid one, error
			if(_repName == null)
			{
				//put up an error mesg
				String[] _argString = new String[1];
				_argString[0] = theName;

				String _message = RepositoryResource.getMessageString("replocerr.txt",1,_argString);
				showErrDialog(_message, rrConnectErrorTitle);
				fileNameField.setCaretPosition(0);
				fileNameField.selectAll();
				setDefaultFocus();
				throw new SlashFileException();
			}

			//see if it's a valid repository
			String _repositoryTemp = _repName;
			_repName = _repProto + "//" + _repName;
			// When the location fails the check with the repository's own protocol, the prefix is
			// rebuilt with "SRRP:" and the user is told through the messager.
			boolean _isAValidRepository = repositoryInfo.checkLocation(_repName + "/BIP Tree");
			if(_isAValidRepository == false)
			{
				_repProto = "SRRP:";
				_repName = _repProto + "//" + _repositoryTemp + "/";
				messager.error(RepositoryResource.getStringResource("OpenSaveDialogSRRPerror.txt"));
			}
		}
		else
		{
			if(_repositoryFound)
			{
				boolean _isAValid1 = repositoryInfo.checkLocation(_repProto + "//" + _firstPartOfName + "/");
				if(_isAValid1 == false)
				{
					_repProto = "SRRP:";
					messager.error(RepositoryResource.getStringResource("OpenSaveDialogSRRPerror.txt"));
				}
			}
		}

		//now test for slashes in the name
		if(theName.indexOf(sep) != -1)
		{
			//if not a repository use the _repName for the prefix.
			if(_noFrontSlash == false)   //if proto included.
			{
				if(_repositoryFound)
					_fullSelName = _repProto + "/" + theName;
				else
					_fullSelName = _repName + theName;
			}
			else if(_noFrontSlash)
			{
				if(_repositoryFound)
					_fullSelName = _repProto + "//" + theName;
				else
					_fullSelName = _repName + "/" + theName;
			}
			//set the current location, if it's just / reset the table only
			if(theName.equals(sep))
			{
				Vector _tv = new Vector();
				_tv = repositoryInfo.getRepositoryFolders();
				tableView.setTableData(_tv);
				setChoiceAtTop();
				return;
			}
			//set the name, and it's added to the combobox
			if(_fullSelName.endsWith("/"))
				_fullSelName = _fullSelName.substring(0,_fullSelName.length() - 1);
			//set properly if the repository was changed.
			if(_repositoryFound)
			{
				boolean _isAValid = repositoryInfo.checkLocation(_fullSelName);
				if(_isAValid == false)
					_fullSelName = _fullSelName + "/";     //then add a slash so they can navigate up.
			}
			try
			{
				setCurrentLocation(_fullSelName);
			}
			catch(InvalidLocationException ex)
			{
				messager.error(rrConnectErrorMessage1);
				throw new SlashFileException();
			}
		}
	}

	private void getFullFileNameExt()
	{
		//get the saveName and trim it, this is the user entered name
		String _saveName = fileNameField.getText().trim();
		_saveName = checkBlank(_saveName);
		if(_saveName.equals(""))
			return;

		String _type = "";
		String _typeStr = typeChoiceExt[0];

		//replace the extension if in open
		if(typeDialog != SAVE)
		{
			//get the types
			Vector _types = repositoryInfo.getTypeData();

			int rowIndex = tableView.getTableRowSelection();

			// Without a selected row, _type stays empty and the first type's extension is kept.
			if(rowIndex != -1)
				_type = _types.get(rowIndex).toString();

			//set the proper extension based on type.
			if(_type.equals(RepositoryResource.getStringResource("gifType.txt")))
				_typeStr = typeChoiceExt[7];
			else if(_type.equals(RepositoryResource.getStringResource("htmlType.txt")))
				_typeStr = typeChoiceExt[5];
			else if(_type.equals(RepositoryResource.getStringResource("erpType.txt")))
				_typeStr = typeChoiceExt[3];
			else if(_type.equals(RepositoryResource.getStringResource("erfType.txt")))
				_typeStr = typeChoiceExt[4];
			else if(_type.equals(RepositoryResource.getStringResource("pdfType.txt")))
				_typeStr = typeChoiceExt[9];
			else if(_type.equals(RepositoryResource.getStringResource("tifType.txt")))
				_typeStr = typeChoiceExt[10];
			else if(_type.equals(RepositoryResource.getStringResource("pckType.txt")))
				_typeStr = typeChoiceExt[6];
			else if(_type.equals(RepositoryResource.getStringResource("jpegType.txt")))
				_typeStr = typeChoiceExt[8];
			else if(_type.equals(RepositoryResource.getStringResource("iqType.txt")))
				_typeStr = "";
			else if(_type.equals(RepositoryResource.getStringResource("storeType.txt")))
				_typeStr = "";
		}
		else //from the choice list
		{
			//get the type selected, set the extension
			int _typeIndex = typeChoices.getSelectedIndex();

			_typeStr = typeChoiceExt[_typeIndex];
			// "All files" has no extension of its own, so the name gets the first type's extension
			// instead.
			if(_typeStr.equals("*"))
				_typeStr = typeChoiceExt[0];

			if(_typeIndex > typeChoiceExt.length - 1)
			{
				fileNameField.setText(_saveName);
				return;
			}
		}

		//now test for the type extension and no . in the filename
		//then set the proper .type in the saveName for save file
		if(_saveName.indexOf(dot) == -1)
		{
			if(_typeStr.length() > 0)
				fileNameField.setText(_saveName + dot + _typeStr);
			else
				fileNameField.setText(_saveName);
		}
	}

	private void newFolder()
	{
		//activate the wait cursor
		setBusyCursor(true);

		tableView.addFolder();
		refresh();

		setBusyCursor(false);  //undo the cursor
	}

	private void goBack()
	{
		//get the previous item
		int _sel = choiceList.size() - 2;
		if(_sel < 0)
			_sel = 0;

		//get the selected native object
		Vector _tv = new Vector();
		String _Item = (String)dirList.get(_sel);

		// Index 0 is the root label, not a real location, so the root folders are fetched
		// directly.
		if(_sel == 0)  //get the root directory
			_tv = repositoryInfo.getRepositoryFolders();
		else  //set the new one
		{
			//activate the wait cursor
			setBusyCursor(true);
			try
			{
				repositoryInfo.updateFolderData(_tv, _Item, true);
			}
			catch(Exception exc)
			{
				String[] _argString = new String[1];
				_argString[0] = _Item;

				String _message = RepositoryResource.getMessageString("selerr1.txt",1,_argString);
				showErrDialog(_message, selerr2);
			}

			setBusyCursor(false);  //undo the cursor
		}

		//update the display
		tableView.setTableData(_tv);

		//remove the last entry of the chain
		int _end = choiceList.size() - 1;
		choiceList.removeElementAt(_end);
		dirList.removeElementAt(_end);

		//set the choice to the loaded value
		dontUpdateChoiceList = true;
		repositoryChoices.setSelectedIndex(_end - 1);
		dontUpdateChoiceList = false;

		//if the choice is set to the top
		if(repositoryChoices.getSelectedIndex() == 0)
		{
			//disable the navigation buttons
			setNavigators(false);
		}
	}

	private void setRepoChoice(JComboBox cb)
	{
		//see if it has changed
		if(cb.getSelectedIndex() != change)
		{
			//get the selected item
			int _sel = repositoryChoices.getSelectedIndex();
			// An index of -1 means nothing is selected, so there is nothing to load.
			if(_sel == -1)
				return;

			//get the selected native object
			Vector _tv = new Vector();
			String _Item = (String)dirList.get(_sel);
			// Index 0 is the root label, so the root folders are fetched directly.
			if(_sel == 0)  //get the root directory
				_tv = repositoryInfo.getRepositoryFolders();
			else  //set the new one
			{
				//activate the wait cursor
				setBusyCursor(true);

				try
				{
					repositoryInfo.updateFolderData(_tv, _Item, true);
				}
				catch(Exception exc)
				{
					String[] _argString = new String[1];
					_argString[0] = _Item;

					String _message = RepositoryResource.getMessageString("selerr1.txt",1,_argString);
					showErrDialog(_message, selerr2);
				}

				setBusyCursor(false);  //undo the cursor
			}

			//update the display
			tableView.setTableData(_tv);

			//remove the bottom of the old chain
			int _start = _sel + 1;
			int _end = choiceList.size();
			// Both i and _end are stepped back on each pass, so index _start is removed again and
			// again until the lists hold _start entries. For example, with size 5 and _sel 1,
			// index 2 is removed three times, leaving entries 0 and 1.
			for(int i = _start; i < _end; i++, _end--, i--)
			{
				choiceList.removeElementAt(i);
				dirList.removeElementAt(i);
			}
			//set it last and in the list
			change = _sel;
			cb.setSelectedIndex(_sel);
		}
		//set the navigators if we have reached the top
		if(cb.getSelectedIndex() == 0)
		{
			//disable them all
			setNavigators(false);
		}
	}

	private void upOneLevel()
	{
		String _parent;
		String _item1;
		String _item2;
		Object _check;

		//get the current location, if it's found in the choice list then remove it
		repositoryInfo.getCurrentLocation();
		_item1 = repositoryInfo.getPathURL();
		_check = _item1;
		// The current location is removed from the chain only if it was added to it. When it is
		// found, the parent entry is appended in its place.
		int _locationOfThere = dirList.indexOf(_check);

		//get the parent of this one
		_parent = null;
		try
		{
			_parent = repositoryInfo.getParent();
		}
		catch(Exception ex)
		{
			_parent = null;
		}

		//get the selected native object
		Vector _tv = new Vector();
		// Without a parent the user is at the top, so the root folders are shown and navigation is
		// turned off.
		if(_parent == null)
		{
			_tv = repositoryInfo.getRepositoryFolders();
			setNavigators(false);   //turn off the navigation and action buttons.
		}
		else  //set the new one
		{
			//activate the wait cursor
			setBusyCursor(true);

			try
			{
				repositoryInfo.updateFolderData(_tv, _parent, true);
			}
			catch(Exception exc)
			{
				String[] _argString = new String[1];
				_argString[0] = _parent;

				String _message = RepositoryResource.getMessageString("selerr1.txt",1,_argString);
				showErrDialog(_message, selerr2);
			}

			setBusyCursor(false);  //undo the cursor
		}

		//update the current location
		if(_locationOfThere != -1)
		{
			//remove the item anyway if on the list as we are going up one
			choiceList.removeElementAt(_locationOfThere);
			dirList.removeElementAt(_locationOfThere);

			//get the name of the object we are now at.
			if(repositoryInfo != null)
			{
				if(_parent != null)
				{
					_item2 = repositoryInfo.getCurrentEntryName();
					if(_item2 != null)
					{
						if(_item2.equals(""))
							_item2 = _parent;
						addFolder(_item2, _parent);
						//select the last in the list
						int _end = choiceList.size() - 1;
						// The same guard is used here, so selecting the newly added entry does not
						// fire setRepoChoice.
						dontUpdateChoiceList = true;
						repositoryChoices.setSelectedIndex(_end);
						dontUpdateChoiceList = false;
					}
				}
				else //check for no current path name (top)
					setChoiceAtTop();
			}
			else //clear the choiceList
				setChoiceAtTop();

			//if the choice is set to the top
			if(repositoryChoices.getSelectedIndex() == 0)
			{
				//disable the navigation buttons
				setNavigators(false);
			}
		}

		//update the display
		tableView.setTableData(_tv);
	}

	public int getDialogType()
	{
		// Any value other than OPEN or SAVE is reported as SELECT.
		if(typeDialog == OPEN)
			return OPEN;
		else if(typeDialog == SAVE)
			return SAVE;
		else
			return SELECT;
	}

	protected void setNavigators(boolean isEnable)
	{
		backButton.setEnabled(isEnable);
		upOneLevelButton.setEnabled(isEnable);
		newFolderButton.setEnabled(isEnable);
		// The action button is turned off together with the navigation buttons, so at the root
		// nothing can be opened or saved until a folder is entered.
		actionButton.setEnabled(isEnable);
	}

	protected void addFolder(String newFolder, String folderLocation)
	{
		//add to the end of the list and select it
		choiceList.addElement(newFolder);
		dirList.addElement(folderLocation);
		// change is updated before the selection is set, so the listener's setRepoChoice sees no
		// change and does not reload the table or trim the lists.
		change = choiceList.size() - 1;  //keep the selected value in sync
		int _sel = choiceList.size() - 1;
		repositoryChoices.setSelectedIndex(_sel);

		//enable the up one level button, etc
		setNavigators(true);
	}

	protected void setChoiceType(int _select)
	{
		repositoryChoices.setSelectedIndex(_select);
	}

	public boolean isValidLocation(String location)
	{
		return repositoryInfo.checkLocation(location);
	}

	public void setCurrentLocation(String location) throws InvalidLocationException
	{
		if(repositoryInfo == null)
		{
			messager.error(RepositoryResource.getStringResource("rrIsNull.txt"));
			throw new InvalidLocationException();
		}

		String _olddir = repositoryInfo.getCurrentPathName();
		Vector _dl = repositoryInfo.setCurrentLocation(location);

		//test for error connection
		String _colname = "";
		// A connection failure shows up as a result whose first cell holds the connection error
		// text, not as an exception. In that case the previous location is restored, unless there
		// was none.
		if(_dl.size() > 0)
		{
			Vector _top = (Vector)_dl.get(0);
			_colname = _top.get(0).toString();
		}
		if(_colname.equals(rrConnectErrorMessage1))
		{
			//set it to the old location
			if(!"".equals(_olddir))
				_dl = repositoryInfo.setCurrentLocation(_olddir);

			String[] _argString = new String[1];
			_argString[0] = location;

			String _message = RepositoryResource.getMessageString("replocerr.txt",1,_argString);
			showErrDialog(_message, rrConnectErrorTitle);
			fileNameField.setCaretPosition(0);
			fileNameField.selectAll();
			setDefaultFocus();

			throw new InvalidLocationException();
		}

		//everything checks out so set the table data
		tableView.setTableData(_dl);

		//now add the row
		String _item1 = repositoryInfo.getCurrentEntry().toString();
		String _item2 = repositoryInfo.getCurrentEntryName();
		if(_item2.equals(""))
			_item2 = _item1;

		//add to the end of the list and select it
		addFolder(_item2,_item1);

		//enable the up one level button
		setNavigators(true);
	}


	protected void finish()
	{
		setBusyCursor(true);  //set the wait cursor

		boolean _wasCancelled = wasCancelled();

		boolean _canFinish = true;
		String _errorTitle;

		if(typeDialog == SAVE)
			_errorTitle = saveerr;
		else if (typeDialog == OPEN)
			_errorTitle = openerr;
		else
			_errorTitle = selecterr;

		if (!_wasCancelled)
		{
			// getDefaultFocusText also appends the extension to the field text before it is read
			// back here.
			fileName = getDefaultFocusText();
			fileName = checkBlank(fileName);

			//now set the proper repository type
			int _hasExt = fileName.indexOf(dot);
			// If the name has no dot, the type comes from the type combo in SAVE mode or from the
			// selected table row otherwise. If it has a dot, the text after the last dot is
			// looked up in typePointers.
			String _typeStr = typeLabels.get(0).toString();

			if(_hasExt == -1) //not there
			{
				//proceed if there is a type
				if(typeDialog == SAVE)
				{
					int _typeIndex = typeChoices.getSelectedIndex();
					_typeStr = typeLabels.get(_typeIndex).toString();
				}
				else
				{
					//get the types
					Vector _types = repositoryInfo.getTypeData();
					int rowIndex = tableView.getTableRowSelection();
					_typeStr = _types.get(rowIndex).toString();
				}
			}
			else  //get the place
			{
				_typeStr = fileName.substring(fileName.lastIndexOf(dot) + 1);

				//test for this
				int _place = typePointers.indexOf(_typeStr);
				if(_place != -1)
					_typeStr = typeLabels.get(_place).toString();
				else
				{
					if(typeDialog == SAVE)
						_typeStr = RepositoryResource.getStringResource("unsupportedType.txt");
					else
					{
						//get the types
						Vector _types = repositoryInfo.getTypeData();
						int rowIndex = tableView.getTableRowSelection();
						if(rowIndex != -1)
							_typeStr = _types.get(rowIndex).toString();
						else
							_typeStr = RepositoryResource.getStringResource("unsupportedType.txt");
					}
				}
			}

			//do we have a separator in the path
			if(fileName.indexOf(sep) != -1)
			{
				// Only the part before the last '/' is used to change location; the part after it
				// becomes the file name. For example, "f/g/name.xml" gives location "f/g" and name
				// "name.xml".
				String _location = fileName.substring(0,fileName.lastIndexOf(sep));
				String _fileSection = fileName.substring(fileName.lastIndexOf(sep)+1);

				//activate the wait cursor
				setBusyCursor(true);

				//now reset the repository
				try
				{
					slashedFileName(_location);
				}
				catch(SlashFileException ex)
				{
					messager.error(rrConnectErrorMessage1);
					_canFinish = false;
					setBusyCursor(false);
					return;
				}

				setBusyCursor(false);  //undo the cursor

				if(_fileSection == null)
				{
					_canFinish = false;
					return;
				}

				fileName = _fileSection;
				setDefaultFocusText(fileName);
			}

			Object[] args = new Object[1];
			args[0] = new String(fileName);
			String[] _argString = new String[1];
			_argString[0] = fileName;
			String _message;

			if(typeDialog == SAVE)
				_message = RepositoryResource.getMessageString("saveerr2.txt",1,_argString);
			else if(typeDialog == OPEN)
				_message = RepositoryResource.getMessageString("openerr2.txt",1,_argString);
			else
				_message = RepositoryResource.getMessageString("selecterr2.txt",1,_argString);

			//test for the list selection, it's a folder if no _selected error
			if (typeDialog == SELECT)
			{
				// SELECT returns a folder path in folderSelected, not a stream.
				fileStream = null;

				if(tableView.isRowSelected() == false)
				{
					showErrDialog(_message, _errorTitle);
					setDefaultFocusText("");
					_canFinish = false;
					setBusyCursor(false);
					return;
				}
				//it is a table value.  get its name and return the repository it came from
				String _tableValue = tableView.getTableValue();

				//get the repository after the folder gets updated if need be
				String _path = getCurrentLocation();
				//now set the value
				folderSelected = _path + "/" + _tableValue;  //get the folder to scan
				_canFinish = true;
			}
			else
			{
				//adds to the repository, then accesses
				try
				{
					fileStream = repositoryInfo.accessFile(fileName,typeDialog,_typeStr);
				}
				catch(IllegalSaveException exc)
				{
					showErrDialog(_message, _errorTitle);
					setDefaultFocusText("");
					_canFinish = false;
					setBusyCursor(false);
					return;
				}
				catch(IllegalOpenException exc)
				{
					showErrDialog(_message, _errorTitle);
					setDefaultFocusText("");
					_canFinish = false;
					setBusyCursor(false);
					return;
				}
				catch(DuplicateNameException exc)
				{
					_canFinish = false;
					setDefaultFocusText("");
					setBusyCursor(false);
					return;
				}
				catch(IllegalNameException exc)
				{
					showErrDialog(RepositoryResource.getMessageString("illegalErr.txt",1,_argString), _errorTitle);
					setDefaultFocusText("");
					_canFinish = false;
					setBusyCursor(false);
					return;
				}
				catch(NotFoundException exc)
				{
					showErrDialog(RepositoryResource.getMessageString("doesNotExist.txt",1,_argString), _errorTitle);
					_canFinish = false;
					setDefaultFocusText("");
					setBusyCursor(false);
					return;
				}

				// In OPEN mode, the iq and store types are allowed to yield a null stream without
				// an error.
				boolean _checkStreamForNull = true;
				if(typeDialog != SAVE)
				{
					if(_typeStr.equals(RepositoryResource.getStringResource("iqType.txt")))
						_checkStreamForNull = false;
					else if(_typeStr.equals(RepositoryResource.getStringResource("storeType.txt")))
						_checkStreamForNull = false;
				}

				if((fileStream == null) && (_checkStreamForNull))
				{
					showErrDialog(RepositoryResource.getMessageString("nullFile.txt",1,_argString), _errorTitle);
					_canFinish = false;
					setDefaultFocusText("");
					setBusyCursor(false);
					return;
				}
			}
		}
		else
		{
			fileName = null;
			fileStream = null;
		}
		if (_canFinish)
		{
			// The repository is disconnected only when the dialog finishes successfully or is
			// cancelled; after an error the dialog stays open and connected.
			if(repositoryInfo != null)
				repositoryInfo.disconnect();
			dispose();
		}
		else
		{
			//we had an error
			setDefaultFocusText("");
		}
		setBusyCursor(false);
	}

	public Object getStream()
	{
		boolean _wasCancelled = wasCancelled();

		if(_wasCancelled)
			return null;

		return fileStream;
	}

	protected void setDefaultFocus()
	{
		fileNameField.requestFocus();
	}

	public String getFolderSelected()
	{
		return folderSelected;
	}

	public void setFileName(String fileName)
	{
		setDefaultFocusText(fileName);
	}

	protected void setDefaultFocusText(String textValue)
	{
		fileNameField.setText(textValue);
		fileNameField.selectAll();
		fileNameField.requestFocus();
	}

	protected String getDefaultFocusText()
	{
		boolean _wasCancelled = wasCancelled();
		if(_wasCancelled)
			return null;

		getFullFileNameExt();

		return fileNameField.getText();
	}

	public String getFullFileName()
	{
		boolean _wasCancelled = wasCancelled();
		if(_wasCancelled)
			return null;

		getFullFileNameExt();

		String _fileNameSaved = fileNameField.getText();

		//append to the current location
		String _path = getCurrentLocation();
		return _path + "/" + _fileNameSaved;
	}

	private void findEntry()
	{
	    showErrDialog(notThereYet, notAvailable);
	}

	private String checkBlank(String textValue)
	{
		// A lone separator counts as an empty name. A null textValue would throw here.
		if(textValue.equals("/"))
			textValue = "";
		if(textValue.equals("\\"))
			textValue = "";
		return textValue;
	}
	private void setChoiceAtTop()
	{
		choiceList.clear();
		dirList.clear();
		choiceList.addElement(repsstr);
		dirList.addElement(repsstr);

		//set the navigators to false.
		setNavigators(false);

		//select the first
		dontUpdateChoiceList = true;
		repositoryChoices.setSelectedIndex(0);
		dontUpdateChoiceList = false;
	}

	public int getTableView()
	{
		int sel = viewTableChoice.getSelectedIndex();
		if(sel == 0)
			return 0;
		else
			return 1;
	}

	public void setTableView(int sel, boolean setOn) throws InvalidSelectionException
	{
		// Only LIST (0) and DETAIL (1) are accepted; any other value is reported and rejected.
		if((sel != LIST) && (sel != DETAIL))
		{
			messager.error(invalidViewSelection);
			throw new InvalidSelectionException();
		}

		tableView.setTableView(sel);

	    //now invalidate and validate the container.  First get the size
    	Dimension _area = subContentPane.getSize();
	    subContentPane.revalidate();
	    subContentPane.setPreferredSize(_area);

	    //see if set the dialog itself.
		if(setOn)
		    viewTableChoice.setSelectedIndex(sel);  //update it.
	}

    class ComboCellRenderer extends JLabel implements ListCellRenderer
    {
		private ImageIcon[] image;

		public ComboCellRenderer()
		{
		    setOpaque(true);
		    setHorizontalAlignment(CENTER);
		    setVerticalAlignment(CENTER);
		}

		/*
		 * This method finds the image and text corresponding
		 * to the selected value and returns the label, set up
		 * to display the text and image.
		 */

		// This is the only method defined by ListCellRenderer.
		// We just reconfigure the JLabel each time we're called.

		public Component getListCellRendererComponent(
	  		JList list, Object value, // value to display
	  		int index, // cell index
	  		boolean isSelected, // is the cell selected
	  		boolean cellHasFocus) // the list and the cell have the focus
		{
			setBackground(Color.lightGray);

			// The combo items are the ImageIcons built in init, and each icon's description holds
			// its label text.
			ImageIcon icon = (ImageIcon)value;
			setText(icon.getDescription());
			setIcon(icon);
		    return this;
		}
    }
}
