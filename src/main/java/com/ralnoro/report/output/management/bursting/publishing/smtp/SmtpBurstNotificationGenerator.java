/*
 * Supplies the parts of an SMTP notification for one burst report chunk. Recipients come from the
 * chunk's e-mail list, and the body comes from the message template, formatted as HTML and wrapped
 * in CDATA. For "html" reports the report and style file contents are also returned as CDATA, and
 * each chunk image becomes its own attachment. Any other format sends the report file as a single
 * attachment. Each attachment is built by substituting values into XML templates that are loaded
 * beside AbstractSmtpNotificationGenerator.
 */
package com.ralnoro.report.output.management.bursting.publishing.smtp;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.ReportChunk;
import com.ralnoro.report.output.management.bursting.publishing.BurstNotificationGeneratorInterface;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.publishing.smtp.AbstractSmtpNotificationGenerator;
import com.ralnoro.report.output.management.util.HtmlUtil;
import com.ralnoro.report.output.management.util.XmlUtil;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeUtility;

public class SmtpBurstNotificationGenerator extends AbstractSmtpNotificationGenerator implements BurstNotificationGeneratorInterface {
   private final ReportChunk _reportChunk;
   private String _reportName;
   private final String _reportFormat;
   private static final String UTF_CHARSET = "UTF-8";
   private static final String BASE64ENCODING = "B";

   public SmtpBurstNotificationGenerator(MessageTemplateInterface messageTemplate, ReportChunk reportChunk, String reportName, String reportFormat) {
      super(messageTemplate);
      this._reportChunk = reportChunk;
      this._reportFormat = reportFormat;

      try {
         if (reportName != null) {
            // The name becomes a UTF-8 base64 ("B") MIME encoded word so non-ASCII names fit mail
            // headers; MimeUtility returns pure ASCII names unchanged.
            this._reportName = MimeUtility.encodeText(reportName, "UTF-8", "B");
         } else {
            this._reportName = null;
         }
      } catch (UnsupportedEncodingException e) {
         // If the charset is rejected, the raw name is kept so construction does not fail.
         this._reportName = reportName;
      }

   }

   protected String[] getEmailAddresses() throws OutputManagementException {
      return this._reportChunk.getEmails();
   }

   protected String getMessage() throws OutputManagementException {
      String bodyText = this.getMessageTemplate().getBody();
      // getMimeType in this class always returns "text/html", so the body is always formatted with
      // the "mailStyle" style unless a subclass changes the MIME type.
      if (this.getMimeType().equals("text/html")) {
         bodyText = HtmlUtil.formatAsHtml(bodyText, "mailStyle");
      }

      return XmlUtil.tagAsCData(bodyText);
   }

   protected String getReport() throws OutputManagementException {
      String report = "";
      // For any format other than "html", for example "pdf", this returns an empty string, because
      // the report goes out as an attachment instead.
      if (this._reportChunk != null && this._reportFormat.equals("html")) {
         report = this.fileToXml(this._reportChunk.getReportFile());
      }

      return report;
   }

   protected String getStyles() throws OutputManagementException {
      String styles = "";
      if (this._reportChunk != null && this._reportFormat.equals("html")) {
         styles = this.fileToXml(this._reportChunk.getStyleFile());
      }

      return styles;
   }

   /**
    * Reads the whole file into memory and wraps it in CDATA so its markup passes through the XML
    * template unparsed. A read failure becomes an OutputManagementException.
    */
   private String fileToXml(File file) throws OutputManagementException {
      String fileContent = null;

      try {
         fileContent = FileUtil.readFile(file);
      } catch (IOException e) {
         throw new OutputManagementException(e, RB.getStringResource("SmtpBurstNotificationGenerator.fileToXml.readFile.txt"));
      }

      return XmlUtil.tagAsCData(fileContent);
   }

   protected String getAttachments() throws OutputManagementException {
      Map values = new HashMap();
      // For HTML, each chunk image is attached under its own file name. An empty image array
      // yields an empty attachments value.
      if (this._reportFormat.equals("html")) {
         File[] images = this._reportChunk.getImageFiles();
         StringBuffer attachmentBuffer = new StringBuffer();

         for(int imageCount = 0; imageCount < images.length; ++imageCount) {
            File image = images[imageCount];
            attachmentBuffer.append(this.createAttachment("ImageAttachment.xml", image.getPath(), image.getName()));
         }

         values.put("attachments", attachmentBuffer.toString());
      } else {
         // The report file is attached as the encoded report name plus the format, so "Sales" and
         // "pdf" give "Sales.pdf". A null name gives "null.pdf".
         values.put("attachments", this.createAttachment("ReportAttachment.xml", this._reportChunk.getReportFile().getPath(), this._reportName + "." + this._reportFormat));
      }

      try {
         // The joined attachment fragments go into Attachments.xml. The template is resolved
         // relative to AbstractSmtpNotificationGenerator, not this class.
         return this.getTemplateManager().substitute(AbstractSmtpNotificationGenerator.class.getResource("Attachments.xml"), values);
      } catch (ReportRenderException e) {
         throw new OutputManagementException(e, RB.getStringResource("SmtpBurstNotificationGenerator.getAttachments.substitute.exception.txt"));
      }
   }

   /**
    * Fills one attachment template through the "path" and "name" keys and wraps substitution
    * failures in OutputManagementException.
    */
   private String createAttachment(String templateName, String path, String name) throws OutputManagementException {
      Map values = new HashMap();
      values.put("path", path);
      values.put("name", name);

      try {
         return this.getTemplateManager().substitute(AbstractSmtpNotificationGenerator.class.getResource(templateName), values);
      } catch (ReportRenderException e) {
         throw new OutputManagementException(e, RB.getStringResource("SmtpBurstNotificationGenerator.createAttachments.substitute.exception.txt"));
      }
   }

   protected String getMimeType() {
      return "text/html";
   }

   public ReportChunk getReportChunk() {
      return this._reportChunk;
   }
}
