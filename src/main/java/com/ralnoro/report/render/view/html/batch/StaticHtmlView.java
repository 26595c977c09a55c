package com.ralnoro.report.render.view.html.batch;

import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.BatchCache;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.render.models.batch.Image;
import com.ralnoro.report.render.models.batch.Page;
import com.ralnoro.report.render.models.batch.Section;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.util.FileEncoding;
import com.ralnoro.report.render.util.ImageUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Renders one page of a batch report as static HTML, either its content or its styles, read from
 * the batch cache.
 */
public class StaticHtmlView implements ViewInterface {

  ////////////////////////////////////////////////////////////////////////////
  //
  // Fields
  //
  ////////////////////////////////////////////////////////////////////////////


  /**
   * Version cutoff for content files that still contain the outdated
   * drill down image links and the gutter spacer image, such as:
   * <img id="IMAGE" src="images/table/plus-header4-inactive.gif" alt="Expand" 
   * title="" border="0">
   * <img name="gutter" src="{$imageprocessingurl}gutter.gif" class="rr0" />
   * <p>Content files written by this version or earlier (or without a
   * version header) have these links stripped when they are rendered.
   */
  public static final String BROKEN_IMAGE_VERSION = "3.1";

  /**
   * The model for this object
   */
  private final ReportModelInterface _reportModel;

  /**
   * The attributes to control the view
   */
  private final HtmlViewConfiguration _viewConfiguration;


  ////////////////////////////////////////////////////////////////////////////
  //
  // Methods
  //
  ////////////////////////////////////////////////////////////////////////////
  /**
   * Creates a new StaticHtmlView
   *
   * @param reportModel The model for this object
   * @param viewConfiguration The attributes to control the view
   */
  public StaticHtmlView(ReportModelInterface reportModel, ViewConfigurationInterface viewConfiguration) {
    _reportModel = reportModel;
    if ( reportModel == null ) {
        throw new IllegalStateException(RB.getStringResource("BatchReportContents.initialize.NoReportModel.txt"));
    }
    // An unchecked cast: a configuration that is not an HtmlViewConfiguration fails here with
    // ClassCastException, not later.
    _viewConfiguration = (HtmlViewConfiguration)viewConfiguration;
  }

  /**
   * This method is called after constructor
   */
  public void initialize() {
  }


  /**
   * <p>Write content of the current page. Register
   * all the images of the page with the image handler.
   *
   * @param out The Writer to write to
   */
  private void writeReportContent(Writer out) throws ReportRenderException
  {
    Logger.info("API-usage: Entered BatchReportContents.writeContents (BatchReportContents)", getClass());

    // Get current page
    BatchCache batchCache = _reportModel.getBatchCache();
    // The section index and page locator both come from the model; the page number is 1-based,
    // hence the minus one when indexing the list.
    Section section = (Section)(batchCache.getIndex().getSections()).get( _reportModel.getSectionIndex() );
    PageLocatorInterface pl = _reportModel.getPageLocator();
    Page page = (Page)section.getPages().get(pl != null ? pl.getPageNumber() - 1 : 0);

    BufferedReader htmlReader = null;
    InputStream input = null;
    ImageHandler imageHandler = _viewConfiguration.getImageHandlerInstance();
    try{
      // Read and write the HTML of the page
      CacheItemInterface htmlPage = batchCache.getCache().
          get(page.getHTML().getContentLocation() );

      // Need to throw exception as next step that is invoked will take the input stream
      // anyway which will cause exception from it because of null
      if (htmlPage.isEmpty())
          throw new ReportModelException(new FileNotFoundException(page.getHTML().getContentLocation()),
                                         page.getHTML().getContentLocation());
      input = htmlPage.getInputStream();
      htmlReader = new BufferedReader(FileEncoding.getReader(input));
      // Computed once per page so every line reuses the same cut-down prefix.
      String imageProcessingPrefix = getImageProcessingPrefix(imageHandler.getImageProcessingUrl());
      String line = null;

      // Read the very first line of content
      line = htmlReader.readLine();

      // The first line may carry the version header; use it to decide
      //    whether the outdated image links must be stripped.
      boolean fixBrokenImage = outdatedBrokenImageCheck(line);

      // An empty file yields a null first line; then nothing is written, but the page's images are
      // still registered below.
      if (line != null) {
          // Read all lines to the end of the file
          do
          {
            // Strip the outdated drill down image links if needed
            if (fixBrokenImage)
            {
                // Stripping runs before the placeholder replacement because the gutter pattern
                // matches the literal {$imageprocessingurl} text, which the replacement would
                // remove.
                line = fixBrokenImageLink(line);
            }

            // if there is a reference to {$imageprocessingurl} in the HTML,
            // replace it by fixed up prefix
            line = line.replaceAll("\\{\\$imageprocessingurl\\}", imageProcessingPrefix);

            // Write it out
            out.write(line);
            // readLine drops the original terminator, so each line is written with a plain "\n"
            // whatever the source used.
            out.write("\n");

          } while( (line = htmlReader.readLine() )!=null);
      }
    }
    catch (RepositoryIOException e) {
      String[] arg = new String[] {
        page.getHTML().getContentLocation()
      };
      String errorMessage = MessageFormat.format(RB.getStringResource("BatchReportContents.writeContent.RepositoryException.fmt.txt"), arg);
      Logger.error(errorMessage,BatchReportModel.class,e);
      throw new ReportRenderException (e, errorMessage);
    }
    catch (RepositoryException e) {
      String[] arg = new String[] {
        page.getHTML().getContentLocation()
      };
      String errorMessage = MessageFormat.format(RB.getStringResource("BatchReportContents.writeContent.RepositoryException.fmt.txt"), arg);
      Logger.error(errorMessage,BatchReportModel.class,e);
      throw new ReportRenderException (e, errorMessage);

    }
    catch (IOException e) {
      String errorMessage = RB.getStringResource("BatchReportContents.writeContent.IOException.txt");
      Logger.error(errorMessage,BatchReportModel.class,e);
      throw new ReportRenderException (e, errorMessage);
    }
    finally {
      if (input != null) {
        try {
          // The reader is closed only when the stream was opened; it wraps the same stream, so
          // both closes reach one source.
          htmlReader.close();
          input.close();
        }
        catch (IOException ioe) {
          Logger.error(RB.getStringResource("BatchReportContents.writeContent.BufferedReader.IOException.txt"),BatchReportModel.class,ioe);
        }
      }
    }

    // Now make sure all the images for the page are registered
    List imageList = page.getImages();
    // Registration happens only after the whole HTML was written; a failure in one image aborts
    // the rest with a ReportRenderException.
    Iterator iter = imageList.iterator();
    while (iter.hasNext())
    {
      Image imageItem = (Image)iter.next();
      try {

        CacheItemInterface image = batchCache.getCache().
            get(imageItem.getLocation());

        // Need to throw exception as next step that is invoked will take the input stream
        // anyway which will cause exception from it because of null
        if (image.isEmpty())
            throw new ReportModelException(new FileNotFoundException(imageItem.getLocation()),
                                           imageItem.getLocation());
        ImageUtil.registerImage( imageItem, image, imageHandler );
      }
      catch (RepositoryException e) {
        throwReportRenderException(imageItem, e);
      }
    }
  }

  /**
   * Remove the outdated drill down image and gutter spacer links
   *
   * @param lineToFix string containing line of HTML text that might need fixing
   * @return string containing line of HTML text that has been fixed (if needed)
   */
  private String fixBrokenImageLink (String lineToFix) {

    String fixedLine = null;

    // Both patterns need the exact attribute order and spacing of the old output; any other layout
    // of the same tag is left alone.
    fixedLine = lineToFix.replaceAll(
       // drill down image HTML
       "<img id=\"\\w+\" src=\"images/table/(plus-header4|minus-header4|drill-down)-inactive.gif\" alt=\"[^\"]*\" title=\"\" border=\"0\">",
       // replace with nothing
       "");

    fixedLine = fixedLine.replaceAll(
       // drill down link spacer image HTML
       "<img name=\"gutter\" src=\"\\{\\$imageprocessingurl\\}gutter.gif\" class=\"rr\\d+\" />",
       // replace with nothing
       "");

   return fixedLine;
  }

  /**
   *
   * <p>Check the version header of the content file to decide whether the
   * outdated drill down image links must be stripped.
   *
   * @param versionLine the header line which should contain the version
   *          of the content file.
   * @return true if the content file has no version header or was written
   *         by an older version, false otherwise.
   */
  private boolean outdatedBrokenImageCheck(String versionLine) {

    boolean fixBrokenImage = false;

    if (versionLine != null)
    {
        // grab out the version from the line; if not found then
        //    we have an older version
        if (versionLine.startsWith("<!--application version:"))
        {
            // grab out the version from the line
            int startInd = "<!--application version: ".length();
            // Drops the trailing "-->" from the trimmed line, so "<!--application version: 3.1-->"
            // yields "3.1". The start index assumes one space after the colon.
            int endInd = versionLine.trim().length() - 3;
            // A header line shorter than the prefix plus "-->" makes substring throw
            // StringIndexOutOfBoundsException, which is not caught here.
            String ver = versionLine.substring(startInd, endInd).trim();

            // see what version this is; if there are service pack
            //      adjusts then just grab the first 3 characters
            try 
            {
                // special case 9.1.3 and 9.1 values always need fixing
                if ( ver.equals("9.1.3") || ver.equals("9.1") )
                {
                    fixBrokenImage = true;
                }
                else
                {
                    if (ver.length() >= 3)
                    {
                        // Keeps only the first three characters, so "3.10" is read as "3.1" and
                        // "10.2" as "10." (parsed as 10.0).
                        ver = ver.substring(0,3);
                    }
                    // check if earlier than the cutoff versions
                    //    set flag if it is to fix certain links
                    if (Float.valueOf(ver).compareTo(new Float(StaticHtmlView.BROKEN_IMAGE_VERSION)) > 0 )
                    {
                        // newer version, no fixing needed
                        fixBrokenImage = false;
                    } else {
                        // else the version is older so set the fix flag
                        fixBrokenImage = true;
                    }
                }
            } catch (NumberFormatException nfe) {

                // in case version is not a normal number format
                //    strip the outdated links
                fixBrokenImage = true;
            }
        }
        else
        {
            // assume it is an older version
            fixBrokenImage = true;
        }

    }

    // A null line, meaning an empty file, returns false, so nothing is stripped.
    return fixBrokenImage;

  }

  /** Cuts the image processing URL before the first of the following
   *  strings: {$imagename}, {$imagetype} or {$imagehandler}
   * @param imageProcessingPrefix Image processing URL (usually contains listener
   *  policy information)
   * @return The prefix modified so that it runs up to one of the following string:
   *  {$imagename} or {$imagetype} or {$imagehandler}; empty if null was passed
   */
  public String getImageProcessingPrefix(String imageProcessingPrefix) {
    if(imageProcessingPrefix == null) {
      imageProcessingPrefix = "";
    } else {
      // Start with the whole length
      int index = imageProcessingPrefix.length();

      int nameIndex = imageProcessingPrefix.indexOf("{$imagename}");
      int typeIndex = imageProcessingPrefix.indexOf("{$imagetype}");
      int handlerIndex = imageProcessingPrefix.indexOf("{$imagehandler}");

      // Missing placeholders become MAX_VALUE so they never win the minimum; if none is present
      // the whole string is kept.
      if(nameIndex < 0) nameIndex = Integer.MAX_VALUE;
      if(typeIndex < 0) typeIndex = Integer.MAX_VALUE;
      if(handlerIndex < 0) handlerIndex = Integer.MAX_VALUE;

      // Find minimum insertion point of {$imagename}, {$imagetype} and {$imagehandler}
      index = Math.min(index, nameIndex);
      index = Math.min(index, typeIndex);
      index = Math.min(index, handlerIndex);

      // Always true, since index starts at the string length and the other candidates are at least
      // 0.
      if(index >= 0)
        imageProcessingPrefix = imageProcessingPrefix.substring(0, index);

    }
    return imageProcessingPrefix;
  }

  private static void throwReportRenderException (Image imageItem, Exception e)
    throws ReportRenderException
  {
    String[] arg = new String[] {
        imageItem.getLocation()
    };
    // A MessageFormat pattern treats single quotes and braces specially, so the resource text must
    // follow its rules.
    String errorMessage = RB.getStringResource("BatchReportContents.writeContent.Image.Exception.fmt.txt");
    MessageFormat mfmt = new MessageFormat (errorMessage);
    errorMessage = mfmt.format(arg);
    Logger.error(errorMessage,BatchReportModel.class,e);
    throw new ReportRenderException (e, errorMessage);
  }


  /**
   * Write custom styles to the Writer
   *
   * @param out The Writer to write to
   */
  private void writeStyles(Writer out) throws ReportRenderException
  {
    Logger.info("API-usage: Entered BatchReportContents.writeStyles", getClass());

    ReportModelInterface reportModel = _reportModel;
    BatchCache batchCache = reportModel.getBatchCache();
    Section section = (Section)(batchCache.getIndex().getSections()).get( reportModel.getSectionIndex() );

    PageLocatorInterface pl = reportModel.getPageLocator();

    int currentPage = 0;
    // Without a page locator the first page is used.
    if (pl != null) currentPage = pl.getPageNumber() - 1;

    // retrieve style location
    Page page = (Page)section.getPages().get(currentPage);
    String styleLocation = page.getHTML().getStyleLocation();

    // write style content
    writeStyles(out, styleLocation);

    // check for cancelled
    _viewConfiguration.getCancellation().throwIfCancelled();
  }

  private void writeStyles(Writer out, String styleLocation)
    throws ReportRenderException
  {
    BufferedReader styleReader = null;
    InputStream input = null;

    ReportModelInterface reportModel = _reportModel;
    BatchCache batchCache = reportModel.getBatchCache();

    // write style content
    if (styleLocation != null && !styleLocation.equals("")) {
      try {
        // read and write the styles into the Writer
        CacheItemInterface style = batchCache.getCache().get(styleLocation);

        // Need to throw exception as next step that is invoked will take the input stream
        // anyway which will cause exception from it because of null
        if (style.isEmpty())
            throw new ReportModelException(new FileNotFoundException(styleLocation),
                                           styleLocation);

        input = style.getInputStream();

        styleReader = new BufferedReader(FileEncoding.getReader(input));

        String line;

        while((line = styleReader.readLine())!=null){
          out.write(line);
          out.write("\n");
        }

      }
      catch (RepositoryException e) {
        String[] arg = new String[] {
          styleLocation
        };
        String stringResource = RB.
            getStringResource("BatchReportContents.writeStyles.RepositoryException.fmt.txt");
        String errorMessage = MessageFormat.format(stringResource, arg);
        Logger.error(errorMessage,BatchReportModel.class,e);
        throw new ReportRenderException (e, errorMessage);
      }
      catch (IOException e) {
        String errorMessage = RB.getStringResource("BatchReportContents.writeStyles.IOException.txt");
        Logger.error(errorMessage,BatchReportModel.class,e);
        throw new ReportRenderException (e, errorMessage);
      }
      finally {
        if (input != null) {
          try {
            // Here the stream is closed before its reader; a close failure is only logged and
            // never replaces an earlier exception.
            input.close();
            styleReader.close();
          }
          catch (IOException ioe) {
            Logger.error(RB.
                getStringResource("BatchReportContents.writeStyles.CloseInputStream.IOException.txt"),
                         BatchReportModel.class, ioe);
          }
        }
      }
    }
  }
  /**
   * Close the Section object. After this has been called, no further render calls
   * will be made.
   * @param sectionIndex The index of the section being closed.
   */
  public void close(int sectionIndex) throws ReportRenderException {
  }

  /**
   * Outputs the HTML or other contents for the Section.
   * @param context Contains context information about the output parameters.
   */
  public void write(RenderingContextInterface context) throws ReportRenderException {
    HtmlRenderingContext htmlRenderingContext = (HtmlRenderingContext)context;
    int type = htmlRenderingContext.getOutputType();

    Writer out = htmlRenderingContext.getWriter();

    switch (type) {
    // Output type 1 writes only the styles; every other value writes the page content.
    case 1:
        // Output styles only
        writeStyles(out);
        break;
    default:
        // content
        writeReportContent(out);
    }
  }

  /**
   * Called after all the process has finished and the instance will be destroyed.
   */
  public void close() throws ReportRenderException {
  }

}
