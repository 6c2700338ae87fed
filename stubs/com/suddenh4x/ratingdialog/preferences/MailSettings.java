// Stand-in for com.suddenh4x.ratingdialog.preferences.MailSettings (awesome-app-rating): not served by any
// registry reached here.
package com.suddenh4x.ratingdialog.preferences;

public final class MailSettings {
    private final String mailAddress;
    private final String subject;
    private final String text;
    private final String errorToastMessage;

    public MailSettings(String mailAddress, String subject, String text, String errorToastMessage) {
        this.mailAddress = mailAddress;
        this.subject = subject;
        this.text = text;
        this.errorToastMessage = errorToastMessage;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public String getErrorToastMessage() {
        return errorToastMessage;
    }
}
