/*
 * Builds the rule list for a table Condition by pairing each If test with the actions its rule
 * runs and the targets they act on. Style actions go to the row or column targets. Nested image or
 * text actions go either to those same targets or to left or right item targets, chosen by the
 * If's align and position settings. Only indices inside the inclusive range are bound. Missing
 * item targets in that range are created in the caller's arrays, so the caller can read them back
 * afterwards.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.Range;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.exception.ParseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConditionUtil {

  public static List initializeRules(Condition condition, TargetInterface[] leftItemTargets, TargetInterface[] rowOrColumnTargets, TargetInterface[] rightItemTargets,
        ReportSession reportSession, Range range) throws ParseException, ReportRenderException {
    // All three arrays are indexed by the same row or column position.
    assert(leftItemTargets.length == rowOrColumnTargets.length) : "leftItemTargets is not the same size as columnTargets";
    assert(rightItemTargets.length == rowOrColumnTargets.length) : "rightItemTargets is not the same size as columnTargets";
    List ruleList = new ArrayList();
    for(Iterator iter = condition.getIfList().iterator(); iter.hasNext(); ) {
      If ifElement = (If)iter.next();
      Rule rule = new Rule(ifElement.getTest());
      ActionInterface styleAction = ConditionActionFactory.newStyleAction(ifElement);
      addActionToRuleForTargetRange(rule, rowOrColumnTargets, styleAction, range);
      ActionInterface viewElementAction = ConditionActionFactory.newViewElementAction(ifElement,reportSession);
      // An If with no image or text nested element yields only its style rule.
      if(viewElementAction != null) {
        TargetInterface[] viewElementRuleTargets =
          findNestedElementRuleTargets(ifElement, leftItemTargets, rowOrColumnTargets, rightItemTargets, range);
        addActionToRuleForTargetRange(rule, viewElementRuleTargets, viewElementAction, range);
      }
      ruleList.add(rule);
    }
    return ruleList;
  }

  private static void addActionToRuleForTargetRange(Rule rule, TargetInterface[] itemTargets,
                                                    ActionInterface action, Range range) {
    // The range end is inclusive, and the same action object is shared by every target in it.
    for(int i = range.getStart(); i <= range.getEnd(); i++) {
      rule.add(itemTargets[i], action);
    }
  }

  private static TargetInterface[] findNestedElementRuleTargets(If ifElement, TargetInterface[] leftItemTargets,
                                                                TargetInterface[] rowOrColumnTargets, TargetInterface[] rightItemTargets,
                                                                Range range) {
    TargetInterface[] itemTargets;
    // Unaligned items, and aligned ones that replace the value, go to the cell targets themselves,
    // where CellStyleTarget places them by its own position. Aligned "left" goes to the left
    // array, and any other aligned position goes to the right array.
    if("yes".equals(ifElement.getnestedElementAlign())) {      
      String nestedElementPosition = ifElement.getnestedElementPosition();
      if("left".equals(nestedElementPosition)) {
        itemTargets = createCellItemTargetsForRange(leftItemTargets, range);
      } else if("replace".equals(nestedElementPosition)) {
        itemTargets = rowOrColumnTargets;
      } else { //"right" or any other position
        itemTargets = createCellItemTargetsForRange(rightItemTargets, range);
      }
    } else {
      itemTargets = rowOrColumnTargets;
    }
    return itemTargets;
  }

  private static TargetInterface[] createCellItemTargetsForRange(TargetInterface[] targets, Range range) {
    // Fills empty slots in place with new CellItemTarget objects and returns the same array;
    // existing targets are reused.
    for(int i = range.getStart(); i <= range.getEnd(); i++) {
      if(targets[i] == null) {
        targets[i] = new CellItemTarget();
      }
    }
    return targets;
  }
}
