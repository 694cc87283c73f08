/*
 * Checks three localiser behaviours. The packaged interface bundle must resolve a known key. The
 * changing-point-removes-mapping question must be confirmed both directly and through its
 * supplier. A fired locale change must reach a registered listener as exactly one property change
 * event carrying the old and the new locale.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class ENodeLocaliserTest {
    @Test
    void interfaceBundleHoldsPackagedStrings() {
        assertEquals("Is the new application module a client or a server?",
                ENodeLocaliser.getInterfaceBundle().getString("NewApplicationClientOrServer"));
    }

    @Test
    void changingPointRemovesMappingIsConfirmed() {
        assertTrue(ENodeLocaliser.askChangingPointRemovesMapping());
        Supplier<Boolean> supplier = ENodeLocaliser.askChangingPointRemovesMappingSupplier();
        assertTrue(supplier.get());
        // Called a second time to show that the supplier keeps confirming rather than answering
        // only once.
        assertTrue(supplier.get());
    }

    @Test
    void localeChangeReachesListener() {
        List<PropertyChangeEvent> events = new ArrayList<>();
        ENodeLocaliser.addLocaleChangeListener(events::add);
        ENodeLocaliser.fireLocaleChanged(Locale.ENGLISH, Locale.FRENCH);
        assertEquals(1, events.size());
        assertEquals(Locale.ENGLISH, events.get(0).getOldValue());
        assertEquals(Locale.FRENCH, events.get(0).getNewValue());
    }
}
