package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.File;

/**
 * Base of the publishers of a file: the subclass packs the file, this class sends the package.
 */
abstract class PublishFileBase extends PublishBase {

    protected PublishFileBase(SessionScopeManager session) {
        super(session);
    }

    /** Makes the package that carries the file. */
    protected abstract ResultPackageInterface createResultPackage(File file) throws PublishException;

    /**
     * The package is made before anything is sent, so if createResultPackage throws, nothing is
     * published.
     */
    public void publish(File file) throws PublishException {
        publishResultPackage(createResultPackage(file));
    }
}
