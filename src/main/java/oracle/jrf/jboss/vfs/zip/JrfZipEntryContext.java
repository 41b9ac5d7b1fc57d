/*
 * Subclasses the JBoss zip entry context without adding behavior; the constructor passes the root
 * URL, peer handler and local root URL straight through.
 */
package oracle.jrf.jboss.vfs.zip;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.jboss.virtual.plugins.context.zip.ZipEntryContext;
import org.jboss.virtual.spi.VirtualFileHandler;

public class JrfZipEntryContext extends ZipEntryContext {

    public JrfZipEntryContext(URL rootURL, VirtualFileHandler peer, URL localRootURL) throws URISyntaxException, IOException {
        super(rootURL, peer, localRootURL);
    }

}
