/*
 * Drives IDLParserHolder over IDL files written to a temporary folder. Each test asserts the
 * returned top-level definitions and, through this class acting as the handler, the sequence of
 * callbacks. Each callback is recorded in calls as "kind file:line", so a test can compare the
 * Vector's toString with one expected string. The cases are includes found through the parameter
 * and through the DCG.includeList property, the exception message for one and for two errors, and
 * the stop after too many errors.
 */
package DCG.FrontendIDL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests IDLParserHolder with the OpenORB stand-in behind it; the test
 * records the callbacks of its handler.
 */
public class IDLParserHolderTest implements IDLErrorHandler
{
    /** Folder of the IDL files. */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Callbacks received, as "kind file:line". */
    private Vector calls = new Vector();

    /** Writes an IDL file below the temporary folder. */
    private File write(String path, String text) throws Exception
    {
        File file = new File(folder.getRoot(), path);
        // Creates the subfolders that paths such as "main/main.idl" need before the file is
        // written.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** Parses a file that must fail, and returns the exception's message. */
    private String failure(File file, IDLErrorHandler handler)
    {
        try
        {
            // Any Exception from the parse yields its message; reaching fail means the file parsed
            // without throwing, which these tests treat as wrong.
            new IDLParserHolder(false, handler).parseFile(file, null, new Vector());
        }
        catch (Exception e)
        {
            return e.getMessage();
        }
        fail("no exception");
        // Not reached, since fail throws; it only satisfies the compiler's need for a return.
        return null;
    }

    /** Includes found through the parameter and the property join in place. */
    @Test
    public void includesGiveTopLevelDefinitionsInOrder() throws Exception
    {
        File main = write("main/main.idl", "module M { interface I : J { void f(); }; };\n" +
            "#include \"one.idl\"\nstruct S { long a; };\n#include <two.idl>\n");
        write("one/one.idl", "typedef long One;");
        write("two/two.idl", "enum Two { A, B };");
        Vector includeFiles = new Vector();
        includeFiles.add(new File(folder.getRoot(), "one"));
        // The property is cleared in finally so that later tests parse without this extra folder.
        System.setProperty("DCG.includeList", folder.getRoot() + "/two");
        try
        {
            Vector result = (Vector)new IDLParserHolder(false, this)
                .parseFile(main, null, includeFiles);
            assertEquals("[module M, typedef One, struct S, enum Two]", result.toString());
        }
        finally
        {
            System.clearProperty("DCG.includeList");
        }
        // No callbacks at all: a file whose includes all resolve draws neither warnings nor
        // errors.
        assertEquals("[]", calls.toString());
    }

    /** One error, after comments, is counted and reaches the handler. */
    @Test
    public void oneErrorReachesHandlerWithFileAndLine() throws Exception
    {
        File file = write("bad.idl", "#define X\n// a\n/* b\n c */ interface I { void f() };\n");
        String path = file.getAbsolutePath();
        // The message uses the singular "There is 1 ... error" here and the plural form in the
        // next test.
        assertEquals("There is 1 compilation error while parsing file '" + path + "'!",
                     failure(file, this));
        assertEquals("[warning " + path + ":1, error " + path + ":4]", calls.toString());
    }

    /** Without a handler, a missing include and a bad word are two errors. */
    @Test
    public void twoErrorsWithoutHandler() throws Exception
    {
        File file = write("two.idl", "#include \"none.idl\"\nfoo;\n");
        // A null handler is accepted; both the missing include and the stray word "foo" count,
        // giving 2.
        assertEquals("There are 2 compilation errors while parsing file '" +
                     file.getAbsolutePath() + "'!", failure(file, null));
    }

    /** Past the maximum, the handler hears it once and parsing stops. */
    @Test
    public void tooManyErrorsReachMaxErrorsExceeded() throws Exception
    {
        File file = write("many.idl", "x;\n".repeat(30));
        failure(file, this);
        assertEquals(22, calls.size());
        assertEquals("max " + file.getAbsolutePath() + ":21", calls.get(21));
    }

    /** Records an error. */
    public void error(String fileName, int lineNbr, String msg)
    {
        calls.add("error " + fileName + ":" + lineNbr);
    }

    /** Records a warning. */
    public void warning(String fileName, int lineNbr, String msg)
    {
        calls.add("warning " + fileName + ":" + lineNbr);
    }

    /** Records that the errors exceeded the maximum. */
    public void maxErrorsExceeded(String fileName, int lineNbr)
    {
        calls.add("max " + fileName + ":" + lineNbr);
    }

}// End of class IDLParserHolderTest
