/*
 * Builds and fills one pay place list row. The constructor inflates the row without attaching it,
 * finds three text views and creates the call-button span once; bind reuses that span on every
 * rebind. bind sets the row click listener and hands off to the static bindViews, which the map
 * panel also calls. When a number exists, bindViews builds the phone line from three parts: the
 * number span, which forwards taps to the row listener, two spaces, and the call-button span,
 * which dials.
 */
package com.elrara.apps.vtr.place.pay.view;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.place.pay.PayPlaceEntity;

public class PayPlaceItemHolder {

    private TextView nameText;
    private TextView addressText;
    private TextView phoneText;

    /**
     * Owned by this holder and changed on every bind: old clickable spans are removed and a new
     * dial span is set, so a recycled row dials the current entity's number.
     */
    private SpannableString phoneSpan;

    private final View itemView;

    public PayPlaceItemHolder ( LayoutInflater inflater, ViewGroup parent ) {
        itemView = inflater.inflate ( R.layout.item_pay_place, parent, false );
        nameText = (TextView) itemView.findViewById ( R.id.pay_place_name_txt );
        addressText = (TextView) itemView.findViewById ( R.id.pay_place_addr_txt );
        phoneText = (TextView) itemView.findViewById ( R.id.pay_place_phone_num_txt );
        // Must run after phoneText is found, because the icon span is built from that view's
        // context.
        phoneSpan = createPhoneSpan ( phoneText );
    }

    public void bind(final PayPlaceRenderEntity entity) {
        itemView.setOnClickListener(entity.getOnClickListener());
        bindViews(nameText, addressText, phoneText, entity, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getPhoneNum()));
                widget.getContext().startActivity(dialIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // keep the plain text style, no link colour or underline
            }
        }, phoneSpan, entity.getOnClickListener());
    }

    /**
     * Writes the entity into the three views. span is the dial action for the call button.
     * onAdapterClickListener may be null, and in that case tapping the number text does nothing.
     */
    public static void bindViews(TextView nameText, TextView addressText, TextView phoneText, PayPlaceEntity entity, ClickableSpan span, SpannableString phoneSpan, final View.OnClickListener onAdapterClickListener) {
        nameText.setText ( entity.getName () );
        addressText.setText ( String.format ( "地址：%s", entity.getAddress () ) );
        // A null or empty number hides the whole phone line, call button included, so phoneSpan is
        // left untouched in that case.
        if(TextUtils.isEmpty(entity.getPhoneNum()))
            phoneText.setVisibility(View.GONE);
        else {
            phoneText.setVisibility(View.VISIBLE);
            // "(" is dropped and ")" becomes "-"; for example "(010)12345678" is shown as
            // "010-12345678". The "%s" format leaves the string unchanged.
            String s = String.format ( "%s", entity.getPhoneNum ().replaceAll ( "\\(", "" ).replaceAll ( "\\)", "-" ) );
            SpannableString phoneSpanTemp = new SpannableString(s);
            // Covers the whole number text. The empty updateDrawState keeps the number looking
            // like plain text, without link colour or underline.
            phoneSpanTemp.setSpan(new ClickableSpan() {
                @Override
                public void onClick ( View widget ) {
                    if(onAdapterClickListener != null)
                        onAdapterClickListener.onClick(widget);
                }

                @Override
                public void updateDrawState ( TextPaint ds ) {
                    // keep the plain text style, no link colour or underline
                }
            }, 0, phoneSpanTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only ClickableSpan instances are removed, so the ImageSpan icon stays while the
            // previous entity's dial span is cleared.
            for (ClickableSpan old : phoneSpan.getSpans(0, phoneSpan.length(), ClickableSpan.class))
                phoneSpan.removeSpan(old);
            // Covers the icon and the " 拨打" label, so a tap on either dials.
            phoneSpan.setSpan(span, 0, phoneSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneText.setText ( TextUtils.concat ( phoneSpanTemp, "  ", phoneSpan ) );
            // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan
            // onClick methods.
            phoneText.setMovementMethod ( LinkMovementMethod.getInstance() );
        }
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Builds "[phone] 拨打" and puts an ImageSpan over the seven-character "[phone]" placeholder (0
     * to 7), so the call icon is drawn in its place, followed by the label.
     */
    public static SpannableString createPhoneSpan(TextView phoneText) {
        String s = TextUtils.concat ( "[phone]", " 拨打" ).toString ();
        SpannableString phoneSpan = new SpannableString ( s );
        ImageSpan phoneImg = new ImageSpan ( phoneText.getContext (), R.drawable.ic_pay_place_call_phone );
        int start = s.indexOf ( "[phone]" );
        phoneSpan.setSpan ( phoneImg, s.indexOf ( "[phone]" ), start + "[phone]".length (), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        return phoneSpan;
    }
}
