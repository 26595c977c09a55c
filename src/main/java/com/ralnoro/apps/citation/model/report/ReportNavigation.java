package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.webreport.TOCInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.FlattenedByGroupData;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.SectionNavigationInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds table of contents data for a report.
 */
final class ReportNavigation {
        
    /** is it ok to process or not */
    private boolean[] _okToProcess;
    
    /** label of section */
    private String[] _sectionLabels;

    /** section identifier */
    private String[] _sectionIdentifiers;
    
    /** section count */
    private int _sectionCount;
    
    /** cached TOC for a section */
    private SectionTableOfContents[] _tableOfContents; 
    
    /** true if a missing page is referenced */
    private boolean _missingPagesExist;
    
    /** small exposure layer */
    private TOCEntryImpl[] _newStyleTOC;
    
    /** the section TOC */
    private TOCInterface[] _sectionTOC;
    
    /**
     * session scope.
     */
    private transient SessionScopeManager _sessionScopeManager;
    
    /**
     * use when creating 
     */
    static final boolean NO_FORCED_REQUERY = false;
    /**
     * use to force re-query
     */
    static final boolean FORCE_REQUERY = true;

    /**
     * Bootstrap navigation capacity
     * @param sessionScopeManager the session scope manager
     * @param model the report model
     */
    ReportNavigation(SessionScopeManager sessionScopeManager,
                     ReportModelInterface model) {
        this(sessionScopeManager, model, null);    
    }
    
    /**
     * Bootstrap navigation capacity for PDF
     * @param sessionScopeManager the session scope manager
     * @param model the report model
     * @param sectionOK the array of booleans indicating processable sections
     */
    ReportNavigation(SessionScopeManager sessionScopeManager,
                     ReportModelInterface model,
                     boolean[] sectionOK) {
        
        // A null sectionOK means every section may be processed. Otherwise sectionOK must have at
        // least _sectionCount entries, or an index error is thrown.
        boolean createSectionOK = null == sectionOK;
        SectionNavigationInterface sni = 
            model.getSectionNavigationInterface();
        	_sectionCount = sni.getSectionCount();
        	_sectionLabels = new String[_sectionCount];
        	_sectionIdentifiers = new String[_sectionCount];
        	
        _okToProcess = new boolean[_sectionCount];
        _tableOfContents = new SectionTableOfContents[_sectionCount];
        _newStyleTOC = new TOCEntryImpl[_sectionCount];
        _sectionTOC = new TOCInterface[_sectionCount];
        	
        // labels are read here, pages are loaded lazily when needed
        for (int sectionIndex = 0; sectionIndex < _sectionCount; sectionIndex++) {
            String sectionLabel = sni.getSectionLabel(sectionIndex);
            _sectionIdentifiers[sectionIndex] = sni.getSectionName(sectionIndex);

            // A blank section label falls back to the section name, so every section gets a
            // displayable label.
            if (CommonUtils.isEmptyOrWhiteSpace(sectionLabel))
                sectionLabel = _sectionIdentifiers[sectionIndex];
            
            _sectionLabels[sectionIndex] = sectionLabel;
            _okToProcess[sectionIndex] = (createSectionOK) ? true : sectionOK[sectionIndex];            	
            // Tables of contents are built lazily, on the first request for each section, by
            // getTableOfContents or SectionTOCImpl.
            _tableOfContents[sectionIndex] = null;
            _newStyleTOC[sectionIndex] = null;
            _sectionTOC[sectionIndex] = new SectionTOCImpl(model, sectionIndex, sectionLabel);
        }
        _missingPagesExist = false;
        _sessionScopeManager = sessionScopeManager;
    }


    /**
     * Returns the TOC with all section, byGroup and location information
     *   populated
     * @param model model
     * @param sectionIndex index
     * @return the table of contents of the section
     * @throws ReportNavigationException if the section cannot be processed
     */
    final SectionTableOfContents getTableOfContents(ReportModelInterface model,
                                                    int sectionIndex) 
                                            throws ReportNavigationException {
        SectionTableOfContents tableOfContents = _tableOfContents[sectionIndex];
        // The first call for a section builds and caches both its SectionTableOfContents and its
        // TOCEntryImpl array. Later calls reuse the cache until resetState rebuilds it.
        if (null == tableOfContents) {
            tableOfContents = SectionTableOfContents.processSection(model, 
                                                                    sectionIndex,
                                                                    _sectionLabels[sectionIndex], 
                                                                    _okToProcess[sectionIndex],
                                                                    _sessionScopeManager,
                                                                    this);
            _tableOfContents[sectionIndex] = tableOfContents;
            _newStyleTOC[sectionIndex] = TOCEntryImpl.createTOCArray(tableOfContents);
        }
        return tableOfContents;
    }

    
    
    
    /**
     * Gets the per-section table of contents entries.
     * @return the section TOC entries
     */
    final TOCInterface[] getNewTableOfContents() {
        return _sectionTOC;
    }

    /**
     * as needed
     * @return section labels
     */
    final String[] getSectionLabels() {
        return _sectionLabels;
    }
    
    /**
     * Gets the section identifiers.
     * @return section identifiers
     */
    final String[] getSectionIdentifiers() {
        return _sectionIdentifiers;
    }
    
    /**
     * return section count
     * @return section count
     */
    final int getSectionCount() {
        return _sectionCount;
    }

    /**
     * index hop within a section 
     * @param model the report model
     * @param toc The table of contents of the section
     * @param section the section index.
     * @param page the page number expressed as a 1-based number.
     * @throws ReportNavigationException If the page locator cannot be set
     */
    final void goToPage(ReportModelInterface model,
                        SectionTableOfContents toc, 
                        int section, int page) 
                                throws ReportNavigationException {
        toc.setPageNumber(page);
        PageLocatorInterface pageLocator = toc.getPageLocator(page);
        // A placeholder for a missing page is never passed to the model, so the model keeps its
        // current page locator.
        if (!(pageLocator instanceof DummyPageLocator)) {
            try {
                model.setPageLocator(pageLocator);
            } catch (ReportModelException e) {
                throw ReportNavigationException.makeCouldNotSetPageLocatorException(e, 
                                                                                    _sessionScopeManager);
            }
        }
    }
    
    /**
     * Get log
     * @return log
     */
    private Log getLog() {
        return _sessionScopeManager.getLog(this);
    }


    /**
     * Checks whether the current page of a section is missing.
     * @param toc table of contents data for the current page of a section
     * @return true if the current page was missing
     */
    final boolean isCurrentPageMissing(SectionTableOfContents toc) {
        // The flag is set by any DummyPageLocator that is created, so sections skip the per-page
        // check until a missing page has been seen.
        if (!_missingPagesExist) {
            return false;
        }
        return toc.isCurrentPageMissing();
    }





    /**
     * Placeholder locator for a missing page.
     */
    static class DummyPageLocator implements PageLocatorInterface {

        private Map _byGroupMap;
    	
        DummyPageLocator(ReportNavigation parent) {
            // Creating a placeholder marks the whole navigation object as having missing pages.
            // The flag is never reset to false afterwards.
            parent._missingPagesExist = true;
            _byGroupMap = new HashMap(1);
            // A single empty entry gives callers one by-group value to read, matching count()
            // returning 1.
            _byGroupMap.put("", "");  //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        /**
         * {@inheritDoc}
         */        
        @Override
        public final int getSectionIndex() {
          return 0;
        }
        
        /**
         * {@inheritDoc}
         */
		@Override
		public final Map getByGroupValues() {
		    return _byGroupMap;
		}

	    /**
	     * {@inheritDoc}
	     */
	    @Override
	    public Object getUnformattedByGroupValue(DataItem byGroupItem)  throws MetadataException {
	        return null;
	    }
		/**
         * {@inheritDoc}
         */
		@Override
		public final String getByGroupValue(String byGroupValueId) {
		    return "";  //$NON-NLS-1$
		}
		/**
         * {@inheritDoc}
         */
		@Override
		public final String getByGroupValue(int index) {
		    return "";  //$NON-NLS-1$
		}
		/**
         * {@inheritDoc}
         */
		@Override
		public final String getByGroupLabel(String byGroupValueId) {
		    return "";  //$NON-NLS-1$
		}
		/**
         * {@inheritDoc}
         */
		@Override
		public final String getByGroupLabel(int index) {
		    return "";  //$NON-NLS-1$
		}

		/**
         * {@inheritDoc}
         */
		@Override
		public final String getByGroupValueId(int index) {
		    return "";  //$NON-NLS-1$
		}
		/**
         * {@inheritDoc}
         */
		@Override
		public final int getPageNumber() {
            return 0;
		}

		/**
         * {@inheritDoc}
         */
        @Override
        public String getByGroupLabel(DataItem byGroupItem) {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String[] getByGroupLabels(int index) {
            return new String[] { "" };  //$NON-NLS-1$
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public FlattenedByGroupData getFlattenedByGroupData() {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getCurrentId(int index) {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        public String getCurrentId() {
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int count() {
            return 1;
        }
		
	}

    /**
     * Sets the session scope manager.
     * @param sessionScopeManager the session scope manager
     */
    void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
        _sessionScopeManager = sessionScopeManager;
    }
    
    
    /**
     * Represents a true section. Not byGroup sections.
     */
    private class SectionTOCImpl extends TOCEntryImpl {
        
        /** the model */
        private ReportModelInterface _model;
        
        /** the section index */
        private int _index;
        
        
        SectionTOCImpl(ReportModelInterface model, int index, String name) {
            // A page number of 0 is passed because the real page numbers come from the lazily
            // built TOC.
            super(name, 0);
            _model = model;
            _index = index;
        }
        

        /**
         * {@inheritDoc}
         */    
        public TOCInterface[] getEntries() {             
            try {
                ensureRealImplIsInitialized();
            } catch (ReportNavigationException e) {
                ReportNavigation.this.getLog().log(Log.WARN, e);
                // On a load failure, the error is logged and an empty entry list is returned
                // instead of propagating the exception.
                return new TOCInterface[0];
            } 
            return _newStyleTOC[_index].getEntries();
        }
        
        /**
         * Force load
         * @throws ReportNavigationException on model error
         */
        private void ensureRealImplIsInitialized() 
                throws ReportNavigationException {
            // This shares its cache with getTableOfContents, so a section is processed once no
            // matter which path asks for it first.
            if (null == _newStyleTOC[_index]) {
                SectionTableOfContents toc = 
                    SectionTableOfContents.processSection(_model, 
                                                          _index,
                                                           _sectionLabels[_index], 
                                                          _okToProcess[_index],
                                                          _sessionScopeManager,
                                                          ReportNavigation.this);
                _tableOfContents[_index] = toc;
                _newStyleTOC[_index] = TOCEntryImpl.createTOCArray(toc);                
            }
        }
        
        /** 
         * {@inheritDoc}
         */
        int getPageNumber() {
            try {
                ensureRealImplIsInitialized();
            } catch (ReportNavigationException e) {
                ReportNavigation.this.getLog().log(Log.WARN, e);
                // -1 signals that the section's TOC could not be loaded.
                return -1;
            }
            return _newStyleTOC[_index].getPageNumber();
        }

        /** 
         * {@inheritDoc}
         */
        PageLocatorInterface getPageLocator() {
            try {
                ensureRealImplIsInitialized();
            } catch (ReportNavigationException e) {
                ReportNavigation.this.getLog().log(Log.WARN, e);
                // On failure, a placeholder locator is returned. Creating it also sets
                // _missingPagesExist.
                return new DummyPageLocator(ReportNavigation.this);
            }
            return _newStyleTOC[_index].getPageLocator();
        }

    }


    void resetState(ReportModelInterface model, int sectionIndex)  throws ReportNavigationException {
        {
            // rebuild the table of contents of the section
            String sectionLabel = _sectionLabels[sectionIndex];
            boolean ok = _okToProcess[sectionIndex];
            ReportNavigation navigation = this;
         
            // The section's TOC is rebuilt unconditionally, replacing the cached arrays so that
            // later lookups see the new state.
            _tableOfContents[sectionIndex] = SectionTableOfContents.processSection(model, 
                                                                            sectionIndex, 
                                                                            sectionLabel, 
                                                                            ok, 
                                                                            this._sessionScopeManager,
                                                                            navigation);
            _newStyleTOC[sectionIndex] = 
                TOCEntryImpl.createTOCArray(_tableOfContents[sectionIndex]);
        }
        
        
    }
    
}
