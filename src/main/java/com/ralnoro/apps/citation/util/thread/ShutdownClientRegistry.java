/*
 * Keeps one process-wide set of shutdown clients and shuts them down in two passes: first each
 * client gets initShutdown, then each gets completeShutdown. Each pass iterates its own snapshot,
 * so clients may deregister from within a callback. A RuntimeException from one client is dropped
 * so the rest still run.
 */
package com.ralnoro.apps.citation.util.thread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShutdownClientRegistry
{
	private static final ShutdownClientRegistry _instance = new ShutdownClientRegistry();
	public static ShutdownClientRegistry instance()
	{
		return _instance;
	}

	private Set _shutdownClients = Collections.synchronizedSet(new HashSet());

	private ShutdownClientRegistry()
	{
	}

	public void registerClient(ShutdownClientInterface client)
	{
		_shutdownClients.add(client);
	}

	public void deregisterClient(ShutdownClientInterface client)
	{
		_shutdownClients.remove(client);
	}

	public void initiateApplicationShutdown()
	{
		// first allow the clients to begin their shutdown processes.
		for (Iterator iter = copyClients().iterator(); iter.hasNext();)
		{
			try
			{
				ShutdownClientInterface client =
					(ShutdownClientInterface) iter.next();
				client.initShutdown();
			}
			catch (RuntimeException e)
			{
			}
		}

		// now wait for all clients to complete shutdown
		for (Iterator iter = copyClients().iterator(); iter.hasNext();)
		{
			try
			{
				ShutdownClientInterface client =
					(ShutdownClientInterface) iter.next();
				client.completeShutdown();
			}
			catch (RuntimeException e)
			{
			}
		}

	}

	private List copyClients()
	{
		List list;
		synchronized (_shutdownClients)
		{
			// Holding the set's lock while copying keeps concurrent register or deregister calls
			// from changing it mid-copy.
			list = new ArrayList(_shutdownClients);
		}
		return list;
	}
}
