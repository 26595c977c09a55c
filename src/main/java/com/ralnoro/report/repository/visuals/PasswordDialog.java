package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.StartPFS;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The PasswordDialog class is used to generate the graphical user interface that is used to login
 * the user and setup the SessionContext.
 *
 */
public class PasswordDialog
    extends JFrame
{

    private static final String label_id = " UserID :";
    private static final String label_password = "Password:";
    private static final String label_domain = "Domain:";
    private static final String label_open = "Open";
    private static final String label_save = "Save";
    private static final String label_cancel = "Cancel";
    /**
     * Folder chosen in the open/save dialog; it is read only when the frame is being closed, and
     * only if a dialog was ever created.
     */
    private String selection;
    /**
     * Stays null until a login succeeds in finish, so the cancel and close handlers check it
     * before asking for the selected folder.
     */
    private OpenSaveDialog testDialog;
    private boolean ok = false;


    // Declare components
    Label nameLabel = new Label( label_id );
    Label passwordLabel = new Label( label_password );
    Label domainLabel = new Label( label_domain );
    TextField userTextField = new TextField(20);
    TextField passTextField = new TextField(20);
    TextField domainTextField = new TextField(20);
    Button openButton = new Button(label_open);
    Button saveButton = new Button(label_save);
    Button cancelButton = new Button(label_cancel);
    // end of variable declaration


    public PasswordDialog()
    {
        super( "PasswordDialog" );

        setLF();

        // World's easiest way to get window events (closing, minimize, etc.)
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );

        // Set the window size
        setSize( 300, 150 );

        // Make the window not resizable
        setResizable( false );

        // Create gridBagLayout and constraints
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        // Fill horizontally
        gc.fill = GridBagConstraints.HORIZONTAL;

        // Alignment
        gc.anchor = GridBagConstraints.CENTER;

        // Paddings
        gc.insets = new Insets(5, 5, 5, 5);

        // Create display panel
        Panel display = new Panel( gb );

        // Row 0
        // Set the components grid positions and weights
        gc.gridx = 0;                                   // Column 0
        gc.gridy = 0;                                   // ROW 0
        gb.setConstraints( nameLabel, gc );
        display.add( nameLabel );                       // Add Name label
        // Row 0
        gc.gridx = 1;                                   // Column 1
        gc.gridy = 0;                                   // ROW 0
        gb.setConstraints( userTextField, gc );
        display.add( userTextField );                   // Add Name TextField

        // Row 1
        // Set the components grid positions and weights
        gc.gridx = 0;                                   // Column 0
        gc.gridy = 1;                                   // ROW 1
        gb.setConstraints( passwordLabel, gc );
        display.add( passwordLabel );                   // Add Password label
        // Row 1
        gc.gridx = 1;                                   // Column 1
        gc.gridy = 1;                                   // ROW 1
        gb.setConstraints( passTextField, gc );
        // Masks the password field so typed characters appear as '*'.
        passTextField.setEchoChar('*');
        display.add( passTextField );                   // Add Password TextField

        // Row 2
        // Set the components grid positions and weights
        gc.gridx = 0;                                   // Column 0
        gc.gridy = 2;                                   // ROW 2
        gb.setConstraints( domainLabel, gc );
        display.add( domainLabel );                     // Add Domain label
        // Row 2
        gc.gridx = 1;                                   // Column 1
        gc.gridy = 2;                                   // ROW 2
        gb.setConstraints( domainTextField, gc );
        display.add( domainTextField );                 // Add Domain TextField

        // Add panels to frame
        getContentPane().add("Center", display);

        // Buttons
        // Create gridBagLayout, reusing the constraints
        gb = new GridBagLayout();

        // Fill horizontally
        gc.fill = GridBagConstraints.HORIZONTAL;

        // Alignment
        gc.anchor = GridBagConstraints.CENTER;

        // Paddings
        gc.insets = new Insets(5, 5, 5, 5);

        // Create button panel
        Panel buttons = new Panel( gb );
        // The size given here is normally replaced by the layout manager once the frame lays out
        // its "South" area, so it does not fix the final size.
        buttons.setSize( 30, 150 );

        // place columns in the panel
        // Row 0
        // Set the components grid positions and weights
        gc.gridx = 0;                          	// Column 0
        gc.gridy = 0;                          	// ROW 0
        gb.setConstraints( openButton, gc );
        buttons.add( openButton );            	// Add Open button

        // Row 0
        gc.gridx = 1;                     		// Column 1
        gc.gridy = 0;                       	// ROW 0
        gb.setConstraints( saveButton, gc );
        buttons.add( saveButton );         		// Add save button

        // Row 0
        gc.gridx = 2;                     		// Column 2
        gc.gridy = 0;                      		// ROW 0
        gb.setConstraints( cancelButton, gc );
        buttons.add( cancelButton );            // Add Cancel button

        // Add panel to frame
        getContentPane().add("South", buttons);

        // *** DEMO CODE ****************************************************************
        // preload the text fields with a user id and password
        userTextField.setText("omruser");
        // The domain comes from the "PFS" entry of the JAAS login configuration, or is an empty
        // string when none is found.
        passTextField.setText("<password>");
        domainTextField.setText(getDomain());

        openButton.addActionListener(new java.awt.event.ActionListener()
                                     {
                                         @Override
										public void actionPerformed(ActionEvent upOneLevelEvent)
                                         {
                                             String user = userTextField.getText();
                                             String pass = passTextField.getText();
                                             String domain = domainTextField.getText();
                                             try {
                                                 // Any exception from finish, whether a failed login
                                                 // or a remote error, is reduced to one console line
                                                 // here, so the frame stays open for another attempt.
                                                 finish(user, pass, domain, 0);//The 0 is what signifies
                                                 //it is opening the dialog
                                             } catch (Exception e) {System.out.println("error getting service");}
                                         }
                                     }
        );

        saveButton.addActionListener(new java.awt.event.ActionListener()
                                     {
                                         @Override
										public void actionPerformed(ActionEvent upOneLevelEvent)
                                         {
                                             String user = userTextField.getText();
                                             String pass = passTextField.getText();
                                             String domain = domainTextField.getText();
                                             try {
                                                 // Passing 1 opens the dialog in save mode; any value
                                                 // other than 0 has the same effect in finish.
                                                 finish(user, pass, domain, 1);//the 1 is what signifies
                                                 //the dialog is saving
                                             } catch (Exception e) {System.out.println(
                                                     "CRITICAL ERROR: error trying to initiate open/save dialog");
                                             	e.printStackTrace();
                                             }
                                         }
                                     }
        );
        cancelButton.addActionListener(new java.awt.event.ActionListener()
                                       {
                                           @Override
										public void actionPerformed(ActionEvent upOneLevelEvent)
                                           {

                                               // Closing before a successful login has no dialog to
                                               // query, so the application exits at once.
                                               if(testDialog == null)
                                            	   System.exit(0);
                                               selection = testDialog.getFolderSelected();
                                               System.out.println(">>>>>>>>>>>>"+selection);
                                               System.exit(0);
                                           }
                                       }
        );

        // Lay out the components
        validate();

        // set up an inline window listener to exit when the window is closed
        addWindowListener(new WindowAdapter()
                          {
                              @Override
							public void windowClosing(WindowEvent e)
                              {
                                  // Same exit rule as the Cancel button: exit at once when no
                                  // dialog exists, otherwise print the selected folder first.
                                  if(testDialog == null)
                                	  System.exit(0);
                                  selection = testDialog.getFolderSelected();
                                  System.out.println(">>>>>>>>>>>>"+selection);
                                  System.exit(0);
                              }
                          }
        );

    }// end of constructor


    /**
     * Uses the platform look and feel. A failure is only reported, and the default look and feel
     * is kept.
     */
    private void setLF()
    {
        String laf = UIManager.getSystemLookAndFeelClassName();
        try
        {
            UIManager.setLookAndFeel(laf);
        }
        catch (UnsupportedLookAndFeelException exc)
        {
            System.err.println("Warning: UnsupportedLookAndFeel: " + laf);
        }
        catch (Exception exc)
        {
            System.err.println("Error loading " + laf + ": " + exc);
        }
    }

    // *** DEMO CODE ****************************************************************
    /**
     * Generates the OpenSaveDialog class and logs in the user.
     *
     * @param 	user	the user ID to login
     * @param 	pass	the user's password
     * @param 	domain	the user's domain
     * @param 	typeDialog flag to signal if this is a save or open
     * @throws 	Exception if the login fails
     */
    public void finish(String user, String pass, String domain, int typeDialog)
        throws Exception
    {
        // Initialize required fields to null.
        UserContextInterface userContext = null;
        SessionContextInterface sessionContext = null;
        System.out.println("USER: " + user + "  logged in ");

        // Retrieve the name of the software component that invokes this sample code.
        System.out.println("Obtaining default software component...");
        String defaultComponent = StartPFS.getDefaultSoftwareComponentName();
        if (defaultComponent == null)
        {
            fail("StartPFS.getDefaultSoftwareComponentName() returned null");
        }

        // Retrieve the absolute URL of the file that contains deployment information.
        String configFile = StartPFS.getDefaultDeploymentFileURL();
        if (configFile == null)
        {
            fail("StartPFS.getDefaultDeploymentFileURL() returned null");
        }

        // Initialize the platform services.
        System.out.println("Deploying platform services...");
        // Platform services are deployed again on every button press, before each login attempt.
        StartPFS.deployPlatformServices(configFile, defaultComponent);

        // Use the StartPFS.loginUser utility method to obtain a session context for a specific user.
        System.out.println("Initiating login process");
        try
        {
            // The password is written as "****" so it never reaches the log.
            System.out.println("Calling StartPFS.loginUser( user=" + user +
                               ", password=****, domain=" + domain + ")...");
            sessionContext = StartPFS.loginUser(user, pass, domain);
            if (sessionContext == null)
            {
                fail("StartPFS.loginUser(" + user + ", ****, " + domain + ") returned null");
            }
        }
        catch (java.rmi.RemoteException e)
        {
            System.err.println("Remote Exception encountered for user '" + user + "'");
            e.printStackTrace();
            // The exception is rethrown after logging so the caller's handler sees it and no
            // dialog is opened.
            throw e;
        }
        catch (ServiceException e)
        {
            System.err.println("ServiceException while getting user '" + user + "'");
            e.printStackTrace();
            String msg = "Bad User or Password";
            String emsg = e.getMessage();
            if (emsg != null)
            {
                // Keeps only the text before the first '.' so the popup stays short. For "Invalid
                // credentials. Retry later" it shows "Invalid credentials". If the text starts
                // with '.', or has no '.', the whole message is kept.
                int ndx = emsg.indexOf('.');
                if (ndx > 0) emsg = emsg.substring(0, ndx);
                msg += "\n" + emsg;
            }
            JOptionPane.showMessageDialog(this, msg,
                                          "Login Error", JOptionPane.ERROR_MESSAGE);
            // The exception is rethrown after the popup, so the caller still sees the failure.
            throw e;
        }

        System.out.println("Obtained session for user " + user);

        //Get the session id to the dialog
        String sessionId = null;

        try
        {
            // If getting the key fails, sessionId stays null and the dialog is still opened with
            // it.
            sessionId = sessionContext.getEntityKey();
        }
        catch (RemoteException e)
        {
            System.err.println("Failed while trying to get an entity key");
            e.printStackTrace();
        }

        // Both branches differ only in the mode flag: 0 means open, and every other value means
        // save.
        if(typeDialog == 0)
            testDialog = new OpenSaveDialog(this, sessionId, 0);
        else
            testDialog = new OpenSaveDialog(this, sessionId, 1);
        // The frame is the owner of the dialog, and pack sizes it to its contents before it is
        // shown.
        testDialog.pack();
        testDialog.setVisible(true);

    }


    /**
     * Ends the whole JVM with status -1 instead of throwing, so code after a fail call is never
     * reached.
     */
    private void fail(String msg)
    {
        System.err.println("\nERROR\n" + msg + "\n...Exiting.");
        System.exit(-1);
    }




    /**
     * These key handlers are not registered as listeners anywhere, and they do nothing.
     */
    public void keyPressed( KeyEvent e ) {}

    public void keyReleased( KeyEvent e ) {}


    /**
    * Shows the login frame.
    */
    public static void main(String args[] )
    {
        PasswordDialog frame = new PasswordDialog();
        // Show the frame
        frame.setVisible(true);

    }


    /**
    * getDomain
    *  Used to retrieve domain from the JAAS login config
    */
    private String getDomain( )
    {
        // Any Throwable, including a missing configuration or a missing "PFS" entry that makes
        // entries null, is caught here and gives an empty domain.
        try
        {
            Configuration loginConfig = Configuration.getConfiguration(); // Get default configuration
            AppConfigurationEntry[] entries = loginConfig.getAppConfigurationEntry("PFS"); // Use pfs context
            // The first entry with a "domain" option wins, and later entries are ignored.
            for (int i = 0; i < entries.length; i++)
            {
                AppConfigurationEntry entry = entries[i];
                Map map = entry.getOptions();
                String domain = (String)map.get("domain");
                if (domain != null) return domain;
            }
            return "";
        }
        catch (Throwable t)
        {
            System.err.println("Trying to obtain JAAS login config: FAILED");
            t.printStackTrace();
            return "";
        }
    }

}//end of class
