/*
 * Single-activity host that shows one fragment at a time in R.id.frame and keeps its own list of
 * pages for back navigation. The start method launches a subclass with "ac", "data" and "title"
 * extras. initIntent passes them to the subclass's handleIntent, which is expected to call
 * replaceFragment. Back presses pop the page list and recreate the previous fragment from its
 * class and arguments. The activity finishes only when one page or none is left.
 */
package cn.quavatro.base.core.ui.activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.base.R;

import java.util.ArrayList;

public abstract class BaseFragmentGroupActivity extends BaseActivity {
	/**
	 * Ordered from oldest to newest, with the last entry being the page on screen. replaceFragment
	 * keeps at most one entry per fragment class name.
	 */
	public ArrayList<PageEntry> backStack;
	public TextView titleView;
	public class PageEntry{
		public Class fragmentClass;
		public Bundle arguments;
		public String title;

		public PageEntry(Class fragmentClass, Bundle arguments, String title) {
			this.fragmentClass = fragmentClass;
			this.arguments = arguments;
			this.title = title;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which sets the layout; the layout has to contain the left
		// and title views.
		findViewById(R.id.left).setOnClickListener(v -> BaseFragmentGroupActivity.this.onBackPressed());
		backStack = new ArrayList<>();
		titleView = findViewById(R.id.title);
		initIntent(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initIntent(intent);
	}


	/**
	 * create activity form other activity
	 * @param context context
	 * @param clazz	child class
	 * @param ac fragment action
	 * @param data data
	 * @param title pagerTitle
	 */
	public static void start(Context context, Class<? extends BaseFragmentGroupActivity> clazz, String ac, String data, String title){
		Intent in = new Intent(context, clazz);
		in.putExtra("ac", ac);
		if(!TextUtils.isEmpty(data)) {
			in.putExtra("data", data);
		}
		if(!TextUtils.isEmpty(title)) {
			in.putExtra("title", title);
		}
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the slide
		// transition is applied only for an Activity caller.
		if(!(context instanceof Activity)) {
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(in);
		if(context instanceof Activity) {
			((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}

	}

	public TextView getFragmentTitle(){
		return titleView;
	}

	public String currentAction = null;
	public void initIntent(Intent intent) {
		String ac = intent.getStringExtra("ac");
		// An action equal to the current one, including both being null, is ignored, so a repeated
		// onNewIntent does not reload the page.
		if(TextUtils.equals(ac, currentAction)){
			return;
		}
		currentAction = ac;
		String data = intent.getStringExtra("data");
		String title = intent.getStringExtra("title");
		if(handleIntent(currentAction, data)){
			if(!TextUtils.isEmpty(title)){
				titleView.setText(title);
			}
		}else{
			// When handleIntent refuses the action, this pops a page, or finishes if one page or
			// none is left.
			onBackPressed();
		}
	}

	public abstract boolean handleIntent(String ac, String data);

	@Override
	public void onBackPressed() {
		if(!back()) {
			super.onBackPressed();
		}
	}

	public boolean back(){
		int size = backStack.size();
		// Example: [A,B,C] removes C, then replaceFragment(B) removes B and appends it again,
		// leaving [A,B] with B shown. A null entry below the top is skipped by recursing.
		if(size > 1){
			backStack.remove(size - 1);
			PageEntry pageEntry = backStack.get(size - 2);
			if(pageEntry == null){
				return back();
			}else{
				replaceFragment(pageEntry.fragmentClass, pageEntry.arguments, pageEntry.title, true, true);
			}
		}
		return size > 1;
	}

	public void replaceFragment(Class fragmentClass, Bundle args, String title){
		replaceFragment(fragmentClass, args, title, false, false);
	}

	public void replaceFragment(Class fragmentClass, Bundle args, String title, boolean isBack, boolean backstack){

		if(fragmentClass == null){
			return;
		}
		// find first Entry
		for (PageEntry entry : backStack) {
			if(entry == null || entry.fragmentClass == null){
				continue;
			}
			// Removing an earlier entry of the same class moves it to the top. Example: [A,B]
			// followed by replacing A gives [B,A].
			if(fragmentClass.getName().equals(entry.fragmentClass.getName())){
				backStack.remove(entry);
				break;
			}
		}

		Fragment fragment = null;
		try {
			fragment = (Fragment)fragmentClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if(fragment == null){
			return;
		}
		if(args != null) {
			fragment.setArguments(args);
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Slide animations apply only when backstack is true; the three-argument overload replaces
		// without animation.
		if(backstack) {
			if(isBack) {
				// 返回
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}else {
				// 前进
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}

		fragmentTransaction.replace(R.id.frame, fragment);
		fragmentTransaction.commit();

		if(!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		backStack.add(new PageEntry(fragmentClass, args, title));
	}

	@Override
	public void finish() {
		super.finish();
		// Reverses the slide used by start when the activity closes.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public int getLayoutViewId() {
		return R.layout.activity_base_group_fragment;
	}
}
