package app.security.root;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import kotlin.Metadata;

import s5.d_2;

@Metadata(
        bv = {1, 0, 3},
        k = 1,
        d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\r\u0010\u000eJ'\u0010\u0006\u001a\u00020\u00052\u0016\u0010\u0004\u001a\f\u0012\b\b\u0001\u0012\u0004\u0018\u00010\u00030\u0002\"\u0004\u0018\u00010\u0003H\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0007J%\u0010\n\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u00030\u00022\f\u0010\t\u001a\b\u0012\u0004\u0012\u00020\b0\u0002H\u0002\u00a2\u0006\u0004\b\n\u0010\u000bJ\u0006\u0010\f\u001a\u00020\u0005\u00a8\u0006\u000f"},
        d2 = {"Ll5/a;", "", "", "Ljava/io/File;", "file", "", "b", "([Ljava/io/File;)Z", "", "sfiles", "c", "([Ljava/lang/String;)[Ljava/io/File;", "a", "<init>", "()V", "appModule_release"},
        mv = {1, 4, 2}
)
public final class RootChecker {
    @d_2
    public static final RootChecker INSTANCE = new RootChecker();

    private RootChecker() {
    }

    /**
     * 하나라도 존재하는 파일이 있으면 true
     */
    private final boolean anyFileExists(File... file) {
        boolean result = false;

        for (File it : file) {
            if (it != null && it.exists() && it.isFile()) {
                result = true;
                break;
            }
        }

        return result;
    }

    private final File[] toFiles(String[] sfiles) {
        File[] result = new File[sfiles.length];
        int length = sfiles.length;
        for (int i = 0; i < length; i++) {
            result[i] = new File(sfiles[i]);
        }
        return result;
    }

    /**
     * su 실행에 성공하거나 su 관련 파일이 있으면 루팅된 기기로 본다.
     */
    public final boolean isDeviceRooted() {
        boolean rooted = false;

        try {
            Runtime.getRuntime().exec("su");
            rooted = true;
        } catch (Exception e) {
        }
        if (!rooted) {
            String storageRoot = "";
            File[] files = this.toFiles(new String[]{storageRoot + "/system/bin/su", storageRoot + "/system/xbin/su",
                    storageRoot + "/system/app/SuperUser.apk", storageRoot + "/data/data/com.noshufou.android.su"});
            rooted = anyFileExists(Arrays.copyOf(files, files.length));
        }
        return rooted;
    }
}
