package com.ralnoro.report.repository;

import com.ralnoro.PublicClonable;
import com.ralnoro.measures.Time;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
* This class contains the reports caches aging policy parameters and fileLocations
* list(Map) which contains aged files. The policy determines how long to retain
* historical versions of a report and how many versions to store. fileLocations
* maintains a list of paths where all the generation of the aged cache items are
* stored, where as the canonical file will be stored in directory.
*/

public class AgingPolicy implements PublicClonable {


    /**
    * The aging interval specifies when to archive a dataversion item.
    */

    private Time    _interval = null;


    /**
    * The maximum number of reports to be stored.
    */

    private long    _maxGenerations = 1;


    /**
    * The current generation number is set to 1.
    */

    private long    _currentGeneration = 1;


    /**
    * Maps each generation number (as a Long) to the location of that
    * generation's file.
    */

    Map fileLocations = null;


    /**
    * Build an AgingPolicy object with default values for interval and maximum
    * generations
    */

    public AgingPolicy() {

        // Only this constructor creates the map. The other constructor reaches it through this(),
        // so fileLocations is never null after construction.
        fileLocations= new HashMap();
    }


    /**
    * Build an AgingPolicy object with interval and maximum generations that are
    * specified as a method parameter.
    *
    * @param interval Indicates the length of time to keep old aging data.
    * @param maxGenerations Indicates the maximum number of generations to keep.
    */

    public AgingPolicy(Time interval, long maxGenerations) {

        this();
        _interval = interval;
        _maxGenerations = maxGenerations;
    }


    /**
    * Get the Time object that specifies the interval for this policy.
    *
    * @return the Time object that specifies the interval
    */

    public Time getInterval() {

        return _interval;
    }


    /**
    * Specify the Time object the defines the interval for this policy
    *
    * @param interval the interval to set
    */

    public void setInterval(Time interval) {

        _interval = interval;
    }


    /**
    * Returns the value of the interval time metric as a String.
    * When interval is not set, i.e. < 0, then the String "noage" is returned.
    * See API documentation com.ralnoro.measures.Time.toString()
    *
    * @return the String based interval timing value
    */

    public String getIntervalString() {

        // A null interval throws NullPointerException. A negative magnitude is the "no aging"
        // marker that setIntervalString writes.
        if(_interval.getMagnitude() < 0.0) {
            return "noage";
        }

        return _interval.toString();
    }


    /**
    * Specify the Time object as a String, i.e. 5 weeks. This is an aid to
    * serialization of the AgingPolicy
    *
    * @param intervalString the interval to set
    */

    public void setIntervalString(String intervalString) {

        String  iString = null;

        if(intervalString.equals("noage")) {

            // "noage" is stored as a negative interval so that getIntervalString maps it back to
            // "noage", making the pair round-trip.
            iString = "-1 mo";

        } else {
            iString = intervalString;
        }

        _interval = new Time(iString);
    }


    /**
    * Get the maximum number of generations specified for this policy
    *
    * @return the maximum number of gneration stored for an aged report
    */

    public long getMaxGenerations() {

        return _maxGenerations;
    }


    /**
    * Specify the maximum number of reports to be avaialable for history purposes
    *
    * @param maxGenerations Sets the maximum number of generations for a policy
    */

    public void setMaxGenerations(long maxGenerations) {

        _maxGenerations = maxGenerations;
    }


    /**
    * Get the current generation, the generation this represents the most
    * recently "saved" version of the file.
    *
    * @return the current generation of the report
    */

    public long getCurrentGeneration() {

        return _currentGeneration;
    }


    /**
    * Set the current generation number for this policy
    *
    * @param generation
    */

    protected void setCurrentGeneration(long generation) {

        _currentGeneration = generation;
    }


    /**
    * API to provide a list of all historical values retained for a report
    *
    * @return an iterator (a Map.EntrySet) of the this AgingPolicy's entries(locations of data generation)
    */

    public Iterator findAgedFiles() {

        return fileLocations.entrySet().iterator();
    }


    /**
    * Method is used to retreive the file associated with a certain generation.
    *
    * @param generationNumber The AgingPolicy represents generation 0 through to the current generation.
    * @return the location of the given generation for this AgingPolicy
    */

    public String findGeneration(long generationNumber) {

        // Only generations 0 through the current one are looked up. Generation 1, the starting
        // value, has no location unless one was put in the map.
        if(generationNumber > -1L && generationNumber <= _currentGeneration) {

            return(String)fileLocations.get(new Long(generationNumber));
        }

        return null;
    }


    /**
    * Method is used to maintain the aged files. It is called to store a new
    * generation of a report and keeps current as well as old locations of
    * the stored reports.
    *
    * @param fileLocation the file location to store for this new newest generation.
    */

    public void addGeneration(String fileLocation) {

        // Each add advances the generation and records its location until current equals max.
        // After that, adds are ignored. Example: with max 3 and current 1, two adds store
        // generations 2 and 3, and a third add stores nothing.
        if (_currentGeneration != _maxGenerations) {

            _currentGeneration = _currentGeneration + 1;
            fileLocations.put(new Long(_currentGeneration), fileLocation);
        }
    }


    /**
    * Returns a clone of this object.
    *
    * @return Clone of the current object
    */

    public Object  clone() {

        try {

            // super.clone() is shallow, so the clone gets its own copy of the fileLocations map
            // but shares the Time object with the original.
            AgingPolicy clonePolicy = (AgingPolicy)super.clone();
            clonePolicy.fileLocations = new HashMap(fileLocations);

            clonePolicy.setInterval(_interval);
            clonePolicy.setMaxGenerations(_maxGenerations);
            clonePolicy.setCurrentGeneration(_currentGeneration);

            return clonePolicy;

        } catch(CloneNotSupportedException unExpected) {

            // Unlikely, we implement the Clonable interface
        }

        throw new InternalError();
    }
}
