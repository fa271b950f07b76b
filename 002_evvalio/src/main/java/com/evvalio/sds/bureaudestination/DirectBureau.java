package com.evvalio.sds.bureaudestination;

import java.io.Serializable;

/**
 * A direct bureau, passed by value to PackageSenderHome.create.
 */
public class DirectBureau implements Serializable {
}
