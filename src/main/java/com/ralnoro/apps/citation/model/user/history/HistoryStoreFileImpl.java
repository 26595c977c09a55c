/*
 * Keeps user history in a temporary file tied to the session. TempFileManager resolves the file
 * from the session and getHistFileName for both the read and the write side, so each side
 * addresses the same path for a given session; reads return null when there is nothing usable, and
 * writes create the file first if it is missing.
 */
package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class HistoryStoreFileImpl extends HistoryStoreStreamBase
{
    InputStream getInputStream( SessionScopeManager session)
    {
        if (session == null)
        {
            return null;
        }
        InputStream is = null;
        try
        {
            File f = TempFileManager.createFile( session, getHistFileName());
            // Reading needs the file to be writable as well as present, so an existing read-only
            // file gives null rather than a stream.
            if (f.exists() && f.canWrite())
            {
                is = new FileInputStream(f);
            }
        }
        catch (Exception e)
        {
            // Any failure is only printed, and the method returns null, so callers see it the same
            // way as having no history.
            e.printStackTrace();
        }
        return is;
    }

    OutputStream getOutputStream( SessionScopeManager userSession)
    {
        if (userSession == null)
        {
            // Unlike the read side, a null session here is an error and not a null result.
            throw new IllegalArgumentException( "File based history must have session to store");
        }
        OutputStream os = null;

        try
        {
            File f = TempFileManager.createFile( userSession, getHistFileName());
            if (!f.exists())
            {
                f.createNewFile();
            }
            if (f.canWrite())
            {
                os = new FileOutputStream( f);
            }
        }
        catch (IOException ioe)
        {
        }
        // Null when the file cannot be written or an IOException was swallowed above.
        return os;
    }
}
