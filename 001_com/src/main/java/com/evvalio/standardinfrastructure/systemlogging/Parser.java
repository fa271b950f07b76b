package com.evvalio.standardinfrastructure.systemlogging;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Parser class where each place holders are separated by "," and "-"
 */
class Parser {
    public static final String LOGGER_VALUES_DELIM = ",";
    public static final String SEVERITY_DELIM = "-";
    public static final String ALL_SEVERITY = "ALL";
    private String containerName;
    private String logDestination;
    private StringTokenizer loggerDestinationTokenizer;
    private List severRange; // to store the severity ranges
    private int[] severity; // the severities within the configured range
    private String fileName;    //File reporter
    private String syslogHostName;   //Syslog reporter
    private String syslogPort;
    private String qHost; //Queue Reporter
    private String qManager;
    private String qPort;
    private String qChannel;
    private String qDestination;
    private String mqProviderClassName;
    private String connectionFactory;
    private String poolSize;
    private String hostMachine;   //NT Event Logger Reporter
    private String source;
    private String eventId;
    private String typeSpecificParams = new String();
    
    /**
     * Constructor for the parser.
     * @param givenValue is the given value
     */
    Parser(String givenValue) {
        //todo: just trim each token incase user inserts extra space after ",". etc...
        loggerDestinationTokenizer = new StringTokenizer(givenValue, LOGGER_VALUES_DELIM);
        // The first three comma-separated tokens are read outside the try block, so a value with
        // fewer than three fields throws NoSuchElementException out of the constructor instead of
        // printing the format help below.
        containerName = loggerDestinationTokenizer.nextToken();
        String tempSeverity = loggerDestinationTokenizer.nextToken();
        // The severity range is worked out before the destination is known, so it is filled in
        // even for destinations that are not recognised.
        severity = integerSeverityLevels(tempSeverity); //keep the start and lowest range severity
        logDestination = loggerDestinationTokenizer.nextToken();
        try {

            // Each branch compares the upper-cased destination to a fixed table entry, so the
            // destination name is case-insensitive; a value that matches no entry is kept as it is
            // and leaves the type-specific fields null.
            if (logDestination.toUpperCase().equals(ErrorHandler.LOG_DESTINATIONS[0])) {
                //for standard out destination
            }

            if (logDestination.toUpperCase().equals(ErrorHandler.LOG_DESTINATIONS[1])) {
                parseForFile();
            }

            if (logDestination.toUpperCase().equals(ErrorHandler.LOG_DESTINATIONS[2])) {
                parseForQueue();
            }

            if (logDestination.toUpperCase().equals(ErrorHandler.LOG_DESTINATIONS[3])) {
                parseForSyslog();
            }

            if (logDestination.toUpperCase().equals(ErrorHandler.LOG_DESTINATIONS[4])) {
                parseForNTEventlog();
            }

        } catch (NoSuchElementException nsee) {
            System.err.println("The logger configuration is wrong for " + givenValue);
            System.err.println("Format is logger<num>=<name>,<range>,<type>[type-specific-config]");
            System.err.println("* Following is a specification example,");
            System.err.println("*\tlogger1=new_card_1,all,stdout");
            System.err.println("*\tlogger2=new_card_1,error-error,d:\\appserver\\logs\\file.log,new_card_1_errors.log");
            System.err.println("*\tlogger3=new_card_1,alarm-message,syslog,localhost,514");
        }
    }


    /**
     * Given a string of Start Severity and End Severity eg. EVENT-ALARM this
     * method will find the Severity range and all the severity in the Start
     * and end severity.
     *
     * @param rawSeverity give the String of Start and end.
     * @return the integer severity range array.
     */
    private int[] integerSeverityLevels(String rawSeverity) {
        String rangeStart = new String();
        String rangeEnd = new String();
        int intRangeStart = 0;
        int intRangeEnd = 0;
        int count = 0;
        int[] allSev = Message.getAllSupportedSeverity();
        int[] result = allSev;     //default to all
        //to keep track of valid severity integers
        severRange = new ArrayList();
        // "EVENT-ALARM" gives the tokens EVENT and ALARM, and "ERROR" on its own gives a single
        // token, so the range ends on ERROR as well.
        StringTokenizer severityTokenizer = new StringTokenizer(rawSeverity, SEVERITY_DELIM);
        count = severityTokenizer.countTokens();
        // The first token becomes the start and every later token overwrites the end, so "A-B-C"
        // is read as the range A to C.
        for (int i = 0; i < count; i++) {
            if (rangeStart.equals("")) {
                rangeStart = severityTokenizer.nextToken();
            } else {
                rangeEnd = severityTokenizer.nextToken();
            }
        }

        // Only the start is compared to ALL, and the comparison ignores case, so "all" or
        // "all-error" selects every supported severity.
        if (rangeStart.toUpperCase().equals(ALL_SEVERITY)) {
            result = allSev;
            for (int i = 0; i < allSev.length; i++) {
                severRange.add(Message.getStrSeverity(allSev[i]));
            }

        } else {
            // Unlike ALL, these comparisons are case-sensitive.
            if (rangeStart.equals("") || rangeStart.equals("UNKNOWN")) {
                // No start severity has been specified, default to MESSAGE
                rangeStart = "MESSAGE";
            }
            if (rangeEnd == null || rangeEnd.equals("") || rangeEnd.equals("UNKNOWN")) {
                //No end severity has been specified, default to the start severity
                rangeEnd = rangeStart;
            }
            int[] tempResult = new int[allSev.length];
            intRangeStart = Message.getIntSeverity(rangeStart);
            intRangeEnd = Message.getIntSeverity(rangeEnd);
            // A reversed range such as ALARM-EVENT, where the end number is below the start,
            // shrinks to the start severity alone instead of coming out empty.
            if (intRangeEnd < intRangeStart) {
                intRangeEnd = intRangeStart;
            }
            int j = 0;
            for (int i = 0; i < allSev.length; i++) {
                // Severities are kept in the order getAllSupportedSeverity returns them, so
                // result[0] and result[length-1] are only the bounds if that array is sorted.
                if ((allSev[i] >= intRangeStart) && (allSev[i] <= intRangeEnd)) {
                    tempResult[j++] = allSev[i];
                    severRange.add(Message.getStrSeverity(allSev[i]));
                }
            }
            // The result is rebuilt from the names, so it is exactly as long as severRange;
            // tempResult is filled but never returned.
            result = new int[severRange.size()];
            for (int i = 0; i < severRange.size(); i++) {
                result[i] = Message.getIntSeverity((String) severRange.get(i));
            }
        }
        return result;
    }


    /**
     * Each parseFor method reads the remaining tokens in a fixed order and stores them again as a
     * comma-joined typeSpecificParams, which is the form written back to the database.
     */
    private void parseForFile() throws NoSuchElementException {
        // A file name that contains a comma is cut short here, because commas are the field
        // delimiter.
        fileName = loggerDestinationTokenizer.nextToken();
        typeSpecificParams = fileName;
    }

    private void parseForSyslog() throws NoSuchElementException {
        syslogHostName = loggerDestinationTokenizer.nextToken();
        syslogPort = loggerDestinationTokenizer.nextToken();
        typeSpecificParams = syslogHostName + LOGGER_VALUES_DELIM + syslogPort;
    }

    private void parseForNTEventlog() throws NoSuchElementException {
        hostMachine = loggerDestinationTokenizer.nextToken();
        source = loggerDestinationTokenizer.nextToken();
        eventId = loggerDestinationTokenizer.nextToken();
        typeSpecificParams = hostMachine + LOGGER_VALUES_DELIM + source + LOGGER_VALUES_DELIM + eventId;
    }

    /**
     * The queue destination needs exactly eight further tokens in this order: host, manager, port,
     * channel, destination, provider class, connection factory and pool size.
     */
    private void parseForQueue() throws NoSuchElementException {
        qHost = loggerDestinationTokenizer.nextToken();
        qManager = loggerDestinationTokenizer.nextToken();
        qPort = loggerDestinationTokenizer.nextToken();
        qChannel = loggerDestinationTokenizer.nextToken();
        qDestination = loggerDestinationTokenizer.nextToken();
        mqProviderClassName = loggerDestinationTokenizer.nextToken();
        connectionFactory = loggerDestinationTokenizer.nextToken();
        poolSize = loggerDestinationTokenizer.nextToken();
        typeSpecificParams = qHost + LOGGER_VALUES_DELIM + qManager + LOGGER_VALUES_DELIM + qPort + LOGGER_VALUES_DELIM +
                qChannel + LOGGER_VALUES_DELIM + qDestination + LOGGER_VALUES_DELIM + mqProviderClassName + LOGGER_VALUES_DELIM +
                connectionFactory + LOGGER_VALUES_DELIM + poolSize;
    }


    /**
     * getter for the container name
     *
     * @return the container name
     */
    public String getContainerName() {
        return containerName;
    }

    /**
     * getter for the log destination name
     *
     * @return the log destination name
     */
    public String getLogDestinationName() {
        return logDestination;
    }

    /**
     * getter for the start severity
     *
     * @return the start severity
     */
    public int getStartSeverity() {
        // This throws ArrayIndexOutOfBoundsException if the configured range matched no supported
        // severity.
        return severity[0];
    }

    /**
     * getter for the end severity
     *
     * @return the end severity
     */
    public int getEndSeverity() {
        return severity[severity.length - 1];
    }

    /**
     * getter to get the severity
     *
     * @return the severity range as a List.
     */
    public List getSeverityRange() {
        return severRange;
    }

    /**
     * getter for the fileName
     *
     * @return the full file name for the data file.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * getter for the syslog host name.
     *
     * @return syslog host name.
     */
    public String getSyslogHostName() {
        return syslogHostName;
    }

    /**
     * getter for the syslog port
     *
     * @return the syslog port number
     */
    public int getSyslogPort() {
        // Parsed on every call; a non-numeric port throws NumberFormatException, and a destination
        // other than syslog leaves the port null.
        return Integer.parseInt(syslogPort.trim());
    }

    /**
     * getter for the queue host
     *
     * @return the queue host name.
     */
    public String getQHost() {
        return qHost;
    }

    /**
     * getter for the queue manager name
     *
     * @return the queue manager
     */
    public String getQManager() {
        return qManager;
    }

    /**
     * getter for the queue manager channel
     *
     * @return the channel name
     */
    public String getQChannel() {
        return qChannel;
    }

    /**
     * getter for the queue manager port number
     *
     * @return return the port number where the queue manager listens
     */
    public int getQPort() {
        // Same behaviour as getSyslogPort: a non-numeric value throws NumberFormatException, and a
        // null value throws a NullPointerException.
        return Integer.parseInt(qPort.trim());
    }

    /**
     * getter for the queue destination
     *
     * @return the queue destination
     */
    public String getQdestination() {
        return qDestination;
    }

    /**
     * get the class name for the provider
     *
     * @return the mqProviderClassName
     */
    public String getMQProviderClassName() {
        return mqProviderClassName;
    }

    /**
     * get the connection factory name
     *
     * @return the connectionfactory
     */
    public String getConnectionFactory() {
        return connectionFactory;
    }

    /**
     * get the pool size
     *
     * @return pool size
     */
    public String getPoolSize() {
        return poolSize.trim();
    }

    /**
     * getter for the host machine
     *
     * @return the name of the host machine
     */
    public String getHostMachine() {
        return hostMachine;
    }

    /**
     * getter for the source name
     *
     * @return the source name
     */
    public String getSource() {
        return source;
    }

    /**
     * getter for the event id
     *
     * @return the event id
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * getter for the typeSpecificParams
     *
     * @return the config parameters for a reporter in a comma delimeted string
     */
    public String getTypeSpecificParams() {
        return typeSpecificParams;
    }
}
