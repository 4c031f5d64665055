/*
 * Tests that DefaultPasswordManager keeps its entries in a file protected by a master password.
 * Entries must survive a reload, be refused under a wrong master password, and stay readable after
 * the master password is changed or removed. Each test writes one entry with storeOne and then
 * opens the file again through new instances. Every check therefore reads the entry from disk
 * rather than from the writer's memory.
 */
package com.tordafen.commons.password;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.commons.password.crypto.InvalidPasswordException;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PasswordManagerTest {

    @TempDir
    File dir;

    /**
     * Each call makes a new manager, so nothing is shared with earlier instances except the file.
     */
    private DefaultPasswordManager open(File file, String master) throws Exception {
        return new DefaultPasswordManager(file, new BasicMasterPasswordProvider(master.toCharArray()));
    }

    private File storeOne(String master) throws Exception {
        File file = new File(dir, "pass.dat");
        DefaultPasswordManager pm = open(file, master);
        // Realm, user name and password contain commas, slashes and spaces, which the stored form
        // must keep unchanged. addEntry returns true for this new entry.
        assertTrue(pm.addEntry(new NetworkPasswordEntry("crl.example", 8080, false, "my, realm", "basic", null,
                "us/er,1", "p/a,ss".getBytes(StandardCharsets.UTF_8), true)));
        return file;
    }

    /**
     * Fails unless the manager holds exactly one entry, then returns it as a network entry.
     */
    private static NetworkPasswordEntry only(DefaultPasswordManager pm) {
        assertEquals(1, pm.entries().size());
        return (NetworkPasswordEntry) pm.entries().iterator().next();
    }

    @Test
    void storesAndReadsBackAcrossReload() throws Exception {
        File file = storeOne("secret");
        NetworkPasswordEntry entry = only(open(file, "secret"));
        assertEquals("crl.example", entry.getHost());
        assertEquals(8080, entry.getPort());
        assertEquals("my, realm", entry.getRealm());
        assertEquals("us/er,1", entry.getUsername());
        assertArrayEquals("p/a,ss".toCharArray(), entry.getPassword());
    }

    @Test
    void wrongMasterPasswordIsRefused() throws Exception {
        File file = storeOne("secret");
        DefaultPasswordManager pm = open(file, "wrong");
        // Opening with the wrong master password does not fail by itself. The refusal comes when
        // an operation needs the file's contents, both for addEntry and for changeMasterPassword.
        assertThrows(InvalidPasswordException.class, () -> pm.addEntry(
                new NetworkPasswordEntry("other", 80, true, null, "basic", null, "u", new byte[] {'p'}, true)));
        assertThrows(InvalidPasswordException.class, () -> pm.changeMasterPassword("wrong".toCharArray(), "x".toCharArray()));
    }

    @Test
    void changeAndRemoveMasterPassword() throws Exception {
        File file = storeOne("old");
        // After the change, only "new" opens the file, and the stored password is still readable.
        open(file, "old").changeMasterPassword("old".toCharArray(), "new".toCharArray());
        DefaultPasswordManager pm = open(file, "new");
        assertArrayEquals("p/a,ss".toCharArray(), only(pm).getPassword());

        // back to the default master password: no provider needed any more.
        pm.removeMasterPassword("new".toCharArray());
        // After removeMasterPassword the file opens with a null provider.
        assertArrayEquals("p/a,ss".toCharArray(), only(new DefaultPasswordManager(file, null)).getPassword());
    }

    @Test
    void emptiedStoreIsReadBack() throws Exception {
        File file = storeOne("secret");
        // Clearing writes an empty store, which must still load as a valid file with no entries.
        open(file, "secret").clear();
        DefaultPasswordManager pm = open(file, "secret");
        assertTrue(pm.entries().isEmpty());

        pm.changeMasterPassword("secret".toCharArray(), "new".toCharArray());
        assertTrue(open(file, "new").entries().isEmpty());
        // After the change, the old password is refused even for clear() on an empty store.
        assertThrows(InvalidPasswordException.class, () -> open(file, "secret").clear());
    }
}
