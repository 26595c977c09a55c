package com.ralnoro.apps.citation.view.contentgeneration.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.report.SectionTableOfContents;
import com.ralnoro.apps.citation.model.report.TOCEntry;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import com.ralnoro.apps.citation.util.Log;

/**
 * PageRenderer
 * <br><br> Function: A PageRendererInterface implementation that renders the
 *          current page of an OpenReport, including its table of contents.
 */
public final class PageRenderer extends AbstractPageRenderer {



	/**
	 * This constructor will construct a new page content using the given report.
	 * This constructor may be called by any object.
	 * @param report An instance of OpenReport whose pages are rendered.
	 *               This parameter may not be null.
	 * @throws IllegalArgumentException if report is null
	 */
	public PageRenderer(OpenReport report) {
		// The null check follows super() because the Java language requires the superclass
		// constructor call first.
		super(report);
		if (report == null) {
			throw new IllegalArgumentException("Non-null report required.");
		}
	}

	/**
	 * This method retrieves the OpenReport that this page content is associated with.
	 * @return the OpenReport associated with the page content.
	 */
	OpenReport getReport() {
		// The cast holds because the only constructor accepts an OpenReport.
		return (OpenReport) getReportController();
	}
	


	/**
	 * @see com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface#generatePageContents(javax.servlet.http.HttpServletRequest)
	 */
	public PageContentsInterface generatePageContents(HttpServletRequest request) {
		OpenReport report = this.getReport();
		PageContents pageContents = new PageContents();
		
		CachingIOStream[] contentStreams = null;
		WebReportInterface webReport = report.getWebReport();
		
		Writer tocContentWriter = null;
		Writer pageContentWriter = new StringWriter();
		Writer styleWriter = new StringWriter();
		Writer includeWriter = new StringWriter();
		List acquiredContentStreams = null;
		
			try {
				// Batch reports skip the edit and synchronization queries, leaving both flags
				// false.
				boolean isBatchReport = report.isBatch();
				pageContents.setBatchReport(isBatchReport);
				pageContents.setDataRefreshable(webReport.isRefreshable());
				pageContents.setEmbeddedData(webReport.isReportRefreshable());
				boolean isWRSEditable = false;
				boolean isPageInSynchronizedSection = false;
				if (!isBatchReport) {
					isWRSEditable = report.isWRSEditible();
					isPageInSynchronizedSection = 
						report.isCurrentSectionSynchronized();
				}
				pageContents.setWRSEditable(isWRSEditable);
				pageContents.setInSynchronizedSection(isPageInSynchronizedSection);
				
				//Add necessary javascript includes.
				_writeJavascriptIncludes(includeWriter, request);

				contentStreams = _renderCurrentPage_core(request);
			
			
			// The streams are copied into a list here so the finally block can release them; if
			// rendering throws before this point, the list stays null and nothing is disposed.
			acquiredContentStreams = new ArrayList(Arrays.asList(contentStreams));
			for (int i = 0; i < contentStreams.length; i++) {
				CachingIOStream stream = contentStreams[i];
				if (stream != null) {
					//Process the stream
					switch (i) {
						case REPORT_CONTENTS_STREAM_PAGE_NAVIGATION:
							// The table of contents writer exists only when a navigation stream
							// was produced, so a report with fewer than two pages leaves the table
							// of contents unset.
							tocContentWriter = new StringWriter();
							CommonUtils.copy(stream.getReader(), tocContentWriter);
							break;
						case REPORT_CONTENTS_STREAM_STYLE:
							// The style stream is read twice, once into the page body and once
							// into the separate style field, so the body carries the style ahead
							// of the contents.
							CommonUtils.copy(stream.getReader(), pageContentWriter);
							CommonUtils.copy(stream.getReader(), styleWriter);
							break;
						default:
							CommonUtils.copy(stream.getReader(), pageContentWriter);
							break;
					}
				}
			}
				
			pageContents.setIncludes(includeWriter.toString());
			if (tocContentWriter != null)
				pageContents.setTableOfContents(tocContentWriter.toString());
			pageContents.setPageContent(pageContentWriter.toString());
			pageContents.setPageStyle(styleWriter.toString());
			pageContents.setPageExecutionStatus(0);
		} catch (RendererException rExc) {
			// Reason codes 4 and 6 are logged at 20000 with statuses 3 and 2; every other code is
			// logged at 40000 with status 1.
			int reasonCode = rExc.getReasonCode();
			switch (reasonCode) {
				case 4:
					getLog(request).log(Log.INFO, rExc);
					pageContents.setPageExecutionStatus(3);
					break;
				case 6:
					getLog(request).log(Log.INFO, rExc);
					pageContents.setPageExecutionStatus(2);
					break;
				default:
					getLog(request).log(Log.ERROR, rExc);
					pageContents.setPageExecutionStatus(1);
					break;
			}
			pageContents.setPageExecutionError(rExc);
			// Returning from catch still runs the finally block, so streams are disposed and
			// writers closed on every path.
			return pageContents;
		} catch (Exception exc) {
			getLog(request).log(Log.ERROR, exc);
			pageContents.setPageExecutionStatus(1);
			pageContents.setPageExecutionError(exc);
			return pageContents;
		} finally {
			if (acquiredContentStreams != null) {
				Iterator streamItor = acquiredContentStreams.iterator();
				while (streamItor.hasNext()) {
					CachingIOStream stream = (CachingIOStream) streamItor.next();
					if (stream != null) {
						stream.disposeTempResources();
					}
				}
			}//End if acquired streams obtained
			// On any error the includes registered for this request are cleared.
			if (pageContents.getPageExecutionError() != null) {
				JavaScriptIncludeHandler.clear(request);
			}
			// The table of contents writer is not closed here; it is a StringWriter created only
			// on success.
			this.closeWriterSilentFail(pageContentWriter);
			this.closeWriterSilentFail(styleWriter);
			this.closeWriterSilentFail(includeWriter);
		}//End try block to capture exceptions and complete processing
			
			
		// Reached only on success; both catch blocks return earlier.
		return pageContents;
	}

	
	/**
	 * This method will write the javascript include URLs for the page
	 * into the given writer.
	 * @param includeWriter A writer.
	 * @param request A request object suitable for generating the include URLs
	 *                needed for pages using this page contents.
	 */
	private void _writeJavascriptIncludes(Writer includeWriter,
		HttpServletRequest request)  throws IOException {
		JavaScriptIncludeHandler.writeIncludes(
			includeWriter, 
			TreeView.class, 
			request);
	}

	/**
	 * This method will acquire the content for the page associated with this page 
	 * contents
	 * @return An array of CachingIOStreams as follows:
	 *         array[REPORT_CONTENTS_STREAM_PAGE_NAVIGATION]: Table of contents
	 *                                        navigation, or null when the report
	 *                                        has fewer than two pages.
	 *         array[REPORT_CONTENTS_STREAM_STYLE]: Page style
	 *         array[REPORT_CONTENTS_STREAM_BODY]: Page contents
	 *         array[REPORT_CONTENTS_STREAM_SUFFIX]: Always null.
	 */
	private CachingIOStream[] _renderCurrentPage_core(HttpServletRequest request)
		throws IOException, RendererException {


			// The action provider is configured before rendering so the rendered content picks up
			// the locale, image directory and controller URL.
			_prepareActionProvider(request);

			OpenReport openReport = this.getReport();
		WebReportInterface viewableReport = openReport.getWebReport();
		
		CachingIOStream reportStyle = viewableReport.renderStyle();
		CachingIOStream reportContents = viewableReport.renderContent(false);
		
		CachingIOStream tocContent = generateTocContent(openReport, request);
				
		// The array always has four slots, indexed by the REPORT_CONTENTS_STREAM constants; the
		// suffix slot is always null.
		CachingIOStream[] streams = new CachingIOStream[4];
		streams[REPORT_CONTENTS_STREAM_PAGE_NAVIGATION] = tocContent;
		streams[REPORT_CONTENTS_STREAM_STYLE] = reportStyle;
		streams[REPORT_CONTENTS_STREAM_BODY] = reportContents;
		streams[REPORT_CONTENTS_STREAM_SUFFIX] = null;
		return streams;
	}
	
	/**
	 * This method will construct  the report page navigation content.
	 * @param openReport The open report whose current page is being examined.
	 * @param request A request object for generating and capturing URLs.
	 * @return A CachingIOStream containing the table of contents tree (HTML),
	 *         or null if the report has fewer than two pages.
	 * @throws FileNotFoundException
	 * @throws IOException An IO error occurs while writing the contents.
	 */
	private CachingIOStream generateTocContent(OpenReport openReport, HttpServletRequest request)
		throws FileNotFoundException, IOException, RendererException {

		
		WebReportInterface viewableReport = openReport.getWebReport();
		int currentPage = viewableReport.getCurrentPageNumber();
		SectionTableOfContents toc = viewableReport.getTraditionalTableOfContents();
		int pageCount = toc.getNumberPages();
		// A single page needs no navigation, so a page count of 0 or 1 yields null.
		if (pageCount < 2)
			return null;

		CachingIOStream tocContent = null;
		tocContent = new CachingIOStream(SIZE_REPORT_PAGE_NAVIGATION);
		Writer tocWriter = tocContent.getWriter();
		generateTOCContentTree(toc, currentPage, request, tocWriter);
		
		// The writer is closed before the stream is returned so its contents can be read back
		// through getReader.
		tocWriter.close();
		return tocContent;
	}
	

	/**
	 * This method will generate the TOC Content tree into the given Writer.
	 * @param currentPageNumber Page number of page currently being viewed.
	 * @param request A request object for generating and collecting URLs.
	 * @param writer A writer to receive the output of the TOC Contents Tree
	 *               generation.
	 * @throws IOException If an error occurs while writing to the given writer.
	 */
	private  void generateTOCContentTree(SectionTableOfContents toc, int currentPageNumber, HttpServletRequest request, Writer writer) throws IOException {

		writer.write("\n<!-- ++++++++++++++++++++++++++ BEGIN TOC Dropdown ++++++++++++++++++++++++ -->\n");
		writer.write("\n<div id=\"TOCdropdown\" class=\"TOCdropdown\">");
		
		//Generate the request-dependent tree to represent the table of contents.
		TreeView tocTree = this._prepareTableOfContentsTree(toc, currentPageNumber, request);
		// The request is attached only while toString renders the tree, then request and response
		// are cleared so the tree keeps no reference to them.
		tocTree.setRequest(request);
		writer.write(tocTree.toString());
		tocTree.setRequest(null);
		tocTree.setResponse(null);

		writer.write("\n</div>\n");
		writer.write("\n<!-- +++++++++++++++++++++++++ End TOC Dropdown +++++++++++++++++++++++++++ -->");
	}


	/**
	 * This method will generate a new Javascript link that will navigate to the
	 * given page number in the associated report.
	 * @param pageNumber Page number of page to present.
	 * @return The URL that can be used to reach the given page number.
	 */
	private static String _newGotoPageLink(int pageNumber) {
		String pageNumberStr = Integer.toString(pageNumber);
		// Presizes the builder exactly. For example, page 12 gives 26 + 2 + 2 = 30 characters,
		// "javascript:showPageNumber(12);".
		int bufSize = 
			TOC_NAV_FUNC_CALL_PREFIX.length() + 
			pageNumberStr.length() + 
			TOC_NAV_FUNC_CALL_SUFFIX.length();
		StringBuilder linkBuilder = new StringBuilder(bufSize);
		linkBuilder.append(TOC_NAV_FUNC_CALL_PREFIX).
			append(pageNumberStr).
			append(TOC_NAV_FUNC_CALL_SUFFIX);
		return linkBuilder.toString();
	}
	

	/**
	 * This method prepares the <tt>TreeView</tt> representing the content's
	 * table of contents.
	 * @param currentPageNumber Page number of page currently being viewed.
	 * @param request A request object for generating URLs.
	 * @return A newly constructed TreeView reflecting the table of contents
	 *          for the associated report.
	 */
	private TreeView _prepareTableOfContentsTree(SectionTableOfContents toc, int currentPageNumber, HttpServletRequest request) {
		TreeView tocTree = new TreeView("tableOfContentsTree");
		tocTree.getStyleMap().put("TREEVIEW_TEXT", new StyleInfo("text"));
		tocTree.getStyleMap().put("TREEVIEW_SELECTED", new StyleInfo("selected"));
		tocTree.setStyleClassPrefix("TOC_");
		tocTree.setImageLocation(ThemeUtils.getImageDir(request));
		tocTree.setUsingURLLinks(true);
		tocTree.setUsePlusMinus(true);
		tocTree.setSelectionMode(2);
		// The root node is only a container; the top-level entries appear as the visible roots.
		tocTree.setRootNodeVisible(false);
		tocTree.setTarget("");
		tocTree.setId("wrs_tableOfContentsTree");
		TreeNode rootNode = new TreeNode();
		TreeModel treeModel = new DefaultTreeModel(rootNode);
		tocTree.setModel(treeModel);
		TOCEntry[] entries = null;
				entries = toc.getTopLevelEntry().getEntries();
		// The page form name is passed along, but the method does not use it when building nodes.
		TreeNode selectedNode = _addEntriesToTOCTree(request, this.getPageFormName(), currentPageNumber, rootNode, entries);
		if (selectedNode != null) {
			tocTree.setSelectedNode(selectedNode);
		}
				

		return tocTree;
		
	}



	/**
	 * This static method will iterate over a set of TOCEntry objects and add
	 * them as children to the given parentNode object.  Before addition, each
	 * one will be examined to determine if it is the current page.  If
	 * so, the node will be marked as a one needing to be highlighted.
	 * @param formName The name of the form to submit for a page navigation click.
	 * @param currentPageLevel The page number of the page currently being viewed.
	 * @param parentNode The parent node to receive new TreeNodes, if appropriate
	 *                   for their respective TOCEntry object.  Note, the method 
	 *                   will recurse to add new nodes as appropriate relative to
	 *                   the hierarchic structure.
	 * @param entries An array of TOCEntry objects, each one representing a distinct
	 *                node in the Table of Contents tree.  If null, the method is
	 *                to behave as a no-op.
	 * @return The child node that is the current page, if any.
	 */
	private static TreeNode _addEntriesToTOCTree(HttpServletRequest request, String formName, int currentPageLevel, TreeNode parentNode, TOCEntry[] entries) {
		TreeNode selectedNode = null;
		if ((entries == null) || (entries.length == 0))
			return selectedNode;
		int len = entries.length;
		for (int i = 0; i < len; i++) {
			TOCEntry currentEntry = entries[i];
			// Null entries are skipped, and their positions produce no node.
			if (currentEntry == null)
				continue;
			else {
				int entryPageNum = currentEntry.getPageNumber();
				String entryName = cleanUpPageLabel(currentEntry.getName());
				TreeNode node = new TreeNode(entryName);
				node.setImageLocation(ThemeUtils.getImageDir(request));
				node.setDefaultImage(ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_empty_selected"));
				node.setDisabledImage(ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_empty_selected"));
				node.setExpandedImage(ThemeUtils.getImageFileNameAndSubFolders(request, "wrs_empty_selected"));
				if (currentEntry.isNavigable()) {
					//See if this child is the selected node.
					if (currentPageLevel == entryPageNum) {
						//IF this is the current page, just add the 
						//node, but do not add the hyperLink
						selectedNode = node;
						node.getStyleMap().put("TREEVIEW_TEXT", new StyleInfo("current_text"));
						node.getStyleMap().put("TREEVIEW_SELECTED", new StyleInfo("current_selected"));
					} else {
						//Add the hyperlink, since this page is not
						//currently being viewed.
						String entryClick = _newGotoPageLink(entryPageNum);
						node.setURL(entryClick);
					}//End if this page is not currently being viewed
				}
				parentNode.add(node);
				TreeNode childSelection = _addEntriesToTOCTree(request, formName, currentPageLevel, node, currentEntry.getEntries());
				// The first match in document order wins: a match found at this level is kept over
				// one found deeper, and a deeper match is kept over a later sibling.
				if (selectedNode == null)
					selectedNode = childSelection;
			}//End if entry is non-null for iterated position
		}//End for iterating entries set.
		return selectedNode;
	}


	/**
	 * This method will escape double quotes in the given page label and
	 * collapse each run of whitespace characters into a single space.
	 * @param text text to be sanitized.
	 * @return Sanitized PageLabel, or an empty string if text is null.
	 */
	private static String cleanUpPageLabel(String text) {
		if (text == null) {
			return "";
		}
		// Quotes are escaped before whitespace is collapsed, so the escaping does not affect run
		// detection.
		text = PagePropertyBean.escapeDoubleQuotesOnly(text);
		int len = text.length();
		StringBuffer sb = new StringBuffer(len);
		boolean seenSpace = false;
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			if (Character.isWhitespace(ch) || Character.isSpaceChar(ch)) {
				processSpaceInPageLabel(sb, seenSpace);
				seenSpace = true;
			} else {
				processNonSpaceInPageLabel(sb, ch);
				seenSpace = false;
			}
		}
		return sb.toString();
	}


	/**
	 * This method will process a non-space character in a pager label.
	 * @param sb A StringBuffer to receive the content of processing a pager 
	 *           label character.
	 * @param ch The character that is to be added to the page label.
	 */
	private static void processNonSpaceInPageLabel(StringBuffer sb, char ch) {
		sb.append(ch);
	}

	
	/**
	 * This method will process a space character in a pager label.
	 * @param sb A StringBuffer to receive the content of processing a pager 
	 *           label character.
	 * @param seenSpace true indicates that the last character was a space, false
	 *                   indicates that the last character was not a space.
	 */
	private static void processSpaceInPageLabel(StringBuffer sb, boolean seenSpace) {
		if (!seenSpace) {
			sb.append(' ');
		}
	}

	/**
	 * Acquires and configures the action provider loaded with the associated
	 * report.
	 * @param request A Request object for attaining the context-dependent
	 *                Locale.
	 * @throws RendererException if the action provider cannot be obtained
	 *         from the report.
	 */
	private void _prepareActionProvider(ServletRequest request) throws RendererException {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

		OpenReport openReport = this.getReport();
		HttpActionProvider ap = openReport.getWebReport().getHttpActionProvider();
		// A missing action provider is logged and tolerated; rendering continues without one.
		if (ap == null) {
			getLog(request).log(Log.INFO, "No action provider available for report.");
			return;
		}
		ap.setLocale(smgr.getLocale());
		ap.setImageLocation(ThemeUtils.getImageDir(smgr));
		ap.setControllerURL(this.getReportControllerPath());
	}
	
	private static final String TOC_NAV_FUNC_CALL_PREFIX = "javascript:showPageNumber(";  
	private static final String TOC_NAV_FUNC_CALL_SUFFIX = ");"; 
}
