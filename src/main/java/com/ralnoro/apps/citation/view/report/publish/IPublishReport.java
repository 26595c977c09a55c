package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.metadata.ChannelInterface;

/**
 * Publishes a report to a channel, under a name and description, for a number of days.
 */
public interface IPublishReport {

    /**
     * The setters describe the publication. Each publish method takes the report in another form:
     * model element, repository entry or renderer.
     */
    public void setChannel(ChannelInterface channel);

    public void setDescription(String description);

    public void setReportName(String reportName);

    /** @param expiration the number of days the published report is kept */
    public void setExpiration(int expiration);

    public void publish(ReportElement report) throws PublishException;

    public void publish(EntryInterface entry) throws PublishException;

    public void publish(RenderingInterface renderer) throws PublishException;
}
