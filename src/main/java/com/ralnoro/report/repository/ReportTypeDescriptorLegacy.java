/*
 * Builds and caches, per server, report type descriptors for fourteen dashboard-related public
 * types, and hands them out through static getters keyed by server. initializeReportTypeDescriptor
 * asks the server which of these types it knows, creates a descriptor for each type found, and
 * files the results into five static maps keyed by ServerComparer.
 * deinitializeReportTypeDescriptor removes them again. Each descriptor is an anonymous subclass
 * that supplies a locale-cached file filter, built from a lazily created shared localizer, and an
 * entry creator. The entry creator instantiates a named entry class through the information
 * Factory, and for dashboard components it picks a metadata role from the file name.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Factory;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.publicobject.PublicTypeInfoInterface;
import com.ralnoro.util.UsageVersion;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Each instance is an anonymous subclass made by createLegacyReportTypeDescriptor; the static
 * members hold the per-server results of initialization.
 */
class ReportTypeDescriptorLegacy extends ReportTypeDescriptor
{
	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(ReportTypeDescriptorLegacy.class);

	/**
	 * Usage version 2.0 in encoded form, passed to createSmartObject whenever a new entry is
	 * created by name.
	 */
	private static double legacyUsageVersion = new UsageVersion(2,0).encode();

	/**
	 * The next five maps share the same key set after a successful initialization: each is filled
	 * by initializeReportTypeDescriptor and cleared by deinitializeReportTypeDescriptor for one
	 * ServerComparer.
	 */
	private static Map<ServerComparer, Collection<ReportTypeDescriptor>> reportTypeDescriptorsCollectionMap = new HashMap<ServerComparer, Collection<ReportTypeDescriptor>>();
	private static Map<ServerComparer, Collection<String>> publicTypesCollectionMap = new HashMap<ServerComparer, Collection<String>>();
	private static Map<ServerComparer, Collection<ReportTypeDescriptor>> reportTypeDescriptorsSupportingAddContentCollectionMap = new HashMap<ServerComparer, Collection<ReportTypeDescriptor>>();
	private static Map<ServerComparer, Collection<String>> publicTypesSupportingAddContentCollectionMap = new HashMap<ServerComparer, Collection<String>>();
	private static Map<ServerComparer, Map<String,ReportTypeDescriptor>> publicTypeToReportTypeDescriptorMapMap = new HashMap<ServerComparer, Map<String,ReportTypeDescriptor>>();

	/**
	 * Shared by every descriptor on every server; it stays null if creating it failed, and labels
	 * then fall back to the raw public type.
	 */
	private static PublicTypeInfoInterface legacyLocalizer = null;
	/**
	 * Becomes true after the first creation attempt, whether or not it succeeded, so the localizer
	 * is built at most once per class load.
	 */
	private static boolean legacyInitializerInit = false;

	/**
	 * Lock object guarding the localizer initialization and the insertions into each descriptor's
	 * file filter cache.
	 */
	private static final Object token = new Object();

	/**
	 * @see ServerComparer
	 */
	protected static void initializeReportTypeDescriptor(ServerComparer serverComparer) throws ServiceException, RemoteException
	{
		// Each block below creates a descriptor only when the server returns a type descriptor for
		// that public type name, so a server lacking a type simply has no entry for it in any
		// collection.
		ServerInterface server = serverComparer.getServer();

		// Dashboard
		ReportTypeDescriptor dashboardRTD = null;
		if (server.getTypeDescriptor("Dashboard") != null)
		{
			// The first argument says whether add-content is supported, the array lists accepted
			// file extensions, and the string names the entry class instantiated later by
			// createLegacyEntry.
			dashboardRTD = createLegacyReportTypeDescriptor(true, "Dashboard", new String[] { "dcx" }, "com.ralnoro.bi.dashboard.metadata.OMRDashboardEntry");
			if (log.isDebugEnabled())
			{
				if (dashboardRTD != null) log.debug("Success: loading ReportTypeDescriptor for Dashboard");
			}
		}

		// Indicator
		ReportTypeDescriptor indicatorRTD = null;
		if (server.getTypeDescriptor("Indicator") != null)
		{
			indicatorRTD = createLegacyReportTypeDescriptor(true, "Indicator", new String[] { "idx" }, "com.ralnoro.bi.dashboard.metadata.OMRIndicatorEntry");
			if (log.isDebugEnabled())
			{
				if (indicatorRTD != null) log.debug("Success: loading ReportTypeDescriptor for Indicator");
			}
		}

		// Indicator Data
		ReportTypeDescriptor indicatorDataRTD = null;
		if (server.getTypeDescriptor("IndicatorData") != null)
		{
			indicatorDataRTD = createLegacyReportTypeDescriptor(true, "IndicatorData", new String[] { "imx" }, "com.ralnoro.bi.dashboard.metadata.OMRIndicatorDataEntry");
			if (log.isDebugEnabled())
			{
				if (indicatorDataRTD != null) log.debug("Success: loading ReportTypeDescriptor for IndicatorData");
			}
		}

		// Range
		ReportTypeDescriptor rangeRTD = null;
		if (server.getTypeDescriptor("Range") != null)
		{
			rangeRTD = createLegacyReportTypeDescriptor(true, "Range", new String[] { "rdx" }, "com.ralnoro.bi.dashboard.metadata.OMRRangeEntry");
			if (log.isDebugEnabled())
			{
				if (rangeRTD != null) log.debug("Success: loading ReportTypeDescriptor for Range");
			}
		}

		// Dashboard Display Definition
		ReportTypeDescriptor dashboardDisplayRTD = null;
		if (server.getTypeDescriptor("DashboardDisplayDefinition") != null)
		{
			// Created with add-content unsupported, so its file filter is null and it is left out
			// of both add-content collections below.
			dashboardDisplayRTD = createLegacyReportTypeDescriptor(false, "DashboardDisplayDefinition", new String[] { "ddx" }, "com.ralnoro.bi.dashboard.metadata.OMRDashboardDisplayDefinitionEntry");
			if (log.isDebugEnabled())
			{
				if (dashboardDisplayRTD != null) log.debug("Success: loading ReportTypeDescriptor for DashboardDisplayDefinition");
			}
		}

		// Dashboard Template
		ReportTypeDescriptor dashboardTemplateRTD = null;
		if (server.getTypeDescriptor("DashboardTemplate") != null)
		{
			dashboardTemplateRTD = createLegacyReportTypeDescriptor(true, "DashboardTemplate", new String[] { "dtx" }, "com.ralnoro.bi.dashboard.metadata.OMRDashboardTemplateEntry");
			if (log.isDebugEnabled())
			{
				if (dashboardTemplateRTD != null) log.debug("Success: loading ReportTypeDescriptor for DashboardTemplate");
			}
		}

		// Indicator Data Source
		ReportTypeDescriptor indicatorDataSourceRTD = null;
		if (server.getTypeDescriptor("IndicatorDataSource") != null)
		{
			indicatorDataSourceRTD = createLegacyReportTypeDescriptor(true, "IndicatorDataSource", new String[] { "dsx" }, "com.ralnoro.bi.dashboard.metadata.OMRIndicatorDataSourceEntry");
			if (log.isDebugEnabled())
			{
				if (indicatorDataSourceRTD != null) log.debug("Success: loading ReportTypeDescriptor for IndicatorDataSource");
			}
		}

		// Alert Template Wrapper
		ReportTypeDescriptor alertTemplateRTD = null;
		if (server.getTypeDescriptor("AlertEmailTemplateWrapper") != null)
		{
			// Like DashboardDisplayDefinition, this type is built with add-content off and appears
			// only in the general collections and the type map.
			alertTemplateRTD = createLegacyReportTypeDescriptor(false, "AlertEmailTemplateWrapper", new String[] { "etx" }, "com.ralnoro.bi.dashboard.metadata.OMRAlertEmailTemplateWrapperEntry");
			if (log.isDebugEnabled())
			{
				if (alertTemplateRTD != null) log.debug("Success: loading ReportTypeDescriptor for AlertEmailTemplateWrapper");
			}
		}

		// Gauge Definition
		ReportTypeDescriptor gaugeDefinitionRTD = null;
		if (server.getTypeDescriptor("IndicatorGaugeDefinition") != null)
		{
			gaugeDefinitionRTD = createLegacyReportTypeDescriptor(true, "IndicatorGaugeDefinition", new String[] { "gdx" }, "com.ralnoro.bi.dashboard.metadata.OMRIndicatorGaugeDefinitionEntry");
			if (log.isDebugEnabled())
			{
				if (gaugeDefinitionRTD != null) log.debug("Success: loading ReportTypeDescriptor for IndicatorGaugeDefinition");
			}
		}

		// Indicator Configuration
		ReportTypeDescriptor indicatorConfigurationRTD = null;
		if (server.getTypeDescriptor("IndicatorConfiguration") != null)
		{
			indicatorConfigurationRTD = createLegacyReportTypeDescriptor(true, "IndicatorConfiguration", new String[] { "icx" }, "com.ralnoro.bi.dashboard.metadata.OMRIndicatorConfigurationEntry");
			if (log.isDebugEnabled())
			{
				if (indicatorConfigurationRTD != null) log.debug("Success: loading ReportTypeDescriptor for IndicatorConfiguration");
			}
		}

		// PDV Handler
		ReportTypeDescriptor pdvHandlerRTD = null;
		if (server.getTypeDescriptor("IndicatorGraphicsHandler") != null)
		{
			pdvHandlerRTD = createLegacyReportTypeDescriptor(true, "IndicatorGraphicsHandler", new String[] { "phx" }, "com.ralnoro.bi.dashboard.metadata.OMRIndicatorGraphicsHandlerEntry");
			if (log.isDebugEnabled())
			{
				if (pdvHandlerRTD != null) log.debug("Success: loading ReportTypeDescriptor for IndicatorGraphicsHandler");
			}
		}

		// Runtime
		ReportTypeDescriptor runtimeRTD = null;
		if (server.getTypeDescriptor("DashboardDisplayEnvironment") != null)
		{
			runtimeRTD = createLegacyReportTypeDescriptor(true, "DashboardDisplayEnvironment", new String[] { "rtx" }, "com.ralnoro.bi.dashboard.metadata.OMRDashboardDisplayEnvironmentEntry");
			if (log.isDebugEnabled())
			{
				if (runtimeRTD != null) log.debug("Success: loading ReportTypeDescriptor for DashboardDisplayEnvironment");
			}
		}

		// View Definition
		ReportTypeDescriptor viewDefRTD = null;
		if (server.getTypeDescriptor("IndicatorViewDefinition") != null)
		{
			viewDefRTD = createLegacyReportTypeDescriptor(true, "IndicatorViewDefinition", new String[] { "ivd" }, "com.ralnoro.bi.dashboard.metadata.OMRIndicatorViewDefinitionEntry");
			if (log.isDebugEnabled())
			{
				if (viewDefRTD != null) log.debug("Success: loading ReportTypeDescriptor for IndicatorViewDefinition");
			}
		}

		// Dashboard Component
		ReportTypeDescriptor dashboardComponentRTD = null;
		if (server.getTypeDescriptor("DashboardComponent") != null)
		{
			// Dashboard components cover many file kinds; the concrete metadata role for each file
			// is chosen later by getTransformRole from its name.
			String[] sa = new String[] {
					"pcx",	// Prompt Content
					"cdx",	// Metadata Value Contributors
					"gtp",	// GTML Template
					"gtm",	// GTML Definition
					"xml",	// Formats
					"ser",	// EGF Workspace
					"cth",	// Type Information
					"crh",	// EGF Reference

					// Mobile Views Adapter reports
					"cfg",	// Mobile Properties
					"lat",	// Mobile Logon
			};
			// The trailing true selects the name-based role lookup in the entry creator instead of
			// using the public type as the role.
			dashboardComponentRTD = createLegacyReportTypeDescriptor(true, "DashboardComponent", sa, "com.ralnoro.bi.dashboard.metadata.OMRDashboardComponentEntry", true);
			if (log.isDebugEnabled())
			{
				if (dashboardComponentRTD != null) log.debug("Success: loading ReportTypeDescriptor for DashboardComponent");
			}
		}

		// Only non-null descriptors are collected; the capacity of 14 matches the fourteen
		// candidate types. Calling this again for the same server replaces the stored collections
		// because put overwrites the key.
		Set<ReportTypeDescriptor> reportTypeDescriptorSet = new HashSet<ReportTypeDescriptor>(14);
		if (dashboardRTD != null) reportTypeDescriptorSet.add(dashboardRTD);
		if (indicatorRTD != null) reportTypeDescriptorSet.add(indicatorRTD);
		if (indicatorDataRTD != null) reportTypeDescriptorSet.add(indicatorDataRTD);
		if (rangeRTD != null) reportTypeDescriptorSet.add(rangeRTD);
		if (dashboardDisplayRTD != null) reportTypeDescriptorSet.add(dashboardDisplayRTD);
		if (dashboardTemplateRTD != null) reportTypeDescriptorSet.add(dashboardTemplateRTD);
		if (indicatorDataSourceRTD != null) reportTypeDescriptorSet.add(indicatorDataSourceRTD);
		if (alertTemplateRTD != null) reportTypeDescriptorSet.add(alertTemplateRTD);
		if (gaugeDefinitionRTD != null) reportTypeDescriptorSet.add(gaugeDefinitionRTD);
		if (indicatorConfigurationRTD != null) reportTypeDescriptorSet.add(indicatorConfigurationRTD);
		if (pdvHandlerRTD != null) reportTypeDescriptorSet.add(pdvHandlerRTD);
		if (runtimeRTD != null) reportTypeDescriptorSet.add(runtimeRTD);
		if (viewDefRTD != null) reportTypeDescriptorSet.add(viewDefRTD);
		if (dashboardComponentRTD != null) reportTypeDescriptorSet.add(dashboardComponentRTD);

		reportTypeDescriptorsCollectionMap.put(serverComparer, reportTypeDescriptorSet);

		// Public type names are added under the same null checks, so this set always names exactly
		// the types whose descriptors were collected above.
		Set<String> publicTypesSet = new HashSet<String>(14);
		if (dashboardRTD != null) publicTypesSet.add("Dashboard");
		if (indicatorRTD != null) publicTypesSet.add("Indicator");
		if (indicatorDataRTD != null) publicTypesSet.add("IndicatorData");
		if (rangeRTD != null) publicTypesSet.add("Range");
		if (dashboardDisplayRTD != null) publicTypesSet.add("DashboardDisplayDefinition");
		if (dashboardTemplateRTD != null) publicTypesSet.add("DashboardTemplate");
		if (indicatorDataSourceRTD != null) publicTypesSet.add("IndicatorDataSource");
		if (alertTemplateRTD != null) publicTypesSet.add("AlertEmailTemplateWrapper");
		if (gaugeDefinitionRTD != null) publicTypesSet.add("IndicatorGaugeDefinition");
		if (indicatorConfigurationRTD != null) publicTypesSet.add("IndicatorConfiguration");
		if (pdvHandlerRTD != null) publicTypesSet.add("IndicatorGraphicsHandler");
		if (runtimeRTD != null) publicTypesSet.add("DashboardDisplayEnvironment");
		if (viewDefRTD != null) publicTypesSet.add("IndicatorViewDefinition");
		if (dashboardComponentRTD != null) publicTypesSet.add("DashboardComponent");

		publicTypesCollectionMap.put(serverComparer, publicTypesSet);

		// Twelve candidates: DashboardDisplayDefinition and AlertEmailTemplateWrapper are omitted
		// because their descriptors report add-content as unsupported.
		Set<ReportTypeDescriptor> reportTypeDescriptorSupportingAddContentSet = new HashSet<ReportTypeDescriptor>(14);
		if (dashboardRTD != null) reportTypeDescriptorSupportingAddContentSet.add(dashboardRTD);
		if (indicatorRTD != null) reportTypeDescriptorSupportingAddContentSet.add(indicatorRTD);
		if (indicatorDataRTD != null) reportTypeDescriptorSupportingAddContentSet.add(indicatorDataRTD);
		if (rangeRTD != null) reportTypeDescriptorSupportingAddContentSet.add(rangeRTD);
		if (dashboardTemplateRTD != null) reportTypeDescriptorSupportingAddContentSet.add(dashboardTemplateRTD);
		if (indicatorDataSourceRTD != null) reportTypeDescriptorSupportingAddContentSet.add(indicatorDataSourceRTD);
		if (gaugeDefinitionRTD != null) reportTypeDescriptorSupportingAddContentSet.add(gaugeDefinitionRTD);
		if (indicatorConfigurationRTD != null) reportTypeDescriptorSupportingAddContentSet.add(indicatorConfigurationRTD);
		if (pdvHandlerRTD != null) reportTypeDescriptorSupportingAddContentSet.add(pdvHandlerRTD);
		if (runtimeRTD != null) reportTypeDescriptorSupportingAddContentSet.add(runtimeRTD);
		if (viewDefRTD != null) reportTypeDescriptorSupportingAddContentSet.add(viewDefRTD);
		if (dashboardComponentRTD != null) reportTypeDescriptorSupportingAddContentSet.add(dashboardComponentRTD);

		reportTypeDescriptorsSupportingAddContentCollectionMap.put(serverComparer, reportTypeDescriptorSupportingAddContentSet);

		Set<String> publicTypesSupportingAddContentSet = new HashSet<String>(14);
		if (dashboardRTD != null) publicTypesSupportingAddContentSet.add("Dashboard");
		if (indicatorRTD != null) publicTypesSupportingAddContentSet.add("Indicator");
		if (indicatorDataRTD != null) publicTypesSupportingAddContentSet.add("IndicatorData");
		if (rangeRTD != null) publicTypesSupportingAddContentSet.add("Range");
		if (dashboardTemplateRTD != null) publicTypesSupportingAddContentSet.add("DashboardTemplate");
		if (indicatorDataSourceRTD != null) publicTypesSupportingAddContentSet.add("IndicatorDataSource");
		if (gaugeDefinitionRTD != null) publicTypesSupportingAddContentSet.add("IndicatorGaugeDefinition");
		if (indicatorConfigurationRTD != null) publicTypesSupportingAddContentSet.add("IndicatorConfiguration");
		if (pdvHandlerRTD != null) publicTypesSupportingAddContentSet.add("IndicatorGraphicsHandler");
		if (runtimeRTD != null) publicTypesSupportingAddContentSet.add("DashboardDisplayEnvironment");
		if (viewDefRTD != null) publicTypesSupportingAddContentSet.add("IndicatorViewDefinition");
		if (dashboardComponentRTD != null) publicTypesSupportingAddContentSet.add("DashboardComponent");

		publicTypesSupportingAddContentCollectionMap.put(serverComparer, publicTypesSupportingAddContentSet);

		// Keyed by the same public type strings passed to the server check, so a caller can go
		// from a type name back to its descriptor.
		Map<String, ReportTypeDescriptor> publicTypeToReportTypeDescriptorMap = new HashMap<String, ReportTypeDescriptor>(14);
		if (dashboardRTD != null) publicTypeToReportTypeDescriptorMap.put("Dashboard", dashboardRTD);
		if (indicatorRTD != null) publicTypeToReportTypeDescriptorMap.put("Indicator", indicatorRTD);
		if (indicatorDataRTD != null) publicTypeToReportTypeDescriptorMap.put("IndicatorData", indicatorDataRTD);
		if (rangeRTD != null) publicTypeToReportTypeDescriptorMap.put("Range", rangeRTD);
		if (dashboardDisplayRTD != null) publicTypeToReportTypeDescriptorMap.put("DashboardDisplayDefinition", dashboardDisplayRTD);
		if (dashboardTemplateRTD != null) publicTypeToReportTypeDescriptorMap.put("DashboardTemplate", dashboardTemplateRTD);
		if (indicatorDataSourceRTD != null) publicTypeToReportTypeDescriptorMap.put("IndicatorDataSource", indicatorDataSourceRTD);
		if (alertTemplateRTD != null) publicTypeToReportTypeDescriptorMap.put("AlertEmailTemplateWrapper", alertTemplateRTD);
		if (gaugeDefinitionRTD != null) publicTypeToReportTypeDescriptorMap.put("IndicatorGaugeDefinition", gaugeDefinitionRTD);
		if (indicatorConfigurationRTD != null) publicTypeToReportTypeDescriptorMap.put("IndicatorConfiguration", indicatorConfigurationRTD);
		if (pdvHandlerRTD != null) publicTypeToReportTypeDescriptorMap.put("IndicatorGraphicsHandler", pdvHandlerRTD);
		if (runtimeRTD != null) publicTypeToReportTypeDescriptorMap.put("DashboardDisplayEnvironment", runtimeRTD);
		if (viewDefRTD != null) publicTypeToReportTypeDescriptorMap.put("IndicatorViewDefinition", viewDefRTD);
		if (dashboardComponentRTD != null) publicTypeToReportTypeDescriptorMap.put("DashboardComponent", dashboardComponentRTD);

		publicTypeToReportTypeDescriptorMapMap.put(serverComparer, publicTypeToReportTypeDescriptorMap);
	}

	/**
	 * @see ServerComparer
	 */
	protected static void deinitializeReportTypeDescriptor(ServerComparer serverComparer)
	{
		// After these removals the static getters return null for this server until it is
		// initialized again.
		if (reportTypeDescriptorsCollectionMap.containsKey(serverComparer)) reportTypeDescriptorsCollectionMap.remove(serverComparer);
		if (publicTypesCollectionMap.containsKey(serverComparer)) publicTypesCollectionMap.remove(serverComparer);
		if (reportTypeDescriptorsSupportingAddContentCollectionMap.containsKey(serverComparer)) reportTypeDescriptorsSupportingAddContentCollectionMap.remove(serverComparer);
		if (publicTypesSupportingAddContentCollectionMap.containsKey(serverComparer)) publicTypesSupportingAddContentCollectionMap.remove(serverComparer);
		if (publicTypeToReportTypeDescriptorMapMap.containsKey(serverComparer)) publicTypeToReportTypeDescriptorMapMap.remove(serverComparer);
	}

	/**
	 * Convenience overload for every type except DashboardComponent; it passes false for the
	 * dashboard-component flag.
	 */
	private static ReportTypeDescriptorLegacy createLegacyReportTypeDescriptor(boolean addContentSupported, final String publicType, final String[] extensions, final String legacyEntryClassNae)
	{
		return createLegacyReportTypeDescriptor(addContentSupported, publicType, extensions, legacyEntryClassNae, false);
	}

	private static ReportTypeDescriptorLegacy createLegacyReportTypeDescriptor(final boolean addContentSupported, final String publicType, final String[] extensions, final String legacyEntryClassName, final boolean isDashboardComponent)
	{
		// The parameters are captured by the anonymous descriptor and its nested filter and
		// creator classes, so each descriptor carries its own type, extensions and entry class
		// name.
		return new ReportTypeDescriptorLegacy() {
			private static final long serialVersionUID = 1L;

			// Per-descriptor cache of filters by locale, so the label lookup and description are
			// built once per locale.
			private Map<Locale, FileFilter> fileFiltersMap = new HashMap<Locale, FileFilter>();
			
			public boolean isAddContentSupported()
			{
				return addContentSupported;
			}

			public FileFilter getAddContentFileFilter(Locale locale)
			{
				// Types created with add-content off never build a filter.
				if (!addContentSupported) return null;

				// A null locale is treated as the JVM default, so null and Locale.getDefault()
				// share one cache slot.
				final Locale _locale = (locale == null)? Locale.getDefault() : locale;

				if (fileFiltersMap.containsKey(_locale)) return fileFiltersMap.get(_locale);

				// Lazy initialization of legacyLocalizer object
				if (legacyInitializerInit == false)
				{
					synchronized (token)
					{
						if (legacyInitializerInit == false)
						{
							try
							{
								Factory factory = Factory.getInstance();
								// The Factory must be configured before newInstance is used; if it
								// is not, its configuration is fetched from the metadata
								// information service first.
								if (!factory.isConfigured())
								{
									InformationServiceInterface _is =  Metadata.getInformationService();
									Map<?, ?> config = null;
									try
									{
										config = _is.getFactoryConfig();
									} catch (RemoteException e)
									{
										e.printStackTrace();
									}
									factory.configure(config);
								}
								legacyLocalizer = (PublicTypeInfoInterface)factory.newInstance("com.ralnoro.metadata.logical.dashboard.DashboardFrameworkLocalizer");
							} catch (Exception e)
							{
							}
							// Set after the attempt regardless of outcome, so a failed creation
							// leaves legacyLocalizer null and is not retried.
							legacyInitializerInit = true;
						}
					}
				}

				String label = null;
				if (legacyLocalizer != null)
				{
					label = legacyLocalizer.getLabel(publicType, _locale);
					// A label of "?" from the localizer is treated as missing, so the public type
					// name is shown instead.
					if ("?".equals(label)) label = null;
				}
				if (label == null) label = publicType;
				// The description combines the label with this type's extension list; for example,
				// with no localizer, Range would use the label "Range" with extension rdx.
				final String description = generateDescription(label, extensions);

				FileFilter filter = new ReportFileFilter()
				{
					// This class is immutable
					private String _publicType = publicType;
					private String _description = description;

					public String getPublicType()
					{
						return _publicType;
					}

					public boolean accept(File f)
					{
						// Directories are always accepted so a file chooser using this filter can
						// still browse into folders.
						if(f.isDirectory())
						{
							return true;
						}

						String name = f.getName();
						// Requiring pos > 0 rejects names with no dot and names whose only dot is
						// the first character, such as ".dcx".
						int pos = name.lastIndexOf('.');
						if (pos > 0)
						{
							String ext = name.substring(pos + 1);
							if (ext != null)
							{
								ext = ext.toLowerCase();
								for (String extension : extensions)
								{
									// Matching is by prefix on the lower-cased extension, so
									// "Board.DCX" and "board.dcx1" both pass for Dashboard, while
									// "board.dc" does not.
									if (ext.startsWith(extension)) return true;
								}
							}
						}
						return false;
					}

					public String getDescription()
					{
						return _description;
					}
				};

				// Only the first filter stored for a locale is kept; a thread that lost the race
				// still returns the filter it built, which has the same type and description.
				synchronized (token)
				{
					if (!fileFiltersMap.containsKey(_locale)) fileFiltersMap.put(_locale, filter);
				}

				return filter;
			}

			public ReportEntryCreatorInterface getEntryCreator() throws RepositoryException
			{
				// A new creator object is returned on each call; it carries no state of its own
				// beyond the captured descriptor parameters.
				return new ReportEntryCreator()
				{
					private static final long serialVersionUID = 1L;

					// Wraps existing metadata in an instance of this descriptor's entry class; the
					// result is null if createLegacyEntry could not build it.
					public EntryInterface createEntry(MetadataInterface entryObject, OMRID omrRepositoryId, ContentInterface content) throws RepositoryException, RemoteException
					{
						return createLegacyEntry(entryObject, omrRepositoryId, content, legacyEntryClassName);
					}

					public EntryInterface createEntry(String entryName, String publicType, OMRID omrRepositoryId, ContentInterface content, OMIRepositoryInterface omiRepository) throws RepositoryException, RemoteException
					{
						try
						{
							// Here publicType is this method's parameter, not the descriptor's
							// captured type. For components the role comes from the file name, and
							// an unmatched name such as "notes.txt" falls back to
							// "DashboardComponent".
							String role;
							if (isDashboardComponent)
							{
								role = getTransformRole(entryName);
								if (role == null) role = "DashboardComponent";
							} else
							{
								role = publicType;
							}
							// Creates the metadata object in the repository under the chosen role
							// and the legacy usage version, then wraps it through the first
							// createEntry overload.
							MetadataInterface mi = omrRepositoryId.createSmartObject(entryName, omiRepository, publicType, role, legacyUsageVersion);
							return createEntry(mi, omrRepositoryId, content);
						} catch (ServiceException e)
						{
							// Service failures are rethrown as RepositoryException with the
							// original as cause, keeping the interface's declared exceptions.
							throw new RepositoryException(e, e.getMessage());
						}
					}
				};
			}
		};
	}

	/**
	 * Instantiates entryClassName through the Factory, passing the OMRID as the single argument,
	 * then attaches the content and metadata. The class must be an OMRGeneralEntry, or the casts
	 * below throw ClassCastException.
	 */
	private static EntryInterface createLegacyEntry(MetadataInterface entryObject,
			OMRID omrid, ContentInterface content, String entryClassName)
	{
		EntryInterface entry = null;
		try
		{
			Factory factory = Factory.getInstance();
			// Same configure-before-use step as in the localizer initialization, since newInstance
			// relies on a configured Factory.
			if (!factory.isConfigured())
			{
				InformationServiceInterface _is =  Metadata.getInformationService();
				Map<?, ?> config = null;
				try
				{
					config = _is.getFactoryConfig();
				} catch (RemoteException e)
				{
					e.printStackTrace();
				}
				factory.configure(config);
			}
			entry = (EntryInterface)factory.newInstance(entryClassName, new Class[] { OMRID.class }, new Object[] { omrid });
			((OMRGeneralEntry)entry).myContent = content;
			((OMRGeneralEntry)entry).setMetadataObject(entryObject);
		} catch (ServiceException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		// Null when the Factory raised ServiceException or the class was not found; those errors
		// are only printed.
		return entry;
	}

	private static String getTransformRole(String name)
	{
		// Lower-casing first makes every comparison below case-insensitive, so "Prompt.PCX" maps
		// like "prompt.pcx".
		name = name.toLowerCase();
		int pos = name.lastIndexOf('.');
		// Names without a dot after the first character return null, even the whole-name checks
		// below, because they all sit inside this branch.
		if (pos > 0)
		{
			String ext = name.substring(pos + 1);
			if (ext != null)
			{
				// Extension checks are prefixes, so "pcx2" also yields the prompt content role.
				if (ext.startsWith("pcx")) return "DC.BID.PrompContent";
				if (ext.startsWith("ser")) return "DC.EGF.Work";
				if (ext.startsWith("cdx")) return "DC.BID.ContributorDefinition";
				if (ext.startsWith("gtp")) return "DC.BID.GtmlTemplate";
				if (ext.startsWith("gtm")) return "DC.BID.GtmlContent";
				if (ext.startsWith("gtm")) return "DC.BID.GtmlContent";
				if (ext.startsWith("cth")) return "DC.EGF.TypeHandler";
				// These whole-name checks run only after the extension checks above fail, and they
				// are again prefix matches: "formatdescriptors.xml.bak" still matches.
				if (name.startsWith("bidashboardindicatorheartbeat.crh")) return "DC.EGF.RefHandler";
				if (name.startsWith("bidashboardindicatorrequestor.crh")) return "DC.EGF.RequestHandler";
				if (name.startsWith("formatdescriptors.xml")) return "DC.BID.FormatDescriptors";
				if (name.startsWith("linkhandlers.xml")) return "DC.BID.LinkHandlers";
				if (ext.startsWith("lat")) return "DC.BID.Mobile.Logon";
				if (ext.startsWith("cfg")) return "DC.BID.Mobile.Properties";
				// Any name containing this marker matches, for example
				// "store_application_settings.cfg" would already have been taken by the cfg check
				// above, while "store_application_settings.json" reaches this one.
				if (name.indexOf("_application_settings") >= 0) return "DC.BID.Mobile.Settings";
				// Checked last, so an xml name starting with "color" gets this role only if it did
				// not match formatdescriptors.xml or linkhandlers.xml first; other xml names
				// return null.
				if (name.startsWith("color") && ext.startsWith("xml")) return "DC.BID.Mobile.ColorStyle";
			}
		}

		return null;
	}

	public static Collection<ReportTypeDescriptor> getAllTypeDescriptors(ServerInterface server)
	{
		// A fresh ServerComparer is built for the lookup, so it finds the stored entry only if
		// ServerComparer's equality treats the two as the same server; otherwise, or before
		// initialization, the result is null.
		ServerComparer sc = new ServerComparer(server);
		return (reportTypeDescriptorsCollectionMap.containsKey(sc))? reportTypeDescriptorsCollectionMap.get(sc) : null;
	}

	/**
	 * Returns null for a server that was never initialized or has been deinitialized, not an empty
	 * collection.
	 */
	public static Collection<String> getAllPublicTypes(ServerInterface server)
	{
		ServerComparer sc = new ServerComparer(server);
		return (publicTypesCollectionMap.containsKey(sc))? publicTypesCollectionMap.get(sc) : null;
	}

	/**
	 * Holds at most the twelve add-content types and uses the same key matching as the other
	 * getters.
	 */
	public static Collection<ReportTypeDescriptor> getTypeDescriptorsSupportingAddContent(ServerInterface server)
	{
		ServerComparer sc = new ServerComparer(server);
		return (reportTypeDescriptorsSupportingAddContentCollectionMap.containsKey(sc))? reportTypeDescriptorsSupportingAddContentCollectionMap.get(sc) : null;
	}

	public static Collection<String> getPublicTypesSupportingAddContent(ServerInterface server)
	{
		ServerComparer sc = new ServerComparer(server);
		return (publicTypesSupportingAddContentCollectionMap.containsKey(sc))? publicTypesSupportingAddContentCollectionMap.get(sc) : null;
	}

	/**
	 * The returned map is the cached instance itself, shared by every caller for that server.
	 */
	public static Map<String, ReportTypeDescriptor> getPublicTypeToReportTypeDescriptorMap(ServerInterface server)
	{
		ServerComparer sc = new ServerComparer(server);
		return (publicTypeToReportTypeDescriptorMapMap.containsKey(sc))? publicTypeToReportTypeDescriptorMapMap.get(sc) : null;
	}
}
