/*
 * Contract for objects kept in a VersionTrail: id, classification, area and version string, plus
 * versionOff, which takes a unit of work, trail, version and area and may reject a duplicate
 * version or an unfinished object.
 */
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.multiissuer.Area;

import org.eclipse.persistence.sessions.UnitOfWork;

public abstract interface Versionable
{
  public abstract String getVersion();

  public abstract String getId();

  public abstract String getClassification();

  public abstract Area getArea();

  public abstract void versionOff(UnitOfWork unitOfWork, VersionTrail trail, String version, Area area)
    throws DuplicateVersionException, UnfinishedObjectException;

  public abstract boolean isVersionedOff();

  public abstract VersionTrail getTrail(UnitOfWork unitOfWork);

  public abstract Configuration getConfigurationOwner();
}
