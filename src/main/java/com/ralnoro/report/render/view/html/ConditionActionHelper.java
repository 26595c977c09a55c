package com.ralnoro.report.render.view.html;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ImageAction;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.TextAction;

public class ConditionActionHelper {

    /**
     * Helper method for creating an action location based on the position
     * of the nested If element
     *
     * @param ifE the nested If element
     * @return the action location
     */
    public static ActionLocation createActionLocation(If ifE) {
        // Defaults to RIGHT; any align value other than "yes", or any position other than "left"
        // or "replace", keeps it.
        ActionLocation actionLoc = ActionLocation.RIGHT;
        // equals is called on the returned value, so a null align or position throws
        // NullPointerException.
        if (ifE.getnestedElementAlign().equals("yes")) {
            String elemPosition = ifE.getnestedElementPosition();
            if (elemPosition.equals("left")) {
                actionLoc = ActionLocation.LEFT;
            }
            if (elemPosition.equals("replace")) {
                actionLoc = ActionLocation.REPLACEMENT;
            }
        }
        return actionLoc;
    }

    /**
     * Create a text action for the provided condition and element
     * @param ifE the condition
     * @param conditionText the textual value of the condition
     * @return a text action for the condition
     */
    public static TextAction createTextAction(If ifE, String conditionText) {
        TextAction textAction = new TextAction();
        ActionLocation actionLoc = createActionLocation(ifE);
        textAction.setText(conditionText, actionLoc);
        return textAction;
    }

    /**
     * Create an ImageAction for the nested visual element from the provided condition
     * @param ifE the condition
     * @return an image action for the image of the nested visual element
     */
    public static ImageAction createImageAction(If ifE) {
        // The cast throws ClassCastException unless the nested visual element is an Image.
        Image image = (Image) ifE.getVisualElement();
        ImageAction imgAction = new ImageAction();
        ActionLocation actionLoc = createActionLocation(ifE);
        // The action carries only the image file; other Image properties are not passed on.
        imgAction.setImage(image.getFile(), actionLoc);
        return imgAction;
    }

}
