/*
 * Avatar view built from an inflated layout holding a Fresco drawee image, an initials text and a
 * recipient tag label. bindContact fills it from a contact: a placeholder drawable chosen by the
 * contact's background id, up to two initials from the name, and, when the contact has an avatar,
 * a remote image that Fresco loads over the placeholder. setAvatarBitmapDrawable and
 * setAvatarViewImage instead show a local file or a resource with the initials hidden, and
 * setAvatarFlag labels the view as a To, Cc or Bcc recipient. Every constructor inflates the
 * layout, so the child views exist before any of these calls.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

import java.io.File;

public class ImageViewWithText extends RelativeLayout {
  public static final int TAG_TO = 10;
  public static final int TAG_TO_TYPE = 1;
  public static final int TAG_CC_TYPE = 2;
  public static final int TAG_BCC_TYPE = 3;
  public static final int TAG_OTHER_TYPE = 4;
  SimpleDraweeView avatarImage;
  TextView avatarText;
  private TextView toTagView;

  /**
   * Contact from the last bindContact call, null until then.
   */
  @Nullable private MailTimeContact contact = null;

  /**
   * Last value passed to setAvatarFlag, 0 until it is set.
   */
  public int avatarFlag = 0;

  public ImageViewWithText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public ImageViewWithText(Context context) {
    super(context);
    initViews();
  }

  public ImageViewWithText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void showImageOnly(int resource) {
    avatarImage.setImageResource(resource);

    avatarText.setVisibility(GONE);
  }

  public final void bindContact(@NonNull MailTimeContact mailTimeContact) {
    contact = mailTimeContact;
    final String name = mailTimeContact.mName;
    final BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
    bitmapOption.inMutable = false;

    // The placeholder is set first, so something shows while a remote avatar loads or when the
    // contact has none.
    int drawable = getAvatarDrawableRes(mailTimeContact.mDefaultBackgroundId);
    avatarImage.setImageResource(drawable);

    if (TextUtils.isEmpty(name)) {
      avatarText.setVisibility(GONE);
    } else {
      // Bind name
      final String[] names = name.trim().split(" +");
      // Example: "  john  smith doe" is trimmed and split on runs of spaces into three words,
      // giving "JS"; "John ,Smith" gives "J" because the word starting with a comma is skipped; a
      // first word such as "(x)" hides the initials.
      if (names.length > 0 && names[0].length() > 0 && Character.isLetterOrDigit(names[0].charAt(0))) {
        // Only if name of the first word valid

        final StringBuilder nameBuilder = new StringBuilder();
        final int MAX_NAME_COUNT_DISPLAYED = 2;
        for (int i = 0; i < MAX_NAME_COUNT_DISPLAYED; i++) {
          // if there is a name and it starts with a letter (not a comma)
          if (i < names.length && names[i].length() > 0 && Character.isLetterOrDigit(names[i].charAt(0))) {
            nameBuilder.append(Character.toUpperCase(names[i].charAt(0)));
          }
        }

        avatarText.setVisibility(VISIBLE);
        avatarText.setText(nameBuilder.toString());
      } else {
        avatarText.setVisibility(GONE);
      }
    }

    // setOldController lets Fresco reuse the drawee's current controller, and ContactImageListener
    // receives the load callbacks for this contact's image.
    if (mailTimeContact.hasAvatar) {
      final ContactImageListener listener = new ContactImageListener(this, mailTimeContact);
      final PipelineDraweeControllerBuilder draweeControllerBuilder =
          Fresco.newDraweeControllerBuilder().setOldController(avatarImage.getController());
      draweeControllerBuilder.setControllerListener(listener);
      final PipelineDraweeController mDraweeController =
          (PipelineDraweeController) draweeControllerBuilder
              .setUri(Uri.parse(mailTimeContact.avatarUri))
              .build();
      avatarImage.setController(mDraweeController);
    }
  }

  private void initViews() {
    // Inflates into this layout, so the three child views are looked up as its descendants.
    inflate(getContext(), R.layout.image_view_with_text, this);
    avatarImage = (SimpleDraweeView) findViewById(R.id.conversation_avatar_image);
    avatarText = (TextView) findViewById(R.id.conversation_avatar_text);
    toTagView = (TextView) this.findViewById(R.id.avatar_toTV);
  }

  /**
   * Maps background ids 0 to 9 onto avatar1 to avatar10, so 4 gives avatar5; any other id,
   * including a negative one, falls back to avatar1.
   */
  static int getAvatarDrawableRes(int defaultBackgroundId) {
    int avatarRes = R.drawable.avatar1;
    switch (defaultBackgroundId) {
      case 0:
        avatarRes = R.drawable.avatar1;
        break;
      case 1:
        avatarRes = R.drawable.avatar2;
        break;
      case 2:
        avatarRes = R.drawable.avatar3;
        break;
      case 3:
        avatarRes = R.drawable.avatar4;
        break;
      case 4:
        avatarRes = R.drawable.avatar5;
        break;
      case 5:
        avatarRes = R.drawable.avatar6;
        break;
      case 6:
        avatarRes = R.drawable.avatar7;
        break;
      case 7:
        avatarRes = R.drawable.avatar8;
        break;
      case 8:
        avatarRes = R.drawable.avatar9;
        break;
      case 9:
        avatarRes = R.drawable.avatar10;
        break;
    }

    return avatarRes;
  }

  public void setAvatarViewImage(int resoucre) {
    avatarText.setVisibility(View.GONE);
    avatarImage.setImageResource(resoucre);
  }

  public final void setAvatarFlag(int toFlag) {
    avatarFlag = toFlag;
    // The tag view is shown for any flag, but only 1, 2 and 3 set its text, its background and
    // this view's tag; other values show whatever it held before.
    toTagView.setVisibility(View.VISIBLE);

    switch (toFlag) {
      case TAG_TO_TYPE:
        toTagView.setText(R.string.to_tag);
        toTagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.to));
        setTag("To");
        break;

      case TAG_CC_TYPE:
        toTagView.setText(R.string.cc_tag);
        toTagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cc));
        setTag("Cc");
        break;

      case TAG_BCC_TYPE:
        toTagView.setText(R.string.bcc_tag);
        toTagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bcc));
        setTag("Bcc");
        break;
    }
  }

  public void setAvatarBitmapDrawable(@NonNull String avatarPath) {
    // Clear
    avatarText.setVisibility(GONE);

    // The path is wrapped as a file URI, and resizing to 200 x 200 lets Fresco decode a bitmap
    // smaller than the file's full size.
    final Uri localUri = Uri.fromFile(new File(avatarPath));
    final ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(localUri);
    requestBuilder.setResizeOptions(new ResizeOptions(200, 200));
    final ImageRequest imageRequest = requestBuilder.build();
    final PipelineDraweeController mTestDraweeController =
        (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
            .setOldController(avatarImage.getController())
            .setImageRequest(imageRequest)
            .build();
    avatarImage.setController(mTestDraweeController);
  }

  @Nullable
  public MailTimeContact getMailTimeContact() {
    return contact;
  }

  public int getAvatarFlag() {
    return avatarFlag;
  }

}
