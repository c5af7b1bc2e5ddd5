/*
 * Checks ticking tree values: which labels the right panel shows, that ticks and window bounds
 * survive a save and a fresh start, and that an unreadable settings file gives the defaults.
 */
package lookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

public class TickTest {

    @Test
    public void tickedValuesShowOnTheRight() throws Exception {
        MainFrame f = Ui.start(null);
        Ui.click(f, "battery", "charge");
        assertEquals(Arrays.asList("battery", "battery.charge: 100"), Ui.shown(f));
        Ui.click(f, "input", "voltage");
        assertEquals(Arrays.asList("battery", "battery.charge: 100", "input",
                "input.voltage: 230.0"), Ui.shown(f));
        Ui.click(f, "battery", "charge");
        // Unticking the only value of a group removes the group's box too.
        assertEquals(Arrays.asList("input", "input.voltage: 230.0"), Ui.shown(f));
        Ui.click(f, "ups", "realpower");
        Ui.click(f, "ups", "power");
        // Two clicks on power leave it unticked, so only realpower shows in the ups box.
        Ui.click(f, "ups", "power");
        assertEquals(Arrays.asList("input", "input.voltage: 230.0", "ups", "ups.realpower: 300"),
                Ui.shown(f));
        f.dispose();
    }

    @Test
    public void ticksAndBoundsAreSavedAndRestored() throws Exception {
        MainFrame f = Ui.start(null);
        Ui.click(f, "battery", "charge");
        f.setBounds(10, 20, 400, 300);
        // storeSettings is private, so reflection calls it to write the settings file at once.
        Method store = MainFrame.class.getDeclaredMethod("storeSettings");
        store.setAccessible(true);
        store.invoke(f);
        f.dispose();
        // The new frame reads the file just written.
        f = new MainFrame();
        assertTrue(Ui.charge(f).isChecked());
        assertEquals(Arrays.asList("battery", "battery.charge: 100"), Ui.shown(f));
        assertEquals(new Rectangle(10, 20, 400, 300), f.getBounds());
        f.dispose();
    }

    @Test
    public void unreadableSettingsGiveTheDefaults() throws Exception {
        // The file holds text that is not settings XML; the frame must still open on the default
        // UPS.
        FileWriter out = new FileWriter(Ui.SETTINGS);
        out.write("not settings");
        out.close();
        MainFrame f = new MainFrame();
        assertEquals("myups@localhost - JNutInfo", f.getTitle());
        f.dispose();
    }
}
