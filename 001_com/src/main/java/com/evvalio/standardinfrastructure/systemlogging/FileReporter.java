package com.evvalio.standardinfrastructure.systemlogging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * File based reporter . Logs all incoming messages to a file specified in the
 * configuration file...
 * 
 * The reporter performs file rotation to avoid the file become too large if its
 * life span is ever longer. Currently it is fixed at a threshold of MAX_LINES
 * which is the number of records in the log file at which points it rotates the
 * log file to a new file.
 * 
 * 
 */
public class FileReporter extends BaseReporter implements Reporter {

    /**
     * Used only to report an unsupported encoding.
     */
    private static final Logger log = Logger.getLogger(FileReporter.class);

    // Number of records after which the log file is rotated
    private static final int MAX_LINES = 4000;

    // Average number of bytes per line for calculation of the number of lines
    // / record processed so far ...
    private static final long ONE_LINE_SIZE = 100;

    /**
     * Read once at class load, so changing EncodingType later has no effect.
     */
    private static final String ENCODING_TYPE = System.getProperty("EncodingType", "UTF-8");

    private static final String LEGEND = "Legend [AL]=ALARM [ER]=ERROR [PR]=PROGRESS [EV]=EVENT [ME]=MESSAGE [UN]=UNKNOWN\n";

    /**
     * SimpleDateFormat is not thread-safe. It is shared across instances but only used inside a
     * synchronized method.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss.SSS");

    /**
     * Static and never reset, so after the first failure in any FileReporter, later failures from
     * all instances are silently dropped.
     */
    private static boolean file_reporting_error = false;

    private final String full_filename;

    private final String firstName;

    private final String lastName;

    private File fileToBeReported;

    private BufferedWriter out = null;

    private long msgCounter = 0;

    private Calendar rightNow = Calendar.getInstance();

    /**
     * Constructs default filereporter ie. defaultlog.txt
     * 
     * The default file is defaultlog.txt in the user directory
     * 
     * @throws IOException
     */
    public FileReporter() throws IOException {
        this(System.getProperty("user.dir") + "/defaultlog.txt");
    }

    /**
     * Initialise / construct file reporter with the give file name
     * 
     * @param logfilename
     * @throws IOException
     */
    public FileReporter(String logfilename) throws IOException {
        full_filename = logfilename;
        // Splits off the last four characters as the extension, for example "app.log" gives "app"
        // and ".log". Names shorter than four characters throw StringIndexOutOfBoundsException.
        firstName = full_filename.substring(0, full_filename.length() - 4);
        lastName = full_filename.substring(full_filename.length() - 4);
        // we need to find the number of messages in the file in case this
        // process has been shut down /screwed up in between
        setMessageCounter(new File(full_filename));
        startEnteringInFile();
    }

    /**
     * Initiates logging ...
     * 
     * @throws IOException
     */
    private synchronized void startEnteringInFile() throws IOException {
        try {
            fileToBeReported = new File(full_filename);
            FileOutputStream fos = new FileOutputStream(fileToBeReported, true); // open
                                                                                 // in
                                                                                 // append
                                                                                 // mode
            OutputStreamWriter writer = new OutputStreamWriter(fos, ENCODING_TYPE);
            out = new BufferedWriter(writer);

            // Create a legend /decrypt the acronym for the log line
            out.write(LEGEND);
            out.write("\n");
            out.flush();
        } catch (UnsupportedEncodingException x) {
            log.warn("Invalid ENCODING type: " + ENCODING_TYPE, x);
            file_reporting_error = true;
            throw x;
        } catch (IOException exception) {
            file_reporting_error = true;
            throw exception;
        }
    }

    /*
     * Stops entering in the file and shutdowns the file
     */
    private synchronized void stopEnteringInFile() throws Exception {

        // rename the file ...
        try {
            rightNow.setTimeInMillis(System.currentTimeMillis());
            // The rotated name has the form first_yyyy.MM.dd_HH.mm.ss.SSS plus the extension, for
            // example "app_2024.01.02_03.04.05.006.log".
            String newFileName = firstName + "_" + dateFormat.format(rightNow.getTime()) + lastName;

            out.flush();
            out.close();
            out = null;
            // The result of renameTo is ignored. If the rename fails, the next open appends to the
            // same file.
            fileToBeReported.renameTo(new File(newFileName));
            fileToBeReported = null;
            newFileName = null;

        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }

    }

    // get the message counter after comparing the size of the log file size ( /
    // ONE_LINE_SIZE) from
    // reading in the present log file
    private void setMessageCounter(File givenFile) {
        long fileSize = givenFile.length();
        // Estimates records already in the file at about 100 bytes each. A 250,000-byte file
        // starts the counter at 2500, so rotation happens after roughly 1500 more messages.
        long lineCount = (fileSize / ONE_LINE_SIZE);
        msgCounter = lineCount;
    }

    private void resetMessageCounter() {
        msgCounter = 0;
    }

    /**
     * Traces the message to the given file. If more than four thousand messages
     * have been written, the file is renamed to FileName_DateTime.Extension
     * and a new file is started.
     * 
     * The initial count is estimated from the size of the existing file, so
     * a process shutdown/restart keeps the rotation in step.
     */
    public void log(Message message) {
        try {

            synchronized (this) { // protects the rotation of the file
                // against concurrent writes
                passIntoStream(message); // lets stick the message to
                // the stream

                // flush the messages in the stream into the file
                out.flush();
                msgCounter++;

                // Rotation happens on message 4001. The new file begins with a fresh legend, which
                // is not counted.
                if (msgCounter > MAX_LINES) { // rotate the log file
                    stopEnteringInFile(); // close and rename the current file
                    resetMessageCounter(); // reset the counter of message
                    startEnteringInFile();
                }
            }
        } catch (Exception ex) {
            String err_msg = "Attempt to trace to file '" + full_filename
                    + "' failed : " + ex.getMessage();
            // Only the first failure raises an alarm and throws. Later failures are swallowed, so
            // callers see at most one RuntimeException.
            if (!file_reporting_error) {
                file_reporting_error = true;

                // Display a suitable message about the inability to
                // write the logs.
                Message.alarm(err_msg);
                throw new RuntimeException(err_msg);
            }

        }
    }

    /*
     * Delegates the incoming message into the OutputStream so as to be written
     * it later on to the File ...presumptions is that the file was already open
     * in append mode ..does not worry about creating the file at
     * this point of operation..
     */
    private void passIntoStream(Message message) throws IOException {
        // writing the timestamp
        out.write(message.getTimeStamp());
        out.write(message.getShortStrSeverity(message.getSeverity()));
        out.write(message.getMessage());
        out.write("\n");
        out.flush();
    }

}
