/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.utils;

/** Binds message arguments as org.eclipse.osgi.util.NLS does. */
public class NLS extends org.eclipse.osgi.util.NLS {
}
