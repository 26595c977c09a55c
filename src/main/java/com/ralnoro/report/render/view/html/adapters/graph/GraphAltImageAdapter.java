/*
 * Renders a graph's alternate image by building an Image element from the graph's alt image file,
 * parent, copied constraint and copied effective style, then handing it to ImageAdapter.
 * applyStyles registers that style without height and width.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.ImageAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.util.Properties;

public class GraphAltImageAdapter extends ImageAdapter
{

    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws TransformationBeanCreationException
    {
        // Both arguments are checked before the cast below, each throwing NullPointerException
        // with a resource message.
        if (viewElement == null)
        {
            throw new NullPointerException(RB.getStringResource("GraphAltImageAdapter.prepareAdapter.nullViewElement.exception.txt"));
        }

        if (reportSession == null)
        {
            throw new NullPointerException(RB.getStringResource("GraphAltImageAdapter.prepareAdapter.nullReportSession.exception.txt"));
        }

        Image imageElement = new Image();
        Graph graphElement =  (Graph)viewElement;
        imageElement.setFile(graphElement.getAltImage());
        imageElement.setParent(graphElement.getParent());
        // The image receives the results of copyElement and copyStyle rather than the graph's own
        // constraint and style objects.
        imageElement.setConstraint(( ConstraintElement) ReportUtils.copyElement(graphElement.getConstraint()));
        imageElement.setStyle( StyleUtility.copyStyle(graphElement.getEffectiveStyle()) );
        super.prepareAdapter(imageElement, reportSession);
    }

    public void applyStyles(ViewElement viewElement)
    {
        StyleManager styleManager = getReportSession().getStyleManager();
        Style altStyle = getViewElementStyle(viewElement);
        Properties styles = altStyle.toProperties(null);
        // An empty property set registers no class and leaves the bean's style class and the
        // hasStyleClass flag unchanged.
        if (!styles.isEmpty())
        {
            // Height and width are removed, so the registered class carries no size.
            if (styles.containsKey("height"))
                styles.remove("height");
            if (styles.containsKey("width"))
                styles.remove("width");
            
            _styleClassName = styleManager.registerStyleClassContentAutoName(
            		styles, AdapterUtils.getTopSectionIndex(getViewElement()));
            getTransformationBean().setStyleClass(_styleClassName);
            setHasStyleClass(true);
        }
           
    }
}
