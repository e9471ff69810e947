package kd.scmc.msmob.common.enums;

/**
 * Stand-in for the shared mobile library's permission items.
 */
public enum PermItem {
    NEW, VIEW
}
