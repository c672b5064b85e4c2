/*
 * Back-press hook. Returning true consumes the press, so BaseActivity does no further back
 * handling.
 */
package app.base2;

public interface BackPressListener {
    boolean onBackPressed();
}
