/*
 * Combines separately rendered report sections into one output chunk, with a bursted section
 * placed at a chosen position among the others. Both merge paths first list the section files in
 * the chunk manager's iteration order and insert the bursted section with List.add(index, ...).
 * PDF files are then concatenated page by page through iText's PdfCopy. HTML report and style
 * files are appended byte for byte to the merged chunk's two streams, and image files are gathered
 * onto it. Failures surface as OutputManagementException with a localized message.
 */
package com.ralnoro.report.output.management.bursting.rendering;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.ReportChunk;
import com.ralnoro.report.output.management.bursting.ReportChunkManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ReportMerger
{

    public static void mergePdfReportSections(
        ReportChunkManager reportSectionChunks, int sectionindex,
        ReportChunk burstedSectionChunk, ReportChunk mergedChunk)
        throws OutputManagementException
    {
        File burstedSection = burstedSectionChunk.getReportFile();

        List files = new ArrayList();
        for (Iterator iter = reportSectionChunks.iterator(); iter.hasNext();)
        {
            ReportChunk chunk = (ReportChunk)iter.next();
            files.add(chunk.getReportFile());
        }
        // The index must lie between 0 and the section count, or List.add throws
        // IndexOutOfBoundsException; with sections A, B, C and sectionindex 1 the merged PDF is A,
        // burst, B, C.
        files.add(sectionindex, burstedSection);
        try
        {
            OutputStream out = mergedChunk.openOutputStream();
            mergePdfFiles(files, out);
        }
        catch (IOException e)
        {
            throw new OutputManagementException(e,
                RB.getStringResource("ReportMerger.mergeReport.IOException.txt"));
        }
        catch (DocumentException e)
        {
            throw new OutputManagementException(e,
                RB.getStringResource("ReportMerger.mergeReport.DocumentException.txt"));
        }
    }

    public static void mergeHMTLReportSections(
        ReportChunkManager reportSectionChunks, int sectionindex,
        ReportChunk burstedSectionChunk, ReportChunk mergedChunk)
        throws OutputManagementException
    {
        List reportFiles = new ArrayList();
        List styleFiles = new ArrayList();
        List imageFiles = new ArrayList();
        Iterator iter = reportSectionChunks.iterator();
        while (iter.hasNext())
        {
            ReportChunk sectionChunk = (ReportChunk)iter.next();
            reportFiles.add(sectionChunk.getReportFile());
            styleFiles.add(sectionChunk.getStyleFile());
            imageFiles
                .addAll(Arrays.asList(sectionChunk.getImageFiles()));
        }
        // Report and style files both get the bursted entry at the same index, so the two lists
        // stay equal in length and aligned entry for entry, which mergeReportPartsAndStyles relies
        // on; the bursted section's images are simply appended after all others.
        reportFiles.add(sectionindex, burstedSectionChunk.getReportFile());
        styleFiles.add(sectionindex, burstedSectionChunk.getStyleFile());
        imageFiles.addAll(Arrays.asList(burstedSectionChunk
            .getImageFiles()));

        mergedChunk.setImageFiles((File[])imageFiles.toArray(new File[0]));

        mergeReportPartsAndStyles(mergedChunk, reportFiles, styleFiles);
    }

    /**
     * Walks both lists in lockstep, copying the i-th report file and the i-th style file into the
     * merged chunk's report and style streams; a shorter style list makes styleIter.next throw
     * NoSuchElementException.
     */
    private static void mergeReportPartsAndStyles(ReportChunk mergedChunk,
        List reportFiles, List styleFiles) throws OutputManagementException
    {
        OutputStream mergedReportStream = null;
        OutputStream mergedStyleStream = null;

        try
        {
            mergedReportStream = mergedChunk.openOutputStream();
            mergedStyleStream = mergedChunk.openStyleOutputStream();

            Iterator reportIter = reportFiles.iterator();
            Iterator styleIter = styleFiles.iterator();

            while (reportIter.hasNext())
            {
                File report = (File)reportIter.next();
                File style = (File)styleIter.next();

                // Each pair of inputs is opened, copied and closed within one iteration, so at
                // most two input files are open at once.
                BufferedInputStream bufferedReportStream = 
                    new BufferedInputStream(new FileInputStream(report));
                BufferedInputStream bufferedStyleStream = 
                    new BufferedInputStream(new FileInputStream(style));
                // Read and write the combined file
                try
                {
                    copyStream(mergedReportStream, bufferedReportStream);
                    copyStream(mergedStyleStream, bufferedStyleStream);
                }
                finally
                {
                    bufferedReportStream.close();
                    bufferedStyleStream.close();
                }
            }
        }
        catch (FileNotFoundException e)
        {
            throw new OutputManagementException(
                RB.getStringResource("ReportMerger.mergeReportPartsAndStyles.couldnotFindFile.txt"));
        }
        catch (IOException e)
        {
            throw new OutputManagementException(
                RB.getStringResource("ReportMerger.mergeReport.IOException.txt"));
        }
        finally
        {
            // A failure while closing the outputs is only logged, so it does not replace an
            // exception already thrown from the try block.
            try
            {
                if (mergedReportStream != null)
                    mergedReportStream.close();
                if (mergedStyleStream != null)
                    mergedStyleStream.close();

            }
            catch (IOException e)
            {
                Logger.error("A filestream could not be closed: " + 
                    e.toString());
            }
        }

    }

    /**
     * Copies one byte per read until read returns -1; callers wrap inputs in BufferedInputStream,
     * so most reads are served from the buffer. Neither stream is closed here, because the caller
     * owns both.
     */
    private static void copyStream(OutputStream outStream, 
            InputStream inStream) throws FileNotFoundException, IOException
    {
        int b;
        while ((b = inStream.read()) != -1)
        {
            outStream.write(b);
        }
    }

    public static void mergePdfFiles(List files, OutputStream output) throws IOException, DocumentException, OutputManagementException
    {
        // Rejecting an empty list here matters because document and writer are only created for
        // the first file and would otherwise stay null at close.
        if(files.size()<1){
        	throw new OutputManagementException(RB.getStringResource("ReportMerger.mergePdfFiles.shouldBeMoreThenOneFile.txt"));
        }
		Document document = null;
		PdfCopy writer = null;
        for (int fileIdx=0;  fileIdx < files.size(); fileIdx++)
        {
        	File file = (File)files.get(fileIdx);
            PdfReader reader = new PdfReader(file.getAbsolutePath());
            reader.consolidateNamedDestinations();
            // The page size, with rotation, of the first file's page 1 sizes the document, and the
            // PdfCopy writer exists only from this point on.
            if(fileIdx==0){
                document = new Document(reader.getPageSizeWithRotation(1));
	            writer = new PdfCopy(document, output);
	            document.open();
            } 
            int noOfPages = reader.getNumberOfPages();
            // iText numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive,
            // appending each page in file order.
            for (int pageIdx = 1; pageIdx <= noOfPages; pageIdx++) {
                PdfImportedPage page = writer.getImportedPage(reader, pageIdx);
                writer.addPage(page);
            }
        }
        document.close();
    }
}
