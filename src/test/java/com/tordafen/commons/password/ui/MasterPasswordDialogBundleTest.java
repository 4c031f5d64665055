/*
 * Checks that the resource bundle shared by the two master password dialogs has a non-empty text
 * for each key in KEYS. It first loads both dialog classes, which does not require a display.
 */
package com.tordafen.commons.password.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.tordafen.commons.utils.LPResourceBundle;

import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class MasterPasswordDialogBundleTest {

    /**
     * The text keys the two dialogs look up.
     */
    private static final String[] KEYS = {
        "get.password.dialog.title", "get.password.description.text", "ok.button.text", "cancel.button.text",
        "change.password.dialog.title", "change.password.description.text",
        "change.password.current.password.label", "change.password.new.password.label",
        "change.password.confirm.new.password.label", "change.password.warning.text",
        "change.password.new.password.is.empty", "change.password.invalid.confirm.password"};

    @Test
    void dialogsFindTheirTexts() throws Exception {
        // the dialogs load their bundle when the class is initialised (no display needed for that).
        Class.forName(GetMasterPasswordDialog.class.getName(), true, getClass().getClassLoader());
        Class.forName(ChangeMasterPasswordDialog.class.getName(), true, getClass().getClassLoader());
        // The bundle is fetched by the base name the dialogs use.
        ResourceBundle bundle = LPResourceBundle.getLPBundle("com.tordafen.commons.password.ui.Internationalization");
        for (String key : KEYS) {
            // getString throws on a missing key, so a missing key fails the test just as an empty
            // text does.
            assertFalse(bundle.getString(key).isEmpty(), key);
        }
    }
}
