/*
 * File-system handler that lets a directory hold extra child handlers next to the files on disk.
 * Lookups by path check the registered map before the inherited file lookup. Listings append the
 * registered children after the real ones. Once any child is registered, the handler stops
 * reporting changes on disk.
 */
package oracle.jrf.jboss.vfs.file;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jrf.jboss.vfs.ExtendedHandler;

import org.jboss.virtual.plugins.context.file.FileHandler;
import org.jboss.virtual.plugins.context.file.FileSystemContext;
import org.jboss.virtual.spi.VirtualFileHandler;

public class JrfFileHandler extends FileHandler implements ExtendedHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Null until the first child is registered; while null, every method behaves like the
     * inherited FileHandler.
     */
    private Map<String, VirtualFileHandler> syntheticChildren = null;
        
    public JrfFileHandler(FileSystemContext context, VirtualFileHandler parent, File file, URI uri) throws IOException {
        super(context, parent, file, uri);
    }

    public void addSyntheticChild(String path, VirtualFileHandler child) {
        // Only non-leaf handlers accept children.
        if (isLeaf())
            throw new IllegalArgumentException("Not a directory");
        
        if (syntheticChildren == null)
            syntheticChildren = new HashMap<String, VirtualFileHandler>();
        
        syntheticChildren.put(path, child);
        // Runs after the map update, passing the new handler as both arguments to the inherited
        // method.
        internalReplaceChild(child, child);
    }

    public VirtualFileHandler getChild(String path) throws IOException {
        // The key must match exactly; a registered path hides a real file of the same name from
        // this lookup.
        if (syntheticChildren != null && syntheticChildren.containsKey(path))
            return syntheticChildren.get(path);
        
        return super.getChild(path);
        
    }

    public List<VirtualFileHandler> getChildren(boolean ignoreErrors) throws IOException {
        if (syntheticChildren != null) {
            // Copied so the appended entries do not change the list returned by the superclass.
            List<VirtualFileHandler> children =  new ArrayList<VirtualFileHandler>(super.getChildren(ignoreErrors));
            children.addAll(syntheticChildren.values());
            return children;
        }
        else {
            return super.getChildren(ignoreErrors);
        }
    }
    
    public boolean hasBeenModified() throws IOException {
        // Once any child is registered, this always returns false and the inherited check of the
        // file is skipped.
        if (syntheticChildren != null) {
            return false;
        }
        else {
            return super.hasBeenModified();
        }
    }
    
}
