package com.ralnoro.apps.citation.model.prompts.rom;

/**
 * The value given to a prompt of a report, by prompt id; a null value means the prompt got no
 * response.
 */
public class PromptResponse
{
    private final String _id;
    private final Object _value;

    /**
     * Both are fixed at construction, and the value object is kept as passed, not copied.
     */
    public PromptResponse(String id, Object value)
    {
        _id = id;
        _value = value;
    }

    public String getId()
    {
        return _id;
    }

    public Object getValue()
    {
        return _value;
    }

    public String toString()
    {
        return "PromptResponse[" + _id + "=" + _value + "]";
    }
}
