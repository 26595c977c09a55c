package com.ralnoro.report.models.xml;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.io.util.FileCleanupInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReposEntryHolderInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.TempFileHolderImpl;
import com.ralnoro.report.models.data.EmbeddedData;
import com.ralnoro.report.models.data.UnpopulatedDataSelection;
import com.ralnoro.report.services.ReportPackage;
import com.ralnoro.report.services.ReportPackageException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
* This abstract class provides static members and methods to read and write report XML into and out of 
* its corresponding object model.
* <p>
* Sample Code<br>
* To generate output:
* <code><pre>
*    SASReport report =(SASReport)SASReport.newInstance();
*    OutputStream fos = new FileOutputStream("report.xml");
*    XML.writeReport(report, fos);
*    fos.close();
* </pre></code>
* </p>
<p> To read XML:
<code><pre>
   SASReport report = (SASReport)XML.readReport("report.xml");
</pre></code>
</p> 

<p>
Methods:
<table>
  <tr><td> readReport()            </td><td> - parses specified XML into an object model</td></tr>
  <tr><td> writeReport()           </td><td> - writes specified object model into XML</td></tr>
</table>
</p>
@see ReportElement
*/
public abstract class XML {
    static final String CHAR_SET = "UTF-8";

    /** write the report as XML to file specified
     * @param   report   ReportElement
     * @param   file     File
     * @exception IOException  Reflects I/O error
	 * @see #writeReport(ReportElement,File)
     * @see #writeReport(ReportElement,OutputStream)
     */
    public static void writeReport(ReportElement report, File file) throws IOException {
      // The stream is closed only when writeReport returns normally; an exception leaves the file
      // handle open.
      FileOutputStream fos = new FileOutputStream(file);
      writeReport(report, fos);
      fos.close();
    }

    /** write report to OutputStream specified
     * @param   report   ReportElement
     * @param   out      OutputStream
     * @exception IOException  Reflects I/O error
	 * @see #writeReport(ReportElement,File)
     * @see #writeReport(ReportElement,OutputStream)
     */
    public static void writeReport(ReportElement report, OutputStream out) throws IOException {
      // No include handler is needed for writing, so the parser is built with null.
      XMLParse xml = new XMLParse(null);
      XMLStreamSerializer ser = new XMLStreamSerializer(out);
      xml.writeXML(report, ser);
      // Flushing is required because the serializer may buffer output; the caller still owns and
      // must close the stream.
      ser.flush();
    }

    /** write report to specified file name
     * @param   report   ReportElement
     * @param   filename String
     * @exception IOException  Reflects I/O error
     * @see #writeReport(ReportElement,File)
     * @see #writeReport(ReportElement,String)
     */
    public static void writeReport(ReportElement report, String filename) throws IOException {
      // Same pattern as the File overload: the stream is closed only on success.
      FileOutputStream fos = new FileOutputStream(filename);
      writeReport(report, fos);
      fos.close();
    }


    /** Recreate the specified report by parsing its corresponding XML representation contained in a document.
     *
     * @param   document Document
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(Document)
     */
    public static ReportElement readReport(Document document) throws IOException {
      // The JVM default locale is read at call time, so changing it later does not affect a report
      // already read.
      Locale locale = Locale.getDefault();
      return readReport(document, locale);
    }

    /** Recreate the specified report by parsing its corresponding XML representation contained in a document.
     *
     * @param   document Document
     * @param   locale   Locale - specify locale for report data (number and date formats)
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(Document, Locale)
     */
    public static ReportElement readReport(Document document, Locale locale) throws IOException {
        return readReport(document, new ReaderConfig(locale));
    }

    /** Recreate the specified report by parsing its corresponding XML representation contained in a file.
     *
     * @param   filename String - name of file containing XML representation of report
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(String)
     */
    public static ReportElement readReport(String filename) throws IOException {
      // Reads with a default ReaderConfig, which means data is read eagerly in the default locale.
      ReportElement report = readReport(new File(filename));
      return report;
    }


    /** Recreate the specified report by parsing the XML in the file specified.
     *
     * @param   file  File
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(File)
     */
    public static ReportElement readReport(File file) throws IOException {
        return readReport(file, new ReaderConfig());
    }

    /** Recreate the specified report by parsing the XML in the input stream specified.
     *
     * @param   source InputStream
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(InputStream)
     */
    public static ReportElement readReport(InputStream source) throws IOException {
        return readReport(source, new ReaderConfig());
    }

    /** Recreate the report held in a report package (.srz archive) read from the input stream.
     * The package is kept in a temporary file while the report uses its entries.
     *
     * @param   source InputStream of the package
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @exception ReportPackageException  if the package holds no readable report
     */
    public static ReportElement readReportPackage(InputStream source) throws IOException, ReportPackageException {
        File packageFile = File.createTempFile("report", ".srz");
        packageFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(packageFile)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = source.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
        }
        ReportElement report = new ReportPackage().readReportPackage(packageFile);
        if (report == null) {
            throw new ReportPackageException("The report package holds no readable report.");
        }
        return report;
    }

    /** Recreate the specified report by parsing the XML in the input stream specified.
     *
     * @param   source InputStream
	 * @param   locale Locale to set for report data
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(InputStream, Locale)
     */
    synchronized public static ReportElement readReport(InputStream source, Locale locale) throws IOException {
        return readReport(source, new ReaderConfig(locale));
    }


    /** Read the specified file and return the resulting report.
     *
     * @param   filename String
     * @param   saveData If the data associated with the report should be read
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(String, boolean)
     */
    public static ReportElement readReport(String filename, boolean saveData) throws IOException {
      return readReport(filename, new ReaderConfig(saveData));
    }

    /** Read the specified file and return the resulting report.
     *
     * @param   file File
     * @param   saveData If the data associated with the report should be read
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(File, boolean)
     */
    public static ReportElement readReport(File file, boolean saveData) throws IOException {
       return readReport(file, new ReaderConfig(saveData));
    }

    /** Read the specified file and return the resulting report.
     *
     * @param   filename String
     * @param   cfg ReaderConfig
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(String, ReaderConfig)
     */
    public static ReportElement readReport(String filename, ReaderConfig cfg) throws IOException {
        File f = new File(filename);
        return readReport(f, cfg);
    }

    /** Read the specified file and return the resulting report.
     *
     * @param   file File
     * @param   cfg ReaderConfig
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(File, ReaderConfig)
     */
    public static ReportElement readReport(File file, ReaderConfig cfg) throws IOException {
        if (file == null)
            throw new IllegalArgumentException("File is null");
        // The FileInputStream is passed on and is not closed here; readReport closes it only on
        // the skip-data path.
        InputStream is = new FileInputStream(file);
        return readReport(is, cfg);
    }

    /** Recreate the specified report by parsing the XML in the input stream specified.
     *
     * @param   is InputStream
     * @param   cfg ReaderConfig
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(InputStream, ReaderConfig)
     */
    synchronized public static ReportElement readReport(InputStream is, ReaderConfig cfg) throws IOException {
        // The source may be replaced below by the temp file's input, so a local copy is kept.
        InputStream source = is;
        // Eager path: the whole report, including embedded data, is built into the object model.
        if (cfg.isReadData()) {
            XMLParse xml = new XMLParse(cfg.getIncludeHandler());
            ReportElement report = xml.createDOM(source, null, cfg.getLocale());
            if (report instanceof SASReport) {
                SASReport sasReport = (SASReport)report;
                // A freshly read report starts unmodified, and the configured locale is applied
                // after parsing.
                sasReport.setModified(false);
                sasReport.setLocale(cfg.getLocale());
            }
            return report;
        }
        else {
            ReposEntryHolderInterface holder = cfg.getReposEntryHolder();
            // Lazy loading needs a holder that can reopen the XML later, so without one the stream
            // is spooled to a temporary file.
            if (holder == null) {
                // copy inputstream to a temporary file and use it as holder
                FileCleanupInterface fci = FileCleanup.getInstance();
                // The temp file comes from FileCleanup, which is responsible for deleting it; here
                // it is created and never removed.
                File tmp = fci.newTemporaryFile(1);
                FileOutputStream fos = new FileOutputStream(tmp);
                int buffersize = 8*1024;
                byte[] buffer = new byte[buffersize];
                int bytesRead = source.read(buffer);
                // A read of 0 also ends the copy, although InputStream only returns 0 for a
                // zero-length buffer; -1 marks the end of the stream.
                while (bytesRead > 0)
                {
                  fos.write(buffer, 0, bytesRead);
                  bytesRead = source.read(buffer);
                }
                fos.close();
                holder = new TempFileHolderImpl(tmp);
                // From here on the parse reads the temp file, because the original stream has
                // already been consumed by the copy.
                source = holder.getInput();
            }
            // A parse error in readReportSkipData is reported as an IOException.
            ReportElement report = readReportSkipData(source, new SkipDataHandler(null), cfg.getLocale());
            report.setReposEntryHolder(holder);
            return report;
       }
    }
        
    /** Recreate the specified report by parsing its corresponding XML representation contained in a document
     *
     * @param   document Document
     * @param   cfg ReaderConfig
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReport(Document, ReaderConfig)
     */
    synchronized public static ReportElement readReport(Document document, ReaderConfig cfg) throws IOException {
        // A DOM has no byte source that could be re-read later, so lazy loading is rejected for
        // Document input.
        if (cfg.isReadData()) {
            XMLParse xml = new XMLParse(cfg.getIncludeHandler());
            ReportElement report = xml.createDOM(document, null, cfg.getLocale());
            if (report instanceof SASReport) {
                SASReport sasReport = (SASReport)report;
                sasReport.setModified(false);
                sasReport.setLocale(cfg.getLocale());
            }
            return report;
        }
        else throw new UnsupportedOperationException("source=Document and readData=false");
    }
    
    /** Recreate the specified report by parsing its corresponding XML, but also set whether the report data is loaded immediately
    *  or whether it is loaded lazily.
    *
    * @param   source InputStream
    * @param   readData Whether to load the report data immediately
    * @return  ReportElement
    * @exception IOException  Reflects I/O error
    * @see #readReport(InputStream, boolean)
    */
    public static ReportElement readReport(InputStream source, boolean readData) throws IOException {
        return readReport(source, new ReaderConfig(readData));
    }

    /** Recreate the specified report by parsing its corresponding XML, but also set whether the report data is loaded immediately
    *  or whether it is loaded lazily.
    *
    * @param   source InputStream
    * @param   readData Whether to load the report data immediately
    * @param   locale Locale to set for report data (number and date formats)
    * @return  ReportElement
    * @exception IOException  Reflects I/O error
    * @see #readReport(InputStream, boolean, Locale)
    */
    public static ReportElement readReport(InputStream source, boolean readData, Locale locale) throws IOException {
        // With readData true no temp file is needed and the eager path is taken.
        if (readData) {
            return readReport(source, locale);
        }
        FileCleanupInterface fci = FileCleanup.getInstance();
        // This duplicates the spooling in readReport(InputStream, ReaderConfig) so the skip-data
        // parse has a re-readable source.
        File tmp = fci.newTemporaryFile(1);
        FileOutputStream fos = new FileOutputStream(tmp);
        int buffersize = 8*1024;
        byte[] buffer = new byte[buffersize];
        int bytesRead = source.read(buffer);
        while (bytesRead > 0)
        {
          fos.write(buffer, 0, bytesRead);
          bytesRead = source.read(buffer);
        }
        fos.close();
        TempFileHolderImpl holder = new TempFileHolderImpl(tmp);
        // The holder is attached to the report so that LazyEmbeddedData can be resolved from the
        // temp file later.
        ReportElement re = readReport(holder.getInput(), readData, holder, locale);
        return re;
    }

    /** Recreate the specified report by parsing its corresponding XML, but also set whether the report data is loaded immediately
     *  or whether it is loaded lazily.
     *
     * @param   source InputStream
     * @param   readData Whether to load the report data immediately
     * @param   holder ReposEntryHolderInterface
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
	 * @see #readReport(InputStream, boolean, ReposEntryHolderInterface)
     */
    public static ReportElement readReport(InputStream source, boolean readData,
                                           ReposEntryHolderInterface holder) throws IOException {
      Locale locale = Locale.getDefault();
      return readReport(source, readData, holder, locale);
    }

    /** Recreate the specified report by parsing its corresponding XML, but also set whether the report data is loaded immediately
     *  or whether it is loaded lazily.
     *
     * @param   source InputStream
     * @param   readData Whether to load the report data immediately
     * @param   holder ReposEntryHolderInterface
	 * @param   locale Locale to set for report data
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
	 * @see #readReport(InputStream, boolean, ReposEntryHolderInterface, Locale)
     */
    synchronized public static ReportElement readReport(InputStream source, boolean readData,
                                           ReposEntryHolderInterface holder, Locale locale) throws IOException {
        if (readData) {
            return readReport(source, locale);
		}
        
        // The caller supplies the holder; it must be able to re-supply the same XML for lazy data
        // to load.
        ReportElement re = readReportSkipData(source, new SkipDataHandler(null), locale);
        re.setReposEntryHolder(holder);
        return re;
    }

    /**
     *  class to hold various configurations for reading reports
     */
    public static class ReaderConfig {
        /**
         * A null locale is allowed and is resolved to the JVM default each time getLocale is
         * called.
         */
        private Locale _locale;
        private boolean _readData;
        private ReposEntryHolderInterface _entryHolder;
        private IncludeHandler _includeHandler;
        
        public ReaderConfig(Locale locale, boolean readData, ReposEntryHolderInterface reh, IncludeHandler ih) {
            _locale = locale;
            _readData = readData;
            _entryHolder = reh;
            _includeHandler = ih;
        }
        public ReaderConfig(Locale locale, boolean readData, ReposEntryHolderInterface reh) {
            this(locale, readData, reh, null);
        }
        public ReaderConfig(Locale locale, boolean readData) {
            this(locale, readData, null);
        }
        public ReaderConfig(Locale locale) {
            this(locale, true);
        }
        /**
         * Locale stays null here, so the default is taken when the locale is read, not when the
         * config is built.
         */
        public ReaderConfig(boolean readData) {
            this(null, readData);
        } 
        /**
         * The default configuration reads data eagerly, with no entry holder and no include
         * handler.
         */
        public ReaderConfig() {
            this(Locale.getDefault(), true);
        }
        public Locale getLocale() {
            if (_locale == null)
                return Locale.getDefault();
            else
                return _locale;
        }
        public boolean isReadData() {
            return _readData;
        }
        public ReposEntryHolderInterface getReposEntryHolder() {
            return _entryHolder;
        }
        public IncludeHandler getIncludeHandler() {
            return _includeHandler;
        }
        public String toString() { 
            StringBuffer buf = new StringBuffer();
            buf.append("ReaderConfig(locale=").append(_locale);
            buf.append(",readData=").append(_readData);
            buf.append(",entryHolder=").append(_entryHolder);
            buf.append(",includeHanlder=").append(_includeHandler);
            buf.append(")");
            return buf.toString();
        }
    } // ReaderConfig
    
    /** Recreate the specified report by parsing its XML, but do not parse any EmbeddedData elements (only parses the local AST).
     *
     * @param   source InputStream
     * @param   handler SkipDataHandler
     * @param   locale Locale to set for report data
     * @return  ReportElement
     * @exception IOException  Reflects I/O error
     * @see #readReportSkipData(InputStream, SkipDataHandler, Locale)
     */
    private static ReportElement readReportSkipData(InputStream source, SkipDataHandler handler, Locale locale) throws IOException {
        try {
            // Read XML using a SAX parser, which adds a new event handler that
            // skips any EmbeddedData element if it is encountered
            SAXParserFactory factory = SAXParserFactory.newInstance();
            disableExternalEntities(factory);
            SAXParser parser = factory.newSAXParser();
            parser.parse(source, handler);
            // The source is closed only after a successful parse; parser errors leave it open.
            source.close();
            Document doc = handler.getDocument();
            // Adjacent text nodes built from separate characters() calls are merged here before
            // the DOM is walked.
            doc.normalize();

            // Now that a DOM Document has been generated, create a ReportElement in the
            // exact same way that a normal load via a DOM is handled.
            return readReport(doc, locale);

        } catch (ParserConfigurationException pce) {
            // Parser failures are printed and reported as an IOException.
            pce.printStackTrace();
            throw new IOException(pce);
        } catch (SAXException se) {
            se.printStackTrace();
            throw new IOException(se);
        }
    }

    /**
     * Turns off resolution of external entities and loading of external DTDs for parsers
     * created by the given factory; features the parser does not support are left as they are.
     */
    private static void disableExternalEntities(SAXParserFactory factory) {
        // Features that the installed parser rejects are skipped one at a time, so one rejected
        // feature does not stop the others from being applied.
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (int i = 0; i < features.length; i++) {
            try {
                factory.setFeature(features[i], false);
            } catch (Exception e) {
                // feature not supported by this parser
            }
        }
    }

    /**
     * Custom DefaultHandler that will skip any occurrences of the tag EmbeddedData.  If an
     * EmbeddedData tag is encountered, then a LazyEmbeddedData tag is added instead.
     */
    private static class SkipDataHandler extends DefaultHandler {
        private Document document;
        private Node currentNode = null;
        private boolean skipMode = false;
        /**
         * The match is made on the qualified name, so a prefixed EmbeddedData element is not
         * skipped.
         */
        private final String skipElement = "EmbeddedData";
        private String sourceFile;

        public SkipDataHandler(String sourceFileName) {
            this.sourceFile = sourceFileName;
        }

        public Document getDocument() {
            return document;
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // A new element is starting.  Check to see if this is an EmbeddedData
            // element.  If it is, then a LazyEmbeddedData element will be added, which
            // does nothing but preserve the file location, so the data can be
            // lazy-loaded when necessary.  All of the children of the EmbeddedData
            // element must be skipped.
            if (qName.compareTo(skipElement) == 0) {
                // can not have nested embedded data, and even if allow, do not reparse
                skipMode = true;

                // An EmbeddedData element at the root has no parent to hold the placeholder, so
                // none is added.
                if (currentNode != null) {
                    // If the data is not directly on the stream, the lazy element which
                    // points to the file is required in order to read the data when it is
                    // actually needed, instead of just eliminating the containing element.
                    Element lazyElement = document.createElement("LazyEmbeddedData");
                    // save filename
                    lazyElement.setAttribute("sourceFile", sourceFile);
                    currentNode.appendChild(lazyElement);
                }
            }

            // If the report is in the skipMode, then all children of the new element
            // need to be skipped.
            if (skipMode) {
                return;
            }

            // Elements are created without namespace information, using the qualified name only.
            Element addNode = document.createElement(qName);

            if (currentNode == null) {
                document.appendChild(addNode);
            } else {
                currentNode.appendChild(addNode);
            }

            for (int cnter = 0; cnter < attributes.getLength(); cnter++) {
                addNode.setAttribute(attributes.getQName(cnter), attributes.getValue(cnter));
            }

            currentNode = addNode;
        }

        public void endElement(String uri, String localName, String qName) {
            //
            // Indicate that the end of element has been reached. If the skipMode is true,
            // then either 1)this elm is the root of the skip tree, and so switch skipMode off,
            // or 2)this element is a child of the skip tree, and so can be ignored.
            //

            if (qName.compareTo(skipElement) == 0) {
                // The closing EmbeddedData tag was never pushed onto currentNode, so the pointer
                // must not move up.
                skipMode = false;
                return;
            }

            if (skipMode) {
                return;
            }

            currentNode = currentNode.getParentNode();
        }

        public void characters(char[] ch, int start, int length) {
            // Characters outside any element, such as text before the root element, would hit a
            // null currentNode; in practice well-formed XML only reports whitespace there.
            if (!skipMode) currentNode.appendChild(document.createTextNode(new String(ch, start, length)));
        }

        public void startDocument() {
            // A new empty Document is created for each parse; if creation fails, document stays
            // null and later events will fail.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder builder = factory.newDocumentBuilder();
                document = builder.newDocument();
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
            }
        }
    }

    /**
     * reads embedded data from the specified file and returns the embedded data identified by <code>dataName</code>.
     * @param inputFile name of input file to read
     * @param dataName id of data to read
     * @return embedded data instance, or null if no matching data found
     */
    static public EmbeddedData ReadEmbeddedData(String inputFile, String dataName, UnpopulatedDataSelection uds) throws IOException {
        FileInputStream source = new FileInputStream(inputFile);
        return ReadEmbeddedData(source, dataName, uds);
    }

    /**
     * reads embedded data from the specified file and returns the embedded data identified by <code>dataName</code>.
     * @param file the file to read
     * @param dataName id of data to read
     * @return embedded data instance, or null if no matching data found
     */
    static public EmbeddedData ReadEmbeddedData(File file, String dataName, UnpopulatedDataSelection uds) throws IOException {
        FileInputStream source = new FileInputStream(file);
        return ReadEmbeddedData(source, dataName, uds);
    }

    /**
     * reads embedded data from the specified file and returns the embedded data identified by <code>dataName</code>.
     * @param source InputStream to read data from
     * @param dataName id of data to read
     * @return embedded data instance, or null if no matching data found
     */
    static public EmbeddedData ReadEmbeddedData(InputStream source, String dataName, UnpopulatedDataSelection uds) throws IOException {
        // Null is returned when no data matches dataName or when parsing fails.
        EmbeddedData embeddedData = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            disableExternalEntities(factory);
            SAXParser parser = factory.newSAXParser();

            // attempt to read from XML
            ReadDataHandler handler = new ReadDataHandler(dataName, parser);
            parser.parse(source, handler);
            // The stream is closed only after a successful parse.
            source.close();
            embeddedData = (EmbeddedData) handler.getROM();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        }
        return embeddedData;
    }

    /**
     * getXMLAsString() converts the object graph to the XML that fully describes it, and returns the string
     * equivalent.
     */
    public static String getXMLAsString(ReportElement report) {
        String xmlValue = null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            XML.writeReport(report, baos);

            // The bytes are decoded with the same UTF-8 charset the serializer is assumed to
            // write; any failure gives null.
            xmlValue = baos.toString(XML.CHAR_SET);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return xmlValue;
    }

}
