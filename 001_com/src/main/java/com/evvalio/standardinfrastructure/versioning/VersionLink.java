/*
 * A node in a doubly linked version trail that points to one versionable and to its neighbouring
 * links. The links are held in EclipseLink value holders so related objects can be loaded when
 * accessed, and addAfter joins a new link behind the old head.
 */
package com.evvalio.standardinfrastructure.versioning;

import com.evvalio.standardinfrastructure.multiissuer.Area;

import java.math.BigDecimal;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

/**
 * <p><b>A link in a version trail.</b><br>
 */

public class VersionLink
{
    private BigDecimal primaryKey;

    private String version;
    private String id;

    /**
     * The value holders start empty, so getNext and getPrevious return null at the ends of the
     * trail.
     */
    private ValueHolderInterface next = new ValueHolder();
    private ValueHolderInterface previous = new ValueHolder();
    private ValueHolderInterface actual = new ValueHolder();

    public VersionLink getNext()
    {
        return (VersionLink) next.getValue();
    }

    public VersionLink getPrevious()
    {
        return (VersionLink) previous.getValue();
    }

    public synchronized Versionable getVersionable()
    {
        return (Versionable) actual.getValue();
    }

    /**
     * Copies id and version at construction, so the versionable must already carry them.
     */
    public VersionLink(Versionable versionable)
    {
        id = versionable.getId();
        version = versionable.getVersion();
        actual.setValue(versionable);
    }

    /**
     * A null old head leaves both neighbours empty, as for the first link of a trail.
     */
    synchronized void addAfter(VersionLink oldHead)
    {
        if (oldHead == null)
            return;

        oldHead.next.setValue(this);
        this.previous.setValue(oldHead);
    }

    synchronized boolean isLinkFor(String id, String version, Area area)
    {
        return (this.id.equals(id) && this.version.equals(version));
    }

    public VersionLink()
    {
    }
}
