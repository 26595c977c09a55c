package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * The application's temporary files. Everything lies below the temp root (the container's temp
 * folder, else java.io.tmpdir), in the product's temp folder: a folder per logged-on user and one
 * anonymous folder for work without a user. Paths handed to the browser (through the file proxy
 * servlets) are relative to the temp root; a relative path that leads out of it finds nothing.
 */
public final class TempFileManager {

    private static final String USERS_FOLDER = "users";
    private static final String ANON_FOLDER = "anon";

    private static File _tempRoot = new File(System.getProperty("java.io.tmpdir"));

    private TempFileManager() {
    }

    /**
     * The path, relative to the temp root, of a user's temp folder: kept in the HTTP session, it
     * lets that folder be found again without the user's session manager.
     */
    public static final class TempUserPath implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String _relativePath;

        TempUserPath(String relativePath) {
            _relativePath = relativePath;
        }

        public String toString() {
            return _relativePath;
        }
    }

    /** Sets the temp root to the folder the web container gives the application. */
    public static synchronized void bootstrapFromWeb(String tempDir) {
        _tempRoot = new File(tempDir);
    }

    public static synchronized String getTempRoot() {
        return _tempRoot.getPath();
    }

    /** The anonymous folder's path relative to the temp root. */
    public static String getAnonFolderName() {
        return FileCleanup.getStaticTempFolder() + "/" + ANON_FOLDER;
    }

    private static File getUsersFolder() {
        return new File(new File(getTempRoot(), FileCleanup.getStaticTempFolder()), USERS_FOLDER);
    }

    /** A folder name made of the user's name (letters, digits and '_' only), or of the session number. */
    private static String userFolderName(SessionScopeManager session) {
        String name = session.getEffectiveName();
        if (name == null) {
            return "session" + session.getSessionNum();
        }
        StringBuilder sb = new StringBuilder("u_");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(Character.isLetterOrDigit(c) ? c : '_');
        }
        return sb.toString();
    }

    /** The temp folder of the session's user (the anonymous folder for a null session), not created. */
    private static File tempDirOf(SessionScopeManager sessionOrNull) {
        return sessionOrNull == null ? new File(getTempRoot(), getAnonFolderName())
            : new File(getUsersFolder(), userFolderName(sessionOrNull));
    }

    /** The temp folder of the session's user (the anonymous folder for a null session), created when missing. */
    public static File getTempDir(SessionScopeManager sessionOrNull) throws IOException {
        File dir = tempDirOf(sessionOrNull);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new FileNotFoundException("cannot create temp folder " + dir);
        }
        return dir;
    }

    /** The user's temp folder as a path relative to the temp root, with '/' separators. */
    public static String getTempDirAsRelativeString(SessionScopeManager sessionOrNull) throws IOException {
        return trimRootFrom(getTempDir(sessionOrNull));
    }

    public static TempUserPath getTempDirMemento(SessionScopeManager session) throws IOException {
        return new TempUserPath(getTempDirAsRelativeString(session));
    }

    /** The file's path relative to the temp root, with '/' separators. */
    public static String trimRootFrom(File file) throws IOException {
        String root = new File(getTempRoot()).getCanonicalPath();
        String path = file.getCanonicalPath();
        if (!path.startsWith(root + File.separator)) {
            throw new IOException(file + " is not below the temp root " + root);
        }
        return path.substring(root.length() + 1).replace(File.separatorChar, '/');
    }

    /** The named file in the user's temp folder (the file itself is not created). */
    public static File createFile(SessionScopeManager sessionOrNull, String fileName) throws IOException {
        return new File(getTempDir(sessionOrNull), fileName);
    }

    /** The named folder in the user's temp folder, created when missing. */
    public static File createDir(SessionScopeManager sessionOrNull, String dirName) throws IOException {
        File dir = new File(getTempDir(sessionOrNull), dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create temp folder " + dir);
        }
        return dir;
    }

    /** The named file or folder in the user's temp folder (it need not exist). */
    public static File findFileOrDir(SessionScopeManager sessionOrNull, String name) throws IOException {
        return new File(getTempDir(sessionOrNull), name);
    }

    /**
     * The file at the given path relative to the temp root, when it lies in the busy folders of FileCleanup's
     * temporary files, in the session's own temp folder or in the anonymous one (the only one for a null session);
     * null when there is none (or it is elsewhere, such as another user's folder).
     */
    public static File searchForFile(SessionScopeManager sessionOrNull, String relativePath) throws IOException {
        File f = findBelow(new File(getTempRoot()), relativePath);
        if (f == null) {
            return null;
        }
        return isBelow(f, FileCleanup.getInstance().getTempFilesFolder()) || isBelow(f, tempDirOf(sessionOrNull))
            || isBelow(f, tempDirOf(null)) ? f : null;
    }

    private static boolean isBelow(File f, File dir) throws IOException {
        return dir != null && f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }

    /** As searchForFile, restricted to the folder the memento names. */
    public static File searchForFile(TempUserPath memento, String relativePath) throws IOException {
        File f = findBelow(new File(getTempRoot()), relativePath);
        if (f == null) {
            return null;
        }
        String rel = trimRootFrom(f);
        return rel.startsWith(memento.toString() + "/") ? f : null;
    }

    private static File findBelow(File root, String relativePath) throws IOException {
        File f = new File(root, relativePath);
        String canonicalRoot = root.getCanonicalPath() + File.separator;
        if (!f.getCanonicalPath().startsWith(canonicalRoot) || !f.isFile()) {
            return null;
        }
        return f;
    }

    /** Deletes the users' temp folders left from an earlier run. */
    public static void cleanUserFolder() {
        delete(getUsersFolder());
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        f.delete();
    }
}
