/*
 * Finds, creates and edits scheduler jobs that run reports, working through a metadata repository.
 * Static finders query JFJob objects by transformation, repository entry, repository, id or the
 * user's responsible party, and wrap each one as a BurstBatchJob or ReportBatchJob. Most of them
 * choose the wrapper through the shared factory, which decides from markers in the job's
 * arguments. Instance methods maintain a visible command line of report options and a hidden
 * command line holding the owner's credentials. Each option setter rebuilds the current options
 * from the job, changes one field and regenerates the whole visible line. Responsible parties
 * carrying a fixed role tie jobs to their owning person; they are created on demand and written
 * back to the store.
 */
package com.ralnoro.report.services;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.IdentityGroup;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.Login;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.scheduler.api.oma.BatchJob;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.oma.DeployedJob;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class WRSBatchJob extends BatchJob
{
  /**
   * Shared by the static finders. It decides the concrete wrapper class for each deployed job it
   * is given.
   */
  static private BatchJob.JobFactory mReportFactory = new WRSBatchJobFactory();
  // Error codes
  public static final int Job_Missing_SBIPURL = 1000;
  /**
   * Status codes returned by the int-returning methods, where 0 means success.
   */
  public static final int Job_Report_Not_Found = 1001;
  public static final int Job_Missing_Output_List = 1003;
  public static final int Job_Missing_JobName = 1004;
  public static final int Job_DeployedJob_Not_Found = 1005;
  public static final int Job_Invalid_Party = 1006;
  public static final int Job_Missing_Report_Location = 1007;
  public static final int Job_Invalid_UserContext = 1008;
  public static final int Job_Unknown_Metadata_Type = 1009;
  public static final int Job_Entry_Does_Not_Contain_Metadata = 1010;
  public static final int Job_Same_Owner = 1011;
  public static final int Job_Different_Owner = 1012;
  public static final int Job_Unknown_Owner = 1013;
  
  /*
   * This name corresponds to the -metadatakey parameter
   */
  private static final String mOLDEntityParm = "-metadatakey";
  /*
   * This name corresponds to the -nopdf parameter
   */
  private static final String mOLDPdfParm = "-nopdf";
  /*
   * This name corresponds to the -channels parameter
   */
  private static final String mOLDChannelParm = "-channels";

  /*
   * This name corresponds to the --metadata-key parameter
   */
  private static final String mScheduledItemEntityKeyParm = "--metadata-key";

  /*
   * The userid of the OMR's repository account owner
   */
  private static final String mUserNameParm = "-username";
  
  /**
   * Read back from the hidden command line by getOMRPassword.
   */
  private static final String mPasswordParm = "-password";
  
  /*
   * The person entity key of the OMR's repository account owner
   */
  private static final String mPersonEntityParm = "-PersonEntityKey";


  /**
   * New-style options: generateCommandLine writes them, and getArgValue and getArgMultiValue read
   * them back. The three old-style single-dash names above are read only by V21_ScheduleConverter.
   */
  private static final String mFQIDSourceParm = "--source";

  private static final String mPdfParm = "--no-pdf";

  private static final String mChannelParm = "--channels";

  private static final String mChannelAgeParam = "--channel-age";

  private static final String mPromptSetParm = "--prompt-sets";

  /**
   * A job is new-style when its arguments contain --batch or --burst. With neither, its options
   * are read under the old names.
   */
  private static final String mBatchParm = "--batch";

  private static final String mBurstParm = "--burst";

  /**
   * Name of the group that restricts access to the hidden command line. It is static, so a change
   * through setAdminGroupName applies to every job written afterwards.
   */
  static private String mAdminGroupName = "SAS System Services";

  /**
   * Role that marks a person's ResponsibleParty as the owner of scheduled report jobs.
   * getResponsibleParty looks for it and also stamps it on the parties it creates.
   */
  protected static final String ResponsiblePartyRole = "Reporting_Scheduler_Job_Owner";

  public WRSBatchJob()
  {
  }

  /**
   * Clears results, then lets the base-class search find the jobs built from the transformation.
   * Each hit is handed to mReportFactory, so results ends up holding BurstBatchJob or
   * ReportBatchJob wrappers; the base search's code is returned.
   */
  static public int findReportJobs(Transformation targetTransformation,
      ServerComponent batchServerComponent,
      ServerComponent schedulerServerComponent,
      boolean includeComplexJobs,
      List results) throws RemoteException, MdException, SchedulerException
  {
    int rc;

    // Clear the List
    results.clear();
    
    /*
     * Call the base class to perform the "heavy lifting:
     */
    rc = BatchJob.findBatchJobs(
        targetTransformation,
        batchServerComponent,
        schedulerServerComponent,
        includeComplexJobs,
        results,
        mReportFactory);
    return rc;
  }

  /**
   * Resolves the entry to its repository object. A Transformation is searched directly; a Tree is
   * first wrapped as a job by makeJobFromTree and searched with that wrapper. On the early error
   * returns, results is left exactly as the caller passed it.
   */
  static public int findReportJobs(
      EntryInterface entry,
      ServerComponent batchServerComponent,
      ServerComponent schedulerServerComponent,
      boolean includeComplexJobs,
      List results) throws RemoteException, MdException, SchedulerException
  {
    Object metaDataObject;
    MetadataInterface mdi;
    Tree tree;
    Job wrapperJob;
    int rc;

    mdi = (MetadataInterface)entry.getMetadataObject();
    if (mdi == null)
    {
      return Job_Entry_Does_Not_Contain_Metadata;
    }
    metaDataObject = mdi.getRepositoryEntity();
    if (metaDataObject == null)
    {
      return Job_Entry_Does_Not_Contain_Metadata;
    }
    rc = 0;
    if (metaDataObject instanceof Transformation) // It is a scheduled report
    {
      rc = findReportJobs((Transformation)metaDataObject,
                          batchServerComponent,
                          schedulerServerComponent,
                          includeComplexJobs,
                          results);
    }
    else if (metaDataObject instanceof Tree)
    {
      tree = (Tree)metaDataObject;
      wrapperJob = BatchJob.makeJobFromTree(tree, (MdObjectStore)tree.getObjectStore(), false);
      // A tree that yields no wrapper job is reported as Job_Report_Not_Found and is not searched.
      if (wrapperJob == null)
      {
        return Job_Report_Not_Found;
      }
      rc = findReportJobs(wrapperJob,
                          batchServerComponent,
                          schedulerServerComponent,
                          includeComplexJobs,
                          results);
    }
    else
    {
      return Job_Unknown_Metadata_Type;
    }
    return rc;
  }

  /**
   * Looks up one deployed job by its id and wraps it without a flow: BurstBatchJob when its
   * arguments contain --burst, ReportBatchJob otherwise. results is checked before it is cleared,
   * so a null list gives Job_Missing_Output_List. Returns 0 on a hit and Job_DeployedJob_Not_Found
   * when no returned object matches.
   */
  static public int findReportJob(
      MdObjectStore store,
      String metaDataRepositoryID,
      String jobID,
      List results)
         throws RemoteException, MdException
  {
    int flags;
    String selectXML;
    JFJob jfJob;
    List deployedJobs;
    DeployedJob dJob;
    Iterator iter;
    WRSBatchJob rJob;
    
    if (results == null)
    {
      return Job_Missing_Output_List;
    }
    results.clear();
    if (jobID == null)
    {
      return Job_Missing_JobName;
    }

    // OMI retrieval flags
    flags = 8588;

    // The id is placed inside the search attribute; for id X1 the search reads JFJob[@Id='X1'].
    selectXML = new StringBuffer().
      append("<XMLSELECT search=\"JFJob[@Id='").
      append(jobID).
      append("']\"/><Templates><JFJob></JFJob></Templates>").
      toString();

    deployedJobs = store.getFactory().getOMIUtil().getMetadataObjectsSubset(store, metaDataRepositoryID,
                          "JFJob", flags, selectXML);
    /*
     * It should be only one.  Run it down.
     */
    for (iter = deployedJobs.iterator(); iter.hasNext(); )
    {
      jfJob = (JFJob)iter.next();
      // Each returned object is compared with the id, and the first exact match ends the search.
      if (jfJob.getId().equals(jobID))
      {
        dJob = new DeployedJob(jfJob);
        if (isBurstOperation(dJob))
        {
          rJob = new BurstBatchJob(dJob, null);
        }
        else
        {
          rJob = new ReportBatchJob(dJob, null);
        }
        results.add(rJob);
        return 0;
      }
    }
    return Job_DeployedJob_Not_Found;
  }

  /**
   * Returns the -username value stored in the job's encoded arguments property, read straight from
   * the JFJob without building a wrapper. Returns null when no JFJob with that id comes back.
   */
  static public String findTargetUserName(
      MdObjectStore store,
      String metaDataRepositoryID,
      String jobID)
         throws RemoteException, MdException
  {
    int flags;
    String selectXML;
    JFJob jfJob;
    List deployedJobs;
    Iterator iter;
    String omiUser;
    String encodedCmdArgs;

    // OMI retrieval flags
    flags = 8588;

    selectXML = new StringBuffer().
      append("<XMLSELECT search=\"JFJob[@Id='").
      append(jobID).
      append("']\"/><Templates><JFJob></JFJob></Templates>").
      toString();

    deployedJobs = store.getFactory().getOMIUtil().getMetadataObjectsSubset(
                        store, metaDataRepositoryID, "JFJob", flags, selectXML);
    /*
     * It should be only one.  Run it down.
     */
    for (iter = deployedJobs.iterator(); iter.hasNext(); )
    {
      jfJob = (JFJob)iter.next();
      if (jfJob.getId().equals(jobID))
      {
        encodedCmdArgs = DeployedJob.getEncodedJobArgsProperty(jfJob);
        // The static getArgValue overload parses the encoded argument string, so no job instance
        // is needed here.
        omiUser = getArgValue(encodedCmdArgs, mUserNameParm);
        return omiUser;
      }
    }
    return null;
  }

  /**
   * Synchronized on the class, as is the getter. The stored name is used when a hidden command
   * line is written.
   */
  static synchronized public void setAdminGroupName(String adminGroupName)
  {
    mAdminGroupName = adminGroupName;
  }
  
  static synchronized public String getAdminGroupName()
  {
    return mAdminGroupName;
  }

  /**
   * True when --burst appears anywhere in the job's argument string. The flag takes no value, so
   * its presence alone decides.
   */
  static private boolean isBurstOperation(DeployedJob job) throws RemoteException, MdException
  {
    boolean rval;
    String cmdLine;

    cmdLine = job.getJobArgs();
    rval = cmdLine.indexOf(mBurstParm) >= 0;
    return rval;
  }

  /**
   * The same presence test for --batch. Together with isBurstOperation, the factory uses it to
   * tell new-style jobs from old ones.
   */
  static private boolean isBatchOperation_newStyle(DeployedJob job) throws RemoteException, MdException
  {
    boolean rval;
    String cmdLine;

    cmdLine = job.getJobArgs();
    rval = cmdLine.indexOf(mBatchParm) >= 0;
    return rval;
  }

  /**
   * Collects every scheduler-role JFJob in the repository and passes them to
   * getReportJobsFromJFJobs for wrapping. With requireFlow true, jobs placed in no flow are
   * dropped.
   */
  static public int findReportJobs(
      MdObjectStore store,
      String metaDataRepositoryID,
      boolean requireFlow,
      List results) throws RemoteException, MdException
  {
    int flags;
    String selectXML;
    List scheduledJobs;

    // Clear the List
    results.clear();

    // Get ready to go & fetch 'em
    //
    flags = 8588;
    selectXML = "<XMLSELECT search=\"JFJob[@TransformRole='SCHEDULER_JOB']\"/><Templates><JFJob></JFJob></Templates>"; 
    scheduledJobs = store.getFactory().getOMIUtil().getMetadataObjectsSubset(
                       store, metaDataRepositoryID, "JFJob", flags, selectXML);

    return getReportJobsFromJFJobs(scheduledJobs, requireFlow, results);
  }

  /**
   * Lists the objects tied to the user's scheduler responsible party. getResponsibleParty creates
   * and stores that party when the person has none, so even this lookup can write to the
   * repository.
   */
  static public int findReportJobs(
      UserContextInterface userContext,
      boolean requireFlow,
      List results) throws RemoteException, MdException
  {
    ResponsibleParty party;
    List scheduledJobs;

    // Clear the List
    results.clear();

    // Get ready to go & fetch 'em
    //
    if (userContext == null)
    {
      // results was already cleared, so the caller gets an empty list along with this code.
      return Job_Invalid_UserContext;
    }
    // Get the scheduling responsible party for this user
    //
    party = getResponsibleParty(userContext);
    if (party == null)
    {
      return Job_Invalid_UserContext;
    }

    scheduledJobs = party.getObjects();
    return getReportJobsFromJFJobs(scheduledJobs, requireFlow, results);
  }

  /**
   * Creates a scheduled job for the transformation, owned by the user. The entity key is put into
   * options first, even when a check below then fails. Next the context, the transformation and
   * the login id are validated. The job name, the visible and hidden command lines and the
   * responsible party are then built, and createJob runs last. On success the options are read
   * back from the created job and both lines are rewritten, the hidden one now with the
   * admin-group restriction.
   */
  protected int createReportJobHelper2(
      Transformation transformation,
      String scheduledItemEntityKey,
      ServerComponent batchServerComponent,
      WRSCommandOptions options,
      UserContextInterface userContext
      ) throws MdException, IllegalStateException, ServiceException, RemoteException, SchedulerException
  {
    ResponsibleParty responsibleParty;
    String hiddenCommandLine;
    String commandLine;
    int rc;
    String jobName;
    String omrUser;

    // Set the ScheduledItemEntityKey in the search options
    //
    options.setScheduledItemEntityKey(scheduledItemEntityKey);

    // Must have a UserContext
    //
    if (userContext == null)
    {
      return Job_Invalid_UserContext;
    }

    // Must have a valid transformation
    //
    if (transformation == null)
    {
      return 16;
    }

    // Must have a UserName
    //
    omrUser = getUserNameFromUCI(userContext);
    if (omrUser == null || omrUser.length() == 0)
    {
      return 4;
    }

    // The job name is derived from the transformation and the user's first login id.
    jobName = createUniqueName(transformation, omrUser);

    // Get the commandline
    //
    commandLine = generateCommandLine(options);

    // Get the hiddenCommandLine
    //
    hiddenCommandLine = generateHiddenCommandLine(userContext);

    /*
     * Get the ResponsibleParty
     */
    responsibleParty = null;
    if (userContext != null)
    {
      // Besides the lookup, this may create and persist a new ResponsibleParty for the person.
      responsibleParty = getResponsibleParty(userContext);
      if (responsibleParty == null)
      {
        return Job_Invalid_UserContext;
      }
    }

    // Create the job
    //
    rc = createJob(transformation,
                   batchServerComponent,
                   jobName,
                   commandLine,
                   hiddenCommandLine,
                   responsibleParty);

    // Was the creation successful?
    //
    if (rc == 0)
    {
      // Get the ACTUAL job that was generated and find it's actual options
      // used on the command-line.  And, unconditionally set the deployedJob
      // from that "corrected" search options
      //
      options = getCurrentCommandLineInfo();
      // The read-back options replace the caller's, so the rewritten line reflects what the
      // created job holds, including its own id written as --source.
      generateAndSetCommandLine(options);
      generateHiddenCommandLineInfo(userContext);
    }
    return rc;
  }
  
  /**
   * Makes newUser the only responsible party of the job, then rewrites the hidden command line
   * with that user's name and person key. Returns false without changes when the job is invalid,
   * the user is null, or the user has no login id or party. Otherwise it returns the result of
   * writing the hidden line.
   */
  public boolean changeOMRCredentials(UserContextInterface newUser) throws 
         IllegalStateException, ServiceException, RemoteException, MdException
  {
    ResponsibleParty party;
    AssociationList parties;
    String userName;
    
    if (!isValid())
    {
      return false;
    }
    if (newUser == null)
    {
      return false;
    }
    userName = getUserNameFromUCI(newUser);
    if (userName == null || userName.length() == 0)
    {
      return false;
    }
    party = getResponsibleParty(newUser);
    if (party == null)
    {
      return false;
    }
    // Parties is a collection
    //
    parties = getDeployedJob().getDeployedJobObject().getResponsibleParties();
    // Clearing before adding replaces every previous owner instead of appending to them.
    parties.clear();
    parties.add(party);
    getDeployedJob().getDeployedJobObject().setResponsibleParties(parties);

    // Update the job with the new collection of ResponsibleParty
    //
    getDeployedJob().getDeployedJobObject().updateMetadataAll();

    // Update the hidden command-line:
    return generateHiddenCommandLineInfo(newUser);
  }
  
  /**
   * Compares the user's scheduler party with the job's current parties. Returns Job_Same_Owner
   * when any of them matches by id, and Job_Unknown_Owner when the job has no parties. Otherwise
   * returns Job_Different_Owner with the owner's name added to results. When there are several
   * parties and none matches, the last one iterated is the one reported.
   */
  public int getUserNameIfNotCurrentOwner(
      UserContextInterface uci,
      List results) throws RemoteException, MdException
  {
    ResponsibleParty newParty;
    DeployedJob dJob;
    ResponsibleParty currentOwner;
    Iterator iter;
    ResponsibleParty party;
    List parties;
    
    results.clear();
    if (!isValid())
    {
      return 3;
    }
    newParty = getResponsibleParty(uci);
    if (newParty == null)
    {
      return Job_Invalid_UserContext;
    }
    dJob = getDeployedJob();
    currentOwner = null;
    if (dJob != null)
    {
      parties = dJob.getResponsibleParties();
      for (iter = parties.iterator(); iter.hasNext();)
      {
        party = (ResponsibleParty)iter.next();
        if (party.getId().equals(newParty.getId()))
        {
          return Job_Same_Owner;
        }
        currentOwner = party;
      }
    }
    if (currentOwner == null)
    {
      return Job_Unknown_Owner;
    }
    results.add(currentOwner.getName());
    return Job_Different_Owner;
  }

  /**
   * Returns the user id of the person's first login. Returns null when the context, identity or
   * person is missing, or when there are no logins.
   */
  private String getUserNameFromUCI(UserContextInterface uci) throws RemoteException, MdException
  {
    IdentityInterface identity;
    Person person;
    List logins;
    Login login;
    String userID;

    if (uci == null)
    {
      return null;
    }
    identity = uci.getPerson();
    if (identity == null)
    {
      return null;
    }
    person = (Person)identity.getRepositoryEntity();
    if (person == null)
    {
      return null;
    }
    logins = person.getLogins();
    if (logins.size() > 0)
    {
      login = (Login)logins.get(0);
      userID = login.getUserID();
      return userID;
    }
    return null;
  }

  /**
   * Reads -username from the hidden command line. An absent value becomes "", so callers need not
   * test for null.
   */
  public String getOMRUserName() throws RemoteException, MdException
  {
    String userName;
    
    userName = getHiddenArgValue(mUserNameParm);
    if (userName == null)
    {
      return "";
    }
    return userName; 
  }
  
  /**
   * Works like getOMRUserName for -PersonEntityKey. Remote and metadata failures are printed and
   * also yield "".
   */
  public String getOMRPersonEntityKey()
  {
    String entityKey;
    
    entityKey = null;
    try
    {
      entityKey = getHiddenArgValue(mPersonEntityParm);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    catch (MdException e)
    {
      e.printStackTrace();
    }
    if (entityKey == null)
    {
      return "";
    }
    return entityKey;
  }
  
  public String getOMRPassword() throws RemoteException, MdException
  {
    String password;
    password = getHiddenArgValue(mPasswordParm);
    if (password == null)
    {
      return "";
    }
    return password;
  }

  /**
   * Reads --metadata-key from the visible command line and returns null when it is absent.
   * getReportKey is an alias for it.
   */
  public String getReportEntityKey() throws RemoteException, MdException
  {
    String key;

    key = getArgValue(mScheduledItemEntityKeyParm);
    if (key == null)
    {
      return null;
    }
    return key;
  }

  public String getReportKey() throws RemoteException, MdException
  {
    return getReportEntityKey();
  }

  /**
   * Any RuntimeException raised while reaching the deployed job object gives an empty id instead
   * of propagating.
   */
  public String getJobID() throws RemoteException, MdException
  {
    String id;

    try
    {
      id = getDeployedJob().getDeployedJobObject().getId();
    }
    catch (RuntimeException e)
    {
      id = "";
    }
    return id;
  }

  public String getPromptSet() throws RemoteException, MdException
  {
    return getArgValue(mPromptSetParm);
  }

  /**
   * Read-modify-write: the current options are rebuilt from the job, only the prompt set changes,
   * and the whole visible line is regenerated. An old-style job is rewritten in the new syntax as
   * a side effect. generatePDF, setPublishChannels and setPublishChannelAgeInDays follow the same
   * pattern.
   */
  public void setPromptSet(String promptSetName)throws RemoteException, MdException, SchedulerException
  {
    // Preserve everything that is not promptSetName
    WRSCommandOptions oldOptions = getCurrentCommandLineInfo();

    oldOptions.setPromptSetName(promptSetName);
    generateAndSetCommandLine(oldOptions);
  }

  /**
   * A non-null result from getArgValue is taken to mean --burst is present; isBatch applies the
   * same test to --batch.
   */
  public boolean isBurst() throws RemoteException, MdException
  {
    String argValue;

    argValue = getArgValue(mBurstParm);
    boolean rval;
    if (argValue == null)
    {
      rval = false;
    }
    else
    {
      rval = true;
    }
    return rval;
  }

  public boolean isBatch() throws RemoteException, MdException
  {
    // New syntax:
    String argValue;
    
    argValue = getArgValue(mBatchParm);
    boolean rval;
    if (argValue == null)
    {
      rval = false;
    }
    else
    {
      rval = true;
    }
    return rval;
  }

  /**
   * Empties the job's party list and commits the store. For an invalid job it returns 3 and
   * changes nothing.
   */
  public int clearResponsibleParties() throws RemoteException, MdException
  {
  	DeployedJob dJob;

  	if (!isValid())
  	{
  	  return 3;
  	}
  	dJob = getDeployedJob();
  	dJob.getResponsibleParties().clear();
  	dJob.getStore().updatedMetadataAll();
  	return 0;
  }
  
  /**
   * Resolves the user's scheduler party, creating it if needed, and attaches it to the job. The
   * private overload skips the add when a party with the same id is already attached.
   */
  public int addResponsibleParty(UserContextInterface userContext) throws RemoteException, MdException
  {
  	ResponsibleParty party;
  	
  	if (!isValid())
  	{
  	  return 3;
  	}
  	if (userContext == null)
  	{
      return Job_Invalid_UserContext;
  	}
  	party = getResponsibleParty(userContext);
  	addResponsibleParty(party);
  	return 0;
  }

  /**
   * Passes the deployed job and the optional flow to the base class.
   */
  public WRSBatchJob(
      DeployedJob dJob,
      DeployedFlow dFlow)
         throws RemoteException, MdException
  {
    super(dJob, dFlow);

    if (!isValid())
    {
      return;
    }
  }

  /**
   * Builds the hidden line for the user and writes it, restricted to the group named by
   * mAdminGroupName. That group is looked up in the job's own object store, under the fixed prefix
   * joined to the job's repository id. Returns whatever setHiddenCommandLineArgs reports.
   */
  protected boolean generateHiddenCommandLineInfo(UserContextInterface uci) throws MdException,
      IllegalStateException, ServiceException, RemoteException
  {
    String hiddenCommandLine;
    boolean success;
    IdentityGroup adminGroup;

    hiddenCommandLine = generateHiddenCommandLine(uci);

    // Access restriction: Admin group
    //
    adminGroup = MetaUtilities.getIdentityGroup(
        mAdminGroupName,
        getDeployedJob().getDeployedJobObject().getObjectStore(),
        "A0000001." + getDeployedJob().getDeployedJobObject().getRepositoryID());

    // Generate & set the hidden commandline
    //
    success = setHiddenCommandLineArgs(hiddenCommandLine, adminGroup);
    return success;
  }

  /**
   * Rebuilds options from the job's visible command line. New-style jobs get the job id, entity
   * key, prompt set and channel age; batch jobs also get the PDF flag and their first channel. Any
   * other job goes through V21_ScheduleConverter, which reads the old option names and always
   * produces a batch configuration.
   */
  protected WRSCommandOptions getCurrentCommandLineInfo() throws RemoteException, MdException
  {
    WRSCommandOptions rval;
    int ageInDays;

    rval = new WRSCommandOptions();
    rval.setBatch(isBatch());
    rval.setBurst(isBurst());
    if (rval.isBatch() || rval.isBurst())
    {
      String[] channelArray;
      String jobID;
      // Get the Deployed Job's ID.
      jobID = getJobID();
      rval.setJfjobFQID_reportID(jobID);

      rval.setScheduledItemEntityKey(getReportEntityKey());
      rval.setPromptSetName(getPromptSet());
      ageInDays = getPublishChannelAgeInDays();
      rval.setChannelAgeInDays(ageInDays);

      if (rval.isBatch())
      {
        rval.setGeneratePDF(isGeneratingPDF());
        // The supposition is that there will only be zero or one
        // channels.  Otherwise, how to represent it?
        //
        channelArray = getPublishChannels();
        if (channelArray != null && channelArray.length > 0)
        {
          rval.setChannel(channelArray[0]);
        }
      }
      else if (rval.isBurst())
      {
        // (no other options right now)
      }
    }
    else
    {
      // Just try to convert it.
      V21_ScheduleConverter converter;

      converter = new V21_ScheduleConverter();
      rval = converter.convertToV31();
    }
    return rval;
  }

  public boolean generatePDF(boolean generatePDF) throws RemoteException, MdException,
      SchedulerException
  {
    // Preserve everything that is not pdf
    WRSCommandOptions oldOptions = getCurrentCommandLineInfo();

    oldOptions.setGeneratePDF(generatePDF);
    generateAndSetCommandLine(oldOptions);

    return true;
  }

  /**
   * PDF output is on by default; only the presence of --no-pdf turns it off.
   */
  public boolean isGeneratingPDF() throws RemoteException, MdException
  {
    String argValue;

    argValue = getArgValue(mPdfParm);
    if (argValue == null)
    {
      return true;
    }
    return false;
  }

  /**
   * Only the first name is kept. A null or empty array removes the channel, and the regenerated
   * batch line then also loses --channel-age, because the age is written only together with a
   * channel.
   */
  public boolean setPublishChannels(String[] channelNames)throws RemoteException, MdException, SchedulerException
  {
    // Preserve everything that is not channel
    WRSCommandOptions oldOptions = getCurrentCommandLineInfo();

    if (channelNames == null || channelNames.length == 0)
    {
      oldOptions.setChannel(null);
    }
    else
    {
      // The supposition is that there will only be zero or one
      // channels.  Otherwise, how to represent it?
      oldOptions.setChannel(channelNames[0]);
    }
    generateAndSetCommandLine(oldOptions);

    return true;
  }
 
  //
  // Client code needs to be robust.
  private static final String[] EMPTY_STRING_ARRAY = new String[0];

  /**
   * Returns every value after --channels up to the next option. The result is never null: when
   * there are no values, the shared empty array is returned.
   */
  public String[] getPublishChannels() throws RemoteException, MdException
  {
    String[] channelStrings;

    channelStrings = getArgMultiValue(mChannelParm);
    if (channelStrings == null)
    {
      return EMPTY_STRING_ARRAY;
    }
    return channelStrings;
  }

  public void setPublishChannelAgeInDays(int ageInDays)throws RemoteException, MdException, SchedulerException
  {
    // Preserve everything that is not ageInDays
    WRSCommandOptions oldOptions = getCurrentCommandLineInfo();

    oldOptions.setChannelAgeInDays(ageInDays);
    generateAndSetCommandLine(oldOptions);
  }

  /**
   * Returns the --channel-age value, or -1 when it is absent or not an integer: "7" gives 7,
   * "seven" gives -1. generateCommandLine writes only ages above 0, so both -1 and 0 disappear on
   * the next rewrite.
   */
  public int getPublishChannelAgeInDays() throws RemoteException, MdException
  {
    String rawAge;
    int rval = -1;

    rawAge = getArgValue(mChannelAgeParam);
    if (rawAge != null && rawAge.length() > 0)
    {
      try
      {
        rval = Integer.parseInt(rawAge);
      }
      catch (RuntimeException e)
      {
        // Silent.....rval has already been initialized.
      }
    }

    /*
     * If it's not set, or invalid, then value is -1
     */
    return rval;
  }

  /**
   * Collects the whitespace-separated tokens after argName, stopping at the first token that
   * starts with argName's first character, such as '-'. A token starting with a double quote runs
   * to the next quote and keeps both quotes; an unclosed quote ends the scan. Example: argName
   * --channels on the line --batch --channels A "b c" --burst gives A and "b c", with the quotes
   * kept. Returns null only when there is no command line or argName is blank.
   */
  protected String[] getArgMultiValue(String argName) throws RemoteException, MdException
  {
    String commandLine;
    char currentChar;
    char optionChar;
    int endIndex;
    int index;
    int endQuote;
    String argValue;
    List argValues;
    int argIndex;

    // Validate arguments
    //
    commandLine = getCommandLineArgs();
    if (commandLine == null)
    {
      return null; // There wasn't any commandline at all!
    }
    argName = argName.trim();
    if (argName.length() == 0)
    {
      return null;
    }
    argValues = new ArrayList();

    // Only the first occurrence is read; a repeated option contributes nothing further.
    argIndex = commandLine.indexOf(argName);
    if (argIndex >= 0)
    {
      optionChar = argName.charAt(0);

      // Start into the command line after the argument
      currentChar = '\0';
      index = argIndex + argName.length();
      while (index >= 0 && index < commandLine.length())
      {
        // We are looking for the start character of the next argument
        //
        for (; index < commandLine.length(); ++index)
        {
          currentChar = commandLine.charAt(index);
          if (!Character.isWhitespace(currentChar))
          {
            break;
          }
        }
        // Did we end or find a nonwhitespace character?
        if (index < commandLine.length())
        {
          if (currentChar == optionChar)
          {
            // We're at the end.  We found the next -option.
            break;
          }

          // The next token is a value, not an option.
          // If the value starts with double quotes, we need to keep
          // scanning until find the end, or end-of-string:
          if (currentChar == '"')
          {
            endQuote = commandLine.indexOf('"', index+1);
            if (endQuote >= 0)
            {
              // Value INCLUDES the quotes.
              argValue = commandLine.substring(index, endQuote+1);
              if (argValue.length() > 0)
              {
                // Add the value
                argValues.add(argValue);
              }
              // Prepare next loop
              index = endQuote+1;
              continue;
            }
            else
            {
              // Failed to see the end quote!!!
              break;
            }
          }
          
          // Start at the character AFTER the current character:
          for (endIndex = index+1; endIndex < commandLine.length(); ++endIndex)
          {
            currentChar = commandLine.charAt(endIndex);
            if (Character.isWhitespace(currentChar))
            {
              // endIndex is now the character that is not a valid argument.
              break;
            }
          }
          // Now, try to get the value:
          argValue = commandLine.substring(index, endIndex);
          if (argValue.length() > 0)
          {
            // Add the value
            argValues.add(argValue);
          }
          // Prepare next loop
          index = endIndex;
        }
      }
    }

    // argValues always contains a list of values!
    return (String[])argValues.toArray(new String[0]);
  }

  /**
   * Wraps each JFJob in scheduledJobs whose role is SCHEDULER_JOB and adds it to results. A job in
   * no flow is wrapped with a null flow unless requireFlow is set. A job in flows gets one result
   * per flow whose jobs include it by id, wrapped with that flow. Elements that are not JFJobs are
   * skipped, as are jobs whose role or flows cannot be read; wrapping failures are printed and
   * skipped. The only value it returns is 0.
   */
  private static int getReportJobsFromJFJobs(List scheduledJobs, boolean requireFlow, List results) throws RemoteException, MdException
  {
    Object element;
    JFJob deployedJob;
    List flows;
    Iterator iter;
    DeployedJob dJob;
    JFJob flowJob;
    DeployedFlow flow;
    List containedJobs;
    Iterator containedIter;
    BatchJob batchJob;
    Iterator iterator;

    try
    {
      // For each scheduled job, create an object that wraps it, encapsulates it for
      // all its future work, and add it to the list of results
      //
      for (iter = scheduledJobs.iterator(); iter.hasNext();)
      {
        element = iter.next();
        if (element instanceof JFJob)
        {
          // Filter on transformation role    
          deployedJob = null;
          flows = null;
          try
          {
            deployedJob = (JFJob)element;
            // A null role throws here and is caught below, so that job is skipped and the others
            // are still processed.
            if (!deployedJob.getTransformRole().equals("SCHEDULER_JOB"))
            {
              continue; // Not a deployed job
            }            
            flows = DeployedJob.getListofFlows(deployedJob);
          }
          catch (Exception e)
          {
            // Definitely not a scheduled report
            continue; // Throw out of list
          }
  
          if (flows.size() == 0)
          {
            if (requireFlow)
            {
              continue;
            }
            // A job can be scheduled without being in a flow
            dJob = null;
            try
            {
              dJob = new DeployedJob(deployedJob);
              if (dJob != null)
              {
                batchJob = mReportFactory.createJob(dJob, null);
                results.add(batchJob);
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
              continue;
            }
          }
          else
          {
            // It's got almost assuredly one flow
            for (iterator = flows.iterator(); iterator.hasNext();)
            {
              flowJob = (JFJob)iterator.next();
              try
              {
                flow = new DeployedFlow(flowJob, deployedJob.getObjectStore());
                containedJobs = flow.getJobs();
                for (containedIter = containedJobs.iterator(); containedIter.hasNext();)
                {
                  dJob = (DeployedJob)containedIter.next();
                  // The wrapper is built from the DeployedJob that the flow itself lists, matched
                  // by id, rather than from a new one made from deployedJob.
                  if (dJob.getDeployedJobObject().getId().equals(deployedJob.getId()))
                  {
                    // Only the first matching contained job in each flow is added.
                    batchJob = mReportFactory.createJob(dJob, flow);
                    results.add(batchJob);
                    break;
                  }
                }
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
          }
        }
      }
    }
    catch (InvalidParameterException e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Returns the person's first responsibility that carries the scheduler owner role. If there is
   * none, it creates one: the party is named after the person, or after the first login id when
   * the name is empty. It is then given the role, linked to the person and committed. Returns null
   * when the context, identity or person is missing.
   */
  static private ResponsibleParty getResponsibleParty(UserContextInterface user) throws RemoteException, MdException
  {
    IdentityInterface identity;
    Person person;
    ResponsibleParty schedulerParty;
    ResponsibleParty party;
    AssociationList parties;
    Iterator iter;
    Object element;
    MdFactory factory;
    String rpName;
    AssociationList persons;
    List logins;
    Login login;

    if (user == null)
    {
      return null;
    }
    identity = user.getPerson();
    if (identity == null)
    {
      return null;
    }
    person = (Person)identity.getRepositoryEntity();
    if (person == null)
    {
      return null;
    }
    // Search for a scheduler role on the person
    //
    parties = person.getResponsibilities();
    for (iter = parties.iterator(); iter.hasNext();)
    {
      element = iter.next();
      if (element instanceof ResponsibleParty)
      {
        party = (ResponsibleParty)element;
        if (party.getRole().equals(ResponsiblePartyRole))
        {
          return party;
        }
      }
    }

    // Not found; create a new "non-shared" responsible party.
    //
    factory = person.getObjectStore().getFactory();
    rpName = person.getName();
    // Example: a person whose name is "" and whose first login is u1 gets a party named u1.
    if (rpName.length() == 0)
    {
      logins = person.getLogins();
      if (logins.size() > 0)
      {
        login = (Login)logins.get(0);
        rpName = login.getUserID();
      }
    }

    schedulerParty = (ResponsibleParty)factory.
      createComplexMetadataObject(
          (MdObjectStore)person.getObjectStore(),
          null,
          rpName,
          "ResponsibleParty",
          person.getRepositoryID());
    // Set the role for our remembering its true function
    schedulerParty.setRole(WRSBatchJob.ResponsiblePartyRole);
    persons = schedulerParty.getPersons();
    persons.add(person);
    schedulerParty.setPersons(persons);
    // Commits the new party and its link to the person before the party is returned to callers.
    person.getObjectStore().updatedMetadataAll();
    return schedulerParty;
  }
  
  /**
   * Attaches the party to the job unless one with the same id is already there, and commits only
   * when something was added. Returns Job_Invalid_Party for a null party and 0 otherwise.
   */
  private int addResponsibleParty(ResponsibleParty schedulerParty) throws RemoteException, MdException
  {
    AssociationList currentParties;
    DeployedJob deployedJob;
    boolean alreadyExists;
    Iterator iter;
    ResponsibleParty party;

    // Cannot add a non-existent responsible party
    if (schedulerParty == null)
    {
      return Job_Invalid_Party;
    }
    
    deployedJob = getDeployedJob();
    
    /*
     * Avoid dups!
     */
    currentParties = deployedJob.getResponsibleParties();
    alreadyExists = false;
    for (iter = currentParties.iterator(); iter.hasNext();)
    {
      party = (ResponsibleParty)iter.next();
      if (party.getId().equals(schedulerParty.getId()))
      {
        alreadyExists = true;
        break;
      }
    }
    if (alreadyExists == false)
    {
      // Add only once
      currentParties.add(schedulerParty);
      deployedJob.getStore().updatedMetadataAll();
    }
    return 0;
  }

  /*
   * Builds the hidden command-line holding the OMR user name and,
   * when available, the person entity key.
   */
  protected String generateHiddenCommandLine(
  UserContextInterface uci)
  throws IllegalStateException, ServiceException, RemoteException, MdException
  {
    String commandLine;
    IdentityInterface identity;
    String personEntityKey;
    String omrUserName;

    /*
     * The OMR userName
     */
    omrUserName = getUserNameFromUCI(uci);
    // Example: login u1 and entity key K9 give -username "u1" -PersonEntityKey "K9". The
    // person-key part is left out when the context has no identity.
    commandLine = " " + mUserNameParm + " ";
    commandLine += '"' + omrUserName + '"';

    // Get the person entity key to be used for the personID
    identity = uci.getPerson();
    if (identity != null)
    {
      personEntityKey = identity.getEntityKey();
      commandLine += " " + mPersonEntityParm + " ";
      commandLine += '"' + personEntityKey + '"';
    }
    return commandLine;
  }

  /**
   * Keeps the visible command line in step with options by regenerating it as a whole rather than
   * editing single arguments.
   */
  protected void generateAndSetCommandLine(WRSCommandOptions options)
    throws RemoteException,
           MdException,
           SchedulerException
  {
    String commandLine;

    commandLine = generateCommandLine(options);
    setCommandLineArgs(commandLine);
  }

  /**
   * Serialises options in the new syntax. Example: batch with PDF off, channel Sales, age 7,
   * prompt set P1, job id J1 and entity key K give --source "J1" --batch --no-pdf --channels Sales
   * --channel-age 7 --prompt-sets "P1" --metadata-key "K". Burst writes only --burst and a
   * positive age. Options that are neither batch nor burst throw IllegalArgumentException.
   */
  protected String generateCommandLine(WRSCommandOptions options)
      throws RemoteException,
             MdException
  {
    StringBuilder rval = new StringBuilder(200);
    String jobFQID;

    rval.append(" ");

    jobFQID = options.getJfjobFQID_reportID();
    if (!isEmpty(jobFQID))
    {
      rval.append(mFQIDSourceParm).append(" \"").append(options.getJfjobFQID_reportID()).append("\" ");
    }

    if (options.isBatch())
    {
      rval.append(" ").append(mBatchParm);

      if (!options.isGeneratePDF())
      {
        rval.append(" ").append(mPdfParm);
      }
      if (!isEmpty(options.getChannel()))
      {
        rval.append(" ").append(mChannelParm).append(" ").append(options.getChannel());
        int ageInDays = options.getChannelAgeInDays();
        // The age is written only when positive, so the -1 that getPublishChannelAgeInDays returns
        // for a missing or unreadable value is dropped.
        if (ageInDays > 0)
        {
          rval.append(" ").append(mChannelAgeParam).append(" ").append(ageInDays);
        }
      }
      if (!isEmpty(options.getPromptSetName()))
      {
        rval.append(" ").append(mPromptSetParm).append(" \"").append(options.getPromptSetName()).append("\"");
      }
    }
    else if (options.isBurst())
    {
      rval.append(" ").append(mBurstParm);

      int ageInDays = options.getChannelAgeInDays();
      if (ageInDays > 0)
      {
        rval.append(" ").append(mChannelAgeParam).append(" ").append(ageInDays);
      }
    }
    else
    {
      throw new IllegalArgumentException("CODE BUG: Must specify batch or burst");
    }
    if (!isEmpty(options.getScheduledItemEntityKey()))
    {
      rval.append(" ").append(mScheduledItemEntityKeyParm).append(" \"");
      rval.append(options.getScheduledItemEntityKey()).append("\" ");
    }
    return rval.toString();
  }

  private boolean isEmpty(String s)
  {
    // Treats null and "" alike, so unset option fields are left out of the generated line.
    return (s == null || s.length() == 0) ? true : false;
  }

  /**
   * Converts old-style command-line options into the new format.
   */
  private class V21_ScheduleConverter
  {
    V21_ScheduleConverter()
    {
    }

    /**
     * This method converts the field contained into the new format.
     */
    WRSCommandOptions convertToV31() throws RemoteException, MdException
    {
      // Inside this inner class, getReportEntityKey, isGeneratingPDF and getPublishChannels
      // resolve to its own old-syntax methods, while getJobID resolves to the enclosing job. Batch
      // is forced on, and the prompt set and channel age are not carried over.
      String jobID, reportEntityKey;
      String[] channelArray;
      boolean fPDF;
      WRSCommandOptions rval;

      jobID = getJobID();
      reportEntityKey = getReportEntityKey();
      fPDF = isGeneratingPDF();
      channelArray = getPublishChannels();

      rval = new WRSCommandOptions();
      rval.setBatch(true);
      if (channelArray != null && channelArray.length > 0)
      {
        rval.setChannel(channelArray[0]);
      }
      rval.setGeneratePDF(fPDF);
      rval.setJfjobFQID_reportID(jobID);
      rval.setScheduledItemEntityKey(reportEntityKey);
      return rval;
    }

    public String getReportEntityKey() throws RemoteException, MdException
    {
      // Reads -metadatakey, the old counterpart of --metadata-key, from the enclosing job's
      // command line.
      return getArgValue(mOLDEntityParm);
    }

    public boolean isGeneratingPDF() throws RemoteException, MdException
    {
      String argValue;

      argValue = getArgValue(mOLDPdfParm);
      if (argValue == null)
      {
        return true;
      }
      return false;
    }

    /**
     * Never returns null: a missing command line yields a new empty array.
     */
    public String[] getPublishChannels() throws RemoteException, MdException
    {
      String[] channelStrings;

      channelStrings = getArgMultiValue(mOLDChannelParm);
      if (channelStrings == null)
      {
        channelStrings = new String[0];
      }
      return channelStrings;
    }
  }

  private static class WRSBatchJobFactory implements JobFactory
  {
    WRSBatchJobFactory()
    {
      // Silent
    }

    /**
     * Jobs with neither --burst nor --batch are treated as old-style: they become a ReportBatchJob
     * and are converted at once with convertToV31. Otherwise --burst takes precedence, so a line
     * that contains both flags becomes a BurstBatchJob.
     */
    public BatchJob createJob(
    DeployedJob dJob,
    DeployedFlow dFlow)
    throws RemoteException, MdException, SchedulerException
    {
      WRSBatchJob rJob;
      boolean isBurst;
      ReportBatchJob batchJob;
      boolean isBatch;

      /*
       * Checks for the new style of burst and conversions from old.
       */
      isBurst = isBurstOperation(dJob);
      isBatch = isBatchOperation_newStyle(dJob);
      if (!isBurst && !isBatch)
      {
        batchJob = new ReportBatchJob(dJob, dFlow);
        batchJob.convertToV31();
        return batchJob;
      }

      if (isBurstOperation(dJob))
      {
        rJob = new BurstBatchJob(dJob, dFlow);
      }
      else
      {
        rJob = new ReportBatchJob(dJob, dFlow);
      }
      return rJob;
    }
  }
}
