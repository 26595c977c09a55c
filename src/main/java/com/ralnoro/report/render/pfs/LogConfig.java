/*
 * Holds a fixed pair of log file name and log level, exposes them through getters, and gives value
 * equality, hashing and a two-line text form over both fields, where two nulls count as equal.
 */
package com.ralnoro.report.render.pfs;

/**
 * 
 * LogConfig is a way to expose information about how the rendering engine handles logging.    
 */
public class LogConfig implements LogConfigInterface {
  
  private final String _fileName;
  private final String _logLevel;
  
  /**
   * @param fileName
   * @param logLevel 
   */
  public LogConfig(String fileName, String logLevel) {
    _fileName = fileName;
    _logLevel = logLevel;
  }

  /**
   * Obtain the current log level
   * @return
   */
  public String getLevel() {
    return _logLevel;
  }
  
  /**
   * @see com.ralnoro.report.render.pfs.LogConfigInterface#getFileName()
   */
  public String getFileName() {
    return _fileName;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("LOG-LEVEL : ");
    buffer.append(getLevel());
    // Each field goes on its own line; for example, level INFO and file a.log give "LOG-LEVEL :
    // INFO\nLOG-FILE : a.log\n". A null field is appended as the text null.
    buffer.append("\nLOG-FILE : ");
    buffer.append(getFileName());
    buffer.append("\n");
    return buffer.toString();
  }

  public boolean equals(Object logConfig) {
    // Null or any non-LogConfig argument fails this test, so it returns false.
    if (logConfig instanceof LogConfig) {
      LogConfig logConfigToCompare = (LogConfig) logConfig;
      return (fileNamesEqual(logConfigToCompare)) && (logLevelsEqual(logConfigToCompare));      
    }
    return false;
  }
  
  private boolean logLevelsEqual(LogConfig logConfigToCompare) {
    // Two null levels match, and a null level never matches a non-null one.
    return ((_logLevel == null) && (logConfigToCompare.getLevel() == null )) || ((_logLevel != null) && _logLevel.equals(logConfigToCompare.getLevel()));
  }

  private boolean fileNamesEqual(LogConfig logConfigToCompare) {
    return (_fileName == null && logConfigToCompare.getFileName() == null) || (_fileName != null && _fileName.equals(logConfigToCompare.getFileName()));
  }
  
  public int hashCode() {
    int result = 17;
    // This uses the 17/37 scheme and maps null to 0 to stay consistent with equals. With both
    // fields null: 37*17 = 629, then 37*629 = 23273.
    result = 37*result + (getFileName() == null ? 0 : getFileName().hashCode());
    result = 37*result + (getLevel() == null ? 0 : getLevel().hashCode());
    return result;
  }
}
