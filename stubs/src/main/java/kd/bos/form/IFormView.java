package kd.bos.form;

/**
 * Stand-in for the platform's view of an open form.
 */
public interface IFormView {

    void showForm(FormShowParameter parameter);

    void setVisible(Boolean visible, String... keys);

    void showErrorNotification(String message);

    FormShowParameter getFormShowParameter();
}
