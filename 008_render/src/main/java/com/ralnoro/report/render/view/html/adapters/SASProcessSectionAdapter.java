/*
 * Turns a stored-process section's ODS HTML output into rendered content. createTransformationBean
 * finds the package entry named by the section's "ods:html" attribute and splits it with
 * ReportServiceUtils.chunkHTML. Element 1 of the result becomes the buffered body HTML. Elements 0
 * and 3 are registered as ODS and linked CSS with the session's style manager. Every binary entry
 * other than main.html and main.xml is copied into the image handler. write only emits the buffer,
 * so it needs createTransformationBean to have reached the chunking step first. prepareData does
 * nothing.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.services.ReportServiceUtils;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * SASProcessSectionAdapter renders the ODS HTML output of a stored process section.
 */
public class SASProcessSectionAdapter extends SectionAdapter
{
   /**
    * Number of bytes read per pass when copying a binary package entry into memory.
    */
   private static final int BUFFER_SIZE = 4096;
   /**
    * Stays null until createTransformationBean gets past chunking. write calls toString on it, so
    * it must be set by then.
    */
   private StringBuffer _htmlStringBuffer = null;
   

   /**
    * <code>createTransformationBean</code> reads the ODS HTML output of the section into a buffer,
    * registers its styles and adds the binary entries of the result package as images.
    */
   protected void createTransformationBean() throws TransformationBeanCreationException
   {
      // The double cast through Object lets the view element be narrowed to SASProcessSection. It
      // happens before the try, so a failed cast skips the destroy in the finally block.
      SASProcessSection spSection = (SASProcessSection)(Object)getViewElement();

      try
      {
         ImageHandler imageHandler = getImageHandler();
         // The prefix is handed to chunkHTML together with the HTML stream.
         String imagePrefix = imageHandler.getImageProcessingPrefix();
   
         // First get the html stream
         InputStream odsHTMLInputStream = ReportServiceUtils.getInputStreamFromPackageEntry(spSection,
                                                            (String)spSection.getAttributeExtensions().get("ods:html"));
   
         // A null stream means the entry named by "ods:html" could not be opened. The exception
         // still passes through the finally block, so the section is destroyed.
         if (odsHTMLInputStream==null)
         {
            throw new TransformationBeanCreationException(RenderTextResourceBundle.getStringResource(
                  "SASProcessSectionAdapter.runStoredProcess.odsInputStream.txt"));//$NON-NLS-1$
         }
         else
         {
            // Chunk HTML/CSS/JS out
            InputStream htmlStreamArr[]=null;
   
            try
            {
               // The returned array is read by fixed position: 1 is body HTML, 0 is ODS CSS and 3
               // is linked CSS. Any other slot is not used here.
               htmlStreamArr = ReportServiceUtils.chunkHTML(odsHTMLInputStream,imagePrefix);
            }
            catch (IOException ioe)
            {
               throw new TransformationBeanCreationException(ioe,RenderTextResourceBundle.getStringResource(
                     "SASProcessSectionAdapter.runStoredProcess.chunkHTML.txt"));//$NON-NLS-1$
            }
      
            // The buffer is created before element 1 is checked. When there is no HTML part, write
            // therefore emits an empty string rather than failing.
            _htmlStringBuffer = new StringBuffer();
            // If we have html content, collect it for the output
            if (htmlStreamArr[1] != null)
            {
               String line=null;
               BufferedReader reader=null;
               try
               {
                  // The HTML part is decoded as UTF-8. Each line gets a single "\n", so "a\r\nb"
                  // is buffered as "a\nb\n" even though the source had no final terminator.
                  reader = new BufferedReader(new InputStreamReader(htmlStreamArr[1],"UTF-8"));
                  while( (line=reader.readLine()) != null)
                  {
                     _htmlStringBuffer.append(line).append("\n");
                  }
                  
               }
               catch(UnsupportedEncodingException e)
               {
                  throw new TransformationBeanCreationException(e, RenderTextResourceBundle.getStringResource(
                  ("SASProcessSectionAdapter.runStoredProcess.readLine.txt")));//$NON-NLS-1$
               }
               catch(IOException e)
               {
                  throw new TransformationBeanCreationException(e, RenderTextResourceBundle.getStringResource(
                  ("SASProcessSectionAdapter.runStoredProcess.readLine.txt")));//$NON-NLS-1$
               }
               finally
               {
                  //make sure reader is always closed
                  if(reader!=null)
                  {
                     try
                     {
                        // An IOException here is thrown from inside finally, so it takes the place
                        // of any exception already leaving the read loop.
                        reader.close();
                     }
                     catch(IOException io)
                     {
                        throw new TransformationBeanCreationException(io, RenderTextResourceBundle.getStringResource(
                        ("SASProcessSectionAdapter.runStoredProcess.close.txt")));//$NON-NLS-1$
                     }
                  }
               }
            }
   
            if (htmlStreamArr[0]!=null)
            {
               try
               {
                  //register styles
                  getReportSession().getStyleManager().registerODSCSSStyles(htmlStreamArr[0],getTopSectionIndex(getViewElement()));               
                  // The style stream is closed only after registerODSCSSStyles returns normally.
                  // Both calls share one catch that wraps the IOException.
                  htmlStreamArr[0].close();
   
               }
               catch(IOException ioe)
               {
                  throw new TransformationBeanCreationException(ioe,RenderTextResourceBundle.getStringResource(
                        "SASProcessSectionAdapter.runStoredProcess.registerODSCSSStyles.txt"));//$NON-NLS-1$
               }
            }
            if (htmlStreamArr[3]!=null)
            {
               try
               {
                  //register linked styles
                  getReportSession().getStyleManager().registerLinkedCSSStyles(htmlStreamArr[3],getTopSectionIndex(getViewElement()));               
                  // Linked CSS gets the same treatment as element 0. It is registered under the
                  // same top-section index, so both style sets belong to one section.
                  htmlStreamArr[3].close();
   
               }
               catch(IOException ioe)
               {
                  throw new TransformationBeanCreationException(ioe,RenderTextResourceBundle.getStringResource(
                        "SASProcessSectionAdapter.runStoredProcess.registerLinkedCSSStyles.txt"));//$NON-NLS-1$
               }
            }
            try
            {
               // The original ODS stream is closed only after all chunks it was split into have
               // been consumed.
               odsHTMLInputStream.close();
            }
            catch(IOException ioe)
            {
               throw new TransformationBeanCreationException(ioe,RenderTextResourceBundle.getStringResource(
                     "SASProcessSectionAdapter.runStoredProcess.odsStreamclose.txt"));//$NON-NLS-1$
            }
   
            EntryInterface entries[]=null;
            ResultPackageInterface resultPackage = spSection.getResultPackage();
   
            try
            {
               // Transport and remote failures get different message keys, so the wrapped
               // exception tells which layer failed.
               entries = resultPackage.getEntries();
            }
            catch (TransportException e)
            {
               throw new TransformationBeanCreationException(e,RenderTextResourceBundle.getStringResource(
                     "SASProcessSectionAdapter.runStoredProcess.getEntriesTransport.txt"));//$NON-NLS-1$
            }
            catch (RemoteException e) 
            {
               throw new TransformationBeanCreationException(e,RenderTextResourceBundle.getStringResource(
                     "SASProcessSectionAdapter.runStoredProcess.getEntriesRemote.txt"));//$NON-NLS-1$
            }
   
            String name=null;
            for (int i=0; i<entries.length;i++)
            {
               EntryInterface entry = entries[i];
               if (entry instanceof BinaryFileEntryInterface)
               {
                  BinaryFileEntryInterface binaryEntry = (BinaryFileEntryInterface)entry; 
                  // name is reset for each entry, so a failed lookup cannot leave the previous
                  // entry's name in place.
                  name=null;
                  try 
                  {
                     name =  binaryEntry.getName();
                  } catch (TransportException e) 
                  {
                     throw new TransformationBeanCreationException(e,RenderTextResourceBundle.getStringResource(
                           "SASProcessSectionAdapter.runStoredProcess.getNameTransport.txt"));//$NON-NLS-1$
                  } catch (RemoteException e) 
                  {
                     throw new TransformationBeanCreationException(e,RenderTextResourceBundle.getStringResource(
                           "SASProcessSectionAdapter.runStoredProcess.getNameRemote.txt"));//$NON-NLS-1$
                  } catch (IllegalStateException e) 
                  {
                     throw new TransformationBeanCreationException(e,RenderTextResourceBundle.getStringResource(
                           "SASProcessSectionAdapter.runStoredProcess.getNameIllegalState.txt"));//$NON-NLS-1$
                  }
                  // The main HTML and XML documents are skipped. Every other named binary entry is
                  // treated as an image.
                  if (name != null && !name.equals("main.html") && !name.equals("main.xml") )
                  {
                     // The name is split at its first dot. For "chart.1.png", type is "1.png" and
                     // theName is "chart".
                     String type = name.substring(name.indexOf(".")+1);
                     String theName = name.substring(0,name.indexOf("."));
                     InputStream is = ReportServiceUtils.getInputStreamFromPackageEntry(spSection,name);
                     ByteArrayOutputStream bos = new ByteArrayOutputStream();
                     try
                     {
                        byte [] buffer = new byte[BUFFER_SIZE];
                        int offset=0;
                        // read returns up to BUFFER_SIZE bytes, or -1 at end of stream. Only the
                        // bytes actually read, counted by offset, are copied, so a short final
                        // read adds no stale buffer contents.
                        while( (offset=is.read(buffer,0,BUFFER_SIZE)) != -1)
                        {
                           bos.write(buffer,0,offset);
                        }
                        bos.close();
                        is.close();
                     }
                     catch(IOException ioe)
                     {
                        throw new TransformationBeanCreationException(ioe,RenderTextResourceBundle.getStringResource(
                              "SASProcessSectionAdapter.runStoredProcess.readBinaryImageData.txt"));//$NON-NLS-1$
                     }
                     
                     try
                     {
                        // This uses the three-argument addImage, which takes no source URL.
                        // ImageAdapter passes a URL as a fourth argument.
                        imageHandler.addImage(theName, bos.toByteArray(), type);
                     }
                     catch(ReportRenderException ioe)
                     {
                        throw new TransformationBeanCreationException(ioe,RenderTextResourceBundle.getStringResource(
                              "SASProcessSectionAdapter.runStoredProcess.addImage.txt"));//$NON-NLS-1$
                     }
                  }
               }
            }
         }
      }
      finally //ensure we destroy our result on exit
      {
         // Runs on success and on every exception once the try is entered, so the section's result
         // is released whether or not the images were extracted.
         spSection.destroy();
      }
   }

   
   /**
    * We don't need to prepare data in the case of ProcessSection
    */
   public void prepareData() throws DataException
   {
      // The output comes fully formed from the result package, so no report data model needs
      // initializing.
      return;
   }
   
   /**
    * Writes the HTML collected in createTransformationBean to the writer.
    */
   public void write(Writer writer) throws ReportRenderException
   {
      try
      {
         // The buffered HTML is written unchanged. Style and image references were handled when
         // the buffer was built.
         writer.write(_htmlStringBuffer.toString());
      }
      catch(IOException ioe)
      {
         throw new ReportRenderException(ioe,RenderTextResourceBundle.getStringResource("SASProcessSectionAdapter.write.write.txt"));
      }
   }
   
   public static boolean needsHTMLOutputHandling(SASProcessSection section)
   {
      boolean needsHandling = false;
      // With no attribute extensions the method returns false, so a section without them gets no
      // HTML output handling.
      Properties attributeExtension = section.getAttributeExtensions();
      if(attributeExtension != null)
      {
         String out_html = (String)attributeExtension.get("ods:html");
         // Checks the same "ods:html" key that createTransformationBean uses to find its entry. A
         // missing or empty value gives false.
         if(out_html != null && out_html.length() > 0)
            needsHandling = true;
      }
      return needsHandling;
   }
}
