/*
 * Binds car administration places into list rows, and through the static bindViews into any set of
 * name, address and phone TextViews. The phone line joins the formatted number, whose tap runs an
 * optional listener, with a call span (a phone icon and a dial label) whose tap runs a
 * ClickableSpan supplied by the caller. Each holder builds its call span once, and bindViews swaps
 * its ClickableSpan on every bind.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration.view;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceEntity;

public class CarAdminPlaceViewHolder {
    private final View itemView;
    private SpannableString phoneSpan;
    private TextView nameText;
    private TextView addressText;
    private TextView phoneText;

    public CarAdminPlaceViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot set to false, the parent only supplies layout params, and the list
        // attaches the view itself.
        itemView = inflater.inflate(R.layout.item_car_admin_place, parent, false);

        nameText = (TextView) itemView.findViewById(R.id.car_admin_place_name_txt);
        addressText = (TextView) itemView.findViewById(R.id.car_admin_place_addr_txt);
        phoneText = (TextView) itemView.findViewById(R.id.car_admin_place_phone_num_txt);

        // This is built once per holder, so rebinding only replaces its click target and does not
        // reload the icon.
        phoneSpan = buildPhoneSpan(phoneText);
    }

    public void bind(final CarAdminPlaceRenderEntity entity) {
        // The same listener handles taps on the whole row and on the number text.
        itemView.setOnClickListener(entity.getOnClickListener());

        bindViews(nameText, addressText, phoneText, entity,
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getPhoneNum()));
                        widget.getContext().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                }, phoneSpan, entity.getOnClickListener());
    }

    public static void bindViews(TextView nameText, TextView addressText, TextView phoneText,
                                 CarAdminPlaceEntity entity, final ClickableSpan span,
                                 SpannableString callSpan, final View.OnClickListener onClickListener) {
        nameText.setText(entity.getName());
        addressText.setText(String.format("地址：%s", entity.getAddress()));

        // An empty or null number hides the whole phone line, dial icon included.
        if (TextUtils.isEmpty(entity.getPhoneNum())) {
            phoneText.setVisibility(View.GONE);
        } else {
            phoneText.setVisibility(View.VISIBLE);
            // Opening parentheses are dropped and closing ones become dashes, so "(010)12345678"
            // becomes "010-12345678". The lone %s leaves the text unchanged.
            String formattedPhone = String.format("%s", entity.getPhoneNum().replaceAll("\\(", "").replaceAll("\\)", "-"));
            SpannableString phoneSpan = new SpannableString(formattedPhone);

            ClickableSpan clickableSpanForPhone = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (null != onClickListener) {
                        onClickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {

                }
            };
            // The whole number is one clickable range.
            phoneSpan.setSpan(clickableSpanForPhone, 0, phoneSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This changes the callSpan passed in by replacing any earlier ClickableSpan with span.
            for (ClickableSpan old : callSpan.getSpans(0, callSpan.length(), ClickableSpan.class)) {
                callSpan.removeSpan(old);
            }
            callSpan.setSpan(span, 0, callSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            phoneText.setText(TextUtils.concat(phoneSpan, "  ", callSpan));
            // LinkMovementMethod is what routes taps to the ClickableSpans. Without it they would
            // render but never respond.
            phoneText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // The "[phone]" placeholder is drawn as a phone icon
    public static SpannableString buildPhoneSpan(TextView callText) {
        // The icon image covers the placeholder characters so they never show, and the text reads
        // as icon, space, dial label.
        String placeholder = "[phone]";
        String target = " 拨打";
        final String sourceText = TextUtils.concat(placeholder, target).toString();
        SpannableString spanString = new SpannableString(sourceText);

        // The TextView is used only for its Context, to load the drawable.
        ImageSpan imageSpan = new ImageSpan(callText.getContext(), R.drawable.ic_pay_place_call_phone);
        // The text begins with the placeholder, so start is 0 and end is 7.
        final int start = sourceText.indexOf(placeholder);
        final int end = start + placeholder.length();
        spanString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public View getView() {
        return itemView;
    }
}
