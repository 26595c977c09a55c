package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.report.render.optimizer.management.TableManagerInterface;
import com.ralnoro.report.render.optimizer.util.OptimizerUtil;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.List;
import java.util.Map;

/**
 * The Optimizer class represents an optimizer for rendering reports in passepartout.
 * <p>
 * The optimizer supports the optimization of 2D tables of data where the query
 * consists of by groups, columns and summarize statements.
 * </p>
 * 
 */
public class Optimizer implements OptimizerInterface {
    /**
     * Stays null when optimization is off at construction or setup fails; every lookup then
     * behaves as "not optimized".
     */
    private SectionOptimizer[] _sectionOptimizers = null;

    // Switched globally through turnOn() and turnOff().
    private static boolean _isOn = false;

    private Optimizer(SASReport report, SessionContextInterface sessionContext) {
        // The on/off state is read only when the object is created; an optimizer made while off
        // never builds section optimizers, even if turned on later.
        if (isOn()) {
            try {
                // The shared table manager is fetched before any section work, so a configuration
                // failure here stops setup before any section optimizer exists.
                TableManagerInterface tableManager = TableManager.getInstance();
                List[] sectionLists = OptimizerUtil.createSectionDataList(report);
                _sectionOptimizers = new SectionOptimizer[sectionLists.length];

                for (int iSection = 0; iSection < _sectionOptimizers.length; iSection++) {
                    _sectionOptimizers[iSection] = new SectionOptimizer(report, sectionLists[iSection], sessionContext,
                            tableManager);
                }
            } catch (IllegalStateException e) {
                // Failure to configure the table manager turns optimization off for everyone, not
                // just this report, and leaves this instance without section optimizers.
                Logger.warn("TableManager could not be configured, turning optimization off", Optimizer.class);

                turnOff();
                _sectionOptimizers = null;
            }
        }
    }

    /**
     * Constructs a new Optimizer instance, based on the report and session
     * context passed in.
     * 
     * @param report
     *            The report that the optimizer will work against.
     * @param sessionContext
     *            The session context that is associated with the report.
     * 
     * @return an optimizer instance
     */
    public static OptimizerInterface newInstance(SASReport report, SessionContextInterface sessionContext) {
        return new Optimizer(report, sessionContext);
    }

    /**
     * Returns null for a negative or too-large index, an empty slot, or no section optimizers at
     * all, so callers need no bounds checks.
     */
    private SectionOptimizer getSectionOptimizer(int nSection) {
        SectionOptimizer sectionOptimizer = null;

        if ((_sectionOptimizers != null) && (nSection >= 0) && (nSection < _sectionOptimizers.length)) {
            if (_sectionOptimizers[nSection] != null) {
                sectionOptimizer = _sectionOptimizers[nSection];
            }
        }

        return sectionOptimizer;
    }

    /**
     * Override:
     * 
     * @see OptimizerInterface#optimizeSection(int)
     */
    public void optimizeSection(int sectionNumber) throws OptimizationException {
        if (isOn()) {
            if (getSectionOptimizer(sectionNumber) != null) {
                try {
                    // Analysis failures are wrapped as OptimizationException, keeping the original
                    // as the cause.
                    getSectionOptimizer(sectionNumber).optimizeSection(sectionNumber);
                } catch (AnalyzingException e) {
                    throw new OptimizationException(
                            e,
                            RenderTextResourceBundle
                                    .getStringResource("Optimizer.optimizer.optimizeSection.OptimizationException.txt"));
                }
            }
        }
    }

    /**
     * Override:
     * 
     * @see OptimizerInterface#getChildQuery(BusinessQuery, int)
     */
    public BusinessQuery getChildQuery(BusinessQuery query, int sectionNumber) throws OptimizationException {
        return getChildQuery(query, sectionNumber, null);
    }

    /**
     * Override:
     * 
     * @see OptimizerInterface#getChildQuery(BusinessQuery, int, Map)
     */
    public BusinessQuery getChildQuery(BusinessQuery query, int sectionNumber, Map filters)
            throws OptimizationException {
        // The original query is returned unchanged when optimization is off or the section has no
        // optimizer.
        BusinessQuery childQuery = query;

        if (isOn()) {
            if (getSectionOptimizer(sectionNumber) != null) {
                childQuery = getSectionOptimizer(sectionNumber).getChildQuery(query, filters);
            }
        }

        return childQuery;
    }

    /**
     * Activate the optimizer. If the session context has not been set, then an
     * IllegalStateException will be thrown.
     */
    public static synchronized void turnOn() {
        // A session context must be set first, through setSessionContext, or this throws
        // IllegalStateException and the optimizer stays off.
        if (TableManager.getSessionContext() != null) {
            _isOn = true;
        } else {
            Logger.error("SessionContext has not been set", Optimizer.class.getName());
            throw new IllegalStateException("SessionContext has not been set!");
        }
    }

    /**
     * Turn off the optimizer.
     */
    public static synchronized void turnOff() {
        _isOn = false;
    }

    /**
     * Set the session context in the optimizer.
     * 
     * @param sessionContext
     *            The session context to set.
     */
    public static synchronized void setSessionContext(SessionContextInterface sessionContext) {
        // Passes the context to the table manager; turnOn checks it there.
        TableManager.setSessionContext(sessionContext);
    }

    /**
     * Return if the optimizer is on, that is, it will help optimize data
     * requests if it can.
     * 
     * @return <code>true</code> if the optimizer is on and <code>false</code>
     *         otherwise
     */
    public static synchronized boolean isOn() {
        return _isOn;
    }

    /**
     * Close the optimizer and release any resources that are no longer needed.
     * This should only be called by after the report is finished with the
     * optimizer.
     * 
     * @throws OptimizationException
     *             Thrown due to an error occurred in closing the optimizer.
     */
    public void close() throws OptimizationException {
        // Closes each section optimizer; if one close throws, later sections are not closed.
        if (_sectionOptimizers != null) {
            for (int nSection = 0; nSection < _sectionOptimizers.length; nSection++) {
                if (_sectionOptimizers[nSection] != null) {
                    _sectionOptimizers[nSection].close();
                }
            }
        }
    }

    /**
     * Return whether the section was optimized.
     * 
     * @param sectionNumber
     *            The number of section associated with the optimization.
     * 
     * @return <code>true</code> if the section was optimized and
     *         <code>false</code> otherwise
     */
    public boolean wasSectionOptimized(int sectionNumber) {
        // Answers from the section optimizer even when the global switch is off; isActive adds
        // that check.
        boolean sectionWasOptimized = false;

        if (getSectionOptimizer(sectionNumber) != null) {
            sectionWasOptimized = getSectionOptimizer(sectionNumber).wasOptimized();
        }

        return sectionWasOptimized;
    }

    /**
     * Return whether the optimizer is on and the section was optimized.
     * 
     * @param sectionNumber
     *            The number of section associated with the optimization.
     * 
     * @return <code>true</code> if the optimizer is active for the section and
     *         <code>false</code> otherwise
     */
    public boolean isActive(int sectionNumber) {
        // Both conditions must hold: globally on and this section optimized.
        return (isOn() && wasSectionOptimized(sectionNumber));
    }

    /**
     * Return the child data item base ID for the parent ID passed in.
     * 
     * @param sectionNumber
     *            The section number to retrieve.
     * @param parentDataItemId
     *            The parent ID for which the child ID is retrieved.
     * @return the child data item base ID for the parent ID passed in, or null
     *         if no optimization was performed for the section or an optimized
     *         table does not exist for the ID
     * @throws OptimizationException
     *             Thrown under the following conditions:
     *             <UL>
     *             <LI>generic errors on optimization</LI>
     *             </UL>
     */
    public String getByGroupDataItemId(int sectionNumber, String parentDataItemId) throws OptimizationException {
        // Null when the section has no optimizer; otherwise the mapper's answer is returned as is.
        String childDataItemId = null;

        if (getSectionOptimizer(sectionNumber) != null) {
            childDataItemId = getSectionOptimizer(sectionNumber).getDataItemMapper().getChildDataItemBaseId(
                    parentDataItemId);
        }

        return childDataItemId;
    }

    /**
     * Return the child data item base ID for the parent data item passed in.
     * 
     * @param sectionNumber
     *            The section number to retrieve.
     * @param parentDataItem
     *            The parent data item for which the child ID is retrieved.
     * @return the child data item base ID for the parent data item passed in, or null
     *         if no optimization was performed for the section or an optimized
     *         table does not exist for the data item
     * @throws OptimizationException
     *             Thrown under the following conditions:
     *             <UL>
     *             <LI>generic errors on optimization</LI>
     *             </UL>
     */
    public String getByGroupDataItemId(int sectionNumber, DataItem parentDataItem) throws OptimizationException {
        // Null when the section has no optimizer; otherwise the mapper's answer is returned as is.
        String childDataItemId = null;

        if (getSectionOptimizer(sectionNumber) != null) {
            childDataItemId = getSectionOptimizer(sectionNumber).getDataItemMapper().getChildDataItemBaseId(
                    parentDataItem);
        }

        return childDataItemId;
    }
}
