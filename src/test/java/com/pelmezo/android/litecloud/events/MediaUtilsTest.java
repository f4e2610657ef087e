/*
 * Checks the MediaUtils extension and type rules that choose how an attachment is shown and
 * opened. Each test feeds file names or paths and compares the result.
 */
package com.pelmezo.android.litecloud.events;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The extension and type rules that pick an attachment's icon, thumbnail, spinner and viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaUtilsTest {

    @Test
    public void extensionIsTakenFromTheFileNameOnly() {
        // The dot in the folder name "com.pelmezo" is ignored; the extension keeps its dot and its
        // case.
        assertEquals(".PDF", MediaUtils.getExtension("/sdcard/com.pelmezo/Report.PDF"));
        // A file name with no dot gives an empty extension.
        assertEquals("", MediaUtils.getExtension("/sdcard/com.pelmezo/README"));
        // getFileType gives the extension lower-cased and without the dot.
        assertEquals("pdf", MediaUtils.getFileType("Report.PDF"));
    }

    @Test
    public void imagesAudioAndVideoAreMediaOtherFilesAreNot() {
        assertTrue(MediaUtils.isImageFileName("photo.JPG"));
        assertFalse(MediaUtils.isImageFileName("voice.amr"));
        // Audio such as .amr counts as media even though it is not an image.
        assertTrue(MediaUtils.isMediaFile("/sdcard/com.pelmezo/recording/voice.amr"));
        assertTrue(MediaUtils.isMediaFile("clip.mp4"));
        assertFalse(MediaUtils.isMediaFile("notes.docx"));
    }

    @Test
    public void viewerTypeComesFromTheExtensionOrIsAnyType() {
        // The upper-case extension still maps to a MIME type.
        assertEquals("application/pdf", MediaUtils.getMimeType(new File("/sdcard/a/Report.PDF")));
        assertEquals("*/*", MediaUtils.getMimeType(new File("/sdcard/a/data.unknownext")));
    }
}
