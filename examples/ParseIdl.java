/*
 * Parses one IDL file through IDLParserHolder and prints the tree of definitions it returns, while
 * serving as its own error handler, so each error, warning and overflow of the error limit is
 * printed with its file and line. main turns the remaining arguments into include folders and
 * casts the parse result to a Vector of IdlObjects. print then recurses through each definition's
 * content, adding four spaces per level. Any exception ends the run with its message and exit
 * status 1.
 */
import DCG.FrontendIDL.IDLErrorHandler;
import DCG.FrontendIDL.IDLParserHolder;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.openorb.compiler.object.IdlObject;

/**
 * Example: parses the IDL file named first on the command line, with the
 * folders named after it as include folders, and prints each top-level
 * definition with what it contains, indented.
 */
public class ParseIdl implements IDLErrorHandler
{
    /**
     * Runs the example.
     * @param args IDL file, then include folders.
     */
    public static void main(String[] args)
    {
        // Every argument after the first names an include folder, kept in command-line order; with
        // only the IDL file given, the Vector stays empty.
        Vector includeFiles = new Vector();

        for (int i = 1; i < args.length; i++)
        {
            includeFiles.add(new File(args[i]));
        }
        try
        {
            // With no arguments at all, args[0] throws inside the try, so the catch below prints
            // that exception's message and exits with status 1.
            Vector definitions = (Vector)new IDLParserHolder(true, new ParseIdl())
                .parseFile(new File(args[0]), null, includeFiles);
            print(definitions.elements(), "");
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            // A nonzero status lets a calling script tell a failed parse from a successful one.
            System.exit(1);
        }
    }

    /**
     * Prints definitions and, indented, what each contains.
     * @param definitions Enumeration of IdlObjects.
     * @param indent Indentation of these definitions.
     */
    private static void print(Enumeration definitions, String indent)
    {
        while (definitions.hasMoreElements())
        {
            IdlObject definition = (IdlObject)definitions.nextElement();
            System.out.println(indent + definition);
            // Recursion depth equals nesting depth, so a definition inside a module prints four
            // spaces deeper. A definition with an empty content Vector yields an empty enumeration
            // and ends that branch.
            print(definition.content(), indent + "    ");
        }
    }

    /** Prints an error. */
    public void error(String fileName, int lineNbr, String msg)
    {
        System.out.println("Handler error: " + fileName + ":" + lineNbr + ": " + msg);
    }

    /** Prints a warning. */
    public void warning(String fileName, int lineNbr, String msg)
    {
        System.out.println("Handler warning: " + fileName + ":" + lineNbr + ": " + msg);
    }

    /** Prints that there were too many errors. */
    public void maxErrorsExceeded(String fileName, int lineNbr)
    {
        System.out.println("Handler: too many errors at " + fileName + ":" + lineNbr);
    }

}// End of class ParseIdl
