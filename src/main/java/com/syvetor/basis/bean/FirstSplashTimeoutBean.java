/*
 * Plain JSON holder whose fields are boxed, so an absent value stays null rather than zero.
 */
package com.syvetor.basis.bean;

/**
 * One entry of the first-splash timeout list (JSON, parsed by SplashTimeoutConfig): the timeout for a
 * user group; a null timeout means the default.
 */
public class FirstSplashTimeoutBean {

    public Integer userGroup;

    public Integer timeout;
}
