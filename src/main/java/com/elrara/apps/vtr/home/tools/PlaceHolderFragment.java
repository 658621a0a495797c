/*
 * One page of the tool box: newInstance stores the given tools in the fragment arguments, and
 * onCreateView reads them back and shows them in a grid through ToolsAdapter.
 */
package com.elrara.apps.vtr.home.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PlaceHolderFragment extends BaseFragment {

	private final static String TAG = PlaceHolderFragment.class.getSimpleName();

	private ArrayList<ToolsItemEntity> tools;

	public static PlaceHolderFragment newInstance(List<ToolsItemEntity> data) {
		// Copied into an ArrayList because putParcelableArrayList takes one, so a subList view
		// from the pager works as input. Arguments also survive fragment recreation, unlike
		// constructor parameters.
		ArrayList<ToolsItemEntity> array = new ArrayList<>();
		array.addAll(data);
		Bundle args = new Bundle();
		args.putParcelableArrayList("tools", array);
		PlaceHolderFragment fragment = new PlaceHolderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_toolbox_placeholder,
				container, false);

		GridView gv = (GridView) root.findViewById(R.id.toolbox_gv);
        // Read here rather than in newInstance, so the list is rebuilt from the arguments whenever
        // the view is created, including after the fragment is restored.
        tools = getArguments().getParcelableArrayList("tools");
        gv.setAdapter(new ToolsAdapter(tools));
		return root;
	}

}
