// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class MessageModel {
	private String[] _message;
	private int _messageType;
	private String _title;
	public Object setMessage(String[] value) {
		_message = value;
	}
	public void setMessageType(int value) {
		_messageType = value;
	}
	public void setTitle(String value) {
		_title = value;
	}
}
