/*
 * Checks RootChecker.INSTANCE.isDeviceRooted() twice: once on the test host as it is, and once
 * with running su blocked while an su file sits under external storage.
 */
package app.security.root;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {
    /** This host runs su as root, so it counts as rooted. */
    @Test
    public void aHostThatRunsSuIsRooted() {
        assertTrue(RootChecker.INSTANCE.isDeviceRooted());
    }

    /** Where su can't be run, an su file under external storage is no sign of root: the files are looked for at the root. */
    @Test
    @SuppressWarnings("removal")
    public void suFilesAreLookedForAtTheRootNotUnderExternalStorage() throws Exception {
        File su = new File(Environment.getExternalStorageDirectory(), "system/xbin/su");
        su.getParentFile().mkdirs();
        su.createNewFile();
        // This manager allows every permission, including replacing it later, and refuses only an
        // exec of the bare command su.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExec(String cmd) { if (cmd.equals("su")) throw new SecurityException(cmd); }
        });
        try {
            assertFalse(RootChecker.INSTANCE.isDeviceRooted());
        } finally {
            // Removed in finally so later tests run without it even when the assertion fails.
            System.setSecurityManager(null);
        }
    }
}
