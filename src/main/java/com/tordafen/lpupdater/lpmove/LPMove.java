package com.tordafen.lpupdater.lpmove;

import com.tordafen.lpauthkit.LPAuthKit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

/**************************************************
 * LPMove is a command line driven app that moves
 * the files staged in the updater's temporary
 * directory to the destination given as first
 * argument, using LPAuthKit.
 **************************************************/
public class LPMove {

    private static boolean failed = false;

    public static void main(String[] args) {
        LPAuthKit authkit;
        File working;
        try{
            authkit = LPAuthKit.getInstance();
            working = new File(System.getProperty("java.io.tmpdir"), ".tordafen" + File.separator + "lpupdater" + File.separator);
            // java.io.tmpdir may be shared with other users: only a staging folder that they can
            // neither own nor write into is moved
            checkPrivate(working.getParentFile());
            checkPrivate(working);
            moveFiles(authkit, working, new File(args[0]));
        }
        catch(Throwable e){
            // failures are reported and give a non-zero exit status
            e.printStackTrace();
            failed = true;
        }
        finally{
            LPAuthKit.destroy();
        }
        if(failed){
            System.exit(1);
        }
    }

    /**
     * Throws when dir exists and belongs to another user, or its group or others may write
     * into it. Where the file system has no POSIX permissions, nothing is checked.
     */
    private static void checkPrivate(File dir) throws IOException {
        PosixFileAttributeView view = Files.getFileAttributeView(dir.toPath(), PosixFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
        if (view == null || !dir.exists()) {
            return;
        }
        PosixFileAttributes attributes = view.readAttributes();
        Set permissions = attributes.permissions();
        if (!attributes.owner().getName().equals(System.getProperty("user.name"))
                || permissions.contains(PosixFilePermission.GROUP_WRITE)
                || permissions.contains(PosixFilePermission.OTHERS_WRITE)) {
            throw new IOException(dir.getPath() + " is not a private folder of " + System.getProperty("user.name"));
        }
    }

    public static void moveFiles(LPAuthKit authkit, File file, File destPath){
        if(file.exists() && file.isDirectory()){
            File dir;
            File[] files = file.listFiles();
            for(int i = 0; i < files.length; i++){
                if(files[i].isDirectory()){
                    dir = new File(destPath, files[i].getName());
                    moveFiles(authkit, files[i], dir);
                    files[i].delete();
                }
                else{
                    try{
                        destPath.mkdirs();
                        authkit.moveFile(files[i], new File(destPath, files[i].getName()));
                        files[i].delete();
                    }
                    catch(Throwable e){
                        // report files that cannot be moved and continue
                        System.err.println("Could not move " + files[i].getPath());
                        e.printStackTrace();
                        failed = true;
                    }
                }
            }
        }
    }
}
