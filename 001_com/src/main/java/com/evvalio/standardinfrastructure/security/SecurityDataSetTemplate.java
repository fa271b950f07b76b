package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataDefinitionBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetTemplateBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;
import com.evvalio.standardinfrastructure.versioning.UnfinishedObjectException;
import com.evvalio.standardinfrastructure.versioning.VersionMark;
import com.evvalio.standardinfrastructure.versioning.VersionTrail;
import com.evvalio.standardinfrastructure.versioning.Versionable;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Represents a version of a SecurityDataSetTemplate
 */
public class SecurityDataSetTemplate implements Versionable {
	
	/**
	 * Primary key
	 */
        BigDecimal primaryKey;

	/**
	 * Information for this version
	 */
	private VersionMark mark = new VersionMark();
	/**
	 * Description of the data captured
	 */
	ValueHolderInterface securityDataDefinitions = new ValueHolder(new Vector());
		
	/**
	 * Default constructor leaves the mark fresh and the definition list empty; create() is the
	 * path that fills both from a bean.
	 */
	private static final Logger logger = Logger.getLogger(com.evvalio.standardinfrastructure.security.SecurityDataSetTemplate.class);

        
        /**
         *  Default constructor
         */
        public SecurityDataSetTemplate () {
                super();
        }
        
	/**
	 * Constructor
	 * @param uow unit of work
	 * @param amark mark information for this version
	 * @param abean configuration object representing the data to populate with.
	 */
	private SecurityDataSetTemplate (UnitOfWork uow, VersionMark amark, SecurityDataSetTemplateBean abean)
		throws IllegalConstructionException {
		super();
		// The mark must be set before populateFields so the template already carries its version
		// header when definitions are attached.
		mark = amark;
		populateFields(uow, abean);
	}
	
	/**
	 * Create a new object
	 * @param uow Unit of work
	 * @param bean Configuration object
	 * @return resulting object
	 * @throws DuplicateVersionException thre version provided already exists
	 * @throws IllegalConstructionException the construction of the object cannot proceed
	 */
	public static SecurityDataSetTemplate create (UnitOfWork uow, SecurityDataSetTemplateBean bean)
		throws DuplicateVersionException, IllegalConstructionException {
		
		logger.trace("Enter create()"); 
	
		// set up mark
		VersionHeaderBean header = bean.getHeader();
		// The mark is built before scope and area are checked, so a bad scope or area name still
		// fails after mark creation.
		VersionMark mark = VersionMark.create(uow, header);
		
		// get scope and area
		Scope scope;
		Area area;
		try {
			logger.trace("Get the area and scope in which to create the object.");
			scope = Scope.locate(uow, header.getScopeName());				
			area = Area.locate(uow, scope, header.getAreaName());
		} catch (ScopeNotFoundException ex) {
			String msg = "Cannot create SecurityDataSetTemplate " + header.getName() +
				" scope not found:" + header.getScopeName();
			logger.error(msg);
			throw new IllegalConstructionException(msg);
		} catch (AreaNotFoundException ex) {
			String msg = "Cannot create SecurityDataSetTemplate " + header.getName() +
				" area not found:" + header.getAreaName();
			logger.error(msg);
			throw new IllegalConstructionException(msg);
		}

		// get trail
		logger.trace("Get trail");
		// The trail is keyed by header id, this class's classification, scope and area; an
		// existing trail is reused, otherwise one is made.
		VersionTrail trail = VersionTrail.locateOrCreate (uow, header.getId(),
			getVersionClassification(), scope, area);
	
		// create object
		logger.trace("Create template");
		SecurityDataSetTemplate template = new SecurityDataSetTemplate(uow, mark,
			bean);
		// Later work must use the registered copy returned by the unit of work, not the local
		// instance, so the variable is replaced.
		template = (SecurityDataSetTemplate) uow.registerObject(template);

		// add as head version in trail
		try {
			// Versioning off happens only after registration; an unfinished object is rethrown as
			// a construction failure, while a duplicate version propagates as is.
			template.versionOff (uow, trail, header.getVersion(), area);
		} catch (UnfinishedObjectException ex) {
			throw new IllegalConstructionException(ex.getMessage());
		}
		logger.trace("Exit create()");
		return template;
	}
	
	/**
	 * Construct a configuration object representing this template
	 * @return configuration object
	 */
	public SecurityDataSetTemplateBean constructConfigBean () throws IllegalConstructionException {
		
		SecurityDataSetTemplateBean bean = new SecurityDataSetTemplateBean();
		// construct header
		bean.setHeader(mark.constructConfigBean());
		
		// Get all the data definitions
		Vector v = (Vector) securityDataDefinitions.getValue();
		// The array keeps the order of the stored definitions, so an empty list yields a
		// zero-length array, not null.
		SecurityDataDefinitionBean beanArray[] = new SecurityDataDefinitionBean[v.size()];
		for (int x = 0; x < v.size(); x++) {
			SecurityDataDefinition sdd = (SecurityDataDefinition) v.elementAt(x);
			SecurityDataDefinitionBean sdd_bean = sdd.constructConfigBean();
			beanArray[x] = sdd_bean;
		}
		bean.setSecurityDataDefinitions(beanArray);
		
		return bean;
	}
	
	/**
	 * Populate fields from configuration bean
	 * @param uow unit of work
	 * @param bean configuration bean containing data
	 */
	private void populateFields (UnitOfWork uow, SecurityDataSetTemplateBean bean)
		throws IllegalConstructionException {
		
		logger.trace("Enter populateFields()");

		try {
			// Get the data definition beans
			SecurityDataDefinitionBean securityDefinitions[]
				= bean.getSecurityDataDefinitions();
			
			// Create an object for each data definition
			Vector v = new Vector();
			// Each bean becomes one definition linked back to this template; a duplicate version
			// from any element aborts the whole population.
			for (int x = 0; x < securityDefinitions.length; x++) {
				SecurityDataDefinitionBean elementBean = securityDefinitions[x];
				logger.trace("Create SecurityDataDefinition: " + elementBean.getName() + " : " + elementBean.getType());
				SecurityDataDefinition dataElement =
					SecurityDataDefinition.create(elementBean);
				dataElement.set_tlTemplate(this);
				v.add(dataElement);
			}
			// The list replaces the holder's value only after every element succeeded, so a
			// failure leaves the previous list in place.
			securityDataDefinitions.setValue(v);
		} catch (DuplicateVersionException ex) {
			logger.error(ex.getMessage());
			throw new IllegalConstructionException(ex.getMessage());
		}
		logger.trace("Exit populateFields()");
	}
	
	/**
	 * Discontinue existing configuration object
	 * @param bean Configuration object
	 */	
	public void discontinueExisting (SecurityDataSetTemplateBean bean)
		throws IllegalConstructionException {
		mark.discontinueExisting(bean.getHeader());		
	}
	
	/**
	 * Emergency edit is not supported on this object
	 * @param uow Unit of work
	 * @param bean Configuration object
	 */
	public void emergencyEdit (UnitOfWork uow, SecurityDataSetTemplateBean bean)
		throws IllegalConstructionException {
		// Always throws; callers must treat this template as unchangeable by emergency edit.
		throw new IllegalConstructionException(
			"Emergency Edit is not allowed on SecurityDataSetTemplate");
	}
	
	/**
	 * Modifying the info fields is not supported on this object
	 * @param bean configuration bean
	 */
	public void modifyInfoFields (SecurityDataSetTemplateBean bean)
		throws IllegalConstructionException {
		// Always throws; info fields cannot be modified on this template.
		throw new IllegalConstructionException("Modify Into Fields is not allowed on SecurityDataSetTemplate");
	}
		
	/**
	 * Get version identifier
	 * @return version identifier
	 */
	public String getVersion () {
		return mark.getVersion();
	}
	
	/**
	 * Get id of this version
	 * @return id
	 */
	public String getId () {
		return mark.getId();
	}
	
	
	/**
	 * Get classification - this is used to identify a family (or trail) of objects.
	 * @return family name
	 */
	public String getClassification() {
		// Must match getVersionClassification, since trails are located by that static string and
		// getTrail uses this one.
		return "SecurityDataSetTemplate";
	}
		
	/**
	 * Constants needed by VersionTrail, etc.
	 * @return resulting classification
	 */
	public static String getVersionClassification() {
		return "SecurityDataSetTemplate";
	}
		
	/**
	 * Get the area this object is created in.
	 * @return owner area
	 */
	public Area getArea () {
		return mark.getArea();
	}
	
	/**
	 * Commit this object as a version on the trail - don't allow a duplicate
	 * version or where a version on the trail exists for the same version string.
	 * The area is used to make a decision about the finality of the object.
	 * @param uow unit of work
	 * @param trail version trail
	 * @param version designated version string
	 * @param area owner area
	 * @throws DuplicateVersionException the version already exists
	 * @throws UnfinishedObjectException the object is not built yet
	 */
	public void versionOff (UnitOfWork uow, VersionTrail trail, String version, Area area)
		throws DuplicateVersionException, UnfinishedObjectException {
		mark.versionOff (uow, trail, version, area, this);
	}
	
	/**
	 * Are we a version on a trail?
	 * @return true is we are
	 */
	public boolean isVersionedOff () {
		return mark.isVersionedOff();
	}
	
	/**
	 * Get the trail
	 * @param uow unit of work
	 * @return version trail
	 */
	public VersionTrail getTrail (UnitOfWork uow) {
		return mark.getTrail(uow, getClassification());
	}
	
	/**
	 * Get the configuration owner
	 * @return owner of this object
	 */
	public Configuration getConfigurationOwner () {
		return mark.getConfigurationOwner();
	}	
	
	/**
	 * Locate the head version
	 * @param uow unit of work
	 * @param id version id
	 * @param scope scope visibility of data
	 * @return head version, or null if no trail exists
	 */
	public static SecurityDataSetTemplate locate (UnitOfWork uow,
		String id, Scope scope) {
		
		// get trail
		SecurityDataSetTemplate template;
		VersionTrail trail = VersionTrail.locate (uow, id,
			getVersionClassification(), scope);
			// A missing trail yields null rather than an exception.
			if (trail == null) {
			template = null;
		} else {
			// The returned object is whatever version the trail marks as head.
			template = (SecurityDataSetTemplate) trail.getHeadVersionable();
		}
		return template;
	}
	
	
	/**
	 * Locate a specific version
	 * @param uow unit of work
	 * @param id version id
	 * @param scope scope visibility of data
	 * @param version version identifier
	 * @return version requested
	 */
	public static SecurityDataSetTemplate locate (UnitOfWork uow,
		String id, Scope scope, String version) {
		
		SecurityDataSetTemplate sdsTemplate = null;
		// get trail
		VersionTrail trail = VersionTrail.locate (uow, id,
			getVersionClassification(), scope);
		// Null is returned both when the trail is missing and when the trail lacks the requested
		// version.
		if (trail != null) {
			sdsTemplate = (SecurityDataSetTemplate) 
			trail.getSpecificVersionable(version);
		}
		return sdsTemplate;
	}
	
	/**
	 * Get iterator over a collection of <code>SecurityDataDefinitions</code>
	 * @return iterator
	 */
        public Iterator getSecurityDataDefinitions() {
		Vector v = (Vector) securityDataDefinitions.getValue();
		return v.iterator();
	}
	
	public int getSecurityDataDefinitionsQuantity() {
		Vector v = (Vector) securityDataDefinitions.getValue();
		return v.size();
	}

	/**
	 * Find a data definition by name in the collection
	 * @param name name to find
	 * @return null if not found *OR* the last definition with corresponding name
	 */
	public SecurityDataDefinition getSecurityDataDefintion(String name) {
		Vector v = (Vector) securityDataDefinitions.getValue();
		SecurityDataDefinition ret = null;
		// The loop does not stop at the first hit, so with duplicate names the last match wins; an
		// unknown name gives null.
		for (int x = 0; x < v.size(); x++) {
			SecurityDataDefinition element = (SecurityDataDefinition) v.elementAt(x);
			if (element.getName().equals(name)) {
				ret = element;
			}
		}
		return ret;
	}
	
	/**
	 * Convert to string
	 * @return string representation of this object
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("SecurityDataTemplate : " + mark);
		s.append("\n\tDataDefinitions : ");
                Iterator i = getSecurityDataDefinitions();
                while (i.hasNext()) {
                        SecurityDataDefinition d = (SecurityDataDefinition) i.next();
                        s.append("\n\t\t" + d);
                }
		return s.toString();
	}
	
	/**
	 * Calculate our hash code
	 */
	public int hashCode() {
		// Built from the same classification, id and version that identify a version, so equal
		// templates hash alike, e.g. "SecurityDataSetTemplate.A.1".
		String h = getVersionClassification() + "." + getId() + "." + getVersion();
		return h.hashCode();
	}
	
	/**
	 * Determine if this is the same object.
	 * We canot use the standard test, because the same object may
	 * be read from the database more than once.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof SecurityDataSetTemplate)) {
			return false;
		}
		SecurityDataSetTemplate other = (SecurityDataSetTemplate) o;
		// Equality is by version identity in the mark, not object identity, because one stored
		// version may be loaded as several instances.
		return mark.isSameVersion(other.mark);
	}
	
}
