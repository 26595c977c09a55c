/*
 * Builds per-server caches of the report type descriptors that are not platform types, for
 * ReportTypeDescriptor to merge. initializeReportTypeDescriptor walks the server's type
 * dictionary, instantiates a descriptor for each type that names a ReportTypeDescriptorClass, and
 * keeps those whose isPlatformType is false. The merging class then reads the results through the
 * static getters and calls deinitializeReportTypeDescriptor to drop them. The server passed in
 * must be a MetadataServerInterface, since it is cast to one.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

class ReportTypeDescriptorNonPlatform extends ReportTypeDescriptor {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(ReportTypeDescriptorNonPlatform.class);

	/**
	 * Initial capacity for the working sets and map only; more types than this simply make them
	 * grow.
	 */
	private static int TOTAL_INIT_NONPLATFORM_TYPES = 20;

	/**
	 * These static maps have the same names as the parent's private caches but are separate maps;
	 * each holds an entry only between initialize and deinitialize for a server.
	 */
	private static Map<ServerComparer, Collection<ReportTypeDescriptor>> reportTypeDescriptorsCollectionMap = new HashMap<ServerComparer, Collection<ReportTypeDescriptor>>();

	private static Map<ServerComparer, Collection<String>> publicTypesCollectionMap = new HashMap<ServerComparer, Collection<String>>();

	private static Map<ServerComparer, Collection<ReportTypeDescriptor>> reportTypeDescriptorsSupportingAddContentCollectionMap = new HashMap<ServerComparer, Collection<ReportTypeDescriptor>>();

	private static Map<ServerComparer, Collection<String>> publicTypesSupportingAddContentCollectionMap = new HashMap<ServerComparer, Collection<String>>();

	private static Map<ServerComparer, Map<String, ReportTypeDescriptor>> publicTypeToReportTypeDescriptorMapMap = new HashMap<ServerComparer, Map<String, ReportTypeDescriptor>>();

	protected static void initializeReportTypeDescriptor(ServerComparer serverComparer) {
		Set<ReportTypeDescriptor> reportTypeDescriptorSet = new HashSet<ReportTypeDescriptor>(TOTAL_INIT_NONPLATFORM_TYPES);
		Set<String> publicTypesSet = new HashSet<String>(TOTAL_INIT_NONPLATFORM_TYPES);
		Set<ReportTypeDescriptor> reportTypeDescriptorSupportingAddContentSet = new HashSet<ReportTypeDescriptor>(TOTAL_INIT_NONPLATFORM_TYPES);
		Set<String> publicTypesSupportingAddContentSet = new HashSet<String>(TOTAL_INIT_NONPLATFORM_TYPES);
		Map<String, ReportTypeDescriptor> publicTypeToReportTypeDescriptorMap = new HashMap<String, ReportTypeDescriptor>(TOTAL_INIT_NONPLATFORM_TYPES);

		try {
			ServerInterface server = serverComparer.getServer();
			// Only the dictionary's values are used, and each name comes from its type.
			// getTypeName and getPropertyValue run outside the inner try, so a RemoteException
			// from either ends the whole walk and nothing is stored.
			for (TypeDescriptorInterface type : ((MetadataServerInterface)server).getTypeDictionaryMap().values()) {
				String typeName = type.getTypeName();
				// Types without a ReportTypeDescriptorClass property are skipped before any
				// instantiation.
				if (type.getPropertyValue("ReportTypeDescriptorClass") == null) {
					continue;
				}
				try {
					// Uses the inherited lookup, which can fall back to the parent's merged caches
					// for other initialized servers; a null result makes the next line throw
					// NullPointerException, which the generic catch logs as a failure.
					ReportTypeDescriptor typeDescriptor = getInstance(type);
					// Descriptors reporting a platform type, including those relying on the
					// default isPlatformType, are skipped here.
					if (typeDescriptor.isPlatformType()) {
						if (log.isDebugEnabled()) {
							log.debug("Info: Did not load ReportTypeDescriptor for " + typeName + ".   Platform Type");
						}
						continue;
					} else {
						reportTypeDescriptorSet.add(typeDescriptor);
						publicTypesSet.add(typeName);
						publicTypeToReportTypeDescriptorMap.put(typeName, typeDescriptor);
						// Add-content support is read once, while the type is loaded, and the type
						// is added to both add-content collections together.
						if (typeDescriptor.isAddContentSupported()) {
							reportTypeDescriptorSupportingAddContentSet.add(typeDescriptor);
							publicTypesSupportingAddContentSet.add(typeName);
						}
						if (log.isDebugEnabled()) {
							log.debug("Success: loading ReportTypeDescriptor for " + typeName);
						}
					}
				} catch (ClassNotFoundException e) {
					if (log.isDebugEnabled()) {
						log.debug("Failure: loading ReportTypeDescriptor for " + typeName);
					}
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug("Failure: loading ReportTypeDescriptor for " + typeName + ".  Cause " + e.getMessage());
					}
				}
			}
			// Results are stored only after the full walk, as the same mutable sets built above;
			// the parent copies them into its own sets before calling deinitialize.
			reportTypeDescriptorsCollectionMap.put(serverComparer, reportTypeDescriptorSet);
			publicTypesCollectionMap.put(serverComparer, publicTypesSet);
			reportTypeDescriptorsSupportingAddContentCollectionMap.put(serverComparer, reportTypeDescriptorSupportingAddContentSet);
			publicTypesSupportingAddContentCollectionMap.put(serverComparer, publicTypesSupportingAddContentSet);
			publicTypeToReportTypeDescriptorMapMap.put(serverComparer, publicTypeToReportTypeDescriptorMap);
		} catch (RemoteException re) {
			throw new RuntimeException(re);
		} catch (ServiceException se) {
			throw new RuntimeException(se);
		}
	}

	/**
	 * Removes this server's entries from all five maps; absent keys are skipped, so calling it
	 * twice has no further effect.
	 */
	protected static void deinitializeReportTypeDescriptor(ServerComparer serverComparer) {
		if (reportTypeDescriptorsCollectionMap.containsKey(serverComparer)) {
			reportTypeDescriptorsCollectionMap.remove(serverComparer);
		}
		if (publicTypesCollectionMap.containsKey(serverComparer)) {
			publicTypesCollectionMap.remove(serverComparer);
		}
		if (reportTypeDescriptorsSupportingAddContentCollectionMap.containsKey(serverComparer)) {
			reportTypeDescriptorsSupportingAddContentCollectionMap.remove(serverComparer);
		}
		if (publicTypesSupportingAddContentCollectionMap.containsKey(serverComparer)) {
			publicTypesSupportingAddContentCollectionMap.remove(serverComparer);
		}
		if (publicTypeToReportTypeDescriptorMapMap.containsKey(serverComparer)) {
			publicTypeToReportTypeDescriptorMapMap.remove(serverComparer);
		}
	}

	/**
	 * Returns null when this server has no entry, which is the case before initialize and after
	 * deinitialize; the other getters below behave the same way.
	 */
	public static Collection<ReportTypeDescriptor> getAllTypeDescriptors(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return reportTypeDescriptorsCollectionMap.containsKey(sc) ? reportTypeDescriptorsCollectionMap.get(sc) : null;
	}

	public static Collection<String> getAllPublicTypes(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return publicTypesCollectionMap.containsKey(sc) ? publicTypesCollectionMap.get(sc) : null;
	}

	public static Collection<ReportTypeDescriptor> getTypeDescriptorsSupportingAddContent(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return reportTypeDescriptorsSupportingAddContentCollectionMap.containsKey(sc) ? reportTypeDescriptorsSupportingAddContentCollectionMap.get(sc) : null;
	}

	public static Collection<String> getPublicTypesSupportingAddContent(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return publicTypesSupportingAddContentCollectionMap.containsKey(sc) ? publicTypesSupportingAddContentCollectionMap.get(sc) : null;
	}

	public static Map<String, ReportTypeDescriptor> getPublicTypeToReportTypeDescriptorMap(ServerInterface server) {
		ServerComparer sc = new ServerComparer(server);
		return publicTypeToReportTypeDescriptorMapMap.containsKey(sc) ? publicTypeToReportTypeDescriptorMapMap.get(sc) : null;
	}
}
