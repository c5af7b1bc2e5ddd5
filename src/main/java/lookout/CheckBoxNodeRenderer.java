package lookout;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws a ParamValue node as a tick box with its text, ticked when the value is checked. The root
 * and the groups are drawn as ordinary tree labels.
 */
public class CheckBoxNodeRenderer implements TreeCellRenderer {

    private DefaultTreeCellRenderer labelRenderer = new DefaultTreeCellRenderer();
    private JCheckBox checkBox = new JCheckBox();

    public CheckBoxNodeRenderer() {
        checkBox.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Object uo = ((DefaultMutableTreeNode) value).getUserObject();
        if (!(uo instanceof ParamValue))
            return labelRenderer.getTreeCellRendererComponent(tree, value, selected,
                    expanded, leaf, row, hasFocus);
        checkBox.setText(uo.toString());
        checkBox.setSelected(((ParamValue) uo).isChecked());
        return checkBox;
    }
}
