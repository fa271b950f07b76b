/*
 * Exposes a ReporterData as a WebSphere runtime MBean and forwards each ReporterDataInterface call
 * to the wrapped holder. It adds string-valued highest and lowest priority attributes, which
 * convert severity names to integers through Message and reject unknown names. After each change
 * it writes the new range as a "START-END" string to the logger row matched on reporter name,
 * cell, node and process. Construction captures those three server names and writes the initial
 * range, creating the row if none exists.
 */
package com.evvalio.standardinfrastructure.systemlogging;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.RuntimeCollaborator;
import com.evvalio.standardinfrastructure.database.QueryUtils;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * MBean wrapper around a ReporterData instance. Changes to the severity range are
 * persisted against the current cell, node and process.
 */
public class ReporterDataMBean extends RuntimeCollaborator implements ReporterDataInterface {

    private static final Logger log = Logger.getLogger(ReporterDataMBean.class);

    private ReporterData data;

    private String thisCell = "";
    private String thisNode = "";
    private String thisProcess = "";

    private ReporterDataMBean() {
    }

    ReporterDataMBean(ReporterData seedData) {

        this.data = seedData;

        // Cell, node and process are read once and form part of the key for every later write, so
        // each server process keeps its own row per logger name.
        AdminService adService = AdminServiceFactory.getAdminService();

        this.thisCell = adService.getCellName();
        this.thisNode = adService.getNodeName();
        this.thisProcess = adService.getProcessName();

        // For example, start EVENT and end MESSAGE are stored as "EVENT-MESSAGE".
        persister( Message.getStrSeverity(this.getStartSeverity()) +
                   "-" + Message.getStrSeverity(this.getEndSeverity()) );
    }

    public Reporter getReporter() {
        return data.getReporter();
    }

    public int getStartSeverity() {
        return data.getStartSeverity();
    }

    public void setStartSeverity(int severity) {
        data.setStartSeverity(severity);
    }

    public int getEndSeverity() {
        return data.getEndSeverity();
    }

    public void setEndSeverity(int severity) {
        data.setEndSeverity(severity);
    }

    public String getTypeSpecificParams() {
        return data.getTypeSpecificParams();
    }

    public void setTypeSpecificParams(String m_typeSpecificParams) {
        data.setTypeSpecificParams(m_typeSpecificParams);
    }

    public String getReporterType() {
        return data.getReporterType();
    }

    public void setReporterType(String reporterType) {
        data.setReporterType(reporterType);
    }

    public String getReporterName() {
        return data.getReporterName();
    }

    public void setReporterName(String reporterName) {
        data.setReporterName(reporterName);
    }

    /**
     * Lowest priority maps to the end severity and highest priority to the start severity; both
     * are exposed as names, not integers.
     */
    public String getLowestPriority() {
        return Message.getStrSeverity(getEndSeverity());
    }

     /**
      * An unknown name throws in extractPriority before anything changes. Otherwise the end
      * severity is updated in memory first, and the stored string then uses low exactly as the
      * caller passed it.
      */
     public void setLowestPriority(String low) {
        setEndSeverity(extractPriority(low));
        this.persister( Message.getStrSeverity(this.getStartSeverity()) +
                "-" + low );  //the start severity is the current highest priority
    }

    public String getHighestPriority() {
        return Message.getStrSeverity(getStartSeverity());
    }

    public void setHighestPriority(String high) {
        setStartSeverity(extractPriority(high));
        this.persister( high + "-" +  Message.getStrSeverity(this.getEndSeverity()) );
    }

    /**
     * Message.getIntSeverity gives -1 for a name it does not know. That becomes an
     * IllegalArgumentException listing the supported names.
     */
    private int extractPriority(String severity) {
        int priority = Message.getIntSeverity(severity);
        //-1 means the severity name is not known
        if (priority == -1) {
            throw new IllegalArgumentException("Priority can only be one of: " + findValidPriorities());
        }
        return priority;
    }

    /**
     * Builds the names in getAllSupportedSeverity order, joined by ", " with no leading or
     * trailing separator.
     */
    private StringBuffer findValidPriorities() {
        StringBuffer priorities = new StringBuffer();
        int[] severities = Message.getAllSupportedSeverity();
        for (int i = 0; i < severities.length; i++) {
            if(i > 0) {
                priorities.append(", ");
            }
            priorities.append(Message.getStrSeverity(severities[i]));
        }
        return priorities;
    }

    private void persister(String severity_range) {
        log.trace("enter: persister()");
        UnitOfWork uow = null;
        try {
            log.trace("Getting unit of work");
            uow = SessionManagerNonTx.getUnitOfWork();
            ExpressionBuilder builder = new ExpressionBuilder();
            // The match uses the reporter name plus cell, process and node, so the same logger
            // name in another process is a separate row.
            Expression expression = builder.get(Loggers.LOGGER_NAME_ATTRIBUTE).equal(getReporterName())
                    .and(builder.get(Loggers.CELL_ATTRIBUTE).equal(this.thisCell))
                    .and(builder.get(Loggers.PROCESS_ATTRIBUTE).equal(this.thisProcess))
                    .and(builder.get(Loggers.NODE_ATTRIBUTE).equal(this.thisNode));
            log.trace("Querying for persisted loggers");
            Vector persistedLoggers = QueryUtils.readAllObjects(uow, Loggers.class, expression);
            Loggers logger;
            // If several rows match, only the first is updated.
            if (persistedLoggers.size() >= 1) {
                log.trace("Loggers found: " + persistedLoggers.size());
                logger = (Loggers) persistedLoggers.get(0);
            } else {
                log.trace("No loggers found, creating for cell: " + this.thisCell + ", node: " + this.thisNode + ", process: " + this.thisProcess);
                // registerNewObject returns the working copy that the unit of work tracks, so the
                // setters must act on that returned object for commit to insert it. Null
                // type-specific parameters throw at the trim call; the catch logs this and writes
                // no row.
                logger = (Loggers) uow.registerNewObject(new Loggers());
                logger.setLoggerName(getReporterName());
                logger.setLoggerType(getReporterType());
                logger.setTypeSpecificParams(getTypeSpecificParams().trim());
                logger.setCell(this.thisCell);
                logger.setNode(this.thisNode);
                logger.setProcess(this.thisProcess);
            }

            // The range is set on either the found row or the new row, and the commit that follows
            // writes it.
            logger.setSeverityRange(severity_range);
            log.trace("Committing and freeing unit of work");
            uow.commit();
            SessionManagerNonTx.release();
        } catch (Exception x) {
            log.error("Exception occurred", x);
            if (uow != null) {
                log.trace("Rolling back and freeing unit of work");
                uow.release();
                SessionManagerNonTx.release();
            }
        }
        log.trace("exit: persister()");
    }
}
