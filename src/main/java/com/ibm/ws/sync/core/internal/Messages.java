/*
 * Holds the localized messages of the sync classes. The static initializer loads the bundle and
 * NLS fills each public static field from the key with the same name.
 */
package com.ibm.ws.sync.core.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Must name the bundle's properties file, or no field gets its text.
	 */
	private static final String BUNDLE_NAME = "com.ibm.ws.sync.core.internal.messages"; //$NON-NLS-1$

	public static String SyncLocation_notImported;
	public static String SyncLocation_noWAS7;
	public static String SyncLocation_cannotRead;
	public static String SyncLocation_profileExists;
	public static String SyncEngine_noProfileName;
	public static String SyncEngine_saveFailed;
	public static String SyncUtil_agentRequirement;
	public static String SyncUtil_requiredAgentVersion;
	public static String MultiSyncEngine_validationFailed;
	public static String MultiSyncEngine_notSynchronizable;
	public static String MultiSyncEngine_syncFailed;
	public static String MultiSyncEngine_cancelled;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
