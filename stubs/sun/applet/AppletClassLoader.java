/*
 * Stand-in for the JDK's sun.applet.AppletClassLoader, which the JDK no longer has
 * (applets were removed after Java 8). It only lets LPClassLoader compile and run:
 * a URLClassLoader, which is what the applet loader was.
 */
package sun.applet;

import java.net.URL;
import java.net.URLClassLoader;

public class AppletClassLoader extends URLClassLoader {

    public AppletClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
