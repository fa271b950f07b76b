/*
 * Builds, validates, exports and looks up a versioned set of security data elements (binary blobs,
 * keys and data set references) checked against a SecurityDataSetTemplate. create resolves scope
 * and area from the bean header and locates or creates the version trail. It then builds the
 * object through the private constructor, whose populateFields checks each bean element against
 * the template, and registers the set in the EclipseLink unit of work before versioning it off.
 * The VersionMark in mark supplies id, version, area and equality. The elements live in a value
 * holder as SecurityDataElement wrappers, which getSecurityData unwraps for the lookups, toString
 * and constructConfigBean. Static locate methods find a head or specific version through a
 * VersionTrail, or a set by its primary key.
 */
package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.configbeans.BlobSecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetRefBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.KeySecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.UnfinishedObjectException;
import com.evvalio.standardinfrastructure.versioning.VersionBeanHelper;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Class representing a set of security data like keys and binary data
 *
 *
 */
public class SecurityDataSet implements Versionable
{
	public static final int TEST = 0;
	public static final int PRODUCTION = 1;

	/**
	 * Database OID returned by getOID and matched through the "primaryKey" attribute in
	 * createLocateByOIDQuery.
	 */
	private BigDecimal primaryKey;

	/**
	 * Version header state; id, version, area, trail and equality all delegate to it, and the
	 * private constructor replaces this default instance.
	 */
	private VersionMark mark = new VersionMark();
	// Fields
	private SecurityDataSetTemplate template;
	/**
	 * Holds a Vector of SecurityDataElement wrappers, not bare SecurityData; it starts empty, so a
	 * default-constructed set iterates as empty, and populateFields swaps in a whole new vector.
	 */
	private ValueHolderInterface securityDataElements = new ValueHolder(new Vector());
	private static final Logger logger = Logger.getLogger(SecurityDataSet.class);

	/**
	 * Default constructor.
	 */
	public SecurityDataSet()
	{
	}
	/**
	 * populateFields must run before the template check because it is what sets template; a
	 * SecurityDataException from the check is rethrown as IllegalConstructionException with a
	 * "Malformed Security Data Set" prefix.
	 */
	private SecurityDataSet(UnitOfWork uow, VersionMark amark, SecurityDataSetBean abean)
			throws IllegalConstructionException, DuplicateVersionException
	{
		logger.trace("SecurityDataSet()");
		mark = amark;
		populateFields(uow, abean);
		try
		{
			ensureSetConformsToTemplate();
		}
		catch (SecurityDataException ex)
		{
			throw new IllegalConstructionException("Malformed Security Data Set : " +
					ex.getMessage());
		}
	}
	/**
	 * Walks the template's definitions and traces each name; relies on template already being set
	 * by populateFields.
	 */
	private void ensureSetConformsToTemplate() throws SecurityDataException
	{
		logger.trace("ensureSetConformsToTemplate()");
		Iterator securityDataDefinitions = template.getSecurityDataDefinitions();
		while (securityDataDefinitions.hasNext())
		{
			SecurityDataDefinition d = (SecurityDataDefinition) securityDataDefinitions.next();
			String name = d.getName();
			logger.trace("Name " + name);
		}
	}
	/**
	 * Creates a new security data set from the config bean, registers it
	 * in the unit of work and versions it off.
	 */
	public static SecurityDataSet create(UnitOfWork uow, SecurityDataSetBean bean)
			throws DuplicateVersionException, IllegalConstructionException
	{
		logger.trace("Enter create()");
		VersionHeaderBean header = bean.getHeader();
		// The mark is created from the header before scope and area are resolved, so a bad header
		// fails before any lookup.
		VersionMark mark = VersionMark.create(uow, header);
		logger.trace("Get the area and scope in which to create the object.");
		Scope scope;
		Area area;
		// A missing scope or area is logged and turned into IllegalConstructionException naming
		// the missing scope or area.
		try
		{
			scope = Scope.locate(uow, header.getScopeName());
			area = Area.locate(uow, scope, header.getAreaName());
		}
		catch (ScopeNotFoundException ex)
		{
			String msg = "Cannot create SecurityDataSet " + header.getName() +
					" scope not found:" + header.getScopeName();
			logger.error(msg);
			throw new IllegalConstructionException(msg);
		}
		catch (AreaNotFoundException ex)
		{
			String msg = "Cannot create SecurityDataSet " + header.getName() +
					" area not found:" + header.getAreaName();
			logger.error(msg);
			throw new IllegalConstructionException(msg);
		}
		// The trail is found or created for the header id under the "SecurityDataSet"
		// classification within the resolved scope and area, before the object itself is built.
		VersionTrail trail = VersionTrail.locateOrCreate(uow, header.getId(),
				getVersionClassification(), scope, area);
		SecurityDataSet set = new SecurityDataSet(uow, mark, bean);
		logger.trace("Register SecurityDataSet: " + set.getId());
		try
		{
			// registerObject returns the unit of work's working copy; reassigning set means
			// versionOff and the caller act on the registered copy, and any failure here is
			// wrapped in IllegalConstructionException.
			set = (SecurityDataSet) uow.registerObject(set); // EclipseLink
		}
		catch (java.lang.IndexOutOfBoundsException iobex)
		{
			logger.error("IndexOutOfBoundsException " + iobex.getMessage() + "\nSet " +
					set.toString());
			throw new IllegalConstructionException(iobex.getMessage());
		}
		catch (Exception e)
		{
			logger.error("Error " + e.getMessage() + "\nSet " +
					set.toString());
			throw new IllegalConstructionException(e.getMessage());
		}
		logger.trace("Version off the object.");
		try
		{
			// Only UnfinishedObjectException is wrapped here; a DuplicateVersionException from the
			// mark propagates to the caller unchanged.
			set.versionOff(uow, trail, header.getVersion(), area);
		}
		catch (UnfinishedObjectException ex)
		{
			logger.error(ex.getMessage());
			throw new IllegalConstructionException(ex.getMessage());
		}
		logger.trace("Exit create()");
		return set;
	}
	public SecurityDataSetBean constructConfigBean() throws IllegalConstructionException
	{
		logger.trace("Enter constructConfigBean()");
		SecurityDataSetBean bean = new SecurityDataSetBean();
		// Header comes from the mark, elements are exported in stored order through each element's
		// own constructConfigBean, and the template is exported as a version reference bean.
		bean.setHeader(mark.constructConfigBean());
		Iterator i = getSecurityData();
		Vector securityBeans = new Vector();
		while (i.hasNext())
		{
			SecurityData data = (SecurityData) i.next();
			SecurityDataBean dataBean = data.constructConfigBean();
			securityBeans.addElement(dataBean);
		}
		// The zero-length array only supplies the element type; a set with no elements yields an
		// empty SecurityDataBean array.
		SecurityDataBean[] beans = (SecurityDataBean[])
				securityBeans.toArray(new SecurityDataBean[0]);
		bean.setSecurityDataElements(beans);
		bean.setTemplate(VersionBeanHelper.createVersionBean(template));
		logger.trace("Exit constructConfigBean()");
		return bean;
	}
	private void populateFields(UnitOfWork uow, SecurityDataSetBean bean)
			throws IllegalConstructionException, DuplicateVersionException
	{
		logger.trace("Enter populateFields()");
		// The template is resolved first because its definition count sizes checkList and its
		// definitions decide which names are admitted; note that template is already replaced even
		// if a later check rejects the bean.
		template = (SecurityDataSetTemplate) VersionTrail.locateViaVersionBean(uow, bean.getTemplate(),
				SecurityDataSetTemplate.getVersionClassification());
		// checkList records the names accepted so far, filled contiguously from index 0, with
		// checkedIdx as the next free slot.
		String[] checkList = new String[template.getSecurityDataDefinitionsQuantity()];
		int checkedIdx = 0;
		SecurityDataBean[] securityData = bean.getSecurityDataElements();
		Vector v = new Vector();
		for (int x = 0; x < securityData.length; x++)
		{
			SecurityDataBean dataElement = securityData[x];
			/* Check for duplications in the name of the data elements in security data set */
			for (int y = 0; y < checkList.length; y++)
			{
				// A null slot marks the end of the accepted names, so scanning stops there.
				// Example: with 3 definitions and beans named A, B, A, the third bean scans [A, B,
				// null], matches at index 0 and is rejected as a duplicate.
				if (checkList[y] == null)
				{
					break;
				}
				if (checkList[y].equals(dataElement.getName()))
				{
					String msg = "Security data set " + bean.getId() +
							" defines multiple security data elements named [" + dataElement.getName() +
							"]";
					logger.error(msg);
					throw new IllegalConstructionException(msg);
				}
			}
			/* Ensure that the element name is admitted by the security data set */
			SecurityDataDefinition definition = template.getSecurityDataDefintion(dataElement.getName());
			if (definition == null)
			{
				String msg = "Security data set " + bean.getId() +
						" defines a not admitted security data name [" + dataElement.getName() + "]";
				logger.error(msg);
				throw new IllegalConstructionException(msg);
			}
			SecurityData data;
			// The bean subclass picks the SecurityData kind and must agree with the definition
			// type; for blobs the type is checked before creation, for keys and data set refs only
			// after the element has been created in the unit of work.
			if (dataElement instanceof BlobSecurityDataBean)
			{
				logger.trace("SecurityData is blob");
				/* Ensure the type is blob (type 0) */
				if (definition.getType() != SecurityDataDefinition.BINARY_DATA)
				{
					String msg = "Security data set " + bean.getId() +
							" defines a security data named [" + dataElement.getName() +
							"] with a wrong type";
					logger.error(msg);
					throw new IllegalConstructionException(msg);
				}
				data = BlobSecurityData.create(uow, (BlobSecurityDataBean) dataElement);
			}
			else if (dataElement instanceof KeySecurityDataBean)
			{
				logger.trace("SecurityData is Key");
				data = KeySecurityData.create(uow, (KeySecurityDataBean) dataElement);
				/* Ensure the type is key (type 1) */
				if (definition.getType() != SecurityDataDefinition.IMPORTED_KEY)
				{
					throw new IllegalConstructionException("Security data set " + bean.getId() +
							" defines a security data named [" + dataElement.getName() +
							"] with a wrong type");
				}
			}
			else if (dataElement instanceof DataSetRefBean)
			{
				logger.trace("SecurityData is DataSet");
				data = DataSetSecurityData.create(uow, (DataSetRefBean) dataElement);
				/* Ensure the type is DataSet (type 2) */
				if (definition.getType() != SecurityDataDefinition.DATA_SET)
				{
					throw new IllegalConstructionException("Security data set " + bean.getId() +
							" defines a security data named [" + dataElement.getName() +
							"] with a wrong type");
				}
			}
			else
			{
				throw new IllegalConstructionException("Wrong bean type " +
						dataElement.getClass().getName() + " passed as security data element bean");
			}
			// Records the accepted name for later duplicate checks and advances the count used
			// below.
			checkList[checkedIdx++] = definition.getName();
			// Each element is wrapped together with a back-reference to this set.
			SecurityDataElement element = new SecurityDataElement(data, this);
			v.add(element);
		}
		// Every template definition must be supplied exactly once. Example: a template with 3
		// definitions and a bean with 2 elements fails with "defines 2 security data elements
		// instead of 3"; an empty element array fails whenever the template has definitions.
		if (checkedIdx != template.getSecurityDataDefinitionsQuantity())
		{
			throw new IllegalConstructionException("Security data set " + bean.getId() +
					" defines " + checkedIdx + " security data elements instead of " +
					template.getSecurityDataDefinitionsQuantity());
		}
		// The stored list is replaced only after every element passes, so a rejected bean leaves
		// the previous elements in place.
		securityDataElements.setValue(v);
		logger.trace("Exit populateFields()");
	}
	/**
	 * Discontinues the existing security data set.
	 */
	public void discontinueExisting(SecurityDataSetBean bean)
			throws IllegalConstructionException
	{
		// Only the header is passed on; the element list is left untouched.
		mark.discontinueExisting(bean.getHeader());
	}
	/**
	 * Edits an existing security dataset in an emergency
	 */
	public void emergencyEdit(UnitOfWork uow, SecurityDataSetBean bean)
			throws IllegalConstructionException, DuplicateVersionException
	{
		// The mark is edited before the elements are rebuilt, so if populateFields throws, the
		// header change has already been applied.
		mark.emergencyEdit(uow, bean.getHeader());
		populateFields(uow, bean);
	}
	/**
	 * Set all info fields (like name, description, etc) but not the configuration owner
	 *
	 * @param bean security data set bean whose header holds the info fields
	 */
	public void modifyInfoFields(SecurityDataSetBean bean) throws IllegalConstructionException
	{
		// Only header info changes; the template and elements are left as they are.
		mark.modifyInfoFields(bean.getHeader());
	}
	// Access methods
	public Iterator getSecurityData()
	{
		// Builds a fresh vector of unwrapped SecurityData on each call, in stored order, so
		// removing through the returned iterator does not touch the stored list.
		Vector v = (Vector) securityDataElements.getValue();
		Vector newVector = new Vector();
		for (int x = 0; x < v.size(); x++)
		{
			SecurityDataElement element = (SecurityDataElement) v.elementAt(x);
			SecurityData data = element.getSecurityData();
			newVector.addElement(data);
		}
		return newVector.iterator();
	}
	public SecurityData getSecurityData(String name)
	{
		logger.trace("getSecurityData(String name) " + name);
		// Linear scan returning the first element whose name equals the argument, or null when
		// none matches.
		Iterator securityDataList = getSecurityData();
		while (securityDataList.hasNext())
		{
			SecurityData securityData = (SecurityData) securityDataList.next();
			logger.trace("securityData " + securityData.getName());
			if (securityData.getName().equals(name))
			{
				return securityData;
			}
		}
		return null;
	}
	public BlobSecurityData getBinarySecurityData(String name)
			throws SecurityDataException
	{
		// Absence and a wrong element type raise separate SecurityDataException messages rather
		// than returning null.
		SecurityData securityData = getSecurityData(name);
		if (securityData == null)
		{
			throw new SecurityDataException("Security data set element retrieval error: Element name is not present");
		}
		if (!(securityData instanceof BlobSecurityData))
		{
			throw new SecurityDataException("Security data set element retrieval error: Element name is not of binary type (bytearray)");
		}
		return (BlobSecurityData) securityData;
	}
	public KeySecurityData getKeySecurityData(String name)
			throws SecurityDataException
	{
		// Same pattern as getBinarySecurityData, but requires a KeySecurityData.
		SecurityData securityData = getSecurityData(name);
		if (securityData == null)
		{
			throw new SecurityDataException("Security data set element retrieval error: Element name is not present");
		}
		if (!(securityData instanceof KeySecurityData))
		{
			throw new SecurityDataException("Security data set element retrieval error: Element name is not a key");
		}
		return (KeySecurityData) securityData;
	}
	/**
	 * Checks if a security dataelement with the specified name is present in the dataset
	 */
	public boolean securityDataIsPresent(String name)
	{
		SecurityData secData = getSecurityData(name);
		return (secData != null);
	}
	/**
	 * Get the version of the set
	 */
	public String getVersion()
	{
		return mark.getVersion();
	}
	/**
	 * Get the id of the set
	 */
	public String getId()
	{
		return mark.getId();
	}
	public SecurityDataSetTemplate getTemplate()
	{
		return template;
	}
	///////////////////////////////////////////////////////////////////////////
	// VERSIONING RELATED METHODS //
	///////////////////////////////////////////////////////////////////////////
	// Versionable implementation
	public String getClassification()
	{
		// Must stay identical to getVersionClassification, since trails are created and located
		// with the static value while getTrail uses this one.
		return "SecurityDataSet";
	}
	public static String getVersionClassification()
	{
		return "SecurityDataSet";
	}
	public Area getArea()
	{
		return mark.getArea();
	}
	public void versionOff(UnitOfWork uow, VersionTrail trail, String version, Area area)
			throws DuplicateVersionException, UnfinishedObjectException
	{
		mark.versionOff(uow, trail, version, area, this);
	}
	public boolean isVersionedOff()
	{
		return mark.isVersionedOff();
	}
	public VersionTrail getTrail(UnitOfWork uow)
	{
		return mark.getTrail(uow, getClassification());
	}
	public Configuration getConfigurationOwner()
	{
		return mark.getConfigurationOwner();
	}
	/**
	 * Locate head version
	 */
	public static SecurityDataSet locate(UnitOfWork uow, Scope scope, String id)
	{
		// Resolves the head version through the trail; returns null when no trail exists for the
		// id in the scope.
		VersionTrail trail = VersionTrail.locate(uow, id, getVersionClassification(), scope);
		SecurityDataSet set;
		if (trail == null)
		{
			set = null;
		}
		else
		{
			set = (SecurityDataSet) trail.getHeadVersionable();
		}
		return set;
	}
	/**
	 * Name of the query that referenceSessionQuery runs when the reference session is in use.
	 */
	public final static String LocateByOIDQueryName = "SecurityDataSet_LocateByOID";

	public static SecurityDataSet locate(final UnitOfWork unitOfWork, final BigDecimal oid)
	{
		SecurityDataSet sds;
		// Two lookup paths: a named query on the reference session, or a query built for this call
		// and run in the unit of work.
		if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
		{
			sds = (SecurityDataSet) AffinaTOPLinkSessionManager.referenceSessionQuery(
					LocateByOIDQueryName,
					SecurityDataSet.class,
					oid);
		}
		else
		{
			ObjectLevelReadQuery query = createLocateByOIDQuery();
			// Conforming makes objects registered but not yet committed in the unit of work
			// visible, and result caching is switched off, overriding the cacheQueryResults set in
			// createLocateByOIDQuery.
			query.conformResultsInUnitOfWork();
			query.doNotCacheQueryResults();

			// The argument list is matched by position to the single "oid" argument declared on
			// the query.
			List args = new ArrayList(1);
			args.add(oid);
			sds = (SecurityDataSet) unitOfWork.executeQuery(query, args);
		}

		// Unlike the other locate methods, a missing set raises RuntimeException instead of
		// returning null.
		if (sds == null)
		{
			throw new RuntimeException("SecurityDataSet not found by OID: " + oid);
		}

		return sds;
	}

	public static ReadObjectQuery createLocateByOIDQuery()
	{
		ReadObjectQuery query = new ReadObjectQuery(SecurityDataSet.class);
		ExpressionBuilder eb = query.getExpressionBuilder();
		// Selects on the primaryKey attribute against the named "oid" parameter, checking the
		// cache before the database and binding parameters.
		Expression expression = eb.get("primaryKey").equal(eb.getParameter("oid"));
		query.setSelectionCriteria(expression);
		query.addArgument("oid");

		query.checkCacheThenDatabase();
		query.cacheQueryResults();
		query.bindAllParameters();
		return query;
	}

	/**
	 * Locate a specific version
	 */
	public static SecurityDataSet locate(UnitOfWork uow, Scope scope, String id, String version)
	{
		VersionTrail trail = VersionTrail.locate(uow, id, getVersionClassification(), scope);
		SecurityDataSet set;
		if (trail == null)
		{
			set = null;
		}
		else
		{
			// Returns whatever the trail holds for the requested version; null when the trail
			// itself is missing.
			set = (SecurityDataSet) trail.getSpecificVersionable(version);
		}
		return set;
	}
	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		// Lists the mark, the template, and each unwrapped element on its own tab-indented line.
		s.append("SecurityDataSet : [" + this.mark + "]");
		s.append("\n\t" + template);
		s.append("\n\tSecurityData : ");
		Iterator i = getSecurityData();
		while (i.hasNext())
		{
			SecurityData d = (SecurityData) i.next();
			s.append("\n\t");
			s.append(d);
		}
		return s.toString();
	}
	@Override
	public int hashCode()
	{
		// Hash of classification, id and version joined by dots, e.g. id "SDS1" and version "2"
		// hash the string "SecurityDataSet.SDS1.2"; it does not depend on elements or template.
		String h = (getVersionClassification() + "." + getId() + "." + getVersion());
		return h.hashCode();
	}
	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		if (!(o instanceof SecurityDataSet))
		{
			return false;
		}
		SecurityDataSet other = (SecurityDataSet) o;
		// Equality is decided entirely by the marks' isSameVersion, ignoring elements, template
		// and primaryKey.
		return mark.isSameVersion(other.mark);
	}
	public BigDecimal getOID()
	{
		return this.primaryKey;
	}
}
