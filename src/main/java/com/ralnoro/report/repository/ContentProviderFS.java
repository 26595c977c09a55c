package com.ralnoro.report.repository;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
   This class implements the ContentInterface for operations to be
   performed on physical host file system files and directories.
   Note that the Content framework is insulated from host path
   syntax in the file name so that its operation is platform independent.
*/

class ContentProviderFS implements ContentInterface
{
    /**
       Constructs ContentProviderFS object
    */
    public ContentProviderFS( OMRID omrid, String path, String userID, String passWD ) throws ContentException, RepositoryException
    {
        // A "file:" URL is reduced to a host path, then '/' becomes the host separator and one
        // trailing separator is dropped, so rootPath never ends in a separator unless it is a
        // single character.
        repositoryId = omrid;

        // if URL format convert to hosts OS path format
        int idx = path.indexOf( ':' );
        // idx > 0 means a colon after at least one character, so a leading ':' is not taken as a
        // protocol.
        if( idx > 0 )
        {
            String protocol = path.substring( 0, idx );
            if( protocol.compareToIgnoreCase( "FILE" ) == 0 )
            {
                try
                {
                    URL u = new URL( path );
                    // The leading character of the URL file part is removed before a drive
                    // letter, so "file:/c:/dir" yields "c:/dir".
                    path = u.getFile();
                    if( path.length() > 2 && path.charAt( 2 ) == ':' )
                    {
                        path = path.substring( 1 );  // strip off path separator
                    }
                }
                catch( Exception e )
                {
                    // Any malformed URL is rethrown as a ContentException that carries the cause.
                    throw new ContentException( e, e.getMessage() ); // invalid URL
                }
            }
        }
        // Both URL and plain forms end up using the host separator, so later lastIndexOf checks
        // work on either input.
        path = path.replace( '/', hostPathSeparator.charAt( 0 ) );

        new File( path );

        // set path
        rootPath = path;
        this.userID = userID;
        this.passWD = passWD;
        // If the separator is absent this is -1 and the length is never -1 here, so nothing is
        // stripped.
        if( rootPath.lastIndexOf( hostPathSeparator ) == rootPath.length() - 1 )
        {
            // get rid of trailing path separator
            rootPath = rootPath.substring( 0, rootPath.length() - 1 );
        }
    }

    /**
       Returns the root path.
    */
    public String getRootPath()
    {
        return rootPath;
    }

    public String getPathSeparator()
    {
        return hostPathSeparator;
    }

    /**
     * The argument is ignored; the user ID given at construction is returned.
     */
    public String getUserName( String userName )
    {
        return userID;
    }

    /**
     * The argument is ignored; the password given at construction is returned.
     */
    public String getPassword( String password )
    {
        return passWD;
    }

    /**
       Gets the parent ContentInterface.
    */
    public ContentInterface getParent() throws ContentException,
                                               RepositoryException
    {
        // Example with '/' as separator: "a/b/c" yields a provider on "a/b", and "a" yields null.
        String path = rootPath;
        int idx = path.lastIndexOf( hostPathSeparator );
        if( idx == -1 )
        {
            return null;        // no parent
        }
        // Guards a trailing separator so the parent is taken from the last real path component.
        if( idx == path.length() - 1 )
        {
            // peel back the trailing separator
            path = path.substring( 0, idx );
            idx = path.lastIndexOf( hostPathSeparator );
        }
        if( idx == -1 )
        {
            return null;        // no parent
        }
        path = path.substring( 0, idx );
        // The parent shares this provider's repository id and credentials.
        ContentInterface c = new ContentProviderFS( repositoryId, path, userID, passWD );

        // return values
        return c;
    }

    /**
       Concatenates the two parts of the file path together to make a
       single path name to a host operating system object.
       <p>

       base is the folder into which location subPath is to be placed
       such that base is the base of the new path and subPath is the
       tail. If either argument is null or has a length == 0
       then the return value is the other argument.
       <p>
    */
    public String buildPath( String basePath, String subPath )
    {
        // Returns the two parts joined by one host separator, or whichever part is non-empty; null
        // only when base is empty and sub is null.
        String s;           // return value

        if( basePath != null && basePath.length() != 0 )
        {
            if( subPath != null && subPath.length() != 0 )
            {
                // add subPath to base to create the full file name
                s = new String( basePath + hostPathSeparator + subPath );
            }
            else
            {
                // return 'root path' with trailing slash.
                if( basePath.lastIndexOf( ":" ) == rootPath.length() - 1 )
                {
                    // Append path separator character to a root path ending with ':'
                    s = basePath + hostPathSeparator;
                }
                else
                {
                    s = basePath;
                }
            }
        }
        else
        {
            // return subPath
            if( subPath == null )
            {
                s = null;
            }
            else
            {
                s = new String( subPath );
            }
        }
        log.debug( RBUtil.getStringResource("ContentProviderFSBuildPath.notrans",  s ) );

        // Every resolved path is passed to the factory check before use, so all callers that go
        // through buildPath are subject to it.
        ContentFactory.validateResolvedAddress( basePath, subPath, s );

        // return value
        return s;
    }

    /**
       Creates a folder in the host file system.
    */
    public void createDirectory( String newDirectoryName ) throws ContentNameNotFoundException,
                                                                  ContentException
    {
        // Intermediate directories are also created; an existing target is an error rather than a
        // no-op.
        File f = new File( buildPath( rootPath, newDirectoryName ) );
        log.debug( RBUtil.getStringResource("ContentProviderFSCreateDir.notrans",f ) );

        if( f.exists() )
        {
            throw new ContentException(RBUtil.getStringResource("ContentProviderFSdirExists.txt", f ) );
        }
        if( !f.mkdirs() )
        {
            // mkdirs returns false on failure rather than throwing, so the result has to be
            // checked here.
            throw new ContentException(RBUtil.getStringResource("ContentProviderFScantCreate.txt", f ) );
        }
    }

    /**
       Is this addressable as a directory?
    */
    public boolean isDirectory( String directoryName )
    {
        File dir = new File( buildPath( rootPath, directoryName ) );
        // False both for plain files and for names that do not exist.
        boolean isDir = dir.isDirectory();
        log.debug( RBUtil.getStringResource("ContentProviderFSIsDir.notrans",
                                            dir, String.valueOf( isDir ) ) );

        // return value
        return isDir;
    }

    /*
     * Does the file name, or directory name exist?
     */
    public boolean exists( String name )
    {
        File f = new File( buildPath( rootPath, name ) );
        boolean b = f.exists();
        log.debug( RBUtil.getStringResource("ContentProviderFSExists.notrans",
                                            f, String.valueOf( f.exists() ) ) );

        // return value
        return b;
    }

    /**
       Returns a list of the elements inside a directory. An empty
       collection is returned if this directory exists but contains
       no elements. If the directory can't be listed, an
       exception is thrown.
    */
    public List list( String directoryName ) throws ContentNameNotFoundException,
                                                    ContentException
    {
        File dir = new File( buildPath( rootPath, directoryName ) );
        log.debug( RBUtil.getStringResource("ContentProviderFSList.notrans",dir ) );
        // File.list returns null when the path is not a directory or cannot be read, which is
        // reported as name not found.
        String[] s = dir.list( null );
        if( s == null )
        {
            throw new ContentNameNotFoundException(RBUtil.getStringResource("ContentProviderFSnoName.txt",  directoryName ) );
        }

        // for each item found compose directory entry header
        ArrayList l = new ArrayList();
        // Each entry is stat'ed separately, so a name removed in the meantime gets size 0 and a
        // zero timestamp rather than an error.
        for( int i=0; i < s.length; i++ )
        {
            // name
            String name = new String( s[i] );

            // type (1 = directory, 2 = file), size, time-date stamp
            File entry = new File( buildPath( dir.toString(), name ) ); // full name
            // The type codes 1 and 2 must match the ones FSDirectoryHeaderEntry accepts, or the
            // constructor throws.
            int type = entry.isDirectory() ? 1 : 2;
            long size = entry.length();
            Date lastModifiedDate = new Date( entry.lastModified() );
            String description = "";    // no description supported

            FSDirectoryHeaderEntry de = new FSDirectoryHeaderEntry( name,
                                                                    type, size, lastModifiedDate, description );
            l.add( de );
        }

        // return value
        return l;
    }

    /**
       Deletes the tree of objects rooted on fileName. An exception
       is thrown if a name is not found.
    */
    public void deleteTree( String fileName ) throws ContentNameNotFoundException,
                                                     ContentException
    {
        // full name
        String name = buildPath( rootPath, fileName );

        // Errors on directories are swallowed; a missing name, a file error or a final delete
        // failure still propagate.
        File f = new File( name );

        // directory errors are ignored
        try
        {
            treeDelete( f );
        }
        catch( ContentDirectoryException ee )
        {
        }
    }

    /**
       Deletes the file or directory corresponding to the fileName name
       from a directory. An exception is thrown if a name is not
       found.
    */
    public void delete( String fileName ) throws ContentNameNotFoundException,
                                                 ContentException
    {
        // get name in system context
        String name = buildPath( rootPath, fileName );
        log.debug( RBUtil.getStringResource("ContentProviderFSDelete.notrans", name ) );
        File f = new File( name );
        Object[] args = new Object[1];
        args[0] = new String( name );
        // Checked first so a missing name gives ContentNameNotFoundException instead of a plain
        // delete failure.
        if( !f.exists() )
        {
            throw new ContentNameNotFoundException(RBUtil.getStringResource("ContentProviderFSnoName.txt",  name ) );
        }

        boolean successful = false;
        try
        {
            // File.delete fails on a non-empty directory and returns false, which is raised below;
            // use deleteTree for whole trees.
            successful = f.delete();
        }
        catch( Exception e )
        {
            log.error( "Error.txt", e );
            throw new ContentException( e, e.getMessage() );
        }
        if( successful == false )
        {
            throw new ContentException(RBUtil.getStringResource("ContentProviderFScantDelete.txt",  name ) );
        }
    }

    /**
       Adds a new file/stream to the location with a specified name.
       Note this operation will throw an exception if the file/stream
       already exists, if the access to do the operation is denied, or
       if there are any I/O problems. If successful, the return
       OuputStream object may be used to write object
    */
    public OutputStream add( String fileName ) throws ContentFileException,
                                                      ContentException,
                                                      ContentAlreadyExistsException
    {
        // get name in system context
        String name = buildPath( rootPath, fileName );
        log.debug( RBUtil.getStringResource("ContentProviderFSAdd.notrans",name ) );
        File f = new File( name );
        // Unlike update, add refuses to overwrite. The exists check and the open are separate
        // steps, so the file can appear between them.
        if( f.exists() )
        {
            throw new ContentAlreadyExistsException(RBUtil.getStringResource("ContentProviderFSfileExists.txt",  name ) );
        }
        FileOutputStream fostream;
        try
        {
            fostream = new FileOutputStream( f );
        }
        catch( Exception e )
        {
            throw new ContentException( e, e.getMessage() );
        }
        // The file stream is returned directly, so write errors are thrown as IOException.
        OutputStream ostream = fostream;

        // return value
        return ostream;
    }

    public InputStream get( String fileName ) throws ContentFileException,
                                                     ContentNameNotFoundException,
                                                     ContentException
    {
        InputStream iStream = null;
        String name = buildPath( rootPath, fileName );
        log.debug( RBUtil.getStringResource("ContentProviderFSGet.notrans",name ) );
        try
        {
            File f = new File( name );
            // A missing name yields an empty stream, not an exception, so callers cannot tell a
            // missing file from an empty one.
            if( f.exists() )
            {
                iStream = new FileInputStream( name );
            }
            else
            {
                iStream = new ByteArrayInputStream( new byte [0] );
            }

            // return value
            return iStream;
        }
        catch( FileNotFoundException e )
        {
            // Reached when the file exists but cannot be opened, for example when it is a
            // directory or unreadable.
            throw new ContentNameNotFoundException( e,
                                                    RBUtil.getStringResource("ContentProviderFSnameNotFound.txt", name ) );
        }
    }

    /**
       Creates a file/stream at the location with a specified name. If
       a file with the same name exists at this location, it is
       overwritten.
    */
    public OutputStream update( String fileName ) throws ContentFileException,
                                                         ContentNameNotFoundException,
                                                         ContentException
    {
        String name = buildPath( rootPath, fileName );
        log.debug( RBUtil.getStringResource("ContentProviderFSUpdate.notrans",name ) );
        FileOutputStream fostream;
        try
        {
            // Creates or truncates. A missing parent directory surfaces as
            // ContentNameNotFoundException.
            fostream = new FileOutputStream( name );
        }
        catch( FileNotFoundException e )
        {
            // hosts synonym of name not found
            throw new ContentNameNotFoundException( e,
                                                    RBUtil.getStringResource("ContentProviderFSnameNotFound.txt", name ) );
        }
        catch( Exception e )
        {
            // unexpected anomoly
            log.error( RBUtil.getStringResource("ContentProviderFSError.txt",e ) );
            throw new ContentException( e, e.getMessage() );
        }

        // return value
        OutputStream ostream = fostream;
        return ostream;
    }

    /**
       Creates a file/stream at the location with a specified name. If
       a file with the same name exists at this location, it is
       overwritten.
    */
    public OutputStream write( String fileName ) throws ContentFileException,
                                                        ContentNameNotFoundException,
                                                        ContentException
    {
        // just add or update
        return update( fileName );
    }

    /**
       Renames/Moves a file within the same location, or renames a
       directory within the same location
    */
    public void renameTo( String oldName, String newName ) throws ContentNameNotFoundException,
                                                                  ContentException
    {
        File o = new File( buildPath( rootPath, oldName ) );
        File n = new File( buildPath( rootPath, newName ) );
        if( !o.exists() )
        {
            throw new ContentNameNotFoundException(RBUtil.getStringResource("ContentProviderFSnameNotFound.txt",  o ) );
        }

        try
        {
            // renameTo returns false on failure, for example across file systems. That exception
            // is caught below and wrapped again, so callers always get the rename-error message.
            if( !o.renameTo( n ) )
            {
                throw new ContentException(RBUtil.getStringResource("ContentProviderFScantRename.txt",   o, n ) );
            }
        }
        catch( Exception e )
        {
            throw new ContentException( e, RBUtil.getStringResource("ContentProviderFSrenameError.txt",  e.getMessage() ) );
        }
    }

    /**
       Moves a file/stream/directory between locations within the same
       repository - from a srouce name to a destination name
    */
    public void moveTo( String srcName, String destName ) throws ContentNameNotFoundException,
                                                                 ContentException
    {
        moveTo( srcName, this, destName );
    }

    /**
       Moves a file/stream/directory between locations - from a srouce fileName
       to a destination fileName within the dest location
    */
    public void moveTo( String srcName, ContentInterface dest, String destName ) throws ContentNameNotFoundException,
                                                                                        ContentException
    {
        // The copy goes to dest's root and the source under this provider's rootPath is deleted
        // only after copyTo returns.
        copyTo( srcName, dest, destName );

        File s = new File( buildPath( rootPath, srcName ) );
        try
        {
            // Directory and file errors during removal of the source are swallowed, so a
            // successful move can leave parts of the source behind.
            treeDelete( s );
        }
        catch( ContentDirectoryException ee )
        {
        }
        catch( ContentFileException ee )
        {
        }
    }

    /**
       Copies a file/stream/directory from a srouce fileName to a
       destination fileName path with the same directory.
    */
    public void copyTo( String srcName, String destName ) throws ContentNameNotFoundException,
                                                        ContentException
    {
        copyTo( srcName, this, destName );
    }

    /**
       Copies a file/stream from a source fileName to a destination
       fileName within the dest location. Direcories are copied as directories and files
       are copied as files.
    */
    public void copyTo( String srcName, ContentInterface dest, String destName ) throws ContentNameNotFoundException,
                                                                                        ContentException
    {
        // srcName is resolved under this provider's rootPath, destName under dest's root path.
        File s = new File( buildPath( rootPath, srcName ) );
        File d = new File( buildPath( dest.getRootPath(), destName ) );
        if( !s.exists() )
        {
            throw new ContentNameNotFoundException( RBUtil.getStringResource("ContentProviderFSnameNotFound.txt", s ) );
        }
        try
        {
            // Directory and file errors are only logged, so copyTo can return normally after a
            // partial copy.
            treeCopy( s, d );
        }
        catch( ContentDirectoryException ee )
        {
            // unexpected
            log.warn( "Error.txt", ee );
        }
        catch( ContentFileException ee )
        {
            // unexpected
            log.warn( "Error.txt", ee );
        }
    }


    /////////////////////////////////////////////////////////////////
    // private implementation
    /////////////////////////////////////////////////////////////////

    /**
       Inner class that implements common interface to directory
       entries.
       <p>

       @exception  ContentException
    */
    private class FSDirectoryHeaderEntry extends ContentDirectoryHeaderEntry
    {
        /**
         * Rejects an empty name, a type other than 1 or 2, and a negative size.
         */
        public FSDirectoryHeaderEntry( String name, int type,
                                       long size, Date lastModifiedDate,
                                       String description ) throws ContentException
        {
            if( name == null || name.length() == 0 )
            {
                throw new ContentException(RBUtil.getStringResource("ContentProviderFSnullDir.txt" ) );
            }
            // 1 = directory, 2 = file
            if( !( type == 1 || type == 2 ) )
            {
                throw new ContentException(RBUtil.getStringResource("ContentProviderFSinvalidDirType.txt",  Integer.toString( type ) ) );
            }
            if( size < 0 )
            {
                throw new ContentException(RBUtil.getStringResource("ContentProviderFSinvalidDirSize.txt", Long.toString( size ) ) );
            }
            this.name = name;
            this.type = type;
            this.size = size;
            this.lastModifiedDate = lastModifiedDate;
            this.description = description;
        }
    }

    /**
       Size of buffer used for copy operations
    */
    private int fileCopyBufferSize = 4096;

    /**
       Copies File sf to File df.
       <p>

       @exception  ContentFileException
       @exception  ContentException
    */
    private void fileCopy( File sf, File df ) throws ContentFileException,
                                                     ContentException
    {
        log.debug( RBUtil.getStringResource("ContentProviderFSCopyTo.notrans", sf.getPath(), df.getPath() ) );
        if( !sf.canRead() )
        {
            throw new ContentFileException(RBUtil.getStringResource("ContentProviderFScantRead.txt",  sf.getName() ));
        }
        // Enters when df is not an existing directory, so the else branch covers only that case.
        if( !df.exists() || !df.isDirectory() )
        {
            String destPath = df.getPath();
            // Removes the last occurrence of the name, so "out/x/x" yields the parent "out/x/".
            destPath = destPath.substring( 0, destPath.lastIndexOf( df.getName() ) );
            File destDir = new File( destPath );
            if( !destDir.exists() )
            {
                try
                {
                    // A false return from mkdirs is not checked; the canWrite test that follows
                    // catches a parent that still does not exist.
                    destDir.mkdirs();
                }
                catch( Exception e )
                {
                    throw new ContentException( e, e.getMessage() );
                }
            }
            if( !destDir.canWrite() )
            {
                throw new ContentFileException(RBUtil.getStringResource("ContentProviderFScantWrite.txt", destDir.getName() ));
            }
        }
        else
        {
            // destination is an existing directory
            throw new ContentFileException(RBUtil.getStringResource("ContentProviderFSdestIsDir.txt",  df.getName() ));
        }

        // establish readers and writers
        FileInputStream src;
        try
        {
            src = new FileInputStream( sf );
        }
        catch( FileNotFoundException e )
        {
            throw new ContentFileException( e,
                                            RBUtil.getStringResource("ContentProviderFSnameNotFound.txt", sf.getName() ) );
        }
        FileOutputStream dest;
        try
        {
            dest = new FileOutputStream( df );
        }
        catch( Exception e )
        {
            // unexpected here
            log.error( "ContentProviderFSError.txt", e );
            throw new ContentException( e, e.getMessage() );
        }

        // copy
        byte[] b = new byte [fileCopyBufferSize];
        int len;    // number of bytes read into buffer
        try
        {
            // The first read happens before the loop so an empty source writes nothing and leaves
            // an empty destination.
            len = src.read( b );
        }
        catch( IOException e )
        {
            throw new ContentFileException( e, e.getMessage() );
        }
        // read returns -1 at end of stream, which ends the loop.
        while( len > 0 )
        {
            try
            {
                dest.write( b, 0, len );
            }
            catch( IOException e )
            {
                // cache any failure reason and clean up
                String errorMsg = e.getMessage();
                // On a write error both streams are closed and the partial destination is removed
                // before the exception is thrown.
                try
                {
                    src.close();
                }
                catch( Exception ee ) { }
                try
                {
                    dest.close();
                }
                catch( Exception ee ) { }
                try
                {
                    df.delete();        // clean up
                }
                catch( Exception ee ) { }
                throw new ContentException( e, errorMsg );
            }
            try
            {
                len = src.read( b );
            }
            catch( IOException e )
            {
                // cache any failure reason and clean up
                String errorMsg = e.getMessage();
                try
                {
                    src.close();
                }
                catch( Exception ee ) { }
                try
                {
                    dest.close();
                }
                catch( Exception ee ) { }
                try
                {
                    df.delete();        // clean up
                }
                catch( Exception ee ) { }
                throw new ContentException( e, errorMsg );
            }
        }

        // finished copying - close streams
        try
        {
            // On normal completion the streams are not closed in a finally block, so if src.close
            // throws, dest stays open.
            src.close();
            dest.close();
        }
        catch( IOException e )
        {
            throw new ContentException( e, e.getMessage() );
        }
    }


    /**
       Copies directory tree structure or file from the source
       directory File tree to the destination directory File
       tree.
       <p>

       @exception  ContentNameNotFoundException

       @exception  ContentDirectoryException

       @exception ContentException
    */
    private void treeCopy( File sDir, File dDir ) throws ContentNameNotFoundException,
                                                         ContentDirectoryException,
                                                         ContentFileException,
                                                         ContentException
    {
        // Records whether this call created the destination, so cleanup removes only what it made.
        boolean  bMadeDest = false;   // destDir

        // source file or directory exists?
        if( !sDir.exists() )
        {
            throw new ContentNameNotFoundException(RBUtil.getStringResource("ContentProviderFSnameNotFound.txt",  sDir.getName() ));
        }

        // copy single file - @throw ContentFileException, ContentNameNotFoundException, ContentException
        if( sDir.isFile() )
        {
            try
            {
                fileCopy( sDir, dDir );
            }
            catch( ContentException e )
            {
                // we are ending unsuccessfully
                try
                {
                    // remove the partial destination before exit
                    dDir.delete();
                }
                catch( Exception ee ) { }
                // The original exception is rethrown after the partial destination file is
                // removed.
                throw e;
            }

            // finished with single file
            return;
        }

        // operating on a Directory

        // can we read source directory contents?
        if( !sDir.canRead() )
        {
            throw new ContentDirectoryException(RBUtil.getStringResource("ContentProviderFSdirCantRead.txt",  sDir.getName() ));
        }
        log.debug( RBUtil.getStringResource("ContentProviderFSCopyTo.notrans", sDir.getName(), dDir.getName() ) );

        // create destDir
        if( !dDir.exists() )
        {
            log.debug( RBUtil.getStringResource("ContentProviderFSCreatingDir.notrans",dDir.getPath() ) );
            try
            {
                // A false return from mkdirs is not checked, but bMadeDest is set anyway; the
                // canWrite check below stops the copy if nothing was created.
                dDir.mkdirs();
                bMadeDest = true;
            }
            catch( Exception e )
            {
                // unexpected here
                log.error( "ContentProviderFSError.txt", e );
                throw new ContentException( e, e.getMessage() );
            }
        }
        if( !dDir.canWrite() )
        {
            throw new ContentDirectoryException(RBUtil.getStringResource("ContentProviderFScantWrite.txt",  dDir.getName() ));
        }

        // copy tree
        File[] fList = sDir.listFiles();    // contents of sourceDir
        // listFiles is null when the directory cannot be listed, and the loop does not guard
        // against that.
        for( int i = 0; i < fList.length; i += 1 )
        {
            // make entry path
            File subDir = new File( dDir.getPath() + File.separator + fList[i].getName() );
            try
            {
                treeCopy( fList[i], subDir );
            }
            catch( ContentException e )
            {
                // we are ending unsuccessfully
                if( bMadeDest )
                {
                    // File.delete removes only an empty directory, so this cleanup fails silently
                    // while copied children remain.
                    dDir.delete();      // clean up the created destDir
                }
                else
                {
                    // delete copied files rather than directory tree
                    for( int j = 0; j < i; j += 1 )
                    {
                        subDir = new File( dDir.getPath() + File.separator + fList[j].getName() );
                        try
                        {
                            subDir.delete();
                        }
                        catch( Exception ee ) { }
                    }
                }

                // rethrow exception
                throw e;
            }
        }

        // successful completion
        return;
    }


    /**
       Deletes directory tree structure or file.
       <p>

       @exception  ContentNameNotFoundException

       @exception  ContentDirectoryException

       @exception  ContentFileException

       @exception  ContentException
    */
    private void treeDelete( File dDir ) throws ContentNameNotFoundException,
                                                ContentFileException,
                                                ContentDirectoryException,
                                                ContentException
    {
        // A missing root is an error, but children missing by the time they are visited are
        // ignored by the recursive loop.
        if( !dDir.exists() )
        {
            throw new ContentNameNotFoundException(RBUtil.getStringResource("ContentProviderFSnoName.txt",  dDir.getName() ));
        }
        if( dDir.isFile() )
        {
            log.debug( RBUtil.getStringResource("ContentProviderFSDeletingFile.notrans",dDir.getName() ) );
            boolean successful = false;
            try
            {
                successful = dDir.delete();
            }
            catch( Exception e )
            {
                // unexpected here
                log.error( "ContentProviderFSError.txt", e );
                throw new ContentException( e, e.getMessage() );
            }
            if( successful == false )
            {
                throw new ContentException(RBUtil.getStringResource("ContentProviderFScantDelete.txt",  dDir.getPath() ));
            }
        }
        else
        {
            // delete children, ignoring their errors
            File[] fList = dDir.listFiles();    // contents of sourceDir
            // Child failures are ignored so the rest of the tree is still attempted. Any leftover
            // child then makes the final delete of the directory fail.
            for( int i = 0; i < fList.length; i += 1 )
            {
                try
                {
                    treeDelete( fList[i] );
                }
                catch( ContentException e ) { }
            }
            log.debug( RBUtil.getStringResource("ContentProviderFSDeletingDir.notrans",dDir.getName() ) );
            boolean successful = false;
            try
            {
                successful = dDir.delete();
            }
            catch( Exception e )
            {
                // unexpected here
                log.error( "ContentProviderFSError.txt", e );
                throw new ContentException( e, e.getMessage() );
            }
            if( successful == false )
            {
                throw new ContentException(RBUtil.getStringResource("ContentProviderFScantDelete.txt",  dDir.getPath() ));
            }
        }
    }

    /**
       Returns the size in bytes of the object, or 0 if it doesn't exist.
    */
    public long getSizeInBytes( String name ) throws ContentException
    {
        // A directory gives the platform-dependent value of File.length, not the total size of its
        // contents.
        File f = new File( buildPath( rootPath, name ) );
        if( f.exists() )
        {
            return f.length();
        }
        else
        {
            return 0L;
        }
    }

    public void close()
    {
        return; // no-op
    }

    /**
     * Attributes are not supported for file system content. These four methods throw an unchecked
     * exception.
     */
    public Map getAttributes( String name ) throws ContentException
    {
        throw new java.lang.UnsupportedOperationException();
    }

    public void setAttributes( String name, Map attributes ) throws ContentException
    {
        throw new java.lang.UnsupportedOperationException();
    }

    public String getAttribute( String name, String attrName ) throws ContentException
    {
        throw new java.lang.UnsupportedOperationException();
    }

    public void setAttribute( String name, String attrName, String attrValue ) throws ContentException
    {
        throw new java.lang.UnsupportedOperationException();
    }

    /**
     * Locking does nothing for this provider.
     */
    public void lock( String name ) throws ContentException
    {
    }

    public void unlock( String name ) throws ContentException
    {
    }

    /////////////////////////////////////////////////////////////////
    // member data
    /////////////////////////////////////////////////////////////////

    /**
       Path separator character for the host operation system
    */
    protected final static String hostPathSeparator = File.separator;

    /**
       Host root path
    */
    protected String rootPath = null;

    public static final String defaultUserID = "";

    public static final String defaultPassWD = "";

    protected String userID = null;

    protected String passWD = null;

    private OMRID repositoryId;

    private static final Logger log = Logger.getLogger( ContentProviderFS.class );
}
