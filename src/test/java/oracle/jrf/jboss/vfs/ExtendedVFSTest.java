/*
 * JUnit tests for the extended VFS handlers. They cover synthetic children on archive roots,
 * directory roots, nested jars and wrapped plain contexts, along with vfslink resolution and
 * argument checks. Before each test, setUp builds a fresh temporary tree that the tests read: a
 * directory holding a.txt and lib.jar, a separate app.jar, and a handler for extra.txt. The
 * helpers write, zip and names create files and turn handler lists into name lists.
 */
package oracle.jrf.jboss.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.jrf.jboss.vfs.file.JrfFileHandler;
import oracle.jrf.jboss.vfs.file.JrfFileSystemContext;
import oracle.jrf.jboss.vfs.zip.JrfZipEntryContext;
import oracle.jrf.jboss.vfs.zip.JrfZipEntryContextFactory;

import org.jboss.virtual.VFS;
import org.jboss.virtual.VirtualFile;
import org.jboss.virtual.plugins.context.AbstractVirtualFileHandler;
import org.jboss.virtual.plugins.context.file.FileSystemContext;
import org.jboss.virtual.spi.VFSContext;
import org.jboss.virtual.spi.VirtualFileHandler;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtendedVFSTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    private File archive;
    /**
     * Points at a file outside dir, so it can only show up in a listing through addSyntheticChild.
     */
    private VirtualFileHandler extra;

    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("dir");
        write(new File(dir, "a.txt"), "a");
        archive = zip(tmp.newFile("app.jar"));
        zip(new File(dir, "lib.jar"));
        // A FileSystemContext rooted at a single file has that file as its root, and this root
        // serves as the synthetic child in every test.
        extra = new FileSystemContext(write(tmp.newFile("extra.txt"), "extra").toURI()).getRoot();
    }

    private static File write(File file, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Every jar built here has the same layout: a directory entry web/ and the file web/index.html
     * holding the seven bytes of "<html/>".
     */
    private static File zip(File file) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry("web/"));
        // putNextEntry closes the previous entry, so web/ stays empty and only index.html carries
        // data.
        out.putNextEntry(new ZipEntry("web/index.html"));
        out.write("<html/>".getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static List<String> names(List<VirtualFileHandler> handlers) {
        List<String> names = new ArrayList<String>();
        for (VirtualFileHandler handler : handlers)
            names.add(handler.getName());
        return names;
    }

    @Test
    public void archiveWithSyntheticEntries() throws Exception {
        VFSContext context = new JrfZipEntryContextFactory().getVFS(archive.toURI());
        // The factory is expected to hand back an ExtendedDelegatingHandler root; otherwise this
        // cast throws and the test fails.
        ExtendedHandler root = (ExtendedDelegatingHandler) context.getRoot();
        root.addSyntheticChild("extra.txt", extra);

        assertSame(extra, root.getChild("extra.txt"));
        // Slash paths still resolve through the archive's real entries after a synthetic child is
        // added; the expected size is 7.
        assertEquals("<html/>".length(), root.getChild("web/index.html").getSize());
        List<String> names = names(root.getChildren(false));
        assertTrue(names.contains("web"));
        assertTrue(names.contains("extra.txt"));
        // A name that is neither an archive entry nor synthetic yields null rather than an
        // exception.
        assertNull(root.getChild("missing.txt"));
    }

    @Test
    public void directoryWithSyntheticChildren() throws Exception {
        JrfFileSystemContext context = new JrfFileSystemContext(dir.toURI());
        JrfFileHandler root = (JrfFileHandler) context.getRoot();
        root.addSyntheticChild("extra.txt", extra);

        assertSame(extra, root.getChild("extra.txt"));
        assertTrue(root.getChild("a.txt") instanceof JrfFileHandler);
        List<String> names = names(root.getChildren(false));
        assertTrue(names.contains("a.txt"));
        assertTrue(names.contains("extra.txt"));
        // Listing through VFS.getChildren checks that synthetic children also surface via the
        // VirtualFile API, not only via handler calls.
        List<String> files = new ArrayList<String>();
        for (VirtualFile file : new VFS(context).getChildren())
            files.add(file.getName());
        assertTrue(files.contains("a.txt"));
        assertTrue(files.contains("extra.txt"));
        // Moves the directory timestamp back by 10000 ms; the root must still report itself as
        // unmodified afterwards.
        assertTrue(dir.setLastModified(dir.lastModified() - 10000));
        assertFalse(root.hasBeenModified());
        assertNull(root.getChild("missing.txt"));
    }

    @Test
    public void archiveInsideDirectory() throws Exception {
        VirtualFileHandler root = new JrfFileSystemContext(dir.toURI().toURL()).getRoot();
        // A jar inside the directory comes back wrapped as an ExtendedDelegatingHandler, and its
        // delegate's local context must be a JrfZipEntryContext, so nested archives accept
        // synthetic children too.
        ExtendedDelegatingHandler jar = (ExtendedDelegatingHandler) root.getChild("lib.jar");
        assertTrue(((AbstractVirtualFileHandler) jar.getDelegate()).getLocalVFSContext() instanceof JrfZipEntryContext);
        assertNotNull(jar.getChild("web/index.html"));

        jar.addSyntheticChild("extra.txt", extra);
        assertSame(extra, jar.getChild("extra.txt"));
        assertTrue(names(jar.getChildren(false)).contains("extra.txt"));
    }

    @Test
    public void linkInsideDirectory() throws Exception {
        File target = tmp.newFolder("target");
        write(new File(target, "t.txt"), "t");
        // The properties file declares one link, named linked, that targets the target folder; the
        // directory lists the file as lnk.
        write(new File(dir, "lnk.vfslink.properties"), "vfs.link.name.0=linked\nvfs.link.target.0=" + target.toURI() + "\n");
        VirtualFileHandler root = new JrfFileSystemContext(dir.toURI()).getRoot();

        assertTrue(names(root.getChildren(false)).contains("lnk"));
        VirtualFileHandler linked = root.getChild("lnk").getChild("linked");
        // The target folder holds only t.txt, so the joined name list is exactly "[t.txt]".
        assertEquals(names(linked.getChildren(false)).toString(), "[t.txt]");
    }

    @Test
    public void wrappedContext() throws Exception {
        VFSContext plain = new FileSystemContext(dir.toURI());
        ExtendedVFSContext context = new ExtendedVFSContext(plain);
        ExtendedDelegatingHandler root = (ExtendedDelegatingHandler) context.getRoot();
        // Wrapping keeps the plain context's root as the delegate and reports the same root URI.
        assertSame(plain.getRoot(), root.getDelegate());
        assertEquals(plain.getRootURI(), context.getRootURI());
        root.addSyntheticChild("extra.txt", extra);
        assertEquals("extra.txt", new VFS(context).getChild("extra.txt").getName());

        // With the two-argument constructor, a handler passed in is returned as the root itself
        // rather than a new wrapper.
        ExtendedDelegatingHandler handler = new ExtendedDelegatingHandler(plain, null, "other", plain.getRoot());
        assertSame(handler, new ExtendedVFSContext(plain, handler).getRoot());
    }

    @Test
    public void errorPaths() throws Exception {
        JrfFileSystemContext context = new JrfFileSystemContext(dir.toURI());
        try {
            ((ExtendedHandler) context.getRoot().getChild("a.txt")).addSyntheticChild("x", extra);
            fail();
        }
        catch (IllegalArgumentException e) {
            assertEquals("Not a directory", e.getMessage());
        }
        try {
            // createVirtualFileHandler must reject a null File here and a null URI below, each
            // with IllegalArgumentException.
            context.createVirtualFileHandler(context.getRoot(), null, dir.toURI());
            fail();
        }
        catch (IllegalArgumentException e) {
        }
        try {
            context.createVirtualFileHandler(context.getRoot(), dir, null);
            fail();
        }
        catch (IllegalArgumentException e) {
        }
    }
}
