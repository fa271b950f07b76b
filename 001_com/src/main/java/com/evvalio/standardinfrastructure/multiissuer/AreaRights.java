package com.evvalio.standardinfrastructure.multiissuer;

import com.evvalio.standardinfrastructure.database.QueryUtils;

import java.math.BigDecimal;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * One row per area and role pair, holding three access levels and a release flag.
 */
public class AreaRights {

    private BigDecimal primaryKey = null;
    private Role role = null;
    static String roleAttributeName = "role";

    private Area area = null;
    static String areaAttributeName = "area";

    // these fields are used to persist the AccessLevel objects. The objects themselves should be used within the application
    private int toOperationalData = 0;
    private int toBusinessConfig = 0;
    private int toTechnicalConfig = 0;
    private boolean canReleaseConfig = false;

    private AccessLevel operationalDataRights = null;
    private AccessLevel businessConfigRights = null;
    private AccessLevel technicalConfigRights = null;


    public AreaRights() {
    }

    /*
     * creates a new AreaRights for the indicated area and role
     * @param unitOfWork UnitOfWork to use when persisting the created object
     * @param area an Area
     * @param role a role
     * @throws ScopeUniquenessException if the role already has AreaRights defined for this area
     */
    public static AreaRights create(UnitOfWork unitOfWork, Area area, Role role,
            AccessLevel operationalDataRights, AccessLevel businessConfigRights,
            AccessLevel technicalConfigRights, boolean canReleaseConfig)
            throws ScopeUniquenessException {
        // Only one AreaRights may exist per area and role; a second one for the same pair is
        // refused.
        if (locate(unitOfWork, area, role) != null) {
            throw new ScopeUniquenessException(area.toString(), AreaRights.class.getName(), role.getName());
        }
        AreaRights rights = new AreaRights(area, role,
                operationalDataRights, businessConfigRights, technicalConfigRights, canReleaseConfig);

        // registerNewObject registers the object as new without an existence check, so the
        // uniqueness test above has to come first.
        rights = (AreaRights) unitOfWork.registerNewObject(rights);
        return rights;
    }

    /**
     * Return the AreaRights defined for the indicated role and area
     * @param unitOfWork the current UnitOfWork
     * @param area the Area
     * @param role the Role
     * @return the AreaRights which apply for the indicated combination; may be null if no right is defined
     */
    static AreaRights locate(UnitOfWork unitOfWork, Area area, Role role) {
        ExpressionBuilder builder = new ExpressionBuilder();
        Expression expression = builder.get(areaAttributeName).equal(area).and(builder.get(roleAttributeName).equal(role));
        // Only the first match is returned if more than one row exists for the pair.
        Vector list = QueryUtils.readAllObjects(unitOfWork, AreaRights.class, expression);
        if (list.isEmpty()) {
            return null;
        } else {
            return (AreaRights) list.elementAt(0);
        }
    }

    private AreaRights(Area area, Role role,
            AccessLevel operationalDataRights, AccessLevel businessConfigRights,
            AccessLevel technicalConfigRights, boolean canReleaseConfig) {
        this.area = area;
        this.role = role;
        // convert the supplied AccessLevel objects to integers suitable for TOPlink persistence
        this.toOperationalData = operationalDataRights.getLevel();
        this.toBusinessConfig = businessConfigRights.getLevel();
        this.toTechnicalConfig = technicalConfigRights.getLevel();
        this.canReleaseConfig = canReleaseConfig;
    }

    public AccessLevel getOperationalDataRights() {
        // Built once from the persisted integer and then cached; later changes to
        // toOperationalData would not be reflected.
        if (operationalDataRights == null) {
            operationalDataRights = new AccessLevel(toOperationalData);
        }
        return operationalDataRights;
    }

    public AccessLevel getBusinessConfigRights() {
        if (businessConfigRights == null) {
            businessConfigRights = new AccessLevel(toBusinessConfig);
        }
        return businessConfigRights;
    }

    public AccessLevel getTechnicalConfigRights() {
        if (technicalConfigRights == null) {
            technicalConfigRights = new AccessLevel(toTechnicalConfig);
        }
        return technicalConfigRights;
    }

    public boolean canReleaseConfig() {
        return canReleaseConfig;
    }

    public String toString() {
        final String YES = "Yes";
        final String NO = "No";
        String rights = "";
        rights += "Area rights for role " + role;

        rights += "\nOperational Data : " + getOperationalDataRights();
        rights += "\nBusiness Config : " + getBusinessConfigRights();
        rights += "\nTechnical Config : " + getTechnicalConfigRights();
        rights += "\nCan Release Config : "
                + (canReleaseConfig() ? YES : NO);
        return rights;
    }
}
