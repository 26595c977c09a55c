package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.RepositoryResource;

import java.awt.Font;

import javax.swing.JButton;

/** GenericActions
 * This class defines a group of buttons for an action and a cancel button,
 * used by various dialogs.  The actions can be different for each dailog in a derived class,
 * the cancel button is common and so it is encapsulated in this class.
 *
 */
class GenericActions {

   //Buttons
   public JButton actionButton;
   public JButton cancelButton;

   private Font defaultFont = new Font("Arial", Font.PLAIN, 10);


   /**PROPERTIES*/

   /** getStandard action button
    * @return       the action button
    */
   public JButton getStdAction() {
	return actionButton;
   }

   /**SETTERS*/

   /** setGenericAction
    * @param actionText   the new text for the action button
    */
   public void setGenericAction(String actionText) {
	// The tooltip is the action text plus a space and the localized tip suffix.
	actionButton.setToolTipText(actionText+actionEntryStr);
	actionButton.setText(actionText);
   }
  /** set the accelerator key or mnemonic.
    * @param actionMnemonic - the mnemonic character to use
    */
   public void setActionMnemonic(String actionMnemonic) {
	// Only the first character is used; an empty string throws.
	char _c = actionMnemonic.charAt(0);
	actionButton.setMnemonic(_c);  
   }

   /**GETTERS*/

   /** getCancel
    * @return       the cancel button
    */
   public JButton getCancel() {
	return cancelButton;
   }

   //strings
   
	private static final String pgm   = "GenericActions";
	/**
	 * Resolved once when the class loads.
	 */
	private static final String _astr = RepositoryResource.getStringResource("GenericActionsActionTip.txt");
	private static final String actionEntryStr = " "+_astr;
	private static final String cancelEntryStr = RepositoryResource.getStringResource("GenericActionsCancelTip.txt");
	private static final String cancelStr = RepositoryResource.getStringResource("GenericActionsCancel.txt");
	private static final String cancelMne = RepositoryResource.getStringResource("GenericActionsCancelmnem.txt");

	/**
	* this is the default constructor for this class
	* it creates all the knitty gritty objects
	*/
   public GenericActions(String genericAction) {
	actionButton = new JButton(genericAction); 
	actionButton.setToolTipText(genericAction+actionEntryStr);
	cancelButton = new JButton();
	// The first character of the localized mnemonic string becomes the Cancel key.
	char _c = cancelMne.charAt(0);
	cancelButton.setMnemonic(_c);
   	cancelButton.setText(cancelStr);
	cancelButton.setToolTipText(cancelEntryStr);
   }

}
