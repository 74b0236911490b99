// Stand-in for the qupworld library's activity lifecycle tracker (not served): screens are given one and call nothing on it.
package com.qupworld.lib.library;

public class LifecycleTracker {
}
