/*
 * Keeps a per-server cache of report type descriptors merged from three sources, and serves
 * lookups by type name, type lists, add-content subsets and sorted file filters. Each public
 * getter wraps the server in a ServerComparer key and, the first time that key is seen, runs
 * initializeReportTypeDescriptor. That method asks the legacy, non-platform and platform helpers
 * to build their own caches, copies the results into this class's unmodifiable maps, and then
 * clears the helpers. Subclasses override the instance methods to describe one report type; the
 * defaults here report a platform type that supports add content and has no filter.
 */
package com.ralnoro.report.repository;

import com.ralnoro.nls.collator.SASCollator;
import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.nls.collator.SASStringComparator;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Factory;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

@SuppressWarnings({"unchecked","rawtypes"})
public class ReportTypeDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final boolean INCLUDE_LEGACY = true;
	private static final boolean INCLUDE_PLATFORM = true;
	private static final boolean INCLUDE_NONPLATFORM = true;


	// -- Static fields and methods --------------------------------------------

	private static Map<ServerComparer, Collection<ReportTypeDescriptor>> reportTypeDescriptorsCollectionMap = new HashMap<ServerComparer, Collection<ReportTypeDescriptor>>();

	// Merged public type names per server, filled only inside initializeReportTypeDescriptor while
	// holding initializerToken; like the other caches here it is a plain HashMap that the getters
	// read without a lock.
	private static Map<ServerComparer, Collection<String>> publicTypesCollectionMap = new HashMap<ServerComparer, Collection<String>>();

	private static Map<ServerComparer, Collection<ReportTypeDescriptor>> reportTypeDescriptorSupportingAddContentCollectionMap = new HashMap<ServerComparer, Collection<ReportTypeDescriptor>>();

	private static Map<ServerComparer, Collection<String>> publicTypesSupportingAddContentCollectionMap = new HashMap<ServerComparer, Collection<String>>();

	// Per server, maps public type name to descriptor; when a name appears in several sources, the
	// platform entry is kept because it is merged last.
	private static Map<ServerComparer, Map<String, ReportTypeDescriptor>> publicTypeToReportTypeDescriptorMapMap = new HashMap<ServerComparer, Map<String, ReportTypeDescriptor>>();

	// Per server and then per locale, holds the sorted filter arrays built by
	// getAllAddContentFileFilters; unlike the other caches it is filled lazily after
	// initialization, guarded by initializerFileFilterToken.
	private static Map<ServerComparer, Map<Locale, FileFilter[]>> addContentFiltersMapMap = new HashMap<ServerComparer, Map<Locale, FileFilter[]>>();

	// Servers whose caches are complete; a key is added only after every merged map is stored, so
	// a getter that sees it can read the maps without taking initializerToken.
	private static Set<ServerComparer> initializationFlagSet = new HashSet<ServerComparer>(); 

	// Single lock object that serializes initialization for all servers.
	private static Object initializerToken = new Object();

	// Lock object for addContentFiltersMapMap and the per-locale maps inside it.
	private static Object initializerFileFilterToken = new Object();


	/**
	 *
	 * @param typeName The canonical type name
	 * @return ReportTypeDescriptor for the type name or null.
	 */
	public static ReportTypeDescriptor getInstance(ServerInterface server, String typeName) {
		// A new key is built on each call; it matches a stored key by port, host and protocol, not
		// by server identity.
		ServerComparer sc = new ServerComparer(server);
		if (! isReportTypeDescriptorInitialized(sc)) {
			initializeReportTypeDescriptor(sc);
		}
		// Returns null when no merged map exists for this server, for example when initialization
		// threw before storing one.
		if (! publicTypeToReportTypeDescriptorMapMap.containsKey(sc)) {
			return null;
		}
		Map<String, ReportTypeDescriptor> typeNameToReportTypeDescriptorMap = publicTypeToReportTypeDescriptorMapMap.get(sc);
		return typeNameToReportTypeDescriptorMap.containsKey(typeName) ? typeNameToReportTypeDescriptorMap.get(typeName) : null;
	}

	/**
	 *
	 * @param typeDescriptor
	 * @return ReportTypeDescriptor for the TypeDescriptor or null.
	 * @throws ClassNotFoundException
	 * @throws ServiceException
	 */
	public static ReportTypeDescriptor getInstance(TypeDescriptorInterface typeDescriptor) throws ClassNotFoundException, ServiceException {
		String typeName = null;
		try {
			// typeName is read first so the catch below can tell whether a usable name was
			// obtained before the remote failure.
			typeName = typeDescriptor.getTypeName();
			String className = typeDescriptor.getPropertyValue("ReportTypeDescriptorClass");
			// Builds a fresh descriptor from the class named by the type's
			// ReportTypeDescriptorClass property; if that load gives null, the method falls
			// through to the cache search.
			ReportTypeDescriptor _rd = getReportTypeDescriptor(className);
			if (_rd != null) {
				return _rd;
			}
		} catch (RemoteException e) {
			// Only rethrow when the type name itself could not be read.
			if (typeName == null) {
				throw new ServiceException(e);
			}
		}
		
		// Fallback: scans the merged maps of every server already initialized and returns the
		// first one holding typeName; HashMap order decides which server wins if several match,
		// and null is returned when none match or before any initialization.
		Iterator<Map<String, ReportTypeDescriptor>> itor = publicTypeToReportTypeDescriptorMapMap.values().iterator();
		while (itor.hasNext()) {
			Map<String, ReportTypeDescriptor> map = itor.next();
			if (map.containsKey(typeName)) {
				return map.get(typeName);
			}
		}
		return null;
	}

	protected static ReportTypeDescriptor getReportTypeDescriptor(String reportTypeDescriptorClassName) {
		Class<?> clazz;

		try {
			// First attempt loads the class by name and calls its public no-argument constructor;
			// any failure, including a failed cast, drops to the factory path.
			clazz = Class.forName(reportTypeDescriptorClassName);
			Constructor ctor = null;
			ctor = clazz.getConstructor();
			return (ReportTypeDescriptor) ctor.newInstance();
		} catch (Exception e) {
			try {
				Factory factory = Factory.getInstance();
				// The factory is configured from the information service's factory config before
				// its first use here; if reading that config throws RemoteException, the trace is
				// printed and configure still runs with null.
				if (!factory.isConfigured()) {
					InformationServiceInterface _is = Metadata.getInformationService();
					Map config = null;
					try {
						config = _is.getFactoryConfig();
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
					factory.configure(config);
				}
				return (ReportTypeDescriptor) factory.newInstance(reportTypeDescriptorClassName);
			} catch (Exception e1) {
				// Any exception on the factory path ends in null, which getInstance treats as not
				// found.
				return null;
			}
		}
	}


	// Returns the merged, unmodifiable descriptor set for the server, or null if initialization
	// stored none.
	public static Collection<ReportTypeDescriptor> getAllTypeDescriptors(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		if (! isReportTypeDescriptorInitialized(sc)) {
			initializeReportTypeDescriptor(sc);
		}
		return reportTypeDescriptorsCollectionMap.containsKey(sc) ? reportTypeDescriptorsCollectionMap.get(sc) : null;
	}

	// Follows the same lazy pattern as getAllTypeDescriptors, returning the union of the subsets
	// the three helpers reported as supporting add content.
	public static Collection<ReportTypeDescriptor> getTypeDescriptorsSupportingAddContent(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		if (! isReportTypeDescriptorInitialized(sc)) {
			initializeReportTypeDescriptor(sc);
		}
		return reportTypeDescriptorSupportingAddContentCollectionMap.containsKey(sc) ? reportTypeDescriptorSupportingAddContentCollectionMap.get(sc) : null;
	}


	public static Collection<String> getAllPublicTypes(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		if (! isReportTypeDescriptorInitialized(sc)) {
			initializeReportTypeDescriptor(sc);
		}
		return publicTypesCollectionMap.containsKey(sc) ? publicTypesCollectionMap.get(sc) : null;
	}

	public static Collection<String> getPublicTypesSupportingAddContent(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		if (! isReportTypeDescriptorInitialized(sc)) {
			initializeReportTypeDescriptor(sc);
		}
		return publicTypesSupportingAddContentCollectionMap.containsKey(sc) ? publicTypesSupportingAddContentCollectionMap.get(sc) : null;
	}

	public static FileFilter[] getAllAddContentFileFilters(ServerInterface server, Locale locale) {
		ServerComparer sc = new ServerComparer(server);
		if (! isReportTypeDescriptorInitialized(sc)) {
			initializeReportTypeDescriptor(sc);
		}
		Map<Locale,FileFilter[]> addContentFiltersMap;
		// Double-checked creation of the per-server locale map: only one thread's empty map is
		// stored, and a thread that loses the race uses the stored map.
		if (! addContentFiltersMapMap.containsKey(sc)) {
			synchronized (initializerFileFilterToken) {
				if (!addContentFiltersMapMap.containsKey(sc)) {
					addContentFiltersMap = new HashMap<Locale,FileFilter[]>();
					addContentFiltersMapMap.put(sc, addContentFiltersMap);
				} else {
					addContentFiltersMap = addContentFiltersMapMap.get(sc);
				}
			}
		} else {
			addContentFiltersMap = addContentFiltersMapMap.get(sc);
		}
		// On a cache hit, every later call with an equal locale gets the same array instance, so a
		// caller that changes the array changes what later callers see.
		if (addContentFiltersMap.containsKey(locale)) {
			return addContentFiltersMap.get(locale);
		}
		// Reached only when initialization stored no descriptor set for this server.
		if (! reportTypeDescriptorsCollectionMap.containsKey(sc)) {
			return null;
		}
		Collection<ReportTypeDescriptor> RTDs = reportTypeDescriptorsCollectionMap.get(sc);
		List<FileFilter> fileFilterList = new ArrayList<FileFilter>();
		// Filters come from the full descriptor set, keeping those whose isAddContentSupported is
		// true at this moment; a descriptor that keeps the default getAddContentFileFilter adds a
		// null entry.
		for (ReportTypeDescriptor rtd : RTDs) {
			if (rtd.isAddContentSupported()) {
				fileFilterList.add(rtd.getAddContentFileFilter(locale));
			}
		}
		FileFilter[] fileFilterArray = new FileFilter[fileFilterList.size()];
		int index = 0;
		for (FileFilter filter : fileFilterList) {
			fileFilterArray[index++] = filter;
		}
		/*
		 * Sort the file filters by their description
		 */
		Arrays.sort(fileFilterArray, new Comparator<FileFilter>() {
			// Orders filters by description using a collator built for the JVM default locale, not
			// the locale argument; a SASCollator gets strength 0 before comparing, and otherwise a
			// java.text.Collator at its default strength is used. A null filter or null
			// description compares as equal, and because Arrays.sort on objects is stable, equal
			// elements keep their collected order.
			public int compare(FileFilter ff1, FileFilter ff2) {
				if (ff1 == null || ff2 == null) {
					return 0;
				}
				String name1 = ff1.getDescription(); 
				String name2 = ff2.getDescription();
				if (name1 == null ||name2 == null) {
					return 0;
				}
				SASStringComparator comparator = SASCollatorFactory.createCollator(Locale.getDefault());
				if (comparator instanceof SASCollator) {
					SASCollator _colator = (SASCollator) comparator;
					_colator.setStrength(0);
					return _colator.compare(name1, name2);
				}
				Collator _colator = Collator.getInstance(Locale.getDefault());
				return _colator.compare (name1, name2);
			}
		});		
		// Publishes the array under the lock: if another thread stored an array for this locale
		// while this one was sorting, that stored array is returned instead, so all callers share
		// one instance.
		synchronized (initializerFileFilterToken) {
			if (addContentFiltersMap.containsKey(locale)) {
				fileFilterArray = addContentFiltersMap.get(locale);
			} else {
				addContentFiltersMap.put(locale, fileFilterArray);
			}
		}
		return fileFilterArray;
	}

	// Reads the flag set without a lock; initializeReportTypeDescriptor checks again under
	// initializerToken.
	private static boolean isReportTypeDescriptorInitialized(ServerComparer serverComparer) {
		return initializationFlagSet.contains(serverComparer);
	}

	private static void initializeReportTypeDescriptor(ServerComparer serverComparer) {
		synchronized (initializerToken) {
			// Second check under the lock, so a thread that waited while another thread
			// initialized the same server skips the work.
			if (! isReportTypeDescriptorInitialized(serverComparer)) {
				ServerInterface server = serverComparer.getServer();
				try {
					// The helpers run in the order legacy, non-platform, platform; checked
					// exceptions from them are printed and merging still proceeds. The
					// RuntimeException the non-platform helper throws on a remote or service
					// failure is not caught here, so the flag stays unset and the next getter call
					// retries.
					ReportTypeDescriptorLegacy.initializeReportTypeDescriptor(serverComparer);
					ReportTypeDescriptorNonPlatform.initializeReportTypeDescriptor(serverComparer);
					ReportTypeDescriptorPlatform.initializeReportTypeDescriptor(serverComparer);
				} catch (ServiceException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				// 25 is only an initial capacity; descriptors that appear in more than one source
				// collapse according to their equals method.
				Set<ReportTypeDescriptor> reportTypeDescriptorSet = new HashSet<ReportTypeDescriptor>(25);
				reportTypeDescriptorSet.addAll(ReportTypeDescriptorLegacy.getAllTypeDescriptors(server));
				reportTypeDescriptorSet.addAll(ReportTypeDescriptorNonPlatform.getAllTypeDescriptors(server));
				reportTypeDescriptorSet.addAll(ReportTypeDescriptorPlatform.getAllTypeDescriptors(server));
				
				reportTypeDescriptorsCollectionMap.put(serverComparer, Collections.unmodifiableSet(reportTypeDescriptorSet));

				Set<String> publicTypesSet = new HashSet<String>(25);
				publicTypesSet.addAll(ReportTypeDescriptorLegacy.getAllPublicTypes(server));
				publicTypesSet.addAll(ReportTypeDescriptorNonPlatform.getAllPublicTypes(server));
				publicTypesSet.addAll(ReportTypeDescriptorPlatform.getAllPublicTypes(server));
				publicTypesCollectionMap.put(serverComparer, Collections.unmodifiableSet(publicTypesSet));

				Set<ReportTypeDescriptor> reportTypeDescriptorSupportingAddContentSet = new HashSet<ReportTypeDescriptor>(25);
				reportTypeDescriptorSupportingAddContentSet.addAll(ReportTypeDescriptorLegacy.getTypeDescriptorsSupportingAddContent(server));
				reportTypeDescriptorSupportingAddContentSet.addAll(ReportTypeDescriptorNonPlatform.getTypeDescriptorsSupportingAddContent(server));
				reportTypeDescriptorSupportingAddContentSet.addAll(ReportTypeDescriptorPlatform.getTypeDescriptorsSupportingAddContent(server));
				reportTypeDescriptorSupportingAddContentCollectionMap.put(serverComparer, Collections.unmodifiableSet(reportTypeDescriptorSupportingAddContentSet));

				Set<String> publicTypesSupportingAddContentSet = new HashSet<String>(25);
				publicTypesSupportingAddContentSet.addAll(ReportTypeDescriptorLegacy.getPublicTypesSupportingAddContent(server));
				publicTypesSupportingAddContentSet.addAll(ReportTypeDescriptorNonPlatform.getPublicTypesSupportingAddContent(server));
				publicTypesSupportingAddContentSet.addAll(ReportTypeDescriptorPlatform.getPublicTypesSupportingAddContent(server));
				publicTypesSupportingAddContentCollectionMap.put(serverComparer, Collections.unmodifiableSet(publicTypesSupportingAddContentSet));

				// Because putAll runs in legacy, non-platform, platform order, a type name present
				// in more than one source keeps the later descriptor; for example, if both legacy
				// and platform map X, X ends up mapped to the platform descriptor.
				Map<String, ReportTypeDescriptor> publicTypeToReportTypeDescriptorMap = new HashMap<String, ReportTypeDescriptor>(); 
				publicTypeToReportTypeDescriptorMap.putAll(ReportTypeDescriptorLegacy.getPublicTypeToReportTypeDescriptorMap(server));
				publicTypeToReportTypeDescriptorMap.putAll(ReportTypeDescriptorNonPlatform.getPublicTypeToReportTypeDescriptorMap(server));
				publicTypeToReportTypeDescriptorMap.putAll(ReportTypeDescriptorPlatform.getPublicTypeToReportTypeDescriptorMap(server));
				publicTypeToReportTypeDescriptorMapMap.put(serverComparer, Collections.unmodifiableMap(publicTypeToReportTypeDescriptorMap));

				// The helper caches are dropped once copied; after this point the non-platform
				// helper's getters return null for this server, and the merged maps here hold the
				// data.
				ReportTypeDescriptorLegacy.deinitializeReportTypeDescriptor(serverComparer);
				ReportTypeDescriptorNonPlatform.deinitializeReportTypeDescriptor(serverComparer);
				ReportTypeDescriptorPlatform.deinitializeReportTypeDescriptor(serverComparer);

				// Added last so the unlocked check in the getters passes only after every merged
				// map above is stored.
				initializationFlagSet.add(serverComparer);
			}
		}
	}

	// -- Default (non-static) implementation ----------------------------------


	/*
	 * Is this type a platform type?
	 *
	 * @return boolean
	 */
	public boolean isPlatformType() {
		// Defaults to true; the non-platform helper skips any descriptor that returns true, so a
		// subclass must override this to be loaded there.
		return true;
	}

	/*
	 * Is Add Content operation supported for this type?
	 *
	 * @return boolean
	 */
	public boolean isAddContentSupported() {
		// Defaults to true, which makes getAllAddContentFileFilters ask this descriptor for a
		// filter.
		return true;
	}

	/*
	 * Get the File Filter for Add Content.
	 *
	 * Default implementation returns null.
	 *
	 * @return FileFilter
	 */
	public FileFilter getAddContentFileFilter(Locale locale) {
		return null;
	}

	public ReportEntryCreatorInterface getEntryCreator() throws RepositoryException {
		// Each call returns a new ReportEntryCreator.
		return new ReportEntryCreator();
	}

	// Builds a filter description from a label and extensions: label Text with txt and csv gives
	// "Text, (*.txt, *.csv)", an empty array gives "Text, ()", and a null array throws
	// NullPointerException in the loop.
	protected static String generateDescription(String label, String [] extensions) {
		StringBuffer description = new StringBuffer(label + ", (");
		boolean first = true;
		for (String extension : extensions) {
			// The first extension gets no leading separator; each later one is preceded by a comma
			// and a space.
			if (first) {
				first = false;
			} else {
				description.append(", ");
			}
			description.append("*.");
			description.append(extension);
		}
		description.append(")");
		return description.toString();
	}

	/*
	 * Get the AddContentPostProcessor for the Report Type.
	 *
	 * Default implementation returns null.
	 *
	 * @return AddContentPostProcessorInterface;
	 */
	public AddContentPostProcessorInterface getAddContentPostProcessor(ServerInterface server, EntryInterface entry) {
		return null;
	}

	// Map key wrapping a server: two keys are equal when port, host and protocol compare equal,
	// and hashCode hashes those same three values, so equal keys hash alike.
	protected static class ServerComparer implements Comparable<Object> {

		private final int BEFORE = -1;
		private final int EQUAL = 0;
		private final int AFTER = 1;
		private ServerInterface _server = null;

		public ServerInterface getServer() {
			return _server;
		}

		public ServerComparer(ServerInterface server) {
			_server = server;
		}

		public int compareTo(Object other) {
			if (other instanceof ServerComparer) {
				try {
					ServerInterface _otherServer = ((ServerComparer) other).getServer();
					// Orders by port first, then by host using String.compareTo, then by protocol;
					// host and protocol results are returned unchanged, so values other than -1, 0
					// and 1 occur.
					int _otherServerPort = _otherServer.getPort();
					int _serverPort = _server.getPort();
					if (_serverPort < _otherServerPort) {
						return BEFORE;
					} else if (_serverPort > _otherServerPort) {
						return AFTER;
					}
					String _otherServerHost =  _otherServer.getHost();
					String _serverHost = _server.getHost();
					int compare = _serverHost.compareTo(_otherServerHost);
					if (compare != 0) {
						return compare;
					}
					return _server.getProtocol().compareTo(_otherServer.getProtocol());
				} catch (Exception e) {
					return AFTER;
				}
			}
			return AFTER;
		}


	    public boolean equals(Object other) {
			// The identity check lets a key equal itself even when its server's getters throw.
			if (this == other) {
				return true;
			}
			if (!(other instanceof ServerComparer)) {
				return false;
			}
			int compare = compareTo(other);
			return (compare == EQUAL);
        }


		 /**
		  * Worked example: port 80 gives 37*23+80 = 931, then 37*931 plus the host's hashCode,
		  * then the same step with the protocol, with int overflow wrapping. If a getter throws,
		  * the result is 37*23 plus the server object's own hashCode, or 851 for a null server.
		  */
		 public int hashCode() {
			 int result = HashCodeUtil.SEED;
			 try {

				 result = HashCodeUtil.hash(result, _server.getPort());
				 result = HashCodeUtil.hash(result, _server.getHost());
				 result = HashCodeUtil.hash(result, _server.getProtocol());
			 } catch (Exception e) {
				 result = HashCodeUtil.hash(HashCodeUtil.SEED, _server);
			 }
			 return result;
		   }
	}

	 private static class HashCodeUtil {

		    public static final int SEED = 23;

		    /**
		     * Folds one int into a running hash as 37*seed + value.
		     */
		    public static int hash(int seed, int value) {
		      return firstTerm(seed) + value;
		    }

		    /**
		     * A null value contributes 0, an array contributes each element in order (nested
		     * arrays recursively), and any other object contributes its hashCode.
		     */
		    public static int hash(int seed, Object value) {
		      int result = seed;
		      if (value == null) {
		        result = hash(result, 0);
		      }
		      else if ( ! isArray( value ) ) {
		        result = hash(result, value.hashCode());
		      }
		      else {
		        int length = Array.getLength(value);
		        for (int index=0; index < length; index++) {
		          Object element = Array.get(value, index);
		          result = hash(result, element);
		        }
		      }
		      return result;
		    }

		    private static int firstTerm( int value ) {
		        return 37 * value;
		      }

		    private static boolean isArray(Object value){
		        return value.getClass().isArray();
		      }
	 }
}
