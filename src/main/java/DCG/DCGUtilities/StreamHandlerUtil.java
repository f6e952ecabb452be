package DCG.DCGUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p>Name: StreamHandlerUtil.java</p>
 * <p>Description: This class uses to handle several stream.</p>
 */
public class StreamHandlerUtil
    extends Thread
{

    /**
     * The stream that keep data for handling
     */
    private InputStream inputStream;

    /**
     * The type of this thread, if is not 
     * <code>null</code> the 
     * type will be show for every output line.
     */
    private String type;

    /**
     * <code>Exception</code> variable
     * used to match caught exceptions.
     */
    private Exception e = null;
    
    /**
     * This boolean is used to check if it is necessary to 
     * terminate this thread - the stream handler.
     */
    private volatile boolean terminate = false;

    /**
     * Constructor of this class.
     * @param    inputStream 
     *           The stream that keep data for handling.
     *           
     * @param    type
     *           The type of this thread, if is not 
     *           <code>null</code> the 
     *           <code>type</code> will be show for every output line.
     */
    public StreamHandlerUtil (InputStream inputStream, String type)
    {
        this.inputStream = inputStream;
        this.type = type;
    }

    /**
     * Check the cause of exception.
     * 
     * @return   Return exception e information.
     */
    public Exception getException ()
    {
        return e;
    }

    /**
     * Use to terminate and exit this thread.
     */
    public void finished ()
    {
        terminate = true;
    }

    /**
     * Method invoked when this thread is started. 
     * Address every data at stream
     */
    public void run ()
    {
        InputStreamReader reader = null;

        BufferedReader bufReader = null;
        String resp    = null;
        
        try
        {
            reader = new InputStreamReader(inputStream);
            bufReader = new BufferedReader(reader);

            
            // The loop does not end when the stream runs out. After end of stream, readLine
            // returns null and nothing is printed. The thread leaves only after finished() is
            // called or an exception is raised.
            while (! terminate)
            {
                resp = bufReader.readLine();

                // Display results or process further
                if (resp != null)
                {
                    // Display results or process further
                    if (type != null)
                    {
                        // A non-null type prefixes each line, so type "OUT" and line "x" print
                        // "OUT: x".
                        System.out.println(type + ": " + resp);
                    }
                    else
                    {
                        System.out.println(resp);
                    }
                }// End of if

                // This waits 50 ms between reads. An interrupt during the wait raises
                // InterruptedException, which ends the thread through the catch below.
                sleep(50);
            }

            bufReader.close();
        }// End of try
        catch (Exception e)
        {
            // Read, close and interrupt failures all end the thread here. The failure is kept for
            // getException(), which returns null if no exception was caught.
            this.e = e;

            // The reader, and with it the stream, is closed here too; a second failure is dropped.
            try
            {
                if (bufReader != null)
                {
                    bufReader.close();
                }
            }
            catch (Exception closeFailure)
            {
            }
        }// End of catch

    }// End of run ()

}// End of class StreamHandlerUtil
