package com.ralnoro.apps.citation.webreport;

import com.ralnoro.apps.citation.model.report.ImageServerFactory;
import com.ralnoro.apps.citation.model.report.ImageServerInterface;
import com.ralnoro.apps.citation.model.report.RenderingFactory;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHints;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.File;
import java.io.OutputStream;

import javax.servlet.ServletRequest;

/**
 * Factory for RendererInterface instances.
 * This is the entry point from the repository into the export of a report and the report tool pieces.
 * <pre>
 *	 The example below shows a try/catch block that will obtain a {@link RendererInterface} instance using this factory call.
 *	 <code>
 *	   try {
 *	       final String fileName = "C:/tempReport.pdf";
 *	     File outfile = new File(fileName);
 *	     RendererInterface ri = RendererFactory.instance().newRenderer(this.getSessionScopeManager(), <SASREport instance>);
 *	     ri.printToFile(false, outfile);
 *	   } catch (RendererException e) {
 *	       // ...
 *	   }
 *	   </code>
 *	 </pre>
 */
public class RendererFactory {
	private static final RendererFactory _instance = new RendererFactory();
	private RendererFactory() {}
	/**
	 * Singleton instance accessor.
	 * @return singleton instance
	 */
	public static RendererFactory instance() {
		return RendererFactory._instance;
	}

	/**
	 * make a new renderer instance with default configuration
	 * @param ssmObject session scope manager instance
	 * @param file repository entry point
	 * @return new render for the file object provided
	 * @throws RendererException something went wrong, and you don't get a renderer object.
	 */
	public RendererInterface newRenderer(Object ssmObject, EntryInterface file) throws RendererException {
	    // A fresh default configuration per call, so callers never share configuration state.
	    return newRenderer(ssmObject, file, new RendererConfiguration());
	}
  
	
	/**
	 * make a new renderer instance with configuration
	 * @param ssmObject session scope manager instance
	 * @param file repository entry point
	 * @param config renderer configuration
	 * @return new render for the file object provided
	 * @throws RendererException something went wrong, and you don't get a renderer object. 
	 */
	public RendererInterface newRenderer(Object ssmObject, EntryInterface file, RendererConfiguration config) throws RendererException {
	    SessionScopeManager ssm = validateSessionScopeManager(ssmObject);
		if (null == file) {
			// A null entry is reported as a configuration error, not as a failed report lookup.
			throw createConfigurationException(ssm);
		}
        
		CitationFileInterface sasFile = getReport(file, ssm);
		return makeRenderer(ssm, sasFile, config);
	}

	
	/**
     * make a new renderer instance with default configuration
     * @param ssmObject session scope manager instance
     * @param pathUrl repository URL instance
     * @return new render for the file object provided
     * @throws RendererException something went wrong, and you don't get a renderer object.
     */
    public RendererInterface newRenderer(Object ssmObject, PathUrl pathUrl) throws RendererException {
        return newRenderer(ssmObject, pathUrl, new RendererConfiguration());
    }
  
    
    /**
     * make a new renderer instance with configuration
     * @param ssmObject session scope manager instance
     * @param pathUrl repository URL instance
     * @param config renderer configuration
     * @return new render for the file object provided
     * @throws RendererException something went wrong, and you don't get a renderer object. 
     */
    public RendererInterface newRenderer(Object ssmObject, PathUrl pathUrl, RendererConfiguration config) throws RendererException {
        SessionScopeManager ssm = validateSessionScopeManager(ssmObject);
        CitationFileInterface sasFile = getReport(pathUrl, ssm);
        return makeRenderer(ssm, sasFile, config);
    }
	
	/**
	 * this function can be used to read a report via a PathUrl
	 * @param pathUrl can not be null.
	 * @param ssm session scope manager instance
	 * @return the report file
	 * @throws RendererException
	 */
	private CitationFileInterface getReport(PathUrl pathUrl, SessionScopeManager ssm) throws RendererException {
	    if(null == pathUrl)
	        throw createConfigurationException(ssm);
	    
        try {
      	    CitationUrl cUrl = new CitationUrl(pathUrl);
          	
            return AdapterFactory.getFile(cUrl, ssm);
        } catch (Exception adEx) {
            // Any failure building the URL or fetching the file, including runtime exceptions, is
            // wrapped as INITIALIZATION; runtime exceptions mark it unexpected.
            throw new RendererException(adEx, RendererException.INITIALIZATION, null, new RendererException.RendererExceptionParams(ssm));
        }
      
	    
    }

	/**
	 * code reuse.
	 * @param ssm session scope manager instance
	 * @param report report file
	 * @param config renderer configuration
	 * @return renderer for the report
	 */
	private RendererProxy makeRenderer(SessionScopeManager ssm, CitationFileInterface report, RendererConfiguration config) throws RendererException {

        ImageServerInterface is = createImageServer(ssm, config);
        return new RendererProxy(ssm, RenderingFactory.getWebFacadeRenderer(ssm, is, report));
    }

	/**
	 * this function can be used to read a report via a repository EntryInterface
	 * @param file can not be null.
	 * @param ssm session scope manager instance
	 * @return the report file
	 * @throws RendererException
	 */
	private CitationFileInterface getReport(EntryInterface file, SessionScopeManager ssm) throws RendererException {

	    CitationFileInterface sasFile;
		try {
			sasFile = AdapterFactory.getFile(ssm, file);
		} catch (CitationRepositoryException e) {
            // Only repository exceptions are wrapped here; other runtime exceptions from the
            // adapter propagate unchanged.
            throw new RendererException(e, RendererException.INITIALIZATION, null, new RendererException.RendererExceptionParams(ssm));
		}
	    return sasFile;
	    
    }

	/**
	 * make a new renderer instance with default configuration
	 * @param ssmObject session scope manager instance
	 * @param report SASReport instance
	 * @throws RendererException something went wrong, and you don't get a renderer object. 
	 */
	public RendererInterface newRenderer(Object ssmObject, SASReport report) throws RendererException {
	    return newRenderer(ssmObject, report, new RendererConfiguration());
    }
	
	/**
	 * make a new renderer instance with configuration
	 * @param ssmObject session scope manager instance
	 * @param report SASReport instance
	 * @param config renderer configuration
	 * @throws RendererException something went wrong, and you don't get a renderer object. 
	 */
	public RendererInterface newRenderer(Object ssmObject, SASReport report, RendererConfiguration config) throws RendererException {
	    SessionScopeManager ssm = validateSessionScopeManager(ssmObject);
	    
	    if ( null == report ) {
	        throw createConfigurationException(ssm);
	    }
	    // Report data must be loaded before the web renderer is built over this in-memory report.
	    ReportUtil.ensureReportDataLoaded(report, ssm);
        return new RendererProxy(ssm, RenderingFactory.getWebFacadeRenderer(ssm, createImageServer( ssm, config ), report));
    }

	/**
	 * get a image server consistently 
	 * @param ssm session scope manager instance
	 * @param config renderer configuration
	 * @return web based image server or one using the temp directory
	 */
	private ImageServerInterface createImageServer(SessionScopeManager ssm, RendererConfiguration config) {
		// Web-based handling serves images through the session; otherwise images are written under
		// the JVM temp directory from java.io.tmpdir.
		if (config.isUseWebBasedImageHandling()) {
			return ImageServerFactory.createWebImageServer(ssm);
		}
		return ImageServerFactory.createImageServer(ssm, System.getProperty("java.io.tmpdir"));
	}
	
	/**
	 * code reuse for known exception type.
	 * @return a prepolulated configuration exception.
	 */
    private RendererException createConfigurationException(SessionScopeManager ssm) {

        // A new NullPointerException is passed as the cause, which makes the exception count as
        // unexpected since it is a RuntimeException.
        return new RendererException(new NullPointerException(), RendererException.CONFIGURATION, null, new RendererException.RendererExceptionParams(ssm));
    }

    /**
     * returns the object as a session scope manager, or throws a configuration exception.
     * @throws RendererException 
     */
    private SessionScopeManager validateSessionScopeManager(Object ssmObject) throws RendererException {

        // The null check is implied by instanceof, which is false for null.
        if (null != ssmObject && ssmObject instanceof SessionScopeManager) {
            return (SessionScopeManager)ssmObject;
        }
        // With no valid session manager, one is looked up from a null request so the message can
        // still be localized.
        throw createConfigurationException(SessionScopeManager.getSessionScopeManager((ServletRequest)null));
    }
	
	/**
	 * Hides the rendering implementation behind RendererInterface; every method forwards to the
	 * wrapped instance unchanged.
	 */
	private static class RendererProxy implements RendererInterface {

		private RenderingInterface _core;
		
		private RendererProxy(SessionScopeManager ssm, RenderingInterface proxy) throws RendererException {
			this._core = proxy;
			// The renderer's report hints, as the viewer's report controller hands them on; no
			// editable report stands behind the facade, so they have no callbacks.
			proxy.setReportHints(new WRSReportHints(null, ssm));
		}
        /**
		 * {@inheritDoc}
		 */
		public void close() {
			this._core.close();
		}

		/**
		 * {@inheritDoc}
		 */
		public void exportReport(OutputStream os, ExportController ec) throws RendererException {
			this._core.exportReport(os, ec);
		}

		/**
		 * {@inheritDoc}
		 */
		public void forceDataRefresh() throws RendererException {
			this._core.forceDataRefresh();
		}

		/**
		 * {@inheritDoc}
		 */
		public String getContent() throws RendererException {
			return this._core.getContent();
		}

		/**
		 * {@inheritDoc}
		 */
		public String getOrientation() throws RendererException {
			return this._core.getOrientation();
		}

		/**
		 * {@inheritDoc}
		 */
		public String getPagination() throws RendererException {
			return this._core.getPagination();
		}

		/**
		 * {@inheritDoc}
		 */
		public PromptInterface[] getPrompts() throws RendererException {
			return this._core.getPrompts();
		}

		/**
		 * {@inheritDoc}
		 */
		public ControllerInterface getReportController() throws RendererException {
			return this._core.getReportController();
		}

		/**
		 * {@inheritDoc}
		 */
		public String getSize() throws RendererException {
			return this._core.getSize();
		}

		/**
		 * {@inheritDoc}
		 */
		public String getStyle() throws RendererException {
			return this._core.getStyle();
		}

		/**
		 * {@inheritDoc}
		 */
		public String getStyleSchemeName() throws RendererException {
			return this._core.getStyleSchemeName();
		}

		/**
		 * {@inheritDoc}
		 */
		public TOCInterface[] getTableOfContents() throws RendererException {
			return this._core.getTableOfContents();
		}

		/**
		 * {@inheritDoc}
		 */
		public void goToPage(TOCInterface tocItem) throws RendererException {
			this._core.goToPage(tocItem);
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean isBatchReport() throws RendererException {
			return this._core.isBatchReport();
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean isPrintable() throws RendererException {
			return this._core.isPrintable();
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean isPromptedReport() throws RendererException {
			return this._core.isPromptedReport();
		}

		/**
		 * {@inheritDoc}
		 */
		public void printToFile(boolean scaleToFit, File file) throws RendererException {
			this._core.printToFile(scaleToFit, file);
		}

		/**
		 * {@inheritDoc}
		 */
		public void printToFile(boolean scaleToFit, File file, TOCInterface from, TOCInterface to) throws RendererException {
			this._core.printToFile(scaleToFit, file, from, to);
		}

		/**
		 * {@inheritDoc}
		 */
		public void refresh() throws RendererException {
			this._core.refresh();
		}

		/**
		 * {@inheritDoc}
		 */
		public void setStyleSchemeName(String theme) throws RendererException {
			this._core.setStyleSchemeName(theme);
		}

		/**
		 * {@inheritDoc}
		 */
		public void promptsHaveBeenUpdated() throws RendererException {
		    this._core.promptsHaveBeenUpdated();
		}
		
		/**
		 * {@inheritDoc}
		 */
		public String getStyleClassPrefix() throws RendererException {
			return this._core.getStyleClassPrefix();
		}

		/**
		 * {@inheritDoc}
		 */
		public void setStyleClassPrefix(String prefix) throws RendererException {
			this._core.setStyleClassPrefix(prefix);
		}
	}
}
