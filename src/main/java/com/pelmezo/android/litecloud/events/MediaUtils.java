package com.pelmezo.android.litecloud.events;

import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * File type rules by extension, audio length and image loading.
 */
public final class MediaUtils {
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("amr", "mp3", "wav", "m4a", "aac", "ogg");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov");

    private MediaUtils() { /* no instance */ }

    /**
     * The extension of the last path segment with its dot, as written: "/a/b.PDF" gives ".PDF".
     * A name without a dot, or null, gives "".
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * The extension without its dot, lower-cased: "report.PDF" gives "pdf".
     */
    public static String getFileType(String path) {
        return getExtension(path).replace(".", "").toLowerCase(Locale.US);
    }

    public static boolean isImageFileName(String name) {
        return IMAGE_EXTENSIONS.contains(getFileType(name));
    }

    /**
     * Images, audio and video, which open without a download spinner.
     */
    public static boolean isMediaFile(String path) {
        String type = getFileType(path);
        return IMAGE_EXTENSIONS.contains(type) || AUDIO_EXTENSIONS.contains(type) || VIDEO_EXTENSIONS.contains(type);
    }

    /**
     * The MIME type for opening the file in another app; any type when the extension is unknown,
     * so that any viewer may offer itself.
     */
    public static String getMimeType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(file.getName()));
        return type != null ? type : "*/*";
    }

    /**
     * A stable id of a local file: the name-based UUID of its path.
     */
    public static String generateId(String path) {
        return UUID.nameUUIDFromBytes(path.getBytes()).toString();
    }

    /**
     * Length of an audio clip in milliseconds.
     */
    public static long getAudioDuration(File file) throws IOException {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            return player.getDuration();
        } finally {
            player.release();
        }
    }

    /**
     * Shows a local image, decoded no larger than widthPx square, turned upright.
     */
    public static void loadImage(SimpleDraweeView view, String path, float widthPx) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                .setResizeOptions(new ResizeOptions((int) widthPx, (int) widthPx))
                .setAutoRotateEnabled(true)
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }
}
