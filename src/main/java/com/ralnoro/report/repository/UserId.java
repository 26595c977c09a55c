package com.ralnoro.report.repository;

import java.io.Serializable;

/**
  * The user Id refers to a legal user of the SBIP system. Note that this
  * abstract identifier does not necessarily relate directly to any underlying
  * name space. It is up to the implementation to resolve this identifier
  * into further account information details such as authentication and
  * authorization.
  */
 public class UserId implements Serializable {
	     /**
         * Serial version uid
         */
        static final long serialVersionUID = -3633326202470429410L;

	 /**
     * The user id
     */
    private String myUserId;
	 /**
	  * User name
	  */
	 private String myName;

	 /**
	  * Standard constructor
	  * @param name name of the user
	  * @param userId the user id
	  */
	 public UserId (
		 String name,
		 String userId
		 ) {
		// No null check is made and neither field is validated.
		myName = name;
		myUserId = userId;
	 }

	 /**
	  * Returns the name of this user.
	  * @return the name of the user
	  */
	 public String getName () { return myName; }

	 /**
	  * Returns the user id.
	  * @return the user id
	  */
	 public String getUserId () { return myUserId;}

	 /**
	  * Returns a printable representation for this UserId object.
	  * @return the UserId object as a String
	  */
    @Override
    public String toString() {
		// Either field may be null, and it then prints as 'null'.
		return  "name='" + myName + "', userId='"+ myUserId + "'";
	}


}
