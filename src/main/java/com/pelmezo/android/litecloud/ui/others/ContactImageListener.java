package com.pelmezo.android.litecloud.ui.others;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

/**
 * Hides the contact's initials once image info arrives. In b it shows them over the contact's
 * default avatar.
 */
final class ContactImageListener extends com.facebook.drawee.c.g_2 {

    final ImageViewWithText owner;
    final MailTimeContact contact;

    ContactImageListener(ImageViewWithText owner, MailTimeContact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final void a(String id, @Nullable Object imageInfo, Animatable anim) {
        com.facebook.imagepipeline.h.g_2 imageInfo2 = (com.facebook.imagepipeline.h.g_2) imageInfo;
        updateVisibility(imageInfo2);
    }

    private void updateVisibility(com.facebook.imagepipeline.h.g_2 imageInfo2) {
        // A null image info leaves the initials visible.
        if (imageInfo2 != null) {
            owner.avatarText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void b(String id, Throwable throwable) {
        super.b(id, throwable);
        owner.avatarText.setVisibility(View.VISIBLE);
        owner.avatarImage.setImageResource(ImageViewWithText.getAvatarDrawableRes(contact.mDefaultBackgroundId));
    }
}
