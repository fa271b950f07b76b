/*
 * Stores a workflow stub in MariaDB, then drives OpsConsole.main with a typed script that parks,
 * lists, mistypes, resumes and quits. It checks the printed listing and the resume message left on
 * the test broker's queue.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.standardinfrastructure.database.MariaDbContext;
import com.evvalio.standardinfrastructure.database.SessionManagerTx;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;

import javax.jms.ObjectMessage;

import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.jupiter.api.Test;

import standin.mq.TestBroker;

/** The operations console as an operator types to it, against MariaDB and the test broker. */
class OpsConsoleTest {

	@Test
	void parkedStubIsListedAndResumedOntoTheServiceQueue() throws Exception {
		MariaDbContext.load();
		TestBroker.start();
		UnitOfWork uow = WorkflowServices.getUnitOfWork();
		// The stub's primary key is the OID typed into the console; the same 5 passed here is
		// typed after each command.
		BigDecimal oid = WorkflowServices.createWorkflowStub(new MariaDbContext.TestWorkflow("console"), 5, "corr").getPrimaryKey();
		uow.commit();
		// The stub is committed and the unit of work released before the console starts, so the
		// console can find the stub.
		SessionManagerTx.abandonUnitOfWork();

		System.setProperty("Service1", WorkflowServices.getServiceName());
		System.setProperty("PMAQueue1", "dynamicQueues/OpsConsoleQ");
		System.setProperty("send_mq_provider", TestBroker.JNDI_PROVIDER);
		InputStream in = System.in;
		// The third command gives x instead of an OID, which must print a NumberFormatException.
		System.setIn(new ByteArrayInputStream(("park\n5\n" + oid + "\nlistParked\n5\npark\n5\nx\nresume\n5\n" + oid + "\nhelp\nquit\n").getBytes()));
		String out;
		try {
			out = TestBroker.outputOf(() -> {
				try {
					OpsConsole.main(new String[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}, "exit [to quit]");
		} finally {
			System.setIn(in);
		}

		// console is the TestWorkflow's tracking id, shown after the OID in the listing.
		assertTrue(out.contains("Workflow OID: [" + oid + "] console : Parked"), out);
		assertTrue(out.contains("NumberFormatException"), out);
		ObjectMessage message = (ObjectMessage) TestBroker.receive("OpsConsoleQ");
		assertNotNull(message, out);
		WorkflowMessage wm = (WorkflowMessage) message.getObject();
		// Resuming sends a WorkflowMessage to the queue named in PMAQueue1, aimed at the parked
		// stub and flagged as a resume.
		assertEquals(oid, wm.getTargetWorkflowOID());
		assertTrue(wm.isResume());
	}
}
