/*
 * Attaches one file, named on the command line, as a synthetic child under two roots: a directory
 * context and an archive context. For each root it prints the children and whether lookup by name
 * returns that same handler. main builds a single plain file-system handler for the file and
 * passes it to list twice. list casts each root to ExtendedHandler, so both contexts must supply
 * roots of that type.
 */
import java.io.File;
import java.io.IOException;

import oracle.jrf.jboss.vfs.ExtendedHandler;
import oracle.jrf.jboss.vfs.file.JrfFileSystemContext;
import oracle.jrf.jboss.vfs.zip.JrfZipEntryContextFactory;

import org.jboss.virtual.plugins.context.file.FileSystemContext;
import org.jboss.virtual.spi.VFSContext;
import org.jboss.virtual.spi.VirtualFileHandler;

public class Example {

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java Example.java DIRECTORY ARCHIVE FILE");
            System.exit(1);
        }
        File file = new File(args[2]).getAbsoluteFile();
        // The plain FileSystemContext is rooted at the file's parent, so getChild with the file's
        // name yields a handler for the file itself.
        VirtualFileHandler handler = new FileSystemContext(file.getParentFile().toURI()).getRoot().getChild(file.getName());

        list(new JrfFileSystemContext(new File(args[0]).toURI()), file.getName(), handler);
        list(new JrfZipEntryContextFactory().getVFS(new File(args[1]).toURI()), file.getName(), handler);
    }

    private static void list(VFSContext context, String name, VirtualFileHandler handler) throws IOException {
        ExtendedHandler root = (ExtendedHandler) context.getRoot();
        root.addSyntheticChild(name, handler);
        System.out.println(root.getName() + ":");
        for (VirtualFileHandler child : root.getChildren(false))
            System.out.println("    " + child.getName());
        System.out.println("getChild(" + name + ") found the synthetic child: " + (root.getChild(name) == handler));
    }

}
