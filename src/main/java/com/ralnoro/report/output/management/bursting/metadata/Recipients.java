/*
 * Collects the recipients of one burst target into two lists: e-mail addresses, kept whole, and
 * channel names, split from comma-separated text. The getters hand out the live lists, and
 * toString joins every e-mail and then every channel, each followed by a space.
 */
package com.ralnoro.report.output.management.bursting.metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Recipients implements RecipientsInterface {

    List _emails;
    List _channels;

    public Recipients() {
        _emails = new ArrayList();
        _channels = new ArrayList();      
    }

    public void addEmailRecipients(String email) {
        // Null or empty addresses are skipped; the text is not trimmed and duplicates are kept.
        if (email != null && email.length() > 0) {
            _emails.add(email);
        }
    }

    public void addChannelRecipients(String channels) {
        if(channels != null && channels.length() > 0) {
            // For example, " sales, ,ops " splits into " sales", " ", "ops ", which trim to
            // "sales", "" and "ops", so only "sales" and "ops" are added.
            String[] channelNames = channels.split(",");

            for(int i = 0; i < channelNames.length; i++) {
                channelNames[i] = channelNames[i].trim();
                if(channelNames[i].length() > 0) {
                    _channels.add(channelNames[i]);
                }
            }
        }        
    }

    /**
     * Returns the internal list itself, so changes made by a caller change this object.
     */
    public List getEmails() {
        return _emails;
    }

    public List getChannels() {
        return _channels;
    }

    /**
     * True as soon as either list holds at least one entry.
     */
    public boolean hasRecipients() {
        return (_emails.size() + _channels.size()) > 0;
    }

    /**
     * Each element goes through addEmailRecipients, so null or empty elements are dropped.
     */
    public void addAllEmails(String[] emails) {
        for (int i = 0; i < emails.length; i++) {
            addEmailRecipients(emails[i]);
        }
    }

    /**
     * Each element may itself be a comma-separated list, which addChannelRecipients splits.
     */
    public void addAllChannels(String[] channels) {     
        for (int i = 0; i < channels.length; i++) {
            addChannelRecipients(channels[i]);
        }        
    }

    /**
     * For example, emails [a@x] and channels [ops] give "a@x ops ", with a trailing space.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        appendList(_emails, result);
        appendList(_channels, result);
        return result.toString();
    }

    private void appendList(List list, StringBuffer result) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            String recipient = (String) it.next();
            result.append(recipient).append(" ");
        }
    }
}
