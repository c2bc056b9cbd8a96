// Stand-in for the AwesomeValidation library, which no registry here serves. BASIC style: each
// added field's whole text must match its regex; a failing field shows the error text on itself.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errorStringId) {
        rules.add(new Rule((EditText) activity.findViewById(viewId), Pattern.compile(regex), activity.getString(errorStringId)));
    }

    /** Checks every field; returns true when all of them pass. */
    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            if (rule.pattern.matcher(rule.field.getText()).matches()) {
                rule.field.setError(null);
            } else {
                rule.field.setError(rule.error);
                valid = false;
            }
        }
        return valid;
    }

    private static class Rule {
        final EditText field;
        final Pattern pattern;
        final String error;

        Rule(EditText field, Pattern pattern, String error) {
            this.field = field;
            this.pattern = pattern;
            this.error = error;
        }
    }
}
