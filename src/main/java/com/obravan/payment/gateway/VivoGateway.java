/*
 * Connects the vivo union SDK as a payment gateway. init reads the app id, key and notify URL from
 * the gateway config, and startPay signs the order parameters with VivoSignUtils and launches
 * VivoUnionSDK.payV2 on the UI thread. The outcome arrives later in payResultListener, which
 * reports it through the inherited callback using the order stored in mOrderInfo, so that field
 * links each startPay to its result. The lifecycle hooks do nothing.
 */
package com.obravan.payment.gateway;

import android.text.TextUtils;
import android.util.Log;

import com.obravan.VivoChannelInfoSubmiter;
import com.obravan.account.provider.VivoAccountProvider;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.payment.IPaymentCallback;
import com.obravan.payment.OrderInfo;
import com.obravan.payment.PaymentGateway;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoGateway extends PaymentGateway {

	/**
	 * Set only after all three config values are read. It gates repeated init, startPay and
	 * readiness.
	 */
	private boolean VIVO_INITED = false;
	
	private OrderInfo mOrderInfo = null;
	private String _APP_ID = null;
	private String _APP_KEY= null;
	private String _NOTIFY_URL = null;
	

	@Override
	public void init(GameApplication gameApp, GameActivity activity,
			int billingPkr, JSONObject cfg, IPaymentCallback callback) {

		// Once setup has succeeded, a second init returns early and ignores the new config. After
		// a config error the flag stays false, so init can run again.
		if (VIVO_INITED)
			return;

		super.init(gameApp, activity, billingPkr, cfg, callback);
		
		try {
			_APP_ID = cfg.getString("APP_ID");
			_APP_KEY = cfg.getString("APP_KEY");
			_NOTIFY_URL = cfg.getString("NOTIFY_URL");
			
			VIVO_INITED = true;
		}
		catch(JSONException je) {
			Log.e("ENJOY_PAY", "VIVO SDK Config Error => " + je, je);
			throw new IllegalArgumentException("Vivo Config Error!");
		}
	}
	

	@Override
	public void onPause() {
	}

	
	@Override
	public void onResume() {
	}

	
	@Override
	public void onDestroy() {
	}
	
	

	@Override
	public int startPay(OrderInfo order) {

		// Both the vivo account SDK and this gateway must be set up. Otherwise the order is failed
		// at once with code 3 and 0 is returned.
		if (!VivoAccountProvider.SDK_INITED) {
			Log.e("ENJOY_PAY", "VIVO SDK not inited.");
			_callback.onFinished(3, getID(), order);
			return 0;
		}
		
		if (!VIVO_INITED) {
			_callback.onFinished(3, getID(), order);
			return 0;
		}
		
		mOrderInfo = order;
		
	    Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("appId", _APP_ID);
        paramMap.put("cpOrderNumber", order.orderId);
        
        // 乘以100为单位分
        paramMap.put("orderAmount",
                String.valueOf(Math.round(order.payAmount * 100.0)));
        paramMap.put("productDesc", order.itemName);
        paramMap.put("productName", order.itemName);
        paramMap.put("extInfo", order.itemId);
        paramMap.put("notifyUrl", _NOTIFY_URL);

        // The signature covers paramMap, so the builder below must receive the same values;
        // otherwise the signed order and the sent order differ.
        String signature = VivoSignUtils.getVivoSign(paramMap, _APP_KEY);
		final VivoPayInfo payInfo = new VivoPayInfo.Builder()
                .setAppId(_APP_ID)
                .setCpOrderNo(order.orderId)
                .setOrderAmount(String.valueOf(Math.round(order.payAmount * 100.0)))
                .setProductDesc(order.itemName)
                .setProductName(order.itemName)
                .setExtInfo(order.itemId)
                .setNotifyUrl(_NOTIFY_URL)
                .setVivoSignature(signature)
                .setExtUid(VivoAccountProvider.getOpenId())
                .build();

        _activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					VivoUnionSDK.payV2(_activity, payInfo, payResultListener);
				}
				catch (Exception vse) {
					Log.e("ENJOY_PAY", "VIVO SDK Pay fail => " + vse, vse);
					_callback.onFinished(3, getID(), order);
				}
			}
		});
		
        // Returning 1 only means the payment screen was requested. The result comes later through
        // payResultListener.
        return 1;
	}


	@Override
	public boolean isPaymentGatewayAvailable(JSONObject cfg) {
		return true;
	}


	@Override
	public int getID() {
		return 61;
	}
	

	@Override
	public int getPayConfirmMode() {
		return 2;
	}
	
	
	@Override
	public boolean isPaymentGatewayReadyForService() {
		return VIVO_INITED;
	}
	
	
	@Override
	public boolean shouldCheckNetBeforePay() {
		return true;
	}
	
	
	private final VivoPayCallback payResultListener = new VivoPayCallback() {
		@Override
		public void onVivoPayResult(int resultCode,
				OrderResultInfo orderResultInfo) {
			Log.d("ENJOY_PAY", "VIVO Payment Callback = "
					+ resultCode + " orderResultInfo = "
					+ orderResultInfo.toString());

			// A result of 0 reports 1, then asks the SDK for channel info and submits it with the
			// order's uidStr when it is non-empty. A result of -1 reports 2, and any other code
			// reports 3.
			if (resultCode == 0) {
				Log.d("ENJOY_PAY", "支付成功！");
				_callback.onFinished(1,
						getID(), mOrderInfo);

				VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
					@Override
					public void onReadResult(String channelInfo) {
						Log.d("ENJOY_PAY", "VIVO ChannelInfo => " + channelInfo);

						if (!TextUtils.isEmpty(channelInfo))
							VivoChannelInfoSubmiter.submit(_activity,
									mOrderInfo.uidStr, channelInfo);
					}
				});
			}
			else if (-1 == resultCode) {
				Log.d("ENJOY_PAY", "支付取消!");
				_callback.onFinished(2,
						getID(), mOrderInfo);
			}
			else {
				Log.d("ENJOY_PAY", "支付失败!");
				_callback.onFinished(3,
						getID(), mOrderInfo);
			}
		}
	};
}
