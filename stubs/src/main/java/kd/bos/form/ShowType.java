package kd.bos.form;

/**
 * Stand-in for the platform's ways to show a page.
 */
public enum ShowType {
    Floating, Modal
}
