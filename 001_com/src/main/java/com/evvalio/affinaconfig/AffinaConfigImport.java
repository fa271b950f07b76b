package com.evvalio.affinaconfig;

import com.evvalio.affinaconfig.standardinfrastructure.BaseImport;
import com.evvalio.affinaconfig.standardinfrastructure.ConfigTypeRegistryHelper;
import com.evvalio.affinaconfig.standardinfrastructure.ImportCommitter;
import com.evvalio.affinaconfig.standardinfrastructure.ImportConfig;
import com.evvalio.affinaconfig.standardinfrastructure.SystemParameterImportCommitter;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.FileBeanStore;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.ruleengine.RuleEngine;
import com.evvalio.standardinfrastructure.ruleengine.RuleEngineHelper;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Imports a configuration file store into the database of the session manager it is given.
 * ImportConfig creates it by reflection, sets the session manager and calls importConfig (pma) or
 * importSDSConfig (sds) with the root directory of the file store; 0 means committed.
 */
public class AffinaConfigImport {
	private static final Logger log = Logger.getLogger(AffinaConfigImport.class);

	private AffinaTOPLinkSessionManager sessionManager;

	public AffinaConfigImport() {
	}

	public void setSessionManager(AffinaTOPLinkSessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * Both entry points run the same import; the path is the root directory of the file store.
	 */
	public Integer importConfig(String path) {
		return importStore(path);
	}

	public Integer importSDSConfig(String path) {
		return importStore(path);
	}

	/**
	 * Applies every bean of the store in one unit of work, which is committed only when the
	 * committer agrees; the session manager's thread session is released afterwards.
	 */
	private Integer importStore(String path) {
		log.debug("Importing configuration from " + path);
		try {
			// The registry is set up on the same unit of work that the importer fills and then
			// commits or rolls back, so registry changes follow the import's outcome.
			UnitOfWork uow = sessionManager.getUnitOfWork();
			ConfigTypeRegistryHelper.setUpRegistry(uow, ConfigTypeRegistry.getInstance());
			return new Importer(uow).importStore(path, new SystemParameterImportCommitter());
		} finally {
			// This runs on success, on violations and when an exception is thrown, so the thread's
			// session is always released. An exception skips both commit and rollback here.
			sessionManager.release();
		}
	}

	private static class Importer extends BaseImport {
		Importer(UnitOfWork uow) {
			// Each import gets a new rule engine with the rules RuleEngineHelper adds, so no rule
			// state carries over between imports.
			super(uow, RuleEngineHelper.addRules(new RuleEngine()));
		}

		Integer importStore(String path, ImportCommitter committer) {
			Vector violations = importWithConfigRules(new FileBeanStore(path), committer);
			// The committer alone decides whether the violations block the import. A rejected
			// import is rolled back and reported as VIOLATIONS.
			if (committer.shallCommit(violations)) {
				commit();
				return ImportConfig.SUCCESS;
			}
			rollback();
			return ImportConfig.VIOLATIONS;
		}
	}
}
