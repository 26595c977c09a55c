/*
 * Chooses the PDF adapter class for a Graph model from two keys: the data type that getDataType
 * reports and the chart type. Data types -1, 1, 2 and 4 select the relational adapters, while 3
 * and 5 select the multidimensional MD adapters. getDataType overrides the base lookup so that a
 * non-renderable graph is always treated as data type 1. useTemplate and createTemplateAdapter
 * form a separate path that wraps a graph in a TemplateAdapter, which either points at a mapped
 * image URL or holds the element itself.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.graphics.report.adapters.GraphAdapter;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.TemplateAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.BarChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.BarLineChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.LineChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.LinePlotAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.MDBarChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.MDBarLineChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.MDLineChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.MDLinePlotAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.MDPieChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.MDScatterPlotAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.MDTileChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.MDWaterfallChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.PieChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.RadarChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.ScatterPlotAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.TileChartAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.graph.WaterfallChartAdapter;

import java.util.Map;

public class GraphAdapterFactory extends AbstractAdapterFactory {


  /*
     *Creates an adapter that implements the com.ralnoro.report.render.visual.VisualAdapterInterface
     * interface.
     *
     *@param viewElement the model representing the visual data.
     *
     */

  public Object createAdapter(ViewElement viewElement) throws ReportRenderException {

    // Stays null when no branch matches, so callers can receive null. Examples are a RADAR chart
    // on data type 3, an ESRIMAP chart on relational data, or a data type outside the listed
    // cases.
    VisualAdapterInterface adapter = null;

    Graph viewElementGraph = ((Graph)viewElement);
    int chartType = viewElementGraph.getChartType();

    //chart types: 1 bar, 2 - pie, 3 - line, 4 - scatter, 5 barline, 7 - plot, 9 - radar
    //11 - waterfall, 12 - tile, 13 - map
    try {

      // getDataType can throw MetadataException, which is rewrapped below as a
      // ReportRenderException.
      switch (getDataType(viewElementGraph)) {

      //relational data
      case -1:
      // Relational cases; a non-renderable graph always arrives here because getDataType forces
      // its type to 1.
      case 1:
      case 2:
      case 4:

        if (chartType == Graph.BAR)
          adapter = new BarChartAdapter();
        else if (chartType == Graph.PIE)
          adapter = new PieChartAdapter();
        else if (chartType == Graph.LINE) {
          
          // A relational LINE graph that isRelationalDateGraph accepts is drawn with the line-plot
          // adapter, the same one LINEPLOT gets.
          if(GraphAdapter.isRelationalDateGraph((Graph)viewElement))
            adapter = new LinePlotAdapter();
          else
            adapter = new LineChartAdapter();
          
        }else if (chartType == Graph.LINEPLOT)
          adapter = new LinePlotAdapter();
        else if (chartType == Graph.PLOT)
          adapter = new ScatterPlotAdapter();
        else if (chartType == Graph.BARLINE)
          adapter = new BarLineChartAdapter();
        else if (chartType == Graph.RADAR)
          adapter = new RadarChartAdapter();
        else if (chartType == Graph.WATERFALL)
          adapter = new WaterfallChartAdapter();
        else if( chartType == Graph.TILE){
          adapter = new TileChartAdapter();
        }

        break;

      //multidimensional data
      case 3:
      // Multidimensional cases; RADAR has no branch here, and ESRIMAP is handled only in this
      // block.
      case 5:

        if (chartType == Graph.BAR)
          adapter = new MDBarChartAdapter();
        else if (chartType == Graph.PIE)
          adapter = new MDPieChartAdapter();
        else if (chartType == Graph.LINE)
          adapter = new MDLineChartAdapter();
        else if (chartType == Graph.LINEPLOT)
          adapter = new MDLinePlotAdapter();
        else if (chartType == Graph.PLOT)
          adapter = new MDScatterPlotAdapter();
        else if (chartType == Graph.BARLINE)
          adapter = new MDBarLineChartAdapter();
        else if (chartType == Graph.WATERFALL)
          adapter = new MDWaterfallChartAdapter();
        else if (chartType == Graph.ESRIMAP)
          adapter = new MDESRIMapAdapter();
        else if( chartType == Graph.TILE){
          adapter = new MDTileChartAdapter();
        }

        break;

      }

    }  catch (MetadataException e) {
      // The message text is a localized resource, passed with the caught exception to the new
      // ReportRenderException.
      String excString = RB.getStringResource("pdf.GraphAdapterFactory.createAdapter.MetadataException.txt");
      throw new ReportRenderException(e, excString);
    }

    return adapter;

  }


  /**
     * Gets the data type of this element.
     * A graph that is not renderable is reported as data type 1.
     *
     *
     * @return value containing data type identifier
     */
   protected int getDataType(DataViewElement dataViewElement) throws MetadataException {
    int dataType = super.getDataType(dataViewElement);

    Graph g = (Graph)dataViewElement;
    // Example: a renderable graph whose base type is 3 keeps 3 and gets an MD adapter. The same
    // graph marked non-renderable becomes 1 and is matched against the relational branches
    // instead.
    dataType = g.isRenderable() ? dataType : 1;

    return dataType;
  }
  
  
  /**
   * When mappings are present, returns a TemplateAdapter carrying an image URL found for the
   * graph, or null when no URL is found. When mappings are null, returns a TemplateAdapter that
   * wraps the element itself. Either way the template type is the chart type.
   */
  public Object createTemplateAdapter(ViewElement viewElement, Map templateAdapterImageURLMappings ) {
  
      if(templateAdapterImageURLMappings != null){
      
          //the template adapter will be a drawn templat of the graph type
          //or it will be the graph type
          int chartType = ((Graph)viewElement).getChartType();
          
          
          //these are the graph chart types only
          //1 bar, 2 -pie, 3 - line, 4 - scatter, 5 barline, 7 - plot, 9 - radar
          //11 - waterfall, 12 - tile
          
           String imageURL = (String)templateAdapterImageURLMappings.get(new Integer(chartType));
           
           // Falls back to a key of the element's type when no URL is mapped under the chart type
           // as an Integer.
           if(imageURL == null){
             
               imageURL = (String)templateAdapterImageURLMappings.get(viewElement.getType());
               
           }
               
           
           TemplateAdapter tAdapter = null;
           
           // With no URL under either key, tAdapter stays null and null is returned.
           if(imageURL != null){
              
              tAdapter = new TemplateAdapter();
              tAdapter.setImageURL(imageURL);
              tAdapter.setTemplateType(new Integer(((Graph)viewElement).getChartType()));
 
          }
           
          return tAdapter;
          
      }else{
      
          TemplateAdapter tAdapter = new TemplateAdapter();
          
          // Without mappings the adapter keeps the element rather than an image URL.
          tAdapter.setViewElement(viewElement);
          
          tAdapter.setTemplateType(new Integer(((Graph)viewElement).getChartType()));
          
          return tAdapter;
      
      }
      
  
  }
  
  /**
   * Returns true for chart type -1 and for an ESRIMAP graph that is not renderable. Returns false
   * for any other graph and for any element that is not a Graph.
   */
  public boolean useTemplate(ViewElement ve) throws ReportRenderException {
  
    if(ve instanceof Graph){
    
        Graph g = (Graph)ve;
        
        //-1 is a template chart type, 13 a map chart
        if(g.getChartType() == -1){
          
            return true;
          
        }else if(g.getChartType() == Graph.ESRIMAP && !g.isRenderable()){
          
              
            return true;
        
        }
        
        
    }
    
    return false;
      
  }


}
