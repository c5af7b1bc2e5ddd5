/*
 * Builds a fixed-size About dialog owned by the main frame, with a text label in the centre and a
 * Close button below that disposes the dialog.
 */
package lookout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The About dialog: the program's name, what it does, and a button that closes it.
 */
public class AboutBox extends JDialog {

    public AboutBox(JFrame owner) {
        super(owner, "About");
        // The html text lets a JLabel show a bold title and a line break.
        JLabel text = new JLabel("<html><b>JNutInfo</b><br>"
                + "Shows the variables of a UPS on a NUT server.</html>");
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(text, BorderLayout.CENTER);
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        add(close, BorderLayout.SOUTH);
        // pack sizes the dialog to the label and button before resizing is turned off.
        pack();
        setResizable(false);
    }
}
