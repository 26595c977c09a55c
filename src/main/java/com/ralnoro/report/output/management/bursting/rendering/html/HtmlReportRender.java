/*
 * Renders a burst selection of report pages as HTML for embedding in email. Page content goes to a
 * chunk's main stream, the style sheet to its style stream, and images to the chunk's image
 * directory. The view and its HtmlViewConfiguration are built once, on the first
 * writeByGroupSelection call, and reused afterwards, so getHtmlViewConfiguration returns null
 * until then. Setup turns off the default actions of many support types, maps tables, graphs and
 * linked containers to burst or batch adapter factories, and points image URLs at cid: references.
 */
package com.ralnoro.report.output.management.bursting.rendering.html;

import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.batch.view.html.adapters.factory.BatchGraphAdapterFactory;
import com.ralnoro.report.output.management.bursting.BurstContextInterface;
import com.ralnoro.report.output.management.bursting.ByGroupSelection;
import com.ralnoro.report.output.management.bursting.ReportChunk;
import com.ralnoro.report.output.management.bursting.rendering.AbstractReportRender;
import com.ralnoro.report.output.management.util.ImageLoaderUtil;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.util.FileUtil;
import com.ralnoro.report.render.view.ViewFactory;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;
import com.ralnoro.report.render.view.html.adapters.factory.batch.BatchLinkedContainerAdapterFactory;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class HtmlReportRender extends AbstractReportRender
{
    private HtmlViewConfiguration _viewConfiguration;

    public HtmlReportRender(BurstContextInterface burstContext)
    {
        super(burstContext);
    }

    public HtmlViewConfiguration getHtmlViewConfiguration()
    {
        return _viewConfiguration;
    }

    /**
     * @see AbstractReportRender#writeByGroupSelection
     */
    @Override
	public void writeByGroupSelection(ByGroupSelection bgSelection,
            ReportChunk reportChunk)
            throws OutputManagementException
    {
       
        try
        {
            ReportModelInterface reportModel = _burstContext.getReportModel();
            // Every page in the selection is located through the navigator of the section holding
            // the selection's first page.
            PageNavigationInterface pageNavigator = reportModel
                    .getPageNavigationInterface(bgSelection.getBegin()
                            .getSectionIndex());

            ViewInterface contents = initializeView();

            ImageHandler imageHandler = _viewConfiguration.getImageHandlerInstance();
            File imageDir = reportChunk.getImageDirectory();

            // The handler belongs to the configuration shared by all calls, so it must be
            // redirected to this chunk's directory on every call.
            imageHandler.setImageTempDirectory(imageDir);

            reportModel.getSectionNavigationInterface();

            OutputStream out = reportChunk.openOutputStream();
            Writer contentWriter = FileUtil.newWriter(out);

            OutputStream styleOut = reportChunk.openStyleOutputStream();
            Writer styleWriter = FileUtil.newWriter(styleOut);

            HtmlRenderingContext styleContext = new HtmlRenderingContext();
            // output type 1: external style sheet
            styleContext.setOutputType(1);
            styleContext.setWriter(styleWriter);

            HtmlRenderingContext contentContext = new HtmlRenderingContext();

            contentContext.setHttpServletRequest(new DummyHttpServletRequest());
            contentContext.setWriter(contentWriter);

            try
            {
                ArrayList images = new ArrayList();
                // Runs from the begin page to the end page inclusive: a selection from page 3 to
                // page 5 writes pages 3, 4 and 5 through the same view, each after setting the
                // model's page locator.
                for (int pageIndex = bgSelection.getBegin().getPageNumber(); pageIndex <= bgSelection
                        .getEnd().getPageNumber(); pageIndex++)
                {
                    PageLocatorInterface currentPageLocator = pageNavigator
                            .getPageLocatorInterface(pageIndex);
                    reportModel.setPageLocator(currentPageLocator);
                    contents.write(contentContext);

                    // Images are read before restartSession so each page's images are captured;
                    // List.contains compares with File.equals, so a file already listed from an
                    // earlier page is kept once.
                    File[] imageFiles = imageHandler.getSessionImages();
                    for (int i = 0; i < imageFiles.length; i++) if (!images
						.contains(imageFiles[i])) images
                        .add(imageFiles[i]);
                    imageHandler.restartSession();
                }
                // The style sheet is written once, after all pages, through the same view using
                // the external-style-sheet context.
                contents.write(styleContext);

                reportChunk.setImageFiles((File[]) images
                        .toArray(new File[images.size()]));
            }
            finally
            {
                // Closing the writers in finally releases both outputs even when a page fails to
                // render.
                contentWriter.close();
                styleWriter.close();
            }
        }
        catch (IOException e)
        {
            throw new OutputManagementException(
                    e,
                    RB
                            .getStringResource("HtmlReportRender.writeByGroupSelection.IOException.txt"));
        }
        catch (ReportRenderException e)
        {
            throw new OutputManagementException(
                    e,
                    RB
                            .getStringResource("HtmlReportRender.writeByGroupSelection.ReportRenderException2.txt"));
        }
    }

    /**
     * Lazily creates and initializes the view.
     * 
     * @return the initialized view
     * @throws OutputManagementException
     */
    private ViewInterface initializeView() throws OutputManagementException
    {
        // Builds the view and configuration only on the first call; later calls return the same
        // view without repeating any setup.
        if (_view == null)
        {

            _viewConfiguration = new HtmlViewConfiguration();
            _viewConfiguration.setIsEmbeddedHtmlEmail(true);
            ImageHandler imageHandler = _viewConfiguration.getImageHandlerInstance();

            _view = ViewFactory.getInstance().newView(
                    _burstContext.getReportModel(), _viewConfiguration);

            HttpActionProvider actionProvider = createActionProvider();

            _viewConfiguration.setActionProvider(actionProvider);

            // Initialize the view before the adapter mapping is adjusted.
            try
            {
                _view.initialize();
            }
            catch (ReportRenderException e)
            {
                throw new OutputManagementException(
                    e,
                    RB.getStringResource("HtmlReportRender.getReportContents.ReportCancelledException.txt"));
            }

            // Map tables, graphs and linked containers to the burst and
            // batch adapter factories.
            AdapterFactoryMapperInterface factoryMapper = _viewConfiguration
                    .getAdapterFactoryMapper();

            // Fresh Table, Graph and LinkedContainer instances are created only to read the type
            // keys that the mapper is keyed on.
            factoryMapper.setMapping(new Table().getType(),
                    BurstTableAdapterFactory.class);
            factoryMapper
                    .setMapping(
                            new Graph().getType(),
                            BatchGraphAdapterFactory.class);
            factoryMapper
                    .setMapping(
                            new LinkedContainer().getType(),
                            BatchLinkedContainerAdapterFactory.class);
            
            SessionContextInterface sessionContext =_burstContext.getSessionContext();
            // The loader goes onto the handler fetched from this configuration above, the same
            // handler writeByGroupSelection later aims at each chunk's image directory.
            ImageLoaderUtil.createAndAddSBIPImageLoader(_burstDefinition, imageHandler, sessionContext);
            
            // Image sources become cid: URLs, the MIME Content-ID scheme, with image name and type
            // filled into the placeholders, matching the embedded-email setting made above.
            imageHandler.setImageProcessingUrl("cid:{$imagename}.{$imagetype}");
            
        }
       
        return _view;
    }

    /**
     * Builds a fresh provider and marks inactive the default actions of each of the thirteen
     * support types listed below.
     */
    private HttpActionProvider createActionProvider()
    {
        HttpActionProvider actionProvider = new HttpActionProvider();

        disableActions(actionProvider, "ESRIMAP_SUPPORT");
        disableActions(actionProvider, "ESRIMAP_TOOLBAR_SUPPORT");
        disableActions(actionProvider, "OLAP_TABLEVIEW_SUPPORT");
        disableActions(actionProvider, "OLAP_GRAPH_SUPPORT");
        disableActions(actionProvider, "GRAPH_SUPPORT");
        disableActions(actionProvider, "OLAP_MENUBAR_SUPPORT");
        disableActions(actionProvider, "RELATIONAL_MENUBAR_SUPPORT");
        disableActions(actionProvider, "TABLEVIEW_SUPPORT");
        disableActions(actionProvider, "NAVIGATIONBAR_SUPPORT");
        disableActions(actionProvider, "CUSTOM_SUPPORT");
        disableActions(actionProvider,
            "REMOTE_FILE_SELECTOR_SUPPORT");
        disableActions(actionProvider, "REMOTE_FILE_SELECTOR_COMPOSITE_SUPPORT");
        disableActions(actionProvider, "OLAP_DRILLSTATE_SUPPORT");
        return actionProvider;
    }

    /**
     * For each area type the provider lists under supportType, fetches that area's default actions
     * and sets each one inactive; a support type with no area types changes nothing.
     */
    private void disableActions(HttpActionProvider actionProvider,
            String supportType)
    {
        Collection areaTypes = actionProvider.listAreaTypes(supportType);
        Iterator areaTypesIterator = areaTypes.iterator();

        while (areaTypesIterator.hasNext())
        {
            Collection actionList = actionProvider.listDefaultActions(
                supportType, (String)areaTypesIterator.next());
            Iterator actionIterator = actionList.iterator();
            while (actionIterator.hasNext())
            {
                BaseAction action = (BaseAction)actionIterator.next();
                action.setActive(false);
            }
        }
    }
}
