/*
 * Tests of UnityPatch's public jobs as the game calls them after the app's start: a patch built by
 * ZipTools.CreateApkPatch and downloaded under GetNewPatchDir() is checked and moved to
 * GetPatchPath(), a diff patch is refused through the HPatch stand-in, and the asset and file helpers.
 */
package r2.labs.unitypatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static r2.labs.ziptools.ZipToolsTest.read;
import static r2.labs.ziptools.ZipToolsTest.unpackedApk;
import static r2.labs.ziptools.ZipToolsTest.write;

import android.app.Application;

import com.beldevia.myheroesen.MyApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import r2.labs.ziptools.ZipTools;

@RunWith(RobolectricTestRunner.class)
public class UnityPatchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void noPatchYet() {
        // Init runs once per sandbox, so the paths are those of its first start: clear what earlier tests left there.
        ZipTools.DeleteDirectory(new File(UnityPatch.GetPatchPath()).getParent());
    }

    /** Builds a patch with CreateApkPatch and lays it out under GetNewPatchDir() as the game's download does. */
    private File download(String version) throws IOException {
        File apk = new File(tmp.getRoot(), "game.apk");
        ZipTools.CreateZip(unpackedApk(tmp.newFolder()).getPath(), apk.getPath());
        File built = tmp.newFolder();
        ZipTools.CreateApkPatch(apk.getPath(), built.getPath());
        String dir = UnityPatch.GetNewPatchDir();
        for (String name : new String[] {"base.zip", "base.zip.crc"}) {
            ZipTools.CopyFile(built + "/" + name, dir + "/assets/" + name);
        }
        for (String name : new String[] {"armeabi-v7a.zip", "armeabi-v7a.zip.crc"}) {
            ZipTools.CopyFile(built + "/" + name, dir + "/lib/" + name);
        }
        UnityPatch.WriteTo(dir + "/version.txt", version);
        return new File(dir);
    }

    // One more instrumented package gives this test a sandbox of its own, so the app starts afresh here
    // (UnityPatch.Init runs once per sandbox) and the start's log can be read.
    @Test
    @Config(instrumentedPackages = "r2.labs.ziptools")
    public void startSetsThePatchPathsAndLogsTheHookFailure() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals("armeabi-v7a", UnityPatch.GetLibAbi());
        assertEquals(app.getFilesDir() + "/update/current", UnityPatch.GetPatchPath());
        assertEquals(app.getFilesDir() + "/update/patch", UnityPatch.GetNewPatchDir());

        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPatch")) {
            log.add(item.msg);
        }
        int check = log.indexOf("FilesCheck."), patch = log.indexOf("PatchNew"), fail = log.indexOf("Fail.");
        assertTrue(log.toString(), 0 <= check && check < patch && patch < fail);
        assertTrue(log.get(fail + 1).contains("cannot be cast to class dalvik.system.PathClassLoader"));
    }

    @Test
    public void patchNewMovesACheckedPatchToThePatchPath() throws Exception {
        assertFalse(UnityPatch.PatchNew());
        File downloaded = download("1.1");

        assertTrue(UnityPatch.PatchNew());
        assertFalse(downloaded.exists());
        File current = new File(UnityPatch.GetPatchPath());
        assertEquals("main", read(new File(current, "lib/armeabi-v7a/libmain.so")));
        assertTrue(new File(current, "assets/base.zip").isFile());
        assertEquals("1.1", UnityPatch.GetPatchVersion());

        download("1.2");
        assertTrue(UnityPatch.PatchNew());
        assertEquals("1.2", UnityPatch.GetPatchVersion());
        assertFalse(new File(UnityPatch.GetPatchPath() + "Temp").exists());
    }

    @Test
    public void patchWhoseCrcListDoesNotMatchIsRefused() throws Exception {
        File downloaded = download("1.1");
        write(new File(downloaded, "lib/armeabi-v7a.zip.crc"), "libmain.so:1\n");

        assertFalse(UnityPatch.PatchNew());
        assertTrue(new File(downloaded, "version.txt").exists());
        assertFalse(new File(UnityPatch.GetPatchPath()).exists());
        assertEquals("", UnityPatch.GetPatchVersion());
    }

    @Test
    public void patchUpdateRefusesTheDiffAndDropsIt() throws Exception {
        File diff = new File(UnityPatch.GetNewPatchDiffPath());
        for (String name : new String[] {"lib.diff", "lib.diff.crc", "base.diff", "base.diff.crc"}) {
            write(new File(diff, name), name);
        }
        write(new File(diff, "version.txt"), "1.2");
        assertFalse(UnityPatch.PatchUpdate());
        assertTrue(diff.exists());

        download("1.1");
        assertTrue(UnityPatch.PatchNew());
        assertEquals("1.2", UnityPatch.GetNewPatchDiffVersion());
        assertFalse(UnityPatch.PatchUpdate());
        assertFalse(diff.exists());
        assertEquals("1.1", UnityPatch.GetPatchVersion());
    }

    @Test
    public void assetsFilesAnswerForPresentAndMissingAssets() throws Exception {
        File exported = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "version.txt");
        assertTrue(UnityPatch.HaveAssetsFile("version.txt"));
        assertEquals("1", UnityPatch.ExportAssetsFile("version.txt"));
        assertEquals("1.0", read(exported));
        assertArrayEquals("1.0".getBytes(StandardCharsets.UTF_8), UnityPatch.LoadAssetsFile("version.txt"));

        assertFalse(UnityPatch.HaveAssetsFile("missing.txt"));
        assertNotEquals("1", UnityPatch.ExportAssetsFile("missing.txt"));
        assertFalse(new File(exported.getParent(), "missing.txt").exists());
        assertNull(UnityPatch.LoadAssetsFile("missing.txt"));
    }

    @Test
    public void fileHelpersDoTheirFileWork() throws Exception {
        String dir = tmp.getRoot() + "/a/b";
        assertTrue(UnityPatch.WriteTo(dir + "/one.txt", "one"));
        assertTrue(UnityPatch.fileIsExists(dir + "/one.txt"));
        assertTrue(UnityPatch.CopyFile(dir + "/one.txt", dir + "/two.txt"));
        assertEquals("one", read(new File(dir, "two.txt")));
        assertFalse(UnityPatch.CopyFile(dir + "/none.txt", dir + "/three.txt"));
        assertFalse(UnityPatch.fileIsExists(dir + "/three.txt"));

        String zip = tmp.getRoot() + "/b.zip";
        ZipTools.CreateZip(dir, zip);
        UnityPatch.UnZip(zip, tmp.getRoot() + "/c");
        assertEquals("one", read(new File(tmp.getRoot(), "c/two.txt")));

        assertTrue(UnityPatch.DeleteDirectory(tmp.getRoot() + "/a"));
        assertFalse(UnityPatch.fileIsExists(dir));
        assertFalse(UnityPatch.DeleteDirectory(tmp.getRoot() + "/a"));
    }
}
