package com.evvalio.standardinfrastructure.workflow;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.HashMap;

/**
 * Class of general utilities used for the workflow package.
 * Includes constants and property names.
 */
class WorkflowUtilities
{
  // Constants.

    public static final String WORKFLOW_TRACE_ON_PROPERTY_NAME =
        "workflow.utilities.traceon";

    public static final String WORKFLOW_TRACE_ON_PROPERTY_VALUE =
        "On";

    public static final String NUMBER_OF_DISPATCER_THREADS_PROPERTY_NAME =
        "workflow.dispatcher.numthreads";

  // Static members.

    public static boolean traceOn = false;


  // Static methods.

    // This hashed map is used to convert the thread name to a short id
    // when the thread is active in the engine.
    private static HashMap _threadNames = new HashMap (16);

    // Set the tracing flag state on initialization.
    static
    {
      String value = null;
      // Tracing turns on only for the exact, case-sensitive value "On"; any other value or a
      // missing property leaves it off.
      if ((value = System.getProperty (WORKFLOW_TRACE_ON_PROPERTY_NAME)) != null && value.equals (WORKFLOW_TRACE_ON_PROPERTY_VALUE))
        traceOn = true;
      else
        traceOn = false;
    }

    /**
     * Issues the message to the default system log put.
     */
    public static synchronized void message (
        String msg_)
      {
        Message.trace (msg_);
      }

    public static synchronized void event(
        String msg_)
      {
        Message.event (msg_);
      }

    /**
     * Logs the specified exception prefixed with the specified
     * message to the error file.
     *
     * @param error_ Error message text to be preprended the output
     * of the exception.
     *
     * @param exception_ The exception then stack trace to proin the
     * error log under the error message.
     */
    public static synchronized void trace (
          String error_,
          Throwable exception_)
        {
          // This trace overload writes to the error log, the same as error(String, Throwable).
          StringBuffer buff = new StringBuffer (WorkflowUtilities.getThreadId ());
          buff.append (": ");
          buff.append (error_);
          Message.error ( buff.toString (), exception_);
        }

    /**
     * Logs the specified exception prefixed with the specified
     * message to the error file.
     *
     * @param error_ Error message text to be preprended the output
     * of the exception.
     *
     * @param exception_ The exception then stack trace to proin the
     * error log under the error message.
     */
    public static synchronized void error (
          String error_,
          Throwable exception_)
        {
          StringBuffer buff = new StringBuffer (WorkflowUtilities.getThreadId ());
          buff.append (": ");
          buff.append (error_);
          Message.error ( buff.toString (), exception_);
        }

    /**
     * Logs the specified message as a trace message.
     *
     * @param msg_ The message to trace.
     */
    public static synchronized void trace (
          String msg_)
        {
          StringBuffer buff = new StringBuffer (WorkflowUtilities.getThreadId ());
          buff.append (": ");
          buff.append (msg_);
          Message.trace (buff.toString ());
        }

    /**
     * Logs the specified message to the alarm file.
     *
     * @param msg_ The message to write to the alarm file.
     */
    public static synchronized void alarm (
          String msg_)
        {
          Message.alarm (msg_);
        }

    /**
     * Logs the specified message and throwable to the alarm file.
     *
     * @param msg_ The message to write to the alarm file.
     */
    public static synchronized void alarm (
          String msg_,
          Throwable t_)
        {
          Message.alarm(msg_, t_);
        }

    /**
     * Logs the specified message to the error file.
     *
     * @param msg_ The message to write to the error file.
     */
    public static synchronized void error (
          String msg_)
        {
          StringBuffer buff = new StringBuffer (WorkflowUtilities.getThreadId ());
          buff.append (": ");
          buff.append (msg_);
          Message.error (buff.toString ());
        }

    /**
     * Retrieves a thread id (Tn).
     *
     * @return Returns the short id associated with the currently active
     * calling thread's name, e.g. T9.
     */
    private static String
    getThreadId ()
      {
        // Get thread we built into map.
          String threadId = null;
          Thread thread = Thread.currentThread ();
          String name = thread.getName ();
        // Guard the map against concurrent callers.
          synchronized (_threadNames)
            {
              // The map is keyed by thread name, so threads with the same name share one id.
              if ((threadId = (String) _threadNames.get (name)) == null)
                {
                  // Ids are numbered in order of first appearance; the third distinct name gets
                  // "T3".
                  threadId = "T" + (_threadNames.size () +1);
                  _threadNames.put (name, threadId);
                }
            }
        return threadId;
      }

} // class
