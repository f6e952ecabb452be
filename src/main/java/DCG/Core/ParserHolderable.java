package DCG.Core;

import java.io.File;
import java.util.Vector;

/**
 * <p>Name: ParserHolderable.java</p>
 * <p>Description: This interface specifies the method of a holder that 
 *                runs a parser on one file.</p>
 * 
 */
public interface ParserHolderable
{
    /**
     * Parses a file and returns what the parser built from it.
     * 
     * @param file File for parsing.
     * 
     * @param outputFile Output file.
     * 
     * @param includeFiles Folders, as Files, searched for included files.
     * 
     * @return The parsing result.
     * 
     * @throws Exception If the file cannot be parsed.
     */
    public Object parseFile(File file, File outputFile, Vector includeFiles)
        throws Exception;

}// End of class ParserHolderable
