package com.ralnoro.report.render.publish;

import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TransportFactory;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Publishes PDF output to channels
 */
public class PublishBase {
	private static String MIMETYPE_PDF = "application/pdf";
	private static String PDF_FILE_EXTENSION = ".pdf"; //$NON-NLS-1$
	
	/**
	 * Publish a pdf to a set of channels
	 * @param pdfFile File object containing pdf to publish
	 * @param outputBinaryName Name of the published file, without extension
	 * @param channels List of ChannelInterfaces to which file is published
	 * @param sessionContext SessionContextInterface to obtain publish transports
	 * @throws PublishException
	 */
	public static void publishPdfToChannels(File pdfFile, String outputBinaryName, List channels,
                                            SessionContextInterface sessionContext) throws PublishException {
		// Both streams are kept so that each can be closed once publishing has finished.
		InputStream inputStream = null;	
		FileInputStream fis = null;
		
		try {
			// create an input stream on the File			
			fis = new FileInputStream(pdfFile);
			inputStream = new BufferedInputStream(fis);

			// create a ResultPackage containing the pdf
			ResultPackageInterface resultPackage = createResultPackageWithPdf(fis, outputBinaryName);

			// publish the result package to each channel
			publishResultPackage(resultPackage, channels, sessionContext);
			// The streams are closed here on the success path. The finally block closes them if
			// an exception is thrown above.
			inputStream.close();
			fis.close();
			
		} catch (FileNotFoundException fnfe) {
			throw new PublishException(fnfe, RenderTextResourceBundle.getStringResource("PublishBase.publishPdfToChannels.FileNotFoundException.txt"));
		} catch (IOException ioe) {
			throw new PublishException(ioe, RenderTextResourceBundle.getStringResource("PublishBase.createRpublishPdfToChannelsesultPackageWithPdf.IOException.txt"));
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ignored) {
			}
			try {
				if (fis != null)
					fis.close();
			} catch (IOException ignored) {
			}
		}
	}			
	
	/**
	 * Publish a ResultPackage to a list of channels
	 * @param resultPackage ResultPackage to publish
	 * @param channels List of channel interfaces
	 * @param sessionContext SessionContextInterface
	 * @throws PublishException
	 */
	public static void publishResultPackage(ResultPackageInterface resultPackage, List channels,
                                            SessionContextInterface sessionContext) throws PublishException {
		// The package and channel list are validated before any transport is created, so an empty
		// list fails without publishing anything.
		if (null == resultPackage)
			throw new PublishException(RenderTextResourceBundle.getStringResource("PublishBase.publishResultPackage.NoResultPackage.txt"));

		if (channels.isEmpty())
        	throw new PublishException(RenderTextResourceBundle.getStringResource("PublishBase.publishResultPackage.noChannels.txt"));
        			        
        try {       	    	
        	TransportFactory tf = new TransportFactory();        	
			ChannelInterface ch = null;

        	// Channels are published in list order. A TransportException stops the loop, so the
        	// channels before it have already received the package and close() is skipped.
        	for (int i = 0; i < channels.size(); i++) {
        		ch = (ChannelInterface)channels.get(i);
        		// A transport is obtained separately for each channel. The false argument is
        		// passed unchanged to every publish call.
        		tf.getChannelTransport(ch, null, sessionContext).publishResultPackage(resultPackage, false);
        	}	
		} catch (TransportException te) {
			throw new PublishException(te, RenderTextResourceBundle.getStringResource("PublishBase.publishResultPackage.Transport.txt"));
		}
	
        // The package is closed only after every channel has been published, because closing it
        // earlier would leave nothing for the later channels to send. All three close failures map
        // to the same message key.
        try {
			// close the ResultPackage
			resultPackage.close();
		} catch (IllegalStateException ise) {
			throw new PublishException(ise, RenderTextResourceBundle.getStringResource("PublishBase.publishResultPackage.closeResultPackage.txt"));
		} catch (RemoteException re) {
			throw new PublishException(re, RenderTextResourceBundle.getStringResource("PublishBase.publishResultPackage.closeResultPackage.txt"));
		} catch (TransportException te) {
			throw new PublishException(te, RenderTextResourceBundle.getStringResource("PublishBase.publishResultPackage.closeResultPackage.txt"));
		}

    	return;

	}
    
	/**
	 * Creates a ResultPackage containing pdf
	 * @param inputStream Stream containing rendered report
	 * @param objName Name used for the file name and the entry description
	 * @return ResultPackage
	 * @throws PublishException
	 */
	public static ResultPackageInterface createResultPackageWithPdf(InputStream inputStream, String objName)
	throws PublishException, IllegalStateException {
		ResultPackageInterface resultPackage = null;
		
		try {			
			// The file name gets the extension while the description does not. For example,
			// "Sales" gives the file name "Sales.pdf" and the description "Sales".
			String fileName = objName + PDF_FILE_EXTENSION; //construct file name

			// create ResultPackage and entry
			resultPackage = new ResultPackage();
			// The entry takes the caller's stream, which must remain open until the package has
			// been published.
			BinaryFileEntryInterface pdfBinaryEntry = new BinaryFileEntry(inputStream, fileName);
			pdfBinaryEntry.setDescription(objName);
			pdfBinaryEntry.setMIMEType(PublishBase.MIMETYPE_PDF);

			// build and add the ResultPackage
			resultPackage.addEntry(pdfBinaryEntry);
			
		}catch (RemoteException re) {
        	throw new PublishException(re, RenderTextResourceBundle.getStringResource("PublishBase.createResultPackageWithPdf.txt"));
		}
					
		return resultPackage;
	}
}
