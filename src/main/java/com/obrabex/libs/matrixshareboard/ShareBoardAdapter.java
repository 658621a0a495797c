/*
 * Feeds the board's GridView one cell per ShareBoardItem, in list order, with each item id equal
 * to its position. Each cell shows the item's label with its icon above. A tap runs the item's
 * action with the activity and the owning board.
 */
package com.obrabex.libs.matrixshareboard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class ShareBoardAdapter extends BaseAdapter{
    private final Activity activity;
    private final ShareBoard board;
    private final List<ShareBoardItem> items;
    
    public ShareBoardAdapter(Activity activity, ShareBoard board, List<ShareBoardItem> items){
        this.activity = activity;
        this.board = board;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ShareBoardItem shareMenuItem = items.get(position);
        // A fresh cell is inflated on every call and the recycled view is not reused. The layout's
        // root must be a TextView, or the cast below fails.
        View menuView = LayoutInflater.from(activity).inflate(R.layout.matrixshareboard_popupwindow_grid_item, viewGroup, false);
        TextView menuTitleView = (TextView) menuView;
        
        menuTitleView.setText(shareMenuItem.label);
        menuTitleView.setCompoundDrawablesWithIntrinsicBounds(0, shareMenuItem.iconResId, 0, 0);
        
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the board lets the action close it after sharing.
                shareMenuItem.action.perform(activity, board);
            }
        });
        
        return menuView;
    }

}
