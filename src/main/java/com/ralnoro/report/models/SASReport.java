/*
 * Models the root of a report: it owns at most one of each section (data, conditions, prompts,
 * actions and others) plus include and scheme lists, and keeps each child's parent link pointing
 * at this report, pulling it away from any other report that held it. Four maps cache effective
 * style lookups; setUsage and clearLoadedStyles decide when they are emptied. getAggregateEntity
 * gathers entities from query data, prompts and view process elements under one running name
 * counter. Two methods read report parameters from an XML stream and push their values into the
 * report's prompts, each signalling "nothing matched" with a PromptException. getChildren exposes
 * every section so recursive walkers, such as the style clearing here, can reach the whole tree.
 */
package com.ralnoro.report.models;

import com.ralnoro.entities.AggregateEntity;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.EntityFactory;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.prompts.PromptDefinitionReference;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.IntegerDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.actions.Actions;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.formats.Formats;
import com.ralnoro.report.models.promptoverride.DatePromptInterface;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.PromptInterface;
import com.ralnoro.report.models.promptoverride.PromptUtil;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;
import com.ralnoro.report.models.promptoverride.rom.RomBasedPromptFactory;
import com.ralnoro.report.models.valuestyles.ValueStylesList;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.models.xml.XMLDateUtil;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.apache.log4j.Level;

public class SASReport extends ReportElement {
	/**
	 * Starts with empty style caches, full-editing usage, "Unknown" as both application name and
	 * version, both dates set to the construction time, and the XML serialization locale.
	 */
	public SASReport() {
		_effectiveStyleMap = new HashMap();
		_elementEffectiveStyleMap = new HashMap();
		_effectiveNamedStyleMap = new HashMap();
		_effectiveStyleSchemeMap = new HashMap();
		_usageFlag = USAGE_FULL_EDITING;
		_applicationName = "Unknown";
		_applicationVersion = "Unknown";
		_dateCreated = new Date();
		_dateModified = new Date();
		_locale = ReportConstants.XML_SERIALIZATION_LOCALE;
	}

	/**
	 * Usage values; setUsage treats only USAGE_NO_STYLES_CHANGED specially, as the one value that
	 * keeps the style caches.
	 */
	public static final int USAGE_VIEWING_ONLY = 0x0;
	public static final int USAGE_FULL_EDITING = 0x1;
	public static final int USAGE_NO_STYLES_CHANGED = 0x3;
	public static final int USAGE_STYLES_CHANGED = 0x4;

	private Actions _actions;
	private Comments _comments;
	private Conditions _conditions;
	private Data _data;
	private Formats _formats;

	public int getUsage() {
		return _usageFlag;
	}

	/**
	 * Any flag other than USAGE_NO_STYLES_CHANGED empties all four caches before it is stored; for
	 * example setUsage(USAGE_STYLES_CHANGED) drops cached styles, while
	 * setUsage(USAGE_NO_STYLES_CHANGED) leaves them in place.
	 */
	public void setUsage(int usageFlag) {
		if (usageFlag != USAGE_NO_STYLES_CHANGED) {
			clearEffectiveStyleCache();
		}

		_usageFlag = usageFlag;
	}

	/**
	 * Clears the maps in place rather than replacing them, so maps handed out earlier by the
	 * package-level getters see the clearing.
	 */
	public void clearEffectiveStyleCache() {
		_effectiveStyleMap.clear();
		_elementEffectiveStyleMap.clear();
		_effectiveNamedStyleMap.clear();
		_effectiveStyleSchemeMap.clear();
	}

	/**
	 * Detaches the current view before taking the new one; passing null only detaches. A non-null
	 * view gets this report as its parent.
	 */
	public void setView(View view) {
		if (_view != null) {
			if (_view.getParent() != this) {
				SASReport sasReport = (SASReport) _view.getParent();
				sasReport.setView(null);
				_view.setParent(null);
			}
			_view.setParent(null);
		}

		_view = view;
		if (_view != null) {
			_view.setParent(this);
		}
	}

	public View getView() {
		return _view;
	}

	public List getSchemes() {
		return _schemes;
	}

	public Data getData() {
		return _data;
	}

	/**
	 * Keeps one owner for the data section: if the current section names another report as parent,
	 * that report's reference is cleared too. Then the old section is detached and the new one, if
	 * not null, is parented to this report.
	 */
	public void setData(Data data) {
		if (_data != null) {
			// A null parent or this report needs no cross-report cleanup; any other parent must be
			// a SASReport or the cast throws ClassCastException.
			if (_data.getParent() != this && _data.getParent() != null) {
				SASReport sasReport = (SASReport) _data.getParent();
				_data.setParent(null);
				sasReport.setData(null);
			}
			_data.setParent(null);
		}

		_data = data;
		if (_data != null) {
			_data.setParent(this);
		}
	}

	/**
	 * Same ownership handover as setData, for the conditions section.
	 */
	public void setConditions(Conditions conditions) {
		if (_conditions != null) {
			if (_conditions.getParent() != this && _conditions.getParent() != null) {
				SASReport sasReport = (SASReport) _conditions.getParent();
				_conditions.setParent(null);
				sasReport.setConditions(null);
			}
			_conditions.setParent(null);
		}

		_conditions = conditions;
		if (_conditions != null) {
			_conditions.setParent(this);
		}
	}

	public Conditions getConditions() {
		return _conditions;
	}

	/**
	 * Same ownership handover as setData, for the prompts section that getAggregateEntity and
	 * EntityListener read.
	 */
	public void setPrompts(Prompts prompts) {
		if (_prompts != null) {
			if (_prompts.getParent() != this && _prompts.getParent() != null) {
				SASReport sasReport = (SASReport) _prompts.getParent();
				_prompts.setParent(null);
				sasReport.setPrompts(null);
			}
			_prompts.setParent(null);
		}

		_prompts = prompts;
		if (_prompts != null) {
			_prompts.setParent(this);
		}
	}

	public Prompts getPrompts() {
		return _prompts;
	}

	/**
	 * Same ownership handover as setData, for the value styles list.
	 */
	public void setValueStylesList(ValueStylesList valueStylesList) {
		if (_valueStylesList != null) {
			if (_valueStylesList.getParent() != this && _valueStylesList.getParent() != null) {
				SASReport sasReport = (SASReport) _valueStylesList.getParent();
				_valueStylesList.setParent(null);
				sasReport.setValueStylesList(null);
			}
			_valueStylesList.setParent(null);
		}

		_valueStylesList = valueStylesList;
		if (_valueStylesList != null) {
			_valueStylesList.setParent(this);
		}
	}

	public ValueStylesList getValueStylesList() {
		return _valueStylesList;
	}

	/**
	 * Scheme list that adopts each added scheme. A scheme still held by another report is first
	 * removed from that report's list, so adding it here moves it instead of sharing it.
	 */
	private final class SchemeList extends ReportElementList {
		public void add(int index, Object element) {
			ReportElement currentElement = (ReportElement) element;
			ReportElement re = currentElement.getParent();
			// Parents that are not reports are left alone and simply overwritten by the setParent
			// call below.
			if ((re != null) && (re != SASReport.this) && (re instanceof SASReport)) {
				SASReport sasReport = (SASReport) re;
				currentElement.setParent(null);
				List tempList = sasReport.getSchemes();
				tempList.remove(element);
			}
			((Scheme) element).setParent(SASReport.this);
			super.add(index, element);
		}
	}

	/**
	 * Same adopting behavior as SchemeList, for Include elements and the other report's include
	 * list.
	 */
	private final class IncludeList extends ReportElementList {
		public void add(int index, Object element) {
			ReportElement currentElement = (ReportElement) element;
			ReportElement re = currentElement.getParent();
			if ((re != null) && (re != SASReport.this) && (re instanceof SASReport)) {
				SASReport sasReport = (SASReport) re;
				currentElement.setParent(null);
				List tempList = sasReport.getIncludeList();
				tempList.remove(element);
			}
			((Include) element).setParent(SASReport.this);
			super.add(index, element);
		}
	}

	public boolean isModified() {
		return _modified;
	}

	public void setModified(boolean modified) {
		_modified = modified;
	}

	public List getIncludeList() {
		return _includeList;
	}

	public SessionContextInterface getSession() {
		return _sessionContext;
	}

	public void setSession(SessionContextInterface sessionContext) {
		_sessionContext = sessionContext;
	}

	/**
	 * Names entities "Entity0", "Entity1" and so on from one counter across four sources in fixed
	 * order: query data, prompts, view process sections, then view process containers. For
	 * example, two data selections and one prompt give Entity0 and Entity1 to the queries and
	 * Entity2 to the prompt.
	 */
	public AggregateEntity getAggregateEntity() throws AttributeSetException, RemoteException {
		AggregateEntity ae = new AggregateEntity();

		Data reportData = getData();
		int entityNumber = 0;

		if (reportData != null) {
			List iqDataList = reportData.getIQDataList();
			int size = iqDataList.size();
			for (int i = 0; i < size; i++) {
				IQData iqData = (IQData) iqDataList.get(i);
				// Any exception for one data item is swallowed, so that item adds nothing and uses
				// no number, and the loop goes on to the next.
				try {
					// Only the first business query of each data item is looked at.
					BusinessQuery bq = iqData.getBusinessQuery(0);

					EntityInterface entityInterface = null;

					// The look-through case is tested first, so it uses getNonInheritedEntity
					// rather than getEntity.
					if (bq instanceof LookThroughDataSelection) {
						entityInterface = ((LookThroughDataSelection) bq).getNonInheritedEntity();
					} else if (bq instanceof DataSelection) {
						entityInterface = ((DataSelection) bq).getEntity();
					}

					// A query of neither type, or with a null entity, uses no entity number.
					if (entityInterface != null) {
						ae.addEntity(entityInterface, new StringBuffer().append("Entity").append(entityNumber++).toString());
					}
				} catch (Exception e) {
				}
			}
		}

		// Each non-null prompt gets a fresh entity with one attribute named after the prompt's
		// value, initialized to null.
		if (_prompts != null) {
			List list = _prompts.getPrompts();
			EntityFactory ef = new EntityFactory();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Prompt prompt = (Prompt) list.get(i);
				if (prompt != null) {
					String value = prompt.getValue();
					EntityInterface e = ef.createEntity();
					e.setAttribute(value, null);
					EntityListener el = new EntityListener();
					// The validator carries later changes to that attribute back into the prompt's
					// response; see EntityListener.
					e.addAttributeValidator(value, el);
					ae.addEntity(e, new StringBuffer().append("Entity").append(entityNumber++).toString());
				}
			}
		}

		// A report with no view contributes no process sections or containers.
		List sasProcessSections = (_view != null) ? _view.getSASProcessSections() : null;
		// A report without a view skips this block and the next, so its aggregate holds only data
		// and prompt entities.
		if (sasProcessSections != null) {
			int size = sasProcessSections.size();
			for (int i = 0; i < size; i++) {
				SASProcessSection sp = (SASProcessSection) sasProcessSections.get(i);
				if (sp != null) {
					EntityInterface entityInterface = sp.getEntity();
					ae.addEntity(entityInterface, new StringBuffer().append("Entity").append(entityNumber++).toString());
				}
			}
		}

		List sasProcessContainers = (_view != null) ? _view.getSASProcessContainers() : null;
		if (sasProcessContainers != null) {
			int size = sasProcessContainers.size();
			for (int i = 0; i < size; i++) {
				SASProcessContainer sp = (SASProcessContainer) sasProcessContainers.get(i);
				if (sp != null) {
					EntityInterface entityInterface = sp.getEntity();
					ae.addEntity(entityInterface, new StringBuffer().append("Entity").append(entityNumber++).toString());
				}
			}
		}

		return ae;
	}

	public Actions getActions() {
		return _actions;
	}

	public void setActions(Actions actions) {
		if (_actions != null) {
			if (_actions.getParent() != this && _actions.getParent() != null) {
				SASReport sasReport = (SASReport) _actions.getParent();
				_actions.setParent(null);
				sasReport.setActions(null);
			}
			_actions.setParent(null);
		}

		_actions = actions;
		if (_actions != null) {
			_actions.setParent(this);
		}
	}

	public Properties getProperties() {
		return _properties;
	}

	public void setProperties(Properties properties) {
		if (_properties != null) {
			if (_properties.getParent() != this && _properties.getParent() != null) {
				SASReport sasReport = (SASReport) _properties.getParent();
				_properties.setParent(null);
				sasReport.setProperties(null);
			}
			_properties.setParent(null);
		}

		_properties = properties;
		if (_properties != null) {
			_properties.setParent(this);
		}
	}

	public Comments getComments() {
		return _comments;
	}

	public void setComments(Comments comments) {
		if (_comments != null) {
			if (_comments.getParent() != this && _comments.getParent() != null) {
				SASReport sasReport = (SASReport) _comments.getParent();
				_comments.setParent(null);
				sasReport.setComments(null);
			}
			_comments.setParent(null);
		}

		_comments = comments;
		if (_comments != null) {
			_comments.setParent(this);
		}
	}

	public Formats getFormats() {
		return _formats;
	}

	public void setFormats(Formats formats) {
		if (_formats != null) {
			if (_formats.getParent() != this && _formats.getParent() != null) {
				SASReport sasReport = (SASReport) _formats.getParent();
				_formats.setParent(null);
				sasReport.setFormats(null);
			}
			_formats.setParent(null);
		}

		_formats = formats;
		if (_formats != null) {
			_formats.setParent(this);
		}
	}

	/**
	 * Overwrites both values, so the getters report only the most recent registration.
	 */
	public void registerApplication(String applicationName, String applicationVersion) {
		_applicationName = applicationName;
		_applicationVersion = applicationVersion;
	}

	public String getLastRegisteredApplicationName() {
		return _applicationName;
	}

	public String getLastRegisteredApplicationVersion() {
		return _applicationVersion;
	}

	public Date getDateModified() {
		return _dateModified;
	}

	public void setDateModified(Date dateModified) {
		_dateModified = dateModified;
	}

	public Date getDateCreated() {
		return _dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		_dateCreated = dateCreated;
	}

	/**
	 * Package-level access to the live cache maps. Entries put in through these references are
	 * lost whenever clearEffectiveStyleCache runs.
	 */
	HashMap getEffectiveStyleMap() {
		return _effectiveStyleMap;
	}

	HashMap getElementEffectiveStyleMap() {
		return _elementEffectiveStyleMap;
	}

	HashMap getEffectiveNamedStyleMap() {
		return _effectiveNamedStyleMap;
	}

	HashMap getEffectiveStyleSchemeMap() {
		return _effectiveStyleSchemeMap;
	}

	public Object getResultPackage() {
		return _resultPackage;
	}

	/**
	 * Stored exactly as given; its type is not checked here.
	 */
	public void setResultPackage(Object resultPackage) {
		_resultPackage = resultPackage;
	}

	public ReportParameters getParameters() {
		return _parameters;
	}

	/**
	 * Same ownership handover as setData, for the report parameters.
	 */
	public void setParameters(ReportParameters parameters) {
		if (_parameters != null) {
			if (_parameters.getParent() != this && _parameters.getParent() != null) {
				SASReport sasReport = (SASReport) _parameters.getParent();
				_parameters.setParent(null);
				sasReport.setParameters(null);
			}
			_parameters.setParent(null);
		}

		_parameters = parameters;
		if (_parameters != null) {
			_parameters.setParent(this);
		}
	}

	/**
	 * Turns an attribute change on a prompt entity into a prompt response. The property name is
	 * matched against each prompt's value, the same name getAggregateEntity gave the attribute. It
	 * never throws PropertyVetoException itself, so no change is vetoed here.
	 */
	class EntityListener implements VetoableChangeListener {
		public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
			if (SASReport.this._prompts != null) {
				List list = SASReport.this._prompts.getPrompts();
				int nPrompts = list.size();
				for (int index = 0; index < nPrompts; index++) {
					Prompt p = (Prompt) list.get(index);
					String value = p.getValue();
					// Every prompt whose value equals the property name receives the response, not
					// just the first.
					if (value.equals(evt.getPropertyName())) {
						// The new value must be a String or null, or the cast throws
						// ClassCastException.
						p.setResponse((String) evt.getNewValue());
					}
				}
			}
		}
	}

	public ReportInfoInterface getReportInfo() {
		return _reportInfo;
	}
	
	public void setReportInfo(ReportInfoInterface reportInfo) {
		_reportInfo = reportInfo;
	}
	
	/**
	 * Delegates unchanged to applyPromptValueOverrides.
	 */
	public void applyPromptValueOverridesForEG(InputStream isReportParameters) throws PromptException {
		applyPromptValueOverrides(isReportParameters);
	}

	/**
	 * Reads a ReportParameters document and writes each parameter's values into the matching
	 * report prompt definitions. An empty or null parameter list returns quietly, unlike
	 * applyPromptOverrides, which throws NO_PROMPTS.
	 */
	public void applyPromptValueOverrides(InputStream isReportParameters) throws PromptException {
		try {
			ReportParameters reportParameters = (ReportParameters)XML.readReport(isReportParameters);
			List parameterList = reportParameters.getParameterList();

			if (parameterList == null || parameterList.size() == 0) {
				return;
			}

			boolean matched = false;

			for (int pListIdx = 0; pListIdx < parameterList.size(); ++pListIdx) {
				ReportParameter reportParameter = (ReportParameter) parameterList.get(pListIdx);

				Object promptValue = reportParameter.getPromptValue();
				PromptValuesInterface promptValues = null;
				if (promptValue instanceof PromptValuesInterface) {
					promptValues = (PromptValuesInterface) reportParameter.getPromptValue();
				}

				PromptGroupInterface promptGroup = (PromptGroupInterface) reportParameter.getPromptGroup();

				String parameterID = null;
				if (promptValues != null) {
					// A non-blank "PromptID" user-info entry takes precedence over the parameter's
					// own ID; a missing or empty one falls back to getID().
					parameterID = (String)promptValues.getMutableUserInfo().get("PromptID");
				}
				
				if( parameterID == null || parameterID.length() == 0 ) {
					parameterID = reportParameter.getID();
				}

				Iterator defIter;
				List defList = null;
				// With both a group and values, every definition of the group is replaced by
				// prompt ID inside the values before the group is attached.
				if (promptGroup != null && promptValues != null) {
					defList = promptGroup.getPromptDefinitions(true);
					defIter = defList.iterator();
					while (defIter.hasNext()) {
						PromptDefinitionInterface def = (PromptDefinitionInterface) defIter.next();
						PromptDefinitionReference.replaceDefinitionByPromptID(promptValues, def, null);
					}
					
					promptValues.setPromptGroup(promptGroup, false);
				} else {
					// Without a group or values, a lone IntegerDefinition with an empty name makes
					// the loop below run once, using the parameter's raw prompt value.
					IntegerDefinition def = new IntegerDefinition("");
					defList = new ArrayList();
					defList.add(def);
				}
				
				defIter = defList.iterator();
				while (defIter.hasNext()) {
					PromptDefinitionInterface def = (PromptDefinitionInterface) defIter.next();

					// A set value replaces promptValue. An unset, non-fixed definition is cleared
					// and nulls promptValue, so the branch below skips it.
					if (promptValues != null ) {
						if( promptValues.isPromptValueSet(def) ) {
							promptValue = promptValues.getPromptValue(def);
						} else if( !def.isFixed() ) {
							promptValues.clearPromptValue(def);
							promptValue = null;
						}
					}
					
					// Fixed definitions count as matched but have nothing copied into the report.
					if( def.isFixed() ) {
						matched = true;
						continue;
					} else if ( parameterID != null && promptValue != null) {
						PromptIdReference promptIdRef = ReportUtils.resolvePromptIdReference(parameterID, def.getPromptName());
						ReportUtils.PromptDefinitionValues reportPromptDefValues = ReportUtils.resolvePromptRefToPromptDefinition(this, promptIdRef);
						
						if ( reportPromptDefValues != null ) {
							matched = true;
							PromptValuesInterface reportPromptValues = reportPromptDefValues.getPromptValues();
							PromptDefinitionInterface promptDefinition = reportPromptDefValues.getPrompt();
							reportPromptValues.setPromptValue(promptDefinition, promptValue, getLocale());
						}
					}
				}
			}

			// Thrown only when no definition of any parameter was fixed or resolved.
			if (!matched) {
				throw new PromptException(PromptException.NO_PROMPTS_MATCHED, "No prompts were matched.");
			}
		} catch (PromptException pe) {
			throw pe;
		} catch (Exception sectionPromptExc) {
			SessionContextInterface session = getSession();
			// If fetching the logger fails, including when no session is set, the stack trace is
			// printed instead, and the GENERAL exception is still thrown.
			try {
			LoggerInterface li = session.getLogger();

			if( li != null ) {
				li.debug(sectionPromptExc);
			}
			} catch( Exception e ) {
				sectionPromptExc.printStackTrace();
			}
			
			throw new PromptException(PromptException.GENERAL, sectionPromptExc,
					"General failure while processing prompt XML.");
		}
	}

	/**
	 * Matches parameters to the report's prompts by ID and sets, validates and commits their
	 * responses. A null or empty parameter list throws NO_PROMPTS before any prompt is touched.
	 */
	public void applyPromptOverrides(InputStream isReportParameters) throws PromptException {
		SessionScopeManagerStub smgr = new SessionScopeManagerStub();

		try {
			// Parameters are always parsed with the US locale, whatever locale the report has.
			ReportParameters reportParameters = (ReportParameters)XML.readReport(isReportParameters, Locale.US);
			List parameterList = reportParameters.getParameterList();

			if (parameterList == null || parameterList.size() == 0) {
				throw new PromptException(PromptException.NO_PROMPTS, "No prompts were found to apply.");
			}

			// A fresh scope manager stub supplies the prompts and also the locale used later to
			// format dates.
			PromptInterface[] sectionPrompts = RomBasedPromptFactory.getPrompts(this, smgr);
			boolean atLeastOneMatch = false;

			for (int promptIndex = 0; promptIndex < sectionPrompts.length; promptIndex++) {
				PromptInterface prompt = sectionPrompts[promptIndex];
				String[] promptValues = null;

				// Every parameter is scanned, so when several share a prompt's ID, the last one's
				// values win.
				for (int pListIdx = 0; pListIdx < parameterList.size(); ++pListIdx) {
					ReportParameter reportParameter = (ReportParameter) parameterList.get(pListIdx);

					if (reportParameter.getID() != null && reportParameter.getID().equals(prompt.getId())) {
						atLeastOneMatch = true;

						List valueList = reportParameter.getValueList();
						// A matching parameter with an empty value list still counts as a match,
						// but the length check below leaves its prompt unchanged.
						promptValues = new String[valueList.size()];

						for (int vlIdx = 0; vlIdx < valueList.size(); ++vlIdx) {
							Value value = (Value) valueList.get(vlIdx);
							promptValues[vlIdx] = value.getValue();
						}
					}
				}

				if (promptValues != null && promptValues.length > 0) {
					try {
						// date prompts expect a localized date string, so the
						// XML date strings are converted first
						if (prompt instanceof DatePromptInterface) {
							for (int pvIdx = 0; pvIdx < promptValues.length; ++pvIdx) {
								// An unparseable date string becomes null and is passed on as it
								// is.
								promptValues[pvIdx] = _convertROMStringToJavaDateString(smgr, promptValues[pvIdx]);
							}
						}

						// Set, validate, then commit. A PromptException at any step skips the rest
						// for this prompt only, and the match it made still counts.
						prompt.setUserResponses(promptValues);
						prompt.validateResponses();
						prompt.commitResponses();
					} catch (PromptException pe) {
						// ignore, next prompt
					}
				}
			}

			// Raised only when no parameter ID equalled any prompt ID, even if every matched
			// prompt then failed validation.
			if (!atLeastOneMatch) {
				throw new PromptException(PromptException.NO_PROMPTS_MATCHED, "No prompts were matched.");
			}
		} catch (PromptException pe) {
			throw pe;
		} catch (Exception sectionPromptExc) {
			// Non-prompt failures are logged at WARN through the stub's static log and wrapped as
			// GENERAL.
			SessionScopeManagerStub.getLog().log(Level.WARN_INT, sectionPromptExc);
			throw new PromptException(PromptException.GENERAL, sectionPromptExc,
					"General failure while processing prompt XML.");
		}
	}

	/**
	 * Frees the styles of all view elements, including those of embedded
	 * data, and clears the effective style cache.
	 */
	
	public void clearLoadedStyles() {
		// Walks every element reachable through getChildren from this report, freeing view element
		// styles.
		traverseAndClearStylesFromChildren(this);
		// Re-applying the current flag clears the caches unless it is USAGE_NO_STYLES_CHANGED, in
		// which case cached styles survive this call.
		setUsage(this._usageFlag);
		
		
		// Embedded data of each query is walked as a separate root after the main tree.
		Data data = getData();
		if (data != null) {
			List iqDataList = data.getIQDataList();
			if (iqDataList != null) {
				for (int i = iqDataList.size() - 1; i >= 0; --i) {
					IQData iqData = (IQData) iqDataList.get(i);
					for (int j = iqData.getEmbeddedDataCount() - 1; j >= 0; --j) {
						EmbeddedData ed = iqData.getEmbeddedData(j);
						traverseAndClearStylesFromChildren(ed);
					}

				}
			}
		}
	}

	// helper method for clearLoadedStyles
	private void traverseAndClearStylesFromChildren(ReportElement re) {
		// The style is freed before the element's children are visited.
		if (re instanceof ViewElement) {
			ViewElement ve = (ViewElement) re;
			ve.freeStyle();
		}

		List childrenList = re.getChildren();
		for (int i = childrenList.size() - 1; i >= 0; --i) {
			Object child = childrenList.get(i);
			// Children that are not ReportElements are skipped and not descended into.
			if (child instanceof ReportElement) {
				traverseAndClearStylesFromChildren((ReportElement) child);
			}
		}
	}

	/**
	 * Parses an XML date string and returns it formatted for the scope manager's locale;
	 * unparseable input returns null.
	 */
	private String _convertROMStringToJavaDateString(SessionScopeManagerStub smgr, String romString) {
		java.util.Date date = XMLDateUtil.stringToJavaDate(romString);

		if (date == null) {
			return null;
		}

		// dates are formatted in GMT with the locale of the scope manager
		TimeZone normalizedTimeZone = TimeZone.getTimeZone("GMT");
		// The GMT zone is used for formatting, so no local-offset shift is applied to the parsed
		// instant.
		DateFormat df = PromptUtil.getDateFormat(smgr.getLocale(), normalizedTimeZone);
		return df.format(date);
	}

	
	
	/**
	 * Used by applyPromptValueOverrides when writing prompt values into the report.
	 */
	public Locale getLocale() {
		return _locale;
	}

	public void setLocale(Locale locale) {
		_locale = locale;
	}
	
	public boolean getCSSStyles()
	{
		return _cssStyles;
	}
	
	public void setCSSStyles(boolean cssStyles)
	{
		_cssStyles = cssStyles;
	}
	
	/**
	 * Used for recursive processing that traverses the model on getChildren
	 */
	public List getChildren() {
		// Adds each section to the superclass children in a fixed order; walkers such as
		// traverseAndClearStylesFromChildren visit that order in reverse.
		List children = super.getChildren();
		appendToList(children, _actions);
		appendToList(children, _comments);
		appendToList(children, _conditions);
		appendToList(children, _data);
		appendToList(children, _formats);
		appendToList(children, _includeList);
		appendToList(children, _parameters);
		appendToList(children, _prompts);
		appendToList(children, _properties);
		appendToList(children, _schemes);
		appendToList(children, _view);
		appendToList(children, _valueStylesList);

		return children;
	}
	
	
	/**
	 * Returns the brief maps referenced by the report data.
	 */
	public List getBriefMapsReferenced() {
		// Builds a new list each call, which is empty when there is no data section.
		List out = new ArrayList();
		if (_data != null) {
			out.addAll(_data.getBriefMapsReferenced());
		}
		return out;
	}
	
	
	
	
	
	/**
	 * Both lists are the adopting subclasses, so elements added through getIncludeList() or
	 * getSchemes() are reparented to this report.
	 */
	private List _includeList = new IncludeList();
	private ReportParameters _parameters = null;
	private Prompts _prompts;
	private Properties _properties;
	private View _view;
	private List _schemes = new SchemeList();
	private ValueStylesList _valueStylesList;
	private boolean _modified;
	private SessionContextInterface _sessionContext;
	/**
	 * Read by setUsage callers and re-applied by clearLoadedStyles to decide whether the caches
	 * are kept.
	 */
	private int _usageFlag;
	private String _applicationName;
	private String _applicationVersion;
	private Date _dateModified;
	private Date _dateCreated;
	// cache for "effective" style/attributes lookups
	private HashMap _effectiveStyleMap;
	private HashMap _elementEffectiveStyleMap;
	private HashMap _effectiveNamedStyleMap;
	// cache for "effective" style/attributes lookups involving schemes
	private HashMap _effectiveStyleSchemeMap;
	private Object _resultPackage;
	private ReportInfoInterface _reportInfo;
	/**
	 * Defaults to the XML serialization locale; applyPromptOverrides ignores it and parses with
	 * the US locale.
	 */
	private Locale _locale;
	private boolean _cssStyles = false;

}
