/*
 * Serves a report that was rendered ahead of time and stored in a cache. On construction it reads
 * the cache item named "Index" into an Index object, then builds a section navigator and one page
 * navigator per section from it. A caller-supplied page locator selects the current section and
 * 1-based page number, and the HTML, style and image writers find that page in the index and
 * stream its cache items out. PDF output copies the one PDF item named in the index, either to the
 * caller's stream or through a temporary file. setPageLocator must be called before any page-level
 * write, and several data and query accessors here return null because this model has no live data
 * behind it.
 */
package com.ralnoro.report.render.models.batch;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.models.navigation.batch.BatchPageNavigator;
import com.ralnoro.report.render.models.navigation.batch.BatchSectionNavigator;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.optimizer.OptimizerInterface;
import com.ralnoro.report.render.util.CopyUtil;
import com.ralnoro.report.render.util.FileEncoding;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.html.adapters.MDTableAdapterManager;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryNotFoundException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The BatchReportModel class supports batch rendering of HTML and PDF reports.
 * Reports are rendered from a cache (repository) which must contain an item
 * called "Index". This item is read to obtain the structure of the report:
 * its sections, pages, the HTML content, styles and images of each page,
 * and the optional PDF content.
 */
public class BatchReportModel implements ReportModelInterface {
	/**
	 * Chunk size used when copying image bytes from the cache into memory; for example, a
	 * 10,000-byte image is read as 4096, 4096 and then 1808 bytes.
	 */
	private static final int BUFFER_SIZE = 4096;
	/**
	 * Lets initialize run its work only once; close clears it, which allows initialize to run
	 * again.
	 */
	private boolean _initialized = false;
	private CacheInterface _cacheInterface;
	private SectionNavigationInterface _sectionNavigator;
	/**
	 * Page navigators stored by section position, filled in initialize in the same order as the
	 * index's sections.
	 */
	private List _pageNavigationlist = new ArrayList();
	/**
	 * Parsed report structure; it stays null until initialize has read the index.
	 */
	private Index _reportIndex = null;
	/**
	 * Receives the image bytes loaded by writeContent(Writer), and supplies the prefix that is put
	 * into the HTML in place of the image URL placeholder.
	 */
	private ImageHandler _imageHandler = new ImageHandler();
	/**
	 * Set by the caller and read by every page-level writer, which take the current section index
	 * and 1-based page number from it.
	 */
	private PageLocatorInterface _pageLocator = null;

	/**
	 * Creates the model and reads the report index from the cache.
	 * 
	 * @param cacheInterface - The CacheInterface object
	 *            
	 * @throws ReportModelException
	 */
	public BatchReportModel(CacheInterface cacheInterface) throws ReportModelException {
		// The cache must be assigned before initialize, because initialize reads the index from
		// it; if the index cannot be read, construction fails with ReportModelException.
		_cacheInterface = cacheInterface;
		initialize();
	}

	@Override
	public SectionNavigationInterface getSectionNavigationInterface() {
		return _sectionNavigator;
	}

	@Override
	public PageNavigationInterface getPageNavigationInterface(int sectionIndex)
			throws ReportModelException {
		PageNavigationInterface pni = null;
		// Only valid positions return a navigator. With three sections, 0 to 2 succeed, while -1
		// or 3 return null rather than throwing.
		if (sectionIndex <= _pageNavigationlist.size() - 1 && sectionIndex >= 0) {
			pni = (PageNavigationInterface) _pageNavigationlist.get(sectionIndex);
		}
		return pni;
	}

	@Override
	public void setPageLocator(PageLocatorInterface pageLocator) {
		this._pageLocator = pageLocator;
	}

	@Override
	public PageLocatorInterface getPageLocator() {
		return _pageLocator;
	}

	@Override
	public int getSectionIndex() {
		// Delegates to the locator, so setPageLocator must have been called first.
		return _pageLocator.getSectionIndex();
	}

	@Override
	public InputStream printContent() throws ReportRenderException {

		InputStream resultStream = null;
		OutputStream fileOutput = null;
		try {
			// The PDF bytes are spooled into a temporary file and then reopened for reading, so
			// the caller gets a stream that does not depend on the cache stream, which
			// writeContent closes.
			File file = File.createTempFile("odsoutput", ".pdf");
			fileOutput = new FileOutputStream(file);
			writeContent(fileOutput);
			resultStream = new FileInputStream(file);

			// The file cannot be deleted yet because the returned stream still reads it, so
			// deletion is handed to FileCleanup.
			FileCleanup.getInstance().registerFileForDeletion(file);

		} catch (IOException e) {
			// I/O failures are not rethrown; if one happens before the file is reopened, the
			// method returns null.
			if (resultStream != null) {
				try {
					resultStream.close();
				} catch (IOException e1) { }
			}
		} finally {
			// The write stream is closed on every path, and errors from closing it are ignored.
			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (IOException e) { }
			}
		}
		return resultStream;
	}

	/*
	 * Writes the content for the PDF 
	 */
	public void writeContent(OutputStream output) throws ReportRenderException {
		// When the index has no PDF entry, this logs and throws ReportRenderException before the
		// cache is touched.
		if (!isPrintable()) {
			Logger
					.error(RenderTextResourceBundle
							.getStringResource(RenderTextResourceBundle
									.getStringResource("BatchReportModel.printContent.isNotPrintable.txt")));
			throw new ReportRenderException(RenderTextResourceBundle
					.getStringResource("BatchReportModel.printContent.isNotPrintable.txt"));
		}
		InputStream contentStream = null;
		String contentLocation = null;

		try {
			// The PDF item's location comes from the index. Only the item's input stream is kept.
			contentLocation = _reportIndex.getPDF().getContentLocation();
			contentStream = _cacheInterface.get(contentLocation).getInputStream();
		} catch (RepositoryIOException e) {
			// Both kinds of repository failure put the location into the message and are rethrown
			// as ReportRenderException.
			String[] args = new String[] { contentLocation };
			Logger.error(RenderTextResourceBundle.getMessageString(
							"BatchReportModel.printContent.RepositoryException.ftm.txt", args),
							BatchReportModel.class.getName(), e);
			throw new ReportRenderException(e, RenderTextResourceBundle.getMessageString(
							"BatchReportModel.printContent.RepositoryException.ftm.txt", args));
		} catch (RepositoryException e) {
			String[] args = new String[] { contentLocation };
			Logger.error(RenderTextResourceBundle.getMessageString(
							"BatchReportModel.printContent.RepositoryException.ftm.txt", args),
							BatchReportModel.class.getName(), e);
			throw new ReportRenderException(e, RenderTextResourceBundle.getMessageString(
							"BatchReportModel.printContent.RepositoryException.ftm.txt", args));
		}

		try {
			// If output is null nothing is copied, but the content stream is still closed below.
			if (contentStream != null && output != null) {
				try {
					CopyUtil.copy(contentStream, output);
				} catch (IOException e) {
					Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.printContent.IOException.txt"), e);
					throw new ReportRenderException(e, RenderTextResourceBundle
							.getStringResource("BatchReportModel.printContent.IOException.txt"));
				}
			}
		} finally {
			// The content stream is closed in every case; the output stream is left open for the
			// caller to close.
			if (contentStream != null) {
				try {
					contentStream.close();
				} catch (IOException e) { }
			}
		}

	}

	/*
	 * Write the HTML page content
	 */
	public void writeContent(Writer writer) throws ReportRenderException {
		// Finds the current page: the section comes from the locator's section index, and the page
		// is the page number minus one because locator page numbers are 1-based, so page 1 is list
		// entry 0.
		Page page = (Page) ((Section) _reportIndex.getSections().get(getSectionIndex())).getPages().get(getPageLocator().getPageNumber() - 1);
		BufferedReader bufferedReader = null;
		InputStream inputStream = null;
		Reader reader;

		try {
			// Opens the page's HTML item and wraps it in a reader whose character handling
			// FileEncoding chooses; any failure here stops the method before anything is written.
			inputStream = _cacheInterface.get(page.getHTML().getContentLocation()).getInputStream();
			reader = FileEncoding.getReader(inputStream);
			bufferedReader = new BufferedReader(reader);
		} catch (RepositoryIOException e) {
			String[] args = new String[] { page.getHTML().getContentLocation() };
			Logger.error(RenderTextResourceBundle.getMessageString(
							"BatchReportModel.writeContent.RepositoryException.ftm.txt", args),
							BatchReportModel.class.getName(), e);
			throw new ReportRenderException(e, RenderTextResourceBundle.getMessageString(
							"BatchReportModel.writeContent.RepositoryException.ftm.txt", args));
		} catch (RepositoryException e) {
			String[] args = new String[] { page.getHTML().getContentLocation() };
			Logger.error(RenderTextResourceBundle.getMessageString(
							"BatchReportModel.writeContent.RepositoryException.ftm.txt", args),
					BatchReportModel.class.getName(), e);
			throw new ReportRenderException(e, RenderTextResourceBundle.getMessageString(
							"BatchReportModel.writeContent.RepositoryException.ftm.txt", args));
		} catch (IOException e) {
			Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.writeContent.IOException.txt"), BatchReportModel.class.getName(), e);
			throw new ReportRenderException(e, RenderTextResourceBundle
					.getStringResource("BatchReportModel.writeContent.IOException.txt"));
		}

		// The prefix is fetched once and reused for every line.
		String imageProcessingPrefix = _imageHandler.getImageProcessingPrefix();
		String line = null;
		try {
			// readLine strips line terminators and each line is followed by "\n", so CRLF input
			// comes out as LF.
			while ((line = bufferedReader.readLine()) != null) {
				// Replace the {$imageprocessingurl} placeholder with the image processing prefix
				line = line.replaceAll("\\{\\$imageprocessingurl\\}", imageProcessingPrefix);
				writer.write(line);
				writer.write("\n");
			}
		} catch (IOException e) {
			Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.writeContent.HTML.IOException.txt"), BatchReportModel.class, e);
			throw new ReportRenderException(e, RenderTextResourceBundle
					.getStringResource("BatchReportModel.writeContent.HTML.IOException.txt"));
		} finally {
			// Closing the buffered reader closes the reader it wraps; a failure to close is only
			// logged, so the HTML already written still stands.
			if (inputStream != null) {
				try {
					bufferedReader.close();

				} catch (IOException e) {
					Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.writeContent.BufferedReader.IOException.txt"),
							BatchReportModel.class.getName(), e);
				}
			}
		}

		// After the HTML is written, each image listed for the page is loaded fully into memory
		// and added to the image handler under its name and type. The first image that fails stops
		// the loop with ReportRenderException, and images added before it stay in the handler.
		List images = page.getImages();
		Iterator imagesItr = images.iterator();
		while (imagesItr.hasNext()) {
			Image image = (Image) imagesItr.next();
			ByteArrayOutputStream out = null;
			InputStream in = null;
			try {
				CacheItemInterface ic = _cacheInterface.get(image.getLocation());
				String name = image.getName();
				String type = image.getType();
				in = ic.getInputStream();
				out = new ByteArrayOutputStream();

				int offset = 0;
				byte[] buf = new byte[BUFFER_SIZE];
				// read returns how many bytes it actually read, which can be fewer than
				// BUFFER_SIZE. Only that many bytes are copied, and -1 ends the loop.
				while ((offset = in.read(buf, 0, BUFFER_SIZE)) != -1) {
					out.write(buf, 0, offset);
				}
				out.flush();

				byte[] bytes = out.toByteArray();
				// The handler receives the whole image as one byte array.
				_imageHandler.addImage(name, bytes, type);
			} catch (RepositoryNotFoundException e) {
				String[] args = new String[] { image.getLocation() };
				Logger.error(RenderTextResourceBundle.getMessageString(
								"BatchReportModel.writeContent.Image.Exception.ftm.txt", args),
								BatchReportModel.class.getName(), e);
				throw new ReportRenderException(e, RenderTextResourceBundle.getMessageString(
								"BatchReportModel.writeContent.Image.Exception.ftm.txt", args));
			} catch (RepositoryIOException e) {
				String[] args = new String[] { image.getLocation() };
				Logger.error(RenderTextResourceBundle.getMessageString(
								"BatchReportModel.writeContent.Image.Exception.ftm.txt", args),
								BatchReportModel.class.getName(), e);
				throw new ReportRenderException(e, RenderTextResourceBundle.getMessageString(
								"BatchReportModel.writeContent.Image.Exception.ftm.txt", args));
			} catch (RepositoryException e) {
				String[] args = new String[] { image.getLocation() };
				Logger.error(RenderTextResourceBundle.getMessageString(
								"BatchReportModel.writeContent.Image.Exception.ftm.txt", args),
								BatchReportModel.class.getName(), e);
				throw new ReportRenderException(e, RenderTextResourceBundle.getMessageString(
								"BatchReportModel.writeContent.Image.Exception.ftm.txt", args));
			} catch (IOException e) {
				String[] args = new String[] { image.getLocation() };
				Logger.error(RenderTextResourceBundle.getMessageString(
								"BatchReportModel.writeContent.Image.Exception.ftm.txt", args),
								BatchReportModel.class.getName(), e);
				throw new ReportRenderException(e, RenderTextResourceBundle.getMessageString(
								"BatchReportModel.writeContent.Image.Exception.ftm.txt", args));
			} finally {
				// Only the cache stream needs closing here; the ByteArrayOutputStream holds no
				// outside resource.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.error(RenderTextResourceBundle.getStringResource(
								"BatchReportModel.writeContent.Image.CloseInputStream.IOException.txt"),
										BatchReportModel.class.getName(), e);
					}
				}
			}
		}
	}

	/*
	 * Writes the linked styles for the HTML page content
	 */
	public void writeLinkedStyles(Writer writer) throws ReportRenderException {
		// Uses the same page lookup as writeContent(Writer), then writes the page's linked-style
		// item.
		Page page = (Page) ((Section) _reportIndex.getSections().get(getSectionIndex())).getPages().get(getPageLocator().getPageNumber() - 1);
		writeStyles(writer, page.getHTML().getLinkedStyleLocation());
	}

	/*
	 * Writes the styles for the HTML page content
	 */
	public void writeStyles(Writer writer) throws ReportRenderException {
		Page page = (Page) ((Section) _reportIndex.getSections().get(getSectionIndex())).getPages().get(getPageLocator().getPageNumber() - 1);
		// Writes the page's own style item; both public style writers share the private helper
		// below.
		writeStyles(writer, page.getHTML().getStyleLocation());
	}
	
	private void writeStyles(Writer writer, String location) throws ReportRenderException{
		BufferedReader bufferedReader = null;
		InputStream inputStream = null;
		// A null or empty location writes nothing and does not touch the cache.
		if (location == null || location.equals(""))
			return;
		try {
			inputStream = _cacheInterface.get(location).getInputStream();
			Reader reader = FileEncoding.getReader(inputStream);
			bufferedReader = new BufferedReader(reader);
		} catch (RepositoryException e) {
			String[] args = new String[] { location };
			Logger.error(RenderTextResourceBundle.getMessageString("BatchReportModel.writeStyles.RepositoryException.ftm.txt", args),
					BatchReportModel.class.getName(), e);
			throw new ReportRenderException(e, RenderTextResourceBundle.getMessageString("BatchReportModel.writeStyles.RepositoryException.ftm.txt", args));
		} catch (IOException e) {
			Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.writeStyles.IOException.txt"), 
					BatchReportModel.class.getName(), e);
			throw new ReportRenderException(e, RenderTextResourceBundle
					.getStringResource("BatchReportModel.writeStyles.IOException.txt"));
		}

		String line = null;
		try {
			// Styles are copied line by line with "\n" endings, and unlike the HTML content no
			// placeholder is replaced.
			while ((line = bufferedReader.readLine()) != null) {
				writer.write(line);
				writer.write("\n");
			}
		} catch (IOException e) {
			Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.writeStyles.IOException.txt"), 
					BatchReportModel.class.getName(), e);
			throw new ReportRenderException(e, RenderTextResourceBundle
					.getStringResource("BatchReportModel.writeStyles.IOException.txt"));
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
					bufferedReader.close();
				} catch (IOException e) {
					Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.writeStyles.CloseInputStream.IOException.txt"),
							BatchReportModel.class.getName(), e);
				}
			}
		}
	}

	@Override
	public ImageHandler getImageHandler() {
		return _imageHandler;
	}

	@Override
	public SASReport getSASReport() {
		// This model has no report definition; like the metadata, query, data-model and
		// table-adapter accessors, this returns null, and callers must handle that.
		return null;
	}

	@Override
	public IntelligentQueryMetadataServiceInterface getIntelligentQueryMetadataService() {
		return null;
	}

	@Override
	public void initialize() throws ReportModelException {
		// Once the model is initialized, further calls return at once.
		if (isInitialized()) {
			return;
		}

		InputStream indexItemStream = null;
		try {
			// The index must be stored under the fixed key "Index"; when it cannot be fetched, the
			// repository exception is logged and rethrown as ReportModelException.
			CacheItemInterface cacheItemInterface = _cacheInterface.get("Index");
			_reportIndex = new Index();
			indexItemStream = cacheItemInterface.getInputStream();
			// Index.read parses the stream; the parser-configuration and SAX exceptions caught
			// below come from this step.
			_reportIndex.read(indexItemStream);

		} catch (RepositoryIOException e) {
			Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.initialize.RepositoryIOException.txt"),
					    BatchReportModel.class.getName(), e);
			throw new ReportModelException(
					e,
					RenderTextResourceBundle
							.getStringResource("BatchReportModel.initialize.RepositoryIOException.txt"));
		} catch (RepositoryException e) {
			Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.initialize.RepositoryException.txt"),
							BatchReportModel.class.getName(), e);
			throw new ReportModelException(
					e,
					RenderTextResourceBundle
							.getStringResource("BatchReportModel.initialize.RepositoryException.txt"));
		} catch (ParserConfigurationException e) {
			Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.initialize.ParserConfigurationException.txt"),
							BatchReportModel.class.getName(), e);
			throw new ReportModelException(
					e,
					RenderTextResourceBundle
							.getStringResource("BatchReportModel.initialize.ParserConfigurationException.txt"));
		} catch (IOException e) {
			Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.initialize.IOException.txt"),
					BatchReportModel.class.getName(), e);
			throw new ReportModelException(
					e,
					RenderTextResourceBundle
							.getStringResource("BatchReportModel.initialize.IOException.txt"));
		} catch (SAXException e) {
			Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.initialize.SAXException.txt"),
					BatchReportModel.class.getName(), e);
			throw new ReportModelException(
					e,
					RenderTextResourceBundle
							.getStringResource("BatchReportModel.initialize.SAXException.txt"));
		}
		finally {
			// The index stream is closed on every path, and a failure to close it is only logged.
			if (indexItemStream != null) {
				try {
					indexItemStream.close();
				} catch (IOException e) {
					Logger.error(RenderTextResourceBundle.getStringResource("BatchReportModel.initialize.CloseInputStream.IOException.txt"),
							BatchReportModel.class.getName(), e);
				}
			}
		}

		// This point is reached only after a successful read, so _reportIndex is not null here.
		List sections = _reportIndex.getSections();

		// Build a page navigator for each section, stored by section index
		this._sectionNavigator = new BatchSectionNavigator(sections);
		int i = 0;
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			Section section = (Section) iterator.next();
			List pages = section.getPages();
			// Each page navigator gets its section's position and page list. With two sections,
			// the first is stored at 0 and the second at 1, matching getPageNavigationInterface(0)
			// and (1).
			BatchPageNavigator pageNav = new BatchPageNavigator(i, pages);
			_pageNavigationlist.add(i, pageNav);
			i++;
		}
		// Set last, so a failed read leaves the model uninitialized and a later call tries again.
		setInitialized(true);

	}

	@Override
	public MDTableAdapterManager getMDTableAdapterManager() {
		return null;
	}

	@Override
	public ReportDataModelInterface getReportDataModel() {
		return null;
	}

	@Override
	public QueryConnectorInterface getQueryConnector() {
		return null;
	}

	@Override
	public void close() throws ReportModelException {
		// Only clears the flag; the index, the navigators and the loaded images are kept.
		setInitialized(false);
	}

	/**
	 * This method has no implementation
	 * 
	 */
	public void refreshStoredProcesses() throws ReportModelException {
	}

	/**
	 * This method has no implementation
	 * 
	 */
	public void setTuningParameters(TuningParametersInterface tpi) {
	}

	/**
	 * This method has no implementation
	 * 
	 * @return null
	 */
	public TuningParametersInterface getTuningParameters() {
		return null;
	}

	/**
	 * This method determines if this report model is 
	 * printable (i.e. has PDF content) 
	 * 
	 * @return boolean
	 */
	public boolean isPrintable() {
		// Printability depends only on whether the index has a PDF entry, so the index must have
		// been read first.
		return (_reportIndex.getPDF() != null);
	}

	private boolean isInitialized() {
		return _initialized;
	}

	private void setInitialized(boolean flag) {
		_initialized = flag;
	}

	@Override
	public OptimizerInterface getOptimizer() {
		// Batch reports use no optimizer, so this always returns null.
		return null;
	}

}
