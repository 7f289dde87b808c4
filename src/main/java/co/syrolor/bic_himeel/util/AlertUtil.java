/*
 * Static helpers that each build an AlertDialog with an icon, set a title and buttons plus a
 * message, a custom view or a list of items, and show it at once. Title, message and button
 * arguments come either as strings or as resource ids. None of them return the dialog, so callers
 * react only through the listeners they pass. Only autoDismissAlert keeps a handle, so that it can
 * close the dialog itself.
 */
package co.syrolor.bic_himeel.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import co.syrolor.bic_himeel.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every builder here uses the Holo light theme, except twoButtonCustomDialog and both listDialog
 * overloads, which use the context's default theme.
 */
@SuppressLint("NewApi")
public class AlertUtil {
	// 자동사라지는 다이얼로그
		public static void autoDismissAlert(Context context, int title,
				int msgId, int alertSubmit, int delay,
				DialogInterface.OnClickListener di) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

			alert.setTitle(title);
			alert.setIcon(R.drawable.icon);
			alert.setPositiveButton(alertSubmit, di);
			alert.setMessage(msgId);

			// create() is called apart from show() so that the timer task below keeps a reference
			// to this dialog.
			final AlertDialog dlg = alert.create();
			dlg.show();

			// delay 후에 다이얼로그를 사라지게 한다.
			final Timer t = new Timer();
			// delay is in milliseconds and the task runs once on the Timer's own background
			// thread; for example, a delay of 3000 closes the dialog about three seconds after it
			// appears.
			t.schedule(new TimerTask() {
				public void run() {
					dlg.dismiss(); // when the task active then close the dialog
					t.cancel(); // also stop the timer thread
				}
			}, delay);
		}

		// 확인 버튼만 누를 수 있는 다이얼로그 ( 내용 String처리 )
		public static void oneButtonAlert(Context context, String title,
				String msg, String btnText, DialogInterface.OnClickListener di) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

			alert.setTitle(title);
			alert.setIcon(R.drawable.icon);
			alert.setPositiveButton(btnText, di);
			alert.setMessage(msg);
			alert.show();

		}

		// 확인 버튼만 누를 수 있는 다이얼로그
		public static void oneButtonAlert(Context context, int title, int msg,
				int btnText, DialogInterface.OnClickListener di) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

			alert.setTitle(title);
			alert.setIcon(R.drawable.icon);
			alert.setPositiveButton(btnText, di);
			alert.setMessage(msg);
			alert.show();
		}

		// 확인, 취소 버튼이 있는 다이얼로그
		public static void twoButtonAlert(Context context, String title,
				String msg, String btnText_l,
				DialogInterface.OnClickListener di_l, String btnText_r,
				DialogInterface.OnClickListener di_r) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

			alert.setTitle(title);
			alert.setIcon(R.drawable.icon);
			// The left text and listener go to the positive button and the right ones to the
			// negative button, so the platform decides where each appears on screen.
			alert.setPositiveButton(btnText_l, di_l);
			alert.setNegativeButton(btnText_r, di_r);
			alert.setMessage(msg);
			alert.show();

		}

		// 확인, 취소 버튼이 있는 다이얼로그
		public static void twoButtonAlert(Context context, int title, int msg,
				int btnText_l, DialogInterface.OnClickListener di_l,
				int btnText_r, DialogInterface.OnClickListener di_r) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

			alert.setTitle(title);
			alert.setIcon(R.drawable.icon);
			alert.setPositiveButton(btnText_l, di_l);
			alert.setNegativeButton(btnText_r, di_r);
			// Unlike the String overload, this dialog ignores the back key and outside touches, so
			// only one of its two buttons can close it.
			alert.setCancelable(false);
			alert.setMessage(msg);
			alert.show();

		}

		// 텍스트 대신 하위View가 있을경우
		public static void oneButtonCustomDialog(Context context, int title,
				View view, int btnText_l, DialogInterface.OnClickListener di_l) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

			alert.setTitle(title);
			alert.setIcon(R.drawable.icon);
			alert.setPositiveButton(btnText_l, di_l);
			// The given view takes the place of a message and must not already have a parent,
			// because the dialog adds it to its own layout.
			alert.setView(view);
			alert.show();
		}

		// 텍스트 대신 하위View가 있을경우
		public static void twoButtonCustomDialog(Context context, int title,
				View view, int btnText_l,
				DialogInterface.OnClickListener di_l, int btnText_r,
				DialogInterface.OnClickListener di_r) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			alert.setTitle(title);
			alert.setIcon(R.drawable.icon);
			alert.setPositiveButton(btnText_l, di_l);
			alert.setNegativeButton(btnText_r, di_r);
			alert.setView(view);
			alert.show();
		}

		// 아이템 선택하는 다이얼로그 띄우기 ( 배열 아이템 사용 )
		public static void listDialog(Context context, int title, String[] list,
				DialogInterface.OnClickListener di) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			alert.setTitle(title);
			// List dialogs use the launcher icon rather than R.drawable.icon.
			alert.setIcon(R.drawable.ic_launcher);
			// The listener's which argument is the index of the tapped item in list, and tapping
			// an item also closes the dialog.
			alert.setItems(list, di);
			alert.show();
		}

		// 아이템 선택하는 다이얼로그 띄우기 ( 동적 아이템 사용 )
		public static void listDialog(Context context, int title,
				ArrayList<String> list, DialogInterface.OnClickListener di) {
			// The copy keeps the list order, so the indexes passed to the listener match positions
			// in the ArrayList; a null list throws here.
			String[] items = list.toArray(new String[list.size()]);

			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			alert.setTitle(title);
			alert.setIcon(R.drawable.ic_launcher);
			alert.setItems(items, di);
			alert.show();
		}
}
