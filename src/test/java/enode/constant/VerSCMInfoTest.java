/*
 * Checks that the version drops a suffix such as "-rc1", giving "2.0.0". The writable static
 * VERSION is restored in finally so later tests see the packaged value.
 */
package enode.constant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VerSCMInfoTest {
    @Test
    void versionDropsSuffix() {
        assertEquals("2.0.0", VerSCMInfo.getVersion());
        String version = VerSCMInfo.VERSION;
        try {
            VerSCMInfo.VERSION = "2.0.0-rc1";
            assertEquals("2.0.0", VerSCMInfo.getVersion());
        } finally {
            VerSCMInfo.VERSION = version;
        }
    }
}
