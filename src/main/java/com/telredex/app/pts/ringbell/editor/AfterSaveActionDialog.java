/*
 * Dialog in which the user picks what to do with a saved sound: set it as the default ringtone or
 * assign it to a contact, chosen by two mutually exclusive radio rows. A click on a radio or its
 * row swaps the check drawables and records the choice in clickType. Confirm writes that id into
 * the caller's Message, sends it and notifies the optional listener. "Do nothing" dismisses the
 * dialog without sending the Message.
 */
package com.telredex.app.pts.ringbell.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.OnPopupClickListener;
import com.telredex.app.pts.popup.AlramPopup;

/**
 * Dialog that comes up after the user has selected "Save".
 * The buttons let the user choose one of the following actions:
 * "Make it my default ringtone for all contacts"
 * "Assign it to a contact"
 * "Do nothing"
 */
public class AfterSaveActionDialog extends Dialog
        implements android.view.View.OnClickListener  {
	private RadioButton makeRadio;
	private RadioButton chooseRadio;
	private Message mResponse;
	private OnPopupClickListener popupClickListener;
	/**
	 * Holds R.id.button_make_default or R.id.button_choose_contact; each radio id is mapped to its
	 * row id.
	 */
	private int clickType;
	
	public AfterSaveActionDialog(Context context, Message response) {
		super(context, R.style.dialog);
		
    	setContentView(R.layout.ring_after_save_action);
    
    	findViewById(R.id.button_make_default).setOnClickListener(this);
    	findViewById(R.id.button_choose_contact).setOnClickListener(this);
    	findViewById(R.id.button_do_nothing).setOnClickListener(this);
    	findViewById(R.id.confirm_btn).setOnClickListener(this);
    	
    	makeRadio = (RadioButton) findViewById(R.id.make_radio);
    	makeRadio.setOnClickListener(this);
    	chooseRadio = (RadioButton) findViewById(R.id.certain_radio);
    	chooseRadio.setOnClickListener(this);
    	makeRadio.setButtonDrawable(R.drawable.btn_circle_check_select);
	    chooseRadio.setButtonDrawable(R.drawable.btn_circle_check);
	    // Default ringtone is preselected, so confirming without touching a radio sends
	    // button_make_default.
	    clickType=R.id.button_make_default;
    	mResponse = response;
	}
	
	public void setOnPopupListener(OnPopupClickListener popupClickListener){
		this.popupClickListener=popupClickListener;
	}

	private void closeAndSendResult(int buttonId){
		// close dialog and give resulting ID, etc. to caller:
		mResponse.arg1 = buttonId;
		// The chosen id travels in arg1 to the Handler that owns mResponse.
		mResponse.sendToTarget();
		dismiss();
		if(popupClickListener!=null){
			// The listener receives DOWNLOAD_COMPLETE with a null item, so it must not read the
			// item.
			popupClickListener.onPopupClickListener(AlramPopup.DOWNLOAD_COMPLETE, null);
		}
	}

	@Override
	public void onClick(View view){
		int id = view.getId();
		
		switch (id) {
		case R.id.button_make_default:
		case R.id.make_radio:
			//for setting default ringtone
			makeRadio.setButtonDrawable(R.drawable.btn_circle_check_select);
		    chooseRadio.setButtonDrawable(R.drawable.btn_circle_check);
		    clickType=R.id.button_make_default;
			break;
		case R.id.certain_radio:
		case R.id.button_choose_contact:
			//for setting contact ringtone
			makeRadio.setButtonDrawable(R.drawable.btn_circle_check);
		    chooseRadio.setButtonDrawable(R.drawable.btn_circle_check_select);
		    clickType=R.id.button_choose_contact;
		    break;
		// Dismisses without sending mResponse and without calling the listener.
		case R.id.button_do_nothing: 
			clickType=R.id.button_do_nothing;
			dismiss(); break;
		case R.id.confirm_btn:
			closeAndSendResult(clickType);
			break;
		}
	}
}
