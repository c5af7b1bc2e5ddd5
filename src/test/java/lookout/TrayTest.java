/*
 * Checks the Use tray tick box: it adds and removes a tray icon and saves the choice, it stays
 * unticked when no system tray is there, and with the tray on, closing the window only hides it.
 */
package lookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.SystemTray;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.lang.ProcessBuilder.Redirect;

import javax.swing.JCheckBox;

import org.junit.Test;

public class TrayTest {

    /**
     * Reads the saved settings file back to see the stored tray choice.
     */
    private static boolean savedTray() throws Exception {
        XMLDecoder decoder = new XMLDecoder(new FileInputStream(Ui.SETTINGS));
        boolean res = ((SettingsData) decoder.readObject()).isUseTray();
        decoder.close();
        return res;
    }

    @Test
    public void useTrayPutsTheIconInTheTrayAndSavesTheChoice() throws Exception {
        MainFrame f = Ui.start(null);
        JCheckBox useTray = Ui.find(f, JCheckBox.class, "Use tray");
        useTray.doClick();
        // The icon's tool tip names the UPS and its state.
        assertEquals("myups@localhost is ok", SystemTray.getSystemTray().getTrayIcons()[0].getToolTip());
        assertTrue(savedTray());
        useTray.doClick();
        assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
        assertFalse(savedTray());
        f.dispose();
    }

    @Test
    public void useTrayWithNoTrayIsUnticked() throws Exception {
        MainFrame f = Ui.start(null);
        // Killing the tray program takes the system tray away; the loop waits up to five seconds
        // for Java to see it gone.
        new ProcessBuilder("pkill", "-x", "trayer").start().waitFor();
        for (int i = 0; i < 50 && SystemTray.isSupported(); i++)
            Thread.sleep(100);
        JCheckBox useTray = Ui.find(f, JCheckBox.class, "Use tray");
        useTray.doClick();
        // The state is read before the tray program is started again, so later tests have a tray.
        boolean ticked = useTray.isSelected();
        new ProcessBuilder("trayer").redirectOutput(Redirect.DISCARD)
                .redirectError(Redirect.DISCARD).start();
        for (int i = 0; i < 50 && !SystemTray.isSupported(); i++)
            Thread.sleep(100);
        assertFalse(ticked);
        f.dispose();
    }

    @Test
    public void closingTheWindowWithTheTrayOnlyHidesIt() throws Exception {
        MainFrame f = Ui.start(null);
        Ui.find(f, JCheckBox.class, "Use tray").doClick();
        f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
        assertFalse(f.isVisible());
        // The tray icon stays after the window is hidden.
        assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
    }
}
