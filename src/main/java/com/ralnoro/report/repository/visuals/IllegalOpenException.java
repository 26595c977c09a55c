package com.ralnoro.report.repository.visuals;

/** this class defines the exception for an illegal open
 *
 */

public class IllegalOpenException  extends Exception {

}
