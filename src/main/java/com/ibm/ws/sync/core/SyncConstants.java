package com.ibm.ws.sync.core;

public class SyncConstants {

	/**
	 * The ids of the WebSphere Application Server 7 products that can be imported.
	 */
	public static final String[] WAS_IDS = { "BASE", "ND", "EXPRESS", "DEVELOPERS", "NDDMZ", "IHS", "PLG" };

	/**
	 * Profile data that marks a package group made by the import.
	 */
	public static final String IMPORTED_PROFILE_DATA = "com.ibm.ws.sync.imported";

	/**
	 * @param productId
	 * @return the id of the offering that installs the product
	 */
	public static String getOfferingId(String productId) {
		return "com.ibm.websphere." + productId + ".v70";
	}

	/**
	 * @param productVersion
	 * @param offeringVersion
	 * @return true if the offering version is the product version, with or without a qualifier
	 */
	public static boolean matchesVersion(String productVersion, String offeringVersion) {
		return offeringVersion.equals(productVersion) || offeringVersion.startsWith(productVersion + ".");
	}
}
