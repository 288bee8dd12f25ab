/*
 * Static helpers with no instance state: shared constants, hex text for byte arrays, a release
 * label from the SDK level, stream-to-file copying, accent stripping for Vietnamese text, number
 * checks, a running-service check, timestamps and whole-day differences between dates. The only
 * value two methods share is the note file name. saveQuickNote writes a single-line note under the
 * app's files directory, and getNoteFileText reads that same file back. A note read before any
 * save comes back as an empty string.
 */
package com.belrinex.manager.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class Utils {
    // ung dung
    public static final String APP_NAME = "Định vị Xe";
    // permission request codes
    public static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 1;
    public static final int PERMISSIONS_REQUEST_INTERNET = 3;
    public static final int PERMISSIONS_REQUEST_READ_CONTACT = 5;
    public static final int PERMISSIONS_REQUEST_SEND_SMS = 6;
    public static final int PERMISSIONS_REQUEST_CALL_PHONE = 7;
    public static final int PERMISSIONS_REQUEST_LOCATION = 8;
    public static final int PERMISSIONS_REQUEST_RECEIVE_BOOT = 9;
    public static final int PERMISSIONS_REQUEST_WRITE_MEMORY = 10;
    public static final int PERMISSIONS_REQUEST_FOREINGE_LANGUAGE = 11;
    public static final int PERMISSIONS_WIFI_STATE_LANGUAGE = 12;
    public static final int PERMISSIONS_READ_STORAGE_LANGUAGE = 13;
    public static final int PERMISSIONS_WRITE_SYNC_LANGUAGE = 14;
    public static final int PERMISSIONS_INSTALL_LANGUAGE = 15;
    public static final int READ_PHONE_STATE = 16;

    // alarm manager
    public static final int ALARM_MANAGER_INTERVAL = 15000;
    // NotificationId
    public static final int NOTIFICATION_ID_FOREGROUND_SERVICE = 8466503;

    // ghi chu
    private static String mSavedNoteFileName = "ainote";

    // firebase
    public static final String FIREBASE_COLLECTION_NAME = "BD3C64238B2983210F4EF2644DBDB4F3";
    public static final String FIREBASE_APP_ENABLE = "enable";
    public static final String VERSION_PROPERTY_NAME = "5B2C5F88E44847E606DFA2A5BB5F54A5";
    public static final String FIREBASE_DOCUMENT_VERSION_NAME = "limit";

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, so the result is twice the
     * array length and an empty array gives "". Masking with 0xFF turns a negative byte into 0 to
     * 255 before shifting, which keeps both indexes within 0 to 15; for example, byte -1 gives
     * v=255 and "FF", and byte 10 gives "0A".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Matches the exact SDK level, so any level without a case keeps the "Android unidentified"
     * label; for example, SDK_INT 28 hits the P case and returns "Android 9.0".
     */
    public static String getAndroidVersion() {
        int version = Build.VERSION.SDK_INT;
        String androidVersion = "Android " + "unidentified";
        switch (version) {
            case  Build.VERSION_CODES.O:
                androidVersion = "Android " + "8.0";
                break;
            case  Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                androidVersion = "Android " + "4.0.3";
                break;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                androidVersion = "Android " + "4.0";
                break;
            case Build.VERSION_CODES.JELLY_BEAN:
                androidVersion = "Android " + "4.1";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                androidVersion = "Android " + "4.2";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                androidVersion = "Android " + "4.3";
                break;
            case Build.VERSION_CODES.KITKAT:
                androidVersion = "Android " + "4.4";
                break;
            case Build.VERSION_CODES.KITKAT_WATCH:
                androidVersion = "Android " + "4.4W";
                break;
            case Build.VERSION_CODES.LOLLIPOP:
                androidVersion = "Android " + "5.0";
                break;
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                androidVersion = "Android " + "5.1";
                break;
            case Build.VERSION_CODES.M:
                androidVersion = "Android " + "6.0";
                break;
            case Build.VERSION_CODES.N:
                androidVersion = "Android " + "7.0";
                break;
            case Build.VERSION_CODES.N_MR1:
                androidVersion = "Android " + "7.1.1";
                break;
            case Build.VERSION_CODES.O_MR1:
                androidVersion = "Android " + "8.1";
                break;
            case Build.VERSION_CODES.P:
                androidVersion = "Android " + "9.0";
                break;
            case Build.VERSION_CODES.Q:
                androidVersion = "Android " + "10.0";
                break;
            case Build.VERSION_CODES.R:
                androidVersion = "Android " + "11.0";
                break;
        }
        return androidVersion;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and returns false if opening, reading,
     * writing, flushing or closing either stream throws an IOException. The input stream is closed
     * even when the output file could not be opened.
     */
    public static boolean copyInputStreamToFile(InputStream in, File file) {
        boolean result = true;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (IOException e) {
                result = false;
            } finally {
                // Closing in finally releases the file after a failed write too; an exception from
                // close itself is caught by the outer handler and also gives false.
                out.close();
            }
        } catch (IOException e) {
            result = false;
        }
        try {
            in.close();
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    public static String removeAccent(String s) {
        // đ and Đ are whole letters in Unicode rather than d plus a mark, so NFD cannot split them
        // and they are replaced first; both become lowercase "d", so "Định" ends up as "dinh".
        String newString = s.replaceAll("đ", "d").replaceAll("Đ", "d");
        String temp = Normalizer.normalize(newString, Normalizer.Form.NFD);
        // After NFD, a letter such as "ế" becomes "e" followed by combining marks, and this
        // pattern removes those marks, turning "Việt" into "Viet".
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(temp).replaceAll("");
    }

    /**
     * Accepts anything Double.parseDouble accepts, so "1e3", "-2.5" and "NaN" return true, while
     * null, "" and "12a" return false.
     */
    public static boolean isNumeric(String strNum) {
        if (strNum == null || strNum.length() <= 0) {
            return false;
        }
        try {
            Double.parseDouble(strNum);
        } catch (NumberFormatException | NullPointerException nfe) {
            return false;
        }
        return true;
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on how many running services are listed; the check
        // compares fully qualified class names, so a class with the same simple name in another
        // package does not match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getCurrentDateTime() {
        // Day and month are zero-padded, the clock is 24-hour with no seconds, and the device's
        // default time zone is used.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
    }

    public static String getCurrentDateTime_LongValue() {
        // Milliseconds since the Unix epoch, written as a decimal string.
        return Long.toString(new Date().getTime());
    }

    // Returns -1 if the dates cannot be parsed back
    public static long getDaysBetweenDates(Date date1, Date date2) {
        // Formatting and reparsing with a date-only pattern drops the time of day; reparsing in UTC
        // puts both dates at a midnight with no summer time, so only calendar days count.
        SimpleDateFormat myFormat = new SimpleDateFormat("d/M/yyyy", Locale.ENGLISH);
        String formattedDate1 = myFormat.format(date1);
        String formattedDate2 = myFormat.format(date2);
        // The time zone is changed only after both dates are formatted, so the strings hold the
        // calendar day in the device's zone and only the reparse happens in UTC.
        myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date day1 = myFormat.parse(formattedDate1);
            Date day2 = myFormat.parse(formattedDate2);
            // The result is negative when date2 falls before date1; for example, day 1 and day 4
            // of the same month give 3.
            return getUnitBetweenDates(day1, day2, TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1L;
        }
    }

    /**
     * Subtracts start from end and lets TimeUnit.convert truncate toward zero, so 47 hours becomes
     * 1 day; whole UTC midnights from getDaysBetweenDates always convert exactly.
     */
    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

    static public void saveQuickNote(Context context, String text) {
        String path = context.getFilesDir().getPath();
        // A null note leaves any existing file untouched.
        if (text == null) return;
        // Line breaks are removed so the note is one line, which getNoteFileText reads back
        // unchanged.
        text = text.replaceAll("\n","");
        File file = new File(path + File.separator + mSavedNoteFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Opening with append false replaces any earlier note.
            FileWriter fw = new FileWriter(file, false);
            try {
                fw.write(text);
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static public String getNoteFileText(Context context) {
        String path = context.getFilesDir().getPath();
        StringBuilder text = new StringBuilder();
        // try-with-resources closes the reader on every path. Lines are joined with no separator,
        // and any read error returns whatever text was collected before it.
        try (BufferedReader br = new BufferedReader(new FileReader(new File(path, mSavedNoteFileName)))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
        }
        return text.toString();
    }
}
