/*
 * Declares the application's logging calls: numeric severity levels, a level test, log overloads
 * taking one to eleven objects or an array, short stack-trace logging and access to the underlying
 * logger.
 */
package com.ralnoro.apps.citation.util;

import com.ralnoro.services.logging.LoggerInterface;

/**
 * The application's log. Each log method first tests whether the level is logged, then
 * serializes the objects, so logging disabled levels costs next to nothing.
 * LogImpl is the implementation.
 */
public interface Log {

    /**
     * Levels rise with severity in steps of 10000, so a level test can compare the numbers;
     * WARNING is another name for WARN, not a level of its own.
     */
    int DEBUG = 10000;
    int INFO = 20000;
    int WARN = 30000;
    /** Same level as WARN. */
    int WARNING = WARN;
    int ERROR = 40000;
    int FATAL = 50000;

    boolean willLog(int level);

    void log(int level, Object o1);

    void log(int level, Object o1, Object o2);

    void log(int level, Object o1, Object o2, Object o3);

    void log(int level, Object o1, Object o2, Object o3, Object o4);

    void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5);

    void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6);

    void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7);

    void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8);

    void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8,
            Object o9);

    void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8,
            Object o9, Object o10);

    void log(int level, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8,
            Object o9, Object o10, Object o11);

    /**
     * For more objects than the fixed overloads take.
     */
    void log(int level, Object[] objs);

    void logShortStackTrace(int level, String message);

    void logShortStackTrace(int level, String message, int lengthOfTrace);

    LoggerInterface getLogger();

    String toString(int value);

    void destroy();

    void forgetPriority();
}
