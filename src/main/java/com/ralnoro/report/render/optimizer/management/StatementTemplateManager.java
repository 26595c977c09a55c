package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.RenderTextResourceBundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class constructs and maintains a list of statement templates.
 */
public final class StatementTemplateManager
{

    /**
     * SQL statement key to use when requesting an SQL template which allows a
     * couple of parameters to be passed to the SQL statement to specify the
     * LIBNAME to be queried as well as the host name to use in the query.
     */
    public static final String SQL_STATEMENT_GET_LIBNAME_CONTENTS = "get_libname_contents.sql";

    /**
     * SQL statement key to use when requesting a SQL delete table statement.
     */
    public static final String SQL_STATEMENT_DELETE_TABLE = "delete_table.sql";

    /**
     * Not synchronized. Concurrent calls to getTemplate can race on the map and on the shared
     * template objects.
     */
    private Map _templates = new HashMap();

    /**
     * Public constructor.
     * 
     */
    public StatementTemplateManager()
    {
        super();
    }

    /**
     * Returns the named statement template from the set of available
     * templates.
     * 
     * @param name String name of the statement template to retrieve.
     * @return StatementTemplate template to be used.
     * @throws StatementExecutionException If there is an error accessing the
     *         template.
     */
    public StatementTemplate getTemplate(String name) throws StatementExecutionException
    {
        StatementTemplate template = (StatementTemplate)_templates.get(name);
        try
        {
            if (template == null)
            {
                // create
                template = new StatementTemplate();
                // The template name doubles as a resource path relative to this class's package.
                template.read(name);

                // store
                _templates.put(name, template);
            }
        }
        catch (IOException e)
        {
            // The template name is included in the error message so the missing file can be
            // identified.
            String[] args = { name };
            throw new StatementExecutionException(e, RenderTextResourceBundle.getMessageString("StatementTemplateManager.optimizer.getTemplate.StatementExecutionException.fmt.txt", args));
        }

        // the template needs to be reset prior to being returned to the caller.
        template.reset();
        return template;
    }
}
