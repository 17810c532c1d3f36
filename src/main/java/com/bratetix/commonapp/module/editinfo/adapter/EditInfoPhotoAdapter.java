/*
 * Shows a grid of photo items for a profile-edit screen and turns taps into EventBus events
 * instead of changing data itself. getItemViewType picks a layout for each item: photo items use
 * their photoType (0, 2 or 3 have layouts in createItemView), and non-photo items use 1, the add
 * tile. afterBindViewHolder loads the image, shows or hides the delete icon, and attaches a
 * PhotoClickListener to both the cell and its delete icon. The listener uses the clicked view's id
 * to tell them apart and posts DeletePicEvent, AddAvatarEvent, AddCoverEvent or SelectPicEvent.
 */
package com.bratetix.commonapp.module.editinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.editinfo.event.AddAvatarEvent;
import com.bratetix.commonapp.module.editinfo.event.AddCoverEvent;
import com.bratetix.commonapp.module.editinfo.event.DeletePicEvent;
import com.bratetix.commonapp.module.editinfo.event.SelectPicEvent;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class EditInfoPhotoAdapter extends AbsDataAdapter<PhotoViewHolder, PhotoDataItem> {

    public EditInfoPhotoAdapter(Context context, ArrayList<PhotoDataItem> dataItems) {
        super(context, dataItems);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Each case must match a value getItemViewType can return; any other value falls through
        // to return null.
        switch (viewType) {
            case 0:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_editinfo_pic_grid, parent, false);
            case 1:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_editinfo_add, parent, false);
            case 2:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_editinfo_avatar_grid, parent, false);
            case 3:
                return LayoutInflater.from(getContext()).inflate(R.layout.item_editinfo_cover_grid, parent, false);
        }

        return null;
    }

    @Override
    protected void afterBindViewHolder(PhotoViewHolder holder, int position) {
        PhotoDataItem dataItem = getItem(position);
        // Only photo items load an image; the add tile keeps whatever its layout shows. A
        // photoType 0 item with isUrlPath false, for example, loads its path as a local file.
        if (dataItem.isPhoto) {
            // Avatar (2) and cover (3) items, as well as url paths, load from a url
            if (dataItem.photoType == 2 || dataItem.photoType == 3 || dataItem.isUrlPath) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.image, dataItem.path);
            }else {
                GlideImageLoader.loadFileImage(getContext(), holder.image, dataItem.path);
            }
        }
        holder.itemView.setOnClickListener(new PhotoClickListener(dataItem));
        // deleteButton is null when the inflated layout has no iv_delete view, so this check
        // covers layouts without a delete icon. INVISIBLE rather than GONE keeps the icon's space
        // in the cell.
        ImageView delete = holder.deleteButton;
        if (delete != null) {
            if (dataItem.enable) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.INVISIBLE);
            }
            // The delete icon gets the same listener class as the cell; onClick tells them apart
            // by view id.
            delete.setOnClickListener(new PhotoClickListener(dataItem));
        }
    }

    @Override
    protected PhotoViewHolder createViewHolder(ViewGroup parent, View rootView, int viewType) {
        return new PhotoViewHolder(rootView);
    }

    @Override
    public int getItemViewType(int position) {
        PhotoDataItem dataItem = getItem(position);
        if (dataItem.isPhoto) {
            return dataItem.photoType;
        }
        return 1;
    }

    /**
     * Keeps the item that was bound, so a click reports that exact item; a new instance is made on
     * each bind, so a recycled view reports its current item.
     */
    private class PhotoClickListener implements View.OnClickListener {
        private PhotoDataItem item;

        public PhotoClickListener(PhotoDataItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // A delete tap posts DeletePicEvent with the item, but only for photos, and then
            // returns so it is not also handled as a cell tap.
            if (v.getId() == R.id.iv_delete) {
                if (item.isPhoto) {
                    DeletePicEvent deletePicEvent = new DeletePicEvent();
                    deletePicEvent.photoDataItem = item;
                    EventBus.getDefault().post(deletePicEvent);
                }
                return;
            }
            // A cell tap on an avatar (2) or cover (3) photo asks for a replacement, a photoType 0
            // photo posts nothing, and the add tile posts SelectPicEvent.
            if (item.isPhoto) {
                if (item.photoType == 2) {
                    EventBus.getDefault().post(new AddAvatarEvent());
                } else if (item.photoType == 3) {
                    EventBus.getDefault().post(new AddCoverEvent());
                }
            } else {
                EventBus.getDefault().post(new SelectPicEvent());
            }
        }
    }
}
