/*
 * Holds one reporter together with its severity range, type, type-specific parameters and name,
 * all kept in plain fields. The reporter is fixed at construction, while the setters can replace
 * the other values afterwards. ReporterDataMBean wraps an instance and forwards each call to it,
 * so a change made through either object lands in the same fields.
 */
package com.evvalio.standardinfrastructure.systemlogging;

/**
 * This holds data fields for the ReporterMbeans upon creation of the ReporterMbean instances. This class
 * will act as an indirection to the ReporterMbeans.
 */
public class ReporterData implements ReporterDataInterface {

    // /these can be changed dynamically at runtime
    private int m_startSeverity;
    private int m_endSeverity;
    private String m_typeSpecificParams;
    private String m_reporterType;
    private String m_reporterName;
    private Reporter m_reporter;

    /**
     * The type-specific parameters are the comma joined reporter settings, and the reporter name
     * is the key used when a wrapper persists or registers this holder.
     */
    public ReporterData(Reporter reporter, int startSeverity, int endSeverity,
                        String reporterType, String typeSpecificParams, String reporterName) {
        m_reporter = reporter;
        m_startSeverity = startSeverity;
        m_endSeverity = endSeverity;
        m_reporterType = reporterType;
        m_typeSpecificParams = typeSpecificParams;
        m_reporterName = reporterName;
    }

    public Reporter getReporter() {
        return m_reporter;
    }

    public int getStartSeverity() {
        return m_startSeverity;
    }

    public void setStartSeverity(int severity) {
        m_startSeverity = severity;
    }

    public int getEndSeverity() {
        return m_endSeverity;
    }

    public void setEndSeverity(int severity) {
        m_endSeverity = severity;
    }

    public String getTypeSpecificParams() {
        return m_typeSpecificParams;
    }

    public void setTypeSpecificParams(String m_typeSpecificParams) {
        this.m_typeSpecificParams = m_typeSpecificParams;
    }

    public String getReporterType() {
        return m_reporterType;
    }

    public void setReporterType(String m_reporterType) {
        this.m_reporterType = m_reporterType;
    }

    public String getReporterName() {
        return m_reporterName;
    }

    public void setReporterName(String m_reporterName) {
        this.m_reporterName = m_reporterName;
    }
}
