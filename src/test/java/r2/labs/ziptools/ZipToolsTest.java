/*
 * Tests of ZipTools' jobs: the patch packages built from an APK (CreateApkPatch, CreateApkCrc,
 * CreateApkOBB) and the zip, unzip and CRC checks that UnityPatch rests on.
 */
package r2.labs.ziptools;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An unpacked APK as a Unity build leaves it: data under assets/bin, the engine's libraries and one other. */
    public static File unpackedApk(File root) throws IOException {
        write(new File(root, "AndroidManifest.xml"), "manifest");
        write(new File(root, "assets/bin/Data/data.unity3d"), "unity data");
        write(new File(root, "lib/armeabi-v7a/libmain.so"), "main");
        write(new File(root, "lib/armeabi-v7a/libunity.so"), "unity");
        write(new File(root, "lib/armeabi-v7a/libgame.so"), "game");
        return root;
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(UTF_8));
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), UTF_8);
    }

    private static List<String> entries(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            zipFile.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    private static long crc(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(UTF_8));
        return crc.getValue();
    }

    private static List<String> list(File dir) {
        List<String> names = new ArrayList<>(Arrays.asList(dir.list()));
        Collections.sort(names);
        return names;
    }

    @Test
    public void createApkPatchKeepsOnlyTheUnityLibraries() throws Exception {
        File apk = new File(tmp.getRoot(), "game.apk");
        ZipTools.CreateZip(unpackedApk(tmp.newFolder("apk")).getPath(), apk.getPath());
        File out = new File(tmp.getRoot(), "patch");
        ZipTools.CreateApkPatch(apk.getPath(), out.getPath());

        assertEquals(Arrays.asList("armeabi-v7a.zip", "armeabi-v7a.zip.crc", "base.zip", "base.zip.crc"), list(out));
        assertEquals(Arrays.asList("libmain.so", "libunity.so"), entries(new File(out, "armeabi-v7a.zip")));
        assertEquals("libmain.so:" + crc("main") + "\nlibunity.so:" + crc("unity") + "\n",
                read(new File(out, "armeabi-v7a.zip.crc")));
        assertEquals(Arrays.asList("assets/bin/Data/data.unity3d"), entries(new File(out, "base.zip")));
        assertEquals("assets/bin/Data/data.unity3d:" + crc("unity data") + "\n", read(new File(out, "base.zip.crc")));
    }

    @Test
    public void createApkCrcListsEveryLibraryAndKeepsNoZip() throws Exception {
        File out = new File(tmp.getRoot(), "crc");
        ZipTools.CreateApkCrc(unpackedApk(tmp.newFolder("apk")).getPath(), out.getPath());

        assertEquals(Arrays.asList("armeabi-v7a.zip.crc", "base.zip.crc"), list(out));
        assertEquals("libgame.so:" + crc("game") + "\nlibmain.so:" + crc("main") + "\nlibunity.so:" + crc("unity") + "\n",
                read(new File(out, "armeabi-v7a.zip.crc")));
        assertEquals("assets/bin/Data/data.unity3d:" + crc("unity data") + "\n", read(new File(out, "base.zip.crc")));
    }

    @Test
    public void createApkObbPutsTheTreeUnderTheDir() throws Exception {
        File obb = new File(tmp.getRoot(), "main.obb");
        ZipTools.CreateApkOBB(unpackedApk(tmp.newFolder("apk")).getPath(), obb.getPath(), "main");

        assertEquals(Arrays.asList("main/AndroidManifest.xml", "main/assets/bin/Data/data.unity3d",
                "main/lib/armeabi-v7a/libgame.so", "main/lib/armeabi-v7a/libmain.so", "main/lib/armeabi-v7a/libunity.so"),
                entries(obb));
    }

    @Test
    public void crcChecksRefuseChangedMissingOrUnlistedFiles() throws Exception {
        File libs = new File(unpackedApk(tmp.newFolder("apk")), "lib/armeabi-v7a");
        File zip = new File(tmp.getRoot(), "lib.zip");
        File crc = new File(tmp.getRoot(), "lib.zip.crc");
        ZipTools.CreateZip(libs.getPath(), zip.getPath());
        ZipTools.CreateZipCrcFile(zip.getPath(), crc.getPath());
        File unpacked = tmp.newFolder("unpacked");
        ZipTools.UnZip(zip.getPath(), unpacked.getPath());

        assertTrue(ZipTools.CheckCRCZip(zip.getPath(), crc.getPath()));
        assertTrue(ZipTools.CheckCRCFiles(unpacked.getPath(), crc.getPath()));
        assertEquals("main", read(new File(unpacked, "libmain.so")));
        assertFalse(ZipTools.CheckCRCZip(zip.getPath(), new File(tmp.getRoot(), "none.crc").getPath()));
        assertFalse(ZipTools.CheckCRCZip(new File(tmp.getRoot(), "none.zip").getPath(), crc.getPath()));

        write(new File(unpacked, "libmain.so"), "changed");
        assertFalse(ZipTools.CheckCRCFiles(unpacked.getPath(), crc.getPath()));
        new File(unpacked, "libmain.so").delete();
        assertFalse(ZipTools.CheckCRCFiles(unpacked.getPath(), crc.getPath()));

        write(crc, "libmain.so:" + crc("other") + "\n");
        assertFalse(ZipTools.CheckCRCZip(zip.getPath(), crc.getPath()));
        write(crc, "libother.so:" + crc("main") + "\n");
        assertFalse(ZipTools.CheckCRCZip(zip.getPath(), crc.getPath()));
    }

    @Test
    public void unZipTargetsExtractOnlyWhatIsAskedAndKeepExistingFiles() throws Exception {
        File apk = new File(tmp.getRoot(), "game.apk");
        ZipTools.CreateZip(unpackedApk(tmp.newFolder("apk")).getPath(), apk.getPath());
        File out = new File(tmp.getRoot(), "out/libmain.so");

        assertTrue(ZipTools.UnZipTargetFile(apk.getPath(), "lib/armeabi-v7a/libmain.so", out.getPath()));
        assertEquals("main", read(out));
        write(out, "kept");
        assertFalse(ZipTools.UnZipTargetFile(apk.getPath(), "lib/armeabi-v7a/libmain.so", out.getPath()));
        assertEquals("kept", read(out));
        assertFalse(ZipTools.UnZipTargetFile(apk.getPath(), "lib/armeabi-v7a/libnone.so", out.getPath() + "2"));

        File libs = new File(tmp.getRoot(), "libs");
        ZipTools.UnZipTargetDirectory(apk.getPath(), "lib/", libs.getPath());
        assertEquals(Arrays.asList("armeabi-v7a"), list(libs));
        assertEquals(Arrays.asList("libgame.so", "libmain.so", "libunity.so"), list(new File(libs, "armeabi-v7a")));
        assertNull(ZipTools.LoadTextFile(new File(tmp.getRoot(), "none.txt").getPath()));
    }
}
