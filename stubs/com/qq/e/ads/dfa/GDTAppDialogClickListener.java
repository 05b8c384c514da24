// Stand-in for the GDT ad SDK's GDTAppDialogClickListener (button of the open-or-install dialog).
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int which);
}
