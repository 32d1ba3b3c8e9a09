package com.ibm.ws.resync.internal;

import com.ibm.cic.agent.core.Profile;
import com.ibm.ws.sync.core.SyncConstants;

public class ResyncUtil {

	/**
	 * @param profile
	 * @return true if the package group was made by importing an installation
	 */
	public static boolean hasImportedOfferings(Profile profile) {
		return Boolean.parseBoolean(profile.getData(SyncConstants.IMPORTED_PROFILE_DATA));
	}
}
