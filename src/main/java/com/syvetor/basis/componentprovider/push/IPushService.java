package com.syvetor.basis.componentprovider.push;

/** 宿主的推送服务（PushProvider 实现） */
public interface IPushService {
}
