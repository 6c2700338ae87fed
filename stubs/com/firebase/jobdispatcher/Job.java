// Stand-in for com.firebase.jobdispatcher.Job (Firebase JobDispatcher): not served by any registry reached here.
package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Holds only service, tag, trigger and extras; the library's Job also carries lifetime,
 * recurrence, constraints and a retry strategy.
 */
public final class Job implements JobParameters {
    private final String service;
    private final String tag;
    private final JobTrigger trigger;
    private final Bundle extras;

    Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        trigger = builder.trigger;
        extras = builder.extras;
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public JobTrigger getTrigger() {
        return trigger;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder implements JobParameters {
        private final ValidationEnforcer validator;
        private String service;
        private String tag;
        /**
         * A 0-to-0 window replaces the library's default, Trigger.NOW, an immediate trigger.
         */
        private JobTrigger trigger = new JobTrigger.ExecutionWindowTrigger(0, 0);
        private Bundle extras;

        public Builder(ValidationEnforcer validator) {
            this.validator = validator;
        }

        public Builder setService(Class<? extends JobService> serviceClass) {
            service = serviceClass == null ? null : serviceClass.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /** The driver here starts each job at once, so no pending job is left to replace. */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        @Override
        public String getService() {
            return service;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public JobTrigger getTrigger() {
            return trigger;
        }

        @Override
        public Bundle getExtras() {
            return extras;
        }

        public Job build() {
            java.util.List<String> errors = validator.validate(this);
            if (errors != null) {
                throw new ValidationEnforcer.ValidationException("JobParameters is invalid", errors);
            }
            return new Job(this);
        }
    }
}
