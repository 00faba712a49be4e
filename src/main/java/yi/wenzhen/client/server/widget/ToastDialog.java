/*
 * Shows a short message in a small untitled dialog that closes itself after one second. A static
 * field remembers the most recent dialog, so only one can be visible at a time, and the static
 * dismiss can close it early.
 */
package yi.wenzhen.client.server.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import yi.wenzhen.client.R;

public class ToastDialog extends Dialog {

	private static ToastDialog toastDialog;

	public ToastDialog(Context context, String message) {
		super(context, R.style.Translucent_NoTitle);
		setContentView(R.layout.layout_toast_dialog);
		((TextView) findViewById(R.id.mbMessage)).setText(message);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Assigning the flags replaces any existing window flags with FLAG_DIM_BEHIND alone, and a
		// dimAmount of 0 makes that dim invisible.
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.0f;
		window.setAttributes(params);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public static void show(Context context, String message) {
		
		// A finishing activity gets no dialog, so no window is attached to a closing activity.
		if(context instanceof Activity && ((Activity)context).isFinishing())
			return;

		// A call made while another toast is showing is dropped, not queued, so its message never
		// appears.
		if (toastDialog != null && toastDialog.isShowing()) {
			return;
		}

		toastDialog = new ToastDialog(context, message);
		final ToastDialog shown = toastDialog;

		try {
			toastDialog.show();

			// The Handler binds to the calling thread's Looper, and this toast, not whichever one
			// the static field holds by then, closes after 1000 ms.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!shown.getContext().isRestricted()) {
						try {
							shown.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, 1000);
		} catch (Exception e) {
		}
	}
	
	public static void dismiss(Context context){
		
		try{
			// For a finishing activity the reference is only cleared, without calling dismiss on
			// the dialog.
			if(context instanceof Activity && ((Activity)context).isFinishing()){
				toastDialog = null;
				return;
			}
				
			if (toastDialog != null && toastDialog.isShowing()) {

				toastDialog.dismiss();

			}
		}catch (Exception e) {
			e.printStackTrace();
			// Clearing the field after a failure means a later show call is not blocked by a
			// broken instance reporting isShowing.
			toastDialog = null;
		}
	}
}
