// Stand-in for the platform's util part: makes loggers for the services (they write to log4j 1.2).
package com.ralnoro.util.log.fs;

import com.ralnoro.util.log.log4j.Log4JFactory;

public class ServicesLogFactory extends Log4JFactory {
}
