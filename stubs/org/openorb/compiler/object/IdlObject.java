// Stand-in: a small replacement for the OpenORB IDL compiler, which no registry serves.
package org.openorb.compiler.object;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Name: IdlObject.java</p>
 * <p>Description: One parsed IDL definition, or a whole parsed file.</p>
 */
public class IdlObject
{
    /** Kind of the definition, such as module, interface or struct. */
    private String kind;

    /** Name of the definition. */
    private String name;

    /** Definitions declared in this one, in source order. */
    private Vector content;

    /**
     * Constructor of this class.
     * @param kind Kind of the definition.
     * @param name Name of the definition.
     * @param content Definitions declared in this one, in source order.
     */
    public IdlObject(String kind, String name, Vector content)
    {
        this.kind = kind;
        this.name = name;
        this.content = content;
    }

    /**
     * Returns the definitions declared in this one.
     * @return Enumeration of IdlObjects in source order.
     */
    public Enumeration content()
    {
        return content.elements();
    }

    /**
     * Returns the kind and the name, such as "interface Account".
     * @return Kind and name.
     */
    public String toString()
    {
        return kind + " " + name;
    }

}// End of class IdlObject
