package com.ralnoro.report.output.management.bursting.metadata;

import java.util.List;

/**
 * The recipients of one report chunk: email addresses and channels.
 */
public interface RecipientsInterface {

	public void addEmailRecipients(String email);

	public void addChannelRecipients(String channels);

	public List getEmails();

	public List getChannels();

	/**
	 * Whether this chunk has any email or channel to be delivered to.
	 */
	public boolean hasRecipients();

	public void addAllEmails(String[] emails);

	public void addAllChannels(String[] channels);
}
