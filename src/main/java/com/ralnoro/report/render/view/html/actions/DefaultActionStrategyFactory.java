/*
 * Picks an action strategy for a data view element from its kind and data type, then wraps it
 * through the decorator factory so that variables can be mapped to parameters. Tables and graphs
 * each have their own selection rules. Any other element yields null, because the decorator
 * factory returns null for a null strategy. Data types come from AdapterUtils, and metadata
 * failures are turned into ReportActionsHelperException.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.AdapterUtilsInterface;
import com.ralnoro.report.render.view.html.adapters.table.CrosstabPromptDataCellStrategy;
import com.ralnoro.report.render.view.html.adapters.table.OlapPromptDataCellStrategy;
import com.ralnoro.report.render.view.html.adapters.table.TableActionStrategy;

public class DefaultActionStrategyFactory implements ActionStrategyFactory {

    private final AdapterUtilsInterface _adapterUtils = new AdapterUtils();
    private final ActionStrategyDecoratorFactory _actionStrategyDecoratorFactory = new DefaultActionStrategyDecoratorFactory();

    public ActionStrategyInterface newStrategy(DataViewElement viewElement)
            throws ReportActionsHelperException {
        ActionStrategyInterface actionStrategy = null;
        if (viewElement instanceof Table) {
            actionStrategy = createTableStrategy(viewElement);
        } else if (viewElement instanceof Graph) {
            actionStrategy = createGraphStrategy(viewElement);
        }
        // For an element that is neither a Table nor a Graph, actionStrategy stays null, and so
        // does the returned decorator.
        return _actionStrategyDecoratorFactory.newInstance(actionStrategy);
    }

    private ActionStrategyInterface createGraphStrategy(
            DataViewElement viewElement) throws ReportActionsHelperException {
        ActionStrategyInterface dataCellStrategy;
        Graph graph = (Graph) viewElement;
        // Data type 1 selects GraphActionStrategy. Every other value falls through to
        // OlapGraphActionStrategy.
        switch (getDataType(graph)) {
        case 1:
            dataCellStrategy = new GraphActionStrategy();
            break;
        default:
            dataCellStrategy = new OlapGraphActionStrategy();
            break;
        }
        return dataCellStrategy;
    }

    private ActionStrategyInterface createTableStrategy(
            DataViewElement viewElement) throws ReportActionsHelperException {
        /*
         * Multidimensional tables get a prompt strategy chosen by data type;
         * all other tables get the plain table strategy.
         */
        ActionStrategyInterface dataCellStrategy;
        Table table = (Table) viewElement;
        // Putting the constant first means a null table type takes the else branch instead of
        // throwing.
        if ("MD".equals(table.getTableType())) { //$NON-NLS-1$
            switch (getDataType(table)) {
            case 2:
                // crosstab
                dataCellStrategy = new CrosstabPromptDataCellStrategy();
                break;
            // Any data type other than 2 selects the OLAP prompt strategy.
            default:
                dataCellStrategy = new OlapPromptDataCellStrategy();
                break;
            }
        } else {
            dataCellStrategy = new TableActionStrategy();
        }
        return dataCellStrategy;
    }

    private int getDataType(DataViewElement dataViewElement)
            throws ReportActionsHelperException {
        try {
            return _adapterUtils.getDataType(dataViewElement);
        } catch (MetadataException e) {
            // Only the message is carried over, and the original MetadataException is not attached
            // as the cause.
            throw new ReportActionsHelperException(e.getMessage());
        }
    }
}
