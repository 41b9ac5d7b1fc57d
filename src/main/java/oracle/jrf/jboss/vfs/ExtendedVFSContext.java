/*
 * Wraps an existing VFS context and forwards every call to it except getRoot. getRoot returns an
 * ExtendedDelegatingHandler that stands in for the wrapped root, so extra children can be attached
 * at the top of the tree. The wrapped context still supplies the name, options, temp data, URI and
 * root peer.
 */
package oracle.jrf.jboss.vfs;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Set;

import org.jboss.virtual.VFS;
import org.jboss.virtual.spi.ExceptionHandler;
import org.jboss.virtual.spi.Options;
import org.jboss.virtual.spi.TempInfo;
import org.jboss.virtual.spi.VFSContext;
import org.jboss.virtual.spi.VFSContextConstraints;
import org.jboss.virtual.spi.VirtualFileHandler;
import org.jboss.virtual.spi.VirtualFileHandlerVisitor;

public class ExtendedVFSContext implements VFSContext {
    private VFSContext context;
    /**
     * Built once per context, and getRoot returns this same instance each time, so children added
     * to it last as long as the context does.
     */
    private ExtendedDelegatingHandler syntheticRoot;
    
    public ExtendedVFSContext(VFSContext context) {
        this.context = context;

        // The wrapper takes the real root's parent and name, so it reports the same place in the
        // tree while delegating to that root.
        try {
            VirtualFileHandler root = context.getRoot();
            VirtualFileHandler parent = root.getParent();
            String name = root.getName();
            
            syntheticRoot = new ExtendedDelegatingHandler(context, parent, name, root);
        }
        catch (IOException e) {
            // The constructor cannot declare IOException, so a failure to read the root is
            // rethrown unchecked; construction fails rather than leaving syntheticRoot null.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Uses the given handler as the root as it is, without reading the wrapped context's root.
     */
    public ExtendedVFSContext(VFSContext context, ExtendedDelegatingHandler handler) {
        this.context = context;
        syntheticRoot = handler;
    }
    
    public void addTempInfo(TempInfo tempInfo) {
        context.addTempInfo(tempInfo);
    }

    public void cleanupTempInfo(String path) {
        context.cleanupTempInfo(path);
    }

    /**
     * Passed straight to the wrapped context; this method does not consult syntheticRoot's
     * registered children.
     */
    public VirtualFileHandler getChild(VirtualFileHandler parent, String path) throws IOException {
        return context.getChild(parent, path);
    }

    public List<VirtualFileHandler> getChildren(VirtualFileHandler parent, boolean ignoreErrors) throws IOException {
        return context.getChildren(parent, ignoreErrors);
    }

    public Set<VFSContextConstraints> getConstraints() {
        return context.getConstraints();
    }

    public ExceptionHandler getExceptionHandler() {
        return context.getExceptionHandler();
    }

    public TempInfo getFurthestParentTemp(String path) {
        return context.getFurthestParentTemp(path);
    }

    public String getName() {
        return context.getName();
    }

    public Options getOptions() {
        return context.getOptions();
    }

    public VirtualFileHandler getRoot() throws IOException {
        return syntheticRoot;
    }

    /**
     * Comes from the wrapped context, so it is not the handler that getRoot returns.
     */
    public VirtualFileHandler getRootPeer() {
        return context.getRootPeer();
    }

    public URI getRootURI() {
        return context.getRootURI();
    }

    public TempInfo getTempInfo(String path) {
        return context.getTempInfo(path);
    }

    public Iterable<TempInfo> getTempInfos() {
        return context.getTempInfos();
    }

    public VFS getVFS() {
        return context.getVFS();
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        context.setExceptionHandler(exceptionHandler);
    }

    public void visit(VirtualFileHandler handler, VirtualFileHandlerVisitor visitor) throws IOException {
        context.visit(handler, visitor);
    }

}
