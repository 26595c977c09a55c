package com.ralnoro.report.render.publish;

import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ChannelFilter;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Looks up metadata channels by name across every repository visible to a user context.
 */
public class ChannelFinder {

	/**
	 * Retrieves a list of channels from metadata
	 * @param channelNames List of channel names
	 * @param uContext User context
	 * @return List of channel interfaces
	 * @throws PublishException
	 */
	public static List findChannels(List channelNames, UserContextInterface uContext)
			throws PublishException {
		List retVal = new ArrayList();
		Map chMap = null;
		List repositories = null;

		try {
			repositories = uContext.getRepositories();
		}
		catch (RemoteException re) {
			throw new PublishException(re, RenderTextResourceBundle.getStringResource("ChannelFinder.findChannels.Remote.txt"));
		}
		
		// Results are grouped by repository, then by the order of channelNames. A name found in
		// several repositories yields one entry per repository, and names found nowhere are
		// dropped without error.
		for (Iterator it = repositories.iterator(); it.hasNext();) {
			RepositoryInterface rep = (RepositoryInterface)it.next();
			// The channel map is rebuilt for each repository, so a match comes only from the
			// repository currently being scanned.
			chMap = getChannels(rep);

			for (Iterator chIt = channelNames.iterator(); chIt.hasNext();) {
				String channelName = (String)chIt.next();
				if (chMap.containsKey(channelName))
					retVal.add(chMap.get(channelName));
			}			
		}
		
		return retVal;
	}
	/**
	 * Returns the channels of a repository, keyed by channel name
	 * @param rep Repository interface
	 * @return Map of channel names to channel interfaces
	 * @throws PublishException
	 */
	public static Map getChannels(RepositoryInterface rep)
		throws PublishException {
		
		// When two channels in one repository share a name, the later search result replaces the
		// earlier one in the map.
		Map retVal = new HashMap();
		List uChannels = null;
		// The filter is passed to search without any settings being applied to it.
		ChannelFilter channelFilter = new ChannelFilter();

		try {
			uChannels = rep.search(channelFilter);
			ChannelInterface chI = null;
			// copy results into the map, keyed by channel name
			for (int i = 0; i < uChannels.size(); i++) {
				chI = (ChannelInterface) uChannels.get(i);
				retVal.put(chI.getName(), chI);
			}
		} catch (RemoteException re) {
			throw new PublishException(re, RenderTextResourceBundle.getStringResource("ChannelFinder.getChannels.Remote.txt"));
		} catch (ServiceException se) {
			throw new PublishException(se, RenderTextResourceBundle.getStringResource("ChannelFinder.getChannels.Service.txt"));
		}
		
		return retVal;		
	}

}
