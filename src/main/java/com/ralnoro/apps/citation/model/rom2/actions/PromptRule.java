package com.ralnoro.apps.citation.model.rom2.actions;

/**
 * One rule of a report link: which prompt (parameter) of the target report receives a value, and
 * which data item of the source (its result set id, the id of the data element holding it and,
 * for OLAP, the level) supplies it.
 */
public class PromptRule
{
    /**
     * Shared by all callers; having length 0, it cannot be changed.
     */
    public static final PromptRule[] EMPTY_PROMPT_RULES = new PromptRule[0];

    private String _receiverPromptId = null;
    private String _valueSourceDataItemId = null;
    private String _dataIdForValueSourceDataItem = null;
    private String _olapValueSourceLevel = null;

    public String getReceiverPromptId() { return _receiverPromptId; }
    public void setReceiverPromptId(String id) { _receiverPromptId = id; }

    /** Result set id of the data item whose value is passed. */
    public String getValueSourceDataItemId() { return _valueSourceDataItemId; }
    public void setValueSourceDataItemId(String id) { _valueSourceDataItemId = id; }

    /** Name of the data element the value source item belongs to. */
    public String getDataIdForValueSourceDataItem() { return _dataIdForValueSourceDataItem; }
    public void setDataIdForValueSourceDataItem(String dataId) { _dataIdForValueSourceDataItem = dataId; }

    /** OLAP: unique name of the level whose member is passed; null otherwise. */
    public String getOLAPValueSourceLevel() { return _olapValueSourceLevel; }
    public void setOLAPValueSourceLevel(String level) { _olapValueSourceLevel = level; }

    public String toString()
    {
        // For example "PromptRule[p1 <- Data1.item2 @level]"; the " @level" part appears only for
        // OLAP rules.
        return "PromptRule[" + _receiverPromptId + " <- " + _dataIdForValueSourceDataItem + "." + _valueSourceDataItemId
            + (_olapValueSourceLevel == null ? "" : " @" + _olapValueSourceLevel) + "]";
    }
}
