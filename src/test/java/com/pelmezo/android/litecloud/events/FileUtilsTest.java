/*
 * Checks the intents FileUtils starts for the camera, the gallery, cropping and the album picker,
 * along with each one's request code. All four are started from one Robolectric activity, and the
 * shadow returns started-for-result intents in start order, one per call.
 */
package com.pelmezo.android.litecloud.events;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelmezo.android.litecloud.ui.activity.AlbumComposeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture intents and the request codes the avatar and composer screens wait for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void cameraGalleryCropAndAlbumPickerAnswerUnderTheirRequestCodes() {
        // A plain activity is enough; only the intents it is asked to start are inspected.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        File photo = new File("/sdcard", FileUtils.getPhotoFileName());
        // The generated name is IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));

        FileUtils.openCamera(activity, photo);
        // Each call to getNextStartedActivityForResult takes the next intent in the order it was
        // started, so the checks must follow the order of the calls.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write to the photo file, passed as a file Uri.
        assertEquals(Uri.fromFile(photo), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Each screen tells the results apart by these request codes: 2 camera, 3 gallery, 4 crop
        // and 12 album picker.
        assertEquals(2, camera.requestCode);

        FileUtils.openGallery(activity);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(3, gallery.requestCode);

        FileUtils.cropImage(Uri.fromFile(photo), activity);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop asks for the result to come back as data in the intent.
        assertTrue(crop.intent.getBooleanExtra("return-data", false));
        assertEquals(4, crop.requestCode);

        FileUtils.openPhotoPicker(activity);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The album picker is an explicit intent to the app's own AlbumComposeActivity.
        assertEquals(AlbumComposeActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(12, picker.requestCode);
    }

}
