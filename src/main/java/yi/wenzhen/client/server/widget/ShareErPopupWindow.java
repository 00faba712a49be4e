/*
 * A popup with two buttons that passes a click on either one to a listener the caller set, then
 * closes itself. The buttons are looked up and wired in show, so the listener setters can be
 * called before or after showing.
 */
package yi.wenzhen.client.server.widget;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import yi.wenzhen.client.R;

public class ShareErPopupWindow extends PopupWindow implements OnClickListener {

	
	private Button appErBtn,wxErBtn;
	private OnClickListener appBtnListener,wxBtnListener;
	
	
	public ShareErPopupWindow(View contentView, int width, int height) {
		// Passing false makes the popup non-focusable.
		super(contentView, width, height, false);
	}

	public void show(View v)
	{
		
		// The content view must contain both button ids, or the casts and listener calls below
		// fail.
		appErBtn = (Button)getContentView().findViewById(R.id.app_er_btn);
		wxErBtn = (Button)getContentView().findViewById(R.id.wx_er_btn);
		
		appErBtn.setOnClickListener(this);
		wxErBtn.setOnClickListener(this);
		
		showAsDropDown(v);
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		if (id==R.id.app_er_btn) {
			if (appBtnListener!=null) {
				appBtnListener.onClick(v);
			}
		}
		if (id==R.id.wx_er_btn) {
			if(wxBtnListener!=null)
			{
				wxBtnListener.onClick(v);
			}
		}
		
		// The popup dismisses after every click, even when no listener is set for that button.
		this.dismiss();
		
	}
	
	public void setAppBtnListener(OnClickListener listener)
	{
		this.appBtnListener = listener;
	}
	
	public void setWxBtnListener(OnClickListener listener)
	{
		this.wxBtnListener = listener;
	}

}
