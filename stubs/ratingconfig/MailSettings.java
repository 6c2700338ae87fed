package ratingconfig;

/**
 * Stand-in type for awesome-app-rating's MailSettings as its fields are read by the library code
 * copied into app.ui2.DialogActionListener kind 2 (the public class has getters only); nothing in
 * the app constructs that kind.
 */
public class MailSettings {
    public String mailAddress;
    public String subject;
    public String text;
    public String errorToast;
}
