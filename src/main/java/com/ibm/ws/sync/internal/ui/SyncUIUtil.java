/*
 * Turns sync and import failures into error dialogs, works out which offerings and fixes a sync
 * location leaves in place, and finds install locations that hold WAS 7 products. displayMessages
 * runs on the UI thread and picks a dialog layout by matching the status message against three
 * marker constants. Repository failures go instead to a warning dialog whose children are merged
 * without duplicate messages. getTargetPackages takes the offerings to install first, then the
 * profile's installed offerings not being uninstalled, with addFixes draining matching fixes from
 * a shared list so each fix to install lands on at most one offering. getAllWASLocations combines
 * qualifying profile locations with PakUtils locations, using findParentProfile and isPathInList
 * to skip locations inside profiles or already listed.
 */
package com.ibm.ws.sync.internal.ui;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFix;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.core.repository.RepositoryStatus;
import com.ibm.cic.common.core.utils.CicMultiStatus;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.logging.ExceptionUtil;
import com.ibm.cic.common.logging.LogUtil;
import com.ibm.cic.common.ui.internal.CicCommonUiPlugin;
import com.ibm.cic.common.ui.internal.dialogs.WrapDetailUIDErrorDialog;
import com.ibm.ws.pak.core.utils.IPakUtils;
import com.ibm.ws.pak.core.utils.PakUtils;
import com.ibm.ws.resync.internal.ResyncUtil;
import com.ibm.ws.sync.core.SyncConstants;
import com.ibm.ws.sync.core.SyncLocation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SyncUIUtil {

    public static final String pluginId = "com.ibm.ws.sync.ui"; //$NON-NLS-1$

    /**
     * Marker messages: a caller puts one of these in a status message, and displayMessages
     * compares it with equals to choose the dialog layout, so the spelling must match exactly as
     * written.
     */
    public static final String ERROR_PACKAGE_GROUP_NOT_AVALIABLE = "PACKAGE_GROUP_NOT_AVALIABLE";
    public static final String ERROR_RESYNC_MISSING_OFFERING = "ERROR_RESYNC_MISSING_OFFERING";
    public static final String ERROR_SYNC_NO_BASE_OFFERING = "ERROR_SYNC_NO_BASE_OFFERING";

    /**
     * Display the given status in an error dialog on the UI thread
     * 
     */
    static public void displayMessages(final IStatus status, final boolean repositoryError) {

        // SWT widgets must be created on the display thread, and syncExec also makes the caller
        // wait until the runnable, including any dialog it opens, has finished.
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                // When repositoryError is true, the message text is not checked against the
                // markers at all.
                if (repositoryError) {
                    doDisplayRepositoryMessages(status);
                } else {

                    // This branch reads only the first child, so the status must carry at least
                    // one child whose message names the package group.
                    if (status.getMessage().equals(ERROR_PACKAGE_GROUP_NOT_AVALIABLE)) {
                        IStatus[] statusList = status.getChildren();
                        // Builds a two-level tree: a header naming the group, one detail line with
                        // the same name, and a nested multi-status holding two further detail
                        // lines.
                        CicMultiStatus errorStatus = Statuses.ST.createMultiStatus(0, IStatus.ERROR, null, null,
                                                                                   Messages.ImportWAS_package_group_not_available_1, statusList[0].getMessage());

                        errorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_package_group_not_available_detail_1, statusList[0].getMessage()));

                        CicMultiStatus subErrorStatus = Statuses.ST.createMultiStatus(0, IStatus.ERROR, null, null,
                                                                                      Messages.ImportWAS_package_group_not_available_detail_2);

                        subErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_package_group_not_available_detail_3));
                        subErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_package_group_not_available_detail_4));
                        errorStatus.add(subErrorStatus);

                        doDisplayMessages(errorStatus, Messages.ImportWAS_package_group_not_available_title);
                    } else if (status.getMessage().equals(ERROR_RESYNC_MISSING_OFFERING)) {
                        // The top message is two message lines joined with LogUtil.NEWLINE, so
                        // both appear as one header.
                        CicMultiStatus errorStatus = Statuses.ST.createMultiStatus(0, IStatus.ERROR, null, null,
                                                                                   Messages.ImportWAS_resynchronization_error_1 + LogUtil.NEWLINE + Messages.ImportWAS_resynchronization_error_2);

                        CicMultiStatus subErrorStatus = Statuses.ST.createMultiStatus(0, IStatus.ERROR, null, null,
                                                                                      Messages.ImportWAS_synchronization_error_detail);
                        // Every child of the incoming status is moved under the detail sub-status,
                        // so the dialog shows the caller's reasons nested beneath one heading.
                        IStatus[] statusList = status.getChildren();
                        for (IStatus child : statusList) {
                            subErrorStatus.add(child);
                        }
                        errorStatus.add(subErrorStatus);
                        // An entry with an empty message sits between the detail block and the
                        // connection-failure block.
                        errorStatus.add(Statuses.ERROR.get(""));

                        CicMultiStatus connectResultErrorStatus = Statuses.ST.createMultiStatus(0, IStatus.ERROR, null, null, Messages.ImportWAS_connection_fail_reason_1);
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_2));
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_3));
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_4));
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_5));
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_6));
                        errorStatus.add(connectResultErrorStatus);

                        doDisplayMessages(errorStatus, Messages.ImportWAS_synchronization_error_title);
                    } else if (status.getMessage().equals(ERROR_SYNC_NO_BASE_OFFERING)) {
                        // Same layout as the resync branch, except that the header is a single
                        // message line.
                        CicMultiStatus errorStatus = Statuses.ST.createMultiStatus(0, IStatus.ERROR, null, null,
                                                                                   Messages.ImportWAS_synchronization_error_1);

                        CicMultiStatus subErrorStatus = Statuses.ST.createMultiStatus(0, IStatus.ERROR, null, null, Messages.ImportWAS_synchronization_error_detail);
                        IStatus[] statusList = status.getChildren();
                        for (IStatus child : statusList) {
                            subErrorStatus.add(child);
                        }
                        errorStatus.add(subErrorStatus);
                        errorStatus.add(Statuses.ERROR.get(""));

                        CicMultiStatus connectResultErrorStatus = Statuses.ST.createMultiStatus(0, IStatus.ERROR, null, null, Messages.ImportWAS_connection_fail_reason_1);
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_2));
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_3));
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_4));
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_5));
                        connectResultErrorStatus.add(Statuses.ERROR.get(Messages.ImportWAS_connection_fail_reason_6));
                        errorStatus.add(connectResultErrorStatus);

                        doDisplayMessages(errorStatus, Messages.ImportWAS_synchronization_error_title);
                    } else {
                        // Fallback for other messages: a non-empty message is shown unchanged
                        // under the default title.
                        String msg = status.getMessage();
                        if (msg != null && msg.length() > 0) {
                            doDisplayMessages(status);
                        } else {
                            // With an empty or null message, the children are copied under an
                            // import-error header; for example, an empty status with two children
                            // yields a dialog listing those two under ImportWAS_import_error.
                            CicMultiStatus errorStatus = Statuses.ST.createMultiStatus(0, IStatus.ERROR, null, null, Messages.ImportWAS_import_error);
                            IStatus[] statusList = status.getChildren();
                            for (IStatus child : statusList) {
                                errorStatus.add(child);
                            }
                            doDisplayMessages(errorStatus);
                        }
                    }
                }
            }
        });

    }

    /**
     * Shorthand that uses the default import title.
     */
    static private void doDisplayMessages(IStatus status) {
        doDisplayMessages(status, Messages.ImportWAS_defaultTitle);
    }

    static private void doDisplayMessages(IStatus status, String title) {
        // An OK status opens no dialog, so callers may pass a result without checking it first.
        if (!status.isOK()) {
            Shell shell = CicCommonUiPlugin.getDefault().getTimeTriggeredProgressDlgShell();
            // The mask combines every severity bit, and the dialog is parented on the shell
            // returned by CicCommonUiPlugin.
            WrapDetailUIDErrorDialog dlg = new WrapDetailUIDErrorDialog(shell, title, null, status, IStatus.OK | IStatus.INFO | IStatus.WARNING | IStatus.ERROR | IStatus.CANCEL);
            dlg.open();
        }
    }

    static private void doDisplayRepositoryMessages(IStatus status) {
        if (!status.isOK()) {

            // The shown text is the not-connected message, a blank line, then the original
            // message.
            String msg = com.ibm.cic.common.core.sharedUI.Messages.TestConnectionResultDlg_notConnected + "\n\n" + status.getMessage(); //$NON-NLS-1$

            // The replacement status is always WARNING, but it keeps the original plugin, code and
            // exception.
            CicMultiStatus my_status = Statuses.ST.createMultiStatus(status.getPlugin(), IStatus.WARNING, status.getCode(), null, status.getException(), msg);

            // Only a multi-status contributes children; each child is first converted by
            // RepositoryStatus.getDisplayStatusForCanAddExisting using the same combined message.
            if (status.isMultiStatus()) {
                for (IStatus element : status.getChildren()) {
                    IStatus newStatus = RepositoryStatus.getDisplayStatusForCanAddExisting(msg, element);
                    addToMultiStatus(my_status, newStatus);
                }
            }

            Shell shell = CicCommonUiPlugin.getDefault().getTimeTriggeredProgressDlgShell();
            WrapDetailUIDErrorDialog dlg = new WrapDetailUIDErrorDialog(shell, com.ibm.cic.common.core.sharedUI.Messages.DialogTitle_Warning, null, my_status,
                                                                        IStatus.OK | IStatus.INFO | IStatus.WARNING | IStatus.ERROR | IStatus.CANCEL);
            dlg.open();
        }
    }

    /**
     * Adds a plain status as is; for a multi-status, adds each child only if no current child of
     * the parent has the same message. Because the parent's children are reread for every element,
     * duplicates within the same status are dropped too: with the parent holding "A" and children
     * "A", "B", "B", only the first "B" is added.
     */
    static private void addToMultiStatus(CicMultiStatus parent, IStatus status) {
        if (status.isMultiStatus()) {
            for (IStatus element : status.getChildren()) {
                boolean found = false;

                IStatus[] pChildren = parent.getChildren();
                if (pChildren != null) {
                    for (IStatus pChild : pChildren) {
                        if (pChild.getMessage().equals(element.getMessage())) {
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                    parent.add(element);
                }
            }
        } else {
            parent.add(status);
        }
    }

    /**
     * Find the first self-contained offering installed in the profile
     * 
     * @param profile
     * @return the base offering, or null if there is none
     */
    public static IOffering getBaseOffering(Profile profile) {
        // Returns the first match in the order getInstalledOfferings gives, and null if the array
        // is empty or has no self-contained offering.
        IOffering[] offerings = profile.getInstalledOfferings();
        for (IOffering offering : offerings) {

            if (Agent.isSelfContainedOffering(offering)) {
                return offering;
            }
        }

        return null;
    }

    /**
     * Collect the offerings, with their fixes, that the sync location results in
     * 
     * @param syncLocation
     * @return the offerings to show, possibly empty
     */
    public static ImportOffering[] getTargetPackages(SyncLocation syncLocation) {

        // Raw TreeSet without a comparator, so ordering and the contains check both rely on
        // ImportOffering's natural ordering rather than equals.
        TreeSet importOfferingsAndFixes = new TreeSet();

        if (syncLocation != null) {
            IProfile syncProfile = syncLocation.getProfile();

            SyncLocation.InstalledOffering[] offeringsToImport = syncLocation.getOfferingsToInstall();
            // Copied into an ArrayList because addFixes removes matched fixes, and the fixed-size
            // list from Arrays.asList would reject removeAll.
            ArrayList fixesToImport = new ArrayList(Arrays.asList(syncLocation.getIFixesToInstall()));

            // first add the offerings to install
            for (SyncLocation.InstalledOffering element : offeringsToImport) {
                // The flag is false for offerings from the install list and true for those already
                // in the profile.
                ImportOffering io = new ImportOffering(element.getRepositoryOffering(), false);
                // Fixes are attached before the offering goes into the set; offerings to install
                // are processed first, so they claim their fixes before installed offerings do.
                addFixes(io, fixesToImport, syncLocation);
                importOfferingsAndFixes.add(io);
            }

            if (syncProfile != null) {
                // add the offerings installed in the profile that are not
                // being uninstalled and not already added
                IOfferingOrFix[] offeringsAndFixesToUninstall = syncLocation.getOfferingsAndFixesToUninstall();
                IOffering[] installedOfferings = syncProfile.getInstalledOfferings();
                for (int i = 0; i < installedOfferings.length; i++) {
                    // Exclusion is by id only, so an installed offering is dropped if any offering
                    // or fix with that id is being uninstalled.
                    if (!isOfferingOrFixInArray(installedOfferings[i], offeringsAndFixesToUninstall)) {
                        ImportOffering io = new ImportOffering(installedOfferings[i], true);
                        // An installed offering that compares equal to one already added is
                        // skipped without calling addFixes, so the install-list entry keeps its
                        // place and no fixes are consumed.
                        if (!importOfferingsAndFixes.contains(io)) {
                            addFixes(io, fixesToImport, syncLocation);
                            importOfferingsAndFixes.add(io);
                        }
                    }

                }
            }

        }

        // Elements come out in TreeSet order; with a null syncLocation the array is empty.
        return (ImportOffering[]) importOfferingsAndFixes.toArray(new ImportOffering[importOfferingsAndFixes.size()]);
    }

    /**
     * Add the fixes to install and the installed fixes of the offering
     * 
     * @param importOffering
     * @param fixesToImport fixes to install; those added are removed from it
     * @param syncLocation
     */
    private static void addFixes(ImportOffering importOffering, List fixesToImport, SyncLocation syncLocation) {

        // With no offering, the fix list is left untouched for later offerings.
        if (importOffering == null || importOffering.getOffering() == null) {
            return;
        }
        String offeringId = importOffering.getOfferingId();
        ArrayList fixesToRemove = new ArrayList();
        // Matches are collected and removed afterwards; for fixes tied to offerings "A", "B" and
        // "A", processing offering "A" adds two ImportFix entries and leaves only the "B" fix in
        // the list.
        for (Iterator iter = fixesToImport.iterator(); iter.hasNext();) {
            SyncLocation.InstalledFix fix = (SyncLocation.InstalledFix) iter.next();
            String assocOffId = fix.getAssociatedOfferingId();
            if (offeringId.equals(assocOffId)) {
                importOffering.addFix(new ImportFix(fix.getRepositoryFix(), false));
                fixesToRemove.add(fix);
            }
        }
        fixesToImport.removeAll(fixesToRemove);

        IProfile syncProfile = syncLocation.getProfile();

        // add the fixes installed for this offering in the profile that are
        // not being uninstalled
        IFix[] installedFixes = syncProfile != null ? syncProfile.getInstalledFixes(importOffering.getOffering()) : new IFix[0];
        IOfferingOrFix[] offeringsAndFixesToUninstall = syncLocation.getOfferingsAndFixesToUninstall();
        for (int i = 0; i < installedFixes.length; i++) {
            // Installed fixes whose id is in the uninstall list are left out, matching how
            // offerings are filtered.
            if (!isOfferingOrFixInArray(installedFixes[i], offeringsAndFixesToUninstall)) {
                importOffering.addFix(new ImportFix(installedFixes[i], true));
            }
        }
    }

    /**
     * Check whether an offering or fix with the same id is in the array
     * 
     * @param offering
     * @param offeringArray
     * @return true if the id is found else false
     */
    private static boolean isOfferingOrFixInArray(IOfferingOrFix offering, IOfferingOrFix[] offeringArray) {
        // Compares ids only, ignoring versions, and returns false for an empty array.
        for (IOfferingOrFix element : offeringArray) {
            if (offering.getIdentity().getId().equals(element.getIdentity().getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @param installLocation
     * @return Profile or null if this Path isn't located within a Profile.
     */
    static public Profile findParentProfile(String installLocation) {
        Profile tmpPr = null;
        Profile[] profiles = Agent.getInstance().getNormalProfiles();
        File tmpFile = new File(installLocation);
        // The loop stops at the first profile that contains the location, so earlier profiles in
        // getNormalProfiles order win.
        for (int i = 0; i < profiles.length && tmpPr == null; i++) {
            File p = new File(profiles[i].getInstallLocation());
            // A location that is exactly a profile's root is not counted as inside that profile,
            // though later profiles are still checked.
            if (tmpFile.compareTo(p) == 0) {
                // installLocation is profile's root
                continue;
            }
            try {
                // Appending the separator keeps sibling prefixes apart: pPath "/opt/IBM/WAS/" does
                // not match iPath "/opt/IBM/WAS2/".
                String pPath = p.getCanonicalPath() + File.separator;
                String iPath = tmpFile.getCanonicalPath() + File.separator;
                if (iPath.startsWith(pPath)) {
                    tmpPr = profiles[i];
                }
            } catch (IOException ioe) {
                // If canonicalization fails, the error is logged and that profile is skipped
                // rather than ending the search.
                ExceptionUtil.debugLogToReview(ioe);
            }
        }
        return tmpPr;
    }

    /**
     * A utility method for getting all the possible installation locations of WAS 7 products in current system
     * 
     * @return possible installation locations
     */
    static public String[] getAllWASLocations() {
        // Profile locations are collected first, then PakUtils locations, so the result keeps that
        // order.
        List wasLocationList = new ArrayList();

        PakUtils utils = new PakUtils();

        List wasIds = Arrays.asList(SyncConstants.WAS_IDS);

        // get all the normal profiles
        Profile[] profiles = Agent.getInstance().getNormalProfiles();
        for (Profile profile : profiles) {
            // check if a profile has imported offerings
            if (ResyncUtil.hasImportedOfferings(profile)) {
                wasLocationList.add(profile.getInstallLocation());
            } else if (isWAS7(utils, wasIds, profile.getInstallLocation())) {
                // check if having WAS 7 products
                wasLocationList.add(profile.getInstallLocation());
            }
        }

        // get all possible installation locations
        String nifInstallLocation[] = utils.getPossibleInstallLocation();
        for (int i = 0; i < nifInstallLocation.length; i++) {
            // check if the location belongs to any existing profile
            if (findParentProfile(nifInstallLocation[i]) == null) {
                // check if having WAS 7 products
                if (isWAS7(utils, wasIds, nifInstallLocation[i])) {
                    // remove the possible duplicated location
                    if (!isPathInList(wasLocationList, nifInstallLocation[i])) {
                        wasLocationList.add(nifInstallLocation[i]);
                    }
                }
            }
        }

        return (String[]) wasLocationList.toArray(new String[wasLocationList.size()]);
    }

    /**
     * check if the installation location has WAS 7 product(s)
     * 
     * @param pakUtils
     * @param wasIds
     * @param installLocation
     * @return true : the path has WAS 7 products else false
     */
    static private boolean isWAS7(IPakUtils pakUtils, List wasIds, String installLocation) {
        String[] productIds = pakUtils.getProductIds(installLocation);
        for (String id : productIds) {
            if (wasIds.contains(id)) {
                String version = pakUtils.getVersion(installLocation, id);
                if (version.startsWith("7.")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * check if the path is in a list of string paths
     * 
     * @param pathList
     * @param path
     * @return true : yes it is in the list else false
     */
    static private boolean isPathInList(List pathList, String path) {
        // Uses File.equals, which compares pathnames as File holds them, case-insensitively on
        // Windows, without resolving them to canonical form.
        File f1 = new File(path);
        for (int index = 0; index < pathList.size(); index++) {
            File f2 = new File((String) pathList.get(index));
            if (f1.equals(f2)) {
                return true;
            }
        }

        return false;
    }
}
