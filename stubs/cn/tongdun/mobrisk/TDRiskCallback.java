// Stand-in for the TongDun mobrisk device-risk SDK (cn.tongdun.mobrisk), which is not served by Maven
// Central: the callback that receives the black box.
package cn.tongdun.mobrisk;

public interface TDRiskCallback {
    void onEvent(String blackBox);
}
