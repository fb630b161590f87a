package stubs.device;

import com.media.ffmpeg.FFMpeg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the native ffmpeg codec (libffmpeg_jni, which cannot be had here): a Robolectric
 * shadow of FFMpeg whose conversion hands back the file it was given, written under the output
 * name ("ffmpeg -i <input> ... <output>"), so the app's share and save paths run to their end.
 * Tests that share media set it with @Config(shadows = ShadowFFMpeg.class).
 */
@Implements(FFMpeg.class)
public class ShadowFFMpeg {

    @Implementation
    protected static boolean loadLibs() {
        // no native library to load
        return true;
    }

    @Implementation
    protected int native_ffmpeg(int argc, String[] argv) {
        try {
            // Copies the input unchanged, ignoring every option; real ffmpeg decodes and
            // re-encodes it.
            Files.copy(Paths.get(argv[2]), Paths.get(argv[argc - 1]), StandardCopyOption.REPLACE_EXISTING);
            return FFMpeg.TRANSCODE_SUCCESS;
        } catch (IOException | RuntimeException e) {
            return FFMpeg.TRANSCODE_FAIL;
        }
    }
}
