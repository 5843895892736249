/*
 * Builds a title-less payment-method dialog over a translucent backdrop from the
 * wonderpay_confirm_dialog layout. It exposes the item and amount labels, the close button and the
 * WeChat, Alipay, SMS and vivo rows through getters. Only the close button is wired here, to
 * dismiss; callers fill the labels and attach listeners to the rows before showing the dialog.
 */
package com.obravan.payment.gateway;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravan.R;

public class GatewaySwitchDialog extends Dialog {

    private TextView itemTextView;
    private TextView amountTextView;
    private Button closeButton;

    private RelativeLayout wechatLayout;
    private RelativeLayout alipayLayout;
    private RelativeLayout smsLayout;
    private RelativeLayout vivoLayout;

	public GatewaySwitchDialog(Context context, boolean hasSmsButton) {
		super(context);

		// Must be requested before setContentView, because Android rejects window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.translucent_black);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.wonderpay_confirm_dialog, null);
		setContentView(view);

        itemTextView = view.findViewById(R.id.wonderpay_item);
        amountTextView = view.findViewById(R.id.wonderpay_amount);
		closeButton = view.findViewById(R.id.wonderpay_confirm_id_close);

        wechatLayout = view.findViewById
                (R.id.wonderpay_btn_wechat);
        alipayLayout = view.findViewById
                (R.id.wonderpay_btn_alipay);
        smsLayout = view.findViewById
                (R.id.wonderpay_btn_sms);
        vivoLayout = view.findViewById
                (R.id.wonderpay_btn_vivo);

        // GONE removes the SMS row and its separator from the layout, so the remaining rows close
        // the gap. getSmsLayout still returns the hidden row.
        if (!hasSmsButton) {
            smsLayout.setVisibility(View.GONE);
            view.findViewById(R.id.wonderpay_sep_sms).setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    }

    /**
     * Each getter returns the view found at construction. A getter returns null if the layout
     * lacks that id.
     */
    public TextView getItemTextView() {
        return itemTextView;
    }

    public TextView getAmountTextView() {
        return amountTextView;
    }

    public Button getCloseButton() {
        return closeButton;
    }

    public RelativeLayout getWechatLayout() {
        return wechatLayout;
    }

    public RelativeLayout getAlipayLayout() {
        return alipayLayout;
    }

    public RelativeLayout getSmsLayout() {
        return smsLayout;
    }

    public RelativeLayout getVivoLayout() {
        return vivoLayout;
    }
}
