/*
 * Holds the parsed options for one output run: the mode, channel names, prompt sets and prompts
 * file, extract target file, channel age, and the PDF and test-run flags. Values are stored as
 * given and read back by OutputGenerator, which picks its argument validation by mode.
 */
package com.ralnoro.report.output.management;

import java.util.Arrays;

/************************************************************************************************
 * OutputExecutionArguments
 ************************************************************************************************/
public class OutputExecutionArguments extends ExecutionArguments implements OutputExecutionArgumentsInterface
{
  private boolean _pdfOutputRequested = false;
  /**
   * Empty rather than null by default, so toString and callers can list channels without a null
   * check. setChannels and getChannelNames store and return the caller's array itself, so later
   * changes to that array show through.
   */
  private String[] _channels = new String[0];
  private String _targetFile;
  // 0 = batch, 1 = burst, 2 = extract
  private int _mode = 0;
  private String _promptValuesInfile;
  private boolean _testRun = false;
  private String[] _promptSets = new String[0];
  private String _channelAge;

  public void requestPdfOutput()
  {
    _pdfOutputRequested = true;
  }

  public boolean isPdfOutputRequested()
  {
    return _pdfOutputRequested;
  }

  public String[] getChannelNames()
  {
    return _channels;
  }

  public void setChannels(String[] channels)
  {
    _channels = channels;
  }

  /**
   * Accepts only 0, 1 or 2; any other value throws and leaves the current mode unchanged. Extract
   * mode can be set only here, with 2.
   */
  public void setMode(int mode)
  {
    if (mode != 1 && mode != 0 && mode != 2) {
      throw new IllegalArgumentException("invalid mode");
    }

    _mode = mode;
  }

  public int getMode()
  {
    return _mode;
  }

  public void setBurstMode()
  {
    _mode = 1;
  }

  public void setBatchMode()
  {
    _mode = 0;
  }

  public void setExtractTargetFile(String fileName)
  {
    _targetFile = fileName;
  }

  public String getExtractTargetFile()
  {
    return _targetFile;
  }

  /**
   * True only for mode 0; burst and extract both give false.
   */
  public boolean isBatchMode()
  {
    return _mode == 0;
  }

  public void setTestRun(boolean b)
  {
    _testRun = b;
  }

  public boolean isTestRun()
  {
    return _testRun;
  }

  public void setPromptSets(String[] values)
  {
    _promptSets = values;
  }

  public String[] getPromptSets()
  {
    return _promptSets;
  }

  public void setPromptsFile(String filename)
  {
    _promptValuesInfile = filename;
  }

  public String getPromptsFile()
  {
    return _promptValuesInfile;
  }

  public void setChannelAge(String days)
  {
    _channelAge = days;
  }

  public String getChannelAge()
  {
    return _channelAge;
  }

  /**
   * Lists channels, prompt sets, source and flags. The mode appears only as the batch flag, so
   * burst and extract runs both show false. The target file, prompts file and channel age are left
   * out.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer(1024);

    buf.append("Channel names: [").append(Arrays.asList(getChannelNames())).append("]");
    buf.append(", prompt set: [").append(Arrays.asList(getPromptSets())).append("]");
    buf.append(", source: [").append(getSource()).append("]");
    buf.append(", batchMode: [").append(isBatchMode()).append("]");
    buf.append(", pdf output: [").append(isPdfOutputRequested()).append("]");
    buf.append(", is test run: [").append(isTestRun()).append("]");

    return buf.toString();
  }

}
