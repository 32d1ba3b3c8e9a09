/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.repository;

public interface IRepository {

    String getLocationStr();
}
