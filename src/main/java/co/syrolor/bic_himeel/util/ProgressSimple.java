/*
 * Shows and hides one process-wide loading dialog that holds an animated image. The static field
 * also serves as a flag: showLoading builds and shows a dialog only while the field is null, and
 * hideLoading dismisses the dialog and sets the field back to null.
 */
package co.syrolor.bic_himeel.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.R;

public class ProgressSimple {
    public static Dialog m_loadingDialog = null;
    public static AnimationDrawable ani;

    public static void showLoading(Activity act) {
        try {
            if (m_loadingDialog == null) {
            	m_loadingDialog = new Dialog(act, R.style.TransDialog);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                ImageView iv = new ImageView(act);
                iv.setBackgroundResource(R.anim.web_progress);
                // The (int) cast truncates Cons.DPI before the multiplication, so a value of 2.75
                // gives 160 pixels, not 220.
                iv.setLayoutParams(new ViewGroup.LayoutParams(80 * (int) Cons.DPI,
                		80 * (int) Cons.DPI));
                
                ani = (AnimationDrawable) iv.getBackground();
                ani.start();

                m_loadingDialog.addContentView(iv, params);
                // Cancelling with the back key closes the dialog but leaves the field set, so
                // showLoading shows nothing until hideLoading runs.
                m_loadingDialog.setCancelable(true);
                m_loadingDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    public static void hideLoading() {
        if (m_loadingDialog != null) {
            try {
                m_loadingDialog.dismiss();
            } catch (Exception e) {
            }
            m_loadingDialog = null;
        }
    }
}
