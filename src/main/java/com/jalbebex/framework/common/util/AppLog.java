/*
 * Buffers formatted log lines in memory and appends them to a dated file on external storage, and
 * offers helpers to dump logcat, copy, encrypt and zip log files. The d, e, i, v and w methods
 * share the class lock with flushLog, which writes and empties the shared buffer once it holds
 * more than LOG_BUFFER_LENGHT lines, or when getAppLog forces it. initialize fills in the package
 * name and version used in every file name and header, and writes a header block when today's file
 * is new.
 */
package com.jalbebex.framework.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.jalbebex.framework.service.cloudclient.Config;
import com.jalbebex.tls.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppLog {
    /**
     * Name given to the single entry that zipLogFile writes, whatever the source file is called.
     */
    public static final String LOG_FILE_NAME = "hubblelog.log";
    public static final String LOG_FILE_PATH = File.separator + LOG_FILE_NAME;
    /**
     * Read on every logging call; while LOG_TO_FILE is false nothing is buffered or flushed, and
     * lines already buffered stay until flushLog runs.
     */
    public static boolean LOG_TO_FILE = true;
    public static boolean LOG_TO_LOGCAT = true;
    /**
     * The buffer is flushed when its size exceeds this value, so adding the 26th line triggers the
     * write.
     */
    private static final int LOG_BUFFER_LENGHT = 25;
    private static final String TAG = AppLog.class.getSimpleName();
    /**
     * These values form part of every log file name and of the header block; until initialize
     * replaces them, names start with not_initialize_yet_0_0_.
     */
    public static String pkgName = "not_initialize_yet";
    public static int pkgVersionCode = 0;
    public static String pkgVersion = "0";
    /**
     * Guarded by the class lock held by the logging methods and flushLog().
     */
    private static ArrayList<String> logBuffer = new ArrayList<String>();

    /**
     * Streams source into destination in 1 KB chunks, creating or truncating destination; both
     * streams close in finally blocks, so a failed write still releases the input file.
     */
    static public void copy(java.io.File source, java.io.File destination) throws IOException {
        java.io.InputStream in = new FileInputStream(source);
        try {
            java.io.OutputStream out = new FileOutputStream(destination);
            try {
                byte[] bytesIn = new byte[1024];
                int read;
                while ((read = in.read(bytesIn)) > 0) {
                    out.write(bytesIn, 0, read);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Runs under the class lock, which also guards logBuffer and the shared sdf. A call with tag
     * Net, format "got %s" and argument ok buffers <timestamp>\tNet\tDEBUG\t\tgot ok; e, i, v and
     * w differ only in the level word.
     */
    public static synchronized void d(String tag, String format, String... args) {
        if (LOG_TO_FILE) {
            String logMessage = formatFileMessage(tag + "\tDEBUG", format, args);
            logBuffer.add(logMessage);
            if (logBuffer.size() > LOG_BUFFER_LENGHT)
                flushLog();
        }
        if (LOG_TO_LOGCAT)
            formatLogcatMessage(format, args);
    }

    /**
     * The -d flag makes logcat dump its current buffer and exit, and -v time adds timestamps. The
     * file is overwritten, starts with the debug header, and is returned even when an IOException
     * stopped the copy.
     */
    public static File dumpAppLog(File file) {
        BufferedReader in = null;
        try {
            Process process = Runtime.getRuntime().exec("logcat -d -v time");
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Writer fileout = new BufferedWriter(new FileWriter(file));
            fileout.write(AppLog.getDebugInfo("LOG CAT DUMP"));
            String line = "";
            while ((line = in.readLine()) != null) {
                fileout.write(line + "\n");
            }
            fileout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static synchronized void e(String tag, String format, String... args) {
        if (LOG_TO_FILE) {
            String logMessage = formatFileMessage(tag + "\tERROR", format, args);
            logBuffer.add(logMessage);
            if (logBuffer.size() > LOG_BUFFER_LENGHT)
                flushLog();
        }
        if (LOG_TO_LOGCAT)
            formatLogcatMessage(format, args);
    }

    /**
     * Uses AES in CBC mode with PKCS5 padding; the key and IV come from the Utils strings,
     * converted with the platform charset. The key must come to 16, 24 or 32 bytes and the IV to
     * 16, or init throws.
     */
    public static void encrypt(String inputfile, String outputfile) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        FileInputStream fis = new FileInputStream(inputfile);
        FileOutputStream fos = new FileOutputStream(outputfile);
        SecretKeySpec sks = null;
        IvParameterSpec ivParameterSpec = null;
        try {
            sks = new SecretKeySpec(Utils.key().getBytes(), "AES");
            ivParameterSpec = new IvParameterSpec(Utils.iv().getBytes());
        } catch (Exception e) {
            e.toString();
            throw e;
        }
        // Create cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, sks, ivParameterSpec);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        // Write bytes
        int b;
        byte[] d = new byte[4096];
        while ((b = fis.read(d)) != -1) {
            cos.write(d, 0, b);
        }
        // Flush and close streams.
        cos.flush();
        // Closing the cipher stream writes the final padded block and also closes fos; without it
        // the output would lack its last block.
        cos.close();
        fis.close();
    }

    /**
     * Appends each buffered line and a newline to today's log file, then empties the buffer. On an
     * IOException the buffer is kept for the next flush, and the file is returned either way.
     */
    private static synchronized File flushLog() {
        File logFile = getAppLogFile();
        try {
            Writer fileout = new FileWriter(logFile, true);
            for (String output : logBuffer) {
                fileout.write(output + "\n");
            }
            logBuffer.clear();
            fileout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logFile;
    }

    /**
     * When String.format throws, for example when a %d gets a String, the raw format plus a note
     * is used instead, so a bad call still leaves a line in the file.
     */
    private static String formatFileMessage(String tag, String format, Object... args) {
        String message = null;
        try {
            message = String.format(format, args);
        } catch (Exception e) {
            e.printStackTrace();
            message = format + ". Arguments format error";
        }
        message = tag + "\t" + "\t" + message;
        // Shared SimpleDateFormat is not thread-safe; the logging methods that call this hold the
        // class lock.
        String msg = sdf.format(new Date()) + "\t" + message;
        return msg;
    }

    private static String formatLogcatMessage(String format, Object... args) {
        String message = null;
        try {
            message = String.format(format, args);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            message = format + ". Arguments format error";
        }
        return message;
    }

    /**
     * Creates a single directory level named Obbetia at the external storage root; the result of
     * mkdir is not checked, so the returned File may not exist.
     */
    private static File getAppDirectory() {
        File appDir = new File(Environment.getExternalStorageDirectory(), "Obbetia");
        if (!appDir.exists())
            appDir.mkdir();
        return appDir;
    }

    /**
     * Flushes pending lines first, so the returned file holds everything logged so far.
     */
    public static File getAppLog() {
        return flushLog();
    }

    /**
     * Resolving the file creates the app and Logs directories. The name holds the date, so each
     * day gets a new file; package com.example.app, version 1.2 and code 7 give
     * com.example.app_1.2_7_<yyyy_MMM_dd>_log.txt.
     */
    public static File getAppLogFile() {
        File logFile = new File(getLogDirectory(), getLogFileName("log"));
        return logFile;
    }

    /**
     * The header frames the package, version and code, device maker and model, SDK level, current
     * time with zone offset, default time zone name and the API server URL from Config.
     */
    private static String getDebugInfo(String message) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss Z");
        message = "======================= " + message + " ====================\n";
        message += "Package: " + pkgName + "\n";
        message += "Version: " + pkgVersion + "\n";
        message += "Version code: " + pkgVersionCode + "\n";
        message += "Phone manufacturer: " + Build.MANUFACTURER + " model: " + Build.MODEL + "\n";
        message += "Android SDK: " + Build.VERSION.SDK_INT + "\n";
        message += "Date: " + fmt.format(new Date()) + "\n";
        message += "Time zone: " + TimeZone.getDefault().getDisplayName() + "\n";
        message += "Server URL: " + Config.getApiServerUrl() + "\n";
        message += "================================================================\n";
        return message;

    }

    public static File getLogDirectory() {
        File logDir = new File(getAppDirectory(), "Logs");
        if (!logDir.exists())
            logDir.mkdir();
        return logDir;
    }

    /**
     * The local SimpleDateFormat shadows the shared sdf field, so this method needs no lock.
     */
    public static String getLogFileName(String type) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd");
        String fileName = "";
        fileName = pkgName + "_" + pkgVersion + "_" + pkgVersionCode + "_" + sdf.format(new Date()) + "_" + type + ".txt";
        return fileName;
    }

    public static File getLogcatFile() {
        File logcatFile = new File(getLogDirectory(), getLogFileName("logcat"));
        return logcatFile;
    }

    /**
     * Timestamp pattern with milliseconds; formatFileMessage is its only user and always runs
     * under the class lock.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss.SSS");

    public static synchronized void i(String tag, String format, String... args) {
        if (LOG_TO_FILE) {
            String msg = formatFileMessage(tag + "\tINFO", format, args);
            logBuffer.add(msg);
            if (logBuffer.size() > LOG_BUFFER_LENGHT)
                flushLog();
        }
        if (LOG_TO_LOGCAT)
            formatLogcatMessage(format, args);
    }

    /**
     * The package name is set before the PackageManager lookup, so it is filled even when that
     * lookup fails and the version fields keep their defaults.
     */
    public static void initialize(Context context) {
        AppLog.pkgName = context.getPackageName();
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AppLog.pkgVersion = pkgInfo.versionName;
            AppLog.pkgVersionCode = pkgInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        File logFile = AppLog.getAppLogFile();
        // A file already started today only gets a blank separator line; a new file starts with
        // the APP LOG header.
        if (logFile.exists() == true) {
            try {
                Writer fileout = new FileWriter(logFile, true);
                fileout.write("\n");
                fileout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Writer fileout = new FileWriter(logFile, true);
                fileout.write(AppLog.getDebugInfo("APP LOG"));
                fileout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void v(String tag, String format, String... args) {
        if (LOG_TO_FILE) {
            String logMessage = formatFileMessage(tag + "\tVERBOSE", format, args);
            logBuffer.add(logMessage);
            if (logBuffer.size() > LOG_BUFFER_LENGHT)
                flushLog();
        }

        if (LOG_TO_LOGCAT)
            formatLogcatMessage(format, args);
    }

    public static synchronized void w(String tag, String format, String... args) {
        if (LOG_TO_FILE) {
            String logMessage = formatFileMessage(tag + "\tWARN", format, args);
            logBuffer.add(logMessage);
            if (logBuffer.size() > LOG_BUFFER_LENGHT)
                flushLog();
        }
        if (LOG_TO_LOGCAT)
            formatLogcatMessage(format, args);
    }

    public static File zipFile(File[] files) throws IOException {
        return zipFile(files, 0);
    }

    /**
     * If the source cannot be read, an empty entry named Phone is rooted takes its place and the
     * method still returns true. It returns false only when creating, adding to or closing the
     * archive fails.
     */
    public static boolean zipLogFile(String srcPath, String dstPath) {
        boolean res = true;
        try {
            FileOutputStream fos = new FileOutputStream(dstPath);
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
            File f = new File(srcPath);
            try {
                int BUFFER = 2048;
                byte data[] = new byte[BUFFER];

                FileInputStream fileInputStream = new FileInputStream(f);
                BufferedInputStream origin = new BufferedInputStream(fileInputStream, BUFFER);

                ZipEntry entry = new ZipEntry(LOG_FILE_NAME);
                zos.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    zos.write(data, 0, count);
                }

                origin.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                ZipEntry entry = new ZipEntry("Phone is rooted");
                zos.putNextEntry(entry);
            }
            zos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return res;
    }

    /**
     * Any earlier archive of the same name is deleted first. Each file is read twice, once for its
     * CRC-32 and once to copy its bytes; size and CRC are preset, so ZipOutputStream checks them
     * when the entry closes.
     */
    public static File zipFile(File[] files, int try_number) throws IOException {
        File zipFile = new File(AppLog.getLogDirectory(), AppLog.getLogFileName("app_logs"));
        if (zipFile.exists()) {
            zipFile.delete();
        }

        FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
        ZipOutputStream zipOutput = new ZipOutputStream(fileOutputStream);

        for (int i = 0; i < files.length; i++) {
            byte data[] = new byte[1024];

            // Calculate CRC32 (checksum) value
            CRC32 crc32 = new CRC32();
            BufferedInputStream tmp = new BufferedInputStream(new FileInputStream(files[i]));
            crc32.reset();
            int bytesReaded = 0;
            while ((bytesReaded = tmp.read(data)) != -1) {
                crc32.update(data, 0, bytesReaded);
            }
            tmp.close();

            BufferedInputStream origin = new BufferedInputStream(new FileInputStream(files[i]));
            ZipEntry entry = new ZipEntry(files[i].getName());
            entry.setMethod(ZipEntry.DEFLATED);
            // Up to SDK level M on the first attempt, the compressed size is preset to the
            // uncompressed length, and closeEntry compares it with the real deflated size; -1
            // leaves it unset and unchecked.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M || try_number == 1) {
                entry.setCompressedSize(-1);
            } else {
                entry.setCompressedSize(files[i].length());
            }
            // try_number grows once per file, so on the first call only the first file can get the
            // preset size, and only a failure closing that entry sees 1 and retries. The retry
            // starts at 1, gives every entry -1, and passes 1 before any catch, so it never
            // retries again.
            try_number++;
            // Uncompressed file size
            entry.setSize(files[i].length());
            entry.setCrc(crc32.getValue());

            // A failed putNextEntry is only logged; the loop still writes this file's bytes.
            try {
                zipOutput.putNextEntry(entry);
            } catch (Exception exception) {
                e(TAG, "current file: " + files[i].getAbsolutePath());
                e(TAG, "Exception: " + exception.toString());
            }
            while ((bytesReaded = origin.read(data)) != -1) {
                zipOutput.write(data, 0, bytesReaded);
            }
            try {
                zipOutput.closeEntry();
                origin.close();
            } catch (Exception exception) {
                e("zipFile", exception.getMessage());
                // The retry deletes and rewrites the same archive, so this outer call drops its
                // own stream and returns the retry's result.
                if (try_number == 1) {
                    d("zipFile", "Zip time 2");
                    fileOutputStream.close();
                    return zipFile(files, try_number);
                }
            }
        }
        zipOutput.close();
        return zipFile;
    }
}
