package lookout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Test helpers: the settings file, the data that the NUT server of stubs/nut serves for myups, and
 * the components of a running MainFrame.
 */
class Ui {

    static final File SETTINGS = new File(System.getProperty("user.home"), ".jnutinfos.xml");

    static {
        SETTINGS.getParentFile().mkdirs();
    }

    /**
     * Starts the program with no settings file, or with one that holds the given settings.
     */
    static MainFrame start(SettingsData settings) throws Exception {
        SETTINGS.delete();
        if (settings != null) {
            XMLEncoder encoder = new XMLEncoder(new FileOutputStream(SETTINGS));
            encoder.writeObject(settings);
            encoder.close();
        }
        return new MainFrame();
    }

    /**
     * Serves myups from stubs/nut/myups.dev with the given "key: value" lines in place of their
     * keys' own. dummy-ups re-reads its file when the file's time changes by whole seconds, so each
     * new file is dated a second after the last one at least.
     */
    static void serve(String... lines) throws Exception {
        List<String> data = Files.readAllLines(Paths.get("stubs/nut/myups.dev"));
        for (String line : lines)
            for (int i = 0; i < data.size(); i++)
                if (data.get(i).startsWith(line.split(":")[0] + ":"))
                    data.set(i, line);
        Path served = Paths.get("/tmp/lookout-nut/myups.dev");
        long last = Files.getLastModifiedTime(served).toMillis();
        Path tmp = Files.write(Paths.get("/tmp/lookout-nut/myups.new"), data);
        Files.setLastModifiedTime(tmp,
                FileTime.fromMillis(Math.max(System.currentTimeMillis(), last + 1000)));
        Files.move(tmp, served, StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * The first component of the type below in, with the given text if it is a button.
     */
    static <T extends Component> T find(Container in, Class<T> type, String text) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
                return type.cast(c);
            T inner = c instanceof Container ? find((Container) c, type, text) : null;
            if (inner != null)
                return inner;
        }
        return null;
    }

    static TreeNode root(MainFrame f) {
        return (TreeNode) find(f, JTree.class, null).getModel().getRoot();
    }

    /**
     * The first value of the first group: battery.charge on the UPSes of stubs/nut.
     */
    static ParamValue charge(MainFrame f) {
        return (ParamValue) ((DefaultMutableTreeNode) root(f).getChildAt(0).getChildAt(0))
                .getUserObject();
    }

    /**
     * The right panel: each titled box by its path of titles ("battery"), each label after its
     * box's path ("battery.charge: 100").
     */
    static List<String> shown(MainFrame f) {
        JScrollPane scroll = (JScrollPane) find(f, JSplitPane.class, null).getRightComponent();
        List<String> res = new ArrayList<String>();
        boxes((Box) scroll.getViewport().getView(), "", res);
        return res;
    }

    private static void boxes(Box box, String path, List<String> res) {
        for (Component c : box.getComponents()) {
            if (c instanceof JLabel)
                res.add(path + ((JLabel) c).getText());
            else if (c instanceof Box) {
                res.add(path + c.getName());
                boxes((Box) c, path + c.getName() + ".", res);
            }
        }
    }

    /**
     * Clicks, as a mouse does, the tick box of the value named leaf in the tree's group.
     */
    static void click(MainFrame f, final String group, final String leaf) throws Exception {
        final JTree tree = find(f, JTree.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int row = 0; row < tree.getRowCount(); row++)
                    tree.expandRow(row);
                for (int row = 0; row < tree.getRowCount(); row++) {
                    TreePath p = tree.getPathForRow(row);
                    if (p.getPathCount() == 3 && p.getPathComponent(1).toString().equals(group)
                            && p.getLastPathComponent().toString().startsWith(leaf + ":")) {
                        Rectangle r = tree.getRowBounds(row);
                        for (int id : new int[] {MouseEvent.MOUSE_PRESSED,
                                MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
                            tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(),
                                    0, r.x + 6, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
                    }
                }
            }
        });
    }

    /**
     * Opens Settings from the toolbar, types the UPS name into the dialog, presses its button
     * named answer, and returns once MainFrame has dealt with the answer.
     */
    static void settings(MainFrame f, final String upsname, final String answer) throws Exception {
        final JButton open = find(f, JButton.class, "Settings");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                open.doClick();
            }
        });
        SettingsFrame found = null;
        while (found == null) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof SettingsFrame && w.isVisible())
                    found = (SettingsFrame) w;
        }
        final SettingsFrame dialog = found;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                find(dialog, JTextField.class, null).setText(upsname);
                find(dialog, JButton.class, answer).doClick();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }
}
