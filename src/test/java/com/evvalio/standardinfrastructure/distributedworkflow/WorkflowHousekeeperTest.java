package com.evvalio.standardinfrastructure.distributedworkflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.standardinfrastructure.database.MariaDbContext;
import com.evvalio.standardinfrastructure.database.SessionManagerTx;
import com.evvalio.standardinfrastructure.jms.OperationsMessenger;

import java.math.BigDecimal;

import javax.jms.ObjectMessage;

import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.mq.TestBroker;

/**
 * The housekeeper as an application starts it: its own WorkflowContainerExtension, messages going
 * out through a Messenger set as the engine's non-container sender.
 */
class WorkflowHousekeeperTest {

	/**
	 * Received by this bare name; the sender uses it with the dynamicQueues/ prefix.
	 */
	private static final String QUEUE = "housekeeperQ";

	/** The application's extension: nothing to do around the engine start. */
	public static class Extension extends WorkflowContainerExtension {
		public void beforeEngineStart() {
		}

		public void afterEngineStart() {
		}
	}

	@BeforeAll
	static void context() throws Exception {
		TestBroker.start();
		System.setProperty("send_mq_provider", TestBroker.JNDI_PROVIDER);
		// read once, when the housekeeper is first created
		System.setProperty("Workflow.Housekeeper.SweepIntervalInMinutes", "1");
		MariaDbContext.load();
	}

	@AfterEach
	void clear() {
		// Cleared after each test, so whichever test runs second starts with no start property and
		// no sender.
		System.clearProperty("Workflow.Housekeeper.Start");
		WorkflowEngineBean.setNonContainerSender(null);
	}

	@Test
	void housekeeperResumesParkedStubsThenTimesOutWaitingStubsUntilShutDown() throws Exception {
		UnitOfWork uow = WorkflowServices.getUnitOfWork();
		WorkflowStub parked = WorkflowServices.createWorkflowStub(new MariaDbContext.TestWorkflow("parked"), 5, "p");
		WorkflowStub waiting = WorkflowServices.createWorkflowStub(new MariaDbContext.TestWorkflow("waiting"), 5, "w");
		// The waiting stub is left listening with a timeout, so a sweep sends it a housekeeping
		// message.
		WorkflowReturn.createListening(1).applyToStub(waiting);
		uow.commit();
		SessionManagerTx.abandonUnitOfWork();
		// Parked only after the commit, so parkStub acts on a stored stub.
		WorkflowServices.parkStub(parked.getPrimaryKey());

		// Set before the container starts, since everything the housekeeper sends goes through
		// this sender.
		WorkflowEngineBean.setNonContainerSender(new OperationsMessenger("dynamicQueues/" + QUEUE, null));
		// Without this property no housekeeper thread is started (second test).
		System.setProperty("Workflow.Housekeeper.Start", "true");
		Extension extension = new Extension();
		extension.initialise();
		extension.containerStarted();
		Thread housekeeper = housekeeperThread();
		try {
			assertNotNull(housekeeper, "thread DWE Housekeeper");
			WorkflowMessage resumed = nextMessageFor(parked.getPrimaryKey(), 15000);
			assertTrue(resumed.isResume());
			assertEquals(WorkflowMessage.PROCESS_MESSAGE, resumed.getMessageType());
			// the first sweep comes one interval (a minute) after the start
			WorkflowMessage timingOut = nextMessageFor(waiting.getPrimaryKey(), 80000);
			assertTrue(timingOut.isHousekeeping());
			// assertSame: the timed-out return is compared by identity with the shared instance
			// createTimedOut gives.
			assertSame(WorkflowReturn.createTimedOut(), waiting.workflowTimingOut(timingOut.getTimeOutMinutesReduction()));
		} finally {
			// Shut down, and both stubs cancelled, even when an assertion fails, so later runs do
			// not find them parked or waiting.
			extension.shutDown();
			WorkflowServices.cancelStub(parked.getPrimaryKey());
			WorkflowServices.cancelStub(waiting.getPrimaryKey());
		}
		// After shutDown the thread must end within 5 s.
		housekeeper.join(5000);
		assertFalse(housekeeper.isAlive());
	}

	@Test
	void withoutTheStartPropertyNoHousekeeperRuns() throws Exception {
		Extension extension = new Extension();
		extension.initialise();
		extension.containerStarted();
		extension.shutDown();
		assertEquals(null, housekeeperThread());
	}

	private static Thread housekeeperThread() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getName().equals("DWE Housekeeper")) {
				return thread;
			}
		}
		return null;
	}

	/** Skips the messages for other stubs (everything parked in this database is resumed). */
	private static WorkflowMessage nextMessageFor(BigDecimal stubOid, long millis) throws Exception {
		// The deadline is checked only between receives, so one slow receive can run past it.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			ObjectMessage message = (ObjectMessage) TestBroker.receive(QUEUE);
			// A null from receive is skipped and the loop goes on until the deadline.
			if (message != null && stubOid.equals(((WorkflowMessage) message.getObject()).getTargetWorkflowOID())) {
				return (WorkflowMessage) message.getObject();
			}
		}
		throw new AssertionError("no message for stub " + stubOid);
	}
}
