package com.ralnoro.report.repository.visuals;

/**
 * Checked exception with no message or cause; only its type is carried.
 */
class SlashFileException extends Exception
{
	public SlashFileException()
	{
	}
}
