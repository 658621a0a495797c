/*
 * Backs the tool grid. Each cell shows a tool's title, an optional right-hand label and an icon,
 * and a tap logs an event and opens the tool's url through the deep-link router. getView reuses a
 * recycled cell's ToolsItemHolder from its tag and rebinds it, so each bind must set every view
 * state again.
 */
package com.elrara.apps.vtr.home.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.analytics.EventTracker;
import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;

import java.util.List;

class ToolsAdapter extends BaseAdapter {

    private List<ToolsItemEntity> tools;

    @Override
    public Object getItem(int i) {
        return getTool(i);
    }

    ToolsAdapter(List<ToolsItemEntity> tools) {
        this.tools = tools;
    }

    @Override
    public int getCount() {
        return tools.size();
    }

    public ToolsItemEntity getTool(int i) {
        return tools.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolsItemHolder holder;
        if (null == convertView) {
            holder = new ToolsItemHolder(parent);
            convertView = holder.getRoot();
            convertView.setTag(holder);
        } else {
            holder = (ToolsItemHolder) convertView.getTag();
        }
        holder.bind(getTool(position));
        return convertView;
    }

    private class ToolsItemHolder {

        private RelativeLayout layout;
        private ImageView iconView;
        private TextView rightTextView;
        private TextView titleView;

        private View view;

        ToolsItemHolder(ViewGroup parent) {
            // Inflating against the parent without attaching applies the grid's layout params to
            // the cell root.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_tools, parent, false);
            bindViews();
        }

        View getRoot() {
            return view;
        }

        private void bindViews() {
            layout = (RelativeLayout) view.findViewById(R.id.item_tools_layout);
            iconView = (ImageView) view.findViewById(R.id.item_tools_image);
            titleView = (TextView) view.findViewById(R.id.item_tools_txt);
            rightTextView = (TextView) view.findViewById(R.id.item_tools_content_right);
        }

        public void bind(final ToolsItemEntity entity) {
            titleView.setText(entity.getTitle());
            // An empty or null label makes the view INVISIBLE rather than GONE, so it keeps its
            // space and cells keep one layout. The other branch restores VISIBLE on recycled
            // cells.
            if (TextUtils.isEmpty(entity.getRightContent())) {
                rightTextView.setVisibility(View.INVISIBLE);
            } else {
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(entity.getRightContent());
            }

            loadIcon(entity);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.trackEventWithParam(view.getContext(), "tools_area", entity.getUrl());
                    // The view's context is cast to Activity, so the grid must be inflated with an
                    // Activity context. The event is logged with the url before navigation.
                    DeepLinkRouter.openUrl((Activity) view.getContext(), entity.getUrl());
                }
            });
        }

        private void loadIcon(final ToolsItemEntity entity) {
            // With no image address, the entity's icon resource is shown instead. When both are
            // set, the remote image is used.
            if (!TextUtils.isEmpty(entity.getImgUrl())) {
                BitmapLoaderConfig.displayImage(entity.getImgUrl(), iconView, R.drawable.logo_gray_rect, false);
            } else {
                iconView.setImageResource(entity.getIconRes());
            }
        }
    }
}
