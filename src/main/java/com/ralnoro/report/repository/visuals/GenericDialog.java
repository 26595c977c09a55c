package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryMessager;
import com.ralnoro.report.repository.RepositoryResource;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

/** GenericDialog 
 * This class creates a GenericDialog type dialog box that prompts the user to browse for the location 
 * of a resource, and selects this resource as the default text in savetextbox
 * When session ID is empty, this class creates a GenericDialog type dialog box that browse 
 * the location of a resource file selected as the default text in saveTextField
 */

public abstract class GenericDialog extends JDialog {

    /**
     * Set by onStdAction or onCancel; read through wasCancelled.
     */
    public boolean isCancelled;
	protected GenericRepositoryAccess repositoryInfo;
	protected Vector typeLabels;
	protected Vector typePointers;

    //other strings
	private static final String saveStr  		= RepositoryResource.getStringResource("saveStr.txt");
    private static final String delerr2  = RepositoryResource.getStringResource("delerr2.txt");
	private static final String verifyStr       = RepositoryResource.getStringResource("verifyStr.txt");

    private String sessionId;
	private GenericActions actionButtons;
    protected RepositoryMessager messager;


    /** Constructor
     * @param parent - the parent frame
	 * @param sessionId - the current session
     */
	public GenericDialog(Frame parent, String sessionId) {
		// All constructors make the dialog modal.
		super(parent, true);
        this.sessionId = sessionId;
		// setRepositoryInfo must run before init because it reads sessionId, and here sessionId is
		// assigned first.
		setRepositoryInfo();
		init();
	}

    /** Constructor
     * @param parent - the parent dialog
	 * @param sessionId - the current session
     */
	public GenericDialog(GenericDialog parent, String sessionId) {
		super(parent, true);
        this.sessionId = sessionId;
		setRepositoryInfo();
		init();
	}

	/** Constructor 
     * @param parent - the parent dialog
	 * @param sessionId - the current session
     */
	public GenericDialog(JDialog parent, String sessionId) {
		super(parent, true);
        this.sessionId = sessionId;
		setRepositoryInfo();
		init();
	}

	/** Constructor 
     * @param parent - the parent dialog
	 * @param repositoryInfo - a GenericRepositoryAccess object to use
     */
	public GenericDialog(GenericDialog parent, GenericRepositoryAccess repositoryInfo) {
		super(parent, true);
		this.repositoryInfo = repositoryInfo;
		// Uses the caller's repository access instead of building a new one.
		this.messager = repositoryInfo.getMessager();
		init();
	}

	/** Constructor
     * @param parent - the parent frame
     */
	public GenericDialog(Frame parent) {
		super(parent, true);
		// With no session id, sessionId stays null when GenericRepositoryAccess is built.
		setRepositoryInfo();
		init();
	}

	/** Constructor
     * @param parent - the parent dialog
     */
	public GenericDialog(GenericDialog parent) {
		super(parent, true);
		setRepositoryInfo();
		init();
	}


	/** Constructor
     * @param parent - the parent dialog
     */
	public GenericDialog(JDialog parent) {
		super(parent, true);
		setRepositoryInfo();
		init();
	}

    /** setRepositoryInfo
     *  -set up the RepositoryInfo member to refer to a GenericRepositoryAccess object
     */
	private void setRepositoryInfo() {
		try {
			repositoryInfo = new GenericRepositoryAccess(this,
                    sessionId);
		}
		catch (NoRepositoryServiceException ex) {
			// Without a repository service the dialog still opens, but repositoryInfo and messager
			// stay null, and any method that uses them throws.
			repositoryInfo = null;	
		}
        if ( repositoryInfo != null ) this.messager = repositoryInfo.getMessager();
	}

	/** init
	 * default initilization, set up linkages and add buttons
	 */
	private void init() {
		
         // typePointers holds extensions and typeLabels the labels that go with them, matched by
         // index; both html/htm and tif/tiff share one label.
         typeLabels = new Vector();
         typePointers = new Vector();
         typePointers.addElement("xml");
		 typePointers.addElement("pck");
		 typePointers.addElement("erp");
		 typePointers.addElement("erf");
		 typePointers.addElement("html");
		 typePointers.addElement("htm");
		 typePointers.addElement("jpeg");
		 typePointers.addElement("pdf");
		 typePointers.addElement("tif");
		 typePointers.addElement("tiff");
		 typePointers.addElement("gif");

		typeLabels.addElement(RepositoryResource.getStringResource("xmlType.txt"));
		typeLabels.addElement(RepositoryResource.getStringResource("pckType.txt"));  
		typeLabels.addElement(RepositoryResource.getStringResource("erpType.txt"));  
		typeLabels.addElement(RepositoryResource.getStringResource("erfType.txt"));  
		typeLabels.addElement(RepositoryResource.getStringResource("htmlType.txt"));  
		typeLabels.addElement(RepositoryResource.getStringResource("htmlType.txt"));  
		typeLabels.addElement(RepositoryResource.getStringResource("jpegType.txt"));	  
		typeLabels.addElement(RepositoryResource.getStringResource("pdfType.txt"));	  
		typeLabels.addElement(RepositoryResource.getStringResource("tifType.txt"));	  
		typeLabels.addElement(RepositoryResource.getStringResource("tifType.txt"));	  
		typeLabels.addElement(RepositoryResource.getStringResource("gifType.txt"));  
		// typeLabels has one more element than typePointers, the generic type label, which has no
		// extension.
		typeLabels.addElement(RepositoryResource.getStringResource("genericType.txt"));  

		
		setBackground(SystemColor.control);
		this.addWindowListener( new DialogCloser(this));

		// The action button starts as Save; subclasses change it through setGenericAction.
		actionButtons = new GenericActions(saveStr); //save as default to be replaced later
        actionButtons.getStdAction().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionButtonEvent) {
                    onStdAction();
            }
        });

	    actionButtons.getCancel().addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent cancelButtonEvent) {
			    onCancel();
		    }
	    });
	}

	/** finish
	 *  close and dispose panel when all selected functions are completed
	 */
	protected void finish() {
		this.dispose();
	}
    
    /** getMessager
     *  @return the RepositoryMessager
     */
    protected RepositoryMessager getMessager() {
        return repositoryInfo.getMessager();
    }

    /** setGenericAction
     *  @param actionText
     *  @param actionMnemonic
     */
	protected void setGenericAction(String actionText, String actionMnemonic) {
		actionButtons.setGenericAction(actionText);
		actionButtons.setActionMnemonic(actionMnemonic); 
	}

	/**
	 * Handles one answer from the deletion prompt. YES and NO both delete stringValue and record
	 * it in toDelete when the delete succeeds; NO also returns true for isDeleteAll. rowIndex and
	 * isDeleteAll are passed by value, so the caller only sees the returned flag.
	 */
	protected boolean setDeletion(int result, String stringValue, Vector storeRows, boolean isDeleteAll, Vector toDelete, String[] argString,  int rowIndex, Object[] options)
	{
		//alternatives

		boolean _add = true;
		switch (result) {

		/**save one item in delete list*/
			case JOptionPane.YES_OPTION: 
 					try {
						repositoryInfo.deleteEntry(stringValue);
					}
					catch (InvalidDeletionException ex) {
						showErrDialog(RepositoryResource.getMessageString("delerr1.txt", 1, argString), delerr2);
						_add = false;					
					}
					catch (NotFoundException ex) {
						showErrDialog(RepositoryResource.getMessageString("notFoundErr.txt", 1, argString), delerr2);
						_add = false;
					}
					if (_add) 
						toDelete.add(stringValue);
					break;
			/**delete all which are folders*/
			case JOptionPane.NO_OPTION:
				isDeleteAll = true;
					try {
						repositoryInfo.deleteEntry(stringValue);
					}
					catch (InvalidDeletionException ex) {
						showErrDialog(RepositoryResource.getMessageString("delerr1.txt", 1, argString), delerr2);
						_add = false;					
					}
					catch (NotFoundException ex) {
						showErrDialog(RepositoryResource.getMessageString("notFoundErr.txt", 1, argString), delerr2);
						_add = false;
					}
					if (_add) 
						toDelete.add(stringValue);
					break;

			/**to cancel  the deletion*/
			case JOptionPane.CANCEL_OPTION:
				// Changing rowIndex here has no effect on the caller; the case falls through to
				// default.
				rowIndex=storeRows.size();	

			default: break;
		}
		return isDeleteAll;
	}

	/** getSession
	 *  return the session id
	 */
	protected String getSession() {
		// A null or blank id counts as no session.
		if (sessionId == null || sessionId.trim().equals("")) return null;
		else
			return sessionId;
	}

	/** setSession
	 * set the sessionid
	 */
	protected void setSession(String sessionId) {
		this.sessionId = sessionId;
	}

	/** getStdButton
	 * return the standard button object (save, launch, open, etc)
	 */
	protected JButton getStdButton() {
		return actionButtons.getStdAction();
	}

	/** getCancelButton
	 * return the cancel button object
	 */
	protected JButton getCancelButton() {
		return actionButtons.getCancel();
	}

	/** onStdAction
	 *  save the completed action and finish
	 */
	protected void onStdAction() {
		isCancelled = false;
		finish();

	}

	/** onCancel
	 * cancel the completed actions
	 */
	protected void onCancel() {
		isCancelled = true;
		finish();
	}

    protected abstract void setDefaultFocusText(String focusText);

    protected abstract String getDefaultFocusText();

	/** getCurrentLocation - returns this dialog's current location
	 * @return a String representing the current location currently displayed in this dialog
	 */

	public String getCurrentLocation() {
		// This throws when no repository service was found.
		String location = repositoryInfo.getCurrentLocation();
		return location;
	}

	/** wasCancelled - returns whether or not the user cancelled
	 * @return true if the user cancelled, false otherwise
	 */
	public boolean wasCancelled() {
		return isCancelled;
	}

	protected abstract void addFolder(String folderName, String location);

	protected void setBusyCursor(boolean isBusy) {

		if (isBusy) {
   			// The caller must restore the cursor by calling this with false.
   			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else {
   			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	protected abstract void setDefaultFocus();

    /** setScrollPane
     *  This method sets up the scroll pane objects
     */
    protected static void setScrollPane(JScrollPane scrollpane) {

            scrollpane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                            SystemColor.controlLtHighlight, SystemColor.controlHighlight, 
                            SystemColor.controlDkShadow, SystemColor.controlShadow));
    }

	// -----------------------------------------------------------------------
	// This method fixes up the combo box to have a lowered border
	// and a BetterComboRenderer.
	// -----------------------------------------------------------------------
	
	protected static void fixupJComboBox(JComboBox combo) {
		
			combo.setRenderer(new BetterComboRenderer());

			combo.setBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED,
				SystemColor.controlLtHighlight, SystemColor.controlHighlight, 
				SystemColor.controlDkShadow, SystemColor.controlShadow) );

	}

    // -----------------------------------------------------------------------
    // This takes a group of labels and text fields and lays them out in
    // an pseudo-tabular format.  The gridbag must be for the container passed
    // in, or bad things will happen.
    // -----------------------------------------------------------------------

    protected void setLabelRows(JLabel[] labels, JLabel[] textFields, GridBagLayout gridbag, Container container) {
            GridBagConstraints c = new GridBagConstraints();

                // These insets carry over to every cell placed in the loop.
                c.insets.top = 0;
                c.insets.left = 4;
                c.insets.bottom = 4;
                c.anchor = GridBagConstraints.WEST;     // Left align everything

                // For each label and text pair, lay them out
                //  Label, on the same row, non-expand
                //  Text Field, at the end of the row, with expand
            int numLabels = labels.length;
            for (int i = 0; i < numLabels; i++) {
                    // RELATIVE puts the label next to last in the row; REMAINDER then ends the row
                    // with the field, so each pair takes one row.
                    c.gridwidth = GridBagConstraints.RELATIVE;
                    c.fill = GridBagConstraints.NONE;
                    c.weightx = 0;
                    gridbag.setConstraints(labels[i], c);
            container.add(labels[i]);

                    c.gridwidth = GridBagConstraints.REMAINDER;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    c.weightx = 1;
                    gridbag.setConstraints(textFields[i], c);
            container.add(textFields[i]);
            }
    }
    
    /** setTextFieldRows
    * this method sets up the scrollpane for the text
    */   
    protected void setTextFieldRows(JLabel[] labels, javax.swing.JScrollPane[] textPane, GridBagLayout gridbag, Container container) {
            GridBagConstraints c = new GridBagConstraints();

            c.anchor = GridBagConstraints.WEST;
            c.insets.top = 7;
            c.insets.bottom = 4;

                // For each label and text pair, lay them out
                //  Label, on the same row, non-expand
                //  Text Field, at the end of the row, with expand
            int numLabels = labels.length;
            for (int i = 0; i < numLabels; i++) {
                    c.gridwidth = GridBagConstraints.RELATIVE;
                    c.fill = GridBagConstraints.BOTH;
                    c.weightx = 0;
                    gridbag.setConstraints(labels[i], c);
            container.add(labels[i]);

                    c.gridwidth = GridBagConstraints.REMAINDER;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    c.weightx = 1;
                    gridbag.setConstraints(textPane[i], c);
            container.add(textPane[i]);
            }
    }
	
		/** set the accelerator key or mnemonic.
	  * @param labelMnemonic - the mnemonic character to use when defining a label
	  */
	 protected void setLabelMnemonic(JLabel label, String labelMnemonic) {
		// Only the first character is used; an empty string throws.
		char _c = labelMnemonic.charAt(0);
		label.setDisplayedMnemonic(_c);  
	 }	
	
		/** set the accelerator key or mnemonic.
	  * @param actionMnemonic - the mnemonic character to use when defining a check box
	  */
	 protected void setCheckBoxMnemonic(JCheckBox checkBox, String actionMnemonic) {
		char _c = actionMnemonic.charAt(0);
		checkBox.setMnemonic(_c);  
	 }		

	
	/** showErrDialog
	 * display an informative dialog 
     * @param errorMessage   text of the message to display
     * @param errorTitle     title of the dialog message
	 */
	protected void showErrDialog(String errorMessage, String errorTitle) {

		JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);		             
	}
	
	/** showErrInputDialog
	 * display an input dialog 
     * @param errorMessage   text of the message to display
     * @param errorTitle     title of the dialog message
	 */
	 protected String showErrInputDialog(String errorMessage, String errorTitle) {

		 // Returns null when the user cancels.
		 String text = JOptionPane.showInputDialog(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);		             
		 return text;
	 }
	
	/** showWarnDialog
	 * present a warning
	 * @param warnMessage - the text of the warning message
	 * @return the index of the user's response
	 */
	
  	protected int showWarnDialog(String warnMessage) {
		int _result = JOptionPane.showConfirmDialog(this, warnMessage, verifyStr,
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// The Swing result is mapped to 0 for yes and 1 for no; any other result, such as a closed
		// window, gives NO_OPTION.
		int _r = JOptionPane.NO_OPTION;
		switch (_result) {
			case JOptionPane.YES_OPTION: 
			   _r=0;
			   break;
		   case JOptionPane.NO_OPTION:
			   _r = 1;
			break;
		   	case JOptionPane.CANCEL_OPTION:
			break;
		}
		return _r;		

	}	
	
	/** refresh
	 * refresh the panel when items are selected
	 */
        protected void refresh() {
		// Repaints only the content pane and does not change the layout.
		Container _p = this.getContentPane();
		_p.repaint();
	}

	
}
