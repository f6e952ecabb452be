/*
 * Checks StreamHandlerUtil as a thread that copies the lines of an input stream to System.out.
 * Lines are prefixed with the type and ": ", or printed bare when the type is null. A read failure
 * is kept for getException, and the stream is closed. The echo helper swaps System.out for a
 * buffer before start, polls until the expected text appears, then calls finished and join. It
 * restores System.out in a finally block, so a failing assertion does not leave later tests
 * printing into the buffer.
 */
package DCG.DCGUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Tests the stream echo of StreamHandlerUtil.
 */
public class StreamHandlerUtilTest
{
    /** Echoes lines "a" and "b" until they are out as expected, and ends. */
    private void echo(String type, String expected) throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandlerUtil handler = new StreamHandlerUtil(
            new ByteArrayInputStream("a\nb\n".getBytes()), type);

        System.setOut(new PrintStream(out, true));
        try
        {
            handler.start();
            // Polls at most 200 times, 25 ms apart (about 5 seconds), so a handler that never
            // prints makes the assertion fail instead of hanging the build.
            for (int i = 0; i < 200 && !out.toString().equals(expected); i++)
            {
                Thread.sleep(25);
            }
            handler.finished();
            // The join is bounded too; isAlive is asserted afterwards, so a thread that ignores
            // finished shows up as a failure rather than a hang.
            handler.join(5000);
        }
        finally
        {
            System.setOut(old);
        }
        assertEquals(expected, out.toString());
        assertFalse(handler.isAlive());
        assertNull(handler.getException());
    }

    /** Lines come out prefixed with the type, and bare with a null type. */
    @Test
    public void linesComeOutWithTypeOrBare() throws Exception
    {
        // The expected text is built with the platform separator, so the same assertions hold on
        // Windows and Unix.
        String n = System.lineSeparator();
        echo("OUT", "OUT: a" + n + "OUT: b" + n);
        echo(null, "a" + n + "b" + n);
    }

    /** A failing read is kept for getException(), closes the stream and ends the thread. */
    @Test
    public void readFailureIsKeptAndEndsThread() throws Exception
    {
        IOException failure = new IOException("read failed");
        boolean[] closed = {false};
        // Every read throws the one exception object and close sets a flag, so assertSame proves
        // the exception is kept as is rather than wrapped, and closed[0] proves the stream was
        // closed.
        StreamHandlerUtil handler = new StreamHandlerUtil(new InputStream()
        {
            public int read() throws IOException
            {
                throw failure;
            }

            public void close()
            {
                closed[0] = true;
            }
        }, "ERR");

        handler.start();
        handler.join(5000);
        assertFalse(handler.isAlive());
        assertSame(failure, handler.getException());
        assertTrue(closed[0]);
    }

}// End of class StreamHandlerUtilTest
