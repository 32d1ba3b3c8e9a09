/*
 * Wraps an offering for the import summary together with its inventory state, vendor name and the
 * fixes imported with it. Ordering puts self-contained offerings first.
 */
package com.ibm.ws.sync.internal.ui;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.common.core.model.IOffering;

import java.util.ArrayList;
import java.util.List;

public class ImportOffering implements Comparable {
	private IOffering offering;
	private List fixes;
	private boolean offeringInInventory;
	private String vendor = null;
	
	public ImportOffering( IOffering offeringParam, boolean isOfferingInInventory ) 
	{
		this.offering = offeringParam;
		fixes = new ArrayList();
		this.offeringInInventory = isOfferingInInventory;
		
		// As with fixes, a missing offering or vendor.name property leaves the vendor as an empty
		// string.
		if(this.offering != null)
		   this.vendor = offering.getProperty("vendor.name");
		
		if(this.vendor == null)
		   this.vendor = "";
		
	}
	
	/**
	 * Returns an empty string instead of null when the wrapper holds no offering.
	 */
	public	String getOfferingId()
	{
		String id = "";
		if ( offering != null ) {
			id = offering.getIdentity().getId();
		}
		return id;
	}
	
	public IOffering getOffering()
	{
    	return this.offering;
    }


	public void addFix(ImportFix fix)
	{
    	// contains relies on equals, which ImportFix does not override, so only the very same
    	// ImportFix instance is rejected as a duplicate.
    	if (!fixes.contains(fix))
    		fixes.add(fix);
    }


	public ImportFix[] getFixes()
	{
		// Each call returns a new array, so changing it does not alter the internal list.
		return (ImportFix[] )fixes.toArray(new ImportFix[fixes.size()]);
    }
	
	public boolean isOfferingInInventory()
	{
		return this.offeringInInventory;
    }

	public void setOfferingInInventory(boolean inInventory)
	{
		this.offeringInInventory = inInventory;
    }

	public String getVendor()
	{
    	return this.vendor;
    }


	public void setVendor(String vendor)
	{
    	this.vendor = vendor;
    }

	public int compareTo(Object arg0) {
		if(!(arg0 instanceof ImportOffering)) {
			throw new ClassCastException("Type mismatch: Expecting an ImportOffering object");
		}
		IOffering target = ((ImportOffering)arg0).getOffering();
		// A wrapper with no offering sorts after any wrapper that has one.
		if(offering == null) {
			return 1;
		}
		if(target == null) {
			return -1;
		}
		int compareValue = 0;
		// Two offerings of the same kind (both self-contained or both not) sort by id descending,
		// because the other id is compared to this one. A self-contained offering sorts before one
		// that is not.
		if(Agent.isSelfContainedOffering(offering) == Agent.isSelfContainedOffering(target)) {
			compareValue = target.getIdentity().getId().compareTo(offering.getIdentity().getId());
		} else if(Agent.isSelfContainedOffering(offering)) {
			compareValue = -1;
		} else {
			compareValue = 1;
		}
		return compareValue;
	}	
	
}
