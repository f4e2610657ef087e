/*
 * Shows one tutorial slide, chosen by a section number stored in the fragment's arguments, with
 * its image, title and detail text. newInstance puts that number into the arguments bundle that
 * onCreateView reads. onCreateView fills in the content and keeps the image view.
 * onActivityCreated, which runs after it, sizes that image from the screen.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.MailUtils;

public final class TutorialSlideFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String sectionNumberKey = "section_number";
    /**
     * Kept from onCreateView so that onActivityCreated can resize it.
     */
    private ImageView slideImage;

    @NonNull
    public static TutorialSlideFragment newInstance(int sectionNumber) {
        TutorialSlideFragment tutorialSlideFragment = new TutorialSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(sectionNumberKey, sectionNumber);
        tutorialSlideFragment.setArguments(bundle);
        return tutorialSlideFragment;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_slide, viewGroup, false);
        this.slideImage = (ImageView) view.findViewById(R.id.slide_photo);
        TextView titleView = (TextView) view.findViewById(R.id.slides_title);
        TextView detailView = (TextView) view.findViewById(R.id.slides_detail);
        // Sections 0 to 2 each get their own drawable and strings. Any other number leaves the
        // layout's defaults in place.
        switch (this.getArguments().getInt(sectionNumberKey)) {
            case 0: {
                this.slideImage.setImageResource(R.drawable.t1);
                titleView.setText(R.string.tutorial_page_1_title);
                detailView.setText(R.string.tutorial_page_1_detail);
                break;
            }
            case 1: {
                this.slideImage.setImageResource(R.drawable.t2);
                titleView.setText(R.string.tutorial_page_2_title);
                detailView.setText(R.string.tutorial_page_2_detail);
                break;
            }
            case 2: {
                this.slideImage.setImageResource(R.drawable.t3);
                titleView.setText(R.string.tutorial_page_3_title);
                detailView.setText(R.string.tutorial_page_3_detail);
                break;
            }
            default: {
                break;
            }
        }
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // getSize fills the point with the display's width and height in pixels.
        display.getSize(point);
        // The slide image takes 60% of the screen height
        int imageHeight = (int) (0.6 * point.y);
        // A 1080 by 1920 display gives a 1080 by 1152 image.
        int imageWidth = point.x;
        // Fresh RelativeLayout params carry no layout rules, so any rules the XML set for the
        // image are replaced. Only this size and the top margin remain.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        // The top margin is the avatar size in pixels from MailUtils, truncated to int.
        layoutParams.setMargins(0, (int) MailUtils.getAvatarSizePx(this.getActivity()), 0, 0);
        this.slideImage.setLayoutParams(layoutParams);
    }
}
