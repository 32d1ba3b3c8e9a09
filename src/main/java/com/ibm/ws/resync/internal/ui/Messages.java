/*
 * Binds the localized strings for the startup resynchronization prompts, progress text and error
 * dialogs to the public static fields below. NLS fills these fields from the bundle when the class
 * is first loaded.
 */
package com.ibm.ws.resync.internal.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * NLS resolves this as a properties bundle base name, and each key in it must match a field
	 * name below for that field to be filled.
	 */
	private static final String BUNDLE_NAME = "com.ibm.ws.resync.internal.ui.messages"; //$NON-NLS-1$

	public static String ProgressDialogTitle;

	public static String SyncCheckProgressDialogText;

	public static String ResyncProgressDialogText;

	public static String RepositoryAccessDialogTitle;

	public static String RepositoryAccessDialogText;

	public static String RepositoryValidationErrorDialogTitle;

	public static String RepositoryValidationErrorDialogText;
	public static String RepositoryValidationErrorDialogText_Synchronizable;

	public static String ResyncWarningDialogTitle;

	public static String ResyncWarningDialogText;

	public static String RepositoryConnectionFailure;

	public static String RepoConnFailReason1;
	public static String RepoConnFailReason2;
	public static String RepoConnFailReason3;
	public static String RepoConnFailReason4;
	
	public static String UnexpectedErrorStartupResync;
	public static String UnexpectedErrorStartupResyncCheck;
	public static String UnexpectedErrorStartupResyncCheck$uid;
	
	public static String ResyncCancelledText;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class is used only through its static fields.
	 */
	private Messages() {
	}
}
