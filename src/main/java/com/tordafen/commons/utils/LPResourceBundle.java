package com.tordafen.commons.utils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 *
 * A class to handle the loading of resource bundles for the app,
 * including when it is loaded by an applet class loader
 *
 */
public abstract class LPResourceBundle  extends ResourceBundle {


    public static ClassLoader classLoader;

    static {

        // under an applet class loader, use a loader without the download base URL
        LPClassLoader loader = new LPClassLoader();
        // Computed once at class initialization, so all bundle lookups share one loader.
        classLoader = loader.getClassLoader();
    }

    /**
     * Loads the bundle for the default locale with the shared class loader.
     *
     * @param str the base name of the bundle
     * @return the resource bundle
     */
    public static ResourceBundle getLPBundle(String str) {
        // The default locale is read on each call; reassigning classLoader affects later lookups.
        return getBundle(str, Locale.getDefault(), classLoader);
    }

}
