/*
 * Binds a list of ItemForMenu into rows of the item_for_menu layout. getView reuses a recycled row
 * when the list offers one, keeping its looked-up widgets in a ViewHolder stored as the row's tag.
 * It then sets icons, texts, the switch or value, and the enabled state from the item at that
 * position. Each row's switch gets the one shared click listener and its position under the
 * key_position tag, so the listener can tell which item was toggled.
 */
package org.jalvidex.geomapperdc.fragment.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.jalvidex.geomapperdc.R;

public class ItemsMenuAdapter extends ArrayAdapter<ItemForMenu> {

    private Context mContext;
    private List<ItemForMenu> itemsList;
    /**
     * Null when the two-argument constructor is used; setOnClickListener(null) then leaves the
     * switch with no click listener.
     */
    private View.OnClickListener clickListener;

    public ItemsMenuAdapter(Context context, ArrayList<ItemForMenu> list) {
        super(context, 0, list);
        mContext = context;
        itemsList = list;
    }

    public ItemsMenuAdapter(Context context, ArrayList<ItemForMenu> list, View.OnClickListener clickListener) {
        this(context, list);
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null) {
            listItem = LayoutInflater.from(mContext).inflate(R.layout.item_for_menu, parent, false);
        }

        ViewHolder viewHolder;
        // Tests convertView rather than listItem because a freshly inflated row has no holder yet.
        // Every row this method returns gets a ViewHolder tag, so a recycled row can be cast back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder.iconL = listItem.findViewById(R.id.iv_item_left_icon);
            viewHolder.title = listItem.findViewById(R.id.tv_item_left_icon_title);
            viewHolder.desc = listItem.findViewById(R.id.tv_item_left_icon_desc);
            viewHolder.iconR = listItem.findViewById(R.id.iv_item_right_icon);
            viewHolder.itemSwitch = listItem.findViewById(R.id.sw_item);
            viewHolder.value = listItem.findViewById(R.id.tv_item_value);
            listItem.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // New and recycled rows alike are bound for this position's item. Every widget starts
        // shown and takes the item's enabled state, so a recycled row keeps nothing of the item it
        // showed before.
        ItemForMenu currentItem = itemsList.get(position);
        viewHolder.iconL.setVisibility(View.VISIBLE);
        viewHolder.iconR.setVisibility(View.VISIBLE);
        viewHolder.itemSwitch.setVisibility(View.VISIBLE);
        viewHolder.value.setVisibility(View.VISIBLE);

        if (currentItem.getImgResIDLeft() == 0) {
            viewHolder.iconL.setVisibility(View.GONE);
        } else {
            viewHolder.iconL.setImageResource(currentItem.getImgResIDLeft());
        }

        viewHolder.title.setText(currentItem.getTitle());
        viewHolder.desc.setText(currentItem.getDescription());

        // A shown switch wins over the text value, which wins over the right icon, so at most one
        // of the three right-hand widgets stays visible.
        if (currentItem.isSwitchOn()) {
            viewHolder.iconR.setVisibility(View.GONE);
            viewHolder.value.setVisibility(View.GONE);
            // setChecked does not fire the click listener, which reacts only to clicks, so binding
            // a row never looks like a user toggle.
            viewHolder.itemSwitch.setChecked(currentItem.isSwitchStateOn());
        } else if (currentItem.isTextOn()) {
            viewHolder.iconR.setVisibility(View.GONE);
            viewHolder.itemSwitch.setVisibility(View.GONE);
            viewHolder.value.setText(currentItem.getTextValue());
        } else {
            viewHolder.itemSwitch.setVisibility(View.GONE);
            viewHolder.value.setVisibility(View.GONE);
            if (currentItem.getImgResIDRight() == 0) {
                viewHolder.iconR.setVisibility(View.GONE);
            } else {
                viewHolder.iconR.setImageResource(currentItem.getImgResIDRight());
            }
        }

        viewHolder.iconL.setEnabled(currentItem.isEnabled());
        viewHolder.desc.setEnabled(currentItem.isEnabled());
        viewHolder.title.setEnabled(currentItem.isEnabled());
        viewHolder.iconR.setEnabled(currentItem.isEnabled());
        viewHolder.itemSwitch.setEnabled(currentItem.isEnabled());
        viewHolder.value.setEnabled(currentItem.isEnabled());

        // Set on every bind, so a recycled switch also carries the current listener.
        setClickListeners(viewHolder.itemSwitch);

        // Rewritten on every bind, so after recycling the position read by the listener is the
        // row's current one, not the one the row was first inflated for.
        setTagsToViews(viewHolder.itemSwitch, position);

        return listItem;
    }

    private void setClickListeners(View view){
        view.setOnClickListener(clickListener);
    }

    private void setTagsToViews(View view, int position){
        view.setTag(R.id.key_position, position);
    }

    /**
     * Caches a row's widgets so binding a recycled row needs no findViewById lookups.
     */
    static class ViewHolder {
        private ImageView iconL;
        private TextView title;
        private TextView desc;
        private ImageView iconR;
        private Switch itemSwitch;
        private TextView value;
    }
}
