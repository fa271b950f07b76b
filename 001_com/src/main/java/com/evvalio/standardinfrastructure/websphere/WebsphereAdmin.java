/*
 * Reads the cell, node and process names from the WebSphere admin service once, when an instance
 * is built, and its getters return those captured values without asking the service again.
 */
package com.evvalio.standardinfrastructure.websphere;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;

public class WebsphereAdmin {

	private AdminService adService = AdminServiceFactory.getAdminService();
	private String thisCell = adService.getCellName();
	private String thisNode = adService.getNodeName();
	private String thisProcess = adService.getProcessName();

	public WebsphereAdmin() throws Exception {

	}

	public final String getThisCell() {
		return this.thisCell;
	}

	public final String getThisNode() {
		return this.thisNode;
	}

	public final String getThisProcess() {
		return this.thisProcess;
	}

}
