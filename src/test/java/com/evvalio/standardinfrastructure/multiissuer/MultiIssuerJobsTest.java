package com.evvalio.standardinfrastructure.multiissuer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.database.MariaDbContext;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;

import java.util.Arrays;

import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Multi-issuer access control against MariaDB. */
class MultiIssuerJobsTest {

	/**
	 * Millisecond clock in base 36; for example, 1000000 gives "lfls". Each run therefore works in
	 * a scope of its own rather than one left by an earlier run.
	 */
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

	@BeforeAll
	static void context() {
		MariaDbContext.load();
	}

	@Test
	void rolesGetOnlyTheAreaAndScopeRightsGrantedToThem() throws Exception {
		String scopeName = "M" + RUN;
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		ScopeBean scopeBean = new ScopeBean();
		scopeBean.setName(scopeName);
		Scope scope = Scope.create(uow, scopeBean);
		AreaBean areaBean = new AreaBean();
		areaBean.setName("OPS");
		areaBean.setScopeName(scopeName);
		Area area = Area.create(uow, areaBean);
		// all in one unit of work, as a user does it: conforming queries compare the new objects by key
		Role clerk = Role.create(uow, scope, "clerk");
		Role admin = Role.create(uow, scope, "admin");
		DirectUser.create(uow, scope, "bob", Arrays.asList(clerk).iterator());
		DirectUser.create(uow, scope, "eve", Arrays.asList(admin).iterator());
		DirectUser.create(uow, scope, "ann", Arrays.asList(clerk, admin).iterator());
		// The level arguments run operational, business config, technical config, then the release
		// flag. Clerk's report-read operational level is enough for read but not for read-write,
		// with no business access and read-write technical access.
		AreaRights.create(uow, area, clerk, AccessLevel.getReadReportLevel(), AccessLevel.getNoLevel(),
				AccessLevel.getReadWriteLevel(), false);
		// Admin has no area levels, only the release right. Ann holds both roles and so gets
		// release rights through admin.
		AreaRights.create(uow, area, admin, AccessLevel.getNoLevel(), AccessLevel.getNoLevel(),
				AccessLevel.getNoLevel(), true);
		// Admin's users rights are read-write-create, but its roles rights are only read. Eve
		// therefore passes the users check and fails read-write on roles.
		ScopeRights.create(uow, scope, admin, AccessLevel.getReadWriteCreateLevel(), AccessLevel.getReadLevel(),
				AccessLevel.getNoLevel(), AccessLevel.getNoLevel());
		uow.commit();
		SessionManagerNonTx.release();

		// A fresh unit of work after the commit, so the checks read the stored rights rather than
		// the objects just created.
		uow = SessionManagerNonTx.getUnitOfWork();
		scope = Scope.locate(uow, scopeName);
		area = Area.locate(uow, scope, "OPS");
		DirectUser bob = DirectUser.locate(uow, scope, "bob");
		DirectUser eve = DirectUser.locate(uow, scope, "eve");
		DirectUser ann = DirectUser.locate(uow, scope, "ann");
		assertTrue(AccessControl.checkOperationalDataAreaRights(uow, area, bob.getRoles(), AccessLevel.getReadLevel()));
		assertFalse(AccessControl.checkOperationalDataAreaRights(uow, area, bob.getRoles(), AccessLevel.getReadWriteLevel()));
		assertFalse(AccessControl.checkBusinessConfigAreaRights(uow, area, bob.getRoles(), AccessLevel.getReadLevel()));
		assertTrue(AccessControl.checkTechnicalConfigAreaRights(uow, area, bob.getRoles(), AccessLevel.getReadWriteLevel()));
		assertFalse(AccessControl.checkReleaseConfigAreaRights(uow, area, bob.getRoles()));
		assertTrue(AccessControl.checkReleaseConfigAreaRights(uow, area, ann.getRoles()));
		// Bob's only role, clerk, carries area rights but no scope rights.
		assertFalse(AccessControl.checkUsersScopeRights(uow, scope, bob.getRoles(), AccessLevel.getReadLevel()));
		assertTrue(AccessControl.checkUsersScopeRights(uow, scope, eve.getRoles(), AccessLevel.getReadWriteCreateLevel()));
		assertFalse(AccessControl.checkRolesScopeRights(uow, scope, eve.getRoles(), AccessLevel.getReadWriteLevel()));
		SessionManagerNonTx.release();
	}
}
