/*
 * Shows a modal dialog that asks for the current password and a new password typed twice, and
 * keeps the values for the caller once it closes. The constructor builds the components, then
 * blocks in setVisible(true) because the dialog is modal, so by the time it returns the user has
 * pressed OK, pressed Cancel or closed the window. OK checks that the new password is non-empty
 * and matches its confirmation before storing both values, while Cancel and window closing set
 * both to null. The getters are meant to be read after construction returns, and the same instance
 * listens to both buttons and to the window.
 */
package com.tordafen.commons.password.ui;

import com.tordafen.commons.utils.LPResourceBundle;

import java.awt.Color;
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
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

/**
 * A Password Change dialog.
 * 
 * 
 */
public class ChangeMasterPasswordDialog extends WindowAdapter implements ActionListener {

    /** Change Password icon. */
    private static final ImageIcon ICON;

    static {
        // The image is looked up relative to GetMasterPasswordDialog, which sits in this same
        // package; if it is missing, ICON stays null and the label shows no image.
        URL url = GetMasterPasswordDialog.class.getResource("newPassword.png");
        ICON = url != null ? new ImageIcon(url) : null;
    }

    /** Bundle to get localized strings. */
    private static final ResourceBundle bundle =
            LPResourceBundle.getBundle("com.tordafen.commons.password.ui.Internationalization");

    /**
     * Owner of the dialog and the component it is centred on; it may be null.
     */
    private Frame parent;
    private JDialog dialog;

    /** The text field to enter the password. */
    private JPasswordField currentPasswordField;
    private JPasswordField newPasswordField;
    private JPasswordField confirmNewPasswordField;

    private JButton okButton;
    private JButton cancelButton;

    /**
     * When true there is no existing password to enter, so the current-password field is disabled
     * and focus starts on the new-password field instead.
     */
    private boolean isNewPassword;

    /** Password entered by the user. */
    private char[] oldPassword;

    /** Password entered by the user. */
    private char[] password;

	/**
	 * Returns only after the dialog has been hidden, so the getters hold the outcome as soon as
	 * construction completes.
	 */
	public ChangeMasterPasswordDialog(Frame parent, boolean isNewPassword) {

        this.parent = parent;
        this.isNewPassword = isNewPassword;

        initComponents();

        if (isNewPassword) {
            // This has to come after initComponents has created the field; the disabled field
            // stays empty, so on OK getOldMasterPassword yields an empty array rather than null.
            currentPasswordField.setEnabled(false);
        }

        dialog.setResizable(false);
        dialog.pack();

        dialog.setModal(true);
        dialog.setLocationRelativeTo(parent);
        // Must be the last step: as the dialog is modal, this call blocks until closeDialog hides
        // it.
        dialog.setVisible(true);
    }

    private void initComponents() {

        /** Change Password description panel. */

        JLabel iconLabel = new JLabel(ICON);

        JTextArea descriptionTextArea =
                new JTextArea(bundle.getString("change.password.description.text"));
        descriptionTextArea.setOpaque(false);
        // Borrowing the label's font makes the read-only text area look like ordinary label text,
        // and turning opacity off lets the panel background show through.
        descriptionTextArea.setFont(iconLabel.getFont());
        descriptionTextArea.setEditable(false);
        descriptionTextArea.setFocusable(false);

        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        descriptionPanel.add(iconLabel);
        descriptionPanel.add(descriptionTextArea);

        // Rows are fixed by gridy: 0 for the description, 1 to 3 for the three label/field pairs,
        // 4 for the warning and 5 for the buttons.
        GridBagConstraints gbcDescriptionPanel = new GridBagConstraints();
        gbcDescriptionPanel.gridy = 0;
        gbcDescriptionPanel.gridwidth = GridBagConstraints.REMAINDER;
        gbcDescriptionPanel.insets = new Insets(5, 5, 10, 5);
        gbcDescriptionPanel.anchor = GridBagConstraints.NORTHWEST;
        gbcDescriptionPanel.fill = GridBagConstraints.HORIZONTAL;


        /** Change Password fields labels. */

        GridBagConstraints gbcLabel = new GridBagConstraints();
        gbcLabel.insets = new Insets(5, 5, 5, 5);
        gbcLabel.anchor = GridBagConstraints.WEST;

        GridBagConstraints gbcField = new GridBagConstraints();
        // Each field ends its row with REMAINDER and fills horizontally, so the labels form the
        // first column and the fields stretch across the rest.
        gbcField.gridwidth = GridBagConstraints.REMAINDER;
        gbcField.insets = new Insets(5, 5, 5, 5);
        gbcField.anchor = GridBagConstraints.WEST;
        gbcField.fill = GridBagConstraints.HORIZONTAL;

        JLabel currentPasswordLabel =
                new JLabel(bundle.getString("change.password.current.password.label"));
        // Each row takes a clone of the shared template, so setting gridy here leaves the template
        // and the other rows unchanged.
        GridBagConstraints gbcCurrentPasswordLabel = (GridBagConstraints) gbcLabel.clone();
        gbcCurrentPasswordLabel.gridy = 1;

        currentPasswordField = new JPasswordField();
        GridBagConstraints gbcCurrentPasswordField = (GridBagConstraints) gbcField.clone();
        gbcCurrentPasswordField.gridy = 1;

        currentPasswordLabel.setLabelFor(currentPasswordField);


        JLabel newPasswordLabel = new JLabel(bundle.getString("change.password.new.password.label"));
        GridBagConstraints gbcNewPasswordLabel = (GridBagConstraints) gbcLabel.clone();
        gbcNewPasswordLabel.gridy = 2;

        newPasswordField = new JPasswordField();
        GridBagConstraints gbcNewPasswordField = (GridBagConstraints) gbcField.clone();
        gbcNewPasswordField.gridy = 2;

        newPasswordLabel.setLabelFor(newPasswordField);


        JLabel confirmNewPasswordLabel =
                new JLabel(bundle.getString("change.password.confirm.new.password.label"));
        GridBagConstraints gbcConfirmNewPasswordLabel = (GridBagConstraints) gbcLabel.clone();
        gbcConfirmNewPasswordLabel.gridy = 3;

        confirmNewPasswordField = new JPasswordField();
        GridBagConstraints gbcConfirmNewPasswordField = (GridBagConstraints) gbcField.clone();
        gbcConfirmNewPasswordField.gridy = 3;

        confirmNewPasswordLabel.setLabelFor(confirmNewPasswordField);


        JTextArea warningTextArea = new JTextArea(bundle.getString("change.password.warning.text"));
        warningTextArea.setOpaque(false);
        warningTextArea.setEditable(false);
        warningTextArea.setFont(iconLabel.getFont());
        warningTextArea.setFocusable(false);
        warningTextArea.setForeground(Color.red);

        // Cloned from the description constraints to keep the full-width span and horizontal fill;
        // the insets are then replaced to drop the larger bottom gap of 10.
        GridBagConstraints gbcWarningTextArea = (GridBagConstraints) gbcDescriptionPanel.clone();
        gbcWarningTextArea.gridy = 4;
        gbcWarningTextArea.insets = new Insets(5, 5, 5, 5);

        /** Ok & Cancel buttons. */
        okButton = new JButton(bundle.getString("ok.button.text"));
        okButton.addActionListener(this);
        cancelButton = new JButton(bundle.getString("cancel.button.text"));
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        GridBagConstraints gbcButtonPanel = new GridBagConstraints();
        gbcButtonPanel.gridy = 5;
        gbcButtonPanel.gridwidth = GridBagConstraints.REMAINDER;
        gbcButtonPanel.insets = new Insets(15, 5, 5, 5);
        gbcButtonPanel.anchor = GridBagConstraints.NORTHEAST;
        gbcButtonPanel.fill = GridBagConstraints.HORIZONTAL;


        /** Dialog. */
        dialog = new JDialog(parent);
        dialog.setTitle(bundle.getString("change.password.dialog.title"));
        // Registering this object lets windowOpened set the initial focus and lets windowClosing
        // treat the close box like Cancel.
        dialog.addWindowListener(this);

        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new GridBagLayout());

        contentPane.add(descriptionPanel, gbcDescriptionPanel);
        contentPane.add(currentPasswordLabel, gbcCurrentPasswordLabel);
        contentPane.add(currentPasswordField, gbcCurrentPasswordField);
        contentPane.add(newPasswordLabel, gbcNewPasswordLabel);
        contentPane.add(newPasswordField, gbcNewPasswordField);
        contentPane.add(confirmNewPasswordLabel, gbcConfirmNewPasswordLabel);
        contentPane.add(confirmNewPasswordField, gbcConfirmNewPasswordField);
        contentPane.add(warningTextArea, gbcWarningTextArea);
        contentPane.add(buttonPanel, gbcButtonPanel);

        // Enter in any field triggers OK, which runs the same validation as a click.
        dialog.getRootPane().setDefaultButton(okButton);
    }

    /**
     * An empty new password is rejected first, so an empty pair never reaches the match check. For
     * example, new "ab" with confirmation "abc" fails Arrays.equals and leaves the dialog open,
     * with the confirmation selected for retyping. The current password is not checked here; it is
     * stored exactly as typed.
     */
    private void okPressed() {

        char[] newPassword = newPasswordField.getPassword();
        char[] confirmNewPassword = confirmNewPasswordField.getPassword();

        if (newPassword.length == 0) {
            JOptionPane.showMessageDialog(dialog,
                    bundle.getString("change.password.new.password.is.empty"), dialog.getTitle(),
                    JOptionPane.ERROR_MESSAGE);
            newPasswordField.requestFocusInWindow();
        } else if (!Arrays.equals(newPassword, confirmNewPassword)) {
            JOptionPane.showMessageDialog(dialog,
                    bundle.getString("change.password.invalid.confirm.password"),
                    dialog.getTitle(), JOptionPane.ERROR_MESSAGE);
            confirmNewPasswordField.selectAll();
            confirmNewPasswordField.requestFocusInWindow();
        } else {
            password = newPasswordField.getPassword();
            oldPassword = currentPasswordField.getPassword();
            // Hiding the dialog ends the blocking setVisible call in the constructor.
            closeDialog();
        }
    }

    private void cancelPressed() {
        // Null tells the caller that no change was requested, which is different from an empty old
        // password.
        password = null;
        oldPassword = null;
        closeDialog();
    }

    private void closeDialog() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Null after Cancel or closing the window; otherwise the confirmed, non-empty new password.
     */
    public char[] getNewMasterPassword() {
        return password;
    }
    
    /**
     * Null after Cancel or closing the window; otherwise the current-field contents, which may be
     * empty.
     */
    public char[] getOldMasterPassword() {
    	return oldPassword;
    }

    public void actionPerformed(ActionEvent event) {
        // Sources are compared by identity, so events from any other component are ignored.
        if (event.getSource() == okButton) {
            okPressed();
        } else if (event.getSource() == cancelButton) {
            cancelPressed();
        }
    }

    @Override
    public void windowOpened(WindowEvent event) {
        if (isNewPassword) {
            newPasswordField.requestFocusInWindow();
        } else {
            currentPasswordField.requestFocusInWindow();
        }
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Closing the window counts as Cancel, so both results end up null.
        password = null;
        oldPassword = null;
        closeDialog();
    }
}
