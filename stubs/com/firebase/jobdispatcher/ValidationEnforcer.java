// Stand-in for com.firebase.jobdispatcher.ValidationEnforcer (Firebase JobDispatcher): not served by any
// registry reached here. It checks what a job needs to run here: a service and a tag.
package com.firebase.jobdispatcher;

import java.util.ArrayList;
import java.util.List;

public class ValidationEnforcer {
    ValidationEnforcer() {
    }

    /** The list of errors, or null when the job is valid. */
    public List<String> validate(JobParameters job) {
        // Only these checks here; the library's default validator checks more, such as the retry
        // strategy and the extras.
        List<String> errors = new ArrayList<>();
        if (job.getService() == null) {
            errors.add("Service can't be empty");
        }
        String tag = job.getTag();
        if (tag == null) {
            errors.add("Tag can't be null");
        } else if (tag.length() > 100) {
            errors.add("Tag must be shorter than 100");
        }
        if (job.getTrigger() == null) {
            errors.add("Trigger can't be null");
        }
        return errors.isEmpty() ? null : errors;
    }

    public static final class ValidationException extends RuntimeException {
        private final List<String> errors;

        public ValidationException(String message, List<String> errors) {
            super(message + ": " + errors);
            this.errors = errors;
        }

        public List<String> getErrors() {
            return errors;
        }
    }
}
