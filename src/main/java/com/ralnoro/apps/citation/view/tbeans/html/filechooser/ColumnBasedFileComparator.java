/*
 * Sorts file metadata items by the value that one file-chooser model column reports for each file.
 * The constructor fixes the column and picks a delegate comparator once: a locale-aware string
 * comparator when the model declares the column's class as String, and a generic comparator for
 * every other class. compare() then fetches both column values through the model and hands them to
 * that delegate.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser;

import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;
import com.ralnoro.util.GenericComparator;

import java.util.Comparator;
import java.util.Locale;

/** A file comparator that uses file model columns for sort comparisons.
 */
public class ColumnBasedFileComparator implements Comparator
{
    public ColumnBasedFileComparator( int columnIndex, AbstractFileChooserModel fileChooserModel, Locale locale )
    {
        _columnIndex = columnIndex;
        _fileChooserModel = fileChooserModel;
        _delegate = _newDelegate(columnIndex,fileChooserModel,locale);
    }

    private static Comparator _newDelegate( int columnIndex, AbstractFileChooserModel fileChooserModel, Locale locale )
    {
        Class colClass = fileChooserModel.getColumnClass(columnIndex);
        // The delegate is chosen from the column's declared class, not from the runtime values, so
        // every value in the column is compared the same way.
        if (String.class.equals(colClass))
        {
            return L10N.getL10N(locale).getStringComparator();
        }
        return GenericComparator.defaultInstance;
    }

    /** Compare the two file metadata items with respect to column defined at instantiation.
     */
    public int compare( Object fileObj1, Object fileObj2 )
    {
        // Both arguments must implement RemoteFileMetadataInterface; anything else raises
        // ClassCastException here.
        RemoteFileMetadataInterface file1 = (RemoteFileMetadataInterface)fileObj1;
        RemoteFileMetadataInterface file2 = (RemoteFileMetadataInterface)fileObj2;
        Object propVal1 = getFileProperty(file1);
        Object propVal2 = getFileProperty(file2);
        return _delegate.compare(propVal1,propVal2);
    }

    private Object getFileProperty( RemoteFileMetadataInterface file )
    {
        return _fileChooserModel.getColumnProperty(file,_columnIndex);
    }

    private int _columnIndex;

    private Comparator _delegate = null;
    private AbstractFileChooserModel _fileChooserModel;
}
