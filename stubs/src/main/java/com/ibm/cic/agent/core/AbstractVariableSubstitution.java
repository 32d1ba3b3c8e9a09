/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core;

public abstract class AbstractVariableSubstitution {

    public enum AllowAbsolutePath {
        TRUE
    }
}
