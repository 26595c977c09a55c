/*
 * Parses report XML with SAX into an ordered map. In localization mode the map runs from indexed
 * element paths to localizable text and attribute values; in filtered mode it holds the locations
 * and repository references that a report points at. Both retrieve methods build a
 * FindReportLocalizableItems handler in the matching mode, run it through a reader with external
 * entities turned off and a silent error handler, and close the input stream. While it parses, the
 * handler writes pending repository names into fields of this helper. getDestinationPath
 * separately returns a temporary directory.
 */
package com.ralnoro.report.repository;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;


public class ContentHelper {


	protected static final String XML_FILE_PREFIX = "<?xml version=\"";

	protected static final String SBIP_URL_PREFIX = "\"SBIP://";

	protected static final String SBIP_URL_SUFFIX = "\"";

	protected static final String SBIP_URL_REGEX = "SBIP://|sbip://";

    public static final String UTF8 = "UTF-8";


	private static final Logger log = Logger.getLogger(ContentHelper.class);


   private static final int BUFFER_SIZE = 4096;

   protected byte[] _dataBuffer = new byte[BUFFER_SIZE];

	protected java.util.List _tempFiles = new java.util.ArrayList();

	/**
	 * Repository names seen on earlier elements wait in these fields until a ReposCube or
	 * ReposTable element combines and clears them. They live on the helper, not the handler, so a
	 * value one parse leaves unconsumed is still present in the next parse through the same
	 * helper.
	 */
	protected String _reposSASOlapServer = null;

	protected String _reposSASWorkspaceServer = null;

	protected String _reposOlapSchema = null;

	protected String _reposCube = null;

	protected String _reposSASLibraryName = null;

	protected String _reposSASLibrarySchemaName = null;

	protected String _reposTable = null;


	public ContentHelper() {
		super();
		log.debug("Entering ContentHelper class");

	}




	public static String getDestinationPath()
			throws IOException {
		// When java.io.tmpdir is unset, falls back to the parent directory of a freshly made temp
		// file; that file is deleted straight away, so only its path is used.
		String tmpDir = System.getProperty("java.io.tmpdir");

		if (tmpDir == null) {
			File f = File.createTempFile("tmp", ".tmp");
			tmpDir = f.getParent();
			f.delete();
		}
		return tmpDir;
	}

	// Keeps the parser from resolving external entities and DTDs; unsupported features are skipped.
	private static void disableExternalEntities(XMLReader r) {
		String features[] = {"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd"};
		// Each feature is set on its own, so a reader that rejects one still gets the others.
		for (int i = 0; i < features.length; i++) {
			try {
				r.setFeature(features[i], false);
			} catch (SAXException e) {
			}
		}
	}

	/**
	 * Reports nothing, so parse problems show up only as exceptions thrown by parse, which the
	 * retrieve methods log before answering with an empty map.
	 */
	class QuietErrorHandler implements ErrorHandler{
		public QuietErrorHandler() {
			super();
		}
		public void error(SAXParseException exception) throws SAXException {
		}
		public void fatalError(SAXParseException exception) throws SAXException {
		}
		public void warning(SAXParseException exception) throws SAXException {
		}
	}

		/**
		 * A SAX handler that tracks two paths: _xpath with sibling indexes, such as
		 * /SASReport/Section[2]/Label[1], used as map keys, and _xpathEZ without indexes, used for
		 * suffix matches. The filterURL constructor selects filtered mode and leaves the span
		 * token codes empty; the no-argument one fills them.
		 */
		class FindReportLocalizableItems implements ContentHandler
		{
			private Map _localizableMap = new LinkedHashMap();

			private String _xpath = "";
			private String _xpathEZ = "";
			private String _xpathEZwithAttr;
			private java.util.Stack stack = new java.util.Stack();
			private Map env =new HashMap();

			private Map _spanSubElementMap = new LinkedHashMap();
			private int _tokenCount = 0;
			private int _spanDepth = 0;

			private boolean _isTextNode = false;
			private boolean _isSpanTextNode = false;
			private boolean _filterURL = false;
			private boolean _spanMode = false;
			private boolean _collectText = true;

			/**
			 * Elements whose character content is recorded, matched ignoring case. Span reaches
			 * this check only in filtered mode, and there only URLValue, via textlocation,
			 * qualifies.
			 */
			private final String textNodes[] = {"ActionValue", "Caption","ContextValue","CSV","Label","Note","Property","Span","URLValue","Value","ViewElement"};
			private final String textMultipleNodes[] = {"Graph/Titles/Title","Graph/Footnotes/Footnote"};
			/**
			 * Only the first entry is consulted: a Label whose unindexed path ends in
			 * Format/Mapping/Label is not treated as text.
			 */
			private final String textExcludeMultipleNodes[] = {"Format/Mapping/Label"};
			private final String nameAttrs[] ={"ActionValue", "Caption","Column","ContextValue","CSV","Label","Note","PromptValue","Property","RowGroup","SASReport","Span","URLValue","Value","ViewElement"};
			private final String labelAttrs[] ={"AbstractAction","ByGroupSection","Container","DataItem","DataItemReference","DataItemReferenceUse","DataItemUse","Dimension","Hierarchy","IQData","Level","Member","Property","SASProcessContainer","SASProcessSection","Scheme","Section","Variable"};
			private final String locationAttrs[] = {"InformationMap/absolutePathLocation", "InformationMap/location", "Image/file", "Graph/altImage","SASProcessSection/file","SASProcessContainer/file","BusinessModelReferenceInformation/locationJSFStoredProcess/absolutePathLocation","ReposSASOlapServer/name","ReposOlapSchema/name","ReposCube/name","ReposWorkspaceServer/name","ReposSASLibrary/name","ReposSASLibrary/name","ReposTable/name"};
			private final String textlocation[] = {"URLValue"};

			private final String span = "Span";

			public FindReportLocalizableItems(boolean filterURL)
			{
				super();
				_filterURL = filterURL;
			}
			public FindReportLocalizableItems()
			{
				super();
				_spanSubElementMap.put("PromptValue", "PV");
				_spanSubElementMap.put("PageNumber", "PN");
				_spanSubElementMap.put("ReportValue", "RV");
				_spanSubElementMap.put("NBSP", "NB");
				_spanSubElementMap.put("Span",        "SP");
				_spanSubElementMap.put("Expression",  "EX");
				_spanSubElementMap.put("Date",        "DT");

			}
			public Map getMap() throws IOException
			{
				return _localizableMap;
			}

		    CharArrayWriter text = new CharArrayWriter();
		    /**
		     * Drops the text gathered so far, except inside a Span, where the buffer must keep
		     * accumulating text and placeholder tokens until the outermost Span closes.
		     */
		    private void completeTextNode() throws SAXException {
		        if(!_spanMode) {
		            text.reset();
		        }
		    }

			public void characters(char[] ch, int start, int length) {
				if(_collectText) text.write(ch, start, length);
			}
			public void ignorableWhitespace(char[] ch, int start, int length) {
				text.write(ch, start, length);
			}


			public void endDocument() throws SAXException {
	            completeTextNode();
			}

			public void endElement(String namespaceURI, String localName,
						String qName) throws SAXException {

				// Inside a Span, a closing Span lowers the depth, and only the outermost one,
				// taking the depth from 0 to -1, leaves span mode; any other closing element adds
				// a token in its place. Example: a Span holding "Page ", PageNumber and " of"
				// becomes "Page [PN-1] of", since PageNumber raised the count to 1 and its own
				// text was not collected.
				if (_spanMode) {
					if(qName.equals(span)) {
						_spanDepth--;
						if(_spanDepth < 0) {
							_spanMode = false;
							_collectText = true;
						}
					} else {
						String token = "";
						// An element with no short code makes get return null, so toString throws
						// and the catch builds "[qName=n]" instead, for example "[Bold=2]".
						try {
							String elementShortName = _spanSubElementMap.get(qName).toString();
							if(elementShortName == null) {
								elementShortName = qName;
							}
							token = "["+elementShortName+"-"+_tokenCount+"]";
						} catch(Exception e) {
							token = "["+qName+"="+_tokenCount+"]";
						}
						text.append(token);
						_collectText = true;
					}
				}
			    int    p = 0;
			    int    pEZ = 0;
				// Outside span mode, the text is stored under the element's own indexed path
				// before that path is trimmed, and only when non-empty; a finished Span's
				// tokenized text also lands here.
				if (!_spanMode) {
					if (_isTextNode) {
					    if(text.size()!= 0)
					    {	_localizableMap.put(_xpath,text.toString());}
						_isTextNode = false;
					}
					completeTextNode();
				}
				p    = _xpath.lastIndexOf("/");
				_xpath = _xpath.substring(0,p);
				pEZ   = _xpathEZ.lastIndexOf("/");
				_xpathEZ = _xpathEZ.substring(0,pEZ);
				env =(Map) stack.pop();
			}

			public void endPrefixMapping(String prefix) throws SAXException {
	            completeTextNode();
			}
			public void processingInstruction(String target, String data) throws SAXException {
	            completeTextNode();
			}

			public void setDocumentLocator(Locator locator) {

			}

			public void skippedEntity(String name) throws SAXException {
	            completeTextNode();
			}

			public void startDocument() throws SAXException {
	            completeTextNode();
			}

			public void startElement(String namespaceURI, String localName,
					String qName, Attributes atts) throws SAXException {

				_xpath =_xpath+"/"+qName;
				_xpathEZ =_xpathEZ+"/"+qName;

				// ord counts how many siblings of this name have opened under the current parent,
				// so a second Section under the root gets [2]; the root takes no index because the
				// stack is still empty.
				int ord=1;
				if(env.containsKey(qName))
				{
					ord = ((Integer)env.get(qName)).intValue();
					env.put(qName,new Integer(++ord));
				}
				else {
					env.put(qName,new Integer(ord));
				}
				if(!stack.empty())
					{_xpath =_xpath+"["+ord+"]";}
				stack.add(env);
				// Each new element gets a fresh sibling map seeded with its own name, so a first
				// child that shares its parent's name is numbered [2].
				env = new HashMap();
				env.put(qName,new Integer(1));

				// A Span outside span mode starts token collection, in unfiltered mode only; later
				// Spans nest, and any other element inside becomes a placeholder whose own text is
				// dropped.
				if(qName.equals(span) &&
					!_spanMode && !_filterURL) {
		            completeTextNode();
					_tokenCount = 0;
					_spanDepth = 0;
					_spanMode  = true;
					_isTextNode = true;
					_collectText = true;
				} else if(qName.equals(span) && _spanMode) {
					_spanDepth++;
					_collectText = true;
				} else if(!qName.equals(span) &&  _spanMode) {
					_tokenCount++;
					_collectText = false;
				} else {
		            completeTextNode();
					_collectText = true;

					_isTextNode = false;
					if (qName.length() > 0)
					{
						for( int i = 0; i < textNodes.length; i++) {
							if (qName.equalsIgnoreCase(textNodes[i]))
							{
								if(!_xpathEZ.endsWith(textExcludeMultipleNodes[0]))
								{
								 	if(_filterURL)
								 	{
								 		if(qName.equalsIgnoreCase(textlocation[0]))
							 			{
								 			_isTextNode = true;
								 			break;
							 			}
								 	}
								 	else
								 	{
								 		_isTextNode = true;
								 		break;
								 	}
								}
							}
						}
					}


					// The location attributes from here through JSFStoredProcess are recorded in
					// both modes, each under the element path plus /@ and the attribute name.
					if ("InformationMap".equals(qName) )
					{
						String attr = atts.getValue("absolutePathLocation");
						if (attr != null)
							{_localizableMap.put(_xpath+"/@absolutePathLocation",attr);}
						attr = atts.getValue("location");
						if (attr != null)
							{_localizableMap.put(_xpath+"/@location",attr);}
					}

					if ("Image".equals(qName) )
					{
						String attr = atts.getValue("file");
						if (attr != null)
							{_localizableMap.put(_xpath+"/@file",attr);}
					}

					if ("Graph".equals(qName) )
					{
						String attr = atts.getValue("altImage");
						if (attr != null)
							{_localizableMap.put(_xpath+"/@altImage",attr);}
					}

					if ("SASProcessSection".equals(qName) )
					{
						String attr = atts.getValue("file");
						if (attr != null)
							{_localizableMap.put(_xpath+"/@file",attr);}
					}

					if ("SASProcessContainer".equals(qName) )
					{
						String attr = atts.getValue("file");
						if (attr != null)
							{_localizableMap.put(_xpath+"/@file",attr);}
					}

					if ("BusinessModelReferenceInformation".equals(qName) )
					{
						String attr = atts.getValue("location");
						if (attr != null)
							{_localizableMap.put(_xpath+"/@location",attr);}
					}

					if ("JSFStoredProcess".equals(qName) )
					{
						String attr = atts.getValue("absolutePathLocation");
						if (attr != null)
						{
							_localizableMap.put(_xpath+"/@absolutePathLocation",attr);
							log.info("Added JSFStoredProcess to localizableMap");
						}
					}

					if( "ReposSASOlapServer".equals(qName) )
					{
						String attr = atts.getValue("name");
						if (attr != null) {
							_reposSASOlapServer = attr;
						}
					}

					if( "ReposOlapSchema".equals(qName) )
					{
						String attr = atts.getValue("name");
						if (attr != null) {
							_reposOlapSchema = attr;
						}
					}

					if( "ReposCube".equals(qName) )
					{
						String attr = atts.getValue("name");
						if (attr != null) {
							_reposCube = attr;
							// Completes an OLAP reference as server|schema|cube, for example
							// "S1|SC|C"; a part never seen shows up as "null". The pending names
							// are cleared in either mode.
							if(_filterURL)
							{
								attr = _reposSASOlapServer + "|" + _reposOlapSchema + "|" + _reposCube;
								_localizableMap.put(_xpath+"/@name",attr);
							}
							_reposSASOlapServer = null;
							_reposOlapSchema = null;
							_reposCube = null;
						}
					}

					if( "ReposWorkspaceServer".equals(qName) )
					{
						String attr = atts.getValue("name");
						if (attr != null) {
							_reposSASWorkspaceServer = attr;
						}
					}

					if( "ReposSASLibrary".equals(qName) )
					{
						String attr = atts.getValue("name");
						if (attr != null) {
							_reposSASLibraryName = attr;
						}
						attr = atts.getValue("schemaName");
						if (attr != null) {
							_reposSASLibrarySchemaName = attr;
						}
					}

					if( "ReposTable".equals(qName) )
					{
						String attr = atts.getValue("name");
						if (attr != null) {
							_reposTable = attr;
							// Tables follow the same pattern as workspace|library|schema|table,
							// stored only in filtered mode and cleared after each ReposTable that
							// has a name.
							attr = _reposSASWorkspaceServer + "|" + _reposSASLibraryName + "|" + _reposSASLibrarySchemaName + "|" + _reposTable;
							if(_filterURL)
							{
								_localizableMap.put(_xpath+"/@name",attr);
							}
							_reposSASWorkspaceServer = null;
							_reposSASLibraryName = null;
							_reposSASLibrarySchemaName = null;
							_reposTable = null;
						}
					}
					// Name and label attributes, plus the Graph title and footnote text paths, are
					// collected only for localization, not in filtered mode.
					if(!_filterURL)
					{
						for( int i = 0; i < nameAttrs.length; i++) {
							if (qName.equalsIgnoreCase(nameAttrs[i]))
							{
								String attr = atts.getValue("name");
								if (attr != null)
								{
									_localizableMap.put(_xpath+"/@name",attr);
								}
							}
						}
						for( int i = 0; i < labelAttrs.length; i++) {
							if (qName.equalsIgnoreCase(labelAttrs[i]))
							{
								String attr = atts.getValue("label");
								if (attr != null)
								{
									_localizableMap.put(_xpath+"/@label",attr);
								}
							}
						}
						for( int i = 0; i < textMultipleNodes.length; i++) {

							if (_xpathEZ.endsWith(textMultipleNodes[i]))
							{

								_isTextNode = true;
								break;
							}
						}
					}
				}
			}


			public void startPrefixMapping(String prefix, String uri)
					throws SAXException {
	            completeTextNode();
			}
		}

	/**
	 * Filtered mode: returns location and repository references keyed by path. Any parse or read
	 * failure is logged at debug level and answered with an empty map, and the stream is closed
	 * either way, so the caller hands it over.
	 */
	public Map retrieveMapOfSbipAndAbsolutePathUrl(InputStream is) throws IOException {
			try {
					XMLReader                r = org.xml.sax.helpers.XMLReaderFactory.createXMLReader();
					disableExternalEntities(r);
					FindReportLocalizableItems cHandler = new FindReportLocalizableItems(true);
			        r.setContentHandler(cHandler);
			        r.setErrorHandler(new QuietErrorHandler());
					r.parse(new InputSource(is));

					return cHandler.getMap();
			}
			catch (Exception e) {
				log.debug(e.getMessage());
			}
			finally{
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			return new LinkedHashMap();
		}

	/**
	 * Localization mode: returns text, tokenized span text and name and label attributes keyed by
	 * path, with the same failure handling and stream closing as the filtered variant.
	 */
	public Map retrieveMapOfLocalizableItems(InputStream is) throws IOException {
			try {
					XMLReader                r = org.xml.sax.helpers.XMLReaderFactory.createXMLReader();
					disableExternalEntities(r);
					FindReportLocalizableItems cHandler = new FindReportLocalizableItems();
			        r.setContentHandler(cHandler);
			        r.setErrorHandler(new QuietErrorHandler());
					r.parse(new InputSource(is));

					return cHandler.getMap();
			}
			catch (Exception e) {
				log.debug(e.getMessage());
			}
			finally{
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			return new LinkedHashMap();
		}
}
