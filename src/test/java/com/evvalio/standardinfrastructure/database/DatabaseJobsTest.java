/*
 * Exercises the database layer against MariaDB through the shipped context. It commits
 * configuration, security and workflow objects, then reads them back through a new unit of work.
 * It also covers typed values in an EncodingDataStore, the config cache version, workflow stub
 * creation and parking, and how a duplicate key is classified. Names include a per-run suffix so
 * they do not clash with rows from earlier runs. Work goes through SessionManagerNonTx or
 * WorkflowServices units of work. Each unit of work is committed and then released or abandoned
 * before the next one is taken, so reads never reuse the unit of work that did the writing.
 */
package com.evvalio.standardinfrastructure.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsage;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;
import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.BlobSecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetDataBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetRefBean;
import com.evvalio.standardinfrastructure.configbeans.EncryptedKeyBean;
import com.evvalio.standardinfrastructure.configbeans.KeySecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataDefinitionBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetTemplateBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowFinder;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowOperations;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.DataSet;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.security.MIEncryptedKey;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;
import com.evvalio.standardinfrastructure.security.SecurityDataSetTemplate;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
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

	/**
	 * Base 36 time, not upper-cased. It suffixes the S, DS, W and D names used by the tests.
	 */
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

	@BeforeAll
	static void context() {
		MariaDbContext.load();
	}

	/**
	 * Every bean built here shares command code 1, and its name is set to its id.
	 */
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

	/**
	 * Definition names must match the names of the security data elements set later (PIN_KEY,
	 * BLOB, LIST), so that each element has a definition in the template.
	 */
	private static SecurityDataDefinitionBean definition(String name, int type) {
		SecurityDataDefinitionBean definition = new SecurityDataDefinitionBean();
		definition.setName(name);
		definition.setType(type);
		return definition;
	}

	@Test
	void unitOfWorkCommitsAndReadsBackConfigurationSecurityAndWorkflowObjects() throws Exception {
		String scopeName = "S" + RUN;
		// All objects are created in this one unit of work and committed together. Creation
		// follows reference order: scope, area, C1 before C2 (which depends on it), key K1 and
		// template T1 before the security data set that points at them.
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
		// The creation date is read back and compared by milliseconds.
		configuration.setCreated(Date.valueOf("2024-05-06"));
		Configuration.create(uow, configuration);
		ConfigurationBean dependent = new ConfigurationBean();
		dependent.setHeader(header(scopeName, "CONF", "C2", "1"));
		dependent.setCreated(Date.valueOf("2024-05-07"));
		// The dependency is given as a VersionBean by scope, id, version and classification, not
		// as the C1 bean object.
		dependent.setDependsOnConfigurations(new VersionBean[] { new VersionBean(scopeName, "C1", "1", "Configuration") });
		Configuration.create(uow, dependent);
		EncryptedKeyBean key = new EncryptedKeyBean();
		key.setHeader(header(scopeName, "CONF", "K1", "1"));
		key.setMkIdentifier(new byte[] { 0x12, 0x34 });
		key.setSmType("SOFT");
		// The usage array is checked element by element after the read-back.
		key.setKeyUsage(new int[] { 1, 2, 3, 14 });
		key.setComponent(1);
		key.setKeyType(2);
		key.setKeySize(16);
		key.setSmVersion(1);
		key.setSmExtension(new byte[0]);
		key.setKeyValue(new byte[] { 1, 2, 3, 4 });
		MIEncryptedKey.create(uow, key);
		DataSetBean dataSet = new DataSetBean();
		// The data set id carries RUN because the blacklist lookup below finds it by this id
		// alone, with no scope.
		dataSet.setHeader(header(scopeName, "CONF", "DS" + RUN, "0"));
		DataSetDataBean postCode = new DataSetDataBean();
		postCode.setValue("AB1");
		dataSet.setDataSetData(new DataSetDataBean[] { postCode });
		DataSet.create(uow, dataSet);
		SecurityDataSetTemplateBean template = new SecurityDataSetTemplateBean();
		template.setHeader(header(scopeName, "CONF", "T1", "1"));
		// Three definitions, which the template read back must report as its quantity.
		template.setSecurityDataDefinitions(new SecurityDataDefinitionBean[] { definition("PIN_KEY", 1), definition("BLOB", 0), definition("LIST", 2) });
		SecurityDataSetTemplate.create(uow, template);
		KeySecurityDataBean keyData = new KeySecurityDataBean();
		keyData.setName("PIN_KEY");
		keyData.setEncryptedKey(new VersionBean(scopeName, "K1", "1", "EncryptedKey"));
		BlobSecurityDataBean blob = new BlobSecurityDataBean();
		blob.setName("BLOB");
		blob.setValue("0A0B");
		DataSetRefBean list = new DataSetRefBean();
		list.setName("LIST");
		// Unlike the key and template, the LIST element references the DataSetBean object itself.
		list.setDataSet(dataSet);
		SecurityDataSetBean securityDataSet = new SecurityDataSetBean();
		securityDataSet.setHeader(header(scopeName, "CONF", "SD1", "1"));
		securityDataSet.setTemplate(new VersionBean(scopeName, "T1", "1", "SecurityDataSetTemplate"));
		securityDataSet.setSecurityDataElements(new SecurityDataBean[] { keyData, blob, list });
		SecurityDataSet.create(uow, securityDataSet);
		// The returned registered workflow is kept so that its primary key can select the same row
		// after the commit.
		EventDeliveryWorkflow event = (EventDeliveryWorkflow) uow.registerNewObject(new EventDeliveryWorkflow());
		uow.commit();
		// Releasing here makes the read-back below take a new unit of work.
		SessionManagerNonTx.release();

		uow = SessionManagerNonTx.getUnitOfWork();
		Scope scope = Scope.locate(uow, scopeName);
		assertEquals("CONF", Area.locate(uow, scope, "CONF").getName());
		Configuration read = Configuration.locate(uow, "C1", "1", scope);
		assertEquals("CONF", read.getArea().getName());
		assertEquals(Date.valueOf("2024-05-06").getTime(), read.constructConfigBean().getCreated().getTime());
		assertEquals("C1", Configuration.locate(uow, "C2", "1", scope).constructConfigBean().getDependsOnConfigurations()[0].getId());
		// The key is reached through its VersionTrail by id and classification, and its head
		// version is taken.
		EncryptedKeyBean readKey = ((MIEncryptedKey) VersionTrail.locate(uow, "K1", "EncryptedKey", scope).getHeadVersionable()).constructConfigBean();
		assertArrayEquals(new int[] { 1, 2, 3, 14 }, readKey.getKeyUsage());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, readKey.getKeyValue());
		// The value set with setMkIdentifier comes back through getMkIdentifierKey.
		assertArrayEquals(new byte[] { 0x12, 0x34 }, readKey.getMkIdentifierKey());
		assertEquals(16, readKey.getKeySize());
		assertTrue(DataSet.isPostCodeBlackListed(uow, "DS" + RUN, "AB12 3CD"));
		// Named query arguments in order: id, scope name, classification.
		VersionTrail setTrail = (VersionTrail) uow.executeQuery(VersionTrail.LocateByIdClassificationAndScopeQueryName, VersionTrail.class, "SD1", scopeName, "SecurityDataSet");
		SecurityDataSet readSet = (SecurityDataSet) setTrail.getHeadVersionable();
		assertEquals(3, readSet.getTemplate().getSecurityDataDefinitionsQuantity());
		assertEquals("0A0B", readSet.getBinarySecurityData("BLOB").getStringifyedValue());
		assertEquals(16, readSet.getKeySecurityData("PIN_KEY").getKey().getKeySize());
		// The LIST element rebuilds its bean, and its DataSetBean refers back to the data set by
		// id.
		assertEquals("DS" + RUN, ((DataSetRefBean) readSet.getSecurityData("LIST").constructConfigBean()).getDataSet().getId());
		EventDeliveryWorkflow readEvent = (EventDeliveryWorkflow) uow.readObject(EventDeliveryWorkflow.class,
				new ExpressionBuilder().get(EventDeliveryWorkflow.PRIMARY_KEY_PROPERTY_NAME).equal(event.getPrimaryKey()));
		// The new workflow row is expected to still be in its start state.
		assertEquals(EventDeliveryWorkflow.START_STATE, readEvent.getState());
		SessionManagerNonTx.release();
	}

	@Test
	void encodingDataStoreKeepsTypedValuesAndKeys() {
		// This unit of work comes from WorkflowServices, so it is ended with
		// SessionManagerTx.abandonUnitOfWork after the commit, and the read uses a
		// non-transactional unit of work.
		UnitOfWork uow = WorkflowServices.getUnitOfWork();
		EncodingDataStore store = new EncodingDataStore();
		store.addElement(new EncodingDataStoreElement("count", Integer.valueOf(7)));
		store.addElement(new EncodingDataStoreElement("date", Date.valueOf("2020-01-02")));
		store.addElement(new EncodingDataStoreElement("bytes", new byte[] { 9, 8 }));
		store.addElement(new EncodingDataStoreElement("key", new SCIKeyValue(new byte[] { 1 }, "SOFT",
				new SCIKeyUsage[] { new SCIKeyUsage(1, 2) }, 1, 2, 16, 1, new byte[0], new byte[] { 5, 6 })));
		// registerObject returns the registered copy. Keeping it lets readObject find the
		// committed row by its key.
		store = (EncodingDataStore) uow.registerObject(store);
		uow.commit();
		SessionManagerTx.abandonUnitOfWork();

		uow = SessionManagerNonTx.getUnitOfWork();
		EncodingDataStore read = (EncodingDataStore) uow.readObject(store);
		// The literal 7 is boxed to Integer, so the value must come back as an Integer; any other
		// numeric type would fail equals.
		assertEquals(7, read.getElement("count").getValue());
		assertEquals(Date.valueOf("2020-01-02"), read.getElement("date").getValue());
		assertArrayEquals(new byte[] { 9, 8 }, (byte[]) read.getElement("bytes").getValue());
		// The key comes back as an SCIKey, and its key value is the last constructor argument.
		assertArrayEquals(new byte[] { 5, 6 }, ((SCIKey) read.getElement("key").getValue()).getKeyValue());
		SessionManagerNonTx.release();
	}

	@Test
	void updateConfigVersionWritesConfigCache() {
		// Lower bound for the version, which is expected to be a millisecond timestamp taken
		// during the call.
		long before = System.currentTimeMillis();
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		AffinaTOPLinkSessionManager.updateConfigVersion(uow);
		uow.commit();
		SessionManagerNonTx.release();
		// Exactly one row is expected, so CONFIG_CACHE is read as a single-row table.
		Vector rows = SessionManagerNonTx.getUnitOfWork().executeSQL("select VERSION from CONFIG_CACHE");
		SessionManagerNonTx.release();
		assertEquals(1, rows.size());
		BigDecimal version = (BigDecimal) ((DatabaseRecord) rows.get(0)).get("VERSION");
		assertTrue(version.longValue() >= before && version.longValue() <= System.currentTimeMillis(), "version " + version);
	}

	@Test
	void workflowStubIsCreatedFoundAndParked() throws Exception {
		UnitOfWork uow = WorkflowServices.getUnitOfWork();
		// The stub's key must be assigned when it is created, before the commit.
		WorkflowStub stub = WorkflowServices.createWorkflowStub(new MariaDbContext.TestWorkflow("W" + RUN), 5, "corr");
		BigDecimal oid = stub.getPrimaryKey();
		assertNotNull(oid, "key assigned before commit");
		uow.commit();
		SessionManagerTx.abandonUnitOfWork();

		uow = SessionManagerNonTx.getUnitOfWork();
		WorkflowStub found = WorkflowFinder.findWorkflow(uow, oid);
		assertEquals("W" + RUN, found.getWorkflow().getTrackingId());
		assertEquals(oid, ((MariaDbContext.TestWorkflow) found.getWorkflow()).getStubOid());
		// A freshly created stub is expected to have at least one unclaimed message waiting.
		assertTrue(WorkflowFinder.getUnclaimedMessagesForStub(uow, found).hasNext(), "initial process message");
		SessionManagerNonTx.release();

		AffinaTOPLinkSessionManager manager = (AffinaTOPLinkSessionManager) AppConfig.getBean("sessionManager_default");
		WorkflowOperations operations = new WorkflowOperations(WorkflowServices.getServiceName(), manager, null);
		// The parked count is taken before parking, because parked stubs from earlier runs may
		// already exist; only the increase of one is checked.
		assertEquals(0, count(operations.getParkedStubs(WorkflowServices.getServiceName()), oid));
		int parked = operations.getParkedStubsCount(WorkflowServices.getServiceName(), null);
		operations.parkWorkflowWithOID(oid);
		assertEquals(1, count(operations.getParkedStubs(WorkflowServices.getServiceName()), oid));
		assertEquals(1, count(operations.getParkedStubs(WorkflowServices.getServiceName(), null, 1), oid));
		// Parked stubs are listed per service name, so another name must not see this stub.
		assertEquals(0, count(operations.getParkedStubs("Other" + WorkflowServices.getServiceName(), null, 1), oid));
		assertEquals(parked + 1, operations.getParkedStubsCount(WorkflowServices.getServiceName(), null));
	}

	/**
	 * Counts the stubs with the given key and consumes the iterator. Because keys are unique, the
	 * result is 0 or 1.
	 */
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
		// A second session manager gives a unit of work independent of SessionManagerNonTx, so
		// both can register the same scope name.
		AffinaTOPLinkSessionManager other = (AffinaTOPLinkSessionManager) AppConfig.getBean("sessionManager_pma");
		ScopeBean bean = new ScopeBean();
		bean.setName("D" + RUN);
		UnitOfWork first = SessionManagerNonTx.getUnitOfWork();
		UnitOfWork second = other.getUnitOfWork();
		Scope.create(first, bean);
		Scope.create(second, bean);
		// The first commit inserts the scope. The second commit then hits MariaDB's duplicate key
		// and throws.
		first.commit();
		SessionManagerNonTx.release();
		DatabaseException failure = assertThrows(DatabaseException.class, second::commit);
		other.release();
		// The translator must map that MariaDB failure to the constraint violation class.
		assertEquals(DBExceptionTranslator.CONSTRAINT_VIOLATION_EXCEPTION, DBExceptionTranslator.classifyDBException(failure));
	}
}
