package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.util.Collections;

/**
 * Base of the publishers: holds the user's session and what to publish to (channel, name,
 * description, expiration), and sends result packages to the channel.
 */
abstract class PublishBase {

    private final SessionScopeManager _sessionScopeManager;
    private ChannelInterface _channel;
    private String _description;
    private String _reportName;
    private int _expiration;

    protected PublishBase(SessionScopeManager session) {
        _sessionScopeManager = session;
    }

    protected SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }

    public void setChannel(ChannelInterface channel) {
        _channel = channel;
    }

    public void setDescription(String description) {
        _description = description;
    }

    protected String getDescription() {
        return _description;
    }

    public void setReportName(String reportName) {
        _reportName = reportName;
    }

    protected String getReportName() {
        return _reportName;
    }

    /** The number of days to keep the published report (the channel transport takes no expiration, so it is only held). */
    public void setExpiration(int expiration) {
        _expiration = expiration;
    }

    /** Publishes the package to the channel set on this publisher, then closes the package. */
    protected void publishResultPackage(ResultPackageInterface resultPackage) throws PublishException {
        if (_channel == null) {
            throw new PublishException(new IllegalStateException(), "no channel to publish to");
        }
        com.ralnoro.report.render.publish.PublishBase.publishResultPackage(resultPackage,
            Collections.singletonList(_channel), _sessionScopeManager.getSessionContext());
    }
}
