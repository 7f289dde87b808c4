/*
 * Declares an empty Activity subclass with no behavior of its own.
 */
package co.syrolor.bic_himeel;

import android.app.Activity;

public class SNSPopupActivity extends Activity{
}
