/*
 * Drives the Settings dialog of a running MainFrame and checks how an Ok or a Cancel answer
 * changes the UPS shown and keeps the ticked values.
 */
package lookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void switchingTheUpsKeepsTheTicks() throws Exception {
        MainFrame f = Ui.start(null);
        Ui.click(f, "battery", "charge");
        // otherups serves a charge of 55, so the kept tick shows the new UPS's value.
        Ui.settings(f, "otherups", "Ok");
        assertEquals("otherups@localhost", Ui.root(f).toString());
        assertEquals("charge: 55", Ui.charge(f).toString());
        assertTrue(Ui.charge(f).isChecked());
        assertEquals(Arrays.asList("battery", "battery.charge: 55"), Ui.shown(f));
        // A second click on the kept tick unticks it.
        Ui.click(f, "battery", "charge");
        assertFalse(Ui.charge(f).isChecked());
        f.dispose();
    }

    @Test
    public void okWithTheSameUpsShowsEachTickOnce() throws Exception {
        MainFrame f = Ui.start(null);
        Ui.click(f, "battery", "charge");
        Ui.settings(f, "myups", "Ok");
        assertTrue(Ui.charge(f).isChecked());
        // Only one battery box and one charge label, though the same UPS was chosen again.
        assertEquals(Arrays.asList("battery", "battery.charge: 100"), Ui.shown(f));
        f.dispose();
    }

    @Test
    public void cancelChangesNothing() throws Exception {
        MainFrame f = Ui.start(null);
        Ui.click(f, "battery", "charge");
        // Cancel leaves the UPS and the ticks as before.
        Ui.settings(f, "otherups", "Cancel");
        assertEquals("myups@localhost", Ui.root(f).toString());
        assertEquals(Arrays.asList("battery", "battery.charge: 100"), Ui.shown(f));
        f.dispose();
    }
}
