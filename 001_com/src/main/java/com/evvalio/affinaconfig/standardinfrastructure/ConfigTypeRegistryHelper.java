package com.evvalio.affinaconfig.standardinfrastructure;

import com.evvalio.affinaconfig.standardinfrastructure.beanconverter.AreaConverter;
import com.evvalio.affinaconfig.standardinfrastructure.beanconverter.ConfigurationConverter;
import com.evvalio.affinaconfig.standardinfrastructure.beanconverter.DataSetConverter;
import com.evvalio.affinaconfig.standardinfrastructure.beanconverter.EncryptedKeyConverter;
import com.evvalio.affinaconfig.standardinfrastructure.beanconverter.ScopeConverter;
import com.evvalio.affinaconfig.standardinfrastructure.beanconverter.SecurityDataSetConverter;
import com.evvalio.affinaconfig.standardinfrastructure.beanconverter.SecurityDataSetTemplateConverter;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigType;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.DbStore;
import com.evvalio.standardinfrastructure.configmechanisms.NonVersionableDbStore;
import com.evvalio.standardinfrastructure.configmechanisms.VersionableDbStore;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.AreaDependency;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.ConfigurationDependency;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.ScopeDependency;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.SecurityDataSetDataSetDependency;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.SecurityDataSetEncryptedKeyDependency;
import com.evvalio.standardinfrastructure.configmechanisms.configtype.SecurityDataSetTemplateDependency;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Builds the standard set of ConfigTypes and registers them in a ConfigTypeRegistry, choosing per
 * type whether it goes through the versionable or the non-versionable DbStore.
 */
public class ConfigTypeRegistryHelper {
    /** Logger for this class */
    private static final Logger log = Logger.getLogger(ConfigTypeRegistryHelper.class);
    /**
     * Register the standard ConfigTypes in the given registry.
     * Both the write and versioned write DbStores are the given single DbStore.
     *
     * @param registry  Empty ConfigType registry in which factory will insert types
     * @param store     The DbStore that the ConfigTypes will use to talk to the database
     */
    public static void setUpRegistry(ConfigTypeRegistry registry, DbStore store) {
        // The same store is passed for both roles, so versionable and non-versioned types share
        // one DbStore here.
        setUpRegistry(registry, store, store);
    }
    /**
     * Register the standard ConfigTypes in the given registry.
     * Both the non-versioned write and versioned write DbStores are instantiated here.
     *
     * @param uow       The unit of work used to perform database interactions
     * @param registry  Empty ConfigType registry in which factory will insert types
     */
    public static void setUpRegistry(UnitOfWork uow, ConfigTypeRegistry registry) {
        // Both stores are bound to the same unit of work, so all types write within one
        // transaction context.
        VersionableDbStore vdbs = new VersionableDbStore();
        vdbs.setUnitOfWork(uow);
        NonVersionableDbStore nvdbs = new NonVersionableDbStore();
        nvdbs.setUnitOfWork(uow);
        setUpRegistry(registry, vdbs, nvdbs);
    }
    /**
     * Register the standard ConfigTypes in the given registry.
     *
     * @param registry     Empty ConfigType registry in which factory will insert types
     * @param vdbs         The DbStore that all versionable ConfigTypes will use to
     *                     talk to the database
     * @param nvdbs        The DbStore that all non-versioned ConfigTypes will use to
     *                     talk to the database
     */
    private static void setUpRegistry(ConfigTypeRegistry registry, DbStore vdbs, DbStore nvdbs) {
        // Registration order follows the dependency chain: each type is registered after every
        // type it depends on, starting with Scope which has none.
        log.trace("enter setUpRegistry ");
        // Scope is the root type, so it gets an empty dependency array rather than null.
        ConfigTypeDependency[] scopeDep = new ConfigTypeDependency[0];
        ConfigType scopeType =
            new ConfigType("Scope", scopeDep, new ScopeConverter(), nvdbs);
        registry.register(scopeType);

        // These dependency instances are shared across several types' dependency arrays below.
        ConfigTypeDependency scope  = new ScopeDependency();
        ConfigTypeDependency area   = new AreaDependency();
        ConfigTypeDependency config = new ConfigurationDependency();

        ConfigTypeDependency[] areaDep = { scope };
        ConfigType areaType =
            new ConfigType("Area", areaDep, new AreaConverter(), nvdbs);
        registry.register(areaType);

		// Configuration is the first versionable type; Scope and Area use the non-versioned store.
		ConfigTypeDependency[] configDep = { scope, area };
        ConfigType configType =
            new ConfigType("Configuration", configDep, new ConfigurationConverter(), vdbs);
        registry.register(configType);

		ConfigTypeDependency[] keyDep = { scope, area, config };
		ConfigType keyType =
			new ConfigType("EncryptedKey", keyDep, new EncryptedKeyConverter(), vdbs);
		registry.register(keyType);

		ConfigTypeDependency[] secdatatemplateDep = { scope, area, config };
		ConfigType secdatatemplateType =
			new ConfigType("SecurityDataSetTemplate", secdatatemplateDep, new SecurityDataSetTemplateConverter(), vdbs);
		registry.register(secdatatemplateType);

		log.trace("Security Data Set");
		// SecurityDataSet additionally depends on the template, data set and encrypted key, so it
		// must stay after SecurityDataSetTemplate and EncryptedKey.
		ConfigTypeDependency[] secdatasetDep = { scope, area, config, new SecurityDataSetTemplateDependency(),new SecurityDataSetDataSetDependency(),
		    	new SecurityDataSetEncryptedKeyDependency()};
		ConfigType secdatasetType =
			new ConfigType("SecurityDataSet", secdatasetDep, new SecurityDataSetConverter(), vdbs);
		registry.register(secdatasetType);

		ConfigTypeDependency[] dataSetDep = { scope, area, config };
		ConfigType dataSetType =
			new ConfigType("DataSet", dataSetDep, new DataSetConverter(), nvdbs);
		// DataSet uses the non-versioned store even though it depends on the versionable
		// Configuration type.
		registry.register(dataSetType);

        log.trace("exit setUpRegistry ");
    }
}
