// Stand-in for the platform's dataselectors part: the model of the percent-calculation selector.
package com.ralnoro.dataselectors.calculations.percent;

import com.ralnoro.dataselectors.SelectorCommitInterface;

public interface PercentCalculationsSelectorInterface extends SelectorCommitInterface {
}
