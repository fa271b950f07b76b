package com.evvalio.standardinfrastructure.systemlogging;

import java.math.BigDecimal;

/**
 * A POJO class to abstract the Database.
 */
public class Loggers {
    /**
     * The column names of the logger table, matching the public fields below.
     */
    public static String CELL_ATTRIBUTE = "cell";

    public static String PROCESS_ATTRIBUTE = "process";

    public static String NODE_ATTRIBUTE = "node";

    public static String LOGGER_NAME_ATTRIBUTE = "logger_name";

    public static String SEVERITY_RANGE_ATTRIBUTE = "severity_range";

    public static String TYPE_SPECIFIC_PARAMS_ATTRIBUTE = "type_specific_params";

    public static String LOGGERTYPE_ATTRIBUTE = "loggerType";

    /**
     * The oid field has a getter but no setter, so it is set directly or by reflection.
     */
    public BigDecimal oid;

    public String cell;

    public String process;

    public String node;

    public String logger_name;

    public String severity_range;

    public String type_specific_params;

    public String loggerType;

    /**
     * @return the oID
     */
    public BigDecimal getOID() {
        return oid;
    }

    /**
     * @return the cell
     */
    public String getCell() {
        return cell;
    }

    /**
     * @return the process
     */
    public String getProcess() {
        return process;
    }

    /**
     * @return the node
     */
    public String getNode() {
        return node;
    }

    /**
     * @return the logger_name
     */
    public String getLoggerName() {
        return logger_name;
    }

    /**
     * @return the severity_range
     */
    public String getSeverityRange() {
        return severity_range;
    }

    /**
     * @return the type_specific_params
     */
    public String getTypeSpecificParams() {
        return type_specific_params;
    }

    /**
     * @return the loggerType
     */
    public String getLoggerType() {
        return loggerType;
    }

    /**
     * @param cell the cell to set
     */
    public void setCell(String cell) {
        this.cell = cell;
    }

    /**
     * @param process the process to set
     */
    public void setProcess(String process) {
        this.process = process;
    }

    /**
     * @param node the node to set
     */
    public void setNode(String node) {
        this.node = node;
    }

    /**
     * @param logger_name the logger_name to set
     */
    public void setLoggerName(String logger_name) {
        this.logger_name = logger_name;
    }

    /**
     * @param severity_range the severity_range to set
     */
    public void setSeverityRange(String severity_range) {
        this.severity_range = severity_range;
    }

    /**
     * @param type_specific_params the type_specific_params to set
     */
    public void setTypeSpecificParams(String type_specific_params) {
        this.type_specific_params = type_specific_params;
    }

    /**
     * @param loggerType the loggerType to set
     */
    public void setLoggerType(String loggerType) {
        this.loggerType = loggerType;
    }

}
