package com.ibm.ws.pak.core.utils;

/**
 * Reads what a WebSphere Application Server 7 installation records of itself.
 */
public interface IPakUtils {

	/**
	 * @return the install roots that the NIF registries list
	 */
	public String[] getPossibleInstallLocation();

	/**
	 * @param installLocation
	 * @return the ids of the products installed there, empty if none
	 */
	public String[] getProductIds(String installLocation);

	/**
	 * @param installLocation
	 * @param productId
	 * @return the version of the product, or "" if it cannot be read
	 */
	public String getVersion(String installLocation, String productId);
}
