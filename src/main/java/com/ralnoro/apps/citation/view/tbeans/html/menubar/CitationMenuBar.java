/*
 * Renders a list of menus as an HTML table by handing them to a lazily created composite layout,
 * which writes them out through a template. The default template is rebuilt from the bar's current
 * state: its orientation, menu count, separator settings and the style map. In that template each
 * menu appears as the placeholder %MENU_i, the same key under which write() registers the i-th
 * menu. Template and style accessors all delegate to the same layout instance.
 */
package com.ralnoro.apps.citation.view.tbeans.html.menubar;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.menubar.BaseMenuBar;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CitationMenuBar extends BaseMenuBar
{

    private String _defaultId = null;
    private String _id = null;


    /**
     * These area names are both style map keys and the names written after % in class attributes
     * of the default template.
     */
    public final static String MENU_ITEM_CONTAINER_AREA = "MENU_ITEM_CONTAINER_AREA";
    public final static String MENU_CONTAINER_AREA = "MENU_CONTAINER_AREA";

    public final static String MENU_SEPARATOR_AREA = "MENU_SEPARATOR_AREA";

    /**
     * Same text as the prefix that _getMenuKey prepends to a menu's index.
     */
    public final static String MENU_TEMPLATE_KEY_PREFIX = "MENU_";


    public CitationMenuBar()
    {
        super();
        // needed before setId is called...
        this._defaultId = "cwMenuBar_" + (Math.round(Math.floor(Math.random() * 100)));
        // Math.random()*100 lies in [0,100), so floor gives 0 to 99 and round changes nothing; for
        // example 0.374 gives "cwMenuBar_37".
        this.setId(this._defaultId);
        this.setHorizontalOrientation(true); // default
    }


    /**
     * Sets the id of this menu bar
     *
     * @param id
     */
    public void setId(String id)
    {
        this._id = id;
    }


    public String getId()
    {
        // The constructor-generated id is returned if setId(null) was called later.
        return (this._id != null) ? this._id : this._defaultId;
    }


    /**
     * @return A map of style information objects defined for each of the menus in this menu bar
     */
    public Map getStyleMap()
    {
        return this._getLayout().getStyleMap();
    }


    /**
     * Removes the menu from the layout and from the list of menus
     *
     * @override
     */
    public boolean remove(BaseButton menu)
    {
        // Layout entries are found by identity, so only the entry that holds this exact menu
        // object is removed; the result reflects only the menu list removal.
        Map.Entry le = this._getLayoutEntry(this._getLayout(), menu);
        if (le != null) this._getLayout().getComponents().remove(le.getKey());
        return this.getMenus().remove(menu);
    }


    /**
     * Write the menu bar out to the response stream using the layout template as a guide.
     *
     * @param out
     * @throws IOException
     */
    public void write(PrintWriter out) throws IOException
        {

        List menus = this.getMenus();

        int count = menus.size();

        BaseCompositeLayout lt = this._getLayout();

        // remove old menus in Layout
        Map components = lt.getComponents();
        // Keys depend on list position, so a menu whose index has shifted would otherwise stay
        // registered under its old key as well as its new one.
        for (int i = 0; i < count; i++)
            {
            BaseButton menu = (BaseButton)menus.get(i);
            Map.Entry layoutEntry = this._getLayoutEntry(lt, menu);
            if (layoutEntry != null) components.remove(layoutEntry.getKey());
            }

        for (int i = 0; i < count; i++)
            {
            // put all menus into the layout under their keys
            BaseTransformation menu = (BaseTransformation)menus.get(i);
            // The key MENU_i must match the %MENU_i placeholder that the default template emits
            // for position i.
            lt.setComponent(this._getMenuKey(i), menu);
            // Each menu and the layout receive this bar's request before writing.
            menu.setRequest(this.getRequest());
            }
        lt.setRequest(this.getRequest());
        lt.write(out);
        }


    private String _getMenuKey(int index)
    {
        return "MENU_" + index;
    }


    private Map.Entry _getLayoutEntry(BaseCompositeLayout lt, BaseButton menu)
    {
        Map components = lt.getComponents();
        // Locks the components map while iterating, so the scan does not interleave with other
        // code that also synchronizes on that map.
        synchronized (components)
            {
            Set cms = components.entrySet();
            Iterator i = cms.iterator();
            while (i.hasNext())
                {
                Map.Entry e = (Map.Entry)i.next();
                // Reference equality, not equals(); the first matching entry wins, and null is
                // returned if none is found.
                if (menu == e.getValue())
                    {
                    return e;
                    }
                }
            }
        return null;
    }


    private BaseCompositeLayout _layout = null;


    private BaseCompositeLayout _getLayout()
    {
        if (this._layout == null)
            {
            // The anonymous subclass calls back into this bar, so the default template reflects
            // the menus and orientation at the moment it is requested rather than when the layout
            // was created.
            this._layout = new BaseCompositeLayout()
            {
                public String getDefaultTemplate()
                {
                    return CitationMenuBar.this._getDefaultLayoutTemplate();
                }
            };
            }
        return this._layout;
    }


    /**
     * These template accessors simply forward to the shared layout; any template set here replaces
     * the generated default for rendering.
     */
    public String getTemplate()
    {
        return this._getLayout().getTemplate();
    }


    public void setTemplate(String s)
    {
        this._getLayout().setTemplate(s);
    }


    public HashMap getTemplateDictionary()
    {
        return this._getLayout().getTemplateDictionary();
    }


    public void setTemplateDictionary(HashMap newTemplateDictionary)
    {
        this._getLayout().setTemplateDictionary(newTemplateDictionary);
    }


    public String getTemplateFileName()
    {
        return this._getLayout().getTemplateFileName();
    }


    public void setTemplateFileName(String newTemplateFileName)
    {
        this._getLayout().setTemplateFileName(newTemplateFileName);
    }


    public String getTemplateLocation()
    {
        return this._getLayout().getTemplateLocation();
    }


    public void setTemplateLocation(String newTemplateLocation)
    {
        this._getLayout().setTemplateLocation(newTemplateLocation);
    }


    public void setTemplate(File newTemplateFile)
    {
        this._getLayout().setTemplate(newTemplateFile);
    }


    /**
     * @return The default layout template.
     */
    public String getDefaultTemplate()
    {
        return this._getLayout().getDefaultTemplate();
    }


    /**
     * Create the default layout template
     * @return String that represents the template for the layout
     */
    private String _getDefaultLayoutTemplate()
    {
        // The template places every menu in a single row when horizontal; otherwise each cell gets
        // its own row.
        StringBuffer sb = new StringBuffer(400);
        boolean horizontal = this.getHorizontalOrientation();

        // area container
        sb.append("\n<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" summary=\"\"");
        if (this.getId() != null) sb.append(" id=\"").append(this.getId()).append("\"");
        StyleInfo si = (StyleInfo)this.getStyleMap().get(CitationMenuBar.MENU_CONTAINER_AREA);
        // The class attribute is emitted only when the style map has an entry for the area, and
        // its value is the %area placeholder.
        if (si != null)
            {
            sb.append("\n\tclass=\"%").append(CitationMenuBar.MENU_CONTAINER_AREA).append("\"");
            }
        sb.append(" >");
        if (horizontal) sb.append("\n\t<tr>\n");

        int count = this.getMenuCount();
        for (int i = 0; i < count; i++)
            {

            // a cell in a row
            if (!horizontal) sb.append("\t<tr>");
            sb.append("\t\t<td");
            si = (StyleInfo)this.getStyleMap().get(CitationMenuBar.MENU_ITEM_CONTAINER_AREA);
            if (si != null)
                {
                sb.append(" class=\"%").append(CitationMenuBar.MENU_ITEM_CONTAINER_AREA).append("\"");
                }
            sb.append(">").append("\t\t\n%").append(this._getMenuKey(i)).append("\n\t\t</td>");
            if (!horizontal) sb.append("\t</tr>");

            // a separator cell between menus
            if ((i + 1) < count)
                {
                String ss = this.getSeparatorImage();
                // A non-blank separator image takes precedence and is wrapped in an img tag;
                // otherwise the text separator is used.
                if (!CommonUtils.isEmptyOrWhiteSpace(ss))
                    {
                    ss = "<img src='" + ss + "'></img>";
                    }
                else
                    {
                    ss = this.getSeparator();
                    }

                // No separator cell is written when the chosen separator is empty.
                if (!CommonUtils.isEmpty(ss))
                    {
                    if (!horizontal) sb.append("\t<tr>");
                    sb.append("\t\t<td");
                    si = (StyleInfo)this.getStyleMap().get(CitationMenuBar.MENU_SEPARATOR_AREA);
                    if (si != null)
                        {
                        sb.append(" class=\"%").append(CitationMenuBar.MENU_SEPARATOR_AREA).append("\"");
                        }
                    sb.append(">").append("<span>").append(ss).append("</span>").append("\t\t</td>");
                    if (!horizontal) sb.append("\t</tr>");
                    }
                }
            }   // loop

        // end of table
        if (horizontal) sb.append("\t</tr>");
        sb.append("</table>");
        return sb.toString();

    }

}
