/*
 * Shows logged messages in a read-only Swing text area inside a scroll pane, for one watcher
 * configuration handed to the parent class. The constructor builds the view before writing the
 * header, because the header is appended to the text area. Each print appends one line, which is
 * filtered first when this is an alarm watcher. A document listener then trims the oldest lines
 * beyond MAX_LINE_COUNT and keeps the caret at the end.
 */
package com.evvalio.standardinfrastructure.systemlogging;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * A GUI window to watch new messages
 * 
 */

class GUIMessageWatcher extends MessageWatcher {

    private static final String MAX_LINE_COUNT_PROPERTY = "max_line_count";

    private JTextArea textArea;

    private JScrollPane scrollPane;

    /**
     * The field is static, so one cap applies to every watcher; a non-numeric property value
     * leaves it at 3000 and prints a console notice.
     */
    static int MAX_LINE_COUNT = 3000;
    // Set default to 3000. Overridden later from System property .
    static {
        try {
            MAX_LINE_COUNT = Integer.parseInt(System.getProperty(
                    MAX_LINE_COUNT_PROPERTY, "3000"));
        } catch (NumberFormatException e) {
            MAX_LINE_COUNT = 3000;
            System.out
                    .println("Definition of max_line_count is incorrect. Default Value set to 3000.");
        }
    }

    private boolean alarm;

    /*
     * Package-private constructor for generating GUI Watchers for a
     * particular logger.
     */
    GUIMessageWatcher(String destination, String fileName, boolean progress) {
        super(destination, fileName, progress);
        createView();
        printHeader();
        // Alarm filtering is switched on only when the inherited message type equals 10.
        alarm = i_messageType == 10;
    }

    private void printHeader() {
        textArea.append(getHeaderString());
    }

    void connect() {
        startListening();
    }

    /**
     * This function would get the incoming message to be appended into the view
     * of this watcher.
     */
    @Override
    public void print(String message) {
        if (alarm) {
            textArea.append(filterUnwantedMessage(message));
        } else {
            textArea.append(message);
        }
        textArea.append("\n");
    }

    public String getMessageType() {
        return messageType;
    }

    private void createView() {
        textArea = new JTextArea();

        textArea.setBackground(Color.white);
        textArea.setEditable(false);
        textArea.setFont(new Font("Courier", Font.PLAIN, 13));
        textArea.setText("Watcher Initialized \n");

        scrollPane = new JScrollPane(textArea);
        createListener();
    }

    private void createListener() {
        textArea.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(final DocumentEvent e) {
                // The trim is deferred with invokeLater because Swing does not allow a document to
                // be modified from inside its own listener notification.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        removeLines();
                    }
                });
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }

            public void removeLines() {
                Element root = getTextArea().getDocument()
                        .getDefaultRootElement();
                // Each pass removes the first line together with its newline, so the loop stops
                // once the root element count, one element per line, is at most MAX_LINE_COUNT.
                while (root.getElementCount() > MAX_LINE_COUNT) {
                    Element firstLine = root.getElement(0);
                    try {
                        getTextArea().getDocument().remove(0,
                                firstLine.getEndOffset());
                    } catch (BadLocationException ble) {
                        System.out.println(ble);
                    }
                }
                // Moving the caret to the end keeps the newest text scrolled into view.
                getTextArea().setCaretPosition(
                        getTextArea().getDocument().getLength());
            }
        });
    }

    JScrollPane getChild() {
        return scrollPane;
    }

    /**
     * Keeps at most the first three lines unless the third line ends with a colon, then shortens
     * known exception reports. For example, "A\nB\nC\nD" reaches its third newline at index 5; the
     * character before it is 'C', so the result is "A\nB\nC" and the exception checks are skipped.
     */
    private String filterUnwantedMessage(String message) {
        int newlineCharacterCountIndex = 0;
        int indexOfMinorExceptions = 0;
        int newlineCharacterCount = 0;
        boolean displayingFourLines = false;
        String temperoryMessage = message;

        // The search starts after index 0 and continues only on positive indexes, so a newline at
        // position 0 is never counted; the flag becomes true once any newline is found without
        // truncation.
        while ((newlineCharacterCountIndex = temperoryMessage.indexOf("\n",
                newlineCharacterCountIndex + 1)) > 0) {
            ++newlineCharacterCount;
            if (newlineCharacterCount == 3) {
                if (!String.valueOf(
                        temperoryMessage.charAt(newlineCharacterCountIndex - 1))
                        .equals(":")) {
                    displayingFourLines = false;
                    temperoryMessage = message.substring(0,
                            newlineCharacterCountIndex);
                    break;
                }

            }
            displayingFourLines = true;

        }

        // Only untruncated messages are checked. The text is cut one character before "Associated
        // exception:" and a fixed note is appended, with NullPointerException checked before
        // OutOfMemoryError. If that marker is absent or sits at index 0 or 1, the message is left
        // unchanged.
        if (displayingFourLines
                && (indexOfMinorExceptions = temperoryMessage
                        .indexOf("java.lang.NullPointerException")) > 0) {
            int associatedIndex = temperoryMessage
                    .indexOf("Associated exception:");
            if (associatedIndex > 1) {
                temperoryMessage = (temperoryMessage.substring(0,
                        associatedIndex - 1))
                        + "\n A minor exception has occurred which doesn't affect the functionality of affina.\n See logs for more details.";
            }
        } else if (displayingFourLines
                && (indexOfMinorExceptions = temperoryMessage
                        .indexOf("java.lang.OutOfMemoryError")) > 0) {
            int associatedIndex = temperoryMessage
                    .indexOf("Associated exception:");
            if (associatedIndex > 1) {
                temperoryMessage = (temperoryMessage.substring(0,
                        associatedIndex - 1))
                        + "\n Exception occurred, due to Shortage Of Memory.  ";
            }
        }
        message = temperoryMessage;
        return message;
    }

    final JTextArea getTextArea() {
        return textArea;
    }
}
