package com.ralnoro.apps.citation.util.progress;

class TransactionEvent {

    private int _index;
    private int _percentComplete;
    private TransactionComponentInterface _component;

    TransactionEvent(final int index, final int percentComplete,
                     final TransactionComponentInterface component) {

        // A percent complete of 100 is reserved for the artificial 'end' event
        // (see markTerminal()), so the caller's value is capped at 99.

        _index = index;
        // Example: 100 becomes 99 and 150 becomes 99; negative values pass through unchanged.
        _percentComplete = Math.min(99,percentComplete);
        _component = component;
    }
    
    /** 
     * This is to be used to mark the artificial 'end' event at the end of the 
     * chain.
     */
    void markTerminal() {
        _percentComplete = 100;
    }
    
    /* (non-Javadoc)
     * @see Object#toString()
     */
    public String toString() {

        final StringBuffer buffer = new StringBuffer();
        buffer.append(" index = ").append(_index);
        buffer.append(" % complete = ").append(_percentComplete);
        // Assumes a non-null component; a null one throws here.
        buffer.append(" component = ").append(_component.getName());
        return buffer.toString();
    }

    /**
     * Is this event after the other event. Event x is after event y if event x's 
     * index is greater than event y's index.
     * An event is always after null.
     * An event is never after itself.
     *
     * @param event An event to check.  Null may be passed.
     * @return True if this event is after event; false otherwise.
     */
    boolean isAfter(final TransactionEvent event) {

        // Comparison is by index only, so events with equal indexes are never after each other.
        return event == null ? true : _index > event._index;
    }
    
    int getPercentComplete() {
        return _percentComplete;
    }

    TransactionComponentInterface getComponent() {
        return _component;
    }

    /**
     * Are this event and the other event equivalent.  This returns true
     * if the references to the two event objects are the same, if the
     * indexes are equal, or if the percent complete values are equal and
     * the component names are the same.
     *
     * @param event The other event.  Cannot be null.
     * @return True if the two events are equivalent; false otherwise.
     */
    boolean isEquivalent(final TransactionEvent event) {

        // A null argument throws NullPointerException unless it is the same reference, which this
        // cannot be.
        boolean rval = this == event;

        if(! rval) {

            if (_index == event._index ) {
                rval = true;
            } else if ( getPercentComplete() == event.getPercentComplete() &&
                        getComponent().getName().equals(event.getComponent().getName()) ) {
                rval = true;
            }
        }
        
        return rval;
    }

}
