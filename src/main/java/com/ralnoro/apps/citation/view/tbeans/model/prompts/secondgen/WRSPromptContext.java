/*
 * Holds the resolved prompts for a session and a two-way map between resolved prompts and prompt
 * views, and answers dependency questions about views from that map. For a view, it finds the
 * resolved prompt, takes that prompt's aggregate dependencies and dependents, and turns each back
 * into a view. Mappings must be added before lock() is called. After locking, addMapping throws
 * and each view's derived associations are cached. It also lazily creates a data provider and a
 * secondary OLAP metadata manager; close() releases both.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManager;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.PromptUserContextInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.PromptViewInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Concrete class that handles prompt processing. This class is essentially a
 * lightwieght wrapper for all hosting classes.
 * 
 */
public class WRSPromptContext implements DynamicPromptValueContextInterface {

	/* Private variables */
	private Map _viewToAssociationsMapping = null;
	/**
	 * One map holds both directions: each resolved prompt maps to its view and each view maps back
	 * to its resolved prompt. The lookup methods cast the result according to the kind of key they
	 * pass.
	 */
	private Map _resolvedPromptToViewMapping = null;
	/**
	 * Built by ListFactory from the constructor argument; a null argument gives an empty list, so
	 * later reads never see null.
	 */
	private Collection _resolvedPrompts;
	private SessionScopeManager _sessionManager;
	private DataProviderInterface _dataProvider = null;
	private MetadataManagerInterface _olapMetadataManager = null;
	private PromptedResourceState _promptedResourceState;

	/**
	 * Set only by lock(), and nothing shown clears it, so locking is one-way.
	 */
	private boolean _isLocked = false;

	/*
	 * Constructors
	 */
	protected WRSPromptContext(
			SessionScopeManager sessionManager,
			PromptedResourceState promptedResourceState,
			Collection resolvedPrompts) {
		_sessionManager = sessionManager;
		_promptedResourceState = promptedResourceState;
		_resolvedPrompts = resolvedPrompts == null ? ListFactory
				.newList(0) : ListFactory.newList(resolvedPrompts);
	}

	/*
	 * Exposed operations 
	 */
	/**
	 * Determines whether or not this context is locked. When locked,
	 * redundant and cached information is returned from lookup operations.
	 * 
	 * @see #lock
	 */
	public boolean isLocked() {
		return _isLocked;
	}

	/**
	 * Locks this prompt context.
	 * 
	 * @see #isLocked
	 */
	void lock() {
		_isLocked = true;
	}

	public PromptedResourceState getPromptResourceState() {
		return _promptedResourceState;
	}

	/*
	 * Data provider built lazily from the session's user context.
	 */
	public DataProviderInterface getDataProvider() {
		// Created from the session's user context on the first call. close() also calls this
		// method, so the provider is created on first use from either place.
		if (_dataProvider == null) {
			_dataProvider = new DataProvider(_sessionManager.getUserContext());
		}

		return _dataProvider;
	}

	/*
	 * Prompt user context; none is provided.
	 */
	public PromptUserContextInterface getPromptUserContext() {
		return null;
	}

	public MetadataManagerInterface getOLAPMetadataManager() {
		// On first call, a fresh MetadataManager is registered as a secondary manager of the
		// session's OLAP manager. close() unregisters it again.
		if (_olapMetadataManager == null) {
			_olapMetadataManager = new MetadataManager();
			_sessionManager.getOLAPMetadataManager()
					.addSecondaryManager(_olapMetadataManager);
		}
		return _olapMetadataManager;
	}

	/*
	 * Prompt resolution management. 
	 */
	/**
	 * Collection of all resolved prompts
	 * 
	 * @see #lookupResolvedPrompt
	 */
	public Collection getResolvedPrompts() {
		// Callers get a read-only view; changes through it throw UnsupportedOperationException.
		return Collections.unmodifiableCollection(_resolvedPrompts);
	}

	private Map _getResolvedPromptToViewMappingNonNull() {
		if (_resolvedPromptToViewMapping == null) {
			_resolvedPromptToViewMapping = new HashMap();
		}
		return _resolvedPromptToViewMapping;
	}

	public void addMapping(ResolvedPromptInterface resolvedPrompt,
			PromptViewInterface promptView) {
		if (isLocked()) {
			throw new IllegalStateException(
					"Addition of resolved prompt mappings are not permitted once the context has been locked!"); //$NON-NLS-1$
		}
		Map mapping = _getResolvedPromptToViewMappingNonNull();
		// Both entries are stored so that lookupResolvedPrompt(view) and
		// _lookupPromptView(resolvedPrompt) can each resolve through the same map.
		mapping.put(resolvedPrompt, promptView);
		mapping.put(promptView, resolvedPrompt);
	}

	private PromptViewInterface _lookupPromptView(
			ResolvedPromptInterface resolvedPrompt) {
		if (_resolvedPromptToViewMapping == null) {
			return null;
		}
		return (PromptViewInterface) _resolvedPromptToViewMapping
				.get(resolvedPrompt);
	}

	public ResolvedPromptInterface lookupResolvedPrompt(
			PromptViewInterface promptView) {
		if (_resolvedPromptToViewMapping == null) {
			return null;
		}
		return (ResolvedPromptInterface) _resolvedPromptToViewMapping
				.get(promptView);
	}

	/* Value mediation */
	public boolean hasDependent(PromptViewInterface promptView) {
		// Returns true only when at least one dependent view was derived; a view with no mapping
		// yields false.
		PromptViewAssociations associations = _getAssociations(promptView);
		Collection outViews = associations.getDependentViews();
		return !CommonUtils.isEmpty(outViews);
	}

	public Collection getDependentPromptViews(PromptViewInterface promptView) {
		return getDependencyPromptViews(promptView);
	}

	public Collection getDependencyPromptViews(PromptViewInterface promptView) {
		PromptViewAssociations associations = _getAssociations(promptView);
		Collection outViews = associations.getDependencyViews();
		// A null result means no dependency views were derived; it is replaced by the shared empty
		// list so callers never receive null.
		return outViews == null ? Collections.EMPTY_LIST : outViews;
	}

	private PromptViewAssociations _getAssociations(
			PromptViewInterface promptView) {
		// A registered entry exists only after locking, so before lock() the associations are
		// rebuilt on every call.
		PromptViewAssociations associations = _getRegisteredViewAssociations(promptView);
		if (associations == null) {
			associations = new PromptViewAssociations();
			ResolvedPromptInterface resolvedPrompt = lookupResolvedPrompt(promptView);
			// A view with no mapped resolved prompt keeps empty associations, with both
			// collections null.
			if (resolvedPrompt != null) {
				{
					Collection resolvedDependencies = resolvedPrompt
							.getAggregatePromptDependencies();
					if (!CommonUtils.isEmpty(resolvedDependencies)) {
						Collection dependencyViews = ListFactory
								.newList(resolvedDependencies.size());
						Iterator rdItor = resolvedDependencies.iterator();
						while (rdItor.hasNext()) {
							ResolvedPromptInterface rpDependency = (ResolvedPromptInterface) rdItor
									.next();
							// Resolved dependencies without a registered view are skipped, and
							// duplicates collapse. Example: dependencies [B, C, D] where B and D
							// both map to view V1 and C is unmapped give [V1].
							PromptViewInterface viewDependency = _lookupPromptView(rpDependency);
							if (viewDependency != null
									&& !dependencyViews.contains(viewDependency)) {
								dependencyViews.add(viewDependency);
							}
						}
						// Set only when the resolved prompt reported dependencies. If none of them
						// mapped to a view, an empty list is stored instead of null.
						associations.setDependencyViews(dependencyViews);
					}
				}
				{
					Collection resolvedDependents = resolvedPrompt
							.getAggregatePromptDependents();
					if (!CommonUtils.isEmpty(resolvedDependents)) {
						Collection dependentViews = ListFactory
								.newList(resolvedDependents.size());
						Iterator rdItor = resolvedDependents.iterator();
						while (rdItor.hasNext()) {
							ResolvedPromptInterface rpDependent = (ResolvedPromptInterface) rdItor
									.next();
							// Dependents are translated the same way as dependencies: unmapped
							// prompts are dropped and repeated views are kept once.
							PromptViewInterface viewDependent = _lookupPromptView(rpDependent);
							if (viewDependent != null
									&& !dependentViews.contains(viewDependent)) {
								dependentViews.add(viewDependent);
							}
						}
						associations.setDependentViews(dependentViews);
					}
				}
			}

			// Caching waits until the context is locked, because before that a later addMapping
			// could change which views the dependencies resolve to.
			if (isLocked()) {
				_registerViewAssociations(promptView, associations);
			}
		}
		return associations;
	}

	private PromptViewAssociations _getRegisteredViewAssociations(
			PromptViewInterface promptView) {
		if (_viewToAssociationsMapping == null) {
			return null;
		}
		return (PromptViewAssociations) _viewToAssociationsMapping
				.get(promptView);
	}

	private void _registerViewAssociations(PromptViewInterface promptView,
			PromptViewAssociations associations) {
		if (_viewToAssociationsMapping == null) {
			_viewToAssociationsMapping = new HashMap();
		}
		_viewToAssociationsMapping.put(promptView, associations);

	}

	public boolean isValueSetForAllDependentPromptViews(
			PromptViewInterface promptView) {
		Collection dependentViews = getDependentPromptViews(promptView);
		// Returns true when there are no such views. Otherwise it returns false at the first view
		// whose prompt value is null.
		if (!CommonUtils.isEmpty(dependentViews)) {
			Iterator itor = dependentViews.iterator();
			while (itor.hasNext()) {
				PromptViewInterface view = (PromptViewInterface) itor.next();
				if (view.getPromptValue() == null) {
					return false;
				}
			}
		}
		return true;
	}

	/*
	 * Not supported methods.
	 */
	public PromptValuesInterface getPromptValues() {
		return null;
	}

	public PromptGroupInterface getPromptGroup() {
		return null;
	}

	/*
	 * Helper classes 
	 */
	private static class PromptViewAssociations {

		/**
		 * These fields stay null when nothing was derived; getDependencyPromptViews and
		 * hasDependent both treat null as empty.
		 */
		Collection _dependentViews = null;
		Collection _dependencyViews = null;

		Collection getDependentViews() {
			return _dependentViews;
		}

		void setDependentViews(Collection dependentViews) {
			_dependentViews = dependentViews;
		}

		Collection getDependencyViews() {
			return _dependencyViews;
		}

		void setDependencyViews(Collection dependencyViews) {
			_dependencyViews = dependencyViews;

		}
	} /*
		 * Logging 
		 */
	Log _getLog() {
		// Falls back to the session-less log when no session manager is set, which is also the
		// case after close().
		return _sessionManager == null ? SessionScopeManager
				.getLogWOSession(this) : _sessionManager.getLog(this);
	}

	/* Interface operations. */
	void close() {
		{
			// The provider is closed only when it is a DataProvider. Any exception is logged as a
			// warning so that the OLAP cleanup below still runs.
			DataProviderInterface dataProvider = getDataProvider();
			if (dataProvider instanceof DataProvider) {
				try {
					((DataProvider) dataProvider).close();
				} catch (Exception e) {
					_getLog()
							.log(
									Log.WARN,
									e);
				}
			}
		}
		if (_sessionManager != null) {
			if (_olapMetadataManager != null) {
				// Active metadata interfaces are released before the manager is unregistered from
				// the session's OLAP manager. The field is then nulled, so a second close() skips
				// this step.
				_olapMetadataManager
						.releaseActiveMetadataInterfacesRecursively();
				_sessionManager.getOLAPMetadataManager()
						.removeSecondaryManager(_olapMetadataManager);
				_olapMetadataManager = null;
			}
			// Clearing the session manager makes a repeated close() skip this block and sends
			// later _getLog() calls to the session-less log.
			_sessionManager = null;
		}
	}

}
