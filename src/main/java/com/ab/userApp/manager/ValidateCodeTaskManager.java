/*
 * Sends verification codes by SMS or mail through REST services, then runs a 120-second countdown
 * that blocks further sends and reports the remaining seconds to registered listeners. Each send
 * disables the given view until the response arrives. Only a successful response replaces the
 * shared task field with a new countdown and starts it. The countdown ticks on a Timer thread, and
 * every tick posts listener notifications to the main looper. A listener added while a countdown
 * is running is told the current remaining seconds at once.
 */
package com.ab.userApp.manager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ab.helper.RestHelper;
import com.ab.jsonEntity.Rsp_SendMailCodeResult;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.rest.RestNormalSuccessCallBack;
import com.ab.userApp.restfulServices.MailService;
import com.ab.userApp.restfulServices.PhoneSmsService;
import com.ab.util.ToastUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class ValidateCodeTaskManager {
	private static ValidateCodeTaskManager instance = new ValidateCodeTaskManager();
	
	public static ValidateCodeTaskManager getInstance(){
		return instance;
	}
	
	/**
	 * Returns a fresh manager with its own task and listener list, so its countdown runs apart
	 * from the shared instance.
	 */
	public static ValidateCodeTaskManager newInstanceSingletanceMode(){
		return new ValidateCodeTaskManager();
	}
	
	
	public static enum MailType{
		BIND, RESET, CHANGE_DEVICE
		

	};
	
	public static enum SmsType{
		SIGN,RESET, CHANGE_DEVICE

	};
	
	public static interface ValidateCodeSendCallback {
		public void onSendSuccess(String account);

		public void onSendFailed(String errmsg);
	}

	public static interface ValidateCodeTaskListener {
		public void onSecondChange(int leftSeconds);
	}

	ArrayList<ValidateCodeTaskListener> listeners = new ArrayList<ValidateCodeTaskListener>();

	public void sendSignSms(String phone, final View bindingView) {
		sendSms(SmsType.SIGN, phone, bindingView,null);
	}
	
	public void sendResetSms(String phone, final View bindingView) {
		sendSms(SmsType.RESET, phone, bindingView,null);
	}
	
	public void sendChangeDeviceSms(String phone, final View bindingView,ValidateCodeSendCallback callback) {
		sendSms(SmsType.CHANGE_DEVICE, phone, bindingView,callback);
	}
	
	private void sendSms(final SmsType type,final String phone, final View bindingView,final ValidateCodeSendCallback callback) {
		// A send is silently ignored while a countdown is running; task is null before the first
		// success, so the first send goes ahead.
		if(task != null && !task.isFinished()){
			return;
		}
		
		if (bindingView != null) {
			// The view stays disabled until onResponse turns it back on.
			bindingView.setEnabled(false);
		}

		RestHelper.getInstance().call(PhoneSmsService.class,
				new RestNormalSuccessCallBack<PhoneSmsService>() {
					@Override
					public void onResponse(boolean isSuccess) {
						super.onResponse(isSuccess);
						if (bindingView != null) {
							bindingView.setEnabled(true);
						}
					}
					
					@Override
					public Call<Rsp_SuccessMessage> createCall(
							PhoneSmsService service) {
						
						switch(type){
						case SIGN:
							return service.sendSignCode(phone);
						case RESET:
							return service.sendResetCode(phone);
						case CHANGE_DEVICE:
							return service.sendChangeDeviceCode(phone);
						default:
							break;
						}
						
						// Reached only for a type missing from the cases above; the three declared
						// values each return a call.
						return null;
					}

					@Override
					public void onSuccess(Rsp_SuccessMessage result) {
						if(callback != null){
							callback.onSendSuccess(phone);
						}
						// The countdown starts only on success, so after a failed send the user
						// can retry at once.
						task = new ValidateCodeTask(120);
						task.Start();
					}
					
					@Override
					public void onError(String errMsg) {
						super.onError(errMsg);
						
						if(callback != null){
							callback.onSendFailed(errMsg);
						}
					}
				});
	}
	
	public void sendBindMail(String identifier, final View bindingView) {
		sendMail(MailType.BIND, identifier, bindingView,null);
	}
	
	public void sendResetMail(String identifier, final View bindingView) {
		sendMail(MailType.RESET, identifier, bindingView,null);
	}
	
	public void sendChangeDeviceMail(String identifier, final View bindingView,ValidateCodeSendCallback callback) {
		sendMail(MailType.CHANGE_DEVICE, identifier, bindingView,callback);
	}
	
	
	private void sendMail(final MailType type,final String identifier, final View bindingView,final ValidateCodeSendCallback callback) {
		if(task != null && !task.isFinished()){
			return;
		}
		
		if (bindingView != null) {
			bindingView.setEnabled(false);
		}

		RestHelper.getInstance().call(MailService.class,
				new RestCallBack<MailService, Rsp_SendMailCodeResult>() {
					@Override
					public void onResponse(boolean isSuccess) {
						super.onResponse(isSuccess);
						if (bindingView != null) {
							bindingView.setEnabled(true);
						}
					}
					
					@Override
					public Call<Rsp_SendMailCodeResult> createCall(
							MailService service) {
						
						switch(type){
						case BIND:
							return service.sendBindCode(identifier);
						case RESET:
							return service.sendResetCode(identifier);
						case CHANGE_DEVICE:
							return service.sendChangeDeviceCode(identifier);
						default:
							break;
						}
						
						return null;
					}

					@Override
					public void onSuccess(Rsp_SendMailCodeResult result) {
						// The toast and the callback use the mail address returned by the server,
						// not the identifier passed in.
						ToastUtil.toastMsg("验证码已发送到"+result.getMail());
						
						if(callback != null){
							callback.onSendSuccess(result.getMail());
						}
						
						task = new ValidateCodeTask(120);
						task.Start();
					}
					
					@Override
					public void onError(String errMsg) {
						super.onError(errMsg);
						
						if(callback != null){
							callback.onSendFailed(errMsg);
						}
					}
				});
	}

	/**
	 * Shared by the SMS and mail paths and replaced on each successful send; a non-finished task
	 * is what blocks new sends.
	 */
	ValidateCodeTask task = null;

	/**
	 * A TimerTask can be scheduled only once, so each send creates a new task, and each task owns
	 * its own Timer.
	 */
	class ValidateCodeTask extends TimerTask {
		int totalSeconds = 0;
		Timer timer = new Timer();
		boolean isStarted = false;
		boolean isEnd = false;

		public ValidateCodeTask(int totalSeconds) {
			super();
			this.totalSeconds = totalSeconds;
		}

		public void Start() {
			if (isStarted) {
				return;
			}

			// The first tick comes after one second and then every second; listeners get the full
			// count right away, before any tick.
			timer.schedule(this, 1 * 1000, 1 * 1000);
			isStarted = true;

			notifySecondChange(totalSeconds);
		}

		private void finish() {
			if (isEnd) {
				return;
			}

			isEnd = true;

			// Cancelling stops this task's Timer thread; the final 0 tells listeners the countdown
			// is over.
			timer.cancel();

			notifySecondChange(0);
		}

		@Override
		public void run() {
			// With 120: ticks bring the count down and report 119 to 1, and the tick that reaches
			// 0 calls finish(), which reports 0, about 120 seconds after Start.
			if (totalSeconds > 0) {
				totalSeconds--;

				if (totalSeconds > 0) {
					notifySecondChange(getLeftSeconds());
				}
			}

			if (totalSeconds <= 0) {
				finish();
			}
		}

		private void notifySecondChange(final int leftSeconds) {

			// run() executes on the Timer thread, so notifications are posted to the main looper
			// and listeners receive them there.
			Handler handler = new Handler(Looper.getMainLooper());

			handler.post(new Runnable() {

				@Override
				public void run() {
					// The listener list is locked while it is iterated.
					synchronized (listeners) {

						for (ValidateCodeTaskListener listener : listeners) {
							listener.onSecondChange(leftSeconds);
						}
					}
				}
			});
		}

		public int getLeftSeconds() {
			return totalSeconds;
		}

		public boolean isFinished() {
			return isEnd;
		}
	}

	public void addListener(ValidateCodeTaskListener listener) {
		synchronized (listener) {
			listeners.add(listener);

			if (task != null && !task.isFinished()) {
				// This first report is delivered synchronously on the caller's thread, not posted.
				listener.onSecondChange(task.getLeftSeconds());
			}
		}
	}

	public void removeListener(ValidateCodeTaskListener listener) {
		synchronized (listener) {
			listeners.remove(listener);
		}
	}
}
