package com.ralnoro.report.repository.visuals;

/**
  *  RenameException  class for signalling rename problems
  */

class RenameException extends Exception
{
     /**
      * Carries no message or cause.
      */
     public RenameException()
     {
     }

}
