/*
 * Fresco controller listener bound to one ImageViewWithText and one MailTimeContact. Its success
 * and failure callbacks only toggle the owner's avatarText, and a failure also replaces
 * avatarImage with the drawable that getAvatarDrawableRes picks from the contact's
 * mDefaultBackgroundId.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

/**
 * Hides the contact's initials once image info arrives. On failure it shows them over the contact's
 * default avatar.
 */
final class ContactImageListener extends BaseControllerListener<ImageInfo> {

    final ImageViewWithText owner;
    final MailTimeContact contact;

    ContactImageListener(ImageViewWithText owner, MailTimeContact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, Animatable anim) {
        updateVisibility(imageInfo);
    }

    private void updateVisibility(ImageInfo imageInfo2) {
        // A null ImageInfo leaves the initials as they are.
        if (imageInfo2 != null) {
            owner.avatarText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        // The base call keeps BaseControllerListener behaviour before the owner's views change.
        super.onFailure(id, throwable);
        owner.avatarText.setVisibility(View.VISIBLE);
        owner.avatarImage.setImageResource(ImageViewWithText.getAvatarDrawableRes(contact.mDefaultBackgroundId));
    }
}
