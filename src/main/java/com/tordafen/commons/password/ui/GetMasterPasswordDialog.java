/*
 * Shows a modal dialog with a single password field and keeps what the user typed for the caller.
 * The constructor builds the layout, then blocks in setVisible(true) until OK, Cancel or the close
 * box hides the dialog. OK stores the field's characters without checking them, while Cancel and
 * window closing leave the result null. The caller reads getMasterPassword after the constructor
 * returns to tell these outcomes apart.
 */
package com.tordafen.commons.password.ui;

import com.tordafen.commons.utils.LPResourceBundle;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

/**
 * A Password input dialog.
 * 
 *
 */
public class GetMasterPasswordDialog extends WindowAdapter implements ActionListener {

    /** Get Password icon. */
    private static final ImageIcon ICON;

    static {
        // A missing image leaves ICON null, and the label in column 0 then shows nothing.
        URL url = GetMasterPasswordDialog.class.getResource("getPassword.png");
        ICON = url != null ? new ImageIcon(url) : null;
    }

    /** Bundle to get localized strings. */
    private static final ResourceBundle bundle =
            LPResourceBundle.getBundle("com.tordafen.commons.password.ui.Internationalization");

    private Frame parent;
    private JDialog dialog;

    /** The text field to enter the password. */
    private JPasswordField passwordField;

    private JButton okButton;
    private JButton cancelButton;

    /** Password entered by the user. */
    private char[] password;

    /**
     * Returns only once the modal dialog has been hidden by one of the close paths.
     */
    public GetMasterPasswordDialog(Frame parent) {

        this.parent = parent;

        initComponents();

        dialog.setResizable(false);
        dialog.pack();

        dialog.setModal(true);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    private void initComponents() {

        /** Get Password icon. */
        JLabel iconLabel = new JLabel(ICON);
        // The grid places the icon at column 0 row 0 with the description beside it in column 1,
        // the password field under the description at column 1 row 1, and the buttons across both
        // columns in row 2.
        GridBagConstraints gbcIconLabel = new GridBagConstraints();
        gbcIconLabel.gridy = 0;
        gbcIconLabel.gridx = 0;
        gbcIconLabel.insets = new Insets(10, 5, 5, 5);
        gbcIconLabel.anchor = GridBagConstraints.CENTER;
        gbcIconLabel.fill = GridBagConstraints.BOTH;

        /** Get Password description. */
        JTextArea descriptionTextArea =
                new JTextArea(bundle.getString("get.password.description.text"));
        descriptionTextArea.setOpaque(false);
        // Uses the label's font so the description reads like label text rather than text-area
        // text.
        descriptionTextArea.setFont(iconLabel.getFont());
        descriptionTextArea.setEditable(false);

        GridBagConstraints gbcDescriptionTextArea = new GridBagConstraints();
        gbcDescriptionTextArea.gridy = 0;
        gbcDescriptionTextArea.gridx = 1;
        gbcDescriptionTextArea.insets = new Insets(10, 5, 5, 5);
        gbcDescriptionTextArea.anchor = GridBagConstraints.WEST;
        gbcDescriptionTextArea.fill = GridBagConstraints.HORIZONTAL;

        /** Password field. */
        passwordField = new JPasswordField();
        GridBagConstraints gbcPasswordField = new GridBagConstraints();
        gbcPasswordField.gridy = 1;
        gbcPasswordField.gridx = 1;
        gbcPasswordField.insets = new Insets(15, 5, 5, 5);
        gbcPasswordField.anchor = GridBagConstraints.WEST;
        gbcPasswordField.fill = GridBagConstraints.HORIZONTAL;

        /** Ok & Cancel buttons. */
        okButton = new JButton(bundle.getString("ok.button.text"));
        okButton.addActionListener(this);
        cancelButton = new JButton(bundle.getString("cancel.button.text"));
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        GridBagConstraints gbcButtonPanel = new GridBagConstraints();
        gbcButtonPanel.gridy = 2;
        gbcButtonPanel.gridx = 0;
        // Spanning both columns lets the right-aligned FlowLayout push the buttons to the far
        // right edge.
        gbcButtonPanel.gridwidth = 2;
        gbcButtonPanel.insets = new Insets(15, 5, 5, 5);
        gbcButtonPanel.anchor = GridBagConstraints.NORTHEAST;
        gbcButtonPanel.fill = GridBagConstraints.HORIZONTAL;


        /** Dialog. */
        dialog = new JDialog(parent);
        dialog.setTitle(bundle.getString("get.password.dialog.title"));
        // This object's window methods handle the initial focus and the close box.
        dialog.addWindowListener(this);

        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new GridBagLayout());

        contentPane.add(iconLabel, gbcIconLabel);
        contentPane.add(descriptionTextArea, gbcDescriptionTextArea);
        contentPane.add(passwordField, gbcPasswordField);
        contentPane.add(buttonPanel, gbcButtonPanel);

        // Pressing Enter in the password field activates OK.
        dialog.getRootPane().setDefaultButton(okButton);
    }

    private void okPressed() {
        // Any input is accepted, including an empty field, which gives an empty array rather than
        // null.
        password = passwordField.getPassword();
        closeDialog();
    }

    private void cancelPressed() {
        // Null marks a cancelled prompt, which is different from an empty password.
        password = null;
        closeDialog();
    }

    private void closeDialog() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Null unless OK was pressed; read it after the constructor returns.
     */
    public char[] getMasterPassword() {
        return password;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            okPressed();
        } else if (event.getSource() == cancelButton) {
            cancelPressed();
        }
    }

    @Override
    public void windowOpened(WindowEvent event) {
        // Puts the caret in the password field so typing can start at once.
        passwordField.requestFocusInWindow();
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // The close box behaves like Cancel.
        password = null;
        closeDialog();
    }
}
