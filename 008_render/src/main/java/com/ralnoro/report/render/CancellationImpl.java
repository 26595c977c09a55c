package com.ralnoro.report.render;

/**
 * Implementation of cancellation interface. Pass in the cancellation instance to
 * controls or classes that need to know if the user has canceled the rendering.
 */
public class CancellationImpl implements CancellationInterface {

	/**
	 * The flag starts false, so a fresh instance reports not cancelled until setIsCancelled(true)
	 * is called; it can be reset to false again.
	 */
	private boolean _isCancelled = false;

	/**
	 * @return Whether rendering has been cancelled.
	 */
	public boolean isCancelled() {
		return _isCancelled;
	}

	/**
	 * Throws an exception if the report has been cancelled.
	 * 
	 * @throws ReportCancelledException
	 *            if the report has been cancelled.
	 */
	public void throwIfCancelled() throws ReportCancelledException {

		// Checking and throwing here lets a long render loop stop with one call instead of testing
		// isCancelled() and building its own exception.
		if (_isCancelled) {
            // The message comes from the text bundle; if the key is missing, getStringResource
            // yields an empty string, never null.
            throw new ReportCancelledException(RenderTextResourceBundle.getStringResource(
                "CancellationImpl.throwIfCancelled.ReportCancelledException.txt"));
		}

	} // end throwIfCancelled

	/**
	 * Sets whether rendering has been cancelled. Cancelable objects will check
	 * this value.
	 * 
	 * @param isCancelled
	 *            true if cancelled, false otherwise.
	 */
	public void setIsCancelled(boolean isCancelled) {

		_isCancelled = isCancelled;
	}
}
