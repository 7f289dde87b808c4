/*
 * Declares an empty class with no fields or methods.
 */
package co.syrolor.bic_himeel.popupview;

public class FistUserInstructionsView {

}
