/*
 * Builds the relational mapping project for the persistence library, one descriptor per class,
 * from a few static helpers that fix each table's key, sequence and common mapping shapes. Every
 * helper-built descriptor uses its primary key column as the sequence field, with a sequence named
 * after the table. Interface descriptors that declare an abstract "oid" query key, paired with
 * addImplementor on each implementing class, let the variable one-to-one mappings reach their
 * targets through a type column and a foreign id. The workflowMapping field is shared state:
 * buildWorkflowStubDescriptor sets it up during construction, and addWorkflowDescriptor later adds
 * class indicators to that same mapping object.
 */
package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.datastorage.DataStoreElementReferenceable;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStore;
import com.evvalio.standardinfrastructure.datastorage.EncodingDataStoreElement;
import com.evvalio.standardinfrastructure.distributedworkflow.DistributedWorkflow;
import com.evvalio.standardinfrastructure.distributedworkflow.PersistentWorkflowMessage;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMessage;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowStub;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaRights;
import com.evvalio.standardinfrastructure.multiissuer.DataSet;
import com.evvalio.standardinfrastructure.multiissuer.DataSetElements;
import com.evvalio.standardinfrastructure.multiissuer.DirectUser;
import com.evvalio.standardinfrastructure.multiissuer.Role;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeRights;
import com.evvalio.standardinfrastructure.security.BlobSecurityData;
import com.evvalio.standardinfrastructure.security.DataSetSecurityData;
import com.evvalio.standardinfrastructure.security.EncryptedKey;
import com.evvalio.standardinfrastructure.security.KeySecurityData;
import com.evvalio.standardinfrastructure.security.MIEncryptedKey;
import com.evvalio.standardinfrastructure.security.SecureTransportString;
import com.evvalio.standardinfrastructure.security.SecurityData;
import com.evvalio.standardinfrastructure.security.SecurityDataDefinition;
import com.evvalio.standardinfrastructure.security.SecurityDataElement;
import com.evvalio.standardinfrastructure.security.SecurityDataSet;
import com.evvalio.standardinfrastructure.security.SecurityDataSetTemplate;
import com.evvalio.standardinfrastructure.systemlogging.Loggers;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.VersionLink;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;
import com.evvalio.standardinfrastructure.workflow.EventDeliveryWorkflow;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.mappings.AggregateObjectMapping;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.ManyToManyMapping;
import org.eclipse.persistence.mappings.OneToManyMapping;
import org.eclipse.persistence.mappings.OneToOneMapping;
import org.eclipse.persistence.mappings.TransformationMapping;
import org.eclipse.persistence.mappings.VariableOneToOneMapping;
import org.eclipse.persistence.mappings.converters.SerializedObjectConverter;
import org.eclipse.persistence.mappings.foundation.AbstractTransformationMapping;
import org.eclipse.persistence.mappings.transformers.AttributeTransformer;
import org.eclipse.persistence.mappings.transformers.FieldTransformer;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Record;
import org.eclipse.persistence.sessions.Session;

/**
 * The mapping project named by the session managers' topLinkMappingClassName: one descriptor per
 * persistent class, the named queries the code runs by name, and the key sequences. Tables and
 * columns are those of src/main/resources/database/mariadb-schema.sql.
 * <p>
 * Application workflows (DistributedWorkflow implementations) are held by WorkflowStub through a
 * variable one-to-one; a subclass adds their descriptors with addWorkflowDescriptor.
 */
public class AffinaMappingProject extends Project {

	/**
	 * Kept as a field, not built locally, because the WorkflowStub descriptor owns this mapping
	 * while addWorkflowDescriptor must keep adding class indicators to it after the constructor
	 * has run; a subclass's constructor body runs after this one, so its calls find the mapping
	 * already configured.
	 */
	private final VariableOneToOneMapping workflowMapping = new VariableOneToOneMapping();

	/**
	 * Each build method returns a finished descriptor that is added at once; addImplementor and
	 * the inheritance and interface policies refer to other classes only by Class, so no
	 * descriptor object has to exist before another is built.
	 */
	public AffinaMappingProject() {
		// The project name only labels the project; table names come from each descriptor.
		setName("Affina");

		addDescriptor(buildScopeDescriptor());
		addDescriptor(buildAreaDescriptor());
		addDescriptor(buildVersionMarkDescriptor());
		addDescriptor(buildVersionTrailDescriptor());
		addDescriptor(buildVersionLinkDescriptor());
		addDescriptor(buildInterfaceDescriptor(Versionable.class));
		addDescriptor(buildConfigurationDescriptor());
		addDescriptor(buildRoleDescriptor());
		addDescriptor(buildDirectUserDescriptor());
		addDescriptor(buildAreaRightsDescriptor());
		addDescriptor(buildScopeRightsDescriptor());
		addDescriptor(buildSecurityDataSetTemplateDescriptor());
		addDescriptor(buildSecurityDataDefinitionDescriptor());
		addDescriptor(buildBlobSecurityDataDescriptor());
		addDescriptor(buildInterfaceDescriptor(DistributedWorkflow.class));
		addDescriptor(buildWorkflowStubDescriptor());
		addDescriptor(buildWorkflowMessageDescriptor());
		addDescriptor(buildPersistentWorkflowMessageDescriptor());
		addDescriptor(buildEventDeliveryWorkflowDescriptor());
		addDescriptor(buildLoggersDescriptor());
		addDescriptor(buildEncryptedKeyDescriptor());
		addDescriptor(buildMIEncryptedKeyDescriptor());
		addDescriptor(buildKeySecurityDataDescriptor());
		addDescriptor(buildSecureTransportStringDescriptor());
		addDescriptor(buildInterfaceDescriptor(DataStoreElementReferenceable.class));
		addDescriptor(buildEncodingDataStoreDescriptor());
		addDescriptor(buildEncodingDataStoreElementDescriptor());
		addDescriptor(buildDataSetDescriptor());
		addDescriptor(buildDataSetElementsDescriptor());
		addDescriptor(buildSecurityDataSetDescriptor());
		addDescriptor(buildSecurityDataElementDescriptor());
		addDescriptor(buildInterfaceDescriptor(SecurityData.class));
		addDescriptor(buildDataSetSecurityDataDescriptor());
	}

	/**
	 * Adds the descriptor of a DistributedWorkflow implementation (table, key and mappings set);
	 * WORKFLOW_TYPE holds its class name.
	 */
	protected void addWorkflowDescriptor(RelationalDescriptor descriptor) {
		// Registers the class as a DistributedWorkflow implementor and maps its "oid" query key to
		// its first primary key column, so the descriptor must already carry its table and key
		// when passed in.
		addImplementor(descriptor, DistributedWorkflow.class);
		// The indicator is the fully qualified class name, so renaming or moving a workflow class
		// stops existing WORKFLOW_TYPE values from matching any indicator.
		workflowMapping.addClassIndicator(descriptor.getJavaClass(), descriptor.getJavaClass().getName());
		addDescriptor(descriptor);
	}

	/** A table-backed descriptor keyed and sequenced on one column. */
	private static RelationalDescriptor buildDescriptor(Class cls, String table, String key) {
		// Most tables map their key column to an attribute named "primaryKey"; for example Scope
		// gets PRIMARY_KEY mapped to primaryKey and the sequence SCOPE_SEQ.
		return buildDescriptor(cls, table, "primaryKey", key);
	}

	/**
	 * keyAttribute lets a class whose key attribute is not "primaryKey" reuse the same setup;
	 * Loggers passes "oid" with column OID and gets the sequence LOGGERS_SEQ.
	 */
	private static RelationalDescriptor buildDescriptor(Class cls, String table, String keyAttribute, String key) {
		RelationalDescriptor descriptor = new RelationalDescriptor();
		descriptor.setJavaClass(cls);
		descriptor.setTableName(table);
		descriptor.setPrimaryKeyFieldName(key);
		// Using the key column as the sequence field means the library assigns a new key from the
		// table's sequence when an object is first written.
		descriptor.setSequenceNumberFieldName(key);
		descriptor.setSequenceNumberName(table + "_SEQ");
		// The key is also an ordinary direct mapping, so the generated number is stored into the
		// object's key attribute, where code such as DependsOnTransformer reads it back.
		descriptor.addDirectMapping(keyAttribute, key);
		return descriptor;
	}

	/** Interface descriptors let variable one-to-ones query their implementors by "oid". */
	private static RelationalDescriptor buildInterfaceDescriptor(Class javaInterface) {
		// Such a descriptor has no table; it exists so queries and variable one-to-ones can target
		// the interface and resolve to whichever implementor descriptor matches.
		RelationalDescriptor descriptor = new RelationalDescriptor();
		descriptor.setJavaInterface(javaInterface);
		// Abstract here, the "oid" key is made concrete per implementor by addImplementor; a
		// variable one-to-one that names "oid" fails to resolve against a class that lacks it.
		descriptor.addAbstractQueryKey("oid");
		return descriptor;
	}

	private static void addImplementor(RelationalDescriptor descriptor, Class javaInterface) {
		// The class is added as a parent of the interface, which is what lets the interface
		// descriptor find it.
		descriptor.getInterfacePolicy().addParentInterface(javaInterface);
		// Reads the first primary key field, so this must run after buildDescriptor has set the
		// key; called on a descriptor without a key, get(0) would throw.
		descriptor.addDirectQueryKey("oid", descriptor.getPrimaryKeyFieldNames().get(0));
	}

	/**
	 * The foreign key column lives in the source table and points at targetKey; valueHolder
	 * chooses between a lazily loaded reference and one read together with its owner.
	 */
	private static OneToOneMapping oneToOne(String attribute, Class target, String field, String targetKey, boolean valueHolder) {
		OneToOneMapping mapping = new OneToOneMapping();
		mapping.setAttributeName(attribute);
		mapping.setReferenceClass(target);
		mapping.addForeignKeyFieldName(field, targetKey);
		if (valueHolder) {
			// With basic indirection the attribute must be declared as a value holder in the Java
			// class, not as the target type; flipping this flag without changing the class breaks
			// the mapping.
			mapping.useBasicIndirection();
		} else {
			// Without indirection the target is read whenever the owner is read, and the attribute
			// holds the target object itself.
			mapping.dontUseIndirection();
		}
		return mapping;
	}

	private static OneToManyMapping oneToMany(String attribute, Class target, String targetField, String sourceKey) {
		OneToManyMapping mapping = new OneToManyMapping();
		mapping.setAttributeName(attribute);
		mapping.setReferenceClass(target);
		// The foreign key sits in the target table, pointing back at the source key, so the source
		// row has no column for this collection.
		mapping.addTargetForeignKeyFieldName(targetField, sourceKey);
		mapping.useBasicIndirection();
		// Private ownership makes the targets part of the owner: deleting the owner deletes them,
		// and removing one from the collection deletes its row on commit.
		mapping.privateOwnedRelationship();
		return mapping;
	}

	/**
	 * Each call returns a new mapping instance, which is needed because one mapping object cannot
	 * be added to several descriptors.
	 */
	private static AggregateObjectMapping markMapping() {
		AggregateObjectMapping mapping = new AggregateObjectMapping();
		mapping.setAttributeName("mark");
		mapping.setReferenceClass(VersionMark.class);
		// With nulls not allowed the library builds a VersionMark even when all MARK_* columns are
		// null, so the mark attribute of a loaded versionable is not null.
		mapping.setIsNullAllowed(false);
		return mapping;
	}

	private RelationalDescriptor buildScopeDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(Scope.class, "SCOPE", "PRIMARY_KEY");
		descriptor.addDirectMapping("name", "NAME");
		// The query is registered under the class's own name constant, which is the name callers
		// use to run it; both the name and the query come from Scope itself.
		descriptor.getQueryManager().addQuery(Scope.LocateByNameQueryName, Scope.createLocateByNameQuery());
		return descriptor;
	}

	private RelationalDescriptor buildAreaDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(Area.class, "AREA", "PRIMARY_KEY");
		descriptor.addDirectMapping("name", "NAME");
		// Read with the area, not lazily, so area.scope is a plain reference.
		descriptor.addMapping(oneToOne("scope", Scope.class, "AREA.SCOPE_ID", "SCOPE.PRIMARY_KEY", false));
		descriptor.getQueryManager().addQuery(Area.LocateByScopeQueryName, Area.createLocateByScopeQuery());
		descriptor.getQueryManager().addQuery(Area.LocateByOIDQueryName, Area.createLocateByOIDQuery());
		descriptor.getQueryManager().addQuery(Area.LocateByScopeAndNameQueryName, Area.createLocateByScopeAndNameQuery());
		return descriptor;
	}

	/** VersionMark is stored in the MARK_* columns of each versionable's own table. */
	private RelationalDescriptor buildVersionMarkDescriptor() {
		RelationalDescriptor descriptor = new RelationalDescriptor();
		descriptor.setJavaClass(VersionMark.class);
		// As an aggregate it has no table or key of its own and cannot be read or queried alone,
		// only through the owning descriptor's mark mapping.
		descriptor.descriptorIsAggregate();
		descriptor.addDirectMapping("id", "MARK_ID");
		descriptor.addDirectMapping("version", "MARK_VERSION");
		descriptor.addDirectMapping("name", "MARK_NAME");
		descriptor.addDirectMapping("description", "MARK_DESCRIPTION");
		descriptor.addDirectMapping("owner", "MARK_OWNER");
		descriptor.addDirectMapping("notes", "MARK_NOTES");
		descriptor.addDirectMapping("productionStatus", "MARK_PRODUCTION_STATUS");
		// These column names are unqualified because the aggregate takes its table from whichever
		// owner embeds it.
		descriptor.addMapping(oneToOne("area", Area.class, "MARK_AREA_ID", "AREA.PRIMARY_KEY", false));
		descriptor.addMapping(oneToOne("tl_configuration", Configuration.class, "MARK_CONFIGURATION_ID", "CONFIGURATION.PRIMARY_KEY", false));
		return descriptor;
	}

	private RelationalDescriptor buildVersionTrailDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(VersionTrail.class, "VERSION_TRAIL", "PRIMARY_KEY");
		descriptor.addDirectMapping("id", "ID");
		descriptor.addDirectMapping("classification", "CLASSIFICATION");
		descriptor.addDirectMapping("description", "DESCRIPTION");
		descriptor.addMapping(oneToOne("area", Area.class, "VERSION_TRAIL.AREA_ID", "AREA.PRIMARY_KEY", false));
		// latest is read eagerly, giving the newest link of the trail; older links are reached
		// through the link's lazily loaded previous reference.
		descriptor.addMapping(oneToOne("latest", VersionLink.class, "VERSION_TRAIL.LATEST_ID", "VERSION_LINK.PRIMARY_KEY", false));
		descriptor.getQueryManager().addQuery(VersionTrail.LocateByIdClassificationAndScopeQueryName, VersionTrail.createLocateByIdClassificationAndScopeQuery());
		descriptor.getQueryManager().addQuery(VersionTrail.LocateByLikeIdClassificationAndScopeQueryName, VersionTrail.createLocateByLikeIdClassificationAndScopeQuery());
		return descriptor;
	}

	private RelationalDescriptor buildVersionLinkDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(VersionLink.class, "VERSION_LINK", "PRIMARY_KEY");
		descriptor.addDirectMapping("id", "ID");
		descriptor.addDirectMapping("version", "VERSION");
		// next and previous both point into VERSION_LINK itself, forming a doubly linked chain;
		// lazy loading keeps a read of one link from pulling in the whole chain.
		descriptor.addMapping(oneToOne("next", VersionLink.class, "VERSION_LINK.NEXT_ID", "VERSION_LINK.PRIMARY_KEY", true));
		descriptor.addMapping(oneToOne("previous", VersionLink.class, "VERSION_LINK.PREVIOUS_ID", "VERSION_LINK.PRIMARY_KEY", true));
		VariableOneToOneMapping actual = new VariableOneToOneMapping();
		actual.setAttributeName("actual");
		actual.setReferenceClass(Versionable.class);
		// ACTUAL_ID is matched against the target's "oid" query key, which each implementor maps
		// to its own primary key column, so ids are only unique together with ACTUAL_TYPE.
		actual.addForeignQueryKeyName("VERSION_LINK.ACTUAL_ID", "oid");
		actual.setTypeFieldName("VERSION_LINK.ACTUAL_TYPE");
		// The strings stored in ACTUAL_TYPE; a new versionable class needs its own indicator here,
		// otherwise a link to it cannot be written or read back.
		actual.addClassIndicator(Configuration.class, "Configuration");
		actual.addClassIndicator(SecurityDataSetTemplate.class, "SecurityDataSetTemplate");
		// MIEncryptedKey is listed although it has no addImplementor call; its Versionable parent
		// comes from its interface policy and its table and key from EncryptedKey.
		actual.addClassIndicator(MIEncryptedKey.class, "MIEncryptedKey");
		actual.addClassIndicator(SecurityDataSet.class, "SecurityDataSet");
		// Lazily loaded, so walking the links does not load every configuration, template, key or
		// set they point to.
		actual.useBasicIndirection();
		descriptor.addMapping(actual);
		return descriptor;
	}

	private RelationalDescriptor buildConfigurationDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(Configuration.class, "CONFIGURATION", "PRIMARY_KEY");
		// Called right after buildDescriptor, once PRIMARY_KEY is set, as addImplementor needs.
		addImplementor(descriptor, Versionable.class);
		descriptor.addDirectMapping("created", "CREATED");
		descriptor.addMapping(markMapping());
		TransformationMapping dependsOn = new TransformationMapping();
		dependsOn.setAttributeName("dependsOn");
		// One instance serves as both the attribute and the field transformer, so initialize gives
		// the field side the mapping it reads the array through.
		DependsOnTransformer transformer = new DependsOnTransformer();
		dependsOn.setAttributeTransformer(transformer);
		dependsOn.addFieldTransformer("CONFIGURATION.DEPENDS_ON", transformer);
		// Not mutable means the library does not look inside the array for changes, so editing its
		// elements in place may go unnoticed; assigning a new array is the change it tracks.
		dependsOn.setIsMutable(false);
		dependsOn.dontUseIndirection();
		descriptor.addMapping(dependsOn);
		return descriptor;
	}

	/**
	 * Configuration.dependsOn is an array, which no relationship mapping holds: DEPENDS_ON keeps the
	 * primary keys of its configurations, comma separated (null for no array, empty for none).
	 */
	private static class DependsOnTransformer implements AttributeTransformer, FieldTransformer {
		private AbstractTransformationMapping mapping;

		public void initialize(AbstractTransformationMapping mapping) {
			// Stored so buildFieldValue can read the current attribute value from the object being
			// written.
			this.mapping = mapping;
		}

		public Object buildAttributeValue(Record row, Object object, Session session) {
			// The column is read unqualified from the row; a null value gives a null attribute,
			// keeping "no array" apart from an empty one.
			String keys = (String) row.get("DEPENDS_ON");
			if (keys == null) {
				return null;
			}
			// An empty string would split into one empty token and fail in BigDecimal, so it is
			// turned into an empty array here; for example "12,40" gives two tokens and "" gives
			// none.
			String[] split = keys.length() == 0 ? new String[0] : keys.split(",");
			Configuration[] configurations = new Configuration[split.length];
			for (int i = 0; i < split.length; i++) {
				// One query per key, in the stored order; a key with no CONFIGURATION row gives a
				// null element, and a token that is not a number makes BigDecimal throw.
				configurations[i] = (Configuration) session.readObject(Configuration.class,
						new ExpressionBuilder().get("primaryKey").equal(new BigDecimal(split[i])));
			}
			return configurations;
		}

		public Object buildFieldValue(Object object, String fieldName, Session session) {
			// Read through the mapping so the transformer does not depend on a field or getter of
			// Configuration.
			Configuration[] configurations = (Configuration[]) mapping.getAttributeValueFromObject(object);
			if (configurations == null) {
				return null;
			}
			StringBuilder keys = new StringBuilder();
			for (Configuration configuration : configurations) {
				// The comma is added before every key but the first, so keys 12 and 40 give
				// "12,40"; each configuration needs its primary key already assigned, or "null" is
				// written.
				keys.append(keys.length() == 0 ? "" : ",").append(configuration.getPrimaryKey());
			}
			// An empty array gives the empty string, which buildAttributeValue reads back as an
			// empty array.
			return keys.toString();
		}
	}

	private RelationalDescriptor buildRoleDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(Role.class, "ROLE", "PRIMARY_KEY");
		descriptor.addDirectMapping("name", "NAME");
		descriptor.addMapping(oneToOne("scope", Scope.class, "ROLE.SCOPE_ID", "SCOPE.PRIMARY_KEY", false));
		return descriptor;
	}

	private RelationalDescriptor buildDirectUserDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(DirectUser.class, "DIRECT_USER", "PRIMARY_KEY");
		descriptor.addDirectMapping("name", "NAME");
		descriptor.addMapping(oneToOne("scope", Scope.class, "DIRECT_USER.SCOPE_ID", "SCOPE.PRIMARY_KEY", false));
		// User-to-role links live only in DIRECT_USER_ROLE, one row per pair, so neither
		// DIRECT_USER nor ROLE holds a column for them.
		ManyToManyMapping roles = new ManyToManyMapping();
		roles.setAttributeName("roles");
		roles.setReferenceClass(Role.class);
		roles.setRelationTableName("DIRECT_USER_ROLE");
		roles.addSourceRelationKeyFieldName("DIRECT_USER_ROLE.USER_ID", "DIRECT_USER.PRIMARY_KEY");
		roles.addTargetRelationKeyFieldName("DIRECT_USER_ROLE.ROLE_ID", "ROLE.PRIMARY_KEY");
		// Read eagerly into a Vector, so the Java attribute must accept a Vector and loading a
		// user loads all its roles.
		roles.dontUseIndirection();
		roles.useCollectionClass(Vector.class);
		descriptor.addMapping(roles);
		return descriptor;
	}

	private RelationalDescriptor buildAreaRightsDescriptor() {
		// One row gives one role its rights in one area, as four flag columns.
		RelationalDescriptor descriptor = buildDescriptor(AreaRights.class, "AREA_RIGHTS", "PRIMARY_KEY");
		descriptor.addMapping(oneToOne("role", Role.class, "AREA_RIGHTS.ROLE_ID", "ROLE.PRIMARY_KEY", false));
		descriptor.addMapping(oneToOne("area", Area.class, "AREA_RIGHTS.AREA_ID", "AREA.PRIMARY_KEY", false));
		descriptor.addDirectMapping("toOperationalData", "TO_OPERATIONAL_DATA");
		descriptor.addDirectMapping("toBusinessConfig", "TO_BUSINESS_CONFIG");
		descriptor.addDirectMapping("toTechnicalConfig", "TO_TECHNICAL_CONFIG");
		descriptor.addDirectMapping("canReleaseConfig", "CAN_RELEASE_CONFIG");
		return descriptor;
	}

	private RelationalDescriptor buildScopeRightsDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(ScopeRights.class, "SCOPE_RIGHTS", "PRIMARY_KEY");
		descriptor.addMapping(oneToOne("role", Role.class, "SCOPE_RIGHTS.ROLE_ID", "ROLE.PRIMARY_KEY", false));
		descriptor.addMapping(oneToOne("scope", Scope.class, "SCOPE_RIGHTS.SCOPE_ID", "SCOPE.PRIMARY_KEY", false));
		descriptor.addDirectMapping("toUsers", "TO_USERS");
		descriptor.addDirectMapping("toRoles", "TO_ROLES");
		descriptor.addDirectMapping("toAreas", "TO_AREAS");
		descriptor.addDirectMapping("toRights", "TO_RIGHTS");
		return descriptor;
	}

	private RelationalDescriptor buildSecurityDataSetTemplateDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(SecurityDataSetTemplate.class, "SECURITY_DATA_SET_TEMPLATE", "PRIMARY_KEY");
		addImplementor(descriptor, Versionable.class);
		descriptor.addMapping(markMapping());
		// Definitions are private-owned by the template, so deleting the template or dropping a
		// definition from its list removes the definition rows.
		descriptor.addMapping(oneToMany("securityDataDefinitions", SecurityDataDefinition.class,
				"SECURITY_DATA_DEFINITION.TEMPLATE_ID", "SECURITY_DATA_SET_TEMPLATE.PRIMARY_KEY"));
		return descriptor;
	}

	private RelationalDescriptor buildSecurityDataDefinitionDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(SecurityDataDefinition.class, "SECURITY_DATA_DEFINITION", "PRIMARY_KEY");
		descriptor.addDirectMapping("name", "NAME");
		descriptor.addDirectMapping("type", "TYPE");
		descriptor.addDirectMapping("aliasName", "ALIAS_NAME");
		// The back reference uses the same TEMPLATE_ID column as the template's one-to-many, so
		// both mappings must agree on that foreign key.
		descriptor.addMapping(oneToOne("tl_Template", SecurityDataSetTemplate.class,
				"SECURITY_DATA_DEFINITION.TEMPLATE_ID", "SECURITY_DATA_SET_TEMPLATE.PRIMARY_KEY", false));
		return descriptor;
	}

	private RelationalDescriptor buildBlobSecurityDataDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(BlobSecurityData.class, "BLOB_SECURITY_DATA", "PRIMARY_KEY");
		// Adds the oid query key that SecurityDataElement's securityData mapping uses to find Blob
		// rows.
		addImplementor(descriptor, SecurityData.class);
		descriptor.addDirectMapping("name", "NAME");
		descriptor.addDirectMapping("value", "VALUE");
		descriptor.addDirectMapping("sourceFile", "SOURCE_FILE");
		return descriptor;
	}

	private RelationalDescriptor buildWorkflowStubDescriptor() {
		// The key column is OID but the attribute stays "primaryKey", as buildDescriptor sets by
		// default.
		RelationalDescriptor descriptor = buildDescriptor(WorkflowStub.class, "WORKFLOW_STUB", "OID");
		// A stub's parent is another stub in the same table, loaded lazily so reading a child does
		// not load its ancestors.
		descriptor.addMapping(oneToOne("parent", WorkflowStub.class, "WORKFLOW_STUB.PARENT_OID", "WORKFLOW_STUB.OID", true));
		workflowMapping.setAttributeName("workflow");
		workflowMapping.setReferenceClass(DistributedWorkflow.class);
		// WORKFLOW_OID is matched against the implementor's oid query key, which
		// addWorkflowDescriptor sets, and WORKFLOW_TYPE selects the class.
		workflowMapping.addForeignQueryKeyName("WORKFLOW_STUB.WORKFLOW_OID", "oid");
		workflowMapping.setTypeFieldName("WORKFLOW_STUB.WORKFLOW_TYPE");
		workflowMapping.useBasicIndirection();
		descriptor.addMapping(workflowMapping);
		descriptor.addDirectMapping("complete", "COMPLETE");
		descriptor.addDirectMapping("listening", "LISTENING");
		descriptor.addDirectMapping("forked", "FORKED");
		descriptor.addDirectMapping("fullyForked", "FULLY_FORKED");
		descriptor.addDirectMapping("timingOut", "TIMING_OUT");
		descriptor.addDirectMapping("parked", "PARKED");
		descriptor.addDirectMapping("suspended", "SUSPENDED");
		descriptor.addDirectMapping("lastAppliedMessageID", "LAST_APPLIED_MESSAGE_ID");
		descriptor.addDirectMapping("nodeType", "NODE_TYPE");
		descriptor.addDirectMapping("serviceName", "SERVICE_NAME");
		descriptor.addDirectMapping("priority", "PRIORITY");
		descriptor.addDirectMapping("lastTransactionTimestamp", "LAST_TXN_TIMESTAMP");
		descriptor.addDirectMapping("correlationID", "CORRELATION_ID");
		descriptor.addDirectMapping("forkedChildrenCount", "FORKED_CHILDREN_COUNT");
		descriptor.addDirectMapping("joinedChildrenCount", "JOINED_CHILDREN_COUNT");
		descriptor.addDirectMapping("timeOutInMinutes", "TIMEOUT_MINUTES");
		descriptor.addDirectMapping("tokenID", "TOKEN_ID");
		return descriptor;
	}

	/** WorkflowMessage is stored in the columns of WORKFLOW_MESSAGE, as PersistentWorkflowMessage.wm. */
	private RelationalDescriptor buildWorkflowMessageDescriptor() {
		RelationalDescriptor descriptor = new RelationalDescriptor();
		descriptor.setJavaClass(WorkflowMessage.class);
		// An aggregate with no table of its own: its columns are filled from the WORKFLOW_MESSAGE
		// row of the persistent message that embeds it.
		descriptor.descriptorIsAggregate();
		descriptor.addDirectMapping("targetWorkflowOID", "TARGET_WORKFLOW_OID");
		descriptor.addDirectMapping("childOID", "CHILD_OID");
		descriptor.addDirectMapping("childSucceeded", "CHILD_SUCCEEDED");
		descriptor.addDirectMapping("messageType", "MESSAGE_TYPE");
		DirectToFieldMapping data = (DirectToFieldMapping) descriptor.addDirectMapping("data", "DATA");
		// The data is written as Java serialized bytes, so any value placed in it must be
		// Serializable, and the classes must still read back from the stored form.
		data.setConverter(new SerializedObjectConverter(data));
		descriptor.addDirectMapping("eventNumber", "EVENT_NUMBER");
		descriptor.addDirectMapping("timeOutMinutesReduction", "TIMEOUT_REDUCTION");
		descriptor.addDirectMapping("resource", "RESOURCE_NAME");
		descriptor.addDirectMapping("nodeType", "NODE_TYPE");
		descriptor.addDirectMapping("priority", "PRIORITY");
		descriptor.addDirectMapping("resume", "RESUME_FLAG");
		descriptor.addDirectMapping("retryNumber", "RETRY_NUMBER");
		return descriptor;
	}

	private RelationalDescriptor buildPersistentWorkflowMessageDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(PersistentWorkflowMessage.class, "WORKFLOW_MESSAGE", "OID");
		descriptor.addDirectMapping("claimed", "CLAIMED");
		// The source workflow is read eagerly with each message.
		descriptor.addMapping(oneToOne("sourceWorkflow", WorkflowStub.class, "WORKFLOW_MESSAGE.SOURCE_WORKFLOW_OID", "WORKFLOW_STUB.OID", false));
		AggregateObjectMapping wm = new AggregateObjectMapping();
		wm.setAttributeName("wm");
		wm.setReferenceClass(WorkflowMessage.class);
		// As with the mark, a WorkflowMessage is built even when all its columns are null, so wm
		// is not null after a read.
		wm.setIsNullAllowed(false);
		descriptor.addMapping(wm);
		return descriptor;
	}

	private RelationalDescriptor buildEventDeliveryWorkflowDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(EventDeliveryWorkflow.class, "EVENT_DELIVERY_WORKFLOW", "OID");
		descriptor.addDirectMapping("_state", "STATE");
		descriptor.addDirectMapping("_className", "CLASS_NAME");
		descriptor.addDirectMapping("_key", "TARGET_KEY");
		descriptor.addDirectMapping("_eventId", "EVENT_ID");
		return descriptor;
	}

	private RelationalDescriptor buildLoggersDescriptor() {
		// The only helper call with a key attribute other than primaryKey; the Java field is named
		// oid.
		RelationalDescriptor descriptor = buildDescriptor(Loggers.class, "LOGGERS", "oid", "OID");
		descriptor.addDirectMapping("cell", "CELL");
		descriptor.addDirectMapping("process", "PROCESS");
		descriptor.addDirectMapping("node", "NODE");
		descriptor.addDirectMapping("logger_name", "LOGGER_NAME");
		descriptor.addDirectMapping("severity_range", "SEVERITY_RANGE");
		descriptor.addDirectMapping("type_specific_params", "TYPE_SPECIFIC_PARAMS");
		descriptor.addDirectMapping("loggerType", "LOGGER_TYPE");
		return descriptor;
	}

	/**
	 * EncryptedKey and MIEncryptedKey share ENCRYPTED_KEY (KEY_CLASS tells them apart). The key
	 * value is written and read by EncryptedKey's own transformation methods.
	 */
	private RelationalDescriptor buildEncryptedKeyDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(EncryptedKey.class, "ENCRYPTED_KEY", "PRIMARY_KEY");
		addImplementor(descriptor, DataStoreElementReferenceable.class);
		// KEY_CLASS picks which class a row is read as; the two strings below are what the column
		// must hold.
		descriptor.getInheritancePolicy().setClassIndicatorFieldName("ENCRYPTED_KEY.KEY_CLASS");
		descriptor.getInheritancePolicy().addClassIndicator(EncryptedKey.class, "EncryptedKey");
		descriptor.getInheritancePolicy().addClassIndicator(MIEncryptedKey.class, "MIEncryptedKey");
		TransformationMapping key = new TransformationMapping();
		key.setAttributeName("keyValue");
		// Each name refers to a method on EncryptedKey: one builds keyValue from the row, and each
		// field transformation writes one column, so renaming those methods breaks the mapping.
		key.setAttributeTransformation("dbToSCIKey");
		key.addFieldTransformation("ENCRYPTED_KEY.MK_IDENTIFIER", "mkIdentifierToDb");
		key.addFieldTransformation("ENCRYPTED_KEY.SM_TYPE", "sMTypeToDb");
		key.addFieldTransformation("ENCRYPTED_KEY.KEY_USAGE", "keyUsageToDb");
		key.addFieldTransformation("ENCRYPTED_KEY.COMPONENT", "componentToDb");
		key.addFieldTransformation("ENCRYPTED_KEY.KEY_TYPE", "keyTypeToDb");
		key.addFieldTransformation("ENCRYPTED_KEY.KEY_SIZE", "keySizeToDb");
		key.addFieldTransformation("ENCRYPTED_KEY.SM_VERSION", "smVersionToDb");
		key.addFieldTransformation("ENCRYPTED_KEY.SM_EXTENSION", "smExtensionToDb");
		key.addFieldTransformation("ENCRYPTED_KEY.KEY_VALUE", "keyValueToDb");
		// Without indirection keyValue is built whenever the key is read.
		key.dontUseIndirection();
		descriptor.addMapping(key);
		return descriptor;
	}

	private RelationalDescriptor buildMIEncryptedKeyDescriptor() {
		RelationalDescriptor descriptor = new RelationalDescriptor();
		// No table or key is set here; through the inheritance policy the class shares
		// ENCRYPTED_KEY and its key with EncryptedKey.
		descriptor.setJavaClass(MIEncryptedKey.class);
		// Makes MIEncryptedKey a subclass in the EncryptedKey hierarchy, so its rows carry
		// "MIEncryptedKey" in KEY_CLASS.
		descriptor.getInheritancePolicy().setParentClass(EncryptedKey.class);
		// Set directly rather than through addImplementor, since the primary key field is not set
		// on this descriptor.
		descriptor.getInterfacePolicy().addParentInterface(Versionable.class);
		// Only this subclass gets the MARK_* columns, so for plain EncryptedKey rows they stay
		// unused.
		descriptor.addMapping(markMapping());
		return descriptor;
	}

	private RelationalDescriptor buildKeySecurityDataDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(KeySecurityData.class, "KEY_SECURITY_DATA", "PRIMARY_KEY");
		addImplementor(descriptor, SecurityData.class);
		descriptor.addDirectMapping("name", "NAME");
		// Points only at MIEncryptedKey, so a plain EncryptedKey cannot be stored as imported key
		// here.
		descriptor.addMapping(oneToOne("importedKey", MIEncryptedKey.class, "KEY_SECURITY_DATA.KEY_ID", "ENCRYPTED_KEY.PRIMARY_KEY", false));
		return descriptor;
	}

	private RelationalDescriptor buildSecureTransportStringDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(SecureTransportString.class, "SECURE_TRANSPORT_STRING", "PRIMARY_KEY");
		descriptor.addMapping(oneToOne("encryptionKey", EncryptedKey.class, "SECURE_TRANSPORT_STRING.KEY_ID", "ENCRYPTED_KEY.PRIMARY_KEY", false));
		descriptor.addDirectMapping("encrypted", "ENCRYPTED");
		descriptor.addDirectMapping("offset", "OFFSET_");
		descriptor.addDirectMapping("length", "LENGTH_");
		descriptor.addDirectMapping("clearData", "CLEAR_DATA");
		return descriptor;
	}

	/** The elements are held in a map keyed by element name. */
	private RelationalDescriptor buildEncodingDataStoreDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(EncodingDataStore.class, "ENCODING_DATA_STORE", "PRIMARY_KEY");
		OneToManyMapping elements = oneToMany("elements", EncodingDataStoreElement.class,
				"ENCODING_DATA_STORE_ELEMENT.DATA_STORE_ID", "ENCODING_DATA_STORE.PRIMARY_KEY");
		// Each element is keyed by the result of its getName, so two elements with the same name
		// in one store collide in the map and only one is kept.
		elements.useMapClass(HashMap.class, "getName");
		descriptor.addMapping(elements);
		return descriptor;
	}

	private RelationalDescriptor buildEncodingDataStoreElementDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(EncodingDataStoreElement.class, "ENCODING_DATA_STORE_ELEMENT", "PRIMARY_KEY");
		descriptor.addDirectMapping("name", "NAME");
		descriptor.addDirectMapping("aliasName", "ALIAS_NAME");
		descriptor.addDirectMapping("encoding", "ENCODING");
		descriptor.addDirectMapping("overwritable", "OVERWRITABLE");
		descriptor.addDirectMapping("integerValue", "INTEGER_VALUE");
		descriptor.addDirectMapping("stringValue", "STRING_VALUE");
		descriptor.addDirectMapping("dateValue", "DATE_VALUE");
		DirectToFieldMapping other = (DirectToFieldMapping) descriptor.addDirectMapping("otherValue", "OTHER_VALUE");
		other.setConverter(new SerializedObjectConverter(other));
		// The back reference shares DATA_STORE_ID with the store's one-to-many and is loaded
		// lazily.
		descriptor.addMapping(oneToOne("tl_EncodingDataStore", EncodingDataStore.class,
				"ENCODING_DATA_STORE_ELEMENT.DATA_STORE_ID", "ENCODING_DATA_STORE.PRIMARY_KEY", true));
		descriptor.addMapping(oneToOne("keyValue", EncryptedKey.class,
				"ENCODING_DATA_STORE_ELEMENT.KEY_ID", "ENCRYPTED_KEY.PRIMARY_KEY", true));
		descriptor.addMapping(oneToOne("secureTransportString", SecureTransportString.class,
				"ENCODING_DATA_STORE_ELEMENT.SECURE_TRANSPORT_STRING_ID", "SECURE_TRANSPORT_STRING.PRIMARY_KEY", true));
		VariableOneToOneMapping referenceable = new VariableOneToOneMapping();
		referenceable.setAttributeName("referenceableValue");
		referenceable.setReferenceClass(DataStoreElementReferenceable.class);
		// A referenceable value is found by REFERENCEABLE_ID through the oid query key and by
		// REFERENCEABLE_TYPE through the indicators below.
		referenceable.addForeignQueryKeyName("ENCODING_DATA_STORE_ELEMENT.REFERENCEABLE_ID", "oid");
		referenceable.setTypeFieldName("ENCODING_DATA_STORE_ELEMENT.REFERENCEABLE_TYPE");
		referenceable.addClassIndicator(EncryptedKey.class, "EncryptedKey");
		referenceable.addClassIndicator(MIEncryptedKey.class, "MIEncryptedKey");
		// Both classes listed are in the EncryptedKey hierarchy; another
		// DataStoreElementReferenceable implementor would need its own indicator here.
		referenceable.useBasicIndirection();
		descriptor.addMapping(referenceable);
		return descriptor;
	}

	private RelationalDescriptor buildDataSetDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(DataSet.class, "DATA_SET", "PRIMARY_KEY");
		descriptor.addDirectMapping("dataElement", "DATA_ELEMENT");
		descriptor.addMapping(oneToOne("area", Area.class, "DATA_SET.AREA_ID", "AREA.PRIMARY_KEY", false));
		// Elements are private-owned, so removing one from dataSetElements deletes its row on
		// commit.
		descriptor.addMapping(oneToMany("dataSetElements", DataSetElements.class, "DATA_SET_ELEMENTS.DATA_SET_ID", "DATA_SET.PRIMARY_KEY"));
		descriptor.getQueryManager().addQuery(DataSet.LocateByDataSetQueryName, DataSet.createLocateByDataSetQueryName());
		return descriptor;
	}

	private RelationalDescriptor buildDataSetElementsDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(DataSetElements.class, "DATA_SET_ELEMENTS", "PRIMARY_KEY");
		descriptor.addDirectMapping("dataElementValues", "DATA_ELEMENT_VALUES");
		// dataSetId is a reference to the DataSet, not a number, and is loaded lazily through a
		// value holder.
		descriptor.addMapping(oneToOne("dataSetId", DataSet.class, "DATA_SET_ELEMENTS.DATA_SET_ID", "DATA_SET.PRIMARY_KEY", true));
		return descriptor;
	}

	private RelationalDescriptor buildSecurityDataSetDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(SecurityDataSet.class, "SECURITY_DATA_SET", "PRIMARY_KEY");
		addImplementor(descriptor, Versionable.class);
		descriptor.addMapping(markMapping());
		// The template is read eagerly with the set.
		descriptor.addMapping(oneToOne("template", SecurityDataSetTemplate.class, "SECURITY_DATA_SET.TEMPLATE_ID", "SECURITY_DATA_SET_TEMPLATE.PRIMARY_KEY", false));
		// Elements are private-owned by the set, and each element in turn owns its security data,
		// so deleting a set removes both.
		descriptor.addMapping(oneToMany("securityDataElements", SecurityDataElement.class,
				"SECURITY_DATA_ELEMENT.SET_ID", "SECURITY_DATA_SET.PRIMARY_KEY"));
		descriptor.getQueryManager().addQuery(SecurityDataSet.LocateByOIDQueryName, SecurityDataSet.createLocateByOIDQuery());
		return descriptor;
	}

	/** The element's data is a Blob, Key or DataSet security data, told apart by SECURITY_DATA_TYPE. */
	private RelationalDescriptor buildSecurityDataElementDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(SecurityDataElement.class, "SECURITY_DATA_ELEMENT", "PRIMARY_KEY");
		descriptor.addMapping(oneToOne("tl_set", SecurityDataSet.class, "SECURITY_DATA_ELEMENT.SET_ID", "SECURITY_DATA_SET.PRIMARY_KEY", false));
		VariableOneToOneMapping data = new VariableOneToOneMapping();
		data.setAttributeName("securityData");
		data.setReferenceClass(SecurityData.class);
		// SECURITY_DATA_ID holds the key of a row in whichever table SECURITY_DATA_TYPE names,
		// matched through the oid query key that each implementor maps.
		data.addForeignQueryKeyName("SECURITY_DATA_ELEMENT.SECURITY_DATA_ID", "oid");
		data.setTypeFieldName("SECURITY_DATA_ELEMENT.SECURITY_DATA_TYPE");
		// "Blob", "Key" and "DataSet" are the exact values stored in SECURITY_DATA_TYPE; changing
		// one stops existing rows from resolving.
		data.addClassIndicator(BlobSecurityData.class, "Blob");
		data.addClassIndicator(KeySecurityData.class, "Key");
		data.addClassIndicator(DataSetSecurityData.class, "DataSet");
		// Read eagerly, and private-owned, so the security data row is removed with its element.
		data.dontUseIndirection();
		data.privateOwnedRelationship();
		descriptor.addMapping(data);
		return descriptor;
	}

	private RelationalDescriptor buildDataSetSecurityDataDescriptor() {
		RelationalDescriptor descriptor = buildDescriptor(DataSetSecurityData.class, "DATA_SET_SECURITY_DATA", "PRIMARY_KEY");
		// Adds the oid query key needed for the "DataSet" indicator of SecurityDataElement.
		addImplementor(descriptor, SecurityData.class);
		descriptor.addDirectMapping("name", "NAME");
		// The data set is read eagerly with each DataSetSecurityData.
		descriptor.addMapping(oneToOne("dataSet", DataSet.class, "DATA_SET_SECURITY_DATA.DATA_SET_ID", "DATA_SET.PRIMARY_KEY", false));
		return descriptor;
	}
}
