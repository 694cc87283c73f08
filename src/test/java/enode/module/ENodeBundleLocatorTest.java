/*
 * Checks that a bundle locator subclass merges three sources: its packaged module bundle, a file
 * of the same name in the per-user resource directory, and the shared interface bundle. It also
 * checks that the locator follows a fired locale change. The default locale is forced to English
 * and restored in finally, so lookups are predictable and other tests are unaffected.
 */
package enode.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.generic.ENode;
import enode.common.generic.ENodeLocaliser;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class ENodeBundleLocatorTest {
    static class ModuleLocator extends ENodeLocaliser.ENodeBundleLocator {
        ModuleLocator() {
            super("ModuleBundle");
        }

        @Override
        public ResourceBundle getBundle() {
            return super.getBundle();
        }
    }

    @Test
    void locatorReadsOwnOverriddenAndInterfaceKeys() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            File installed = new File(ENode.getResourceInstallationDirectory(), "ModuleBundle.properties");
            installed.getParentFile().mkdirs();
            // Writes the per-user file holding the Overridden key, which the assertions below
            // expect to find beside the packaged Greeting key.
            Files.writeString(installed.toPath(), "Overridden=installed\n");
            ModuleLocator locator = new ModuleLocator();
            ResourceBundle bundle = locator.getBundle();
            assertEquals("Hello", bundle.getString("Greeting"));
            assertEquals("installed", bundle.getString("Overridden"));
            // An interface-bundle key, reached through the module locator rather than the
            // interface bundle itself.
            assertEquals("Add the new application module as a server?", bundle.getString("NewApplicationServer"));
            List<String> keys = Collections.list(bundle.getKeys());
            // The key enumeration must also cover all three sources, not only direct lookups.
            assertTrue(keys.containsAll(List.of("Greeting", "Overridden", "NewApplicationClientOrServer")));

            Locale.setDefault(Locale.GERMAN);
            // Fired after the German default is set; the next lookup is expected to give the
            // German greeting.
            ENodeLocaliser.fireLocaleChanged(Locale.ENGLISH, Locale.GERMAN);
            assertEquals("Hallo", locator.getBundle().getString("Greeting"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
