package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.ResourceManager;
import com.ralnoro.apps.citation.webreport.RendererException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A report exporter converts a report into some new format.
 */
final class ReportExporter
{
  /**
   * HTML directive declaring the emitted content as UTF-8.
   */
  private static final String _UTF8_META_DIRECTIVE =
    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></meta>";
  
  private static final String _EOL = System.getProperty("line.separator");  
  private static final String _EXPORT_PREFIX = "sasExport";

  private static final String _HTML_DRIVER_NAME =
    _EXPORT_PREFIX + ".html";

  private static final String _FILES_FOLDER =
    _EXPORT_PREFIX + "_files/";

  private static final String _TOC_NAME =
    _FILES_FOLDER +
    "toc.html";

  private static final String _XLS_DRIVER_NAME =
    _EXPORT_PREFIX + ".xls";

  private static final String _CAN_NOT_CREATE_IMAGES_FOLDER =
    "wrs.model.report.can.not.create.images.folder.txt";

  /** The SessionScopeManager of this session. */
  private SessionScopeManager _sessionScopeManager;

  /** The pageable report to export. */
  private RenderedReportModel _renderer;

  /**
   * Exported pages, if any.
   * If it is not <code>null</code>,
   * the object holds on to all pages generated and temporary resources used
   * during the most-recent capture.
   * @see #exportReport(OutputStream)
   */
  private ExportResults _results;

  /**
   * The unique image names found across all pages.  This Set
   * is reset at the start of each export.
   * @see #exportReportToDisk()
   */
  private Set _images;

  /**
   * The location on disk of the images folder.
   * This is initialized to <code>null</code>.  Once created
   * at runtime, it is reused.
   */
  private File _imagesFolder;

  /** Use the same loader to find Resources as used to create this Object. */
  private ClassLoader _classLoader;

  /**
   * Used to determine the sections of the report and their prompts.
   */
  private RenderingImpl _renderingImpl;

  /**
   * Create a ReportExporter for the specified session.
   * 
   * @param sessionScopeManager the SessionScopeManager of the current session
   * @param renderer
   *          the RenderedReportModel that was selected.
   */
  ReportExporter(SessionScopeManager sessionScopeManager,
                 RenderedReportModel renderer,
                 RenderingImpl renderingImpl)
  {
    _sessionScopeManager = sessionScopeManager;
    _renderer = renderer;
    _results = null;
    _images = null;
    _imagesFolder = null;
    _classLoader = this.getClass().getClassLoader();
    _renderingImpl = renderingImpl;
  }

  /**
   * Export all pages of the report as a Zip archive.
   * @param stream the stream to which the contents of the export, if any,
   * should be sent.
   * @throws RendererException
   */
  final void exportReport(OutputStream stream)
    throws RendererException
  {
    boolean failed = false;
    File tmpZip = FileCleanup.getInstance().newTemporaryFile();

    OutputStream fileStream;
    try {
      fileStream = new FileOutputStream(tmpZip);
    } catch (FileNotFoundException e) {
      getLog().log(Log.WARN, e);
      return;
    }
    // The archive is built in a temporary file and copied to the caller's stream only once it is
    // complete, so a failed export never sends a partial zip.
    ZipOutputStream zipStream = new ZipOutputStream(fileStream);

    try
    {
      exportReportToDisk();

      // Add all pages and images to the Zip file.
      File topDir = _results.getLocation();
      // Every page and image sits under the sasExport_files/ prefix inside the zip; the driver
      // files refer to pages by that relative path.
      addDirectoryToZip(zipStream, topDir, _FILES_FOLDER);

      // Build the drivers for the multiple file formats
      // and add them to the Zip File.
      File xls = createTOC();
      // The TOC entry lives inside _FILES_FOLDER, next to the pages, so its links use bare page
      // file names.
      addFileToZip(zipStream, _TOC_NAME, xls);

      xls = createXLSDriver();
      addFileToZip(zipStream, _XLS_DRIVER_NAME, xls);

      // The Word driver is written only when wrs.enable.export2doc is true; it defaults to off.
      if (PropertyHelper.getPropertyAsBool("wrs.enable.export2doc", false))
      {
        File doc = createDOCDriver();
        addFileToZip(zipStream, _EXPORT_PREFIX + ".doc", doc);
      }
      File html = createHTMLDriver();
      addFileToZip(zipStream, _HTML_DRIVER_NAME, html);
    }
    catch (RendererException e)
    {
      failed = true;
      throw e;
    }
    catch (OutOfMemoryError e)
    {
      failed = true;
      handleOutOfMemoryError(e);
    }
    catch (Throwable t)
    {
      failed = true;
      RendererException re = new RendererException(t,
        RendererException.RENDERING,
        null,
        new RendererException.RendererExceptionParams(getSessionScopeManager(),
                                                      _renderer.getRom(),
                                                      _renderer.getUrl()));
      throw re;
    }
    finally
    {
      try
      {
        // Closing the zip will help both sides of the transmission.
        zipStream.close();
      }
      catch (OutOfMemoryError e)
      {
        failed = true;
        handleOutOfMemoryError(e);
      }
      catch (Throwable t)
      {
        failed = true;
        getLog().log(Log.WARN, "error closing stream", t);
      }
      // On failure, an exception raised by the try block is already propagating, so only a log
      // line is added here.
      if (!failed)
      {
        try
        {
          // Send the Zip file over the stream.
          getLog().log(Log.INFO, "Exported report written to ", tmpZip);
          InputStream input = new FileInputStream(tmpZip);
          // Both the caller's stream and the input stream are handed to copyAndCloseOutput.
          CommonUtils.copyAndCloseOutput(input, stream);
        }
        catch (OutOfMemoryError e)
        {
          handleOutOfMemoryError(e);
        }
        catch (Throwable t)
        {
          RendererException re = new RendererException(t,
            RendererException.RENDERING,
            null,
            new RendererException.RendererExceptionParams(getSessionScopeManager(),
                                                          _renderer.getRom(),
                                                          _renderer.getUrl()));
          throw re;
        }
      }
      else
        getLog().log(Log.WARN, "Report could not be exported");
    }
  }

  /**
   * Handle an <code>OutOfMemoryError</code> raised during the generation of an
   * exported report.
   * @param e the exception whose handling this method manages.
   */
  private void handleOutOfMemoryError(OutOfMemoryError e)
    throws RendererException
  {
    // BEGIN - Part of Emergency Memory Reclamation cycle
    MultiSessionManager.instance().doEmergencyMemoryReclamation(
      1, e);
    // END - Part of Emergency Memory Reclamation cycle
    throw new RendererException(e,
      RendererException.RENDERING,
      null,
      new RendererException.RendererExceptionParams(getSessionScopeManager(),
                                                    _renderer.getRom(),
                                                    _renderer.getUrl()));
  }

  /**
   * @return the Log for this session.
   */
  private Log getLog()
  {
    return getSessionScopeManager().getLog(this);
  }

  /**
   * This analyzes the input renderer state and creates the HTML content
   * for the export.  At the end of processing, the member data
   * variable <code>_results</code> will contain a copy of the data.
   * @throws IOException if a problem with writing to disk was encountered.
   * @throws RendererException if an unexpected problem was encountered.
   */
  private void exportReportToDisk()
    throws RendererException, IOException
  {
    //Reset the results and images objects.
    _results = null;
    _images = null;

    // Create the "capture" objects used during the operation.
    ImageServerInterface imageServer = new ExportImageServer(getSessionScopeManager());
    RenderedReportModel exportRenderer = null;
    try
    {
      exportRenderer = RenderingFactory.makeReportModelForExport(getSessionScopeManager(), _renderer, imageServer);

      // Create the object to hold results.
      File folder = imageServer.getDirectory();
      _results = new ExportResults(folder);

      // Create the object to hold unique image names.
      _images = new HashSet();

      // Determine whether or not each section is renderable.
      int sectionCount = _renderingImpl.getSectionCount();
      // A section is skipped only when its prompts are still unprocessed and a required prompt has
      // no default response. Any such prompt rules out the whole section.
      boolean[] sectionOKToRun = new boolean[sectionCount];
      for (int section = 0; section < sectionCount; section++)
      {
        //Processing of this section starts off being always OK.
        sectionOKToRun[section] = true;

        if (!_renderingImpl.promptsHaveBeenProcessedOnSection(section))
        {
          PromptInterface[] prompts = _renderingImpl.doGetPrompts(section);
          for (int prompt = 0; prompt < prompts.length; prompt++)
          {
            PromptInterface promptInstance = prompts[prompt];

            //A required prompt without any default response
            //keeps the section from being rendered.
            if (promptInstance.isResponseRequired())
            {
              if (promptInstance.getDefaultResponses().length == 0)
              {
                //If this point is reached, it means this is a required prompt, that has not been specified.
                //Exiting for loop, and not processing this section.
                sectionOKToRun[section] = false;
                break;
              }
            }
          }
        }
      }

      // We need to create a master TOC.  This uses control information
      // unique to the secion and does not need customization.  The first step
      // is to generate the TOC array information.
      SectionTableOfContents[] toc = new SectionTableOfContents[sectionCount];
      // The TOC has to be initialized with the runnable flags before any section is visited.
      exportRenderer.initializeTOC(sectionOKToRun, getRendererState(exportRenderer));
      int[] pagesPerSection = new int[sectionOKToRun.length];
      for (int index = 0; index < sectionCount; index++)
      {
        // The renderer must be placed on each section before its TOC and page names are read.
        exportRenderer.goToCurrentPageOfSection(index, getRendererState(exportRenderer));
        toc[index] = exportRenderer.getTOC(getRendererState(exportRenderer));
        pagesPerSection
          [index] = exportRenderer.getPageNames(getRendererState(exportRenderer)).length;
      }

      // The second step is to use the array to generate a list of unique names
      // for each page.
      String[] entryNames = processTOC(toc);

      // Now go to each page and render appropriately.
      int pageCount = entryNames.length;
      int section = 0;
      int literalPage = 0;
      // Walks absolute page numbers; literalPage is the page within the current section and resets
      // to 0 when the section changes. With pagesPerSection {2, 3}, page 0..1 map to section 0
      // pages 0..1 and page 2..4 map to section 1 pages 0..2.
      for (int page = 0; page < pageCount; page++)
      {
        // Go to the current page of the current section (the navigation counts pages from 1).
        exportRenderer.goToPage(section, literalPage + 1, getRendererState(exportRenderer));
        exportPage(exportRenderer, section, page, entryNames[page], sectionOKToRun[section]);
        literalPage++;

        // When we've exceeded the current section's number of pages,
        // move to the next section.
        if (literalPage == pagesPerSection[section])
        {
          section++;
          literalPage = 0;
        }
      }

      // Images run after every page, because exportPage collects the image names into _images.
      processImages(folder);
    }
    finally
    {
      // The export renderer is closed even when rendering fails partway through.
      if (null != exportRenderer)
        exportRenderer.closeRenderedReportModel(getRendererState(exportRenderer));
    }
  }

  /**
   * Given a List of 'untitled' Strings, replace any duplicate
   * names on the list with new names that are unique.  If
   * possible, the names are related to the original names.
   * @param names a List of possible duplicate names.
   * @return a list of unique names, possibly the same names as given, but
   * more likely a new set of names.
   */
  private static List fixNames(final List names)
  {
    Set uniqueNames = new HashSet();
    List correctedNames = new ArrayList();
    Iterator iter = names.iterator();
    while (iter.hasNext())
    {
      String name = (String)iter.next();
      if (!uniqueNames.contains(name))
      {
        // The name has not been used yet, so use it as is.
        correctedNames.add(name);
        uniqueNames.add(name);
      }
      // Otherwise, append a numeric suffix until the name is unique.
      else
      {  // Be sure to iterate until *all* names have been processed (not >=).
        // The limit is fixed before the loop starts. Each earlier copy of the name is already in
        // uniqueNames, so among uniqueNameCount suffixes at least one is free; if none were free,
        // the name would be dropped and the list would come out shorter than the input.
        int uniqueNameCount = uniqueNames.size();
        for (int k = 0; k < uniqueNameCount; k++)
        {
          String trialName = createPossibleName(name, k);
          if (!uniqueNames.contains(trialName))
          {
            correctedNames.add(trialName);
            uniqueNames.add(trialName);
            break;
          }
        }
      }
    }
    return correctedNames;
  }

  /**
   * Split from the main complexity of this class because
   * it's simple.
   * @see fixNames
   */
  private static String createPossibleName(String name, int k)
  {
    // Suffixes start at 2, so the second copy of "Sales" becomes "Sales(2)" and the third becomes
    // "Sales(3)"; the unsuffixed name counts as the first.
    String index = String.valueOf(k + 2);
    StringBuffer trialNameBuffer = new StringBuffer(name.length() +
                                                    2 +
                                                    index.length()
                                                   );
    trialNameBuffer.append(name)
        .append("(")
        .append(index)
        .append(")");
    return trialNameBuffer.toString();
  }

  /**
   * Given a list of data structures, each indicating what pages
   * are available, generate a corresponding array of Strings that
   * uniquely label the page. This does not need to be an efficient
   * method.
   * @param toc an array of table of contents, each having a set of pages,
   * possibly a nested set of pages.
   * @return an array of labels, one per page, with no repeated names.
   */
  private static String[] processTOC(SectionTableOfContents[] toc)
  {
    String[] sectionNames = new String[toc.length];
    for (int index = 0 ; index < toc.length; index++)
      sectionNames[index] = toc[index].getLabel();

    // If there is only one section with a single page, use the section name
    // as the page name.
    List names = new ArrayList();
    // With a single one-page section, the section label becomes the only page name and the
    // duplicate check is skipped, since one name cannot collide.
    boolean useSectionName = (sectionNames.length == 1 &&
                              toc[0].getNumberPages() == 1);
    if (useSectionName)
      return sectionNames;

    // Otherwise, walk the list of sections and the list of each section's pages
    // and process the TOC entries.
    for (int index = 0; index < toc.length; index++)
    {
      int pageCount = toc[index].getNumberPages();
      for (int j = 0; j < pageCount; j++)
      {
          TOCEntry entry = toc[index].getTOCEntry(j + 1); // the table of contents counts pages from 1
          addTOCEntries(names, entry);
      }
    }
    // The previous loops might create duplicate names.  Go through and fix it.
    List fixedNames = fixNames(names);
    return (String[])fixedNames.toArray
      (new String[fixedNames.size()]);
  }

  /**
   * The TOCEntry object is actually part of a hierarchy of objects.
   * This method generates the appropriate semicolon_delimited name
   * based on available names.
   * @param names the list to which the name of the lowest-level entry,
   * representing its position in the hierarchy, is added.
   */
  private static void addTOCEntries(List names, TOCEntry entry)
  {
    TOCEntry currentEntry = entry;
    List entryNames = new LinkedList();
    // The parent chain is walked upward, and each parent is inserted at the front so the list ends
    // up ordered from root to leaf.
    entryNames.add(currentEntry.getName());
    while (null != currentEntry.getParent())
    {
      currentEntry = currentEntry.getParent();
      entryNames.add(0, currentEntry.getName());
    }
    // All of the pieces of the name will be used for part of the unique name.
    String prefix = null;
    // Names are joined from the root down, and blank fragments are skipped. For example, a parent
    // "Region" with child "East" gives "Region; East".
    int count = entryNames.size() - 1;
    for (int k = 0 ; k < count; k++)
      prefix = createNameFragment(prefix, (String)entryNames.get(k));
    names.add(createNameFragment(prefix, (String)entryNames.get(count)));
  }

  /**
   * Combine two name fragments into one name.
   * @see addTOCEntries(List, TOCEntry)
   */
  private static String createNameFragment(String part1, String part2)
  {
    // An empty or whitespace-only side is dropped, so no stray "; " appears. A null prefix on the
    // first call falls into this branch as well.
    if (CommonUtils.isEmptyOrWhiteSpace(part1))
      return part2;
    if (CommonUtils.isEmptyOrWhiteSpace(part2))
      return part1;

    StringBuffer buffer = new StringBuffer(part1.length() +
                                           2 + part2.length());
    buffer.append(part1)
        .append("; ")
        .append(part2);
    return buffer.toString();
  }

  /**
   * When a SAS Report is created, it may reference images.  Each image
   * is either created by the report, or is referenced as part of the
   * application.  If the image has not been copied to the export folder
   * yet, do it so now.
   * @param folder the folder where the internal content is to be placed.
   */
  private void processImages(File folder)
  {
    if (CommonUtils.isEmpty(_images))
      return;

    // Go through each image on the list.
    // If it cannot be found in the images folder and it can be found on the
    // classpath, then copy it to the images folder.
    Iterator iter = _images.iterator();
    while (iter.hasNext())
    {
      String imageName = (String)iter.next();
      File fileLocation = new File(folder, imageName);
      // Images already written into the folder, such as those produced by the report itself, are
      // not copied again.
      if (fileLocation.exists())
        continue;
      processImage(folder, imageName);
    }
  }

  /**
   * Emit an image to the export location.
   * @see #processImages(File)
   */
  private void processImage(File folder, String imageName)
  {
    // The image is looked up first as a "web/" classpath resource, then through ResourceManager.
    // Images found by neither lookup are skipped without a log entry.
    File resource = new File(new File("web"), imageName);
    String path = resource.getPath();

    // Look up the resource using the classloader.  The name must
    // be in canonical URL form with "/" as a separator.
    path = path.replace('\\', '/');
    InputStream imageStream = _classLoader.getResourceAsStream(path);
    if (null == imageStream)
      imageStream = ResourceManager.openStream(imageName);
    if (null != imageStream)
    {
      copyFileToImages(folder, resource, imageStream);
    }
  }

  /**
   * Copy an image from the img src tag to the newly-created
   * local images folder.
   * @see processImages(File)
   * @see processImage(File, String)
   */
  private void copyFileToImages(File folder,
                                File resource,
                                InputStream imageStream)
  {
    OutputStream output = null;
    try
    {
      // The images folder is created on first use and then reused for the exporter's lifetime.
      if (null == _imagesFolder)
        createImagesFolder(folder);

      // Only the final name component is kept, so images are placed flat in the images folder.
      File imageFile = new File(_imagesFolder, resource.getName());

      output = new FileOutputStream(imageFile);
    }
    catch (IOException e)
    {
      getLog().log(Log.WARN, e);
    }
    finally
    {
      if (null != output)
      {
        try
        {
          CommonUtils.copyAndCloseOutput(imageStream, output);
        }
        catch (IOException e)
        {
          getLog().log(Log.WARN, e);
        }
      }
      // The input stream is closed here whether or not the output could be opened.
      try
      {
        imageStream.close();
      }
      catch (IOException e)
      {
        getLog().log(Log.WARN, e);
      }
    }
  }

  /**
   * Using the provided local content folder, this creates a folder
   * under which all imaes are stored.  This is lazy-instantiated
   * because many exports don't need it.
   */
  private void createImagesFolder(File folder)
    throws FileNotFoundException
  {
    _imagesFolder = new File(folder, "images");

    // If the images folder does not exist and cannot be created, throw an
    // exception.
    if (!_imagesFolder.isDirectory() &&
        !_imagesFolder.mkdir())
    {
      getLog().log(Log.WARN, getL10NString(_CAN_NOT_CREATE_IMAGES_FOLDER));
      throw new FileNotFoundException(_imagesFolder.toString());
    }
  }

  /**
   * Scans from the top of the local content, adding all files in
   * all folders to the Zip File.  The file contents come from the
   * pages previously created that were written to disk.
   * @param zipStream where content is sent.
   * @param path the current path to files that are in the folder defined
   * by the second parameter.
   */
  private void addDirectoryToZip(ZipOutputStream zipStream,
                                 File dir,
                                 String path)
    throws IOException
  {
    // listFiles returns null when dir is not a readable directory, which would stop the loop.
    File [] fileList = dir.listFiles();
    for (int i = 0; i < fileList.length; i++)
    {
      File fileToAdd = fileList[i];
      String fileName = fileToAdd.getName();

      addFileToZip(zipStream, path, fileToAdd, fileName);
    }
  }

  /**
   * For our purposes, <code>fileToAdd</code> is either a file that
   * needs to be added to the zipStream, or it is a folder that needs
   * to be processed.
   */
  private void addFileToZip(ZipOutputStream zipStream,
                            String path,
                            File fileToAdd,
                            String fileName)
    throws IOException
  {
    // Directories recurse with "name/" appended, so entry paths mirror the disk layout under the
    // given prefix.
    if (fileToAdd.isDirectory())
    {
      StringBuffer buffer = new StringBuffer(path.length() +
                                             fileName.length() +
                                             1
                                            );
      String newPath = buffer.append(path)
          .append(fileName)
          .append("/")
          .toString();
      addDirectoryToZip(zipStream, fileToAdd, newPath);
    }
    else
    {
      StringBuffer buffer = new StringBuffer(path.length() +
                                             fileName.length());
      String entryName = buffer.append(path)
          .append(fileName)
          .toString();
      addFileToZip(zipStream, entryName, fileToAdd);
    }
  }

  /**
   * Create the TOC used when frames are used to view the results.
   * It lists a link to each exported page, targeting the contents frame.
   * @return the temporary file holding the TOC.
   */
  private File createTOC()
    throws IOException
  {
    // Driver files are temporary; each is copied into the zip under a fixed entry name.
    File outputFile = FileCleanup.getInstance().newTemporaryFile(0);
    BufferedWriter out =
      getUTF8Writer(new FileOutputStream(outputFile));

    try
    {
      out.write("<html><head>");

      out.write(_UTF8_META_DIRECTIVE);

      out.write("</head><body>");

      out.write("<ol>");

      Iterator pages = _results.getPages().iterator();
      while (pages.hasNext())
      {
        PageResult page = (PageResult)pages.next();
        out.write("<li>"
                  + "<a href=\""
                  + page.getPageLocation().getName()
                  + "\" target=\"contents\">"
                  + page.getPageName()
                  + "</a>"
                  + "</li>"
                 );
      }
      out.write("</ol>");

      out.write("</body></html>");
    }
    finally
    {
      out.close();
    }
    return outputFile;
  }

  /**
   * Create the HTML used when frames are used to view the results.
   */
  private File createHTMLDriver()
    throws IOException
  {
    File outputFile = FileCleanup.getInstance().newTemporaryFile(0);
    BufferedWriter out =
      getUTF8Writer(new FileOutputStream(outputFile));

    try
    {
      out.write("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\">"
                + "<head>");

      out.write(_UTF8_META_DIRECTIVE);

      // The frameset's frame names must match the target="contents" used in the TOC links.
      out.write("</head>"
                + "<frameset cols=\"15%,1*\">"
                + "<frame name=\"TOC\" src=\""
                + _FILES_FOLDER
                + "toc.html\">");

      // With no pages, the frameset holds only the TOC frame.
      if (!_results.getPages().isEmpty())
      {
        // Use the first available page for the initial view.
        PageResult page = (PageResult)_results.getPages().iterator().next();
        // All other pages will be loaded when needed in the foreground
        // frame.
        out.write("<frame name=\"contents\" src=\""
                  + _FILES_FOLDER
                  + page.getPageLocation().getName()
                  + "\">");
      }
      out.write("</frameset></html>");
    }
    finally
    {
      out.close();
    }
    return outputFile;
  }

  /**
   * Write a line, not a string.
   */
  private static final void writeLn(BufferedWriter out, String s)
    throws IOException
  {
    out.write(s);
    out.write(_EOL);
  }

  /**
   * Create the XLS used when frames are used to view the results.
   */
  private File createXLSDriver()
    throws IOException
  {
    File outputFile = FileCleanup.getInstance().newTemporaryFile(0);
    BufferedWriter out =
      getUTF8Writer(new FileOutputStream(outputFile));

    try
    {
      writeLn(out, "<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\" "
              + "xmlns=\"http://www.w3.org/TR/REC-html40\">");

      writeLn(out, "<head>");
      writeLn(out,
              "<meta name=\"Excel Workbook Frameset\"></meta>");

      writeLn(out, _UTF8_META_DIRECTIVE);

      writeLn(out,
              "<meta name=\"ProgId\" content=\"Excel.Sheet\"></meta>");
      writeLn(out,
              "<meta name=\"Generator\" content=\"Microsoft Excel 9\"></meta>");

      writeLn(out, "<title>SAS Export</title>");
      writeLn(out, "<xml>");
      writeLn(out, "<x:ExcelWorkbook>");
      writeLn(out, "<x:ExcelWorksheets>");

      Iterator pages = _results.getPages().iterator();
      while (pages.hasNext())
      {
        PageResult page = (PageResult)pages.next();
        writeLn(out, "<x:ExcelWorksheet>");
        // Page names are written without escaping.
        out.write("<x:Name>");
        // Name can go directly.
        out.write(page.getPageName());
        writeLn(out, "</x:Name>");
        out.write("<x:WorksheetSource HRef=\"./");
        out.write(_FILES_FOLDER);
        out.write(page.getPageLocation().getName());
        writeLn(out, "\"/>");
        writeLn(out, "</x:ExcelWorksheet>");
      }
      writeLn(out, "</x:ExcelWorksheets>");
      writeLn(out, "</x:ExcelWorkbook>");
      writeLn(out, "</xml>");
      writeLn(out, "</head>");
      writeLn(out, "</html>");
    }
    finally
    {
      out.close();
    }
    return outputFile;
  }

  /**
   * Create the DOC used when frames are used to view the results.
   */
  private File createDOCDriver()
    throws IOException
  {
    File outputFile = FileCleanup.getInstance().newTemporaryFile(0);
    BufferedWriter out =
      getUTF8Writer(new FileOutputStream(outputFile));
    try
    {
      // With no pages, the contents frame points at the bare files folder.
      String pageName = "";
      if (!_results.getPages().isEmpty())
      {
        PageResult page = (PageResult)_results.getPages().iterator().next();
        pageName = page.getPageLocation().getName();
      }
      writeLn(out, "<html "
              + "xmlns:o=\"urn:schemas-microsoft-com:office:office\"");
      writeLn(out, "xmlns:w=\"urn:schemas-microsoft-com:office:word\"");
      writeLn(out, "xmlns=\"http://www.w3.org/TR/REC-html40\">");

      writeLn(out, "<head>");

      writeLn(out, _UTF8_META_DIRECTIVE);

      writeLn(out,
              "<meta name=\"ProgId\" content=\"Word.Document\"></meta>");
      writeLn(out,
              "<meta name=\"Generator\" content=\"Microsoft Word 10\"></meta>");
      writeLn(out,
              "<meta name=\"Originator\" content=\"Microsoft Word 10\"></meta>");

      writeLn(out, "</head>");

      writeLn(out, "<frameset cols=\"15%,1*\">");
      out.write(" <frame name=TOC src=\"");
      out.write(_FILES_FOLDER);
      writeLn(out, "toc.html\">");
      out.write(" <frame name=contents src=\"");
      out.write(_FILES_FOLDER);
      out.write(pageName);
      writeLn(out, "\">");
      writeLn(out, "</frameset>");
      writeLn(out, "</html>");
    }
    finally
    {
      out.close();
    }
    return outputFile;
  }

  private static void addFileToZip(ZipOutputStream zos,
                                   String entryName,
                                   File fileToAdd)
    throws IOException
  {
    ZipEntry zipEntry = new ZipEntry(entryName);
    // Each entry must be closed before the next putNextEntry.
    zos.putNextEntry(zipEntry);

    CommonUtils.copy(new BufferedInputStream(new FileInputStream(fileToAdd)),
                         zos);

    zos.closeEntry();
  }

  /**
   * Exports the specified page.
   *
   * @throws RendererException
   */
  private void exportPage(RenderedReportModel exportRenderer,
                          int section,
                          int page,
                          String pageName,
                          boolean sectionIsOK)
    throws RendererException, IOException
  {
    String filename = makeExportedPageFilename(page);
    File file = new File(_results.getLocation(), filename);
    CachingIOStream style = null;
    CachingIOStream content = null;
    try
    {
      // Rendered output is fetched only for runnable sections; blocked sections get a localized
      // message naming the section instead.
      if(sectionIsOK)
      {
        // Collect the rendered style and content.
        style = exportRenderer.getRenderedStyle();
        content = exportRenderer.getRenderedContent();
      }

      // Every page declares UTF-8, matching the writer's encoding; the writer falls back to the
      // platform default only if UTF-8 is unavailable.
      BufferedWriter output = getUTF8Writer(new FileOutputStream(file));
      output.write("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\">");
      output.write("<head>");

      output.write(_UTF8_META_DIRECTIVE);

      output.write("<meta name=\"ProgId\" content=\"Excel.Sheet\"></meta>");
      output.write("<meta name=\"Generator\" content=\"Microsoft Excel 9\"></meta>");
      output.write("</head>");
      if (sectionIsOK)
      {
        if (style != null)
          CommonUtils.copy(style.getReader(), output);
        if (content != null)
          CommonUtils.copy(content.getReader(), output);
      }
      else
      {
        output.write("<body>");

        String message =
          L10N.getL10N(getSessionScopeManager()).processFormat(
            "wrs.model.report.export.unexported.page.fmt.txt",
            exportRenderer.getSectionLabels(
              getRendererState(exportRenderer)
            )[section]
          );
        output.write(message);
        output.write("</body>");
      }
      output.write("</html>");
      output.close();

      // Be sure to add the new export page to the results.
      PageResult pageResult = new PageResult(getSessionScopeManager(), file, pageName);
      _results.addPageResult(pageResult);

      // Only the images actually used in exporting the page need be part
      // of the complete result.  However, there is only one set of images.
      _images.addAll(pageResult.getImages());
    }
    finally
    {
      if (null != style)
        style.disposeTempResources();
      if (null != content)
        content.disposeTempResources();
    }
  }

  /**
   * This gives the protocol for getting the current content provider.
   * It is not updated here.
   */
  private RendererState getRendererState(RenderedReportModel exportRenderer)
  {
    return exportRenderer.getContentProvider().getRendererState();
  }

  /**
   * Based on the page, generate a complete, unique identifier.
   * This <em>must</em> be coordinated with mechanisms that navigate
   * through the exported contents.
   * @param page the page to create a path name for.  It
   * is the absolute page number.
   * @return a String that provides a unique path specification when
   * appended to the "home" location.
   */
  private static String makeExportedPageFilename(int page)
  {
    // Page file names are "Page" plus the absolute page number, such as Page0.html and
    // Page12.html, which keeps them unique across sections.
    String filenamePrefix = "Page";
    String filenameExtension = ".html";
    String filenameDescriminator = String.valueOf(page);
    StringBuffer buffer = new StringBuffer(filenamePrefix.length() +
                                           filenameDescriminator.length() +
                                           filenameExtension.length());
    buffer.append(filenamePrefix)
        .append(filenameDescriminator)
        .append(filenameExtension);
    return buffer.toString();
  }

  private L10N getL10N()
  {
    return L10N.getL10N(getSessionScopeManager());
  }

  private String getL10NString(String key)
  {
    return getL10N().getString(key);
  }

  private SessionScopeManager getSessionScopeManager()
  {
    return _sessionScopeManager;
  }

  private BufferedWriter getUTF8Writer(OutputStream stream)
  {
    try
    {
      return new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
    }
    catch (UnsupportedEncodingException uee)
    {
      // Logged at a higher level than other failures here, and the export goes on with the default
      // charset.
      getLog().log(Log.ERROR, uee);
      return new BufferedWriter(new OutputStreamWriter(stream));
    }
  }

}
