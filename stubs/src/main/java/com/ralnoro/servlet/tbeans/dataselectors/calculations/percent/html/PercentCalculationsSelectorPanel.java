// Stand-in for the platform's servlet.tbeans.dataselectors.calculations.percent.html (web component library): the panel that sets percent-of-total calculations.
package com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html;

import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelectorPanel;

public class PercentCalculationsSelectorPanel extends BaseDataSelectorPanel {
}
