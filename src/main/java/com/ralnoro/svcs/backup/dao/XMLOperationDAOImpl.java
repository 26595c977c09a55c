/*
 * Stores backup and recovery records, and the backup configuration, as two XML files under the
 * application home directory, using DOM parsing and JAXP transforms. Writers such as
 * addOperationToHistory, setConfig and setSchedule build or update a DOM tree with the create*
 * element builders and then write the whole tree back to its file. Readers such as getHistory,
 * getDetails and getConfig parse the file again on every call and copy element attributes onto the
 * client detail objects. History records are keyed by their Name attribute and recorded sources by
 * Type and HostName, with host names compared through BackupServiceUtils.isHostsEqual. No parsed
 * document is kept between calls; the only state held across calls is the two file paths, cached
 * after their first lookup.
 */
package com.ralnoro.svcs.backup.dao;

import com.ralnoro.svcs.backup.client.BackupConfiguration;
import com.ralnoro.svcs.backup.client.BackupDetails;
import com.ralnoro.svcs.backup.client.BackupSchedule;
import com.ralnoro.svcs.backup.client.BackupServiceConstants;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceEntryDetails;
import com.ralnoro.svcs.backup.client.BackupSourceInstanceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.client.RecoveryDetails;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.spi.BackupConfigurationService;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Spring repository bean registered as XMLOperationDAO. Besides its injected collaborators, its
 * only state is the two file paths, each resolved lazily on first use.
 */
@Repository("XMLOperationDAO")
public class XMLOperationDAOImpl implements XMLOperationDAO {

	private static final Logger logger = Logger
			.getLogger(XMLOperationDAOImpl.class);

	/**
	 * The injected configuration supplies the application home path, from which both default file
	 * locations are built.
	 */
	@Autowired
	@Qualifier("DeploymentBackupConfiguration")
	private DeploymentBackupConfiguration configData;

	@Autowired
	BackupConfigurationService configurationService;

	/**
	 * Path of the history file. It stays null until getHistoryFile first resolves it or a caller
	 * sets it.
	 */
	private String historyFile = null;

	/**
	 * Path of the configuration file. It stays null until getConfigFile first resolves it or a
	 * caller sets it.
	 */
	private String configFile = null;

	/**
	 * On the first call this joins the application home path with BackupHistory.xml and caches the
	 * result, so later changes to the home path are not seen. Passing null to setHistoryFile makes
	 * the next call resolve the path again.
	 */
	public String getHistoryFile() throws BackupException {
		if (this.historyFile == null) {

			this.historyFile = configData.getAppHomePath() + File.separator
					+ "BackupHistory.xml";
		}
		return this.historyFile;
	}

	/**
	 * Overrides the cached path. Every later read or write of the history, including getDetails
	 * and clearInprogressNodes, uses it.
	 */
	public void setHistoryFile(String historyFile) {
		this.historyFile = historyFile;

	}

	/**
	 * On the first call this joins the application home path with BackupConfiguration.xml and
	 * caches the result. setConfigFile(null) makes the next call resolve the path again.
	 */
	public String getConfigFile() throws BackupException {
		if (this.configFile == null) {

			this.configFile = configData.getAppHomePath() + File.separator
					+ "BackupConfiguration.xml";
		}
		return this.configFile;
	}

	/**
	 * Overrides the cached path used by getConfig, setConfig and setSchedule.
	 */
	public void setConfigFile(String configFile) {
		this.configFile = configFile;

	}

	/**
	 * This method add backup or recovery details as element to history file and
	 * writes the xml in the history file
	 * 
	 * @param details
	 * @throws BackupException
	 */

	@Override
	public void addOperationToHistory(OperationDetails details)
			throws BackupException {
		// Holds the element that already carries this operation's Name; it is set only when the
		// file already exists.
		Node existingChild = null;
		String fileName = getHistoryFile();
		// If either the details or the path is null, the method returns without touching the file
		// and without throwing.
		if (fileName != null && details != null) {
			File file = new File(fileName);
			Document mainDoc = null;
			// A new factory is made on each call, so the feature settings below apply only to this
			// parse.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = null;
			boolean result = false;
			try {
				// External entities are not resolved while parsing the history file
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				db = dbf.newDocumentBuilder();
				logger.info(Message.format(RB
						.getStringResource("XMLOperationDAOImpl.writing.history.fmt"), file
						.getCanonicalPath()));
				// First write: builds a new document with a Backups root element and the operation
				// element as its only child.
				if (!file.exists()) {
					mainDoc = db.newDocument();
	
					// Creates the root element
					Element root = mainDoc.createElement("Backups");
	
					// adds the root node
					mainDoc.appendChild(root);
					// adds node
					mainDoc.getDocumentElement().appendChild(
							mainDoc.importNode(
									createOperationElement(mainDoc, details), true));
	
				} else {
					// Existing file: the operation is upserted by Name. For example, if the
					// history already holds a Backup named "b1" and new details named "b1" arrive
					// with a finished status, the old element is replaced in the same position.
					// Document order therefore stays the order in which each name was first added.
					mainDoc = db.parse(file);
					Map<String, String> attribsToCompare = new HashMap<String, String>();
					attribsToCompare.put("Name", details.getName());
					// The search is depth-first over the whole tree, not just the root's direct
					// children, and returns the first node in document order whose Name attribute
					// equals the given name.
					existingChild = SearchForChildNode(getRootNode(mainDoc),
							attribsToCompare);
					if (existingChild != null) {
						// createOperationElement may build on the matching element itself, reusing
						// its attributes and Sources child. importNode with deep=true copies that
						// result, and the copy takes the old element's place.
						mainDoc.getDocumentElement().replaceChild(
								mainDoc.importNode(
										createOperationElement(mainDoc, details),
										true), existingChild);
					} else {
						mainDoc.getDocumentElement().appendChild(
								mainDoc.importNode(
										createOperationElement(mainDoc, details),
										true));
					}
				}
				// Serialises the whole document to the history path without indentation.
				result = writeXML(
						mainDoc,
						fileName,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
								.getErrorCode());
				if (!result) {
					logger.error(RB.getStringResource("XMLOperationDAOImpl.error.writing.historyfile.txt"));
					throw new BackupException(
							RB.getStringResource("XMLOperationDAOImpl.error.writing.historyfile.txt"),
							BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
									.getErrorCode());
				}
	
				logger.debug(RB.getStringResource("XMLOperationDAOImpl.file.saved.txt"));
			} catch (SAXException e1) {
				// Every failure, whether from parsing, builder setup, transformer factory setup or
				// file I/O, is rethrown as a BackupException with the update-history error code.
				logger.error(e1.getCause());
				throw new BackupException(
						e1,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
								.getErrorCode());
			}
			catch(ParserConfigurationException e){
				logger.error(e.getCause());
				throw new BackupException(
						e,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
								.getErrorCode());
			}
			catch(TransformerFactoryConfigurationError e){
				logger.error(e.getCause());
				throw new BackupException(
						e,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
								.getErrorCode());
			}
			catch(IOException e){
				logger.error(e.getCause());
				throw new BackupException(
						e,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
								.getErrorCode());
			}
	
		}
	}

	/**
	 * This method create the operation element base on backup or recovery
	 * 
	 * @param doc
	 * @param operation
	 * @return Operation Element
	 */
	private Element createOperationElement(Document doc,
			OperationDetails operation) {
		// Chooses the builder by runtime type. Any other OperationDetails subtype gives null.
		if (operation instanceof BackupDetails) {
			return createBackupElement(doc, (BackupDetails) operation);
		} else if (operation instanceof RecoveryDetails) {
			return createRecoveryElement(doc, (RecoveryDetails) operation);
		}
		return null;
	}

	/**
	 * creates the backup element
	 * 
	 * @param doc
	 * @param backupDetails
	 * @return
	 */
	private Element createBackupElement(Document doc, BackupDetails backupDetails) {
		// Starts from the base element, which may be an existing history element that already
		// holds a Sources child from earlier writes.
		Element backOperDetailsElement = null;
		if (backupDetails != null && doc != null) {
			backOperDetailsElement = createOperationBaseElement(doc,
					backupDetails);
			Element nSources = null;
			// Only direct children are checked for a Sources element. Reusing it keeps source
			// results already recorded for this operation and lets new ones merge into it.
			NodeList children = backOperDetailsElement.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeName().equals("Sources")) {
					nSources = (Element) child;
					break; // Although there only one Element
				}
			}
			if (nSources == null) {
				nSources = doc.createElement("Sources");
			}
			BackupSourceDetails bckDetials = null;
			List<BackupSourceDetails> bckSourceDetails = backupDetails
					.getSourceDetails();
			Iterator<BackupSourceDetails> bck = bckSourceDetails.iterator();
			while (bck.hasNext()) {
				Node existingSrcNode = null;
				bckDetials = bck.next();
				// A source without a config has a null type and host, so it skips the lookup below
				// and is always appended.
				BackupSourceConfig srcCnfg = bckDetials.getSourceConfig();
				String type = null, hostName = null, configDir = null;
				if (srcCnfg != null) {
					BackupSourceNode sourceNode = srcCnfg
							.getBackupSourceNode();
					// Whenever a config is present, its source type and source node must both be
					// non-null.
					type = srcCnfg.getSourceType().name();
					hostName = sourceNode.getHostName();
					configDir = sourceNode.getConfigDirPath();
				}
				// Sources are matched on Type, HostName and ConfigDir. A null ConfigDir never
				// matches, because SearchForChildNode treats a null expected value as unequal for
				// every attribute except HostName, so such a source is appended.
				if (type != null && hostName != null) {
					Map<String, String> attribsToCompare = new HashMap<String, String>();
					attribsToCompare.put("Type", type);
					attribsToCompare.put("HostName", hostName);
					attribsToCompare.put("ConfigDir", configDir);
					existingSrcNode = SearchForChildNode(nSources,
							attribsToCompare);
				}
				// Replacing keeps the source in its place. For example, re-recording a DATABASE
				// source on host "h1" with the same config dir swaps out its old Source element
				// instead of adding a second one.
				if (existingSrcNode != null) {
					nSources.replaceChild(createSourceElement(doc, bckDetials),
							existingSrcNode);
				} else {
					nSources.appendChild(createSourceElement(doc, bckDetials));
				}

			}
			// If nSources is already a child, DOM appendChild removes it first and adds it again
			// at the end of the element's children.
			backOperDetailsElement.appendChild(nSources);

		}
		return backOperDetailsElement;
	}

	/**
	 * creates the recovery element
	 * 
	 * @param doc
	 * @param recoveryDetails
	 * @return
	 */

	private Element createRecoveryElement(Document doc,
			RecoveryDetails recoveryDetails) {
		// Works like createBackupElement but matches existing sources on Type and HostName only.
		// Two recovery sources of one type on one host therefore replace each other even when
		// their config directories differ.
		Element recoveryElement = null;
		if (recoveryDetails != null && doc != null) {
			recoveryElement = createOperationBaseElement(doc, recoveryDetails);
			Element sourcesNode = null;
			NodeList children = recoveryElement.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeName().equals("Sources")) {
					sourcesNode = (Element) child;
					break; // Although there only one Element
				}
			}
			if (sourcesNode == null) {
				sourcesNode = doc.createElement("Sources");
			}
			BackupSourceDetails sourceRecovery = null;
			List<BackupSourceDetails> sourceDetails = recoveryDetails
					.getSourceDetails();
			Iterator<BackupSourceDetails> sourceRecoveries = sourceDetails
					.iterator();
			while (sourceRecoveries.hasNext()) {
				Node existingSrcNode = null;
				sourceRecovery = sourceRecoveries.next();
				BackupSourceConfig srcCnfg = sourceRecovery.getSourceConfig();
				String type = null, hostName = null;
				if (srcCnfg != null) {
					type = srcCnfg.getSourceType().name();
					// When a config is present, its source type and source node must be non-null.
					hostName = srcCnfg.getBackupSourceNode().getHostName();
				}
				if (type != null && hostName != null) {
					Map<String, String> attribsToCompare = new HashMap<String, String>();
					attribsToCompare.put("Type", type);
					attribsToCompare.put("HostName", hostName);
					existingSrcNode = SearchForChildNode(sourcesNode,
							attribsToCompare);
				}
				if (existingSrcNode != null) {
					sourcesNode.replaceChild(
							createSourceElement(doc, sourceRecovery),
							existingSrcNode);
				} else {
					sourcesNode.appendChild(createSourceElement(doc,
							sourceRecovery));
				}
			}
			recoveryElement.appendChild(sourcesNode);

		}
		return recoveryElement;
	}

	/**
	 * This method creates the backup source entry details with:
	 * name,status,size
	 * 
	 * @param doc
	 * @param backupSourceEntryDetails
	 * @return
	 */
	private Element createBackupSourceEntryDetails(Document doc,
			BackupSourceEntryDetails backupSourceEntryDetails) {
		// Each of the three attributes is always written. A null name or status becomes an empty
		// string and a null size becomes "0".
		Element bckSourceEntryDetails = null;
		Attr attr = null;
		if (backupSourceEntryDetails != null && doc != null) {
			bckSourceEntryDetails = doc.createElement("SourceEntry");
			attr = doc.createAttribute("Name");
			if (backupSourceEntryDetails.getName() != null) {
				attr.setValue(backupSourceEntryDetails.getName());
			} else {
				attr.setValue("");
			}
			bckSourceEntryDetails.setAttributeNode(attr);
			attr = doc.createAttribute("Status");
			if (backupSourceEntryDetails.getStatus() != null) {
				attr.setValue(backupSourceEntryDetails.getStatus()
						.toString());
			} else {
				attr.setValue("");
			}
			bckSourceEntryDetails.setAttributeNode(attr);
			attr = doc.createAttribute("Size");
			Long size = backupSourceEntryDetails.getSize();
			if (size != null) {
				attr.setValue(size.toString());
			} else {
				attr.setValue(Long.toString(0));
			}
			bckSourceEntryDetails.setAttributeNode(attr);
		}
		return bckSourceEntryDetails;
	}

	/**
	 * This method creates the source element with
	 * type,logfilepath,size,hostname,configdir,backuplocation,status of
	 * operation,SourceInstances tags.
	 * 
	 * @param doc
	 * @param backSourceDetails
	 * @return
	 */

	private Element createSourceElement(Document doc,
			BackupSourceDetails backSourceDetails) {
		// getSourceConfig() must be non-null, because it is dereferenced for both the type and the
		// host node.
		Element bckSourceDetials = null;
		Attr attr = null;
		Element bckSubSources = null;
		if (backSourceDetails != null && doc != null) {
			bckSourceDetials = doc.createElement("Source");
			attr = doc.createAttribute("Type");
			if (backSourceDetails.getSourceConfig().getSourceType() != null) {
				attr.setValue(backSourceDetails.getSourceConfig()
						.getSourceType().name());
			} else {
				attr.setValue("");
			}
			bckSourceDetials.setAttributeNode(attr);
			attr = doc.createAttribute("LogFilePath");
			if (backSourceDetails.getLogFilePath() != null) {
				attr.setValue(backSourceDetails.getLogFilePath().toString());
			} else {
				attr.setValue("");
			}
			bckSourceDetials.setAttributeNode(attr);
			// ServerSideReturnCode is written only for a nonzero code. getSourceDetails sets the
			// code only when the attribute exists, so a zero code never appears in the file.
			if (backSourceDetails.getServerSideErrorCode() != 0) {
				attr = doc.createAttribute("ServerSideReturnCode");
				attr.setValue(String.valueOf(backSourceDetails
						.getServerSideErrorCode()));
				bckSourceDetials.setAttributeNode(attr);
			}

			attr = doc.createAttribute("Size");
			Long size = backSourceDetails.getSize();
			if (size != null) {
				attr.setValue(size.toString());
			} else {
				attr.setValue(Long.toString(0));
			}
			bckSourceDetials.setAttributeNode(attr);

			// The source node must be non-null. Its host name and config dir are written so that
			// createBackupElement can match this Source on a later write.
			BackupSourceNode sourceNode = backSourceDetails.getSourceConfig()
					.getBackupSourceNode();

			attr = doc.createAttribute("HostName");
			String hostName = sourceNode.getHostName();
			if (hostName != null) {
				attr.setValue(hostName);
			} else {
				attr.setValue("");
			}
			bckSourceDetials.setAttributeNode(attr);
			attr = doc.createAttribute("ConfigDir");
			String configDir = sourceNode.getConfigDirPath();
			if (configDir != null) {
				attr.setValue(configDir);
			} else {
				attr.setValue("");
			}
			bckSourceDetials.setAttributeNode(attr);
			// BackupLocation and Status are optional. When they are absent, the matching fields
			// stay unset when getSourceDetails reads the element back.
			if (backSourceDetails.getBackUpLocation() != null) {
				String backupLocation = backSourceDetails.getBackUpLocation();
				attr = doc.createAttribute("BackupLocation");
				attr.setValue(backupLocation);
				bckSourceDetials.setAttributeNode(attr);
			}
			if (backSourceDetails.getStatus() != null) {
				String status = backSourceDetails.getStatus().toString();
				attr = doc.createAttribute("Status");
				attr.setValue(status);
				bckSourceDetials.setAttributeNode(attr);
			}
			Map<String, BackupSourceInstanceDetails> instanceDetails = backSourceDetails
					.getSourceInstances();
			// A non-null map always produces a SourceInstances element, even when the map is
			// empty. Children follow the map's key-set iteration order. getSourceInstanceDetails
			// returns null when it finds no SourceInstance element, so an empty map is read back
			// as null.
			if (instanceDetails != null) {
				Set<String> instanceKeys = instanceDetails.keySet();
				bckSubSources = doc.createElement("SourceInstances");
				BackupSourceInstanceDetails instanceDetail = null;
				for (String key : instanceKeys) {
					instanceDetail = instanceDetails.get(key);
					bckSubSources
							.appendChild(createBackupSourceInstanceDetialsElement(
									doc, instanceDetail));
				}
				bckSourceDetials.appendChild(bckSubSources);

			}
		}

		return bckSourceDetials;
	}

	/**
	 * Creates the source instance details with
	 * instanceName,host,port,bkup_holding_host and SourceEntries tag
	 * 
	 * @param doc
	 * @param instanceDetail
	 * @return
	 */
	private Element createBackupSourceInstanceDetialsElement(Document doc,
			BackupSourceInstanceDetails instanceDetail) {

		// InstanceName, Host, Port and BkupHoldingHost are always written, each as an empty string
		// when null.
		Element bckSourceInstanceDetails = null;
		Attr attr = null;
		if (instanceDetail != null && doc != null) {
			bckSourceInstanceDetails = doc.createElement("SourceInstance");
			attr = doc.createAttribute("InstanceName");
			if (instanceDetail.getInstanceName() != null) {
				attr.setValue(instanceDetail.getInstanceName());
			} else {
				attr.setValue("");
			}
			bckSourceInstanceDetails.setAttributeNode(attr);

			attr = doc.createAttribute("Host");
			if (instanceDetail.getHost() != null) {
				attr.setValue(instanceDetail.getHost());
			} else {
				attr.setValue("");
			}
			bckSourceInstanceDetails.setAttributeNode(attr);

			attr = doc.createAttribute("Port");
			if (instanceDetail.getPort() != null) {
				attr.setValue(instanceDetail.getPort());
			} else {
				attr.setValue("");
			}
			bckSourceInstanceDetails.setAttributeNode(attr);

			attr = doc.createAttribute("BkupHoldingHost");
			if (instanceDetail.getBackupHoldingNode() != null) {
				attr.setValue(instanceDetail.getBackupHoldingNode());
			} else {
				attr.setValue("");
			}
			bckSourceInstanceDetails.setAttributeNode(attr);
			List<BackupSourceEntryDetails> subSources = instanceDetail
					.getSourceEntries();
			Element bckSourceEntries = null;
			// The SourceEntries container is added only when there is at least one entry.
			// getSourceEntryDetails returns an empty list either way.
			if (subSources != null && !subSources.isEmpty()) {
				bckSourceEntries = doc.createElement("SourceEntries");
				for (BackupSourceEntryDetails subSource : subSources) {
					bckSourceEntries
							.appendChild(createBackupSourceEntryDetails(doc,
									subSource));
				}
				bckSourceInstanceDetails.appendChild(bckSourceEntries);
			}
		}
		return bckSourceInstanceDetails;
	}

	/**
	 * This retuns the root node of the passed document
	 * 
	 * @param doc
	 * @return
	 */
	private Node getRootNode(Document doc) {
		// Returns the document's first child. This is the root element only when nothing, such as
		// a comment or processing instruction, comes before it in the file.
		if (doc != null) {
			return doc.getFirstChild();
		}
		return null;

	}

	/**
	 * Searches child node and returns existing Node on passed parameter on root
	 * Node or on nested Node
	 * 
	 * @param rootNode
	 *            : Existing Document Node
	 * @param attribsToCompare
	 *            : Set of attribute name-value pairs to compare.
	 * @return Node if found, null otherwise
	 */

	private Node SearchForChildNode(Node rootNode,
			Map<String, String> attribsToCompare) {
		// Searches depth-first in pre-order: each child is tested before its descendants, and the
		// first match in document order wins. rootNode must be non-null.
		NodeList childs = rootNode.getChildNodes();
		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			boolean found = true;
			for (Map.Entry<String, String> entry : attribsToCompare.entrySet()) {
				String attributeName = entry.getKey();
				String attributeValue = entry.getValue();
				// A child matches only when every pair in the map matches. A missing attribute, or
				// a node with no attributes such as whitespace text, counts as a mismatch, so an
				// empty map makes the first child match whatever it is.
				String id = getAttribValue(child, attributeName);
				if (id == null
						|| ("HostName".equalsIgnoreCase(attributeName)?
								!BackupServiceUtils
										.isHostsEqual(attributeValue, id) : !id
								.equals(attributeValue))) {
					found = false;
					break;
				}
			}

			if (found)
				return child;

			// Only searched after the child itself fails. A match deeper in an earlier sibling
			// therefore beats a direct match in a later sibling.
			if (child.hasChildNodes()) {
				Node nestedChild = SearchForChildNode(child, attribsToCompare);
				if (nestedChild != null)
					return nestedChild;
			}
		}
		return null;

	}

	/**
	 * Retrieve attribute value for passed attribute name.
	 * 
	 * @param node
	 *            : Usually Element node for searching. If null is passed null
	 *            value is returned.
	 * @param attribName: name of attribute
	 * @return attribute value or null if not found if node is null value is
	 *         returned.
	 */
	private String getAttribValue(Node node, String attribName) {
		// Finds the attribute by scanning the attribute list by node name. A null node gives null,
		// and so does a non-element node, because DOM returns no attribute map for it.
		if (node == null)
			return null;
		NamedNodeMap attribs = node.getAttributes();
		if (attribs != null) {
			for (int i = 0; i < attribs.getLength(); i++) {
				Node attrib = attribs.item(i);
				if (attrib.getNodeName().equals(attribName)) {
					return attrib.getNodeValue();
				}
			}
		}

		return null;
	}

	/**
	 * This method creates base elements for operation Element (Backup &
	 * Recovery) with
	 * type,configId,runby,scheduled,startdate,enddate,comment,size
	 * ,name,slug,status
	 * 
	 * @param doc
	 * @param backOperDetails
	 * @return
	 */

	private Element createOperationBaseElement(Document doc,
			OperationDetails backOperDetails) {
		// Each attribute below follows one pattern: reuse the element's existing Attr when it has
		// one, otherwise create it, then set the value and attach it. When an existing element is
		// reused, attributes this call does not set, such as Expired when the new details have no
		// expiry date, keep their old values.
		Element opertionDetails = null;
		Attr attr = null;
		// For a new history document this is the Backups root, which has no children, so the
		// search finds nothing and a new element is created.
		Node rootNode = getRootNode(doc);
		if (backOperDetails != null) {
			if (backOperDetails instanceof BackupDetails) {
				Map<String, String> attribsToCompare = new HashMap<String, String>();
				attribsToCompare.put("Name", backOperDetails.getName());
				opertionDetails = (Element) SearchForChildNode(rootNode,
						attribsToCompare);
				if (opertionDetails == null) {
					opertionDetails = doc.createElement("Backup");
				}
				attr = opertionDetails.getAttributeNode("Restored");
				if (attr == null) {
					attr = doc.createAttribute("Restored");
				}
				attr.setValue(Boolean
						.toString(((BackupDetails) backOperDetails)
								.isRecovered()));
				opertionDetails.setAttributeNode(attr);
				attr = opertionDetails.getAttributeNode("Offline");
				if (attr == null) {
					attr = doc.createAttribute("Offline");
				}
				attr.setValue(Boolean.toString(((BackupDetails) backOperDetails)
						.isOffline()));

				opertionDetails.setAttributeNode(attr);
				// Expired and VerifiedDate are written with BackupServiceConstants.iso8601format
				// and read back by BackupServiceUtils.parseISO8601DateTime. Each is written only
				// when its date is set.
				if (((BackupDetails) backOperDetails).getExpiredDate() != null) {
					attr = opertionDetails.getAttributeNode("Expired");
					if (attr == null) {
						attr = doc.createAttribute("Expired");
					}
					attr.setValue(BackupServiceConstants.iso8601format
							.format(((BackupDetails) backOperDetails)
									.getExpiredDate()));
					opertionDetails.setAttributeNode(attr);
				}
				if (((BackupDetails) backOperDetails).getVerifiedDate() != null) {

					attr = opertionDetails.getAttributeNode("VerifiedDate");
					if (attr == null) {
						attr = doc.createAttribute("VerifiedDate");
					}
					attr.setValue(BackupServiceConstants.iso8601format
							.format(((BackupDetails) backOperDetails)
									.getVerifiedDate()));
					opertionDetails.setAttributeNode(attr);
				}
			} else if (backOperDetails instanceof RecoveryDetails) {
				Map<String, String> attribsToCompare = new HashMap<String, String>();
				attribsToCompare.put("Name", backOperDetails.getName());
				opertionDetails = (Element) SearchForChildNode(rootNode,
						attribsToCompare);
				if (opertionDetails == null) {
					opertionDetails = doc.createElement("Recovery");
				}
				attr = opertionDetails.getAttributeNode("BackupName");
				if (attr == null) {
					attr = doc.createAttribute("BackupName");
				}
				// The recovery must carry its backup details. Storing the backup's name lets
				// createBackupRecoveryDetails load that backup again through getBackup.
				attr.setValue(((RecoveryDetails) backOperDetails)
						.getBackupDetails().getName());
				opertionDetails.setAttributeNode(attr);
				attr = opertionDetails.getAttributeNode("PauseComment");
				if (attr == null) {
					attr = doc.createAttribute("PauseComment");
				}
				attr.setValue(((RecoveryDetails) backOperDetails)
						.getPauseComments());
				opertionDetails.setAttributeNode(attr);

			}
			// Common attributes
			attr = opertionDetails.getAttributeNode("Type");
			if (attr == null) {
				attr = doc.createAttribute("Type");
			}
			// The reader branches on this text: "Backup", ignoring case, builds BackupDetails, and
			// anything else builds RecoveryDetails.
			attr.setValue(backOperDetails.getType().toString());
			opertionDetails.setAttributeNode(attr);
			if (backOperDetails.getConfig() != null) {
				attr = opertionDetails.getAttributeNode("ConfigId");
				if (attr == null) {
					attr = doc.createAttribute("ConfigId");
				}
				attr.setValue(backOperDetails.getConfig().getId());
				opertionDetails.setAttributeNode(attr);
			}
	
			attr = opertionDetails.getAttributeNode("RunBy");
			if (attr == null) {
				attr = doc.createAttribute("RunBy");
			}
			// RunBy must be non-null. The reader restores it as a string through setRunBy.
			attr.setValue(backOperDetails.getRunBy().toString());
			opertionDetails.setAttributeNode(attr);
			attr = opertionDetails.getAttributeNode("Scheduled");
			if (attr == null) {
				attr = doc.createAttribute("Scheduled");
			}
			attr.setValue(Boolean.toString(backOperDetails.isScheduled()));
			opertionDetails.setAttributeNode(attr);
			attr = opertionDetails.getAttributeNode("StartDateTime");
			if (attr == null) {
				attr = doc.createAttribute("StartDateTime");
			}
			// The start time must be set. It is also the sort key getHistory uses.
			attr.setValue(BackupServiceConstants.iso8601format
					.format(backOperDetails.getStartTime()));
			opertionDetails.setAttributeNode(attr);
	
			Date endTime = backOperDetails.getEndTime();
			if (endTime != null) {
				attr = opertionDetails.getAttributeNode("EndDateTime");
				if (attr == null) {
					attr = doc.createAttribute("EndDateTime");
				}
				attr.setValue(BackupServiceConstants.iso8601format
						.format(endTime));
				opertionDetails.setAttributeNode(attr);
			}
			attr = opertionDetails.getAttributeNode("Comment");
			if (attr == null) {
				attr = doc.createAttribute("Comment");
			}
			attr.setValue(backOperDetails.getComment());
			opertionDetails.setAttributeNode(attr);
			attr = opertionDetails.getAttributeNode("Size");
			if (attr == null) {
				attr = doc.createAttribute("Size");
			}
			// A null size is stored as "0". createBackupRecoveryDetails parses Size with
			// Long.parseLong for backups, so a value written here is always numeric.
			Long size = backOperDetails.getSize();
			if (size != null) {
				attr.setValue(size.toString());
			} else {
				attr.setValue("0");
			}
			opertionDetails.setAttributeNode(attr);
			attr = opertionDetails.getAttributeNode("Name");
			if (attr == null) {
				attr = doc.createAttribute("Name");
			}
			attr.setValue(backOperDetails.getName().toString());
			opertionDetails.setAttributeNode(attr);
			// Slug is written only when non-empty. getBackupBySlugName and getRecoveryBySlugName
			// match against this attribute.
			if (backOperDetails.getSlug() != null
					&& !backOperDetails.getSlug().equals("")) {
				attr = opertionDetails.getAttributeNode("Slug");
				if (attr == null) {
					attr = doc.createAttribute("Slug");
				}
				attr.setValue(backOperDetails.getSlug());
				opertionDetails.setAttributeNode(attr);
			}
			attr = opertionDetails.getAttributeNode("Status");
			if (attr == null) {
				attr = doc.createAttribute("Status");
			}

			// The status text must equal an OperationStatus constant name for
			// createBackupRecoveryDetails to read it back. Records whose status reads INPROGRESS,
			// in any case, are removed by clearInprogressNodes.
			attr.setValue(backOperDetails.getStatus().toString());
			opertionDetails.setAttributeNode(attr);
			

		}
		return opertionDetails;
	}

	/**
	 * writes the final xml document to file for saving the nodes into xml
	 * format
	 * 
	 * @param fileName
	 * @param doc
	 * @throws BackupException
	 */
	private void writeToXML(String fileName, Document doc)
			throws BackupException {
		// Used by setConfig. It indents the output with an indent amount of five spaces, set
		// through the Apache xslt output property, and writes straight to the file path. Failures
		// carry the set-config error code.
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = null;
		try {
			transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount", "5");
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(fileName));
			transformer.transform(source, result);
		} catch (TransformerException e) {
			logger.error(e.getCause());
			throw new BackupException(
					e,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
							.getErrorCode());
		}

	}

	/**
	 * This method reads the history xml file and returns list of operation
	 * object(backup, recovery)
	 * 
	 * @return operation objects
	 * @throws BackupException
	 */
	@Override
	public List<OperationDetails> getHistory() throws BackupException {
		// Returns an empty list when the history file does not exist. parseXmlFile returns null
		// only for a missing file, so the null return below happens only if the file disappears
		// between the existence check and the parse.
		String file = getHistoryFile();
		List<OperationDetails> operDetails = new ArrayList<OperationDetails>();
		if (file != null && new File(file).exists()) {
			OperationDetails details = null;
			Document doc = null;
	
			File fXmlFile = new File(file);
	
			doc = parseXmlFile(
					fXmlFile,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
							.getErrorCode());
	
			if (doc == null) {
				logger.error(RB.getStringResource("XMLOperationDAOImpl.history.file.does.not.exists.txt"));
				return null;
			}
	
			// Normalising merges adjacent text nodes before the root's children are walked.
			doc.getDocumentElement().normalize();
	
			Node rotNode = getRootNode(doc);
	
			NodeList nList = null;
	
			if (rotNode != null) {
				nList = rotNode.getChildNodes();
			}
	
			if (nList != null && nList.getLength() > 0) {
				for (int temp = 0; temp < nList.getLength(); temp++) {
					Node nNode = nList.item(temp);
	
					// Only element children of the root become records, which skips the whitespace
					// text between them. A recovery record parses the history again to load its
					// backup.
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						details = createBackupRecoveryDetails(nNode);
						operDetails.add(details);
					}
				}
	
			}
			if (operDetails != null) {
				// Sorts newest first: comparing o2 to o1 reverses start-time order, so records
				// starting at 10:00 and 12:00 come out as 12:00, then 10:00. Every record needs a
				// non-null start time for this comparison.
				Collections.sort(operDetails, new Comparator<OperationDetails>() {
					@Override
					public int compare(OperationDetails o1, OperationDetails o2) {
						return o2.getStartTime().compareTo(o1.getStartTime());
					}
				});
			}
	
		}
		return operDetails;
	}

	/**
	 * This method creates the backup and recovery details objects and set the
	 * information from parsedkey value pairs.
	 * 
	 * @param backupNode
	 * @return backupRecoveryDetails(Backup or Recovery Detials object)
	 * @throws BackupException
	 */
	private OperationDetails createBackupRecoveryDetails(Node backupNode)
			throws BackupException {
		// Type must be present. The configuration is looked up by the record's ConfigId: with no
		// ConfigId, getConfig takes the last BackupConfiguration in the file, and an unknown id
		// gives null. getSourceDetails needs a non-null configuration.
		OperationDetails backupRecoveryDetails = null;
		String type = getAttributeValue(backupNode, "Type");
		String configID = getAttributeValue(backupNode, "ConfigId");
		BackupConfiguration config = getConfig(configID);
		try {
			if (type.equalsIgnoreCase("Backup")) {
				// Backup-only fields: Size must be a decimal long. Restored goes through new
				// Boolean(String), which is true only for "true" ignoring case, so a missing
				// attribute reads as false. Expired and VerifiedDate are parsed as ISO 8601.
				backupRecoveryDetails = new BackupDetails(config);

				((BackupDetails) backupRecoveryDetails).setSize(Long
						.parseLong(getAttributeValue(backupNode, "Size")));
				((BackupDetails) backupRecoveryDetails).setRecovered(new Boolean(
						getAttributeValue(backupNode, "Restored")));
				((BackupDetails) backupRecoveryDetails)
						.setExpiredDate(BackupServiceUtils
								.parseISO8601DateTime(getAttributeValue(
										backupNode, "Expired")));
				((BackupDetails) backupRecoveryDetails)
						.setVerifiedDate(BackupServiceUtils
								.parseISO8601DateTime(getAttributeValue(
										backupNode, "VerifiedDate")));

			} else {
				// For a recovery, the referenced backup is found by exact name in a fresh parse of
				// the history. If none is found, the RecoveryDetails is built from null.
				BackupDetails backup = getBackup(getAttributeValue(backupNode,
						"BackupName"));
				backupRecoveryDetails = new RecoveryDetails(backup);
			}

			backupRecoveryDetails.setType(type);
			// Status must be exactly an OperationStatus constant name; otherwise Enum.valueOf
			// throws IllegalArgumentException.
			backupRecoveryDetails
					.setStatus(OperationDetails.OperationStatus.valueOf(getAttributeValue(
							backupNode, "Status")));
			backupRecoveryDetails.setRunBy(getAttributeValue(backupNode,
					"RunBy"));

			backupRecoveryDetails.setName(getAttributeValue(backupNode, "Name"));
			backupRecoveryDetails.setSlug(getAttributeValue(backupNode, "Slug"));

			backupRecoveryDetails.setComment(getAttributeValue(backupNode,
					"Comment"));
			// As with Restored, a missing Scheduled attribute reads as false.
			backupRecoveryDetails.setScheduled(new Boolean(
					getAttributeValue(backupNode, "Scheduled")));

			backupRecoveryDetails.setSourceDetails(getSourceDetails(backupNode,
					config));

			backupRecoveryDetails
					.setStartTime(BackupServiceUtils
							.parseISO8601DateTime(getAttributeValue(backupNode,
									"StartDateTime")));

			backupRecoveryDetails
					.setEndTime(BackupServiceUtils
							.parseISO8601DateTime(getAttributeValue(backupNode,
									"EndDateTime")));
		} catch (ParseException e) {
			// A ParseException from any date is only logged. The object comes back with the fields
			// set before the failing date and without those after it; for example, a bad
			// StartDateTime leaves both the start and end times unset while type, status, name and
			// sources are already filled.
			logger.warn(e.getMessage(), e);
		}
		return backupRecoveryDetails;

	}

	/**
	 * This method returns backupsource information objects list
	 * 
	 * @param backupNode
	 * @param config
	 * @return List of Source Objects
	 */
	private List<BackupSourceDetails> getSourceDetails(Node backupNode,
			BackupConfiguration config) {
		// config must be non-null. getElementsByTagName finds Source elements at any depth below
		// the record element.
		BackupSourceDetails backSourceDetails = null;
		List<BackupSourceConfig> sourceConfigs = config.getSources();
		List<BackupSourceDetails> bkSrcList = new ArrayList<BackupSourceDetails>();

		if (backupNode instanceof Element) {
			NodeList srcNodeList = ((Element) backupNode)
					.getElementsByTagName("Source");

			for (int temp = 0; temp < srcNodeList.getLength(); temp++) {
				backSourceDetails = null;
				Node nNode = srcNodeList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					String logFilePath = null;
					String type = getAttributeValue(nNode, "Type");
					String hostName = getAttributeValue(nNode, "HostName");
					String configDir = getAttributeValue(nNode, "ConfigDir");
					BackupSourceNode sourceNode = new BackupSourceNode(hostName,configDir);
					// Type and HostName must both be present, and the type is matched against each
					// configured source ignoring case. A stored type spelled exactly
					// METADATASERVER or CONTENTSERVER matches on type alone; any other type also
					// needs a BackupSourceNode equal to the configured one. When several
					// configured sources match, the last one is used.
					if (type != null && hostName != null) {
						for (BackupSourceConfig sourceConfig : sourceConfigs) {
							BackupSourceNode sourceNodeInQuestion = sourceConfig.getBackupSourceNode();
							if (type.equalsIgnoreCase(sourceConfig.getSourceType().name())) {
								if (sourceNode.equals(sourceNodeInQuestion) 
									|| BackupSourceConfig.BackupSource.METADATASERVER.name().equals(type) 
									|| BackupSourceConfig.BackupSource.CONTENTSERVER.name().equals(type)) {
									backSourceDetails = new BackupSourceDetails(sourceConfig);
								}
							} 
						}
					}
					// Stored sources that match no configured source are dropped, so removing a
					// source from the configuration also hides its recorded results.
					if (backSourceDetails != null) {
						logFilePath = getAttributeValue(nNode, "LogFilePath");
						if (logFilePath != null) {
							backSourceDetails.setLogFilePath(logFilePath);
						}
						// ServerSideReturnCode and Size must parse as numbers when present. Status
						// must be an OperationStatus constant name.
						String serverSideErrorCode = getAttributeValue(nNode,"ServerSideReturnCode");
						if(serverSideErrorCode != null){
							backSourceDetails.setServerSideErrorCode(Integer.parseInt(serverSideErrorCode));
						}
	
						String size = getAttributeValue(nNode, "Size");
						if (size != null) {
							backSourceDetails.setSize(Long.parseLong(size));
						}
						String bkLocation = getAttributeValue(nNode,"BackupLocation");

						if (bkLocation != null) {
							backSourceDetails.setBackUpLocation(bkLocation);
						}
						String status = getAttributeValue(nNode, "Status");
						if (status != null) {
							backSourceDetails.setStatus(OperationDetails.OperationStatus.valueOf(status));
						}
						backSourceDetails.setSourceInstances(getSourceInstanceDetails(nNode));
						bkSrcList.add(backSourceDetails);
					}

				}

			}
		}

		return bkSrcList;
	}

	/**
	 * This method returns the source instance details information objects
	 * map
	 * 
	 * @param backupSourceNode
	 * @return Map of Source Instance Objects
	 */
	private Map<String, BackupSourceInstanceDetails> getSourceInstanceDetails(
			Node backupSourceNode) {
		// The map key joins InstanceName, Host and Port with '#': "inst1", "hostA", "8561" gives
		// "inst1#hostA#8561". A missing part appears as "null" in the key, and duplicate keys keep
		// the last instance. Returns null, not an empty map, when there are no SourceInstance
		// elements.
		Map<String, BackupSourceInstanceDetails> instanceDetails = null;
		if (backupSourceNode instanceof Element) {
			NodeList srcInstanceNodeList = ((Element) backupSourceNode)
					.getElementsByTagName("SourceInstance");
			for (int temp = 0; temp < srcInstanceNodeList.getLength(); temp++) {
				Node nNode = srcInstanceNodeList.item(temp);
				String instanceName = getAttributeValue(nNode, "InstanceName");
				String host = getAttributeValue(nNode, "Host");
				String port = getAttributeValue(nNode, "Port");
				String bkup_holding_host = getAttributeValue(nNode,
						"BkupHoldingHost");
				BackupSourceInstanceDetails instanceDetail = new BackupSourceInstanceDetails(
						instanceName, host, port);
				instanceDetail.setBackupHoldingNode(bkup_holding_host);
				// Entries are read from SourceEntry elements nested anywhere below this instance.
				instanceDetail.setSourceEntries(getSourceEntryDetails(nNode));
				String instanceId = instanceName + "#" + host + "#" + port;
				if (instanceDetails == null) {
					instanceDetails = new HashMap<String, BackupSourceInstanceDetails>();
				}
				instanceDetails.put(instanceId, instanceDetail);
			}
		}

		return instanceDetails;
	}

	/**
	 * This method returns the SourceEntry information objects list
	 * 
	 * @param backupSourceInstanceNode
	 * @return List of Source Entry Objects
	 */
	private List<BackupSourceEntryDetails> getSourceEntryDetails(
			Node backupSourceInstanceNode) {

		// Always returns a list, empty when there are no entries. A missing Name, Status or Size
		// leaves that field unset.
		List<BackupSourceEntryDetails> bkSrcList = new ArrayList<BackupSourceEntryDetails>();
		if (backupSourceInstanceNode instanceof Element) {
			NodeList srcNodeList = ((Element) backupSourceInstanceNode)
					.getElementsByTagName("SourceEntry");
			for (int temp = 0; temp < srcNodeList.getLength(); temp++) {
				BackupSourceEntryDetails backSourceEntryDetails = new BackupSourceEntryDetails();
				Node nNode = srcNodeList.item(temp);
				String status = getAttributeValue(nNode, "Status");
				// When present, Status must be exactly an OperationStatus constant name.
				if (status != null) {
					backSourceEntryDetails
							.setStatus(OperationDetails.OperationStatus.valueOf(status));
				}
				String name = getAttributeValue(nNode, "Name");
				if (name != null) {
					backSourceEntryDetails.setName(name);
				}
				String size = getAttributeValue(nNode, "Size");
				if (size != null) {
					backSourceEntryDetails.setSize(Long.parseLong(size));
				}
				bkSrcList.add(backSourceEntryDetails);
			}
		}
		return bkSrcList;
	}

	/**
	 * Parses the given xml file, returns null if the file does not exist
	 * 
	 * @param file
	 * @param errorCode
	 * @return
	 * @throws BackupException
	 */
	private Document parseXmlFile(File file, int errorCode)
			throws BackupException {
		// Returns null only when the file does not exist. Any parse, configuration or read failure
		// becomes a BackupException carrying the caller's error code. Each call uses a new factory
		// with external entity resolution turned off.
		Document doc = null;
		try {
			if (file.exists()) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// External entities are not resolved while parsing
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				doc = factory.newDocumentBuilder().parse(file);
			}
		} catch (ParserConfigurationException e) {
			logger.error(e.getCause());
			throw new BackupException(e, errorCode);

		} catch (SAXException e) {
			logger.error(e.getCause());
			throw new BackupException(e, errorCode);
		} catch (IOException e) {
			logger.error(e.getCause());
			throw new BackupException(e, errorCode);
		}
		return doc;
	}

	/**
	 * Returns the value of the named attribute, or null if it is not present
	 * 
	 * @param node
	 * @param attrName
	 * @return
	 */
	private String getAttributeValue(Node node, String attrName) {
		// Unlike getAttribValue, this needs a non-null node. A non-element node has no attribute
		// map, so it gives null.
		String textVal = null;
		NamedNodeMap attrs = node.getAttributes();
		if (attrs != null && attrs.getNamedItem(attrName) != null) {
			textVal = attrs.getNamedItem(attrName).getNodeValue();
		}
		return textVal;
	}

	/**
	 * This method sets up the backup configuration by reading the configuration
	 * file
	 * 
	 * @return BackupConfiguration object
	 * @throws BackupException
	 */
	@Override
	public BackupConfiguration getConfig() throws BackupException {
		// "Default" is also the ConfigId that CreateBackUpConfigrationDetails writes when a
		// configuration has no id, so a configuration saved without an id is found here.
		return getConfig("Default");
	}

	/**
	 * Thid method sets up the backup configuration by reading the configuration
	 * file
	 * 
	 * @return BackupConfiguration object
	 * @throws BackupException
	 */
	public BackupConfiguration getConfig(String configId) throws BackupException {
		// A missing configuration file raises a BackupException with the get-config error code
		// instead of returning null. An IOException from resolving the canonical path is wrapped
		// the same way.
		String file = getConfigFile();
		BackupConfiguration config = null;
		Document doc = null;
		File fXmlFile = new File(file);
		try {
			logger.info(Message.format(RB.getStringResource("XMLOperationDAOImpl.reading.conf.file.fmt"),
					fXmlFile.getCanonicalPath()));
			doc = parseXmlFile(
					fXmlFile,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR
							.getErrorCode());
			if (doc == null) {
				logger.error(Message.format(RB.getStringResource("XMLOperationDAOImpl.conf.file.not.found.fmt"),
						fXmlFile.getCanonicalPath()));
				throw new BackupException(Message.format(RB.getStringResource("XMLOperationDAOImpl.conf.file.not.found.fmt"),
						fXmlFile.getCanonicalPath()),
						BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR
								.getErrorCode());
			}

		} catch (IOException e) {
			throw new BackupException(
					e,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR
							.getErrorCode());
		}
		doc.getDocumentElement().normalize();

		Element docEle = doc.getDocumentElement();

		// BackupConfiguration elements are collected at any depth below the root, in document
		// order.
		NodeList nList = docEle.getElementsByTagName("BackupConfiguration");

		if (nList != null && nList.getLength() > 0) {
			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);

				// Only a BackupConfiguration element whose ConfigId matches is read. Without an id,
				// the config returned is built from the last one in document order.
				if (nNode.getNodeType() == Node.ELEMENT_NODE
						&& (configId == null || configId.equalsIgnoreCase(getAttributeValue(nNode,
								"ConfigId")))) {

					config = new BackupConfiguration();
					// DaysToRetainBackups and RunScheduledBackups must both be present, and the
					// first must parse as an int. Only "Y", in any case, turns scheduled backups
					// on; any other value leaves the BackupConfiguration default.
					config.setDaysToRetainBackups(Integer
							.parseInt(getAttributeValue(nNode,
									"DaysToRetainBackups")));
					if (getAttributeValue(nNode, "RunScheduledBackups")
							.equalsIgnoreCase("Y")) {
						config.setScheduledBackupsAllowed(true);
					}
					// Reads the VaultLocation attribute that CreateBackUpConfigrationDetails
					// writes, and falls back to BackupLocation when it is absent.
					String vaultLocation = getAttributeValue(nNode, "VaultLocation");
					config.setVaultLocation(vaultLocation != null ? vaultLocation
							: getAttributeValue(nNode, "BackupLocation"));
					config.setId(getAttributeValue(nNode, "ConfigId"));
					// Source elements sit inside Host elements, as setConfig writes them, and
					// createBackupSourceConfig reads host attributes from each source's parent.
					// When there are no sources, setSources is never called.
					NodeList sourceNodes = ((Element) nNode)
							.getElementsByTagName("Source");

					if (sourceNodes != null && sourceNodes.getLength() > 0) {
						List<BackupSourceConfig> sourceConfigs = new ArrayList<BackupSourceConfig>();
						for (int i = 0; i < sourceNodes.getLength(); i++) {
							Node srcNode = sourceNodes.item(i);
							if (srcNode.getNodeType() == Node.ELEMENT_NODE) {
								sourceConfigs
										.add(createBackupSourceConfig(srcNode));
							}
						}
						config.setSources(sourceConfigs);
					}

				}

			}
		}

		// null when no BackupConfiguration element matches.
		return config;
	}

	/**
	 * This method create source configuration object for backup
	 * 
	 * @param srcNode
	 * @return
	 */
	private BackupSourceConfig createBackupSourceConfig(Node srcNode) {
		// The parent Host element supplies HostName, Tier, ConfigDir, SASHome, OsType and
		// IsMidTier. IsMidTier reads false when absent, since Boolean.valueOf(null) is false.
		Node hostNode = srcNode.getParentNode();
		BackupSourceConfig srcConfig = new BackupSourceConfig();
		String type = getAttributeValue(srcNode, "Type");
		// getSourceType matches ignoring case, but the BackupSource.valueOf checks below need a
		// non-null Type spelled exactly as a constant name.
		srcConfig.setSourceType(getSourceType(type));
		String hostName = getAttributeValue(hostNode, "HostName");
		String tierName = getAttributeValue(hostNode, "Tier");
		String configDir = getAttributeValue(hostNode, "ConfigDir");
		BackupSourceNode backupSourceNode = new BackupSourceNode(hostName,configDir);
		backupSourceNode.setNickName(tierName);
		backupSourceNode.setSasHome(getAttributeValue(hostNode, "SASHome"));
		backupSourceNode.setOsType(getAttributeValue(hostNode, "OsType"));
		backupSourceNode.setMidTier(Boolean.valueOf(getAttributeValue(hostNode,"IsMidTier")));
		srcConfig.setBackupSourceNode(backupSourceNode);
		
		// CONFIGDIR sources collect each ApplicationContext child into the map returned by
		// getContextMap, as ContextName to ContextRelPath. A later duplicate ContextName
		// overwrites an earlier one.
		if (BackupSourceConfig.BackupSource.CONFIGDIR.equals(BackupSourceConfig.BackupSource.valueOf(type))){
			NodeList contexts =  ((Element)srcNode).getElementsByTagName("ApplicationContext");
			if (contexts != null && contexts.getLength()>0) {
				Map<String,String> contextMap = srcConfig.getContextMap();
				for (int i=0;i< contexts.getLength(); i++) {
				 Node contextNode = contexts.item(i);
				 String contextName = getAttributeValue(contextNode, "ContextName");
				 String contextRelPath = getAttributeValue(contextNode, "ContextRelPath");
				 contextMap.put(contextName, contextRelPath);
				}
				
			}
		}else if(BackupSourceConfig.BackupSource.METADATASERVER.equals(BackupSourceConfig.BackupSource.valueOf(type))){
			// METADATASERVER sources only flag their node as the metadata tier; they carry no
			// properties.
			backupSourceNode.setMetadataTier(true);
		}else if(BackupSourceConfig.BackupSource.CONTENTSERVER.equals(BackupSourceConfig.BackupSource.valueOf(type))){
			// CONTENTSERVER and DATABASE sources copy their attributes into Properties, wrapping
			// path values with BackupServiceUtils.getQuotedString. Any other type gets no extras.
			Properties props = new Properties();
			String defaultRepos = getAttributeValue(srcNode, "defaultrepos");
			String scsRoot = getAttributeValue(srcNode, "scsroot");
			if(defaultRepos != null){
				props.setProperty("defaultrepos", defaultRepos);
			}
			if(scsRoot != null){
				props.setProperty("scsroot", BackupServiceUtils.getQuotedString(scsRoot));
			}
			srcConfig.setProperties(props);	
		}else if(BackupSourceConfig.BackupSource.DATABASE.equals(BackupSourceConfig.BackupSource.valueOf(type))){
			Properties props = new Properties();
			String binpath = getAttributeValue(srcNode, "binpath");
			String dbname = getAttributeValue(srcNode, "dbname");
			String libpath = getAttributeValue(srcNode, "libpath");
			if(dbname != null){
				props.setProperty("dbname", dbname);
			}
			if(binpath != null){
				props.setProperty("binpath", BackupServiceUtils.getQuotedString(binpath));
			}
			if(libpath != null){
				props.setProperty("libpath", BackupServiceUtils.getQuotedString(libpath));
			}
			srcConfig.setProperties(props);		
		}
		return srcConfig;
	}

	/**
	 * This method set the backup source type(for example BackupSource.XXX)
	 * 
	 * @param type
	 * @return
	 */
	private BackupSourceConfig.BackupSource getSourceType(String type) {
		// Linear, case-insensitive match over the enum constants: "database" gives DATABASE. A
		// null or unknown name gives null.
		BackupSourceConfig.BackupSource src = null;
		BackupSourceConfig.BackupSource[] srctypes = BackupSourceConfig.BackupSource.values();
		for (int i = 0; i < srctypes.length; i++) {

			src = srctypes[i];
			if (src.name().equalsIgnoreCase(type)) {
				return src;
			}

		}
		return null;
	}

	/**
	 * This method writes the backup configuration to the configuration file
	 * 
	 * @param config
	 * @throws BackupException
	 */

	@Override
	public void setConfig(BackupConfiguration config) throws BackupException {
		// Rewrites the whole configuration file from the given configuration. Any other
		// BackupConfiguration stored before is dropped, and only Schedules elements are carried
		// over.
		String file = getConfigFile();
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder documentBuilder = null;
		Document doc = null;
		String rootName = "BackupConfigurations";
		File fFile = new File(file);
		try {
			boolean fileReady = true;
			NodeList oldSchedules = null;
			// A missing file is first created empty. If createNewFile returns false because the
			// file appeared in the meantime, nothing is written.
			if (!fFile.exists()) {
				fileReady = fFile.createNewFile();
			} else if (fFile.length() > 0) {
				// Schedules stored by setSchedule are carried over into the rewritten file. A file
				// that does not parse is still overwritten, without them.
				try {
					Document oldDoc = parseXmlFile(
							fFile,
							BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
									.getErrorCode());
					if (oldDoc != null && oldDoc.getDocumentElement() != null) {
						oldSchedules = oldDoc.getDocumentElement()
								.getElementsByTagName("Schedules");
					}
				} catch (BackupException e) {
					logger.warn("Schedules of " + file + " are not kept: the file does not parse.", e);
				}
			}
			if (fileReady) {
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
				// Root node
				doc = documentBuilder.newDocument();
				Element rootElement = doc.createElement(rootName);
				doc.appendChild(rootElement);
				Element backConfNode;
				BackupConfiguration backConfiguration = null;

				// The list always holds exactly the one argument. A null argument writes nothing
				// and leaves the file as it was.
				List<BackupConfiguration> ConfigBackList = new ArrayList<BackupConfiguration>();
				ConfigBackList.add(config);
				Iterator<BackupConfiguration> configlist = ConfigBackList
						.iterator();
				while (configlist.hasNext()) {
					backConfiguration = configlist.next();
					if (backConfiguration != null) {
						backConfNode = CreateBackUpConfigrationDetails(doc,
								backConfiguration);
						// getSources() must be non-null. Sources are grouped into Host elements by
						// HostName and ConfigDir: a CONFIGDIR and a DATABASE source on host "h1"
						// with config dir "/cfg" produce one Host with two Source children, while
						// the same host with another dir gets a second Host.
						if (backConfiguration.getSources().size() > 0) {
							Element hostsNode = doc.createElement("Hosts");

							BackupSourceConfig bckDetials = null;
							List<BackupSourceConfig> bckSourceConfig = backConfiguration
									.getSources();
							Iterator<BackupSourceConfig> bck = bckSourceConfig
									.iterator();
							while (bck.hasNext()) { // sources
								Node host, newHost, updatedHost;
								bckDetials = bck.next();
								BackupSourceNode hostNode = bckDetials
										.getBackupSourceNode();
								String hostName = null, configDir = null;
								if (hostNode != null) {
									hostName = hostNode.getHostName();
									configDir = hostNode.getConfigDirPath();
								}
								Map<String, String> attribsToCompare = new HashMap<String, String>();
								attribsToCompare.put("HostName", hostName);
								attribsToCompare.put("ConfigDir", configDir);
								// A source whose node has a null config dir never matches an
								// existing Host, so it gets a Host of its own.
								host = SearchForChildNode(hostsNode,
										attribsToCompare);
								if (host == null) {
									newHost = createNewHostNode(doc, hostNode);
									newHost.appendChild(createBackConfigDetails(
											doc, bckDetials));
									hostsNode.appendChild(newHost);

								} else {
									// Replacing the found Host with a deep clone plus the new
									// Source keeps its position among the Host elements.
									updatedHost = host.cloneNode(true);
									updatedHost
											.appendChild(createBackConfigDetails(
													doc, bckDetials));
									hostsNode.replaceChild(updatedHost, host);
								}
							}
							backConfNode.appendChild(hostsNode);
						}
						rootElement.appendChild(backConfNode);
						// Schedules copied from the old file are placed after the configuration.
						// getConfig reads only BackupConfiguration elements, and setSchedule finds
						// Schedules by tag name.
						if (oldSchedules != null) {
							for (int i = 0; i < oldSchedules.getLength(); i++) {
								rootElement.appendChild(doc.importNode(
										oldSchedules.item(i), true));
							}
						}
						// Written with indentation through writeToXML, unlike the history and
						// schedule writes, which use writeXML.
						writeToXML(file, doc);
					}

				}
			}

		} catch (ParserConfigurationException e) {
			logger.error(e.getCause());
			throw new BackupException(
					e,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
							.getErrorCode());
		} catch (IOException e) {
			logger.error(e.getCause());
			throw new BackupException(
					e,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
							.getErrorCode());
		}

	}

	/**
	 * Adds nodes to the new host node
	 * 
	 * @param docNode
	 * @param hostNode
	 * @return hostXMLNode
	 */

	private Element createNewHostNode(Document docNode,
			BackupSourceNode hostNode) {
		// Each attribute is added only when its value is non-null. createBackupSourceConfig later
		// reads them back from this element as the parent of each Source.
		Element hostXMLNode = docNode.createElement("Host");
		Attr attr = null;
		String tierName = hostNode.getNickName();
		if (tierName != null) {
			attr = docNode.createAttribute("Tier");
			attr.setValue(tierName);
			hostXMLNode.setAttributeNode(attr);
		}
		String hostName = hostNode.getHostName();
		if (hostName != null) {
			attr = docNode.createAttribute("HostName");
			attr.setValue(hostName);
			hostXMLNode.setAttributeNode(attr);
		}
		String configDir = hostNode.getConfigDirPath();
		if (configDir != null) {
			attr = docNode.createAttribute("ConfigDir");
			attr.setValue(configDir);
			hostXMLNode.setAttributeNode(attr);
		}
		String osType = hostNode.getOsType();
		if (osType != null) {
			attr = docNode.createAttribute("OsType");
			attr.setValue(osType);
			hostXMLNode.setAttributeNode(attr);
		}
		String sasHome = hostNode.getSasHome();
		if (sasHome != null) {
			attr = docNode.createAttribute("SASHome");
			attr.setValue(sasHome);
			hostXMLNode.setAttributeNode(attr);
		}
		return hostXMLNode;
	}

	/**
	 * Creates the backup configuration details with type
	 * 
	 * @param doc
	 * @param bckConfig
	 * @return bckSourceConfig
	 */
	private static Element createBackConfigDetails(Document doc,
			BackupSourceConfig bckConfig) {
		// Type is stored as a single space when the source type is null. Only the CONTENTSERVER
		// keys defaultrepos and scsroot and the DATABASE keys dbname, binpath and libpath become
		// attributes, which are exactly the ones createBackupSourceConfig reads; other properties
		// are not stored.
		Attr attr = null;
		Element bckSourceConfig = null;
		if (bckConfig != null) {
			bckSourceConfig = doc.createElement("Source");
			attr = doc.createAttribute("Type");
			if (bckConfig.getSourceType() != null) {
				attr.setValue(bckConfig.getSourceType().name());
			} else {
				attr.setValue(" ");
			}
			bckSourceConfig.setAttributeNode(attr);
			Properties tempProp1 = bckConfig.getProperties();
			// The type check upper-cases the type's toString(). When properties exist,
			// getSourceType must be non-null.
			if (tempProp1 != null
					&& tempProp1.size() > 0
					&& bckConfig.getSourceType().toString().toUpperCase()
							.equals("CONTENTSERVER")) {
				Enumeration<?> e = tempProp1.propertyNames();
				String key;
				while (e.hasMoreElements()) {
					key = (String) e.nextElement();
					if (key.equals("defaultrepos") || key.equals("scsroot")) {
						attr = doc.createAttribute(key);
						attr.setValue(tempProp1.getProperty(key));
						bckSourceConfig.setAttributeNode(attr);
					}
				}
			}
			Properties tempProp = bckConfig.getProperties();
			if (tempProp != null
					&& tempProp.size() > 0
					&& bckConfig.getSourceType().toString().toUpperCase()
							.equals("DATABASE")) {
				Enumeration<?> e = tempProp.propertyNames();
				String key;
				while (e.hasMoreElements()) {
					key = (String) e.nextElement();
					if (key.equals("dbname") || key.equals("binpath")
							|| key.equals("libpath")) {
						attr = doc.createAttribute(key);
						attr.setValue(tempProp.getProperty(key));
						bckSourceConfig.setAttributeNode(attr);
					}
				}
			}

		}
		return bckSourceConfig;
	}

	/**
	 * creates backup configuration details with
	 * DaysToRetainBackups,RunScheduledBackups,VaultLocation,ConfigId attributes
	 * 
	 * @param doc
	 * @param backConfiguration
	 * @return
	 */
	private Element CreateBackUpConfigrationDetails(Document doc,
			BackupConfiguration backConfiguration) {
		// RunScheduledBackups is stored as Y or N for getConfig to read back. VaultLocation must
		// be non-null. A null id is stored as "Default", the id the no-argument getConfig asks
		// for.
		Attr attr = null;
		Element bckConfigDetails = null;
		if (backConfiguration != null) {
			bckConfigDetails = doc.createElement("BackupConfiguration");
			attr = doc.createAttribute("DaysToRetainBackups");
			attr.setValue(Integer.toString(backConfiguration
					.getDaysToRetainBackups()));
			bckConfigDetails.setAttributeNode(attr);
			attr = doc.createAttribute("RunScheduledBackups");
			attr.setValue(backConfiguration.isScheduledBackupsAllowed() ? "Y"
					: "N");
			bckConfigDetails.setAttributeNode(attr);
			attr = doc.createAttribute("VaultLocation");
			attr.setValue(backConfiguration.getVaultLocation().toString());
			bckConfigDetails.setAttributeNode(attr);
			attr = doc.createAttribute("ConfigId");
			attr.setValue(backConfiguration.getId()==null?"Default":backConfiguration.getId());
			bckConfigDetails.setAttributeNode(attr);
		}
		return bckConfigDetails;
	}

	/**
	 * This method returns backup by the given name attribute from history file
	 * 
	 * @param backName
	 * @return BackupDetails
	 * @throws BackupException
	 */

	private BackupDetails getBackup(String backName) throws BackupException {
		// Looks for an exact Name match among Backup elements. Returns null if no record matches
		// or the history file is missing.
		OperationDetails oprDetails = getDetails(backName, "Backup", "Name");
		if (oprDetails != null && oprDetails instanceof BackupDetails) {
			return (BackupDetails) oprDetails;
		}
		return null;
	}

	/**
	 * This method returns recovery by the given name attribute from history file
	 * 
	 * @param recoveryName
	 * @return RecoveryDetails
	 * @throws BackupException
	 */
	private RecoveryDetails getRecovery(String recoveryName)
			throws BackupException {
		OperationDetails oprDetails = getDetails(recoveryName, "Recovery",
				"Name");
		if (oprDetails != null && oprDetails instanceof RecoveryDetails) {
			return (RecoveryDetails) oprDetails;
		}

		return null;
	}

	@Override
	public OperationDetails getDetails(String nodeByName, String type,
			String identifier) throws BackupException {
		// Parses the history again and returns null, with an error log, when the file is missing.
		// type is the element tag, such as Backup or Recovery, and identifier is the attribute
		// compared with exact, case-sensitive equals.
		NodeList nList;
		OperationDetails operDetails = null;
		Node nNode;
		String xmlFileName = getHistoryFile();
		File fXmlFile = new File(xmlFileName);
		Document doc = parseXmlFile(fXmlFile, BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR.getErrorCode());
		if (doc == null) {
			logger.error(RB.getStringResource("XMLOperationDAOImpl.history.file.does.not.exists.txt"));
			return null;
		}
		doc.getDocumentElement().normalize();
		Element docEle = doc.getDocumentElement();
		try {
			boolean found = false;

			nList = docEle.getElementsByTagName(type);
			if (nList != null && nList.getLength() > 0) {
				for (int temp = 0; temp < nList.getLength(); temp++) {

					// Every matching element is converted and the last one in document order is
					// returned. For a Recovery tag, each conversion parses the file once more to
					// load the linked backup.
					nNode = nList.item(temp);

					Node tempAttrNode = nNode.getAttributes().getNamedItem(
							identifier);
					if (tempAttrNode != null) {
						if (tempAttrNode.getNodeValue().equals(nodeByName)) {
							found = true;
							operDetails = createBackupRecoveryDetails(nNode);

						}
					}
				}
			}

		} catch (DOMException e) {
			logger.error(e.getCause());
			throw new BackupException(
					e,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
							.getErrorCode());
		}

		return operDetails;
	}

	/**
	 * Retrieves the most recent backup from the history
	 * 
	 * @return
	 * @throws BackupException
	 */
	@Override
	public BackupDetails getMostRecentBackup() throws BackupException {
		// Returns null when the history file is missing. "Most recent" means the last Backup
		// element in document order. Because addOperationToHistory replaces existing names in
		// place, this is the backup whose name was first added last.
		String historyFilePath = getHistoryFile();
		if (historyFilePath != null && new File(historyFilePath).exists()) {
			BackupDetails operDetails = null;
			File fXmlFile = new File(historyFilePath);
			Document doc = parseXmlFile(
					fXmlFile,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
							.getErrorCode());
			if (doc == null) {
				logger.error(RB.getStringResource("XMLOperationDAOImpl.history.file.does.not.exists.txt"));
				return null;
			}
			doc.getDocumentElement().normalize();
			Element docEle = doc.getDocumentElement();
			NodeList nList = docEle.getElementsByTagName("Backup");
			if (nList != null && nList.getLength() > 0) {
				Node nNode = nList.item((nList.getLength() - 1));
				operDetails = (BackupDetails) createBackupRecoveryDetails(nNode);
			}
			return operDetails;
		}
		return null;
	}

	/**
	 * Retrieves the most recent recovery from the history
	 * 
	 * @return
	 * @throws BackupException
	 */
	@Override
	public RecoveryDetails getMostRecentRecovery() throws BackupException {
		// Takes the last Recovery element in document order. No existence check is needed here,
		// because parseXmlFile returns null for a missing file and that case returns null.
		// Converting the element also loads its backup from a second parse.
		String historyFilePath = getHistoryFile();
		RecoveryDetails operDetails = null;
		File fXmlFile = new File(historyFilePath);
		Document doc = parseXmlFile(
				fXmlFile,
				BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
						.getErrorCode());
		if (doc == null) {
			logger.error(RB.getStringResource("XMLOperationDAOImpl.history.file.does.not.exists.txt"));
			return null;
		}
		doc.getDocumentElement().normalize();
		Element docEle = doc.getDocumentElement();
		NodeList nList = docEle.getElementsByTagName("Recovery");
		if (nList != null && nList.getLength() > 0) {
			Node nNode = nList.item((nList.getLength() - 1));
			operDetails = (RecoveryDetails) createBackupRecoveryDetails(nNode);
		}
		return operDetails;
	}

	/**
	 * search backup based on slug name
	 * 
	 * @param slug
	 * @return
	 * @throws BackupException
	 */
	@Override
	public BackupDetails getBackupBySlugName(String slug)
			throws BackupException {
		// Exact, case-sensitive match on the Slug attribute. Backups written without a slug never
		// match.
		OperationDetails oprDetails = getDetails(slug, "Backup", "Slug");
		if (oprDetails != null && oprDetails instanceof BackupDetails) {
			return (BackupDetails) oprDetails;
		}
		return null;
	}

	/**
	 * search recovery based on slug name
	 * 
	 * @param slug
	 * @return
	 * @throws BackupException
	 */
	@Override
	public RecoveryDetails getRecoveryBySlugName(String slug)
			throws BackupException {
		// Exact, case-sensitive match on the Slug attribute of Recovery elements. Recoveries
		// written without a slug never match.
		OperationDetails oprDetails = getDetails(slug, "Recovery", "Slug");
		if (oprDetails != null && oprDetails instanceof RecoveryDetails) {
			return (RecoveryDetails) oprDetails;
		}
		return null;
	}

	/**
	 * gets backup by the name
	 * 
	 * @param name
	 * @return
	 */
	@Override
	public BackupDetails getBackupByName(String name) throws BackupException {
		// Delegates to getBackup, which matches the Name attribute exactly.
		return getBackup(name);
	}

	/**
	 * gets recovery by the name
	 * 
	 * @param name
	 * @return
	 */
	@Override
	public RecoveryDetails getRecoveryByName(String name) {
		return null;
	}

	/**
	 * this method sets the weekday schedule attributes on the given element
	 * 
	 * @param scheduleElement
	 * @param backupSchedule
	 * @return the schedule element
	 */
	private Element updateScheduleElement(Element scheduleElement,
			List<BackupSchedule> backupSchedule) {
		// One slot per weekday ordinal, so getDayOfweek().ordinal() must be 0 to 6. Times for a
		// day are joined with ';' in list order: events with ordinal 0 at 9:05 and 14:30 give
		// "0905;1430" in attribute Weekday1.
		String[] schedule = new String[7];
		if (backupSchedule != null) {
			for (BackupSchedule event : backupSchedule) {
				int day = event.getDayOfweek().ordinal();
				StringBuffer value = new StringBuffer();
				if (schedule[day] != null) {
					value.append(schedule[day]).append(";");
				}
				// Hour and minute are zero-padded to two digits each, giving a fixed HHMM form per
				// time.
				if (event.getHour() < 10) {
					value.append("0");
				}
				value.append(Integer.toString(event.getHour()));
				if (event.getMinute() < 10) {
					value.append("0");
				}
				value.append(Integer.toString(event.getMinute()));
				schedule[day] = value.toString();
			}
		}
		// All seven attributes, Weekday1 to Weekday7, are always written, with "" for days that
		// have no events, so times set earlier for a now-empty day are cleared.
		for (int day = 0; day < 7; day++) {
			String attrName = "Weekday" + Integer.toString(day + 1);
			if (schedule[day] != null) {
				scheduleElement.setAttribute(attrName, schedule[day]);
			} else {
				scheduleElement.setAttribute(attrName, "");

			}

		}
		return scheduleElement;
	}

	/**
	 * this method writes the schedule information into the
	 * configuration file
	 * 
	 * @param backupSchedule
	 * @throws BackupException
	 */

	@Override
	public void setSchedule(List<BackupSchedule> backupSchedule)
			throws BackupException {
		// Does nothing when the configuration file is missing, so schedules can only be stored
		// once setConfig or another writer has created it.
		String file = getConfigFile();
		Element scheduleElement = null;
		File fXmlFile = new File(file);
		if (fXmlFile.exists()) {
			Document doc = null;

			try {
				logger.info(Message.format(RB.getStringResource("XMLOperationDAOImpl.reading.schedule.fmt"),
						fXmlFile.getCanonicalPath()));
			} catch (IOException e) {

				// A failure to resolve the path for logging only prints the stack trace; the
				// update still goes ahead.
				e.printStackTrace();
			}
			doc = parseXmlFile(
					fXmlFile,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
							.getErrorCode());
			doc.getDocumentElement().normalize();
			Element docEle = doc.getDocumentElement();
			Element schedules = null;
			NodeList SchedulesList = docEle.getElementsByTagName("Schedules");
			// A single existing Schedules element is reused. With none, or with more than one, a
			// new Schedules element is appended to the root.
			if (SchedulesList != null && SchedulesList.getLength() == 1) {
				schedules = (Element) SchedulesList.item(0);

			} else {
				schedules = doc.createElement("Schedules");

				docEle.appendChild(schedules);
			}

			NodeList nList = schedules.getElementsByTagName("Schedule");
			// A single existing Schedule is updated in place and then replaced by its own deep
			// copy in the same position. Otherwise a new Schedule is appended.
			if (nList != null && nList.getLength() == 1) {
				scheduleElement = (Element) nList.item(0);
				updateScheduleElement(scheduleElement, backupSchedule);
				schedules.replaceChild(doc.importNode(scheduleElement, true),
						scheduleElement);
			} else {
				scheduleElement = doc.createElement("Schedule");
				updateScheduleElement(scheduleElement, backupSchedule);
				schedules.appendChild(scheduleElement);

			}

			// Rewrites the whole configuration file without indentation. The BackupConfiguration
			// elements are written back exactly as they were parsed.
			writeXML(
					doc,
					file,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
							.getErrorCode());
		}
	}

	/**
	 * Writes the XML docucment in the file.
	 * 
	 * @param doc
	 * @param file
	 * @param errorCode
	 * @return true when written to the file system
	 * @throws BackupException
	 */
	private boolean writeXML(Document doc, String file, int errorCode)
			throws BackupException {
		// Returns true or throws; it never returns false. Try-with-resources closes the writer
		// whether or not the transform succeeds.
		Transformer transformer = null;
		try {
			transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			StreamResult result = null;

			try (FileWriter writer = new FileWriter(file)) {
				result = new StreamResult(writer);
				DOMSource source = new DOMSource(doc);

				transformer.transform(source, result);
			}
			return true;

		} catch (IOException e1) {
			logger.error(e1.getCause());
			throw new BackupException(e1, errorCode);

		} catch (TransformerException e) {
			logger.error(e.getCause());
			throw new BackupException(e, errorCode);
		}
	}

	/**
	 * This method removes the ghost Node in the inprogress state
	 * information.
	 * 
	 * @throws BackupException
	 */
	@Override
	public void clearInprogressNodes() throws BackupException {
		// A missing history file is logged at info level and the method returns without error.
		String historyFilePath = getHistoryFile();
		Node nNode;
		File fXmlFile = new File(historyFilePath);
		Document doc = parseXmlFile(
				fXmlFile,
				BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
						.getErrorCode());
		if (doc == null) {
			logger.info(RB.getStringResource("XMLOperationDAOImpl.history.file.not.found.txt"));

			return;
		}
		doc.getDocumentElement().normalize();
		Node rootNode = getRootNode(doc);
		NodeList nList;
		if (rootNode != null) {
			nList = rootNode.getChildNodes();
			if (nList != null && nList.getLength() > 0) {

				// Iterate backwards since removing a child shifts the live node list
				for (int temp = nList.getLength() - 1; temp >= 0; temp--) {

					 // Only direct children of the root are checked. The loop runs backwards
					 // because removeChild shrinks the live NodeList, so a forward index would
					 // skip the sibling after each removal.
					 nNode = nList.item(temp);
					if(inProgressNode(nNode)==true)
					{
						int removeNode = temp;
						if(removeNode!= -1){
						rootNode.removeChild(nNode);}
					}

				}
				// The file is rewritten whenever the root has any child, even if no node was
				// removed.
				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer tFormer = null;
				try {
					tFormer = tFactory.newTransformer();
					DOMSource source = new DOMSource(doc);
					// The root is swapped for a deep copy of itself before writing. The DOMSource
					// wraps the whole document, so it serialises that copy, using the
					// transformer's default output settings.
					doc.replaceChild(doc.importNode(rootNode, true), rootNode);
					doc.normalizeDocument();
					Result dest = new StreamResult(fXmlFile);
					tFormer.transform(source, dest);

				} catch (TransformerConfigurationException e) {
					logger.error(e.getCause());
					throw new BackupException(
							e,
							BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
									.getErrorCode());
				} catch (TransformerException e) {
					logger.error(e.getCause());
					throw new BackupException(e,
							BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
									.getErrorCode());
				}

			}
		}

	}

	/**
	 * A node counts as in progress when its Status attribute equals INPROGRESS ignoring case, so
	 * "InProgress" also counts. A null node, a non-element node or an element without Status never
	 * counts.
	 */
	private boolean inProgressNode(Node nNode) {
		if (nNode != null) {

			String id = getAttribValue(nNode, "Status");
			if (id != null) {

				if (id.equalsIgnoreCase("INPROGRESS")) {
					return true;
				}
			}
		}
		return false;
	}
}
