package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.RenderTextResourceBundle;

import java.util.List;

/**
 * LayoutDecoratorProviderFactory returns the LayoutDecoratorProvider matching
 * the kind of layout element. New kinds of layouts require a corresponding
 * update to this Factory.
 *
 */
public final class LayoutDecoratorProviderFactory {
    /**
     * GriddedLayout is the only type supported; every other type, including null, throws.
     */
    public static AbstractLayoutDecoratorProvider getLayoutDecoratorProvider(List viewElementList,
            LayoutElement layoutElement, ImageHandler imageHandler)
            throws LayoutDecoratorException {
        // Implement instantiation based on Layout Type
        if (layoutElement instanceof GriddedLayout) {
            return new GriddedLayoutDecoratorProvider(viewElementList, layoutElement, imageHandler);
        }

        // Throw an exception when layout type is unexpected
        throw new LayoutDecoratorException(RenderTextResourceBundle.getMessageString(
                "LayoutDecoratorProviderFactory.getLayoutDecoratorProvider.Else.fmt.txt",
                new String[]{((layoutElement == null) ? "null" : layoutElement.getType())}));
    }
}
