/*
 * Grid of photo paths used while composing, where each cell shows a downscaled image and a
 * selected or unselected mark. selectedPaths is the selection state shared with
 * ComposePhotoClickListener. That listener toggles a path, tells the optional
 * PhotoSelectionListener and updates the cell's icon directly. getView reads the same list on each
 * bind, so recycled cells show the right mark.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelmezo.android.litecloud.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ComposePhotoAdapter extends BaseAdapter {

    Context context;
    private final LayoutInflater inflater;
    @NonNull
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * May be null; every caller checks it before use.
     */
    public PhotoSelectionListener listener;
    private ArrayList<String> photoPaths;


    public ComposePhotoAdapter(Context context, ArrayList<String> photoPaths) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.inflater = LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public Object getItem(int i) {
        return photoPaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        PhotoViewHolder viewHolder;
        if (view == null) {
            // PhotoViewHolder ignores the byte argument.
            viewHolder = new PhotoViewHolder(this, (byte) 0);
            view = inflater.inflate(R.layout.item_compose_photo, null);
            viewHolder.photoImage = (SimpleDraweeView) view.findViewById(R.id.item_img);
            viewHolder.selectedIcon = (ImageView) view.findViewById(R.id.image_selectIV);
            viewHolder.clickLayout = (RelativeLayout) view.findViewById(R.id.click_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PhotoViewHolder) view.getTag();
        }

        String photoPath = (String) getItem(i);
        // Paths are local files, loaded through a file URI.
        Uri uri = Uri.fromFile(new File(photoPath));

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Asks Fresco to decode at about 100 by 100 pixels instead of full size, keeping many
        // thumbnails light in memory.
        ResizeOptions options = new ResizeOptions(100, 100);
        builder.setResizeOptions(options);
        ImageRequest request = builder.build();

        // Passing the old controller lets Fresco reuse it when a recycled cell gets a new request.
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(viewHolder.photoImage.getController())
                .setImageRequest(request)
                .build();

        viewHolder.photoImage.setController(mDraweeController);
        // The icon is set on every bind, in both cases, so a recycled cell never shows the
        // previous photo's mark.
        if (selectedPaths.contains(photoPath))
            viewHolder.selectedIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_selected));
        else
            viewHolder.selectedIcon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_unselected));


        // A fresh listener ties this path to this holder, matching what the cell now shows.
        viewHolder.clickLayout.setOnClickListener(new ComposePhotoClickListener(ComposePhotoAdapter.this, photoPath, viewHolder));

        return view;
    }


    @NonNull
    private List<String> getSelectedPaths() {
        return selectedPaths;
    }


    private void setListener(PhotoSelectionListener listener) {
        this.listener = listener;
    }


    private void clearSelection() {
        // Clears without calling the listener's deselect callback. notifyDataSetChanged then
        // redraws every cell as unselected.
        selectedPaths.clear();
        notifyDataSetChanged();
    }

}
