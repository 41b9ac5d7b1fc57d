/*
 * Wraps a delegate handler so that children registered at runtime appear next to the delegate's
 * own. Lookups by path check the registered map first and fall back to the delegate. Listings put
 * the delegate's children first and then append the registered ones.
 */
package oracle.jrf.jboss.vfs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.virtual.plugins.context.DelegatingHandler;
import org.jboss.virtual.spi.VFSContext;
import org.jboss.virtual.spi.VirtualFileHandler;

public class ExtendedDelegatingHandler extends DelegatingHandler implements ExtendedHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Created on the first addSyntheticChild and null until then, so both lookups go straight to
     * the delegate until a child is added.
     */
    private Map<String, VirtualFileHandler> syntheticChildren = null;

    public ExtendedDelegatingHandler(VFSContext context, VirtualFileHandler parent, String name, VirtualFileHandler delegate) {
        super(context, parent, name, delegate);
    }
    public ExtendedDelegatingHandler(VFSContext context, VirtualFileHandler parent, String name) {
        super(context, parent, name);
    }
    
    /**
     * Registering the same path again replaces the earlier handler.
     */
    public void addSyntheticChild(String path, VirtualFileHandler child) {
        if (syntheticChildren == null)
            syntheticChildren = new HashMap<String, VirtualFileHandler>();
        
        syntheticChildren.put(path, child);
    }
    
    public VirtualFileHandler getChild(String path) throws IOException {
        // The path must match a registered key exactly; a child registered under "a/b" is found
        // only by that exact string, not by first resolving "a".
        if (syntheticChildren != null && syntheticChildren.containsKey(path))
            return syntheticChildren.get(path);
        
        return getDelegate().getChild(path);
    }

    public List<VirtualFileHandler> getChildren(boolean ignoreErrors) throws IOException {
        if (syntheticChildren != null) {
            // Copied into a new list so appending does not change the delegate's list. A
            // registered path that matches a real child's name yields two entries.
            List<VirtualFileHandler> children =  new ArrayList<VirtualFileHandler>(getDelegate().getChildren(ignoreErrors));
            children.addAll(syntheticChildren.values());
            return children;
        }
        else {
            return getDelegate().getChildren(ignoreErrors);
        }
    }
    
}
