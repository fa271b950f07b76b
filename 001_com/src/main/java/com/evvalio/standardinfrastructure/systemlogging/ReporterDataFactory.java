/*
 * Builds the data holder for each reporter. Under WebSphere it wraps the holder in a
 * ReporterDataMBean registered with the server's MBean factory and returns that wrapper instead of
 * the plain holder. It also reads the stored logger rows and turns those whose names appear in a
 * given list into comma separated lines of name, severity range, type and optional type-specific
 * parameters. Outside WebSphere no database access happens, and the result is an empty list.
 */
package com.evvalio.standardinfrastructure.systemlogging;

import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.MBeanFactory;
import com.ibm.websphere.management.exception.AdminException;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.ejb.utils.EJBUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Creates the reporter MBeans
 */
class ReporterDataFactory {
    static final String LOGGER_NAME = "Logger";
    static final String LOGGERTYPE_NAME = "LoggerType";

    /**
     * Building the ReporterDataMBean already persists the current severity range in its
     * constructor, even if registration later fails. When no MBean factory exists or activation
     * throws, the plain ReporterData is returned, so callers always get a usable holder.
     */
    static ReporterDataInterface createReporterData(String name, Reporter reporter,
                                                    int startSeverity, int endSeverity,
                                                    String reporterType, String typeSpecificParams,
                                                    String reporterName) {
        ReporterData data = new ReporterData(reporter, startSeverity, endSeverity,
                reporterType, typeSpecificParams, reporterName);

        ReporterDataInterface result = data;

        if (EJBUtils.isAppServerWebsphere()) {

            ReporterDataMBean mbean = new ReporterDataMBean(data);

            MBeanFactory factory = AdminServiceFactory.getMBeanFactory();

            if (factory != null) {
                factory.getMBeanServer();
                try {
                    // The LoggerType key property carries the reporter type into the registered
                    // name, and reporterName is passed as the MBean's identifier.
                    Properties keyProperties = new Properties();
                    keyProperties.setProperty(LOGGERTYPE_NAME, reporterType);

                    factory.activateMBean(LOGGER_NAME,
                            mbean, reporterName, "LoggerMBeanDescriptor.xml", keyProperties);
                    result = mbean;
                } catch (AdminException ae) {
                    System.out.println("Failed to register mbean: " + reporterName);
                    ae.printStackTrace();
                }
            }

        }
        return result;
    }

    /**
     * Returns a list of existing loggers
     *
     * @param newLoggerNames the names of new loggers to join to
     * @return a list of Loggers as strings in csv like format
     */
    protected static List getLoggersInDatabase(List newLoggerNames) {
        Vector persistedLoggers = null;
        List result = null;
        Loggers tempLogger = null;
        String tempLoggerStr = null;
        Loggers logger = null;
        String thisCell = "";
        String thisNode = "";
        String thisProcess = "";

        // save ourselves an execption if we do non EJB-no managed environment
        if (EJBUtils.isAppServerWebsphere()) {
            UnitOfWork uow = null;
            try {
                // The unit of work is committed and released in finally even after a failed read;
                // persistedLoggers then stays null, and the result is an empty list.
                uow = SessionManagerNonTx.getUnitOfWork();
                persistedLoggers = uow.readAllObjects(Loggers.class);

            } catch (Exception e) {
                System.out.println(e);
            } finally {
                if (uow != null) {
                    uow.commit();
                    SessionManagerNonTx.release();
                }
            }

            if (persistedLoggers == null) //we don't have any loggers stored against this node.
            {
                result = new ArrayList();
            } else {
                result = new ArrayList(persistedLoggers.size());
                Enumeration e = persistedLoggers.elements();
                while (e.hasMoreElements()) {
                    tempLogger = (Loggers) e.nextElement();

                    // Rows without a name are skipped. Names are trimmed before the exact,
                    // case-sensitive lookup in newLoggerNames, so a stored "logger1 " matches
                    // "logger1".
                    if (tempLogger.getLoggerName() != null) {
                        // get only those loggers that the user is planned to use.
                        if (newLoggerNames.contains(tempLogger.getLoggerName().trim())) {
                            tempLoggerStr = tempLogger.getLoggerName().trim() + "," + tempLogger.getSeverityRange().trim() + "," +
                                    tempLogger.getLoggerType().trim();

                            // Parameters are appended only when they are not blank. A row with
                            // range ERROR-ERROR, type file and parameters app.log gives
                            // "logger1,ERROR-ERROR,file,app.log", while a blank-parameter row ends
                            // after the type with no trailing comma.
                            if (tempLogger.getTypeSpecificParams() != null &&
                                    !tempLogger.getTypeSpecificParams().trim().equals("")
                                    ) {
                                tempLoggerStr = tempLoggerStr + "," + tempLogger.getTypeSpecificParams().trim();
                            }

                            result.add(tempLoggerStr);
                        } //end if logger is necessary

                    } //end current logger is a valid logger

                } //end while persistedLoggers enumeration
            } // end else (persistedLoggers != null)
        } else {
            result = new ArrayList();   // empty list
        }

        return result;
    }

}
