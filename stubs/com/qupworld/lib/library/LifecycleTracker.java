// Stand-in for the qupworld library's lifecycle tracker (not served): the screens' injectors hand it
// to the base activity, and nothing calls it.
package com.qupworld.lib.library;

public class LifecycleTracker {
}
