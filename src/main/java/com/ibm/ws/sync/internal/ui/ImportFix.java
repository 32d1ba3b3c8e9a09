/*
 * Wraps a fix for the import summary together with whether it is already in the inventory and its
 * vendor name, and defines how fixes are ordered.
 */
package com.ibm.ws.sync.internal.ui;

import com.ibm.cic.common.core.model.IFix;

public class ImportFix implements Comparable {
	
	private IFix fix;
	private boolean fixInInventory;
	private String vendor = null;
	
	public ImportFix(IFix fixParam, boolean isFixInInventory ) 
	{
		this.fix = fixParam;
		this.fixInInventory = isFixInInventory;
		
		// With a null fix, or a fix without a vendor.name property, the vendor becomes an empty
		// string.
		if(this.fix!= null)
		   this.vendor = fix.getProperty("vendor.name");
		
		if (this.vendor == null)
		   this.vendor = "";
		
	}
	
	public IFix getFix()
	{
    	return this.fix;
    }


	public void setFix(IFix fix)
	{
    	this.fix = fix;
    }

	public boolean isFixInInventory()
	{
    	return this.fixInInventory;
    }


	public void setFixInInventory(boolean inInventory)
	{
    	this.fixInInventory = inInventory;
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
		if(!(arg0 instanceof ImportFix)) {
			throw new ClassCastException("Type mismatch: Expecting an ImportFix object");
		}
		IFix target = ((ImportFix)arg0).getFix();
		// A wrapper with no fix sorts after any wrapper that has one.
		if(fix == null) {
			return 1;
		}
		if(target == null) {
			return -1;
		}
		// The other fix's id is compared to this one's, so ids sort in descending order. Equal ids
		// are decided by the other fix's compareVersion against this fix.
		int compareValue = target.getIdentity().getId().compareTo(fix.getIdentity().getId());
		if(compareValue == 0) {
			return target.compareVersion(fix);
		}
		
		return compareValue;
	}
}
