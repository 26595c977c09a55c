package com.ralnoro.report.render.models.batch;

/**
 * An element of a batch index (the XML file that lists the pages, by groups, images and PDF of a
 * batch report); each element writes itself as XML.
 */
public abstract class AbstractIndexElement
{
    /**
     * Appends the XML of this element to the buffer.
     *
     * @param outputBuffer target where the generated XML is stored.
     * @param indent prefix of each line written, for an easy to read XML structure.
     */
    protected abstract void generateOutput(StringBuffer outputBuffer, String indent);
}
