/*
 * Default web title bar with a title text, a back button and a close button that starts hidden.
 * Both buttons forward clicks through listener objects holding this fragment.
 */
package com.obrabex.libs.carins.service.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrabex.libs.carins.R;

public class DefaultTitleFragment extends AbsTitleFragment {
  
  private TextView titleText;
  private TextView closeButton;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_web_title, container, false);
    titleText = (TextView) view.findViewById(R.id.title_bar_txt_title);
    
    View backButton = view.findViewById(R.id.title_bar_txt_back);
    backButton.setOnClickListener(new BackClickListener(this));
    
    closeButton = (TextView) view.findViewById(R.id.title_bat_txt_close);
    closeButton.setOnClickListener(new CloseClickListener(this));
    // The close button stays hidden until setCloseVisible(true), for example when
    // WebFragment.goBack still has history left.
    closeButton.setVisibility(View.GONE);
    
    return view;
  }
  
  /**
   * Valid only after onCreateView has run, since titleText is assigned there.
   */
  @Override
  public void setTitle(String title) {
    titleText.setText(title);
  }
  
  @Override
  public void setCloseVisible(boolean isVisible) {
    if (isVisible) {
      closeButton.setVisibility(View.VISIBLE);
    } else {
      closeButton.setVisibility(View.GONE);
    }
  }
}
