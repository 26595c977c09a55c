/*
 * Supplies fixed English text for batch report generation: a usage message that lists the
 * property-file keys, a version string, and failure messages keyed by exception type. The standard
 * ListResourceBundle machinery reads the key and value pairs from getContents, so callers look
 * them up through ResourceBundle.getString or getObject.
 */
package com.ralnoro.report.render;

import java.util.ListResourceBundle;

/**
 *  The resource bundle for the report rendering classes.
 */
public class RenderResourceBundle extends ListResourceBundle {
    /**
     * Each row is a two-element pair of key then value, and ListResourceBundle needs String keys
     * and throws on a null key or value when it loads them.
     */
    static final Object[][] contents = {
         { "BATCHEXCECUTION_HELP", "Usage: -batch [location for propertyfile]\n"+
				"\tThe propertyfile should contain:\n"+
				"\t PFS_USERNAME                    platform services username\n"+
				"\t PFS_PASSWORD                    platform services password\n"+
				"\t PFS_DOMAIN                      platform services domain\n"+
				"\t PFS_SOFTWARECOMPONENTNAME       \n"+
				"\t PFS_SERVICEDEPLOYMENTNAME       \n"+
				"\t PFS_LOGGINGCONFIGFILELOCATION   \n"+
				"\t PFS_LOGINCONFIGFILELOCATION     \n"+
				"\t PFS_POLICYFILELOCATION          \n"+
				"\t PFS_AUTHPOLICYFILELOCATION      \n"+
				"\t PFS_CONFIGFILELOCATION          \n"+
				"\t REPORTURL                       SBIP url for the Report, for which a batch report shall be generated \n"+
				"\t IMAGEPROCESSINGURL              \n"+
				"\t ODSHOST                         ods server\n"+
				"\t ODSPORT                         portnumber for the ods server\n"+
				"\t ODSUSERNAME                     userName for the ods server\n"+
				"\t ODSPASSWORD                     password for the ods server\n"+
				"\t PROMTPARAMETERFILELOCATION      location of a propertyfile with promt parameters for the report\n" },
			 { "BATCHEXCECUTION_VERSION", "Version 1" },
			 { "BATCHEXCECUTION_METADATAEXCEPTION", "The generation did not succeed, a MetaDataException was thrown" },
			 { "BATCHEXCECUTION_BATCHGENERATIONEXCEPTION", "The generation did not succeed, a BatchGenerationException was thrown" },
			 { "BATCHEXCECUTION_FILENOTFOUNDEXCEPTION", "The generation did not succeed, a FileNotFoundException was thrown" },
			 { "BATCHEXCECUTION_IOEXCEPTION", "The generation did not succeed, an IOException was thrown" },
			 
    };

    protected Object[][] getContents()
    {
        // Returns the shared static array itself rather than a copy, so any change to its rows
        // would alter every lookup made through this bundle.
        return contents;
    }

};
