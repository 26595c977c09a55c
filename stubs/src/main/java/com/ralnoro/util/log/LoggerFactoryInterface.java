// Stand-in for the platform's util part: makes loggers by name.
package com.ralnoro.util.log;

public interface LoggerFactoryInterface {
	CommonLoggerInterface newLogger(String name);
}
