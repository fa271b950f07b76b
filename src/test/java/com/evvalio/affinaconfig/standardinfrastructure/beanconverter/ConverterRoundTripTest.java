/*
 * Writes configuration beans to XML through the bean converters and reads them back, checking that
 * every field survives. The write helper runs constructObject into a byte buffer and decodes the
 * result as UTF-8. The read helper feeds that text to constructBean with the classification name
 * the converter expects, so each test is a write-then-read or a read-write-read chain. header
 * builds one fully filled version header, and both the bean-built case and the file-built case
 * compare against it through assertHeader.
 */
package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetDataBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Date;

import org.junit.jupiter.api.Test;

class ConverterRoundTripTest {

    /**
     * Serialises the bean with the given converter and returns the XML as a UTF-8 string, so a
     * test can search the text before reading it back.
     */
    private static String write(BeanConverter c, ConfigBean bean) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        c.constructObject(bean, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Parses the XML with the converter; cl is the classification name, such as Scope, Area,
     * Configuration or DataSet, that picks which bean is built.
     */
    private static ConfigBean read(BeanConverter c, String xml, String cl) throws Exception {
        return c.constructBean(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), cl);
    }

    private static VersionHeaderBean header(String id) {
        VersionHeaderBean h = new VersionHeaderBean();
        h.setCommand(VersionHeaderBean.CMD_CREATE);
        h.setScopeName("ACME");
        h.setAreaName("CONF");
        h.setId(id);
        h.setVersion("2");
        h.setProductionStatus(VersionHeaderBean.STATUS_LIVE);
        h.setName("n " + id);
        h.setDescription("d");
        h.setOwner("o");
        // The notes hold an ampersand, so the round trip proves it is escaped on write and
        // restored on read; the data set file below carries it as &amp;.
        h.setNotes("x & y");
        // The owning configuration reference; assertHeader compares it with equals, so the
        // converter must rebuild an equal VersionBean.
        h.setConfiguration(new VersionBean("ACME", "CFG", "1", "Configuration"));
        return h;
    }

    /**
     * Compares the eleven header fields as two arrays, so a failure reports every differing field
     * at once rather than stopping at the first.
     */
    private static void assertHeader(VersionHeaderBean e, VersionHeaderBean a) {
        assertArrayEquals(
            new Object[] { e.getCommand(), e.getScopeName(), e.getAreaName(), e.getId(), e.getVersion(),
                e.getProductionStatus(), e.getName(), e.getDescription(), e.getOwner(), e.getNotes(),
                e.getConfiguration() },
            new Object[] { a.getCommand(), a.getScopeName(), a.getAreaName(), a.getId(), a.getVersion(),
                a.getProductionStatus(), a.getName(), a.getDescription(), a.getOwner(), a.getNotes(),
                a.getConfiguration() });
    }

    @Test
    void scopeAndAreaRoundTrip() throws Exception {
        ScopeBean scope = new ScopeBean();
        scope.setName("ACME");
        scope.setCommand(VersionHeaderBean.CMD_CREATE);
        // Writes with one converter and reads with a fresh one, so nothing held inside a converter
        // instance can make the round trip pass.
        ScopeBean s = (ScopeBean) read(new ScopeConverter(), write(new ScopeConverter(), scope), "Scope");
        assertEquals("ACME", s.getName());
        assertEquals(VersionHeaderBean.CMD_CREATE, s.getCommand());

        AreaBean area = new AreaBean();
        area.setName("CONF");
        area.setScopeName("ACME");
        area.setCommand(VersionHeaderBean.CMD_CREATE);
        AreaBean a = (AreaBean) read(new AreaConverter(), write(new AreaConverter(), area), "Area");
        assertEquals("CONF", a.getName());
        assertEquals("ACME", a.getScopeName());
        assertEquals(VersionHeaderBean.CMD_CREATE, a.getCommand());
    }

    @Test
    void configurationWithHeaderAndVersionsRoundTrip() throws Exception {
        ConfigurationBean cfg = new ConfigurationBean();
        cfg.setHeader(header("CFG"));
        cfg.setCreated(Date.valueOf("2026-03-04"));
        VersionBean dep = new VersionBean("ACME", "BASE", "3", "Configuration");
        cfg.setDependsOnConfigurations(new VersionBean[] { dep });

        String xml = write(new ConfigurationConverter(), cfg);
        // The XML must use lower-case command and status words, nest the owning configuration in a
        // Configuration element and write Created day first, as dd-MM-yyyy; the whole XML is the
        // failure message.
        assertTrue(xml.contains("Command=\"create\"") && xml.contains("ProductionStatus=\"live\"")
            && xml.contains("<Configuration>") && xml.contains("<Created>04-03-2026</Created>"), xml);

        ConfigurationBean back = (ConfigurationBean) read(new ConfigurationConverter(), xml, "Configuration");
        assertHeader(cfg.getHeader(), back.getHeader());
        // Dates are compared as text through java.sql.Date.toString, so only the day is checked.
        assertEquals(cfg.getCreated().toString(), back.getCreated().toString());
        // The dependency list must come back as exactly one VersionBean equal to the one written.
        assertArrayEquals(new VersionBean[] { dep }, back.getDependsOnConfigurations());
    }

    @Test
    void dataSetFileReadsAndWritesBack() throws Exception {
        // A file in the on-disk form; its header matches header("PC") field for field, with the
        // notes escaped as &amp;.
        String file = "<DataSet><Header Command=\"create\" ScopeName=\"ACME\" AreaName=\"CONF\" Id=\"PC\""
            + " Version=\"2\" ProductionStatus=\"live\" Name=\"n PC\" Description=\"d\" Owner=\"o\" Notes=\"x &amp; y\">"
            + "<Configuration><Version ScopeName=\"ACME\" Id=\"CFG\" Version=\"1\" Classification=\"Configuration\"/>"
            + "</Configuration></Header><DataSetData Value=\"AB1\"/><DataSetData Value=\"CD2\"/></DataSet>";
        DataSetConverter c = new DataSetConverter();
        DataSetBean first = (DataSetBean) read(c, file, "DataSet");
        // The bean read from the file is written and read again, and the loop below checks both
        // results, so reading and writing are each tested.
        DataSetBean back = (DataSetBean) read(c, write(c, first), "DataSet");

        for (DataSetBean ds : new DataSetBean[] { first, back }) {
            assertHeader(header("PC"), ds.getHeader());
            DataSetDataBean[] data = ds.getDataSetData();
            assertEquals(2, data.length);
            // The data values must keep their file order.
            assertEquals("AB1", data[0].getValue());
            assertEquals("CD2", data[1].getValue());
        }
    }

    @Test
    void dependencyOfAnotherClassificationIsRefused() {
        // A configuration that lists a DataSet version among its dependencies; the header leaves
        // out scope, area and status, and the refusal must still name the classification.
        String xml = "<ConfigurationBean><Header Command=\"create\" Id=\"CFG\" Version=\"1\">"
            + "<Configuration><Version ScopeName=\"ACME\" Id=\"CFG\" Version=\"1\" Classification=\"Configuration\"/>"
            + "</Configuration></Header><Created>04-03-2026</Created><DependsOnConfigurations>"
            + "<Version ScopeName=\"ACME\" Id=\"PC\" Version=\"2\" Classification=\"DataSet\"/>"
            + "</DependsOnConfigurations></ConfigurationBean>";
        IllegalConstructionException e = assertThrows(IllegalConstructionException.class,
            () -> read(new ConfigurationConverter(), xml, "Configuration"));
        // The message must name the expected classification, which ties the refusal to the
        // dependency rather than to some other parse error.
        assertTrue(e.getMessage().contains("Classification:Configuration expected"), e.getMessage());
    }
}
