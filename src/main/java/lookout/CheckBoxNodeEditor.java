package lookout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Lets a click on a ParamValue's tick box toggle it. The click selects the node, and editing stops
 * at once with the ParamValue in its new state as the value, which the tree model hands to
 * valueForPathChanged.
 */
public class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor {

    private JTree tree;
    private JCheckBox checkBox = new JCheckBox();
    private ParamValue value;

    public CheckBoxNodeEditor(JTree tree) {
        this.tree = tree;
        checkBox.setOpaque(false);
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                value.setChecked(checkBox.isSelected());
                stopCellEditing();
            }
        });
    }

    /**
     * Only a mouse event on a ParamValue node starts editing.
     */
    @Override
    public boolean isCellEditable(EventObject event) {
        if (!(event instanceof MouseEvent))
            return false;
        TreePath path = tree.getPathForLocation(((MouseEvent) event).getX(),
                ((MouseEvent) event).getY());
        return path != null && ((DefaultMutableTreeNode) path.getLastPathComponent())
                .getUserObject() instanceof ParamValue;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object node,
            boolean selected, boolean expanded, boolean leaf, int row) {
        value = (ParamValue) ((DefaultMutableTreeNode) node).getUserObject();
        checkBox.setText(value.toString());
        checkBox.setSelected(value.isChecked());
        return checkBox;
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }
}
