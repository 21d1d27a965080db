/*
 * Builds the app's modal dialogs on AlertDialog with inflated layouts: a two-button prompt, and a
 * launch prompt whose agreement links swap its scrolling text for agreement texts read through
 * GameConfigLoad.getLangByKey. Each dialog is made non-cancelable, shown, freed of the navigation
 * bar by hideBottomNav, sized as a fraction of the display and only then given its view. Each
 * button first calls the caller's listener with the dialog and the button's view id as which, then
 * cancels the dialog.
 */
package eldetia.autoupdateversion;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.layabox.conch5.R;

@SuppressLint("NewApi")
public class DialogHelper {

	// 提示框
	public static void Confirm(Context context, CharSequence title, CharSequence message, CharSequence cancel, DialogInterface.OnClickListener cl, CharSequence submit, DialogInterface.OnClickListener sb) {
		// Fixed size of 46% of the display width and 50% of its height: on a 1920x1080 display
		// that is 883 by 540 pixels after truncation.
		ConfirmNew(context, title, message, cancel, cl, submit, sb,0.46,0.5);
	}
	// 提示框
	public static void ConfirmNew(Context context, CharSequence title, CharSequence message, CharSequence cancel, DialogInterface.OnClickListener cl, CharSequence submit, DialogInterface.OnClickListener sb,double w, double h) {
		// w and h are fractions of the display width and height, not pixels.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// With both set, back presses and outside touches leave the dialog open, so it closes
		// through its buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);  //点击外部window不消失
		// show() comes before setContentView at the end because showing an AlertDialog runs its
		// own content setup, which would replace a view set earlier.
		dialog.show();
		hideBottomNav(dialog);
		LayoutInflater factory = LayoutInflater.from(context);
		View myView = factory.inflate(R.layout.alert_menu, null);	
		TextView Title=myView.findViewById(R.id.tv_title);
		TextView Content=myView.findViewById(R.id.tv_content);
		TextView Cancel=myView.findViewById(R.id.tv_cancel);
		TextView Submit=myView.findViewById(R.id.tv_submit);
		// A null or empty title removes the title row (GONE) rather than leaving it blank.
		if(title==null||title.length()==0){
			Title.setVisibility(View.GONE);
		}else{
			Title.setText(title);
		}
		Content.setText(message);
		Cancel.setText(cancel);
		Submit.setText(submit);
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before cancel(), while the dialog still shows; which is the
				// button's view id, not a DialogInterface.BUTTON_ constant.
				cl.onClick(dialog, Cancel.getId());
				dialog.cancel();
			}
		});
		Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sb.onClick(dialog, Submit.getId());
				dialog.cancel();
			}
		});
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
		Window window = dialog.getWindow();  
		Display display = window.getWindowManager().getDefaultDisplay();  
		Point psize = new Point();
		// Below HONEYCOMB_MR2 (API 13) psize stays (0,0), so both dimensions come out as 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(psize);  
		}
		
		params.height = (int) (psize.y * h);
		params.width = (int) (psize.x * w);
		
		dialog.getWindow().setAttributes(params);  
		window.setContentView(myView);		
	}
	// 启动哪些的提示框
	@SuppressLint("InlinedApi")
	public static void LaunchConfirm(Context context, CharSequence title, CharSequence message, CharSequence cancel, DialogInterface.OnClickListener cl, CharSequence submit, DialogInterface.OnClickListener sb) {
		// The launch prompt starts on the given title and message; each agreement link swaps in
		// one agreement text, and tv_submit_new swaps back. The Content tag records which is
		// shown: 0 for the message, the link's view id for an agreement.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);  //点击外部window不消失
		dialog.show();
		hideBottomNav(dialog);
		LayoutInflater factory = LayoutInflater.from(context);
		View myView = factory.inflate(R.layout.alert_launch, null);
		
		final LinearLayout mAgreementLayout = myView.findViewById(R.id.ll_agreement);
		TextView userAgreementTxt = myView.findViewById(R.id.tv_user_service_agreement);
		TextView gameAgreementTxt = myView.findViewById(R.id.tv_game_service_agreement);
		TextView privacyAgreementTxt = myView.findViewById(R.id.tv_user_privacy_service_agreement);
		
		final TextView Title=myView.findViewById(R.id.tv_title);
		final TextView Content=myView.findViewById(R.id.tv_content);
		TextView Cancel=myView.findViewById(R.id.tv_cancel);
		TextView Submit=myView.findViewById(R.id.tv_submit);
		TextView SubmitNew=myView.findViewById(R.id.tv_submit_new);
		
		LinearLayout ll_layout_1=myView.findViewById(R.id.ll_layout_1);
		LinearLayout ll_layout_2=myView.findViewById(R.id.ll_layout_2);
		if(title==null||title.length()==0){
			Title.setVisibility(View.GONE);
		}else{
			Title.setText(title);
		}
		// The pair is swapped by the handlers below: ll_layout_2 is visible with the message,
		// ll_layout_1 while an agreement is shown.
		ll_layout_1.setVisibility(View.GONE);
		ll_layout_2.setVisibility(View.VISIBLE);
		// Content scrolls within the fixed height set further down, since the message and
		// agreement texts can be taller than the view.
		Content.setMovementMethod(ScrollingMovementMethod.getInstance());
		Content.setText(message);
		Cancel.setText(cancel);
		Submit.setText(submit);
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cl.onClick(dialog, Cancel.getId());
				dialog.cancel();
			}
		});
		Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sb.onClick(dialog, Submit.getId());
				dialog.cancel();
			}
		});
		// Restores the launch state: agreement links visible, original title and message, tag 0,
		// and scroll reset so the text starts at its first line.
		SubmitNew.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Object cacheTag=Content.getTag();
				int tag=0;
				if(cacheTag!=null){
					tag=(int)cacheTag;
				}
				mAgreementLayout.setVisibility(View.VISIBLE);
				ll_layout_1.setVisibility(View.GONE);
				ll_layout_2.setVisibility(View.VISIBLE);
				Title.setText(title);
				Content.setText(message);
				Content.setTag(0);
				Content.scrollTo(0, 0);
				
			}
		});
		// Each agreement link runs the same steps with its own language keys: hide the links, swap
		// the layout pair, load title and HTML body from GameConfigLoad, tag Content with the
		// link's id and scroll to the top. A missing key yields an empty string, so the view shows
		// blank text.
		userAgreementTxt.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAgreementLayout.setVisibility(View.GONE);
				ll_layout_1.setVisibility(View.VISIBLE);
				ll_layout_2.setVisibility(View.GONE);
				String titleStr=GameConfigLoad.getInstance().getLangByKey("clause.yonghu.title");
				String contentStr=GameConfigLoad.getInstance().getLangByKey("clause.yonghu");
				Title.setText(titleStr);
				Content.setText(Html.fromHtml(contentStr));
				Content.setTag(v.getId());
				Content.scrollTo(0, 0);
			}
		});
		gameAgreementTxt.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAgreementLayout.setVisibility(View.GONE);
				ll_layout_1.setVisibility(View.VISIBLE);
				ll_layout_2.setVisibility(View.GONE);
				String titleStr=GameConfigLoad.getInstance().getLangByKey("clause.xuke.title");
				String contentStr=GameConfigLoad.getInstance().getLangByKey("clause.xuke");
				Title.setText(titleStr);
				Content.setText(Html.fromHtml(contentStr));
				Content.setTag(v.getId());
				Content.scrollTo(0, 0);
			}
		});
		privacyAgreementTxt.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAgreementLayout.setVisibility(View.GONE);
				ll_layout_1.setVisibility(View.VISIBLE);
				ll_layout_2.setVisibility(View.GONE);
				String titleStr=GameConfigLoad.getInstance().getLangByKey("clause.yinsi.title");
				String contentStr=GameConfigLoad.getInstance().getLangByKey("clause.yinsi");
				Title.setText(titleStr);
				Content.setText(Html.fromHtml(contentStr));
				Content.setTag(v.getId());
				Content.scrollTo(0, 0);
			}
		});
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
		Window window = dialog.getWindow();  
		Display display = window.getWindowManager().getDefaultDisplay();  
		Point psize = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(psize);  
		}
		// On 1920x1080 this gives 1344 wide (0.7 of 1920) and 712 high (0.66 of 1080 is 712.8,
		// truncated), larger than Confirm's default.
		params.height = (int) (psize.y * 0.66);  
		params.width = (int) (psize.x * 0.7); 
		// The cast holds only while tv_content sits directly inside a LinearLayout in
		// alert_launch.
		LinearLayout.LayoutParams contentParams= (LinearLayout.LayoutParams) Content.getLayoutParams();
        // Content gets the window height less 360 pixels kept for the rest of the layout; for the
        // 712-pixel window above that leaves 352.
        contentParams.height = params.height-360;	
        Content.setLayoutParams(contentParams);
		
		dialog.getWindow().setAttributes(params);  
		window.setContentView(myView);
	}

	@SuppressLint("Override")
	private static AlertDialog.Builder createDialog(Context context, CharSequence title, CharSequence message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(0, 16, 0, 16);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20);
		text.setTextColor(Color.WHITE);
		dialog.setView(text);
		
		if (title != null) {
			TextView head = new TextView(context);
			head.setText(title);
			head.setPadding(0, 16, 0, 16);
			head.setGravity(Gravity.CENTER);
			head.setTextSize(24);
			head.setTextColor(Color.WHITE);
			dialog.setCustomTitle(head);
		}
		return dialog;
	}

	private static AlertDialog.Builder createDialog(Context context, int title, int message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(message);
		dialog.setTitle(title);
		return dialog;
	}
	
	//隐藏虚拟按键
	public static void hideBottomNav(final AlertDialog  dialog ) {
		// Hides the navigation bar for the dialog's window and keeps it hidden by setting the
		// flags again on every system UI visibility change; a null window or decor view makes it
		// return without effect.
		final Window window = dialog.getWindow();
		if (window == null || window.getDecorView() == null)
			return;
		
		// The dialog window does not take input focus, so it also gets no key events such as back.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		
		hideBottomNavInner(dialog);
		
		window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            	hideBottomNavInner(dialog);
            }
        });
	}
	
	private static void hideBottomNavInner(AlertDialog dialog)
	{
		View decorView = dialog.getWindow().getDecorView();
		// ORs the flags into the current value so other system UI flags already set stay; with
		// IMMERSIVE_STICKY a bar revealed by a swipe hides again on its own.
		decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
		        // 隐藏导航栏
		        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
