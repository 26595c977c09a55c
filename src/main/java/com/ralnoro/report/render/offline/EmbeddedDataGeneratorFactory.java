package com.ralnoro.report.render.offline;

import com.ralnoro.report.render.models.ReportModelInterface;

import java.io.File;

/**
 * Makes the generators that write a report's data into the given working folder.
 */
public class EmbeddedDataGeneratorFactory
{
    private final File _folder;

    public EmbeddedDataGeneratorFactory(String folder)
    {
        // The folder is not checked for existence, and every generator of this factory shares it,
        // so their packages take the same files.
        _folder = new File(folder);
    }

    public EmbeddedDataGenerator newEmbeddedDataGenerator(ReportModelInterface model, EmbeddedDataGeneratorConfiguration configuration)
    {
        return new EmbeddedDataGenerator(_folder, model, configuration);
    }
}
