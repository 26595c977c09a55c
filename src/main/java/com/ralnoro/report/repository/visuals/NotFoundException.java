package com.ralnoro.report.repository.visuals;

/**
	This exception is raised when a visual item is not found.<br /><br />
*/
public class NotFoundException extends Exception
{

}
