/*
 * Checks the timed refresh of a running MainFrame against the stub NUT server: ticked values and
 * tree leaves pick up newly served data, polling survives a busy event thread, and the window icon
 * follows the UPS state. Each wait loop tries fifty times at 100 ms, so up to five seconds.
 */
package lookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

public class PollingTest {

    /**
     * Saves a settings file with the given refresh, in seconds, and three ticked values, then
     * opens the frame on it.
     */
    private static MainFrame start(int refresh) throws Exception {
        SettingsData settings = new SettingsData();
        settings.setRefresh(refresh);
        settings.setParam_v(new ArrayList<String>(Arrays.asList("battery.charge: 100",
                "ups.power: 500", "ups.realpower: 300")));
        return Ui.start(settings);
    }

    /**
     * Serves the unchanged stub file after each test so the next one starts from the usual values.
     */
    @After
    public void serveTheStubData() throws Exception {
        Ui.serve();
    }

    @Test
    public void valuesAreRefreshedEveryRefreshSeconds() throws Exception {
        MainFrame f = start(4);
        Ui.serve("battery.charge: 80");
        // At 2.5 s, short of the 4 s refresh, the old charge must still be shown.
        Thread.sleep(2500);
        assertTrue(Ui.shown(f).contains("battery.charge: 100"));
        for (int i = 0; i < 50 && !Ui.shown(f).contains("battery.charge: 80"); i++)
            Thread.sleep(100);
        assertEquals(Arrays.asList("battery", "battery.charge: 80", "ups", "ups.power: 500",
                "ups.realpower: 300"), Ui.shown(f));
        assertEquals("charge: 80", Ui.charge(f).toString());
        // Values not served anew, such as macaddr, stay as they were.
        assertEquals("macaddr: 00:11:22:33:44:55", Ui.root(f).getChildAt(1).getChildAt(0).toString());
    }

    @Test
    public void pollingGoesOnWhenATickedValueIsNotShownYet() throws Exception {
        MainFrame f = start(1);
        final ParamValue nominal = (ParamValue) ((DefaultMutableTreeNode) Ui.root(f).getChildAt(3)
                .getChildAt(1).getChildAt(0)).getUserObject();
        // A tick box checks its value before the tree's event shows it: a poll comes in between.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                nominal.setChecked(true);
                try {
                    // Holding the event thread for 1.5 s, longer than the 1 s refresh, lets a poll
                    // run while the tick is set but not yet shown.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
            }
        });
        Ui.serve("battery.charge: 80");
        for (int i = 0; i < 50 && !Ui.shown(f).contains("battery.charge: 80"); i++)
            Thread.sleep(100);
        assertTrue(Ui.shown(f).contains("battery.charge: 80"));
    }

    @Test
    public void iconFollowsTheUpsState() throws Exception {
        MainFrame f = start(1);
        assertSame(f.greenIm, f.getIconImage());
        // These values must turn the icon yellow; the next ones turn it red, and the plain stub
        // data turns it green again.
        Ui.serve("input.voltage: 190.0", "output.voltage: 220.0", "ups.status: \"OL BOOST\"");
        for (int i = 0; i < 50 && f.getIconImage() != f.yellowIm; i++)
            Thread.sleep(100);
        assertSame(f.yellowIm, f.getIconImage());
        Ui.serve("input.voltage: 0", "ups.status: OB");
        for (int i = 0; i < 50 && f.getIconImage() != f.redIm; i++)
            Thread.sleep(100);
        assertSame(f.redIm, f.getIconImage());
        Ui.serve();
        for (int i = 0; i < 50 && f.getIconImage() != f.greenIm; i++)
            Thread.sleep(100);
        assertSame(f.greenIm, f.getIconImage());
    }
}
