/*
 * Builds and caches, per server, the report type descriptors for platform public types and answers
 * lookups against that cache. initializeReportTypeDescriptor creates nine fixed descriptors, then
 * scans the server's type dictionary for types that name a ReportTypeDescriptor class reporting
 * itself as a platform type. It stores five views keyed by ServerComparer: descriptors, public
 * type names, the add-content subsets of both, and a name-to-descriptor map. The static getters
 * wrap a server in a new ServerComparer and read those maps, returning null before initialization
 * or after deinitializeReportTypeDescriptor. Each fixed descriptor is an anonymous subclass whose
 * file filter and entry creator capture its factory arguments, delegating entry construction to
 * one of two _CreateEntry strategies.
 */
package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

class ReportTypeDescriptorPlatform extends ReportTypeDescriptor {

	
	private static final long serialVersionUID = 1L;
	
	private static final Logger log = Logger.getLogger(ReportTypeDescriptorPlatform.class);
	/**
	 * Each of these five maps holds at most one entry per ServerComparer; initialize fills all
	 * five together and deinitialize removes from all five.
	 */
	static private Map<ServerComparer,Collection<ReportTypeDescriptor>> reportTypeDescriptorsCollectionMap = new HashMap<ServerComparer,Collection<ReportTypeDescriptor>>();
	static private Map<ServerComparer,Collection<String>> publicTypesCollectionMap = new HashMap<ServerComparer,Collection<String>>();
	static private Map<ServerComparer,Collection<ReportTypeDescriptor>> reportTypeDescriptorsSupportingAddContentCollectionMap = new HashMap<ServerComparer,Collection<ReportTypeDescriptor>>();
	static private Map<ServerComparer,Collection<String>> publicTypesSupportingAddContentCollectionMap = new HashMap<ServerComparer,Collection<String>>();
	static private Map<ServerComparer,Map<String,ReportTypeDescriptor>> publicTypeToReportTypeDescriptorMapMap = new HashMap<ServerComparer,Map<String,ReportTypeDescriptor>>();


	/**
	 * The server is read in a fixed order; if any getTypeDescriptor call throws, the exception
	 * propagates before the maps are touched, so this server keeps whatever entries it had before.
	 */
	protected static void initializeReportTypeDescriptor(ServerComparer serverComparer) throws ServiceException, RemoteException {
		ServerInterface server = serverComparer.getServer();
		// Load the report element
		ReportTypeDescriptor reportRTD = createPlatformReportTypeDescriptor(true, server.getTypeDescriptor("Report"), "Report", new String[] {"srx","srz","srt"}, new _CreateOMREntry());
		if (log.isDebugEnabled()) {
			log.debug("Success: loading ReportTypeDescriptor for " + "Report");
		}
		
		ReportTypeDescriptor reportImageRTD = createPlatformReportTypeDescriptor(true, server.getTypeDescriptor("Report.Image"), "Report.Image", new String[] {"png","gif","jpg","jpeg","bmp"}, new _CreateOMREntry());
		if (log.isDebugEnabled()) {
			log.debug("Success: loading ReportTypeDescriptor for " + "Report.Image");
		}
		
		ReportTypeDescriptor reportComponentRTD = createPlatformReportTypeDescriptor(true, server.getTypeDescriptor("Report.Component"), "Report.Component", new String[] {"*"}, new _CreateOMREntry());
		if (log.isDebugEnabled()) {
			log.debug("Success: loading ReportTypeDescriptor for " + "Report.Component");
		}

		// Information map types use _CreateOMRIQEntry, which builds an OMRIQEntry without the
		// content interface.
		ReportTypeDescriptor infomapRTD = createPlatformReportTypeDescriptor(false, server.getTypeDescriptor("InformationMap"), "InformationMap", null, new _CreateOMRIQEntry());
		if (log.isDebugEnabled()) {
			log.debug("Success: loading ReportTypeDescriptor for " + "InformationMap");
		}

		ReportTypeDescriptor infomapOlapRTD = createPlatformReportTypeDescriptor(false, server.getTypeDescriptor("InformationMap.OLAP"), "InformationMap.OLAP", null, new _CreateOMRIQEntry());
		if (log.isDebugEnabled()) {
			log.debug("Success: loading ReportTypeDescriptor for " + "InformationMap.OLAP");
		}

		ReportTypeDescriptor infomapRelationalRTD = createPlatformReportTypeDescriptor(false, server.getTypeDescriptor("InformationMap.Relational"), "InformationMap.Relational", null, new _CreateOMRIQEntry());
		if (log.isDebugEnabled()) {
			log.debug("Success: loading ReportTypeDescriptor for " + "InformationMap.Relational");
		}

		ReportTypeDescriptor storedprocRTD = createPlatformReportTypeDescriptor(false, server.getTypeDescriptor("StoredProcess"), "StoredProcess", null, new _CreateOMREntry());
		if (log.isDebugEnabled()) {
			log.debug("Success: loading ReportTypeDescriptor for " + "StoredProcess");
		}

		ReportTypeDescriptor reportStoredprocRTD = createPlatformReportTypeDescriptor(false, server.getTypeDescriptor("Report.StoredProcess"), "Report.StoredProcess", null, new _CreateOMREntry());
		if (log.isDebugEnabled()) {
			log.debug("Success: loading ReportTypeDescriptor for " + "Report.StoredProcess");
		}

	    // The Transformation descriptor gets an extra role check in getEntryCreator, which is
	    // defined in the factory below.
	    ReportTypeDescriptor transformationRTD = createPlatformReportTypeDescriptor(false, server.getTypeDescriptor("Transformation"), "Transformation", null, new _CreateOMREntry());
	    if (log.isDebugEnabled()) {
	    	log.debug("Success: loading ReportTypeDescriptor for Transformation");
	    }
	    
		String XLS_RTD_ClassName = "com.ralnoro.metadata.logical.reportdocument.ExcelSpreadsheetReportTypeDescriptor";
		String PDF_RTD_ClassName = "com.ralnoro.metadata.logical.reportdocument.PDFDocumentReportTypeDescriptor";
		
		// The descriptor set starts with the nine fixed descriptors and may grow during the
		// dictionary scan; 14 is only an initial capacity.
		Set<ReportTypeDescriptor> reportTypeDescriptorSet = new HashSet<ReportTypeDescriptor>(14);
		reportTypeDescriptorSet.add(reportRTD);
		reportTypeDescriptorSet.add(reportImageRTD);
		reportTypeDescriptorSet.add(reportComponentRTD);
		reportTypeDescriptorSet.add(infomapRTD);
		reportTypeDescriptorSet.add(infomapOlapRTD);
		reportTypeDescriptorSet.add(infomapRelationalRTD);
		reportTypeDescriptorSet.add(storedprocRTD);
		reportTypeDescriptorSet.add(reportStoredprocRTD);
		reportTypeDescriptorSet.add(transformationRTD);
		
		Set<String> publicTypesSet = new HashSet<String>(14);
		publicTypesSet.add("Report");
		publicTypesSet.add("Report.Image");
		publicTypesSet.add("Report.Component");
		publicTypesSet.add("InformationMap");
		publicTypesSet.add("InformationMap.OLAP");
		publicTypesSet.add("InformationMap.Relational");
		publicTypesSet.add("StoredProcess");
		publicTypesSet.add("Report.StoredProcess");
		publicTypesSet.add("Transformation");
		
		// The add-content views start with just the three Report types; scanned descriptors join
		// them only when isAddContentSupported is true.
		Set<ReportTypeDescriptor> reportTypeDescriptorSupportingAddContentSet = new HashSet<ReportTypeDescriptor>(14);
		reportTypeDescriptorSupportingAddContentSet.add(reportRTD);
		reportTypeDescriptorSupportingAddContentSet.add(reportImageRTD);
		reportTypeDescriptorSupportingAddContentSet.add(reportComponentRTD);
		
		Set<String> publicTypesSupportingAddContentSet = new HashSet<String>(14);
		publicTypesSupportingAddContentSet.add("Report");
		publicTypesSupportingAddContentSet.add("Report.Image");
		publicTypesSupportingAddContentSet.add("Report.Component");
		
		// A scanned type with the same name as a fixed one replaces it in this map, while the
		// descriptor set keeps both descriptors.
		Map<String,ReportTypeDescriptor> publicTypeToReportTypeDescriptorMap = new HashMap<String,ReportTypeDescriptor>(14);
		publicTypeToReportTypeDescriptorMap.put("Report", reportRTD);
		publicTypeToReportTypeDescriptorMap.put("Report.Image", reportImageRTD);
		publicTypeToReportTypeDescriptorMap.put("Report.Component", reportComponentRTD);
		publicTypeToReportTypeDescriptorMap.put("InformationMap", infomapRTD);
		publicTypeToReportTypeDescriptorMap.put("InformationMap.OLAP", infomapOlapRTD);
		publicTypeToReportTypeDescriptorMap.put("InformationMap.Relational", infomapRelationalRTD);
		publicTypeToReportTypeDescriptorMap.put("StoredProcess", storedprocRTD);
		publicTypeToReportTypeDescriptorMap.put("Report.StoredProcess", reportStoredprocRTD);
		publicTypeToReportTypeDescriptorMap.put("Transformation", transformationRTD);
		
		Set<String> specialReportTypeCodedClassesMap = new HashSet<String>(Arrays.asList(new String[] {
			XLS_RTD_ClassName,
			PDF_RTD_ClassName
		}));

		try {
			// Add report types whose type descriptor names a ReportTypeDescriptor class.
			MetadataServerInterface ms = (MetadataServerInterface)server;
			Map<String,TypeDescriptorInterface> typeDictionaryMap = ms.getTypeDictionaryMap();
			// Every type in the dictionary is visited, including the nine fixed names.
			for(TypeDescriptorInterface type : typeDictionaryMap.values()) {
				String typeName = type.getTypeName();
				
				String reporTypeDescriptorClassName = type.getPropertyValue("ReportTypeDescriptorClass");
				// Types without a ReportTypeDescriptorClass property are skipped.
				if(reporTypeDescriptorClassName != null) {
					try {
						ReportTypeDescriptor typeDescriptor = ReportTypeDescriptor.getReportTypeDescriptor(reporTypeDescriptorClassName);
						// A descriptor class that is not a platform type is left out of all views.
						if (!typeDescriptor.isPlatformType()) {
							continue;
						}
						reportTypeDescriptorSet.add(typeDescriptor);
						publicTypesSet.add(typeName);
						publicTypeToReportTypeDescriptorMap.put(typeName, typeDescriptor);
						if (typeDescriptor.isAddContentSupported()) {
							reportTypeDescriptorSupportingAddContentSet.add(typeDescriptor);
							publicTypesSupportingAddContentSet.add(typeName);
						}
						if (log.isDebugEnabled()) {
							log.debug("Success: loading ReportTypeDescriptor for " + typeName);
						}
	
					} catch (Exception e) {
						// A failure for one type is only logged at debug level, and the scan moves
						// on to the next type.
						if (log.isDebugEnabled()) {
							log.debug("Failure: loading ReportTypeDescriptor for " + typeName + ".  Cause " + e.getMessage());
						}
					}
				}
			}
		}catch (RemoteException re){
			// Remote or service failures while reading the dictionary become unchecked exceptions,
			// and no map is updated for this server.
			throw new RuntimeException(re);
		}catch (ServiceException se){
			throw new RuntimeException(se);
		}
		// The views are published only after the scan completes; a second initialize for the same
		// comparer replaces the earlier collections.
		reportTypeDescriptorsCollectionMap.put(serverComparer, reportTypeDescriptorSet);
		publicTypesCollectionMap.put(serverComparer, publicTypesSet);
		reportTypeDescriptorsSupportingAddContentCollectionMap.put(serverComparer, reportTypeDescriptorSupportingAddContentSet);
		publicTypesSupportingAddContentCollectionMap.put(serverComparer, publicTypesSupportingAddContentSet);
		publicTypeToReportTypeDescriptorMapMap.put(serverComparer, publicTypeToReportTypeDescriptorMap);
	}

	/**
	 * Removes this server's entries from all five maps; a comparer that was never initialized
	 * leaves every map unchanged.
	 */
	protected static void deinitializeReportTypeDescriptor(ServerComparer serverComparer) {
		if(reportTypeDescriptorsCollectionMap.containsKey(serverComparer)) {
			reportTypeDescriptorsCollectionMap.remove(serverComparer);
		}
		if(publicTypesCollectionMap.containsKey(serverComparer)) {
			publicTypesCollectionMap.remove(serverComparer);
		}
		if(reportTypeDescriptorsSupportingAddContentCollectionMap.containsKey(serverComparer)) {
			reportTypeDescriptorsSupportingAddContentCollectionMap.remove(serverComparer);
		}
		if(publicTypesSupportingAddContentCollectionMap.containsKey(serverComparer)) {
			publicTypesSupportingAddContentCollectionMap.remove(serverComparer);
		}
		if(publicTypeToReportTypeDescriptorMapMap.containsKey(serverComparer)) {
			publicTypeToReportTypeDescriptorMapMap.remove(serverComparer);
		}
	}
	
	/**
	 * Two ways to make an entry: one wraps an existing metadata object, the other builds an entry
	 * from a name and a public type.
	 */
	private static interface _CreateEntry {
		public EntryInterface create(MetadataInterface mo, OMRID omrRepositoryId, final ContentInterface contentInterface) throws RepositoryException, RemoteException;
		public EntryInterface create(String name, String publicType, OMRID omrRepositoryId, ContentInterface contentInterface, OMIRepositoryInterface omiRepository) throws RepositoryException, RemoteException;
	}
	
	private static class _CreateOMREntry implements _CreateEntry {
		public EntryInterface create(MetadataInterface mo, OMRID omrRepositoryId, final ContentInterface contentInterface) throws RepositoryException, RemoteException {
			return new OMREntry(mo, omrRepositoryId, contentInterface);
		}
		public EntryInterface create(String name, String publicType, OMRID omrRepositoryId, ContentInterface contentInterface, OMIRepositoryInterface omiRepository) throws RepositoryException, RemoteException {
			return new OMREntry(name, publicType, omrRepositoryId, contentInterface, omiRepository);
		}
	}
	
	private static class _CreateOMRIQEntry implements _CreateEntry {
		public EntryInterface create(MetadataInterface mo, OMRID omrRepositoryId, final ContentInterface contentInterface) throws RepositoryException, RemoteException {
			// The content interface is not passed on; OMRIQEntry always receives null here.
			return new OMRIQEntry(mo, omrRepositoryId, null);
		}
		public EntryInterface create(String name, String publicType, OMRID omrRepositoryId, ContentInterface contentInterface, OMIRepositoryInterface omiRepository) throws RepositoryException, RemoteException {
			// The name-based path builds an OMRGeneralEntryAdapter rather than an OMRIQEntry.
			return new OMRGeneralEntryAdapter(name, publicType, omrRepositoryId, contentInterface, omiRepository);
		}
	}
	
	private static ReportTypeDescriptor createPlatformReportTypeDescriptor(String reportTypeDescriptorClassName) {
		return ReportTypeDescriptor.getReportTypeDescriptor(reportTypeDescriptorClassName);
	}

	/**
	 * Each argument is captured by the returned anonymous descriptor, so its filter and entry
	 * creator behave according to the values given here.
	 */
	private static ReportTypeDescriptor createPlatformReportTypeDescriptor(final boolean addContentSupported, final TypeDescriptorInterface tdi, final String publicType, final String[] extensions, final _CreateEntry _createEntry) {
		return new ReportTypeDescriptorPlatform() {
			
			private static final long serialVersionUID = 1L;
			
			// Caches one file filter per locale; token guards insertions into this map.
			private Map<Locale,FileFilter> fileFiltersMap = new HashMap<Locale,FileFilter>();
			
			private Object token = new Object();

			public boolean isAddContentSupported() {
				return addContentSupported;
			}
			
			public FileFilter getAddContentFileFilter(final Locale locale) {
				// Returns null whenever add content is unsupported or no extensions were given, as
				// for every information map, stored process and transformation type.
				if(addContentSupported && extensions != null) {
					// A null locale is treated as the default locale, so both share one cache
					// slot.
					Locale _locale = locale == null ? Locale.getDefault() : locale;
					if(fileFiltersMap.containsKey(_locale)) {
						return fileFiltersMap.get(_locale);
					}
						String label = null;
						if(tdi != null) {
							try {
								// Any exception from the localized type lookup is ignored, and an
								// empty label counts as absent; for example, an empty result for
								// Report falls back to the label "Report".
								label = tdi.getType(_locale);
							}catch(Exception e){
							}					
							if(label != null && label.length() == 0) {
								label = null;
							}
						}
						if(label == null) {
							label = publicType;
						}
						final String description = generateDescription(label, extensions);
					FileFilter filter = new ReportFileFilter(){
						private String _publicType = publicType;
						private String _description = description;
						public String getPublicType() {
							return this._publicType;
						}
						public boolean accept(File f) {
							// Directories are always accepted so that a chooser using this filter
							// can still navigate.
							if (f.isDirectory()) {
								return true;
							}
							String ext = null;
							String name = f.getName();
							// pos > 0 means a name that starts with its only dot, such as ".png",
							// is treated as having no extension.
							int pos = name.lastIndexOf('.');
							if (pos > 0) {
								ext = name.substring(pos + 1);
								if (ext != null) {
									ext = ext.toLowerCase();
									for (String extension : extensions) {
										if ("*".equals(extension)) {
											return true;
										}
										// This is a prefix match on the lowercased extension:
										// "photo.JPEG" gives "jpeg" and matches, and "report.srx2"
										// also matches "srx".
										if (ext.startsWith(extension)) {
											return true;
										}
									}
								}
							} else {
								// Without an extension, a file is accepted only when the list
								// contains "*".
								for (String extension : extensions) {
									if ("*".equals(extension)) {
										return true;
									}
								}
							}
							return false;
						}
				
						public String getDescription() {
							return _description;
						}
					};
					// If two callers build a filter for the same locale at once, only the first is
					// cached, but each caller still receives the filter it built.
					synchronized(this.token) {
						if(!fileFiltersMap.containsKey(_locale)) {
							fileFiltersMap.put(_locale, filter);
						}
					}
					return filter;
				}
				return null;
			}
			
			// A new creator is returned on each call, and each one delegates to the captured
			// _createEntry.
			public ReportEntryCreatorInterface getEntryCreator() throws RepositoryException {
	    		return new ReportEntryCreator(){
					private static final long serialVersionUID = 1L;

					public EntryInterface createEntry(MetadataInterface mo, OMRID omrRepositoryId, final ContentInterface contentInterface) throws RepositoryException, RemoteException {
						String type = mo.getType();
						// Transformation metadata yields an entry only when its transform role is
						// "Report"; any other role returns null, and the cast assumes the
						// repository entity is a Transformation.
						if("Transformation".equals(type)){
							Transformation transformationTypeDescriptor = (Transformation)mo.getRepositoryEntity();
							String role = transformationTypeDescriptor.getTransformRole();
							if("Report".equals(role)){
								return _createEntry.create(mo, omrRepositoryId, contentInterface);
							}
							return null;
						} else {
							return _createEntry.create(mo, omrRepositoryId, contentInterface);
						}
					}
					public EntryInterface createEntry(String name, String publicType, OMRID omrRepositoryId, ContentInterface contentInterface, OMIRepositoryInterface omiRepository) throws RepositoryException, RemoteException {
						return _createEntry.create(name, publicType, omrRepositoryId, contentInterface, omiRepository);
					}
				};
			}
			
		};
			
	}//end createPlatformReportTypeDescriptor

	/**
	 * Builds a new ServerComparer for the lookup and returns the cached collection itself, or null
	 * if this server was never initialized or has been deinitialized.
	 */
	public static Collection<ReportTypeDescriptor> getAllTypeDescriptors(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return reportTypeDescriptorsCollectionMap.containsKey(sc) ? reportTypeDescriptorsCollectionMap.get(sc) : null;
	}


	public static Collection<String> getAllPublicTypes(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return publicTypesCollectionMap.containsKey(sc) ? publicTypesCollectionMap.get(sc) : null;
	}


	/**
	 * Contains the three Report descriptors plus any scanned descriptor that supports add content.
	 */
	public static Collection<ReportTypeDescriptor> getTypeDescriptorsSupportingAddContent(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return reportTypeDescriptorsSupportingAddContentCollectionMap.containsKey(sc) ? reportTypeDescriptorsSupportingAddContentCollectionMap.get(sc) : null;
	}


	public static Collection<String> getPublicTypesSupportingAddContent(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return publicTypesSupportingAddContentCollectionMap.containsKey(sc) ? publicTypesSupportingAddContentCollectionMap.get(sc) : null;
	}

	/**
	 * Returns the cached name-to-descriptor map itself, so lookups see any scanned type that
	 * replaced a fixed one.
	 */
	public static Map<String,ReportTypeDescriptor> getPublicTypeToReportTypeDescriptorMap(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return publicTypeToReportTypeDescriptorMapMap.containsKey(sc) ? publicTypeToReportTypeDescriptorMapMap.get(sc) : null;
	}
}
