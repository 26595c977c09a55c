package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.servlet.tbeans.html.Label;

import java.util.Locale;

/**
 * This class defines action aspects for the text view element.
 */
public class TextActionStrategy implements ActionStrategyInterface {
    private Label labelTBean = null;

    /**
     * Instantiates a new instance of <code>TextActionStrategy</code>.
     *
     * @param labelTBean tbean whose aspects will be used to define its action aspects
     */
    public TextActionStrategy(Label labelTBean) {
        this.labelTBean = labelTBean;
    }

    /**
     * Get the status of the action for the label.
     *
     * @param action the action
     * @param viewElement the filter
     * @return the action status
     */
    public int getActionStatus(BaseAction action,
                               ActionSupportFilter viewElement) {
        // Always returns 0 regardless of the action or filter passed in.
        return 0;
    }

    /**
     * No-op
     *
     * @param action the action
     * @param val the area type
     * @param locale the locale
     */
    public void initializeAction(BaseAction action,
                                 String val,
                                 Locale locale) {
        // Nothing to do here.
    }

    /**
     * Sets the label text as the action name.
     *
     * @param action the action
     * @param viewElement the filter
     */
    public void setActionAttributes(BaseAction action,
                                    ActionSupportFilter viewElement) {
        // The action name is read from the label when this is called, so the label text must
        // already be set, or the name reflects older text.
        action.putValue("Name",
                        labelTBean.getText());
    }

    /**
     * No-op
     *
     * @param action the action
     * @param val the area type
     * @param locale the locale
     */
    public void setLocaleDependentDefaultAttributes(BaseAction action,
                                                    String val,
                                                    Locale locale) {
        // Nothing to do here.
    }
}
