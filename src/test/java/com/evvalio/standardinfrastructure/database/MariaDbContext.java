package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowData;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowReturn;

import java.io.Serializable;
import java.math.BigDecimal;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the shipped Spring context once per test JVM, against the MariaDB of .ci/mariadb.sh. The
 * mapping project is the shipped one plus the descriptor of a test workflow, as an application adds
 * its own workflows.
 */
public final class MariaDbContext {

	/**
	 * Set at most once per JVM; load is synchronized, so tests that call it at the same time still
	 * build one context.
	 */
	private static ClassPathXmlApplicationContext context;

	public static synchronized void load() {
		// Only the first call builds the context and the table; every later call returns at once.
		if (context == null) {
			// the service of the workflow stubs the tests make (WorkflowServices reads it once)
			System.setProperty("ServiceName", System.getProperty("ServiceName", "TestService"));
			// Set before the context is built on the next line, so the mapping named here, with
			// the test workflow's descriptor, is the one in force.
			System.setProperty("affina.db.mapping", Project.class.getName());
			context = new ClassPathXmlApplicationContext("affina-spring-config.xml");
			UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
			// IF NOT EXISTS lets runs against a database that still has the table go on without
			// error.
			uow.executeNonSelectingSQL(
					"CREATE TABLE IF NOT EXISTS TEST_WORKFLOW (OID DECIMAL(19) PRIMARY KEY, STUB_OID DECIMAL(19), TRACKING_ID VARCHAR(100))");
			uow.commit();
			SessionManagerNonTx.release();
		}
	}

	public static class Project extends AffinaMappingProject {
		public Project() {
			// TestWorkflow's own column, besides the oid and stubOid that addWorkflow maps.
			addWorkflow(TestWorkflow.class, "TEST_WORKFLOW").addDirectMapping("trackingId", "TRACKING_ID");
		}

		/** Adds a workflow class kept in its own table: fields oid (OID, from WORKFLOW_STUB_SEQ) and stubOid (STUB_OID). */
		protected RelationalDescriptor addWorkflow(Class<? extends DistributedWorkflow> workflowClass, String table) {
			// The attribute names oid and stubOid must match the fields of the workflow class.
			RelationalDescriptor descriptor = new RelationalDescriptor();
			descriptor.setJavaClass(workflowClass);
			descriptor.setTableName(table);
			descriptor.setPrimaryKeyFieldName("OID");
			// OID is both the primary key and the sequence field, so each new row takes its key
			// from WORKFLOW_STUB_SEQ.
			descriptor.setSequenceNumberFieldName("OID");
			descriptor.setSequenceNumberName("WORKFLOW_STUB_SEQ");
			descriptor.addDirectMapping("oid", "OID");
			descriptor.addDirectMapping("stubOid", "STUB_OID");
			addWorkflowDescriptor(descriptor);
			return descriptor;
		}
	}

	/** A workflow that only holds its data; the engine's callbacks are not reached by these tests. */
	public static class TestWorkflow implements DistributedWorkflow {
		BigDecimal oid;
		BigDecimal stubOid;
		String trackingId;

		public TestWorkflow() {
		}

		public TestWorkflow(String trackingId) {
			this.trackingId = trackingId;
		}

		public BigDecimal getStubOid() { return stubOid; }
		public WorkflowReturn workflowMessage(WorkflowData wData) { return null; }
		public WorkflowReturn workflowFullyJoined(WorkflowData wData) { return null; }
		public WorkflowReturn workflowJoin(WorkflowData wData, boolean success, WorkflowData readOnlyWData) { return null; }
		public WorkflowReturn workflowTimedOut(WorkflowData wData) { return null; }
		public WorkflowReturn workflowEvent(WorkflowData wData, int eventType, Serializable eventData) { return null; }
		public String getLoggingContext(WorkflowData wData) { return trackingId; }
		public String getProfilingContext(WorkflowData wData) { return "test"; }
		public Boolean shouldLockWorkflow() { return Boolean.FALSE; }
		public String getTrackingId() { return trackingId; }
		public void setWorkflowStubOID(BigDecimal oid) { stubOid = oid; }
	}
}
