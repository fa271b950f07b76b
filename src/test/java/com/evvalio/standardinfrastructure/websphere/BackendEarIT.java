/*
 * Boots the EAR into embedded TomEE once for the whole class and runs the tests in @Order sequence
 * on one instance, sharing tomee, jms and the log text in events. start() hooks a log4j appender
 * before deploying, so container and engine messages can be asserted on. It also sets the workflow
 * engine's system properties and creates the table for StepWorkflow. Database checks go through
 * the static JDBC helpers, each of which opens its own connection. The last test closes the broker
 * connection and the server and nulls both fields, so stop() then has nothing left to close.
 */
package com.evvalio.standardinfrastructure.websphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.standardinfrastructure.database.MariaDbContext;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.database.ToplinkWAS6_1SyncronizationListener;
import com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowEngineBean;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend;
import com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSendHome;
import com.evvalio.standardinfrastructure.ejb.utils.AfterCompletion;
import com.evvalio.standardinfrastructure.ejb.utils.AfterCompletionHome;
import com.evvalio.standardinfrastructure.jms.Messenger;
import com.evvalio.standardinfrastructure.jms.OperationsMessenger;

import java.io.File;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.rmi.PortableRemoteObject;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.openejb.AppContext;
import org.apache.openejb.core.WebContext;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Starts TomEE embedded with target/backend.ear (built in the package phase) and drives the back end
 * through its descriptors: servlet, MDB container, coordinator, pool, beans, and the in-server broker;
 * and the distributed workflow engine, on the MariaDB of .ci/mariadb.sh (database affina, as the EAR's
 * resources.xml names it), with this class's workflow as the application's.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackendEarIT {

    private static final String BROKER = "tcp://127.0.0.1:61616";
    /**
     * The same URL is handed to the application through affina.db.url, so the helpers' queries see
     * the rows the server writes; the helpers log in as affina/affina.
     */
    private static final String DB_URL = "jdbc:mariadb://127.0.0.1:3307/affina";
    /**
     * A single buffer for the whole run: with the PER_CLASS lifecycle every test reads the log
     * lines of start() and of earlier tests.
     */
    private final StringWriter events = new StringWriter();
    private Container tomee;
    private Connection jms;

    @BeforeAll
    void start() throws Exception {
        // Attached before deploy so the container's startup lines are captured; the assertion a
        // few lines down depends on this.
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), events));
        // Raised to TRACE so the listener's commit messages reach events; the fourth test looks
        // for "Tx was committed?: true".
        Logger.getLogger(ToplinkWAS6_1SyncronizationListener.class).setLevel(Level.TRACE);
        // Turns off OpenEJB's copying of arguments on remote calls inside this JVM, so the
        // AfterCompletion bean receives the very callback object the third test passes and its
        // increment is visible here.
        System.setProperty("openejb.localcopy", "false");
        // the JVM properties of a server running the workflow engine (README)
        System.setProperty("DBPlatform", "org.eclipse.persistence.platform.database.MySQLPlatform");
        System.setProperty("DBSequenceTable", "SEQUENCES");
        // The application builds its mapping from Project, which adds the StepWorkflow descriptor
        // to the shipped one.
        System.setProperty("affina.db.mapping", Project.class.getName());
        System.setProperty("affina.db.url", DB_URL);
        System.setProperty("MESSAGE_PHASING_MS", "0");
        // IF NOT EXISTS lets repeated runs reuse the database; the columns match the mappings in
        // Project and the STUB_OID queried in the tests.
        sql("CREATE TABLE IF NOT EXISTS STEP_WORKFLOW (OID DECIMAL(19) PRIMARY KEY, STUB_OID DECIMAL(19), STEPS INT, STEPS_WANTED INT)");
        // Selects the Yoko implementation behind PortableRemoteObject.narrow, used by home() and
        // the web-module test.
        System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", "org.apache.yoko.rmi.impl.PortableRemoteObjectImpl");
        // A random HTTP port avoids clashes with anything already listening, and the connector
        // binds to loopback only.
        Configuration conf = new Configuration().randomHttpPort().dir("target/tomee")
                .property("connector.attributes.address", "127.0.0.1");
        tomee = new Container(conf);
        tomee.deploy("backend", new File("target/backend.ear"));
        // Deploy returns once the EAR is up; the log line confirms the message-driven container
        // started, and the full log is printed if it did not.
        assertTrue(events.toString().contains("Message Driven Container : Started"), events.toString());
        // Opened only after deploy because the broker runs inside the server.
        jms = new ActiveMQConnectionFactory(BROKER).createConnection();
        jms.start();
    }

    @AfterAll
    void stop() throws Exception {
        if (jms != null) {
            jms.close();
        }
        if (tomee != null) {
            tomee.close();
        }
    }

    /**
     * Creates a fresh consumer per call and closes it straight after one receive, so no consumer
     * is left holding later messages; waits up to 60 s and fails naming the queue if nothing
     * comes, and assumes a text message.
     */
    private TextMessage receive(Session session, String queue) throws Exception {
        MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
        Message m = consumer.receive(60000);
        consumer.close();
        assertNotNull(m, "nothing arrived on " + queue);
        return (TextMessage) m;
    }

    /**
     * Looks the remote home up by its global JNDI name (application backend, module backend-ejb)
     * and narrows it to the given home type.
     */
    private Object home(String bean, Class<?> type) throws Exception {
        return PortableRemoteObject.narrow(tomee.getJndiContext().lookup("global/backend/backend-ejb/" + bean), type);
    }

    @Test
    @Order(1)
    void complexExampleBeanRepliesOnItsReplyQueue() throws Exception {
        Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
        session.createProducer(session.createQueue("ComplexExampleQ")).send(session.createTextMessage("request"));

        // The reply must come from the bean on its reply queue, flagged by the ISTESTREPLY
        // property.
        TextMessage reply = receive(session, "ComplexExampleReplyQ");
        assertEquals("This is a reply message", reply.getText());
        assertTrue(reply.getBooleanProperty("ISTESTREPLY"));
        session.close();
    }

    @Test
    @Order(2)
    void defaultMessageSendBeanSendsThroughItsRemoteHome() throws Exception {
        DefaultMessageSend sender = ((DefaultMessageSendHome) home("DefaultMessageSend", DefaultMessageSendHome.class)).create();
        // Only the text, JMS type and correlation ID are checked on the queue; the 4 is passed
        // through unchecked.
        sender.sendMessage("hello", "greeting", 4, "corr-1");

        Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
        TextMessage m = receive(session, "DefaultSendQ");
        assertEquals("hello", m.getText());
        assertEquals("greeting", m.getJMSType());
        assertEquals("corr-1", m.getJMSCorrelationID());
        session.close();
    }

    @Test
    @Order(3)
    void afterCompletionCallbackRunsWhenTheCallCommits() throws Exception {
        AfterCompletion bean = ((AfterCompletionHome) home("AfterCompletion", AfterCompletionHome.class)).create();
        AtomicInteger calls = new AtomicInteger();

        // The callback runs inside the bean's transaction completion; by the time this remote call
        // returns it must have run exactly once.
        bean.registerAfterCompletionCallback(calls::incrementAndGet);

        assertEquals(1, calls.get());
    }

    @Test
    @Order(4)
    void engineRunsAWorkflowSentInFromOutsideStepByStepInTheContainersTransactions() throws Exception {
        // the first step returns createSucceeded(): its next process message goes round WorkflowQ
        BigDecimal oid = sendIn(new StepWorkflow(2), false);

        // StepWorkflow(2) takes two process messages: the first raises steps to 1 (1 < 2,
        // succeeded) and the second to 2 (completed), so the stub is complete with STEPS = 2.
        awaitCount("SELECT COUNT(*) FROM WORKFLOW_STUB WHERE OID = ? AND COMPLETE = 1", oid, 1);
        assertEquals(1, count("SELECT COUNT(*) FROM STEP_WORKFLOW WHERE STUB_OID = ? AND STEPS = 2", oid));
        // Waits until every workflow message addressed to the stub has been removed.
        awaitCount("SELECT COUNT(*) FROM WORKFLOW_MESSAGE WHERE TARGET_WORKFLOW_OID = ?", oid, 0);
        assertTrue(events.toString().contains("Tx was committed?: true"), "committed through the listener");
    }

    @Test
    @Order(5)
    void messageForAMissingStubIsClaimedAndLogged() throws Exception {
        // The stub row is deleted after commit but before the process message goes out, so the
        // engine receives a message whose stub no longer exists.
        BigDecimal oid = sendIn(new StepWorkflow(1), true);

        // The message must still be removed, and the engine must log that the stub could not be
        // found.
        awaitCount("SELECT COUNT(*) FROM WORKFLOW_MESSAGE WHERE TARGET_WORKFLOW_OID = ?", oid, 0);
        assertTrue(events.toString().contains("Cannot find Workflow Stub " + oid), events.toString());
    }

    /** The web module, whose servlet starts the workflow housekeeper, hands on the engine's ref to the workflow message sender. */
    @Test
    @Order(6)
    void webModuleResolvesTheWorkflowMessageSenderRef() throws Exception {
        int webModules = 0;
        // Walks the web modules of every deployed application; exactly one must exist and its ref
        // must yield a home whose create() succeeds.
        for (AppContext app : SystemInstance.get().getComponent(ContainerSystem.class).getAppContexts()) {
            for (WebContext web : app.getWebContexts()) {
                Object ref = web.getJndiEnc().lookup("comp/env/ejb/WorkflowMessageSender");
                assertNotNull(((DefaultMessageSendHome) PortableRemoteObject.narrow(ref, DefaultMessageSendHome.class)).create(), web.getId());
                webModules++;
            }
        }
        assertEquals(1, webModules);
    }

    @Test
    @Order(7)
    void stoppingTheServerShutsTheContainerDown() throws Exception {
        // The client connection to the in-server broker is closed before the server, and both
        // fields are nulled so stop() skips them.
        jms.close();
        jms = null;
        // Runs close on another thread and fails if it takes more than 60 s, so a hanging shutdown
        // cannot stall the build.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> tomee.close());
        tomee = null;
        assertTrue(events.toString().contains("Message Driven Container : Shut Down"), events.toString());
    }

    /**
     * As a client outside the server's components: creates the workflow's stub and commits it
     * (deleting the stub again when asked), then sends its process message to the workflow queue
     * through a Messenger, as OpsConsole does. Returns the stub's key.
     */
    private BigDecimal sendIn(DistributedWorkflow workflow, boolean deleteStub) throws Exception {
        // The stub is created in a unit of work from the non-transactional session manager and
        // committed directly; the finally clears the cuckoo unit of work and releases the session
        // even when creation or commit fails.
        UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
        WorkflowServices.setCuckooUnitOfWork(uow);
        WorkflowStub stub;
        try {
            stub = WorkflowServices.createWorkflowStub(workflow, 5, "it");
            uow.commit();
        } finally {
            WorkflowServices.clearCuckooUnitOfWork();
            SessionManagerNonTx.release();
        }
        if (deleteStub) {
            // Deleted through plain JDBC after the commit, so the stub exists when created but is
            // gone when the engine handles its message.
            sql("DELETE FROM WORKFLOW_STUB WHERE OID = ?", stub.getPrimaryKey());
        }
        System.setProperty("send_mq_provider", "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.JndiMessageQueueProvider");
        // setNonContainerSender is a static method reached by reflection (hence invoke with a null
        // target), giving the engine a Messenger for WorkflowQ to use outside the container.
        Method setSender = WorkflowEngineBean.class.getDeclaredMethod("setNonContainerSender", Messenger.class);
        setSender.setAccessible(true);
        setSender.invoke(null, new OperationsMessenger("WorkflowQ", null));
        try {
            WorkflowServices.processWorkflow(stub);
        } finally {
            // Always reset to null afterwards, so later sends do not keep using this messenger.
            setSender.invoke(null, (Object) null);
        }
        return stub.getPrimaryKey();
    }

    /**
     * Binds values to the ? markers in order, starting at parameter 1, and uses execute so that
     * DDL and DML both work.
     */
    private static void sql(String sql, Object... values) throws Exception {
        try (java.sql.Connection c = DriverManager.getConnection(DB_URL, "affina", "affina");
                PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                s.setObject(i + 1, values[i]);
            }
            s.execute();
        }
    }

    /**
     * Assumes a single-row COUNT query with one BigDecimal parameter; the result of next() is not
     * checked.
     */
    private static int count(String sql, BigDecimal oid) throws Exception {
        try (java.sql.Connection c = DriverManager.getConnection(DB_URL, "affina", "affina");
                PreparedStatement s = c.prepareStatement(sql)) {
            s.setBigDecimal(1, oid);
            try (ResultSet r = s.executeQuery()) {
                r.next();
                return r.getInt(1);
            }
        }
    }

    /**
     * Polls every 200 ms for up to 60 s, then re-queries once more so a timeout fails with the
     * actual count and the query in the message.
     */
    private static void awaitCount(String sql, BigDecimal oid, int expected) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (count(sql, oid) != expected && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(expected, count(sql, oid), sql + " for " + oid);
    }

    /** The application's mapping project: the shipped one with the test workflows. */
    public static class Project extends MariaDbContext.Project {
        /**
         * addWorkflow ties the class to STEP_WORKFLOW; the direct mappings store steps and
         * stepsWanted, so the count carries over from one process message to the next.
         */
        public Project() {
            RelationalDescriptor descriptor = addWorkflow(StepWorkflow.class, "STEP_WORKFLOW");
            descriptor.addDirectMapping("steps", "STEPS");
            descriptor.addDirectMapping("stepsWanted", "STEPS_WANTED");
        }
    }

    /** A workflow of a given number of steps: each process message is one step, the last completes it. */
    public static class StepWorkflow implements DistributedWorkflow {
        BigDecimal oid;
        BigDecimal stubOid;
        int steps;
        int stepsWanted;

        /**
         * The no-argument constructor lets the mapping layer build instances when it reads rows.
         */
        public StepWorkflow() {
        }

        StepWorkflow(int stepsWanted) {
            this.stepsWanted = stepsWanted;
        }

        public WorkflowReturn workflowMessage(WorkflowData wData) {
            // Incremented before the comparison: with stepsWanted 1 the first message completes at
            // once; with 2 the first succeeds and the second completes.
            steps++;
            return steps < stepsWanted ? WorkflowReturn.createSucceeded() : WorkflowReturn.createCompleted();
        }
        public WorkflowReturn workflowFullyJoined(WorkflowData wData) { return null; }
        public WorkflowReturn workflowJoin(WorkflowData wData, boolean success, WorkflowData readOnlyWData) { return null; }
        public WorkflowReturn workflowTimedOut(WorkflowData wData) { return null; }
        public WorkflowReturn workflowEvent(WorkflowData wData, int eventType, Serializable eventData) { return null; }
        public String getLoggingContext(WorkflowData wData) { return getTrackingId(); }
        public String getProfilingContext(WorkflowData wData) { return "steps"; }
        public Boolean shouldLockWorkflow() { return Boolean.FALSE; }
        /**
         * Built from the stub key set through setWorkflowStubOID, and also used as the logging
         * context.
         */
        public String getTrackingId() { return "steps-" + stubOid; }
        public void setWorkflowStubOID(BigDecimal oid) { stubOid = oid; }
    }
}
