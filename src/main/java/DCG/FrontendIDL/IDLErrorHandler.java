package DCG.FrontendIDL;

/**
 * <p>Name: IDLErrorHandler.java</p>
 * <p>Description: This interface specifies methods of error handler for 
 *                OpenORB IDL parser.</p>
 * 
 */
public interface IDLErrorHandler
{
    /**
     * Error handler callback method.
     * 
     * @param fileName IDL file name.
     * 
     * @param lineNbr Line on which error occurred.
     * 
     * @param msg Message.
     */
    public void error(String fileName, int lineNbr, String msg);

    /**
     * Warning handler callback method.
     * 
     * @param fileName IDL file name
     * 
     * @param lineNbr Line on which warning occurred.
     * 
     * @param msg Message.
     */
    public void warning(String fileName, int lineNbr, String msg);

    /**
     * Method callback method that is being called when parsing errors 
     * number has exceeded allowed maximum.
     * 
     * @param fileName IDL file name 
     * 
     * @param lineNbr Line on which error count exceeded maximum.
     */
    public void maxErrorsExceeded(String fileName, int lineNbr);

}// End of class IDLErrorHandler
