/*
 * Tile that previews one attachment from a local path. showFile picks the branch by file name.
 * Images load through Fresco as a center-cropped square, decoded near 200x200 and sized from
 * thumbnailSize. Other files hide the thumbnail and show a type icon, a type label and the last
 * path segment as the name. The overlay clickImage appears on touch-down when clickable is true
 * and hides on up or cancel. Every view comes from one inflated layout, so all methods rely on
 * initViews having run, which each constructor does.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.DisplayUtils;
import com.pelmezo.android.litecloud.events.MediaUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

public class AttachmentLayout extends RelativeLayout {

    /**
     * Fresco view used for image previews; hidden for other files and returned by getView.
     */
    private SimpleDraweeView thumbView;
    /**
     * Shows the decoded file name for non-image files; hidden for images.
     */
    private TextView nameText;
    /**
     * Shows a type string such as the pdf label or a bare extension; hidden for images and voice
     * files.
     */
    private TextView typeText;
    /**
     * Pressed-state overlay that onTouchEvent shows and hides.
     */
    private ImageView clickImage;
    private ProgressBar progressBar;
    /**
     * Its background carries the per-type icon for non-image files.
     */
    private ImageView fileIcon;
    /**
     * Constructor context, used for the dp conversion and the white label colour.
     */
    private Context context;
    /**
     * Gates only the touch-down overlay and defaults to true; up and cancel still hide the overlay
     * when it is false.
     */
    private boolean clickable = true;

    /**
     * Edge length of the image tile in dp, passed to DisplayUtils.dpToPx for both width and height
     * on each image showFile call.
     */
    public static final int thumbnailSize = 86;

    /**
     * Each constructor stores the context before inflating, because showFile later reads it for
     * sizing and colour.
     */
    public AttachmentLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AttachmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AttachmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates item_attachment_imgfile into this layout itself and caches the children; the
     * lookups must follow the inflate or they find nothing.
     */
    private void initViews() {
        inflate(getContext(), R.layout.item_attachment_imgfile, this);

        thumbView = (SimpleDraweeView) findViewById(R.id.att_imageIV);
        typeText = (TextView) findViewById(R.id.att_typeTV);
        nameText = (TextView) findViewById(R.id.att_name_TV);
        clickImage = (ImageView) findViewById(R.id.click_img);
        progressBar = (ProgressBar) findViewById(R.id.down_pb);
        fileIcon = (ImageView) findViewById(R.id.att_fileIV);
    }

    /**
     * Does nothing for a null path. Otherwise MediaUtils.isImageFileName decides first; failing
     * that, the lower-cased extension is compared with its leading dot. For example,
     * /sdcard/Report.PDF reaches the pdf branch because .PDF lowers to .pdf, and its name shows as
     * Report.PDF.
     */
    public final void showFile(@Nullable String imageLocalPath) {
        if (imageLocalPath != null) {
            if(MediaUtils.isImageFileName(imageLocalPath)) {
                // center crop
                ImageRequestBuilder requestBuilder1 = ImageRequestBuilder
                        .newBuilderWithSource(Uri.fromFile(new File(imageLocalPath)));
                // Fresco decodes near 200x200 instead of full size, which keeps memory small for a
                // small tile.
                requestBuilder1.setResizeOptions(new ResizeOptions(200, 200));
                // Applies the image's EXIF orientation so rotated photos show upright.
                requestBuilder1.setAutoRotateEnabled(true);
                ImageRequest request1 = requestBuilder1.build();
                // Passing the old controller lets Fresco reuse it when the tile is shown again;
                // autoplay starts animated images.
                PipelineDraweeController controller1 = (PipelineDraweeController) Fresco
                        .newDraweeControllerBuilder()
                        .setOldController(thumbView.getController())
                        .setAutoPlayAnimations(true)
                        .setImageRequest(request1)
                        .build();
                // The hierarchy is fetched, switched to CENTER_CROP and set back. With aspect
                // ratio 1, a non-square image fills the square by trimming its edges rather than
                // stretching.
                GenericDraweeHierarchy hierarchy = thumbView.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                thumbView.setController(controller1);
                thumbView.setAspectRatio(1f);
                thumbView.setHierarchy(hierarchy);

                // Image tiles keep the thumbnail; the label, name, progress bar and type icon are
                // hidden.
                typeText.setVisibility(GONE);
                nameText.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                fileIcon.setVisibility(GONE);

                // Width and height both come from thumbnailSize, so the tile stays square on any
                // screen density.
                ViewGroup.LayoutParams params = thumbView.getLayoutParams();
                params.width = DisplayUtils.dpToPx(context, thumbnailSize);
                params.height = DisplayUtils.dpToPx(context, thumbnailSize);
                thumbView.setLayoutParams(params);
            } else {
                // Each known extension sets its own icon background and type string and hides the
                // thumbnail in favour of the icon; the name logic is the same in every branch.
                if(MediaUtils.getExtension(imageLocalPath).toLowerCase().equals(".pdf")) {
                    fileIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.pdf));
                    thumbView.setVisibility(GONE);

                    try {
                        typeText.setText(R.string.pdf);
                        // decodeText turns any MIME encoded-words in the path back into plain
                        // text. The result is split on slashes and the last segment becomes the
                        // name, so /sdcard/a/report.pdf shows report.pdf. A path without a slash
                        // keeps the whole decoded text.
                        String[] bodyStr = MimeUtility.decodeText(imageLocalPath).split("/");
                        String title;
                        if(bodyStr.length > 1) {
                            title = bodyStr[bodyStr.length - 1];
                        } else {
                            title = MimeUtility.decodeText(imageLocalPath);
                        }
                        nameText.setText(title);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if(MediaUtils.getExtension(imageLocalPath).toLowerCase().equals(".ppt")) {
                    // Same steps as the pdf branch, with the ppt icon and label.
                    fileIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ppt));
                    thumbView.setVisibility(GONE);

                    try {
                        typeText.setText(R.string.ppt);
                        String[] bodyStr = MimeUtility.decodeText(imageLocalPath).split("/");
                        String title;
                        if(bodyStr.length > 1) {
                            title = bodyStr[bodyStr.length - 1];
                        } else {
                            title = MimeUtility.decodeText(imageLocalPath);
                        }
                        nameText.setText(title);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if(MediaUtils.getExtension(imageLocalPath).toLowerCase().equals(".note")) {
                    // Same steps as the pdf branch, with the note icon and label.
                    fileIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.note));
                    thumbView.setVisibility(GONE);

                    try {
                        typeText.setText(R.string.note);
                        String[] bodyStr = MimeUtility.decodeText(imageLocalPath).split("/");
                        String title;
                        if(bodyStr.length > 1) {
                            title = bodyStr[bodyStr.length - 1];
                        } else {
                            title = MimeUtility.decodeText(imageLocalPath);
                        }
                        nameText.setText(title);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if(MediaUtils.getExtension(imageLocalPath).toLowerCase().equals(".sheets")) {
                    // Same steps as the pdf branch, with the sheets icon and label.
                    fileIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.sheets));
                    thumbView.setVisibility(GONE);

                    try {
                        typeText.setText(R.string.sheets);
                        String[] bodyStr = MimeUtility.decodeText(imageLocalPath).split("/");
                        String title;
                        if(bodyStr.length > 1) {
                            title = bodyStr[bodyStr.length - 1];
                        } else {
                            title = MimeUtility.decodeText(imageLocalPath);
                        }
                        nameText.setText(title);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if(MediaUtils.getExtension(imageLocalPath).toLowerCase().equals(".slides")) {
                    // Same steps as the pdf branch, with the slides icon and label.
                    fileIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.slides));
                    thumbView.setVisibility(GONE);

                    try {
                        typeText.setText(R.string.slides);
                        String[] bodyStr = MimeUtility.decodeText(imageLocalPath).split("/");
                        String title;
                        if(bodyStr.length > 1) {
                            title = bodyStr[bodyStr.length - 1];
                        } else {
                            title = MimeUtility.decodeText(imageLocalPath);
                        }
                        nameText.setText(title);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if(MediaUtils.getExtension(imageLocalPath).toLowerCase().equals(".docs")) {
                    // Same steps as the pdf branch, with the docs icon and label.
                    fileIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.docs));
                    thumbView.setVisibility(GONE);

                    try {
                        typeText.setText(R.string.docs);
                        String[] bodyStr = MimeUtility.decodeText(imageLocalPath).split("/");
                        String title;
                        if(bodyStr.length > 1) {
                            title = bodyStr[bodyStr.length - 1];
                        } else {
                            title = MimeUtility.decodeText(imageLocalPath);
                        }
                        nameText.setText(title);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else if(MediaUtils.getExtension(imageLocalPath).toLowerCase().equals(".amr")) {
                    // Voice recordings use the normal_voice icon and hide the type label instead
                    // of showing a type string.
                    fileIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.normal_voice));
                    thumbView.setVisibility(GONE);

                    try {
                        typeText.setVisibility(GONE);
                        String[] bodyStr = MimeUtility.decodeText(imageLocalPath).split("/");
                        String title;
                        if(bodyStr.length > 1) {
                            title = bodyStr[bodyStr.length - 1];
                        } else {
                            title = MimeUtility.decodeText(imageLocalPath);
                        }
                        nameText.setText(title);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any other extension gets the generic icon and shows the extension with all
                    // dots removed as its type, so .zip shows zip.
                    fileIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.others_attachment));
                    thumbView.setVisibility(GONE);
                    try {
                        typeText.setText(MediaUtils.getExtension(imageLocalPath).replace(".", ""));
                        String[] bodyStr = MimeUtility.decodeText(imageLocalPath).split("/");
                        String title;
                        if(bodyStr.length > 1) {
                            title = bodyStr[bodyStr.length - 1];
                        } else {
                            title = MimeUtility.decodeText(imageLocalPath);
                        }
                        nameText.setText(title);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Runs for every non-null path, image or not, so the type label is white even while
            // hidden.
            typeText.setTextColor(this.context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Shows the progress bar and sets the thumbnail width to 80 raw pixels, not dp, with aspect
     * ratio 1.
     */
    public final void showLoading() {
        progressBar.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        params.width = 80;
        thumbView.setAspectRatio(1.0f);
        thumbView.setLayoutParams(params);
    }

    /**
     * Only toggles the overlay and always returns RelativeLayout's result, so normal click
     * handling still happens. Move events leave the overlay as it is.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // show the pressed overlay while touched
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && clickable) {
            clickImage.setVisibility(View.VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            clickImage.setVisibility(View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            clickImage.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets clickable, which affects only whether touch-down shows the overlay, not whether the
     * view receives clicks.
     */
    public void setIsClick(boolean isClick) {
        this.clickable = isClick;
    }

    private void releaseDrawingCache(){
        thumbView.destroyDrawingCache();
    }

    /**
     * Returns the Fresco thumbnail view, not this layout.
     */
    public SimpleDraweeView getView() {
        return thumbView;
    }
}
