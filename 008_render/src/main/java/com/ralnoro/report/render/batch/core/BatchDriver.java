/*
 * Renders a stored report into a repository cache set named "Batch". generateBatchReport runs the
 * whole job: it replaces the cache, opens the report, builds a report model with any supplied
 * parameters, and prepares HTML report contents. It then writes a PDF item and/or, for each page
 * of each section, HTML, CSS, LCSS and image items, and finishes with an "Index" item that
 * describes them. The PDF is rendered once into a temporary file, which can also be published to
 * channels. Replacing the cache set and opening item output streams are serialized on a
 * per-instance lock. The image processing URL, action provider and parameter provider are read
 * during the run, so set them before calling generateBatchReport.
 */
package com.ralnoro.report.render.batch.core;

import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.entities.AggregateEntity;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderContextInterface;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.batch.GenerationDirectiveInterface;
import com.ralnoro.report.render.batch.GenerationException;
import com.ralnoro.report.render.batch.repository.RepositoryHelper;
import com.ralnoro.report.render.batch.repository.RepositoryHelperException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelFactory;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.ByGroup;
import com.ralnoro.report.render.models.batch.ByGroupFactory;
import com.ralnoro.report.render.models.batch.HTML;
import com.ralnoro.report.render.models.batch.Image;
import com.ralnoro.report.render.models.batch.Index;
import com.ralnoro.report.render.models.batch.PDF;
import com.ralnoro.report.render.models.batch.Page;
import com.ralnoro.report.render.models.batch.Section;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;
import com.ralnoro.report.render.publish.PublishBase;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.report.render.util.CopyUtil;
import com.ralnoro.report.render.util.FileEncoding;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.html.ImageHandlingInterface;
import com.ralnoro.report.render.view.html.ImageLoaderInterface;
import com.ralnoro.report.render.view.html.ReportContents;
import com.ralnoro.report.render.view.html.adapters.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.pdf.ViewFactory;
import com.ralnoro.report.render.view.pdf.ViewInterface;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BatchDriver
{
  public static final String INDEX = "Index";
  public static final int BUFFER_SIZE = 4096;
  private static final String PDF_NAME = "Print.pdf";
  /**
   * Maps a loader id to an ImageLoaderInterface. Each generateBatchReport call replaces it with
   * the render context's map, and every entry is then registered with both the HTML and the PDF
   * image handlers.
   */
  private Map imageLoaders = new HashMap();
  private String _imageProcessingURL = null;
  /**
   * Per-run directory made in prepareReportContents and handed to the HTML image handler;
   * writeImageCacheItems reads image files back from it as <dir>/<name>.<type>.
   */
  private File _tempDir;
  /**
   * A null value means getActionProviderInstance builds a provider whose default actions are all
   * deactivated; generateBatchReport resets it to null when it finishes.
   */
  private HttpActionProvider _actionProvider = null;
  private ParameterProviderInterface _parameterProvider = null;

  /**
   * Never reset, so page names stay unique across pages and across runs on the same instance: the
   * first page gets "UniquePage1", the next "UniquePage2", and so on.
   */
  private int _uniquePageNumber = 1;

  /**
   * Guards repository calls that touch the cache set or open item streams; it is per instance, so
   * two BatchDriver objects do not exclude each other.
   */
  protected Object _912lockObject = new Object();

  /**
   * Adapter factory classes shared by all instances, resolved lazily through classForName the
   * first time prepareReportContents needs each one.
   */
  static Class tableAdapterFactoryClass;
  static Class graphAdapterFactoryClass;
  static Class linkedContainerAdapterFactoryClass;

  /**
   * The URL is passed to both the HTML image handler in prepareReportContents and the PDF view's
   * image handler in createPDFView.
   */
  public void setImageProcessingURL(String imageProcessingURL) {
    _imageProcessingURL = imageProcessingURL;
  }

  public void setStyleLocation(String location) {
  }

  public void setActionProvider(HttpActionProvider actionProvider) {
    _actionProvider = actionProvider;
  }

  public void setParameterProvider(ParameterProviderInterface parameterProvider) {
    _parameterProvider = parameterProvider;
  }

  /**
   * Lazily supplies the provider used for HTML contents: a caller-set provider if present,
   * otherwise a new one with every listed area's default actions turned off.
   */
  public HttpActionProvider getActionProviderInstance()
  {
    if (_actionProvider == null) {
      setActionProvider(createDisabledActionProvider());
    }
    return _actionProvider;
  }

  /**
   * Wraps repository failures in a GenerationException with a localized message; a null result is
   * possible and is checked by the caller.
   */
  private SASReport getReport(EntryInterface absReport, SessionContextInterface sessionContext)
    throws GenerationException
  {
    try
    {
      return RepositoryHelper.openReport(absReport, sessionContext);
    } catch (RepositoryHelperException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.getReport.NoReport.txt"));
    }
  }

  /**
   * Post-increment means the current counter value is used and the next call gets the following
   * number.
   */
  private String getUniquePageName() {
    StringBuffer tName = new StringBuffer();
    tName.append("UniquePage");
    tName.append(_uniquePageNumber++);
    return tName.toString();
  }

  /**
   * Drives one batch run and returns the filled "Batch" cache. Stages run in a fixed order:
   * replace the cache, load the report, build the model, run stored processes, write the PDF,
   * write the HTML pages, then write the index. Cancellation is checked between stages and per
   * page. Any failure marks the requested PDF/HTML operations failed on the directive, deletes the
   * new cache, and rethrows.
   */
  public CacheInterface generateBatchReport(RenderContextInterface renderContext, EntryInterface absReport, CancellationInterface cancellation, GenerationDirectiveInterface directive)
    throws GenerationException, ReportCancelledException
  {
    imageLoaders = renderContext.getImageLoaders();

    SASReport sasReport = null;

    CacheInterface cache = null;
    ReportModelInterface model = null;

    // Anything other than the explicit OFF value counts as a request, so both flags are true
    // unless the directive turns an output off.
    boolean pdfRequested = directive.getRequestedOperation(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF) != GenerationDirectiveInterface.VALUE_INSTRUCTION_PDF_OFF;
    boolean htmlRequested = directive.getRequestedOperation(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML) != GenerationDirectiveInterface.VALUE_INSTRUCTION_HTML_OFF;
    boolean channelPublication = directive.hasChannels();

    try {
      CacheItemInterface index = null;
      try {
        // Deleting any existing "Batch" cache and creating the new one happen under one lock hold,
        // so no other locked repository work on this instance sees the set half replaced.
        synchronized (this._912lockObject) {
          if (absReport.getCacheSetInterface().exists("Batch")) {
            cache = absReport.getCacheSetInterface().get("Batch");
            cache.delete();
          }
          cache = absReport.getCacheSetInterface().create("Batch");
        }
        // The index item is created up front but only written after all content items exist, so it
        // can list them.
        index = cache.create("Index");
        index.setAttribute(EntryAttributes.DESCRIPTION, "INDEX");
      }
      catch (SecurityException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generateBatchReport.Security.txt"));
      } catch (RepositoryException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generateBatchReport.Repository.txt"));
      }
      // A cancellation here is caught below, which marks the outputs failed and deletes the
      // just-created cache.
      if (cancellation.isCancelled()) {
        cancellation.throwIfCancelled();
      }
      sasReport = getReport(absReport, renderContext.getSessionContext());
      // The error message includes the report's location URL; if reading that URL fails too, the
      // same message is thrown with an empty argument list.
      if (sasReport == null) {
        String[] messageArgs = new String[0];
        try {
          messageArgs = new String[] { absReport.getLocationUrl().toString() };
          throw new GenerationException(RenderTextResourceBundle.getMessageString("BatchDriver.generateBatchReport.NoSASReport.fmt.txt", messageArgs));
        } catch (RepositoryException e) {
          throw new GenerationException(RenderTextResourceBundle.getMessageString("BatchDriver.generateBatchReport.NoSASReport.fmt.txt", messageArgs));
        }

      }

      model = createReportModel(renderContext.getIQMetadataService(), renderContext.getQueryConnector(), sasReport);

      SectionNavigationInterface sectionNavigation = model.getSectionNavigationInterface();
      int sectionCount = sectionNavigation.getSectionCount();

      // Preparation sets up the temp image directory and the adapters. Stored processes then run
      // for every section before any PDF or HTML output is produced.
      ReportContents reportContents = prepareReportContents(model, cancellation);

      for (int i = 0; i < sectionCount; i++) {
        reportContents.runStoredProcessForSection(i);
      }
      if (cancellation.isCancelled()) {
        cancellation.throwIfCancelled();
      }
      Index indexInfo = new Index();

      // The PDF is rendered once if either a PDF item or channel publication is needed. A
      // publishing failure is logged and recorded only against the channel key, without failing
      // the run, and the temporary file is deleted whatever happens.
      if ((pdfRequested) || (channelPublication)) {
        File pdfFile = null;
        try
        {
          pdfFile = generatePDF(model);
          if (pdfRequested) {
            writePDFCacheItems(pdfFile, indexInfo, cache);
            directive.success(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
          }

          if (channelPublication) {
            try {
              PublishBase.publishPdfToChannels(
                pdfFile, 
                sasReport.getName(), 
                directive.getChannels(), 
                renderContext.getSessionContext());
              directive.success(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
            } catch (PublishException pe) {
              Logger.error("Not able to publish Pdf to channels.", getClass(), pe);
              directive.fail(GenerationDirectiveInterface.KEY_PUBLISH_TO_CHANNEL);
            }
          }
        }
        finally
        {
          if (pdfFile != null) {
            pdfFile.delete();
          }
        }
      }
      if (cancellation.isCancelled()) {
        cancellation.throwIfCancelled();
      }

      if (htmlRequested) {
        List sectionList = indexInfo.getSections();

        // Each section becomes one Section in the index; it is appended only after all of its
        // pages have been written.
        for (int i = 0; i < sectionCount; i++)
        {
          String sectionName = sectionNavigation.getSectionName(i);
          Section section = new Section();
          section.setName(sectionName);
          try {
            PageNavigationInterface pageNavigation = model.getPageNavigationInterface(i);

            // Data must be retrieved before the page count and page locators can be read.
            pageNavigation.retrieveData();
            int pageCount = pageNavigation.getPageCount();
            for (int j = 0; j < pageCount; j++) {
              if (cancellation.isCancelled()) {
                cancellation.throwIfCancelled();
              }
              PageLocatorInterface pageLocator = pageNavigation.getPageLocatorInterface(j);
              Page page = new Page();
              StringBuffer name = new StringBuffer(sectionName);

              for (int k = 0; k < pageNavigation.getPageGroupCount(); k++) {
                name.append("_");
                name.append(pageLocator.getByGroupValue(k));
              }

              // reportContents was given this same model in prepareReportContents, so the locator
              // is set on the model before the page's items are written.
              model.setPageLocator(pageLocator);

              String uniquePageName = getUniquePageName();

              // For example, page "UniquePage3" yields items "UniquePage3.html", "UniquePage3.css"
              // and "UniquePage3.lcss". The HTML entry below records these same names, so the two
              // must stay in step.
              writeReportSectionCacheItem(reportContents, cache, uniquePageName);

              HTML html = new HTML();
              html.setName(uniquePageName);
              StringBuffer buffer = new StringBuffer();
              buffer.append(uniquePageName);
              buffer.append(".html");
              html.setContentLocation(buffer.toString());
              buffer = new StringBuffer();
              buffer.append(uniquePageName);
              buffer.append(".css");
              html.setStyleLocation(buffer.toString());
              buffer = new StringBuffer();
              buffer.append(uniquePageName);
              buffer.append(".lcss");
              html.setLinkedStyleLocation(buffer.toString());
              page.setHTML(html);
              // Adds one ByGroup per page-group level, built from the same locator that positioned
              // the model.
              for (int k = 0; k < pageNavigation.getPageGroupCount(); k++) {
                ByGroup byGroup = new ByGroupFactory().newByGroup(pageLocator, k);
                page.getByGroups().add(byGroup);
              }
              // Images are gathered after the page's HTML is written, and each one is removed from
              // the handler once copied, so a later page does not copy it again.
              List imageList = writeImageCacheItems(reportContents, cache, uniquePageName);
              page.getImages().addAll(imageList);
              section.getPages().add(page);
            }

            // Success is signalled once per section; a failure in a later section still leads the
            // catch below to mark HTML failed.
            directive.success(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);
          } catch (NavigationException e) {
            throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generateBatchReport.Navigation.txt"));
          }
          catch (ReportModelException e) {
            throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generateBatchReport.DeleteReportCacheNavigation.txt"));
          }
          catch (DataConnectionException e) {
            throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generateBatchReport.DataConnection.txt"));
          }
          sectionList.add(section);
        }
      }
      if (cancellation.isCancelled()) {
        cancellation.throwIfCancelled();
      }

      OutputStream indexOutputStream = null;
      try {
        // Only getting the stream is locked; the index is serialized outside the lock.
        synchronized (this._912lockObject) {
          indexOutputStream = index.getOutputStream();
        }
        indexInfo.write(indexOutputStream);
      }
      catch (RepositoryIOException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generateBatchReport.RepositoryIO.txt"));
      }
      catch (IOException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generateBatchReport.IO.txt"));
      }
      finally {
        // Close errors are ignored so they cannot hide a successful write or an earlier exception.
        if (indexOutputStream != null)
          try {
            indexOutputStream.close();
          }
          catch (IOException e)
          {
          }
      }
      if (cancellation.isCancelled())
        cancellation.throwIfCancelled();
    }
    catch (GenerationException pe)
    {
      // The cache may still be null if the failure came before it was created; deleteCache accepts
      // that. Channel publication status is left as already recorded.
      if (pdfRequested) {
        directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
      }
      if (htmlRequested) {
        directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);
      }
      deleteCache(cache);
      throw pe;
    }
    catch (ReportCancelledException rce)
    {
      if (pdfRequested) {
        directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
      }
      if (htmlRequested) {
        directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);
      }

      deleteCache(cache);
      throw rce;
    }
    catch (Exception e)
    {
      if (pdfRequested) {
        directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF);
      }
      if (htmlRequested) {
        directive.fail(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML);
      }
      deleteCache(cache);
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generateBatchReport.Exception.txt"));
    } finally {
      try {
        // Clearing the provider makes the next run build a fresh disabled provider unless a new
        // one is set. Close errors on the model are ignored.
        setActionProvider(null);

        if (model != null)
          model.close();
      }
      catch (ReportModelException e) {
      }
    }
    // This check runs after the try block. A cancellation noticed here throws even though the
    // cache is complete, and deleteCache is not called for it.
    cancellation.throwIfCancelled();

    return cache;
  }

  /**
   * Renders every page, from FIRST_PAGE to LAST_PAGE, into a new temporary "Report*.pdf" file and
   * returns it. The caller owns the file and is responsible for deleting it.
   */
  private File generatePDF(ReportModelInterface model)
    throws GenerationException
  {
    ViewInterface view = createPDFView(model);
    File pdfFile = null;
    OutputStream pdfOutputStream = null;
    try {
      pdfFile = File.createTempFile("Report", ".pdf");
      pdfOutputStream = new FileOutputStream(pdfFile);
      view.writeContent(pdfOutputStream, PageLocatorInterface.FIRST_PAGE, PageLocatorInterface.LAST_PAGE);
    }
    catch (ReportRenderException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generatePDF.ReportRender.txt"));
    }
    catch (IOException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.generatePDF.IO.txt"));
    }
    finally {
      if (pdfOutputStream != null)
        try {
          pdfOutputStream.close();
        }
        catch (IOException e)
        {
        }
    }
    return pdfFile;
  }

  /**
   * Parameters are applied to the model's report before initialize, so initialization works with
   * the supplied values. If either step fails, the model is closed before the wrapped exception is
   * thrown.
   */
  private ReportModelInterface createReportModel(IntelligentQueryMetadataServiceInterface metadataService, QueryConnectorInterface qryConn, SASReport sasReport)
    throws GenerationException
  {
    ReportModelInterface model = null;
    try {
      model = ReportModelFactory.getInstance(sasReport, metadataService, qryConn);

      provideParameters(model.getSASReport());
      model.initialize();
    } catch (ReportModelException e) {
      try {
        if (model != null)
          model.close();
      }
      catch (ReportModelException e1)
      {
      }

      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.createReportModel.NoModel.txt"));
    }
    return model;
  }

  /**
   * Does nothing without a parameter provider. Otherwise it applies only the parameters whose key
   * names an attribute of the main aggregate's entity; other keys are ignored. For example, with
   * parameters {Region=East, Foo=1} and an entity with only Region, just Region is set. The
   * provider converts each value using the attribute's descriptor.
   */
  private void provideParameters(SASReport sasReport)
    throws GenerationException
  {
    if (_parameterProvider != null) {
      AggregateEntity mainAggregateEntity = null;
      try {
        mainAggregateEntity = sasReport.getAggregateEntity();

        Properties params = _parameterProvider.getParameters();
        EntityInterface physicalEntity = mainAggregateEntity.getEntityInterface();

        for (Enumeration p = params.keys(); p.hasMoreElements(); ) {
          String key = (String)p.nextElement();
          if (physicalEntity.containsAttributeNamed(key)) {
            AttributeDescriptorInterface attr = physicalEntity.getAttributeDescriptor(key);
            try {
              physicalEntity.setAttribute(key, _parameterProvider.getObjectValue(key, attr));
            } catch (ParseException e) {
              // The message gives the key, the raw property string and the attribute's type name.
              String[] messageArgs = { 
                key, 
                params.getProperty(key), 
                attr.getType().getType() };
              throw new GenerationException(e, RenderTextResourceBundle.getMessageString("BatchDriver.provideParameters.Parse.fmt.txt", messageArgs));
            }
          }
        }
      }
      catch (AttributeSetException e)
      {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.provideParameters.Attribute.txt"));
      }
      catch (RemoteException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.provideParameters.Remote.txt"));
      }
    }
  }

  /**
   * Null-tolerant. Delete errors are only printed, so the exception that triggered cleanup is the
   * one the caller sees.
   */
  private void deleteCache(CacheInterface cache)
  {
    if (cache != null)
      try
      {
        synchronized (this._912lockObject) {
          cache.delete();
        }
      }
      catch (RepositoryException e) {
        e.printStackTrace();
      }
  }

  /**
   * Copies each image the handler currently knows from the temp directory into the cache and
   * returns the Image entries for the page. For example, page "UniquePage2" with image "chart1" of
   * type "png" reads <tempDir>/chart1.png into item "UniquePage2_chart1.png". The entry's name is
   * the bare "chart1" and its location is the prefixed item name.
   */
  private List writeImageCacheItems(ReportContents reportContents, CacheInterface cache, String reportSectionName)
    throws GenerationException
  {
    ImageHandlingInterface imageHandler = reportContents.getImageHandlerInstance();
    String[] images = imageHandler.getImageNames();

    List imageList = new ArrayList();

    for (int i = 0; i < images.length; i++) {
      String imageName = images[i];
      String imageType = imageHandler.getImageType(imageName);

      StringBuffer itemName = new StringBuffer(reportSectionName);
      itemName.append("_");
      itemName.append(imageName);
      itemName.append(".");
      itemName.append(imageType);

      Image image = new Image();
      image.setName(imageName);
      image.setType(imageType);
      image.setLocation(itemName.toString());

      imageList.add(image);

      StringBuffer imageLocationBuffer = new StringBuffer();
      imageLocationBuffer.append(_tempDir.getAbsolutePath());
      imageLocationBuffer.append("/");
      imageLocationBuffer.append(imageName);
      imageLocationBuffer.append(".");
      imageLocationBuffer.append(imageType);
      File imageLocation = new File(imageLocationBuffer.toString());

      FileInputStream imageInputStream = null;
      OutputStream imageOutputStream = null;
      try {
        imageInputStream = new FileInputStream(imageLocation);

        CacheItemInterface imageItem = cache.create(itemName.toString());
        imageItem.setAttribute(EntryAttributes.DESCRIPTION, "IMAGE");
        // The copy runs inside the lock along with opening the stream, so the whole image write is
        // serialized.
        synchronized (this._912lockObject) {
          imageOutputStream = imageItem.getOutputStream();

          CopyUtil.copy(imageInputStream, imageOutputStream);
        }
        // The temp file is queued for later deletion only after a successful copy.
        FileCleanup.getInstance().registerFileForDeletion(imageLocation);
      }
      catch (RepositoryIllegalNameException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeImageCacheItems.IllegalRepositoryName.txt"));
      }
      catch (RepositoryDuplicateNameException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeImageCacheItems.DuplicateRepositoryName.txt"));
      }
      catch (RepositoryIOException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeImageCacheItems.RepositoryIO.txt"));
      }
      catch (RepositoryException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeImageCacheItems.Repository.txt"));
      }
      catch (IOException e) {
        throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeImageCacheItems.IO.txt"));
      }
      finally {
        if (imageOutputStream != null) {
          try {
            imageOutputStream.close();
          }
          catch (IOException iOEx)
          {
          }
        }
        if (imageInputStream != null) {
          try {
            imageInputStream.close();
          }
          catch (IOException iOEx)
          {
          }
        }
      }
      // Reached only when the copy succeeded, because every failure above throws.
      imageHandler.removeImage(imageName);
    }
    return imageList;
  }

  /**
   * Records "Print.pdf" as the PDF location in the index, then copies the temp file into a cache
   * item of that name in 4096-byte chunks. The buffered output is flushed before the finally block
   * closes it.
   */
  private void writePDFCacheItems(File pdfFile, Index indexInfo, CacheInterface cache)
    throws GenerationException
  {
    PDF pdf = new PDF();
    pdf.setContentLocation("Print.pdf");
    indexInfo.setPDF(pdf);

    BufferedOutputStream bos = null;
    BufferedInputStream bis = null;
    try {
      // This file stream is closed through bis in the finally block once bis wraps it.
      FileInputStream fis = new FileInputStream(pdfFile);

      OutputStream outputStream = null;

      CacheItemInterface pdfCacheItem = cache.create("Print.pdf");
      pdfCacheItem.setAttribute(EntryAttributes.DESCRIPTION, "PDF");

      synchronized (this._912lockObject) {
        outputStream = pdfCacheItem.getOutputStream();
      }
      bis = new BufferedInputStream(fis);
      bos = new BufferedOutputStream(outputStream);
      byte[] buf = new byte[4096];
      int count = 0;
      while ((count = bis.read(buf, 0, buf.length)) != -1) {
        bos.write(buf, 0, count);
      }
      bos.flush();
    }
    catch (RepositoryException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writePDFCacheItems.Repository.txt"));
    }
    catch (FileNotFoundException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writePDFCacheItems.FileNotFound.txt"));
    }
    catch (IOException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writePDFCacheItems.IO.txt"));
    }
    finally {
      if (bos != null)
        try {
          bos.close();
        }
        catch (IOException e)
        {
        }
      if (bis != null)
        try {
          bis.close();
        }
        catch (IOException e)
        {
        }
    }
  }

  /**
   * Writes three cache items with the same base name: the page HTML, its styles and its linked
   * styles. Each stream is opened under the lock, wrapped by FileEncoding's writer, filled by
   * reportContents, then flushed and closed. A failure to create an item or render its content
   * throws, while close failures are only logged. The names must match those that
   * generateBatchReport records in the HTML entry.
   */
  private void writeReportSectionCacheItem(ReportContents reportContents, CacheInterface cache, String reportSectionName)
    throws GenerationException
  {
    OutputStream htmlOutputStream = null;
    try {
      StringBuffer name = new StringBuffer();
      name.append(reportSectionName);
      name.append(".html");
      CacheItemInterface entry = cache.create(name.toString());
      entry.setAttribute(EntryAttributes.DESCRIPTION, "HTML");
      synchronized (this._912lockObject) {
        htmlOutputStream = entry.getOutputStream();
      }
    } catch (RepositoryException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeReportSectionCacheItem.CreateHTML.txt"));
    }
    Writer htmlWriter = FileEncoding.getWriter(htmlOutputStream);
    try {
      reportContents.writeContents(htmlWriter);
    }
    catch (ReportRenderException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeReportSectionCacheItem.ReportRender.txt"));
    }
    finally {
      if (htmlWriter != null)
        try {
          htmlWriter.flush();
          htmlWriter.close();
        }
        catch (IOException e)
        {
          Logger.warn("Not able to close OutputStream for HTML file.", 
            getClass(), 
            e);
        }
    }
    OutputStream stylesOutputStream = null;
    try {
      StringBuffer name = new StringBuffer();
      name.append(reportSectionName);
      name.append(".css");

      CacheItemInterface entry = cache.create(name.toString());
      entry.setAttribute(EntryAttributes.DESCRIPTION, "CSS");
      synchronized (this._912lockObject) {
        stylesOutputStream = entry.getOutputStream();
      }
    } catch (RepositoryException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeReportSectionCacheItem.CreateStyles.txt"));
    }
    Writer stylesWriter = FileEncoding.getWriter(stylesOutputStream);
    try {
      reportContents.writeStyles(stylesWriter);
    }
    catch (ReportRenderException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeReportSectionCacheItem.WriteStyles.txt"));
    }
    finally {
      if (stylesWriter != null)
        try {
          stylesWriter.flush();
          stylesWriter.close();
        }
        catch (IOException e)
        {
          Logger.warn("Not able to close OutputStream for CSS file.", 
            getClass(), 
            e);
        }
    }
    OutputStream linkedStylesOutputStream = null;
    try {
      StringBuffer name = new StringBuffer();
      name.append(reportSectionName);
      name.append(".lcss");

      CacheItemInterface entry = cache.create(name.toString());
      entry.setAttribute(EntryAttributes.DESCRIPTION, "LCSS");
      synchronized (this._912lockObject) {
        linkedStylesOutputStream = entry.getOutputStream();
      }
    } catch (RepositoryException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeReportSectionCacheItem.CreateLinkedStyles.txt"));
    }
    Writer linkedStylesWriter = FileEncoding.getWriter(linkedStylesOutputStream);
    try {
      reportContents.writeLinkedStyles(linkedStylesWriter);
    }
    catch (ReportRenderException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.writeReportSectionCacheItem.WriteLinkedStyles.txt"));
    }
    finally {
      if (linkedStylesWriter != null)
        try {
          linkedStylesWriter.flush();
          linkedStylesWriter.close();
        }
        catch (IOException e)
        {
          Logger.warn("Not able to close OutputStream for LCSS file.", 
            getClass(), 
            e);
        }
    }
  }

  /**
   * Builds the HTML renderer for the run: cancellation, batch adapter mappings, model, action
   * provider, image URL, a fresh temp directory and the image loaders. initialize is called last
   * so it sees all of this configuration.
   */
  private ReportContents prepareReportContents(ReportModelInterface model, CancellationInterface cancellation)
    throws ReportCancelledException, GenerationException
  {
    ReportContents reportContents = new ReportContents();
    reportContents.setCancellation(cancellation);

    AdapterFactoryMapperInterface adapterFactoryMapper = reportContents.getAdapterFactoryMapper();

    // Resolves and caches the class on first use; the nested assignment stores it in the static
    // field for later calls.
    adapterFactoryMapper.setMapping("table", 
      tableAdapterFactoryClass == null ? 
      (tableAdapterFactoryClass = 
      classForName("com.ralnoro.report.render.view.html.adapters.factory.batch.BatchTableAdapterFactory")) : 
      tableAdapterFactoryClass);

    adapterFactoryMapper.setMapping("graph", 
      graphAdapterFactoryClass == null ? 
      (graphAdapterFactoryClass = 
      classForName("com.ralnoro.report.render.view.html.adapters.factory.batch.BatchGraphAdapterFactory")) : 
      graphAdapterFactoryClass);

    // The linked-container mapping key is taken from a new LinkedContainer's type.
    adapterFactoryMapper.setMapping(new LinkedContainer().getType(), 
      linkedContainerAdapterFactoryClass == null ? 
      (linkedContainerAdapterFactoryClass = 
      classForName("com.ralnoro.report.render.view.html.adapters.factory.batch.BatchLinkedContainerAdapterFactory")) : 
      linkedContainerAdapterFactoryClass);

    reportContents.setReportModel(model);

    reportContents.setActionProvider(getActionProviderInstance());

    ImageHandlingInterface imageHandler = reportContents.getImageHandlerInstance();
    imageHandler.setImageProcessingURL(_imageProcessingURL);
    try {
      // Reserve a unique temp name, then turn it into a directory
      _tempDir = File.createTempFile("Batch", "");
      // The canonical path is captured before the placeholder file is deleted, so the directory
      // reuses that reserved name.
      String tmpDirName = _tempDir.getCanonicalPath();
      _tempDir.delete();
      _tempDir = new File(tmpDirName);
      _tempDir.mkdirs();

      // Registered for deletion so the directory is removed later; image files inside are
      // registered individually in writeImageCacheItems.
      FileCleanup.getInstance().registerFileForDeletion(_tempDir);
    }
    catch (IOException e) {
      throw new GenerationException(e, RenderTextResourceBundle.getStringResource("BatchDriver.prepareReportContents.IOException.txt"));
    }
    imageHandler.setImageTempDirectory(_tempDir);

    for (Iterator it = this.imageLoaders.keySet().iterator(); it.hasNext(); ) {
      String id = (String)it.next();
      imageHandler.addImageLoader(id, (ImageLoaderInterface)this.imageLoaders.get(id));
    }

    reportContents.initialize();

    return reportContents;
  }

  /**
   * The view gets a new CancellationImpl rather than the run's cancellation, so the run's
   * cancellation is not passed to PDF rendering; generateBatchReport checks it before and after
   * the PDF step instead.
   */
  private ViewInterface createPDFView(ReportModelInterface model)
  {
    ViewInterface view = ViewFactory.getInstance().newViewInstance(model, new CancellationImpl());

    ImageHandler imageHandler = view.getImageHandler();

    for (Iterator it = this.imageLoaders.keySet().iterator(); it.hasNext(); ) {
      String id = (String)it.next();
      imageHandler.addImageLoader(id, (ImageLoaderInterface)this.imageLoaders.get(id));
    }

    imageHandler.setImageProcessingURL(_imageProcessingURL);

    return view;
  }

  /**
   * Deactivates every default action in each of the listed area types, so the HTML rendered for
   * batch output starts with those actions inactive.
   */
  private HttpActionProvider createDisabledActionProvider()
  {
    HttpActionProvider actionProvider = new HttpActionProvider();

    disableActions(actionProvider, "OLAP_TABLEVIEW_SUPPORT");
    disableActions(actionProvider, "OLAP_GRAPH_SUPPORT");
    disableActions(actionProvider, "GRAPH_SUPPORT");
    disableActions(actionProvider, "OLAP_MENUBAR_SUPPORT");
    disableActions(actionProvider, "RELATIONAL_MENUBAR_SUPPORT");
    disableActions(actionProvider, "TABLEVIEW_SUPPORT");
    disableActions(actionProvider, "NAVIGATIONBAR_SUPPORT");
    disableActions(actionProvider, "CUSTOM_SUPPORT");
    disableActions(actionProvider, "REMOTE_FILE_SELECTOR_SUPPORT");
    disableActions(actionProvider, "REMOTE_FILE_SELECTOR_COMPOSITE_SUPPORT");
    disableActions(actionProvider, "OLAP_DRILLSTATE_SUPPORT");

    return actionProvider;
  }

  /**
   * Walks each type within the area and sets every default action for that type inactive.
   */
  private void disableActions(HttpActionProvider actionProvider, String areaType) {
    String type = null;

    for (Iterator types = actionProvider.listAreaTypes(areaType).iterator(); types.hasNext(); ) {
      type = (String)types.next();
      for (Iterator actions = actionProvider.listDefaultActions(areaType, type).iterator(); actions.hasNext(); ) {
        BaseAction action = (BaseAction)actions.next();
        action.setActive(false);
      }
    }
  }

  /**
   * Turns a missing class into a NoClassDefFoundError carrying the original message, so callers
   * need not handle a checked exception.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
