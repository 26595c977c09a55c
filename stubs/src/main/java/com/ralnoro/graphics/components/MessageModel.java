// Stand-in for the platform's graphics.components (chart library): the message a chart shows instead of itself (no data, an error).
package com.ralnoro.graphics.components;

public class MessageModel {
	private String[] _message;
	private int _messageType;
	private String _title;

	public String[] getMessage() { return _message; }
	public void setMessage(String[] value) { _message = value; }
	public int getMessageType() { return _messageType; }
	public void setMessageType(int value) { _messageType = value; }
	public String getTitle() { return _title; }
	public void setTitle(String value) { _title = value; }
}
