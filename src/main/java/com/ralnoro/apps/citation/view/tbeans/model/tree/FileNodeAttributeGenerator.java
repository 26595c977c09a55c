/*
 * Builds the attribute list a tree renderer attaches to a file or folder node, through two shared
 * instances. The default instance emits an "isDirectory" attribute for folders and a "description"
 * attribute whenever the node has one. The nested variant emits only "isDirectory". Nodes that are
 * not AbstractFileNode get an empty list.
 */
package com.ralnoro.apps.citation.view.tbeans.model.tree;

import com.ralnoro.servlet.tbeans.models.Attribute;
import com.ralnoro.servlet.tbeans.models.AttributeGeneratorInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileNodeAttributeGenerator implements AttributeGeneratorInterface
{
    private static final FileNodeAttributeGenerator _INSTANCE = new FileNodeAttributeGenerator();

    private static final FileNodeAttributeGenerator _IS_DIR_INSTANCE = new IsDirectoryAttributeGenerator();
    
    public static final String FILE_NODE_ATTRIBUTE_ISDIRECTORY = "isDirectory";

    public static final String FILE_NODE_ATTRIBUTE_DESCRIPTION = "description";

    /**
     * Protected so callers share the two instances from getInstance and getIsDirectoryInstance,
     * while the nested subclass can still extend it.
     */
    protected FileNodeAttributeGenerator() { }

    public static FileNodeAttributeGenerator getInstance()
    {
        return (_INSTANCE);
    }

    public static FileNodeAttributeGenerator getIsDirectoryInstance()
    {
        return (_IS_DIR_INSTANCE);
    }

    /**
     * A folder described as "Sales" yields [isDirectory=true, description=Sales]. A file with a
     * null description yields the empty list.
     */
    public List getAttributes(Object node)
    {
        List outList = null;

        if (node instanceof AbstractFileNode)
        {
            AbstractFileNode fileNode = (AbstractFileNode) node;
            if (fileNode.isFolder())
            {
                // Capacity 2 leaves room for the description attribute that may follow for the
                // same folder.
                outList = createListIfNeeded(outList, 2);

                Attribute nodeAttribute = new Attribute(
                    FILE_NODE_ATTRIBUTE_ISDIRECTORY,
                    Boolean.toString(true));

                outList.add(nodeAttribute);
            }

            if (fileNode.getDescription() != null)
            {
                // Reuses the folder's list when one already exists; otherwise allocates for the
                // single description attribute.
                outList = createListIfNeeded(outList, 1);

                Attribute nodeAttribute = new Attribute(
                    FILE_NODE_ATTRIBUTE_DESCRIPTION,
                    fileNode.getDescription());

                outList.add(nodeAttribute);
            }
        }

        // The shared immutable empty list is returned rather than a new one, so callers must not
        // add to the result.
        if (outList == null)
        {
            outList = Collections.EMPTY_LIST;
        }

        return (outList);
    }

    /**
     * Lets each branch allocate only when it actually has an attribute to add, keeping the list
     * null until then.
     */
    protected static List createListIfNeeded(List list, int desiredInitialCapacity)
    {
        if (list == null)
        {
            return new ArrayList(desiredInitialCapacity);
        }

        return (list);
    }

    /**
     * Generates only the "isDirectory" attribute, for folder nodes.
     */
    static final class IsDirectoryAttributeGenerator extends FileNodeAttributeGenerator
    {
        /**
         * The result is never mutable: a singleton list for folders, otherwise the shared empty
         * list.
         */
        public List getAttributes(Object node)
        {
            List outList = null;
    
            if (node instanceof AbstractFileNode)
            {
                AbstractFileNode fileNode = (AbstractFileNode)node;
                if (fileNode.isFolder())
                {
                    outList = createListIfNeeded(outList, 2);
    
                    Attribute nodeAttribute = new Attribute(
                        FILE_NODE_ATTRIBUTE_ISDIRECTORY,
                        Boolean.toString(true));
    
                    outList = Collections.singletonList(nodeAttribute);
                }
            }
    
            if (outList == null)
            {
                outList = Collections.EMPTY_LIST;
            }
    
            return (outList);
        }
    }

}
