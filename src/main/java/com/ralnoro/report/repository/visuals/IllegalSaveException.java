package com.ralnoro.report.repository.visuals;

/** this class defines the exception for an illegal save
 *
 */

public class IllegalSaveException  extends Exception {

}
