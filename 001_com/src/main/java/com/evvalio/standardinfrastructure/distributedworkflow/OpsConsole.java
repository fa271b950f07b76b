/*
 * Runs an interactive operator console for the workflow engine. System properties read at class
 * load name up to three services. The constructor pairs each service with the PMA and SDS session
 * managers and an OperationsMessenger on the matching queue, filling up to six WorkflowOperations
 * slots. main loads the Spring context, builds the console, then loops reading a command from
 * stdin and dispatching it to a handler. Unknown words go to the inherited doTask, whose result
 * ends the loop. Each handler prints its help line, asks for a slot through getWOPs and often for
 * an OID, then calls into WorkflowOperations; any exception is printed and the loop carries on.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.jms.OperationsMessenger;
import com.evvalio.standardinfrastructure.jms.TestClient;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Iterator;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This simple ops console enables privileged users to make changes to the
 * workflow engine.
 */
public class OpsConsole extends TestClient {
	protected static final String SUSPEND_CMD = "suspend";
	protected static final String RESUME_CMD = "resume";
	protected static final String RESUME_PARKED_CMD = "resumeParked";
	protected static final String RESUME_SUSPENDED_CMD = "resumeSuspended";
	protected static final String CANCEL_CMD = "cancel";
	protected static final String NUDGE_CMD = "nudge";
	protected static final String PARK_CMD = "park";
	protected static final String REPOPULATE_CMD = "repopulate";
	protected static final String LIST_PARKED_CMD = "listParked";
	protected static final String LIST_SUSPENDED_CMD = "listSuspended";
	protected static final String LIST_CHILDREN_CMD = "listChildren";
	protected static final String LIST_STALLED_CMD = "listStalled";

	/**
	 * Help text indexed by position: each handler prints cmdHelp[n] for its own command, so entry
	 * order must stay in step with those indexes. Park is 5, nudge 6 and repopulate 7, although
	 * their constants are declared in another order. The whole array is also passed to doTask.
	 */
	private static final String[] cmdHelp = {
			SUSPEND_CMD + " [suspend the given workflow]",
			RESUME_CMD + " [resume the given workflow]",
			RESUME_PARKED_CMD + " [resume all parked workflows]",
			RESUME_SUSPENDED_CMD + " [resume all suspended workflows]",
			CANCEL_CMD + " [cancel the given workflow]",
			PARK_CMD + " [park the given workflow]",
			NUDGE_CMD + " [nudge the given workflow]",
			REPOPULATE_CMD + " [repopulate the workflow message queue]",
			LIST_PARKED_CMD + " [list all parked workflows]",
			LIST_SUSPENDED_CMD + " [list all suspended workflows]",
			LIST_CHILDREN_CMD + " [list all child workflows of the given workflow]",
			LIST_STALLED_CMD + " [list all inactive workflows]"};

	// all the WorkflowOperations needed
	private final WorkflowOperations[] wops = new WorkflowOperations[6];

	/*
	 * Read from system properties. These settings define which
	 * supporting systems are available in this environment.
	 */
	private static String spDBConnection = null, spService1 = null, spService2 = null,
			spService3 = null, spPMAUser = null, spPMAPWrd = null,
			spSDSUser = null, spSDSPWrd = null, spSDSProject=null,
			spPMAProject=null,spPMAQ1=null,spPMAQ2=null,spPMAQ3=null,
			spSDSQ1=null,spSDSQ2=null,spSDSQ3=null,spScopeName=null;

	static {
		// Runs when the class loads, so the properties must already be set, for example as -D
		// options, before OpsConsole is first used; later changes are not seen unless
		// getProperties runs again.
		getProperties();
		showProperties();
	}

	/**
	 * Copies each setting from a system property into the static fields, and any property not set
	 * stays null. Service1..3 name the services, and PMAQueue n and SDSQueue n give the queues
	 * used for service n.
	 */
	protected static void getProperties() {
		spDBConnection = System.getProperty("DatabaseConnection");
		spService1 = System.getProperty("Service1");
		spService2 = System.getProperty("Service2");
		spService3 = System.getProperty("Service3");
		System.out.println("spService1 -->"+spService1);
		System.out.println("spService2--> "+spService2);
		System.out.println("spService3 -->"+spService3);

		spPMAUser = System.getProperty("PMAUserName");
		spPMAPWrd = System.getProperty("PMAPassword");
		spSDSUser = System.getProperty("SDSUserName");
		spSDSPWrd = System.getProperty("SDSPassword");
		spSDSProject = System.getProperty("SDSProject");
		spPMAProject = System.getProperty("PMAProject");
		spPMAQ1 = System.getProperty("PMAQueue1");
		spPMAQ2 = System.getProperty("PMAQueue2");
		spPMAQ3 = System.getProperty("PMAQueue3");
		spSDSQ1 = System.getProperty("SDSQueue1");
		spSDSQ2 = System.getProperty("SDSQueue2");
		spSDSQ3 = System.getProperty("SDSQueue3");
		spScopeName = System.getProperty("ScopeName");
	}

	/**
	 * Echoes the configuration. Passwords show only as (missing) or (supplied), and a service's
	 * queue lines print only when its name is non-null and non-empty.
	 */
	protected static void showProperties() {
		System.out.println("Scope Name: " + spScopeName);
		System.out.println("Database Connection: " + spDBConnection);
		System.out.println("PMA DB User: " + spPMAUser + " Password: "
				+ ((spPMAPWrd == null) ? "(missing)" : "(supplied)")
				+ " project: " + spPMAProject);
		System.out.println("SDS DB User: " + spSDSUser + " Password: "
				+ ((spSDSPWrd == null) ? "(missing)" : "(supplied)")
				+ " project: " + spSDSProject);

		if (spService1 != null && spService1.length() != 0) {
			System.out.println("PMA Service " + spService1 + " Queue "+spPMAQ1);
			System.out.println("SDS Service " + spService1 + " Queue "+spSDSQ1);			
		}

		if (spService2 != null && spService2.length() != 0) {
			System.out.println("PMA Service " + spService2 + " Queue "+spPMAQ2);
			System.out.println("SDS Service " + spService2 + " Queue "+spSDSQ2);
		}

		if (spService3 != null && spService3.length() != 0) {
			System.out.println("PMA Service " + spService3 + " Queue "+spPMAQ3);
			System.out.println("SDS Service " + spService3 + " Queue "+spSDSQ3);
		}
	}

	/**
	 * Fills wops slot by slot. A messenger is made for a queue only when that queue property is
	 * set and its service name is non-empty. A slot is filled only when the service name, session
	 * manager and messenger are all non-null. Service3 takes slots 0 and 1 (PMA, SDS), service2
	 * takes 2 and 3, and service1 takes 4 and 5, matching the menu numbers in getWOPs; unfilled
	 * slots stay null.
	 */
	public OpsConsole() {
		OperationsMessenger pmaMsg1 = null;
		OperationsMessenger pmaMsg2 = null;
		OperationsMessenger pmaMsg3 = null;
		OperationsMessenger sdsMsg1 = null;
		OperationsMessenger sdsMsg2 = null;
		OperationsMessenger sdsMsg3 = null;
		AffinaTOPLinkSessionManager pmaDB = null;
		AffinaTOPLinkSessionManager sdsDB = null;
		// Both session managers come from AppConfig beans; a null result leaves every slot for
		// that database empty.
		pmaDB = (AffinaTOPLinkSessionManager) AppConfig.getBean("sessionManager_pma");
		sdsDB = (AffinaTOPLinkSessionManager) AppConfig.getBean("sessionManager_sds");
		if (spPMAQ1!=null&&spService1.length()!=0){
			pmaMsg1 = new OperationsMessenger(spPMAQ1, null);
		}
		if (spPMAQ2!=null&&spService2.length()!=0){
			pmaMsg2 = new OperationsMessenger(spPMAQ2, null);
		}
		if (spPMAQ3!=null&&spService3.length()!=0){
			pmaMsg3 = new OperationsMessenger(spPMAQ3, null);
		}
		if (spSDSQ1!=null&&spService1.length()!=0){
			sdsMsg1 = new OperationsMessenger(spSDSQ1, null);
		}
		if (spSDSQ2!=null&&spService2.length()!=0){
			sdsMsg2 = new OperationsMessenger(spSDSQ2, null);
		}
		if (spSDSQ3!=null&&spService3.length()!=0){
			sdsMsg3 = new OperationsMessenger(spSDSQ3, null);
		}

		if (spService3 != null && pmaDB != null && pmaMsg3 != null)
			wops[0] = new WorkflowOperations(spService3, pmaDB, pmaMsg3);
		if (spService3 != null && sdsDB != null && sdsMsg3 != null)
			wops[1] = new WorkflowOperations(spService3, sdsDB, sdsMsg3);
		if (spService2 != null && pmaDB != null && pmaMsg2 != null)
			wops[2] = new WorkflowOperations(spService2, pmaDB, pmaMsg2);
		if (spService2 != null && sdsDB != null && sdsMsg2 != null)
			wops[3] = new WorkflowOperations(spService2, sdsDB, sdsMsg2);
		if (spService1 != null && pmaDB != null && pmaMsg1 != null)
			wops[4] = new WorkflowOperations(spService1, pmaDB, pmaMsg1);
		if (spService1 != null && sdsDB != null && sdsMsg1 != null)
			wops[5] = new WorkflowOperations(spService1, sdsDB,sdsMsg1);
	}

	/**
	 * Parses the typed OID with BigDecimal; text that is not a number throws
	 * NumberFormatException, which the main loop prints before prompting again.
	 */
	protected BigDecimal getStubOID(PrintStream out, BufferedReader in) throws Exception {
		String stubPK = getData("Workflow Stub OID", out, in);
		BigDecimal stubOID = new BigDecimal(stubPK);
		return stubOID;
	}

	/**
	 * Builds a menu of only the configured services, reads a number and maps it one-based onto
	 * wops; for example, 3 returns wops[2], the PMA operations for service2. A value outside 1..6
	 * returns null, as does a listed value whose slot was never filled, and callers treat null as
	 * nothing to do. A non-integer reply makes Integer.valueOf throw.
	 */
	protected WorkflowOperations getWOPs(PrintStream out, BufferedReader in) throws Exception {
		StringBuffer getdataBuffer = new StringBuffer(1000);
		getdataBuffer.append("Select service: ");

		if (spService3 != null && spService3.length() != 0) {
			getdataBuffer.append(" 1: PMA-" + spService3);
			getdataBuffer.append(" 2: SDS-" + spService3);
		}
		if (spService2 != null && spService2.length() != 0) {
			getdataBuffer.append(" 3: PMA-" + spService2);
			getdataBuffer.append(" 4: SDS-" + spService2);
		}
		if (spService1 != null && spService1.length() != 0) {
			getdataBuffer.append(" 5: PMA-" + spService1);
			getdataBuffer.append(" 6: SDS-" + spService1);
		}

		String opts = getData(getdataBuffer.toString(), out, in);
		Integer is = Integer.valueOf(opts);
		int i = is.intValue();
		if (i > 0 && i <= 6)
			return wops[i - 1];
		else
			return null;
	}

	/**
	 * Asks for the service first, then for the OID only if a slot came back; a missing slot ends
	 * the command silently.
	 */
	protected void suspendStub(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[0]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			BigDecimal stubOID = getStubOID(out, in);
			out.println("Suspending workflow: " + stubOID);
			wop.suspendWorkflowWithOID(stubOID);
		}
	}

	protected void resumeStub(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[1]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			BigDecimal stubOID = getStubOID(out, in);
			out.println("Resuming workflow: " + stubOID);
			wop.resumeWorkflowWithOID(stubOID);
		}
	}

	protected void resumeParked(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[2]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			wop.resumeAllParkedWorkflows();
		}
	}

	protected void resumeSuspended(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[3]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			wop.resumeAllSuspendedWorkflows();
		}
	}

	protected void cancelStub(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[4]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			BigDecimal stubOID = getStubOID(out, in);
			// cancelWorkflowWithOID reports success as a boolean, so the outcome is printed after
			// the call, unlike suspend and park, which print before calling.
			if (wop.cancelWorkflowWithOID(stubOID))
				out.println("Cancelled the Stub " + stubOID);
			else
				out.println("CANNOT cancel the Stub " + stubOID);
		}
	}

	protected void parkStub(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[5]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			BigDecimal stubOID = getStubOID(out, in);
			out.println("Park workflow: " + stubOID);
			wop.parkWorkflowWithOID(stubOID);
		}
	}

	/**
	 * Repopulates only after the operator answers Y (any case) to having emptied the queue by
	 * hand; any other answer prints a notice and changes nothing.
	 */
	protected void repopulate(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[7]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			String confirm = getData("You must manually clear the message queue. Is the queue empty (Y/N)", out, in);
			if (confirm.equalsIgnoreCase("Y")) {
				out.println("Repopulating workflow queue...");
				wop.repopulateWorkflowMessageQueue();
			} else {
				out.println("Workflow queue will not be repopulated until empty.");
			}
		}
	}

	/**
	 * Repopulates without the confirmation prompt. wopIndex uses the same one-based numbering as
	 * the getWOPs menu, so only 1..6 index wops, and an empty slot just traces.
	 */
	public void repopulateAllworkflow(int wopIndex) throws Exception {
		WorkflowOperations wop = wops[wopIndex - 1];
		Message.trace("WOP :" + wop);
		if (wop != null) {
			Message.trace("Repopulating workflow queue...");
			wop.repopulateWorkflowMessageQueue();
		}
	}

	/**
	 * Unlike the other handlers, asks for the OID before the service. If there is no slot or no
	 * stub, nothing more is asked. The message type letter picks a WorkflowMessage factory, and an
	 * unrecognised letter returns without sending.
	 */
	protected void nudge(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[6]);

		BigDecimal stubOID = getStubOID(out, in);
		WorkflowOperations wop = getWOPs(out, in);
		WorkflowStub stub = null;
		if (wop != null)
			stub = wop.getWorkflowWithOID(stubOID);

		if (stub != null) {
			String messageType = getData( "Select Message Type: [P]rocess, "
							+ "[E]vent, [J]oin, [F]ully joined, [T]imed-out", out, in);
			String resource = getPossiblyEmptyData("Enter required resource name, or just hit Return if none", out, in);
			WorkflowMessage wm = null;
			if (messageType.equalsIgnoreCase("P")) {
				wm = WorkflowMessage.createProcess(stub);
			} else if (messageType.equalsIgnoreCase("E")) {
				String en = getData("Enter event number, or 0 if none", out, in);
				// The event number must parse as an integer; the prompt offers 0 for no event.
				Integer i = new Integer(en);
				wm = WorkflowMessage.createEvent(stub, i, null);
			} else if (messageType.equalsIgnoreCase("J")) {
				String childOID = getData("Enter OID of child workflow stub", out, in);
				String succeeded = getData("Did child succeed? (Y/N)", out, in);
				// Only Y (any case) counts as the child having succeeded; any other answer builds
				// a failed join.
				wm = WorkflowMessage.createJoin(stub, (succeeded.equalsIgnoreCase("Y")), new BigDecimal(childOID));
			} else if (messageType.equalsIgnoreCase("F")) {
				wm = WorkflowMessage.createFullyJoined(stub);
			} else if (messageType.equalsIgnoreCase("T")) {
				wm = WorkflowMessage.createTimedOut(stub);
			} else {
				return;
			}

			// Every nudge is marked as a resume and carries the resource entered, possibly empty,
			// before going to WorkflowEngineBean as a non-business message.
			wm.setResume();
			wm.setResource(resource);
			WorkflowEngineBean.sendNonBusinessMessage(wm);
		}
	}

	/**
	 * Formats one stub through a WorkflowOperationsAdapter as "Workflow OID: [oid] description :
	 * state @ time".
	 */
	protected String wfToS(WorkflowStub stub) {
		WorkflowOperationsAdapter wa = new WorkflowOperationsAdapter(stub);
		StringBuffer sb = new StringBuffer(256);
		sb.append("Workflow OID: [");
		sb.append(wa.getWorkflowStubOID());
		sb.append("] ");
		sb.append(wa.getLogDescription());
		sb.append(" : ");
		sb.append(wa.getWorkflowState());
		sb.append(" @ ");
		sb.append(wa.getLastStateTransitionTime());
		return sb.toString();
	}

	protected void showWorkflow(WorkflowStub stub, PrintStream out) {
		out.println(wfToS(stub));
	}

	/**
	 * The list handlers share one shape. Each chooses a slot, gets an Iterator from
	 * WorkflowOperations, casts each element to WorkflowStub and prints it; an empty iterator
	 * prints nothing.
	 */
	protected void listParked(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[8]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			Iterator stubs = wop.getAllParkedWorkflows();

			while (stubs.hasNext()) {
				WorkflowStub stub = (WorkflowStub) stubs.next();
				showWorkflow(stub, out);
			}
		}
	}

	protected void listSuspended(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[9]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			Iterator stubs = wop.getAllSuspendedWorkflows();

			while (stubs.hasNext()) {
				WorkflowStub stub = (WorkflowStub) stubs.next();
				showWorkflow(stub, out);
			}
		}
	}

	protected void listChildren(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[10]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			BigDecimal stubOID = getStubOID(out, in);
			Iterator stubs = wop.getChildrenOfWorkflowWithOID(stubOID);

			while (stubs.hasNext()) {
				WorkflowStub stub = (WorkflowStub) stubs.next();
				showWorkflow(stub, out);
			}
		}
	}

	protected void listStalled(PrintStream out, BufferedReader in) throws Exception {
		out.println(cmdHelp[11]);

		WorkflowOperations wop = getWOPs(out, in);
		if (wop != null) {
			String hourS = getData("Inactive for how many hours", out, in);
			Integer hours = Integer.valueOf(hourS);
			// The 60L makes the product long, so large hour counts do not overflow int; for 2
			// hours the cutoff is now minus 7,200,000 ms.
			Timestamp since = new Timestamp(System.currentTimeMillis() - (hours.intValue() * 60L * 60 * 1000));

			Iterator stubs = wop.getAllStalledWorkflows(since);

			while (stubs.hasNext()) {
				WorkflowStub stub = (WorkflowStub) stubs.next();
				showWorkflow(stub, out);
			}
		}
	}

	/**
	 * The Spring context is created before the constructor, which fetches beans through AppConfig.
	 * The console is registered as WorkflowEngineBean's non-container sender before the loop, and
	 * nudge sends through WorkflowEngineBean.
	 */
	public static void main(String args[]) throws Exception {
		System.out.println("1111");
		new ClassPathXmlApplicationContext("affina-spring-config.xml");
		OpsConsole console = new OpsConsole();
		PrintStream stdout = System.out;
		WorkflowEngineBean.setNonContainerSender(console);
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		boolean done = false;

		// Commands match case-insensitively. Each recognised command continues the loop, and only
		// doTask's result can set done.
		while (!done) {
			try {
				stdout.println("Ready...Enter command or 'help'");
				String task = getData("Command", stdout, stdin);

				if (task.equalsIgnoreCase(SUSPEND_CMD)) {
					console.suspendStub(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(RESUME_CMD)) {
					console.resumeStub(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(RESUME_PARKED_CMD)) {
					console.resumeParked(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(RESUME_SUSPENDED_CMD)) {
					console.resumeSuspended(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(CANCEL_CMD)) {
					console.cancelStub(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(PARK_CMD)) {
					console.parkStub(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(REPOPULATE_CMD)) {
					console.repopulate(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(NUDGE_CMD)) {
					console.nudge(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(LIST_PARKED_CMD)) {
					console.listParked(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(LIST_SUSPENDED_CMD)) {
					console.listSuspended(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(LIST_CHILDREN_CMD)) {
					console.listChildren(stdout, stdin);
					continue;
				} else if (task.equalsIgnoreCase(LIST_STALLED_CMD)) {
					console.listStalled(stdout, stdin);
					continue;
				} else {
					done = console.doTask(task, cmdHelp);
				}
			} catch (Exception ex) {
				// Catching inside each iteration keeps one bad entry, such as a non-numeric OID,
				// from ending the console.
				ex.printStackTrace(stdout);
			}
		}
	}

	/**
	 * A system property named by the prompt text is only shown as a hint. The value returned is
	 * always what readLine gives, which may be empty, or null at end of input.
	 */
	protected static String getPossiblyEmptyData(String desc, PrintStream out, BufferedReader in) throws Exception {
		/*
		 * If the data is supplied in a property then show it,
		 * but still prompt the user for the value.
		 */
		String s = System.getProperty(desc, "");
		if (s.length() > 0) {
			out.println("* Property " + desc + " = " + s);
		}
		out.print(desc + "? :");
		s = in.readLine();

		return s;
	}
}
