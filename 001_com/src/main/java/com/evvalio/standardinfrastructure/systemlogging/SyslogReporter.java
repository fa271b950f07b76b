package com.evvalio.standardinfrastructure.systemlogging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Send Message over to a Syslog server as defined by the RFC 3164
 */
public class SyslogReporter extends BaseReporter implements Reporter {

    /**
     * The coded levels of severity.
     */
    public static final String SYSLOG_ALARM = "<186>";
    public static final String SYSLOG_ERROR = "<188>";
    public static final String SYSLOG_PROGRESS = "<189>";
    public static final String SYSLOG_EVENT = "<190>";
    public static final String SYSLOG_MESSAGE = "<191>";

    /**
     * The delimiter. It is just for separation.
     */
    public static final String SYSLOG_DELIMITER = " ";

    /**
     * Any thing unprintable will be replaced by this character.
     */
    private static final char REPLACABLE_CHAR = '#';

    /**
     * The Syslog maximum length.  Using 1018 since the delimiter used below is
     * a single space between containerName and message and it should also include
     * the syslog priority and a space following it so 1024 - 6 = 1018 would ensure
     * a packet can contain up to 1024 chars.
     * The Unix Syslog
     * packet length is described in the RFC 3164 Chapter 4.1
     */
    public static final int SYSLOG_MAX_LEN = 1018;

    /**
     * The encoding used to convert messages to bytes.
     */
    private static String ENCODING = "UTF-8";

    private String logOriginContainerName = new String();

    private boolean includeThreadId = false;

    /**
     * The host name of the Syslog server.  Retrieve the host name from its
     * InetAddress.
     */
    private InetAddress sysAddress = null;

    /**
     * The port number that the Syslog server is listening on.
     */
    private int sysPort = 0;

    /**
     *  Default costructor for the syslog reporter.
     */
    public SyslogReporter() {

    }

    public SyslogReporter(String containerName, String sysHostName, int port, boolean includeThreadId) throws UnknownHostException {
        this.logOriginContainerName = containerName;
        sysAddress = InetAddress.getByName(sysHostName);
        this.sysPort = port;
        this.includeThreadId = includeThreadId;
    }

    public SyslogReporter(String containerName, String sysHostName, int port) throws UnknownHostException {
        this(containerName, sysHostName, port, false);
    }

    /**
     * Sends the message to the Syslog server, split into several packets when it is too long.
     */
    public void log(Message message) {

        // The lock serialises logging on this instance, so split packets from concurrent messages
        // do not interleave.
        synchronized (this) {
            String msg = null;
            try {
                // A new socket is opened for every message; if an exception is thrown, the close
                // below is skipped.
                DatagramSocket socket = new DatagramSocket();
                msg = message.toString();
                msg = prefixContainerName(msg);
                if (includeThreadId) {
                    msg = prefixThreadId(msg);
                }
                // The priority prefix is added last, so it ends up in front of the thread id and
                // the container name.
                msg = prefixSyslogPriority(msg, message.getSeverity());
                // Every character outside printable ASCII becomes '#', so the UTF-8 byte count
                // equals the character count.
                msg = replaceIfFound(msg);

                byte[] msgBytes = msg.getBytes(ENCODING);
                int bufLen = msgBytes.length;
                // The limit is counted in bytes and includes the six-byte priority prefix.
                if (bufLen > SyslogReporter.SYSLOG_MAX_LEN) {
                    List packetList = split(msg, SyslogReporter.SYSLOG_MAX_LEN);
                    for (int i = 0; i < packetList.size(); i++) {
                        ByteArrayOutputStream byteStream = (ByteArrayOutputStream)packetList.get(i);
                        send(byteStream.toByteArray(), socket);
                        byteStream.close();
                    }
                }else {
                    send(msgBytes, socket);
                }
                socket.close();
            }catch (IOException ex) {
                // sysAddress is null when the no-argument constructor was used, so this line would
                // then throw.
                String err_msg = "Attempt to send message to Syslog host: " +
                        SyslogReporter.this.sysAddress.getHostName() + " port : " + SyslogReporter.this.sysPort +
                        " failed : " + ex.getMessage();
                Message.error(err_msg);
            }
        }
    }

    private String prefixSyslogPriority(String messageString, int severity) {
        String result = messageString;
        // The numbers 10 to 50 map onto the fixed priority codes; any other severity is sent
        // without a prefix.
        if (severity == Message.ALARM) {
            result = SyslogReporter.SYSLOG_ALARM + " " + messageString;
        }
        if (severity == Message.ERROR) {
            result = SyslogReporter.SYSLOG_ERROR + " " + messageString;
        }
        if (severity == Message.PROGRESS) {
            result = SyslogReporter.SYSLOG_PROGRESS + " " + messageString;
        }
        if (severity == Message.EVENT) {
            result = SyslogReporter.SYSLOG_EVENT + " " + messageString;
        }
        if (severity == Message.MESSAGE) {
            result = SyslogReporter.SYSLOG_MESSAGE + " " + messageString;
        }
        return result;
    }

    /**
     * Splits the message into packets of at most packLen bytes, each prefixed with
     * the six character syslog priority prefix.
     * @param toSplitValue the message including its priority prefix
     * @param packLen the maximum number of message bytes per packet
     * @return the packets as ByteArrayOutputStreams
     * @throws UnsupportedEncodingException
     * @throws IOException
     */
    private List split(String toSplitValue, int packLen)
                                        throws UnsupportedEncodingException, IOException {

        String prefix = new String();
        String msg = new String();
        int readOffset = 0;
        int readLen = 0;
        // This assumes a six-character prefix such as "<186> ". A message whose severity has no
        // code gets its own first six characters treated as the prefix.
        prefix = toSplitValue.substring(0, 6);
        msg = toSplitValue.substring(6, toSplitValue.length());

        // The whole string, prefix included, is split, so the first packet repeats the prefix; for
        // example, 2040 bytes gives 1018 + 1018 + 4 bytes, each with six prefix bytes added.
        byte[] bytesToSplit = toSplitValue.getBytes(SyslogReporter.ENCODING);
        ByteArrayInputStream streamToSplit = new ByteArrayInputStream(bytesToSplit);
        int totalLenToPack = bytesToSplit.length;
        byte[] packet = new byte[packLen];
        // The loop counts down from this fraction: 2040/1018 ≈ 2.004 gives three passes, while an
        // exact multiple such as 2036 gives two.
        float packetsCount = (float) totalLenToPack/packLen;
        List packetList = new ArrayList((int)packetsCount);
        int readableLen = packLen;
        readLen = 0;

        for (float j = packetsCount; j > 0; j--) {
            ByteArrayOutputStream splitStream = new ByteArrayOutputStream(packLen);
            // Moving to the short last chunk depends on the remaining length; all earlier chunks
            // are packLen bytes.
            if (totalLenToPack > packLen) {
                totalLenToPack -= readableLen;
            }else {
                readableLen = totalLenToPack;
                totalLenToPack = 0;
            }

            readLen = streamToSplit.read(packet, 0, readableLen);
            splitStream.write(prefix.getBytes(SyslogReporter.ENCODING), 0, 6);
            splitStream.write(packet, 0, readLen);
            packetList.add(splitStream);
        }
        streamToSplit.close();
        return packetList;
    }

    private void send(byte[] toSend, DatagramSocket socket) throws IOException {
        DatagramPacket packet = new DatagramPacket(toSend, toSend.length, sysAddress, sysPort);
        socket.send(packet);
    }

    private String replaceIfFound(String msg) throws IOException {
        char[] c = msg.toCharArray();
        int decimalValue = 0;
        for (int i = 0; i < c.length; i++) {
            decimalValue = (int)c[i];
            if (decimalValue < 0x20 || decimalValue > 0x7E) {
                // Every occurrence of the character is replaced at once, so characters seen again
                // later in the loop are already '#'.
                msg = msg.replace(c[i], SyslogReporter.REPLACABLE_CHAR);
            }
        }
        return msg;
    }

    private String prefixContainerName(String msg) {
        // The result starts with a space, so the priority prefix is followed by two spaces: one
        // added by the prefix method and this leading delimiter.
        return (SyslogReporter.SYSLOG_DELIMITER + logOriginContainerName +
                SyslogReporter.SYSLOG_DELIMITER + msg);
    }

}
