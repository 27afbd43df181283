/*
 * Empty public class with no fields or methods.
 */
package com.system.xnine.push;

public class PushContants {
}
