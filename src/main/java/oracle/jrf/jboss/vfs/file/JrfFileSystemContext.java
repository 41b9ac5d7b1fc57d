/*
 * File-system context that builds JrfFileHandler for existing files and mounts archives behind an
 * ExtendedDelegatingHandler. It reaches two inherited methods by reflection. Both constructors
 * look these methods up once in init, and createVirtualFileHandler depends on them for links and
 * missing files.
 */
package oracle.jrf.jboss.vfs.file;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import oracle.jrf.jboss.vfs.ExtendedDelegatingHandler;
import oracle.jrf.jboss.vfs.zip.JrfZipEntryContext;

import org.jboss.virtual.VFSUtils;
import org.jboss.virtual.plugins.context.DelegatingHandler;
import org.jboss.virtual.plugins.context.file.FileHandler;
import org.jboss.virtual.plugins.context.file.FileSystemContext;
import org.jboss.virtual.spi.VFSContext;
import org.jboss.virtual.spi.VirtualFileHandler;

public class JrfFileSystemContext extends FileSystemContext {
        
    /**
     * Looked up in init; both stay null until init has run.
     */
    private Method createLinkHandlerMethod;
    private Method getChildLinkMethod;

    public JrfFileSystemContext(URI rootURI) throws IOException, URISyntaxException {
        super(rootURI);
        init();
    }

    public JrfFileSystemContext(URL rootURL) throws IOException, URISyntaxException {
        super(rootURL);
        init();
    }
    
    /**
     * A failed lookup is rethrown unchecked, so the constructor fails instead of leaving a context
     * that cannot resolve links.
     */
    private void init() {
        try {
            createLinkHandlerMethod = FileSystemContext.class.getDeclaredMethod("createLinkHandler", VirtualFileHandler.class, File.class, String.class);
            getChildLinkMethod = FileHandler.class.getDeclaredMethod("getChildLink", String.class);
            // Lets invoke call these methods whatever their declared access.
            createLinkHandlerMethod.setAccessible(true);
            getChildLinkMethod.setAccessible(true);
        }
        catch (SecurityException e) {
            throw new RuntimeException(e);
        }
        catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
    
    protected DelegatingHandler mountZipFS(VirtualFileHandler parent, String name, File file) throws IOException, URISyntaxException {
         // The delegator is created without a delegate because it is passed to the zip context it
         // will wrap; its delegate is set only after that context's root exists.
         ExtendedDelegatingHandler delegator = new ExtendedDelegatingHandler(this, parent, name);
         URL fileUrl = file.toURI().toURL();
         // A mount with no parent uses the archive file's own URL; under a parent, the child URL
         // for the name is used instead.
         URL delegatorUrl = fileUrl;
         if (parent != null) {
             delegatorUrl = getChildURL(parent, name);
         }

         delegatorUrl = setOptionsToURL(delegatorUrl);

         VFSContext ctx = new JrfZipEntryContext(delegatorUrl, delegator, fileUrl);
         VirtualFileHandler handler = ctx.getRoot();
         // The delegator has no delegate before this line and must not be used as a handler until
         // it is set.
         delegator.setDelegate(handler);
         return delegator;
    }
    
    public VirtualFileHandler createVirtualFileHandler(VirtualFileHandler parent, File file, URI uri) throws IOException {
        if (file == null)
            throw new IllegalArgumentException("Null file");
        if (uri == null)
            throw new IllegalArgumentException("Null uri");
         
        VirtualFileHandler handler = null;
         
         try {
             // Links go through createLinkHandler with a null third argument. A missing file under
             // a FileHandler parent goes through the parent's getChildLink. An existing file gets
             // a JrfFileHandler. A missing file whose parent is null or not a FileHandler returns
             // null.
             if (VFSUtils.isLink(file.getName())) {
                 handler = (VirtualFileHandler) createLinkHandlerMethod.invoke(this, parent, file, null);
             }
             else if (!exists(file) && parent != null) {
                 if (parent instanceof FileHandler) {
                     handler = (VirtualFileHandler) getChildLinkMethod.invoke(parent, file.getName());
                 }
             }
             else if (exists(file)) {
                 handler = new JrfFileHandler(this, parent, file, uri);
             }
             return handler;
         }
         catch (InvocationTargetException e) {
                throw new RuntimeException(e);
         }
         catch (IllegalArgumentException e) {
             throw new RuntimeException(e);
         }
         catch (IllegalAccessException e) {
             throw new RuntimeException(e);
         }
    }
    
}
