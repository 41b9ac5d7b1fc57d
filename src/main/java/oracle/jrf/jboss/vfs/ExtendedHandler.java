/*
 * Handler that accepts extra child handlers registered under a path.
 */
package oracle.jrf.jboss.vfs;

import org.jboss.virtual.spi.VirtualFileHandler;

public interface ExtendedHandler extends VirtualFileHandler {   
    public void addSyntheticChild(String path, VirtualFileHandler child);
}
