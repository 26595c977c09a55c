package com.ralnoro.report.render.batch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides convenience methods for implementers of
 * GenerationDirectiveInterface.
 */
public abstract class AbstractGenerationDirective implements
        GenerationDirectiveInterface {

    /**
     * Used internally to store the requested operation
     */
    private Map _instructionsMap = new HashMap();
    
    /**
     * Used internally to store the list of channels for this request.
     */
    private List _channelList = null;


    /**
     * Sets requested operations for the generation using the specified Map
     * object containing keys and values.
     *
     * @param operations Map keys and values
     * @see GenerationDirectiveInterface#getRequestedOperations
     */
    public final void setRequestedOperations(Map operations) {
        // Entries are merged into the existing map, so keys already set and absent from the
        // argument are kept and matching keys are overwritten. A null argument throws
        // NullPointerException.
        _instructionsMap.putAll(operations);
    }

    /**
     * Sets one requested operation for the generation using the specified
     * key and value parameters.
     *
     * @param key operation key
     * @param value operation value
     * @see GenerationDirectiveInterface#getRequestedOperations
     */
    public final void setRequestedOperation(Key key, Object value) {
        // The value is stored as Object, but getRequestedOperation casts it to Value, so a
        // non-Value stored here makes that lookup throw ClassCastException.
        _instructionsMap.put(key, value);
    }

    /**
     * Returns an instance of java.util.Map containing keys and values
     * that represent operations to be requested of the generation service
     * and should be used to set the default values of all the operations
     * not explicitly set using the
     * {@link GenerationDirectiveInterface#setRequestedOperation} and
     * {@link GenerationDirectiveInterface#setRequestedOperations}
     * of the GenerationDirectiveInterface object.
     * The render operation is determined by the presence and the value of the
     * keys.
     * KEY_INSTRUCTION_HTML set to VALUE_INSTRUCTION_HTML_ON
     * means that an Archived HTML must be generated.
     * KEY_INSTRUCTION_PDF set to VALUE_INSTRUCTION_PDF_ON
     * means that a PDF must be generated.
     *
     * @return Map of the set operation
     * @see GenerationDirectiveInterface#setRequestedOperations
     */
    public final Map getRequestedOperations() {
        // The live internal map is returned, so changes made by the caller alter this directive's
        // requested operations.
        return _instructionsMap;
    }

    /**
     * Returns the value of one operation.
     *
     * @param key Key object for the operation
     * @return operation Value object associated with the specified key
     */
    public final Value getRequestedOperation(Key key) {
        // Returns null when the key was never set; throws ClassCastException if a non-Value object
        // was stored under the key.
        return (Value) _instructionsMap.get(key);
    }

    /**
     * Returns true if there are one or more Channels defined for this 
     * relative request.
     */
    public boolean hasChannels() {
      boolean hasChannels = false;
      // A list that is set but empty counts the same as no list.
      if (_channelList !=null && (false == _channelList.isEmpty()) ) {
           hasChannels = true;
      }
      return hasChannels;
    }

    /**
     * Returns the List of channels for this request. 
     * This list is never modified by this class.
     * Return null if not set.
     */
    public List getChannels() {
        // The list passed to setChannels is returned as is, so later changes by its owner show
        // through here.
        return _channelList;
    }

    /**
     * Set the List of Channels from which data should be generated.
     */
    public void setChannels(List channels) {
        // The list is kept by reference rather than copied; null is accepted and makes hasChannels
        // return false.
        _channelList = channels;
    }

    private int _channelAge = -1;

    /**
     * The age given to what is published to the channels; negative (the default) when none is
     * given, so the published package keeps its own.
     */
    public int getChannelAge() {
        return _channelAge;
    }

    public void setChannelAge(int channelAge) {
        _channelAge = channelAge;
    }
}
