/*
 * Delivery package for creation that adds group, process type, stock reference, business product
 * and fulfilment data; DPResultGenerator picks its stub result by businessProduct.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.stdsds.ejb.common.NVData;

import java.io.Serializable;

public class CreateDeliveryPackage extends DeliveryPackage implements Serializable
{
	static final long serialVersionUID = -367184724516227215L;
	public String groupId;
	public ProcessType processType;
	public StockReference stockRef;
	public String businessProduct;
	public NVData[] fulfilmentData;
}
