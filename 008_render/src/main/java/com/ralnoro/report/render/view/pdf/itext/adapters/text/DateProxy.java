/*
 * Formats a date element into text at construction, using the FULL style with the session's locale
 * and time zone. A null value falls back to the current time. The element's flags choose date
 * only, time only, or both. With neither flag set no text is set and the chunk list stays empty.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

import java.text.DateFormat;

public class DateProxy extends AbstractProxy
{
   public DateProxy(Date date, ReportSession reportSession, Style style)
   {
      DateFormat dateFormat = null;
      
      java.util.Date value = null;
      if (date.getValue() == null)
         value = new java.util.Date();
      else
         value = date.getValue();
      
      String result = "";
      if (date.isShowDate() || date.isShowTime())
      {
         if (date.isShowDate() && date.isShowTime())
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL,  reportSession.getLocale());
         else if (date.isShowDate())
            dateFormat = DateFormat.getDateInstance(DateFormat.FULL, reportSession.getLocale());
         else if (date.isShowTime())
            dateFormat = DateFormat.getTimeInstance(DateFormat.FULL, reportSession.getLocale());
      
         dateFormat.setTimeZone(reportSession.getTimeZone());
         
         result = dateFormat.format(value); 
      }
      
      // The result is never null here, so the check only skips setText for an empty string, which
      // is what remains when neither flag is set.
      if (result != null && result.length() > 0)
         setText(result, style);
   }
}
