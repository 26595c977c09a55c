package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.util.ViewElementProcessor;

/**
 *
 * This class is the 'concrete' implementation of a ViewElementProcessor,
 * which will be used to locate an SASProcessContainer and record its name.
 * Processing stops once a SASProcessContainer is found.
 *
 *
 */
public class SasProcessContainerProcessor implements ViewElementProcessor {
    private String _name;

    public boolean process(ViewElement viewElement) {
    	boolean doContinue = true;
    	
        // Only the first container reached keeps its name, since returning false asks the walk to
        // stop; the name stays null if none is found.
        if (viewElement instanceof SASProcessContainer) {
          _name = viewElement.getName();
          doContinue = false;
        }
        
        return doContinue;
    }

    public String getName() {
        return _name;
    }
}
