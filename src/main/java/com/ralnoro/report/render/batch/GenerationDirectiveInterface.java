package com.ralnoro.report.render.batch;

import java.util.List;
import java.util.Map;

/**
 * Objects of type GenerationDirectiveInterface are passed to
 * {@link GenerationInterface#generate} of the Report Generation  API
 * in order to:
 * <ul>
 * <li> set the operations to perform in addition to the current render
 * (for example,
 * change the render options, publish to channel, run a report...)
 * </li><li> override the operations performed in the current render
 * </li></ul>
 * <p>
 * To compile applications, import
 * <code>com.ralnoro.report.render.batch.GenerationDirectiveInterface</code>.
 */

public interface GenerationDirectiveInterface {

    /**
     * Key to be used to identify the operation for publishing to a channel.
     */
    final static Key KEY_PUBLISH_TO_CHANNEL = new Key();

    /**
     * Key to be used to identify the operation of HTML generation.
     */
    final static Key KEY_INSTRUCTION_HTML = new Key();

    /**
     * Value to be used to identify the operation of HTML generation.
     */
    final static Value VALUE_INSTRUCTION_HTML_ON = new Value();

    /**
     * Value to be used to identify the non-operation of HTML generation.
     */
    final static Value VALUE_INSTRUCTION_HTML_OFF = new Value();

    /**
     * Value to be used to identify the default operation of HTML generation.
     */
    final static Value VALUE_INSTRUCTION_HTML_DEFAULT = new Value();

    /**
     * Key to be used to identify the operation of PDF generation.
     */
    final static Key KEY_INSTRUCTION_PDF = new Key();

    /**
     * Value to be used to identify the operation of PDF generation.
     */
    final static Value VALUE_INSTRUCTION_PDF_ON = new Value();

    /**
     * Value to be used to identify the non-operation of PDF generation.
     */
    final static Value VALUE_INSTRUCTION_PDF_OFF = new Value();

    /**
     * Value to be used to identify the default operation of PDF generation.
     */
    final static Value VALUE_INSTRUCTION_PDF_DEFAULT = new Value();

    /**
     * Sets requested operations for the generation using the specified Map
     * object containing keys and values.
     *
     * @param operations Map containing the desired operations
     */
    public void setRequestedOperations(Map operations);

    /**
     * Sets one requested operation for the generation using the specified
     * key and value parameters.
     *
     * @param key the Key of the requested operation
     * @param value the Value of the requested operation
     */
    public void setRequestedOperation(Key key, Object value);

    /**
     * Returns an instance of java.util.Map containing keys and values
     * that should used to set the default values of all the operations
     * not explicitly
     * set using the {@link GenerationDirectiveInterface#setRequestedOperation}
     * and {@link GenerationDirectiveInterface#setRequestedOperations}
     * of the GenerationDirectiveInterface object.
     * The render operation is determined by the presence and the
     * value of the keys.
     * KEY_INSTRUCTION_HTML set to VALUE_INSTRUCTION_HTML_ON
     * means that an Archived HTML must be generated.
     * KEY_INSTRUCTION_PDF set to VALUE_INSTRUCTION_PDF_ON
     * means that a PDF must be generated.
     *
     * @return Map containing the desired operations
     * @see GenerationDirectiveInterface#setRequestedOperations
     */
    public Map getRequestedOperations();

    /**
     * Returns the value of an operation.
     *
     * @param key the Key of the requested operation
     * @return the Value of the requested operation
     */
    public Value getRequestedOperation(Key key);

    /**
     * This method is called whenever an operation has been executed 
     * with complete success.
     *
     * @param operation the Key of the successful requested operation
     */
    public void success(Key operation);

    /**
     * This method is called whenever an operation has been executed 
     * with failure.
     *
     * @param operation the Key of the failed requested operation
     */
    public void fail(Key operation);

    /**
     * Returns true if there are one or more Channels defined for this
     * relative request.
     *
     * @return boolean 
     */
    public boolean hasChannels();

    /**
     * Returns a List of channels for this request. 
     * Return null if not set.
     *
     * @return List
     */
    public List getChannels();

    /**
     * Set the List of channels from which data should be generated.
     *
     * @param channels The list of channels
     */

    public void setChannels(List channels);

    /**
     * The age given to what is published to the channels; negative when none is given.
     *
     * @return int
     */
    public int getChannelAge();

    /**
     * Type of the operation keys.
     */
    final static class Key {
    }

    /**
     * Type of the operation values.
     */
    final static class Value {
    }

}
