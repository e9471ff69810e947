package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's resource manager: there are no translations here, so a string is
 * its own text.
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
