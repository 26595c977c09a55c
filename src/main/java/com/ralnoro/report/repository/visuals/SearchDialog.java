/*
 * Builds a Swing form for defining repository search criteria: a text area with clear and delete
 * buttons on top, then a criteria row, a search-area row and the search and cancel buttons,
 * stacked in that order. Both constructors pass the parent to GenericDialog and then run init,
 * which loads every label through RepositoryResource, fills the lookup lists and lays out the
 * panels. The criteria row is driven by two listeners: picking a field in criteriaChoices calls
 * setCondition, which refills the condition combo with the operator set for that field's group,
 * and picking an operator shows or hides the value field. Fields are matched to groups by
 * comparing the loaded strings, so a field must use the same resource key in typeChoices and in
 * its group array.
 */
package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This dialog lets the user define criteria for a repository search.
 *
 * <p>
 */
public class SearchDialog
extends GenericDialog
{
   // local variables
   private JPanel textPanel;
   private JPanel finalPanel;
   private JPanel criteriaPanel;
   private JComboBox lookinChoices;
   private JButton actionButton;

   /**
    * Prefix joined to resource keys, so Pgm + "andStr.txt" looks up "SearchDialogandStr.txt".
    */
   private String Pgm = "SearchDialog";
   private String andStr = RepositoryResource.getStringResource(Pgm + "andStr.txt");
   private String addToStr = RepositoryResource.getStringResource(Pgm + "addToStr.txt");
   private String orStr = RepositoryResource.getStringResource(Pgm + "orStr.txt");
   /**
    * Loaded with the same key as the second typeChoices entry; init and setCondition compare
    * against it to recognise the type criterion, which has no group list of its own.
    */
   private String typeStr = RepositoryResource.getStringResource("typeStr.txt");
   private String caseStr = RepositoryResource.getStringResource(Pgm + "caseStr.txt");
   /**
    * Field initializers run in text order, so caseStr must be declared above this line or the
    * check box would get a null label; the same holds for subfolderStr below.
    */
   private JCheckBox checkCase = new JCheckBox(caseStr);
   private String subfolderStr = RepositoryResource.getStringResource(Pgm + "subfolderStr.txt");
   private JCheckBox checkSubFolders = new JCheckBox(subfolderStr);
   private String conditionSelectionError = RepositoryResource.getStringResource(Pgm + "errorStr.txt");
   /**
    * The nine criteria shown in criteriaChoices; a selected combo index is used to read this array
    * back, so the combo and the array share one order.
    */
   private String [] typeChoices = { RepositoryResource.getStringResource("nameStr.txt"),
                                    RepositoryResource.getStringResource("typeStr.txt"),
                                    RepositoryResource.getStringResource("locationStr.txt"),
                                    RepositoryResource.getStringResource("descStr.txt"),
                                    RepositoryResource.getStringResource("commentStr.txt"),
                                    RepositoryResource.getStringResource("authorStr.txt"),
                                    RepositoryResource.getStringResource("createStr.txt"),
                                    RepositoryResource.getStringResource("changeStr.txt"),
                                    RepositoryResource.getStringResource("refStr.txt") };

      /**
       * Search scope entries for criteriaTypes; init selects index 1.
       */
      private String [] typeSearch = { RepositoryResource.getStringResource("repStr.txt"),
                                  RepositoryResource.getStringResource("folderStr.txt"),
                                  RepositoryResource.getStringResource("fileStr.txt"),
                                  };

   private JComboBox criteriaChoices = new JComboBox(typeChoices);
   private JComboBox criteriaTypes = new JComboBox(typeSearch);
   private JComboBox condition;
   private JTextField conditionValue;
   private JButton clearButton;
   private JButton deleteButton;
   private JButton addToButton;
   private JLabel has;
   private JLabel of;
   private String hasText = RepositoryResource.getStringResource(
            "SearchDialoghasStr.txt");
   /**
    * Each label is padded with a space on both sides so it stands apart from the combos next to it
    * in the criteria row.
    */
   private String hasValueStr = " " + hasText + " ";
   private String thatText = RepositoryResource.getStringResource(
            "SearchDialogthatStr.txt");
   private String thatValueStr = " " + thatText + " ";
   private String ofText = RepositoryResource.getStringResource(
            "SearchDialoghasStr.txt");
   private String ofValueStr = " " + ofText + " ";
   private String defineStr = RepositoryResource.getStringResource(
            "SearchDialogdefineStr.txt");
   /**
    * Group lists, filled from the arrays below by setList in init; contains() on them decides
    * which operator set a criterion gets.
    */
   private List alpha;
   private List alphaMany;
   private List date;
   /**
    * Holds the date operators that take no value, so choosing one hides the value field.
    */
   private List aDay;
   /**
    * Name and location use conditionAlpha; together with the three-entry groups below and the type
    * entry, these cover all nine criteria: two, three, three and one.
    */
   private Object [] aalpha = {RepositoryResource.getStringResource("nameStr.txt"),
                           RepositoryResource.getStringResource("locationStr.txt")};
   /**
    * Description, comment and author use conditionAlphaMany.
    */
   private Object [] aalphaMany = {RepositoryResource.getStringResource("descStr.txt"),
                           RepositoryResource.getStringResource("commentStr.txt"),
                           RepositoryResource.getStringResource("authorStr.txt")};
   /**
    * Creation, change and reference dates use conditionDate.
    */
   private Object [] adate = {RepositoryResource.getStringResource("createStr.txt"),
                           RepositoryResource.getStringResource("changeStr.txt"),
                           RepositoryResource.getStringResource("refStr.txt")};
   /**
    * Uses the same keys as the first two conditionDate entries, so the condition listener can test
    * the chosen date operator against aDay.
    */
   private String [] justADay = {
                           RepositoryResource.getStringResource("SearchDialogyesterdayStr.txt"),
                           RepositoryResource.getStringResource("SearchDialogtodayStr.txt")};
   private String [] conditionAlpha = {
                           RepositoryResource.getStringResource("SearchDialogincludeStr.txt"),
                           RepositoryResource.getStringResource("SearchDialogbeginsStr.txt"),
                           RepositoryResource.getStringResource("SearchDialogendsStr.txt"),
                           RepositoryResource.getStringResource("SearchDialogisStr.txt"),
                           RepositoryResource.getStringResource("SearchDialogisnotStr.txt")};
   private String [] conditionNumeric = {
                           RepositoryResource.getStringResource(
                                      "SearchDialogequalsStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialognotequalStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialogmoreStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialoglessStr.txt")};
   private String [] conditionDate = {
                           RepositoryResource.getStringResource(
                                      "SearchDialogyesterdayStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialogtodayStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialogisonStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialogisbeforeStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialogisafterStr.txt")};
   private String [] conditionAlphaMany = {
                           RepositoryResource.getStringResource(
                                      "SearchDialogcontainsStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialogbeginWStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialogendWStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialogisStr.txt"),
                           RepositoryResource.getStringResource(
                                      "SearchDialogisnotStr.txt")};
   /**
    * Operator set for the type criterion; setCondition hides the value field whenever this set is
    * shown.
    */
   private String [] conditionType = {
                           RepositoryResource.getStringResource("allFStr.txt"),
                           RepositoryResource.getStringResource("XMLFStr.txt"),
                           RepositoryResource.getStringResource("PCKFStr.txt"),
                           RepositoryResource.getStringResource("ERPFStr.txt"),
                           RepositoryResource.getStringResource("ERFFStr.txt")};

   private String clearStr = RepositoryResource.getStringResource("SearchDialogclear1Str.txt");
   private String clearToolText = RepositoryResource.getStringResource("SearchDialogclear2Str.txt");
   private String deleteToolText = RepositoryResource.getStringResource("SearchDialogdelete1Str.txt");
   private String deleteStr = RepositoryResource.getStringResource("SearchDialogclear2Str.txt");
   private String checkCaseToolText = RepositoryResource.getStringResource("SearchDialogignoreStr.txt");
   private String checkSubFoldersToolText = RepositoryResource.getStringResource("SearchDialogconsiderStr.txt");
   private String addToToolText = RepositoryResource.getStringResource("SearchDialogaddStr.txt");
   private String SearchNow = RepositoryResource.getStringResource("SearchDialogsearch1Str.txt");
   private String SearchPanelStr = RepositoryResource.getStringResource("SearchDialogsearch2Str.txt");
   private String SearchTitleStr = RepositoryResource.getStringResource(Pgm + "SearchStr.txt");

   /**
    * Set only by the three-argument constructor; with the two-argument one it stays null.
    */
   private String sessionId;

   private GenericActions actionButtons;



   /**
    * Creates the search dialog.
    */
   public SearchDialog(GenericDialog parent, String startFolder)
   {
      super(parent);
      init();
   }


   public SearchDialog(GenericDialog parent, String sessionId, String startFolder)
   {
      super(parent);
      // Stored before init so the session is already known while the form is built.
      this.sessionId = sessionId;
      init();
   }
   private void init()
   {
      setTitle(SearchTitleStr);
      setResizable(false);
      clearButton = new JButton();
      deleteButton = new JButton();
      addToButton = new JButton();
      // The lists must exist and be filled by the setList calls below before the initial condition
      // choice reads them.
      alpha = new ArrayList();
      alphaMany = new ArrayList();
      date = new ArrayList();
      aDay = new ArrayList();

      Object[] lookinItems = { "Repository 1", "Repository 2"};
      lookinChoices = new JComboBox(lookinItems);

      JLabel lookinLabel = new JLabel("Look in:");
      // Copies each group array into its list so membership can be tested with contains().
      setList(aalpha, alpha);
      setList(justADay, aDay);
      setList(aalphaMany, alphaMany);
      setList(adate, date);
      clearButton.setText(clearStr);
      clearButton.setToolTipText(clearToolText);
      deleteButton.setText(deleteStr);
      deleteButton.setToolTipText(deleteToolText);
      addToButton.setText(addToStr);
      addToButton.setToolTipText(addToToolText);
      checkCase.setToolTipText(checkCaseToolText);
      checkCase.setSelected(false);
      checkSubFolders.setToolTipText(checkSubFoldersToolText);
      checkSubFolders.setSelected(false);

         deleteButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent deleteE)
           {
            }

         });

         clearButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent clearE)
           {
            }

         });


         addToButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent addE)
           {
            }

         });

      // BoxLayout places children in the order added; the 340-pixel strut pushes the clear and
      // delete buttons to the right and the 30-pixel strut separates them.
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(Box.createHorizontalStrut(340));
      buttonPanel.add(clearButton, "Right");
      buttonPanel.add(Box.createHorizontalStrut(30));
      buttonPanel.add(deleteButton, "Center");


      JTextArea textArea = new JTextArea();
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      // The vertical scroll bar is always shown and the horizontal one only when needed; the
      // preferred size of 300 by 50 keeps the area to a few lines.
      JScrollPane scrollPanel = new JScrollPane(textArea,
                                       JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                       JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPanel.setPreferredSize(new Dimension(300, 50));
      JPanel areaPanel = new JPanel(new BorderLayout());
      areaPanel.add(scrollPanel, BorderLayout.NORTH);
      areaPanel.add(buttonPanel, BorderLayout.SOUTH);
      // Wraps the panel's existing border in a titled border with 5 pixels of padding on every
      // side; the criteria and search area panels use the same pattern.
      areaPanel.setBorder(
              BorderFactory.createCompoundBorder(
              BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder(SearchPanelStr),
              BorderFactory.createEmptyBorder(5,5,5,5)),
                              areaPanel.getBorder()));

      // search conditions
      //Create the radio buttons.
      JRadioButton andButton = new JRadioButton(andStr);
      andButton.setActionCommand(andStr);
      andButton.setSelected(true);
      JRadioButton orButton = new JRadioButton(orStr);
      orButton.setActionCommand(orStr);
      // Group the radio buttons.
      ButtonGroup buttonGroup = new ButtonGroup();
      // The ButtonGroup keeps at most one of and/or selected; and starts selected.
      buttonGroup.add(andButton);
      buttonGroup.add(orButton);

      //Put the radio buttons in a column in a panel.
      JPanel radioPanel = new JPanel();
      // Zero rows with one column lets the grid grow downward, stacking the two buttons
      // vertically.
      radioPanel.setLayout(new GridLayout(0, 1));
      radioPanel.add(andButton);
      radioPanel.add(orButton);

      // The criteria row uses one constraints object whose gridx is moved along columns 0 to 7:
      // radio buttons, scope, the has label, criterion, the that label, operator, the of label and
      // value.
      GridBagConstraints c = new GridBagConstraints();
      criteriaPanel = new JPanel(new GridBagLayout());
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor  = GridBagConstraints.NORTHWEST;
      c.gridx = 0;
      criteriaPanel.add(radioPanel, c);


      c.gridx = 1;
      criteriaPanel.add(criteriaTypes, c);
      criteriaTypes.setSelectedIndex(1);
      criteriaTypes.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            criteriaTypes.getSelectedIndex();
         }
      });
      has = new JLabel(hasValueStr);
      c.gridx = 2;
      criteriaPanel.add(has, c);

      c.gridx = 3;
      criteriaPanel.add(criteriaChoices, c);
      criteriaChoices.setSelectedIndex(0);
      // Every change of criterion rebuilds the operator list through setCondition.
      criteriaChoices.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            int selectedIndex = criteriaChoices.getSelectedIndex();
            setCondition(selectedIndex);
         }
      });


      // pick the initial condition list for the first criteria choice
      String selectedField = typeChoices[0];
      if (alpha.contains(selectedField))
      {
         condition = new JComboBox(conditionAlpha);
      }
      else if (alphaMany.contains(selectedField))
      {
         condition = new JComboBox(conditionAlphaMany);
      }
      else if (date.contains(selectedField))
      {
         condition = new JComboBox(conditionDate);
      }
      else if (selectedField.equals(typeStr))
      {
         condition = new JComboBox(conditionType);
      }
      else
      {
         System.out.println(conditionSelectionError);
      }

      // This listener reads conditionValue and of, which are created further down; that works
      // because nothing changes the condition combo's items before those lines run.
      condition.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            int selectedIndex1 = criteriaChoices.getSelectedIndex();
            String selectedField1 = typeChoices[selectedIndex1];

            // The value field is made visible again on every change and then hidden only for a
            // no-value date operator.
            conditionValue.setEditable(true);
            conditionValue.setVisible(true);
            conditionValue.enable();
            of.setVisible(true);
            // "yesterday" and "today" need no value
            if (date.contains(selectedField1))
            {
               // getSelectedIndex returns -1 when no item is selected; it is then treated as the
               // first date operator.
               int selectedIndex2 = condition.getSelectedIndex();
               if (selectedIndex2 == -1)
                  selectedIndex2 = 0;
               // Example: criterion index 6 is the creation date, which is in date; operator index
               // 0 is the yesterday entry, found in aDay, so the field is hidden, while index 2,
               // the "is on" entry, leaves it visible.
               String selectedField2 = conditionDate[selectedIndex2];
               if (aDay.contains(selectedField2))
               {
                  conditionValue.setEditable(false);
                  conditionValue.setVisible(false);
                  of.setVisible(false);
                  conditionValue.disable();
               }
            }
         }
      });


      // Twenty-five columns set the field's preferred width.
      conditionValue = new JTextField(25);

         conditionValue.addKeyListener(new KeyAdapter()
         {
            public void keyPressed(KeyEvent conditionValueEvent)
            {
            }
         });
      JLabel thatLabel = new JLabel(thatValueStr);
      c.gridx = 4;
      criteriaPanel.add(thatLabel, c);

      c.gridx = 5;
      criteriaPanel.add(condition, c);

      of = new JLabel(ofValueStr);
      c.gridx = 6;
      criteriaPanel.add(of, c);

      c.gridx = 7;
      criteriaPanel.add(conditionValue, c);

      // gridx is still 7, so the add button and case box sit under the value field; row 1 is
      // empty, so they appear directly below row 0.
      c.gridy = 2;
      JPanel endCriteriaPanel = new JPanel(new BorderLayout());
      endCriteriaPanel.add(addToButton, BorderLayout.EAST);
      endCriteriaPanel.add(checkCase, BorderLayout.WEST);
      criteriaPanel.add(endCriteriaPanel, c);

      criteriaPanel.setBorder(
           BorderFactory.createCompoundBorder(
           BorderFactory.createCompoundBorder(
           BorderFactory.createTitledBorder(defineStr),
           BorderFactory.createEmptyBorder(5,5,5,5)),
            criteriaPanel.getBorder()));

    // Look in and Options
      JPanel lookinPanel = new JPanel();
      lookinPanel.setLayout(new BoxLayout(lookinPanel, BoxLayout.X_AXIS));
      lookinPanel.add(lookinLabel, "Left");
      lookinPanel.add(lookinChoices, "Center");
      lookinPanel.add(Box.createHorizontalStrut(20));
      lookinPanel.add(checkSubFolders, "Right");
      lookinPanel.setBorder(
           BorderFactory.createCompoundBorder(
           BorderFactory.createCompoundBorder(
           BorderFactory.createTitledBorder("Search Area"),
           BorderFactory.createEmptyBorder(5,5,5,5)),
           lookinPanel.getBorder()));

      JPanel action = new JPanel();
      // The action is set before getStdButton is called, and the returned button is kept in
      // actionButton for setDefaultFocus.
      setGenericAction(SearchNow, "F");
      actionButton = this.getStdButton();
      JButton cancelButton = getCancelButton();
      // Marks the button as able to act as the dialog's default button.
      actionButton.setDefaultCapable(true);
      action.setLayout(new BoxLayout(action, BoxLayout.X_AXIS));
      // The 575-pixel strut pushes the search and cancel buttons toward the right edge.
      action.add(Box.createHorizontalStrut(575));
      action.add(actionButton, "Right");
      action.add(Box.createHorizontalStrut(5));
      action.add(cancelButton, "Center");

      // create the final panel
      JPanel finalPanel = new JPanel(new BorderLayout());
      // The BoxLayout replaces the BorderLayout given above, so the four panels stack top to
      // bottom in the order they are added.
      finalPanel.setLayout(new BoxLayout(finalPanel, BoxLayout.Y_AXIS));
      finalPanel.add(areaPanel);
      finalPanel.add(criteriaPanel);
      finalPanel.add(lookinPanel);
      finalPanel.add(action);

      setContentPane(finalPanel);
   }

   public void addFolder(String folder, String folderLocation)
   {}

   /**
    * Does nothing in this dialog.
    * @param fileName the name of the default focus location.
    */
   public void  setDefaultFocusText(String fileName)
   {
   }

   /**
    * Returns the default focus text.
    * @return always an empty String.
    */
   public String getDefaultFocusText()
   {
      String entry = "";
      return entry;
   }

   /**
    * Sets the default focus when command is issued to change focus.
    */
   public void setDefaultFocus()
   {
      // actionButton is assigned in init, which both constructors run, so it is set before this
      // can be called.
      this.actionButton.requestFocus();
   }


   /**
    * Does nothing in this dialog.
    * @param tabPosition tab position.
    */
   public void setDefaultTab(int tabPosition)
   {
   }
   /**
    * Refills the operator combo for the criterion at selectedIndex. Example: index 1 is the type
    * entry, which is in none of the group lists, so conditionType is loaded and the value field
    * and its of label are hidden; index 0, the name entry, loads conditionAlpha and keeps them
    * visible.
    */
   private void setCondition(int selectedIndex)
   {
      // Clearing first stops operator sets from piling up when the criterion changes more than
      // once.
      this.condition.removeAllItems();

      // Visibility is reset before the group test because only the type branch hides the field
      // here; hiding for no-value date operators is left to the condition listener.
      this.conditionValue.setEditable(true);
      this.conditionValue.setVisible(true);
      this.conditionValue.enable();
      of.setVisible(true);

      String selectedField = typeChoices[selectedIndex];
      if (alpha.contains(selectedField))
         setComboList(conditionAlpha, condition);
      else if (alphaMany.contains(selectedField))
         setComboList(conditionAlphaMany, condition);
      else if (date.contains(selectedField))
         setComboList(conditionDate, condition);
      else if (selectedField.equals(typeStr))
      {
         setComboList(conditionType, condition);
         conditionValue.setEditable(false);
         conditionValue.setVisible(false);
         of.setVisible(false);
         conditionValue.disable();
      }
      else
         System.out.println(conditionSelectionError);
      // The size is read before revalidate and set as the preferred size, so the panel keeps its
      // current size when the new operator list has a different width.
      Dimension area = this.criteriaPanel.getSize();
      this.criteriaPanel.revalidate();
      this.criteriaPanel.setPreferredSize(area);
   }

   /**
    *  Adds every item of the array to the combo box.
    *
    *@param  inlist   the input list
    *@param  outlist  the output list
    */
   private void setComboList(String [] inlist, JComboBox outlist)
   {
      // Items are appended in array order, after any already in the combo.
      for (int i = 0; i < inlist.length; i++)
         outlist.addItem(inlist[i]);
   }

   /**
    *  Adds every item of the array to the list.
    *
    *@param  inList   the input list
    *@param  outList  the output list
    */
   private void setList(Object [] inList, List outList)
   {
      // Appends in order without checking for duplicates.
      for (int i = 0; i < inList.length; i++)
         outList.add(inList[i]);
   }

   public Iterator getSearchResults()
   {
     return null;
   }
}
