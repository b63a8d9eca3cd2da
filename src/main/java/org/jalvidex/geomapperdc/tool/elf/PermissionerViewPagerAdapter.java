/*
 * Turns a list of PermissionerItem into ViewPager pages, one inflated elf_items layout per
 * position, filled with that item's image, title and description. Items whose header flag is off
 * get a different look: removeHeader hides the logo, slide image and title, shows the GeoMapper
 * logo and text, and makes links in the description clickable. Each page is added to the container
 * when it is created and removed when it is destroyed. The inflated View itself is returned as the
 * page key, and isViewFromObject checks that key by identity.
 */
package org.jalvidex.geomapperdc.tool.elf;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import org.jalvidex.geomapperdc.R;

public class PermissionerViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    List<PermissionerItem> mListItems;

    public PermissionerViewPagerAdapter(Context mContext, List<PermissionerItem> mListItems) {
        this.mContext = mContext;
        this.mListItems = mListItems;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so nothing from the container is applied and the view is
        // not attached yet; it is added to the container further down.
        View elfScreen = inflater.inflate(R.layout.elf_items,null);
        ImageView ivSlide = elfScreen.findViewById(R.id.iv_item_image);
        TextView tvTitle = elfScreen.findViewById(R.id.tv_item_title);
        TextView tvDescription = elfScreen.findViewById(R.id.tv_item_description);

        // The item's description text is set only when the header is visible. Otherwise the
        // description keeps whatever text the layout supplies and only gets clickable links.
        if (!mListItems.get(position).isHeaderVisible()) {
            removeHeader(elfScreen, ivSlide, tvTitle, tvDescription);
        } else {
            tvDescription.setText(mListItems.get(position).getDesc());
        }

        // Title and image are set in both branches, even though removeHeader has already hidden
        // these views for headerless items.
        tvTitle.setText(mListItems.get(position).getTitle());
        ivSlide.setImageResource(mListItems.get(position).getImgResID());

        // The page must be in the container before it is returned, because destroyItem later
        // removes exactly this view.
        container.addView(elfScreen);

        return elfScreen;
    }

    private void removeHeader(View layoutScreen, ImageView ivSlide, TextView tvTitle, TextView tvDescription){
        ImageView ivMainLogo = layoutScreen.findViewById(R.id.iv_elf_logo);
        TextView tvMainLogo = layoutScreen.findViewById(R.id.tv_elf_logo_text);
        ImageView ivGeomapperLogo = layoutScreen.findViewById(R.id.iv_elf_logo_geomapper);
        TextView tvGeomapper = layoutScreen.findViewById(R.id.tv_elf_loader_dc);

        ivMainLogo.setVisibility(View.GONE);  // no header; main logo and text are hidden
        tvMainLogo.setVisibility(View.GONE);

        ivSlide.setVisibility(View.GONE);  // no slide image
        tvTitle.setVisibility(View.GONE);  // no title

        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());  // make links clickable
        ivGeomapperLogo.setVisibility(View.VISIBLE);  // GeoMapper logo is shown instead
        tvGeomapper.setVisibility(View.VISIBLE);  // text
    }

    @Override
    public int getCount() {
        // Positions passed to instantiateItem range from 0 to size minus one, so an empty list
        // gives a pager with no pages.
        return mListItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the page key.
        return view == o;
    }
}
