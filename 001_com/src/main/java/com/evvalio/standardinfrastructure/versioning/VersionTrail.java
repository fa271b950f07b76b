/*
 * Keeps the chain of versions for one id and classification in an area, as VersionLinks reached
 * from the newest through getPrevious. addToTrail registers a new link in a unit of work and makes
 * it the head, and checkVersion rejects a null or already used version string. The static methods
 * find trails with EclipseLink queries on id, classification and scope name, either through a
 * reference session or through the unit of work. locateOrCreate and locateViaVersionBean build on
 * those lookups.
 */
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.CursoredStreamIterator;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.queries.CursoredStream;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.queries.ReadObjectQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

public class VersionTrail {
	private static Logger log = Logger.getLogger(VersionTrail.class);
	private String id;
	private String classification;
	private Area area;
	private String description;
	private BigDecimal primaryKey;
	/**
	 * Head of the chain, the newest link; null until the first addToTrail, so an empty trail gives
	 * null heads and empty walks.
	 */
	private VersionLink latest;

	/**
	 * Walks newest to oldest and stops at the first link matching this trail's id, the given
	 * version and this area; with versions 3, 2, 1, asking for "2" stops on the second link, and
	 * an unknown version gives null.
	 */
	public synchronized Versionable getSpecificVersionable(String version) {
		VersionLink link = this.latest;
		while (link != null) {
			if (link.isLinkFor(this.id, version, this.area))
				break;
			link = link.getPrevious();
		}
		return ((link == null) ? null : link.getVersionable());
	}

	/**
	 * Copies the versionables into a new list under the lock, newest first, so the returned
	 * iterator does not see links added afterwards.
	 */
	public synchronized Iterator getVersionables() {
		ArrayList vList = new ArrayList();
		VersionLink link = this.latest;
		while (link != null) {
			vList.add(link.getVersionable());
			link = link.getPrevious();
		}
		return vList.iterator();
	}

	public VersionLink getHeadLink() {
		log.debug("Enter getHeadLink()");

		if (this.latest == null) {
			log.debug("latest == null");
			toString();
		} else {
			log.debug("latest != null");
			toString();
		}

		return this.latest;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("VersionTrail ");
		sb.append(getClassification() + "\n");
		sb.append(getId() + "\n");
		sb.append(getDescription() + "\n");
		sb.append(getVersionables() + "\n");

		return sb.toString();
	}

	public Versionable getHeadVersionable() {
		if (this.latest == null)
			return null;
		return this.latest.getVersionable();
	}

	/**
	 * Starts an empty trail; the description defaults to the classification plus "Maker", so
	 * classification "Rate" gives "RateMaker" until setDescription is called.
	 */
	public VersionTrail(String id, String classification, Area area) {
		this.id = id;
		this.classification = classification;
		this.area = area;

		this.description = (classification + "Maker");
	}

	public String getId() {
		return this.id;
	}

	public Area getArea() {
		return this.area;
	}

	public String getClassification() {
		return this.classification;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	synchronized void addToTrail(UnitOfWork unitOfWork, Versionable versionable) {
		log.debug("Enter addToTrail()");
		String vId = versionable.getId();
		String vClassification = versionable.getClassification();
		// Only id and classification are checked against the trail, not the area; a mismatch
		// throws before anything is registered.
		if ((!vId.equals(this.id)) || (!vClassification.equals(this.classification))) {
			throw new IllegalStateException("addToTrail failed: trail id = " + this.id + ", classification = " + this.classification + "\nobject id = " + vId + ", classification = " + vClassification);
		}

		// The link is registered as a new object in the unit of work so it is inserted on commit,
		// and the object that call returns is the one chained in.
		VersionLink link = (VersionLink) unitOfWork.registerNewObject(new VersionLink(versionable));
		// addAfter is given the current head before latest is replaced; swapping these two lines
		// would hand it the new link itself.
		link.addAfter(this.latest);
		this.latest = link;
	}

	/**
	 * Throws DuplicateVersionException both for a null version and for one already on any link,
	 * compared with equals; area is not compared. With "1.0" and "1.1" stored, "1.1" throws and
	 * "1.2" passes, and an empty trail passes any non-null version.
	 */
	synchronized void checkVersion(String version) throws DuplicateVersionException {
		if (version == null) {
			throw new DuplicateVersionException("Version specified is null for trail: id = " + this.id + ", classification = " + this.classification + ", area = " + this.area);
		}

		for (VersionLink link = this.latest; link != null; link = link.getPrevious())
			if (link.getVersionable().getVersion().equals(version))
				throw new DuplicateVersionException("Version " + version + " is duplicated for trail: id = " + this.id + ", classification = " + this.classification + ", area = " + this.area);
	}

	/**
	 * Leaves every field null, including latest, so the trail starts empty.
	 */
	public VersionTrail() {
	}

	/**
	 * The duplicate check is by the area's scope name, not the area, so two areas sharing a scope
	 * cannot each hold a trail with the same id and classification. The new trail is not
	 * registered; locateOrCreate does that.
	 */
	public static VersionTrail create(UnitOfWork uow, String id, String classification, Area area) throws DuplicateTrailException {
		if (locate(uow, id, classification, area.getScope()) != null) {
			throw new DuplicateTrailException("Attempt to make duplicate trail: id = " + id + ", classification = " + classification + ", area = " + area);
		}

		return new VersionTrail(id, classification, area);
	}

	public static VersionTrail locate(UnitOfWork uow, String id, String classification, Scope scope) {

		return locate(uow, id, classification, scope.getName());
	}

	public static final String LocateByIdClassificationAndScopeQueryName = "VersionTrail_LocateByIdClassificationAndScope";

	/**
	 * Single-object query on exact id, the area's scope name and classification, with arguments
	 * bound in the order id, name, classification; callers must build their argument list in that
	 * order. The cache is checked before the database.
	 */
	public static ReadObjectQuery createLocateByIdClassificationAndScopeQuery() {
		ReadObjectQuery query = new ReadObjectQuery(VersionTrail.class);
		ExpressionBuilder builder = query.getExpressionBuilder();
		Expression e1 = builder.get("id").equal(builder.getParameter("id"));
		Expression e2 = builder.get("area").get("scope").get("name").equal(builder.getParameter("name"));
		Expression e3 = builder.get("classification").equal(builder.getParameter("classification"));
		query.setSelectionCriteria(e1.and(e2).and(e3));
		query.addArgument("id");
		query.addArgument("name");
		query.addArgument("classification");
		query.checkCacheThenDatabase();
		query.cacheQueryResults();
		query.bindAllParameters();
		return query;
	}

	public static final String LocateByLikeIdClassificationAndScopeQueryName = "VersionTrail_LocateByLikeIdClassificationAndScope";

	/**
	 * Same criteria as the exact query except id is matched with LIKE, so callers pass a pattern
	 * such as "AB%"; results come in descending id order.
	 */
	public static ReadAllQuery createLocateByLikeIdClassificationAndScopeQuery() {
		ReadAllQuery query = new ReadAllQuery(VersionTrail.class);
		ExpressionBuilder builder = query.getExpressionBuilder();
		Expression e1 = builder.get("id").like(builder.getParameter("id"));
		Expression e2 = builder.get("area").get("scope").get("name").equal(builder.getParameter("name"));
		Expression e3 = builder.get("classification").equal(builder.getParameter("classification"));
		query.setSelectionCriteria(e1.and(e2).and(e3));
		query.addDescendingOrdering("id");
		query.addArgument("id");
		query.addArgument("name");
		query.addArgument("classification");
		query.cacheQueryResults();
		query.bindAllParameters();
		return query;
	}

	public static List<VersionTrail> locateLike(UnitOfWork uow, String id, String classification, String scope) {
		List trail = null;
		// With a reference session the named query runs there with arguments id, scope,
		// classification; otherwise a fresh query is built on each call and run in the unit of
		// work.
		if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
			trail = (List) AffinaTOPLinkSessionManager.referenceSessionQuery("VersionTrail_LocateByLikeIdClassificationAndScope", VersionTrail.class, id, scope, classification);
		else {
			ReadAllQuery query = createLocateByLikeIdClassificationAndScopeQuery();
			// Conforming lets objects new or changed in this unit of work match, and the result
			// caching set by the factory is turned off for this run.
			query.conformResultsInUnitOfWork();
			query.doNotCacheQueryResults();
			List args = new ArrayList(3);
			args.add(id);
			args.add(scope);
			args.add(classification);
			trail = (List) uow.executeQuery(query, args);
		}
		return trail;
	}

	public static VersionTrail locate(UnitOfWork uow, String id, String classification, String scope) {
		VersionTrail trail = null;
		if (AffinaTOPLinkSessionManager.shouldUseReferenceSession())
			trail = (VersionTrail) AffinaTOPLinkSessionManager.referenceSessionQuery("VersionTrail_LocateByIdClassificationAndScope", VersionTrail.class, id, scope, classification);
		else {
			ObjectLevelReadQuery query = createLocateByIdClassificationAndScopeQuery();
			// As in locateLike, conforming lets a trail registered earlier in this unit of work
			// but not yet committed be found.
			query.conformResultsInUnitOfWork();
			query.doNotCacheQueryResults();
			List args = new ArrayList(3);
			args.add(id);
			args.add(scope);
			args.add(classification);
			trail = (VersionTrail) uow.executeQuery(query, args);
		}
		return trail;
	}

	/**
	 * Runs on the unit of work's parent session, so results are not unit-of-work clones and
	 * uncommitted changes are not seen; rows arrive through a cursored stream wrapped as an
	 * iterator rather than all at once.
	 */
	public static CursoredStreamIterator locate(UnitOfWork uow, Area area) {
		ExpressionBuilder builder = new ExpressionBuilder();
		ReadAllQuery query = new ReadAllQuery();

		query.setReferenceClass(VersionTrail.class);
		query.useCursoredStream();
		query.setSelectionCriteria(builder.get("area").equal(area));

		return new CursoredStreamIterator((CursoredStream) uow.getParent().executeQuery(query));
	}

	public static Iterator locate(UnitOfWork uow, Area area, String classfication) {
		return locateVersion(uow, area, classfication);
	}

	/**
	 * Reads every trail of the area and classification from the parent session in one go, so
	 * uncommitted changes are not seen; no match gives an empty iterator.
	 */
	public static Iterator locateVersion(UnitOfWork uow, Area area, String classfication) {
		log.debug("--> in locateVersion - begin");
		ExpressionBuilder builder = new ExpressionBuilder();
		ReadAllQuery query = new ReadAllQuery();

		query.setReferenceClass(VersionTrail.class);

		Expression e1 = builder.get("area").equal(area);
		Expression e2 = builder.get("classification").equal(classfication);
		query.setSelectionCriteria(e1.and(e2));

		Vector v = (Vector) uow.getParent().executeQuery(query);
		Iterator it = v.iterator();
		log.debug("iterator returned :");
		return it;
	}

	/**
	 * Returns a trail managed by the unit of work either way: a newly registered one when the
	 * lookup by scope finds nothing, or the registered clone of the one found.
	 */
	public static VersionTrail locateOrCreate(UnitOfWork uow, String id, String classification, Scope scope, Area area) {
		VersionTrail trail = locate(uow, id, classification, scope);
		if (trail == null)
			try {
				trail = (VersionTrail) uow.registerNewObject(create(uow, id, classification, area));
			} catch (DuplicateTrailException ex) {
				// create() repeats the same lookup just made, so this path is reached only if the
				// two lookups disagree. An IllegalStateException is then thrown to the caller.
				System.err.println("Fatal error -- created a duplicate trail after checking carefully");
				throw new IllegalStateException("Duplicate trail found after locate", ex);
			}
		else {
			// Registering the found trail returns a working clone, which is returned to the
			// caller so its changes are tracked by the unit of work.
			trail = (VersionTrail) uow.registerObject(trail);
		}
		return trail;
	}

	/**
	 * Resolves a bean through four checks, each failing with IllegalConstructionException: the
	 * classification must equal the expected one, the scope name must exist, a trail with the
	 * bean's id must exist in that scope, and the trail must hold the bean's version.
	 * ScopeNotFoundException is replaced, not wrapped.
	 */
	public static Versionable locateViaVersionBean(UnitOfWork uow, VersionBean versionBean, String expectedClassification)
			throws IllegalConstructionException {
		String beanClassification = versionBean.getClassification();
		if (!beanClassification.equals(expectedClassification))
			throw new IllegalConstructionException("Looking for a " + expectedClassification + ", but VersionBean indicated this is a " + beanClassification);
		String id = versionBean.getId();
		Scope scope = null;
		try {
			scope = Scope.locate(uow, versionBean.getScopeName());
		} catch (ScopeNotFoundException ex) {
			throw new IllegalConstructionException("Cannot locate versionable " + versionBean.getId() + " scope not found:" + versionBean.getScopeName());
		}
		VersionTrail trail = locate(uow, id, expectedClassification, scope);
		if (trail == null) {
			throw new IllegalConstructionException("Cannot find trail (classification = " + expectedClassification + ", id = " + id);
		}

		String version = versionBean.getVersion();
		Versionable versionable = trail.getSpecificVersionable(version);
		if (versionable == null) {
			throw new IllegalConstructionException("Cannot find object (version = " + version + ") in trail (classification = " + expectedClassification + ", id = " + id);
		}
		return versionable;
	}

	/**
	 * Resolves each bean in array order; the first failing bean stops the loop and no list is
	 * returned.
	 */
	public static ArrayList createVersionableArrayList(UnitOfWork uow, VersionBean[] arr, String classification) throws IllegalConstructionException {
		ArrayList al = new ArrayList();
		for (int i = 0; i < arr.length; i++) {
			Object obj = locateViaVersionBean(uow, arr[i], classification);
			al.add(obj);
		}
		return al;
	}

	/**
	 * One bean per versionable, kept in array order.
	 */
	public static ArrayList createVersionBeanArrayList(Versionable[] arr) {
		ArrayList al = new ArrayList();

		for (int i = 0; i < arr.length; i++) {
			al.add(VersionBeanHelper.createVersionBean(arr[i]));
		}
		return al;
	}
}
