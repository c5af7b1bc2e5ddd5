/*
 * Checks the frame that a fresh start builds: its title, its default size, and the tree of the
 * served UPS's variables, or an empty tree for an unknown UPS.
 */
package lookout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

public class StartTest {

    @Test
    public void treeHoldsTheUpsVariables() throws Exception {
        MainFrame f = Ui.start(null);
        assertEquals("myups@localhost - JNutInfo", f.getTitle());
        // With no settings file the window opens at 330 by 400.
        assertEquals(new Dimension(330, 400), f.getSize());
        TreeNode root = Ui.root(f);
        assertEquals("myups@localhost", root.toString());
        // Row 0 is the root, and it starts expanded so its groups show.
        assertTrue(Ui.find(f, JTree.class, null).isExpanded(0));
        assertEquals("battery", root.getChildAt(0).toString());
        assertEquals("charge: 100", Ui.charge(f).toString());
        assertEquals("macaddr: 00:11:22:33:44:55", root.getChildAt(1).getChildAt(0).toString());
        f.dispose();
    }

    @Test
    public void unknownUpsGivesAnEmptyTree() throws Exception {
        SettingsData settings = new SettingsData();
        settings.setUpsname("nosuchups");
        MainFrame f = Ui.start(settings);
        TreeNode root = Ui.root(f);
        assertEquals("nosuchups@localhost", root.toString());
        // No lines from the server means no groups under the root.
        assertEquals(0, root.getChildCount());
        f.dispose();
    }
}
