/*
 * Exercises the static helpers in Utils against a Robolectric application context. Tests that
 * change global state, such as SDK_INT and the default time zone, restore it in finally blocks so
 * later tests see the original values. The quick-note test reads /proc/self/fd and writes to
 * /dev/full, so it needs a Linux host.
 */
package com.belrinex.manager.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bytesToHex() {
        // 0x05 must come out as "05" and the byte -1 as "FF": this checks zero padding, upper
        // case, and that negative bytes are not sign-extended.
        assertEquals("3A05FF", Utils.bytesToHex(new byte[]{0x3A, 0x05, -1}));
    }

    @Test
    public void getAndroidVersion() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            // SDK_INT is a static final field, so it can only be overwritten through reflection,
            // and it is put back in the finally block.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
            assertEquals("Android 8.0", Utils.getAndroidVersion());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
            assertEquals("Android 11.0", Utils.getAndroidVersion());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // After the restore, Robolectric's own SDK level is expected to map to no named release.
        assertEquals("Android unidentified", Utils.getAndroidVersion());
    }

    @Test
    public void copyInputStreamToFile() throws Exception {
        File file = tmp.newFile();
        try (FileOutputStream old = new FileOutputStream(file)) {
            // The file starts with longer content so that reading back exactly "new" proves the
            // copy truncates the file rather than overwriting it in place.
            old.write("a longer earlier content".getBytes());
        }
        ClosedStream in = new ClosedStream("new".getBytes());
        assertTrue(Utils.copyInputStreamToFile(in, file));
        assertArrayEquals("new".getBytes(), Files.readAllBytes(file.toPath()));
        assertTrue(in.closed);

        in = new ClosedStream("new".getBytes());
        // The parent directory "missing" does not exist, so opening the output fails; the helper
        // must return false and still close the input.
        assertFalse(Utils.copyInputStreamToFile(in, new File(tmp.getRoot(), "missing/file")));
        assertTrue(in.closed);
    }

    @Test
    public void removeAccent() {
        // Đ has no canonical Unicode decomposition, so the expected "duong" needs it mapped
        // explicitly, beyond removing the marks on ư and ơ.
        assertEquals("dinh vi Xe, duong", Utils.removeAccent(Utils.APP_NAME + ", Đường"));
    }

    @Test
    public void isNumeric() {
        assertTrue(Utils.isNumeric("-12.5"));
        assertFalse(Utils.isNumeric("12a"));
        assertFalse(Utils.isNumeric(""));
        // Both empty and null input must give false rather than throw.
        assertFalse(Utils.isNumeric(null));
    }

    @Test
    public void isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertFalse(Utils.isMyServiceRunning(JobService.class, context));

        ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
        other.service = new ComponentName(context, NotificationListenerService.class);
        ActivityManager.RunningServiceInfo mine = new ActivityManager.RunningServiceInfo();
        mine.service = new ComponentName(context, JobService.class);
        // A running service of another class must not count as a match.
        shadowOf(manager).setServices(Arrays.asList(other));
        assertFalse(Utils.isMyServiceRunning(JobService.class, context));

        shadowOf(manager).setServices(Arrays.asList(other, mine));
        // The match is found even when it is not the first entry in the list.
        assertTrue(Utils.isMyServiceRunning(JobService.class, context));
    }

    @Test
    public void getCurrentDateTime() throws Exception {
        long before = System.currentTimeMillis();
        long now = Long.parseLong(Utils.getCurrentDateTime_LongValue());
        String text = Utils.getCurrentDateTime();
        assertTrue(now >= before && now <= System.currentTimeMillis());
        long parsed = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).parse(text).getTime();
        // The text has only minute precision, so the parsed time can trail now by up to a minute,
        // plus any gap between the two calls.
        assertTrue(Math.abs(parsed - now) < 2 * 60 * 1000);
    }

    @Test
    public void getDaysBetweenDates() {
        // GregorianCalendar months are zero-based, so 5 is June.
        Date morning = new GregorianCalendar(2026, 5, 1, 8, 0).getTime();
        Date evening = new GregorianCalendar(2026, 5, 1, 23, 0).getTime();
        Date later = new GregorianCalendar(2026, 5, 4, 7, 0).getTime();
        // 23:00 on day 1 to 07:00 on day 4 is only 32 hours past two days, yet the result is 3, so
        // calendar dates are counted, not whole 24-hour spans.
        assertEquals(3, Utils.getDaysBetweenDates(evening, later));
        assertEquals(-3, Utils.getDaysBetweenDates(later, morning));
        // Fifteen hours apart on the same date gives 0.
        assertEquals(0, Utils.getDaysBetweenDates(morning, evening));

        // The day that summer time starts has 23 hours.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            Date before = new GregorianCalendar(2026, 2, 29, 0, 0).getTime();
            Date after = new GregorianCalendar(2026, 2, 30, 0, 0).getTime();
            // This 23-hour span is 82,800,000 ms, which plain division by 86,400,000 would
            // truncate to 0.
            assertEquals(1, Utils.getDaysBetweenDates(before, after));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void quickNote() throws Exception {
        assertEquals("", Utils.getNoteFileText(context));
        Utils.saveQuickNote(context, "mua\nxăng");
        // The newline does not survive the save-and-read round trip.
        assertEquals("muaxăng", Utils.getNoteFileText(context));
        Utils.saveQuickNote(context, "rửa xe");
        Utils.saveQuickNote(context, null);
        // Each save replaces the previous note, and saving null leaves the last note in place.
        assertEquals("rửa xe", Utils.getNoteFileText(context));
        File note = new File(context.getFilesDir(), "ainote");
        assertTrue(note.exists());
        assertFalse(isOpen(note));

        // A full disk: the write fails once the writer's buffer fills.
        note.delete();
        Files.createSymbolicLink(note.toPath(), new File("/dev/full").toPath());
        // Twenty thousand characters overflow the writer's buffer, so the failure surfaces during
        // the write. The test only passes if saveQuickNote does not let the exception escape.
        Utils.saveQuickNote(context, "x".repeat(20000));
        // The descriptor points at the link target, so the check looks for /dev/full, not the
        // symlink path.
        assertFalse(isOpen(new File("/dev/full")));
    }

    /**
     * Each entry in /proc/self/fd is a symlink to the file that descriptor has open, so comparing
     * link targets detects a handle this process has leaked.
     */
    private static boolean isOpen(File file) throws IOException {
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd).equals(file.toPath())) {
                        return true;
                    }
                } catch (IOException e) {
                    // The descriptor was closed while listing.
                }
            }
        }
        return false;
    }

    /**
     * close only records the call and releases nothing, so the tests can check that the helper
     * closes its input on both success and failure.
     */
    private static class ClosedStream extends ByteArrayInputStream {
        boolean closed;

        ClosedStream(byte[] bytes) {
            super(bytes);
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
