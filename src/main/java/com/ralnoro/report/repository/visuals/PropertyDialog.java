/*
 * Builds a properties dialog for one repository entry. The constructor reads the entry's
 * attributes through the repository access object and puts read-only facts (type, location,
 * locale, dates) on a general tab. For entries whose type is neither the folder type nor the iq
 * type, it also adds a second tab of editable description, comment and keyword areas. Edits are
 * not written straight away: key and focus listeners call setField, which appends name/value pairs
 * to two parallel vectors. finish writes those pairs back in the order they were recorded unless
 * the dialog was cancelled, then disposes the dialog.
 */
package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryResource;
import com.ralnoro.swing.visuals.MnemonicTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 *  PropertyDialog shows the properties of a repository entry and lets the
 *  descriptive attributes be edited.
 */
class PropertyDialog extends GenericDialog
{
    /**
     * Holds the general tab at index 0 and, only when it is added, the summary tab at index 1; the
     * change listener and the mnemonic loop both depend on that index order.
     */
    private MnemonicTabbedPane tabbedPanel;
    private JPanel generalPanel;
    private JPanel descriptivePanel;
    private JPanel gen1;
    private JPanel finalPanel;
    private Border etched = BorderFactory.createEtchedBorder();
    /**
     * Resource bundle passed to ImageHandler by getImageIcon to look up icon keys such as
     * "pdf.image".
     */
    private ResourceBundle bundle = RepositoryResource.getResources();


    private final static String Pgm = "PropertyDialog";

    private static final String generalStr = RepositoryResource.getStringResource("PropertyDialoggeneralStr.txt");
    private static final String generalMne = RepositoryResource.getStringResource("PropertyDialoggeneralMne.txt");

    private static final String summaryStr = RepositoryResource.getStringResource("PropertyDialogsummaryStr.txt");
    private static final String summaryMne = RepositoryResource.getStringResource("PropertyDialogsummaryMne.txt");

    private static final String typeStr = RepositoryResource.getStringResource("typeStr.txt");
    /**
     * Each *Ref constant is the exact, case-sensitive attribute name matched in the constructor's
     * attribute loop, while the matching *Str constant is only the localized label shown next to
     * the value.
     */
    private static final String typeRef = "type";
    private static final String locationStr = RepositoryResource.getStringResource("locationStr.txt");
    private static final String locationRef = "location";
    private static final String localeStr = RepositoryResource.getStringResource("localeStr.txt");
    private static final String localeRef = "locale";
    private static final String createdStr = RepositoryResource.getStringResource("createdStr.txt");
    private static final String createdRef = "Creation Date";
    private static final String lastModStr = RepositoryResource.getStringResource("lastModStr.txt");
    private static final String lastModRef = "Modified Date";
    private static final String lastRefStr = RepositoryResource.getStringResource("refStr.txt");
    private static final String lastRefRef = "Reference Date";
    private static final String authorStr = RepositoryResource.getStringResource("authorStr.txt");
    private static final String authorRef = "Author";
    private static final String descStr = RepositoryResource.getStringResource("descStr.txt");
    private static final String descRef = "description";
    private static final String commentStr = RepositoryResource.getStringResource("commentStr.txt");
    private static final String commentRef = "Comments";
    private static final String keywordStr = RepositoryResource.getStringResource("keywordStr.txt");
    private static final String keywordToolText = RepositoryResource.getStringResource("PropertyDialogkeywordToolText.txt");
    private static final String authorToolText = RepositoryResource.getStringResource("PropertyDialogauthorToolText.txt");
    private static final String descToolText = RepositoryResource.getStringResource("PropertyDialogdescToolText.txt");
    private static final String commentToolText = RepositoryResource.getStringResource("PropertyDialogcommentToolText.txt");
    private static final String typeToolText = RepositoryResource.getStringResource("PropertyDialogtypeToolText.txt");
    private static final String locationToolText = RepositoryResource.getStringResource("PropertyDialoglocationToolText.txt");
    private static final String localeToolText = RepositoryResource.getStringResource("PropertyDialoglocaleToolText.txt");
    private static final String lastModToolText = RepositoryResource.getStringResource("PropertyDialoglastModToolText.txt");
    private static final String createdToolText = RepositoryResource.getStringResource("PropertyDialogcreatedToolText.txt");
    private static final String lastRefToolText = RepositoryResource.getStringResource("PropertyDialoglastRefToolText.txt");

    private static final String saveMnemonic = RepositoryResource.getStringResource("saveKeymnem.txt");
    private static final String saveStr = RepositoryResource.getStringResource("saveStr.txt");
    private static final String shareStr = RepositoryResource.getStringResource("PropertyDialogshare.txt");
    private static final String notShareStr = RepositoryResource.getStringResource("PropertyDialognotShare.txt");
    private static final String propTitleStr = RepositoryResource.getStringResource("PropertyDialogpropTitleStr.txt");
    private static final String folderStr = RepositoryResource.getStringResource("folderStr.txt");
    private static final String sharingStr = RepositoryResource.getStringResource("PropertyDialogsharing.txt");
    private static final String updateerr1 = RepositoryResource.getStringResource("PropertyDialogupdateerr1.txt");
    private static final String updateerr2 = RepositoryResource.getStringResource("PropertyDialogupdateerr2.txt");


    /**
     * tabs and mnes hold one entry per possible tab in the same order; the mnemonic loop reads mnes
     * for each tab actually added.
     */
    private String [] tabs     = { generalStr,    summaryStr };
    /**
     * Read by index in the mnemonic loop, so it needs at least as many entries as tabs are added,
     * and each string must be non-empty because only its first character is used.
     */
    private String [] mnes     = { generalMne,    summaryMne};
    /**
     * Stays null until the attribute loop finds a "type" attribute; if none is found, the
     * constructor falls back to the repository's entry type.
     */
    private String typeVal;
    private String locationVal;
    private String authorVal;
    private String commentVal;
    private String descVal;
    private String localeVal;
    private String keywordVal;
    private final static String errorURL = RepositoryResource.getStringResource("errorURL.txt");

	private GenericActions actionButtons;
	private JButton actionButton;
	private String entryName;
	private GenericDialog parent;
    private GenericRepositoryAccess repositoryInfo;
	private ImageIcon lineIcon;
	private boolean wasCancelled;
	private JTextField authorField;
	private JTextArea commentField;
	private JTextArea descField;
	private JTextArea keywordField;
	private String attributeName;
	private String attributeValue;
	/**
	 * nameVector and valueVector are parallel: index i of each forms one pending attribute write.
	 * setField is the only place that appends to them, and finish is the only place that reads
	 * them.
	 */
	private Vector nameVector;
	private Vector valueVector;

  /**
    *  PropertyDialog(): This is the main method of this class.
    *  This performs the dialog box initialization for Property.
    */
	public PropertyDialog(GenericDialog parent, GenericRepositoryAccess repositoryInfo, String entryName)
	{
		super(parent, repositoryInfo);
		// The parent shows a busy cursor while the dialog is being built; the constructor's last
		// line turns it off again.
		parent.setBusyCursor(true);
		setResizable(false);
		this.entryName=entryName;
		this.parent=parent;
        this.repositoryInfo = repositoryInfo;

        nameVector = new Vector();
        valueVector = new Vector();

        // The three date values start as resource texts and are replaced only if the entry carries
        // the matching attribute with a non-null value.
        String createdVal = RepositoryResource.getStringResource("PropertyDialogcreatedVal.txt");
        String lastModVal = RepositoryResource.getStringResource("PropertyDialoglastModVal.txt");
        String lastRefVal = RepositoryResource.getStringResource("PropertyDialoglastRefVal.txt");
        String blanks = "     ";
        typeVal = null;
        locationVal = "";
        authorVal = "";
        commentVal = "";
        descVal = "";
        // Locale defaults to the JVM default locale string, e.g. "en_US", when the entry has no
        // locale attribute.
        localeVal = Locale.getDefault().toString();
        keywordVal = "";

        // Each attribute whose value is non-null and whose key text equals one of the Ref names
        // overrides the default; other names are ignored. If a name appears twice, the later entry
        // wins.
        Iterator attributes = repositoryInfo.getAttributes(entryName);
        while(attributes.hasNext())
        {
            Map.Entry entry = (Map.Entry) attributes.next();
            Object name = entry.getKey();
            Object value = entry.getValue();

            if (value != null)
            {
                if (name.toString().equals(typeRef))
                {
                    typeVal = value.toString();
                }
                else if (name.toString().equals(locationRef))
                {
                    locationVal = value.toString();
                }
                else if (name.toString().equals(authorRef))
                {
                    authorVal = value.toString();
                }
                else if (name.toString().equals(commentRef))
                {
                    commentVal = value.toString();
                }
                else if (name.toString().equals(descRef))
                {
                    descVal = value.toString();
                }
                else if (name.toString().equals(localeRef))
                {
                    localeVal = value.toString();
                }

                else if (name.toString().equals(lastModRef))
                {
                    lastModVal = value.toString();
                }
                else if (name.toString().equals(createdRef))
                {
                    createdVal = value.toString();
                }
                else if (name.toString().equals(lastRefRef))
                {
                    lastRefVal = value.toString();
                }
            }
        }

        // Fallback when no "type" attribute was present; later code compares typeVal against the
        // folder and iq type strings.
        if(typeVal == null)
        {
            typeVal = repositoryInfo.getEntryType(entryName);
        }
		// The icon depends on both the entry name's suffix and its type; see getImageIcon.
		ImageIcon image = getImageIcon(entryName, typeVal);
		JLabel entryLabel = new JLabel(entryName, image, SwingConstants.LEFT);
        // Keywords are fetched by a separate lookup rather than through the attribute loop, so the
        // loop never sets keywordVal.
        keywordVal = repositoryInfo.getAttribute("KEYWORD", entryName);
        JLabel typeField = new JLabel(blanks + typeVal);
        JLabel locationField = new JLabel(blanks + locationVal);
        if (localeVal == null) localeVal = Locale.getDefault().toString();
        JLabel localeField = new JLabel(blanks + localeVal);

        // Dates are shown as plain labels, so they can only be read here, never edited.
        JLabel createdField = new JLabel(blanks + createdVal.toString());
        JLabel lastModField = new JLabel(blanks + lastModVal.toString());
        JLabel lastRefField = new JLabel(blanks + lastRefVal.toString());
        JLabel typeLabel = new JLabel(blanks + typeStr + ": ");
        typeLabel.setToolTipText(typeToolText);

        JLabel locationLabel = new JLabel(blanks + locationStr + ": ");
        locationLabel.setToolTipText(locationToolText);
        JLabel localeLabel = new JLabel(blanks + localeStr + ": ");
        localeLabel.setToolTipText(localeToolText);

       JLabel createdLabel = new JLabel(blanks + createdStr + ": ");
       createdLabel.setToolTipText(createdToolText);
       JLabel lastModLabel = new JLabel(blanks + lastModStr + ": ");
       lastModLabel.setToolTipText(lastModToolText);
       JLabel lastRefLabel = new JLabel(blanks + lastRefStr + ": ");
       lastRefLabel.setToolTipText(lastRefToolText);

       // The sharing choice is display-only: both radio buttons are disabled, "share" is
       // preselected, and nothing reads the group afterwards.
       JLabel sharingLabel = new JLabel(sharingStr + blanks);
	   JRadioButton shareButton = new JRadioButton(shareStr);
	   shareButton.setActionCommand(shareStr);
	   shareButton.setSelected(true);
	   JRadioButton notShareButton = new JRadioButton(notShareStr);
	   notShareButton.setActionCommand(notShareStr);
	   ButtonGroup buttonGroup = new ButtonGroup();
	   buttonGroup.add(notShareButton);
	   buttonGroup.add(shareButton);
	   JPanel buttonsPanel = new JPanel();
	   buttonsPanel.setLayout(new GridLayout(0,1));
	   buttonsPanel.add(notShareButton);
	   buttonsPanel.add(shareButton);
	   notShareButton.setEnabled(false);
	   shareButton.setEnabled(false);

	   JPanel buttonLabelPanel = new JPanel();
	   GridBagLayout buttonGridbag = new GridBagLayout();
	   GridBagConstraints buttonLabelConstraints = new GridBagConstraints();
	   buttonLabelPanel.setLayout(buttonGridbag);

       GridBagConstraints sharingConstraints = new GridBagConstraints ();
       // The label takes the next-to-last cell (RELATIVE) with no weight, and the buttons panel
       // takes the rest (REMAINDER) with weight 1, so any extra width goes to the buttons.
       sharingConstraints.insets.top = 7;
       sharingConstraints.insets.left = 21;

       sharingConstraints.anchor = GridBagConstraints.WEST;
       sharingConstraints.gridwidth = GridBagConstraints.RELATIVE;
       sharingConstraints.fill = GridBagConstraints.NONE;
       sharingConstraints.weightx = 0.0d;
       buttonGridbag.setConstraints(sharingLabel, sharingConstraints);
       buttonLabelPanel.add(sharingLabel);

       sharingConstraints.gridwidth = GridBagConstraints.REMAINDER;
       sharingConstraints.fill = GridBagConstraints.HORIZONTAL;
       sharingConstraints.weightx = 1.0d;
       buttonGridbag.setConstraints(buttonsPanel, sharingConstraints);
       buttonLabelPanel.add(buttonsPanel);


       // The author field is made read-only further down and styled with a grey background and no
       // border, so it looks like a label while still sitting in a scroll pane like the editable
       // areas.
       this.authorField = new JTextField(15);
       this.authorField.setToolTipText(authorToolText);
       this.authorField.setText(authorVal);
       this.authorField.setBackground(Color.lightGray);
       this.authorField.setBorder(BorderFactory.createEmptyBorder());

	   // Any key pressed in the read-only author field sends focus to the comment area and selects
	   // its text, so keyboard input never stays on the author field.
	   this.authorField.addKeyListener(new KeyAdapter()
	   {
		  public void keyPressed(KeyEvent authorEvent)
			{
			   commentField.requestFocus();
			   commentField.setCaretPosition(0);
			    commentField.selectAll();
		    }
		});
       JScrollPane authorScrollPane = new JScrollPane(this.authorField);
       setScrollPane(authorScrollPane);

       this.commentField = new JTextArea(commentVal, 3, 45);
       this.commentField.setLineWrap(true);
       this.commentField.setToolTipText(commentToolText);

       JScrollPane commentScrollPane = new JScrollPane(this.commentField);
       setScrollPane(commentScrollPane);

       // Enter or Tab in the comment area records the edit and moves to the keyword area; the full
       // cycle is comment, keyword, description, then back to comment.
       this.commentField.addKeyListener(new KeyAdapter()
	   {
		  public void keyPressed(KeyEvent commentEvent)
		  {
              captureEdit(commentEvent, commentField, commentVal, keywordField, "COMMENTS");

		  }
		});

        // The current text is queued each time focus leaves the area, even if it is unchanged, so
        // one field can be queued several times; finish sends every queued pair.
        this.commentField.addFocusListener(new FocusListener()
		{

			 public void focusGained(FocusEvent cfe)
			 {
				 commentField.setCaretPosition(0);
				 commentField.selectAll();
			 }

			public void focusLost(FocusEvent cfe)
			{
				setField("COMMENTS", commentField.getText());
			}
	   });

        // Same pattern as the comment area: Enter or Tab moves on to the comment area, and losing
        // focus queues the DESCRIPTION text.
        descField = new JTextArea(descVal, 3, 35);
       descField.setLineWrap(true);
       descField.setToolTipText(descToolText);
       JScrollPane descScrollPane = new JScrollPane(descField);
       setScrollPane(descScrollPane);

	   descField.addKeyListener(new KeyAdapter()
	   {
		  public void keyPressed(KeyEvent descEvent)
		  {
              captureEdit(descEvent, descField, descVal, commentField, "DESCRIPTION");
		  }
		});
       descField.addFocusListener(new FocusListener()
		{

			 public void focusGained(FocusEvent dfe)
			 {
				 descField.setCaretPosition(0);
				 descField.selectAll();
			 }

			public void focusLost(FocusEvent dfe)
			{
				setField("DESCRIPTION", descField.getText());
			}
	   });

       // Keyword area: Enter or Tab moves on to the description area, and losing focus queues the
       // KEYWORD text.
       keywordField = new JTextArea (this.keywordVal, 4, 45);
       keywordField.setLineWrap(true);
       keywordField.setToolTipText(keywordToolText);
       JScrollPane keywordScrollPane = new JScrollPane(keywordField);
       setScrollPane(keywordScrollPane);

		keywordField.addKeyListener(new KeyAdapter()
		{
		  public void keyPressed(KeyEvent keywordEvent)
		  {
              captureEdit(keywordEvent, keywordField, keywordVal, descField, "KEYWORD");
		  }
		});


		keywordField.addFocusListener(new FocusListener()
		{

			 public void focusGained(FocusEvent kfe)
			 {
				 keywordField.setCaretPosition(0);
				 keywordField.selectAll();
			 }

			public void focusLost(FocusEvent kfe)
			{
				setField("KEYWORD", keywordField.getText());
			}
	   });

       JLabel authorLabel = new JLabel(authorStr + ": ");
       // setLabelFor ties each label to its field for accessibility and label mnemonics.
       authorLabel.setLabelFor(authorField);
       authorField.setEditable(false);

       JLabel commentLabel = new JLabel(commentStr + ": ");
       commentLabel.setVerticalAlignment(SwingConstants.TOP);
       commentLabel.setLabelFor(commentField);
       JLabel descLabel = new JLabel(descStr + ": ");
       descLabel.setVerticalAlignment(SwingConstants.TOP);
       descLabel.setLabelFor(descField);
       JLabel keywordLabel = new JLabel(keywordStr + ": ");
       keywordLabel.setVerticalAlignment(SwingConstants.TOP);
       keywordLabel.setLabelFor(keywordField);

       GridBagConstraints entryConstraints = null;

       GridBagConstraints lineConstraints = null;
       GridBagConstraints line2Constraints = null;

       tabbedPanel = new MnemonicTabbedPane();
       tabbedPanel.setPreferredSize(new Dimension(120, 300));
       generalPanel = new JPanel (new BorderLayout());
       // we have two panels, one general and one descriptive
       descriptivePanel = new JPanel ();
       // A borderless toggle button with blank text serves as an empty spacer, first in the entry
       // header and later in the action row.
       JToggleButton emptyButton = new JToggleButton("  ");
       emptyButton.setBorder(BorderFactory.createEmptyBorder());

       // eButton and eButton2 are etched toggle buttons only 1 pixel high, used as horizontal
       // rules above and below the date rows.
       JToggleButton eButton = new JToggleButton("  ");
       eButton.setBorder(BorderFactory.createEtchedBorder());
       eButton.setPreferredSize(new Dimension(350, 1));
       JToggleButton eButton2 = new JToggleButton("  ");
       eButton2.setBorder(BorderFactory.createEtchedBorder());
       eButton2.setPreferredSize(new Dimension(350, 1));

       // put the entry icon and name together in one panel
       JPanel entryPanel = new JPanel();
       entryPanel.setLayout (new GridBagLayout());
       entryConstraints = new GridBagConstraints();
       // The internal padding enlarges the spacer so the entry icon and name sit indented and
       // lowered.
       entryConstraints.ipady = 35;
       entryConstraints.ipadx = 75;
       entryConstraints.insets.left = 20;
       entryConstraints.insets.top = 4;
       entryPanel.add(emptyButton, entryConstraints);

       // Placing the entry label at cell (2,2) puts it to the right of and below the spacer at
       // (0,0).
       entryConstraints.gridx = 2;
       entryConstraints.gridy = 2;
       entryPanel.add(entryLabel, entryConstraints);

       JPanel linePanel = new JPanel();

       linePanel.setLayout (new GridBagLayout());
       lineConstraints = new GridBagConstraints();


       lineConstraints.gridx = 0;
       lineConstraints.gridy = 0;
       // A gridwidth of 90 with horizontal fill lets the rule line stretch across the panel's
       // width.
       lineConstraints.gridwidth = 90;
       lineConstraints.fill = GridBagConstraints.HORIZONTAL;
       linePanel.add(eButton, lineConstraints);

       JPanel northPanel = new JPanel(new BorderLayout());
       northPanel.add(entryPanel, BorderLayout.WEST);
       northPanel.add(linePanel, BorderLayout.SOUTH);

       JPanel line2Panel = new JPanel();
       line2Panel.setLayout (new GridBagLayout());
       line2Constraints = new GridBagConstraints();

       line2Constraints.gridx = 0;
       line2Constraints.gridy = 0;
       line2Constraints.gridwidth = 90;
       line2Constraints.fill = GridBagConstraints.HORIZONTAL;
       line2Panel.add(eButton2, line2Constraints);

       JPanel southPanel = new JPanel(new BorderLayout());
       southPanel.add(line2Panel, BorderLayout.NORTH);
       southPanel.add(buttonLabelPanel, BorderLayout.SOUTH);

       JPanel textControlsPane = new JPanel();
       GridBagLayout gridbag = new GridBagLayout();
       GridBagConstraints c = new GridBagConstraints();
       textControlsPane.setLayout(gridbag);
       // Labels and value labels are paired by array index, and the array order is the row order
       // passed to setLabelRows.
       JLabel[] labels = {typeLabel, locationLabel, localeLabel,
                          createdLabel, lastModLabel, lastRefLabel};
       JLabel[] textFields = {typeField, locationField,  localeField,
							createdField, lastModField, lastRefField};

	   setLabelRows(labels, textFields, gridbag, textControlsPane);
       // make sure we do not display things we cannot show, like last reference date
      if (typeVal != null && typeVal.equals(folderStr))
      {
          lastRefField.setVisible(false);
          lastRefLabel.setVisible(false);
          localeField.setVisible(false);
          localeLabel.setVisible(false);
      }

       generalPanel.add(northPanel, BorderLayout.NORTH);
       generalPanel.add(textControlsPane, BorderLayout.CENTER);
       generalPanel.add(southPanel, BorderLayout.SOUTH);


       // Rows on the summary tab appear in this order: description, author, comment, keywords.
       JLabel[] labelsNext = {descLabel, authorLabel,
                          commentLabel, keywordLabel};
       JScrollPane[] textFieldsNext = {descScrollPane, authorScrollPane,
       								  commentScrollPane, keywordScrollPane};
       JPanel textControlsNextPane = new JPanel();
       GridBagLayout gridbagNext = new GridBagLayout();
       GridBagConstraints cNext = new GridBagConstraints();
       textControlsNextPane.setLayout(gridbagNext);


	   setTextFieldRows(labelsNext, textFieldsNext, gridbagNext, textControlsNextPane);
       descriptivePanel.add(textControlsNextPane, BorderLayout.WEST);



       tabbedPanel.addTab(generalStr, generalPanel);
       String iqStr = RepositoryResource.getStringResource("iqType.txt");

       // The summary tab is left out for folders and for the iq type, so the tab count is either 1
       // or 2.
       boolean addPanel = true;
       if (typeVal.equals(folderStr))
       {
          addPanel = false;
       }
       if (typeVal.equals(iqStr))
       {
          addPanel = false;
       }
       if (addPanel)
       {
          tabbedPanel.addTab(summaryStr, descriptivePanel);
       }

       // The loop runs only over the tabs actually added, so the summary mnemonic is skipped
       // when that tab is absent.
       for (int i = 0; i < tabbedPanel.getTabCount(); i++)
	   {
		   // The tab mnemonic is the first character of the matching mnes entry; since the loop
		   // stops at the real tab count, the summary mnemonic is unused when that tab is absent.
		   char  mnemonic = mnes[i].charAt(0);
		   tabbedPanel.setMnemonicAt(i, mnemonic);
	   }


	   tabbedPanel.addChangeListener(new ChangeListener()
	   {

		   public void stateChanged(ChangeEvent ce)
		   {
			  // Index 1 exists only when the summary tab was added; switching to it puts the caret
			  // and a full selection in the description area.
			  int selected = tabbedPanel.getSelectedIndex();
              if (selected == 1)
              {
                descField.requestDefaultFocus();
                descField.setCaretPosition(0);
                descField.requestFocus();
                descField.selectAll();
              }
		   }
       }
	 );
	setTitle(propTitleStr);


    JPanel action = new JPanel();

	// The save and cancel buttons come from GenericDialog; setGenericAction then gives the save
	// button its label and mnemonic.
	actionButton = getStdButton();
   JButton cancelButton = getCancelButton();
    actionButton.setDefaultCapable(true);



    action.setLayout(new BorderLayout());
    // set up the save button
    setGenericAction(saveStr, saveMnemonic);


    // Folders get no editable tab, so their save button is disabled and only cancel is available.
    if (typeVal != null && typeVal.equals(folderStr))
    {
        actionButton.setEnabled(false);
    }

      action.add(actionButton, BorderLayout.WEST);
      action.add(emptyButton, BorderLayout.CENTER);
      action.add(cancelButton, BorderLayout.EAST);

      JPanel action1 = new JPanel();
      action1.setLayout(new BorderLayout());
      action1.add(action, BorderLayout.EAST);

      finalPanel = new JPanel();

      finalPanel.setLayout(new BorderLayout());
      finalPanel.add(tabbedPanel, BorderLayout.NORTH);
      finalPanel.add(action1, BorderLayout.SOUTH);
      // A preferred height of 330 around the 300-pixel tab pane leaves room for the action row
      // underneath.
      finalPanel.setPreferredSize(new Dimension(400, 330));
      setContentPane(finalPanel);
      parent.setBusyCursor(false);
    }

    private void setField(String attributeName, String attributeValue)
    {
         // The pair is always appended; repeated edits of the same attribute are not merged.
         nameVector.addElement(attributeName);
         valueVector.addElement(attributeValue);
    }
    private void captureEdit(KeyEvent inEvent, JTextComponent inArea, String inValue, JTextComponent nextArea, String attributeName)
    {
        // Only Enter or Tab pressed while the area itself has focus is handled; every other key
        // goes to the text component as usual.
        if (inArea.hasFocus() &&
           (inEvent.getKeyCode() == KeyEvent.VK_ENTER  ||
            inEvent.getKeyCode() == KeyEvent.VK_TAB))

           {
               String text = inArea.getText();
               // If the text still equals the value loaded when the dialog opened, nothing is
               // queued and the original text is set back; otherwise the text is queued under
               // attributeName. For example, changing a comment from "old" to "new" and pressing
               // Tab queues ("COMMENTS", "new").
               if (inValue.equals(text))
               {
                  inArea.setText(inValue);
               }
               else
               {
                 setField(attributeName, text);
               }

			   // Moving focus then fires this area's focusLost, which queues its text again, so a
			   // changed value can appear twice in the vectors.
			   nextArea.requestFocus();
			   nextArea.setCaretPosition(0);
			    nextArea.selectAll();
           }
    }
	/**
	 * Does nothing in this dialog.
	 */
	public void addFolder( String folder, String folderLocation )
	{
	}

	/**
	 *   setDefaultFocusText: This method handles a default focus request, such as a specific entry for highlighting or menu selection
	 */

	public void  setDefaultFocusText(String fileName)
	{
		// nothing needed here
	}


	/**
	*   getDefaultFocusText(): This method gets the default focus text
	*
	*       @return the name of the entry shown in this dialog
	*/
	public String getDefaultFocusText()
	{
	   // The entry name given to the constructor is the dialog's focus text.
	   return entryName;
	}


	public void  setDefaultFocus()
	{

	  // By default, focus goes to the save button.
	  actionButton.requestFocus();

	}

	public void finish()
	{
    	// When the dialog was cancelled, all queued pairs are discarded and nothing is written.
    	boolean cancelled = wasCancelled();

    	// write the edited attributes back to the repository
    	if (!cancelled)
        {
            setBusyCursor(true);

            // Pairs are written in the order they were recorded. A failed write shows an error
            // dialog and the loop carries on with the next pair, so one failure does not stop the
            // later writes.
            for(int i = 0; i < nameVector.size(); i++)
            {
               String name  = nameVector.get(i).toString();
               String value = valueVector.get(i).toString();

               try
               {
                 repositoryInfo.setAttribute(name, value, entryName);
               }
               catch (Exception ex)
               {
                  showErrDialog(updateerr2, updateerr1);
               }
            }
            setBusyCursor(false);
        }
   		// The dialog is disposed on both the save and the cancel path.
   		dispose();
 	}



  /**
    *  getImageIcon(): This allocates icons to go with the different file types
    */
  private ImageIcon getImageIcon(String stringValue, String typeFile)
  {

       repositoryInfo.getTypeData();
       String typeName = "";
       ImageIcon retValue = null;

       // Suffix checks are case-sensitive and the first match wins: "q1.pdf" gets pdf.image, while
       // "q1.PDF" matches no suffix and falls through to the type checks. The type is only checked
       // when no suffix matches.
       if (stringValue.endsWith(".gif"))
       {
          retValue= ImageHandler.getImageIcon(bundle, "gif.image");
       }
       else if (stringValue.endsWith(".html"))
       {
          retValue= ImageHandler.getImageIcon(bundle, "html.image");
       }
       else if (stringValue.endsWith(".erp"))
       {
           retValue= ImageHandler.getImageIcon(bundle, "erp.image");
       }
       else if (stringValue.endsWith(".erf"))
       {
           retValue= ImageHandler.getImageIcon(bundle, "erf.image");
       }
       else if (stringValue.endsWith(".pdf"))
       {
          retValue = ImageHandler.getImageIcon(bundle, "pdf.image");
       }
       else if (stringValue.endsWith(".tif"))
       {
          retValue = ImageHandler.getImageIcon(bundle, "tif.image");
       }
       else if (stringValue.endsWith(".jpeg"))
       {
          retValue = ImageHandler.getImageIcon(bundle, "jpeg.image");
       }
       else if (stringValue.endsWith(".pck"))
       {
          // The .pck suffix reuses the erp icon key.
          retValue = ImageHandler.getImageIcon(bundle, "erp.image");
       }
       else if (stringValue.endsWith(".xml"))
       {
          retValue = ImageHandler.getImageIcon(bundle, "xml.image");
       }
       else if (typeFile.equals(folderStr))
       {
           retValue = ImageHandler.getImageIcon(bundle, "folder.image");
       }
       else
       {
          retValue = ImageHandler.getImageIcon(bundle, "new.image");
       }
       // A missing icon prints the error text to standard output and returns null, so the entry
       // label shows its name without an icon.
       if (retValue == null)
       {
           System.out.println(errorURL);
       }
       return retValue;
  }



}
