/*
 * ListView adapter for choosing an album. Each row shows a thumbnail loaded with Fresco from a
 * local file, a name and a number, plus a select icon on the row whose name equals selectedName.
 * ListEntry.title serves as the thumbnail's file path and url as the shown name. Rows are recycled
 * through an AlbumViewHolder kept in the view's tag.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.ListEntry;

import java.io.File;
import java.util.List;

public final class AlbumListAdapter extends BaseAdapter {

  private final LayoutInflater inflater;
  private List<ListEntry> albums;
  private Context context;
  /**
   * Must be non-null before any row is drawn, since getView calls equals on it; callers set it
   * directly because the setter is private.
   */
  public String selectedName;
  public AlbumListAdapter(final Context context, final List<ListEntry> conversations) {
    this.context = context;
    this.albums = conversations;
    this.inflater = LayoutInflater.from(context);
  }

  @Override public final Object getItem(final int position) {
    return getAlbum(position);
  }

  @Override public final int getCount() {
    // Unlike AccountListAdapter, this one expects a non-null list.
    return albums.size();
  }

  private ListEntry getAlbum(final int position) {
    return albums.get(position);
  }

  @Override public final long getItemId(final int position) {
    return position;
  }

  @Override @Nullable public final View getView(final int position,
      @Nullable final View convertView,
                                                final ViewGroup parent) {
    final AlbumViewHolder holder;
    View c = convertView;
    if (c == null) {
      c = inflater.inflate(R.layout.item_compose_album, null);
      holder = new AlbumViewHolder(this);
      holder.albumImage = (SimpleDraweeView) c.findViewById(R.id.item_album_img);
      holder.nameView = (TextView) c.findViewById(R.id.album_nameTV);
      holder.countView =
          (TextView) c.findViewById(R.id.picture_numTV);
      holder.selectIcon = (ImageView) c.findViewById(R.id.selectIV);
      c.setTag(holder);
    } else {
      holder = (AlbumViewHolder) c.getTag();
    }

    final ListEntry album = getAlbum(position);

    // Thumbnail request, decoded at 100x100
    final ImageRequestBuilder imageRequestBuilder =
        ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(album.title)));
    // ResizeOptions makes the pipeline decode a downsampled bitmap near 100x100 instead of the
    // full-size image.
    imageRequestBuilder.setResizeOptions(new ResizeOptions(100, 100));
    final ImageRequest request = imageRequestBuilder.build();
  final PipelineDraweeController controller = (PipelineDraweeController)
      Fresco.newDraweeControllerBuilder()
          .setOldController(holder.albumImage.getController())
          .setImageRequest(request)
          .build();

    holder.albumImage.setController(controller);

    holder.nameView.setText(album.url);
    // "" + position is never empty, so the emptiness test never picks null and the text is always
    // set, e.g. 12 shows "12".
    holder.countView.setText((TextUtils.isEmpty("" + album.position)) ? null : "" + album.position);

    // Selection is matched on url, the same field shown as the name.
    if  (getSelectedName().equals(album.url)) {
      holder.selectIcon.setVisibility(View.VISIBLE);
    }else {
      // INVISIBLE keeps the icon's space, so selected and unselected rows keep the same layout.
      holder.selectIcon.setVisibility(View.INVISIBLE);
    }
    return c;
  }


  private String getSelectedName() {
    return selectedName;
  }

  private void setSelectedName(final String selectedName) {
    this.selectedName = selectedName;
  }
}
