// Stand-in: a small replacement for the OpenORB IDL compiler, which no registry serves.
package org.openorb.compiler;

import java.util.Vector;

/**
 * <p>Name: CompilerProperties.java</p>
 * <p>Description: Settings of an IDL parser run.</p>
 */
public class CompilerProperties
{
    /** Default package name. */
    private String m_packageName = "";

    /** Folders searched for included files, in order. */
    private Vector m_includeList = new Vector();

    /**
     * Sets the default package name.
     * @param packageName Default package name.
     */
    public void setM_packageName(String packageName)
    {
        m_packageName = packageName;
    }

    /**
     * Returns the include folders, which a caller may change in place.
     * @return Vector of include folder paths.
     */
    public Vector getM_includeList()
    {
        return m_includeList;
    }

}// End of class CompilerProperties
