package com.ralnoro.report.output.management.batch;

import com.ralnoro.report.output.management.AbstractDirective;
import com.ralnoro.report.render.batch.GenerationDirectiveInterface;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.RenderContextInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents the concept of a batch directive.
 */
public class BatchDirective extends AbstractDirective implements BatchDirectiveInterface {
    /**
     * A Key is used solely to organize the instruction values. It is
     * implemented as an inner class to prevent others from using the
     * same key when setting the value.
     */
    public static final class Key {
    }

    /**
     * A Value is used solely to indicate possible values of an option. It is
     * implemented as an inner class to prevent others from using the
     * same value when setting the value.
     */
    public static final class Value {
    }

    /**
     * A Key used for indicating the PublishToChannel instruction.
     */
    public final static Key KEY_PUBLISH_TO_CHANNEL = new Key();
    /**
     * A Key used for indicating the html directive.
     */
    public final static Key KEY_INSTRUCTION_HTML = new Key();
    /**
     * A Key used for indicating the pdf directive.
     */
    public final static Key KEY_INSTRUCTION_PDF = new Key();

    /**
     * A Value which indicates that the instruction is on.
     */
    public static final Value VALUE_INSTRUCTION_ON = new Value();
    /**
     * A Value which indicates that the instruction is off.
     */
    public static final Value VALUE_INSTRUCTION_OFF = new Value();

    /**
     * Contains the instructions for this directive.
     * The instructions are organized as key/value pairs.
     */
    private Map _instructions = new HashMap();

    /**
     * The renderContext to be used in rendering the output
     */
    private final RenderContextInterface _renderContext;

    /**
     * The channels to publish to.
     */
    private List _channels = Collections.EMPTY_LIST;


    /**
     * The name of the prompt set to use.
     */
    private String _promptSet = "";

    /**
     * The name of the input parameter file.
     */
    private String _promptValuesInfile;

    /**
     * Number of days a published document can be kept on the channel
     */
    private int _channelAge;



    /**
     * Constructor
     *
     * @param renderContext   required.
     * @param cancellationAgent required.
     * @param legacyDirectiveIgnored Ignored.  Use the alternate signature
     *                          which omits this parameter.
     * @param lock  passed on to the superclass.
     *
     */
    public BatchDirective (
            RenderContextInterface renderContext,
            CancellationInterface cancellationAgent, 
            GenerationDirectiveInterface legacyDirectiveIgnored,
            Object lock){
        // The legacy directive is never read or stored; this overload exists only so older callers
        // keep compiling, and it produces the same object as the three-argument form.
        this(renderContext,
                cancellationAgent,
                lock);

    }


    /**
     * Constructor
     *
     * @param renderContext   required.
     * @param cancellationAgent required.
     * @param lock  passed on to the superclass.
     *
     */
    public BatchDirective (
            RenderContextInterface renderContext,
            CancellationInterface cancellationAgent,
            Object lock) {
    	// The cancellation agent and lock are owned by the superclass; this class keeps only the
    	// render context, which is final and never replaced after construction.
    	super(cancellationAgent, lock);
        // No null check is made here, so a null render context is accepted and only surfaces when
        // getRenderContext is used.
        _renderContext = renderContext;
    }


    /**
     * Returns the renderContext to be used to render each object.
     *
     * @return the render context.
     */
    public RenderContextInterface getRenderContext() {
        return _renderContext;
    }

    /**
     * Sets the request instruction.
     * 
     * @param instruction Contains the instruction to set.
     * @param value Contains the value (VALUE_INSTRUCTION_ON/OFF)     
     */
    public void setRequestedOperation(Key instruction, Object value) {
        // Instructions live in a plain HashMap keyed by identity-compared Key objects, so only the
        // constants declared in this class can be found again; a later put for the same key
        // replaces the earlier value.
        _instructions.put(instruction, value);
    }

    /**
     * Gets the instruction of the given key.
     * 
     * @param instruction Contains the key for getting its value.
     * @return The value of the retrieved instruction;
     * null if the instruction does not exist.
     */
    public Value getRequestedOperation(Key instruction) {
        // The stored value is typed Object on the way in but cast to Value here, so anything other
        // than a Value placed by setRequestedOperation makes this throw ClassCastException; an
        // unset key returns null.
        return (Value)_instructions.get(instruction);
    }


    /**
     * Tells whether any channels are set.
     * 
     * @return true if the channel list is not empty.
     */
    public boolean hasChannels() {
        // Channels default to an empty immutable list, so this is false until setChannels is
        // called; passing null to setChannels makes this throw NullPointerException.
        return ! _channels.isEmpty();
    }

    /**
     * Returns the channels to publish to.
     * @return A List of Channels
     */
    public List getChannels() {
        // The list is returned as held, without a copy, so changes by the caller show up in this
        // directive.
        return _channels;
    }

    /**
     * Sets the channels to publish to.
     * @param channels the list of channels.
     */
    public void setChannels(List channels) {
        // The caller's list is kept by reference, not copied.
        _channels = channels;
    }

    /**
     * Sets the promptSet to use on an exec.
     *
     * @param promptSet The promptSet to set.
     */
    public void setPromptSet(String promptSet) {
        // Defaults to the empty string rather than null, but nothing stops a caller from setting
        // null here.
        _promptSet = promptSet;
    }

    /**
     * Gets the promptSet to use on an exec.
     *
     * @return The promptSet.
     */
    public String getPromptSet() {
        return _promptSet;
    }


    /**
     * Returns the prompt filename for this directive.
     * @return The prompt filename for this directive.
     */
    public String getPromptsFile() {
        // Unlike the prompt set, this starts out null when never set.
        return _promptValuesInfile;
    }

    /**
     * Sets the filename containing the prompt values for this
     * directive.
     * @param fileName Contains the text to set.
     */
    public void setPromptsFile(String fileName) {
        _promptValuesInfile = fileName;
    }

    /**
     * The length of time in days before a published document will be removed
     * from a channel
     * @return the channelAge
     */
    public int getChannelAge() {
        // Zero until set; no range is enforced, so negative values are stored as given.
        return _channelAge;
    }

    /**
     * Sets the channelAge for a published document
     * @param channelAge in days
     */
    public void setChannelAge(int channelAge) {
        this._channelAge = channelAge;
    }

    /**
     * Returns a String representation of this object.
     * 
     * @return A String representation of this object.
     */
    public String toString() {
        // Only the prompt set and channels are printed; instructions, prompts file and channel age
        // are left out.
        StringBuffer buffer = new StringBuffer(1024);
        buffer.append("Promptset: [").append(_promptSet).append("], ");
        buffer.append("Channels: ").append(_channels);
        return buffer.toString();
    }
    
  
}
