/*
 * Renders one ModuleEntity as a titled row with five fixed slots, each a layout holding an image
 * and a caption. The constructor inflates the layout and collects the slot views into three
 * parallel lists indexed 0 to 4. bind hides all five slots, then fills and shows one slot per
 * module item, up to five. For each shown slot it loads the image through the bitmap loader and
 * attaches a click handler that passes the item's url to the shared listener.
 */
package com.elrara.apps.vtr.home.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;

import java.util.ArrayList;
import java.util.List;

public class ModuleViewHolder implements ModuleHolder<ModuleEntity> {

    private View view;
    private TextView titleView;
    private List<TextView> titleViews;
    private List<ImageView> imageViews;
    private List<LinearLayout> itemLayouts;

    private ItemClickListener listener;

    ModuleViewHolder(Context context, ItemClickListener l) {
        titleViews = new ArrayList<>();
        imageViews = new ArrayList<>();
        itemLayouts = new ArrayList<>();
        listener = l;
        // Inflated with no parent, so the layout's own root layout parameters are not applied by a
        // parent here.
        view = LayoutInflater.from(context).inflate(R.layout.item_home_page_module, null);
        bindViews();
    }

    /**
     * All three lists get the slot views in the same order, so index i means the same slot in
     * itemLayouts, titleViews and imageViews. bind depends on this alignment.
     */
    private void bindViews() {
        titleView = (TextView) view.findViewById(R.id.item_home_module_title);

        ImageView imgOne = (ImageView) view.findViewById(R.id.item_home_module_pos_one_img);
        TextView tvOne = (TextView) view.findViewById(R.id.item_home_module_pos_one_tv);
        LinearLayout layoutOne = (LinearLayout) view.findViewById(R.id.item_home_module_pos_one_layout);

        TextView tvTwo = (TextView) view.findViewById(R.id.item_home_module_pos_two_tv);
        ImageView imgTwo = (ImageView) view.findViewById(R.id.item_home_module_pos_two_img);
        LinearLayout layoutTwo = (LinearLayout) view.findViewById(R.id.item_home_module_pos_two_layout);

        TextView tvThree = (TextView) view.findViewById(R.id.item_home_module_pos_three_tv);
        ImageView imgThree = (ImageView) view.findViewById(R.id.item_home_module_pos_three_img);
        LinearLayout layoutThree = (LinearLayout) view.findViewById(R.id.item_home_module_pos_three_layout);

        TextView tvFour = (TextView) view.findViewById(R.id.item_home_module_pos_four_tv);
        ImageView imgFour = (ImageView) view.findViewById(R.id.item_home_module_pos_four_img);
        LinearLayout layoutFour = (LinearLayout) view.findViewById(R.id.item_home_module_pos_four_layout);

        TextView tvFive = (TextView) view.findViewById(R.id.item_home_module_pos_five_tv);
        ImageView imgFive = (ImageView) view.findViewById(R.id.item_home_module_pos_five_img);
        LinearLayout layoutFive = (LinearLayout) view.findViewById(R.id.item_home_module_pos_five_layout);

        itemLayouts.add(layoutOne);
        itemLayouts.add(layoutTwo);
        itemLayouts.add(layoutThree);
        itemLayouts.add(layoutFour);
        itemLayouts.add(layoutFive);

        titleViews.add(tvOne);
        titleViews.add(tvTwo);
        titleViews.add(tvThree);
        titleViews.add(tvFour);
        titleViews.add(tvFive);

        imageViews.add(imgOne);
        imageViews.add(imgTwo);
        imageViews.add(imgThree);
        imageViews.add(imgFour);
        imageViews.add(imgFive);
    }


    @Override
    public void bind(ModuleEntity data) {
        // Hiding every slot first matters for recycled rows. A row that last showed five items and
        // now binds two must not keep three stale slots visible.
        for(LinearLayout l : itemLayouts) {
            l.setVisibility(View.GONE);
        }

        titleView.setText(data.getModuleName());
        List<ModuleEntity.ModuleItem> moduleItems = data.getModuleData();
        int size = moduleItems.size();
        // Caps at the five slots: 7 items show the first 5 and 3 items fill slots 0 to 2. An empty
        // list, never null from ModuleEntity, shows only the title.
        int showSize = size >= 5 ? 5 : size;

        for(int i = 0; i < showSize; i++) {
            final ModuleEntity.ModuleItem item = moduleItems.get(i);
            itemLayouts.get(i).setVisibility(View.VISIBLE);
            titleViews.get(i).setText(item.getContent());
            BitmapLoaderConfig.displayImage(item.getImgUrl(), imageViews.get(i), R.drawable.logo_gray_rect, false);
            // Each bind replaces the slot's listener, so a recycled row reports the url of the
            // item it now shows. The item is captured as final for the inner class.
            itemLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener can be null, as passed to the constructor, and clicks are then
                    // ignored.
                    if (null != listener) {
                        listener.onItemClick(item.getUrl());
                    }
                }
            });
        }
    }

    @Override
    public View getView() {
        return view;
    }

    public interface ItemClickListener {
        void onItemClick(String url);
    }
}
