package DCG.FrontendIDL;

import DCG.Core.ParserHolderable;

import java.io.File;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

import org.openorb.compiler.CompilerProperties;
import org.openorb.compiler.object.IdlObject;
import org.openorb.compiler.parser.ErrorHandler;
import org.openorb.compiler.parser.IdlParser;

/**
 * This runs the OpenORB IdlParser on one file. When a handler is given, it passes the parser's
 * callbacks on to that handler.
 */
public class IDLParserHolder implements ParserHolderable, ErrorHandler
{
    /**
     * Determines whether a 'IDL Parser is IDL version 2.4.2 compliant.' 
     * notification message was already shown to the user or not.
     */
    private static boolean compliantMessageShown = false;

    /**
     * OpenORB parser will be run in verbose mode.
     */
    private boolean verbose = false;

    /**
     * Custom OpenORB error handler that is notified of errors during 
     * the parsing procedure.
     */
    private IDLErrorHandler handler = null;

    /**
     * Constructor of this class.
     * @param verbose
     *        Value of the verbose flag.
     *           
     * @param handler
     *        OpenORB error handler.
     */
    public IDLParserHolder(boolean verbose, IDLErrorHandler handler)
    {
        this.handler = handler;
        this.verbose = verbose;

        // If this is the first time that this object is initialized and 
        // if verbose mode is on, show the user that the OpenORB IDL 
        // parser is IDL 2.4.2 compatible.
        if (!compliantMessageShown && verbose)
        {
            System.out.println( "- Notification: IDL Parser is IDL version " +
                                "2.4.2 compliant." );
            // The flag is static and shared by every instance. The notice prints at most once per
            // loaded class, and only for the first instance built with verbose on.
            compliantMessageShown = true;
        }
    }

    /**
     * This method uses the OpenORB IDL parser to parse a file
     * and returns the compilation records from the parsing process
     * 
     * @param     file
     *            File for parsing
     * 
     * @param     outputFile
     *            Output file (not used).
     * 
     * @param    includeFiles
     *            List of Files for which to be searched when including other 
     *            IDL files.
     *            The include paths are stored to a Vector
     * 
     * @return   Vector holding the parsed IDL objects
     * 
     * @throws   Exception
     *           Exception will be thrown if errors encountered 
     *           during parsing or no compilation graph was built
     */
    public Object parseFile (File file, File outputFile, Vector includeFiles)
        throws Exception
    {
        CompilerProperties props = new CompilerProperties();

        // Set default package name
        props.setM_packageName(System.getProperty("DCG.packageName", ""));

        // This list belongs to props and is changed in place, so the paths added below reach the
        // parser built from props.
        Vector m_includeList = props.getM_includeList();

        String includePathProperties = System.getProperty("DCG.includeList");

        // add the paths that are specified in the system properties
        if (null != includePathProperties)
        {
            // The property is split on the platform path separator, so "a:b" on Unix gives "a" and
            // "b". These paths are listed before the ones passed as a parameter.
            String[] args = includePathProperties.split(
                System.getProperty("path.separator"));

            for (int i = 0; i < args.length; i++)
            {
                m_includeList.add(args[i]);

            }// End of for i
        }// End of if (null != includePathProperties)

        // add the paths that are passed as parameter
        for (int i = 0; i < includeFiles.size(); i++)
        {
            // includeFiles must not be null and must hold only File objects. Otherwise this throws
            // before any parsing starts.
            m_includeList.add( ( (File)includeFiles.get(i)).getAbsolutePath());
        }// End of for i

        IdlParser parser = new IdlParser(props);
        parser.setErrorOutput(System.out);

        if (handler != null)
        {
            // This is registered only when a handler exists, because the callback methods below
            // use handler without a null check.
            parser.setHandler(this);
        }// End of if (handler != null)

        IdlObject idlRepo = null;

        if (verbose)
        {
            System.out.println("- Notification: Using the following parser for " +
                               "IDL parsing: " +
                               parser.getClass().getName());
        }

        try
        {
            // parse the IDL
            idlRepo = parser.compile_idl(file.getAbsolutePath());

            // A null result throws even with zero errors, giving "There are 0 compilation errors".
            if (parser.getTotalErrors() != 0 || idlRepo == null)
            {
                if (parser.getTotalErrors() == 1)
                {
                    throw new Exception("There is " + parser.getTotalErrors() +
                       " compilation error while parsing file '" +
                       file.getAbsolutePath() + "'!");
                }
                else
                {
                    throw new Exception("There are " +
                       parser.getTotalErrors() +
                       " compilation errors while parsing file '" +
                       file.getAbsolutePath() + "'!");
                }// End of if (parser.getTotalErrors() == 1)
            }// End of if (parser.getTotalErrors() != 0 || idlRepo == null)
        }// End of try
        catch (Exception e)
        {
            // Plain java.lang.Exception instances, such as the ones 
            // thrown above, are rethrown unchanged.
            if (e.getClass().getName().equals("java.lang.Exception"))
            {
                // The class name must match exactly. Subclasses of Exception are not rethrown as
                // they are; they are wrapped below with the error count.
                throw e;
            }

            // This is rethrow additional parser's information within 
            // the exception.
            StringBuffer msg = new StringBuffer("IDL Parser:\n");

            if (parser != null && parser.getTotalErrors() == 1)
            {
                msg.append( "There is " + parser.getTotalErrors() +
                    " compilation error while parsing file '" +
                    file.getAbsolutePath() + "'!");
            }
            else
            {
                msg.append( "There are " + parser.getTotalErrors() +
                    " compilation errors while parsing file '" +
                    file.getAbsolutePath() + "'!");
            }// End of if (parser != null && parser.getTotalErrors() == 1)

            // When errors were counted, the original message goes on its own line. Otherwise it is
            // appended directly after the count sentence.
            if (e.getMessage() != null && parser != null &&
                parser.getTotalErrors() != 0)
            {
                msg.append("\nAdditional error details: " + e.getMessage());
            }
            else if (e.getMessage() != null)
            {
                msg.append(e.getMessage());
            }
            else if (e.getMessage() == null &&
                     (parser == null || parser.getTotalErrors() == 0))
            {
                msg.append("\nFailed to correctly parse IDL file " +
                           file.getName()+ ".");
            }

            // The new exception takes the original's cause rather than the original itself.
            // Copying the stack trace keeps the trace pointing where the parser failed.
            Exception ex = new Exception(msg.toString(), e.getCause());
            ex.setStackTrace(e.getStackTrace());
            throw ex;
        }// End of catch
        finally
        {
            // closes input stream that used during parsing.
            Vector usedReaders = parser.usedReaders;
            // Readers are closed here, so they are released even when the parse reports errors or
            // the parser throws. A failed close does not stop the method and is reported only in
            // verbose mode.
            for (int i = 0; i < usedReaders.size(); i++)
            {
                Reader r = (Reader)usedReaders.get(i);
                try
                {
                    r.close();
                }// End of try
                catch (Exception e)
                {
                    if (verbose)
                    {
                        System.out.println("- Warning: Failed to close input" +
                            " stream. Detailed info: ");
                        e.printStackTrace();
                    }// End of if (verbose)
                }// End of catch
            }// End of for i
        }// End of finally

        // The top-level objects of the compiled repository are returned in enumeration order.
        if (idlRepo != null)
        {
            // No errors found, converts returned enumeration to Vector
            return convertEnumerationToVector(idlRepo.content());
        }
        else
        {
            // Exception will be thrown with details of current 
            // failure as explained above.
            throw new Exception("IDL parsing failed, no compilation graph was " +
                "built. File: " + file.getName());
        }// End of if (idlRepo != null)
     }// End of parseFile ()

    /**
     * Converts a Enumeration to a Vector
     * 
     * @param     enumeration
     *            The input Enumeration
     * 
     * @return    A Vector holding values from the Enumeration
     */
    private Vector convertEnumerationToVector (Enumeration enumeration)
    {
        // An empty enumeration yields an empty Vector.
        Vector elements = new Vector();

        while (enumeration.hasMoreElements())
        {
            elements.add(enumeration.nextElement());
        }

        return elements;
    }// End of convertEnumerationToVector ()

    /**
     * Error handler callback method.
     * 
     * @param fileName IDL file name.
     * 
     * @param lineNbr Line on which error occurred.
     * 
     * @param msg Message.
     */
    public void error(String fileName, int lineNbr, String msg)
    {
        // The parser calls these only when a handler was set, since this object is registered as
        // the parser's handler only in that case.
        handler.error(fileName, lineNbr, msg);
    }

    /**
     * Warning handler callback method.
     * 
     * @param fileName IDL file name
     * 
     * @param lineNbr Line on which warning occurred.
     * 
     * @param msg Message.
     */
    public void warning(String fileName, int lineNbr, String msg)
    {
        handler.warning(fileName, lineNbr, msg);
    }

    /**
     * Method callback method that is being called when parsing errors 
     * number has exceeded allowed maximum.
     * 
     * @param fileName IDL file name 
     * 
     * @param lineNbr Line on which error count exceeded maximum.
     */
    public void maxErrorsExceeded(String fileName, int lineNbr)
    {
        handler.maxErrorsExceeded(fileName, lineNbr);
    }

}// End of class IDLParserHolder
