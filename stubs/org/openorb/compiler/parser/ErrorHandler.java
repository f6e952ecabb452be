// Stand-in: a small replacement for the OpenORB IDL compiler, which no registry serves.
package org.openorb.compiler.parser;

/**
 * <p>Name: ErrorHandler.java</p>
 * <p>Description: Receives the errors and warnings of an IDL parser.</p>
 */
public interface ErrorHandler
{
    /**
     * Called for each error.
     * @param fileName IDL file name.
     * @param lineNbr Line on which error occurred.
     * @param msg Message.
     */
    public void error(String fileName, int lineNbr, String msg);

    /**
     * Called for each warning.
     * @param fileName IDL file name.
     * @param lineNbr Line on which warning occurred.
     * @param msg Message.
     */
    public void warning(String fileName, int lineNbr, String msg);

    /**
     * Called once when the errors exceed the parser's maximum.
     * @param fileName IDL file name.
     * @param lineNbr Line on which error count exceeded maximum.
     */
    public void maxErrorsExceeded(String fileName, int lineNbr);

}// End of class ErrorHandler
