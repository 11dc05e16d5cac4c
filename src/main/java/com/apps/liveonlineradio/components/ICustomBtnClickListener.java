/*
 * Callback that receives the tapped CustomButtonComponent, from which the station can be read.
 */
package com.apps.liveonlineradio.components;

public interface ICustomBtnClickListener {
    void onButtonClicked(CustomButtonComponent customButtonComponent);
}
