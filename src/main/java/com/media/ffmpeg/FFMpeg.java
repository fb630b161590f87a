/*
 * Wraps a set of native libraries to run ffmpeg-style transcodes and to stamp a logo onto still
 * images, each on a background thread. The constructor loads the libraries once per process
 * through a static flag. convertAsync and convertImageAsync check paths on the caller's thread,
 * returning a negative code on failure, then start a worker thread that runs convert or
 * convertImage and reports through the registered listener. The listener, the worker thread and
 * the logo path are instance fields shared between caller and worker, so setListener has to come
 * before a conversion for its callbacks to arrive.
 */
package com.media.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.jalbebex.HubbleApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FFMpeg {
    private static final String TAG = FFMpeg.class.getSimpleName();
    public static final int TRANSCODE_SUCCESS = 0;
    /**
     * Shares the value 0 with TRANSCODE_SUCCESS, so a successful start of either async method
     * returns 0.
     */
    public static final int TRANSCODE_STARTED = 0;
    public static final int TRANSCODE_FAIL = -1;
    public static final int TRANSCODE_INVALID_OUTPUT_FILE = -2;
    public static final int TRANSCODE_INVALID_ARGUMENT = -3;
    /**
     * The codes from -100 to -102 are returned synchronously by the async entry points; -103
     * reaches onError when the worker throws.
     */
    public static final int TRANSCODE_INPUT_FILE_NOT_PRESENT = -100;
    public static final int TRANSCODE_OUTPUT_FILE_NOT_SPECIFIED = -101;
    public static final int TRANSCODE_OUTPUT_FILE_PRESENT = -102;
    public static final int TRANSCODE_EXCEPTION = -103;
    /**
     * loadLibs loads these with System.loadLibrary in array order; on Android each name maps to a
     * file such as libyuv.so.
     */
    private static final String[] LIBS = new String[]{"yuv", "rmc", "ffmpeg", "mediaplayer", "ffmpeg_jni"};
    public static final String[] EXTENSIONS = new String[]{".3gp", ".mp4", ".flv",".sdp"};
    private static final String FFMPEG_INPUT_COMMAND = "ffmpeg -i";
    private static final String FFMPEG_TRANSCODE_VIDEO_CODEC_COPY = "-vcodec copy";
    /**
     * The %s slot takes the logo path. The overlay puts the logo's bottom-right corner 15 pixels
     * in from the main video's right and bottom edges. The leading and trailing spaces keep it
     * apart from the neighbouring tokens once the command is split on spaces.
     */
    private static final String FFMPEG_WATERMARK_LOGO = " -i %s -filter_complex overlay=x=(main_w-overlay_w-15):y=(main_h-overlay_h-15) ";
    private static final String SPACE = " ";

    /**
     * Callbacks run on the worker thread, except the shortcut completion in convertImageAsync,
     * which runs on the caller's thread.
     */
    public interface IFFMpegListener {
        void onConversionStarted();
        void onError(int errorCode);
        void onConversionCompleted(String outputFile);
    }

    /**
     * Static, so one successful load serves every instance; it is set only after every library has
     * loaded.
     */
    private static boolean sLoaded = false;
    private IFFMpegListener mListener;
    private Thread mThread;
    /**
     * Written by the worker thread and read by isConverting from other threads.
     */
    private boolean mConverting;
    private boolean isRequiredCopyVideoCodec;

    /**
     * Throws when any library fails to load, so an instance exists only if every library loaded at
     * construction time.
     */
    public FFMpeg() throws FFMpegException {
        if (!loadLibs()) {
            throw new FFMpegException(TRANSCODE_FAIL, "Couldn't load native libs");
        }
        mConverting = false;
    }

    /**
     * To load native library in memory
     * */
    private static boolean loadLibs() {
        if (sLoaded) {
            return true;
        }

        // Every library is attempted even after one fails. A single failure leaves sLoaded false,
        // so the next call retries the whole list.
        boolean failed = false;
        for (int i = 0; i < LIBS.length; ++i) {
            try {
                System.loadLibrary(LIBS[i]);
            } catch(UnsatisfiedLinkError e) {
                failed = true;
                final StringBuilder stringBuilder = new StringBuilder().append("Couldn't load lib: ");
                stringBuilder.append(LIBS[i]).append(" - ").append(e.getMessage());
            }
        }
        if (!failed) {
            sLoaded = true;
        }
        return sLoaded;
    }

    /**
     * to initiate ffmpeg native code for transcoding.
     * */
    private native int native_ffmpeg(int argc, String[] argv);

    public FFMpegUtils getUtils() { return new FFMpegUtils(); }

    /**
     * To start conversion we will use below API
     * **/
    public int convertAsync(final String inputFile, final String outPutFile,boolean isRequiredCopyVideoCodec, final boolean isAudioConversion) throws RuntimeException {
        // These checks run on the caller's thread, so their codes come back as the return value
        // and no listener callback fires.
        if ((inputFile == null) || (!new File(inputFile).exists())) {
            return TRANSCODE_INPUT_FILE_NOT_PRESENT;
        }
        if (outPutFile == null) {
            return TRANSCODE_OUTPUT_FILE_NOT_SPECIFIED;
        }
        if (new File(outPutFile).exists()) {
            return TRANSCODE_OUTPUT_FILE_PRESENT;
        }
        // The worker reads this field when it runs, so the watermark branch in convert depends on
        // its value at that moment rather than at this call.
        mInternalLogoFilePath = null;
        this.isRequiredCopyVideoCodec=isRequiredCopyVideoCodec;
        // An input path containing "_record" always re-encodes the video, whatever the caller
        // passed.
        if(inputFile.contains("_record"))
            this.isRequiredCopyVideoCodec=false;
        mThread = new Thread() {
            public void run() {
                try {
                    mConverting = true;
                    if (mListener != null) {
                        mListener.onConversionStarted();
                    }
                    // Reading the field rather than the parameter picks up the "_record" override.
                    int result = convert(inputFile, outPutFile, FFMpeg.this.isRequiredCopyVideoCodec, mInternalLogoFilePath, isAudioConversion);
                    mConverting = false;
                    if (mListener != null) {
                        // Any non-zero result from the native call is passed to onError unchanged.
                        if (result == TRANSCODE_SUCCESS) {
                            mListener.onConversionCompleted(outPutFile);
                        } else {
                            mListener.onError(result);
                        }
                    }
                } catch (RuntimeException runtimeException)
                {
                    runtimeException.printStackTrace();
                    if (mListener != null) {
                        mListener.onError(TRANSCODE_EXCEPTION);
                    }
                }
            }
        };
        mThread.start();
        return TRANSCODE_STARTED;
    }

    public int convertImageAsync(final String inputFile, final String outPutFile) throws RuntimeException {
        if ((inputFile == null) || (!new File(inputFile).exists())) {
            return TRANSCODE_INPUT_FILE_NOT_PRESENT;
        }
        if (outPutFile == null) {
            return TRANSCODE_OUTPUT_FILE_NOT_SPECIFIED;
        }
        if (new File(outPutFile).exists()) {
            return TRANSCODE_OUTPUT_FILE_PRESENT;
        }
        String hubbleLogoPath = HubbleApplication.getHubbleLogoPath();
        File logoFile= new File(hubbleLogoPath);
        // If the logo file is missing, no thread starts and no output is written. The listener is
        // told the input itself is the completed file, and the call still returns
        // TRANSCODE_STARTED.
        if(logoFile.exists()){
            mInternalLogoFilePath= hubbleLogoPath;
        } else {
            mInternalLogoFilePath= null;
            if (mListener != null) {
                mListener.onConversionCompleted(inputFile);
            }
            return TRANSCODE_STARTED;
        }
        mThread = new Thread() {
            public void run() {
                try {
                    mConverting = true;
                    if (mListener != null) {
                        mListener.onConversionStarted();
                    }
                    int result = convertImage(inputFile, outPutFile, mInternalLogoFilePath);
                    mConverting = false;
                    if (mListener != null) {
                        if (result == TRANSCODE_SUCCESS) {
                            mListener.onConversionCompleted(outPutFile);
                        } else {
                            mListener.onError(result);
                        }
                    }
                } catch (RuntimeException runtimeException)
                {
                    runtimeException.printStackTrace();
                    if (mListener != null) {
                        mListener.onError(TRANSCODE_EXCEPTION);
                    }
                }
            }
        };
        mThread.start();
        return TRANSCODE_STARTED;
    }

    private int convert(String inputUrl, String outputFile, boolean isRequiredCopyVideoCodec, String internalLogoFilePath, boolean isAudio) {
        String inputCommand = " ";
        if (internalLogoFilePath != null) {
            inputCommand = String.format(Locale.ENGLISH, FFMPEG_WATERMARK_LOGO, internalLogoFilePath);
        }
        String inputMethod;
        if (isAudio) {
            // Audio ignores both the logo and the copy flag, leaving ffmpeg to choose the format
            // from the output extension, as in "ffmpeg -i in.3gp out.aac".
            inputMethod = FFMPEG_INPUT_COMMAND + " " + inputUrl + " " + outputFile;
        } else {
            // When copy is requested and a logo is present, the overlay arguments are used and
            // -vcodec copy is left out.
            if (isRequiredCopyVideoCodec && !inputCommand.equals(" ")) {
                inputMethod = FFMPEG_INPUT_COMMAND + SPACE + inputUrl + inputCommand + outputFile;
            } else if (isRequiredCopyVideoCodec) {
                // With no logo, inputCommand is a single space, so in.mp4 and out.mp4 give "ffmpeg
                // -i in.mp4 -vcodec copy out.mp4".
                inputMethod = FFMPEG_INPUT_COMMAND + SPACE + inputUrl + inputCommand + FFMPEG_TRANSCODE_VIDEO_CODEC_COPY + SPACE + outputFile;
            } else {
                inputMethod = FFMPEG_INPUT_COMMAND + SPACE + inputUrl + inputCommand + outputFile;
            }
        }
        new StringBuilder().append("Convert File - ").append(inputMethod);
        return executeCommand(inputMethod);
    }

    private int convertImage(String inputFile, String outputFile, String internalLogoFilePath) {
        // If the main image fails to decode, getWidth throws here, and the worker reports that as
        // TRANSCODE_EXCEPTION.
        Bitmap mainImage = BitmapFactory.decodeFile(inputFile);
        BitmapFactory.Options options=new BitmapFactory.Options();
        // For a main image narrower than 720 pixels, the logo is decoded at half size: a 200x100
        // logo becomes 100x50 on a 640-wide picture.
        if(mainImage.getWidth()<720){
            options.inSampleSize = 2;
        }

        Bitmap logo = BitmapFactory.decodeFile(internalLogoFilePath,options);
        Bitmap cs = addImageWaterMark(mainImage, logo);

        File destinationFile = new File(outputFile);
        FileOutputStream out = null;
        int result = TRANSCODE_FAIL;
        // If the logo fails to decode, addImageWaterMark returns null, so the result stays
        // TRANSCODE_FAIL and no file is created.
        if (cs != null) {
            try {
                out = new FileOutputStream(destinationFile);
                // The format is picked by substring, so "a.png.tmp" counts as PNG. An output
                // ending in ".jpeg" gives TRANSCODE_INVALID_OUTPUT_FILE after the stream has
                // already created an empty file. Quality 90 matters only for JPEG, since PNG is
                // lossless.
                if (outputFile.contains(".png")) {
                    result = cs.compress(Bitmap.CompressFormat.PNG, 90, out) ? TRANSCODE_SUCCESS : TRANSCODE_FAIL;
                } else if (outputFile.contains(".jpg")) {
                    result = cs.compress(Bitmap.CompressFormat.JPEG, 90, out) ? TRANSCODE_SUCCESS : TRANSCODE_FAIL;
                } else {
                    result = TRANSCODE_INVALID_OUTPUT_FILE;
                }
                out.close();
            } catch (FileNotFoundException fileNotFoundException) {
                result = TRANSCODE_INVALID_OUTPUT_FILE;
                final StringBuilder fetchBufferExceptionBuilder = new StringBuilder().append("File not found: ");
                fetchBufferExceptionBuilder.append(fileNotFoundException.getMessage());
            } catch (IOException IOException) {
                result = TRANSCODE_FAIL;
                final StringBuilder fetchBufferExceptionBuilder = new StringBuilder().append("Error accessing file: ");
                fetchBufferExceptionBuilder.append(IOException.getMessage());
            }
        }
        // Returns success only when the watermarked image was written.
        return result;
    }

    /**
     * will put the water logo in parent image
     * */
    private Bitmap addImageWaterMark(Bitmap src, Bitmap watermark) {
        if(src==null || watermark==null) return null;

        int w = src.getWidth();
        int h = src.getHeight();
        int ww = watermark.getWidth();
        // The new bitmap takes the source's size and pixel config, and the logo is drawn over the
        // fully drawn source.
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // The logo's top-left corner sits at x = width - logoWidth - 15 and y = 10; a 1280-wide
        // image with a 200-wide logo puts it at (1065, 10).
        canvas.drawBitmap(watermark, (w-ww)-15, 10.0f, null);
        return result;
    }

    /**
     * marks the native libraries as not loaded
     * */
    @Override
    public void finalize() throws Throwable {
        // Because the flag is static, collecting any one instance makes the next constructor call
        // run loadLibs over every library again.
        sLoaded = false;
    }

    /**
     * splits the command on spaces and hands it to the native ffmpeg entry point
     * */
    private int executeCommand(String command) {
        // A null or empty command returns 0, the same value as TRANSCODE_SUCCESS, without calling
        // native code.
        int result = 0;
        if (command != null && !command.isEmpty()) {
            // Each space separates an argument, with "ffmpeg" as argv[0]: "ffmpeg -i a.mp4 -vcodec
            // copy b.mp4" gives six entries and argc 6.
            String[] aCommand = command.split(" ");
            result = native_ffmpeg(aCommand.length, aCommand);
        }
        return result;
    }

    public void setListener(IFFMpegListener listener) {
        this.mListener = listener;
    }

    public void stop() {
        if (mThread != null) {
            mThread.interrupt();
            // Clearing the reference makes a later waitOnEnd return at once without joining the
            // interrupted thread.
            mThread = null;
        }
    }

    public void waitOnEnd() throws InterruptedException {
        if (mThread == null) {
            return;
        }
        // Blocks until the worker finishes, by which point any listener callbacks from that run
        // have returned.
        mThread.join();
    }

    public boolean isConverting() {
        return mConverting;
    }

    /**
     * Set by convertImageAsync before its thread starts and cleared by convertAsync. Each worker
     * reads it when it runs, so overlapping calls on one instance share it.
     */
    private String mInternalLogoFilePath = null;

}
