package kd.scmc.msmob.common.enums;

/**
 * Stand-in for the shared mobile library's scheme names.
 */
public enum SchemeEnum {
    RECENT_SCHEME_NAME("最近方案");

    private final String name;

    SchemeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
