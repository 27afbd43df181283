/*
 * Empty marker type; addMsg posts a new instance on EventBus.
 */
package com.system.xnine.push;

public class PushEvent {

}
