package com.tordafen.commons.password;

import com.tordafen.commons.password.crypto.DecryptionService;
import com.tordafen.commons.password.crypto.EncryptionService;
import com.tordafen.commons.password.crypto.InvalidPasswordException;
import com.tordafen.commons.password.crypto.MacUtils;
import com.tordafen.commons.password.plaintext.PasswordStoreObjectIdentifiers;
import com.tordafen.commons.password.plaintext.PlainTextNetworkPasswordEntry;
import com.tordafen.commons.password.plaintext.PlainTextPasswordEntries;
import com.tordafen.commons.password.plaintext.PlainTextPasswordEntry;
import com.tordafen.commons.password.plaintext.PlainTextPasswordStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.crypto.IllegalBlockSizeException;

/**
 * <p>
 * The default password manager. This password manager stores passwords in a 
 * file ({@code $HOME/.tordafen/pass1.dat} by default) or in the file
 * provided in various constructors.
 * </p>
 * 
 * <p>
 * The master password is provided by using a class that implements the
 * {@link MasterPasswordProvider} interface that can be passed to the 
 * constructor. This allows applications to provide appropriate GUIs that
 * can be displayed when the master password is required.
 * </p>
 * 
 */
public class DefaultPasswordManager implements PasswordManager, PasswordDecryptionEngine {

    /** Logger. */
    private static final Logger log = Logger.getLogger(DefaultPasswordManager.class.getName());

    /** The known mac of an empty data store. */
    private static final byte[] EMPTY_DATA_MAC = new byte[] {
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00};
    
    /** The standard Tordafen directory. */
    private static final String TORDAFEN_DIRECTORY = "/.tordafen/";
    
    /** The default password file name. */
    private static final String DEFAULT_PASSWORD_FILE = "pass1.dat";
    
    /** 
     * The array of default master password. (The first element is used as 
     * the initial master password, the other passwords when 0 < N < Length
     * are used for legacy passwords.) 
     */
    private static final char[][] DEFAULT_MASTER_PASSWORDS = {
        new char[] {'c', 'h', 'a', 'n', 'g', 'e', 'i', 't'}
    };
    
    /** The encrypted file. */
    private File passwordFile;
    
    /** The cached master password. */
    private char[] masterPasswordCache;

    /** The parsed file. */    
    private PlainTextPasswordStore plainTextPasswordStore;
    
    /** The password entries. */
    private HashSet passwordEntries;
    
    /** The provider. */
    private Provider provider;
    
    /** The encryption service. */
    private EncryptionService encryptionService;
    
    /** The decryption service. */
    private DecryptionService decryptionService;
    
    /** The password provider. */
    private MasterPasswordProvider passwordProvider;
    
    /**
     * Creates a new password manager.
     * 
     * @throws  IOException                 an I/O error occurred while
     *                                      creating the password manager.
     * @throws  GeneralSecurityException    a security error occurred while
     *                                      creating the password manager.
     */
    public DefaultPasswordManager()
        throws IOException, GeneralSecurityException {
        this((File)null, (MasterPasswordProvider)null, (Provider)null);
    }
    
    /**
     * Creates a new password manager.
     * 
     * @param   provider                    the JCE provider.
     * 
     * @throws  IOException                 an I/O error occurred while
     *                                      creating the password manager.
     * @throws  GeneralSecurityException    a security error occurred while
     *                                      creating the password manager.
     */
    public DefaultPasswordManager(Provider provider)
        throws IOException, GeneralSecurityException {
        this((File)null, (MasterPasswordProvider)null, provider);
    }
    
    /**
     * Creates a new password manager.
     * 
     * @param   passwordProvider            the master password provider.
     * 
     * @throws  IOException                 an I/O error occurred while
     *                                      creating the password manager.
     * @throws  GeneralSecurityException    a security error occurred while
     *                                      creating the password manager.
     */
    public DefaultPasswordManager(MasterPasswordProvider passwordProvider)
        throws IOException, GeneralSecurityException {
        this((File)null, passwordProvider, (Provider)null);
    }
    
    /**
     * Creates a new password manager.
     * 
     * @param   passwordProvider            the master password provider.
     * @param   jceProvider                 the JCE provider.
     * 
     * @throws  IOException                 an I/O error occurred while
     *                                      creating the password manager.
     * @throws  GeneralSecurityException    a security error occurred while
     *                                      creating the password manager.
     */
    public DefaultPasswordManager(MasterPasswordProvider passwordProvider, Provider jceProvider)
        throws IOException, GeneralSecurityException {
        this(null, passwordProvider, jceProvider);
    }
    
    /**
     * Creates a new password manager.
     * 
     * @param   passwordFile                the password file.
     * @param   passwordProvider            the master password provider.
     * 
     * @throws  IOException                 an I/O error occurred while
     *                                      creating the password manager.
     * @throws  GeneralSecurityException    a security error occurred while
     *                                      creating the password manager.
     */
    public DefaultPasswordManager(File passwordFile, MasterPasswordProvider passwordProvider)
        throws IOException, GeneralSecurityException {
        this(passwordFile, passwordProvider, (Provider)null);
    }
    
    /**
     * Creates a new password manager.
     * 
     * @param   passwordFile                the password file.
     * @param   passwordProvider            the master password provider.
     * @param   jceProvider                 the JCE provider.
     * 
     * @throws  IOException                 an I/O error occurred while
     *                                      creating the password manager.
     * @throws  GeneralSecurityException    a security error occurred while
     *                                      creating the password manager.
     */
    public DefaultPasswordManager(File passwordFile, MasterPasswordProvider passwordProvider, Provider jceProvider)
        throws IOException, GeneralSecurityException {
        
        // initialize password file.

        if (passwordFile == null) {
            File userHome = new File(System.getProperty("user.home"), TORDAFEN_DIRECTORY); 
            this.passwordFile = new File(userHome, DEFAULT_PASSWORD_FILE);
            if (!this.passwordFile.exists()) {
                userHome.mkdirs();
                this.passwordFile.createNewFile();
            }
        }
        else {
            this.passwordFile = passwordFile;
        }
        
        // initialize password provider.
        
        if (passwordProvider == null) {
            this.passwordProvider = new BasicMasterPasswordProvider(DEFAULT_MASTER_PASSWORDS[0]);
        }
        else { 
            this.passwordProvider = passwordProvider;
        }
        
        this.provider = jceProvider;
        
        // initialize entries hash set.
        
        this.passwordEntries = new HashSet();
        
        // if there is data, then load it.
        
        if (this.passwordFile.length() > 0) {
            load();
        }
        
    }
    
    /**
     * <p>
     * Performs the following actions:
     * </p>
     * 
     * <ul>
     * <li>if the old master password and the new master password is null,  
     *       and the master password was a default master 
     *       password, then sets a new master password</li>
     * <li>if the old master password is null and the new master password is
     *       not null and the master password was a default master
     *       password, then sets a new master password</li>
     * <li>if the old master password is not null and the new master 
     *       password is null, then sets a new master password</li> 
     * <li>if the old master password does not match, throws an
     *       {@link InvalidPasswordException}</li>
     * </ul>
     * 
     * @see com.tordafen.commons.password.PasswordManager#changeMasterPassword(char[], char[])
     */
    public void changeMasterPassword(char[] oldPassword, char[] newPassword)
        throws InvalidPasswordException, IOException, GeneralSecurityException {
        
        // see if we need to get the master password from someplace else.
        
        if (oldPassword == null && newPassword == null) {
            if (plainTextPasswordStore != null && plainTextPasswordStore.getMasterPasswordIndex() > 0) {
                oldPassword = DEFAULT_MASTER_PASSWORDS[plainTextPasswordStore.getMasterPasswordIndex() - 1];
                ChangeMasterPassword changePassword = this.passwordProvider.getNewMasterPassword(true);
                newPassword = changePassword.getNewPassword();
            }
            else {
                ChangeMasterPassword changePassword = this.passwordProvider.getNewMasterPassword(false);
                oldPassword = changePassword.getOldPassword();
                newPassword = changePassword.getNewPassword();
            }
        }
        else if (oldPassword == null) {
            if (plainTextPasswordStore != null && plainTextPasswordStore.getMasterPasswordIndex() > 0) {
                oldPassword = DEFAULT_MASTER_PASSWORDS[plainTextPasswordStore.getMasterPasswordIndex() - 1];
            }
            else {
                throw new InvalidPasswordException();
            }
        }
        else if (newPassword == null) {
            ChangeMasterPassword changePassword = this.passwordProvider.getNewMasterPassword(true);
            newPassword = changePassword.getNewPassword();            
        }
        
        // a cancelled prompt gives no password: nothing is changed.
        if (oldPassword == null || newPassword == null) {
            return;
        }
        
        // if the password file exists, then attempt to verify the old password.
        // if the old password is legitimate, then cache the password and 
        // read all of our saved password entries with it.
        
        if (plainTextPasswordStore != null) {

            // if the old master password is not valid, then tell the caller.

            boolean success = testMasterPassword(oldPassword);
            if (!success) {
                throw new InvalidPasswordException();
            }
            this.masterPasswordCache = oldPassword;
            
            // check the saved passwords against the old master password.
            
            Iterator it = passwordEntries.iterator();
            while (it.hasNext()) {
                PasswordEntry passwordEntry = (PasswordEntry)it.next();
                if (passwordEntry.isSaved()) {
                    try {
                        passwordEntry.getPassword();
                    } catch (MasterPasswordCancelException exception) {
                       return;
                    }
                }
            }
            
        }
        
        // if the old and the new master passwords are different, set the new 
        // password.
        
        if (oldPassword != newPassword && 
            !new String(oldPassword).equals(new String(newPassword))) {
            store(newPassword, true);
            this.masterPasswordCache = newPassword;
        }
        
    }
    
    /**
     * <p>
     * Resets the master password to the default master password:
     * </p>
     * 
     * <ul>
     * <li>if the old master password is null and the master password is
     *       already a default master password, then does nothing</li>
     * <li>if the old master password is null otherwise, then asks the
     *       master password provider for it</li>
     * <li>if the old master password does not match, throws an
     *       {@link InvalidPasswordException}</li>
     * </ul>
     * 
     * @see com.tordafen.commons.password.PasswordManager#removeMasterPassword(char[])
     */
    public void removeMasterPassword(char[] oldPassword)
        throws InvalidPasswordException, IOException, GeneralSecurityException {
        
        // see if we need to get the master password from someplace else.
        
        if (oldPassword == null) {
            if (plainTextPasswordStore != null && plainTextPasswordStore.getMasterPasswordIndex() > 0) {
                return;
            }
            else {
                oldPassword = this.passwordProvider.getMasterPassword();
            }
        }
        
        // if the password file exists, then attempt to verify the old password.
        // if the old password is legitimate, then cache the password and 
        // read all of our saved password entries with it.
        
        if (plainTextPasswordStore != null) {

            // if the old master password is not valid, then tell the caller.

            boolean success = testMasterPassword(oldPassword);
            if (!success) {
                throw new InvalidPasswordException();
            }
            this.masterPasswordCache = oldPassword;
            
            // check the saved passwords against the old master password.
            
            Iterator it = passwordEntries.iterator();
            while (it.hasNext()) {
                PasswordEntry passwordEntry = (PasswordEntry)it.next();
                if (passwordEntry.isSaved()) {
                    try {
                        passwordEntry.getPassword();
                    } catch (MasterPasswordCancelException exception) {
                       return;
                    }
                }
            }
            
        }
        
        store(DEFAULT_MASTER_PASSWORDS[0], true);
        this.masterPasswordCache = DEFAULT_MASTER_PASSWORDS[0]; 
        
    }

    /**
     * Adds a new password entry. 
     * 
     * @param   passwordEntry           the password entry to add.
     * 
     * @return true if the password entry was added.
     * 
     * @throws  IOException                 an I/O error occurred while 
     *                                      adding the password entry.
     * @throws  InvalidPasswordException    the password entry could not be
     *                                      added because the master password
     *                                      was incorrect. 
     * @throws  GeneralSecurityException    a security error occurred while
     *                                      adding the password entry.
     * 
     * @see com.tordafen.commons.password.PasswordManager#addEntry(com.tordafen.commons.password.PasswordEntry)
     */
    public boolean addEntry(PasswordEntry passwordEntry)
        throws IOException, InvalidPasswordException, GeneralSecurityException {

        // if the password entry is not saved, remove it first and then
        // add it.  we do this to ensure that the latest copy of the 
        // password entry is in the password list.
        
        if (!passwordEntry.isSaved()) {
            passwordEntries.remove(passwordEntry);
            return passwordEntries.add(passwordEntry);
        }
        
        // if the password store is null, ask the provider for a new master password.
        
        if (this.plainTextPasswordStore == null) {
            char[] masterPassword = this.passwordProvider.getNewMasterPassword(true).getNewPassword();
            if (masterPassword == null) {
                return false;
            }
            this.masterPasswordCache = masterPassword;
        }
        
        // otherwise, if we don't have a password cached, attempt to find the
        // correct password.
        
        else if (this.masterPasswordCache == null) {
            int tryCounter = this.passwordProvider.getMaxTryCount();
            boolean unlimited = tryCounter <= 0;
            for (; tryCounter > 0 || unlimited; tryCounter--) {
                char[] masterPassword = this.passwordProvider.getMasterPassword();
                if (masterPassword == null) {
                    return false;
                }
                boolean success = testMasterPassword(masterPassword);
                if (success) {
                    this.masterPasswordCache = masterPassword;
                    break;
                }
            }
            if (this.masterPasswordCache == null) {
                throw new InvalidPasswordException();
            }
        }
   
        // remove existing password entry and add it again.
        
        passwordEntries.remove(passwordEntry);
        passwordEntries.add(passwordEntry);
        store(this.masterPasswordCache, false);
        return true;
        
    }
    
    /**
     * Returns a collection of all the password entries.
     * 
     * @return  a collection of all the password entries.
     * 
     * @see com.tordafen.commons.password.PasswordManager#entries()
     */
    public Collection entries() {
        return this.passwordEntries;
    }

    /**
     * Clears all password entries. 
     * 
     * @throws IOException                  an I/O error occurred while clearing
     *                                      the password entries.
     * @throws InvalidPasswordException     the password entries could not be
     *                                      cleared because the master password
     *                                      was incorrect.
     * @throws GeneralSecurityException     a security error occurred while 
     *                                      clearing the entries.
     * 
     * @see com.tordafen.commons.password.PasswordManager#clear()
     */
    public void clear() throws IOException, InvalidPasswordException, GeneralSecurityException {
        
        // if the password store is null, then go ahead and clear entries.
        
        if (this.plainTextPasswordStore == null) {
            this.passwordEntries.clear();
            return;
        }
        
        // otherwise, if we don't have a password cached, attempt to find the
        // correct password.
        
        else if (this.masterPasswordCache == null) {
            int tryCounter = this.passwordProvider.getMaxTryCount();
            boolean unlimited = tryCounter <= 0;
            for (; tryCounter > 0 || unlimited; tryCounter--) {
                char[] masterPassword = this.passwordProvider.getMasterPassword();
                if (masterPassword == null) {
                    return;
                }
                boolean success = testMasterPassword(masterPassword);
                if (success) {
                    this.masterPasswordCache = masterPassword;
                    break;
                }
            }
            if (this.masterPasswordCache == null) {
                throw new InvalidPasswordException();
            }
        }
  
        // clear out all entries and save file.
        
        this.passwordEntries.clear();
        store(this.masterPasswordCache, false);
        
    }
    
    /**
     * Decrypts the encrypted password using the encryption parameters stored
     * in the encrypted password data structure.
     * 
     * @param encryptedPassword             the encrypted password.
     * 
     * @return                              the decrypted password.
     * 
     * @throws InvalidPasswordException     the decrypted password could not be
     *                                      performed because the master password
     *                                      was incorrect.
     * @throws MasterPasswordCancelException
     *                                      the decrypted password could not be
     *                                      performed because the master 
     *                                      password  was cancelled.
     * @throws GeneralSecurityException     a security error occurred while 
     *                                      performing the decryption.                                                        
     * 
     * @see com.tordafen.commons.password.PasswordDecryptionEngine#decrypt(byte[])
     */
    public byte[] decrypt(byte[] encryptedPassword) 
        throws InvalidPasswordException, MasterPasswordCancelException, GeneralSecurityException {
        
        // see if the master password can be provided from some other source.
        
        char[] masterPassword;
        if (this.masterPasswordCache != null) {
            masterPassword = this.masterPasswordCache;
        }
        else if (this.plainTextPasswordStore.getMasterPasswordIndex() > 0) {
            masterPassword = DEFAULT_MASTER_PASSWORDS[plainTextPasswordStore.getMasterPasswordIndex() - 1];
        }
        else {
            masterPassword = this.passwordProvider.getMasterPassword();
            if (masterPassword == null) {
                throw new MasterPasswordCancelException();
            }
        }
        this.decryptionService.setMasterPassword(masterPassword);
        
        // and now try to perform the decryption with the master password
        // stored in our data cache; or if different, the master password
        // provided by the user.
        
        int tryCounter = this.passwordProvider.getMaxTryCount();
        boolean unlimited = tryCounter <= 0;
        while (tryCounter > 0 || unlimited) {
            try {
                byte[] plainPassword = this.decryptionService.decrypt(encryptedPassword);
                this.masterPasswordCache = masterPassword;
                return plainPassword;
            } catch (InvalidPasswordException exception) {
                if (this.passwordProvider == null) {
                    throw exception;
                }
                tryCounter--;
                if (tryCounter == 0) {
                    throw exception;
                }
                masterPassword = this.passwordProvider.getMasterPassword();
                if (masterPassword == null) {
                    throw new MasterPasswordCancelException();
                }
                this.decryptionService.setMasterPassword(masterPassword);
            } catch (IllegalBlockSizeException exception) {
                throw exception; // bail, not a password issue.  something else wrong.
            }
        }
        throw new InvalidPasswordException();
        
    }
    
    /**
     * Attempts to verify the master password with the MAC stored in the 
     * password file.
     * 
     * @return true if the master password matches the stored MAC.
     * 
     * @throws IOException                  an I/O error occurred while
     *                                      verifying the master password.
     */
    private boolean testMasterPassword(char[] masterPassword)
        throws IOException {
        
        log.info("testMasterPassword()");
            
        try {
            
            // attempt to verify the mac of the password file contents.  this
            // ensures that any changes to the password file can be detected
            // beyond the encryption layer.
            
            if (plainTextPasswordStore == null) {
                log.severe("Cannot verify master password because asn1PasswordStore " +
                    "is null!");
                return false;
            }
            byte[] macData = plainTextPasswordStore.getMacData();
            PlainTextPasswordEntries plainTextPasswordEntries = plainTextPasswordStore.getPasswordEntries();
            if (plainTextPasswordEntries == null) {
                MacUtils.checkMac(new String(masterPassword), EMPTY_DATA_MAC, macData);
            } else {
                MacUtils.checkMac(new String(masterPassword), plainTextPasswordEntries.getPasswordEntries().toString().getBytes(), macData);
            }
            
            return true;
            
        } catch (InvalidPasswordException exception) {
            return false;
        }
        
    }

    /**
     * Load the password identities from the file.
     * 
     * @throws IOException                  an I/O error occurred while
     *                                      loading the file.
     * @throws GeneralSecurityException     a security error occurred while
     *                                      loading the file.
     */
    private void load() throws IOException, GeneralSecurityException { 
        
        // open the password file.
        
        FileInputStream fis = null;
        try {
            StringBuffer sb = new StringBuffer();
            fis = new FileInputStream(this.passwordFile);
            int ch;
            while ((ch = fis.read()) != -1) {
                sb.append((char)ch);
            }
            plainTextPasswordStore = PlainTextPasswordStore.getInstance(sb.toString());
        } catch (IOException exception) {
            log.severe("Cannot load password file: " + exception.toString());
            throw exception;
        }
        finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException exception) {
                // ignore error;
            }
        }

        // get the password entries, they will be null if empty.
        
        PlainTextPasswordEntries plainTextPasswordEntries = plainTextPasswordStore.getPasswordEntries();
        if (plainTextPasswordEntries == null) {
            return;
        }
        
        // otherwise, set up the decryption service and create the 
        // in-memory password objects.
        
        decryptionService = DecryptionService.getInstance(plainTextPasswordEntries.getAlgorithmIdentifier(), plainTextPasswordEntries.getSalt(), plainTextPasswordEntries.getIteration(), this.provider);
        Vector entries = plainTextPasswordEntries.getPasswordEntries();
        for (int index = 0; index < entries.size(); index++) {
            PlainTextPasswordEntry plainTextEntry = (PlainTextPasswordEntry)entries.get(index);
            if (PasswordStoreObjectIdentifiers.id_app_passwordManager_networkEntry.equals(plainTextEntry.getContentType())) {
                PlainTextNetworkPasswordEntry plainTextNetworkEntry = PlainTextNetworkPasswordEntry.getInstance(plainTextEntry.getContent().toString());
                String host = plainTextNetworkEntry.getHost();
                int port = plainTextNetworkEntry.getPort();
                boolean isProxy = plainTextNetworkEntry.isProxy();
                String scheme = plainTextNetworkEntry.getScheme();
                String realm = null;
                if (plainTextNetworkEntry.getRealm() != null) {
                    realm = plainTextNetworkEntry.getRealm();
                }
                String domain = null;
                if (plainTextNetworkEntry.getDomain() != null) {
                    domain = plainTextNetworkEntry.getDomain();
                }
                String username = plainTextNetworkEntry.getUsername();
                byte[] encryptedPassword = plainTextEntry.getEncryptedPassword();
                NetworkPasswordEntry networkPasswordEntry = new NetworkPasswordEntry(this, host, port, isProxy, realm, scheme, domain, username, encryptedPassword, true, true);
                passwordEntries.add(networkPasswordEntry);
            }
        }

    }

    /**
     * Store the password identities to the file encrypted with the master 
     * password.
     * 
     * @param masterPassword                the master password.
     * @param isNewMasterPassword           a flag indicating whether or not
     *                                      a new master password is being set.
     *                                      
     * @throws IOException                  an I/O error occurred while
     *                                      saving the file.
     */
    private void store(char[] masterPassword, boolean isNewMasterPassword) throws IOException { 

        // open the password file for writing.
        
        FileOutputStream fos = null;
        try {
            if (encryptionService == null || isNewMasterPassword) {
                encryptionService = EncryptionService.getInstance(masterPassword, provider);
            }
            
            byte[] dataToBeMac = EMPTY_DATA_MAC;
            PlainTextPasswordEntries plainTextPasswordEntries = null;
            
            Iterator it = passwordEntries.iterator();
            if (it.hasNext()) {
                Vector v = new Vector();
                while (it.hasNext()) {
                    PasswordEntry passwordEntry = (PasswordEntry)it.next();
                    if (passwordEntry.isSaved() && passwordEntry instanceof NetworkPasswordEntry) {
                        NetworkPasswordEntry networkEntry = (NetworkPasswordEntry)passwordEntry;
                        String host = networkEntry.getHost();
                        Integer port = new Integer(networkEntry.getPort());
                        boolean isProxy = networkEntry.isProxy();
                        String scheme = networkEntry.getScheme();
                        String username = networkEntry.getUsername();
                        String realm = networkEntry.getRealm();
                        String domain = networkEntry.getDomain();
                        byte[] encryptedPassword = encryptionService.encrypt(new String(networkEntry.getPassword()).getBytes());
                        PlainTextNetworkPasswordEntry plainTextNetworkEntry = new PlainTextNetworkPasswordEntry(host, port, isProxy,	scheme,	username, realm, domain);
                        PlainTextPasswordEntry plainTextPasswordEntry = new PlainTextPasswordEntry(PasswordStoreObjectIdentifiers.id_app_passwordManager_networkEntry, plainTextNetworkEntry, encryptedPassword);
                        v.add(plainTextPasswordEntry);
                    }
                }
                
                // with no saved entry, the store keeps no entries block (read back as null).
                if (!v.isEmpty()) {
                    plainTextPasswordEntries = new PlainTextPasswordEntries(encryptionService.getAlgorithmName(), encryptionService.getSalt(), encryptionService.getIterations(), v);
                    dataToBeMac = plainTextPasswordEntries.getPasswordEntries().toString().getBytes();
                }
                
            }
        
            // create the MAC, then determine the index of the master password
            // among the default master passwords (0 if it is none of them).

            byte[] macData;
            int masterPasswordIndex = 0;
            try {
                macData = MacUtils.createMac(new String(masterPassword), dataToBeMac);
            } catch (Exception exception) {
                exception.printStackTrace();
                throw new IOException("Error constructing MAC: " + exception.toString());
            }
            for (int index = 0; index < DEFAULT_MASTER_PASSWORDS.length; index++) {
                if (new String(masterPassword).equals(new String(DEFAULT_MASTER_PASSWORDS[index]))) {
                    masterPasswordIndex = index + 1;
                }
            }
            
            plainTextPasswordStore = new PlainTextPasswordStore(macData, plainTextPasswordEntries, masterPasswordIndex);
            fos = new FileOutputStream(this.passwordFile);
            fos.write(plainTextPasswordStore.toString().getBytes());
        }
        catch (Exception exception) {
            throw new IOException(exception.getMessage());
        } 
        finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException exception) {
                // ignore error;
            }
        }

    }
    
}
