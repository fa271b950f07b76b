package com.evvalio.standardinfrastructure.systemlogging;

/**
 * Data fields of a reporter, shared by the plain data holder and its MBean wrapper.
 */
interface ReporterDataInterface {
    /**
     * The MBean setters change the same underlying data object that the logging path reads.
     */
    Reporter getReporter();

    int getStartSeverity();

    void setStartSeverity(int severity);

    int getEndSeverity();

    void setEndSeverity(int severity);

    String getTypeSpecificParams();

    void setTypeSpecificParams(String m_typeSpecificParams);

    String getReporterType();

    void setReporterType(String m_reporterType);

    String getReporterName();

    void setReporterName(String m_reporterName);
}
