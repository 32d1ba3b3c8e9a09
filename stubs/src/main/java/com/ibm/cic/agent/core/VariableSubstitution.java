/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Replaces each ${name} with the system property of that name. */
public class VariableSubstitution extends AbstractVariableSubstitution {

    private static final VariableSubstitution instance = new VariableSubstitution();
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    public static VariableSubstitution getInstance() {
        return instance;
    }

    public String performVariableSubstitutions(String text, AllowAbsolutePath allowAbsolutePath) {
        Matcher matcher = VARIABLE.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String value = System.getProperty(matcher.group(1));
            if (value == null) {
                throw new IllegalArgumentException("Unknown variable " + matcher.group());
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(result).toString();
    }
}
