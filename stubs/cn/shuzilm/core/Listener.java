// Stand-in for cn.shuzilm.core.Listener (ShuZiLM device-id SDK): receives an id the SDK computed.
package cn.shuzilm.core;

public interface Listener {
    void handler(String id);
}
