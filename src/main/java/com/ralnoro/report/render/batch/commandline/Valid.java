/*
 * A fixed set of eight result codes, OK and seven errors, each a single instance since the
 * constructor is private; they order by declaration.
 */
package com.ralnoro.report.render.batch.commandline;

public final class Valid implements Comparable
{
    private final String name;
    private Valid(String name){this.name=name;}
    public String toString() {return name;}

    public final static Valid OK=new Valid("OK");
    public final static Valid ERROR_MUTUALEXLUSIVE=new Valid("ERROR_MUTUALEXLUSIVE");
    public final static Valid ERROR_MISSING=new Valid("ERROR_MISSING");
    public final static Valid ERROR_SINGLEVALUE=new Valid("ERROR_SINGLEVALUE");
    public final static Valid ERROR_INPUTFILE_NOTFOUND=new Valid("ERROR_INPUTFILE_NOTFOUND");
    public final static Valid ERROR_INPUTFILE_READERROR=new Valid("ERROR_INPUTFILE_READERROR");
    public final static Valid ERROR_OUTPUTFILE_MKDIRS=new Valid("ERROR_OUTPUTFILE_MKDIRS");
    public final static Valid ERROR_OUTPUTFILE_WRITEERROR=new Valid("ERROR_OUTPUTFILE_WRITEERROR");

    private final int ordinal = nextOrdinal++;

    public int compareTo(Object o) {
        return ordinal - ((Valid)o).ordinal;
    }
    /**
     * This reset runs after the eight constants are built, as static initializers run in textual
     * order, so their ordinals 0 to 7 stay; OK.compareTo(ERROR_MISSING) is 0 - 2 = -2.
     */
    private static int nextOrdinal = 0;

}
