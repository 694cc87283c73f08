/*
 * Holds version and commit identifiers; getVersion drops any hyphenated suffix.
 */
package enode.constant;

public class VerSCMInfo {
    public static String VERSION="2.0.0";
    public static String GITCOMMITID="80f0116";
    public static String getVersion()
    {
        return VERSION.split("-")[0];
    }

}
