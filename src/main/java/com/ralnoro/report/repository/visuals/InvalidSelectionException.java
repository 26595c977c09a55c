package com.ralnoro.report.repository.visuals;

/**This class defines an exception for invalid selections
*/
public class InvalidSelectionException extends Exception {
}
