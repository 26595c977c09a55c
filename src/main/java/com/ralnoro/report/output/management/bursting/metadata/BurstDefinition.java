package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Default implementation of the bursting definition interface.
 */
public class BurstDefinition implements BurstDefinitionInterface {
	/**
	 * Value used to indicate that a burst definition has not been set to burst
	 * at any level.
	 */
	public static final int NO_LEVEL_SELECTED = 0;

	/**
	 * The persistence manager used to store burst definitions.
	 */
	private BurstMetadataPersistenceManagerInterface _persistenceManager;

	/**
	 * Object used to validate this class.
	 */
	private BurstDefinitionValidatorInterface _validator = new BurstDefinitionValidator();

	/**
	 * The report for the {@link BurstDefinitionInterface}.
	 */
	private SASReport _sasReport = null;

	/**
	 * The source of the burst data.
	 */
	private BurstSetInterface _burstSet = null;

	/**
	 * The custom message template.
	 */
	private MessageTemplateInterface _messageTemplate = null;

	/**
	 * The path for the {@link BurstDefinitionInterface}.
	 */
	private PathUrl _pathUrl = null;

	/**
	 * An ID that uniquely identifies the the {@link BurstDefinitionInterface}.
	 */
	private String _medatadataEntityKey = null;

	/**
	 * An ID that uniquely identifies the report that has this definition.
	 */
	private String _reportMetadataEntityKey = null;

	/**
	 * The section of the definition's report to burst.
	 */
	private int _section = -1;

	/**
	 * When true, every section of the report is burst, while _section names a single section; -1
	 * in _section means no single section has been chosen.
	 */
	private boolean _allSections = false;

	/**
	 * The level of the definition to burst at. If this value is 0 the report is
	 * not set to burst.
	 */
	private int _level = NO_LEVEL_SELECTED;

	/**
	 * The format of the definition's report used in bursting.
	 */
	private int _format = 0;

	/**
	 * An indicator set to true to allow diagnostic email to be sent. This value
	 * is false by default.
	 */
	private boolean _sendDiagnosticEmail = false;

	/**
	 * Prompt set to use during bursting.
	 */
	private String _promptSetName = "";
	/**
	 * May stay null, unlike the prompt set name, because the setter stores its argument unchanged.
	 */
	private String _promptsFile;

    /**
     * Age in days as given to setChannelAge; it defaults to 0 and no range is enforced here.
     */
    private int _channelAge;

	/**
	 * Init burst definition.
	 * 
	 * @param persistenceManager
	 *            The persistence manager to use.
	 */
	public BurstDefinition(BurstMetadataPersistenceManagerInterface persistenceManager) {
		// May be null here; the missing manager is only detected when getPersistenceManager is
		// first called.
		_persistenceManager = persistenceManager;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getBurstSet()
	 */
	public BurstSetInterface getBurstSet() {
		return _burstSet;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#setBurstSet(com.ralnoro.report.output.management.bursting.metadata.BurstSetInterface)
	 */
	public void setBurstSet(BurstSetInterface burstset) {
		_burstSet = burstset;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getMessageTemplate()
	 */
	public MessageTemplateInterface getMessageTemplate() {
		return _messageTemplate;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getSection()
	 */
	public int getSection() {
		return _section;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#setSection(int)
	 */
	public void setSection(int section) {
		this._section = section;
	}

	/**
	 * {@inheritedDocs}
	 */
	public SessionContextInterface getSessionContext() {
		// Throws NullPointerException until getSasReport has loaded the report, and again after
		// setReportMetadataEntityKey has discarded it.
		return _sasReport.getSession();
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#cleanupResources()
	 */
	public void cleanupResources() {
	}

	public void setAllSections(boolean allSections) {
		_allSections = allSections;
	}

	public boolean getAllSections() {
		return _allSections;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getFormat()
	 */
	public int getFormat() {
		return _format;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getPathUrl()
	 */
	public PathUrl getPathUrl() {
		return _pathUrl;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#setPathUrl(com.ralnoro.services.information.metadata.PathUrl)
	 */
	public void setPathUrl(PathUrl pathUrl) {
		_pathUrl = pathUrl;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getName()
	 */
	public String getName() {
		// A definition with no path yet has an empty name rather than a null one.
		if (_pathUrl != null) {
			return _pathUrl.getName();
		}

		return "";
	}

	/**
	 * Sets the entity key of this {@link BurstDefinitionInterface}.
	 * 
	 * @param entityKey
	 *            The entity key.
	 */
	public void setMedatadataEntityKey(String entityKey) {
		_medatadataEntityKey = entityKey;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getMedatadataEntityKey()
	 */
	public String getMedatadataEntityKey() {
		return _medatadataEntityKey;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getReportMetadataEntityKey()
	 */
	public String getReportMetadataEntityKey() {
		return _reportMetadataEntityKey;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#setReportMetadataEntityKey(String)
	 */
	public void setReportMetadataEntityKey(String reportMetadataKey) {
		// If the metadata key has changed, discard the previously-loaded report.
		if ((reportMetadataKey == null) || !reportMetadataKey.equals(_reportMetadataEntityKey)) {
			// Clearing the cached report makes getSasReport fetch the report for the new key.
			// Passing null always clears it, even when the stored key is also null.
			_sasReport = null;
			_reportMetadataEntityKey = reportMetadataKey;
		}
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getLevel()
	 */
	public int getLevel() {
		return _level;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#setLevel(int)
	 */
	public void setLevel(int level) {
		_level = level;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#setFormat(int)
	 */
	public void setFormat(int format) {
		_format = format;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#setMessageTemplate(com.ralnoro.report.output.management.metadata.MessageTemplateInterface)
	 */
	public void setMessageTemplate(MessageTemplateInterface message) {
		_messageTemplate = message;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#update()
	 */
	public void update() throws OutputManagementException {
		// Validation runs before the store, so an invalid definition is never persisted; a
		// validator exception leaves the stored copy untouched.
		_validator.validate(this);
		getPersistenceManager().updateBurstDefinition(this);
	}

	/**
	 * Sets the {@link BurstMetadataPersistenceManagerInterface} to use for
	 * persisting the burst definitions.
	 * 
	 * @param persistenceManager
	 *            The persistence manager to use.
	 */
	public void setPersistenceManager(BurstMetadataPersistenceManagerInterface persistenceManager) {
		_persistenceManager = persistenceManager;
	}

	/**
	 * Gets the {@link BurstMetadataPersistenceManagerInterface} to use for
	 * persisting the burst definitions.
	 * 
	 * @return The persistence manager.
	 */
	public BurstMetadataPersistenceManagerInterface getPersistenceManager() {
		if (null == _persistenceManager) {
			// Fails fast with an unchecked exception so that every persisting operation reports a
			// missing manager the same way.
			throw new IllegalStateException(RB.getStringResource("BurstDefinition.getPersistenceManager.managerIsNull.txt"));
		}

		return _persistenceManager;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#delete()
	 */
	public boolean delete() throws OutputManagementException {
		// Deletes whatever is stored at the current path; with a null path the outcome depends on
		// the persistence manager.
		return getPersistenceManager().delete(getPathUrl());
	}

	/**
	 * Checks to see if a Burst Definition exists at the current url.
	 */
	public boolean exists() throws OutputManagementException {
		return getPersistenceManager().exists(getPathUrl());
	}

	/**
	 * Changes the path and stores the definition at the new location without running the
	 * validator, unlike update.
	 */
	public void move(PathUrl pathUrl) throws OutputManagementException {
		if (null == pathUrl) {
			throw new NullPointerException(RB.getStringResource("BurstDefinition.move.pathIsNull.txt"));
		}

		// The path is changed before the store. If the store fails, this object keeps the new path
		// even though nothing was persisted there.
		setPathUrl(pathUrl);

		getPersistenceManager().updateBurstDefinition(this);
	}

	public boolean getSendDiagnosticEmail() {
		return _sendDiagnosticEmail;
	}

	public void setSendDiagnosticEmail(boolean sendDiagnosticEmail) {
		_sendDiagnosticEmail = sendDiagnosticEmail;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#setPromptSetName(java.lang.String)
	 */
	public void setPromptSetName(String promptSetName) {
		if (promptSetName == null) {
			// Null is normalized to an empty string, so getPromptSetName never returns null.
			promptSetName = "";
		}

		this._promptSetName = promptSetName;
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getPromptSetName()
	 */
	public String getPromptSetName() {
		return _promptSetName;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		// The string is for diagnostics only. It leaves out the entity keys, the prompts file and
		// the channel age.
		StringBuffer bu = new StringBuffer(1024);

		bu.append("Name: ").append(getName());
		bu.append(", path url: ").append(getPathUrl());
		bu.append(", level: ").append(getLevel());
		bu.append(", section: ").append(getSection());
		bu.append(", allSetions: ").append(getAllSections());
		bu.append(", format: ").append(getFormat());
		bu.append(", promptSetName: ").append(getPromptSetName());
		bu.append(", sendDiagnosticEmail: ").append(getSendDiagnosticEmail());

		return bu.toString();
	}

	/**
	 * @see com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface#getSasReport()
	 */
	public SASReport getSasReport() throws OutputManagementException {
		// The report is loaded lazily once and reused until the report key changes. A null result
		// is not cached, so the next call asks the manager again.
		if (_sasReport == null) {
			_sasReport = getPersistenceManager().getReportByEntityKey(_reportMetadataEntityKey);
		}

		return _sasReport;
	}

	/**
	 * Set the validator for this class.
	 * 
	 * @param validator
	 *            The {@BurstDefinitionValidatorInterface} to use.
	 */
	public void setValidator(BurstDefinitionValidatorInterface validator) {
		_validator = validator;
	}

	public String getPromptsFile() {
		return _promptsFile;
	}

	public void setPromptsFile(String filename) {
		this._promptsFile = filename;
	}

    public int getChannelAge() {
        return _channelAge;
    }

    public void setChannelAge(int days) {
        this._channelAge = days;
    }
}
