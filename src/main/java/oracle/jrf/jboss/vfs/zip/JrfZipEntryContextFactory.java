/*
 * Context factory for the "zip" and "vfszip" protocols. It builds the library's standard zip
 * context and wraps it in ExtendedVFSContext, so the root it exposes accepts extra children.
 */
package oracle.jrf.jboss.vfs.zip;

import java.io.IOException;
import java.net.URI;
import java.net.URL;

import oracle.jrf.jboss.vfs.ExtendedVFSContext;

import org.jboss.virtual.plugins.context.AbstractContextFactory;
import org.jboss.virtual.plugins.context.zip.ZipEntryContextFactory;
import org.jboss.virtual.spi.VFSContext;

public class JrfZipEntryContextFactory extends AbstractContextFactory {

    public JrfZipEntryContextFactory() {
        super(new String[] {"zip", "vfszip"});
    }

    public VFSContext getVFS(URI rootURI) throws IOException {
        // The URI is turned into a URL so both entry points share one path; a URI that cannot
        // become a URL fails at this step.
        return getVFS(rootURI.toURL());
    }
    
    @Override
    public VFSContext getVFS(URL rootURL) throws IOException {
        VFSContext context = ZipEntryContextFactory.getInstance().getVFS(rootURL);
        return new ExtendedVFSContext(context);
    }

}
