package com.ralnoro.report.output.management.metadata;

/**
 * A message template implementation.
 */
public class MessageTemplate implements MessageTemplateInterface {

  /**
   * Creates a new message template with empty properties.
   */
  public MessageTemplate() {
  }
  
  /**
   * The single sender value is used as both the display name and the email address.
   */
  public MessageTemplate(String from, String subject, String body) {
	this(from, from, subject, body);
  }

  /**
   * Creates a message template with all properties set.
   * 
   * @param fromName
   *          The fromName.
   * @param fromEmail
   *          The email address message's from.
   * 
   * @param subject
   *          The message subject.
   * @param body
   *          The message body.
   */
  public MessageTemplate(String fromName, String fromEmail, String subject, String body) {
	setFromName(fromName);
	setFromEmail(fromEmail);
	setSubject(subject);
	setBody(body);
  }

  /**
   * Gets the body property.
   */
  public String getBody() {
    return _body;
  }

  /**
   * Gets the fromEmail property.
   */
  public String getFromEmail() {
    return _fromEmail;
  }
  
  /**
   * Gets the from Name property.
   */
  public String getFromName() {
	return _fromName;
  }
  
  /**
   * Gets the subject property.
   */
  public String getSubject() {
    return _subject;
  }

  /**
   * Sets body property.
   * 
   * @param body
   *          The body.
   */
  public void setBody(String body) {
    _body = body;
  }

  /**
   * Sets email address of the from property.
   * 
   * @param fromEmail
   *          The email address of the from item..
   */
  public void setFromEmail(String fromEmail) {
	_fromEmail = fromEmail;	
  }

  /**
   * Sets the from item's name property.
   * 
   * @param fromName
   *          The person from.
   */
  public void setFromName(String fromName) {
	_fromName = fromName;	
  }
  
  /**
   * Sets the subject property.
   * 
   * @param subject
   *          The message subject.
   */
  public void setSubject(String subject) {
    this._subject = subject;
  }

  /**
   * Indicates whether some other object is equal to this one.
   * 
   * @param obj
   *          the reference object with which to compare.
   * @return true if this object is the same as the obj argument; false
   *         otherwise.
   */
  public boolean equals( Object obj ) {
    // The exact class is compared rather than instanceof, so a subclass instance never equals a
    // MessageTemplate.
    if ( obj == null || !( obj.getClass() == getClass() ) ) {
      return false;
    }

    MessageTemplate mt = (MessageTemplate) obj;
    // Fields start as empty strings, but a setter given null makes this throw a
    // NullPointerException; hashCode is overridden to match this equality.
    return ( _fromEmail.equals( mt._fromEmail ) && _body.equals( mt._body ) && _subject.equals( mt._subject ) && _fromName.equals( mt._fromName ));
  }

  /**
   * @return A hash code consistent with equals.
   */
  public int hashCode() {
    int result = 17;
    result = 31 * result + ( _fromEmail == null ? 0 : _fromEmail.hashCode() );
    result = 31 * result + ( _body == null ? 0 : _body.hashCode() );
    result = 31 * result + ( _subject == null ? 0 : _subject.hashCode() );
    result = 31 * result + ( _fromName == null ? 0 : _fromName.hashCode() );
    return result;
  }

  /**
   * @return A description of this message template.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    // The first line ends with CRLF while the others end with LF only.
    buf.append( "[From] " ).append( _fromEmail ).append( "\r\n");
    buf.append( "[FromName] " ).append( _fromName ).append( "\n" );
    buf.append( "[Subject] " ).append( _subject ).append( "\n" );
    buf.append( "[Body] " ).append( _body ).append( "\n" );
    return buf.toString();
  }

  private String _fromEmail = "";
  private String _fromName = "";
  private String _subject = "";
  private String _body = "";
}
