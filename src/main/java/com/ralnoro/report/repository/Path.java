package com.ralnoro.report.repository;

import java.util.StringTokenizer;

/**
 * Represents a path identitification string.
 * <p>
 * Paths consist of segments that are separated by forward slash characters ("/")
 * and may be either relative or absolute.
 * All paths are not necessarily valid paths.
 *
 * @noextend This class is not intended to be subclassed by clients.
 */
public class Path
{
    /**
     * Each entry is one non-empty name between slashes; the array is replaced, never edited in
     * place, by every constructor.
     */
    private String[] segments;
    private boolean isRelative = true;

    /**
     * Construct a new <code>Path</code> object from an already existing
     * path format.
     * <p>
     * The path string is in "/" delimited notation. A leading "/"
     * marks the path as absolute, that is NOT relative to any other location.
     * Empty segments between delimiters are ignored.
     *
     * @param path A String, for example similar to:<p>
     * "segment"<p>
     * "/My folder/nextMyfolder/project.qrt"<p>
     * A relative path must contain at least one segment.
     */
    public Path( String path )
    {
        // Only a leading slash makes the path absolute, so "/a" is absolute and "a/" is relative
        // with the single segment "a".
        if (path.startsWith("/")) {
            isRelative = false;
        }
        // StringTokenizer skips empty tokens, so "//a///b" yields the two segments "a" and "b",
        // and "/" alone yields none.
        StringTokenizer st = new StringTokenizer(path, "/");
        int nTokens = st.countTokens();

        segments = new String[nTokens];

        for (int i = 0; i < nTokens; i++) {
            segments[i] = st.nextToken();
        }

        // An absolute path may have zero segments, but a relative one must have at least one; ""
        // or "///" only passes because of the leading slash.
        checkValid();
    }

    /**
     * Constructs a <code>Path</code> object from an existing <code>Path</code>
     * but takes only its first <code>length</code> path segments.
     *
     * @param path      A path instance.
     * @param length    An integer.
     */
    public Path( Path path, int length )
    {
        // A length of 0 on a relative path passes this check and then fails in checkValid; a
        // negative length fails when the array is allocated.
        if (length > path.segments.length) {
            throw new IllegalArgumentException();
        }

        isRelative = path.isRelative;

        segments = new String[length];

        for (int i = 0; i < length; i++) {
            segments[i] = path.segments[i];
        }

        checkValid();
    }

    /**
     * Constructs a <code>Path</code> instance from a string array for the path segments.
     * <p>
     * Note: A relative Path is assumed unless {@link #setRelative(boolean) setRelative} is called.
     *
     * @param segments      A string array with the name segments.
     * @param length        An integer giving the length of the Path name.
     */
    public Path( String[] segments, int length )
    {
        // The isRelative field starts as true here, so a zero length always throws; callers
        // building absolute paths must call setRelative afterwards.
        this.segments = new String[length];

        for (int i = 0; i < length; i++) {
            this.segments[i] = segments[i];
        }

        checkValid();
    }

    /**
     * @return A path-like syntax for this <code>Path</code>.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // An absolute path with no segments prints as "/"; segments are joined by single slashes,
        // so "/a//b" prints back as "/a/b".
        if (!isRelative) {
            sb.append("/");
        }

        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append("/");
            }

            sb.append(segments[i]);
        }

        return sb.toString();
    }

    /**
     * @return A new <code>Path</code> object containing up to the last segment of this Path, or null if the <code>Path</code> is root.
     */
    public Path getParent()
    {
        // A root has no parent; for any other path the parent keeps this path's relative or
        // absolute form, so an absolute "/a/b" yields the absolute "/a".
        if (isRoot()) {
            return null;
        }

        return new Path(this, segments.length - 1);
    }

    /**
     * @return The string value of the last <code>Path</code> segment, or null for
     * an absolute path without segments.
     */
    public String getLastSegment()
    {
        // A relative path always has at least one segment, so the index is never -1 there; only an
        // absolute path with no segments returns null.
        if (isRelative || segments.length > 0) {
            return segments[segments.length - 1];
        }

        return null;
    }

    /**
     * @return <code>true</code> if this path is a relative path with one segment
     * or an absolute path with no segments.
     */
    public boolean isRoot()
    {
        if (isRelative) {
            if (segments.length == 1) {
                return true;
            }
        } else if (segments.length == 0) {
            return true;
        }

        return false;
    }

    /**
     * Check that the <code>Path</code> object is valid.
     */
    private void checkValid()
    {
        // Absolute paths always pass; only a relative path with no segments is rejected.
        if (!isRelative || segments.length >= 1) {
            return;
        }

        throw new IllegalArgumentException("Relative path cannot be empty");
    }

    /**
     * Combines all the segments of this <code>Path</code> and the
     * given <code>Path</code> in order to construct a new path.
     * <p>
     * This is method concatenates all the segments
     * of this path and <i>that</i> path in such a way that all the segments
     * of <i>that</i> Path are included in the resulting <code>Path</code>.
     * The new <code>Path</code> is thus, generally longer than either
     * of the Paths being added.
     *
     * @param p Another <code>Path</code> to add to this one.
     * @return A new Path instance, including all the segments, that is relative
     * or absolute as this <code>Path</code> is.
     */
    public Path addPath( Path p )
    {
        int p1Length = this.segments.length;
        int p2Length = p.segments.length;

        String[] segs = new String[p1Length + p2Length];

        for (int i = 0; i < p1Length; i++) {
            segs[i] = this.segments[i];
        }

        for (int i = 0; i < p2Length; i++) {
            segs[p1Length + i] = p.segments[i];
        }

        // The joined path is built as relative and then switched, so joining an absolute root with
        // an absolute root gives the empty absolute "/" without throwing.
        Path result = new Path(segs, p1Length + p2Length);
        result.setRelative(isRelative());

        return result;
    }

    /**
     * Resolves a <code>Path</code> against this <code>Path</code>.
     * <p>
     * If the argument <code>Path</code> is relative, then a new
     * <code>Path</code> is constructed and returned, which contains
     * all of the segments of this path followed by the segments of <code>p</code>.
     * <p>
     * If the <code>p</code> argument is itself an absolute
     * <code>Path</code>, then a copy of <code>p</code> is returned.
     *
     * @param p The <code>Path</code> used to resolve this path. If absolute, the
     * returned instance is a copy of the argument. Otherwise,a brand new
     * <code>Path</code> object is constructed and returned as a
     * combination of this Path and the argument.
     * @return A <code>Path</code> object resolved against this <code>Path</code>.
     */
    public Path resolve( Path p )
    {
        Path result = null;
        int p1Length = this.segments.length;
        int p2Length = p.segments.length;

        // The copy of an absolute argument keeps its absolute form from the start, so resolving
        // against the absolute root "/" returns "/".
        if (!p.isRelative) {
            result = new Path(p, p2Length);
            result.isRelative = false;
        } else {
            String[] segs = new String[p1Length + p2Length];

            for (int i = 0; i < p1Length; i++) {
                segs[i] = this.segments[i];
            }

            for (int i = 0; i < p2Length; i++) {
                segs[p1Length + i] = p.segments[i];
            }

            // The result stays relative even when this path is absolute; for example "/a" resolved
            // with "b" gives the relative "a/b".
            result = new Path(segs, p1Length + p2Length);
        }

        return result;
    }

    /**
     * @return <code>true</code> if the path is a relative path, <code>false</code> if the
     * path is absolute.
     */
    public boolean isRelative()
    {
        return isRelative;
    }

    /**
     * A quick way to set a <code>Path</code> instance to be relative (true)
     * or absolute, after construction.
     *
     * @param isRelative A boolean - true = the Path is relative.
     */
    public void setRelative( boolean isRelative )
    {
        this.isRelative = isRelative;
    }

    /**
     * Gets the string for the segment at the "i" location in this path. Segments
     * begin with zero index.
     *
     * @param i The integer index location of the segment to get.
     * @return A String.
     */
    public String getSegment( int i )
    {
        // A negative index is not caught here and surfaces as ArrayIndexOutOfBoundsException from
        // the array access.
        if (i >= segments.length) {
            throw new IllegalArgumentException();
        }

        return segments[i];
    }

    /**
     * @return An integer giving the number of segments in this <code>Path</code>.
     */
    public int getNumSegments()
    {
        return segments.length;
    }
}
