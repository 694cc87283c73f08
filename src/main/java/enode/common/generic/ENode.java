/*
 * Gives the per-user resource directory, .enode/resources under the home directory.
 */
package enode.common.generic;

import java.io.File;

public class ENode {
    public static File getResourceInstallationDirectory() {
        return new File(System.getProperty("user.home"), ".enode" + File.separator + "resources");
    }
}
