package com.evvalio.standardinfrastructure.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.BlobSecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataDefinitionBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetTemplateBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowFinder;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperations;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.security.BlobSecurityData;
import com.evvalio.standardinfrastructure.security.SecurityDataSetTemplate;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.workflow.EventDeliveryWorkflow;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The database jobs through the shipped context, the session managers and the mapping project. */
class DatabaseJobsTest {

	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

	@BeforeAll
	static void context() {
		MariaDbContext.load();
	}

	private static VersionHeaderBean header(String scope, String area, String id, String version) {
		VersionHeaderBean header = new VersionHeaderBean();
		header.setCommand(1);
		header.setScopeName(scope);
		header.setAreaName(area);
		header.setId(id);
		header.setVersion(version);
		header.setName(id);
		return header;
	}

	@Test
	void unitOfWorkCommitsAndReadsBackConfigurationSecurityAndWorkflowObjects() throws Exception {
		String scopeName = "S" + RUN;
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		ScopeBean scopeBean = new ScopeBean();
		scopeBean.setName(scopeName);
		Scope.create(uow, scopeBean);
		AreaBean areaBean = new AreaBean();
		areaBean.setName("CONF");
		areaBean.setScopeName(scopeName);
		Area.create(uow, areaBean);
		ConfigurationBean configuration = new ConfigurationBean();
		configuration.setHeader(header(scopeName, "CONF", "C1", "1"));
		configuration.setCreated(Date.valueOf("2024-05-06"));
		Configuration.create(uow, configuration);
		SecurityDataDefinitionBean definition = new SecurityDataDefinitionBean();
		definition.setName("PIN_KEY");
		definition.setType(1);
		SecurityDataSetTemplateBean template = new SecurityDataSetTemplateBean();
		template.setHeader(header(scopeName, "CONF", "T1", "1"));
		template.setSecurityDataDefinitions(new SecurityDataDefinitionBean[] { definition });
		SecurityDataSetTemplate.create(uow, template);
		BlobSecurityDataBean blob = new BlobSecurityDataBean();
		blob.setName("B" + RUN);
		blob.setValue("0A0B");
		uow.registerNewObject(BlobSecurityData.create(uow, blob));
		EventDeliveryWorkflow event = (EventDeliveryWorkflow) uow.registerNewObject(new EventDeliveryWorkflow());
		uow.commit();
		SessionManagerNonTx.release();

		uow = SessionManagerNonTx.getUnitOfWork();
		Scope scope = Scope.locate(uow, scopeName);
		assertEquals("CONF", Area.locate(uow, scope, "CONF").getName());
		Configuration read = Configuration.locate(uow, "C1", "1", scope);
		assertEquals("CONF", read.getArea().getName());
		assertEquals(Date.valueOf("2024-05-06").getTime(), read.constructConfigBean().getCreated().getTime());
		SecurityDataSetTemplate readTemplate = SecurityDataSetTemplate.locate(uow, "T1", scope);
		assertEquals("PIN_KEY", readTemplate.constructConfigBean().getSecurityDataDefinitions()[0].getName());
		BlobSecurityData readBlob = (BlobSecurityData) uow.readObject(BlobSecurityData.class, new ExpressionBuilder().get("name").equal("B" + RUN));
		assertEquals("0A0B", readBlob.getStringifyedValue());
		assertNotNull(uow.readObject(EventDeliveryWorkflow.class, new ExpressionBuilder().get("_state").equal(EventDeliveryWorkflow.START_STATE)));
		SessionManagerNonTx.release();
	}

	@Test
	void updateConfigVersionWritesConfigCache() {
		long before = System.currentTimeMillis();
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		AffinaTOPLinkSessionManager.updateConfigVersion(uow);
		uow.commit();
		SessionManagerNonTx.release();
		Vector rows = SessionManagerNonTx.getUnitOfWork().executeSQL("select VERSION from CONFIG_CACHE");
		SessionManagerNonTx.release();
		assertEquals(1, rows.size());
		BigDecimal version = (BigDecimal) ((DatabaseRecord) rows.get(0)).get("VERSION");
		assertTrue(version.longValue() >= before && version.longValue() <= System.currentTimeMillis(), "version " + version);
	}

	@Test
	void workflowStubIsCreatedFoundAndParked() throws Exception {
		UnitOfWork uow = WorkflowServices.getUnitOfWork();
		WorkflowStub stub = WorkflowServices.createWorkflowStub(new MariaDbContext.TestWorkflow("W" + RUN), 5, "corr");
		BigDecimal oid = stub.getPrimaryKey();
		assertNotNull(oid, "key assigned before commit");
		uow.commit();
		SessionManagerTx.abandonUnitOfWork();

		uow = SessionManagerNonTx.getUnitOfWork();
		WorkflowStub found = WorkflowFinder.findWorkflow(uow, oid);
		assertEquals("W" + RUN, found.getWorkflow().getTrackingId());
		assertEquals(oid, ((MariaDbContext.TestWorkflow) found.getWorkflow()).getStubOid());
		assertTrue(WorkflowFinder.getUnclaimedMessagesForStub(uow, found).hasNext(), "initial process message");
		SessionManagerNonTx.release();

		AffinaTOPLinkSessionManager manager = (AffinaTOPLinkSessionManager) AppConfig.getBean("sessionManager_default");
		WorkflowOperations operations = new WorkflowOperations(WorkflowServices.getServiceName(), manager, null);
		assertEquals(0, count(operations.getParkedStubs(WorkflowServices.getServiceName()), oid));
		int parked = operations.getParkedStubsCount(WorkflowServices.getServiceName(), null);
		operations.parkWorkflowWithOID(oid);
		assertEquals(1, count(operations.getParkedStubs(WorkflowServices.getServiceName()), oid));
		assertEquals(1, count(operations.getParkedStubs(null, null, 1), oid));
		assertEquals(parked + 1, operations.getParkedStubsCount(WorkflowServices.getServiceName(), null));
	}

	private static int count(Iterator stubs, BigDecimal oid) {
		int n = 0;
		while (stubs.hasNext()) {
			if (oid.equals(((WorkflowStub) stubs.next()).getPrimaryKey())) {
				n++;
			}
		}
		return n;
	}

	@Test
	void duplicateKeyFromMariaDbIsAConstraintViolation() throws Exception {
		AffinaTOPLinkSessionManager other = (AffinaTOPLinkSessionManager) AppConfig.getBean("sessionManager_pma");
		ScopeBean bean = new ScopeBean();
		bean.setName("D" + RUN);
		UnitOfWork first = SessionManagerNonTx.getUnitOfWork();
		UnitOfWork second = other.getUnitOfWork();
		Scope.create(first, bean);
		Scope.create(second, bean);
		first.commit();
		SessionManagerNonTx.release();
		DatabaseException failure = assertThrows(DatabaseException.class, second::commit);
		other.release();
		assertEquals(DBExceptionTranslator.CONSTRAINT_VIOLATION_EXCEPTION, DBExceptionTranslator.classifyDBException(failure));
	}
}
