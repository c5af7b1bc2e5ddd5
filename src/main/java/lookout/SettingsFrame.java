/*
 * Shows an editable dialog prefilled from a SettingsData, with text fields for the UPS name and
 * host name and a spinner for the refresh rate. Both buttons send their action command to
 * actionPerformed, which records whether Ok was pressed and hides the dialog. The caller then
 * checks isOk and reads the getters. The getters read the live component values, so they return
 * edited text even after Cancel.
 */
package lookout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * A dinamic preferences configurator for the lookout app.
 */
public class SettingsFrame extends JDialog implements ActionListener {

    /**
     * Each button's action command is one of these strings, and actionPerformed compares against
     * OK to tell the two buttons apart.
     */
    private static final String OK = "ok",  CANCEL = "cancel";
    /**
     * This starts false and is only ever set to true, so a dialog reused after one Ok keeps
     * reporting true.
     */
    private boolean result = false;
    private JButton btnOk;
    private JButton btnCancel;
    private JTextField fldUpsname;
    private JTextField fldHostname;
    private JSpinner spin;

    public SettingsFrame(JFrame owner, SettingsData current) {
        super(owner);

        // UI components
        JLabel labelUpsname = new JLabel("Ups name");
        JLabel labelHostname = new JLabel("Host name");
        JLabel labelRefresh = new JLabel("Refresh rate (sec)");

        // An empty stored name is shown as the default text instead of a blank field.
        fldUpsname = new JTextField(current.getUpsname().length() == 0 ? "myups" : current.getUpsname());
        fldUpsname.setColumns(10);

        fldHostname = new JTextField(current.getHostname().length() == 0 ? "localhost" : current.getHostname());
        fldHostname.setColumns(10);

        // The range is 1 to 60 in steps of 1. SpinnerNumberModel throws IllegalArgumentException
        // when the initial value is outside that range, so a stored refresh of 0 or 90 fails here.
        SpinnerNumberModel spm = new SpinnerNumberModel(current.getRefresh(), 1, 60, 1);
        spin = new JSpinner(spm);
        // Giving the spinner the text field's preferred size makes the three input columns line
        // up.
        spin.setPreferredSize(fldUpsname.getPreferredSize());

        btnOk = makeButton("Ok", "Accept settings", OK);
        btnCancel = makeButton("Cancel", "Discarg changes", CANCEL);

        // layout
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).
                addGroup(layout.createSequentialGroup().
                addComponent(labelUpsname).addComponent(fldUpsname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
                addGroup(layout.createSequentialGroup().
                addComponent(labelHostname).addComponent(fldHostname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
                addGroup(layout.createSequentialGroup().
                addComponent(labelRefresh).addComponent(spin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
                addGroup(layout.createSequentialGroup().
                addComponent(btnOk).addComponent(btnCancel)));
        layout.setVerticalGroup(layout.createSequentialGroup().
                addGroup(layout.createParallelGroup().
                addComponent(labelUpsname).addComponent(fldUpsname)).
                addGroup(layout.createParallelGroup().
                addComponent(labelHostname).addComponent(fldHostname)).
                addGroup(layout.createParallelGroup().
                addComponent(labelRefresh).addComponent(spin)).
                addGroup(layout.createParallelGroup().
                addComponent(btnOk).addComponent(btnCancel)));
        // Both calls include labelUpsname, so all three labels get the widest label's width and
        // the inputs start at the same x.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{labelUpsname, labelHostname});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{labelUpsname, labelRefresh});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnOk, btnCancel});

        // pack runs before setLocationRelativeTo so that centering over the owner uses the final
        // dialog size.
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * Cancel leaves result unchanged and only hides the dialog. Closing through the window frame
     * does not reach this method.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals(OK)) {
            result = true;
        }
        setVisible(false);
    }

    // *** Utility methods
    private JButton makeButton(String label, String tiptext, String actionCommand) {
        JButton b = new JButton(label);
        b.setActionCommand(actionCommand);
        b.addActionListener(this);
        b.setToolTipText(tiptext);
        return b;
    }

    // *** Getters
    public boolean isOk() {
        return result;
    }

    public String getUpsname() {
        return fldUpsname.getText();
    }

    public String getHostname() {
        return fldHostname.getText();
    }

    public int getRefresh() {
        // The spinner model holds a Number, so intValue converts whatever numeric type it stores.
        return ((Number) spin.getValue()).intValue();
    }
}
