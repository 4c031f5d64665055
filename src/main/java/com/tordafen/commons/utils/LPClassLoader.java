package com.tordafen.commons.utils;

import java.net.URL;
import java.net.URLClassLoader;

import sun.applet.AppletClassLoader;

/**
 *
 * A class to provide the class loader used to load resource bundles for the app,
 * including when it is loaded by an applet class loader
 *
 */
public class LPClassLoader {

    /**
     * Under an applet loader, every call builds a new URLClassLoader; otherwise the class's own
     * loader is returned.
     */
    public ClassLoader getClassLoader()
    {
        ClassLoader currentClassLoader = getClass().getClassLoader();

        if (currentClassLoader instanceof AppletClassLoader) {
            // Expects at least one URL; an empty list makes the array size negative and throws.
            final URL[] jarDownloadBaseURLs = ((AppletClassLoader) currentClassLoader).getURLs();

            // copy all URLs except the last one, which is the download base URL,
            // so the resulting URLClassLoader only lists the actual JARs
            URL[] strippedURLs = new URL[jarDownloadBaseURLs.length - 1];
            System.arraycopy(
                    jarDownloadBaseURLs, 0,
                    strippedURLs, 0,
                    jarDownloadBaseURLs.length - 1);
            currentClassLoader = URLClassLoader.newInstance(strippedURLs);
        }
        return currentClassLoader;
    }
}
